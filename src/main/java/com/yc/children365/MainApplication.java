/*
 * Holds the app's process-wide state in static fields and runs its startup. onCreate sets the
 * server base URL, records traffic counters, creates the network API and reconciles stored
 * preferences. It then starts the share, speech and push libraries, checks connectivity,
 * configures the image loader and display options, creates the location helper and lays out cache
 * directories. Many static helpers (toasts, network check, cookie sync, push alias and tags, event
 * reporting) read the static context field, so onCreate must run before them. Push registration
 * results return through a callback that reports them through a background task and may schedule a
 * delayed retry on a main-thread handler.
 */
package com.yc.children365;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.kids.teacher.KidsTeacherBabyCheckActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DownloadUtils;
import com.yc.children365.utility.PicUtil;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.cookie.Cookie;

public class MainApplication extends Application {
	public static final String TAG = "Children365Application";
	public static final boolean TestFlag = false;

	/**
	 * Application context, assigned in onCreate. Every static helper below that touches context
	 * dereferences it, so calling one of them before onCreate throws a NullPointerException.
	 */
	public static Context context;
	public static KidsClassBean mCurrentClass;
	public static LocUtil mLocUtil;
	/**
	 * Created once in onCreate. CommEventTask calls it from its background method, so it is shared
	 * across threads.
	 */
	public static NetWorkApi mApi;
	public static HashMap<String, Object> copyData;
	/**
	 * Installed version name, filled by getLocalUserUniqueID. It falls back to "1.0" when the
	 * package lookup yields an empty string.
	 */
	public static String ver_local;
	public static int system_version_ret = 0;
	public static String system_version_msg = "";
	public static String system_version_url = "";
	public static boolean system_version_alert = true;
	public static String longitude = "";
	public static String latitude = "";
	public static String ver_server;
	/**
	 * Update date read from preferences by getLocalUserUniqueID. When the stored value is empty, a
	 * fixed fallback date is used and written back.
	 */
	public static String ver_date_local;
	public static int mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
	public static String mTranValue = "";
	/**
	 * Server cookie that synCookies copies into the WebView cookie store. It must be non-null
	 * before synCookies is called, because its name, value and domain are read directly.
	 */
	public static Cookie cookies = null;
	public static int sdk_version_int = 0;
	public static int currentActivityType = CommConstant.ACTIVITY_MAIN_NORMAL_TYPE;
	public static boolean mIsAvailableReplay = false;
	public static boolean mIsNeedRefreshForNewMsg = false;
	public static boolean mIsMissionDetailLinkShow = false;
	public static boolean mIsInQuestionDetailPage = false;
	public static int mNewMsgCountForQuestionWhenLogin = 0;
	public static int mNewMsgCountWhenLogin = 0;
	public static boolean mIsDonwloadingUpdatePackage = false;
	/**
	 * One shared slot for handing a single bitmap between screens through getBitmap and setBitmap.
	 * Each set replaces the previous reference.
	 */
	private static Bitmap show_big_bitmap = null;
	public static boolean questionFlag = false;
	public static int peopleType = 0;
	public static int share_id_type = 0;
	public static int share_id = 0;
	public static int regetData = 0;
	public static int jpush = CommConstant.JPUSH_TYPE_NO_PUSH;
	public static boolean isBackground = false;
	public static boolean isForeground = true;
	public static boolean recentapps = true;
	public static boolean topicFlag = false;
	public static int _displaywidth = 480;
	public static int _displayheight = 800;
	public static int login_type = 2;
	public static int currentState;
	public static boolean mIsExpertDetailLinkShow = false;
	public static boolean mIsAppLaunchFromRecentRecords = true;
	public static boolean mIsHomeActivityOnCreate = false;
	public static int intNewSpaceCount = 0;
	public static int intNewThingsCount = 0;
	public static boolean isNetworkAvailable = false;

	/**
	 * Device-wide received and sent byte totals from TrafficStats, captured once in onCreate and
	 * held as doubles.
	 */
	public static double receiveTotalBytes = 0;
	public static double sendTotalBytes = 0;
	/**
	 * Image display option sets. All of them stay null until initImageLoader builds them.
	 */
	public static DisplayImageOptions displayTemplateType = null;
	public static DisplayImageOptions displayPhotoOptions = null;
	public static DisplayImageOptions displayNoPhotoOptions = null;
	public static DisplayImageOptions displayAmazingMomentDefault = null;
	public static DisplayImageOptions displayMissionOptions = null;
	public static DisplayImageOptions displayTopicOptions = null;
	public static DisplayImageOptions displayRoundOptions = null;
	public static DisplayImageOptions displayUserRoundOptions = null;
	public static DisplayImageOptions displayUserPhotoOptions = null;
	public static DisplayImageOptions displaySoulSpaceOptions = null;
	public static DisplayImageOptions displayAudioOptions = null;
	public static DisplayImageOptions displayShowBigImgOptions = null;
	public static DisplayImageOptions displayShowClassifyImgOptions = null;
	public static DisplayImageOptions displayLoadingSpaceBgOptions = null;
	public static DisplayImageOptions displayExpertClassOptions = null;
	public static DisplayImageOptions displayToipcTopOptions = null;
	public static DisplayImageOptions displayListTopOptions = null;
	public static DisplayImageOptions displaySubMissionOptions = null;
	public static DisplayImageOptions displayGardenBgOptions = null;
	public static DisplayImageOptions displayGardenLogoOptions = null;
	public static DisplayImageOptions displayQuestionnaireOptions = null;
	public static DisplayImageOptions displayLocalAlbumOptions = null;
	public static int widthPixels = 0;
	public static int heightPixels = 0;
	public static float screenDenstity = 0;
	public static int kid_mail_teacher = 0;
	public static int kid_mail_leader = 0;
	public static int kid_checkin = 0;
	public static int kid_info = 0;
	public static int kid_bulletin = 0;
	public static int kid_teacher_mail = 0;
	public static int kid_teacher_read_bulletin = 0;
	public static boolean mIsNewLogin = false;
	public static String intentStringParams = "0";

	public static boolean firstShow = true;
	public static int imgCount = 6;
	public static int flagIMActivityPage = -1;
	public static boolean mRefreshMsgCountFlag = false;
	public static String mTid = "0";
	public static String mRid = "0";

	public static int orientation = 0;

	public static View view;

	public static KidsTeacherBabyCheckActivity mKidsTeacherBabyCheckActivity = null;

	public static String api_version = "4.6";
	private List<Activity> mActivities;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		// The base URL is assigned first in onCreate, before the network API and the other
		// services below are created.
		HttpServerURL.baseServerURL = CommConstant.SERVICE_HOST_IP;
		Log.i("Jason", "*****************");
		Log.i("Jason", "\u8fa3\u5988Pa     \u6b22\u8fce\u60a8");
		Log.i("Jason", HttpServerURL.baseServerURL);
		Log.i("Jason", "*****************");

		super.onCreate();
		// Must be set before the calls below: isNetworkAvailable, ShowCustomToast,
		// setJPushNoAliasAndTags, LocUtil and initFilePath all read this static context.
		context = getApplicationContext();
		
		receiveTotalBytes = TrafficStats.getTotalRxBytes();
		sendTotalBytes = TrafficStats.getTotalTxBytes();
		mApi = new NetWorkApi();
		// Fills ver_local and ver_date_local. Any missing or short preference entries are written
		// back with defaults.
		getLocalUserUniqueID();

		ShareSDK.initSDK(this);

		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		
		JPushInterface.init(this);
		JPushInterface.setDebugMode(false);
		// Keeps only the latest push notification from this app in the notification bar.
		JPushInterface.setLatestNotificationNumber(context, 1);
		
		// The username is trimmed, so a stored value made only of spaces counts as empty. With no
		// username, the push alias and tags are cleared.
		SharedPreferences mPre = PreferenceManager.getDefaultSharedPreferences(context);
		String strName = mPre.getString("username", "").trim();
		if (TextUtils.isEmpty(strName)) {
			setJPushNoAliasAndTags();
		}
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// The result is cached in the static flag. With no connected network, a custom toast is
		// shown once during startup.
		isNetworkAvailable = isNetworkAvailable();
		if (!isNetworkAvailable) {
			ShowCustomToast(this, R.string.system_no_network);
		}

		// Must precede any ImageLoader use. It initializes the singleton and also builds every
		// static display option.
		MainApplication.initImageLoader(getApplicationContext());

		sdk_version_int = android.os.Build.VERSION.SDK_INT;
		// Builds one diagnostic log line from the device model, API level, Android release and app
		// version name. The labels are escaped Unicode text.
		String handSetInfo = "\u624b\u673a\u578b\u53f7:" + android.os.Build.MODEL
				+ "\nSDK\u7248\u672c:API Level " + sdk_version_int + "\n\u7cfb\u7edf\u7248\u672c:Android "
				+ android.os.Build.VERSION.RELEASE + "\n\u8f6f\u4ef6\u7248\u672c:Version "
				+ DHCUtil.getAppVersionName(context);
		Log.i("Jason", handSetInfo);

		mLocUtil = new LocUtil(this);

		// Runs last because it needs the static context and the storage state.
		initFilePath();
	}
	
	/**
	 * Pending downloads are cancelled before the own process is killed. System.exit(0) follows as
	 * a second way of ending the process.
	 */
	public void exitApp() {
		DownloadUtils.getInstance().cancelAll();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Runs only while the voice directory constant still equals "/voice/" or names a directory
	 * that does not exist. The first run prefixes each path constant with a storage root and
	 * creates the directories. Example: if getExternalCacheDir returns /x/cache, "/voice/" becomes
	 * "/x/cache/voice/", and a later call with that directory present does nothing.
	 */
	public static void initFilePath() {
		if (CommConstant.SYSTEM_FILE_DIRECTORY_VOICE
				.equals("/voice/")
				|| !new File(CommConstant.SYSTEM_FILE_DIRECTORY_VOICE).exists()) {

			// Chooses the root in this order: the app's external cache dir when storage is
			// mounted, a hand-built path under external storage if that call returns null, and
			// otherwise the internal cache dir.
			if (MainApplication.hasSdcard()) {
				File file = MainApplication.context.getExternalCacheDir();
				if (null == file) {
					CommConstant.SYSTEM_FILE_DIRECTORY = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/Android/data/com.yc.children365/cache";
				} else {
					CommConstant.SYSTEM_FILE_DIRECTORY = file.getAbsolutePath();
				}
			} else {
				CommConstant.SYSTEM_FILE_DIRECTORY = MainApplication.context
						.getCacheDir().getAbsolutePath();
			}
			// Each assignment prepends the root to the current value of the static constant. The
			// concatenation therefore depends on the constants still holding their relative values
			// at this point.
			CommConstant.SYSTEM_FILE_DIRECTORY_VOICE = CommConstant.SYSTEM_FILE_DIRECTORY
					+ CommConstant.SYSTEM_FILE_DIRECTORY_VOICE;
			CommConstant.SYSTEM_FILE_DIRECTORY_MUSIC = CommConstant.SYSTEM_FILE_DIRECTORY
					+ CommConstant.SYSTEM_FILE_DIRECTORY_MUSIC;
			CommConstant.SYSTEM_FILE_SPACE_BG = CommConstant.SYSTEM_FILE_DIRECTORY
					+ CommConstant.SYSTEM_FILE_SPACE_BG;
			CommConstant.SYSTEM_TEMP_IMG = CommConstant.SYSTEM_FILE_DIRECTORY
					+ CommConstant.SYSTEM_TEMP_IMG;
			CommConstant.SYSTEM_FILE_UPDATE = CommConstant.SYSTEM_FILE_DIRECTORY
					+ CommConstant.SYSTEM_FILE_UPDATE;
			CommConstant.SYSTEM_FILE_IMAGE = CommConstant.SYSTEM_FILE_DIRECTORY
					+ CommConstant.SYSTEM_FILE_IMAGE;

			// mkdirs also creates any missing parent directories.
			File file = new File(CommConstant.SYSTEM_FILE_DIRECTORY);
			if (!file.exists()) {
				file.mkdirs();
			}

			File file_voice = new File(CommConstant.SYSTEM_FILE_DIRECTORY_VOICE);
			if (!file_voice.exists()) {
				file_voice.mkdirs();
			} else {
				DHCUtil.deleteFileByStart(
						CommConstant.SYSTEM_FILE_DIRECTORY_VOICE, "local_");
			}
			File file_musci = new File(CommConstant.SYSTEM_FILE_DIRECTORY_MUSIC);
			if (!file_musci.exists()) {
				file_musci.mkdirs();
			}
			File file_space_bg = new File(CommConstant.SYSTEM_FILE_SPACE_BG);
			if (!file_space_bg.exists()) {
				file_space_bg.mkdirs();
			}
			File file_temp_img = new File(CommConstant.SYSTEM_FILE_UPDATE);
			if (!file_temp_img.exists()) {
				file_temp_img.mkdirs();
			}
			File file_part_info = new File(CommConstant.SYSTEM_FILE_IMAGE);
			if (!file_part_info.exists()) {
				file_part_info.mkdirs();
			}
			File file2 = new File(CommConstant.SYSTEM_TEMP_IMG);
			if (!file2.exists()) {
				file2.mkdirs();
			}
		}
	}

	/**
	 * Stops the share library. Android calls onTerminate only in emulated processes, not on
	 * production devices.
	 */
	public void onTerminate() {
		super.onTerminate();
		ShareSDK.stopSDK(this);
	}

	/**
	 * Decides from the build model alone, matching it exactly against "sdk" or "google_sdk".
	 */
	public static boolean isEmulator(Context context) {
		String model = android.os.Build.MODEL;
		if (model.equals("sdk") || model.equals("google_sdk")) {
			return true;
		} else {
			return false;
		}

	}


	/**
	 * Returns the installed package's version name, or "" when the lookup throws
	 * NameNotFoundException. getLocalUserUniqueID turns that "" into "1.0".
	 */
	public String getVersion() {

		PackageManager packageManager = this.getPackageManager();
		String versionName = "";
		try {
			versionName = packageManager.getPackageInfo(this.getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Removes WebView session cookies, then writes the saved cookie as "name=value; domain=d" for
	 * url and syncs. Example: name sid, value 42 and domain a.com give "sid=42; domain=a.com".
	 * CookieSyncManager is created first so that getInstance and sync below have an instance to
	 * return.
	 */
	public static void synCookies(Context ctx, String url) {
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		String value = MainApplication.cookies.getName() + "="
				+ MainApplication.cookies.getValue() + "; domain="
				+ MainApplication.cookies.getDomain();
		cookieManager.setCookie(url, value);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Reads the stored uuid, uid and update date plus the installed version, then decides whether
	 * to write preferences. Only useruuid, version and update_date are written, never uid, so an
	 * empty uid triggers the write on every startup.
	 */
	public void getLocalUserUniqueID() {
		boolean isWrite = false;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String user_uuid = preferences.getString("useruuid", "");
		ver_local = getVersion();
		String user_id = preferences.getString("uid", "");
		ver_date_local = preferences.getString("update_date", "");

		if (user_id.equals("")) {
			isWrite = true;
		}

		// A stored uuid shorter than USER_UUID_LENGTH is blanked to "" and saved that way. A uuid
		// at or above that length is kept unchanged.
		if (user_uuid.length() < CommConstant.USER_UUID_LENGTH) {
			user_uuid = "";
			isWrite = true;
		}

		// Both tests check for emptiness. An empty version, as getVersion returns on lookup
		// failure, becomes "1.0" and is saved under the version key.
		if (ver_local.equals("") || ver_local.length() < 1) {
			ver_local = "1.0";
			isWrite = true;
		}

		if (ver_date_local.equals("") || ver_date_local.length() < 1) {
			ver_date_local = "2013-08-18";
			isWrite = true;
		}

		// The editor is used only when at least one of the four checks above set isWrite. commit
		// writes synchronously during startup.
		if (isWrite) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("useruuid", user_uuid);
			editor.putString("version", ver_local);
			editor.putString("update_date", ver_date_local);
			editor.commit();
		}
	}

	/**
	 * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. A missing
	 * connectivity service, a null array or no connected entry yields false.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			Log.i("NetWorkState", "Unavailabel");
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Maps numeric action codes to readable labels. Codes 3 and 4, and any value other than 1, 2
	 * or 5 to 9, give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String actionString = "UNKNOWN";

		switch (action) {
		case 1:
			actionString = "ACTION_AUTHORIZING";
			break;
		case 2:
			actionString = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 5:
			actionString = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 6:
			actionString = "ACTION_FOLLOWING_USER";
			break;
		case 7:
			actionString = "ACTION_TIMELINE";
			break;
		case 8:
			actionString = "ACTION_USER_INFOR";
			break;
		case 9:
			actionString = "ACTION_SHARE";
			break;
		}

		return actionString;
	}

	/**
	 * One Toast instance shared by every ShowCustomToast call. It is built on the first call and
	 * reused afterwards.
	 */
	private static Toast mToast = null;

	public static void ShowCustomToast(int resId) {
		ShowCustomToast(context.getString(resId));
	}

	/**
	 * The first call inflates mycustomtoast with the application context, centres it vertically
	 * and sets a short duration. Later calls only replace the text in R.id.text and show again.
	 * Creating a Toast needs a thread with a Looper, so the first call must come from such a
	 * thread.
	 */
	public static void ShowCustomToast(String strContext) {

		if (mToast == null) {
			mToast = new Toast(context);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.mycustomtoast, null, false);
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setView(layout);
		}
		TextView txt = (TextView) mToast.getView().findViewById(R.id.text);
		txt.setText(strContext);
		mToast.show();
	}

	public static void ShowCustomToast(Context context, String strContext) {
		ShowCustomToast(strContext);
	}

	/**
	 * Resolves the string through the given context, then delegates to the shared toast.
	 */
	public static void ShowCustomToast(Context context, int resId) {
		ShowCustomToast(context, context.getString(resId));
	}

	public static Bitmap getBitmap() {
		return show_big_bitmap;
	}

	public static void setBitmap(Bitmap bmp) {
		show_big_bitmap = bmp;
	}

	/**
	 * Hides the soft keyboard for the window of token only when the input method manager reports
	 * itself active and token is not null. Otherwise nothing happens.
	 */
	public static void closeBoard(IBinder token, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && token != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
	}


	/**
	 * Message codes that mHandler switches on. Any other code only produces a log line there.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Sets the logged-in user's id as the push alias, together with tags built from the session.
	 * It returns early, without touching the push service, when the user id is null or empty.
	 * Example: class 3, no birthday, non-matching baby info, city "X", kid 7 and rid 9 give the
	 * tags {"3","30","X","k7","r9"}. Equal tags collapse in the HashSet.
	 */
	public static void setJPushAliasAndTags() {

		String strUid = Session.getUserID();
		if (strUid == null || strUid.equals("")) {
			return;
		}


		Set<String> tags = new HashSet<String>();

		int userClass = Session.getUserClasses();
		{
			// The class number converted to text, e.g. 2 becomes "2", is added to the tag set.
			String userClasses = userClass + "";
			if (!TextUtils.isEmpty(userClasses))
				tags.add(userClasses);
		}
		{
			// The age tag defaults to "30". A stored birthday replaces it with DHCUtil's computed
			// value; with no birthday, baby info equal to the escaped string gives "31".
			String age = "30";
			String babybirthday = Session.getBabyBirthday();
			String babyInfo = Session.getBabySex();

			if (!babybirthday.equals("")) {
				age = DHCUtil.getUserAgeFromBabyBirthDay(babybirthday);
			} else {
				if (babyInfo.equals("\u6000\u5b55\u671f")) {
					age = "31";
				}
			}
			if (!TextUtils.isEmpty(age))
				tags.add(age);
		}
		{
			String tag = Session.getUserProvAndCity();
			if (!TextUtils.isEmpty(tag))
				tags.add(tag);
		}
		{
			// Only user class 3 gets the kid tag ("k" plus the kid id) and the rid tag ("r" plus
			// the rid).
			if (Session.getUserClasses() == 3) {
				String kiddStr = "k" + Session.getKid();
				String ridStr = "r" + Session.getRid();
				
				if (!TextUtils.isEmpty(kiddStr)){
					tags.add(kiddStr);
				}
				if (!TextUtils.isEmpty(ridStr)){
					tags.add(ridStr);
				}
			}
		}
		
		// A stopped push service is resumed first, because the alias and tags are sent immediately
		// afterwards.
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
			Log.i("JPush", "MainApplation.resumePush");
		}
		JPushInterface.setAliasAndTags(context, strUid, tags, mAliasCallback);
		Log.i("JPush", "MainApplation.setJPushAliasAndTags=" + strUid
				+ ";tags=" + tags.toString());
	}

	/**
	 * Sends an empty alias and an empty tag set for this device. The result goes through the same
	 * callback as a normal registration.
	 */
	public static void setJPushNoAliasAndTags() {
		String strUid = "";
		Set<String> tags = new HashSet<String>();
		JPushInterface.setAliasAndTags(context, strUid, tags, mAliasCallback);
		Log.i("JPush", "MainApplation.setJPushNoAliasAndTags=" + strUid
				+ ";tags=" + tags.toString());
	}

	/**
	 * Code 0 reads the registration id, and every other code except 6002 only logs. Code 6002
	 * schedules a resend of the alias alone after 180000 ms (60*3*1000), but only when a network
	 * is connected. Every result is then reported through saveCommEvent, as the registration id on
	 * success or as the code text otherwise (6002 becomes "6002").
	 */
	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(final int code, final String alias,
				final Set<String> tags) {
			String logs;
			String registrationID = "";
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				registrationID = JPushInterface.getRegistrationID(context);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60*3s.";
				if (isNetworkAvailable()) {
					int delayTime = 60 * 3 * 1000;
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							delayTime);
				} else {
					Log.i("JPush", "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}

			// Report the registration id on success, otherwise the error code
			saveCommEvent(
					CommConstant.COMM_EVENT_JPUSH_ALIALS, 
					(code==0)? registrationID:code+"");
			Log.i("JPush", logs);
		}
	};

	/**
	 * Bound to the Looper of the thread that initializes this class. MSG_SET_ALIAS resends the
	 * alias with null tags, and MSG_SET_TAGS resends the tags with a null alias.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d("JPush", "Set alias in handler.");
				JPushInterface.setAliasAndTags(context, (String) msg.obj, null,
						mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d("JPush", "Set tags in handler.");
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj, mAliasCallback);
				break;

			default:
				Log.i("JPush", "Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * Outcome reported by CommEventTask, which returns only OK or ERROR.
	 */
	protected enum TaskResult {
		OK, ERROR, CANCELLED
	}
	/**
	 * Sends one event report off the calling thread. params[0] is sent as type_name and params[1]
	 * as param through mApi. Any exception, including one from passing fewer than two params, is
	 * caught and becomes ERROR.
	 */
	private static class CommEventTask extends
			UserTask<String, Void, TaskResult> {
		@Override
		public TaskResult doInBackground(String... params) {

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String nameOfActivity = params[0];
				String param = params[1];
				map.put("type_name", nameOfActivity);
				map.put("param", param);
				mApi.saveCommEvent(map);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			return TaskResult.OK;
		}
	}
	/**
	 * Creates a new task for each call, since each task object is executed once. The returned
	 * result is not read.
	 */
	public static void saveCommEvent(String nameOfActivity,String param){
		CommEventTask task = new CommEventTask();
		task.execute(nameOfActivity, param);
	}

	/**
	 * Configures the ImageLoader singleton: priority two below normal, one cached size per image
	 * in memory, MD5 disk file names and last-in-first-out task order. It then builds every
	 * display option set. Most sets use one placeholder for loading, empty URIs and failures,
	 * cache in memory and on disk, decode as RGB_565 and subsample by an integer factor.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		displayQuestionnaireOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.questionnaire)
				.showImageOnLoading(R.drawable.questionnaire)
				.showImageOnFail(R.drawable.questionnaire).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displayGardenBgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_garden_default_bg)
				.showImageOnLoading(R.drawable.img_garden_default_bg)
				.showImageOnFail(R.drawable.img_garden_default_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displayGardenLogoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_garden_default_logo)
				.showImageOnLoading(R.drawable.img_garden_default_logo)
				.showImageOnFail(R.drawable.img_garden_default_logo)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).build();

		displaySubMissionOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_submission_default)
				.showImageOnLoading(R.drawable.img_submission_default)
				.showImageOnFail(R.drawable.img_submission_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).build();

		displayListTopOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_list_top_default)
				.showImageOnLoading(R.drawable.img_list_top_default)
				.showImageOnFail(R.drawable.img_list_top_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).build();

		displayToipcTopOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_topic_top_default)
				.showImageOnLoading(R.drawable.img_topic_top_default)
				.showImageOnFail(R.drawable.img_topic_top_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).build();

		displayExpertClassOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						R.drawable.img_item_expert_class_pic_default)
				.showImageOnLoading(R.drawable.img_item_expert_class_pic_default)
				.showImageOnFail(R.drawable.img_item_expert_class_pic_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).build();

		displayLoadingSpaceBgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_user_info_bg)
				.showImageOnLoading(R.drawable.img_user_info_bg)
				.showImageOnFail(R.drawable.img_user_info_bg)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).build();
		// From here on, most option sets also read EXIF data, so images come out with the
		// orientation the file declares.
		displayShowClassifyImgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default_loading_classify)
				.showImageOnLoading(R.drawable.img_default_loading_classify)
				.showImageOnFail(R.drawable.img_default_loading_classify)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displayPhotoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.info_default_people)
				.showImageOnLoading(R.drawable.info_default_people)
				.showImageOnFail(R.drawable.info_default_people)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		displayTemplateType = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_template_default)
				.showImageOnLoading(R.drawable.img_template_default)
				.showImageOnFail(R.drawable.img_template_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displayUserPhotoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.top_pic_default)
				.showImageForEmptyUri(R.drawable.top_pic_default)
				.showImageOnFail(R.drawable.top_pic_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		displayTopicOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.info_top_default)
				.showImageForEmptyUri(R.drawable.info_top_default)
				.showImageOnFail(R.drawable.info_top_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displayNoPhotoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_albm_no_pic)
				.showImageForEmptyUri(R.drawable.img_albm_no_pic)
				.showImageOnFail(R.drawable.img_albm_no_pic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Local album images are cached in memory only, with no disk cache, unlike the other sets
		// that use the same placeholder.
		displayLocalAlbumOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_square_default)
				.showImageForEmptyUri(R.drawable.img_square_default)
				.showImageOnFail(R.drawable.img_square_default)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		displayAmazingMomentDefault = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_square_default)
				.showImageForEmptyUri(R.drawable.img_square_default)
				.showImageOnFail(R.drawable.img_square_default)
				.cacheInMemory(true).considerExifParams(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displayMissionOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.assessmentdefaultimg)
				.showImageForEmptyUri(R.drawable.assessmentdefaultimg)
				.showImageOnFail(R.drawable.assessmentdefaultimg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Scales exactly to the target view and draws rounded corners with radius 100 through
		// RoundedBitmapDisplayer. displayUserRoundOptions below shares the placeholder but has no
		// rounding displayer.
		displayRoundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.top_pic_round_default)
				.showImageForEmptyUri(R.drawable.top_pic_round_default)
				.showImageOnFail(R.drawable.top_pic_round_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		
		displayUserRoundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.top_pic_round_default)
				.showImageForEmptyUri(R.drawable.top_pic_round_default)
				.showImageOnFail(R.drawable.top_pic_round_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displaySoulSpaceOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.soul_default_bg)
				.showImageForEmptyUri(R.drawable.soul_default_bg)
				.showImageOnFail(R.drawable.soul_default_bg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		displayAudioOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.player_default_img)
				.showImageForEmptyUri(R.drawable.player_default_img)
				.showImageOnFail(R.drawable.player_default_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Shows no loading placeholder and clears the view before loading. It skips the memory
		// cache, scales exactly to the target and fades images in over 300 ms.
		displayShowBigImgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_topic_top_default)
				.showImageOnFail(R.drawable.img_topic_top_default)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * The resource must be a BitmapDrawable or the cast throws. Its bitmap's corners are then
	 * rounded with radius 200 through PicUtil.toRoundCorner.
	 */
	public static Bitmap getCircleBitmap(int res) {
		Resources res1 = MainApplication.context.getResources();
		Drawable drawable = res1.getDrawable(res);

		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bm = bd.getBitmap();
		return PicUtil.toRoundCorner(bm, 200);
	}
	
	/**
	 * Returns true only for the MEDIA_MOUNTED state, so a read-only mount counts as not available.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}
	
	// Resets TabHost's private current-tab index through reflection
	public static void cancelTabHostDefault(TabHost mTabHost) {
		// getClass returns the runtime class, so on a TabHost subclass getDeclaredField finds no
		// mCurrentTab and throws. Every reflection failure is caught and only printed, leaving the
		// tab index unchanged.
		try {
			Field rCurrentTab;
			rCurrentTab = mTabHost.getClass().getDeclaredField("mCurrentTab");
			rCurrentTab.setAccessible(true);
			rCurrentTab.setInt(mTabHost, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores -1 in the same private field through reflection, where cancelTabHostDefault stores 0.
	 * The int is boxed and unboxed by Field.set, and failures are printed and swallowed.
	 */
	public static void setTabHostDefault(TabHost mTabHost) {

		try {
			Field rCurrentTab = mTabHost.getClass().getDeclaredField(
					"mCurrentTab");
			rCurrentTab.setAccessible(true);
			rCurrentTab.set(mTabHost, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
