/*
 * Stand-in for ksoap2-android's SoapPrimitive (ksoap2-android is not on Maven Central): the text of
 * a response element that has no child elements.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
