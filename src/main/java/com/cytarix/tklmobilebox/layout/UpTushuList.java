/*
 * Builds a grid of app entries from the given GeneralAppEntity array and reacts to taps on its
 * cells. Only entries whose type is "003" or "004" are kept. Each kept entry gets a button flag:
 * launch if its package is installed, download if package, version and size are all set, or link
 * if there is a URL but version or size is missing. The constructor runs initList, hands the
 * resulting item list to the adapter, then sets the header. The header's left action replaces the
 * current flipper page with an UpAppList. A cell tap goes to clickRbtn(TextView,int). That method
 * launches the app, starts a download after a confirm dialog, installs a saved APK, or opens the
 * URL, and a download's progress callback rewrites the cell text and the flag. freshEntitys
 * recomputes flags on the same items and redraws through fresh.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.BoxTools;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.entity.HeadStat;
import com.cytarix.tklmobilebox.filedown.LoadFileByPath;
import com.cytarix.tklmobilebox.layout.widget.TushuListBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpTushuList extends LinearLayout {

	/**
	 * Flag values are stored per item as btnFlag and double as indices into rbtnFlags for the
	 * matching button label.
	 */
	public final static int qidongf = 0;
	public final static int shengjif = 1;
	public final static int xiazaif = 2;
	public final static int anzhuangf = 3;
	public final static int jinduf = 4;
	public final static int lianjief = 5;
	public final static int weianz = 6;
	public final static int yianz = 7;

	/**
	 * Shares its label array with AllAppList, so clickRbtn(Button) can compare a button's text
	 * against these entries.
	 */
	public final static String[] rbtnFlags = AllAppList.rbtnFlags;
	private TushuListBaseAdapter adapter;
	private ArrayList<AppListItemEntity> item;
	private ListView lvapp;

	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private PackageManager pm;
	private Drawable defaultdra;

	private GeneralAppEntity[] generalAppEntities = null;

	/**
	 * Maps a package name to its position among the kept entries, not to its index in the entity
	 * array.
	 */
	private Map<String, Integer> myPackages = new HashMap<String, Integer>();
	private MainBoxLayout mainBoxLayout;

	LinearLayout.LayoutParams mylpfw = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	TextView tv;

	private View view;

	private GridView bookShelf;

	public UpTushuList(MainBoxLayout mainBoxLayout,
			GeneralAppEntity[] generalAppEntities) {
		super(mainBoxLayout.getContext());
		this.mainBoxLayout = mainBoxLayout;
		this.generalAppEntities = generalAppEntities;
		pm = getContext().getPackageManager();

		defaultdra = getResources().getDrawable(R.drawable.ic_launcher);
		// Must run before the adapter is created, because item is still null until initList
		// assigns it.
		initList();

		view = LayoutInflater.from(getContext()).inflate(R.layout.main, null);
		bookShelf = (GridView) view.findViewById(R.id.bookShelf);

		adapter = new TushuListBaseAdapter(getContext(),
				bookShelf, item, defaultdra);
		bookShelf.setAdapter(adapter);
		bookShelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions at or beyond item.size() are ignored, so item.get in clickRbtn always
				// receives a valid index.
				if (position < item.size()) {
					// The cell's R.id.imageView1 view is passed on so the download callback can
					// write progress text into this exact cell.
					tv = (TextView) view.findViewById(R.id.imageView1);
					clickRbtn(tv, position);
				}

			}

		});
		OnClickListener leftclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts on the flipper of the bottom tab that is selected at click time: it clears
				// that tab's header list and views, then slides in a new UpAppList built from the
				// same entities.
				int index = mainBoxLayout.tvBottom.getSelectedPosition();

				mainBoxLayout.headLists[index].clear();
				mainBoxLayout.myViewFlipper[index].removeAllViews();
				mainBoxLayout.myViewFlipper[index]
						.setInAnimation(BoxMainAty.leftInAnimation);
				mainBoxLayout.myViewFlipper[index]
						.setOutAnimation(BoxMainAty.rightOutAnimation);
				mainBoxLayout.myViewFlipper[index].addView(new UpAppList(
						mainBoxLayout, generalAppEntities), mylpfw);
				mainBoxLayout.myViewFlipper[index].showNext();

			}
		};
		HeadStat headEty = new HeadStat(null, R.drawable.headlogo, null, "应用",
				null, leftclick);
		mainBoxLayout.setHeadStat(headEty);

		mainBoxLayout.freshUpTag();

		this.addView(view);
	}

	/**
	 * Recomputes flags and version data for existing items, each from the entity it holds.
	 */
	public void freshEntitys(String pack) {
		// Installed packages are read again so that flags reflect apps installed or removed since
		// initList ran.
		Map<String, PackageInfo> mapPackages = ((BoxMainAty) getContext()).boxtool
				.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
		String strNamePackages = BoxTools.strNamePackages;

		// index counts only kept entries, so indexNum values stay dense; for example, types 003,
		// 001, 004 give indices 0 and 1.
		int index = 0;
		for (int i = 0; i < item.size(); i++) {
			GeneralAppEntity ety = item.get(i).getGeneralEty();
			if (!"003".equals(ety.getAppType())
					&& !"004".equals(ety.getAppType())) {
				continue;
			}

			String tempPackage = ety.getAppPackage();
			// allAppPackages is a shared static string of package names, each followed by "#"; the
			// check stops the same name being appended twice.
			if (!BoxMainAty.allAppPackages.contains(tempPackage + "#")) {
				BoxMainAty.allAppPackages += tempPackage + "#";
			}

			myPackages.put(tempPackage, index);
			AppListItemEntity entity = item.get(i);
			entity.setIndexNum(index++);

			// strNamePackages uses the same "#"-terminated form, and a match means the package is
			// installed: the icon comes from its PackageInfo and the flag becomes launch.
			if (strNamePackages.contains(tempPackage + "#")) {
				PackageInfo pi = mapPackages.get(tempPackage);
				item.get(i).setDrawable(pi.applicationInfo.loadIcon(pm));
				item.get(i).setBtnFlag(qidongf);
				MyMethods.SystemPrint(pi.versionName + " =");
			} else if (!MyMethods.isStrNull(tempPackage)
					&& !MyMethods.isStrNull(ety.getAppVersion())
					&& !MyMethods.isStrNull(ety.getAppSize())) {
				item.get(i).setBtnFlag(xiazaif);
			} else if (!MyMethods.isStrNull(ety.getAppUrl())) {
				if (MyMethods.isStrNull(ety.getAppVersion()) || MyMethods.isStrNull(ety.getAppSize())) {
					item.get(i).setBtnFlag(lianjief);
				}
			}

			item.get(i).setGeneralEty(ety);

			// Only the part before the first comma is kept, e.g. "2.1,beta" becomes "2.1"; a comma
			// at position 0 is left in place. A link has no version.
			String ver = ety.getAppVersion();
			if (ver != null && ver.indexOf(",") > 0) {
				ver = ver.substring(0, ver.indexOf(","));
			}
			item.get(i).setNewVersion(ver);
			item.get(i).setAppChangeSize(
					MyMethods.changeUnit(ety.getAppSize()));
		}
		this.fresh();
	}

	public void initList() {
		// Starts from a new list, so calling this again discards earlier items and rebuilds them
		// from generalAppEntities.
		item = new ArrayList<AppListItemEntity>();

		Map<String, PackageInfo> mapPackages = ((BoxMainAty) getContext()).boxtool
				.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
		String strNamePackages = BoxTools.strNamePackages;

		int index = 0;
		for (int i = 0; i < generalAppEntities.length; i++) {
			GeneralAppEntity ety = generalAppEntities[i];
			if (!"003".equals(ety.getAppType())
					&& !"004".equals(ety.getAppType())) {
				continue;
			}

			String tempPackage = ety.getAppPackage();
			if (!BoxMainAty.allAppPackages.contains(tempPackage + "#")) {
				BoxMainAty.allAppPackages += tempPackage + "#";
			}

			myPackages.put(tempPackage, index);
			AppListItemEntity listItemEty = new AppListItemEntity();
			listItemEty.setIndexNum(index++);

			if (strNamePackages.contains(tempPackage + "#")) {
				PackageInfo pi = mapPackages.get(tempPackage);
				listItemEty.setDrawable(pi.applicationInfo.loadIcon(pm));
				listItemEty.setBtnFlag(qidongf);
				MyMethods.SystemPrint(pi.versionName + " =");
			} else if (!MyMethods.isStrNull(tempPackage)
					&& !MyMethods.isStrNull(ety.getAppVersion())
					&& !MyMethods.isStrNull(ety.getAppSize())) {
				listItemEty.setBtnFlag(xiazaif);
			} else if (!MyMethods.isStrNull(ety.getAppUrl())) {
				if (MyMethods.isStrNull(ety.getAppVersion()) || MyMethods.isStrNull(ety.getAppSize())) {
					listItemEty.setBtnFlag(lianjief);
				}
			}

			listItemEty.setGeneralEty(ety);

			String ver = ety.getAppVersion();
			if (ver != null && ver.indexOf(",") > 0) {
				ver = ver.substring(0, ver.indexOf(","));
			}
			listItemEty.setNewVersion(ver);
			listItemEty
					.setAppChangeSize(MyMethods.changeUnit(ety.getAppSize()));
			item.add(listItemEty);
		}
	}

	/**
	 * Redraws the grid after the items changed.
	 */
	public void fresh() {
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();

		bookShelf.refreshDrawableState();
		bookShelf.setFocusable(true);
	}

	/**
	 * Handles only Button views, whose tag must hold the AppListItemEntity that the button belongs
	 * to.
	 */
	public View.OnClickListener listClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyMethods.SystemPrint("---------------------list click");
			if (v instanceof Button) {
				clickRbtn((Button) v);
			}
		}

	};

	long time = 0;
	/**
	 * Dispatches on the button's visible text rather than on the stored flag, so the label must
	 * exactly equal an rbtnFlags entry.
	 */
	protected void clickRbtn(Button v) {
		AppListItemEntity itemEty = (AppListItemEntity) v.getTag();

		String vStatus = v.getText().toString();

		MyMethods.SystemPrint("btnstatus = " + vStatus);
		if (vStatus.equals(rbtnFlags[qidongf])) {
			String packagename = itemEty.getGeneralEty().getAppPackage();
			Intent i = pm.getLaunchIntentForPackage(packagename);
			if (i == null) {
				// When the package has no launch intent, the fallback intent uses the app URL as
				// its action.
				i = new Intent(itemEty.getGeneralEty().getAppUrl());
			}
			// When the user is logged in and the package is one of the two listed, the FENAME
			// extra carries LoginLayout.ybname; any exception from startActivity is printed and
			// then dropped.
			try {
				// 太康医保易用登陆处理
				if (LoginLayout.isLogined
						&& ("com.cytarix.tkyb".equals(packagename) || "com.anheinno.apps.mag.taikangyinbao"
								.equals(packagename))) {
					i.putExtra("FENAME", LoginLayout.ybname);
				}
				getContext().startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (vStatus.equals(rbtnFlags[shengjif])
				|| vStatus.equals(rbtnFlags[xiazaif])) {
			LoadFileByPath.AppJinduCallback jinducall = new LoadFileByPath.AppJinduCallback() {

				@Override
				public void jinduLoaded(AppListItemEntity myItemEty,
						int jindu, String str) {
					// A negative value means failure, 0 to 99 is shown as a percentage (42 becomes
					// "42%"), and 100 or more switches the label and flag to install.
					String rbtnText = jindu + "";
					if (jindu < 0) {
						rbtnText = rbtnFlags[shengjif];
						itemEty.setBtnFlag(shengjif);
						MyMethods.ToastShow(getContext(), "下载失败");
					} else if (jindu < 100) {
						rbtnText = jindu + "%";
					} else {
						rbtnText = rbtnFlags[anzhuangf];
						itemEty.setBtnFlag(anzhuangf);
					}
					// Text goes to the button stored on the entity passed to the callback, and
					// only when that entity has one.
					if (myItemEty.getTvbtn() != null) {
						myItemEty.getTvbtn().setText(rbtnText);
					} 
	

				}

			};

			LoadFileByPath.downloadSub(itemEty, jinducall);

		} else if (vStatus.equals(rbtnFlags[anzhuangf])) {
			// Install runs only when the saved APK file exists; otherwise the flag and label fall
			// back to download.
			if (itemEty.getApkSavaPath() != null
					&& new File(itemEty.getApkSavaPath()).exists()) {

				((BoxMainAty) getContext()).openFile(itemEty,
						itemEty.getApkSavaPath());
			} else {
				itemEty.setBtnFlag(xiazaif);
				v.setText(rbtnFlags[xiazaif]);
			}

		}

	}
	
	/**
	 * Unlike the Button overload, this one dispatches on the item's stored flag and looks the item
	 * up by its grid position.
	 */
	protected void clickRbtn(TextView tv, int index) {
		AppListItemEntity itemEty = item.get(index);
		if (itemEty.getBtnFlag() == qidongf) {
			
			String packageName = itemEty.getGeneralEty().getAppPackage();
			Intent i = pm.getLaunchIntentForPackage(packageName);
			MyMethods.SystemPrint("pppppppppppppackageName = "+itemEty.getGeneralEty().getAppPackage()+"\t  i is "+i);
			if (i == null) {
				i = new Intent(itemEty.getGeneralEty().getAppUrl());
			}
			MyMethods.SystemPrint("pppppppppppppackageName = "+itemEty.getGeneralEty().getAppPackage()+"\t  i is "+i);
			try {
				// 太康医保易用登陆处理
				if (LoginLayout.isLogined
						&& ("com.cytarix.tkyb".equals(packageName) || "com.anheinno.apps.mag.taikangyinbao"
								.equals(packageName))) {
					i.putExtra("FENAME", LoginLayout.ybname);
				}
				getContext().startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (itemEty.getBtnFlag() == shengjif
				|| itemEty.getBtnFlag() == xiazaif) {

			// The download starts only when the dialog is confirmed; cancel has no listener and
			// does nothing.
			DialogInterface.OnClickListener clickL = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoadFileByPath.AppJinduCallback jinducall = new LoadFileByPath.AppJinduCallback() {

						@Override
						public void jinduLoaded(AppListItemEntity myItemEty,
								int jindu, String str) {
							String rbtnText = jindu + "";
							// On failure the flag and the cell revert to download.
							if (jindu < 0) {
								rbtnText = rbtnFlags[xiazaif];
								itemEty.setBtnFlag(xiazaif);
								MyMethods.ToastShow(getContext(), "下载失败");
							} else if (jindu < 100) {
								rbtnText = jindu + "%";
							} else {
								rbtnText = rbtnFlags[anzhuangf];
								itemEty.setBtnFlag(anzhuangf);
							}
							// Progress is written to the cell view captured from the tap.
							if (tv != null) {
								tv.setText(rbtnText);
							}
						}

					};

					LoadFileByPath.downloadSub(itemEty, jinducall);
				}

			};
			OMG.getDialogBox().showAlertDialog("系统提示",
					"是否开始下载任务", "确认", clickL, "取消", null);

		} else if (itemEty.getBtnFlag() == anzhuangf) {
			if (itemEty.getApkSavaPath() != null
					&& new File(itemEty.getApkSavaPath()).exists()) {

				((BoxMainAty) getContext()).openFile(itemEty,
						itemEty.getApkSavaPath());
				// Clears the cell text after the saved APK has been handed to openFile.
				tv.setText("");
			} else {
				// Only the flag is reset to download here; the cell text stays as it was until the
				// grid is redrawn.
				itemEty.setBtnFlag(xiazaif);

			}
		} else if (itemEty.getBtnFlag() == lianjief) {
			/**
			 * 调用手机浏览器打开
			 */
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(itemEty.getGeneralEty().getAppUrl()));
			// Asks for the stock browser component; any browser opens it if that is absent.
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			BoxTools.startBrowser(getContext(), intent);
		} else if (itemEty.getBtnFlag() == weianz) {

		}

	}

}
