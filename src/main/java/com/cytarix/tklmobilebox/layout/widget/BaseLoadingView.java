/*
 * Builds a full-size, centred overlay that holds a white text label, optionally preceded by a
 * small spinner drawn with the juhua drawable. Touch events are always consumed, and the back key
 * is swallowed whenever this view receives key events, so those inputs do not reach the views
 * underneath.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.layout.BaseLayout;

public class BaseLoadingView extends RelativeLayout {
	private ProgressBar pb;
	private TextView tvText;
	private static final String TEXT_LOADING = "正在加载...";
	
	public BaseLoadingView(Context context) {
		this(context, TEXT_LOADING);
	}
	
	public BaseLoadingView(Context context, String text) {
		this(context, text, false);
	}
	
	/**
	 * With onlyText true no ProgressBar is made and pb stays null, so only the label is shown.
	 */
	public BaseLoadingView(Context context, String text, boolean onlyText) {
		super(context);
		
		this.setGravity(Gravity.CENTER);
		this.setLayoutParams(BaseLayout.FILL_FILL);
		
		LinearLayout llLoading = new LinearLayout(context);
		llLoading.setGravity(Gravity.CENTER);
		llLoading.setPadding(10, 10, 10, 10);
		
		this.tvText = new TextView(context);
		this.tvText.setText(text);
		this.tvText.setTextColor(Color.WHITE);
		
		if (!onlyText) {
			// The small style sets the spinner's size, and its indeterminate drawable is then
			// replaced by juhua.
			this.pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			this.pb.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.juhua));
			this.pb.setPadding(5, 5, 5, 5);
			llLoading.addView(this.pb);
		}
		
		llLoading.addView(tvText);
		
		
		this.addView(llLoading);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
