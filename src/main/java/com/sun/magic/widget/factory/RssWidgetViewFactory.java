/*
 * Builds the rows of an RSS article list widget from articles cached as JSON in the widget's
 * stored record. onDataSetChanged reads the record's style key and attribute config and parses the
 * cache. It then filters the articles by keywords, and for non-members by subscription, and keeps
 * the first few in articles. getViewAt picks one of four layouts by style key, fills the title and
 * a source-and-time line, and applies the font settings. Per style it either loads a rounded cover
 * image or tints a category dot, and finally attaches a fill-in intent with the article link.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.rss.RssArticleItem;
import com.sun.common.model.rss.RssSubscription;
import com.sun.common.model.widget.attr.RssWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseRemoteViewsFactory;
import com.sun.magic.widget.util.CommentTimeUtils;
import com.sun.magic.widget.utils.RssFetchUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RssWidgetViewFactory extends BaseRemoteViewsFactory {

    private final String TAG = "RssWidgetViewFactory";
    private final Context context;
    private final int mAppWidgetId;
    private final List<RssArticleItem> articles;
    /**
     * -1 keeps the layout's colors; otherwise titles use this color and the meta text a 60% alpha
     * version of it.
     */
    private int fontColor = -1;
    /**
     * Title size in sp when above 0; the meta text is drawn at 0.78 of it, so 14 gives 10.92 sp.
     */
    private int fontSize = 0;
    private boolean showImage = true;
    /**
     * Style key from the record: RSS_2, RSS_3 and RSS_4 have their own layouts and anything else
     * gets the base one. It also decides whether a cover image, a dot or neither is shown.
     */
    private String styleKey;

    public RssWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        articles = new ArrayList<>();
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Crops the cover to 88 by 48 dp with 8 dp corners, with pixels capped at 400 by 240. For
     * example, at density 3.0 that is about 264 by 144 px; at density 5.0 the width of about 440
     * is cut to 400.
     */
    private Bitmap loadRoundedImage(String url) throws Exception {
        int width = Math.min(DensityUtils.dip2px(context, 88), 400);
        int height = Math.min(DensityUtils.dip2px(context, 48), 240);
        int radius = DensityUtils.dip2px(context, 8);

        GlideUtils glideUtils = GlideUtils.getInstance(context);
        Bitmap bitmap = glideUtils.getBitmap(url, new Point(width, height));
        return glideUtils.centerCrop(bitmap, new Point(width, height), radius);
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        try {
            // An out-of-range position returns null instead of a view, and so does any exception
            // thrown below.
            if (position < 0 || position >= articles.size()) {
                return null;
            }
            RssArticleItem article = articles.get(position);
            int layout = R.layout.widget_rss_list_item;
            if ("RSS_4".equals(styleKey)) {
                layout = R.layout.widget_rss_list_item_4;
            } else if ("RSS_3".equals(styleKey)) {
                layout = R.layout.widget_rss_list_item_3;
            } else if ("RSS_2".equals(styleKey)) {
                layout = R.layout.widget_rss_list_item_2;
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            views.setTextViewText(R.id.rss_item_title_tv, article.getTitle());

            // Meta line: the source title, else the author, followed by the time joined with " ·
            // ". For example, a source with a timestamp gives "source · relative time", while no
            // source gives the time alone. A positive timestamp takes priority over the raw time
            // text.
            String source = StringUtils.isNotEmpty(article.getSourceTitle()) ? article.getSourceTitle() : article.getAuthor();
            if (source == null) {
                source = "";
            }
            if (article.getPubTimestamp() > 0) {
                String relativeTime = CommentTimeUtils.formatCommentTime(context, article.getPubTimestamp());
                if (StringUtils.isNotEmpty(relativeTime)) {
                    source = source.length() > 0 ? source + " · " + relativeTime : relativeTime;
                }
            } else if (StringUtils.isNotEmpty(article.getPubTimeText())) {
                source = source.length() > 0 ? source + " · " + article.getPubTimeText() : article.getPubTimeText();
            }
            views.setTextViewText(R.id.rss_item_meta_tv, source);

            if (fontColor != -1) {
                views.setTextColor(R.id.rss_item_title_tv, fontColor);
                views.setTextColor(R.id.rss_item_meta_tv, AppUtils.getAlphaColor(fontColor, 0.6f));
            }
            if (fontSize > 0) {
                views.setTextViewTextSize(R.id.rss_item_title_tv, TypedValue.COMPLEX_UNIT_SP, fontSize);
                views.setTextViewTextSize(R.id.rss_item_meta_tv, TypedValue.COMPLEX_UNIT_SP, fontSize * 0.78f);
            }

            // Only RSS_4 shows a cover. The default drawable is set first, so a missing URL or a
            // failed load still leaves a cover in place.
            if ("RSS_4".equals(styleKey)) {
                views.setViewVisibility(R.id.rss_item_image_iv, showImage ? View.VISIBLE : View.GONE);
                if (showImage) {
                    views.setImageViewResource(R.id.rss_item_image_iv, R.drawable.rss_default_cover_ios_tech_2);
                    if (StringUtils.isNotEmpty(article.getImageUrl())) {
                        try {
                            Bitmap bitmap = loadRoundedImage(article.getImageUrl());
                            if (bitmap != null) {
                                views.setImageViewBitmap(R.id.rss_item_image_iv, bitmap);
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
            } else if (!"RSS_2".equals(styleKey) && !"RSS_3".equals(styleKey)) {
                String category = StringUtils.isNotEmpty(article.getCategory()) ? article.getCategory() : article.getAuthor();
                int colorIndex;
                if (StringUtils.isNotEmpty(category)) {
                    colorIndex = RssFetchUtils.getCategoryColorIndex(category);
                } else {
                    colorIndex = 0;
                    try {
                        colorIndex = position % RssFetchUtils.CATEGORY_COLORS.length;
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                int dotColor = RssFetchUtils.CATEGORY_COLORS[colorIndex];
                views.setInt(R.id.rss_item_dot, "setColorFilter", dotColor);
            }

            // The intent is attached even when there is no link, so tapping such a row sends no
            // link extra.
            Intent clickIntent = new Intent();
            if (StringUtils.isNotEmpty(article.getLink())) {
                clickIntent.putExtra("link", article.getLink());
            }
            views.setOnClickFillInIntent(R.id.rss_item_root, clickIntent);
            return views;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Not stable, because ids are plain positions and the article list is rebuilt on every
        // refresh.
        return false;
    }

    @Override
    public void onCreate() {
        if (articles.isEmpty()) {
            onDataSetChanged();
        }
    }

    @Override
    public void onDataSetChanged() {
        // Clears articles first, so a missing record, an empty cache or a parse failure leaves the
        // list empty. A missing record also leaves the style and font fields at their previous
        // values.
        try {
            articles.clear();
            MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidgetId);
            if (widgetModel == null) {
                return;
            }
            styleKey = widgetModel.getStyleMode();
            RssWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, RssWidgetAttrConfig.class);
            // Without an attribute config: default color, default size and images shown.
            fontColor = attrConfig != null ? NumUtils.getIntNeg(attrConfig.getFont_color_2()) : -1;
            fontSize = attrConfig != null ? NumUtils.getInt(attrConfig.getFont_size_2()) : 0;
            showImage = attrConfig == null || WidgetCommUtils.getStatus(attrConfig.getIs_show_image(), true);
            if (!StringUtils.isNotEmpty(widgetModel.getCache_data())) {
                return;
            }
            List<RssArticleItem> list = JSON.parseArray(widgetModel.getCache_data(), RssArticleItem.class);
            if (list == null || list.isEmpty()) {
                return;
            }
            RssFetchUtils.filterArticlesByKeywords(list, attrConfig == null ? null : attrConfig.getFilterKeyword());
            // Non-members with more than one subscription see only the articles whose source id
            // matches the first subscription. The loop runs backwards so that removals don't shift
            // the indices still to be checked.
            if (!LoginDataUtils.isMember(context) && attrConfig != null && attrConfig.getSubscriptions() != null && attrConfig.getSubscriptions().size() > 1) {
                RssSubscription sub = attrConfig.getSubscriptions().get(0);
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!Objects.equals(sub.getId(), list.get(i).getSourceId())) {
                        list.remove(i);
                    }
                }
            }
            // Keeps at most showCount articles (at least 1), or 5 when no count is set. For
            // example, showCount 0 keeps 1, and 12 parsed articles with showCount 8 keep the first
            // 8.
            int maxCount = attrConfig != null && attrConfig.getShowCount() != null ? Math.max(1, attrConfig.getShowCount()) : 5;
            articles.addAll(list.subList(0, Math.min(list.size(), maxCount)));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the held articles when the host destroys the factory.
        articles.clear();
    }
}
