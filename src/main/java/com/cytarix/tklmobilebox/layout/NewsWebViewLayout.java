package com.cytarix.tklmobilebox.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.entity.HeadStat;
import com.cytarix.tklmobilebox.layout.widget.OtherWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a WebView that is cached per URL in a static map and shared by every layout that shows
 * that URL, until the activity is destroyed.
 */
public class NewsWebViewLayout extends LinearLayout {

	public static Map<String, WebView> webs = new HashMap<String, WebView>();
	public static final int webId = 19090800;
	public String myUrl = "";

	public NewsWebViewLayout(final MainBoxLayout mainBoxLayout, String url,
			String title) {
		super(mainBoxLayout.getContext());
		setGravity(Gravity.CENTER);
		myUrl = url;
		View.OnClickListener leftClick = new View.OnClickListener() {
			public void onClick(View v) {
				mainBoxLayout.showPrevious();
			}
		};
		// Each page pushes a title state whose back button pops the stack.
		HeadStat headEty = new HeadStat(null, R.drawable.headlogo, "返回", null,
				leftClick, null);

		mainBoxLayout.setHeadStat(headEty);
		// WebViews are cached per URL and shared between layouts
		if (!webs.containsKey(url)) {

			webs.put(url, OtherWebView.getWebView(getContext(), url, title));
		}
		addView(getWebView(url), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	/**
	 * A WebView can have only one parent, so it is detached from its previous LinearLayout before
	 * reuse; the URL must already be in webs.
	 */
	public View getWebView(String url) {
		WebView wv = webs.get(url);
		if (wv.getParent() != null) {
			((LinearLayout) wv.getParent()).removeAllViews();
		}
		return wv;
	}
}
