/*
 * Static helpers that read device details: the android id, the IMEI, a build summary, a Wi-Fi
 * connected flag and the device IP address. The address comes from the Wi-Fi connection when it
 * has one, and otherwise from the first non-loopback network interface address.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class KKUUGameUtil {
	/**
	 * Returns the first non-loopback address across all interfaces in enumeration order. It may be
	 * IPv4 or IPv6 and is not limited to mobile data. It returns null when there is none or the
	 * interface list cannot be read.
	 */
	public static String getGPRSIpAddress()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						return inetAddress.getHostAddress();
					}

				}
			}
		}
		catch (SocketException ex)
		{
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	

	/**
	 * 获取设备的 android_id
	 * @param context
	 * @return
	 */
	public static String getHardwareId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getIpAddress(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// A zero Wi-Fi address means none is assigned, so that case falls back to the interface
		// scan.
		if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getIpAddress() != 0)
		{
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			return getWifiIpAddress(wifiinfo);
		}
		else
		{
			return getGPRSIpAddress();
		}
	}
	
	/**
	 * 获取手机IMEI
	 * @param context
	 * @return
	 */
	public static String getPhoneIMEI(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * 获取手机的基本信息
	 * @return
	 */
	public static String getPhoneInfo()
	{
		
		// Six build fields joined with "/" in a fixed order.
		return android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL + "/" + android.os.Build.HARDWARE + "/" + android.os.Build.HOST + "/" + android.os.Build.ID
				+ "/" + android.os.Build.VERSION.RELEASE;
	}
	
	public static String getWifiIpAddress(WifiInfo wifiInfo)
	{
		return intToIp(wifiInfo.getIpAddress());

	}
	
	private static String intToIp(int ipAddress)
	{
		// The int holds the first octet in its lowest byte, so 0x0101A8C0 gives 192.168.1.1. The
		// final mask matters because the right shift keeps the sign; without it a top byte of 192
		// would print as -64.
		return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff);
	}
	
	/**
	 * 判断wifi当前状态
	 * @param str
	 * @param context
	 * @return
	 */
	public static int isWifiActive(int str, Context context)
	{
		// Returns 1 when any network whose type name is exactly WIFI is connected. It returns 0
		// otherwise, including when the manager or the list is null.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected())
					{
						return 1;
					}
				}
			}
		}
		return 0;
	}
	
	
}
