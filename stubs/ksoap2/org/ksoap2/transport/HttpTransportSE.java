/*
 * STAND-IN for the ksoap2 SOAP library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts the envelope to the url with its SOAPAction header and hands the reply's Body content
 * back to the envelope. A SOAP fault or an HTTP error is thrown as an IOException.
 */
public class HttpTransportSE {
	/**
	 * Reads the reply with a namespace-aware DOM parser and takes the first element inside the
	 * first envelope Body. A reply that cannot be parsed raises an error only when the status is
	 * 200. A non-200 reply is still checked for a Fault before its status is reported.
	 */
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = conn.getOutputStream();
		out.write(envelope.write().getBytes(StandardCharsets.UTF_8));
		out.close();
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		Element body = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(in);
			NodeList bodies = doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
			if (bodies.getLength() > 0) {
				NodeList children = bodies.item(0).getChildNodes();
				for (int i = 0; i < children.getLength() && body == null; i++) {
					if (children.item(i) instanceof Element) {
						body = (Element) children.item(i);
					}
				}
			}
		} catch (Exception e) {
			if (status == 200) {
				throw new IOException("not a SOAP reply: " + e.getMessage(), e);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		if (body != null && "Fault".equals(body.getLocalName())) {
			NodeList fault = body.getElementsByTagName("faultstring");
			throw new IOException("SOAP fault: " + (fault.getLength() > 0 ? fault.item(0).getTextContent() : body.getTextContent()));
		}
		if (status != 200 || body == null) {
			throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
		}
		envelope.setBodyIn(body);
	}
}
