/*
 * STAND-IN for the ksoap2 SOAP library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The method element of a request: its namespace, name and parameters in order. */
public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		// ksoap2 also sets type from the value's class here; this stub leaves it unset.
		info.value = value;
		return addProperty(info);
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}
}
