/*
 * Stand-in for org.ksoap2.serialization.SoapObject (kSOAP2, not served by Maven Central): a
 * named element in a namespace with ordered, named properties. Used both for the request (the
 * operation and its parameters) and for the parsed reply.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<String>();
    private final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    String getPropertyName(int index) {
        return propertyNames.get(index);
    }
}
