package com.cytarix.tklmobilebox.filedown;

/**
 * Addresses that the download tools use.
 */
public class HttpConnectParams {

	/**
	 * content is read once, when the class loads, and is null if the property is unset.
	 */
	public static class URLSTRING {
		/**
		 * The file that subfiledown fetches, from the system property subfiledown.url.
		 */
		public static String content = System.getProperty("subfiledown.url");
	}
}
