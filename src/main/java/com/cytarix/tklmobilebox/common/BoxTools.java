/*
 * Wraps a Context to give device helpers: screen size, keyguard unlock and relock, package listing
 * and version lookup, install and uninstall intents, APN setup through the telephony content
 * provider, network and task queries, and copying files between this app's files folder and the
 * helper package's files folder. System services are fetched lazily by private init methods and
 * cached in fields, so each public method calls its init before using the field. The APN path runs
 * initAPN, checkSim, checkOperator, addAPN and then setAPN, where the row id returned by addAPN
 * becomes the preferred APN. Package listings feed the filters, the name lists and the shared
 * static strNamePackages string.
 */
package com.cytarix.tklmobilebox.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxTools {

	/**
	 * Flag values read by getPackages(int) and getMapPackages; getPackages also accepts -1 to mean
	 * no filtering.
	 */
	public static final int PACKAGE_TYPE_USER = 0;
	public static final int PACKAGE_TYPE_STSYEM = 1;

	// Box Assist Package Name 辅助
	public static final String PACKAGE_NAME_ASSIST = "com.zerowireinc.taikang.control.assist";
	// Box Kernel Package Name 内核
	public static final String PACKAGE_NAME_KERNEL = "com.zerowireinc.taikang.control.kernel";

	public static final String ACTION_KERNEL_RECEIVER = "com.zerowireinc.taikang.control.kernel.KernelReceiver";

	// Config File Name
	public static final String NAME_CONFIG = "config";
	// Wallpaper File Name
	public static final String NAME_WALLPAPER = "wallpaper";
	// Assist App File Name
	public static final String NAME_ASSIST = "assist";
	// Kernel File Name
	public static final String NAME_KERNEL = "kernel";
	/**
	 * Millisecond time of the last isRepeatWallpaper call; starting at 0 means the first call
	 * measures from the epoch and reports no repeat.
	 */
	private long timestamp = 0;

	/**
	 * Name written into the APN row that addAPN creates or updates, and also the key it searches
	 * existing rows by.
	 */
	private static final String APN_NAME = "TKNET";

	private static final String _ID = "_id";

	/**
	 * Table of all APN rows in the telephony provider; addAPN, getAllAPN and delAPN work on it.
	 */
	private static final Uri URI_APN = Uri
			.parse("content://telephony/carriers");
	/**
	 * Preferred-APN row: setAPN writes its apn_id column and getAPN reads it.
	 */
	private static final Uri URI_APN_CURRENT = Uri
			.parse("content://telephony/carriers/preferapn");

	public static final String ACTION_RETRY_CHECK = "ACTION_RETRY_CHECK";
	public static final String ACTION_START_GUARD = "ACTION_START_GUARD";

	public static final String ACTION_STOP_GUARD = "ACTION_STOP_GUARD";

	public static final String Android_TKMobile_Box = "Android_TKMobile_Box";

	/**
	 * Gates log(); when false, every log call, including the APN dumps, prints nothing.
	 */
	public static boolean isDebug = true;

	/**
	 * Overwritten by each getMapPackages call with name#version& entries for user packages; a call
	 * with the system flag leaves it empty.
	 */
	public static String strNamePackages = "";

	public static void log(String log) {
		if (isDebug)
			Log.i(Android_TKMobile_Box, log);
	}

	private Display display;

	private KeyguardManager.KeyguardLock keyguardLock;

	private Context context;

	private TelephonyManager telephonyManager;

	private ActivityManager activityManager;

	private ConnectivityManager connectivityManager;

	public BoxTools(Context context) {
		this.context = context;
	}

	/**
	 * Returns "heightxwidth" from the cached default display, e.g. a 1280-high, 720-wide screen
	 * gives "1280x720"; the two DisplayMetrics reads are only printed. The context must be an
	 * Activity, or the cast below throws ClassCastException.
	 */
	public String getDisplay() {
		if (display == null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		}
		// 方法1
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 方法2
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println(display.getHeight() + "x" + display.getWidth());
		System.out.println(metrics.heightPixels + "x" + metrics.widthPixels);
		System.out.println(dm.heightPixels + "x" + dm.widthPixels);
		return display.getHeight() + "x" + display.getWidth();
	}

	/**
	 * Reports whether fewer than 10000 ms passed since the previous call, and resets the timestamp
	 * on every call, repeats included: calls at 0 s, 5 s and 20 s return false, true, false.
	 */
	public boolean isRepeatWallpaper() {
		boolean isRepeat = (System.currentTimeMillis() - timestamp) < 10000;
		timestamp = System.currentTimeMillis();

		return isRepeat;
	}

	/**
	 * Creates the lock once per instance so that reenableKeyguard acts on the same lock that
	 * disableKeyguard used.
	 */
	private KeyguardManager.KeyguardLock initKeyguardLock() {
		if (keyguardLock == null) {
			KeyguardManager km = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = km.newKeyguardLock("");
		}
		return keyguardLock;
	}

	/**
	 * 解锁
	 */
	public synchronized void disableKeyguard() {
		// Synchronized with reenableKeyguard so concurrent calls cannot both create the lock or
		// interleave disable and reenable.
		initKeyguardLock();
		if (keyguardLock != null) {
			keyguardLock.disableKeyguard();
		}
	}

	/**
	 * 锁住
	 */
	public synchronized void reenableKeyguard() {
		initKeyguardLock();
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}


	/**
	 * Returns this app's versionName, or "" when the lookup throws NameNotFoundException.
	 */
	public String getVersionName() {
		String versionname = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionname = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	/**
	 * Builds a context for the named package and reads its versionName; returns "" when that
	 * package is not installed.
	 */
	public String getAssistVersionName(String pageName) {
		String versionname = "";
		try {
			Context getCon = context.createPackageContext(pageName,
					Context.CONTEXT_IGNORE_SECURITY);
			PackageInfo packageInfo = getCon.getPackageManager()
					.getPackageInfo(getCon.getPackageName(), 0);
			versionname = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	/**
	 *
	 * 安装
	 * @param filePath
	 */
	public void install(String filePath) {
		// A null path does nothing; the file URI asks the package installer to open the APK at
		// that path, so the file must be readable by it, as createApp writes it.
		if (filePath != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 *
	 * 卸载
	 * @param packageNames
	 */
	public void uninstall(String... packageNames) {
		// Starts one delete-confirmation screen per name; a null array does nothing.
		if (packageNames != null) {
			for (String packageName : packageNames) {
				Intent intent = new Intent(Intent.ACTION_DELETE,
						Uri.parse("package:" + packageName));
				context.startActivity(intent);
			}
		}
	}

	/**
	 *
	 * 创建应用
	 * @param appName
	 * @param bin
	 * @return
	 */
	public String createApp(String appName, byte[] bin) {
		// Writes bin under appName in the files folder and returns its absolute path, or null when
		// bin is null or the write throws. Any old file is deleted first, and the new one is
		// opened world-readable so other apps, such as the installer started by install, can read
		// it.
		String filePath = null;
		if (bin != null) {
			filePath = context.getFilesDir() + "/" + appName;
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(appName, Context.MODE_WORLD_READABLE);
				fos.write(bin, 0, bin.length);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				filePath = null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return filePath;
	}

	public List<PackageInfo> getPackages() {
		return getPackages(-1);
	}

	/**
	 * 获取所有应用。<br/>
	 * packageTypeFlag: <br/>
	 * -1:返回所有；<br/>
	 * 0:用户安装的；<br/>
	 * 1：系统的；
	 *
	 */
	public List<PackageInfo> getPackages(int packageTypeFlag) {
		// With -1 the full installed list is returned as is; 0 keeps non-system packages, 1 keeps
		// system ones, and any other value yields an empty list because neither branch matches.
		List<PackageInfo> lPackageInfo = context.getPackageManager()
				.getInstalledPackages(0);
		if (packageTypeFlag != -1) {
			List<PackageInfo> lPackageInfoFlag = new ArrayList<PackageInfo>();
			for (PackageInfo packageInfo : lPackageInfo) {
				if (packageTypeFlag == PACKAGE_TYPE_USER && !isSystemPackage(packageInfo)) {
					lPackageInfoFlag.add(packageInfo);
				} else if (packageTypeFlag == PACKAGE_TYPE_STSYEM && isSystemPackage(packageInfo)) {
					lPackageInfoFlag.add(packageInfo);
				}
			}
			lPackageInfo = lPackageInfoFlag;
		}

		return lPackageInfo;
	}

	/**
	 * 获取应用，以包名为键。<br/>
	 * packageTypeFlag: <br/>
	 * 0:用户安装的；<br/>
	 * 1：系统的；
	 *
	 */
	public Map<String, PackageInfo> getMapPackages(int packageTypeFlag) {
		// Unlike getPackages, -1 is not special here: any flag other than 0 or 1 returns an empty
		// map and sets strNamePackages to "".
		List<PackageInfo> lPackageInfo = context.getPackageManager()
				.getInstalledPackages(0);
		Map<String, PackageInfo> mapPackages = new HashMap<String, PackageInfo>();
		StringBuffer strBuffer = new StringBuffer();
		for (PackageInfo packageInfo : lPackageInfo) {
			if (packageTypeFlag == PACKAGE_TYPE_USER && !isSystemPackage(packageInfo)) {
				mapPackages.put(packageInfo.packageName, packageInfo);
				strBuffer.append(packageInfo.packageName).append("#")
						.append(packageInfo.versionName).append("&");
			} else if (packageTypeFlag == PACKAGE_TYPE_STSYEM && isSystemPackage(packageInfo)) {
				mapPackages.put(packageInfo.packageName, packageInfo);
			}
		}
		strNamePackages = strBuffer.toString();
		return mapPackages;
	}

	/**
	 * Returns the packages whose names are not in filterlist, in their original order: filterlist
	 * {"a"} on [a, b] gives [b]. A null filterlist returns null, not the input list.
	 */
	public List<PackageInfo> getPackages(List<PackageInfo> lPackageInfo,
			String[] filterlist) {
		if (filterlist != null) {
			List<PackageInfo> list = new ArrayList<PackageInfo>();
			for (PackageInfo packageInfo : lPackageInfo) {
				boolean isPass = false;
				for (String packageName : filterlist) {
					if (packageInfo.packageName.equals(packageName)) {
						isPass = true;
						break;
					}
				}
				if (!isPass) {
					list.add(packageInfo);
				}
			}
			return list;
		}
		return null;
	}

	public List<String> getPackageNames(int packageTypeFlag) {
		List<PackageInfo> lPackageInfo = getPackages(packageTypeFlag);
		List<String> lPackageName = new ArrayList<String>(lPackageInfo.size());
		for (PackageInfo packageInfo : lPackageInfo) {
			lPackageName.add(packageInfo.packageName);
		}
		return lPackageName;
	}

	/**
	 * Encodes each package as name#version& with a trailing separator, so packages a 1.0 and b 2.1
	 * give "a#1.0&b#2.1&"; an empty list gives "".
	 */
	public String getPackageNamesVersion(int packageTypeFlag) {
		List<PackageInfo> lPackageInfo = getPackages(packageTypeFlag);
		StringBuffer strBuffer = new StringBuffer();
		for (PackageInfo packageInfo : lPackageInfo) {
			strBuffer.append(packageInfo.packageName).append("#")
					.append(packageInfo.versionName).append("&");
		}
		return strBuffer.toString();
	}

	/**
	 *
	 * 应用助手是否存在,在打开辅助的情况下判断
	 * @return
	 */
	public boolean isAssistExists() {
		boolean result = false;
		// Only user packages are searched, so a helper package that is flagged as system is
		// reported as absent.
		List<PackageInfo> lPackageInfo = getPackages(PACKAGE_TYPE_USER);
		for (PackageInfo packageInfo : lPackageInfo) {
			if (packageInfo.packageName.equals(PACKAGE_NAME_ASSIST)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 *
	 * 应用助手是否存在
	 * @param lPackageInfo
	 * @return
	 */
	public boolean isAssistExists(List<PackageInfo> lPackageInfo) {
		// Lets a caller reuse a list it already fetched instead of querying the package manager
		// again.
		boolean result = false;
		for (PackageInfo packageInfo : lPackageInfo) {
			if (packageInfo.packageName.equals(PACKAGE_NAME_ASSIST)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Throws NameNotFoundException when the package is not installed.
	 */
	public boolean isSystemPackage(String packageName) throws PackageManager.NameNotFoundException {
		return isSystemPackage(context.getPackageManager().getPackageInfo(
				packageName, 0));
	}

	public boolean isSystemPackage(PackageInfo packageInfo) {
		// Either flag marks the package as system, so updated system apps count as system and are
		// kept out of the user lists.
		return ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0 ||
				(packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0);
	}

	/**
	 * Starts an intent that names the stock browser; a device without that browser opens the page
	 * in any browser instead.
	 */
	public static void startBrowser(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Clearing the component lets the system resolve the intent by its action and data
			// alone; if that also fails, the exception reaches the caller.
			intent.setComponent(null);
			context.startActivity(intent);
		}
	}

	public void openApp(String packageName) {
		// getPackageInfo throws when the package is missing, and iterator().next() throws
		// NoSuchElementException when it has no launcher activity; the catch below prints both, so
		// the method then does nothing. Otherwise the first match is started by explicit
		// component.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, 0);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();

			if (ri != null) {

				String activityPackage = ri.activityInfo.packageName;

				String className = ri.activityInfo.name;

				Intent launchIntent = new Intent(Intent.ACTION_MAIN);

				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(activityPackage, className);

				launchIntent.setComponent(cn);

				launchIntent.putExtra("some_variable", "call by app package");

				launchIntent.putExtra("some_variable2", "call by app package2");

				context.startActivity(launchIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TelephonyManager initTelephonyManager() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	public boolean initAPN() {
		// Returns false only when the SIM is not ready; with a ready SIM it returns true even when
		// addAPN yields -1, in which case setAPN skips the update.
		boolean bResult = true;
		if (checkSim()) {
			String mnc = checkOperator();
			int id = addAPN(mnc, true);
			setAPN(id);
		} else {
			bResult = false;
		}

		return bResult;
	}

	public boolean checkSim() {
		initTelephonyManager();
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public String checkOperator() {
		initTelephonyManager();
		String operator = telephonyManager.getSimOperator();
		// An empty SIM operator falls back to the first five characters of the subscriber id; any
		// failure there, such as a null id or one shorter than five, leaves null, which addAPN
		// treats as nothing to add.
		if (operator == null || operator.trim().equals("")) {
			operator = null;
			try {
				operator = telephonyManager.getSubscriberId().substring(0, 5);
			} catch (Exception e) {
			}
		}
		return operator;
	}

	public String getIMSI() {
		initTelephonyManager();
		String imsi = telephonyManager.getSubscriberId();
		// Lower-cased, with "" instead of null so callers can concatenate without a null check.
		return imsi == null ? "" : imsi.toLowerCase();
	}

	public String getIMEI() {
		initTelephonyManager();
		String imei = telephonyManager.getDeviceId();
		return imei == null ? "" : imei.toLowerCase();
	}

	/**
	 * Adds or finds the row without overwriting the fields of an existing one.
	 */
	public int addAPN(String values) {
		return addAPN(values, false);
	}

	/**
	 * mnc is the full numeric operator code: its first three characters go to mcc and the rest to
	 * mnc, so "46001" gives mcc "460" and mnc "01". It must be numeric and at least three
	 * characters long, or substring or parseInt throws.
	 */
	public int addAPN(String mnc, boolean isCompel) {
		int id = -1;
		if (mnc != null) {
			ContentValues cv = new ContentValues();
			cv.put("name", APN_NAME);
			cv.put("numeric", mnc);
			cv.put("mcc", mnc.substring(0, 3));
			cv.put("mnc", mnc.substring(3));
			cv.put("type", "*");
			cv.put("current", "1");

			// Codes not listed in the switch leave the apn column unset.
			switch (Integer.parseInt(mnc)) {
			case 46003:
				cv.put("apn", "ctnet");
				break;
			case 46000:
			case 46002:
			case 46007:
				cv.put("apn", "cmnet");
				break;
			case 46001:
				cv.put("apn", "3gnet");
				break;
			}

			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(URI_APN, null, "name = ?", new String[] { APN_NAME }, null);

			// keep the first matching APN, delete any duplicates
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (id == -1) {
						id = cursor.getInt(cursor.getColumnIndex(_ID));
						if (isCompel) {
							// The selection matches every row named APN_NAME, not only the kept
							// one; the later rows are then deleted on the following iterations.
							cr.update(URI_APN, cv, "name = ?", new String[] { APN_NAME });
						}
					} else {
						int idTemp = cursor.getInt(cursor.getColumnIndex(_ID));
						cr.delete(URI_APN, _ID + " = " + idTemp, null);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			
			// When no row was found, a new row is inserted and its _id read back through the
			// returned URI; if insert returns null, the id stays -1.
			if (id == -1) { 
				Uri newRow = cr.insert(URI_APN, cv); 
				Cursor c = null; 
				if (newRow != null) { 
					c = cr.query(newRow, null, null, null, null); 
					int idIndex = c.getColumnIndex(_ID); 
					c.moveToFirst(); 
					id = c.getInt(idIndex); 
				} 
				if (c != null) { 
					c.close(); 
				} 
			} 
		}
		return id;
	}

	/**
	 * Reads the preferred row's _id, keeping the last row if several come back, and updates apn_id
	 * only when it differs; an id of -1 does nothing.
	 */
	public void setAPN( int id) {
		if (id != -1) {
			ContentResolver cr = context.getContentResolver();
			Cursor c = cr.query(URI_APN_CURRENT, null, null, null, null);
			int _id = -1;
			while (c != null && c.moveToNext()) {
				_id = c.getInt(c.getColumnIndex(_ID));
			}
			if (c != null) {
				c.close();
			}
			if (_id == -1 || _id != id) {
				ContentValues cv = new ContentValues();
				cv.put("apn_id", id);
				cr.update(URI_APN_CURRENT, cv, null, null);
			}
		}
	}

	/**
	 * Log the current apn
	 */
	public void getAPN() {
		// Logs every column of each preferred-APN row through log, so nothing appears when isDebug
		// is false.
		String[] names = null;
		String name = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(URI_APN_CURRENT, null, null, null, null);
		while (c != null && c.moveToNext()) {
			names = c.getColumnNames();
			log("--------------\u5f53\u524dAPN--------------");
			for (int i = 0; i < names.length; i++) {
				name = names[i];
				log(name + '\t'
						+ c.getString(c.getColumnIndex(name)));
			}
			log("-----------------------------------");
		}
		if (c != null) {
			c.close();
		}
	}

	// ALL
	public void getAllAPN() {
		// Same dump as getAPN, but over every row of the APN table.
		String[] names = null;
		String name = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(URI_APN, null, null, null, null);
		while (c != null && c.moveToNext()) {
			names = c.getColumnNames();
			log("--------------\u6240\u6709APN--------------");
			for (int i = 0; i < names.length; i++) {
				name = names[i];
				log(name + '\t' + c.getString(c.getColumnIndex(name)));
			}
			log("-----------------------------------");
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Remove the apn with the given id, or all apns if id is -1
	 * 
	 * @param id
	 *            the specified apn
	 */
	public void delAPN( int id) {
		// With -1 the selection stays null, which deletes every row in the APN table.
		String selection = null;
		if (id != -1) {
			selection = "_id = " + id;
		}
		context.getContentResolver().delete(URI_APN, selection, null);
	}

	private ConnectivityManager initConnectivityManager() {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	/**
	 * True when any network reports CONNECTED; a missing manager or a null array gives false.
	 */
	public boolean isConnected() {
		boolean result = false;
		initConnectivityManager();
		if (connectivityManager != null) {
			NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo info : infos) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Opens the system APN settings screen by explicit component; startActivity throws
	 * ActivityNotFoundException if that screen does not exist.
	 */
	public void toAPN() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.ApnSettings"));
		context.startActivity(i);
	}

	private ActivityManager initActivityManager() {
		if (activityManager == null) {
			activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}

	public ComponentName getCurrentActivity() {
		initActivityManager();
		// Takes the most recent task; get(0) throws if the returned list is empty.
		return activityManager.getRunningTasks(1).get(0).topActivity;
	}

	public int getCurrentTaskID() {
		initActivityManager();
		// Id of the same most recent task read by getCurrentActivity.
		return activityManager.getRunningTasks(1).get(0).id;
	}

	/**
	 * Returns one process name per running app process, in the order the activity manager lists
	 * them.
	 */
	public List<String> getRunningAppProcessName() {
		initActivityManager();
		List<ActivityManager.RunningAppProcessInfo> lRunningAppProcessInfo = activityManager
				.getRunningAppProcesses();

		List<String> lRunningAppProcessName = new ArrayList<String>(
				lRunningAppProcessInfo.size());

		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : lRunningAppProcessInfo) {
			lRunningAppProcessName.add(runningAppProcessInfo.processName);
		}
		return lRunningAppProcessName;
	}

	/**
	 * Builds paths the same way as createApp, so it finds files that createApp and copyConfig
	 * write.
	 */
	public String getAbsolutePath(String name) {
		return context.getFilesDir() + "/" + name;
	}

	/**
	 * true copies from this app to the helper package, false copies the other way. Files are
	 * copied only when the target folder is writable; a missing helper package throws
	 * NameNotFoundException, which is printed and ends the copy.
	 */
	public void copyConfig(boolean isDirection) {
		try {
			Context origin = null;
			Context target = null;
			if (isDirection) {
				origin = context;
				target = context.createPackageContext(
						PACKAGE_NAME_ASSIST, Context.CONTEXT_IGNORE_SECURITY);
			} else {
				origin = context.createPackageContext(
						PACKAGE_NAME_ASSIST, Context.CONTEXT_IGNORE_SECURITY);
				target = context;
			}
			File file = target.getFilesDir();
			if (file.canWrite()) {
				String[] fileNames = origin.getFilesDir().list();
				// null when the helper's folder can't be read or is missing
				for (String fileName : fileNames == null ? new String[0] : fileNames) {
					copyFile(fileName, origin, target);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole source file into a buffer sized by available(), then writes it under the
	 * same name in the target folder, world-readable, replacing any old file. IOExceptions are
	 * printed, and both streams are closed in finally whether or not the copy succeeded.
	 */
	private void copyFile(String fileName, Context origin, Context target) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = origin.openFileInput(fileName);
			byte[] bin = new byte[is.available()];
			is.read(bin, 0, bin.length);
			fos = target.openFileOutput(fileName,
					Context.MODE_WORLD_READABLE);
			fos.write(bin, 0, bin.length);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
