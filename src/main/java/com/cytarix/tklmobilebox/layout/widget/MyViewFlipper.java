/*
 * Shows one image page per resource entity and moves between pages by horizontal fling or by taps
 * on a linked MyCornerLines strip, keeping the two in step. The constructor adds an empty
 * RelativeLayout for each page and starts an ImageLoadTask for each at once. listStatus records
 * each page as undo, downing or downed, and listTasks keeps one task per page. When a task reports
 * back through finishListener, the page is marked downed. freshView then rebuilds only the page on
 * screen, decoding its file into a single shared bitmap.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.ResourceEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**************************************************************
  * 
  *  Use	：滑动界面,内置动画效果
  *
*************************************************************/

public class MyViewFlipper extends ViewFlipper implements
		GestureDetector.OnGestureListener,MyCornerLines.OnCornerLinesClickListener {

	private Context context;
	private GestureDetector detector;
	private int currentPage = -1;
	private BitmapFactory.Options options;
	private Bitmap bitmap;
	private ProgressBar loadPB;

	private static final int undo = 0;
	private static final int downing = 1;
	private static final int downed = 2;
	
	private ResourceEntity[] resetys;

	/**
	 * Keyed by page index. The constructor marks each page undo, and its loadImage call moves it
	 * straight to downing; after that, only finishListener changes the status, to downed.
	 */
	private HashMap<Integer,Integer> listStatus = new HashMap<Integer, Integer>();
	private HashMap<Integer,ImageLoadTask> listTasks = new HashMap<Integer, ImageLoadTask>();
	private List<RelativeLayout> lays = new ArrayList<RelativeLayout>();

	private int itemWidth = 150;

	public MyViewFlipper(Context context,ResourceEntity[] resetys,MyCornerLines mycl) {
		super(context);
		options = new BitmapFactory.Options();
		this.context = context;
		this.resetys=resetys;
		this.mycl=mycl;
		this.mycl.OnCornerLinesClickListener(this);
		this.requestFocus();
		// Page width is three fifths of the screen, capped at 400, and height is one and a half
		// times the width. A 480 px screen gives 288 by 432; a 720 px screen gives 432, capped to
		// 400 by 600.
		itemWidth = OMG.getScreenWidth() * 3 / 5;
		itemWidth = itemWidth <= 400 ? itemWidth : 400;
		pageLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemWidth * 3 / 2);
		detector = new GestureDetector(this);
		detector.setIsLongpressEnabled(false);
		
		for (int index = 0; index < resetys.length; index++) {
			listStatus.put(index, undo);
			loadImage(index);
			RelativeLayout rLay = new RelativeLayout(context);
			rLay.setGravity(Gravity.CENTER);
			lays.add(rLay);
			addView(rLay);
		}
		// Must be set before gotoImageView(0) because that method's range check uses it. With no
		// resources it is 0, so no page is shown and currentPage stays -1.
		lastPage = resetys.length;

		gotoImageView(0);
	}

	private void freshView(int pageIndex) {
		if (currentPage == pageIndex) {
			int status = listStatus.get(pageIndex);
			RelativeLayout tempLay = (RelativeLayout) this.getCurrentView();			
			tempLay.removeAllViews();
			if (status == downed) {
				tempLay.addView(getImage(resetys[pageIndex].getResourceId()),pageLayoutParams);
			} else if (status == downing) {
				tempLay.addView(getLoadPB());
			} else if (status == undo) {
				loadImage(pageIndex);
				tempLay.addView(getLoadPB());
			}
		}
	}

	private View getLoadPB() {
		loadPB = new ProgressBar(context);
		loadPB.setIndeterminate(true);
		return loadPB;
	}

	FrameLayout.LayoutParams pageLayoutParams;

	private OnClickListener finishListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view passed in must carry the page index as its id, because that id is the key
			// into listStatus and the page passed to freshView.
			listStatus.put(v.getId(), downed);
			freshView(v.getId());
		}
	};

	private void loadImage(int pageIndex) {
		ImageLoadTask tempTask = listTasks.get(pageIndex);
		if (tempTask == null) {
			tempTask = new ImageLoadTask(context , resetys[pageIndex].getResourceId(),resetys[pageIndex].getResourceUrl(),  pageIndex,  finishListener);
			tempTask.execute();

			listStatus.put(pageIndex, downing);
		}
		// Only the first call for a page creates and starts a task. Later calls find it in the map
		// and start nothing, so each page is loaded at most once.
		listTasks.put(pageIndex, tempTask);
	}

	private View getImage(String fileId) {
		try {
			System.gc();
			ActivityManager am = (ActivityManager) getContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			MyMethods.SystemPrint("free:" + mi.availMem
					+ "  free:" + Runtime.getRuntime().freeMemory());
			
			
			options.inSampleSize = 1;
			// Recycling the previous bitmap first means this view holds only one decoded image at
			// a time. inSampleSize 1 decodes at full size.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			
			String filePath = ImageLoadTask.getPngPath(context, fileId);
			
			if (filePath != null) {
				try {
					System.gc();
					bitmap = BitmapFactory.decodeFile(filePath, options);
				} catch (Exception e) {
					// If the decode throws, the file at that path is deleted. If the decode just
					// returns null, the file is kept and only the toast below is shown.
					try {
						File file = new File(filePath);
						file.delete();
					} catch (Exception ex1) {

					}
				}
			}
			if (bitmap == null) {
				Toast.makeText(context, "下载文件资料失败", Toast.LENGTH_LONG).show();
			}
			System.gc();

			TextView iv = null;
			try {
				iv = new TextView(context);
				iv.setBackgroundDrawable(OMG.setWidthfor(itemWidth, ImageHandle.bit2dra(bitmap)));
				return iv; // 下载成功
			} catch (VerifyError e) {
				iv = new TextView(context);
				iv.setText("下载失败");
				return iv;
			}

		} catch (Exception e) {
			e.printStackTrace();

			TextView iv = new TextView(context);
			iv.setText("下载失败");
			return iv;
		}
	}
	
	private MyCornerLines mycl;

	private int lastPage = 1;

	/**
	 * Shows the child of the page, so a jump of several pages from a corner click lands on it.
	 */
	private void gotoImageView(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < lastPage) {
			if (pageIndex < currentPage) {
				this.setInAnimation(BoxMainAty.rightInAnimation);
				this.setOutAnimation(BoxMainAty.leftOutAnimation);
				this.setDisplayedChild(pageIndex);
			} else if (pageIndex > currentPage) {
				this.setInAnimation(BoxMainAty.leftInAnimation);
				this.setOutAnimation(BoxMainAty.rightOutAnimation);
				this.setDisplayedChild(pageIndex);
			}
			currentPage = pageIndex;
			freshView(currentPage);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {// 滑动切换页数
		boolean touch = false;
		MyMethods.SystemPrint("moving  " + (e1.getX() - e2.getX()));
		// Start x minus end x must pass 80 px in either direction. A swipe from x 300 to 150 gives
		// 150 and goes forward; one from 150 to 300 gives -150 and goes back. Velocity is not
		// used.
		if (e1.getX() - e2.getX() > 80) { // next page over 80
			MyMethods.SystemPrint("nextttttttttttt");
			gotoImageView(currentPage + 1);
			
			// At either end, gotoImageView ignores the out-of-range index, so the same page is
			// reselected. The strip then calls onCornerLinesClick, which reaches gotoImageView
			// with the current page; no child changes and only freshView runs again.
			mycl.setSelectOption(currentPage);
			touch = true;
		} else if (e1.getX() - e2.getX() < -80) { // previous page over 80
			gotoImageView(currentPage - 1);
			MyMethods.SystemPrint("preeeeeeeeeeeeee");
			
			mycl.setSelectOption(currentPage);
			touch = true;
		}
		return touch;
	}

	public boolean onTouchEvent(MotionEvent event) {

		return detector.onTouchEvent(event);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		// Every event reaches the detector first, so flings are seen even when a child handles the
		// touch. Returning true keeps the rest of each gesture coming to this view.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * Tasks that are running or still waiting to run are cancelled; the map is left as it was.
	 */
	public void closeTask() {
		MyMethods.SystemPrint("task size =" + listTasks.size());
		if (listTasks.size() > 0) {
			Set<Integer> set = listTasks.keySet();			
			for(Integer s:set){
				
				ImageLoadTask object = listTasks.get(s);
				if (object!=null&&!object.getStatus().equals(AsyncTask.Status.FINISHED)) {
					MyMethods.SystemPrint("task running =" + object.getStatus());
					object.cancel(true);
					MyMethods.SystemPrint("task running after cancle=" + object.getStatus());
				}
			}
		}
	}

	@Override
	public void onCornerLinesClick(MyCornerLines tv, View v, int position) {
		gotoImageView(position);
	}
	
	@Override
	public void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// If the superclass throws IllegalArgumentException while detaching, flipping is
			// stopped and the exception goes no further.
			stopFlipping();
		}
	}

}
