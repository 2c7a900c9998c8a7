/*
 * Static helpers shared by the box code: checks for empty strings and empty SOAP values, the
 * current network type, debug printing gated by isDebug, stock alert dialogs and long toasts,
 * random UUIDs, and byte counts turned into B, KB, MB or GB text.
 */
package com.cytarix.tklmobilebox.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.UUID;

public class MyMethods {
	/** 无网络 */
	public final static int NONE = 0;
	/** Wifi网络 */
	public final static int WIFI = 1;
	/** 其他网络 */
	public final static int MOBILE = 2;
	// 为空或是空字符转为“”字符串
	public static String changeNullValue(String value) {
		if (value == null) {
			return "";
		} else if (value.equals("anyType{}")) {
			return "";
		} else {
			// Any other value comes back trimmed, so "  x " gives "x".
			return value.trim();
		}
	}

	/**
	 * Unlike isStrNull this does not trim, so "  " is not treated as empty.
	 */
	public static boolean isNullSoapBean(String value) {
		if (value == null) {
			return true;
		} else if ("".equals(value)) {
			return true;
		} else if ("anyType{}".equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes isClose into the private field mShowing, declared on the dialog's superclass, and
	 * then calls dismiss. If the reflection fails, for example because the field does not exist,
	 * the error is printed and dismiss is skipped.
	 */
	public static void alertNoDisappear(DialogInterface dialog, boolean isClose) {
		
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isClose);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return boolean true:为空
	 */
	public static boolean isStrNull(String str) {
		// A whitespace-only string counts as empty.
		if (str == null || "".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}

	public static int getNetworkState(Context context) {
		int netstate = NONE;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取GPRS状态; a device without that radio, such as a Wi-Fi-only tablet, has no info
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		// Mobile is checked first, so when both networks are up the result is MOBILE; a CONNECTING
		// state already counts as connected.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			netstate = MOBILE;
		} else {
			// 获取wifi状态
			NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				netstate = WIFI;
			}
		}
		return netstate;
	}

	public static boolean isNetWork(Context context) {
		int state = getNetworkState(context);
		if (state == NONE) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取异常中的详细描述
	 * 
	 * @param ex
	 * @return
	 */
	public static String getExceptionmess(Exception ex) {
		String mess;
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		// Writes the full trace and then each cause in the chain into one string; the string is
		// also printed when debug is on.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		mess = info.toString();
		SystemPrint("exception case by " + ex.toString() + "\n details:" + mess);
		return mess;
	}

	/**
	 * Also copied into each SoapConnection's debug flag by LoadDataTask.
	 */
	public static boolean isDebug = false;

	/**
	 * 调试模式下才打印的方法
	 * 
	 * @param mess
	 */
	public static void SystemPrint(String mess) {
		if (isDebug) {
			System.out.println(mess);
		}

	}

	public static void SystemPrint(int mess) {
		SystemPrint(Integer.toString(mess));
	}

	public static void SystemPrint(char[] charArray) {
		SystemPrint(new String(charArray, 0, charArray.length));
	}

	public static void SystemPrint(char ch) {
		SystemPrint(String.valueOf(ch));
	}

	public static void SystemPrint(double dnum) {
		SystemPrint(String.valueOf(dnum));
	}

	public static void SystemPrint(boolean mess) {
		SystemPrint(String.valueOf(mess));
	}

	/**
	 * String.valueOf turns a null object into "null", so a null reply prints safely.
	 */
	public static void SystemPrint(Object mess) {
		SystemPrint(String.valueOf(mess));
	}

	/**
	 * 显示带有确定按钮的dialog，并实现按钮监听
	 * 
	 * @param context
	 * @param msg
	 * @param onClickListener
	 */
	public static void AlertDialog(Context context, String msg,
			DialogInterface.OnClickListener onClickListener) {
		// Cannot be cancelled, so only the OK button closes it.
		new AlertDialog.Builder(context).setMessage(msg).setTitle("系统提示")
				.setPositiveButton("确定", onClickListener).setCancelable(false)
				.show();
	}

	/**
	 * 显示带有确定，取消按钮的dialog，并实现两个按钮监听
	 * 
	 * @param context
	 * @param msg
	 * @param onClickOK
	 * @param onClickNO
	 */
	public static void AlertDialog(Context context, String msg,
			DialogInterface.OnClickListener onClickOK,
			DialogInterface.OnClickListener onClickNO) {
		new AlertDialog.Builder(context).setMessage(msg).setTitle("系统提示")
				.setPositiveButton("确定", onClickOK)
				.setNegativeButton("取消", onClickNO).setCancelable(false)
				.show();
	}

	/**
	 * 显示带有确定按钮的dialog，并实现按钮监听
	 * 
	 * @param context
	 * @param msg
	 * @param onClickListener
	 */
	public static void AlertDialog(Context context, int msg,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setMessage(msg).setTitle("系统提示")
				.setPositiveButton("确定", onClickListener).setCancelable(false)
				.show();
	}

	/**
	 * 显示带有确定按钮的简陋dialog，不支持此dialog的ok按钮有结果后事件的绑定。
	 * 
	 * @param context
	 * @param message
	 */
	public static void AlertDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("系统提示")
				.setMessage(message).setPositiveButton("确定", null).create()
				.show();
	}

	/**
	 * 显示带有确定按钮的简陋dialog，不支持此dialog的ok按钮有结果后事件的绑定。
	 * 
	 * @param context
	 * @param mess
	 */
	public static void AlertDialog(Context context, int mess) {
		new AlertDialog.Builder(context).setTitle("系统提示").setMessage(mess)
				.setPositiveButton("确定", null).create().show();
	}

	public static void ToastShow(Context context, String mess) {
		Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
	}

	public static void ToastShow(Context context, int mess) {
		Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取唯一标示符
	 * 
	 * @return 唯一标识符：例99204572-1114-42cb-8e31-f4b2dca9fb95
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 根据字节长度翻译成大一级别的 两位小数的拼接string
	 * 
	 * @param lengthStr
	 * @return
	 */
	public static String changeUnit(String lengthStr) {
		long length;
		try {
			length = Long.valueOf(lengthStr);
		} catch (Exception e) {
			return lengthStr;
		}
		DecimalFormat df = new DecimalFormat("###.##");
		Long sizeLong = Long.valueOf(length);
		// sizeLong is divided by 1024 at each level only to choose the unit; the printed figure is
		// always computed from the original length.
		if (sizeLong < 1024L) {
			lengthStr = sizeLong + "B";
		} else {
			sizeLong = sizeLong / 1024L;
			if (sizeLong < 1024L) {
				lengthStr = df.format(((double) length) / 1024) + "KB";
			} else {
				sizeLong = sizeLong / 1024L;
				if (sizeLong < 1024L) {

					lengthStr = df.format(((double) length) / 1024d / 1024d)
							+ "MB";
				} else {
					sizeLong = sizeLong / 1024L;
					if (sizeLong < 1024L) {
						lengthStr = df.format(((double) length) / 1024d / 1024d
								/ 1024d)
								+ "GB";
					}
				}
			}
		}
		return lengthStr;
	}
}
