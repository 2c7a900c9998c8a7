/*
 * Draws a horizontal strip of indicator icons and tracks which one is highlighted. Each icon sits
 * in a wrapper layout whose id is its index. Tapping a wrapper selects that index, restyles the
 * old and new icons, and reports the choice to the single registered listener. Selection can also
 * be driven from outside through setSelectOption, which lets a paging view keep the strip in step.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.OMG;

import java.util.ArrayList;
import java.util.List;

/**************************************************************
  * 
  *  Use	：包含多个ImageView的线性布局,点选的时候 ImageView 改变样式
  *
*************************************************************/

public class MyCornerLines extends LinearLayout implements View.OnTouchListener{
		OnCornerLinesClickListener cornerclick;
		public final static  int NORMAL=0;
		public final static  int  FOCUSED=1;
		List<ImageView> listIv=new ArrayList<ImageView>(); 
		
	public MyCornerLines(Context context,int size) {
		super(context);
		this.setBackgroundColor(0xFFFF8000);
		this.setGravity(Gravity.CENTER);		
		// Icon margin is a fifteenth of the screen width, capped at 25. For example, 480 px gives
		// 32, which is capped to 25, while 300 px gives 20.
		int temp=OMG.getScreenWidth()/15;
		this.setPadding(temp, 1, temp, 1);
		this.setPadding(1, 1, 1, 1);
		temp=temp>25?25:temp;
		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(temp, 5, temp, 5);
		int pad=8;
		if(OMG.getScreenWidth()<330){
			pad=4;
		}
		
		for(int i=0;i<size;i++){
			LinearLayout lay=new LinearLayout(context);
			lay.setGravity(Gravity.CENTER);
			lay.setId(i);
			ImageView iv=new ImageView(context);
			iv.setId(i);
			iv.setBackgroundResource(R.drawable.corner_def);
			iv.setPadding(pad, pad, pad, pad);
			iv.setOnTouchListener(this);
			// The click listener goes on the wrapper, whose id i becomes the index passed to
			// setSelectOption. ivClick is already set at this point because field initializers run
			// before the constructor body.
			lay.setOnClickListener(ivClick);
			lay.addView(iv);
			this.addView(lay, lp);
			listIv.add(iv);
		}
		
		if(size>0){
			// No listener is registered yet during construction, so this first selection of icon 0
			// fires no callback.
			selectedPosition=0;
			setSelectOption(selectedPosition);
		}
	}
	
	public interface OnCornerLinesClickListener{
	 public void onCornerLinesClick(MyCornerLines cornerLines, View textView, int position);
		
	}
	
	public void OnCornerLinesClickListener(OnCornerLinesClickListener cornerclick){
		this.cornerclick = cornerclick;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so it still reaches the wrapper and its
		// click listener.
		return false;
	}
	
	private OnClickListener ivClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			MyCornerLines.this.setSelectOption(v.getId());
		}
		
	};
	
	public int NO_SELECTED=-1;
	private int selectedPosition=NO_SELECTED;
	
	/**
	 * 选择不同子项位置，将目前高亮的子项改为默认风格
	 * @param position
	 */
	public void setSelectOption(int position){
		// The position must be a valid icon index or NO_SELECTED, since any other value makes
		// listIv.get throw. Reselecting the current index still notifies the listener. NO_SELECTED
		// only clears the highlight and never notifies.
		if(position!=NO_SELECTED){
			if(selectedPosition!=NO_SELECTED){
				applyStyle(getCornerChildAt(selectedPosition), NORMAL);			
			}
			selectedPosition=position;
			applyStyle(getCornerChildAt(selectedPosition), FOCUSED);
			
			if(cornerclick!=null){
				cornerclick.onCornerLinesClick(this, getCornerChildAt(selectedPosition), selectedPosition);
			}
			
		}else{
			if(selectedPosition!=NO_SELECTED){
				applyStyle(getCornerChildAt(selectedPosition), NORMAL);
				selectedPosition=NO_SELECTED;
			}
		}
	}
	
	private View getCornerChildAt(int index){	
		return listIv.get(index);
		
	}
	
	private void applyStyle(View view,int status){
		switch (status) {
		case NORMAL:
			view.setBackgroundResource(R.drawable.corner_def);
			break;

		case FOCUSED:
			view.setBackgroundResource(R.drawable.corner_select);
			break;
		}
	}
}
