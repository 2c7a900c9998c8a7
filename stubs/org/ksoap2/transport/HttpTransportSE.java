/*
 * Stand-in for the ksoap2 variant that SoapConnection is built on, which no registry serves:
 * own code written from its callers. Posts a SOAP 1.1 envelope over HTTP and reads the reply.
 * ssl and bks are kept for SoapConnection; an https url is handled by the JDK's own trust store.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	public String url;
	public String proxyHost;
	public int proxyPort = -1;
	public String proxyUser;
	public String proxyPass;
	public boolean ssl;
	public String bks;
	/**
	 * debug is ignored here; in ksoap2 it keeps the request and response dumps.
	 */
	public boolean debug;
	public int connectTimeout;
	public int readTimeout;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		Proxy proxy = Proxy.NO_PROXY;
		if (proxyHost != null && proxyPort > 0) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		if (proxy != Proxy.NO_PROXY && proxyUser != null) {
			String auth = proxyUser + ":" + (proxyPass == null ? "" : proxyPass);
			conn.setRequestProperty("Proxy-Authorization",
					"Basic " + java.util.Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
		}
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		try (OutputStream out = conn.getOutputStream()) {
			KXmlSerializer xw = new KXmlSerializer();
			xw.setOutput(out, "UTF-8");
			envelope.write(xw);
		}
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		try {
			XmlPullParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(in, null);
			envelope.parse(xp);
		} finally {
			in.close();
		}
	}
}
