/*
 * STAND-IN for the ksoap2 SOAP library, which no registry here serves: only the members that the
 * app's WebServiceHelper, Technics and TechList call, written from those callers.
 */
package org.ksoap2;

/** A SOAP envelope of one version; VER11 is SOAP 1.1. */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public int version;

	public SoapEnvelope(int version) {
		// Only the version is kept here; ksoap2's constructor also picks the schema, encoding and
		// envelope namespaces for it.
		this.version = version;
	}
}
