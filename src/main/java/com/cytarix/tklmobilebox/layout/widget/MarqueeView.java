package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A text view that, once started, moves its text from the right edge of the given width to past
 * the left edge by speed pixels a frame, and then starts again from the right.
 */
public class MarqueeView extends TextView {
	private float speed = 1f;
	private float step = 0;
	private float textWidth = 0;
	private int viewWidth = 0;
	private boolean isScrolling = false;

	public MarqueeView(Context context) {
		super(context);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Measures the current text, so it must follow setText.
	 */
	public void init(int width) {
		// The width comes from the caller, not from getWidth.
		viewWidth = width;
		textWidth = getPaint().measureText(getText().toString());
		step = 0;
	}

	public void startScroll() {
		isScrolling = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// Centres the baseline vertically; ascent is negative, so with height 40, ascent -12 and
		// descent 4 the baseline is (40 - 4 + 12) / 2 = 24.
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		// x starts at viewWidth, just past the right edge, and drops by speed each frame.
		canvas.drawText(getText().toString(), viewWidth - step, y, paint);
		if (isScrolling) {
			step += speed;
			// Resets once the text's right end has passed the left edge, that is once viewWidth -
			// step < -textWidth.
			if (step > viewWidth + textWidth) {
				step = 0;
			}
			// Asks for another frame at once, so the text moves every frame while scrolling.
			invalidate();
		}
	}
}
