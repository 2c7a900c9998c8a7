/*
 * A list panel of apps: it keeps only entities of type "001" or "002", gives each row a button
 * state from whether its package is installed, and runs a launch, download, install or link action
 * when that button is tapped. The constructor sets the header on mainBoxLayout and builds the rows
 * through initList. freshList later updates a single row after a package is installed or removed,
 * finding it through myPackages. Row taps open a DetailLayout that shares the row's Button.
 * clickRbtn picks its action from the button text, so text and rbtnFlags must stay in step.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.BoxTools;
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

public class AllAppList extends LinearLayout {
	
	private PackageManager pm;
	private ListView lvapp;
	private GeneralAppEntity[] generalAppEntities;
	private Drawable defaultdra;
	
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	/**
	 * Replaced in the constructor by the type argument.
	 */
	protected String apptype = "001";
	
	/**
	 * Package name to row position in items; a repeated package keeps only its last position.
	 */
	private Map<String, Integer> myPackages =  new HashMap<String, Integer>();
	private MainBoxLayout mainBoxLayout;
	
	/**
	 * The constants up to yianz are indexes into rbtnFlags.
	 */
	public static final int qidongf = 0;
	public static final int shengjif = 1;
	public static final int xiazaif = 2;
	public static final int anzhuangf = 3;
	public static final int jinduf = 4;
	public static final int lianjief = 5;
	public static final int weianz = 6;
	public static final int yianz = 7;
    /**
     * These labels are shown on buttons and also matched by clickRbtn, so changing one changes
     * which branch a tap runs.
     */
    public static final String[] rbtnFlags={ "运行","升级","下载","安装","0%","打开",
    			"未安装","已安装","下载中"};
	LinearLayout.LayoutParams mylpfw = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	
	private ArrayList<AppListItemEntity> items= new ArrayList<AppListItemEntity>();
	
	// time of the last accepted item click, used to ignore rapid repeated clicks
	long time = 0L;
	
	private AppListBaseAdapter adapter;
	
	/**
	 * Padding comes from screen width, e.g. width 720 gives padd 40, so top 53 and bottom 50. More
	 * than two entities selects the brameback background, otherwise frameback0.
	 */
	public AllAppList(final MainBoxLayout mainBoxLayout, Context context,
			GeneralAppEntity[] generalAppEntities,String type) {
		super(context);
		int padd = OMG.getScreenWidth()/18;
		setPadding(padd, padd*4/3, padd, padd*5/4);
		if(generalAppEntities!=null){
			if(generalAppEntities.length>2){
				setBackgroundResource(R.drawable.brameback);
			}else{
				setBackgroundResource(R.drawable.frameback0);
			}
			
		}
		this.mainBoxLayout = mainBoxLayout;
		apptype = type;
		pm = getContext().getPackageManager();
		this.generalAppEntities = generalAppEntities;
		defaultdra = getResources().getDrawable(R.drawable.ic_launcher);
		lvapp = new ListView(getContext());
		addView(lvapp, layoutParams);
		// Runs after pm, generalAppEntities and defaultdra are set, because initList loads icons
		// with pm and hands defaultdra to the adapter.
		initList();
		OnClickListener toright = null;
		// Type "001" gets a logo header whose right action opens the book list; other types get a
		// titled header that also has a logout action.
		if("001".equals(type)){
			toright = new OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			// Replaces the page of the selected bottom tab: it clears its head list and
        			// views, sets slide animations, adds the new list and flips to it.
        			int index =mainBoxLayout.tvBottom.getSelectedPosition();
        			mainBoxLayout.headLists[index].clear();
        			mainBoxLayout.myViewFlipper[index].removeAllViews();
        			mainBoxLayout.myViewFlipper[index].setInAnimation(BoxMainAty.leftInAnimation);
        			mainBoxLayout.myViewFlipper[index].setOutAnimation(BoxMainAty.rightOutAnimation);
        			mainBoxLayout.myViewFlipper[index].addView(new AllTushuList(mainBoxLayout,getContext(),generalAppEntities,"001"),mylpfw);
        			mainBoxLayout.myViewFlipper[index].showNext();
        			
        		}
        	};
        	HeadStat headEty = new HeadStat(null,R.drawable.headlogo, null,"图书", null, toright);
        	mainBoxLayout.setHeadStat(headEty);
		}else{
			toright = new OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			int index =mainBoxLayout.tvBottom.getSelectedPosition();
        			mainBoxLayout.headLists[index].clear();
        			mainBoxLayout.myViewFlipper[index].removeAllViews();
        			mainBoxLayout.myViewFlipper[index].setInAnimation(BoxMainAty.leftInAnimation);
        			mainBoxLayout.myViewFlipper[index].setOutAnimation(BoxMainAty.rightOutAnimation);
        			mainBoxLayout.myViewFlipper[index].addView(new AllTushuList(mainBoxLayout,getContext(),generalAppEntities,"002"),mylpfw);
        			mainBoxLayout.myViewFlipper[index].showNext();
        			
        		}
        	};
        	OnClickListener rightclick = new OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			// Logout drops the tk entities and the login flag, hides the tk tab, clears
        			// index 1, then refreshes the header.
        			mainBoxLayout.tkAppEntitys=null;
        			LoginLayout.isLogined = false;
        			mainBoxLayout.tvBottom.setHideTK();
        			mainBoxLayout.clearIndex(1);
            		mainBoxLayout.freshUpTag();
        		}
        	};
        	HeadStat headEty = new HeadStat("列        表",0, "图书", "注销", toright, rightclick);
        	mainBoxLayout.setHeadStat(headEty);
		}
		
		mainBoxLayout.freshUpTag();
	}
	
	private void initList() {
		items.clear();
		lvapp.setCacheColorHint(Color.TRANSPARENT);
		// Only user-installed packages are in this map, so installed means listed in
		// strNamePackages.
		Map<String,PackageInfo> mapPackages = ((BoxMainAty)getContext()).boxtool.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
		String strNamePackages = BoxTools.strNamePackages;
		int index = 0;
		for(GeneralAppEntity  ety:generalAppEntities){
			if("001".equals(ety.getAppType()) ||"002".equals(ety.getAppType())  ){
				String tempPackage = ety.getAppPackage();
				// The shared "#"-separated string gets each package once.
				if(!BoxMainAty.allAppPackages.contains(tempPackage+"#")){
					BoxMainAty.allAppPackages+=tempPackage+"#";
				}
				
				// index only advances for kept entities, so the stored value equals the row's
				// position in items and the adapter.
				this.myPackages.put(tempPackage, index);
				
				AppListItemEntity listItemEty = new AppListItemEntity();
				listItemEty.setIndexNum(index++);
				// Installed packages get their real icon and the run state. Otherwise, package,
				// version and size all set gives the download state. A URL with version or size
				// missing gives the link state. Any other entity keeps the flag the entity starts
				// with.
				if(strNamePackages.contains(tempPackage+"#")){
					PackageInfo pi = mapPackages.get(tempPackage);
					listItemEty.setDrawable(pi.applicationInfo.loadIcon(pm));
					listItemEty.setBtnFlag(qidongf);
					MyMethods.SystemPrint(pi.versionName+" =");
				}else if(!MyMethods.isStrNull(tempPackage)&&
						!MyMethods.isStrNull(ety.getAppVersion())&&
						!MyMethods.isStrNull(ety.getAppSize())){//本地没有应用，并且未下载
					listItemEty.setBtnFlag(xiazaif);//下载按钮
				}else if(!MyMethods.isStrNull(ety.getAppUrl())&&
						(MyMethods.isStrNull(ety.getAppVersion())||MyMethods.isStrNull(ety.getAppSize()))){
					listItemEty.setBtnFlag(lianjief);//链接按钮
				}
				listItemEty.setGeneralEty(ety);
				String ver = ety.getAppVersion();
				// Keeps the text before the first comma, e.g. "2.1,3" becomes "2.1"; a comma at
				// position 0 leaves the string whole.
				if(ver!=null&&ver.indexOf(",")>0){
					ver = ver.substring(0, ver.indexOf(","));
				}
				listItemEty.setNewVersion(ver);
				listItemEty.setAppChangeSize(MyMethods.changeUnit(ety.getAppSize()));
				items.add(listItemEty);
			
			}
		}
		adapter = new AppListBaseAdapter(getContext(), lvapp, items,listClick,defaultdra);
		lvapp.setAdapter(adapter);
		lvapp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks within 500 ms of the last accepted one are ignored.
				if((System.currentTimeMillis()-time)>500){
					time = System.currentTimeMillis();
					showDetail(items.get(position));
				}
			}
		});
		fresh();
	}
	
	/**
	 * Packages not shown in this list are ignored. An installed package turns its row to run;
	 * otherwise the row turns back to download.
	 */
	public void freshList(String pack){//说明有应用被安装或卸载
		if(myPackages.containsKey(pack)){
			Map<String,PackageInfo> mapPackages = ((BoxMainAty)getContext()).boxtool.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
			String strNamePackages = BoxTools.strNamePackages;
			AppListItemEntity itemEty =
					(AppListItemEntity)adapter.getItem(myPackages.get(pack));

			if(strNamePackages.contains(pack+"#")){
				PackageInfo pi = mapPackages.get(pack);
				itemEty.setDrawable(pi.applicationInfo.loadIcon(pm));
				itemEty.setBtnFlag(qidongf);
				// A row's Button exists only once it has been created, so its text is updated only
				// when present.
				if(itemEty.getTvbtn()!=null){
					itemEty.getTvbtn().setText(rbtnFlags[qidongf]);
				}

			}else{
				itemEty.setBtnFlag(xiazaif);
				if(itemEty.getTvbtn()!=null)
					itemEty.getTvbtn().setText(rbtnFlags[xiazaif]);
			}
			// Redraws the detail icon at width 80, using the default icon when the row has none;
			// if drawing throws, Tools.RemoveIcon is called for the row.
			View imageView = itemEty.getDetailImage();
			if(imageView!= null){
				try {
					imageView.setBackgroundDrawable(OMG.setWidthfor(80,
							itemEty.getDrawable()==null?defaultdra:itemEty.getDrawable()));
				} catch (Exception e) {
					Tools.RemoveIcon(getContext(), itemEty);
				}
			}

			adapter.setItem(myPackages.get(pack),itemEty);
			fresh();
		}
	}
	
	public void fresh() {
		adapter.notifyDataSetChanged();
		lvapp.setFocusable(true);
	}
	
	/**
	 * Creates the Button and image view lazily and stores them on the entity. That way the detail
	 * page, freshList and download callbacks all update the same views.
	 */
	private void showDetail(AppListItemEntity appListItemEntity){
		Button btn = appListItemEntity.getTvbtn();
		
		if(btn == null){
			btn = new Button(getContext());
			btn.setText(rbtnFlags[appListItemEntity.getBtnFlag()]);
			btn.setOnClickListener(listClick);
			appListItemEntity.setTvbtn(btn);
		}
		View imageView = appListItemEntity.getDetailImage();
		if(imageView == null){
			imageView = new TextView(getContext());
			appListItemEntity.setDetailImage(imageView);
		}

		mainBoxLayout.showNext(new DetailLayout(mainBoxLayout, getContext(), btn,(TextView)imageView, appListItemEntity,defaultdra));
	}
	
	private OnClickListener listClick = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view instanceof Button){
				clickRbtn((Button)view);
			}
		}
	};
	
	protected void clickRbtn(Button v) {
		MyMethods.SystemPrint(v.getId()+"         iiiiiiiiiiiiiiiiiiddddddd");
		// The row entity is read from the button's tag, and the action is chosen from the current
		// button text.
		AppListItemEntity itemEty = (AppListItemEntity)v.getTag();
		String vStatus = v.getText().toString();
		MyMethods.SystemPrint("btnstatus = "+vStatus);
		if(vStatus.equals(rbtnFlags[qidongf])){
			String packagename=itemEty.getGeneralEty().getAppPackage();
			 Intent i = pm.getLaunchIntentForPackage(packagename);
			 MyMethods.SystemPrint("pppppppppppppackageName = "+itemEty.getGeneralEty().getAppPackage()+"\t  i is "+i);
			 // With no launch intent, the app URL is used as the intent action.
			 if(i == null){
				 i = new Intent(itemEty.getGeneralEty().getAppUrl());
			 }
			 MyMethods.SystemPrint("pppppppppppppackageName = "+itemEty.getGeneralEty().getAppPackage()+"\t  i is "+i);
			 try {
				 if(LoginLayout.isLogined){
					 // Only when logged in, and only for these two packages, the stored name is
					 // passed as the FENAME extra.
					 if("com.cytarix.tkyb".equals(packagename)||"com.anheinno.apps.mag.taikangyinbao".equals(packagename)){
						 i.putExtra("FENAME", LoginLayout.ybname);
					 }
				 }
				 getContext().startActivity(i);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			
		}else if(vStatus.equals(rbtnFlags[shengjif])||vStatus.equals(rbtnFlags[xiazaif])){
			LoadFileByPath.AppJinduCallback jinducall = new LoadFileByPath.AppJinduCallback() {
				
				@Override
				public void jinduLoaded(AppListItemEntity myItemEty, int jindu,
						String imageUrl) {
					String text = jindu + "";
					// Progress maps to text: a negative value returns to download with a toast, 42
					// shows "42%", and 100 or more switches to install. The flag is set on
					// itemEty, while the text goes on the callback's entity.
					if (jindu < 0) {
						text = rbtnFlags[xiazaif];
						itemEty.setBtnFlag(xiazaif);
						MyMethods.ToastShow(getContext(), "下载失败");
					} else if (jindu < 100) {
						text = jindu + "%";
					}else{
						text = rbtnFlags[anzhuangf];
						itemEty.setBtnFlag(anzhuangf);
					}
					if(myItemEty.getTvbtn()!= null){
						myItemEty.getTvbtn().setText(text);
					}
				}
			};
			LoadFileByPath.downloadSub(itemEty, jinducall);
		}else if(vStatus.equals(rbtnFlags[anzhuangf])){
			// Install opens the saved APK through the activity if the file still exists; otherwise
			// the row falls back to download.
			if(itemEty.getApkSavaPath()!= null &&new File(itemEty.getApkSavaPath()).exists()){
				((BoxMainAty)getContext()).openFile(itemEty, itemEty.getApkSavaPath());
			}else{
				itemEty.setBtnFlag(xiazaif);
				v.setText(rbtnFlags[xiazaif]);
			}
		}else if(vStatus.equals(rbtnFlags[lianjief])){
			Uri uri = Uri.parse(itemEty.getGeneralEty().getAppUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The view intent targets the stock browser activity and is started through
			// BoxTools.startBrowser.
			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			BoxTools.startBrowser(getContext(), intent);
		}else if(vStatus.equals(rbtnFlags[weianz])){
			showDetail(itemEty);
		}
	}
}
