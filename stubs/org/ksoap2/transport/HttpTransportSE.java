// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope over HttpURLConnection and parses the reply into the envelope.
package org.ksoap2.transport;

import android.text.TextUtils;
import android.util.Xml;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * The envelope's version and dotNet flag are ignored here, so the request is always written as
     * this SOAP 1.1 form; ksoap2 writes the envelope according to them.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        xml.append('<').append(request.name).append(" xmlns=\"").append(TextUtils.htmlEncode(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties) {
            xml.append('<').append(property.name).append('>')
                    .append(TextUtils.htmlEncode(String.valueOf(property.value)))
                    .append("</").append(property.name).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes("UTF-8"));
        }
        // A SOAP fault comes with an error status, its envelope in the error stream.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("Body")) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("No SOAP body");
                }
            }
            parser.nextTag();
            Object body = read(parser);
            if (parser.getName().equals("Fault")) {
                SoapObject fault = (SoapObject) body;
                envelope.bodyIn = new SoapFault(text(fault, "faultcode"), text(fault, "faultstring"));
            } else {
                envelope.bodyIn = body;
            }
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    // Reads the element the parser stands on: a SoapObject of its child elements, or its text if it has none
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        String text = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text = parser.getText();
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                object.addProperty(parser.getName(), read(parser));
            }
        }
        // A leaf element gives a plain String here, an empty one "", whereas ksoap2 wraps such
        // values in a SoapPrimitive; only the last text chunk is kept and attributes are dropped.
        return object.getPropertyCount() == 0 ? text : object;
    }

    private static String text(SoapObject object, String name) {
        for (PropertyInfo property : object.properties) {
            if (name.equals(property.name)) {
                return String.valueOf(property.value);
            }
        }
        return "";
    }
}
