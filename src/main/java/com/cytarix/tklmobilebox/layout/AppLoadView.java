/*
 * Shows an app list, either from entities it is given or by loading them. With null entities it
 * runs a LoadDataTask that calls BoxService getAppList with the IMEI and device type. On success
 * the result is saved and shown; on failure the entities stored locally for apptype are read from
 * the database instead. Each path trims icon URLs to start at their last "http" and then replaces
 * this view's content with an AllAppList.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.common.AppPublicData;
import com.cytarix.tklmobilebox.common.FreshDataMethod;
import com.cytarix.tklmobilebox.common.LoadDataTask;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.database.AppDBHelper;
import com.cytarix.tklmobilebox.entity.AppEntity;
import com.cytarix.tklmobilebox.entity.CommonClass;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;

public class AppLoadView extends LinearLayout{

	MainBoxLayout mainBoxLayout;
	protected String apptype = "001";
	protected GeneralAppEntity[] generalAppEntities;
	LinearLayout.LayoutParams mylpfw = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	
	public AppLoadView(MainBoxLayout mainBoxLayout, Context context,String apptype,GeneralAppEntity[] generalAppEntities) {
		super(context);
		// Padding is one fortieth of the screen width, for example 18 px on each side for a 720 px
		// screen.
		int padd =OMG.getScreenWidth()/40;
		setPadding(padd,padd , padd, padd );
		this.mainBoxLayout = mainBoxLayout;
		this.apptype = apptype;
		this.generalAppEntities = generalAppEntities;
		 // An empty view fills the layout until removeAllViews swaps in the list; if no entities
		 // arrive, it stays.
		 View view = new View(context);
		 addView(view);
		addAppView();
	}
	
	
	private void addAppView(){
		if(generalAppEntities==null)
		{
			// The task fills commonClass with an AppEntity, which the success listener reads.
			final CommonClass commonClass = new CommonClass(AppEntity.class);

			OnClickListener listenOk = new OnClickListener() {
				@Override
				public void onClick(View v) {
					GeneralAppEntity[] sharegenEtys = ((AppEntity) commonClass.getObj())
							.getGeneralAppList();
					FreshDataMethod.saveAppInfo(getContext(), sharegenEtys,apptype);
					FreshDataMethod.inUnAppInfo((BoxMainAty) getContext(), (AppEntity) commonClass.getObj());
					if(sharegenEtys!=null)
					{
						 GeneralAppEntity tem;
						for(int i = 0;i<sharegenEtys.length;i++)
						{
							tem = sharegenEtys[i];
							String iconurl = tem.getIconURL();
							if(iconurl!=null&&iconurl.indexOf("http")>=0)
							{
								tem.setIconURL(iconurl.substring(iconurl.lastIndexOf("http"),iconurl.length()));
							}
						}
					removeAllViews();
					addView(new AllAppList(mainBoxLayout, getContext(),sharegenEtys,apptype), mylpfw);
					}
				}
			};

			OnClickListener listenFalse = new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppDBHelper appdb = new AppDBHelper(getContext());
					// On failure, the list comes from entities stored locally for the same
					// apptype.
					GeneralAppEntity[] sharegenEtys = appdb.selectappbyType(apptype);
					if(sharegenEtys!=null)
					{
						 GeneralAppEntity tem;
						for(int i = 0;i<sharegenEtys.length;i++)
						{
							tem = sharegenEtys[i];
							String iconurl = tem.getIconURL();
							if(iconurl!=null&&iconurl.indexOf("http")>=0)
							{
								tem.setIconURL(iconurl.substring(iconurl.lastIndexOf("http"),iconurl.length()));
							}
						}
					removeAllViews();
					addView(new AllAppList(mainBoxLayout, getContext(),sharegenEtys,apptype), mylpfw);
					}
				}
			};
			LoadDataTask loadTask = new LoadDataTask(getContext(), "查询公共应用列表",
					"BoxService", "getAppList", commonClass, listenOk, listenFalse,
					null, true, false);
			loadTask.setShowDialg(false);
			loadTask.execute(AppPublicData.getImei(), AppPublicData
					.getDeviceType());
		}else
		{
			// Given entities skip the network and are trimmed and shown at once.
			GeneralAppEntity[] sharegenEtys = generalAppEntities;
			if(sharegenEtys!=null)
			{
				 GeneralAppEntity tem;
				for(int i = 0;i<sharegenEtys.length;i++)
				{
					tem = sharegenEtys[i];
					String iconurl = tem.getIconURL();
					if(iconurl!=null&&iconurl.indexOf("http")>=0)
					{
						tem.setIconURL(iconurl.substring(iconurl.lastIndexOf("http"),iconurl.length()));
					}
				}
			removeAllViews();
			addView(new AllAppList(mainBoxLayout, getContext(),sharegenEtys,apptype), mylpfw);
			}
		}
	}

}
