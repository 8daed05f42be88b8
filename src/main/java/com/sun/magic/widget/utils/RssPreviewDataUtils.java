/*
 * Builds a fixed list of four sample articles for the widget preview, with titles, authors and
 * time text read from string resources through the given Context, plus fixed image addresses and
 * English category keys. The fourth entry reuses the third's author and time resources under a
 * different title.
 */
package com.sun.magic.widget.utils;

import android.content.Context;

import com.sun.common.model.rss.RssArticleItem;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RSS 预览示例数据
 */
public class RssPreviewDataUtils {

    private RssPreviewDataUtils() {
    }

    /**
     * Context must be non-null, since every entry resolves its text with getString.
     */
    public static List<RssArticleItem> createSampleData(Context context) {
        List<RssArticleItem> list = new ArrayList<>();
        list.add(createArticle(context, R.string.rss_sample_title_1, R.string.rss_sample_author_1,
                R.string.rss_sample_time_1, "https://res.cdn.example/public/widget/bg/sentence/16152742445297681.jpg", "design"));
        list.add(createArticle(context, R.string.rss_sample_title_2, R.string.rss_sample_author_2,
                R.string.rss_sample_time_2, "https://res.cdn.example/public/widget/bg/sentence/17168772256625105.jpg", "tech"));
        list.add(createArticle(context, R.string.rss_sample_title_3, R.string.rss_sample_author_3,
                R.string.rss_sample_time_3, "https://res.cdn.example/public/widget/bg/date/16989905847910231.jpg", "reading"));
        list.add(createArticle(context, R.string.wb_hot_example, R.string.rss_sample_author_3,
                R.string.rss_sample_time_3, "https://res.cdn.example/public/widget/bg/sentence/16152742445297681.jpg", "reading"));
        return list;
    }

    /**
     * Fills pubTimeText, a display string, rather than a timestamp, and sets no link.
     */
    private static RssArticleItem createArticle(Context context, int titleRes, int authorRes, int timeRes,
                                                String imageUrl, String categoryEn) {
        RssArticleItem item = new RssArticleItem();
        item.setTitle(context.getString(titleRes));
        item.setAuthor(context.getString(authorRes));
        item.setPubTimeText(context.getString(timeRes));
        item.setImageUrl(imageUrl);
        item.setCategory(categoryEn);
        return item;
    }
}
