package com.cytarix.tklmobilebox.entity;

/**
 * One app that the server has on record as installed on this device.
 */
public class InstalledAppEntity {
	/**
	 * Package name, the key matched against the packages installed on the device.
	 */
	private String appPackage;
	private String version;

	public String getAppPackage() {
		return appPackage;
	}

	public String getVersion() {
		return version;
	}
}
