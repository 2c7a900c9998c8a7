/*
 * Holds a single AllAppList built from the given entities with the tag "002", padded on every side
 * by a fortieth of the screen width; the list receives the MainBoxLayout passed in.
 */
package com.cytarix.tklmobilebox.layout;

import android.view.View;
import android.widget.LinearLayout;

import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;

public class TKappLayout extends LinearLayout {

	MainBoxLayout mainBoxLayout;

	public TKappLayout(MainBoxLayout mainBoxLayout,
			GeneralAppEntity[] generalAppEntities) {
		super(mainBoxLayout.getContext());
		this.mainBoxLayout = mainBoxLayout;
		screenW = OMG.getScreenWidth();
		// A 720 px wide screen gives 18 px of padding on each side.
		int padd = screenW / 40;
		setPadding(padd, padd, padd, padd);
		// The list is as wide as the layout and only as tall as its content.
		addView(getTKView(generalAppEntities),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private int screenW;

	private View getTKView(GeneralAppEntity[] generalAppEntities) {
		return new AllAppList(mainBoxLayout, getContext(), generalAppEntities, "002");

	}

}
