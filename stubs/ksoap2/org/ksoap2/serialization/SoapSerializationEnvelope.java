/*
 * STAND-IN for the ksoap2 SOAP library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Writes the request (a SoapObject and its properties, KvmSerializable values as child elements)
 * and reads the reply's result: its text, or an instance of a class registered with addMapping
 * for the result's element name or xsi:type, filled through setProperty.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/** Parameters in the method's namespace, as .NET services read them. */
	public boolean dotNet;
	Object bodyOut;
	Element bodyIn;
	final Map<String, Class<?>> mappings = new HashMap<String, Class<?>>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void addMapping(String namespace, String name, Class<?> clazz) {
		mappings.put(namespace + ":" + name, clazz);
	}

	/** The request envelope as XML text. */
	public String write() {
		// No i:type attributes are written here; ksoap2 adds them to each element unless
		// implicitTypes is set.
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\"><v:Body>");
		String tag = dotNet ? request.name : "n0:" + request.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (PropertyInfo info : request.properties) {
			writeElement(sb, info.name, info.value);
		}
		return sb.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
	}

	private void writeElement(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>');
		if (value instanceof KvmSerializable) {
			KvmSerializable kvm = (KvmSerializable) value;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, new Hashtable<Object, Object>(), info);
				writeElement(sb, info.name, kvm.getProperty(i));
			}
		} else if (value != null) {
			sb.append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Called by the transport with the element inside the reply's Body. */
	public void setBodyIn(Element body) {
		bodyIn = body;
	}

	/** The first child of the method's response element, read as text or as a mapped object. */
	public Object getResponse() throws IOException {
		// Only the first result is read here; ksoap2 returns a Vector of all results when there
		// are several.
		Element result = firstElement(bodyIn);
		if (result == null) {
			return null;
		}
		String type = result.getAttributeNS(XSI, "type");
		type = type.substring(type.indexOf(':') + 1);
		Class<?> clazz = mappings.get(bodyIn.getNamespaceURI() + ":" + (type.length() > 0 ? type : result.getLocalName()));
		if (clazz == null) {
			// An unmapped result is a plain String here, where ksoap2 gives a SoapPrimitive whose
			// toString is the same text.
			return result.getTextContent();
		}
		try {
			KvmSerializable obj = (KvmSerializable) clazz.getDeclaredConstructor().newInstance();
			for (Element child = firstElement(result); child != null; child = nextElement(child)) {
				for (int i = 0; i < obj.getPropertyCount(); i++) {
					PropertyInfo info = new PropertyInfo();
					obj.getPropertyInfo(i, new Hashtable<Object, Object>(), info);
					if (child.getLocalName().equals(info.name)) {
						obj.setProperty(i, child.getTextContent());
					}
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IOException("cannot create " + clazz.getName(), e);
		}
	}

	static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
