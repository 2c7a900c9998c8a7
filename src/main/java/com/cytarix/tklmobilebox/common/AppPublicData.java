/*
 * Holds static device and server settings for the whole app. The device model comes from Build
 * fields at class load. The device id comes from searchImei, and the push id falls back to that
 * id.
 */
package com.cytarix.tklmobilebox.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 存放公共数据,比如用户ID等
 */
public class AppPublicData
{

	private static String imei, deviceModel = "Android", deviceType = "001";

	private static String pushId = null;
	private static String protocol = "http://";
	/**
	 * Worked out once from the starting protocol; setProtocol does not update it, so setSsl must
	 * be called separately.
	 */
	private static boolean isSsl = protocol.contains("https");


	private static String wsdlPath= "/tkAppBoxCenter/services/";

	private static String hostPort = "mapps.insurer.example";
	
	
	private static String userId;

	public static String getProtocol()
	{
		return protocol;
	}

	public static void setProtocol(String protocol)
	{
		AppPublicData.protocol = protocol;
	}

	public static String getHostPort()
	{
		return hostPort;
	}

	public static void setHostPort(String hostPort)
	{
		AppPublicData.hostPort = hostPort;
	}

	public static String getWsdlPath()
	{
		return wsdlPath;
	}

	public static void setWsdlPath(String wsdlPath)
	{
		AppPublicData.wsdlPath = wsdlPath;
	}

	public static String getUserId()
	{
		return userId;
	}

	public static void setUserId(String userId)
	{
		AppPublicData.userId = userId;
	}

	public static boolean isSsl()
	{
		return isSsl;
	}

	public static void setSsl(boolean isSsl)
	{
		AppPublicData.isSsl = isSsl;
	}

	/**
	 * Copies every Build field into a Properties map by reflection. A field that cannot be read,
	 * or whose value is null (Properties rejects nulls), is logged and skipped.
	 */
	static
	{
		Properties mDeviceCrashInfo = new Properties();

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields)
		{
			try
			{
				field.setAccessible(true);
				mDeviceCrashInfo.put(field.getName(), field.get(null));
			} catch (Exception e)
			{
				System.out.println("Error while collect crash info" + e.getMessage());
			}
		}
		// The model becomes BRAND_BOARD unless both are "unknown"; BRAND "x" with BOARD "unknown"
		// gives "x_unknown", and both unknown keeps "Android".
		if (!"unknown".equals(mDeviceCrashInfo.get("BRAND"))
				|| !"unknown".equals(mDeviceCrashInfo.get("BOARD")))
		{
			deviceModel = mDeviceCrashInfo.get("BRAND") + "_" + mDeviceCrashInfo.get("BOARD");
		}

		// Starts empty rather than null, so getUserId has a value before setUserId is called.
		AppPublicData.userId = "";
	}

	public static String getImei()
	{
		return imei;
	}

	public static void setImei(String imei)
	{
		AppPublicData.imei = imei;
	}

	public static String getDeviceModel()
	{
		return deviceModel;
	}

	public static void setDeviceModel(String publicId)
	{
		deviceModel = publicId;
	}

	/**
	 * Tries the device id, then the subscriber id, then the SIM serial. If all three are null, it
	 * uses "noimei" plus the operator name, so operator "Op" gives "noimeiOp".
	 */
	public static void searchImei(Context context)
	{

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String tel = tm.getDeviceId();
		if (tel == null)
		{
			tel = tm.getSubscriberId();
		}
		if (tel == null)
		{
			tel = tm.getSimSerialNumber();
		}
		if (tel == null)
		{
			tel = "noimei" + tm.getNetworkOperatorName();
		}

		// Queries the four values again only to log them; the value stored is the one chosen
		// above.
		MyMethods.SystemPrint(tm.getDeviceId() + "=imei\n" + tm.getSubscriberId() + "=imsi\n"
				+ tm.getSimSerialNumber() + "=simserial\n" + tm.getNetworkOperatorName()
				+ "=networkoperator\n");

		setImei(tel);
	}

	public static void setDeviceType(String deviceType)
	{
		AppPublicData.deviceType = deviceType;
	}

	public static String getDeviceType()
	{
		return deviceType;
	}

	/**
	 * Copies imei only while pushId is null, so a call before searchImei returns null and tries
	 * again next time.
	 */
	public static String getPushId()
	{
		if (pushId == null)
		{
			pushId = imei;
		}
		return pushId;
	}

	public static void setPushId(String pushId)
	{
		AppPublicData.pushId = pushId;
	}

}
