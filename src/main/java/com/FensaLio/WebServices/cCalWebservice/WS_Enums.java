package com.FensaLio.WebServices.cCalWebservice;

/**
 * Enumerations shared by the web service classes.
 */
public class WS_Enums {

    /**
     * SOAP version of the web service calls.
     */
    public enum SoapProtocolVersion {
        Default,
        SOAP11,
        SOAP12
    }
}
