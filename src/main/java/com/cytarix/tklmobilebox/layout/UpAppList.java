/*
 * A list page of offered apps in which each row's button shows run, upgrade, download or install.
 * The entities come from the constructor or, if that passes null, from
 * FreshDataMethod.getUpdateAppEtys. initList calls getList, which builds the row entities, the
 * adapter and myPackages (package name to row position). freshEntitys later uses that map to
 * redraw one row when a package changes. Button clicks go through listClick to clickRbtn, which
 * acts on the button's label. Row taps open a DetailLayout, and the header button swaps the
 * current flipper page for UpTushuList.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.BoxTools;
import com.cytarix.tklmobilebox.common.FreshDataMethod;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.common.Tools;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.entity.HeadStat;
import com.cytarix.tklmobilebox.filedown.LoadFileByPath;
import com.cytarix.tklmobilebox.layout.widget.AppListBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpAppList extends LinearLayout {
	private LayoutParams layoutParams = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	private GeneralAppEntity[] generalAppEntities = null;
	private PackageManager pm;
	private Drawable defaultdra;
	/**
	 * Package name to row position in items and the adapter; it is cleared in initList and filled
	 * only in getList, and freshEntitys ignores packages missing from it.
	 */
	private Map<String, Integer> myPackages = new HashMap<String, Integer>();
	
	private ListView lvapp;
	private AppListBaseAdapter adapter;
	/**
	 * Shared label table; the qidongf, shengjif, xiazaif and anzhuangf indexes pick labels, and
	 * clickRbtn matches button text against them, so each label must differ from the others.
	 */
	public final static String[] rbtnFlags = AllAppList.rbtnFlags;
	LayoutParams mylpfw = new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT);
	private ArrayList<AppListItemEntity> items = new ArrayList<AppListItemEntity>();
	private MainBoxLayout mainBoxLayout;
	public UpAppList(final MainBoxLayout mainBoxLayout,GeneralAppEntity[] generalAppEntities) {
		super(mainBoxLayout.getContext());
		this.mainBoxLayout = mainBoxLayout;
		this.generalAppEntities = generalAppEntities;
		// Padding is one fortieth of the screen width, e.g. 720 px wide gives 18 px on every side.
		int padd = OMG.getScreenWidth() / 40;
		setPadding(padd, padd, padd, padd);
		pm = getContext().getPackageManager();
		defaultdra = getResources().getDrawable(R.drawable.ic_launcher);
		// Placeholder child; initList removes it and adds it back, then replaces it if there is
		// data.
		addView(new View(getContext()));
		initList();
		OnClickListener headListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected bottom tab picks which head list and flipper to reset; the
				// animations are set before showNext so the switch to UpTushuList slides
				// left-in/right-out.
				int index = mainBoxLayout.tvBottom.getSelectedPosition();
				mainBoxLayout.headLists[index].clear();
				mainBoxLayout.myViewFlipper[index].removeAllViews();
				mainBoxLayout.myViewFlipper[index]
						.setInAnimation(BoxMainAty.leftInAnimation);
				mainBoxLayout.myViewFlipper[index]
						.setOutAnimation(BoxMainAty.rightOutAnimation);
				mainBoxLayout.myViewFlipper[index]
						.addView(new UpTushuList(mainBoxLayout, UpAppList.this.generalAppEntities),
								mylpfw);
				mainBoxLayout.myViewFlipper[index].showNext();
			}
		};
		int backId = R.drawable.headlogo;
		// The header's background, title and click listener are passed to mainBoxLayout through
		// this HeadStat.
		HeadStat headEty = new HeadStat(null, backId, null, "图书",null, headListener);
		mainBoxLayout.setHeadStat(headEty);

	}
	/**
	 * The trailing "#" in the lookup keeps a name like "com.a" from matching "com.ab#" in the
	 * installed-package string.
	 */
	public void freshEntitys(String pack) {
		if (myPackages.containsKey(pack)) {
			// 是默认的包
			Map<String, PackageInfo> mapPackages = ((BoxMainAty) getContext()).boxtool
					.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
			String strNamePackages = BoxTools.strNamePackages;// 当前所有的安装包String
			// The key is present only after getList ran, and getList also created adapter, so
			// adapter is set here.
			AppListItemEntity itemEty = (AppListItemEntity) adapter.getItem(myPackages.get(pack));
			if (strNamePackages.contains(pack + "#")) {
				// 安装
				PackageInfo pi = mapPackages.get(pack);
				itemEty.setDrawable(pi.applicationInfo.loadIcon(pm));
				// An app found installed is marked as run without a version check, unlike
				// getList(), which compares versions and can give upgrade.
				itemEty.setBtnFlag(AllAppList.qidongf);
			} else {
				itemEty.setBtnFlag(AllAppList.xiazaif);
			}
			Button btn = itemEty.getTvbtn();
			if (btn != null) {
				btn.setText(AllAppList.rbtnFlags[itemEty.getBtnFlag()]);
			}
			View imageView = itemEty.getDetailImage();
			if (imageView != null) {
				// The icon is scaled with width 80, using the launcher icon when the item has
				// none; any exception hands the item to Tools.RemoveIcon.
				try {
					imageView.setBackgroundDrawable(OMG.setWidthfor(80,
							itemEty.getDrawable() == null ? defaultdra
									: itemEty.getDrawable()));
				} catch (Exception e) {
					Tools.RemoveIcon(getContext(),itemEty);
				}
			}
			// Writes the changed entity back at the same position before fresh() redraws the list.
			adapter.setItem(myPackages.get(pack), itemEty);
			fresh();
		}
	}

	public void initList() {
		removeAllViews();
		addView(new View(getContext()));
		myPackages.clear();
		// Entities are fetched only when none were passed in; a null or empty result leaves only
		// the placeholder view.
		if(generalAppEntities == null){
			generalAppEntities = FreshDataMethod.getUpdateAppEtys(getContext());
		}
		
		if (generalAppEntities != null && generalAppEntities.length > 0) {
			// Drops the placeholder before the list layout is added.
			removeAllViews();
			addView(getList(), layoutParams);
		}
	}

	/**
	 * Builds one row per entity of type "001" or "002" and fills items and myPackages together.
	 */
	private View getList() {
		items.clear();
		LinearLayout lay = new LinearLayout(getContext());
		int padd = OMG.getScreenWidth() / 18;
		lay.setPadding(padd, padd * 4 / 3, padd, padd * 5 / 4);
		lvapp = new ListView(getContext());
		lvapp.setCacheColorHint(Color.TRANSPARENT);// 删除点击变黑影
		// 数据生成
		Map<String, PackageInfo> mapPackages = ((BoxMainAty) getContext()).boxtool
				.getMapPackages(BoxTools.PACKAGE_TYPE_USER);// 当前所有的安装包Map
		String strNamePackages = BoxTools.strNamePackages;// 当前所有的安装包String

		// index counts only kept entities, so map values match row positions; for types 001, 003,
		// 002 the rows are 0 and 1 and the 002 package maps to 1.
		int index = 0;
		for (GeneralAppEntity ety : generalAppEntities) {
			if ("001".equals(ety.getAppType()) || "002".equals(ety.getAppType())) {
				// 是默认的包
				String tempPackage = ety.getAppPackage();
				myPackages.put(tempPackage, index);
				AppListItemEntity listItemEty = new AppListItemEntity();
				listItemEty.setIndexNum(index++);// listItemEty的index
				if (strNamePackages.contains(tempPackage + "#")) {
					PackageInfo pi = mapPackages.get(tempPackage);
					// A null installed version becomes "" so the equals check below cannot throw;
					// this changes the PackageInfo held in the map.
					if (pi.versionName == null)
						pi.versionName = "";
					listItemEty.setDrawable(pi.applicationInfo.loadIcon(pm));
					// Run means the installed version equals the offered one, upgrade means installed
					// but different, download means not installed; these index rbtnFlags.
					listItemEty.setBtnFlag(pi.versionName.equals(ety
							.getAppVersion()) ? AllAppList.qidongf : AllAppList.shengjif);
					if (listItemEty.getTvbtn() != null)
						listItemEty.getTvbtn().setText(
								rbtnFlags[pi.versionName.equals(ety
										.getAppVersion()) ? AllAppList.qidongf : AllAppList.shengjif]);
				} else {
					listItemEty.setBtnFlag(AllAppList.xiazaif);
					if (listItemEty.getTvbtn() != null)
						listItemEty.getTvbtn().setText(rbtnFlags[AllAppList.xiazaif]);
				}
				listItemEty.setGeneralEty(ety);
				String ver = ety.getAppVersion();
				// Keeps the text before the first comma, e.g. "2.1,beta" becomes "2.1"; a comma at
				// position 0 is left as is. The run/upgrade check above compares the untrimmed
				// version.
				if (ver.indexOf(",") > 0)
					ver = ver.substring(0, ver.indexOf(","));
				listItemEty.setNewVersion(ver);
				Button btn = listItemEty.getTvbtn();
				if (btn != null) {
					btn.setText(AllAppList.rbtnFlags[listItemEty.getBtnFlag()]);
				}
				View imageView = listItemEty.getDetailImage();
				if (imageView != null) {
					try {
						imageView.setBackgroundDrawable(OMG.setWidthfor(80,
								listItemEty.getDrawable() == null ? defaultdra
										: listItemEty.getDrawable()));
					} catch (Exception e) {
						Tools.RemoveIcon(getContext(),listItemEty);
					}
				}
				// The size is stored in the display unit produced by MyMethods.changeUnit.
				listItemEty.setAppChangeSize(MyMethods.changeUnit(ety
						.getAppSize()));
				items.add(listItemEty);
			}
		}
		// 确定背景选择
		if (items != null) {
			// More than two rows get the brameback frame; zero to two get frameback0.
			if(items.size()>2)
				lay.setBackgroundResource(R.drawable.brameback);
			else
				lay.setBackgroundResource(R.drawable.frameback0);
		}
		adapter = new AppListBaseAdapter(getContext(), lvapp, items,
				listClick, defaultdra);
		lvapp.setAdapter(adapter);
		lvapp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps within 500 ms of the last accepted one are ignored, so a double tap opens
				// only one detail page; time is the field declared below.
				if(System.currentTimeMillis() - time > 500L){
					time =System.currentTimeMillis();
				showDetail(items.get(position));
				}
			}
		});
		fresh();
		lay.addView(lvapp, layoutParams);
		return lay;
	}

	/* 刷新列表 */
	public void fresh() {
		// Both notify calls run, then the list's drawable state is refreshed and it is made
		// focusable.
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
		lvapp.refreshDrawableState();
		lvapp.setFocusable(true);
	}
	long time = 0L;
	public OnClickListener listClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyMethods.SystemPrint("---------------------list click");
			// Only Button views go on; clickRbtn reads the row entity from the button's tag.
			if (v instanceof Button) {
				clickRbtn((Button) v);
			}
		}
	};

	/**
	 * The detail button and TextView are created lazily and stored on the entity, so later label
	 * and icon updates in freshEntitys reach the detail page.
	 */
	private void showDetail(AppListItemEntity appListItemEntity) {
		Button btn = appListItemEntity.getTvbtn();
		if(btn==null){
			btn = new Button(getContext());
			btn.setText(rbtnFlags[appListItemEntity.getBtnFlag()]);
			btn.setOnClickListener(listClick);
			appListItemEntity.setTvbtn(btn);
		}
		View imageView = appListItemEntity.getDetailImage();
		if(imageView==null){
			imageView = new TextView(getContext());
			appListItemEntity.setDetailImage(imageView);
		}
		// The cast needs the entity's detail image to be a TextView, which is what the branch
		// above creates.
		mainBoxLayout.showNext(new DetailLayout(mainBoxLayout,getContext(),btn,(TextView)imageView, appListItemEntity, defaultdra));
		
	}

	/* 按钮的点击的响应方法 */
	protected void clickRbtn(Button v) {
		final AppListItemEntity itemEty = (AppListItemEntity) v.getTag();
		// The action depends only on the button's current label, compared against rbtnFlags.
		String vStatus = v.getText().toString();
		MyMethods.SystemPrint("btnstatus = " + vStatus);
		if (vStatus.equals(rbtnFlags[AllAppList.qidongf])) {
			// If the package has no launch intent, an Intent whose action is the app URL is used
			// instead.
			Intent i = pm.getLaunchIntentForPackage(itemEty.getGeneralEty()
					.getAppPackage());
			if (i == null) {
				i = new Intent(itemEty.getGeneralEty().getAppUrl());
			}
			try {
				String packagename = itemEty.getGeneralEty().getAppPackage();
				// For these two packages, a logged-in user's LoginLayout.ybname is passed as the
				// "FENAME" extra.
				if (LoginLayout.isLogined
						&& ("com.cytarix.tkyb".equals(packagename) || "com.anheinno.apps.mag.taikangyinbao"
								.equals(packagename))){
					i.putExtra("FENAME", LoginLayout.ybname);
				}
				getContext().startActivity(i);
			} catch (Exception e) {
				// A failed start is only printed; the button label does not change.
				e.printStackTrace();
			}
		} else if (vStatus.equals(rbtnFlags[AllAppList.shengjif])
				|| vStatus.equals(rbtnFlags[AllAppList.xiazaif])) {
			LoadFileByPath.AppJinduCallback jinducall = new LoadFileByPath.AppJinduCallback() {
				@Override
				public void jinduLoaded(AppListItemEntity myItemEty, int jindu,
						String imageUrl) {
					// Progress below 100 is shown as a percentage, e.g. 42 gives "42%". The flag
					// is set on the clicked item, but the text goes to the button of the item
					// passed in.
					String text = jindu + "";
					// A negative progress value means the download failed and the button returns
					// to upgrade; 100 or more marks it done with install.
					if (jindu < 0) {
						text = rbtnFlags[AllAppList.shengjif];
						itemEty.setBtnFlag(AllAppList.shengjif);
						MyMethods.ToastShow(getContext(), "下载失败");

					} else if (jindu < 100) {
						text += "%";
					} else {
						text = rbtnFlags[AllAppList.anzhuangf];
						itemEty.setBtnFlag(AllAppList.anzhuangf);
					}
					if (myItemEty.getTvbtn() != null)
						myItemEty.getTvbtn().setText(text);
				}
			};
			// The download is started with this callback, which reports its progress.
			LoadFileByPath.downloadSub(itemEty, jinducall);
		} else if (vStatus.equals(rbtnFlags[AllAppList.anzhuangf])) {
			// If the downloaded file is gone, the item falls back to download so the next click
			// downloads it again.
			if (itemEty.getApkSavaPath() != null
					&& new File(itemEty.getApkSavaPath()).exists()) {
				((BoxMainAty) getContext()).openFile(itemEty,
						itemEty.getApkSavaPath());
			} else {
				itemEty.setBtnFlag(AllAppList.xiazaif);
				v.setText(rbtnFlags[AllAppList.xiazaif]);
			}
		}
	}
}
