/*
 * Stand-in for ksoap2's HttpTransportSE (not served by Maven Central): writes the request
 * SoapObject as a SOAP 1.1 envelope, POSTs it with the SOAPAction header and parses the answer.
 * When the system property movisur.ws.base (e.g. http://127.0.0.1:8089) is set, it replaces the
 * scheme, host and port of the URL the app gives; unset, the URL is used as written.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    public static final String BASE_PROPERTY = "movisur.ws.base";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV)
                .append("\" xmlns:i=\"").append(SoapEnvelope.XSI).append("\"><v:Body>");
        SoapObject request = (SoapObject) envelope.bodyOut;
        xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        writeChildren(xml, request);
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) target().openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        byte[] answer;
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer = in == null ? new byte[0] : in.readAllBytes();
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        envelope.bodyIn = parse(answer);
    }

    private URL target() throws IOException {
        URL given = new URL(url);
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return given;
        }
        URL local = new URL(base);
        return new URL(local.getProtocol(), local.getHost(), local.getPort(), given.getFile());
    }

    private static void writeChildren(StringBuilder xml, SoapObject parent) {
        for (int i = 0; i < parent.getPropertyCount(); i++) {
            String name = parent.getPropertyName(i);
            Object value = parent.getProperty(i);
            if (value == null) {
                xml.append('<').append(name).append(" i:nil=\"true\"/>");
            } else if (value instanceof SoapObject) {
                xml.append('<').append(name).append('>');
                writeChildren(xml, (SoapObject) value);
                xml.append("</").append(name).append('>');
            } else {
                xml.append('<').append(name).append('>').append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object parse(byte[] answer) throws XmlPullParserException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
        } catch (Exception e) {
            throw new XmlPullParserException("unreadable SOAP answer: " + e.getMessage());
        }
        // Takes the Envelope's first child element as the Body, so an answer carrying a Header
        // would be misread. ksoap2 parses a Header before the Body.
        Element body = firstElement(document.getDocumentElement());
        Element response = body == null ? null : firstElement(body);
        // A SOAP Fault is read like any other answer here, giving its first child; ksoap2 builds a
        // SoapFault and throws it from getResponse.
        Element result = response == null ? null : firstElement(response);
        if (result == null) {
            throw new XmlPullParserException("SOAP answer without a result");
        }
        return toValue(result);
    }

    private static Object toValue(Element element) {
        if ("true".equals(element.getAttributeNS(SoapEnvelope.XSI, "nil"))) {
            return null;
        }
        if (firstElement(element) == null) {
            return new SoapPrimitive(element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                object.addProperty(child.getLocalName(), toValue((Element) child));
            }
        }
        return object;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }
}
