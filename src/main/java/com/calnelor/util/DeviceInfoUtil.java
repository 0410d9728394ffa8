package com.calnelor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/** Collects the device facts sent with tracer uploads. */
public class DeviceInfoUtil {

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		// Sizes are in pixels for the current orientation; width and height swap on rotation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.setScreenWidth(dm.widthPixels);
		info.setScreenHeight(dm.heightPixels);
		info.setModel(Build.MODEL);
		info.setSystemVersion(Build.VERSION.RELEASE);
		// clientid: the per-device Android id
		info.setUserId(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		PackageManager pm = context.getPackageManager();
		// loadLabel gives a CharSequence; valueOf turns it into a String.
		info.setAppName(String.valueOf(context.getApplicationInfo().loadLabel(pm)));
		try {
			// If the package is not found, the version stays unset and the rest is still returned.
			info.setVersion(pm.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			TracerLog.d("tracer", e.toString());
		}
		return info;
	}

	/** The device id, or null when there is none or it is not permitted. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A SecurityException, thrown without the phone-state permission, gives null.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** The Wi-Fi MAC address, or null when unavailable. */
	public static String getWLANMACAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			// getConnectionInfo may return null, which is passed on as null.
			return wi == null ? null : wi.getMacAddress();
		} catch (SecurityException e) {
			return null;
		}
	}
}
