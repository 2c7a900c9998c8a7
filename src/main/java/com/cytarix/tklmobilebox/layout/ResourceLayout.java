/*
 * Shows resource entries in a paging view that fills the space above an indicator row built for
 * the same number of entries. The pager receives that indicator instance. When the array is null
 * or empty, nothing is added and the layout stays empty.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.cytarix.tklmobilebox.entity.ResourceEntity;
import com.cytarix.tklmobilebox.layout.widget.MyCornerLines;
import com.cytarix.tklmobilebox.layout.widget.MyViewFlipper;

public class ResourceLayout extends LinearLayout {

	ResourceEntity[] resEtys;

	public ResourceLayout(Context context, ResourceEntity[] resourceEntities) {
		super(context);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		resEtys = resourceEntities;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in raw pixels and apply only to the indicator row.
		lp1.setMargins(15, 10, 15, 8);

		if (resEtys != null && resEtys.length > 0) {

			MyCornerLines mycl = new MyCornerLines(context, resEtys.length);
			MyViewFlipper myvf = new MyViewFlipper(context, resEtys, mycl);
			addView(myvf, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1));
			addView(mycl, lp1);
		}

	}
}
