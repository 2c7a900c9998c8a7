/*
 * Supplies one inflated cell per entity in the list, using the entity's drawable as the background
 * of a TextView, or the default drawable when the entity has none. The constructor calls getIcon
 * once, which visits each entity that has no drawable and asks AsyncImageLoader for its icon. A
 * non-null result is stored at once. Otherwise the callback later stores the icon scaled with
 * width 80 and calls notifyDataSetChanged, so getView redraws the cells. getView inflates a fresh
 * view on each call.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.common.Tools;
import com.cytarix.tklmobilebox.entity.AppItemViewHolder;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.filedown.AsyncImageLoader;
import com.cytarix.tklmobilebox.filedown.AsyncImageLoader.ImageCallback;

import java.util.ArrayList;

/**
 * 底部横向滚动条的适配器
 *
 */
public class TushuListBaseAdapter extends BaseAdapter {
	
	/**
	 * Shared by every instance; getIcon sets it to the index it is on, and the catch blocks of its
	 * loop pass items.get(tag) to Tools.RemoveIcon.
	 */
	public static int tag = 0;
	
	/**
	 * 上下文
	 */
	private Context context; 
	
	/**
	 * 数据项
	 */
	private ArrayList<AppListItemEntity> items;
	
	/**
	 * 列表项默认背景，没有图标时使用
	 */
	private Drawable defaultdra; 
	
	/**
	 * 异步加载图片
	 */
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * 列表填充器
	 */
	private LayoutInflater mInflater;
    
    /**
     * 构造函数
     * @param context 上下文环境
     * @param gv GridView
     * @param items 数据项
     * @param defaultdra 没有图标时使用的默认图片
     */
	public TushuListBaseAdapter(Context context,GridView gv,ArrayList<AppListItemEntity> items,Drawable defaultdra) {
				
		this.context = context; 
		this.items = items;
		this.defaultdra = defaultdra;		
		asyncImageLoader = new AsyncImageLoader(context);
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// after mInflater, since a cached icon builds a cell
		getIcon();
	}
	
	private void getIcon(){		
		if(items != null && items.size() > 0 ){
			
			for(int i = 0 ; i <  items.size() ; i ++){
				TushuListBaseAdapter.tag = i;
				final AppListItemEntity appentity  =  items.get(i);								
				// Entities that already hold a drawable are skipped and get no load request.
				if(appentity.getDrawable() == null){
					/**
					 * 异步加载回调函数，图片加载好后设置该项的图标并刷新列表
					 */
					Drawable cacheImage = asyncImageLoader.loadDrawable(appentity, new ImageCallback() {
				        public void imageLoaded(Drawable drawable, String url) {
				        	try {
								// On success the entity keeps the scaled icon, and getView shows
								// it on the next redraw.
								appentity.setDrawable(OMG.setWidthfor(80, drawable));
							} catch (Exception e) {				
								// The entry whose icon failed, not the one at the shared tag.
								Tools.RemoveIcon(context, appentity);
								e.printStackTrace();
							}      	
				        	// This runs after both success and failure, so the list redraws either
				        	// way.
				        	notifyDataSetChanged();
				        }	
				    });
					// A null return leaves the entity without a drawable, so getView shows
					// defaultdra until the callback fills it in.
					if(cacheImage != null){
						appentity.setDrawable(cacheImage);	
						if (appentity.getDetailImage() != null) {
							try {
								appentity.getDetailImage().setBackgroundDrawable(OMG.setWidthfor(80, cacheImage));
							} catch (Exception e) {											
								Tools.RemoveIcon(context, items.get(TushuListBaseAdapter.tag));
							}
						}
					
						// Builds a throwaway cell for index i; when it or its holder tag is null,
						// the loop moves on to the next entity.
						View viewitem = getView(i, null, null);			
			    		if (viewitem == null || viewitem.getTag() == null) {		    			
			    			continue;
			    		}
			    		AppItemViewHolder myholder = (AppItemViewHolder) viewitem.getTag();
			    		
			    		try {
			    			// Falls back to defaultdra when the entity still has no drawable.
			    			myholder.icon.setImageDrawable(OMG.setWidthfor(80,appentity.getDrawable() == null?defaultdra:appentity.getDrawable()));
						} catch (Exception e) {						
							Tools.RemoveIcon(context, items.get(TushuListBaseAdapter.tag));
						}
					}
				}				
			}
		}			
	}

	/**
	 * 列表项个数
	 */
	public int getCount() {
		return items.size();
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, so edits made through it show up after
	 * notifyDataSetChanged.
	 */
	public ArrayList<AppListItemEntity> getData(){
		return this.items;
	}
	
	public Object getItem(int position) {
		// Returns the position, not the entity; use getData() to reach the entities.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setItem(int position,AppListItemEntity obj){
		// Nothing is redrawn here; the caller must call notifyDataSetChanged.
		items.set(position, obj);
	}
	
	/**
	 * 刷新列表显示
	 */
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item1, null);
		TextView tv = (TextView)view.findViewById(R.id.imageView1);
		// For any position at or past the list size, the cell is hidden and made unclickable
		// instead of being filled.
		if(items.size() > position){
			if(items.get(position).getDrawable()!=null){
				tv.setBackgroundDrawable(items.get(position).getDrawable());			
			}else{
				tv.setBackgroundDrawable(defaultdra);
			}
		}else{			
			tv.setClickable(false);
			tv.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
