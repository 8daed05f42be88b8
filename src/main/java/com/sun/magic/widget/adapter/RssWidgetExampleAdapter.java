/*
 * Shows a preview of the RSS widget filled with sample articles from RssPreviewDataUtils. The
 * style key picks one of four row layouts in the constructor, so the adapter passes no layout to
 * its parent and calls init afterwards. convert fills the title and a meta line in every style. It
 * then adds extras for one style only: RSS_1 gets a category-coloured dot and RSS_4 gets a rounded
 * thumbnail.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.common.model.GlideParam;
import com.sun.common.model.rss.RssArticleItem;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.utils.RssFetchUtils;
import com.sun.magic.widget.utils.RssPreviewDataUtils;
import com.sun.quickpay.R;

public class RssWidgetExampleAdapter extends CommonAdapter<RssArticleItem> {
    private final Context context;
    private final String styleKey;

    public RssWidgetExampleAdapter(Context context, String styleKey) {
        super(context, null);
        this.context = context;
        this.styleKey = styleKey;

        // "RSS_4", "RSS_3" and "RSS_2" have their own layouts; any other key, "RSS_1" included,
        // uses the base layout.
        if ("RSS_4".equals(styleKey)) {
            init(R.layout.widget_rss_list_item_4);
        } else if ("RSS_3".equals(styleKey)) {
            init(R.layout.widget_rss_list_item_3);
        } else if ("RSS_2".equals(styleKey)) {
            init(R.layout.widget_rss_list_item_2);
        } else {
            init(R.layout.widget_rss_list_item);
        }

        mDatas = RssPreviewDataUtils.createSampleData(context);
    }

    @Override
    public void convert(ViewHolder holder, RssArticleItem item, int position) {
        try {
            TextView titleTv = holder.getView(R.id.rss_item_title_tv);
            TextView metaTv = holder.getView(R.id.rss_item_meta_tv);

            titleTv.setText(item.getTitle());

            String meta = "";
            if (StringUtils.isNotEmpty(item.getAuthor())) {
                meta = item.getAuthor();
            }
            if (StringUtils.isNotEmpty(item.getPubTimeText())) {
                if (StringUtils.isNotEmpty(meta)) {
                    // The separator is added only when both author and time exist, so an author
                    // "A" with time "T" gives "A · T", and either one alone shows with no
                    // separator.
                    meta += " · ";
                }
                meta += item.getPubTimeText();
            }
            metaTv.setText(meta);

            if ("RSS_1".equals(styleKey)) {
                // Only "RSS_1" tints the dot, so an unknown key gets the base layout with its dot
                // left at the layout's own look.
                ImageView dot = holder.getView(R.id.rss_item_dot);
                // The category is mapped to an index into CATEGORY_COLORS, so categories that map
                // to the same index share a dot colour.
                int colorIndex = RssFetchUtils.getCategoryColorIndex(item.getCategory());
                dot.setColorFilter(RssFetchUtils.CATEGORY_COLORS[colorIndex]);
            } else if ("RSS_4".equals(styleKey)) {
                ImageView imageIv = holder.getView(R.id.rss_item_image_iv);
                GlideParam param = new GlideParam(item.getImageUrl());
                // An 8 dp corner radius is turned into pixels for this device before the image
                // loads with centre cropping.
                param.setRadius(DensityUtils.dip2px(context, 8));
                param.set_center_crop(true);
                GlideUtils.getInstance(context).loadImageViewCorners(imageIv, param);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }
}
