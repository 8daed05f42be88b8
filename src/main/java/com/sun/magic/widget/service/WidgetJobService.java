/*
 * A JobService whose own jobs finish immediately. While the service exists, it keeps a repeating
 * alarm that broadcasts APPWIDGET_UPDATE to MagicWidgetWidgetProvider every ten seconds, and it
 * pauses that alarm while the screen is off. onCreate registers a screen on/off receiver and
 * starts the alarm. The inner receiver stops or restarts the alarm and records the state in
 * isUpdate. onDestroy cancels the alarm and unregisters the receiver. Starting and cancelling both
 * build the PendingIntent through getUpdateIntent, so the cancel targets the alarm that was set.
 */
package com.sun.magic.widget.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sun.idea.util.MyTool;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.Calendar;

public class WidgetJobService extends JobService {

	private MyBroadcastReceiver broadcastReceiver;
	private static final String TAG = WidgetJobService.class.getName();
	private static final int JOB_ID = 5;
	/**
	 * Set to false when the screen turns off and true when it turns on, only through setIsUpdate.
	 */
	private boolean isUpdate = true;

	public static String getTag() {
		return TAG;
	}

	// 实例化 JobScheduler 对象，这里传入一个全局的Context即可
	public static JobScheduler getJobService(Context context) {
		return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	private PendingIntent getUpdateIntent(Context context) {
		// Builds the intent from the service itself rather than the context parameter, so every
		// caller gets the same intent.
		Intent intent = new Intent(this, MagicWidgetWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Names a single widget id, 1, in the update extra.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1 });
		return BaseWidgetCore.getBroadcast(this, 888, intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyTool.printLog(TAG, "======================onCreate");
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕点亮
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕关闭
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
		// The alarm starts as soon as the service is created, whatever the screen state.
		startUpdate(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyTool.printLog(TAG, "======================onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyTool.printLog(TAG, "======================onDestroy");
		stopUpdate(this);
		if (broadcastReceiver != null) {
			// Pairs with the registration in onCreate.
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		MyTool.printLog(TAG, "======================onStartJob");
		// Returning false tells JobScheduler no work continues after this method, so the job ends
		// at once.
		return false; // 表示已完成任务
	}

	public static void setIsUpdate(WidgetJobService jobService, boolean update) {
		jobService.isUpdate = update;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		MyTool.printLog(TAG, "======================onStopJob");
		// Returning false asks the system not to reschedule a stopped job.
		return false; // 表示无需重新计划
	}

	public void startUpdate(Context context) {
		MyTool.printLog(TAG, "======================startUpdate");
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		// Moves the first trigger to the start of the next minute. For example, 10:15:42.300
		// becomes 10:16:00.000. At 10:59:30 the minute becomes 60, which the lenient Calendar
		// rolls to 11:00:00.
		calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// RTC alarms do not wake a sleeping device. The repeat interval is 10,000 ms, and since
		// Android 4.4 setRepeating delivery is inexact.
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000 * 10, getUpdateIntent(context));

	}

	public void stopUpdate(Context context) {
		MyTool.printLog(TAG, "======================stopUpdate");
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		// Cancels any alarm whose PendingIntent matches the one getUpdateIntent builds.
		am.cancel(getUpdateIntent(context));
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MyTool.printLog(WidgetJobService.getTag(), "======================onReceive：" + action);
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				System.out.println("屏幕关闭");
				MyTool.printLog(WidgetJobService.getTag(), "屏幕关闭");
				// Screen off stops the periodic widget broadcasts until the screen comes back on.
				stopUpdate(context);
				WidgetJobService.setIsUpdate(WidgetJobService.this, false);
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				MyTool.printLog(WidgetJobService.getTag(), "屏幕打开");
				// Setting an alarm with an equal PendingIntent replaces the existing one, so
				// repeated screen-on events do not stack alarms.
				startUpdate(context);
				WidgetJobService.setIsUpdate(WidgetJobService.this, true);
			}
		}
	}
}
