/*
 * Stand-in for ksoap2-android's SoapObject (ksoap2-android is not on Maven Central): an element with
 * named properties, in order; a request's method and parameters, or a response's complex value.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.setValue(value);
        properties.add(info);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    public void getPropertyInfo(int index, PropertyInfo info) {
        info.name = properties.get(index).name;
        info.setValue(getProperty(index));
    }
}
