/*
 * Gathers what one app list row needs in a single mutable object: the GeneralAppEntity it shows,
 * its icon, a save path, a newer version string, a LoadFileByPath.AppJinduCallback, and the row's
 * buttons and detail view. Each accessor reads or writes one field with no checks. Views and
 * callbacks are held by reference, so they stay reachable for as long as this object is.
 */
package com.cytarix.tklmobilebox.entity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.cytarix.tklmobilebox.filedown.LoadFileByPath;

public class AppListItemEntity {
	/**
	 * Unlike appChangeSize, these package-private fields can also be reached directly from other
	 * classes in this package.
	 */
	Drawable drawable;
	String apkSavaPath;
	GeneralAppEntity generalEty;
	String newVersion;
	LoadFileByPath.AppJinduCallback jinduCallb;
	Button view;
	Button tvbtn;
	View detailImage;
	private String appChangeSize;
	/**
	 * Stays 0 until setIndexNum is called.
	 */
	int indexNum = 0;

	public int getIndexNum() {
		return indexNum;
	}

	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}

	/**
	 * Defaults to 0, and setBtnFlag accepts any int.
	 */
	int btnFlag = 0;

	public int getBtnFlag() {
		return btnFlag;
	}

	public void setBtnFlag(int btnFlag) {
		this.btnFlag = btnFlag;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getApkSavaPath() {
		return apkSavaPath;
	}

	public void setApkSavaPath(String apkSavaPath) {
		this.apkSavaPath = apkSavaPath;
	}

	public GeneralAppEntity getGeneralEty() {
		return generalEty;
	}

	public void setGeneralEty(GeneralAppEntity generalEty) {
		this.generalEty = generalEty;
	}

	public Button getView() {
		return view;
	}

	public void setView(Button view) {
		this.view = view;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public LoadFileByPath.AppJinduCallback getJinduCallb() {
		return jinduCallb;
	}

	public void setJinduCallb(LoadFileByPath.AppJinduCallback jinduCallb) {
		this.jinduCallb = jinduCallb;
	}

	public Button getTvbtn() {
		return tvbtn;
	}

	public void setTvbtn(Button tvbtn) {
		this.tvbtn = tvbtn;
	}

	public View getDetailImage() {
		return detailImage;
	}

	public void setDetailImage(View detailImage) {
		this.detailImage = detailImage;
	}

	public String getAppChangeSize() {
		return appChangeSize;
	}

	public void setAppChangeSize(String appChangeSize) {
		this.appChangeSize = appChangeSize;
	}
}
