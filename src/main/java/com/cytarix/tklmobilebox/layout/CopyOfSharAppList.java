/*
 * Shows every installed package as a list row with its icon, label, version and a launch button.
 * getList queries the package manager and stores one map per package in items; getItem and
 * createItem then turn each map into a ready-built row view for the adapter. Rows keep the order
 * of items, so the list's item click looks up the package by position, while the button reads the
 * package name from its tag. Both start the package's launch intent only when one exists.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.common.ItemViewAdapter;
import com.cytarix.tklmobilebox.common.OMG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CopyOfSharAppList extends LinearLayout {
	private LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	/**
	 * Filled once by getList, in the same order as the row views, so that a list position maps to
	 * its package.
	 */
	ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>() ;
	/**
	 * lp1 and lp2 both have FILL_PARENT width, so LinearLayout gives the heavier weight the
	 * smaller share: placed side by side, about five sixths go to lp1 and one sixth to lp2.
	 */
	private LinearLayout.LayoutParams lp1 = new  LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT, 1);
	private LinearLayout.LayoutParams lp2 = new  LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 5);
	private Context context;
	private OnClickListener listClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button launches its row's package, as the list's item click handler does.
			System.out.println("right  click  =======================================");			
			Intent i = getContext().getPackageManager().getLaunchIntentForPackage((String) v.getTag());
			if (i != null) {
				getContext().startActivity(i);
			}
		}
	};

	public CopyOfSharAppList(Context context) {
		super(context);
		// Assigned before getList runs, because createItem builds most of its views with this
		// field.
		this.context = context;
		addView(getList(),layoutParams);
	}
	View getList(){
		final ListView lvapp = new ListView(getContext());		
		final PackageManager pm = getContext().getPackageManager();
		// This flag also returns packages that were removed but kept their data; such entries may
		// have no launch intent, hence the null checks.
		List<PackageInfo> packs =  pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for(PackageInfo pi : packs) {
			HashMap<String, Object> map = new HashMap<String, Object>();  
		    map.put("icon", pi.applicationInfo.loadIcon(pm));  
		    map.put("appName", pi.applicationInfo.loadLabel(pm));
		    map.put("packageName", pi.packageName);
		    // For example, versionName "1.2" and versionCode 12 give "1.2_12"; a null name shows
		    // as "null_12".
		    map.put("version", pi.versionName + "_" + pi.versionCode);
		    items.add(map);
		}
		ItemViewAdapter adapter = new ItemViewAdapter(getItem(items));
		lvapp.setAdapter(adapter);
		lvapp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String packageName=(String) items.get(position).get("packageName");
				Intent i = pm.getLaunchIntentForPackage(packageName);
				if (i != null) {
				  getContext().startActivity(i);
				}
			}
		});
		return lvapp;
	}
	
	private List<View> getItem(ArrayList<HashMap<String, Object>> items) {

		int i = items.size();
		List<View> views = new ArrayList<View>(i);
		for (int j = 0; j < i; j++) {
			// Icon ids start at 1000, so the third row's icon gets 1002.
			views.add(createItem(items.get(j), 1000 + j));
		}

		return views;
	}
	int left = 5;
	int top = 5;
	int right = 5;
	int bottom = 5;

	private View createItem(HashMap<String, Object>  hMap, int itemId) {
		LinearLayout itemLL = new LinearLayout(getContext());
		itemLL.setGravity(Gravity.CENTER);

		TextView imageIcon = new TextView(context);
		// If the icon cannot be scaled, the exception is printed and the row is still built
		// without the icon background.
		try {
			imageIcon.setBackgroundDrawable(OMG.setWidthfor(80,(Drawable)hMap.get("icon")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageIcon.setPadding(OMG.dip2px(3.0f), OMG.dip2px(3.0f), OMG.dip2px(3.0f), OMG.dip2px(3.0f));
		imageIcon.setId(itemId);
		LinearLayout imageLayout = new LinearLayout(context);
		imageLayout.addView(imageIcon);

		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		TextView itemName = new TextView(getContext());
		itemName.setText(hMap.get("appName").toString());
		itemName.setSingleLine(true);
		itemName.setEllipsize(TextUtils.TruncateAt.END);
		// getTextSize returns pixels, so the new size is set in pixels too.
		itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemName.getTextSize()+2);
		itemName.setPadding(5, 0, 5, 0);
		TextView itemState = new TextView(context);
		itemState.setText(hMap.get("version").toString());
		itemState.setSingleLine(true);
		itemState.setEllipsize(TextUtils.TruncateAt.END);
		centerLayout.addView(itemName);
		centerLayout.addView(itemState);

		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button tvBtn = new Button(context);
		tvBtn.setGravity(Gravity.CENTER);
			tvBtn.setText("启动");
		tvBtn.setOnClickListener(listClick);
		// listClick reads this tag back as the package name String.
		tvBtn.setTag(hMap.get("packageName"));
		// not focusable, so a tap on the rest of the row still reaches the list's item click
		tvBtn.setFocusable(false);
		tvBtn.setPadding(5, 5, 5, 5);
		rightLayout.addView(centerLayout, lp1);
		rightLayout.addView(tvBtn, lp2);
		itemLL.addView(imageLayout, lp2);
		itemLL.addView(rightLayout, lp1);
        itemLL.setPadding(left, top, right, bottom);
		return itemLL;
	}
	
	
	
}
