/*
 * Keeps the server's app lists, the local app database and the packages on the device in step.
 * saveAppInfo writes a server list through AppDBHelper. inUnAppInfo compares the server's
 * installed-app records and its general app list with the user packages on the device, and sends
 * installedApp or unInstallApp reports through LoadDataTask. getUpdateAppEtys picks stored apps
 * that are installed and whose server version is newer, as judged by isNetBigger. Each check
 * against the device calls BoxTools.getMapPackages and then reads the shared
 * BoxTools.strNamePackages, a string of package names each followed by "#", so that call must come
 * first.
 */
package com.cytarix.tklmobilebox.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.database.AppDBHelper;
import com.cytarix.tklmobilebox.entity.AppEntity;
import com.cytarix.tklmobilebox.entity.CommonClass;
import com.cytarix.tklmobilebox.entity.CommonEntity;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.entity.InstalledAppEntity;
import com.cytarix.tklmobilebox.layout.LoginLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreshDataMethod {

	/**
	 * 将服务器获取的应用信息存入本地数据库
	 * 
	 * @param genEtys
	 *            应用接口获取信息数组
	 * @param type
	 *            应用类型
	 */
	public static void saveAppInfo(Context context, GeneralAppEntity[] genEtys, String type) {
		// A null or empty array returns at once, without opening the database.
		if (genEtys != null && genEtys.length > 0) {
			try {
				AppDBHelper appdb = new AppDBHelper(context);
				// 先删除数据库中所有与type类型不符合的应用
				appdb.deleapptypeEtys(genEtys, type);
				// Inserting runs only after the delete. An exception from either step is printed
				// and swallowed, so the caller is not told that the save failed.
				appdb.insertEtys(genEtys);

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * 根据接口应用情况向服务器上报安装和卸载
	 * 
	 * @param context
	 * @param appety
	 */
	public static void inUnAppInfo(BoxMainAty context, AppEntity appety) {
		// Nothing is checked unless the general list has at least one entry; with an empty general
		// list the installed records are skipped too.
		if (appety != null && appety.getGeneralAppList() != null && appety.getGeneralAppList().length >= 1) {
			// 处理正在安装/卸载的应用
			String jiluPacks = "";// 记录已处理过的应用
			// !!!!!!!!!!!!!!!!!!!!!!!!已安装记录!!!!!!!!!!!!!!!!!!!!!!!!!!
			InstalledAppEntity[] insApps = appety.getInstallAppList();
			if (insApps != null && insApps.length > 0) {
				// 获取已安装的应用
				Map<String, PackageInfo> mapPackages = context.boxtool.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
				String strNamePackages = BoxTools.strNamePackages;
				for (int i = 0; i < insApps.length; i++) {
					InstalledAppEntity tempIns = insApps[i];
					String netpack = tempIns.getAppPackage();
					// Each package is recorded as "name#", even a blank one, so the second pass
					// below can skip it.
					jiluPacks += netpack + "#";
					final String netVersion = tempIns.getVersion();
					// pi is null for a package that is not on the device; it is read only in the
					// installed branch.
					PackageInfo pi = mapPackages.get(netpack);
					if (!MyMethods.isStrNull(netpack)) {
						// With strNamePackages "a.b#c.d#", netpack "c.d" matches as installed.
						if (strNamePackages.contains(netpack + "#")) {
							// 该应用已安装在本机
							MyMethods.SystemPrint("net version=" + netVersion + "\t pi=" + pi + "\t ");
							// Reports an install when the server has no version, or its version
							// text does not contain the local versionName. pi comes from the map,
							// so it is assumed present whenever the name string lists the package;
							// a package without a versionName counts as version "".
							if (pi.versionName == null) {
								pi.versionName = "";
							}
							// Example: a server version of "1.2,1.3" with a local "1.3" contains
							// it, so nothing is sent; a server version of "1.1" with a local "1.3"
							// reports an install of "1.3".
							if (MyMethods.isStrNull(netVersion)
									|| !netVersion.contains(pi.versionName)) {
								callInstallService(context, netpack, pi.versionName);
							}
						} else {
							// An uninstall is reported only when the server still holds a version
							// for the package, so a record without a version is left alone.
							if (!MyMethods.isStrNull(netVersion)) {
								// 应用已卸载
								callUninstallService(context, netpack);
							}
						}
					}

				}
			}
			// !!!!!!!!!!!!!!!!!!!!!!!安装!!!!!!!!!!!!!!!!!!!!!!!!!!!!
			GeneralAppEntity[] genApps = appety.getGeneralAppList();
			// 获取已安装的应用
			Map<String, PackageInfo> mapPackages = context.boxtool.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
			String strNamePackages = BoxTools.strNamePackages;
			// Second pass over the general list, for packages the installed records did not cover.
			for (int i = 0; i < genApps.length; i++) {
				final String netVersion = genApps[i].getAppVersion();
				final String netpack = genApps[i].getAppPackage();
				// Whole names between "#" are compared, so a package whose name is contained in an
				// earlier one is not skipped.
				if (!("#" + jiluPacks).contains("#" + netpack + "#")) {
					PackageInfo pi = mapPackages.get(netpack);
					if (!MyMethods.isStrNull(netpack) && strNamePackages.contains(netpack + "#")) {
						// 该应用已安装在本机

						MyMethods.SystemPrint("net version=" + netVersion + "\t pi=" + pi + "\t ");
						if (pi.versionName == null) {
							pi.versionName = "";
						}
						// Only the text before the first comma is compared. Example: "2.0,1.9"
						// with a local "2.0" gives newver "2.0", which contains "2.0", so an
						// install is reported. A local versionName of "" is contained in any
						// version.
						if (!MyMethods.isStrNull(netVersion)) {
							String newver = netVersion;
							if (newver.contains(",")) {
								newver = newver.substring(0, newver.indexOf(","));
							}
							if (newver.contains(pi.versionName)) {
								callInstallService(context, netpack, pi.versionName);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * 通知服务器应用已卸载
	 * 
	 * @param context
	 * @param netpack
	 */
	private static void callUninstallService(Context context, final String netpack) {
		final CommonClass commonClass = new CommonClass(CommonEntity.class);
		View.OnClickListener listenOk = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonClass != null && commonClass.getObj() != null) {
					CommonEntity entity = (CommonEntity) commonClass.getObj();
					MyMethods.SystemPrint("UnInstallApp" + entity.isSuccess());

				}

			}
		};
		LoadDataTask task = new LoadDataTask(context, "", "BoxService", "unInstallApp", commonClass, listenOk,
				null, null, true, true);
		task.execute(AppPublicData.getImei(), netpack, AppPublicData.getDeviceType());
	}

	/**
	 * 通知服务器应用已安装
	 * 
	 * @param context
	 * @param netpack
	 * @param version
	 */
	private static void callInstallService(Context context, final String netpack, String version) {
		final CommonClass commonClass = new CommonClass(CommonEntity.class);
		View.OnClickListener listenOk = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonClass != null && commonClass.getObj() != null) {
					CommonEntity entity = (CommonEntity) commonClass.getObj();
					MyMethods.SystemPrint("InstalledApp" + entity.isSuccess());

				}

			}
		};
		LoadDataTask task = new LoadDataTask(context, "", "BoxService", "installedApp", commonClass, listenOk,
				null, null, true, true);
		task.execute(AppPublicData.getImei(), AppPublicData.getPushId(), version, netpack, AppPublicData.getDeviceType());
	}

	/**
	 * 获取本地数据库中要更新的应用信息
	 * 
	 * @param context
	 * @return
	 */
	public static GeneralAppEntity[] getUpdateAppEtys(Context context) {
		List<GeneralAppEntity> genAppList = new ArrayList<GeneralAppEntity>();
		// 遍历本地已安装的应用，网络版本号较新则更新
		AppDBHelper appdb = new AppDBHelper(context);
		// A logged-in user passes null to selectappbyType; otherwise only type "001" is read.
		String loginKey = null;
		// 若果没有登录标识只显示001
		if (!LoginLayout.isLogined) {
			loginKey = "001";
		}
		GeneralAppEntity[] allEtys = appdb.selectappbyType(loginKey);
		// The context must be a BoxMainAty, or this cast throws.
		Map<String, PackageInfo> mapPackages = ((BoxMainAty) context).boxtool.getMapPackages(BoxTools.PACKAGE_TYPE_USER);
		String strNamePackages = BoxTools.strNamePackages;
		for (GeneralAppEntity ety : allEtys) {
			String tempPackage = ety.getAppPackage();
			if (strNamePackages.contains(tempPackage + "#")) {
				PackageInfo pi = mapPackages.get(tempPackage);
				String etyVersion = ety.getAppVersion();
				// The check is > 0, so a comma at index 0 leaves the version whole. Example:
				// "3.1,3.0" becomes "3.1".
				if (etyVersion.indexOf(",") > 0) {
					etyVersion = etyVersion.substring(0, etyVersion.indexOf(","));
				}
				MyMethods.SystemPrint(tempPackage + "   pi.ver=" + pi.versionName + "  ety.ver=" + ety.getAppVersion()
						+ "   etyVersion=" + etyVersion);
				if (pi.versionName == null) {
					pi.versionName = "";
				}
				// Example: local "1.2" and stored "1.10" compare 1 = 1, then 2 < 10, so the entry
				// is added.
				if (isNetBigger(pi.versionName, etyVersion)) {
					genAppList.add(ety);
				}
			}
		}
		return genAppList.toArray(new GeneralAppEntity[genAppList.size()]);
	}

	/**
	 * Returns true when version, the server side, is newer than curver. Numeric parts are compared
	 * from left to right; when the shared parts are equal, the longer version wins, so "1.2"
	 * against "1.2.1" gives true. A null argument gives true, and equal strings give false.
	 */
	protected static boolean isNetBigger(String curver, String version) {
		boolean isneed = true;
		if (curver == null || version == null) {
			return isneed;
		}
		try {
			if (curver.equals(version)) {
				return false;
			}
			String[] curstrs = curver.split("\\.");
			String[] netstrs = version.split("\\.");
			if (curstrs.length > 0 && netstrs.length > 0) {
				int count = Math.min(curstrs.length, netstrs.length);
				for (int i = 0; i < count; i++) {
					// A part that is not a number, such as the single "" that an empty local
					// version splits into, throws here and ends in the final true.
					int cur = Integer.valueOf(curstrs[i]);
					int net = Integer.valueOf(netstrs[i]);
					if (cur > net) {
						return false;
					}
					if (cur < net) {
						return isneed;
					}
				}
				// 纯数字比较相对等后则看都是数字的位置
				return curstrs.length < netstrs.length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when a part is not a number.
		return isneed;
	}

}
