/*
 * Stand-in for the ksoap2 variant that SoapConnection is built on, which no registry serves:
 * own code written from its callers. A SOAP envelope: writes the request and reads the reply
 * with the served kxml2.
 */
package org.ksoap2;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyOut;
	public Element[] headerOut;
	/** In .NET style the parameters take the namespace of the method. */
	public boolean dotNet;
	/** The reply element inside the body, as read. */
	protected SoapObject bodyIn;

	/**
	 * The version is ignored; ksoap2 uses it to pick the envelope namespaces.
	 */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("v", ENV);
		xw.setPrefix("i", XSI);
		xw.startTag(ENV, "Envelope");
		if (headerOut != null) {
			xw.startTag(ENV, "Header");
			for (Element element : headerOut) {
				element.write(xw);
			}
			xw.endTag(ENV, "Header");
		}
		xw.startTag(ENV, "Body");
		SoapObject request = (SoapObject) bodyOut;
		String ns = request.getNamespace();
		xw.setPrefix("n0", ns);
		xw.startTag(ns, request.getName());
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String pns = dotNet ? ns : "";
			xw.startTag(pns, request.getPropertyName(i));
			Object value = request.getProperty(i);
			if (value == null) {
				xw.attribute(XSI, "nil", "true");
			} else {
				xw.text(value.toString());
			}
			xw.endTag(pns, request.getPropertyName(i));
		}
		xw.endTag(ns, request.getName());
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
		xw.endDocument();
	}

	/**
	 * Reads the reply; a Fault in the body throws an IOException carrying its faultstring.
	 */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
		xp.nextTag();
		if ("Header".equals(xp.getName())) {
			skip(xp);
			xp.nextTag();
		}
		xp.require(XmlPullParser.START_TAG, ENV, "Body");
		xp.nextTag();
		if (xp.getEventType() == XmlPullParser.START_TAG) {
			boolean fault = ENV.equals(xp.getNamespace()) && "Fault".equals(xp.getName());
			SoapObject reply = read(xp);
			if (fault) {
				Object text = reply.getProperty("faultstring");
				// ksoap2 throws a SoapFault, an IOException subclass; this stub throws a plain
				// IOException carrying only the faultstring.
				throw new IOException("SOAP Fault: " + text);
			}
			bodyIn = reply;
		}
	}

	/**
	 * Reads the element the parser stands on: with child elements it is a SoapObject of them in
	 * order, with text it is its text, and empty it is a SoapObject with no properties.
	 */
	private static SoapObject read(XmlPullParser xp) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(null, "anyType");
		while (xp.nextTag() == XmlPullParser.START_TAG) {
			so.addProperty(xp.getName(), readValue(xp));
		}
		return so;
	}

	private static Object readValue(XmlPullParser xp) throws IOException, XmlPullParserException {
		String name = xp.getName();
		StringBuilder text = new StringBuilder();
		SoapObject so = new SoapObject(null, "anyType");
		int event;
		while ((event = xp.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				so.addProperty(xp.getName(), readValue(xp));
			} else if (event == XmlPullParser.TEXT) {
				text.append(xp.getText());
			}
		}
		xp.require(XmlPullParser.END_TAG, null, name);
		if (so.getPropertyCount() > 0 || text.length() == 0) {
			return so;
		}
		return text.toString();
	}

	private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = xp.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
