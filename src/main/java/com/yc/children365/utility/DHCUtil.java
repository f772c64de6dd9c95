package com.yc.children365.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.AudioEntity;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.common.model.SpaceBean;
import com.yc.children365.common.model.ThumbPicture;
import com.yc.children365.more.LoginActivity;
import com.yc.children365.universalimageloader.ImagePagerActivity;
import com.yc.children365.universalimageloader.WebImagePagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 公用工具：服务端数据的宽松转换、日期、图片显示与处理、上传、登录跳转等
 */
public class DHCUtil {

	private static final String TAG = "DHCUtil";

	/** 图片加载完成的回调，只在成功取得图片时调用 */
	public interface OnImageLoadCompletedListener {
		void OnCompleted(String url, View view, Bitmap bitmap);
	}

	/** 更新对话框里按了确定 */
	public interface OnOkButClickListener {
		void onOkButClick();
	}

	/** 缩略图与原图地址的后缀，如 a.jpg 的缩略图是 a.jpg_small.jpg */
	private static final String SUFFIX_SMALL = "_small.jpg";

	/** 上传用图片的最大边长 */
	private static final int UPLOAD_IMG_SIZE = 800;

	private static final String IMAGES = "com.yc.children365.universalimageloader.IMAGES";
	private static final String IMAGE_POSITION = "com.yc.children365.universalimageloader.IMAGE_POSITION";

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	// //**************************** 服务端数据转换 ****************************//

	/**
	 * Copies every field of the object. Nested objects and arrays stay JSONObject and JSONArray,
	 * so getString gives their JSON text; a JSON null becomes null.
	 */
	public static Map<String, Object> toMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if (value == JSONObject.NULL) {
				value = null;
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Like toMap, but every value is its text ("" for a JSON null), so callers can call
	 * toString() on any field the server sent.
	 */
	public static Map<String, Object> toMapRiJi(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, getString(json.opt(key)));
		}
		return map;
	}

	/**
	 * null and JSON null give "", anything else its text.
	 */
	public static String getString(Object obj) {
		if (obj == null || obj == JSONObject.NULL) {
			return "";
		}
		return obj.toString();
	}

	public static String getString(String str) {
		return str == null ? "" : str;
	}

	public static String null2String(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static int getInt(Object obj) {
		return getInt(obj, 0);
	}

	public static int getInt(String str) {
		return getInt((Object) str, 0);
	}

	/**
	 * Numbers may come as numbers or as text ("12", "12.0"); anything that is not a number gives
	 * defValue.
	 */
	public static int getInt(Object obj, int defValue) {
		if (obj == null || obj == JSONObject.NULL) {
			return defValue;
		}
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		if (obj instanceof Boolean) {
			return ((Boolean) obj) ? 1 : 0;
		}
		String str = obj.toString().trim();
		if (str.length() == 0) {
			return defValue;
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return defValue;
			}
		}
	}

	public static boolean getBoolean(String str) {
		return getBoolean((Object) str);
	}

	/**
	 * true, "true" and any non-zero number (also as text, e.g. "1") are true; everything else,
	 * including null, is false.
	 */
	public static boolean getBoolean(Object obj) {
		if (obj == null || obj == JSONObject.NULL) {
			return false;
		}
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue() != 0;
		}
		String str = obj.toString().trim();
		if (str.equalsIgnoreCase("true")) {
			return true;
		}
		try {
			return Double.parseDouble(str) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// //**************************** 字符串 ****************************//

	public static String[] convertStrToArray(String str, String separator) {
		if (str == null) {
			return new String[0];
		}
		return str.split(Pattern.quote(separator));
	}

	/**
	 * Number of times special occurs in str, without overlaps ("@@@@" holds "@@" twice).
	 */
	public static int getspecialCount(String str, String special) {
		if (TextUtils.isEmpty(str) || TextUtils.isEmpty(special)) {
			return 0;
		}
		int count = 0;
		int index = str.indexOf(special);
		while (index != -1) {
			count++;
			index = str.indexOf(special, index + special.length());
		}
		return count;
	}

	/**
	 * Number of characters of str that are one of the characters in chars.
	 */
	public static int getstrSpecialCount(String str, String chars) {
		if (TextUtils.isEmpty(str) || TextUtils.isEmpty(chars)) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (chars.indexOf(str.charAt(i)) != -1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Drops script and style blocks and every tag, and turns &amp;nbsp; and the basic entities
	 * back into text.
	 */
	public static String delHtml(String html) {
		if (html == null) {
			return "";
		}
		String str = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		str = str.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		str = str.replaceAll("(?i)<br\\s*/?>", "\n");
		str = str.replaceAll("<[^>]*>", "");
		str = str.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
		return str.trim();
	}

	public static boolean isEmail(String email) {
		if (email == null) {
			return false;
		}
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/** 11位手机号，1开头 */
	public static boolean isPhoneNumberValid(String phone) {
		if (phone == null) {
			return false;
		}
		return Pattern.matches("^1[3-9]\\d{9}$", phone.trim());
	}

	/** 园所识别码只含字母 */
	public static boolean checkKidCode(String code) {
		if (code == null) {
			return false;
		}
		return Pattern.matches("^[A-Za-z]+$", code);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	// //**************************** 日期 ****************************//

	private static SimpleDateFormat newFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/** 今天，yyyy-MM-dd */
	public static String getCurrentDate() {
		return newFormat("yyyy-MM-dd").format(new Date());
	}

	/** 现在，yyyy-MM-dd HH:mm:ss */
	public static String getCurrentDateTime() {
		return newFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 今天往后 month 个月的日期，yyyy-MM-dd */
	public static String getCurrentDateAfterMonth(int month) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, month);
		return newFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * The current time in the form the server's datelines have (yyyy-MM-dd HH:mm:ss), for items
	 * that are shown before the server has them.
	 */
	public static String getTimeStr() {
		return getCurrentDateTime();
	}

	/** yyyy-MM-dd 转日期，不合格式时为 null */
	public static Date StrToDate(String str) {
		try {
			return newFormat("yyyy-MM-dd").parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/** 不合格式时为 0 */
	public static long strToMillis(DateFormat format, String str) {
		try {
			return format.parse(str).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 年月日拼成 yyyy-MM-dd，月日补零 */
	public static String formatStr(int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/** Calendar.DAY_OF_WEEK of today: 1 is Sunday, 2 Monday ... 7 Saturday. */
	public static int getWeekofToday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** 星期几，如 "星期一"；日期不合格式时为 "" */
	public static String getDayOfWeek(String date, SimpleDateFormat format) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(date));
			return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A dateline from the server: a date text (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or
	 * yyyy-MM-dd) or a unix time (seconds, or milliseconds when it has 12 digits or more). null
	 * when it is none of these.
	 */
	private static Date parseDateline(String str) {
		if (str == null) {
			return null;
		}
		str = str.trim();
		if (str.length() == 0) {
			return null;
		}
		if (str.matches("\\d+")) {
			try {
				long time = Long.parseLong(str);
				return new Date(str.length() >= 12 ? time : time * 1000);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				SimpleDateFormat format = newFormat(pattern);
				format.setLenient(false);
				return format.parse(str);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * A dateline as people read it: "刚刚" within a minute, "N分钟前" within the hour, "N小时前"
	 * earlier today, "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd". A text that is not
	 * a dateline is returned as it is.
	 */
	public static String getDateTimeByStr(String str) {
		Date date = parseDateline(str);
		if (date == null) {
			return getString(str);
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		if (diff > -60 * 1000L) {
			if (diff < 60 * 1000L) {
				return "刚刚";
			}
			if (diff < 60 * 60 * 1000L) {
				return (diff / (60 * 1000L)) + "分钟前";
			}
			if (isSameDay(now, then)) {
				return (diff / (60 * 60 * 1000L)) + "小时前";
			}
			Calendar yesterday = (Calendar) now.clone();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			if (isSameDay(yesterday, then)) {
				return "昨天 " + newFormat("HH:mm").format(date);
			}
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return newFormat("MM-dd HH:mm").format(date);
		}
		return newFormat("yyyy-MM-dd").format(date);
	}

	/** A dateline written with the given format; a text that is not a dateline stays as it is. */
	public static String getDateTimeByStr(SimpleDateFormat format, String str) {
		return getTime2Str(format, str);
	}

	/** A dateline written with the given format; a text that is not a dateline stays as it is. */
	public static String getTime2Str(DateFormat format, String str) {
		Date date = parseDateline(str);
		if (date == null) {
			return getString(str);
		}
		return format.format(date);
	}

	/**
	 * The day of a dateline, for day headers in a list: "今天", "昨天", "M月d日" this year, else
	 * "yyyy年M月d日".
	 */
	public static String getTimeDayStr(String str) {
		Date date = parseDateline(str);
		if (date == null) {
			return getString(str);
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (isSameDay(now, then)) {
			return "今天";
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(yesterday, then)) {
			return "昨天";
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return newFormat("M月d日").format(date);
		}
		return newFormat("yyyy年M月d日").format(date);
	}

	/**
	 * The baby's age on today from its birthday: "N岁M个月", "M个月N天" or "N天". "" when the
	 * birthday does not parse or lies in the future.
	 */
	public static String getBabyBirthDay(DateFormat format, String birthday) {
		Date date;
		try {
			date = format.parse(birthday);
		} catch (Exception e) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		if (birth.after(now)) {
			return "";
		}
		int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int months = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		int days = now.get(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH);
		if (days < 0) {
			months--;
			Calendar lastMonth = (Calendar) now.clone();
			lastMonth.add(Calendar.MONTH, -1);
			days += lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		if (months < 0) {
			years--;
			months += 12;
		}
		if (years > 0) {
			return years + "岁" + (months > 0 ? months + "个月" : "");
		}
		if (months > 0) {
			return months + "个月" + (days > 0 ? days + "天" : "");
		}
		return days + "天";
	}

	/**
	 * 宝宝信息：男宝/女宝带上年龄，备孕期/怀孕期只显示阶段，其他为空
	 */
	public static String getBabyInfo(Activity context, SpaceBean bean) {
		String babySex = getString(bean.getBaby_sex());
		if (babySex.equals("男宝") || babySex.equals("女宝")) {
			DateFormat format = DateFormatter.getDateFormat(context, "yyyy-MM-dd");
			return babySex + ":" + getBabyBirthDay(format, bean.getBabybirthday());
		} else if (babySex.equals("备孕期") || babySex.equals("怀孕期")) {
			return babySex;
		}
		return "";
	}

	/**
	 * The age group of the baby as CommConstant.USER_AGE_TYPE_*: a birthday still to come is a
	 * due date (怀孕), under 1 year, 1 to 3 years, else 3 to 6. 备孕 when there is no birthday.
	 */
	public static String getUserAgeFromBabyBirthDay(String birthday) {
		Date date = StrToDate(birthday);
		if (date == null) {
			return CommConstant.USER_AGE_TYPE_BEIYUN;
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		if (birth.after(now)) {
			return CommConstant.USER_AGE_TYPE_HUAIYUN;
		}
		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		if (months < 12) {
			return CommConstant.USER_AGE_TYPE_BABY0_1;
		} else if (months < 36) {
			return CommConstant.USER_AGE_TYPE_BABY1_3;
		}
		return CommConstant.USER_AGE_TYPE_BABY3_6;
	}

	/**
	 * Checks a picked date (yyyy-MM-dd) by the rules of CommConstant.toastStr: index 0 wants a
	 * birthday not after today, index 1 a due date from today up to ten months ahead.
	 */
	public static boolean checkbirthday(Activity context, String dateStr, int index) {
		DateFormat format = DateFormatter.getDateFormat(context, "yyyy-MM-dd");
		Date date;
		Date today;
		try {
			date = format.parse(dateStr);
			today = format.parse(getCurrentDate());
		} catch (Exception e) {
			return false;
		}
		if (index == 0) {
			return !date.after(today);
		}
		Date limit = StrToDate(getCurrentDateAfterMonth(10));
		return !date.before(today) && !date.after(limit);
	}

	/** 上次查看的时间，从未记录时为 "" */
	public static String readLastTime(String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
		return preferences.getString(key, "");
	}

	/** 记录现在为上次查看的时间，格式与 getCurrentDateTime 相同 */
	public static void writeLastTime(String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, getCurrentDateTime());
		editor.commit();
	}

	// //**************************** 屏幕、动画、对话框 ****************************//

	/** 刷新 MainApplication 里的屏幕宽高与密度 */
	public static void checkScreenParams() {
		DisplayMetrics dm = MainApplication.context.getResources().getDisplayMetrics();
		MainApplication.widthPixels = dm.widthPixels;
		MainApplication.heightPixels = dm.heightPixels;
		MainApplication.screenDenstity = dm.density;
	}

	/** 图片资源按屏幕宽度等比缩放后的高度，读不出尺寸时为 0 */
	public static int getImgHeightFitScreenWidth(Activity context, int resId) {
		checkScreenParams();
		return getImgHeightFitSpecifiedWidth(context, resId, MainApplication.widthPixels);
	}

	/** 图片资源按给定宽度等比缩放后的高度，读不出尺寸时为 0 */
	public static int getImgHeightFitSpecifiedWidth(Activity context, int resId, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return 0;
		}
		return (int) ((long) width * opts.outHeight / opts.outWidth);
	}

	/** 语音条长度(px)：1秒为 60dp，60秒及以上为 200dp，中间按时长线性增加 */
	public static int getAudioBarLength(int seconds) {
		float density = MainApplication.screenDenstity > 0 ? MainApplication.screenDenstity : 1;
		int min = (int) (60 * density);
		int max = (int) (200 * density);
		if (seconds < 1) {
			seconds = 1;
		}
		if (seconds > 60) {
			seconds = 60;
		}
		return min + (max - min) * (seconds - 1) / 59;
	}

	/**
	 * Slides a tab thumb from tab from to tab to. The thumb is laid out over tab offset and is as
	 * wide as one tab, so the move is counted in thumb widths from there; it stays where it ends.
	 * Before the thumb is laid out its width is 0 and nothing moves.
	 */
	public static void translate(View thumb, int from, int to, int offset) {
		int width = thumb.getWidth();
		TranslateAnimation animation = new TranslateAnimation((from - offset) * width, (to - offset) * width, 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		thumb.startAnimation(animation);
	}

	/** 收藏按钮转一圈 */
	public static void onRotateAnim(ImageView view) {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		view.startAnimation(animation);
	}

	/** 赞按钮放大再复原 */
	public static void onScaleAnim(ImageView view) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	/** 长按文字时弹出复制菜单 */
	public static void longClick(final TextView textView, final Activity context) {
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCopyDialog(context, textView);
				return true;
			}
		});
	}

	/** 点击文字时弹出复制菜单 */
	public static void shortClick(TextView textView, Activity context) {
		showCopyDialog(context, textView);
	}

	private static void showCopyDialog(final Context context, final TextView textView) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setItems(new String[] { "复制" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setPrimaryClip(ClipData.newPlainText("text", textView.getText().toString()));
						MainApplication.ShowCustomToast("已复制");
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** 当前是否连着 WiFi */
	public static boolean isWiFiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** 不是 WiFi 时提醒播放会用流量 */
	public static void showWifiDialog(Activity context) {
		new AlertDialog.Builder(context)
				.setCancelable(false)
				.setTitle(R.string.alert_warm_title)
				.setMessage(R.string.alert_warm_prompt)
				.setPositiveButton("好的，知道啦", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** 本应用的进程是否在前台 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * The optional update prompt from the version check SplashScreen keeps: with ret 1 a dialog
	 * whose OK opens the download URL; otherwise, on a manual check (a listener is given),
	 * the toast that this is the latest version.
	 */
	public static void checkUpdate(final Activity activity, final OnOkButClickListener listener) {
		if (MainApplication.system_version_ret == 1) {
			new AlertDialog.Builder(activity)
					.setTitle("温馨提示")
					.setMessage(MainApplication.system_version_msg)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								Uri uri = Uri.parse(MainApplication.system_version_url);
								activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
							} catch (Exception e) {
								MainApplication.ShowCustomToast("没有可用的应用");
							}
							if (listener != null) {
								listener.onOkButClick();
							}
						}
					})
					.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else if (listener != null) {
			MainApplication.ShowCustomToast("已是最新版本");
		}
	}

	/**
	 * Opens the login screen with CommConstant.INTENT_TO_TYPE set, so that after logging in it
	 * finishes and the user is back on the calling screen.
	 */
	public static void toLoginActivity(Context context, String toType) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(CommConstant.INTENT_TO_TYPE, toType == null ? "" : toType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// //**************************** 图片地址 ****************************//

	/** 默认类型的图片地址 */
	public static String getImageUrl(String path) {
		return getImageUrl(path, CommConstant.IMAGE_URL_TYPE_DEFAULT);
	}

	/**
	 * The full URL of a picture path the server sends, by CommConstant.IMAGE_URL_TYPE_*:
	 * PA under serverPaPic, FORUM under serverForumPic, KIDS under serverKidPic, KIDS_UPDATE under
	 * serverKidMedia, and DEFAULT under basePhotoURL + "/". A full URL (http:// or https://) is
	 * returned as it is, and an empty path gives null (no picture).
	 */
	public static String getImageUrl(String path, int type) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		switch (type) {
		case CommConstant.IMAGE_URL_TYPE_PA:
			return HttpServerURL.serverPaPic + path;
		case CommConstant.IMAGE_URL_TYPE_FORUM:
			return HttpServerURL.serverForumPic + path;
		case CommConstant.IMAGE_URL_TYPE_KIDS:
			return HttpServerURL.serverKidPic + path;
		case CommConstant.IMAGE_URL_TYPE_KIDS_UPDATE:
			return HttpServerURL.serverKidMedia + path;
		default:
			return HttpServerURL.basePhotoURL + "/" + path;
		}
	}

	/** 用户头像地址 */
	public static String getPhotoImagePath(String uid) {
		return HttpServerURL.basePhotoURL + "/" + CommConstant.USER_PHOTE_PRE_URL + uid
				+ CommConstant.USER_PHOTE_SUF_URL;
	}

	/** 缩略图地址 */
	public static String addSuffixSmall(String url) {
		if (TextUtils.isEmpty(url) || url.endsWith(SUFFIX_SMALL)) {
			return url;
		}
		return url + SUFFIX_SMALL;
	}

	/** 缩略图地址还原为原图地址 */
	public static String removeSuffixSmall(String url) {
		if (url != null && url.endsWith(SUFFIX_SMALL)) {
			return url.substring(0, url.length() - SUFFIX_SMALL.length());
		}
		return url;
	}

	// //**************************** 图片显示 ****************************//

	private static SimpleImageLoadingListener completedListener(final OnImageLoadCompletedListener listener) {
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (listener != null && loadedImage != null) {
					listener.OnCompleted(imageUri, view, loadedImage);
				}
			}
		};
	}

	public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void displayImage(ImageView imageView, String url, DisplayImageOptions options,
			OnImageLoadCompletedListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, options, completedListener(listener));
	}

	/** 按 size x size 解码显示 */
	public static void displayImage(ImageView imageView, String url, int size, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options,
				new ImageSize(size, size), null, null);
	}

	/**
	 * Shows a drawable at the full screen width with its own aspect ratio, and returns the height
	 * it gets.
	 */
	public static int displayImage(Activity context, ImageView imageView, int resId) {
		int height = getImgHeightFitScreenWidth(context, resId);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = height;
		}
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(resId);
		return height;
	}

	/** 圆形头像 */
	public static void displayRoundCornerImg(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, MainApplication.displayRoundOptions);
	}

	/** 取中间的正方形显示 */
	public static void displaySquareImage(final ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, MainApplication.displayAmazingMomentDefault,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							imageView.setImageBitmap(getCentSquareBitmap(loadedImage));
						}
					}
				});
	}

	/** 取中间宽高比为 w:h 的部分显示 */
	public static void displaySpecifiedScaleImage(final ImageView imageView, String url, final int w, final int h) {
		ImageLoader.getInstance().displayImage(url, imageView, MainApplication.displayAmazingMomentDefault,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							imageView.setImageBitmap(getCentBitmap(loadedImage, w, h));
						}
					}
				});
	}

	/**
	 * For grid cells that are reused while scrolling: the cell's tag holds the URL it should
	 * show, so a picture that arrives after the cell moved on to another URL is dropped.
	 */
	public static void displayImageByDownloadForAmazingDetail(final ImageView imageView, final String url) {
		imageView.setImageResource(R.drawable.img_square_default);
		ImageLoader.getInstance().loadImage(url, MainApplication.displayAmazingMomentDefault,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Object tag = imageView.getTag();
						if (loadedImage != null && (tag == null || url.equals(tag))) {
							imageView.setImageBitmap(getCentSquareBitmap(loadedImage));
						}
					}
				});
	}

	/** 显示手机里的图片文件 */
	public static void displayLocalImg(ImageView imageView, String path) {
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
				MainApplication.displayLocalAlbumOptions);
	}

	public static void displayLocalImg(String path, ImageView imageView) {
		displayLocalImg(imageView, path);
	}

	/** 本地保存的某个用户的空间背景图 */
	private static File getSpaceBgFile(String uid) {
		return new File(CommConstant.SYSTEM_FILE_SPACE_BG, "bg_" + uid + ".jpg");
	}

	/**
	 * Shows the space background kept on the phone for this user, if there is one; otherwise the
	 * view keeps its default.
	 */
	public static void displaySpaceBgImage(ImageView imageView, String uid) {
		File file = getSpaceBgFile(uid);
		if (file.exists()) {
			checkScreenParams();
			Bitmap bmp = decodeBitmap(null, null, file.getPath(), MainApplication.widthPixels);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			}
		}
	}

	/**
	 * Loads the space background from url; the view keeps what it shows until the picture is
	 * there. The picture is then kept on the phone for this user, for displaySpaceBgImage(view,
	 * uid) next time.
	 */
	public static void displaySpaceBgImage(final ImageView imageView, String url, final String uid) {
		ImageLoader.getInstance().loadImage(url, MainApplication.displayLoadingSpaceBgOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						if (loadedImage == null) {
							return;
						}
						imageView.setImageBitmap(loadedImage);
						new Thread(new Runnable() {
							@Override
							public void run() {
								saveBitmap(loadedImage, getSpaceBgFile(uid));
							}
						}).start();
					}
				});
	}

	/** 保存网络图片到手机相册 */
	public static void downloadAndSavePic(String url, ImageLoader imageLoader) {
		imageLoader.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				String path = null;
				if (loadedImage != null) {
					path = MediaStore.Images.Media.insertImage(MainApplication.context.getContentResolver(),
							loadedImage, "children365_" + System.currentTimeMillis(), "");
				}
				if (path != null) {
					MainApplication.ShowCustomToast(R.string.system_download_picture_string);
				} else {
					MainApplication.ShowCustomToast("图片保存失败");
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				MainApplication.ShowCustomToast("图片保存失败");
			}
		});
	}

	/** 网络图片地址的大图浏览 */
	public static void startImagePagerActivity(Activity context, String[] urls, int position) {
		startImagePagerActivity(context, urls, position, ImagePagerActivity.class);
	}

	public static void startImagePagerActivity(Activity context, String[] urls, int position,
			Class<ImagePagerActivity> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(IMAGES, urls);
		intent.putExtra(IMAGE_POSITION, position);
		context.startActivity(intent);
	}

	/** 园所相册图片的大图浏览 */
	public static void startImagePagerActivity(Activity context, List<ThumbPicture> pictures, int position,
			Class<WebImagePagerActivity> cls) {
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putSerializable(IMAGES, (Serializable) new ArrayList<ThumbPicture>(pictures));
		bundle.putInt(IMAGE_POSITION, position);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	// //**************************** 图片处理 ****************************//

	/**
	 * Decodes from uri (through the resolver) or from the file path, subsampled and then scaled so
	 * that its longer side is at most maxSide (0 keeps the size). null when it cannot be read.
	 */
	private static Bitmap decodeBitmap(ContentResolver resolver, Uri uri, String path, int maxSide) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decode(resolver, uri, path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int longer = Math.max(opts.outWidth, opts.outHeight);
			int sample = 1;
			while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bmp = decode(resolver, uri, path, opts);
			if (bmp == null) {
				return null;
			}
			longer = Math.max(bmp.getWidth(), bmp.getHeight());
			if (maxSide > 0 && longer > maxSide) {
				float scale = maxSide / (float) longer;
				int w = Math.max(1, Math.round(bmp.getWidth() * scale));
				int h = Math.max(1, Math.round(bmp.getHeight() * scale));
				bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
			}
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeBitmap: out of memory");
			return null;
		}
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, String path, BitmapFactory.Options opts)
			throws Exception {
		if (uri != null) {
			InputStream in = resolver.openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		}
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 写成 jpg 文件，失败时为 null */
	private static File saveBitmap(Bitmap bmp, File file) {
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 图片(相机文件或相册)的缩略图，长边不超过 maxSide */
	public static Bitmap createThumbnailBitmap(Activity context, Uri uri, int maxSide) {
		if (uri == null) {
			return null;
		}
		return decodeBitmap(context.getContentResolver(), uri, null, maxSide);
	}

	/** 图片文件的缩略图，长边不超过 maxSide */
	public static Bitmap createThumbnailBitmap(Activity context, String path, int maxSide) {
		if (path == null) {
			return null;
		}
		return decodeBitmap(null, null, path, maxSide);
	}

	/**
	 * Writes the picture to be uploaded as CommConstant.SYSTEM_TEMP_IMG/upload.jpg and returns
	 * that file; the source the picture came from is left as it is.
	 */
	public static File bitmapToFile(Activity context, Bitmap bitmap, Uri uri) {
		return saveBitmap(bitmap, new File(CommConstant.SYSTEM_TEMP_IMG, CommConstant.SYSTEM_UPLOAD_FILE));
	}

	/**
	 * A copy of the picture file, with its longer side at most maxSide, to upload; each source
	 * path has its own copy, so several pictures can be uploaded together.
	 */
	public static File getUploadFileFromPath(Activity context, String path, int maxSide) {
		Bitmap bmp = createThumbnailBitmap(context, path, maxSide);
		if (bmp == null) {
			return null;
		}
		return saveBitmap(bmp, new File(CommConstant.SYSTEM_TEMP_IMG, "upload_" + Integer.toHexString(path.hashCode())
				+ ".jpg"));
	}

	/** 本地图片的路径：file 直接取路径，content 从媒体库查 */
	public static String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = MainApplication.context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/** 中间的正方形 */
	public static Bitmap getCentSquareBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}

	/** 中间宽高比为 ratioW:ratioH 的部分 */
	private static Bitmap getCentBitmap(Bitmap bitmap, int ratioW, int ratioH) {
		if (ratioW <= 0 || ratioH <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		int cropH = (int) ((long) w * ratioH / ratioW);
		if (cropH > h) {
			cropH = h;
			cropW = (int) ((long) h * ratioW / ratioH);
		}
		if (cropW < 1 || cropH < 1) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
	}

	/** 圆形图片(取中间的正方形) */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		Bitmap square = getCentSquareBitmap(bitmap);
		return PicUtil.toRoundCorner(square, square.getWidth() / 2);
	}

	/** 删除目录下文件名以 start 开头的文件 */
	public static void deleteFileByStart(String dir, String start) {
		File folder = new File(dir);
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().startsWith(start)) {
				file.delete();
			}
		}
	}

	// //**************************** 后台请求与上传 ****************************//

	private static <T> void runInBackground(AsyncTask<Void, Void, T> task) {
		// Not a UserTask: UserTask.cancelTasks runs whenever a screen is created, and this work
		// has to outlive the screen that started it.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * For a leader who just logged in: makes the first class of the garden the current class
	 * (MainApplication.mCurrentClass), unless one is picked before the list arrives.
	 */
	public static void getClassForLeader() {
		MainApplication.mCurrentClass = null;
		runInBackground(new AsyncTask<Void, Void, List<KidsClassBean>>() {
			@Override
			protected List<KidsClassBean> doInBackground(Void... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("start_row", 1);
					map.put("rows_per_page", 10);
					map.put("kid", Session.getKid());
					return MainApplication.mApi.getKidsClassList(map);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<KidsClassBean> result) {
				if (result != null && result.size() > 0 && MainApplication.mCurrentClass == null) {
					MainApplication.mCurrentClass = result.get(0);
				}
			}
		});
	}

	/** 记录推荐内容被点开，type 为来源，typeId 为内容的 id */
	public static void sendRecommendRecord(final int type, final String typeId) {
		runInBackground(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("type", type);
					map.put("id", typeId);
					MainApplication.mApi.sendRecommendRecord(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Uploads a recorded voice message, then broadcasts BC_UPLOAD_VOICE_SUCCESS with "ret" (the
	 * upload result as text, above 0 on success) and "path" (the recording's path).
	 */
	public static void uploadAudioVoice(final AudioEntity audio) {
		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return FileUpload.uploadBusinessVoice(CommConstant.BUSINESS_TYPE_SEND_VOICE, audio.getSendType(),
						audio.getTaUid(), audio.getPlid(), audio.getLengthInSecond(), new File(audio.getPath()));
			}

			@Override
			protected void onPostExecute(Integer ret) {
				Intent intent = new Intent(CommConstant.BC_UPLOAD_VOICE_SUCCESS);
				intent.putExtra("ret", String.valueOf(ret));
				intent.putExtra("path", audio.getPath());
				MainApplication.context.sendBroadcast(intent);
			}
		};
		// The caller stops the recorder right after this call, in the same UI message; starting
		// from the next message makes sure the file is complete before it is read.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				runInBackground(task);
			}
		});
	}

	/** 上传园所背景或 logo (type 为 BUSINESS_TYPE_CHANGE_GARDEN_BG / _LOGO)，图片为相机拍的文件 */
	public static void uploadPicture(File file, String type) {
		uploadGardenPicture(null, file, type);
	}

	/** 上传园所背景或 logo，图片从相册选 */
	public static void uploadPicture(Uri uri, String type) {
		uploadGardenPicture(uri, null, type);
	}

	/**
	 * Scales the picture for upload and sends it for the user's garden (Session kid). Success
	 * broadcasts BC_CHANGE_GARDEN_BG_OR_LOGO_SUCCESS with "type"; failure shows a toast.
	 */
	private static void uploadGardenPicture(final Uri uri, final File file, final String type) {
		runInBackground(new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Bitmap bmp;
				if (uri != null) {
					bmp = decodeBitmap(MainApplication.context.getContentResolver(), uri, null, UPLOAD_IMG_SIZE);
				} else {
					bmp = decodeBitmap(null, null, file.getPath(), UPLOAD_IMG_SIZE);
				}
				if (bmp == null) {
					return -1;
				}
				File upload = saveBitmap(bmp, new File(CommConstant.SYSTEM_TEMP_IMG, "upload_" + type + ".jpg"));
				if (upload == null) {
					return -1;
				}
				return FileUpload.uploadBusinessPicture(type, Session.getKid(), "", upload);
			}

			@Override
			protected void onPostExecute(Integer ret) {
				if (ret > 0) {
					Intent intent = new Intent(CommConstant.BC_CHANGE_GARDEN_BG_OR_LOGO_SUCCESS);
					intent.putExtra("type", type);
					MainApplication.context.sendBroadcast(intent);
				} else {
					MainApplication.ShowCustomToast("上传失败");
				}
			}
		});
	}

	/**
	 * The new space background, from the camera file (uri null: SYSTEM_FILE_SPACE_BG/upload_bg.jpg)
	 * or from the album. It is kept on the phone as this user's background and uploaded in the
	 * background; the returned picture can be shown at once. null when it cannot be read.
	 */
	public static Bitmap uploadSpaceBgBitmap(Uri uri) {
		Bitmap bmp;
		if (uri == null) {
			File camera = new File(CommConstant.SYSTEM_FILE_SPACE_BG, "upload_bg.jpg");
			bmp = decodeBitmap(null, null, camera.getPath(), UPLOAD_IMG_SIZE);
		} else {
			bmp = decodeBitmap(MainApplication.context.getContentResolver(), uri, null, UPLOAD_IMG_SIZE);
		}
		if (bmp == null) {
			return null;
		}
		final File file = saveBitmap(bmp, getSpaceBgFile(Session.getUserID()));
		if (file != null) {
			runInBackground(new AsyncTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					return FileUpload.uploadBusinessPicture(CommConstant.BUSINESS_TYPE_CHANGE_BG, Session.getUserID(),
							"", file);
				}

				@Override
				protected void onPostExecute(Integer ret) {
					if (ret <= 0) {
						MainApplication.ShowCustomToast("上传失败");
					}
				}
			});
		}
		return bmp;
	}
}
