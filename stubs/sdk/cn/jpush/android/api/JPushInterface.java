/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which no package registry serves.
 * Here: a push service that runs on this device only. It keeps the state the app reads back
 * (stopped flag, a registration id made once for this install) and answers alias/tag requests;
 * no server pushes anything, so a message or notification arrives only when an intent with the
 * actions and extras below is handed to push.MyReceiver.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	// Actions of the intents the push service sends to the app's receiver
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	// Extras carried by those intents
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static final String PREFS = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_PUSH_STOPPED = "push_stopped";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static void setDebugMode(boolean debug) {
		// no service log to switch on here
	}

	public static void setLatestNotificationNumber(Context context, int number) {
		// notifications are shown by the app itself (push.NotificationHelper), not by this service
	}

	/** The id is made on first use and kept for this install. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_PUSH_STOPPED, false);
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, false).commit();
	}

	/** Reports success with the alias and tags given, on the main thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(notificationId);
		}
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		// opening statistics go to the push server, which does not exist here
	}

	public static void onResume(Activity activity) {
		// usage statistics only
	}

	public static void onPause(Activity activity) {
		// usage statistics only
	}
}
