/*
 * Base class for home-screen widgets that builds their RemoteViews, attaches click PendingIntents,
 * fills collection views and triggers refreshes. Subclasses supply getWidgetView for drawing and
 * doClick for handling click broadcasts. doClick can read query values from the intent stored with
 * setParam through getQueryParam(String). Nearly every helper depends on the shared context field.
 * With the no-arg constructor it is null, so the click setters do nothing and the context-using
 * helpers need one set first. For lists, setRemoteAdapter2 builds the items in-process on Android
 * 12 and later, and otherwise falls back to setRemoteAdapter with a service intent.
 */
package com.sun.magic.widget.interfaces;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.view.remote.BaseRemoteViews;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;
import com.sun.quickpay.configs.WidgetConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.RemoteCollectionHelper;

/**
 * @Description:小组件基类
 */

public abstract class BaseWidgetCore2 extends BaseWidget {

    public boolean isFirst;
    /**
     * Intent whose data URI getQueryParam(String) reads; until setParam is called that lookup
     * returns null.
     */
    private Intent param;
    public Context context;
    public boolean isClick;

    public BaseWidgetCore2(Context mContext) {
        this.context = mContext;
    }

    /**
     * Leaves context null: setActivity, setBroadcast and setBroadcastAuto then return without
     * doing anything.
     */
    public BaseWidgetCore2() {
        this.context = null;
    }

    public BaseWidgetCore2(Context mContext,boolean isClick) {
        this.context = mContext;
        this.isClick = isClick;
    }

    /**
     * Created lazily by getWidgetDao from whatever context the instance holds at the first call.
     */
    private WidgetDaoImpl widgetDao;

    public WidgetDaoImpl getWidgetDao() {
        if (widgetDao == null) {
            widgetDao = WidgetDaoImpl.getInstance(context);
        }
        return widgetDao;
    }

    /**
     * True only when the first value reported by WidgetSizeUtils is at most 700, e.g. 650 gives
     * true and 720 false; a null or empty array gives false.
     */
    public final boolean isMiddleSize(int appWidgetId) {
        int[] size = WidgetSizeUtils.getWidgetSize(context, appWidgetId);
        return size != null && size.length > 0 && size[0] <= 700;
    }

    /**
     * 单行文本
     *
     * @param text      文本内容
     * @param mAppWidId widgetId
     * @param from      来源
     */
    public BaseRemoteViews getTipView(String from, int mAppWidId, String text) {
        // Both strings are trimmed before display; the view is always returned, with a click
        // target only when one can be resolved below.
        BaseRemoteViews baseRemoteViews = new BaseRemoteViews(context.getPackageName(), R.layout.sun_text_widget_layout_1_2);
        baseRemoteViews.setTextViewText(R.id.text_tv, StringUtils.trim(text));
        baseRemoteViews.setTextViewText(R.id.from_tv, StringUtils.trim(from));
        if (-1 != mAppWidId) {
            // Looks up the stored widget type to find its config screen; a missing record, empty
            // type or null config intent leaves the tip view without a click handler.
            MagicWidgetModel commWidgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidId);
            String wType = null;
            if (commWidgetModel != null) {
                wType = commWidgetModel.getWidget_type();
            }
            MyTool.printLog("getTipView", "wType：" + wType);
            if (StringUtils.isNotEmpty(wType)) {
                Intent intent = WidgetCommUtils.getWidgetConfigIntent(context, wType);
                if (intent != null) {
                    intent.putExtra("WIDGET_CONFIG_FROM_KEY", "COMM");
                    intent.putExtra("oldWidgetId", mAppWidId);
                    // The config screen receives the source "COMM" plus the id both as oldWidgetId
                    // and as EXTRA_APPWIDGET_ID.
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The widget id doubles as request code, so each widget keeps its own
                    // PendingIntent instead of overwriting another's extras.
                    setActivity(baseRemoteViews, mAppWidId, android.R.id.background, intent);
                }
            }
        }
        return baseRemoteViews;
    }

    public RemoteViews getMemberExpireRemoteView(String from) {
        // A result of 0 shows the login prompt and any other value the expired-member text; -1
        // means no config click is attached.
        int tipCode = LoginDataUtils.isMExp(context);
        String tipStr = tipCode == 0 ? context.getString(R.string.widget_need_login) : context.getString(R.string.member_expired_tip);
        return getTipView(from, -1, tipStr);
    }

    /**
     * 广播主调，在重写 doClick 后，结合 getQueryParam 方法，
     * 在广播内部再次识别指令类型
     */
    public abstract boolean doClick(int appWidgetId, Intent intent, String widgetType) throws Exception;

    /**
     * 桌面主调
     */
    public abstract RemoteViews getWidgetView(MagicWidgetModel magicWidgetModel) throws Exception;

    /**
     * Default is an empty list; subclasses that offer styles return their own.
     */
    public List<WidgetStyleInfo> getAllStyleList() {
        return new ArrayList<>();
    }

    public void partiallyUpdateAppWidget(int appWidgetId, RemoteViews remoteviews) {
        // A null RemoteViews is ignored, so no partial update is sent.
        if (remoteviews != null) {
            AppWidgetManager widgetManager = getAppWidgetManager(context);
            widgetManager.partiallyUpdateAppWidget(appWidgetId, remoteviews);
        }
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public String getQueryParam(String paramName) {
        // Reads from the intent stored with setParam, not from an argument.
        return getQueryParam(param, paramName);
    }

    public String getQueryParam(Intent intent, String paramName) {
        // Returns null when the intent, its data URI or the name is missing; otherwise the decoded
        // value, e.g. data "...?doType=click" with name "doType" gives "click".
        if (intent == null || intent.getData() == null || paramName == null) {
            return null;
        }
        Uri data = intent.getData();
        return data.getQueryParameter(paramName);
    }

    public void setActivity(RemoteViews rv, int requestCode, int viewId, Intent intent) {
        // Without a context no PendingIntent can be created, so the view is left unchanged; a null
        // intent is skipped too.
        if (context == null) {
            return;
        }
        if (intent != null) {
            rv.setOnClickPendingIntent(viewId, getActivity(requestCode, intent));
        }
    }

    public void setBroadcast(RemoteViews rv, int requestCode, int viewId, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent != null) {
            rv.setOnClickPendingIntent(viewId, getBroadcast(requestCode, intent));
        }
    }


    /**
     * 根据 isCompStartup 决定是否经由 TransparentTipActivity 中转
     */
    public void setBroadcastAuto(RemoteViews rv, int requestCode, int viewId, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent != null) {
            // Whether this is a broadcast or an activity launch is decided by getBroadcastAuto.
            rv.setOnClickPendingIntent(viewId, getBroadcastAuto(requestCode, intent));
        }
    }

    /**
     * 根据 isCompStartup 决定是否经由 TransparentTipActivity 中转
     */
    public final PendingIntent getBroadcastAuto(int requestCode, Intent intent) {
        // With comp startup off the click is an ordinary broadcast to the intent's target.
        if (!WidgetConfig.getInstance(context).isCompStartup()) {
            return getBroadcast(requestCode, intent);
        } else {
            // Otherwise the click opens TransparentTipActivity, carrying over source bounds, data
            // and extras; the original action travels as the "action" extra because the activity
            // intent has no action of its own, and tipCode is fixed at 99.
            Intent holderIntent = new Intent(context, TransparentTipActivity.class);
            holderIntent.setSourceBounds(intent.getSourceBounds());
            holderIntent.setData(intent.getData());
            holderIntent.putExtras(intent);
            String action = intent.getAction();
            if (action != null) {
                holderIntent.putExtra("action", action);
            }

            holderIntent.putExtra("tipCode", 99);
            // NEW_TASK is required because the launch does not come from an existing activity.
            holderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return getActivity(requestCode, holderIntent);
        }
    }

    public final PendingIntent getBroadcast(int requestCode, Intent intent) {
        if (intent != null) {
            // UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code and equal intent; IMMUTABLE stops the receiver side from filling in
            // values. A null intent yields null.
            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getBroadcast(context, requestCode, intent, flag);
        }
        return null;
    }

    public final PendingIntent getActivity(int requestCode, Intent intent) {
        if (intent != null) {
            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // Same flags and null rule as getBroadcast, but it starts an activity.
            return PendingIntent.getActivity(context, requestCode, intent, flag);
        }
        return null;
    }

    /**
     * flag 不大于 0 时使用 FLAG_UPDATE_CURRENT；Android 12 起补上 FLAG_MUTABLE
     */
    public final PendingIntent getActivity(int requestCode, Intent intent, int flag) {
        if (intent != null) {
            // A flag of zero or less becomes UPDATE_CURRENT; on Android 12+ MUTABLE is added when
            // absent, e.g. 0 on API 31 becomes UPDATE_CURRENT|MUTABLE.
            flag = flag > 0 ? flag : PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && !AppUtils.isFlag(flag, PendingIntent.FLAG_MUTABLE)) {
                flag = flag | PendingIntent.FLAG_MUTABLE;
            }
            return PendingIntent.getActivity(context, requestCode, intent, flag);
        }
        return null;
    }

    public PendingIntent getCommBroadcastIntent(Intent intent, int appWidgetId, String widgetType) {
        // Explicit broadcast to MagicWidgetWidgetProvider with the CLICK action; the data URI
        // encodes widget id, type and "doType=click", which receivers can read back with
        // getQueryParam.
        Intent pendingIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        pendingIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        Uri widgetAction = WidgetCommUtils.getWidgetAction(appWidgetId, widgetType, "doType=click");
        pendingIntent.setData(widgetAction);

        if (intent != null) {
            // The caller's extras are merged in, and the widget id is the request code, so each
            // widget keeps a separate PendingIntent.
            pendingIntent.putExtras(intent);
        }
        return getBroadcast(appWidgetId, pendingIntent);
    }


    /**
     * 根据 isCompStartup 决定是否经由 TransparentTipActivity 中转
     */
    public final PendingIntent getBroadcastAutoTemplate(int requestCode, Intent intent, boolean isActivity) {
        if (intent == null) {
            return null;
        }
        // Like getBroadcastAuto, but null input returns null, and the flags stay mutable so
        // fill-in data from collection items can be merged.
        if (!WidgetConfig.getInstance(context).isCompStartup()) {
            return getBroadcastTemplate(requestCode, intent);
        } else {
            Intent holderIntent = new Intent(context, TransparentTipActivity.class);
            holderIntent.setSourceBounds(intent.getSourceBounds());
            holderIntent.setData(intent.getData());
            holderIntent.putExtras(intent);
            String action = intent.getAction();
            if (action != null) {
                holderIntent.putExtra("action", action);
            }

            holderIntent.putExtra("tipCode", 99);
            holderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12+ the activity PendingIntent is UPDATE_CURRENT|MUTABLE, and
                // isActivity adds bit 8 on top.
                int flag = isActivity ? (PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_MUTABLE | 8) : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                return PendingIntent.getActivity(context, requestCode, holderIntent, flag);
            } else {
                // Before Android 12 no MUTABLE flag is needed; isActivity still adds bit 8 to
                // UPDATE_CURRENT.
                int flag = isActivity ? (PendingIntent.FLAG_UPDATE_CURRENT | 8) :
                        PendingIntent.FLAG_UPDATE_CURRENT;
                return PendingIntent.getActivity(context, requestCode, holderIntent, flag);
            }
        }
    }

    public final PendingIntent getBroadcastTemplate(int requestCode, Intent intent) {
        if (intent != null) {
            // Mutable on Android 12+ so fill-in intents can be merged; earlier versions use
            // UPDATE_CURRENT alone. A null intent returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return null;
    }

    /**
     * @param remoteViews
     * @param viewId
     * @param serviceIntent 为空时使用 MagicCommWidgetService
     * @param appWidgetId
     * @param remoteIntent  其 extras 会并入 serviceIntent
     */
    public void setRemoteAdapter(RemoteViews remoteViews, int viewId, Intent serviceIntent, int appWidgetId, Intent remoteIntent) {
        // Without a given service intent, MagicCommWidgetService serves the list.
        if (serviceIntent == null) {
            serviceIntent = new Intent(context.getApplicationContext(), MagicCommWidgetService.class);
        }
        // With a null RemoteViews nothing is attached; the service intent is built but not used.
        if (remoteViews != null) {
            if (remoteIntent != null) {
                serviceIntent.putExtras(remoteIntent);
            }

            // An id of -1 means no widget id extra is added.
            if (-1 != appWidgetId) {
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            }
            // time 参数按机型取不同的时间格式与夜间模式
            if (context != null) {
                DeviceUtils mobileUtils = DeviceUtils.getInstance();
                if (DeviceUtils.isHuawei()) {
                    String DATE_FORMAT_4 = "HHmm";
                    String strChngTime = DateUtils.getDateFormat(DATE_FORMAT_4).format(System.currentTimeMillis());
                    int isNightModel = MyTool.getNightMode(context);
                    String Tag = strChngTime + isNightModel;
                    serviceIntent.putExtra("time", Tag);
                } else if (mobileUtils.isOppo() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    String Tag = String.valueOf(MyTool.getNightMode(context));
                    serviceIntent.putExtra("time", Tag);
                } else if (mobileUtils.isMeiZu() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String DATE_FORMAT_4 = "HH";
                    String strChngTime = DateUtils.getDateFormat(DATE_FORMAT_4).format(System.currentTimeMillis());
                    int isNightModel = MyTool.getNightMode(context);
                    String Tag = strChngTime + isNightModel;
                    serviceIntent.putExtra("time", Tag);
                } else {
                    String DATE_FORMAT_4 = "MMdd";
                    String strChngTime = DateUtils.getDateFormat(DATE_FORMAT_4).format(System.currentTimeMillis());
                    int isNightModel = MyTool.getNightMode(context);
                    String Tag = strChngTime + isNightModel;
                    serviceIntent.putExtra("time", Tag);
                }
            } else {
                // Without a context only the MMdd date is used, with no night-mode suffix.
                String DATE_FORMAT_4 = "MMdd";
                String strChngTime = DateUtils.getDateFormat(DATE_FORMAT_4).format(System.currentTimeMillis());
                serviceIntent.putExtra("time", strChngTime);
            }

            // Copying the intent's own URI form into its data makes the extras part of intent
            // equality, so adapters differing only in "time" or other extras are not merged into
            // one.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(viewId, serviceIntent);
        }
    }

    public void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
        if (context != null && -1 != appWidgetId && -1 != viewId) {
            // On Android 12+ the widget is re-rendered through UpdateWidgetAsyncTask instead of
            // notifying the collection; an id or view of -1 skips everything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                UpdateWidgetAsyncTask.startUpdateWidgetTask(context, appWidgetId, false, false);
            } else {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
            }
        }
    }

    public void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        if (context != null && appWidgetIds != null && -1 != viewId) {
            // Unlike the single-id overload, this always uses the platform notify, whatever the
            // Android version.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.notifyAppWidgetViewDataChanged(appWidgetIds, viewId);
        }
    }

    public void notifyAppWidgetViewDataChanged(int[] appWidgetIds) {
        // Delegates directly to the partial update task, with no null or context checks here.
        UpdateWidgetAsyncTask.startUpdateWidgetsPartially(context, appWidgetIds, false, false);
    }

    public Intent getParam() {
        return param;
    }

    public void setParam(Intent param) {
        this.param = param;
    }

    public void removeAndAddView(RemoteViews remoteViews, int viewId, RemoteViews remoteViews1) {
        // Children are cleared first so repeated calls do not stack views; a null replacement
        // leaves the container empty.
        remoteViews.removeAllViews(viewId);
        addView(remoteViews, viewId, remoteViews1);
    }

    public final void addView(RemoteViews remoteViews, int viewId, RemoteViews remoteViews1) {
        if (remoteViews1 != null) {
            remoteViews.addView(viewId, remoteViews1);
        }
    }

    public final AppWidgetManager getAppWidgetManager(Context context) {
        // Uses the argument, not the context field.
        return AppWidgetManager.getInstance(context);
    }

    /**
     * Android 12 起直接用 RemoteCollectionItems 填充列表，否则回退到 setRemoteAdapter
     *
     * @param remoteViews
     * @param viewId
     * @param appWidgetId
     * @param widgetType
     * @param remoteIntent
     * @param isRefresh   true 时调用 onDataSetChanged，否则调用 onCreate
     */
    public void setRemoteAdapter2(RemoteViews remoteViews, int viewId, int appWidgetId, String widgetType, Intent remoteIntent, boolean isRefresh) {
        // A new intent is created when none is passed, so the widget id and type extras always
        // have somewhere to go.
        if (null == remoteIntent) {
            remoteIntent = new Intent();
        }
        if (-1 != appWidgetId) {
            remoteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        }
        if (StringUtils.isNotEmpty(widgetType)) {
            remoteIntent.putExtra("WIDGET_TYPE_KEY", widgetType);
        }

        int mViewTypeCount = 1;//列表类型数
        int mCount = 0;
        boolean mHasStableIds = false;
        // On Android 12+ the factory runs in this process and the item list is built into the
        // RemoteViews directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RemoteViewsService.RemoteViewsFactory mFactory = MagicCommWidgetService.getFactory(context, remoteIntent);
            if (mFactory != null) {
                if (isRefresh) {
                    //刷新显示的数据
                    mFactory.onDataSetChanged();
                } else {
                    mFactory.onCreate();
                }
                RemoteViews.RemoteCollectionItems.Builder itemsBuilder = RemoteCollectionHelper.newItemsBuilder();
                mViewTypeCount = mFactory.getViewTypeCount();
                // At least one view type is declared, e.g. a factory reporting 0 becomes 1.
                itemsBuilder.setViewTypeCount(Math.max(mViewTypeCount, 1));
                mHasStableIds = mFactory.hasStableIds();
                itemsBuilder.setHasStableIds(mHasStableIds);
                mCount = mFactory.getCount();

                boolean isBox = "WIDGET_TYPE_NOTICE_BOX".equals(widgetType);
                boolean isLyric = "WIDGET_TYPE_LYRIC_PANEL".equals(widgetType);
                if (mCount > 0) {
                    // Null views are skipped and any item that throws is logged and skipped, so
                    // the list can hold fewer than mCount entries.
                    for (int i = 0; i < mCount; i++) {
                        try {
                            RemoteViews view = mFactory.getViewAt(i);
                            if (null != view) {
                                itemsBuilder.addItem(mFactory.getItemId(i), view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning here prevents the fallback below from replacing the items.
                remoteViews.setRemoteAdapter(viewId, itemsBuilder.build());
                return;
            } else {
                // A null factory falls through to the service-based adapter.
                MyTool.printLog("setRemoteAdapter2", "factory is null.");
            }
        }
        // Used before Android 12 or when no factory exists; it relies on the default
        // MagicCommWidgetService with the prepared extras.
        setRemoteAdapter(remoteViews, viewId, null, appWidgetId, remoteIntent);
    }
}
