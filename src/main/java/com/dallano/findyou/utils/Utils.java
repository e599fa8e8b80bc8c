package com.dallano.findyou.utils;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dallano.chatservice.utils.Net;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.model.Uris;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The app's common helpers: device and app info, dates, keyboard, clicks, files.
 */
public class Utils {
	/** Time of the last click counted by isFastDoubleClick. */
	public static long thLastClick;
	private static long lastClickTwo;
	private static long lastClickThree;

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern BR = Pattern.compile("<br\\s*/?>", Pattern.CASE_INSENSITIVE);
	private static final String CHANNEL_KEY = "BaiduMobAd_CHANNEL";
	private static final String DEVICE_KEY = "device_uuid";

	// ---------------------------------------------------------------- app and device

	/**
	 * Digest of the app's own signing certificate: MD5, upper-case hex. SplashActivity compares it
	 * with the key it keeps; "" when the package has no readable signature.
	 */
	@SuppressWarnings("deprecation")
	public static String getDate(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			Signature[] signatures;
			if (Build.VERSION.SDK_INT >= 28) {
				PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
				signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
			} else {
				signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			}
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			return hex(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())).toUpperCase(Locale.US);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * versionName of the app, "" when unknown.
	 */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Market channel from the manifest meta-data BaiduMobAd_CHANNEL, "" when not set.
	 */
	public static String initChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getMobileType() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The device id: the IMEI where readable, else the Android id, else a random id kept in the
	 * preferences (so it stays the same for this install).
	 */
	@SuppressWarnings({"deprecation", "MissingPermission"})
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// no READ_PHONE_STATE, or not allowed on this Android version
		}
		if (TextUtils.isEmpty(id)) {
			id = getAndroidId(context);
		}
		if (TextUtils.isEmpty(id)) {
			id = PreferencesUtils.getValueByKey(context, DEVICE_KEY, "");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				PreferencesUtils.addConfigInfoCommit(context, DEVICE_KEY, id);
			}
		}
		return id;
	}

	/**
	 * The IMEIs of both SIM slots joined by ",", "" when none is readable.
	 */
	@SuppressWarnings("MissingPermission")
	public static String getDeviceIdDouble(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && Build.VERSION.SDK_INT >= 26) {
				for (int slot = 0; slot < 2; slot++) {
					String imei = tm.getImei(slot);
					if (!TextUtils.isEmpty(imei)) {
						if (sb.length() > 0) {
							sb.append(',');
						}
						sb.append(imei);
					}
				}
			}
		} catch (Exception e) {
			// no READ_PHONE_STATE, or not allowed on this Android version
		}
		return sb.toString();
	}

	/**
	 * "wifi", the mobile network's subtype name (e.g. "LTE"), or "none".
	 */
	@SuppressWarnings("deprecation")
	public static String getNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
	}

	public static boolean isNetworkAvailable(Context context) {
		return Net.isNetworkAvailable(context);
	}

	public static boolean isApplicationBroughtToBackground(Context context) {
		return Net.isApplicationBroughtToBackground(context);
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	public static boolean isSdExist() {
		return SDCardUtils.isSDCardExist();
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 1 when the server's version is newer than the local one (compared number by number),
	 * otherwise 0.
	 */
	public static int isUpdate(String localVersion, String netVersion) {
		if (TextUtils.isEmpty(netVersion)) {
			return 0;
		}
		String[] local = (localVersion == null ? "" : localVersion).split("\\.");
		String[] net = netVersion.split("\\.");
		for (int i = 0; i < Math.max(local.length, net.length); i++) {
			long l = i < local.length ? parseLong(local[i]) : 0;
			long n = i < net.length ? parseLong(net[i]) : 0;
			if (n != l) {
				return n > l ? 1 : 0;
			}
		}
		return 0;
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when the package is installed.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Class name of the package's launcher activity, null when it has none.
	 */
	public static String getMainActivityByPackageName(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list == null || list.isEmpty() ? null : list.get(0).activityInfo.name;
	}

	/**
	 * DownloadManager status (STATUS_PENDING, STATUS_RUNNING, ...) of the download, 0 when unknown.
	 */
	public static int queryStatus(Context context, long downloadId) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null) {
			return 0;
		}
		Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The folder of downloaded APKs (created when missing), ending with "/".
	 */
	public static String setMkdir(Context context) {
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base.getAbsolutePath() + Uris.LOCALAPKPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * MD5 (lower-case hex) of the file's content, null when it cannot be read.
	 */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return hex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------------------------------------------------------- dates

	public static long getCurrentDatemills() {
		return System.currentTimeMillis();
	}

	/** Now as "HH:mm:ss.SSS", for request timing logs. */
	public static String getDateSecond() {
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}

	/** Today as "MM-dd". */
	public static String getMouthDayTime() {
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * The time formatted in one of the app's formats:
	 * 0 yyyy-MM-dd HH:mm:ss, 1 MM-dd, 3 MM-dd HH:mm, 4 yyyy-MM-dd, 5 yyyy, 9 M月d日, 10 HH:mm,
	 * 11 yyyy年M月d日; any other type uses 0.
	 */
	public static String getTimeByMillis(long millis, int type) {
		String pattern;
		switch (type) {
			case 1:
				pattern = "MM-dd";
				break;
			case 3:
				pattern = "MM-dd HH:mm";
				break;
			case 4:
				pattern = "yyyy-MM-dd";
				break;
			case 5:
				pattern = "yyyy";
				break;
			case 9:
				pattern = "M月d日";
				break;
			case 10:
				pattern = "HH:mm";
				break;
			case 11:
				pattern = "yyyy年M月d日";
				break;
			default:
				pattern = "yyyy-MM-dd HH:mm:ss";
				break;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * True when the time (ms) lies on another calendar day than today (so also for 0).
	 */
	public static boolean dateChange(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
	}

	public static long toHours(long millis) {
		return millis / (60 * 60 * 1000);
	}

	public static long toMinutes(long millis) {
		return millis / (60 * 1000);
	}

	/**
	 * Time of another user's dynamic: 刚刚, N分钟前, N小时前 (today), 昨天 HH:mm, MM-dd HH:mm (this
	 * year), else yyyy-MM-dd HH:mm:ss. Second timestamps are taken as such.
	 */
	public static String getOtherDynamicTime(long atime) {
		if (atime == 0) {
			return "";
		}
		if (String.valueOf(atime).length() == 10) {
			atime = atime * 1000;
		}
		Calendar now = Calendar.getInstance();
		long sinceMidnight = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND)) * 1000L;
		long diff = Math.abs(now.getTimeInMillis() - atime);
		if (diff < sinceMidnight) {
			if (diff < 60 * 1000) {
				return "刚刚";
			} else if (diff < 60 * 60 * 1000) {
				return Math.max(1, toMinutes(diff)) + "分钟前";
			}
			return Math.max(1, toHours(diff)) + "小时前";
		} else if (diff < sinceMidnight + 24 * 60 * 60 * 1000L) {
			return "昨天 " + getTimeByMillis(atime, 10);
		}
		return String.valueOf(now.get(Calendar.YEAR)).equals(getTimeByMillis(atime, 5))
				? getTimeByMillis(atime, 3) : getTimeByMillis(atime, 0);
	}

	// ---------------------------------------------------------------- text

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * Length of the text with each Chinese (non-ASCII) character counted twice.
	 */
	public static int getContentLength(String content) {
		if (content == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < content.length(); i++) {
			length += content.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	/**
	 * The line breaks (&lt;br&gt;) of an official HTML text as real line breaks.
	 */
	public static String replaceEnter(String content) {
		return content == null ? null : BR.matcher(content).replaceAll("\n");
	}

	/** a - b of two decimal numbers. */
	public static float sub(String a, String b) {
		return new BigDecimal(a).subtract(new BigDecimal(b)).floatValue();
	}

	public static void copyClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText(text, text));
		}
	}

	/**
	 * Copies the service contact that the login reply gave ("serverqq"), else the service phone.
	 */
	public static void copyServerPhone(Context context) {
		String contact = PreferencesUtils.getValueByKey(context, "serverqq", "");
		if (TextUtils.isEmpty(contact)) {
			contact = context.getString(R.string.kefu_phonenum_all_two);
		}
		copyClipboard(context, contact);
		MyToast.makeText(context, "已复制：" + contact).show();
	}

	// ---------------------------------------------------------------- keyboard

	public static void hideSoftInputFromWindow(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard 200 ms later (after the view's own focus handling). */
	public static void hideSoftInputDelayed(final View view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSoftInputFromWindow(view);
			}
		}, 200);
	}

	public static void showSoftInputFromWindow(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Shows (true) or hides (false) the keyboard for the view. */
	public static void immView(boolean show, View view) {
		if (show) {
			showSoftInputFromWindow(view);
		} else {
			hideSoftInputFromWindow(view);
		}
	}

	/**
	 * Focuses the field with the cursor at its end and shows the keyboard.
	 */
	public static void editTextFocus(Context context, EditText editText) {
		editText.setSelection(editText.getText().length());
		showSoftInputFromWindow(editText);
	}

	// ---------------------------------------------------------------- clicks

	/** True for a click within 500 ms of the previous one. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - thLastClick < 500;
		thLastClick = now;
		return fast;
	}

	/** True for a click within 1000 ms of the previous one. */
	public static synchronized boolean isFastDoubleClickTwo() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTwo < 1000;
		lastClickTwo = now;
		return fast;
	}

	/** True for a click within 2000 ms of the previous one. */
	public static synchronized boolean isFastDoubleClickThree() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickThree < 2000;
		lastClickThree = now;
		return fast;
	}
}
