/*
 * Stand-in for ksoap2-android's PropertyInfo (ksoap2-android is not on Maven Central): the name,
 * type and value of one property of a SoapObject or KvmSerializable.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;

    public String name;
    public Object type;
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
