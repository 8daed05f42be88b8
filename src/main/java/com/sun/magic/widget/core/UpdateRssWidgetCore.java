/*
 * Builds the RemoteViews for an RSS widget and handles its refresh and article-tap actions.
 * getWidgetView reads the widget's style and JSON attribute config, decides whether the cached
 * articles are stale, and if so fetches up to five subscriptions in parallel. It then merges,
 * de-duplicates, filters, sorts and trims the results and writes them back through the widget DAO.
 * Click intents built by getArticleClickIntent carry a doType and browserWay in their data URI,
 * which doClick later reads back to choose between refreshing and opening a link. Non-members are
 * limited to the first subscription, non-VIP styles and one manual refresh per ten minutes.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.rss.RssArticleItem;
import com.sun.common.model.rss.RssSubscription;
import com.sun.common.model.widget.attr.RssWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.util.CommentTimeUtils;
import com.sun.magic.widget.utils.RssFetchUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.IoUtils;
import unnamed.WidgetIntentHelper;

public class UpdateRssWidgetCore extends BaseWidgetCore {

    private static final String TAG = "UpdateRssWidgetCore";

    /**
     * isClick is passed through and its inverse is passed as the second flag. getWidgetView later
     * reads isClick to force a network fetch regardless of cache age.
     */
    public UpdateRssWidgetCore(boolean isClick) {
        super(isClick, !isClick);
    }

    /**
     * Falls back to style RSS_1 and layout widget_layout_rss_1 when no style is stored or the
     * style lookup returns null. A VIP style opened by a non-member returns the member-expired
     * view at once, so nothing is fetched or bound.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel) {
        String styleName = magicWidgetModel.getStyleMode();
        if (StringUtils.isEmpty(styleName)) {
            styleName = "RSS_1";
        }
        boolean isMember = LoginDataUtils.isMember(context);
        RemoteViews views;
        WidgetStyleInfo styleInfo = new WidgetStyleUtils(27).findStyle(styleName);
        if (styleInfo != null) {
            if (styleInfo.isVip() && !isMember) {
                return getMemberExpireRemoteView(context, context.getString(R.string.rss_widget));
            }
            views = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_rss_1);
        }

        RssWidgetAttrConfig config;
        // Attribute JSON of three characters or fewer is treated as absent. For example, "{}" has
        // length 2 and yields a default config rather than being parsed.
        if (StringUtils.isNotEmpty(magicWidgetModel.getWidget_attr_json()) && magicWidgetModel.getWidget_attr_json().length() > 3) {
            config = JSON.parseObject(magicWidgetModel.getWidget_attr_json(), RssWidgetAttrConfig.class);
        } else {
            config = new RssWidgetAttrConfig();
        }
        int widgetId = NumUtils.getInt(magicWidgetModel.getWidget_id());
        List<RssSubscription> subscriptions = config.getSubscriptions() != null ? config.getSubscriptions() : new ArrayList<>();
        String widgetTitle;
        // Title precedence: a member's custom title, then the only subscription's title (or the
        // "today feed" string if that title is empty), then the combined-feed string for two or
        // more subscriptions, and the "today feed" string when there are none.
        if (isMember && StringUtils.isNotEmpty(magicWidgetModel.getTitle())) {
            widgetTitle = magicWidgetModel.getTitle();
        } else if (subscriptions.size() == 1) {
            widgetTitle = StringUtils.or(subscriptions.get(0).getTitle(), context.getString(R.string.rss_today_feed));
        } else if (subscriptions.size() > 1) {
            widgetTitle = context.getString(R.string.rss_combined_feed);
        } else {
            widgetTitle = context.getString(R.string.rss_today_feed);
        }
        boolean isShowTitle = WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title());
        BaseWidget.setViewVisibility(views, R.id.rss_header_layout, isShowTitle);
        if (isShowTitle) {
            setText(views, R.id.rss_title_tv, widgetTitle);
        }
        setImageViewDrawable(views, R.id.rss_icon_iv, R.drawable.ic_rss_feed);

        // A value of -1 is treated as no custom color. When a color is set, the refresh icon gets
        // the same color at 60% alpha so it reads as secondary to the title.
        int titleColor = NumUtils.getIntNeg(magicWidgetModel.getFont_color());
        if (titleColor != -1) {
            BaseWidget.setTextViewColor(views, R.id.rss_title_tv, titleColor);
            setColorFilter(views, R.id.rss_refresh_iv, AppUtils.getAlphaColor(titleColor, 0.6f));
        }
        int fontSize = NumUtils.getInt(magicWidgetModel.getFont_size());
        int featuredTitleColor = NumUtils.getIntNeg(config.getFont_color_2());
        int featuredFontSize = NumUtils.getInt(config.getFont_size_2());
        if (fontSize > 0) {
            setTextViewSize(views, R.id.rss_title_tv, fontSize);
        }

        views.setImageViewResource(R.id.rss_refresh_iv, R.drawable.ic_refresh_small);

        // Missing values default to never updated, a 60-minute interval and 5 articles. With a
        // keyword and showCount 5, fetchCount becomes 30; with showCount 40 it stays 40.
        long lastUpdateTime = config.getLastUpdateTime() != null ? config.getLastUpdateTime() : 0;
        int refreshInterval = config.getRefreshInterval() != null ? config.getRefreshInterval() : 60;
        int showCount = config.getShowCount() != null ? config.getShowCount() : 5;
        String filterKeyword = config.getFilterKeyword();
        // Fetch more articles when a keyword filter will drop some of them
        int fetchCount = StringUtils.isNotEmpty(filterKeyword) ? Math.max(showCount, 30) : showCount;
        boolean hasCache = StringUtils.isNotEmpty(magicWidgetModel.getCache_data()) && magicWidgetModel.getCache_data().length() > 3;
        List<RssArticleItem> articles = null;
        // A fetch happens on a click, when there is no usable cache, or when the interval has
        // elapsed. For example, an interval of 60 means more than 3,600,000 ms since
        // lastUpdateTime. An interval of 0 or less turns off only the time-based trigger.
        if (isClick || !hasCache || (refreshInterval > 0 && (System.currentTimeMillis() - lastUpdateTime) > refreshInterval * 60 * 1000L)) {
            if (!subscriptions.isEmpty()) {
                List<RssSubscription> targets = new ArrayList<>();
                // Members fetch up to the first five subscriptions; everyone else fetches only the
                // first.
                if (isMember) {
                    targets.addAll(subscriptions.subList(0, Math.min(subscriptions.size(), 5)));
                } else {
                    targets.add(subscriptions.get(0));
                }
                List<RssArticleItem> mergedArticles = new ArrayList<>();
                Set<String> seenLinks = new HashSet<>();
                // fetchSubscriptions is kept parallel to fetchFutures so index i maps a result
                // back to its subscription. Targets skipped for a null entry or an empty URL would
                // break a direct index into targets.
                List<RssSubscription> fetchSubscriptions = new ArrayList<>();
                List<Future<List>> fetchFutures = new ArrayList<>();
                // Pool size is the target count clamped to 1..3. Five targets share three threads,
                // and a single target gets one thread.
                ExecutorService executor = Executors.newFixedThreadPool(Math.min(3, Math.max(1, targets.size())));
                for (RssSubscription target : targets) {
                    if (target == null || StringUtils.isEmpty(target.getUrl())) {
                        continue;
                    }
                    String advanceConfigStr = null;
                    // A subscription's own advanced config takes precedence over the widget-level
                    // one.
                    if (StringUtils.isNotEmpty(target.getAdvancedConfig())) {
                        advanceConfigStr = target.getAdvancedConfig();
                    } else {
                        advanceConfigStr = config.getAdvancedConfig();
                    }
                    Map<String, String> headers = null;
                    //高级设置
                    if (StringUtils.isNotEmpty(advanceConfigStr)) {
                        // Only a "headers" object is read, with each value copied as a string. A
                        // parse failure is logged and the fetch proceeds with no extra headers.
                        try {
                            JSONObject advanceConfig = JSON.parseObject(advanceConfigStr);
                            JSONObject httpHeader = advanceConfig != null ? advanceConfig.getJSONObject("headers") : null;
                            if (httpHeader != null) {
                                headers = new HashMap<>();
                                Set<String> headerKeys = httpHeader.keySet();
                                for (String key : headerKeys) {
                                    headers.put(key, httpHeader.getString(key));
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    // The lambda needs an effectively final reference, and headers is reassigned
                    // inside the loop.
                    Map<String, String> fetchHeaders = headers;
                    fetchSubscriptions.add(target);
                    fetchFutures.add(executor.submit(() -> RssFetchUtils.fetchAndParse(target.getUrl(), fetchCount, fetchHeaders)));
                }
                // Futures are awaited in submission order, and each get() blocks without a
                // timeout. A fetch that throws is logged and its subscription contributes nothing,
                // while the others are still merged.
                for (int i = 0; i < fetchFutures.size(); i++) {
                    List<RssArticleItem> fetched = null;
                    RssSubscription target = fetchSubscriptions.get(i);
                    try {
                        Future<List> future = fetchFutures.get(i);
                        fetched = future.get();
                    } catch (Exception e) {
                        // Restores the interrupt flag that catching InterruptedException clears,
                        // so callers can still see it.
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        AppUtils.printStackTrace(e);
                    }
                    if (fetched == null || fetched.isEmpty()) {
                        continue;
                    }
                    // Each article is tagged with its source's title (or URL) and id. The id is
                    // what the non-member filter below uses to keep only the first subscription's
                    // items.
                    String sourceTitle = StringUtils.isNotEmpty(target.getTitle()) ? target.getTitle() : target.getUrl();
                    for (RssArticleItem item : fetched) {
                        item.setSourceTitle(sourceTitle);
                        item.setSourceId(target.getId());
                        // Articles are de-duplicated across sources by link. Items without a link
                        // use "sourceTitle|title", so equal titles from different sources both
                        // survive.
                        String key = StringUtils.isNotEmpty(item.getLink()) ? item.getLink() : (sourceTitle + "|" + item.getTitle());
                        if (seenLinks.add(key)) {
                            mergedArticles.add(item);
                        }
                    }
                }
                // All futures have completed or failed by this point, so shutdownNow only releases
                // the pool threads.
                executor.shutdownNow();
                if (!mergedArticles.isEmpty()) {
                    // The empty check happens before filtering. If the keyword removes everything,
                    // or showCount is 0, an empty list is still cached and lastUpdateTime is still
                    // advanced.
                    RssFetchUtils.filterArticlesByKeywords(mergedArticles, filterKeyword);
                    // Newest first
                    mergedArticles.sort((o1, o2) -> Long.compare(o2.getPubTimestamp(), o1.getPubTimestamp()));
                    if (mergedArticles.size() > showCount) {
                        // Trims in place to showCount. For example, 12 merged articles with
                        // showCount 5 keep indices 0 to 4.
                        mergedArticles.subList(showCount, mergedArticles.size()).clear();
                    }
                    // Persisting the new timestamp together with the articles is what lets the
                    // next call within the interval reuse the cache instead of fetching again.
                    config.setLastUpdateTime(System.currentTimeMillis());
                    getWidgetDao(context).updateCommWidgetCacheData(widgetId, JSON.toJSONString(mergedArticles), true);
                    getWidgetDao(context).updateCommWidgetAttrJson(widgetId, JSON.toJSONString(config));
                    articles = mergedArticles;
                }
            }
        }

        // When nothing new was fetched, the articles come from the cache string the model held on
        // entry. A malformed cache string leaves articles null.
        if ((articles == null || articles.isEmpty()) && StringUtils.isNotEmpty(magicWidgetModel.getCache_data())) {
            try {
                articles = JSON.parseArray(magicWidgetModel.getCache_data(), RssArticleItem.class);
            } catch (Exception ignore) {
            }
        }
        if (!isMember && subscriptions.size() > 1 && articles != null) {
            //如果非会员，则只展示第一个订阅源的数据 (去除掉其他订阅源的内容)
            RssSubscription firstSubscription = subscriptions.get(0);
            // Iterates backwards so each removal does not shift the indices still to be visited.
            // Objects.equals treats two null ids as a match.
            for (int i = articles.size() - 1; i >= 0; i--) {
                if (!Objects.equals(firstSubscription.getId(), articles.get(i).getSourceId())) {
                    articles.remove(i);
                }
            }
        }
        // The keyword filter runs on both fetched and cached lists, so a keyword changed since the
        // last fetch still applies to cached articles.
        RssFetchUtils.filterArticlesByKeywords(articles, filterKeyword);
        //图片显示设置
        boolean showFeaturedImage = WidgetCommUtils.getStatus(config.getIs_show_image(), true);
        if ("RSS_1".equals(styleName)) {
            bindArticleList(views, context, magicWidgetModel, config);
        } else if ("RSS_2".equals(styleName)) {
            bindArticleList(views, context, magicWidgetModel, config);
        } else if ("RSS_3".equals(styleName)) {
            // The default cover is set first, so it stays visible if the article has no image URL,
            // the load returns null or the load throws.
            BaseWidget.setViewVisibility(views, R.id.rss_featured_image_iv, showFeaturedImage);
            if (showFeaturedImage) {
                views.setImageViewResource(R.id.rss_featured_image_iv, R.drawable.rss_default_cover_square);
            }
            // RSS_3 puts only the newest article's image above the list.
            if (showFeaturedImage && articles != null && !articles.isEmpty()) {
                RssArticleItem featuredItem = articles.get(0);
                if (StringUtils.isNotEmpty(featuredItem.getImageUrl())) {
                    try {
                        Bitmap bitmap = loadRoundedImage(context, featuredItem.getImageUrl(), 180, 120);
                        if (bitmap != null) {
                            views.setImageViewBitmap(R.id.rss_featured_image_iv, bitmap);
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }
            bindArticleList(views, context, magicWidgetModel, config);
        } else if ("RSS_4".equals(styleName)) {
            bindArticleList(views, context, magicWidgetModel, config);
        } else if ("RSS_5".equals(styleName)) {
            BaseWidget.setViewVisibility(views, R.id.rss_featured_image_iv, showFeaturedImage);
            if (showFeaturedImage) {
                views.setImageViewResource(R.id.rss_featured_image_iv, R.drawable.rss_default_cover_square);
            }
            // RSS_5 shows the newest article as a featured block with its own title and meta text
            // above the list.
            if (articles != null && !articles.isEmpty()) {
                RssArticleItem featuredItem = articles.get(0);
                setText(views, R.id.rss_featured_title_tv, featuredItem.getTitle());
                setText(views, R.id.rss_featured_meta_tv, getArticleMeta(context, featuredItem));
                // The meta line reuses the featured color at 60% alpha.
                if (featuredTitleColor != -1) {
                    BaseWidget.setTextViewColor(views, R.id.rss_featured_title_tv, featuredTitleColor);
                    BaseWidget.setTextViewColor(views, R.id.rss_featured_meta_tv, AppUtils.getAlphaColor(featuredTitleColor, 0.6f));
                }
                // The meta text is 0.78 of the featured title size. For example, 18 gives 14.04.
                if (featuredFontSize > 0) {
                    setTextViewSize(views, R.id.rss_featured_title_tv, featuredFontSize);
                    setTextViewSize(views, R.id.rss_featured_meta_tv, featuredFontSize * 0.78f);
                }
                if (showFeaturedImage && StringUtils.isNotEmpty(featuredItem.getImageUrl())) {
                    try {
                        Bitmap bitmap = loadRoundedImage(context, featuredItem.getImageUrl(), 200, 120);
                        if (bitmap != null) {
                            views.setImageViewBitmap(R.id.rss_featured_image_iv, bitmap);
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                // Both the image and the text block open this article, with its link placed in the
                // "link" extra that doClick reads.
                if (StringUtils.isNotEmpty(featuredItem.getLink())) {
                    Intent featuredClickIntent = getArticleClickIntent(context, magicWidgetModel, config);
                    featuredClickIntent.putExtra("link", featuredItem.getLink());
                    PendingIntent featuredClickPt = BaseWidgetCore.getBroadcastAuto(context, magicWidgetModel.getWidget_id(), featuredClickIntent);
                    views.setOnClickPendingIntent(R.id.rss_featured_image_iv, featuredClickPt);
                    views.setOnClickPendingIntent(R.id.rss_featured_content_layout, featuredClickPt);
                }
            }
        } else {
            bindArticleList(views, context, magicWidgetModel, config);
        }
        // A tap on the widget background sends the CLICK action with doType=refresh, which doClick
        // handles under the "refresh" action.
        Intent refreshIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        WidgetIntentHelper.setWidgetAction(magicWidgetModel, widgetId, "doType=refresh", refreshIntent);
        views.setOnClickPendingIntent(android.R.id.background, BaseWidgetCore.getBroadcastAuto(context, widgetId, refreshIntent));

        //设置背景
        if (isMember) {
            try {
                BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()),
                        magicWidgetModel.getBackground_key(),
                        NumUtils.getIntNeg(magicWidgetModel.getBackground_color()), android.R.id.background);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, views, widgetId, bgSetParam);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        return views;
    }

    /**
     * Attaches the collection adapter to widget_listView and one click template shared by every
     * row. Rows fire the template only if they supply a fill-in intent, and doClick expects that
     * intent to carry the "link" extra.
     */
    private void bindArticleList(RemoteViews views, Context context, MagicWidgetModel magicWidgetModel,
                                 RssWidgetAttrConfig config) {
        int widgetId = magicWidgetModel.getWidget_id();
        boolean isListOnLy = false;
        setRemoteAdapter2(views, context, R.id.widget_listView, widgetId, magicWidgetModel.getWidget_type(), null, isListOnLy);
        PendingIntent pt = BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, getArticleClickIntent(context, magicWidgetModel, config), false);
        views.setPendingIntentTemplate(R.id.widget_listView, pt);
    }

    /**
     * Encodes doType=clickItem and the browser choice (default 0) into the intent's data URI. For
     * browser choice 2, the part after the first "/" of the configured default browser goes into
     * the "pkg" extra. For example, "a/b" yields "b", while a value without "/" adds no extra.
     */
    private Intent getArticleClickIntent(Context context, MagicWidgetModel magicWidgetModel, RssWidgetAttrConfig config) {
        Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        int browserWay = config.getBrowserWay() != null ? config.getBrowserWay() : 0;
        clickIntent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(), magicWidgetModel.getWidget_type(), "doType=clickItem&browserWay=" + browserWay));
        if (browserWay == 2 && StringUtils.isNotEmpty(config.getDefaultBrowser())) {
            String[] pkgInfos = config.getDefaultBrowser().trim().split("/");
            if (pkgInfos.length >= 2) {
                clickIntent.putExtra("pkg", pkgInfos[1]);
            }
        }
        return clickIntent;
    }

    /**
     * Prefers a formatted relative time when pubTimestamp is positive, otherwise the raw publish
     * text. It joins that with the source title using " · ". For example, source "News" with time
     * "2h" gives "News · 2h", and with no time gives "News".
     */
    private String getArticleMeta(Context context, RssArticleItem item) {
        String publishText = item.getPubTimestamp() > 0 ? CommentTimeUtils.formatCommentTime(context, item.getPubTimestamp()) : item.getPubTimeText();
        String sourceTitle = StringUtils.isNotEmpty(item.getSourceTitle()) ? item.getSourceTitle() : "";
        if (StringUtils.isNotEmpty(publishText)) {
            if (StringUtils.isNotEmpty(sourceTitle)) {
                sourceTitle = sourceTitle + " · " + publishText;
            } else {
                sourceTitle = publishText;
            }
        }
        return sourceTitle;
    }

    /**
     * Target size is the dp value passed through DensityUtils.dip2px and capped at 600 by 400
     * pixels. For example, if dip2px yields 700 for 200 dp, the width becomes 600. The corner
     * radius comes from 8 dp, and the bitmap is center-cropped to exactly that size.
     */
    private Bitmap loadRoundedImage(Context context, String imageUrl, int widthDp, int heightDp) throws Exception {
        int width = Math.min(DensityUtils.dip2px(context, widthDp), 600);
        int height = Math.min(DensityUtils.dip2px(context, heightDp), 400);
        int radius = DensityUtils.dip2px(context, 8.0f);
        GlideUtils glideUtils = GlideUtils.getInstance(context);
        Bitmap bitmap = glideUtils.getBitmap(imageUrl, new Point(width, height));
        return glideUtils.centerCrop(bitmap, new Point(width, height), radius);
    }

    /**
     * Lists the five selectable styles, each with its layout. RSS_1 to RSS_4 are three
     * cell-heights tall, and RSS_5 is (20 + cellH) * 2. For example, a 70 dp cell gives 210 and
     * 180 respectively.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> list = new ArrayList<>();
        int cellH = WidgetSizeUtils.getCellHeightDp(1, false);
        WidgetStyleInfo styleInfo = new WidgetStyleInfo("RSS_1", R.layout.widget_layout_rss_1, 16, 12);
        styleInfo.setHeight(cellH * 3);
        list.add(styleInfo);

        WidgetStyleInfo styleInfo2 = new WidgetStyleInfo("RSS_2", R.layout.widget_layout_rss_2, 16, 12);
        styleInfo2.setHeight(cellH * 3);
        list.add(styleInfo2);

        WidgetStyleInfo styleInfo3 = new WidgetStyleInfo("RSS_3", R.layout.widget_layout_rss_3, 16, 12);
        styleInfo3.setHeight(cellH * 3);
        list.add(styleInfo3);

        WidgetStyleInfo styleInfo4 = new WidgetStyleInfo("RSS_4", R.layout.widget_layout_rss_4, 16, 12);
        styleInfo4.setHeight(cellH * 3);
        list.add(styleInfo4);

        WidgetStyleInfo styleInfo5 = new WidgetStyleInfo("RSS_5", R.layout.widget_layout_rss_5, 16, 12);
        styleInfo5.setHeight((20 + cellH) * 2);
        list.add(styleInfo5);

        return list;
    }

    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String action) throws Exception {
        if ("refresh".equals(action)) {
            if (!LoginDataUtils.isMember(context)) {
                // Non-members may refresh only when at least ten minutes have passed since the
                // stored widget update time.
                long elapsed = System.currentTimeMillis() - WidgetDaoImpl.getInstance(context).queryWidgetUpdateTime(widgetId);
                if (elapsed < 10 * 60 * 1000L) {
                    // Remaining minutes until a non-member may refresh again
                    int remainMin = (int) ((659999L - elapsed) / 60000L);
                    if (remainMin <= 0) remainMin = 1;
                    MyTool.ToastTip(context, context.getString(R.string.not_member_can_refresh_in_minutes_for, remainMin));
                    return true;
                }
            }
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, true);
            MyTool.ToastTip(context, context.getString(R.string.refresh_success));
        } else if ("clickItem".equals(action)) {
            String link = intent.getStringExtra("link");
            if (StringUtils.isNotEmpty(link)) {
                // With no data URI the browser choice is taken as "0". A data URI without a
                // browserWay parameter yields null, which also fails the "2" check.
                String browserWay = intent.getData() != null ? intent.getData().getQueryParameter("browserWay") : "0";
                // Only browser choice 2 together with a package extra goes to openWeb with the
                // whole intent. Every other case goes to openSunWeb.
                if ("2".equals(browserWay) && StringUtils.isNotEmpty(intent.getStringExtra("pkg"))) {
                    MyTool.openWeb(context, link, intent);
                } else {
                    MyTool.openSunWeb(context, link, true);
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
