/*
 * Stand-in for org.ksoap2.HeaderProperty (kSOAP2, not served by Maven Central): one extra HTTP
 * request header for HttpTransportSE.call.
 */
package org.ksoap2;

public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
