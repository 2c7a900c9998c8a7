/*
 * Builds a grid of the given apps whose type is "003" or "004", gives each an action flag based on
 * whether its package is installed, and sets the header of the shared MainBoxLayout. initList
 * fills item before the adapter is created. The adapter and this class share that list, so
 * freshList changes the same objects in place and then redraws. A grid tap passes the tapped row's
 * TextView and position to clickRbtn. Depending on the flag, clickRbtn launches the app, asks to
 * start a download, opens a saved APK or opens the app's URL. Download progress comes back through
 * a callback that updates the flag and the row text.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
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

/**
 * 所有应用列表
 */

public class AllTushuList extends RelativeLayout {
	/**
	 * "001" gives a header with only the back action, which rebuilds the "001" list; any other
	 * value also adds a logout button, and its back action rebuilds the "002" list.
	 */
	protected String apptype = "001";
	private View  view; 
	Context context;
	private MainBoxLayout mainBoxLayout;
	private Drawable defaultdra;
	TushuListBaseAdapter adapter;
	private ArrayList<AppListItemEntity> item;
	/**
	 * Maps a package name to its position in item; rebuilt by initList and freshList.
	 */
	private Map<String , Integer> myPackages = new HashMap<String, Integer>();
	private GridView bookShelf;

	/**
	 * These flag values index rbtnFlags; for example xiazaif (2) gives "下载" and anzhuangf (3)
	 * gives "安装". The last label has no constant.
	 */
	public static final int qidongf = 0;
	public static final int shengjif = 1;
	public static final int xiazaif = 2;
	public static final int  anzhuangf= 3;
	public static final int jinduf = 4;
	public static final int lianjief = 5;
    public static final int weianz=6;
    public static final int yianz=7;
	public static final String[] rbtnFlags = {"运行", "升级", "下载", "安装", "0%","打开","未安装","已安装","下载中"};
	private GeneralAppEntity[] generalAppEntities;
	private PackageManager pm;
	/**
	 * Layout used when a fresh AppLoadView is added to a flipper page.
	 */
	RelativeLayout.LayoutParams mylpfw = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	/**
	 * initList must run before the adapter is built, because the adapter receives the item list it
	 * creates.
	 */
	public AllTushuList(MainBoxLayout mainBoxLayout,Context context,GeneralAppEntity[] generalAppEntities,String apptype) {
		super(context);
		 this.mainBoxLayout = mainBoxLayout;
		 this.apptype = apptype;
		 this.context = context;
		 this.generalAppEntities = generalAppEntities;
		 defaultdra = this.getResources().getDrawable(R.drawable.ic_launcher);
		 pm = getContext().getPackageManager();
		 initList();
		 view  = LayoutInflater.from(context).inflate(R.layout.main, null);
		 bookShelf = (GridView)view.findViewById(R.id.bookShelf);
		 adapter = new TushuListBaseAdapter(context, bookShelf,
					item,defaultdra);
		 bookShelf.setAdapter(adapter);
		 bookShelf.setOnItemClickListener(listClick);
			if("001".equals(apptype)){	
				OnClickListener leftclick = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The back action rebuilds the current bottom tab's page: it clears that
						// tab's head list and flipper, sets the animations before adding the new
						// AppLoadView, then flips to it.
						int index = mainBoxLayout.tvBottom.getSelectedPosition();
						mainBoxLayout.headLists[index].clear();
						mainBoxLayout.myViewFlipper[index].removeAllViews();
						mainBoxLayout.myViewFlipper[index].setInAnimation(BoxMainAty.leftInAnimation);
						mainBoxLayout.myViewFlipper[index].setOutAnimation(BoxMainAty.rightOutAnimation);
						mainBoxLayout.myViewFlipper[index].addView(new AppLoadView(mainBoxLayout,getContext(), "001",generalAppEntities), mylpfw);
						mainBoxLayout.myViewFlipper[index].showNext();
					}
				};
				HeadStat headEty = new HeadStat(null, R.drawable.headlogo, null, "应用", null, leftclick);
				mainBoxLayout.setHeadStat(headEty);
			}else{
				OnClickListener leftclick = new OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = mainBoxLayout.tvBottom.getSelectedPosition();
						mainBoxLayout.headLists[index].clear();
						mainBoxLayout.myViewFlipper[index].removeAllViews();
						mainBoxLayout.myViewFlipper[index].setInAnimation(BoxMainAty.leftInAnimation);
						mainBoxLayout.myViewFlipper[index].setOutAnimation(BoxMainAty.rightOutAnimation);
						mainBoxLayout.myViewFlipper[index].addView(new AppLoadView(mainBoxLayout,getContext(), "002",generalAppEntities), mylpfw);
						mainBoxLayout.myViewFlipper[index].showNext();
					}
				};
				OnClickListener rightclick = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logout clears the cached entities and login state, hides the tab, clears
						// index 1 and refreshes the header.
						mainBoxLayout.tkAppEntitys = null;
						LoginLayout.isLogined = false;
						mainBoxLayout.tvBottom.setHideTK();
						mainBoxLayout.clearIndex(1);
						mainBoxLayout.freshUpTag();
					}
				};
				HeadStat headEty = new HeadStat(null, R.drawable.headlogo, "注销", "应用", rightclick, leftclick);
				mainBoxLayout.setHeadStat(headEty);
			}
		 // Refreshes the header after setHeadStat has replaced it.
		 mainBoxLayout.freshUpTag();
		 addView(view);
	}
	/**
	 * Only types "003" and "004" are kept, and index counts kept entries only, so for types 001,
	 * 003, 004 the items get indexNum 0 and 1.
	 */
	private void initList() {
		item = new ArrayList<AppListItemEntity>();
		Map<String, PackageInfo> mapPackages = ((BoxMainAty)getContext()).boxtool.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
		String strNamePackages = BoxTools.strNamePackages;
		GeneralAppEntity ety;
		String packageName = "";
		int index = 0;
		for (int i = 0;  i < generalAppEntities.length; i++) {
			 ety = generalAppEntities[i];
			if("003".equals(ety.getAppType())||"004".equals(ety.getAppType())){
				packageName = ety.getAppPackage();
				// allAppPackages is a '#'-terminated list of package names; each package is
				// appended only when not already present.
				if (!BoxMainAty.allAppPackages.contains(packageName+"#")) {
					BoxMainAty.allAppPackages = BoxMainAty.allAppPackages+packageName+"#";
				}
				myPackages.put(packageName, index);
				AppListItemEntity listItemEty = new AppListItemEntity();
				listItemEty.setIndexNum(index++);
				// strNamePackages lists installed packages; an installed app gets its real icon
				// and the launch flag.
				if(strNamePackages.contains(packageName+"#")){//如果本地包含该图书
					PackageInfo pi = mapPackages.get(packageName);
					listItemEty.setDrawable(pi.applicationInfo.loadIcon(pm));
					listItemEty.setBtnFlag(AllTushuList.qidongf);//启动
					MyMethods.SystemPrint(pi.versionName+" =");
				}else{//本地未安装
					// A package name, version and size together mean the app can be downloaded.
					// Otherwise, a URL with a missing version or size makes the entry a link. If
					// neither holds, no flag is set here.
					if(!MyMethods.isStrNull(packageName) && !MyMethods.isStrNull(ety.getAppVersion()) && !MyMethods.isStrNull(ety.getAppSize())){
						listItemEty.setBtnFlag(AllTushuList.xiazaif);
					}else if(!MyMethods.isStrNull(ety.getAppUrl()) && (MyMethods.isStrNull(ety.getAppVersion())|| MyMethods.isStrNull(ety.getAppSize()))){
						listItemEty.setBtnFlag(AllTushuList.lianjief);
					}
				}
				listItemEty.setGeneralEty(ety);
				String ver = ety.getAppVersion();
				// Only the part before the first comma is shown, for example "2.1,beta" becomes
				// "2.1"; a leading comma is kept because the index must be above 0. A link has no
				// version.
				if(ver != null && ver.indexOf(",") > 0){
					ver = ver.substring(0, ver.indexOf(","));
				}
				listItemEty.setNewVersion(ver);
				// The raw size is stored as converted by changeUnit for display.
				listItemEty.setAppChangeSize(MyMethods.changeUnit(ety.getAppSize()));
				item.add(listItemEty);
			}
		}
	}

	/**
	 * Re-evaluates install state for existing items in place, each from the entity it holds, then
	 * redraws.
	 */
	public void freshList(String pack){
		Map<String, PackageInfo> mapPackages = ((BoxMainAty)getContext()).boxtool.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
		String strNamePackages = BoxTools.strNamePackages;
		GeneralAppEntity ety;
		String packageName = "";
		int index = 0;
		for (int i = 0;  i < item.size(); i++) {
			 ety = item.get(i).getGeneralEty();
			packageName = ety.getAppPackage();
			if (!BoxMainAty.allAppPackages.contains(packageName+"#")) {
				BoxMainAty.allAppPackages = BoxMainAty.allAppPackages+packageName+"#";
			}
			myPackages.put(packageName, index);
			AppListItemEntity entity = item.get(i);
			entity.setIndexNum(index++);
			if(strNamePackages.contains(packageName+"#")){//如果本地包含该图书
				PackageInfo pi = mapPackages.get(packageName);
				item.get(i).setDrawable(pi.applicationInfo.loadIcon(pm));
				item.get(i).setBtnFlag(AllTushuList.qidongf);//启动
				MyMethods.SystemPrint(pi.versionName+" =");
			}else{//本地未安装
				if(!MyMethods.isStrNull(packageName) && !MyMethods.isStrNull(ety.getAppVersion()) && !MyMethods.isStrNull(ety.getAppSize())){
					item.get(i).setBtnFlag(AllTushuList.xiazaif);
				}else if(!MyMethods.isStrNull(ety.getAppUrl()) && (MyMethods.isStrNull(ety.getAppVersion())|| MyMethods.isStrNull(ety.getAppSize()))){
					item.get(i).setBtnFlag(AllTushuList.lianjief);
				}
			}
			item.get(i).setGeneralEty(ety);
			String ver = ety.getAppVersion();
			if(ver != null && ver.indexOf(",") > 0){
				ver = ver.substring(0, ver.indexOf(","));
			}
			item.get(i).setNewVersion(ver);
			item.get(i).setAppChangeSize(MyMethods.changeUnit(ety.getAppSize()));
		}
		fresh();
	}	
	/**
	 * Redraws the grid from the shared item list.
	 */
	public void fresh(){
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the tapped row's TextView in the tv field before dispatching on the row's flag.
	 */
	private AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 tv = (TextView)view.findViewById(R.id.imageView1);
			clickRbtn(tv, position);
		}
	};
	TextView tv;
	protected void clickRbtn(final TextView tv,int index){
		final AppListItemEntity itemEty = item.get(index);
		if(itemEty.getBtnFlag() == AllTushuList.qidongf){
			String packagename = itemEty.getGeneralEty().getAppPackage();
			// If the package has no launchable activity, the fallback Intent takes the app URL
			// string as its action.
			Intent i  = pm.getLaunchIntentForPackage(packagename);
			MyMethods.SystemPrint("pppppppppppppackageName = "+itemEty.getGeneralEty().getAppPackage()+"\t  i is "+i);
			if(i == null){
				i = new Intent(itemEty.getGeneralEty().getAppUrl());
			}
			MyMethods.SystemPrint("pppppppppppppackageName = "+itemEty.getGeneralEty().getAppPackage()+"\t  i is "+i);
			try {
				// When a user is logged in, two specific packages receive the logged-in name as
				// the "FENAME" extra.
				if(LoginLayout.isLogined && ("com.cytarix.tkyb".equals(packagename) || "com.anheinno.apps.mag.taikangyinbao".equals(packagename))){
					i.putExtra("FENAME", LoginLayout.ybname);
				}
				getContext().startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(itemEty.getBtnFlag() == AllTushuList.shengjif || itemEty.getBtnFlag() == AllTushuList.xiazaif){
			// Upgrade and download both ask for confirmation first; cancel has no listener, so
			// nothing starts.
			OMG.getDialogBox().showAlertDialog("系统提示", "是否开始下载任务",
					"确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							LoadFileByPath.AppJinduCallback jinducall = new LoadFileByPath.AppJinduCallback() {
								@Override
								public void jinduLoaded(AppListItemEntity myItemEty,int jindu, String imageUrl) {
									//下载过程中，index变了，那么一直以下载时传入的为准
									String text = jindu + "";
									// A negative value means failure and resets the flag to
									// download. Values from 0 to 99 are shown as a percentage, for
									// example 42 gives "42%". A value of 100 or more sets the
									// install flag.
									if(jindu < 0){
										text = AllTushuList.rbtnFlags[xiazaif];
										itemEty.setBtnFlag(AllTushuList.xiazaif);
										MyMethods.ToastShow(getContext(), "下载失败");
									}else if(jindu < 100){
										text = jindu+"%";
									}else{
										text = AllTushuList.rbtnFlags[anzhuangf];
										itemEty.setBtnFlag(AllTushuList.anzhuangf);
									}
									if(tv!=null)
										tv.setText(text);
								} 
							};
							LoadFileByPath.downloadSub(itemEty,jinducall);
						}
					}, "取消", null);
		}else if(itemEty.getBtnFlag() == AllTushuList.anzhuangf){
			// The saved APK is opened only if its file still exists. Otherwise the flag goes back
			// to download, so the next tap offers the download again; the row is not redrawn here.
			if(itemEty.getApkSavaPath() != null && new File(itemEty.getApkSavaPath()).exists()){
				((BoxMainAty)getContext()).openFile(itemEty,itemEty.getApkSavaPath());
				tv.setText("");
			}else{
				itemEty.setBtnFlag(AllTushuList.xiazaif);
			}
		}else if(itemEty.getBtnFlag() == AllTushuList.lianjief){
			// A link entry opens its URL with a view intent.
			Intent intent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse(itemEty.getGeneralEty().getAppUrl()));   
	        // Targets the stock browser activity by class name; devices without it use any
	        // browser.
	        intent.setClassName("com.android.browser",   
	                "com.android.browser.BrowserActivity");  
	        BoxTools.startBrowser(getContext(), intent);
		}else if(itemEty.getBtnFlag() == AllTushuList.yianz){
			
		}
	}
	
	  public PackageManager getPackageManager() {
	        return null;
	    }
}
