/*
 * Builds the main tabbed screen: a toolbar along the bottom, a center area that holds the active
 * tab's ViewFlipper above a news marquee, and a title bar whose text, icon and buttons come from
 * HeadStat entries. Each tab slot owns a ViewFlipper used as a page stack and a parallel HeadStat
 * list used as a title stack. showNext pushes a page, setHeadStat pushes its header, and
 * showPrevious pops both together. onToolbarClick creates a tab's first page on first use, swaps
 * that tab's flipper into myMainView and restores the header from the top of its title stack. The
 * fresh methods reach into a tab's first page, once it exists, to reload its list for a package.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.FreshDataMethod;
import com.cytarix.tklmobilebox.common.GetNews;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.entity.HeadStat;
import com.cytarix.tklmobilebox.layout.widget.AlwaysMarqueeTextView;
import com.cytarix.tklmobilebox.layout.widget.MarqueeView;
import com.cytarix.tklmobilebox.layout.widget.ToolbarBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a bottom toolbar with one tab per entry in bottomLineName, each tab owning a
 * ViewFlipper page stack and a parallel list of HeadStat title states.
 */
public class MainBoxLayout extends BaseLayout implements
		ToolbarBoxView.OnToolbarClickListener {
	private Button btnLeft;
	private Button btnRight;
	private AlwaysMarqueeTextView tvTitle;
	private ImageView ivTitle;
	private LinearLayout linLay;
	public ToolbarBoxView tvBottom;
	/**
	 * One flipper per tab slot, indexed by slot after the hidden-tab mapping in onToolbarClick;
	 * the children form the page stack, with the last one on top.
	 */
	public ViewFlipper[] myViewFlipper;
	RelativeLayout myMainView;
	/**
	 * Title stacks parallel to myViewFlipper; the last entry describes the header of the page
	 * currently on top of that slot's flipper.
	 */
	public List<HeadStat>[] headLists;
	private final String[] bottomLineName = { "首页", "示例", "更新", "反馈", "在线服务",
			"登录" };
	private UpAppList upApp;

	public GeneralAppEntity[] tkAppEntitys;
	private ViewGroup.LayoutParams mylpff = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	public MainBoxLayout(Context context) {
		super(context);
		topLayout.setBackgroundResource(R.drawable.headback);

		tvBottom = new ToolbarBoxView(context);
		tvBottom.setOnToolbarClickListener(this);
		// Both arrays are sized from bottomLineName, so there are six slots, and every list is
		// created up front so that later lookups by index never find null.
		myViewFlipper = new ViewFlipper[bottomLineName.length];
		headLists = new List[bottomLineName.length];
		for (int i = 0; i < myViewFlipper.length; i++) {
			myViewFlipper[i] = new ViewFlipper(context);
			headLists[i] = new ArrayList<HeadStat>();
		}
		bottomLayout.addView(tvBottom, FILL_FILL);

		initscrollnewView();
		myMainView = new RelativeLayout(context);
		// Whatever the base layout placed in the center is dropped so that linLay becomes its only
		// content.
		centerLayout.removeAllViews();
		linLay = new LinearLayout(context);
		linLay.setOrientation(LinearLayout.VERTICAL);
		linLay.setBackgroundResource(R.drawable.pageback);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		linLay.addView(myMainView, lp);
		// The marquee strip is a twentieth of the screen height, floored at 55 before the dip
		// conversion: a height of 800 gives 40, which is raised to 55, while 1280 gives 64.
		int paddbot = OMG.getScreenHeight() / 20;
		if (paddbot < 55)
			paddbot = 55;

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, OMG.dip2px(paddbot), 1);
		// The marquee starts hidden; GetNews receives the same instance to fill it.
		marquee.setVisibility(View.GONE);
		linLay.addView(marquee, lp1);
		centerLayout.addView(linLay, FILL_FILL);
		// Builds the tab bar with slot 0 selected; curbottomtool is still -1 at this point, so the
		// build always runs here.
		setToolbar(0, 1);
		new GetNews(this, getContext(), marquee);
	}

	MarqueeView marquee;

	private void initscrollnewView() {
		marquee = new MarqueeView(getContext());
		marquee.setGravity(Gravity.CENTER_VERTICAL);
		marquee.setBackgroundColor(Color.TRANSPARENT);
		marquee.setSpeed(1.5f);
		marquee.setText("");
		marquee.init(OMG.getScreenWidth());
	}

	/**
	 * Style id of the toolbar last built; -1 means none has been built yet, which forces the first
	 * setToolbar call to create the options.
	 */
	int curbottomtool = -1;

	private void setToolbar(int index, int bottomstyle) {

		// The options are rebuilt from scratch only when no toolbar exists yet or the requested
		// style differs; clearOptionStyle runs first so the six options are not appended twice.
		if (curbottomtool == -1 || bottomstyle != curbottomtool) {

			tvBottom.clearOptionStyle();

			for (int i = 0; i < bottomLineName.length; i++) {
				Drawable[] aDrawable = getToolbarDrawable(i);
				ToolbarBoxView.OptionStyle os = new ToolbarBoxView.OptionStyle(aDrawable[0], bottomLineName[i],
						getResources().getColor(R.color.gray));
				os.textColorSelected = 0xFFFFFFFF;
				os.imageSelected = aDrawable[1];
				os.backgroundSelected = getResources().getDrawable(
						R.drawable.bg_option_selected_round);
				tvBottom.addOptionStyle(os);
			}
			tvBottom.create(index);
		}

	}

	/**
	 * One row per tab in bottomLineName order, each holding the normal icon followed by the
	 * selected icon.
	 */
	int[][] bottomDraId = { { R.drawable.sy, R.drawable.sy_d },
			{ R.drawable.tk, R.drawable.tk_d },
			{ R.drawable.gx, R.drawable.gx_d },
			{ R.drawable.fk, R.drawable.fk_d },
			{ R.drawable.fw, R.drawable.fw_d },
			{ R.drawable.dl, R.drawable.dl_d } };
	/**
	 * Icon width is an eighth of the screen width, so 720 px gives 90.
	 */
	int swbt = OMG.getScreenWidth() / 8;

	/**
	 * Each of the two slots is loaded in its own try, so a failure leaves only that entry null
	 * while the other can still be set.
	 */
	private Drawable[] getToolbarDrawable(int index) {
		Drawable[] aDrawable = new Drawable[2];
		try {
			aDrawable[0] = OMG.setWidthfor(swbt,
					getResources().getDrawable(bottomDraId[index][0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			aDrawable[1] = OMG.setWidthfor(swbt,
					getResources().getDrawable(bottomDraId[index][1]));

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aDrawable;
	}

	public void onToolbarClick(ToolbarBoxView tv, View v, int position) {
		// Clicking the tab that is already selected does nothing, which keeps its page stack and
		// header untouched.
		if (tv.isSelected(position)) {
			return;
		}
		myMainView.removeAllViews();
		tvBottom.setSelectOption(position);
		OMG.getInputMethodManager().hideSoftInputFromWindow(
				myMainView.getWindowToken(), 0);
		int changePosition = position;

		// When the toolbar hides a tab, positions at or after the hidden index shift up by one to
		// reach the right slot; with hideindex 2, a click on position 3 opens slot 4, and a click
		// on position 1 stays at slot 1.
		if (tvBottom.hideindex >= 0) {
			if (position >= tvBottom.hideindex) {
				changePosition = position + 1;
			} else {
				changePosition = position;
			}
		}

		// A slot's first page is created only on the first visit; later visits reuse the existing
		// stack, including any pages pushed on top of it.
		if (myViewFlipper[changePosition].getChildCount() == 0) {

			switch (changePosition) {
			case 0:
				myViewFlipper[changePosition].addView(new AppLoadView(this,
						this.getContext(), "001", null), mylpff);
				break;
			case 1:
				myViewFlipper[changePosition].addView(new TKappLayout(this,
						tkAppEntitys), mylpff);
				break;
			case 2:
				myViewFlipper[changePosition].addView(getUpListView(), mylpff);
				break;
			case 3:

				myViewFlipper[changePosition].addView(new FankuiLayout(this,
						this.getContext()), mylpff);

				break;
			case 4:
				myViewFlipper[changePosition].addView(new ZaixianLayout(this,
						this.getContext()), mylpff);

				break;
			case 5:
				myViewFlipper[changePosition].addView(new LoginLayout(this,
						this.getContext()), mylpff);
				break;
			}
		}
		myMainView.addView(myViewFlipper[changePosition], mylpff);

		List<HeadStat> titleList = headLists[changePosition];
		// The header is restored from the top of the slot's title stack; an empty stack leaves the
		// previous header in place and only prints a message.
		if (titleList.size() > 0) {
			int titleindex = titleList.size() - 1;
			setTitleNV(titleList.get(titleindex).getText(),
					titleList.get(titleindex).getIcon());
			setBtn(titleList.get(titleindex).getLeft(), titleList
					.get(titleindex).getRight(), titleList.get(titleindex)
					.getLeftClick(), titleList.get(titleindex).getRightClick());
		} else {
			MyMethods.SystemPrint("nnnnnnnnnnnnull title");
		}

		if (myViewFlipper[changePosition].getCurrentView() instanceof NewsWebViewLayout) {
			// re-attach the shared WebView, it may have been moved to another layout
			NewsWebViewLayout newsLay = (NewsWebViewLayout) myViewFlipper[changePosition]
					.getCurrentView();
			// getWebView removes the cached WebView from whichever layout currently holds it
			// before it is added back here.
			newsLay.removeAllViews();
			newsLay.addView(newsLay.getWebView(newsLay.myUrl), mylpff);
		}

	}

	/**
	 * Refreshes update entries on page 2, the tab created by getUpListView in onToolbarClick.
	 */
	public void freshUplistView(String pack) {
		// Nothing happens until the update tab has been opened once; the first child is the tab's
		// root page, whatever has been pushed on top of it.
		if (myViewFlipper[2].getChildCount() > 0) {
			if (myViewFlipper[2].getChildAt(0) instanceof UpAppList) {
				if (upApp != null) {
					upApp.freshEntitys(pack);
				}
				freshUpTag();
			} else if (myViewFlipper[2].getChildAt(0) instanceof UpTushuList) {
				UpTushuList applist = (UpTushuList) myViewFlipper[2]
						.getChildAt(0);
				applist.freshEntitys(pack);
			}

		}
	}

	public void freshShareListView(String pack) {
		if (myViewFlipper[0].getChildCount() > 0) {
			if (myViewFlipper[0].getChildAt(0) instanceof AppLoadView) {
				AppLoadView loadView = (AppLoadView) myViewFlipper[0]
						.getChildAt(0);
				if (loadView.getChildAt(0) instanceof AllAppList) {
					AllAppList applist = (AllAppList) loadView.getChildAt(0);
					applist.freshList(pack);
				}
			} else if (myViewFlipper[0].getChildAt(0) instanceof AllTushuList) {
				AllTushuList applist = (AllTushuList) myViewFlipper[0]
						.getChildAt(0);
				applist.freshList(pack);
			}
		}
	}

	public void freshTKListView(String pack) {
		if (myViewFlipper[1].getChildCount() > 0) {
			if (myViewFlipper[1].getChildAt(0) instanceof TKappLayout) {
				TKappLayout loadView = (TKappLayout) myViewFlipper[1]
						.getChildAt(0);
				if (loadView.getChildAt(0) instanceof AllAppList) {
					AllAppList applist = (AllAppList) loadView.getChildAt(0);
					applist.freshList(pack);
				}
			} else if (myViewFlipper[1].getChildAt(0) instanceof AllTushuList) {
				AllTushuList applist = (AllTushuList) myViewFlipper[1]
						.getChildAt(0);
				applist.freshList(pack);
			}
		}
	}

	/**
	 * The update list is created once and cached in upApp, so freshUplistView and freshUpTag can
	 * reach it without searching the flipper.
	 */
	private View getUpListView() {
		if (upApp == null) {
			upApp = new UpAppList(this, null);
		}
		return upApp;
	}

	/**
	 * Page stack and title stack are cleared together so they stay aligned; the next visit to the
	 * slot through onToolbarClick rebuilds its first page.
	 */
	public void clearIndex(int index) {
		myViewFlipper[index].removeAllViews();
		headLists[index].clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 让父类进行处理
		return super.onKeyDown(keyCode, event);
	}

	private void setTitleName(String text) {
		if (tvTitle == null) {
			tvTitle = new AlwaysMarqueeTextView(getContext());
			tvTitle.setTextAppearance(getContext(),
					android.R.style.TextAppearance_Large);
			tvTitle.setTextColor(0xFFFFFFFF);
			tvTitle.setTextSize(OMG.getBigTextSize() + 2);
			tvTitle.setSingleLine(true);
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
		titleCenterLayout.removeAllViews();
		titleCenterLayout.addView(tvTitle);
		tvTitle.setText(text);

	}

	private void setTitleView(int draid) {
		if (ivTitle == null) {
			ivTitle = new ImageView(getContext());
		}
		titleCenterLayout.removeAllViews();
		titleCenterLayout.addView(ivTitle);
		ivTitle.setImageResource(draid);
	}

	/**
	 * The header is applied at once and pushed onto the title stack of the selected toolbar
	 * position, so showPrevious can later restore the one beneath it.
	 */
	public void setHeadStat(HeadStat headStat) {
		setTitleNV(headStat.getText(), headStat.getIcon());
		setBtn(headStat.getLeft(), headStat.getRight(), headStat
				.getLeftClick(), headStat.getRightClick());
		headLists[tvBottom.getSelectedPosition()].add(headStat);
	}

	/**
	 * Text takes priority over the icon; a null text with an icon id of zero or less changes
	 * nothing.
	 */
	private void setTitleNV(String text, int id) {
		if (text != null) {
			setTitleName(text);
		} else {
			if (id > 0) {
				setTitleView(id);
			}
		}
	}

	/**
	 * Each title button is created lazily and then reused; a null text hides the button and
	 * returns null in its slot, and a non-null text shows it with that text.
	 */
	private Button[] setBtn(String textLeft, String textRight) {

		Button[] btns = new Button[2];

		if (textLeft == null) {
			if (btnLeft == null) {
				btnLeft = new Button(getContext());
				btnLeft.setSingleLine(true);
				btnLeft.setEllipsize(TextUtils.TruncateAt.END);
				btnLeft.setTextColor(0xFFFFFFFF);
				btnLeft.setBackgroundResource(R.drawable.bg_title_btn_left);
				titleLeftLayout.addView(btnLeft);
			}

			btnLeft.setVisibility(View.GONE);
			btnLeft.setText("");
			btns[0] = null;
		} else {
			if (btnLeft == null) {
				btnLeft = new Button(getContext());
				btnLeft.setSingleLine(true);
				btnLeft.setEllipsize(TextUtils.TruncateAt.END);
				btnLeft.setTextColor(0xFFFFFFFF);
				btnLeft.setBackgroundResource(R.drawable.bg_title_btn_right);
				titleLeftLayout.addView(btnLeft);

			}
			btnLeft.setText(textLeft);
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setBackgroundResource(R.drawable.bg_title_btn_left);
			btns[0] = btnLeft;
		}

		if (textRight == null) {
			if (btnRight == null) {
				btnRight = new Button(getContext());
				btnRight.setSingleLine(true);
				btnRight.setEllipsize(TextUtils.TruncateAt.END);
				btnRight.setTextColor(0xFFFFFFFF);
				btnRight.setBackgroundResource(R.drawable.bg_title_btn_right);
				titleRightLayout.addView(btnRight);
			}
			btnRight.setVisibility(View.GONE);
			btnRight.setText("");
			btns[1] = null;
		} else {
		
			if(btnRight==null){
				btnRight = new Button(getContext());
				btnRight.setSingleLine(true);
				btnRight.setEllipsize(TextUtils.TruncateAt.END);
				btnRight.setTextColor(0xFFFFFFFF);
				btnRight.setBackgroundResource(R.drawable.bg_title_btn_right);
				titleRightLayout.addView(btnRight);
			
			}
			btnRight.setText(textRight);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.bg_title_btn_right);
			btns[1] = btnRight;
		}

		return btns;
	}

	private void setBtn(String leftText, String rightText,
			View.OnClickListener leftClick, View.OnClickListener rightClick) {
		Button[] btns = setBtn(leftText, rightText);
		if (leftClick != null)
			btns[0].setOnClickListener(leftClick);
		if (rightClick != null)
			btns[1].setOnClickListener(rightClick);
	}

	/**
	 * The tag is the number of update entries, for example "3", and an empty string when
	 * FreshDataMethod returns null or an empty array.
	 */
	public void freshUpTag() {
		int position = tvBottom.getGXPosition();
		String topTag = "";
		GeneralAppEntity[] genApp = FreshDataMethod
				.getUpdateAppEtys(getContext());
		if (genApp != null && genApp.length > 0) {
			topTag = "" + genApp.length;
		}
		tvBottom.setPositionTag(position, topTag);
		// 同步tab信息
		if (upApp != null)
			upApp.initList();

	}

	public boolean islastisweb() {
		int position = tvBottom.getSelectedPosition();
		return (myViewFlipper[position].getCurrentView() instanceof NewsWebViewLayout);
	}

	private long timeIn = 0;
	private long timeOut = 0;

	/**
	 * Calls within 600 ms of the previous push are ignored; timeOut is kept apart from timeIn, so
	 * going forward and going back are throttled independently.
	 */
	public void showNext(View toView) {
		if (System.currentTimeMillis() - timeOut < 600)
			return;
		int position = tvBottom.getSelectedPosition();
		OMG.getInputMethodManager().hideSoftInputFromWindow(
				myMainView.getWindowToken(), 0);
		timeOut = System.currentTimeMillis();
		int count = myViewFlipper[position].getChildCount();
		// A slot's first page appears with the default animation, while each later page slides in
		// over the current one.
		if (count > 0) {

			myViewFlipper[position].setInAnimation(BoxMainAty.leftInAnimation);
			myViewFlipper[position]
					.setOutAnimation(BoxMainAty.rightOutAnimation);
			myViewFlipper[position].addView(toView, mylpff);
		} else {
			myViewFlipper[position].setInAnimation(BoxMainAty.defaultAnimation);
			myViewFlipper[position]
					.setOutAnimation(BoxMainAty.defaultAnimation);

			myViewFlipper[position].addView(toView, mylpff);
		}

		myViewFlipper[position].showNext();

	}

	/**
	 * Returns "exit" when the selected slot holds one page or none, leaving the caller to decide
	 * what to do, and null otherwise, including when the call is throttled.
	 */
	public String showPrevious() {
		if (System.currentTimeMillis() - timeIn < 600)
			return null;

		OMG.getInputMethodManager().hideSoftInputFromWindow(
				myMainView.getWindowToken(), 0);
		timeIn = System.currentTimeMillis();
		int indexSelect = tvBottom.getSelectedPosition();
		ViewFlipper viewFlipper = myViewFlipper[indexSelect];
		int count = viewFlipper.getChildCount();
		if (count > 1) {
			viewFlipper.setInAnimation(BoxMainAty.rightInAnimation);
			viewFlipper.setOutAnimation(BoxMainAty.leftOutAnimation);
			// The title stack must hold at least two entries here, one per page on the stack; the
			// header beneath the top is applied before the top entry is removed.
			List<HeadStat> titleList = headLists[indexSelect];
			setTitleNV(
					titleList.get(titleList.size() - 2).getText(),
					titleList.get(titleList.size() - 2)
							.getIcon());
			setBtn(titleList.get(titleList.size() - 2).getLeft(), titleList
					.get(titleList.size() - 2).getRight(), titleList.get(
					titleList.size() - 2).getLeftClick(), titleList.get(
					titleList.size() - 2).getRightClick());
			titleList.remove(titleList.size() - 1);

			// The flipper first moves back to the previous page and only then removes the old top
			// child at count - 1, so the view being removed is no longer the one displayed.
			viewFlipper.showPrevious();
			viewFlipper.removeViewAt(count - 1);
		} else {
			return "exit";
		}
		return null;
	}

}
