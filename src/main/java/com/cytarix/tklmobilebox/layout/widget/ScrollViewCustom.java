/*
 * A ScrollView that adds nothing, built only through the constructor used when inflating from
 * layout XML.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The detail page's scroll view.
 */
public class ScrollViewCustom extends ScrollView {

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
