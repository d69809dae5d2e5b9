// Small stand-in replacement of the ksoap2 calls this app makes, written for this project (stubs/).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Writes the SOAP 1.1 request from bodyOut and reads the reply into bodyIn. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public final int version;
    public boolean dotNet;
    public String xsd = "http://www.w3.org/2001/XMLSchema";
    /** The reply: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    public Object bodyOut;
    private final Map<Class<?>, Marshal> marshals = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Values of class clazz are then written through marshal. */
    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        marshals.put(clazz, marshal);
    }

    /** The request XML: the method element in its namespace, one child per property. */
    public byte[] createRequest() {
        SoapObject o = (SoapObject) bodyOut;
        String tag = dotNet ? o.name : "n0:" + o.name;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(o.namespace).replace("\"", "&quot;")).append("\">");
        for (PropertyInfo p : o.properties) {
            Marshal m = p.value == null ? null : marshals.get(p.value.getClass());
            String text = p.value == null ? "" : m != null ? m.writeInstance(p.value) : p.value.toString();
            sb.append('<').append(p.name).append('>').append(escape(text)).append("</").append(p.name).append('>');
        }
        sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Sets bodyIn from a reply envelope. */
    public void parseResponse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException unsupported) {
                // a parser without the feature reads no DTD here anyway
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // report parse errors by exception only
            body = child(child(b.parse(in).getDocumentElement(), "Body"), null);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("unreadable SOAP reply", e);
        }
        if (body == null) throw new IOException("SOAP reply has no body");
        bodyIn = "Fault".equals(body.getLocalName()) && ENV.equals(body.getNamespaceURI())
                ? new SoapFault(text(body, "faultcode"), text(body, "faultstring")) : read(body);
    }

    private static SoapObject read(Element e) {
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                o.addProperty(c.getLocalName(), child(c, null) != null ? read(c) : c.getTextContent());
            }
        }
        return o;
    }

    /** The first element child of e with that local name (any name when null). */
    private static Element child(Element e, String localName) {
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    private static String text(Element e, String localName) {
        Element c = child(e, localName);
        return c == null ? null : c.getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
