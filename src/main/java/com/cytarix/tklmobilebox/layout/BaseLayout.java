/*
 * Builds a screen shell as a RelativeLayout with up to three regions: an optional title bar pinned
 * to the top, a center area filling the rest, and an optional bottom bar pinned to the bottom. The
 * mode passed to the constructor decides which bars exist, and initLayout creates the regions in
 * top, center, bottom order, tying the center to the bars through fixed view ids. The title bar is
 * split into left, center and right containers, with a logo image in the center one, and the
 * public fields expose these containers so callers can fill them.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.OMG;

public class BaseLayout extends RelativeLayout {
	public static final int MODE_NO_TOP_NO_BOTTOM = 3;
	public static final int MODE_NO_TOP = 1;
	public static final int MODE_NO_BOTTOM = 2;
	
	public static final int LAYOUT_REMOVE_PREV = 1;
	public static final int LAYOUT_REMOVE_ALL = 0;
	public static final int LAYOUT_REMOVE_NOT = -1;
	private static final int ID_BOTTOM_LAYOUT = 10002;
	private static final int ID_CENTER_LAYOUT = 10001;
	private static final int ID_TOP_LAYOUT = 10000;
	/**
	 * Read once, when the class is initialized.
	 */
	public static String sdCardDir = Environment.getExternalStorageDirectory().toString();
	public static String FolderPath = "/Taikanglife/Box";
	public static String certificatePath ;
	
	/**
	 * These static params are shared, so every view added with one of them holds the same
	 * instance, and changing a field on it changes it for all of them.
	 */
	public static final LayoutParams WRAP_WRAP = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	public static final LayoutParams WRAP_FILL = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
	public static final LayoutParams FILL_WRAP = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	public static final LayoutParams FILL_FILL = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Takes only width, height and margins from WRAP_WRAP; the constructor adds the center rule,
	 * and later constructions just set the same rule again.
	 */
	public static final LayoutParams WRAP_WRAP_CENTER = new LayoutParams(
			(MarginLayoutParams) WRAP_WRAP); 
	public static final LinearLayout.LayoutParams FILL_FILL_1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT, 1F);
	public static final LinearLayout.LayoutParams FILL_WRAP_1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
	public static final LinearLayout.LayoutParams LLLP_TITLE = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 7);
	public static final LinearLayout.LayoutParams LLLP_TEXT = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 3);
	
	
	/**
	 * Stays null when the mode hides the bottom bar; topLayout and the three title containers
	 * likewise stay null when the mode hides the top bar.
	 */
	public LinearLayout bottomLayout;	
	public RelativeLayout centerLayout;
	public RelativeLayout titleCenterLayout;
	public RelativeLayout titleLeftLayout;
	public RelativeLayout titleRightLayout;
	public 	LinearLayout topLayout;


	public BaseLayout(Context context) {
		// Mode 0 matches none of the MODE_ constants, so both bars are built.
		this(context,0);
	}
	
	public BaseLayout(Context context,int mode) {
		super(context);
		WRAP_WRAP_CENTER.addRule(RelativeLayout.CENTER_IN_PARENT);
		initLayout(mode);
	}
	private void initLayout(int mode) {
		if (mode !=MODE_NO_TOP&&mode !=MODE_NO_TOP_NO_BOTTOM) {
			topLayout=new LinearLayout(getContext());
			topLayout.setId(ID_TOP_LAYOUT);
			// The height is a thirteenth of the screen height by integer division, e.g. 800 px
			// gives 61 px.
			LayoutParams alignParentTop = new LayoutParams(LayoutParams.FILL_PARENT,
					OMG.getScreenHeight()/13);
			alignParentTop.addRule(ALIGN_PARENT_TOP);
			titleLeftLayout = new RelativeLayout(getContext());
			titleLeftLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			titleCenterLayout = new RelativeLayout(getContext());
			titleCenterLayout.setGravity(Gravity.CENTER);
			ImageView ivTitle = new ImageView(getContext());
			titleCenterLayout.removeAllViews();
			titleCenterLayout.addView(ivTitle);
			ivTitle.setImageResource(R.drawable.headlogo);
			titleRightLayout = new RelativeLayout(getContext());
			titleRightLayout.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);	
			// With FILL_PARENT widths, LinearLayout shares the overflow by weight, so the heavier
			// 1.8 side columns end up narrower than the center: roughly 0.22 of the width each,
			// against about 0.57 for the center.
			LinearLayout.LayoutParams FILL_FILL_LITTLE = new LinearLayout.LayoutParams(
					FILL_FILL_1);
			FILL_FILL_LITTLE.weight=1.8f;
			int paddLeft=10;
		    // Screens 320 px wide or narrower get 3 px side margins instead of 10.
		    if (OMG.getScreenWidth()<321) {
		    	paddLeft=3;
			}
			FILL_FILL_LITTLE.setMargins(paddLeft, 0, paddLeft, 0);
			topLayout.addView(titleLeftLayout, FILL_FILL_LITTLE);
			
			topLayout.addView(titleCenterLayout, FILL_FILL_1);
			topLayout.addView(titleRightLayout, FILL_FILL_LITTLE);
			addView(topLayout, alignParentTop);
		}
		centerLayout=new RelativeLayout(getContext());
		centerLayout.setId(ID_CENTER_LAYOUT);
		LayoutParams alignParentCenter = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// When a bar is absent its rule is skipped, so the center reaches that edge of the parent.
		if (mode !=MODE_NO_TOP&&mode !=MODE_NO_TOP_NO_BOTTOM) {
			alignParentCenter.addRule(BELOW, ID_TOP_LAYOUT);
		}
		if(mode !=MODE_NO_BOTTOM&&mode !=MODE_NO_TOP_NO_BOTTOM)
		alignParentCenter.addRule(ABOVE, ID_BOTTOM_LAYOUT);
		addView(centerLayout, alignParentCenter);
		if(mode !=MODE_NO_BOTTOM&&mode !=MODE_NO_TOP_NO_BOTTOM){
		    bottomLayout=new LinearLayout(getContext());
		    bottomLayout.setId(ID_BOTTOM_LAYOUT);
		    // A tenth of the screen height, capped at 100 px: 800 gives 80, while 1280 gives 128
		    // and is cut to 100.
		    int bottomheight=OMG.getScreenHeight()/10;
		    if (bottomheight>100) {
				bottomheight=100;
			}
		   LayoutParams alignParentBottom = new LayoutParams(LayoutParams.FILL_PARENT,
		   		bottomheight);
		   alignParentBottom.addRule(ALIGN_PARENT_BOTTOM);
		   addView(bottomLayout, alignParentBottom);
		}
	}
	
	public void setTop() {

	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	 public  void onActivityResult (int requestCode, int resultCode, Intent data) {
	        
	    }

}
