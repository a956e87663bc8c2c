package com.FensaLio.WebServices.cCalWebservice;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressWarnings({"ConstantConditions", "rawtypes", "deprecation"})
public class cCalWebservice {
    public String NAMESPACE = "http://service.example/soap/cCal Webservice";
    public String url = "";
    // Milliseconds. setTimeOut takes seconds, so 60000 is a 60-second timeout.
    public int timeOut = 60000;
    public IFensaLioEvents eventHandler;
    public WS_Enums.SoapProtocolVersion soapVersion;


    public cCalWebservice() {
    }

    /***
     * A constructor with event listener
     *
     * @param eventHandler : event handler object
     */
    public cCalWebservice(IFensaLioEvents eventHandler) {
        this.eventHandler = eventHandler;
    }


    /***
     * A constructor with event listener and param for setting webservice url
     *
     * @param eventHandler : event handler object
     * @param url          : webservice url
     */
    public cCalWebservice(IFensaLioEvents eventHandler, String url) {
        this.eventHandler = eventHandler;
        this.url = url;
    }

    /***
     * A constructor with event listener and params for setting webservice url and timeout
     *
     * @param eventHandler : event handler object
     * @param url          : webservice url
     */
    public cCalWebservice(IFensaLioEvents eventHandler, String url, int timeOutInSeconds) {
        this.eventHandler = eventHandler;
        this.url = url;
        this.setTimeOut(timeOutInSeconds);
    }


    public void setTimeOut(int seconds) {
        // Seconds to milliseconds, e.g. 30 becomes 30000.
        this.timeOut = seconds * 1000;
    }

    /**
     * Change the URL where the Webservice is located
     *
     * @param url : url of webservice
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This method calls Async.checkDevice() Make sure checkDevice has event handler
     *
     * @param xpDeviceType Parameter
     * @param xpToken      Parameter
     * @throws Exception Possible Exception
     */
    public void checkDeviceAsync(final String xpDeviceType, final String xpToken) throws Exception {
        // The handler must be set before either async overload runs, because the task calls it in
        // onPreExecute and onPostExecute.
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        checkDeviceAsync(xpDeviceType, xpToken, null);
    }

    /**
     * This method calls Async.checkDevice()
     *
     * @param xpDeviceType Parameter
     * @param xpToken      Parameter
     * @param headers      Any additional headers to add
     * @throws Exception Possible Exception
     */
    public void checkDeviceAsync(final String xpDeviceType, final String xpToken, final List<HeaderProperty> headers) throws Exception {
        // onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the
        // blocking SOAP call off it.
        AsyncTask<Void, Void, String> checkDeviceTask = new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected String doInBackground(Void... arg0) {
                return checkDevice(xpDeviceType, xpToken, headers);

            }

            protected void onPostExecute(String result) {
                eventHandler.FensaLioEndedRequest();
                // checkDevice returns "" rather than null on a fault or error, so Finished still
                // fires with "". In that case the exception callback has already run on the
                // background thread.
                if (result != null) {
                    eventHandler.FensaLioFinished("checkDevice", result);
                }

            }
        };

        checkDeviceTask.execute();

    }

    public String checkDevice(String xpDeviceType, String xpToken) {
        return checkDevice(xpDeviceType, xpToken, null);
    }



    // This call blocks, so keep it off the UI thread. It returns "" for a fault, an empty response
    // or a thrown error, and reports errors to the handler when one is set.
    public String checkDevice(String xpDeviceType, String xpToken, List<HeaderProperty> headers) {
        String retVal = "";
        String SOAP_ACTION = "http://service.example/soap/cCal Webservice/checkDevice";
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        // With dotNet set, ksoap2 qualifies parameters with the request namespace, as .NET
        // services expect.
        soapEnvelope.dotNet = true;
        SoapObject soapReq = new SoapObject("http://service.example/soap/cCal Webservice", "checkDevice");
        soapReq.addProperty("xpDeviceType", xpDeviceType);
        soapReq.addProperty("xpToken", xpToken);
        soapEnvelope.setOutputSoapObject(soapReq);

        HttpTransportSE httpTranport = new HttpTransportSE(url,timeOut);
        try {
            // The header overload of call is used only when headers were supplied.
            if (headers != null) {
                httpTranport.call(SOAP_ACTION, soapEnvelope, headers);
            } else {
                httpTranport.call(SOAP_ACTION, soapEnvelope);
            }

            Object retObj = soapEnvelope.bodyIn;
            // A SOAP fault is passed to the handler rather than thrown, and retVal stays "".
            if (retObj instanceof SoapFault) {
                SoapFault fault = (SoapFault) retObj;
                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null) {
                    eventHandler.FensaLioFinishedWithException(ex);
                }
            } else {
                SoapObject result = (SoapObject) retObj;
                // Only the first property is read. A primitive result becomes its text.
                if (result.getPropertyCount() > 0) {
                    Object obj = result.getProperty(0);
                    if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j = (SoapPrimitive) obj;
                        retVal = j.toString();
                    } else if (obj != null && obj instanceof String) {
                        retVal = (String) obj;
                    }
                }
            }
        } catch (Exception e) {
            if (eventHandler != null) {
                eventHandler.FensaLioFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return retVal;
    }
}
