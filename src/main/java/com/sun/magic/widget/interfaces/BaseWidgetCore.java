/*
 * Shared base for widget implementations: subclasses supply the widget's RemoteViews and handle
 * clicks, and this class supplies helpers that build PendingIntents, attach them to views, render
 * tip views and bind collection views to their data. Click intents go out either as plain
 * broadcasts or, when WidgetConfig reports isCompStartup, through TransparentTipActivity, which
 * receives the original action, data, bounds and extras. On Android 12 and later, collection views
 * are filled with items pulled straight from the factory that MagicCommWidgetService returns.
 * Otherwise, or when that fails, they are bound through a service adapter whose intent data
 * encodes its extras. The isClick and isFirst flags are per-instance state, set through the
 * constructor or the setters.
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

import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.view.remote.BaseRemoteViews;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;
import com.sun.quickpay.configs.WidgetConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import unnamed.RemoteCollectionItemsCompat;
import unnamed.IoUtils;

public abstract class BaseWidgetCore extends BaseWidget {

    private static final String TAG = "BaseWidgetCore";

    /**
     * 是否点击触发事件
     */
    public boolean isClick;

    /**
     * 是否第一次刷新
     */
    public boolean isFirst;

    /**
     * Cached by getWidgetDao on first use, so whichever Context is passed first is the one this
     * instance keeps.
     */
    private WidgetDaoImpl widgetDao;

    /**
     * Leaves both flags false; getInstance relies on an accessible no-argument constructor like
     * this one.
     */
    public BaseWidgetCore(){}

    public BaseWidgetCore(boolean isClick,boolean isFirst){
        this.isClick=isClick;
        this.isFirst=isFirst;
    }

    public boolean isClick(){
        return isClick;
    }

    /**
     * 获取组件视图
     * @throws Exception
     */
    public abstract RemoteViews getWidgetView(Context context,MagicWidgetModel appWidgetModel) throws Exception;

    /**
     * 处理点击事件
     * @param doType
     * @throws Exception
     */
    public abstract boolean doClick(Context context, int widgetId, Intent intent, String doType) throws Exception;

    /**
     * 获取操作组件实体
     * @param context
     * @return
     */
    public AppWidgetManager getAppWidgetManager(Context context){
        return AppWidgetManager.getInstance(context);
    }

    /**
     * 获取公共广播跳转
     * @param context
     * @return
     */
    public PendingIntent getCommBroadcastIntent(Context context, Intent oldIntent, int widgetId, String wType){
        // Targets MagicWidgetWidgetProvider with the common click action; the data URI built from
        // widgetId, wType and doType=click tells widgets apart, and widgetId is also the request
        // code, so each widget keeps its own PendingIntent.
        Intent intent= IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,
                "com.sun.magic.widget.comm.action.CLICK");
        intent.setData(WidgetCommUtils.getWidgetAction(widgetId, wType, "doType=click"));
        // A null oldIntent just yields an intent with no extra payload beyond the action and data.
        if(null!=oldIntent){
            intent.putExtras(oldIntent);
        }
        return getBroadcast(context,widgetId,intent);
    }

    /**
     * 获取需要登录或会员过期提示
     * @param context
     * @return
     */
    public RemoteViews getMemberExpireRemoteView(Context context,String from){
        int isMExp=LoginDataUtils.isMExp(context);

        // A zero result selects the need-login text and any other value selects the member-expired
        // text; widgetId -1 is passed on, so this tip view gets no click target.
        String tip= isMExp==0?context.getString(R.string.widget_need_login):context.getString(R.string.member_expired_tip);
        return getTipView(context,from,-1,tip);
    }

    /**
     * 获取提示视图
     * @param context
     * @return
     */
    public BaseRemoteViews getTipView(Context context, String from, int widgetId, String tip){
        BaseRemoteViews remoteViews=new BaseRemoteViews(context.getPackageName(), R.layout.sun_text_widget_layout_1_2);
        remoteViews.setTextViewText(R.id.text_tv, StringUtils.trim(tip));
        remoteViews.setTextViewText(R.id.from_tv, StringUtils.trim(from));

        // -1 means no widget, and the view then shows only the two texts. Otherwise a click opens
        // the config activity for the widget's stored type; that step is skipped when there is no
        // record, the type is empty or no config intent exists.
        if(-1!=widgetId) {
            MagicWidgetModel model = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widgetId);
            String wType = null != model ? model.getWidget_type() : null;
            MyTool.printLog("getTipView", "wType：" + wType);

            if (StringUtils.isNotEmpty(wType)) {
                Intent configAc = WidgetCommUtils.getWidgetConfigIntent(context, wType);
                if (null != configAc) {
                    configAc.putExtra("WIDGET_CONFIG_FROM_KEY", "COMM");
                    // Both oldWidgetId and appWidgetId carry the same id.
                    configAc.putExtra("oldWidgetId", widgetId);
                    configAc.putExtra("appWidgetId", widgetId);
                    configAc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setActivity(remoteViews, context, widgetId, android.R.id.background, configAc);
                }
            }
        }

        return remoteViews;
    }

    /**
     * 获取widget 数据库
     */
    public WidgetDaoImpl getWidgetDao(Context context) {
        return widgetDao==null?(widgetDao=WidgetDaoImpl.getInstance(context)):widgetDao;
    }

    /**
     * Creates the class reflectively through its no-argument constructor; an
     * InstantiationException or IllegalAccessException is printed and null returned, so callers
     * must check for null. The cast is unchecked, so a class that is not a BaseWidgetCore fails
     * only where the result is used.
     */
    public static <T extends BaseWidgetCore> T getInstance(Class clas) {
        try {
            return (T)clas.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent){
        if(null!=intent){
            // Uses a fixed flag value, the same one getBroadcast passes; a null intent gives null
            // instead of a PendingIntent.
            return PendingIntent.getActivity(context, requestCode, intent, 201326592);
        }
        return null;
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags){
        if(null!=intent){
            // Zero or negative flags first become FLAG_UPDATE_CURRENT; on SDK 31 and later
            // 0x2000000 is OR-ed in only when AppUtils.isFlag finds neither of the two checked
            // bits, and below SDK 31 the flags pass unchanged.
            if(flags<=0){
                flags=PendingIntent.FLAG_UPDATE_CURRENT;
            }
            //安卓12及以上未指定可变性时补充 FLAG_MUTABLE
            return PendingIntent.getActivity(context, requestCode, intent,
                    Build.VERSION.SDK_INT>=31&&!AppUtils.isFlag(flags,33554432)&&!AppUtils.isFlag(flags,67108864)?flags|0x2000000:flags);
        }
        return null;
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent){
        if(null!=intent){
            return PendingIntent.getBroadcast(context, requestCode, intent, 201326592);
        }
        return null;
    }

    public static PendingIntent getBroadcastAuto(Context context, int requestCode, Intent intent){
        // When isCompStartup is false the intent goes out as a plain broadcast. Otherwise it is
        // rewrapped as an activity start: source bounds, data and extras are copied, the original
        // action travels as the extra "action" because the new intent targets the activity
        // component, and tipCode 99 is added.
        if(!WidgetConfig.getInstance(context).isCompStartup()){
            return getBroadcast(context, requestCode, intent);
        }
        //通过透明页面转发点击
        Intent tipIntent=new Intent(context, TransparentTipActivity.class);
        tipIntent.setSourceBounds(intent.getSourceBounds());
        tipIntent.setData(intent.getData());
        tipIntent.putExtras(intent);
        String action=intent.getAction();
        if(null!=action){
            tipIntent.putExtra("action", action);
        }
        tipIntent.putExtra("tipCode", 99);
        tipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Goes through getActivity, so the same fixed flags and null handling apply.
        return getActivity(context, requestCode, tipIntent);
    }

    /**
     * Template variant for collection views with the same routing as getBroadcastAuto, except that
     * a null intent returns null before any config lookup.
     */
    public static PendingIntent getBroadcastAutoTemplate(Context context, int requestCode, Intent intent, boolean isMu){
        if(null!=intent){
            if(!WidgetConfig.getInstance(context).isCompStartup()){
                return getBroadcastTemplate(context, requestCode, intent);
            }
            //通过透明页面转发点击
            Intent tipIntent=new Intent(context, TransparentTipActivity.class);
            tipIntent.setSourceBounds(intent.getSourceBounds());
            tipIntent.setData(intent.getData());
            tipIntent.putExtras(intent);
            String action=intent.getAction();
            if(null!=action){
                tipIntent.putExtra("action", action);
            }
            tipIntent.putExtra("tipCode", 99);
            tipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // isMu switches between two fixed flag values, and SDK S and later use a different
            // pair than older releases.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                return PendingIntent.getActivity(context, requestCode, tipIntent, isMu?167772168:167772160);
            }
            return PendingIntent.getActivity(context, requestCode, tipIntent, isMu?134217736:134217728);
        }
        return null;
    }

    public static PendingIntent getBroadcastTemplate(Context context, int requestCode, Intent intent){
        if(null!=intent){
            // SDK S and later pass a fixed flag value, while older releases pass only
            // FLAG_UPDATE_CURRENT.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                return PendingIntent.getBroadcast(context, requestCode, intent, 167772160);
            }
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return null;
    }

    public static void notifyAppWidgetViewDataChanged(Context context,int[] appWidgetIds,int viewId){
        // Does nothing when context or the id array is null or viewId is the -1 sentinel.
        if(null!=context&& null!=appWidgetIds&&-1!=viewId) {
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, viewId);
        }
    }

    public static void notifyAppWidgetViewDataChanged(Context context,int appWidgetId,int viewId){
        if(null!=context&&-1!=appWidgetId&&-1!=viewId) {
            // On SDK S and later this starts an update task for the widget instead of notifying
            // the collection view, so viewId matters only for the -1 check.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                UpdateWidgetAsyncTask.startUpdateWidgetTask(context,appWidgetId,false,false);
            }else{
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, viewId);
            }
        }
    }

    public static void notifyAppWidgetViewDataChanged(Context context,int[] appWidgetIds){
        // Takes no view id and hands the whole array to UpdateCommWidgetThread for a partial
        // update.
        UpdateCommWidgetThread.startUpdateWidgetsPartially(context,appWidgetIds,false,false);
    }

    public void setActivity(RemoteViews remoteViews, Context context, int widgetId,int viewId,Intent intent){
        // This and the setBroadcast helpers below use widgetId as the request code and leave the
        // view untouched when context or intent is null.
        if(null!=context&& null!=intent) {
            remoteViews.setOnClickPendingIntent(viewId, getActivity(context, widgetId, intent));
        }
    }

    public void setBroadcast(RemoteViews remoteViews, Context context, int widgetId, int viewId, Intent intent){
        if(null!=context&& null!=intent) {
            remoteViews.setOnClickPendingIntent(viewId, getBroadcast(context, widgetId, intent));
        }
    }

    public void setBroadcastAuto(RemoteViews remoteViews, Context context, int widgetId, int viewId, Intent intent){
        if(null!=context&& null!=intent) {
            remoteViews.setOnClickPendingIntent(viewId, getBroadcastAuto(context, widgetId, intent));
        }
    }

    public void setBroadcastTemplate(RemoteViews remoteViews, Context context, int widgetId, int viewId, Intent intent){
        if(null!=context&& null!=intent) {
            // A template is set on a collection view; each item's fill-in intent is merged into it
            // when the item is clicked.
            remoteViews.setPendingIntentTemplate(viewId, getBroadcastTemplate(context, widgetId, intent));
        }
    }

    public void setBroadcastAutoTemplate(RemoteViews remoteViews, Context context, int widgetId, int viewId, Intent intent,boolean isMu){
        if(null!=context&& null!=intent) {
            remoteViews.setPendingIntentTemplate(viewId, getBroadcastAutoTemplate(context, widgetId, intent,isMu));
        }
    }

    /**
     * 设置集合视图的服务适配器
     * @param remoteViews 布局视图
     * @param vId  集合控件ID
     * @param context
     * @param pendingIntent 服务Intent，为空时使用公共服务
     */
    public static void setRemoteAdapter(RemoteViews remoteViews, Context context, int vId, Intent pendingIntent,int widgetId,Intent data){
        // A null service intent defaults to MagicCommWidgetService.
        if(pendingIntent==null) {
            pendingIntent = new Intent(context.getApplicationContext(), MagicCommWidgetService.class);
        }
        if(null!=remoteViews) {
            // Extras from data are added before appWidgetId, so a valid widgetId overrides any
            // appWidgetId carried in data.
            if (null != data) {
                pendingIntent.putExtras(data);
            }
            if(-1!= widgetId) {
                pendingIntent.putExtra("appWidgetId", widgetId);
            }
            // The time extra ends up in the intent URI below, so the adapter intent changes
            // whenever this value changes. How often that happens depends on the device: Huawei
            // uses hour and minute, Oppo up to SDK R only the night mode, MeiZu from SDK R the
            // hour, and any other device month and day. For example, on a generic device on 3
            // March the value is "0303" followed by the night-mode value.
            if(null!=context) {
                DeviceUtils deviceUtils = DeviceUtils.getInstance();
                String at = null;
                //按机型用时间和夜间模式拼接 time 参数
                if(DeviceUtils.isHuawei()){
                    at = DateUtils.getDateFormat("HHmm").format(System.currentTimeMillis())+MyTool.getNightMode(context);
                }else if(deviceUtils.isOppo()&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.R){
                    at = String.valueOf(MyTool.getNightMode(context));
                }else if(deviceUtils.isMeiZu()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    at = DateUtils.getDateFormat("HH").format(System.currentTimeMillis())+MyTool.getNightMode(context);
                }else{
                    at = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis())+MyTool.getNightMode(context);
                }
                pendingIntent.putExtra("time", at);
            }else{
                pendingIntent.putExtra("time", DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis()));
            }
            // Intent equality, which the system uses to match adapter services, ignores extras;
            // copying the full intent URI into data makes intents that differ only in extras, such
            // as time or appWidgetId, distinct.
            pendingIntent.setData(Uri.parse(pendingIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(vId, pendingIntent);
        }
    }

    /**
     * On SDK S and later builds RemoteCollectionItems directly from the factory, with the intent
     * carrying appWidgetId and, if non-empty, WIDGET_TYPE_KEY for the factory to pick its data.
     * Lower SDKs, a null factory or an exception fall through to setRemoteAdapter with the common
     * service.
     */
    public static void setRemoteAdapter2(RemoteViews remoteViews, Context context, int viewId,int widgetId,String wType,Intent intent,boolean isCache){
        if(null==intent){
            intent=new Intent();
        }
        if(-1!=widgetId){
            intent.putExtra("appWidgetId", widgetId);
        }
        if(StringUtils.isNotEmpty(wType)) {
            intent.putExtra("WIDGET_TYPE_KEY",wType);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            try {
                //获取工厂对象
                RemoteViewsService.RemoteViewsFactory factory = MagicCommWidgetService.getFactory(context,intent);
                if (null != factory) {
                    //初始化或更新
                    if (isCache) {
                        factory.onDataSetChanged();
                    } else {
                        factory.onCreate();
                    }
                    // The view type count is clamped to at least 1, so a factory reporting 0 still
                    // yields 1.
                    RemoteViews.RemoteCollectionItems.Builder builder = RemoteCollectionItemsCompat.newBuilder();
                    //viewType统计数
                    builder.setViewTypeCount(Math.max(factory.getViewTypeCount(),1));
                    //是否有稳定的id
                    builder.setHasStableIds(factory.hasStableIds());

                    //集合数量
                    int count = factory.getCount();

                    MyTool.printLog("setRemoteAdapter2", "widgetId："+widgetId+" widgetType："+wType+" count："+count);

                    // A count of zero or less leaves the builder empty, so the collection is set
                    // with no items.
                    if(count>0){
                        // Add the remote views
                        int uiMode = context.getResources().getConfiguration().uiMode;
                        for (int position = 0; position < count; ++position) {
                            try {
                                //获取每个view
                                RemoteViews rv = factory.getViewAt(position);
                                if(null!=rv) {
                                    // Item ids are offset by the current uiMode, so a change such
                                    // as night mode yields new ids for the same items; for example
                                    // id 5 with uiMode 16 becomes 21. Null views and items whose
                                    // getViewAt throws are skipped, and later items move up one
                                    // position for each skipped item.
                                    builder.addItem(factory.getItemId(position)+uiMode, rv);
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                    }

                    //设置到remoteview
                    remoteViews.setRemoteAdapter(viewId,builder.build());
                    // Returning here means the service fallback runs only when the factory was
                    // null, an exception escaped or the SDK is below S.
                    return;
                }else{
                    MyTool.printLog("setRemoteAdapter2", "factory is null.");
                }
            } catch (Exception e) {
                AppUtils.doException(context,"setRemoteAdapter2",e);
                MyTool.saveExceptionLog(context,"setRemoteAdapter2",e);
                MyTool.printLog("setRemoteAdapter2", "RemoteCollectionItems failed, use service adapter. widgetId："+widgetId+" widgetType："+wType);
            }
        }
        // Passing null selects the common service, and the intent built above is passed as data,
        // so its extras are copied into the service intent.
        setRemoteAdapter(remoteViews,context,viewId,null,widgetId,intent);
    }


    public boolean isFirst(){
        return this.isFirst;
    }

    public void setFirst(boolean first){
        this.isFirst=first;
    }

    public void setClick(boolean click){
        this.isClick=click;
    }
}
