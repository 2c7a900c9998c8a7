/*
 * Stand-in for the ksoap2 variant that SoapConnection is built on, which no registry serves:
 * own code written from its callers.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The first child of the reply element, or null when the reply has none.
	 */
	public Object getResponse() {
		return bodyIn == null || bodyIn.getPropertyCount() == 0 ? null : bodyIn.getProperty(0);
	}
}
