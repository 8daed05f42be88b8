/*
 * Posts and manages the app's notifications and checks or opens the system pages that grant
 * notification permissions. Widget alerts go to a high-importance channel built through
 * NotificationUtils. The ongoing service notification goes to a minimal, silent channel that
 * sendServiceNotification creates on demand before building it. Other methods check whether
 * WidgetNotificationListenerService holds listener access or is running, and toggle the component
 * through AppUtils when it is not running. Settings screens are opened with
 * FLAG_ACTIVITY_NEW_TASK, so any Context works, and each launch has a fallback intent.
 */
package com.sun.idea.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.quickpay.R;


public class NoticeCommUtils
{
	private final String TAG = getClass().getSimpleName();
	private final Context context;

	/**
	 * The held Context is used for every system service, string resource and activity launch in
	 * the instance methods.
	 */
	public NoticeCommUtils(Context context) {
		this.context = context;
	}

	/**
	 * Returns a fresh instance on each call; nothing is cached or shared between calls.
	 */
	public static NoticeCommUtils getInstance(Context context) {
		return new NoticeCommUtils(context);
	}

	/**
	 * The service channel and the widget channel use separate IDs, so the user can silence each
	 * one on its own.
	 */
	public static final String SERVICE_CHANNEL_ID = "ServicePush";
	public static final String CHANNEL_GROUP_ID = "MagicWidgetPush";

	public static final String WIDGET_CHANNEL_GROUP_ID = "GeneralPush";
	public static final String WIDGET_CHANNEL_ID = "GeneralPush";

	/**
	 * On API 26 and up this opens the per-app notification screen, and below that the app details
	 * page. If the first launch throws, the app details page is tried again, and a second failure
	 * goes to AppUtils.doException.
	 */
	public static void goAppNotificationSettings(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			try {
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e1) {
				AppUtils.doException(context, "NoticeCommUtils", e1);
			}
		}
	}

	/**
	 * Returns false only when notifications are off app-wide or the widget channel's importance is
	 * IMPORTANCE_NONE. A missing channel, API below 26 (channel stays null) or any exception
	 * counts as enabled.
	 */
	public static boolean isWidgetNotifyChannelEnabled(Context context) {
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager.areNotificationsEnabled()) {
				NotificationChannel channel = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					channel = notificationManager.getNotificationChannel(WIDGET_CHANNEL_ID);
				if (channel == null) {
					return true;
				} else {
					if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception ignore) {
		}
		return true;
	}

	public void createServiceNoticeChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				NotificationChannelGroup channelGroup = notificationManager.getNotificationChannelGroup(CHANNEL_GROUP_ID);
				if (channelGroup == null) {
					String groupName = context.getString(R.string.background_service_notice);
					notificationManager.createNotificationChannelGroup(
							new NotificationChannelGroup(CHANNEL_GROUP_ID, groupName));
				}
			}

			// 创建通知渠道
			NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_GROUP_ID);
			if (channel == null) {
				String channelName = context.getString(R.string.widget_background_service);
				// Silent, lightless, hidden from the lock screen and at minimum importance, this
				// channel suits a notification that must exist but should not disturb the user.
				channel = new NotificationUtils.ChannelBuilder(CHANNEL_GROUP_ID, SERVICE_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN).
						setByPassDnd(false).
						setChannelGroupId(CHANNEL_GROUP_ID).
						setChannelId(SERVICE_CHANNEL_ID).
						setShowBadge(false).
						setSoundUri(null).
						setVisibility(Notification.VISIBILITY_SECRET).
						setLightColor(Color.GREEN).
						setEnableLight(false).
						setEnableSound(false).
						setEnableVibrate(false).
						setVibrate(null).
						build();
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * Returns true only when the listener service was found not running and a toggle was issued.
	 * Returns false if it is already running or if the check threw.
	 */
	public boolean ensureCollectorRunning() {
		// The lock is this object's monitor, and getInstance returns a new object on each call.
		synchronized (this) {
			MyTool.printLog(TAG, "ensureCollectorRunning...");
			try {
				ComponentName notificationListener = new ComponentName(context, WidgetNotificationListenerService.class);
				boolean isRun = AppUtils.isServiceRunning(context, notificationListener);
				MyTool.printLog(TAG, "isRun:" + isRun);
				if (!isRun) {
					toggleNotificationListenerService();
					return true;
				}
				return false;
			} catch (Exception exception) {
				AppUtils.doException(context, TAG, exception);
				return false;
			}
		}
	}

	/**
	 * Tries the listener-settings action first, then the explicit Settings activity with a
	 * fragment extra. Returns true once either launch succeeds.
	 */
	public boolean goNotificationAccessSetting() {
		try {
			Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
				intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
				context.startActivity(intent);
				return true;
			} catch (Exception e2) {
				e2.printStackTrace();
				// The toast is only shown from the main thread, because a Toast needs a Looper. On
				// other threads the failure only shows in the stack traces.
				if (MyTool.isMainThread()) {
					MyTool.ToastTip(context, "对不起，您的设备无法进入通知使用权授权页面，暂不支持通知盒子功能");
				}
			}
		}
		return false;
	}

	/**
	 * get whether this app's NotificationListenerService is openned
	 */
	public boolean isNotificationListenersEnabled() {
		try {
			String pkgName = context.getPackageName();
			// The secure setting holds flattened component names joined by colons, e.g.
			// "pkg/cls:other/cls2", which splits into two entries.
			final String flat = Settings.Secure.getString(context.getContentResolver(),
					"enabled_notification_listeners");
			String musicCompCls = WidgetNotificationListenerService.class.getName();
			MyTool.printLog(TAG, "musicCompCls:" + musicCompCls);
			if (!StringUtils.isEmpty(flat)) {
				final String[] names = flat.split(":");
				for (String name : names) {
					final ComponentName cn = ComponentName.unflattenFromString(name);
					if (cn != null) {
						if (pkgName.equals(cn.getPackageName())) {
							// The package must match exactly, but the class name is compared
							// ignoring case. Malformed entries that unflatten to null are skipped.
							if (musicCompCls.equalsIgnoreCase(cn.getClassName())) {
								return true;
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			AppUtils.printStackTrace(exception);
		}
		return false;
	}


	/**
	 * Convenience overload that passes a null IconCompat, so only the resource ID supplies the
	 * small icon.
	 */
	public void sendNotice(int notificationId, String pkgName, String msg, int smallIconRes, Bitmap largeIcon, PendingIntent pendingIntent)
	{
		sendNotice(notificationId, pkgName, msg, smallIconRes, null, largeIcon, pendingIntent);
	}

	public void sendNotice(int notificationId, String pkgName, String msg, int smallIconRes, IconCompat smallIcon, Bitmap largeIcon, PendingIntent pendingIntent)
	{
		String importantNotice = context.getString(R.string.important_notice);
		String title = context.getString(R.string.widget_notice);
		// IMPORTANCE_HIGH is used from API 26, where channels exist. Older devices get
		// IMPORTANCE_DEFAULT.
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			importance = NotificationManager.IMPORTANCE_HIGH;
		}

		NotificationUtils.ChannelBuilder builder = new NotificationUtils.ChannelBuilder(NoticeCommUtils.WIDGET_CHANNEL_GROUP_ID, NoticeCommUtils.WIDGET_CHANNEL_ID, title, importance).
				setByPassDnd(true).
				setLightColor(Color.GREEN).
				setShowBadge(false).
				setEnableLight(true).
				setEnableSound(true).
				setEnableVibrate(true).
				setVisibility(Notification.VISIBILITY_PUBLIC);
		NotificationUtils notificationUtils = new NotificationUtils(context, builder);
		// The channel and group are set up through NotificationUtils before anything is posted on
		// it.
		notificationUtils.init(NoticeCommUtils.WIDGET_CHANNEL_GROUP_ID, title, NoticeCommUtils.WIDGET_CHANNEL_ID, importantNotice);

		String content;
		// When both parts are non-empty they are joined with a full-width colon, so "Pay" and
		// "Paid 5" give "Pay：Paid 5". Otherwise whichever parts are present are concatenated after
		// StringUtils.emptyString.
		if (StringUtils.isNotEmpty(pkgName) && StringUtils.isNotEmpty(msg)) {
			content = (StringUtils.isEmpty(pkgName) ? "" : pkgName + "：") + msg;
		} else {
			content = StringUtils.emptyString(pkgName) + StringUtils.emptyString(msg);
		}
		notificationUtils.notifyPicHeadUp(notificationId,
				pendingIntent,
				largeIcon,
				smallIconRes,
				smallIcon,
				content,
				pkgName,
				msg,
				true,
				true, true);
	}

	/**
	 * The channel is created first, so the builder's SERVICE_CHANNEL_ID refers to an existing
	 * channel on API 26 and up.
	 */
	public Notification sendServiceNotification(int id, int smallIconResId, String ticker, String msg, PendingIntent pendingIntent)
	{
		createServiceNoticeChannel();

		NotificationCompat.Builder compatNotificationBuilder = new NotificationCompat.Builder(context, SERVICE_CHANNEL_ID);
		compatNotificationBuilder.setOngoing(true);

		compatNotificationBuilder.setCategory(Notification.CATEGORY_SERVICE);

		// -1 means no icon was given, so the launcher mipmap is used.
		if (smallIconResId == -1)
			compatNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		else
			compatNotificationBuilder.setSmallIcon(smallIconResId);
		compatNotificationBuilder.setContentTitle(StringUtils.trim(ticker));
		compatNotificationBuilder.setContentText(StringUtils.trim(msg));

		compatNotificationBuilder.setGroup(NoticeCommUtils.CHANNEL_GROUP_ID);
		compatNotificationBuilder.setChannelId(SERVICE_CHANNEL_ID);

		compatNotificationBuilder.setAutoCancel(true);

		// PRIORITY_MIN mirrors the channel's IMPORTANCE_MIN for pre-channel devices, where
		// priority is read from the notification itself.
		compatNotificationBuilder.setPriority(Notification.PRIORITY_MIN);

		if (pendingIntent != null) {
			compatNotificationBuilder.setContentIntent(pendingIntent);
		}

		Notification notify = compatNotificationBuilder.build();

		NotificationManager notificationManager = null;
		try
		{
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Reusing the same id replaces the earlier service notification instead of adding
			// another one.
			notificationManager.notify(id, notify);
		} catch (Exception localException)
		{
			AppUtils.printStackTrace(localException);
		}

		// The built Notification is returned even if posting it failed, so the caller still gets
		// an object it can use.
		return notify;
	}

	/**
	 * Manually toggle NotificationListenerService
	 */
	public void toggleNotificationListenerService()
	{
		// The component toggling itself is done in AppUtils.toggleComponent; this method only
		// supplies the PackageManager and the listener's ComponentName.
		MyTool.printLog(TAG, "toggleNotificationListenerService...");
		PackageManager pm = context.getPackageManager();

		ComponentName thisComponent = new ComponentName(context, WidgetNotificationListenerService.class);
		AppUtils.toggleComponent(pm, thisComponent);

	}

}
