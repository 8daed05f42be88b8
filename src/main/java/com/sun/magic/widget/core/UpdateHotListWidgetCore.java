/*
 * Builds and updates a home-screen widget that lists trending search entries, and handles taps on
 * its refresh controls, source tabs and list rows. getWidgetView picks a layout from the style key
 * and finds the current source by matching the saved current data against the configured source
 * list. It wires tabs and titles to "refresh" broadcasts that carry a clickCode, then takes
 * entries from a five-minute per-source cache or from a POST to the server, filters them by
 * keyword and stores them as the widget's cache data before binding the list adapter. doClick
 * answers those broadcasts: "refresh" records the chosen code and queues an update task on a
 * worker pool, while "clickItem" opens the tapped word through an app URI scheme and falls back to
 * a web page. The static pair getWeiboHotListWidgetView and doWbHotListClick do the same for a
 * single-source layout, which refetches once its data is 30 minutes old.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.TopSearchData;
import com.sun.common.model.WeiboHotData;
import com.sun.common.model.WeiboHotListWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.dialog.SelectItem;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.Base64Util;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WeiboListComparator;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.AppIconUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.res.ColorUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.SearchUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 * Widget core for the hot-search list. Its instance methods read the base-class flags isClick and
 * isFirst. Its static methods work without an instance and share the same DAO rows.
 */
public class UpdateHotListWidgetCore extends BaseWidgetCore {
    private static final String TAG = "UpdateHotListWidgetCore";

    /**
     * 如果超过这个时间戳，则失效
     */
    private final static long HOT_CACHE_TIME = 1000 * 60 * 5L;

    /**
     * Passes the user-click flag and its inverse to the base class. getWidgetView reads isClick
     * and isFirst from there, and they decide whether a partial update is pushed, whether an error
     * toast is shown and whether the backup cache is restored.
     */
    public UpdateHotListWidgetCore(boolean isUserClick) {
        super(isUserClick, !isUserClick);
    }

    /**
     * Static click handler for the single-source layout. "refresh" is throttled for non-members
     * and then queues an update task. "clickItem" opens the tapped row's word. Any other doType
     * does nothing.
     */
    public static void doWbHotListClick(Context context, int widgetId, Intent intent, String doType) throws Exception {
        if ("refresh".equals(doType)) {
            // Non-members may refresh at most once per minute
            if (!LoginDataUtils.isMember(context)) {
                long diffMills = System.currentTimeMillis() - WidgetDaoImpl.getInstance(context).queryWidgetUpdateTime(widgetId);
                if (diffMills < 60 * 1000L) {
                    MyTool.printLog(TAG, "===============diffMills:" + diffMills);
                    // Remaining wait, rounded down to whole seconds. With 42,300 ms elapsed it is
                    // (60,000 − 42,300) / 1000 = 17.7, shown as 17. With 59,500 ms elapsed the
                    // result is 0, which the next line raises to 1 so the toast never says zero.
                    int seconds = (int) ((60 * 1000f - diffMills) / 1000);
                    if (seconds <= 0) seconds = 1;
                    MyTool.ToastTip(context, context.getString(R.string.not_member_can_refresh_in_second_for, seconds));
                    return;
                }
            }
            UpdateCommWidgetThread task = new UpdateCommWidgetThread(context, widgetId);
            // The task runs on the pool returned by getSingleThreadPool, tagged with the widget
            // id, so the broadcast receiver returns at once and the network work happens off that
            // thread.
            SunThreadUtils.getSingleThreadPool().submit(task, String.valueOf(widgetId), context);
        } else if ("clickItem".equals(doType)) {
            String browserWay = intent.getData().getQueryParameter("browserWay");
            // browserWay "2" makes the tap do nothing. "1", or a row whose dataType is "1", opens
            // the row url in the in-app web page when a url is present. Every other case tries to
            // search the word in an app.
            if (!"2".equals(browserWay)) {
                if ("1".equals(browserWay) || "1".equals(intent.getStringExtra("dataType"))) {
                    if (StringUtils.isNotEmpty(intent.getStringExtra("url"))) {
                        String url = intent.getStringExtra("url");
                        MyTool.openSunWeb(context, url, true);
                        return;
                    }
                }
                String word = intent.getStringExtra("word");
                LogUtils.log("-----------------------click word：", word, TAG);
                // startActivity throws when no installed app handles the scheme, and that moves
                // control to the second scheme. If that also fails, the row url is opened in the
                // web page. A null word makes URLEncoder.encode throw, so it takes the same
                // fallback path.
                try {
                    Uri uri = Uri.parse("sinaweibo://searchall?q=" + URLEncoder.encode(word, "utf-8"));
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    try {
                        Uri uri = Uri.parse("weibointernational://searchall?q=" + URLEncoder.encode(word, "utf-8"));
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } catch (Exception e2) {
                        String url = intent.getStringExtra("url");
                        MyTool.openSunWeb(context, url, true);
                    }
                }
            }
        }
    }

	/**
	 * Lists the four style keys with their layouts. getWidgetView has separate branches for "H_2"
	 * and for "H_3"/"H_4". Every other key, "H_1" included, uses the default tab layout.
	 */
	public static List<WidgetStyleInfo> getAllStyleList(){
    	List<WidgetStyleInfo> list = new ArrayList<>();
    	list.add(new WidgetStyleInfo("H_1", R.layout.widget_layout_sun_hot_list,-1,200,11,14));
    	list.add(new WidgetStyleInfo("H_2", R.layout.widget_layout_sun_hot_list_2,-1,220,15,11));
		list.add(new WidgetStyleInfo("H_3", R.layout.widget_layout_sun_hot_list_3,-1,220,15,11));
		list.add(new WidgetStyleInfo("H_4", R.layout.widget_layout_sun_hot_list_4,-1,240,15,11));
    	
    	return list;
	}

    
	/**
	 * Static builder for the single-source view. It sets the title and refresh tap, then the
	 * background. It reuses the cached entries unless they are too few or too old, in which case
	 * it fetches, filters, sorts and stores new ones. Last it binds the list adapter and the
	 * row-click template. A failed fetch restores the backup data when saveToCache is set and
	 * shows a toast when showLog is set.
	 */
	public static RemoteViews getWeiboHotListWidgetView(Context context, MagicWidgetModel model, boolean saveToCache, boolean showLog) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_sun_wb_hot_list);
        int widgetId = model.getWidget_id();
        // The refresh tap is attached only when the title bar is shown, because the refresh
        // control sits inside that bar. A font color of null or -1 means no custom color was
        // chosen.
        if (WidgetCommUtils.getStatus(model.getIs_show_title())) {
            views.setViewVisibility(R.id.wwh_title_layout, View.VISIBLE);
            if (StringUtils.isNotEmpty(model.getTitle())) {
                views.setTextViewText(R.id.wwh_title_tv_p, model.getTitle());
            }
            if (model.getFont_color() != null && model.getFont_color() != -1) {
                BaseWidget.setTextViewColor(views, R.id.wwh_title_tv_p, model.getFont_color());
            }
            Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            BatteryDebugLogger.putWidgetParams(model, widgetId, "doType=refresh", intent);
            views.setOnClickPendingIntent(R.id.wwh_refresh_layout, getBroadcast(context, widgetId, intent));
            MyTool.printLog(TAG, "========================setOnClickPendingIntent");
        } else {
            views.setViewVisibility(R.id.wwh_title_layout, View.GONE);
        }
        try {
            // Background errors are logged and saved without being rethrown, so the rest of the
            // view still gets built and returned.
            BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(model.getBackground_type()), model.getBackground_key(), NumUtils.getIntNeg(model.getBackground_color()), android.R.id.background);
            bgSetParam.setIvId(R.id.background_img);
            BackgroundUtils.setWidgetBackground(context, views, model.getWidget_id(), bgSetParam);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
        long cacheTime = NumUtils.getLong(model.getCache_data_time());
        String data = model.getCache_data();
        List<WeiboHotData> dataList = null;
        // A cached string of three characters or fewer, such as "[]", counts as no data. A parse
        // failure leaves dataList null, which forces a fetch below.
        if (!StringUtils.isEmpty(data) && data.length() > 3) {
            try {
                dataList = JSON.parseArray(data, WeiboHotData.class);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        WeiboHotListWidgetAttrConfig attrConfig = null;
        if (!StringUtils.isEmpty(model.getWidget_attr_json()) && model.getWidget_attr_json().length() > 3) {
            attrConfig = JSON.parseObject(model.getWidget_attr_json(), WeiboHotListWidgetAttrConfig.class);
        }
        int count = NumUtils.getInt(model.getMax_show_count());
        // A fetch happens when there are fewer than 3 cached entries or when the cache is older
        // than 30 minutes (1,800,000 ms). For example, data cached 31 minutes ago is refetched
        // even if it holds 50 entries.
        if (dataList == null || dataList.isEmpty() || dataList.size() < 3 || System.currentTimeMillis() - cacheTime > 1000 * 60 * 30) {
            JSONObject json = new JSONObject();
            String uuid = String.valueOf(System.currentTimeMillis());
            // The token is the current time in milliseconds, passed through the common encoder.
            // The uid is added only when a user is logged in.
            json.put("tokenStr", MyTool.getCommEnc().encode(uuid));
            // The server is asked for at least 50 entries. A max_show_count of 30 requests 50, and
            // 80 requests 80.
            json.put("count", Math.max(count, 50));
            UserInfo userInfo = LoginUserModel.getLoginUserData(context);
            if (userInfo != null) {
                json.put("uid", userInfo.getUserid());
            }
            Result httpResult = OkHttpUtils.sendResultPost("https://api.widgetserver.example/magical-server/widgetServer/weiboHotList.api", json.toJSONString());
            if ("200".equals(httpResult.getCode())) {
                String val = httpResult.getMessage().toString();
                dataList = JSON.parseArray(val, WeiboHotData.class);
                if (dataList != null && !dataList.isEmpty()) {
                    MyTool.printLog(TAG, "---------------------------微博热搜：" + dataList.size());
                    // Keywords are split on the ASCII comma when one is present, otherwise on the
                    // full-width comma. "a,b" gives ["a","b"]. A leading separator, as in ",a",
                    // yields an empty keyword, which every word contains, so all entries are
                    // removed. The restore step below then brings them back.
                    if (attrConfig != null && StringUtils.isNotEmpty(attrConfig.getFilter_keyword())) {
                        String[] keywordArr = null;
                        if (attrConfig.getFilter_keyword().contains(",")) {
                            keywordArr = attrConfig.getFilter_keyword().split(",");
                        } else {
                            keywordArr = attrConfig.getFilter_keyword().split("，");
                        }
                        Iterator<WeiboHotData> sIt = dataList.iterator();
                        while (sIt.hasNext()) {
                            WeiboHotData item = sIt.next();
                            if (item.getWord() != null) {
                                for (String keyword : keywordArr) {
                                    if (item.getWord().contains(keyword)) {
                                        sIt.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // If filtering removed every entry, the unfiltered response is parsed again so
                    // the widget does not show an empty list.
                    if (dataList.isEmpty()) {
                        dataList = JSON.parseArray(val, WeiboHotData.class);
                    }
                    // "hot" sorts with WeiboListComparator, using the descending flag. "random"
                    // shuffles. Any other mode keeps the server order. The stored list is the one
                    // after filtering and sorting.
                    if ("hot".equalsIgnoreCase(model.getSort_mode())) {
                        Collections.sort(dataList, new WeiboListComparator(WidgetCommUtils.getStatus(model.getIs_sort_desc())));
                    } else if ("random".equalsIgnoreCase(model.getSort_mode())) {
                        Collections.shuffle(dataList);
                    }
                    // The cache is written only when the response parsed to a non-empty list. A
                    // 200 response with an empty body leaves the old cache untouched.
                    WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(widgetId, JSON.toJSONString(dataList), true);
                }
            } else {
                // On a non-200 result, the backup copy is written back as the cache data, but only
                // when saveToCache is set and the backup is longer than three characters.
                if (saveToCache && model.getCache_data_bak() != null && model.getCache_data_bak().length() > 3) {
                    try {
                        WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(widgetId, model.getCache_data_bak(), false);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                if (showLog) {
                    String err = (String) httpResult.getMessage();
                    if (err == null || err.length() <= 0) {
                        err = context.getString(R.string.unable_get_data);
                    }
                    MyTool.showToastAtThread(context, err);
                }
            }
        }
        // The list adapter is bound on every path, including when no data was loaded or fetched.
        setRemoteAdapter2(views, context, R.id.wwh_listView, widgetId, model.getWidget_type(), null, false);
        if (dataList != null && !dataList.isEmpty()) {
            // Scrolls the list back to the first row only when there are entries to show.
            views.setInt(R.id.wwh_listView, "smoothScrollToPosition",0);
        }
        Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        int browserWayInt = 0;
        if (attrConfig != null) {
            browserWayInt = NumUtils.getInt(attrConfig.getBrowser_way_int());
        }
        // Every row shares this template. browserWay is placed in the data URI here, and the click
        // handlers read it back from there, not from the extras.
        clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, model.getWidget_type(), "doType=clickItem&browserWay=" + browserWayInt));
        views.setPendingIntentTemplate(R.id.wwh_listView, getBroadcastAutoTemplate(context, widgetId, clickIntent, false));
        return views;
    }

    /**
     * Handles this widget's broadcasts and always returns true, including when a non-member's
     * refresh is throttled or a tap is ignored. A refresh may carry a clickCode that chooses the
     * source to show next. A row tap turns the row's code, word and url into an app launch or a
     * web page.
     */
    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String doType) throws Exception {
        MyTool.printLog(TAG, "---------------------------doType：" + doType);
        if ("refresh".equals(doType)) {
            // Non-members may refresh at most once per minute
            if (!LoginDataUtils.isMember(context)) {
                long diffMills = System.currentTimeMillis() - WidgetDaoImpl.getInstance(context).queryWidgetUpdateTime(widgetId);
                if (diffMills < 60 * 1000L) {
                    MyTool.printLog(TAG, "===============diffMills:" + diffMills);
                    int seconds = (int) ((60 * 1000f - diffMills) / 1000);
                    if (seconds <= 0) seconds = 1;
                    MyTool.ToastTip(context, context.getString(R.string.not_member_can_refresh_in_second_for, seconds));
                    return true;
                }
            }
            // The tab, logo and title intents built in getWidgetView put clickCode in the data
            // URI, so the query parameter is checked first. The extra is only a fallback.
            String clickCode = "";
            if (StringUtils.isNotEmpty(intent.getData().getQueryParameter("clickCode"))) {
                clickCode = intent.getData().getQueryParameter("clickCode");
            } else {
                clickCode = intent.getStringExtra("clickCode");
            }
            MyTool.printLog(TAG, "---------------------------clickCode：" + clickCode);
            // An empty clickCode, such as from a tab entry without a ":code" part, leaves the
            // stored source unchanged and just refreshes the current one.
            if (StringUtils.isNotEmpty(clickCode)) {
                WidgetDaoImpl.getInstance(context).updateCommWidgetCurrIndex(widgetId, 0, clickCode);
            }
            // setClick(true) marks this update as user-started before the task is submitted to the
            // single-thread pool under the widget id.
            UpdateCommWidgetThread thread = new UpdateCommWidgetThread(context, widgetId);
            thread.setClick(true);
            SunThreadUtils.getSingleThreadPool().submit(thread, String.valueOf(widgetId), context);
        } else if ("clickItem".equals(doType)) {
            // browserWay "2" ignores row taps. The url is then adjusted per source: the desktop
            // search host is swapped for the mobile one, "dy" rows without a url get a search url
            // built from the word, and "xueqiu" rows with a url open it right away.
            String browserWay = intent.getData().getQueryParameter("browserWay");
            if ("2".equals(browserWay)) {
                return true;
            }
            String code = intent.getStringExtra("clickCode");
            MyTool.printLog(TAG, "---------------------------clickCode：" + code);
            String url = intent.getStringExtra("url");
            if (url != null && url.contains("www.baidu.com")) {
                url = url.replace("https://www.baidu.com", "https://m.baidu.com");
            } else if ("dy".equals(code) && StringUtils.isEmpty(url)) {
                url = String.format("https://www.douyin.com/search/%1$s?source=hot_search_board&enter_from=video_detail&focus_method=&gid=7170662747322010910", intent.getStringExtra("word"));
            } else if ("xueqiu".equals(code) && StringUtils.isNotEmpty(url)) {
                MyTool.openSunWeb(context, url, true);
                return true;
            }
            // Apps are tried only when browserWay is exactly "0" and the row's dataType is not
            // "1". getWidgetView writes browserWay as an integer that defaults through
            // NumUtils.getInt, so "1" sends rows straight to the web branch.
            boolean openInApp = "0".equals(browserWay);
            if (openInApp && !"1".equals(intent.getStringExtra("dataType"))) {
                String word = intent.getStringExtra("word");
                LogUtils.log("-----------------------click word：", word, TAG);
                // Every failure inside this block ends in the outer catch, which opens the row url
                // in the in-app web page. That includes a missing app, a null word or url, and a
                // missing item id.
                try {
                    if ("zh".equals(code)) {
                        Uri uri = Uri.parse("zhihu://search?type=content&q=" + URLEncoder.encode(word, "utf-8"));
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The tapped row's screen rectangle, when the launcher supplied it, is
                        // passed on to the launched activity. Each branch below does the same.
                        if(intent.getSourceBounds()!=null){
                            intent1.setSourceBounds(intent.getSourceBounds());
                        }
                        context.startActivity(intent1);
                    } else if ("bd".equals(code)) {
                        // The "bd" branch wraps the whole row url into the app's browser URI and
                        // adds the word as the "query" extra. A null url makes encode throw, which
                        // leads to the web fallback.
                        Uri uri = Uri.parse("baiduboxapp://v1/browser/open?url=" + URLEncoder.encode(url, "utf-8"));
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        intent1.putExtra("query", word);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(intent.getSourceBounds()!=null){
                            intent1.setSourceBounds(intent.getSourceBounds());
                        }
                        context.startActivity(intent1);
                    } else if ("dy".equals(code)) {
                        // Three search schemes are tried in turn with the same intent, changing
                        // only its data. Only a failure of the third launch reaches the outer
                        // catch.
                        Uri uri = Uri.parse("snssdk1128://search?keyword=" + URLEncoder.encode(word, "utf-8"));
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        intent1.putExtra("query", word);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(intent.getSourceBounds()!=null){
                            intent1.setSourceBounds(intent.getSourceBounds());
                        }
                        try {
                            context.startActivity(intent1);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                            intent1.setData(Uri.parse("snssdk2329://search?keyword=" + URLEncoder.encode(word, "utf-8")));
                            try {
                                context.startActivity(intent1);
                            } catch (Exception e2) {
                                AppUtils.printStackTrace(e);
                                intent1.setData(Uri.parse("snssdk1233://search?keyword=" + URLEncoder.encode(word, "utf-8")));
                                context.startActivity(intent1);
                            }
                        }
                    } else if ("wb".equals(code) || "weibo".equals(code) || (code != null && code.startsWith("wb_"))) {
                        try {
                            Uri uri = Uri.parse("sinaweibo://searchall?q=" + URLEncoder.encode(word, "utf-8"));
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(intent.getSourceBounds()!=null){
                                intent1.setSourceBounds(intent.getSourceBounds());
                            }
                            context.startActivity(intent1);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                            Uri uri = Uri.parse("weibointernational://searchall?q=" + URLEncoder.encode(word, "utf-8"));
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(intent.getSourceBounds()!=null){
                                intent1.setSourceBounds(intent.getSourceBounds());
                            }
                            context.startActivity(intent1);
                        }
                    } else if ("36kr".equals(code)) {
                        // The item id is the url's last path segment, taken only when the url
                        // contains "p/". For example, a url ending in "/p/12345" gives "12345".
                        // Without an id, the RuntimeException sends control to the web fallback.
                        String itemId = null;
                        Uri uri1 = Uri.parse(url);
                        if (url.contains("p/")) {
                            itemId = uri1.getLastPathSegment();
                        }
                        MyTool.printLog(TAG, "itemId:" + itemId);
                        if (StringUtils.isEmpty(itemId)) {
                            throw new RuntimeException("itemId is null!");
                        }
                        // The route JSON holds the item id and is Base64-encoded by Base64Util.
                        // Every '/' in the result becomes '_' so the encoded text stays a single
                        // path segment.
                        Uri uri = Uri.parse("th9sia://openlink.cc/c/" + Base64Util.getInstance().encode(("{\"d\":{\"route\":\"detail_article?itemId=" + itemId + "\"},\"m\":\"sRjeKdhVljkAAAGKLWhjSAA1x2i544r0GNjPw8I8HUfV51B6eosdXCN73mlRPD8\",\"c\":\"openapp_suspension\"}").getBytes(StandardCharsets.UTF_8)).replace("/", "_"));
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(intent.getSourceBounds()!=null){
                            i.setSourceBounds(intent.getSourceBounds());
                        }
                        context.startActivity(i);
                    } else if ("douban".equals(code)) {
                        // Same rule as above, except that the url must contain "topic/" for its
                        // last segment to be used as the topic id.
                        String itemId = null;
                        Uri uri1 = Uri.parse(url);
                        if (url.contains("topic/")) {
                            itemId = uri1.getLastPathSegment();
                        }
                        MyTool.printLog(TAG, "itemId:" + itemId);
                        if (StringUtils.isEmpty(itemId)) {
                            throw new RuntimeException("itemId is null!");
                        }
                        Uri uri = Uri.parse("douban://douban.com/group/topic/" + itemId + "?%3Fsource=mdouban&event_source=mdouban&from=mdouban&source=mdouban");
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(intent.getSourceBounds()!=null){
                            intent1.setSourceBounds(intent.getSourceBounds());
                        }
                        context.startActivity(intent1);
                    } else {
                        // Codes with no branch here, such as "bili" and "xhs", are handed to
                        // SearchUtils with the word, where a null word becomes "".
                        SearchUtils searchUtils = new SearchUtils(context);
                        searchUtils.search(code, openInApp, word == null ? "" : word, intent);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.openSunWeb(context, url, true);
                }
            } else {
                // Web path. "xhs" still goes through SearchUtils, with openInApp false. A "bili"
                // row without a url gets a search url built from its word. Every other row opens
                // its url in the in-app web page.
                if ("xhs".equals(code)) {
                    String word = intent.getStringExtra("word");
                    SearchUtils searchUtils = new SearchUtils(context);
                    searchUtils.search(code, openInApp, word == null ? "" : word, intent);
                } else {
                    if ("bili".equals(code) && StringUtils.isEmpty(url)) {
                        url = BatteryDebugLogger.appendParam("https://search.bilibili.com/all?from_source=webtop_search&spm_id_from=333.1007&search_source=4&keyword=" , intent.getStringExtra("word"));
                    }
                    MyTool.openSunWeb(context, url, true);
                }
            }
        }
        return true;
    }
    
    /**
     * Returns the 11 selectable sources in a fixed order. getWidgetView uses this order when it
     * rebuilds the source list from hot_type_str. The two "wb_" entries carry a short label as a
     * third argument, and their display name joins the base label with that short label.
     */
    public List<SelectItem> getAllHotTypeList(Context context){
        List<SelectItem> sourceList = new ArrayList<>();
        String weibo = context.getString(R.string.weibo);
		sourceList.add(new SelectItem(weibo,"wb"));
		sourceList.add(new SelectItem(context.getString(R.string.zhihu),"zh"));
		sourceList.add(new SelectItem(context.getString(R.string.baidu), "bd"));
		sourceList.add(new SelectItem(context.getString(R.string.tiktok), "dy"));
		sourceList.add(new SelectItem(context.getString(R.string.bilibili), "bili"));
		sourceList.add(new SelectItem(context.getString(R.string.little_red_book), "xhs"));
		sourceList.add(new SelectItem(context.getString(R.string.xueqiu), "xueqiu"));
        sourceList.add(new SelectItem("36氪", "36kr"));
        sourceList.add(new SelectItem("豆瓣", "douban"));

        String wbItemStarName = context.getString(R.string.weibo_star_short);
        String wbItemSocietyName = context.getString(R.string.weibo_society_short);

        sourceList.add(new SelectItem(BatteryDebugLogger.joinTypeName(weibo,wbItemStarName), "wb_wy",wbItemStarName));
        sourceList.add(new SelectItem(BatteryDebugLogger.joinTypeName(weibo,wbItemSocietyName), "wb_sh",wbItemSocietyName));
        
        return sourceList;

    }

    /**
     * Returns the part after the first colon of a "name:code" entry, ignoring any further colons.
     * "A:zh" gives "zh", and "a:b:c" gives "b". "A:" splits to a single element and gives "". A
     * string without a colon, or null, is returned unchanged.
     */
    public final String getCode(String nameCode) {
        String name = nameCode;
        if (name != null && name.contains(":")) {
            String[] split = name.split(":");
            if (split.length > 1) {
                name = split[1];
            } else {
                name = "";
            }
        }
        return name;
    }
    
    /**
     * Returns the trimmed text before the first colon. "A:zh" gives "A", and a string with no
     * colon is returned trimmed. Null or empty input is returned as it is.
     */
    public final String getName(String nameCode) {
        String name = nameCode;
        if (name == null || name.isEmpty()) return name;

        String[] strings = StringUtils.trim(name).split(":");
        return strings[0];
    }
    
	
	/**
	 * Builds the multi-source view in several steps. It finds the style and checks membership,
	 * works out the source list and the current index, and draws the title and tabs for the
	 * style's branch. It then applies the member background, pushes an early partial update on
	 * user clicks, loads entries from cache or the server, filters and stores them, and binds the
	 * list and its row template.
	 */
	@Override
	public RemoteViews getWidgetView(Context context, MagicWidgetModel model){
        String styleMode = model.getStyleMode();
        boolean isMember = LoginDataUtils.isMember(context);

		// A style marked VIP returns the membership-expired view to non-members, and no data is
		// loaded or fetched for it.
		WidgetStyleInfo styleInfo = new WidgetStyleUtils(16).findStyle(styleMode);
		RemoteViews views;
		if(styleInfo !=null){
			if(styleInfo.isVip() && !isMember){
				return getMemberExpireRemoteView(context, context.getString(R.string.hot_search_list_widget));
			}
			// An unknown or null style key falls back to the default layout, and rendering then
			// follows the default branch below.
			views = new RemoteViews(context.getPackageName(), styleInfo.getResId());
		}else{
			views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_sun_hot_list);
		}
				
		// With no attribute JSON, an empty config object is used so that the config getters below
		// can be called without null checks on the config itself.
		WeiboHotListWidgetAttrConfig attrConfig=null;
		if (!StringUtils.isEmpty(model.getWidget_attr_json()) && model.getWidget_attr_json().length() > 3) {
			attrConfig = JSON.parseObject(model.getWidget_attr_json(), WeiboHotListWidgetAttrConfig.class);
		}else{
			attrConfig=new WeiboHotListWidgetAttrConfig();
		}

		String hotWord = null;
		String hotCode = null;

		int widgetId = model.getWidget_id();
		String currData = StringUtils.trim(model.getCurr_data());

		// The explicit selection array is used first. Otherwise entries are rebuilt from
		// hot_type_str by substring matching, in getAllHotTypeList order, not string order. For
		// example, "dy,bd" yields the bd entry before the dy entry, each as "name:code".
		String[] hotTypeArr = attrConfig.getSelectHotTypes();
		if (hotTypeArr == null || hotTypeArr.length==0) {
			if(StringUtils.isNotEmpty(attrConfig.getHot_type_str())){
				List<SelectItem> list = getAllHotTypeList(context);
				List<String> selectedList=new ArrayList<>();
				for(SelectItem item : list){
					if(attrConfig.getHot_type_str().contains(item.getCode())){
						selectedList.add(item.getName()+":"+item.getCode());
					}
				}
				hotTypeArr = selectedList.toArray(new String[0]);
			}else if (hotTypeArr == null){
				hotTypeArr = new String[]{""};
			}
		}
		
		int index = -1;
		for (int i = 0; i < hotTypeArr.length; i++) {
			String nameCode = hotTypeArr[i];
			// The current source is found by its exact code, or by the whole entry, and the
			// first match wins. An empty currData falls back to the first entry. "wb_sh"
			// matches only the entry that ends in ":wb_sh".
			if (nameCode != null && (nameCode.equals(currData) || StringUtils.trim(getCode(nameCode)).equals(currData))) {
				index = i;
				break;
			}
		}
		// If no entry matched the saved current data, the first source is shown.
		if (index < 0 || index >= hotTypeArr.length) {
			index = 0;
		}
		String nameCode = null;
		if (hotTypeArr.length > index) {
			nameCode = hotTypeArr[index];
		}
		
		// Splits the chosen entry. For example, "A:zh" gives hotWord "A" and hotCode "zh". An
		// entry without a colon gives an empty code.
		if (nameCode != null) {
			String[] split = nameCode.split(":");
			hotWord = split[0];
			if (split.length > 1) {
				hotCode = split[1];
			} else {
				hotCode = "";
			}
		}
		hotCode= StringUtils.trim(hotCode);
		MyTool.printLog(TAG, "hotCode：" + hotCode);

		boolean isShowTitle = WidgetCommUtils.getStatus(model.getIs_show_title());
		int fontSize = NumUtils.getIntNeg(model.getFont_size());
		int font_color_2 = NumUtils.getIntNeg(attrConfig.getFont_color_2());
		AppIconUtils appIconUtils = AppIconUtils.getInstance(context);
		// H_2 layout: a logo for the current code plus a title bar. Tapping the time label
		// refreshes the current source. Tapping the logo or the title refreshes with the next
		// source's code, which cycles through the sources.
		if ("H_2".equals(styleMode)){
			appIconUtils.setIcon(views,R.id.logo_iv,hotCode);
			if (isShowTitle) {
				String title = model.getTitle();
				if (StringUtils.isEmpty(title)) {
					if (hotWord != null) {
						// When no title is set, a source name shorter than 4 characters is
						// formatted into the for_hot_search string, and a longer name is used as
						// it is.
						if(hotWord.length()<4){
							title = context.getString(R.string.for_hot_search,hotWord);
						} else{
							title = hotWord;
						}
					} else {
						title=context.getString(R.string.hot_search_list);
					}
				}
				setText(views,R.id.whl_title_tv,title);
				// With a font size of 12, the title is set to 13 and the update-time label to 9.0.
				// A size of 0 or below leaves the layout's default sizes.
				if (fontSize > 0) {
					setTextViewSize(views, R.id.whl_title_tv, fontSize+1);
					setTextViewSize(views, R.id.update_time_tv, fontSize*0.75f);
				}
				if(font_color_2 != -1){
					BaseWidget.setTextViewColor(views,R.id.whl_title_tv, font_color_2);
					BaseWidget.setTextViewColor(views,R.id.update_time_tv, AppUtils.getAlphaColor(font_color_2, 0.5f));
				}
				setText(views,R.id.update_time_tv,context.getString(R.string.updated_on_format,
						DateUtils.getHourMinuteFormat(context).format(System.currentTimeMillis())));
				Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,"com.sun.magic.widget.comm.action.CLICK");
				BatteryDebugLogger.putWidgetParams(model, widgetId, "doType=refresh", clickIntent);
				views.setOnClickPendingIntent(R.id.update_time_tv, getBroadcastAuto(context, widgetId, clickIntent));
				// The next index wraps to the start. With 3 sources and index 2, nextIndex becomes
				// 0, so the logo tap returns to the first source.
				int nextIndex = index + 1;
				if (nextIndex >= hotTypeArr.length) {
					nextIndex = 0;
				}
				String nextNameCode = hotTypeArr.length > nextIndex ? hotTypeArr[nextIndex] : "";
				clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, model.getWidget_type(),"doType=refresh&clickCode="+getCode(nextNameCode)));
				PendingIntent pendingClickIntent = getBroadcastAuto(context, widgetId, clickIntent);
				views.setOnClickPendingIntent(R.id.logo_iv, pendingClickIntent);
				views.setOnClickPendingIntent(R.id.whl_title_tv, pendingClickIntent);
				BaseWidget.setViewVisibility(views,R.id.whl_title_layout,true);
			} else {
				BaseWidget.setViewVisibility(views,R.id.whl_title_layout,false);
			}
		}else if ("H_3".equals(styleMode) || "H_4".equals(styleMode)){
			appIconUtils.setIcon(views,R.id.logo_iv,hotCode);
			// The three arrays are read at the same index, so they must keep the same length and
			// slot order.
			int[] layoutIdArr = new int[]{R.id.hot_type_layout_1,R.id.hot_type_layout_2,R.id.hot_type_layout_3,R.id.hot_type_layout_4,R.id.hot_type_layout_5};
			int[] logoIdArr = new int[]{R.id.hot_type_label_iv1,R.id.hot_type_label_iv2,R.id.hot_type_label_iv3,R.id.hot_type_label_iv4,R.id.hot_type_label_iv5};
			int[] labelId = new int[]{R.id.hot_type_label_tv1, R.id.hot_type_label_tv2, R.id.hot_type_label_tv3, R.id.hot_type_label_tv4,R.id.hot_type_label_tv5};
			
			if (isShowTitle) {
				String title = model.getTitle();
				if (StringUtils.isEmpty(title)) {
					if (hotWord != null) {
						if(hotWord.length()<4){
							title = context.getString(R.string.for_hot_search,hotWord);
						} else{
							title = hotWord;
						}
					} else {
						title=context.getString(R.string.hot_search_list);
					}
				}
				setText(views,R.id.whl_title_tv,title);
				if (fontSize > 0) {
					setTextViewSize(views, R.id.whl_title_tv, fontSize+1);
					setTextViewSize(views, R.id.update_time_tv, fontSize*0.75f);
				}
				if(font_color_2 != -1){
					BaseWidget.setTextViewColor(views,R.id.whl_title_tv, font_color_2);
					BaseWidget.setTextViewColor(views,R.id.update_time_tv, AppUtils.getAlphaColor(font_color_2, 0.55f));
				}
				setText(views,R.id.update_time_tv,context.getString(R.string.updated_on_format,
						DateUtils.getHourMinuteFormat(context).format(System.currentTimeMillis())));
				Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,"com.sun.magic.widget.comm.action.CLICK");
				BatteryDebugLogger.putWidgetParams(model, widgetId, "doType=refresh", clickIntent);
				views.setOnClickPendingIntent(R.id.update_time_tv, getBroadcastAuto(context, widgetId, clickIntent));
				int nextIndex = index + 1;
				if (nextIndex >= hotTypeArr.length) {
					nextIndex = 0;
				}
				String nextNameCode = hotTypeArr[nextIndex];
				clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, model.getWidget_type(),"doType=refresh&clickCode="+getCode(nextNameCode)));
				PendingIntent pendingClickIntent = getBroadcastAuto(context, widgetId, clickIntent);
				views.setOnClickPendingIntent(R.id.logo_iv, pendingClickIntent);
				views.setOnClickPendingIntent(R.id.whl_title_tv, pendingClickIntent);
				BaseWidget.setViewVisibility(views,R.id.whl_title_layout,true);
			} else {
				BaseWidget.setViewVisibility(views,R.id.whl_title_layout,false);
			}
			
			float textSize=fontSize*0.75f;
			Intent clickItem = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");

			String weibo=context.getString(R.string.weibo);
			boolean isWhiteColor = ColorUtils.isWhite(font_color_2);

			// With 3 sources, slots 0 to 2 are shown and slots 3 and 4 are hidden. Label text size
			// is fontSize × 0.75, so a size of 16 gives 12.
			for(int i=0;i<layoutIdArr.length;i++){
				int layoutId = layoutIdArr[i];
				if(i>=hotTypeArr.length){
					BaseWidget.setViewVisibility(views, layoutId, false);
				}else{
					int _labelId = labelId[i];
					String _nameCode = hotTypeArr[i];
					// A white custom color is not applied to the selected label, and neither is
					// -1, so the label keeps its layout color in both cases.
					if(i==index){
						if (!isWhiteColor && font_color_2 != -1) {
							BaseWidget.setTextViewColor(views, _labelId, font_color_2);
						}
						if(textSize>0) {
							setTextViewSize(views, _labelId, textSize);
						}
						String _hotWord = getName(_nameCode);
						// The leading source label is removed from names longer than that label,
						// so a sub-list name shows only its own part. replaceFirst treats the
						// label as a regular expression.
						if(_hotWord!=null && _hotWord.length()>weibo.length()){
							_hotWord = _hotWord.replaceFirst(weibo, "");
						}
						setText(views, _labelId, _hotWord);
						BaseWidget.setViewVisibility(views, _labelId, true);
					}else{
						BaseWidget.setViewVisibility(views, _labelId, false);
					}
					String _code=getCode(_nameCode);
					appIconUtils.setIcon(views, logoIdArr[i], _code);
					BaseWidget.setViewVisibility(views, layoutId, true);
					clickItem.setData(WidgetCommUtils.getWidgetAction(widgetId, model.getWidget_type(), "doType=refresh&clickCode=" + _code));
					views.setOnClickPendingIntent(layoutId, getBroadcast(context, widgetId, clickItem));
				}
			}
			
			// The inner panel background is applied only for members and only when a second
			// background type is set and is not -1.
			if (isMember) {
		        if(attrConfig.getBackground_type2()!=null && attrConfig.getBackground_type2() != -1){
					try {
						BackgroundUtils.setViewBackground(context, views, R.id.child_layout, attrConfig.getBackground_type2(), attrConfig.getBackground_key2(), NumUtils.getIntNeg(attrConfig.getBackground_color2()));
					} catch (Exception e) {
						AppUtils.printStackTrace(e);
						MyTool.saveExceptionLog(context, TAG, e);
					}
				}
			}
		} else{
			// Default layout, which is also used for H_1 and unknown styles. Only members can hide
			// the title bar, so non-members always see the title and the four tab slots.
			if (!isShowTitle && isMember) {
				views.setViewVisibility(R.id.whl_title_layout, View.GONE);
			} else {
				String title = StringUtils.isNotEmpty(model.getTitle()) ? model.getTitle() : context.getString(R.string.hot_search_list);
				views.setTextViewText(R.id.whl_title_tv, title + " ");
				// The title color follows the current source code when auto color is on, when no
				// custom color is set, or for non-members. A code with no branch here keeps the
				// layout color.
				if (WidgetCommUtils.getStatus(attrConfig.getIs_auto_font_color()) || model.getFont_color() == null || -1 == model.getFont_color() || !isMember) {
					if ("wb".equals(hotCode)) {
						BaseWidget.setTextViewColor(views, R.id.whl_title_tv, MyTool.getColor(context,R.color.wb_hot_item_top_color));
					} else if ("bd".equals(hotCode)) {
						BaseWidget.setTextViewColor(views, R.id.whl_title_tv, MyTool.getColor(context,R.color.bd_hot_item_top_color));
					} else if ("zh".equals(hotCode)) {
						BaseWidget.setTextViewColor(views, R.id.whl_title_tv, MyTool.getColor(context,R.color.zh_hot_item_top_color));
					}else if("dy".equals(hotCode)){
						BaseWidget.setTextViewColor(views, R.id.whl_title_tv, MyTool.getColor(context,R.color.dy_hot_item_color));
					}else if("bili".equals(hotCode) || "xhs".equals(hotCode)){
						BaseWidget.setTextViewColor(views, R.id.whl_title_tv, MyTool.getColor(context,R.color.bilibili_hot_item_color));
					}
				} else {
					BaseWidget.setTextViewColor(views, R.id.whl_title_tv, model.getFont_color());
				}
				
				int[] labelId = new int[]{R.id.hot_type_label_tv1, R.id.hot_type_label_tv2, R.id.hot_type_label_tv3, R.id.hot_type_label_tv4};

				if (fontSize > 0) {
					views.setTextViewTextSize(R.id.whl_title_tv, TypedValue.COMPLEX_UNIT_SP, fontSize + 1);
				}
				// Tabs use a size 2 below the custom font size. A size of 14 gives 15 for the
				// title and 12 for the tabs, while a size of 2 or less becomes 0 and leaves the
				// tabs at their default size.
				if (fontSize > 0) {
					if (fontSize > 2) {
						fontSize -= 2;
					} else {
						fontSize = 0;
					}
				}
				Intent clickItem = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
				for(int i=0;i< labelId.length;i++){
					int _labelId = labelId[i];
					if(i>=hotTypeArr.length){
						BaseWidget.setViewVisibility(views, _labelId, false);
					}else{
						String _nameCode = StringUtils.trim(hotTypeArr[i]);
						// An entry without ":code" gives an empty clickCode. doClick treats that
						// as a plain refresh of the current source.
						String[] split = _nameCode.split(":");
						String _code="";
						if(split.length>=2){
							_code=split[1];
						}
						setText(views, _labelId, split[0]);
						if (fontSize > 0) {
							setTextViewSize(views, _labelId, fontSize);
						}
						// The selected tab gets the pressed background and full color, and the
						// others get 56% alpha. With no custom color, the selected tab uses -1,
						// which is opaque white, and the others use white_transparent_50.
						boolean selected = i == index;
						views.setInt(_labelId, "setBackgroundResource",selected?R.drawable.layout_btn_bg_transparent_gary_50_press_fillet:R.drawable.layout_btn_bg_transparent_gary_50_normal_fillet);
						if (font_color_2 != -1) {
							BaseWidget.setTextViewColor(views, _labelId, selected? font_color_2:AppUtils.getAlphaColor(font_color_2,0.56f));
						} else {
							BaseWidget.setTextViewColor(views, _labelId, selected? -1:MyTool.getColor(context, R.color.white_transparent_50));
						}
						BaseWidget.setViewVisibility(views, _labelId, true);
						clickItem.setData(WidgetCommUtils.getWidgetAction(widgetId, model.getWidget_type(),"doType=refresh&clickCode="+ _code));
						views.setOnClickPendingIntent(_labelId, getBroadcast(context, widgetId, clickItem));
					}
				}
				// The same intent object is reused after the loop to build the title's refresh
				// tap.
				BatteryDebugLogger.putWidgetParams(model,widgetId, "doType=refresh",clickItem);
				views.setOnClickPendingIntent(R.id.whl_title_tv, getBroadcast(context, widgetId, clickItem));
				views.setViewVisibility(R.id.whl_title_layout, View.VISIBLE);
			}
		}
		// The widget background is applied only for members. Errors are logged and saved, and
		// rendering continues.
		if (isMember) {
	        try {
	        	BgSetParam bgSetParam=new BgSetParam(NumUtils.getIntNeg(model.getBackground_type()),model.getBackground_key(), NumUtils.getIntNeg(model.getBackground_color()), android.R.id.background);
	    		bgSetParam.setIvId(R.id.background_img);
	    		BackgroundUtils.setWidgetBackground(context, views, model.getWidget_id(), bgSetParam);
			} catch (Exception e) {
            	AppUtils.printStackTrace(e);
            	MyTool.saveExceptionLog(context, TAG, e);
			}
		}
		// On a user click, the new tab state is pushed as a partial update before the network
		// fetch below, and only when the network is available, so the selection shows up before
		// new data arrives.
		if(isClick){
			try {
				if (StringUtils.isNotEmpty(model.getCache_data())) {
					scrollListView(views, R.id.widget_listView, 0);
				}

				if (HttpUtils.checkNetworkState(context)) {
					getAppWidgetManager(context).partiallyUpdateAppWidget(widgetId, views);
				}
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
		}

		// Per-source cache inside the attribute JSON: one key holds the raw response and another
		// its fetch time, both built by appending the source code to a fixed prefix.
		JSONObject hotCacheJson = attrConfig.getHot_cache();
		if(hotCacheJson ==null){
			hotCacheJson=new JSONObject();
		}
		
		String dataKey = BatteryDebugLogger.appendParam("data_", hotCode);
		String timeKey = BatteryDebugLogger.appendParam("time_", hotCode);

		List<TopSearchData> dataList = null;
		Long recordTime = hotCacheJson.getLong(timeKey);
		String dataValue = hotCacheJson.getString(dataKey);
		// A cache hit needs both keys and an age under HOT_CACHE_TIME. An entry fetched 100,000 ms
		// ago is used, while one fetched 400,000 ms ago is refetched.
		if (recordTime != null && StringUtils.isNotEmpty(dataValue) && System.currentTimeMillis() - recordTime < HOT_CACHE_TIME) {
			LogUtils.log("命中热搜缓存，hotCode=", hotCode, TAG);
			try {
				dataList = FastJsonUtil.toList2(dataValue, TopSearchData.class);
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
		}

		// A server fetch happens when the cache missed, failed to parse, or held an empty list. At
		// most 20 entries are requested.
		if (ListUtils.isEmpty(dataList)){
			JSONObject json = new JSONObject();
			String uuid = String.valueOf(System.currentTimeMillis());
			json.put("tokenStr", MyTool.getCommEnc().encode(uuid));
			json.put("count", 20);
			UserInfo userInfo = LoginUserModel.getLoginUserData(context);
			if(userInfo!=null){
				json.put("uid", userInfo.getUserid());
			}
			int type = 0;
			// The type is chosen by substring, checked in this order, and the first match wins.
			// "bili" and "bz" both give 4. Codes such as "wb" or "wb_sh" match nothing and keep
			// type 0, and the exact code is sent alongside.
			if(hotCode.contains("bd")){
				type = 1;
			} else if(hotCode.contains("zh")){
				type = 2;
			} else if(hotCode.contains("dy")){
				type = 3;
			} else if(hotCode.contains("bili") || hotCode.contains("bz")){
				type = 4;
			} else if(hotCode.contains("xueqiu")){
				type = 5;
			} else if(hotCode.contains("xhs")){
				type = 6;
			} else if(hotCode.contains("36kr")){
				type = 7;
			} else if(hotCode.contains("douban")){
				type = 8;
			}
			json.put("type", type);//1：百度热搜，2：知乎，3：抖音，4：b站,5:雪球,6:小红书
			json.put("code",hotCode);
			Result httpResult = OkHttpUtils.sendResultPost("https://api.widgetserver.example/magical-server/widgetServer/hotSearch.api", json.toJSONString());
			// Only a non-empty result is cached. The raw response and the current time go into the
			// attribute config, and the whole config is written back to the DAO.
			if ("200".equals(httpResult.getCode())) {
				String val = httpResult.getMessage().toString();
				dataList = JSON.parseArray(val,TopSearchData.class);
				if(dataList != null && !dataList.isEmpty()) {
					MyTool.printLog(TAG,"---------------------------热搜数据："+dataList.size());
					hotCacheJson.put(dataKey,val);
					hotCacheJson.put(timeKey,System.currentTimeMillis());
					attrConfig.setHot_cache(hotCacheJson);
					WidgetDaoImpl.getInstance(context).updateCommWidgetAttrJson(widgetId, JSON.toJSONString(attrConfig));
				}
			} else{
				// On failure, a stale cached response is still used whatever its age. Without one,
				// the first update restores the backup data. A toast is shown only for user
				// clicks, with a default message when the server gave none.
				if(StringUtils.isNotEmpty(dataValue)){
					dataList = FastJsonUtil.toList2(dataValue, TopSearchData.class);
				}else if(isFirst){
					if(model.getCache_data_bak()!=null && model.getCache_data_bak().length()>3){
						try {
							getWidgetDao(context).updateCommWidgetCacheData(widgetId, model.getCache_data_bak(),false);
						} catch (Exception e) {
							AppUtils.printStackTrace(e);
						}
					}
				}
				// The server message is cast to String and shown. An empty or null message is
				// replaced with unable_get_data.
				if(isClick) {
					String err = (String) httpResult.getMessage();
					err = err == null || err.isEmpty() ? context.getString(R.string.unable_get_data) : err;
					MyTool.showToastAuto(context, err);
				}
			}
		}

		if (dataList != null && !dataList.isEmpty()){
			// Same keyword rule as in the static builder: the ASCII comma is used when present,
			// otherwise the full-width comma. The list is serialized before filtering so it can be
			// restored.
			if(StringUtils.isNotEmpty(attrConfig.getFilter_keyword())){
				String jsonString = JSON.toJSONString(dataList);
				String[] keywordArr = null;
				if (attrConfig.getFilter_keyword().contains(",")) {
					keywordArr = attrConfig.getFilter_keyword().split(",");
				} else {
					keywordArr = attrConfig.getFilter_keyword().split("，");
				}
				Iterator<TopSearchData> iterator = dataList.iterator();
				while (iterator.hasNext()) {
					TopSearchData item = iterator.next();
					if (item.getWord() != null) {
						for (String keyword : keywordArr) {
							if (item.getWord().contains(keyword)) {
								iterator.remove();
								break;
							}
						}
					}
				}
				// If the filter removed every entry, the list is restored from the snapshot taken
				// before filtering.
				if (dataList.isEmpty()) {
					dataList = JSON.parseArray(jsonString, TopSearchData.class);
				}
			}

			// The filtered list is written as the widget's cache data both after a cache hit and
			// after a fetch. Nothing is written when dataList ended up empty.
			getWidgetDao(context).updateCommWidgetCacheData(widgetId, JSON.toJSONString(dataList),true);
		}


		
		// The list adapter and the row template are bound on every path. The template's data URI
		// carries browserWay, which doClick reads for each row tap.
		setRemoteAdapter2(views, context, R.id.widget_listView,widgetId, model.getWidget_type(), null, false);
		Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
		int browserWayInt = NumUtils.getInt(attrConfig.getBrowser_way_int());
		clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, model.getWidget_type(), "doType=clickItem&browserWay="+browserWayInt));
		views.setPendingIntentTemplate(R.id.widget_listView,getBroadcastAutoTemplate(context, widgetId, clickIntent,false));
    	return views;
    }

	

}
