package com.cytarix.tklmobilebox.filedown;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the download connections. Type 1 is the first look at a file, a HEAD request that reads
 * only the status, the length and the headers; type 0 is the GET that reads the body, to which
 * the caller adds its Range header.
 */
public class HttpConnect {
	/**
	 * Only 1 is special; any other value sends a GET.
	 */
	private int type;

	public HttpConnect(int type) {
		this.type = type;
	}

	/**
	 * The connection is returned unconnected.
	 */
	public HttpURLConnection initConnction(String url) throws IOException {
		// openConnection does not connect, so headers such as Range can still be added before the
		// first read.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(type == 1 ? "HEAD" : "GET");
		return conn;
	}
}
