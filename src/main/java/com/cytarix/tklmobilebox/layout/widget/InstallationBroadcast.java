/*
 * Keeps one static receiver for package install and removal broadcasts and records the last action
 * it saw. For a package listed in BoxMainAty.allAppPackages, it asks the activity to refresh that
 * entry. After an install of the current item's app, it also deletes that item's saved APK.
 * registerReceiver must be given the BoxMainAty instance, because onReceive casts its context to
 * that type. unregisterReceiver returns the last action, or an empty string if none arrived since
 * registering.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.common.MyMethods;

import java.io.File;

public class InstallationBroadcast {

	/**
	 * 安装等广播监听 广播所触发意图
	 */
	private static String action;

	public static String getInstallAction() {
		return action;
	}

	private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();

			MyMethods.SystemPrint("------------" + action);
			if (intent != null) {
				MyMethods.SystemPrint("mess+++---" + context.getPackageName()
						+ " \n" + context.getApplicationInfo() + " \n"
						+ context.getFilesDir().getName() + " \n"
						+ intent.getDataString() + " \n" + intent.getData());

				String data = intent.getDataString();
				if (data != null && data.contains("package:")) {
					// Takes the text after "package:", so "package:com.example.app" yields
					// "com.example.app".
					String pack = data.substring(data.indexOf("package:")
							+ "package:".length(), data.length());
					if (pack != null) {
						if (BoxMainAty.allAppPackages.contains(pack)) {
							((BoxMainAty) context).refreshList(pack);
							if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
								try {
									BoxMainAty boxaty = ((BoxMainAty) context);
									if (boxaty.itemEty != null && pack.equals(boxaty.itemEty.getGeneralEty().getAppPackage())) {
										File file = new File(boxaty.itemEty
												.getApkSavaPath());
										// After the current item's app is installed, deletes its
										// saved APK.
										file.delete();
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
			}
		}
	};

	private static IntentFilter mIntentFilter = new IntentFilter();

	static {
		// Package broadcasts carry a package: URI as their data, so the filter needs this scheme
		// to match them.
		mIntentFilter.addDataScheme("package");
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
	}

	public static void registerReceiver(Context context) {
		action = "";
		try {

			context.registerReceiver(mReceiver, mIntentFilter);
			MyMethods.SystemPrint("register  install "
					+ mReceiver.getResultCode() + "\t"
					+ mReceiver.getResultData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the recorded action without changing the registration.
	 */
	public static void setInitInstallAction() {
		action = "";
	}

	public static String unregisterReceiver(Context context) {
		try {
			context.unregisterReceiver(mReceiver);
			MyMethods.SystemPrint("unregister   install "
					+ mReceiver.getResultCode() + "\t"
					+ mReceiver.getResultData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}

}
