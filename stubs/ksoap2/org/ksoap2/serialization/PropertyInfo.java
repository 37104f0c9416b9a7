/*
 * STAND-IN for the ksoap2 SOAP library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

/** The name, type and value of one property or parameter. */
public class PropertyInfo {
	public static final Class<?> INTEGER_CLASS = Integer.class;
	public static final Class<?> STRING_CLASS = String.class;
	public String name;
	/**
	 * Starts as null in this stub; ksoap2 starts type at OBJECT_CLASS.
	 */
	public Object type;
	Object value;

	public void setValue(Object value) {
		this.value = value;
	}
}
