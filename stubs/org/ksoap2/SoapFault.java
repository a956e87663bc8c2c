/*
 * Stand-in for org.ksoap2.SoapFault (kSOAP2, not served by Maven Central): a SOAP 1.1 Fault
 * read from a reply, left in SoapSerializationEnvelope.bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String getMessage() {
        return faultstring;
    }
}
