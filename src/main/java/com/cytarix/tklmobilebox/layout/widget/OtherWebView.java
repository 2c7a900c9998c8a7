/*
 * Returns OtherWebViewUp4 above API level 4 (DONUT), or OtherWebView4 otherwise, each built from
 * the same context, url and title.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

public class OtherWebView {
	
	public static WebView getWebView(Context context,String url,String title) {
		return Build.VERSION.SDK_INT>Build.VERSION_CODES.DONUT?new OtherWebViewUp4(context,url,title):new OtherWebView4(context,url,title);		
	}
}
