/*
 * Holds three public ImageView references for one list item, read and written directly.
 */
package com.cytarix.tklmobilebox.entity;

import android.widget.ImageView;

public class TushuItemViewHolder {
	public ImageView icon1;
	public ImageView icon2;
	public ImageView icon3;
}
