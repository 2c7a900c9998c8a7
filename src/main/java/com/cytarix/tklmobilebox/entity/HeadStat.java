package com.cytarix.tklmobilebox.entity;

import android.view.View;

/**
 * Title bar state of one page: a title text (or, when it is null, a title icon) and the labels and
 * listeners of the left and right buttons; a null label hides that button.
 */
public class HeadStat {
	private String text;
	/**
	 * Used only when text is null.
	 */
	private int icon;
	private String left;
	private String right;
	private View.OnClickListener leftClick;
	private View.OnClickListener rightClick;

	/**
	 * Arguments follow the field order: title, icon, left label, right label, then the left and
	 * right listeners.
	 */
	public HeadStat(String text, int icon, String left, String right, View.OnClickListener leftClick,
			View.OnClickListener rightClick) {
		this.text = text;
		this.icon = icon;
		this.left = left;
		this.right = right;
		this.leftClick = leftClick;
		this.rightClick = rightClick;
	}

	public String getText() {
		return text;
	}

	public int getIcon() {
		return icon;
	}

	public String getLeft() {
		return left;
	}

	public String getRight() {
		return right;
	}

	public View.OnClickListener getLeftClick() {
		return leftClick;
	}

	public View.OnClickListener getRightClick() {
		return rightClick;
	}
}
