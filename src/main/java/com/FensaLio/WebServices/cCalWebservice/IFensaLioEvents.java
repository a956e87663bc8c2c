/*
 * Callbacks that cCalWebservice fires around a request: start, end, a result, or an exception.
 */
package com.FensaLio.WebServices.cCalWebservice;

@SuppressWarnings("unused")
public interface IFensaLioEvents {
    void FensaLioFinished(String methodName, Object Data);

    void FensaLioFinishedWithException(Exception ex);

    void FensaLioEndedRequest();

    void FensaLioStartedRequest();

}
