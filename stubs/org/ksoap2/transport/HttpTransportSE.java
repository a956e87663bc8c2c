/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE (kSOAP2, not served by Maven Central):
 * POSTs a SOAP 1.1 envelope over java.net.HttpURLConnection with the SOAPAction header and any
 * extra headers, within the timeout, and parses the reply into the envelope's bodyIn. An error
 * status whose body is a SOAP Fault still gives a SoapFault in bodyIn.
 */
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    /**
     * @param url     the service endpoint
     * @param timeout connect and read timeout in milliseconds (0 waits forever)
     */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        call(soapAction, envelope, null);
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
            throws IOException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            if (headers != null) {
                for (HeaderProperty header : headers) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            byte[] reply = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
            if (ok) {
                envelope.parseResponse(new ByteArrayInputStream(reply));
                return;
            }
            // An error status is fine only when it carries a SOAP Fault.
            try {
                envelope.parseResponse(new ByteArrayInputStream(reply));
            } catch (IOException notSoap) {
                envelope.bodyIn = null;
            }
            if (!(envelope.bodyIn instanceof SoapFault)) {
                envelope.bodyIn = null;
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in == null) {
            return buffer.toByteArray();
        }
        try {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buffer.toByteArray();
    }
}
