/*
 * Drives page loads for OtherWebView4 and casts each view to it, so it only works with that class.
 * On page start it disarms pull-down, remembers http addresses and shows a LoadingView, which it
 * adds to the view the first time. On finish it hides the overlay and arms pull-down again. Every
 * link is loaded in the same view, and a failed load is replaced by a built-in HTML page saying
 * the network failed and pulling down refreshes.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytarix.tklmobilebox.common.MyMethods;

public class OtherWebViewClient extends WebViewClient
{
	/**
	 * Created on the first page start; goneLoadview checks for null because the chrome client may
	 * call it before that.
	 */
	private LoadingView loadView;

	public static String encoding = "utf-8";
	public static String errorPage = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body><p>网络连接失败,下拉可刷新!</p>  </body></html>";
	public static final String tishi = "网络连接失败,下拉可刷新!";
	public static final String mimeType = "text/html";
	private String lastStr;// 保存最后加载的正常的地址
 
	public void goneLoadview()
	{
		if (loadView != null)
			loadView.setVisibility(View.GONE);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		view.requestFocus();
		loadView.setVisibility(View.GONE);
		MyMethods.SystemPrint("sssssssssssssssssonPageFinished=" + view + "\n" + url + "\n" + view.getTitle() + "\n"
				+ view.getUrl());
		((OtherWebView4) view).setguest();
		super.onPageFinished(view, url);

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		((OtherWebView4) view).setunguest();
		// Only http and https addresses are kept, so lastStr stays the last real page.
		if (!"about:blank".equals(url) && url != null && url.startsWith("http"))
			lastStr = url;
		if (loadView == null)
		{
			loadView = new LoadingView(view.getContext());
			view.addView(loadView);
		}
		loadView.setVisibility(View.VISIBLE);
		MyMethods.SystemPrint("ssssssssssssssssssonPageStarted=" + view + "\n" + url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true means this view handles every navigation itself; null or about:blank
		// reloads lastStr, or loads nothing if none is saved.
		if (url != null && !url.equals("about:blank"))
		{
			view.loadUrl(url);
		}
		else
		{
			if (lastStr != null)
			{
				view.loadUrl(lastStr);
			}
		}
		MyMethods.SystemPrint("ssssssssssssssssssshouldOverrideUrlLoading=" + view + "\n" + url);

		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		MyMethods.SystemPrint("ssssssssssssssssssetNetworkAvailable=" + view + "\n" + errorCode + "\n" + description
				+ "\n" + failingUrl);
		// Using failingUrl as base makes the error page stand in for the failed address; setguest
		// then lets the user pull down to refresh.
		view.loadDataWithBaseURL(failingUrl, errorPage, mimeType, encoding, null);
		((OtherWebView4) view).setguest();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
