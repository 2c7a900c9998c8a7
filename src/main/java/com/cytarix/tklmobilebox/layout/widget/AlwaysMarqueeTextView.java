package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A text view that always counts as focused, so its marquee runs without focus.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	/**
	 * TextView runs its ellipsize marquee only while focused; answering true keeps it scrolling
	 * with no real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
