/*
 * Keeps process-wide UI and configuration state in static fields, filled in by init, which must be
 * given an Activity because it casts the context to read display metrics. init also sets the SOAP
 * system properties, records the screen size and densities, and derives the text sizes through
 * setTextSize. The input method manager, dialog box and shared preferences are created lazily from
 * the stored context and then cached, so they need init to have run first. The remaining helpers
 * convert units and build scaled or state-dependent drawables.
 */
package com.cytarix.tklmobilebox.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.cytarix.tklmobilebox.layout.widget.DialogBox;
import com.cytarix.tklmobilebox.layout.widget.ImageHandle;

public class OMG {
	
	private static Context context;
	/**
	 * Starts at 1.0 so dip2px works before init, and init overwrites it with the display density.
	 */
	private static float scale = 1.0f;
	private static float fontScale;
	private static int screenWidth;
	private static int screenHeight;
	
	private static InputMethodManager mInputMethodManager = null;

	private static DialogBox mDialogBox = null;

	public static InputMethodManager getInputMethodManager() {
		if (mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return mInputMethodManager;
	}

	public static int dip2px(float dpValue) {
		// Only taken if scale has been set to zero; the stored density is then re-read from the
		// context.
		if (scale == 0 && context != null) {
			scale = context.getResources().getDisplayMetrics().density;
		}
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.0 gives
		// 20.5, which truncates to 20.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Uses the fontScale argument, not the stored field, so callers pass the scaled density
	 * themselves.
	 */
	public static int px2sp(float pxValue, float fontScale) {
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(float spValue, float fontScale) {
		return (int) (spValue * fontScale + 0.5f);
	}

	public static DialogBox getDialogBox() {
		if (mDialogBox == null) {
			mDialogBox = new DialogBox(context);
		}
		return mDialogBox;
	}

	private static final String PREFERENCES_TKL = "PREFERENCES_TKL_BOX";

	private static SharedPreferences mSharedPreferences = null;

	public static SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(
					PREFERENCES_TKL, Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}



	public static float getScale() {
		return scale;
	}

	public static float getFontScale() {
		return fontScale;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void init(Context _context) {

		context = _context;

		// The SSL property mirrors AppPublicData.isSsl() at the moment init runs; a later change
		// to that flag is not picked up.
		System.setProperty("org.brinonix.util.SOAP_PROPERTY_IGNORECASE", "true");

		if (AppPublicData.isSsl()) {
			System.setProperty("org.brinonix.util.SOAP_SSL", "true");
		} else {
			System.setProperty("org.brinonix.util.SOAP_SSL", "false");
		}
		
		//连接超时
		System.setProperty("org.brinonix.util.SOAP_CONNECT_TIMEOUT", String.valueOf(60000));
		//读取超时
		System.setProperty("org.brinonix.util.SOAP_READ_TIMEOUT", String.valueOf(120000));

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// Storing the shorter side as width and the longer side as height keeps both values the
		// same in either orientation.
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.max(dm.widthPixels, dm.heightPixels);

		scale = dm.density;
		fontScale = dm.scaledDensity;

		Paint paint = new Paint();

		defaultTextSize = paint.getTextSize();

		// Needs screenWidth, screenHeight and context to be set already, so it has to stay after
		// the lines above.
		setTextSize(defaultTextSize);

		paint.clearShadowLayer();
	}

	public static Drawable setWidthfor(int w, Drawable drawable) throws Exception {
	      
        int wid = drawable.getIntrinsicWidth();
        int hei = drawable.getIntrinsicHeight();
        Bitmap oldbmp = ImageHandle.drawableToBitmap(drawable);// drawable转换成bitmap
        Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
        // The ratio is multiplied by the density, e.g. w=100, an intrinsic width of 50 and scale
        // 2.0 give sx=4, so the result is four times the intrinsic width.
        float sx = ((float) w / wid) * getScale(); // 计算缩放比例
        matrix.postScale(sx, sx);// 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, wid, hei,
                matrix, true);// 建立新的bitmap，其内容是对原bitmap的缩放后的图
        return new BitmapDrawable(newbmp);
    }
	
	@SuppressWarnings("deprecation")
	public static StateListDrawable newSelector(Drawable normal,
			Drawable pressed, Drawable focused, Drawable unable) {
		// StateListDrawable uses the first entry whose states all match, so order matters: pressed
		// and enabled gives pressed, then focused and enabled, then any enabled state gives
		// normal; when disabled, focus gives focused, window focus gives unable, and the empty set
		// catches everything else as normal.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	private static float defaultTextSize = 17;

	/**
	 * Static initializers run in textual order, so these start at 19 and 22 until setTextSize
	 * replaces them.
	 */
	private static float nomalTextSize = defaultTextSize + 2;

	private static float bigTextSize = defaultTextSize + 5;

	public static void setTextSize(float defaultTextSize) {

		// Pixel diagonal divided by density*160 is the diagonal in inches, then divided by 5; e.g.
		// 720x1280 at density 2.0 gives about 1468.6/320/5 ≈ 0.92, so big is default+4.6 and
		// normal is default+1.8.
		float myMut = (float) ((Math.sqrt(screenHeight * screenHeight
				+ screenWidth * screenWidth) / ((context.getResources()
				.getDisplayMetrics().density) * 160) / 5));

		bigTextSize = defaultTextSize + (myMut * 5);
		nomalTextSize = defaultTextSize + (myMut * 2);

		MyMethods.SystemPrint("textSize : defaultTextSize=" + defaultTextSize
				+ "   big = " + bigTextSize + "  nomal = " + nomalTextSize);
	}

	public static float getBigTextSize() {
		return bigTextSize;
	}

	public static float getNomalTextSize() {
		return nomalTextSize;
	}

	public static float getDefTextSize() {
		return defaultTextSize;
	}
}
