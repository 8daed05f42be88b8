/*
 * Collection widgets on the home screen are bound through one service that works out each widget's
 * type and returns the matching row factory. onGetViewFactory takes the type from the intent's
 * WIDGET_TYPE_KEY extra or, when that is empty, from the widget's stored row, writes it back into
 * the intent and passes the intent to getFactory, which maps type strings to factory classes.
 * Lyric panel factories are cached per widget and source package, while every other type gets a
 * new factory on each call.
 */
package com.sun.magic.widget.factory.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.sun.appusage.widget.AppUsageDetailWidgetViewFactory;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.AIChatWidgetViewFactory;
import com.sun.magic.widget.factory.CalendarWidgetViewFactory;
import com.sun.magic.widget.factory.ClipboardListWidgetViewFactory;
import com.sun.magic.widget.factory.HotListWidgetViewFactory;
import com.sun.magic.widget.factory.LargeFolderWidgetViewFactory;
import com.sun.magic.widget.factory.LyricWidgetViewFactory;
import com.sun.magic.widget.factory.NoticeBoxWidgetViewFactory;
import com.sun.magic.widget.factory.OlyMedalListWidgetViewFactory;
import com.sun.magic.widget.factory.QuickPayRemoteViewFactory;
import com.sun.magic.widget.factory.RssWidgetViewFactory;
import com.sun.magic.widget.factory.SimulationTalkWidgetViewFactory;
import com.sun.magic.widget.factory.ToDoCalendarWidgetViewFactory;
import com.sun.magic.widget.factory.WeiboHotListWidgetViewFactory;
import com.sun.magic.widget.factory.WorldCupWidgetViewFactory;
import com.sun.magic.widget.utils.WidgetTempUtils;
import com.sun.notepad.widget.CountdownListWidgetViewFactory;
import com.sun.notepad.widget.ToDoWidgetViewFactory;
import com.sun.notepad.widget.WidgetViewFactory;

import unnamed.LogUtils;

/**
 * Magic小部件的服务 <br>
 * 1、提供通用自定义小部件功能
 */
public class MagicCommWidgetService extends RemoteViewsService {
	/**
	 * Set from the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG;

	public MagicCommWidgetService() {
		TAG = getClass().getSimpleName();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
		RemoteViewsService.RemoteViewsFactory factory = null;
		String widgetType = intent.getStringExtra("WIDGET_TYPE_KEY");

		try {
			if (widgetType == null || widgetType.isEmpty()) {
				int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

				WidgetDaoImpl dao = WidgetDaoImpl.getInstance(this);

				MagicWidgetModel model = dao.queryCommWidgetInfoByWid(appWidgetId);
				if (model != null) {
					widgetType = model.getWidget_type();
					// A music widget whose item style mode starts with L is served by the lyric
					// panel factory instead.
					if ("WIDGET_TYPE_MUSIC".equals(widgetType) && model.getItemStyleMode().startsWith("L")) {
						widgetType = "WIDGET_TYPE_LYRIC_PANEL";
					}
					// getFactory reads the type from the intent, not from this local variable, so
					// the extra has to be set here.
					intent.putExtra("WIDGET_TYPE_KEY", widgetType);
				}
			}

			// Stamps the intent with the current time in milliseconds as a string; this step is
			// skipped if the lookup above throws.
			intent.putExtra("miuiWidgetTimestamp", String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			// Lookup failures are only printed, and factory selection still goes ahead with the
			// intent as it stands.
			AppUtils.printStackTrace(e);

		}

		LogUtils.log("widgetType---->", widgetType, TAG);

		try {
			factory = getFactory(this, intent);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			MyTool.saveExceptionLog(this, TAG, e);

			// Any exception while building a factory falls back to the countdown list factory; an
			// unmatched type does not throw, so it still comes back as null.
			factory = new CountdownListWidgetViewFactory(getApplicationContext(), intent);
		}

		return factory;
	}

	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		return super.onStartCommand(paramIntent, paramInt1, paramInt2);
	}

	/**
	 * Each type is compared constant-first with equals, so a null or unknown type matches no
	 * branch and null is returned; every factory gets the application context.
	 */
	public static RemoteViewsFactory getFactory(Context context, Intent intent) {
		RemoteViewsFactory factory = null;
		String widgetType = intent.getStringExtra("WIDGET_TYPE_KEY");

		if ("WIDGET_TYPE_COUNTDOWN_LIST".equals(widgetType)) {
			factory = new CountdownListWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_WEIBO_HOT_LIST".equals(widgetType)) {
			factory = new WeiboHotListWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_LARGE_FOLDER".equals(widgetType)) {
			factory = new LargeFolderWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_HOT_LIST".equals(widgetType)) {
			factory = new HotListWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_CLIPBOARD_LIST".equals(widgetType)) {
			factory = new ClipboardListWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_TALK".equals(widgetType)) {
			factory = new SimulationTalkWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_OLY_MEDAL_LIST".equals(widgetType)) {
			factory = new OlyMedalListWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_DATE".equals(widgetType)) {
			factory = new CalendarWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_NOTICE_BOX".equals(widgetType)) {
			factory = new NoticeBoxWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_LYRIC_PANEL".equals(widgetType)) {
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// Lyric factories are cached per widget and source package
			String key = widgetType + ":" + intent.getStringExtra("pkg");
			// A cache hit reuses the same factory instance; a pkg extra p gives the key
			// WIDGET_TYPE_LYRIC_PANEL:p, and a missing pkg gives a key ending in null.
			factory = WidgetTempUtils.getInstance().getRemoteViewsFactory(appWidgetId, key);
			if (factory == null) {
				factory = new LyricWidgetViewFactory(context.getApplicationContext(), intent);

				// On a miss, any entry stored for this widget under the bare type is dropped
				// before the new factory is stored under the combined key.
				WidgetTempUtils.getInstance().removeRemoteViewsFactory(appWidgetId, widgetType);
				WidgetTempUtils.getInstance().putRemoteViewsFactory(appWidgetId, key, factory);
			}
		} else if ("WIDGET_TYPE_QUICK_PAY_41".equals(widgetType) || "WIDGET_TYPE_QUICK_PAY_42".equals(widgetType)) {
			// Both quick pay sizes share one factory, as the two AI chat types below do.
			factory = new QuickPayRemoteViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_TODO_LIST".equals(widgetType)) {
			factory = new ToDoWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_TODO_LIST.CALENDAR".equals(widgetType)) {
			factory = new ToDoCalendarWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_NOTE_LIST".equals(widgetType)) {
			factory = new WidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_APP_USAGE_LIST".equals(widgetType)) {
			factory = new AppUsageDetailWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_WORLD_CUP".equals(widgetType)) {
			factory = new WorldCupWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_AI_CHAT_V2".equals(widgetType) || "WIDGET_TYPE_AI_CHAT".equals(widgetType)) {
			factory = new AIChatWidgetViewFactory(context.getApplicationContext(), intent);
		} else if ("WIDGET_TYPE_RSS".equals(widgetType)) {
			factory = new RssWidgetViewFactory(context.getApplicationContext(), intent);
		}

		return factory;
	}
}
