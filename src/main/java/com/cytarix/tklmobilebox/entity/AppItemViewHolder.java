/*
 * Holds public references to one app row's icon, its name and version text views, and its button.
 */
package com.cytarix.tklmobilebox.entity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AppItemViewHolder {
	public ImageView icon;
	public TextView tvName;
	public TextView tvVersion;
	public Button btn;
}
