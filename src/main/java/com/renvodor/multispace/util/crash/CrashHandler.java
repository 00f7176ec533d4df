/*
 * Saves uncaught exceptions to a file and uploads them later. uncaughtException writes a stack
 * trace with its numbers masked and a prefix added to crash_report, then ends the process.
 * reportCrash, called separately, uploads that file over Wi-Fi, at most ten times per period
 * tracked in SharedPrefs. It then renames the file to crash_reported so an identical log is not
 * sent again.
 */
package com.renvodor.multispace.util.crash;

import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ludashi.framework.utils.AppInfoUtils;
import com.ludashi.framework.utils.ContextUtils;
import com.ludashi.framework.utils.DateUtil;
import com.ludashi.framework.utils.FileUtils;
import com.ludashi.framework.utils.Md5Utils;
import com.ludashi.framework.utils.log.LogUtil;
import com.renvodor.multispace.application.SuperBoostApplication;
import com.renvodor.multispace.base.LocaleConfig;
import com.renvodor.multispace.http.ModuleReporter;
import com.renvodor.multispace.util.DeviceUtils;
import com.renvodor.multispace.util.pref.SharedPrefs;

import java.io.File;

/**
 * <li>功能说明: 处理Crash</li>
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.error("CrashHandler", "Crash Log BEGIN");
		LogUtil.error("CrashHandler", ex);
		LogUtil.error("CrashHandler", "Crash Log END");

		// The prefix has the form code===mark===, which reportCrash splits on === to recover the
		// version code and the mark.
		String appMark = "5" + "===" + (TextUtils.isEmpty("multspace") ? "NULL" : "multspace") + "===";
		String crashLog = appMark + buildCrashLog(ex);
		File dir = getCrashDir();
		File crashReportFile = new File(dir, "crash_report");
		if (crashLog != null) {
			FileUtils.writeBytes(crashLog.getBytes(), crashReportFile);
		}

		// Exits after the write; nothing is uploaded here, and the file waits for a later
		// reportCrash call.
		System.exit(1);
	}

	public static void reportCrash() {

		NetworkInfo activeNetInfo = ((ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only Wi-Fi counts; with no active network, or any other network type, the method does
		// nothing.
		boolean wifiConnected = activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
		if (wifiConnected) {

			long lastReportCrashTime = SharedPrefs.getLong("last_report_crash_time");

			boolean shouldReport = true;
			// With a stored time and daysBetweenNow at or below 0, uploads continue only while the
			// count is under 10; otherwise the limit does not apply.
			if (lastReportCrashTime != 0 && DateUtil.daysBetweenNow(lastReportCrashTime) <= 0) {
				shouldReport = SharedPrefs.getInt("report_crash_count", 0) < 10;
			}

			if (shouldReport) {
				// 0.先判断上次上传是否成功 如果文件错误上传成功会改名为*_reported
				File crashReportFile = new File(getCrashDir(), "crash_report");
				String newCrashLog = FileUtils.readString(crashReportFile);
				String reportedCrashLog = FileUtils.readString(new File(getCrashDir(), "crash_reported"));
				// Empty content, or content identical to the last upload, is deleted so the same
				// crash is not sent twice.
				if (TextUtils.isEmpty(newCrashLog) || TextUtils.equals(newCrashLog, reportedCrashLog)) {
					FileUtils.delete(crashReportFile);
					return;
				}

				// 2. 开始整理
				if (!TextUtils.isEmpty(newCrashLog)) {

					try {

						newCrashLog = newCrashLog.trim();

						String appVersionCode = "";
						String logcat = "";
						String appMark = "";

						String[] params = newCrashLog.split("===");
						// A log like 5===mark===trace splits into exactly three parts; if the
						// trace itself contains ===, there are more parts, and the whole text is
						// sent as the log with the default code and mark.
						if (params.length == 3) {
							appVersionCode = params[0];
							appMark = params[1];
							logcat = params[2];
						} else {
							logcat = newCrashLog;
							appVersionCode = "5";
							appMark = "multspace";
						}

						if (TextUtils.isEmpty(appMark)) {
							appMark = "";
						}

						FormBody.Builder formBodyBuilder = new FormBody.Builder();
						formBodyBuilder.add("APP_VERSION_CODE", appVersionCode);
						formBodyBuilder.add("APP_VERSION_NAME", AppInfoUtils.getVersionName());
						formBodyBuilder.add("PHONE_MODEL", Build.MODEL);
						formBodyBuilder.add("ANDROID_VERSION", Build.VERSION.RELEASE);
						formBodyBuilder.add("BRAND", Build.BRAND);
						formBodyBuilder.add("LOGCAT", logcat);
						formBodyBuilder.add("MID", DeviceUtils.getUniqueId());
						formBodyBuilder.add("my_app_info", appMark);
						formBodyBuilder.add("appVer", appVersionCode);
						formBodyBuilder.add("lang", LocaleConfig.language);
						formBodyBuilder.add("area", "apse");
						formBodyBuilder.add("pname", "sstart_guojiban");

						// The token is the MD5 of the log plus a fixed suffix and is sent in both
						// the form and the query string.
						String token = Md5Utils.md5(logcat + "CRASH_LOG_SALT_PLACEHOLDER");
						formBodyBuilder.add("token", token);

						StringBuilder sb = new StringBuilder();
						sb.append("http://crash.example/errorlog/crash.php").append("?");

						sb.append("pname").append("=").append("sstart_guojiban");

						sb.append("&").append("token").append("=").append(token);
						// 4. 上传
						Request.Builder requestBuilder = new Request.Builder().url(sb.toString()).post(formBodyBuilder.build());
						Request request = requestBuilder.build();

						ModuleReporter.getInstance();
						// Files and counters change only after a successful request, so a failed
						// upload leaves crash_report for the next attempt.
						if (ModuleReporter.isRequestSuccessful(request)) {

							File reported = new File(getCrashDir(), "crash_reported");
							FileUtils.delete(reported);
							File file = new File(getCrashDir(), "crash_report");
							if (file.exists()) {
								// If the rename fails, the report is deleted anyway so it is not
								// resent.
								if (!file.renameTo(reported)) {
									FileUtils.delete(file);
								}
							}

							// 3.记录上传
							long last = SharedPrefs.getLong("last_report_crash_time");
							// Uses the same test as the limit above: within the period the count
							// goes up, otherwise a new period starts with count 1 at the current
							// time.
							if (last != 0 && DateUtil.daysBetweenNow(last) <= 0) {
								int count = SharedPrefs.getInt("report_crash_count", 0);
								SharedPrefs.putInt("report_crash_count", ++count);
							} else {
								SharedPrefs.putInt("report_crash_count", 1);
								SharedPrefs.putLong("last_report_crash_time", System.currentTimeMillis());
							}
						}

					} catch (Throwable e) {
						LogUtil.warn("CrashHandler", e);
					}

				}
			}

		}
	}

	/**
	 * Walks the cause chain and writes each throwable's toString and stack frames, one per line.
	 * Lines without either of two marker strings have every digit run replaced, so Foo.java:42
	 * becomes Foo.java:L0 in a frame; in a message, digit runs become L00.
	 */
	private static String buildCrashLog(Throwable e) {

		StringBuilder sb = new StringBuilder();

		Throwable cause = e;
		while (cause != null) {
			String msg = cause.toString();
			if (!TextUtils.isEmpty(msg)) {
				if (!(msg.contains("ludashi") || msg.contains("qihoo"))) {
					msg = msg.replaceAll("\\d+", "L00");
				}
				sb.append(msg).append("\n");
			}

			StackTraceElement[] stacks = cause.getStackTrace();
			for (StackTraceElement stack : stacks) {
				String stackMsg = stack.toString();
				if (!TextUtils.isEmpty(stackMsg)) {
					if (!(stackMsg.contains("ludashi") || stackMsg.contains("qihoo"))) {
						// 替换堆栈中所有的数字为 L0
						stackMsg = stackMsg.replaceAll("\\d+", "L0");
					}
					sb.append(stackMsg).append("\n");
				}
			}
			cause = cause.getCause();
		}

		String msg = sb.toString();

		// 额外处理
		if (!TextUtils.isEmpty(msg)) {
			// Digit runs in unmarked lines are already masked, so these patterns match only in
			// lines that kept their digits, where they set pids, uids and user ids to fixed
			// values.
			msg = msg.replaceAll("pid=\\d+, uid=\\d+", "pid=1, uid=2");
			msg = msg.replaceAll("user \\d+", "user 3");
			msg = msg.replaceAll("uid \\d+", "uid 4");
		}

		return msg;
	}

	/**
	 * Returns the crash folder under external storage, creating it if needed. If it cannot be
	 * created, uses a crash folder in the app files directory, or returns null when that directory
	 * is unavailable; callers then pass null to new File(dir, name), which resolves the name
	 * alone.
	 */
	private static File getCrashDir() {
		File sdcard = Environment.getExternalStorageDirectory();
		File crashDir = new File(sdcard, LocaleConfig.StoragePaths.crashDir);
		if (!crashDir.exists()) {
			if (crashDir.mkdirs()) {
				return crashDir;
			} else {
				Context context = SuperBoostApplication.getInstance();
				File filesDir = context.getFilesDir();
				if (filesDir != null) {
					crashDir = new File(filesDir.getAbsolutePath(), "crash");
					if (!crashDir.exists()) {
						crashDir.mkdirs();
					}
					return crashDir;
				}
				return null;
			}
		}
		return crashDir;
	}
}
