/*
 * Adds to BaseEntity one array of GeneralAppEntity and one of InstalledAppEntity; the setters
 * store each array by reference, so later edits to it show through the getters.
 */
package com.cytarix.tklmobilebox.entity;

public class AppEntity extends BaseEntity {
	private GeneralAppEntity generalAppList[];
	private InstalledAppEntity installAppList[];

	public GeneralAppEntity[] getGeneralAppList() {
		return generalAppList;
	}

	public void setGeneralAppList(GeneralAppEntity generalAppList[]) {
		this.generalAppList = generalAppList;
	}

	public InstalledAppEntity[] getInstallAppList() {
		return installAppList;
	}

	public void setInstallAppList(InstalledAppEntity installAppList[]) {
		this.installAppList = installAppList;
	}
}
