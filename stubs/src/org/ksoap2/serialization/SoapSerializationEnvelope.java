/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2-android is not on Maven Central):
 * writes the request SoapObject, with KvmSerializable values and byte[] as base64, and reads the
 * response into SoapObjects (elements with children) and SoapPrimitives (text).
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Hashtable;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private SoapObject bodyOut;
    private Object bodyIn;

    /**
     * The version is ignored: the envelope is always written in the SOAP 1.1 namespace, whereas
     * ksoap2 chooses its namespaces from this argument.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child of the response element, or null when it has none.
     */
    public Object getResponse() {
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    @Override
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        writeElement(writer, bodyOut.getNamespace(), bodyOut.getName(), bodyOut);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    private void writeElement(XmlSerializer writer, String namespace, String name, Object value) throws IOException {
        writer.startTag(namespace, name);
        if (value instanceof SoapObject) {
            SoapObject object = (SoapObject) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                object.getPropertyInfo(i, info);
                writeElement(writer, namespace, info.name, info.getValue());
            }
        } else if (value instanceof KvmSerializable) {
            KvmSerializable object = (KvmSerializable) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                object.getPropertyInfo(i, new Hashtable(), info);
                writeElement(writer, namespace, info.name, object.getProperty(i));
            }
        } else if (value instanceof byte[]) {
            writer.text(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value != null) {
            writer.text(value.toString());
        }
        writer.endTag(namespace, name);
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        boolean fault = "Fault".equals(parser.getName());
        bodyIn = read(parser);
        // Unlike ksoap2, which keeps a fault as a SoapFault holding its code and message and
        // throws it from getResponse, this stub throws a bare IOException here, during the call.
        if (fault) {
            throw new IOException("SOAP fault");
        }
    }

    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object.getPropertyCount() > 0 ? object : new SoapPrimitive(text.toString());
    }
}
