package com.yc.children365.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yc.children365.R;

/**
 * 自定义消息通知：shows a push's custom message in the status bar; tapping it opens the app.
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "message";
	/**
	 * One id for all custom messages, so a new one replaces the one before.
	 */
	private static final int MESSAGE_NOTIFICATION_ID = 1;

	/**
	 * extras, if not empty, travels with the intent that opens the app, under "extras".
	 */
	@SuppressWarnings("deprecation")
	public static void showMessageNotification(Context context, NotificationManager nm,
			String title, String message, String extras) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			intent = new Intent();
		}
		if (extras != null && extras.length() > 0) {
			intent.putExtra("extras", extras);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		nm.notify(MESSAGE_NOTIFICATION_ID, builder.build());
	}
}
