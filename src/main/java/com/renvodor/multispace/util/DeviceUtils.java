/*
 * Builds a per-install device identifier and checks the CPU ABI. getUniqueId returns the value
 * held in memory, else the one saved in SharedPrefs. Otherwise it joins a UUID, the Android ID and
 * the IMEI, puts a build-property fingerprint in place of any empty part, hashes the result with
 * MD5 and saves it. isX86Cpu reads a system property.
 */
package com.renvodor.multispace.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ludashi.framework.utils.Md5Utils;
import com.ludashi.framework.utils.SystemPropertyUtils;
import com.ludashi.framework.utils.device.AndroidIdUtils;
import com.ludashi.framework.utils.device.UuidUtils;
import com.ludashi.framework.utils.log.LogUtil;
import com.renvodor.multispace.application.SuperBoostApplication;
import com.renvodor.multispace.util.pref.SharedPrefs;

@SuppressLint("DefaultLocale")
public class DeviceUtils {

	/**
	 * Holds the identifier after the first getUniqueId call; while empty or null, the next call
	 * loads or builds it again.
	 */
	private static String cachedUid = null;
	private static int sIndex = -1;

	final private static String logTag = DeviceUtils.class.getSimpleName() + ":jordan";

	/**
	 * <p>
	 * Description: get device IMEI code
	 * </p>
	 *
	 * @return IMEI code
	 */
	private static String getImei() {

		// Stays empty when the telephony service is absent, returns null or throws, so callers
		// test it with isEmpty.
		String imei = "";

		try {
			TelephonyManager tm = null;
			tm = (TelephonyManager) SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return imei;
			}
			imei = tm.getDeviceId();
			if (imei == null) {
				imei = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imei;
	}

	/**
	 * Builds 13 digits, one per Build field, each being that field's length modulo 10; for
	 * example, a BRAND of length 6 contributes the digit 6.
	 */
	private static String buildFingerprint() {

		StringBuilder sb = new StringBuilder();
		sb.append(Build.BOARD.length() % 10);
		sb.append(Build.BRAND.length() % 10);
		sb.append(Build.CPU_ABI.length() % 10);
		sb.append(Build.DEVICE.length() % 10);
		sb.append(Build.DISPLAY.length() % 10);
		sb.append(Build.HOST.length() % 10);
		sb.append(Build.ID.length() % 10);
		sb.append(Build.MANUFACTURER.length() % 10);
		sb.append(Build.MODEL.length() % 10);
		sb.append(Build.PRODUCT.length() % 10);
		sb.append(Build.TAGS.length() % 10);
		sb.append(Build.TYPE.length() % 10);
		sb.append(Build.USER.length() % 10);
		return sb.toString();
	}

	/**
	 * 获取java里面的uid,已经md5过，不要再次进行md5
	 */
	public static String getUniqueId() {
		if (TextUtils.isEmpty(cachedUid)) {
			// A saved value is returned before anything is recomputed, so the identifier stays the
			// same across restarts even if its inputs change.
			cachedUid = SharedPrefs.getString("pre_uid", "");

			if (!TextUtils.isEmpty(cachedUid)) {
				return cachedUid;
			}
			String uuId = UuidUtils.getUuid();
			String androidId = AndroidIdUtils.getAndroidId();
			String imei = getImei();
			if (TextUtils.isEmpty(imei)) {
				imei = buildFingerprint();
			}
			if (TextUtils.isEmpty(uuId)) {
				uuId = buildFingerprint();
			}
			if (TextUtils.isEmpty(androidId)) {
				androidId = buildFingerprint();
			}

			// Each of the three parts is non-empty at this point, so the MD5 branch runs and the
			// stored value is always the hash.
			String sn = imei + uuId + androidId;
			if (!TextUtils.isEmpty(sn)) {
				sn = Md5Utils.md5(sn);
			}

			SharedPrefs.putString("pre_uid", sn);
			cachedUid = sn;
		}
		return cachedUid;
	}

	/**
	 * 判断是否为 x86 的CPU
	 */
	public static boolean isX86Cpu() {
		try {
			// The empty default keeps contains() off null; a value containing x86 or x32 gives
			// true, and anything else or an exception gives false.
			String cpuAbi = SystemPropertyUtils.get("ro.product.cpu.abi", "");
			if (cpuAbi.contains("x86")) {
				return true;
			} else if (cpuAbi.contains("x32")) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			LogUtil.error(logTag, e.getMessage());
		}

		return false;
	}

}
