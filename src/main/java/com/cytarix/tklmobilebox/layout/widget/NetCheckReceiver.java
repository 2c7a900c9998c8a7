/*
 * Wraps one static BroadcastReceiver that listens for connectivity-change broadcasts and only logs
 * what it sees. It logs the front task's package, whether connectivity is lost, and whether the
 * link looks like Wi-Fi or mobile. registerReceiver and unregisterReceiver attach and detach that
 * one shared instance for a given Context, catching and printing any exception.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cytarix.tklmobilebox.common.MyMethods;

public class NetCheckReceiver {
	

	public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private static String action;
	private static  BroadcastReceiver mReceiver = new BroadcastReceiver() {

		 
		private ActivityManager activityManager;

		@Override

		public void onReceive(Context context, Intent intent) {
			activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
			// getRunningTasks(1) asks for at most the single front task, and the package of its
			// top activity is only logged.
			ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
			String currentPackageName = componentName.getPackageName();			
			
			String mess = "pack=" + context.getPackageName() + " "+ context.toString() + "  curpackage="+currentPackageName;
			MyMethods.SystemPrint(mess);

			if (netACTION.equals(intent.getAction())) {

				// EXTRA_NO_CONNECTIVITY is true when no network is left. When the extra is
				// missing, false is assumed.
				boolean isBreak = intent.getBooleanExtra(

				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

				String type = "WIFI";

				WifiManager wifiManager = (WifiManager) context. 
				getSystemService(Context.WIFI_SERVICE); 
				WifiInfo info = wifiManager.getConnectionInfo(); 
				
				//如果没有WIFI,就认为是移动网络。其他类型，可以自行添加。 
				if(!wifiManager.isWifiEnabled()||(-1 == info.getNetworkId())){
					type="Mobile";   
				}

				MyMethods.SystemPrint("lllllllllllllllllllll net is  " + isBreak + "   type ="+type);

			}

		}

	};

	private static IntentFilter mIntentFilter = new IntentFilter();

	
	static {
		mIntentFilter
				.addAction(netACTION);
	}

	
	public static void registerReceiver(Context context) {
		action = "";
		try {
			MyMethods.SystemPrint("register "+mReceiver.getResultCode()+"\t"+mReceiver.getResultData());
			context.registerReceiver(mReceiver, mIntentFilter);
			MyMethods.SystemPrint("register "+mReceiver.getResultCode()+"\t"+mReceiver.getResultData());
			MyMethods.SystemPrint("register "+mReceiver.getResultCode()+"\t"+mReceiver.getResultData()+"  context "+context.getPackageName());
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	
	public static String unregisterReceiver(Context context) {
		try {			
			MyMethods.SystemPrint("unregister "+mReceiver.getResultCode()+"\t"+mReceiver.getResultData());
			context.unregisterReceiver(mReceiver);
			MyMethods.SystemPrint("unregister "+mReceiver.getResultCode()+"\t"+mReceiver.getResultData());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// The action field is only ever assigned the empty string, in registerReceiver. This
		// therefore returns that empty string, or null if registration never ran.
		return action;
	}

}
