/*
 * Holds the views of one inflated row. It looks up the app name, version text and icon by id on
 * first request and caches each one, so later calls skip findViewById.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;

public class MapListViewCache {

	private View baseView;
	private TextView appName;
	private TextView appVersion;
	private ImageView imageView;

	public MapListViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getAppName() {
		// If the lookup finds nothing, the field stays null and the lookup is retried on the next
		// call.
		if (appName == null) {
			appName = (TextView) baseView.findViewById(R.id.appname);
		}
		return appName;
	}

	public TextView getVersion() {
		if (appVersion == null) {
			appVersion = (TextView) baseView.findViewById(R.id.appversion);
		}
		return appVersion;
	}
	public ImageView getImageView(){
		if(imageView==null){
			imageView=(ImageView) baseView.findViewById(R.id.image_icon);
		}
		return imageView;
	}
}
