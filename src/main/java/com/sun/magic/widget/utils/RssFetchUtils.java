/*
 * Downloads an RSS or Atom feed over HTTP and turns it into a list of RssArticleItem objects, and
 * also offers keyword filtering and a stable color index for category labels. fetchAndParse builds
 * the request and runs the rejection checks, then hands the body to parseXml. It falls back to
 * fetchZhihuDaily when parsing finds no titled item, and it reparses once after an entity repair
 * when the parser fails on an entity. parseXml and fetchZhihuDaily both route dates through
 * parseDate and images through setImageUrlIfEmpty, so the first http image found for an item wins.
 * All mutable state is local to each call; the compiled patterns are shared.
 */
package com.sun.magic.widget.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.rss.RssArticleItem;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.quickpay.configs.AppConfig;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * RSS/Atom 获取与解析工具
 * 使用 PullParser 解析订阅 XML；解析结果为空且含知乎日报 API 链接时改用其 JSON 接口。
 */
public class RssFetchUtils {
    private static final String TAG = "RssFetchUtils";
    /**
     * Captures the first quoted src value of an img tag; either quote style is accepted, and [^>]+
     * lets src follow other attributes.
     */
    private static final Pattern IMG_PATTERN = Pattern.compile(
            "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"]",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Matches a body that opens with an html element after optional whitespace, byte-order mark,
     * XML declaration and DOCTYPE, which marks a web page served in place of a feed.
     */
    private static final Pattern HTML_DOCUMENT_PATTERN = Pattern.compile(
            "^[\\s\\uFEFF]*(?:<\\?xml[^>]*>\\s*)?(?:<!DOCTYPE[^>]*>\\s*)?<html\\b",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Non-greedy, so each CDATA section ends at its first ]]> and text between two sections stays
     * outside the match; DOTALL lets a section span lines.
     */
    private static final Pattern CDATA_PATTERN = Pattern.compile(
            "<!\\[CDATA\\[.*?]]>",
            Pattern.DOTALL
    );
    /**
     * Matches an ampersand that does not start one of the five predefined XML entities or a
     * numeric character reference. A named HTML entity such as &nbsp; is therefore rewritten too
     * and shows up as literal text.
     */
    private static final Pattern INVALID_ENTITY_PATTERN = Pattern.compile(
            "&(?!amp;|lt;|gt;|apos;|quot;|#\\d+;|#x[0-9a-fA-F]+;)"
    );
    /**
     * Group 1 holds the API address from a link element, including any query string, with
     * surrounding whitespace excluded.
     */
    private static final Pattern ZHIHU_DAILY_API_PATTERN = Pattern.compile(
            "<link>\\s*(https://daily\\.zhihu\\.com/api/4/stories/latest(?:\\?[^<]*)?)\\s*</link>",
            Pattern.CASE_INSENSITIVE
    );

    /** 分类标签配色（按索引循环使用） */
    public static final int[] CATEGORY_COLORS = {
            0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFFD81B60, 0xFF6D4C41,
    };

    private RssFetchUtils() {
    }

    /**
     * 拉取并解析 RSS 订阅，出错时返回空列表。
     */
    public static List<RssArticleItem> fetchAndParse(String url, int maxSize, Map<String, String> customHeaders) {
        try {
            // Caller headers are added first; addHeader appends rather than replaces, so a
            // User-Agent among them is sent alongside the one added below.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .get();
            if (customHeaders != null) {
                for (Map.Entry<String, String> header : customHeaders.entrySet()) {
                    // Entries with an empty name or a null value are skipped, since the OkHttp
                    // builder rejects them.
                    if (StringUtils.isNotEmpty(header.getKey()) && header.getValue() != null) {
                        requestBuilder.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
            // Falls back to a fixed mobile browser string when the configured agent is null or
            // empty.
            String userAgent = AppConfig.getUserAgent(null);
            if (userAgent == null || userAgent.isEmpty()) {
                userAgent = "Mozilla/5.0 (Android12) AppleWebKit/537. 36 (KHTML, like Gecko) Chrome/63.0.3239.132 Mobile Safari/537.00";
            }
            requestBuilder.addHeader("User-Agent", userAgent);
            Request request = requestBuilder.build();
            // The client is chosen per URL by OkHttpUtils; the 35-second call timeout bounds the
            // whole exchange, from connecting through reading the body.
            Call call = OkHttpUtils.getInstance().getOkHttpClient(url).newCall(request);
            call.timeout().timeout(35L, TimeUnit.SECONDS);
            // try-with-resources closes the response on every return and exception inside this
            // block.
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return new ArrayList<>();
                }
                long contentLength = response.body().contentLength();
                // The limit is 5 × 1024 × 1024 = 5,242,880 bytes, checked against the declared
                // Content-Length before the body is read into memory.
                if (contentLength > 5 * 1024 * 1024) {
                    MyTool.printLog(TAG, "RSS response is too large: " + contentLength);
                    return new ArrayList<>();
                }
                String xml = response.body().string();
                if (StringUtils.isEmpty(xml)) {
                    return new ArrayList<>();
                }
                // A web page returned instead of a feed yields an empty list rather than a parse
                // attempt.
                if (HTML_DOCUMENT_PATTERN.matcher(xml).find()) {
                    MyTool.printLog(TAG, "RSS response is HTML: " + url);
                    return new ArrayList<>();
                }
                try {
                    // When no titled item is found, the body is searched for a link to the JSON
                    // stories API and, if one exists, that API replaces the feed.
                    List<RssArticleItem> items = parseXml(xml, maxSize);
                    if (items.isEmpty()) {
                        Matcher apiMatcher = ZHIHU_DAILY_API_PATTERN.matcher(xml);
                        if (apiMatcher.find()) {
                            // The address comes from raw XML text, so an escaped &amp; in its
                            // query must be turned back into & before the request.
                            return fetchZhihuDaily(apiMatcher.group(1).replace("&amp;", "&"), maxSize, customHeaders);
                        }
                    }
                    return items;
                } catch (XmlPullParserException e) {
                    String msg = e.getMessage();
                    // Any other parser error, or one without a message, is rethrown to the outer
                    // catch and ends as an empty list.
                    if (msg == null || !msg.toLowerCase(Locale.ROOT).contains("entity")) {
                        throw e;
                    }
                    // Only "entity" parse errors get this repair. Bare ampersands are escaped
                    // outside CDATA sections, and CDATA sections are copied unchanged because
                    // their content is raw. For example, "A & B" becomes "A &amp; B", while
                    // "&amp;" and "&#38;" are kept. The retry happens once; a second failure
                    // reaches the outer catch and yields an empty list.
                    Matcher cdataMatcher = CDATA_PATTERN.matcher(xml);
                    // Each pass escapes the text between the previous section and this one, then
                    // copies the section itself, so lastIndex always marks the first character not
                    // yet written.
                    StringBuilder repairedXml = new StringBuilder(xml.length() + 32);
                    int lastIndex = 0;
                    while (cdataMatcher.find()) {
                        repairedXml.append(INVALID_ENTITY_PATTERN.matcher(
                                xml.substring(lastIndex, cdataMatcher.start())
                        ).replaceAll("&amp;"));
                        repairedXml.append(cdataMatcher.group());
                        lastIndex = cdataMatcher.end();
                    }
                    // Escapes the tail after the last CDATA section, or the whole document when
                    // there is none.
                    repairedXml.append(INVALID_ENTITY_PATTERN.matcher(xml.substring(lastIndex))
                            .replaceAll("&amp;"));
                    MyTool.printLog(TAG, "Retry RSS after repairing invalid entity: " + url);
                    return parseXml(repairedXml.toString(), maxSize);
                }
            }
        } catch (Exception e) {
            // Covers network failures, parse failures after the retry and errors from the JSON
            // fallback; callers only ever see an empty list.
            AppUtils.printStackTrace(e);
            MyTool.printLog(TAG, "RSS fetch error: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Builds items from the stories array of the JSON API. Every story gets the same timestamp,
     * parsed from the root date field. Untitled stories are skipped and at most maxSize items are
     * returned, none when maxSize is zero or less. Request and JSON errors propagate to
     * fetchAndParse.
     */
    private static List<RssArticleItem> fetchZhihuDaily(String apiUrl, int maxSize, Map<String, String> headers) throws Exception {
        List<RssArticleItem> items = new ArrayList<>();
        String json = OkHttpUtils.sendGet(apiUrl, headers);
        if (StringUtils.isEmpty(json)) {
            return items;
        }
        JSONObject root = JSON.parseObject(json);
        JSONArray stories = root == null ? null : root.getJSONArray("stories");
        if (stories == null) {
            return items;
        }
        long pubTimestamp = parseDate(root.getString("date"));
        for (int i = 0; i < stories.size() && items.size() < maxSize; i++) {
            JSONObject story = stories.getJSONObject(i);
            if (story == null || StringUtils.isEmpty(story.getString("title"))) {
                continue;
            }
            RssArticleItem item = new RssArticleItem();
            item.setTitle(story.getString("title"));
            item.setPubTimestamp(pubTimestamp);
            item.setLink(story.getString("url"));
            JSONArray images = story.getJSONArray("images");
            if (images != null && !images.isEmpty()) {
                // Only the first image is used, and only if it starts with http.
                setImageUrlIfEmpty(item, images.getString(0));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * 按关键词过滤文章（文章标题包含任一关键词则剔除）
     */
    public static void filterArticlesByKeywords(List<RssArticleItem> articles, String keywordsCsv) {
        // Nothing happens for a null or empty list or empty keyword text; otherwise the list is
        // changed in place, so it must be mutable.
        if (articles == null || articles.isEmpty() || StringUtils.isEmpty(keywordsCsv)) {
            return;
        }
        // Splits on both the ASCII comma and the full-width comma, so "ad，promo, sale" gives three
        // keywords; empty pieces from ",," are skipped below.
        String[] keywords = keywordsCsv.split("[,，]");
        // Walks backwards so removing index i does not shift elements not yet visited.
        for (int i = articles.size() - 1; i >= 0; i--) {
            RssArticleItem article = articles.get(i);
            // Title and keyword are both lowercased with Locale.ROOT, so keyword " AD " removes
            // "Big ad sale". A null article or title becomes an empty string, which contains no
            // non-empty keyword, so it is kept.
            String title = article != null && article.getTitle() != null
                    ? article.getTitle().toLowerCase(Locale.ROOT) : "";
            boolean hit = false;
            for (String keyword : keywords) {
                String trimmed = StringUtils.trim(keyword);
                if (StringUtils.isNotEmpty(trimmed)
                        && title.contains(trimmed.toLowerCase(Locale.ROOT))) {
                    hit = true;
                    break;
                }
            }
            if (hit) {
                articles.remove(i);
            }
        }
    }

    public static int getCategoryColorIndex(String category) {
        if (StringUtils.isEmpty(category)) {
            return 0;
        }
        // Clearing the sign bit keeps the value non-negative without Math.abs, which stays
        // negative for Integer.MIN_VALUE; a hashCode of -1 becomes 2147483647, and 2147483647 % 8
        // = 7. Equal strings always give the same index.
        int hash = category.hashCode() & 0x7FFFFFFF;
        return hash % CATEGORY_COLORS.length;
    }

    /**
     * Returns epoch milliseconds, or 0 when the text is empty or no format matches.
     */
    private static long parseDate(String dateStr) {
        if (StringUtils.isEmpty(dateStr)) {
            return 0;
        }
        // A trailing Z is rewritten to +0000 because the Z pattern letter in SimpleDateFormat
        // reads a numeric offset, not a bare Z.
        if (dateStr.endsWith("Z")) {
            dateStr = dateStr.substring(0, dateStr.length() - 1) + "+0000";
        }
        // DateUtils.toDate2 gets the first attempt; the patterns below are tried only when it
        // returns null.
        Date date = DateUtils.toDate2(dateStr);
        if (date != null) {
            return date.getTime();
        }
        String[] patterns = {
                "EEE, dd MMM yyyy HH:mm:ss Z",
                "EEE, dd MMM yyyy HH:mm:ss zzz",
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd HH:mm:ss",
                "yyyyMMdd",
                "yyyy-MM-dd",
        };
        // Patterns run in order and the first that parses wins; Locale.ENGLISH lets EEE and MMM
        // read English day and month names whatever the device locale, and a failed parse throws
        // and moves on.
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
                Date parsed = sdf.parse(dateStr);
                if (parsed != null) {
                    return parsed.getTime();
                }
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Streams through the XML once, tracking one open item at a time. itemDepth is the depth of
     * the current item or entry element, and only its direct children open a text buffer; text
     * inside deeper elements is appended to the enclosing child's buffer. Returns early once
     * maxSize titled items are collected, so a maxSize of zero or less still returns the first
     * titled item.
     */
    private static List<RssArticleItem> parseXml(String xmlContent, int maxSize) throws Exception {
        List<RssArticleItem> items = new ArrayList<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName returns the local part, so dc:creator, content:encoded and
        // media:thumbnail arrive as creator, encoded and thumbnail.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xmlContent));
        int eventType = parser.getEventType();
        RssArticleItem currentItem = null;
        String currentTag = "";
        StringBuilder tagContent = null;
        boolean insideItem = false;
        int itemDepth = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName().toLowerCase(Locale.ROOT);
                    // Matching both item and entry handles RSS and Atom alike; a new item start
                    // discards any unfinished one.
                    if ("item".equals(tagName) || "entry".equals(tagName)) {
                        insideItem = true;
                        itemDepth = parser.getDepth();
                        currentItem = new RssArticleItem();
                    } else if (insideItem) {
                        if (parser.getDepth() == itemDepth + 1) {
                            currentTag = tagName;
                            tagContent = new StringBuilder();
                        }
                        // Atom links carry the address in href: no rel or rel=alternate sets the
                        // article link, overwriting an earlier one, and rel=enclosure offers an
                        // image. This check runs at any depth inside the item.
                        if ("link".equals(tagName)) {
                            String href = parser.getAttributeValue(null, "href");
                            String rel = parser.getAttributeValue(null, "rel");
                            if (currentItem != null && StringUtils.isNotEmpty(href) && (StringUtils.isEmpty(rel) || "alternate".equalsIgnoreCase(rel))) {
                                currentItem.setLink(href);
                            } else if (currentItem != null && "enclosure".equalsIgnoreCase(rel)) {
                                setImageUrlIfEmpty(currentItem, href);
                            }
                        }
                        // Media elements may give their address in url, href or src, tried in that
                        // order. It counts as an image when the element is a thumbnail, medium is
                        // image, type is absent, or type starts with image/; an enclosure with
                        // type audio/mpeg is ignored.
                        if ("enclosure".equals(tagName) || "thumbnail".equals(tagName) || "content".equals(tagName) || "image".equals(tagName)) {
                            String url = parser.getAttributeValue(null, "url");
                            if (StringUtils.isEmpty(url)) {
                                url = parser.getAttributeValue(null, "href");
                            }
                            if (StringUtils.isEmpty(url)) {
                                url = parser.getAttributeValue(null, "src");
                            }
                            String type = parser.getAttributeValue(null, "type");
                            String medium = parser.getAttributeValue(null, "medium");
                            if (StringUtils.isNotEmpty(url)
                                    && ("thumbnail".equals(tagName)
                                    || "image".equals(medium)
                                    || StringUtils.isEmpty(type)
                                    || type.startsWith("image/"))) {
                                setImageUrlIfEmpty(currentItem, url);
                            }
                        }
                    }
                    break;
                // next() reports CDATA sections and resolved entities as TEXT events, so several
                // events can build one value.
                case XmlPullParser.TEXT:
                    if (insideItem && currentItem != null) {
                        String text = parser.getText();
                        if (tagContent != null && StringUtils.isNotEmpty(text)) {
                            tagContent.append(text);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName().toLowerCase(Locale.ROOT);
                    // Only items with a non-empty title are kept; state is reset either way so
                    // text after the item is ignored.
                    if ("item".equals(endTag) || "entry".equals(endTag)) {
                        if (currentItem != null && StringUtils.isNotEmpty(currentItem.getTitle())) {
                            items.add(currentItem);
                            if (items.size() >= maxSize) {
                                return items;
                            }
                        }
                        currentItem = null;
                        tagContent = null;
                        insideItem = false;
                    } else if (insideItem && currentItem != null && parser.getDepth() == itemDepth + 1) {
                        // Text is trimmed, so whitespace-only content counts as empty and leaves
                        // the item unchanged.
                        String content = tagContent == null ? "" : tagContent.toString().trim();
                        if (StringUtils.isNotEmpty(content)) {
                            // Title, category, author and date take the last non-empty value seen,
                            // while link text and guid only fill an empty link, guid also needing
                            // an http prefix. pubDate matches as pubdate because tag names are
                            // lowercased.
                            if ("title".equals(currentTag)) {
                                currentItem.setTitle(content);
                            } else if ("link".equals(currentTag) && StringUtils.isEmpty(currentItem.getLink())) {
                                currentItem.setLink(content);
                            } else if ("guid".equals(currentTag) && StringUtils.isEmpty(currentItem.getLink()) && content.startsWith("http")) {
                                currentItem.setLink(content);
                            } else if ("category".equals(currentTag) || "subject".equals(currentTag)) {
                                currentItem.setCategory(content);
                            } else if ("author".equals(currentTag) || "creator".equals(currentTag)) {
                                currentItem.setAuthor(content);
                            } else if ("pubdate".equals(currentTag) || "published".equals(currentTag) || "updated".equals(currentTag) || "date".equals(currentTag) || "created".equals(currentTag) || "issued".equals(currentTag)) {
                                currentItem.setPubTimestamp(parseDate(content));
                            } else if ("description".equals(currentTag) || "encoded".equals(currentTag) || "content".equals(currentTag) || "summary".equals(currentTag)) {
                                // Body tags are not stored; they are only searched for an img tag
                                // to supply a missing image.
                                setImageUrlFromHtml(currentItem, content);
                            }
                        }
                        currentTag = "";
                        tagContent = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return items;
    }

    private static void setImageUrlFromHtml(RssArticleItem item, String html) {
        // Does nothing once the item has an image, so the first image source wins.
        if (item == null || StringUtils.isNotEmpty(item.getImageUrl()) || StringUtils.isEmpty(html)) {
            return;
        }
        Matcher matcher = IMG_PATTERN.matcher(html);
        if (matcher.find()) {
            String imageUrl = matcher.group(1);
            if (StringUtils.isNotEmpty(imageUrl)) {
                // HTML attribute values keep their own escaping after the XML layer is decoded, so
                // ?w=1&amp;h=2 becomes ?w=1&h=2.
                setImageUrlIfEmpty(item, imageUrl.replace("&amp;", "&"));
            }
        }
    }

    private static void setImageUrlIfEmpty(RssArticleItem item, String imageUrl) {
        // startsWith("http") accepts both http and https and rejects relative paths and data URIs.
        if (item != null && StringUtils.isEmpty(item.getImageUrl())
                && StringUtils.isNotEmpty(imageUrl) && imageUrl.startsWith("http")) {
            item.setImageUrl(imageUrl);
        }
    }
}
