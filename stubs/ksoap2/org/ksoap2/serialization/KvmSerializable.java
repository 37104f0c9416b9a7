/*
 * STAND-IN for the ksoap2 SOAP library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object written as one child element per property, and filled back through setProperty. */
public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
