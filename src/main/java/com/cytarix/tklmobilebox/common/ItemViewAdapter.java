/*
 * Serves a fixed list of ready-made views to a list widget, one per position, with the position
 * used as the row id.
 */
package com.cytarix.tklmobilebox.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are the given views, in order.
 */
public class ItemViewAdapter extends BaseAdapter {
	private List<View> views;

	public ItemViewAdapter(List<View> views) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public Object getItem(int position) {
		return views.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the stored view whatever convertView holds, so each row keeps its own view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}
}
