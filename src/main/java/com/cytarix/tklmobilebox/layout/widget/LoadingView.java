/*
 * Builds a full-screen translucent overlay, where 0x55000000 is black at about one-third opacity.
 * The overlay holds a centred box with an optional small spinner and then a white text label. All
 * three constructors chain into the three-argument one, which does the layout; onlyText leaves the
 * spinner out.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.layout.BaseLayout;

public class LoadingView extends BaseLoadingView {
	// 默认文字设置
	private static final String TEXT_LOADING = "正在加载...";
	// 默认背景颜色设置
	private static final int COLOR_BACKGROUND_DEFAULT = 0x55000000;

	private ProgressBar pb;
	private TextView tvText;

	public LoadingView(Context context) {
		this(context, TEXT_LOADING);
		// 点击自身消失
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the one-argument form can be dismissed. A touch on the visible overlay
				// hides it and returns true, so the touch does not reach the views beneath. Once
				// the overlay is gone, events are passed on.
				if (LoadingView.this.getVisibility() == View.VISIBLE) {
					LoadingView.this.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
	}

	public LoadingView(Context context, String text) {
		this(context, text, false);
	}

	public LoadingView(Context context, String text, boolean onlyText) {
		super(context, text, onlyText);

		setGravity(Gravity.CENTER);
		setLayoutParams(BaseLayout.FILL_FILL);

		// 背景颜色
		setBackgroundColor(COLOR_BACKGROUND_DEFAULT);

		// ll布局
		LinearLayout llLoading = new LinearLayout(context);
		llLoading.setGravity(Gravity.CENTER);
		llLoading.setPadding(10, 10, 10, 10);
		llLoading.setBackgroundResource(R.drawable.bg_loading);

		// 文字view
		tvText = new TextView(context);
		tvText.setText(text);
		tvText.setTextColor(Color.WHITE);

		if (!onlyText) {
			// 正在转圈圈
			pb = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.juhua));
			pb.setPadding(5, 5, 5, 5);

			llLoading.addView(pb);
		}
		llLoading.addView(tvText);

		// 直接加载
		addView(llLoading);

	}
}
