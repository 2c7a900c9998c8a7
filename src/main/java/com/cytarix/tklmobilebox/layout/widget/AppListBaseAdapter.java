/*
 * Adapts a list of app entries into rows with an icon, a name, a version and size line, and one
 * action button whose label comes from the entry's button flag. Icons come from AsyncImageLoader.
 * A cached icon is applied at once; otherwise a callback later finds the attached ImageView whose
 * tag equals the icon URL and sets the image scaled by OMG.setWidthfor(80, ...). The constructor
 * runs getIcon over the whole list before any row is shown, and getView repeats the lookup for
 * each row whose entry still has no drawable. The list passed in is stored as the same reference,
 * so setItem and changes made elsewhere alter what getCount and getView see.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.common.Tools;
import com.cytarix.tklmobilebox.entity.AppItemViewHolder;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.filedown.AsyncImageLoader;
import com.cytarix.tklmobilebox.layout.AllAppList;

import java.util.ArrayList;

public class AppListBaseAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 数据列表
	private ArrayList<AppListItemEntity> items;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView lvapp;
	private View.OnClickListener listClick;
	private Drawable defaultdra;
	/**
	 * Index of the entry getIcon is working on. It is set on each pass and reset to 0 when the
	 * loop ends, and being static it is shared by every adapter instance.
	 */
	public static int tag = 0;

	// 构造方法
	public AppListBaseAdapter(Context context, ListView lvapp,
			ArrayList<AppListItemEntity> items, View.OnClickListener listClick,Drawable defaultdra) {
		this.context = context;
		this.listClick = listClick;
		this.items = items;
		this.lvapp = lvapp;
		this.defaultdra = defaultdra;
		asyncImageLoader = new AsyncImageLoader(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run after items, lvapp, asyncImageLoader and mInflater are set, because the
		// callbacks it registers use the first three and a cached icon builds a row.
		getIcon();

	}

	/**
	 * Gives each entry without a drawable its cached icon, if there is one, and stores it on the
	 * entry and on the entry's detail image. Entries with no cached icon wait for the loader
	 * callback. A null or empty list returns at once.
	 */
	private void getIcon() {
		if(items == null || items.size() <= 0){
			return ;
		}
		int size = items.size();
		
		for (int i = 0; i < size; i++) {
			tag = i;
			final AppListItemEntity appentity = items.get(i);
			if (appentity.getDrawable() == null) {
				Drawable cachedImage = asyncImageLoader.loadDrawable(appentity,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(
									Drawable imageDrawable,
									final String imageUrl) {
								// Matches on the icon URL because getView tags each row's icon
								// ImageView with it, so only a row for that URL that is still
								// attached to lvapp gets the image.
								ImageView imageViewByTag = (ImageView) lvapp
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									try {
										imageViewByTag
												.setImageDrawable(OMG.setWidthfor(80,imageDrawable));
									} catch (Exception e) {
										// The item whose icon failed, not the one at tag, which
										// has moved on by the time the callback runs.
										Tools.RemoveIcon(context,appentity);
									}
									lvapp.refreshDrawableState();
								}
							}

						});

				if (cachedImage != null) {
					// Storing the drawable first means the getView call below finds it set and
					// does not start another load for this entry.
					appentity.setDrawable(cachedImage);
					if (appentity.getDetailImage() != null) {
						try {
							appentity.getDetailImage().setBackgroundDrawable(OMG.setWidthfor(80,
									cachedImage));
						} catch (Exception e) {
							Tools.RemoveIcon(context,items.get(tag));
						}
					}
					// Builds a fresh row with no parent, not one taken from lvapp, and sets the
					// icon on that row.
					View viewitem = getView(i, null, null);
					if (viewitem == null || viewitem.getTag() == null) {
						continue;
					}
					AppItemViewHolder myholder = (AppItemViewHolder) viewitem
							.getTag();
					try {
						myholder.icon.setImageDrawable(OMG.setWidthfor(80,appentity.getDrawable() == null?defaultdra:appentity.getDrawable()));
					} catch (Exception e) {
						Tools.RemoveIcon(context,items.get(tag));
					}
				}

			}
		}
		tag = 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return items.get(position);
	}
	
	public void setItem(int pos,AppListItemEntity obj){
		this.items.set(pos, obj);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final AppListItemEntity itemEty = items.get(position);
		// A new holder is filled on every call, whether the row is recycled or not, so the view
		// lookups below always run.
		AppItemViewHolder holder = new AppItemViewHolder();
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.applistitem, null);
		}
		holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
		// The loader callbacks use this icon URL tag to find this ImageView again.
		holder.icon.setTag(itemEty.getGeneralEty().getIconURL());
		holder.tvName = (TextView) convertView.findViewById(R.id.appname);		
		holder.tvVersion = (TextView) convertView
				.findViewById(R.id.appversion);
		holder.btn = (Button) convertView.findViewById(R.id.appbtn);
		convertView.setTag(holder);
		holder.tvName.setText(itemEty.getGeneralEty().getAppName());
		holder.tvName.setTextSize(OMG.getBigTextSize());
		holder.tvVersion.setText("版本:" + itemEty.getNewVersion() + "    大小:"
				+ itemEty.getAppChangeSize());
		
		// Maps the button flag to an index into AllAppList.rbtnFlags: run or upgrade map to run,
		// link maps to link, anything else maps to not installed.
		int labelIndex = AllAppList.qidongf;
		if(itemEty.getBtnFlag() == AllAppList.qidongf || AllAppList.shengjif == itemEty.getBtnFlag()){
			labelIndex = AllAppList.qidongf;
		}else if(AllAppList.lianjief == itemEty.getBtnFlag()){
			labelIndex = AllAppList.lianjief;
		}else{
			labelIndex = AllAppList.weianz;
		}
		
		// The chosen index must be a valid position in AllAppList.rbtnFlags.
		holder.btn.setText(AllAppList.rbtnFlags[labelIndex]);
		
		holder.btn.setOnClickListener(this.listClick);
		// The entry keeps the button of the row last built for it, and the button's tag points
		// back to the entry, so listClick can tell which app was clicked.
		itemEty.setView(holder.btn);
		try {
			// If scaling to width 80 fails, a recycled row shows the default icon, not the icon of
			// the app it showed before.
			holder.icon.setImageDrawable(OMG.setWidthfor(80,itemEty.getDrawable() == null?defaultdra:itemEty.getDrawable()));
		} catch (Exception e) {
			holder.icon.setImageDrawable(defaultdra);
		}
		holder.btn.setTag(itemEty);
		
		Drawable cachedImage = null;
		if (itemEty.getDrawable() == null) {
			cachedImage = asyncImageLoader.loadDrawable(
				itemEty, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(
							Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) lvapp
								.findViewWithTag(imageUrl);
						// A null drawable from the loader is ignored, which leaves the default
						// icon in place.
						if (imageViewByTag != null && imageDrawable != null) {
							try {
								imageViewByTag
										.setImageDrawable(OMG.setWidthfor(80,imageDrawable));
							} catch (Exception e) {
								e.printStackTrace();
							}
							lvapp.refreshDrawableState();
						}
					}
				});
			if (cachedImage == null) {

				try {
					holder.icon.setImageDrawable(OMG.setWidthfor(80
							, itemEty.getDrawable() == null?defaultdra:itemEty.getDrawable()));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// A cached drawable with no intrinsic width, such as one reporting -1, is replaced
				// by the default before it is shown and stored.
				if(cachedImage.getIntrinsicWidth() <= 0){
					cachedImage = defaultdra;
				}
				try {
					holder.icon.setImageDrawable(OMG.setWidthfor(80
							, cachedImage));
				} catch (Exception e) {
					e.printStackTrace();
				}
				itemEty.setDrawable(cachedImage);
			}

		}
		return convertView;
	}
}
