/*
 * Web view that loads a URL with JavaScript, zoom controls and wide viewport on, and adds
 * pull-down-to-refresh. OtherWebViewClient calls setguest when a page finishes or fails, which
 * registers this view as its own touch listener and arms the spinner, and calls setunguest at the
 * next page start to disarm it. During a long enough downward drag the small spinner row is
 * inserted as the first child, and the chrome client removes it once loading passes 50 percent.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cytarix.tklmobilebox.common.MyMethods;

public class OtherWebView4 extends WebView implements View.OnTouchListener
{
	String title;
	public OtherWebView4(Context context, String url,String title)
	{
		super(context);
		// The spinner sits in a full-width centred row so it can be inserted above the page
		// content as a single child.
		pb=new ProgressBar(context, null,android.R.attr.progressBarStyleSmall);
		pblay=new LinearLayout(context);
		pblay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		pblay.setGravity(Gravity.CENTER);
		pblay.addView(pb);
		this.title=title;
		// 得到设置属性
		WebSettings webSettings = getSettings();
		// 启用JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// 是否应该支持使用其屏幕缩放控件和手势缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		getSettings().setSavePassword(false);

		getSettings().setSaveFormData(false);
		setWebViewClient(webclient);
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Past half-loaded, both the client's loading overlay and the pull spinner are
				// taken away.
				if (newProgress > 50)
				{
					webclient.goneLoadview();
					removeView(pblay);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		loadUrl(url);
		setclick();
	}

	public void setclick()
	{
	}

	OtherWebViewClient webclient = new OtherWebViewClient();
	/**
	 * True only from a finished or failed page until the next page start; it gates the spinner
	 * during MOVE, not the refresh on UP.
	 */
	private boolean isxl = false;
	boolean ispulldown = false;
	float mMotionY;
	boolean ismove = false;

	public void setguest()
	{
		isxl = true;
		setOnTouchListener(this);
	}

	public void setunguest()
	{
		isxl = false;
	}

	ProgressBar pb;
	LinearLayout pblay;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Reset on every event, so only the UP that ends a long enough drag reports true.
		ispulldown = false;
		MyMethods.SystemPrint("action=" + event.getAction());
		MyMethods.SystemPrint("action&&&=" + (event.getAction() & MotionEvent.ACTION_MASK) + "\t " + isxl);
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_UP:
			// Needs a MOVE since the last DOWN and a net downward drag over 50 pixels: DOWN at y
			// 100 and UP at y 160 refreshes, while a tap never does.
			if (ismove && (event.getY() - mMotionY) > 50)
				ispulldown = true;
			ismove = false;
			break;
		case MotionEvent.ACTION_DOWN:
			mMotionY = event.getY();
			ismove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			ismove = true;
			// Comparing with child 0 keeps the spinner from being added again on each MOVE.
			if (isxl && !pblay.equals(getChildAt(0)))
			{
				if (event.getY() - mMotionY > 50)
					this.addView(pblay, 0);
			}
			break;
		default:
			break;
		}
		if (ispulldown)
		{
			showrefreshview();
		}
		MyMethods.SystemPrint("action&&&ispulldown=" + ispulldown);
		// Only the release that ends a pull is consumed; taps, scrolls and zooms reach the WebView.
		return ispulldown;
	}

	private void showrefreshview()
	{
		reload();
		// Removed before re-adding, since adding a view that still has a parent throws; this also
		// puts it back at the top.
		removeView(pblay);
		addView(pblay, 0);
	}

}
