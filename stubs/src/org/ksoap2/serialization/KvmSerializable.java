/*
 * Stand-in for ksoap2-android's KvmSerializable (ksoap2-android is not on Maven Central): an object
 * that SoapSerializationEnvelope writes as an element with one child per indexed property.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
