package com.yc.children365.common.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yc.children365.R;

import java.util.HashMap;

/**
 * 一键分享：holds what is to be shared; show() lets the user pick a platform and shares it there.
 * Before sharing, the ShareContentCustomizeCallback may change the parameters for the chosen
 * platform. The result goes to the callback, and a status-bar notification (icon and title from
 * setNotification) tells whether it worked.
 */
public class OnekeyShare {

	private static final String CHANNEL_ID = "share";
	private static final int NOTIFICATION_ID = 2;

	/**
	 * The platforms offered, with their labels, in panel order.
	 */
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QZone.NAME, TencentWeibo.NAME,
			WechatMoments.NAME };
	private static final int[] PLATFORM_LABELS = { R.string.sinaweibo, R.string.qzone,
			R.string.tencentweibo, R.string.wechatmoments };

	/**
	 * The share whose panel is open. The panel is an activity of its own (callers hand over the
	 * application context, which cannot show a dialog), so it finds its share here.
	 */
	private static OnekeyShare sShowing;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private int notifyIcon;
	private String notifyTitle;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/**
	 * Opens the platform panel; the share happens when the user picks a platform there.
	 */
	public void show(Context context) {
		sShowing = this;
		Intent intent = new Intent(context, PlatformListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void share(final Context context, String platformName) {
		Platform platform = ShareSDK.getPlatform(context, platformName);
		Platform.ShareParams sp = newShareParams(platformName);
		sp.title = title;
		sp.titleUrl = titleUrl;
		sp.text = text;
		sp.imageUrl = imageUrl;
		sp.url = url;
		sp.site = site;
		sp.siteUrl = siteUrl;
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, sp);
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				showNotification(context, R.string.share_completed);
				if (callback != null) {
					callback.onComplete(plat, action, res);
				}
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				showNotification(context, R.string.share_failed);
				if (callback != null) {
					callback.onError(plat, action, t);
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				showNotification(context, R.string.share_canceled);
				if (callback != null) {
					callback.onCancel(plat, action);
				}
			}
		});
		platform.share(sp);
	}

	/**
	 * ShareContentCustomize casts the parameters to the chosen platform's own ShareParams class.
	 */
	private static Platform.ShareParams newShareParams(String platformName) {
		if (SinaWeibo.NAME.equals(platformName)) {
			return new SinaWeibo.ShareParams();
		} else if (QZone.NAME.equals(platformName)) {
			return new QZone.ShareParams();
		} else if (TencentWeibo.NAME.equals(platformName)) {
			return new TencentWeibo.ShareParams();
		} else if (WechatMoments.NAME.equals(platformName)) {
			return new WechatMoments.ShareParams();
		}
		return new Platform.ShareParams();
	}

	/**
	 * Nothing is shown unless setNotification gave an icon.
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, int textResId) {
		if (notifyIcon == 0) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.share), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(notifyIcon)
				.setContentTitle(notifyTitle)
				.setContentText(context.getString(textResId))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * 分享平台面板: lists the platforms; picking one shares there, cancelling shares nothing.
	 */
	public static class PlatformListActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final OnekeyShare share = sShowing;
			sShowing = null;
			if (share == null) {
				finish();
				return;
			}
			String[] labels = new String[PLATFORM_LABELS.length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = getString(PLATFORM_LABELS[i]);
			}
			new AlertDialog.Builder(this)
					.setTitle(R.string.share_to)
					.setItems(labels, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							share.share(getApplicationContext(), PLATFORMS[which]);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					// Picking, cancelling and the back key all dismiss the panel and end it.
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					})
					.show();
		}
	}
}
