/*
 * Stand-in for the ksoap2 variant that SoapConnection is built on, which no registry serves:
 * hands on to the JDK's decoder.
 */
package org.ksoap2.serialization;

public class Base64 {

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
