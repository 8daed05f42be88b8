/*
 * Builds the RemoteViews for a constellation fortune widget and handles taps on it. getWidgetView
 * reads the stored widget model and its SignWidgetAttrConfig, maps the style key to one of eight
 * layouts, and posts the constellation name and today/tomorrow flag to a remote service. If that
 * request gives nothing, it uses the JSON cached from the last good response, then passes the JSON
 * to one style-specific fill method. The fill methods share helpers for the icon, summary text and
 * typography, and each catches its own exceptions, so a partly filled view is still returned. The
 * click intent it installs carries a flag that doClick reads before opening a fortune page.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.SignWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.IoUtils;

/**
 * 星座小部件
 */
public class UpdateSignWidgetThread extends BaseWidgetCore {
    private static final String TAG = "UpdateSignWidgetThread";
    /**
     * Built-in constellation icons used when icon style is 0, indexed by constellation index 0 to
     * 11; the array order must match the order of the constellation string arrays.
     */
    private static final int[] SIGN_ICONS_MALE = {
            R.drawable.s_123_1, R.drawable.s_123_2, R.drawable.s_123_3,
            R.drawable.s_123_4, R.drawable.s_123_5, R.drawable.s_123_6,
            R.drawable.s_123_7, R.drawable.s_123_8, R.drawable.s_123_9,
            R.drawable.s_123_10, R.drawable.s_123_11, R.drawable.s_123_12,
    };
    /**
     * Built-in icons used for any icon style other than 0 and 2 (style 2 hides the icon), indexed
     * the same way as SIGN_ICONS_MALE.
     */
    private static final int[] SIGN_ICONS_FEMALE = {
            R.drawable.s_360_1, R.drawable.s_360_2, R.drawable.s_360_3,
            R.drawable.s_360_4, R.drawable.s_360_5, R.drawable.s_360_6,
            R.drawable.s_360_7, R.drawable.s_360_8, R.drawable.s_360_9,
            R.drawable.s_360_10, R.drawable.s_360_11, R.drawable.s_360_12,
    };

    /**
     * Passes isSync and its negation to the base class, so the two base flags always take opposite
     * values.
     */
    public UpdateSignWidgetThread(boolean isSync) {
        super(isSync, !isSync);
    }

    /**
     * Title views get the model's font color and config font_size_1, and content views get config
     * font_color_2 and font_size_2. A color of -1 or a size of 0 or less leaves that view's layout
     * value untouched. One try block wraps both loops, so an exception on one view skips every
     * view after it.
     */
    private void applyTypography(RemoteViews rv, MagicWidgetModel model,
                                 SignWidgetAttrConfig config, int[] titleIds, int[] contentIds) {
        try {
            int iColor1 = NumUtils.getIntNeg(model.getFont_color());
            int size1 = NumUtils.getInt(config.getFont_size_1());
            int size2 = NumUtils.getInt(config.getFont_size_2());
            int iColor2 = NumUtils.getIntNeg(config.getFont_color_2());
            for (int id : titleIds) {
                if (iColor1 != -1) {
                    BaseWidget.setTextViewColor(rv, id, iColor1);
                }
                if (size1 > 0) {
                    setTextViewSize(rv, id, size1);
                }
            }
            for (int id : contentIds) {
                if (iColor2 != -1) {
                    BaseWidget.setTextViewColor(rv, id, iColor2);
                }
                if (size2 > 0) {
                    setTextViewSize(rv, id, size2);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Linear search over a freshly built style list; returns null for an unknown or null key, and
     * getWidgetView then falls back to the first style.
     */
    private WidgetStyleInfo findStyle(String styleKey) {
        for (WidgetStyleInfo info : getAllStyleList()) {
            if ((info.getKey()).equals(styleKey)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call; the first entry (SIGN_1) is the fallback style, so keep it
     * first. Each key is matched as a literal in getWidgetView's dispatch, so a new entry also
     * needs a branch there.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> list = new ArrayList<WidgetStyleInfo>();
        list.add(new WidgetStyleInfo("SIGN_1", R.layout.sun_sign_widget_layout, 14, 14));
        list.add(new WidgetStyleInfo("SIGN_2", R.layout.sun_sign_widget_layout_female, 14, 14));
        list.add(new WidgetStyleInfo("SIGN_3", R.layout.widget_layout_sign_blue_4_2, 14, 14));
        list.add(new WidgetStyleInfo("SIGN_4", R.layout.widget_layout_sign_white_4_2, 14, 14));
        list.add(new WidgetStyleInfo("SIGN_5", R.layout.widget_layout_sign_weather_4_2, 14, 14));
        list.add(new WidgetStyleInfo("SIGN_6", R.layout.widget_layout_sign_sentence_4_2, 14, 14));
        list.add(new WidgetStyleInfo("SIGN_7", R.layout.widget_layout_sign_lucky_4_2, 14, 14));
        list.add(new WidgetStyleInfo("SIGN_8", R.layout.widget_layout_sign_date_4_2, 14, 14));
        return list;
    }

    /**
     * Picks one sentence from the summary for a one-line display. It searches from the last
     * sentence backwards, first for a closing or advice keyword, then for a sentence whose length
     * without punctuation and whitespace is 8 to 48 characters, and finally takes the last
     * sentence. Any exception returns the raw summary, or "" if that is null.
     */
    private String getBestSummarySentence(String summary) {
        try {
            if (StringUtils.isEmpty(summary)) {
                return "";
            }
            // Line breaks become spaces so the whole summary is split as one line.
            String content = summary.trim().replace('\n', ' ').replace('\r', ' ');
            // The lookbehind splits after each Chinese or ASCII sentence-ending mark and keeps the
            // mark on its sentence; for example "今天不错。适合出行！" becomes "今天不错。" and "适合出行！". Java's
            // split drops trailing empty pieces, so text ending in a mark adds no empty sentence.
            String[] sentences = content.split("(?<=[。！？!?；;])\\s*");
            // Text with no inner break is returned whole, even if it is long.
            if (sentences.length <= 1) {
                return content;
            }
            // All keywords are lower case and are matched against the lower-cased sentence, so
            // English matches ignore case. In the example above, "适合出行！" is returned at once
            // because it contains "适合".
            String[] keywords = new String[]{
                    "适合", "整体而言", "总体而言", "总的来说", "总体来说",
                    "综上", "因此", "整体上", "overall", "in summary",
                    "all in all", "therefore", "suitable for", "a good day for"
            };
            for (int i = sentences.length - 1; i >= 0; i--) {
                String sentence = sentences[i].trim();
                String lower = sentence.toLowerCase();
                for (String keyword : keywords) {
                    if (lower.contains(keyword)) {
                        return sentence;
                    }
                }
            }
            for (int i = sentences.length - 1; i >= 0; i--) {
                String sentence = sentences[i].trim();
                // Punctuation and whitespace are stripped only for the length test; the returned
                // sentence keeps them.
                String normalized = sentence.replaceAll("[\\p{P}\\s]", "");
                if (normalized.length() >= 8 && normalized.length() <= 48) {
                    return sentence;
                }
            }
            return sentences[sentences.length - 1].trim();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return StringUtils.or(summary, "");
        }
    }

    /**
     * Parses the JSON "date" field as yyyyMMdd and reformats it either with LangUtils.trans'
     * choice of month-day pattern or with dotted year.month.day. A missing or malformed date is
     * logged and today's date is formatted with the same pattern instead, so the label is never
     * empty.
     */
    private String getDateText(JSONObject jsonObject, boolean chinesePattern) {
        final String defaultPattern = "yyyy.MM.dd";
        try {
            Date dateObj = DateUtils.getDateFormat("yyyyMMdd").parse(jsonObject.getString("date"));
            return DateUtils.getDateFormat(chinesePattern ? LangUtils.trans("M月d日", "MMM d") : defaultPattern).format(dateObj);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return DateUtils.getDateFormat(chinesePattern ? LangUtils.trans("M月d日", "MMM d") : defaultPattern).format(new Date());
        }
    }

    /**
     * Maps a free-text color name to a muted RGB tint by substring matching, in Chinese or
     * English. Branches are tested in order and the first match wins, so "gold" gets the yellow
     * tint and a name containing both "红" and "黄" gets the red one. A null, empty or unknown name
     * gets the final default tint.
     */
    private int getLuckyColor(String colorName) {
        String color = StringUtils.or(colorName, "").toLowerCase();
        if (color.contains("红") || color.contains("red")) {
            return Color.rgb(239, 126, 126);
        } else if (color.contains("黄") || color.contains("gold") || color.contains("yellow")) {
            return Color.rgb(242, 205, 116);
        } else if (color.contains("绿") || color.contains("green")) {
            return Color.rgb(126, 195, 157);
        } else if (color.contains("紫") || color.contains("purple")) {
            return Color.rgb(174, 145, 210);
        } else if (color.contains("粉") || color.contains("pink")) {
            return Color.rgb(239, 166, 190);
        } else if (color.contains("橙") || color.contains("orange")) {
            return Color.rgb(239, 164, 100);
        } else if (color.contains("黑") || color.contains("black")) {
            return Color.rgb(90, 96, 101);
        } else if (color.contains("白") || color.contains("white")) {
            return Color.rgb(231, 234, 236);
        }
        return Color.rgb(169, 229, 237);
    }

    /**
     * Ensures the score text ends with "%": "85" becomes "85%", "85%" is kept, and a null or empty
     * value shows "60%".
     */
    private String getPercentText(String all) {
        if (StringUtils.isEmpty(all)) {
            return "60%";
        }
        return all.endsWith("%") ? all : (all + "%");
    }

    /**
     * Turns a percentage string into a drawable level clamped to 0..10000. For example "60"
     * becomes "60%", the percent format parses it as 0.6, and 0.6 × 10000 rounds to 6000; "120%"
     * gives 12000, which is clamped to 10000. Empty input or a parse failure with the
     * default-locale percent format yields 6000, the same value as the "60%" default used for the
     * score text.
     */
    private int getRatingLevel(NumberFormat percentFormat, String percentText) {
        try {
            if (StringUtils.isEmpty(percentText)) {
                return 6000;
            }
            String text = percentText.endsWith("%") ? percentText : percentText + "%";
            float value = percentFormat.parse(text).floatValue();
            return Math.max(0, Math.min(10000, Math.round(value * 10000)));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return 6000;
        }
    }

    /**
     * Requests the fortune JSON for one constellation and returns the parsed object, or null when
     * the response code is not "200". When isShowTost is set, a failure also shows a toast with
     * the server message, or with the generic unable-to-get-data string if the message is empty.
     * This call blocks on the network, so it must not run on the main thread.
     */
    private JSONObject getSignData(Context context, String constellationNameEn,
                                   int fortuneType, boolean isShowTost) {
        // With no network detected, it pauses 1400 ms and then still sends the request.
        if (!HttpUtils.checkNetworkState(context)) {
            try {
                Thread.sleep(1400);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        JSONObject params = new JSONObject();
        params.put("consName", constellationNameEn);
        params.put("type", fortuneType == 0 ? "today" : "tomorrow");
        try {
            // The user id is added only when a login record exists. Encoding errors are logged and
            // the request goes on without the failing fields.
            if (LoginUserModel.getLoginUserData(context) != null) {
                params.put("myuserid", MyTool.getCommEnc().encode(LoginUserModel.getLoginUserData(context).getUserid()));
            }
            params.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        Result result = OkHttpUtils.sendResultPost("https://api.widgetapp.example/magical-server/sign/getSignData.api", params.toJSONString());
        if ("200".equals(result.getCode())) {
            // The response message is expected to be a JSON string; it is parsed without a try
            // block here, so a parse error reaches the caller.
            String resultStr = (String) result.getMessage();
            MyTool.printLog(TAG, "===================resultStr：" + resultStr);
            return JSON.parseObject(resultStr);
        } else if (isShowTost) {
            String message = (String) result.getMessage();
            MyTool.showToastAtThread(context, (message != null && message.length() > 0) ? message : context.getString(R.string.unable_get_data));
        }
        return null;
    }

    /**
     * Same "date" parsing as getDateText, but returns the Date itself and falls back to the
     * current time on failure.
     */
    private Date getSignDate(JSONObject jsonObject) {
        try {
            return DateUtils.getDateFormat("yyyyMMdd").parse(jsonObject.getString("date"));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return Calendar.getInstance().getTime();
        }
    }

    /**
     * Icon style 2 hides the constellation icon. For waveBackground layouts it shows the wave
     * image instead, and any other style hides the wave again, so both states are set explicitly
     * each time the view is rebuilt. Otherwise a custom icon is used only if the config enables
     * it, the path names an existing file, and the decoded bitmap is non-null and not recycled.
     * Anything else falls through to the built-in drawables.
     */
    private void setConstellationIcon(Context context, RemoteViews rv, MagicWidgetModel model, SignWidgetAttrConfig config,
                                      int constellationIndex, int styleInt, boolean waveBackground) {
        try {
            if (styleInt == 2) {
                rv.setViewVisibility(R.id.ssw_sign_iv, View.GONE);
                if (waveBackground) {
                    rv.setViewVisibility(R.id.ssw_wave_iv, View.VISIBLE);
                }
                return;
            }
            rv.setViewVisibility(R.id.ssw_sign_iv, View.VISIBLE);
            if (waveBackground) {
                rv.setViewVisibility(R.id.ssw_wave_iv, View.GONE);
            }
            String filePath = config.getDiy_icon_path();
            if (WidgetCommUtils.getStatus(config.getIs_use_diy_icon()) && StringUtils.isNotEmpty(filePath) && (new File(filePath)).isFile()) {
                Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(context, filePath, model.getWidget_id());
                if (bitmap != null && !bitmap.isRecycled()) {
                    rv.setImageViewBitmap(R.id.ssw_sign_iv, bitmap);
                    return;
                }
            }
            int[] icons = (styleInt == 0) ? SIGN_ICONS_MALE : SIGN_ICONS_FEMALE;
            // Clamps the index into the array, so -3 shows icon 0 and 15 shows icon 11 instead of
            // throwing.
            int safeIndex = Math.max(0, Math.min(constellationIndex, icons.length - 1));
            rv.setImageViewResource(R.id.ssw_sign_iv, icons[safeIndex]);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * A content_show_lines value of 0 or less hides the summary. A value of 1 shows only the
     * sentence chosen by getBestSummarySentence, and any larger value shows the full summary cut
     * off at that many lines. This variant wraps the text in the jy_for format string.
     */
    private void setDefaultSummary(Context context, RemoteViews rv, MagicWidgetModel model, String summary) {
        int contentShowLines = NumUtils.getInt(model.getContent_show_lines());
        rv.setViewVisibility(R.id.ssw_showtext_tv, contentShowLines > 0 ? View.VISIBLE : View.GONE);
        if (contentShowLines > 0) {
            String content = contentShowLines == 1 ? getBestSummarySentence(summary) : summary;
            rv.setTextViewText(R.id.ssw_showtext_tv, String.format(context.getString(R.string.jy_for), content));
            rv.setInt(R.id.ssw_showtext_tv, "setMaxLines", contentShowLines);
        }
    }

    /**
     * Same line rules as setDefaultSummary, but it sets the text without the jy_for wrapper; it is
     * used by the newer layouts.
     */
    private void setModernSummary(RemoteViews rv, MagicWidgetModel model, String summary) {
        int contentShowLines = NumUtils.getInt(model.getContent_show_lines());
        rv.setViewVisibility(R.id.ssw_showtext_tv, contentShowLines > 0 ? View.VISIBLE : View.GONE);
        if (contentShowLines > 0) {
            rv.setTextViewText(R.id.ssw_showtext_tv, contentShowLines == 1 ? getBestSummarySentence(summary) : summary);
            rv.setInt(R.id.ssw_showtext_tv, "setMaxLines", contentShowLines);
        }
    }

    private void setWidgetBackground(Context context, RemoteViews rv, MagicWidgetModel model) {
        try {
            // A null or -1 background type means no custom background, so the layout's own
            // background is left unchanged.
            if (model.getBackground_type() == null || model.getBackground_type().intValue() == -1) {
                return;
            }
            // The type, key and color from the model are passed to BackgroundUtils, with
            // android.R.id.background as the root view and background_img as the image view.
            // Failures are also written to the exception log, unlike the other helpers, which only
            // print the stack trace.
            BgSetParam bgSetParam = new BgSetParam(
                    NumUtils.getIntNeg(model.getBackground_type()),
                    model.getBackground_key(),
                    NumUtils.getIntNeg(model.getBackground_color()),
                    android.R.id.background);
            bgSetParam.setIvId(R.id.background_img);
            BackgroundUtils.setWidgetBackground(context, rv, model.getWidget_id(), bgSetParam);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }

    /**
     * Fills the SIGN_3 layout with the name, a month-day date, the overall score and a today or
     * tomorrow level label. It shows the icon with wave support, then the summary, and applies
     * typography last. Title styling goes to the name and date, and content styling goes to the
     * score, level and summary.
     */
    private void updateBlueStyle(Context context, RemoteViews rv, MagicWidgetModel model,
                                 SignWidgetAttrConfig config, JSONObject jsonObject,
                                 String constellationName, int constellationIndex, int fortuneType,
                                 int styleInt, String scoreText) {
        try {
            rv.setTextViewText(R.id.ssw_sign_name_tv, constellationName);
            rv.setTextViewText(R.id.ssw_sign_date_tv, getDateText(jsonObject, true));
            rv.setTextViewText(R.id.ssw_score_tv, scoreText);
            rv.setTextViewText(R.id.ssw_level_tv, context.getString(fortuneType == 0 ? R.string.sign_today_level_good : R.string.sign_tomorrow_level_good));
            setConstellationIcon(context, rv, model, config, constellationIndex, styleInt, true);
            setModernSummary(rv, model, jsonObject.getString("summary"));
            applyTypography(rv, model, config,
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_sign_date_tv},
                    new int[]{R.id.ssw_score_tv, R.id.ssw_level_tv, R.id.ssw_showtext_tv});
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Fills the SIGN_8 layout with a separate day number and month label taken from the JSON date
     * (today if parsing fails), plus the name, score, icon with wave support and summary. The day
     * and month get title styling and the rest get content styling.
     */
    private void updateDateStyle(Context context, RemoteViews rv, MagicWidgetModel model,
                                 SignWidgetAttrConfig config, JSONObject jsonObject,
                                 String constellationName, int constellationIndex, int styleInt,
                                 String scoreText) {
        try {
            Date signDate = getSignDate(jsonObject);
            rv.setTextViewText(R.id.ssw_day_tv, DateUtils.getDateFormat("d").format(signDate));
            rv.setTextViewText(R.id.ssw_month_tv, DateUtils.getDateFormat(LangUtils.trans("M月", "MMM")).format(signDate));
            rv.setTextViewText(R.id.ssw_sign_name_tv, constellationName);
            rv.setTextViewText(R.id.ssw_score_tv, scoreText);
            setConstellationIcon(context, rv, model, config, constellationIndex, styleInt, true);
            setModernSummary(rv, model, jsonObject.getString("summary"));
            applyTypography(rv, model, config,
                    new int[]{R.id.ssw_day_tv, R.id.ssw_month_tv},
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_score_tv, R.id.ssw_showtext_tv});
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Shows or hides two info rows from the is_show_xzzs and is_show_xyys flags. Each group of
     * texts is filled only when its flag is set, so hidden rows keep whatever text the layout
     * holds. The second text in the second group uses "exchange" and falls back to "work" when
     * that is empty.
     */
    private void updateDefaultIndexInfo(Context context, RemoteViews rv, SignWidgetAttrConfig config, JSONObject jsonObject) {
        try {
            boolean isShowXzzs = WidgetCommUtils.getStatus(config.getIs_show_xzzs());
            boolean isShowXyys = WidgetCommUtils.getStatus(config.getIs_show_xyys());
            rv.setViewVisibility(R.id.ssw_jkzs_layout, isShowXzzs ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.ssw_xyys_layout, isShowXyys ? View.VISIBLE : View.GONE);
            if (isShowXzzs) {
                rv.setTextViewText(R.id.ssw_xyys_tv, String.format(context.getString(R.string.xyys_for), jsonObject.getString("color")));
                rv.setTextViewText(R.id.ssw_spxz_tv, String.format(context.getString(R.string.spxz_for), jsonObject.getString("QFriend")));
            }
            if (isShowXyys) {
                rv.setTextViewText(R.id.ssw_jkzs_tv, String.format(context.getString(R.string.jkzs_for), jsonObject.getString("health")));
                rv.setTextViewText(R.id.ssw_stzs_tv, String.format(context.getString(R.string.stzs_for), StringUtils.or(jsonObject.getString("exchange"), jsonObject.getString("work"))));
                rv.setTextViewText(R.id.ssw_xysz_tv, String.format(context.getString(R.string.xysz_for), jsonObject.getString("number")));
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Fills the SIGN_1 and SIGN_2 layouts and any unknown style key. Four rating images get
     * drawable levels from getRatingLevel, each pair only when its config flag is set. It then
     * fills the info rows, the date badge, the icon without wave support, a formatted today or
     * tomorrow title and the wrapped summary, and finally applies typography to the title and to
     * ten content views.
     */
    private void updateDefaultStyle(Context context, RemoteViews rv, MagicWidgetModel model,
                                    SignWidgetAttrConfig config, JSONObject jsonObject,
                                    String constellationName, int constellationIndex, int fortuneType,
                                    int styleInt) {
        try {
            rv.setTextViewText(R.id.ssw_sign_date_tv, getDateText(jsonObject, false));
            // One percent format is reused for the four rating parses; it follows the device's
            // default locale.
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            boolean isShowZtys = WidgetCommUtils.getStatus(config.getIs_show_ztys());
            boolean isShowSyys = WidgetCommUtils.getStatus(config.getIs_show_syys());
            if (isShowZtys) {
                rv.setInt(R.id.ssw_ztys_iv, "setImageLevel", getRatingLevel(percentFormat, jsonObject.getString("all")));
                rv.setInt(R.id.ssw_aqys_iv, "setImageLevel", getRatingLevel(percentFormat, jsonObject.getString("love")));
            }
            if (isShowSyys) {
                rv.setInt(R.id.ssw_syys_iv, "setImageLevel", getRatingLevel(percentFormat, jsonObject.getString("work")));
                rv.setInt(R.id.ssw_cfys_iv, "setImageLevel", getRatingLevel(percentFormat, jsonObject.getString("money")));
            }
            rv.setViewVisibility(R.id.ssw_ztyx_layout, isShowZtys ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.ssw_ssys_layout, isShowSyys ? View.VISIBLE : View.GONE);
            updateDefaultIndexInfo(context, rv, config, jsonObject);
            // A transparent date background is set as color 0. Otherwise the badge drawable
            // follows the icon style, with style 0 getting one drawable and every other style the
            // other.
            if (WidgetCommUtils.getStatus(config.getIs_date_transparent())) {
                rv.setInt(R.id.ssw_sign_date_tv, "setBackgroundColor", 0);
            } else {
                rv.setInt(R.id.ssw_sign_date_tv, "setBackgroundResource", (styleInt == 0) ? R.drawable.layout_blackground_y_ls : R.drawable.layout_blackground_y_fh);
            }
            setConstellationIcon(context, rv, model, config, constellationIndex, styleInt, false);
            rv.setTextViewText(R.id.ssw_sign_name_tv,
                    String.format(context.getString(fortuneType == 0 ? R.string.for_today_luck : R.string.for_tomorrow_luck), constellationName));
            setDefaultSummary(context, rv, model, jsonObject.getString("summary"));
            applyTypography(rv, model, config,
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_sign_date_tv},
                    new int[]{
                            R.id.ssw_ztys_title_tv, R.id.ssw_aiys_title_tv, R.id.ssw_syxy_title_tv,
                            R.id.ssw_cfys_title_tv, R.id.ssw_jkzs_tv, R.id.ssw_stzs_tv,
                            R.id.ssw_xysz_tv, R.id.ssw_xyys_tv, R.id.ssw_spxz_tv, R.id.ssw_showtext_tv
                    });
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Fills the SIGN_7 layout with the name, score and lucky color text, and tints the color image
     * with getLuckyColor. When "color" is empty, the preview string is shown and tinted instead,
     * which usually gives the default tint. This layout has no summary view.
     */
    private void updateLuckyStyle(Context context, RemoteViews rv, MagicWidgetModel model,
                                  SignWidgetAttrConfig config, JSONObject jsonObject,
                                  String constellationName, int constellationIndex, int styleInt,
                                  String scoreText) {
        try {
            String luckyColor = StringUtils.or(jsonObject.getString("color"), context.getString(R.string.sign_lucky_color_preview));
            rv.setTextViewText(R.id.ssw_sign_name_tv, constellationName);
            rv.setTextViewText(R.id.ssw_score_tv, scoreText);
            rv.setTextViewText(R.id.ssw_lucky_color_tv, luckyColor);
            rv.setInt(R.id.ssw_lucky_color_iv, "setColorFilter", getLuckyColor(luckyColor));
            setConstellationIcon(context, rv, model, config, constellationIndex, styleInt, false);
            applyTypography(rv, model, config,
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_score_tv},
                    new int[]{R.id.ssw_lucky_color_label_tv, R.id.ssw_lucky_color_tv});
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Fills the SIGN_6 layout with the name, a today or tomorrow suffix label, a fixed good-level
     * label, the icon without wave support and the summary.
     */
    private void updateSentenceStyle(Context context, RemoteViews rv, MagicWidgetModel model,
                                     SignWidgetAttrConfig config, JSONObject jsonObject,
                                     String constellationName, int constellationIndex, int fortuneType,
                                     int styleInt) {
        try {
            rv.setTextViewText(R.id.ssw_sign_name_tv, constellationName);
            rv.setTextViewText(R.id.ssw_today_label_tv, context.getString(fortuneType == 0 ? R.string.sign_today_suffix : R.string.sign_tomorrow_suffix));
            rv.setTextViewText(R.id.ssw_level_tv, context.getString(R.string.sign_level_good));
            setConstellationIcon(context, rv, model, config, constellationIndex, styleInt, false);
            setModernSummary(rv, model, jsonObject.getString("summary"));
            applyTypography(rv, model, config,
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_today_label_tv},
                    new int[]{R.id.ssw_level_tv, R.id.ssw_showtext_tv});
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Fills the SIGN_5 layout with the name, score, icon with wave support and summary. Only the
     * name gets title styling.
     */
    private void updateWeatherStyle(Context context, RemoteViews rv, MagicWidgetModel model,
                                    SignWidgetAttrConfig config, JSONObject jsonObject,
                                    String constellationName, int constellationIndex, int styleInt,
                                    String scoreText) {
        try {
            rv.setTextViewText(R.id.ssw_sign_name_tv, constellationName);
            rv.setTextViewText(R.id.ssw_score_tv, scoreText);
            setConstellationIcon(context, rv, model, config, constellationIndex, styleInt, true);
            setModernSummary(rv, model, jsonObject.getString("summary"));
            applyTypography(rv, model, config,
                    new int[]{R.id.ssw_sign_name_tv},
                    new int[]{R.id.ssw_score_tv, R.id.ssw_showtext_tv});
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Fills the SIGN_4 layout with a today or tomorrow fortune label, the name, score, a fixed
     * good-level label, the icon without wave support and the summary. Only the fortune label gets
     * title styling.
     */
    private void updateWhiteStyle(Context context, RemoteViews rv, MagicWidgetModel model,
                                  SignWidgetAttrConfig config, JSONObject jsonObject,
                                  String constellationName, int constellationIndex, int fortuneType,
                                  int styleInt, String scoreText) {
        try {
            rv.setTextViewText(R.id.ssw_today_label_tv, context.getString(fortuneType == 0 ? R.string.today_fortune : R.string.tomorrow_fortune));
            rv.setTextViewText(R.id.ssw_sign_name_tv, constellationName);
            rv.setTextViewText(R.id.ssw_score_tv, scoreText);
            rv.setTextViewText(R.id.ssw_level_tv, context.getString(R.string.sign_level_good));
            setConstellationIcon(context, rv, model, config, constellationIndex, styleInt, false);
            setModernSummary(rv, model, jsonObject.getString("summary"));
            applyTypography(rv, model, config,
                    new int[]{R.id.ssw_today_label_tv},
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_score_tv, R.id.ssw_level_tv, R.id.ssw_showtext_tv});
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public boolean doClick(Context mContext, int mAppWidgetId, Intent intent, String params) throws Exception {
        // A tap whose intent has a false or missing clickMore extra is treated as handled and does
        // nothing; a null intent goes on to open the page.
        if (intent != null && !intent.getBooleanExtra("clickMore", false)) {
            return true;
        }
        // Reloads the widget row so the page opened matches the constellation saved at the time of
        // the tap.
        MagicWidgetModel model = WidgetDaoImpl.getInstance(mContext).queryCommWidgetInfoByWid(mAppWidgetId);
        if (model == null) {
            MyTool.printLog("=================widget data is null.");
            MyTool.ToastTip(mContext, R.string.widget_data_damaged);
            return false;
        }
        SignWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, SignWidgetAttrConfig.class);
        if (config == null) {
            config = new SignWidgetAttrConfig();
        }
        String constellationNameEn = config.getConstellation_name_en();
        // The English name comes from the config, or else from the resource array by index. An
        // out-of-range index or a resource error falls back to "aries", the same rule
        // getWidgetView uses for the data request.
        if (constellationNameEn == null || constellationNameEn.isEmpty()) {
            int constellationIndex = NumUtils.getInt(config.getConstellation_index());
            try {
                String[] constellationKeyEn = mContext.getResources().getStringArray(R.array.constellation_en_values);
                constellationNameEn = constellationIndex >= 0 && constellationIndex < constellationKeyEn.length
                        ? constellationKeyEn[constellationIndex]
                        : "aries";
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                constellationNameEn = "aries";
            }
        }
        // Fortune type 0 opens the today page for the name; any other value opens the next-day
        // page under the same path.
        if (NumUtils.getInt(config.getFortune_type()) == 0) {
            MyTool.openSunWeb(mContext, "https://m.xzw.com/fortune/" + constellationNameEn, true);
        } else {
            MyTool.openSunWeb(mContext, "https://m.xzw.com/fortune/" + constellationNameEn + "/1.html", true);
        }
        return true;
    }

    @Override
    public RemoteViews getWidgetView(Context mContext, MagicWidgetModel model) throws IOException {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");
        if (model == null) {
            MyTool.printLog(TAG, "=======================No SignAppWidget.");
            return null;
        }
        MyTool.printLog(TAG, "widgetId：" + model.getWidget_id());
        // Unless isMExp returns 5, the widget is gated by age. Its createtime must be present and
        // between 0 and 5 minutes (300000 ms) before now. For example, a widget created 3 minutes
        // ago (180000 ms) renders normally, but one created 6 minutes ago, or stamped in the
        // future, gets the member-expired view. The same view is returned if the check throws.
        boolean isMExp = (LoginDataUtils.isMExp(mContext) == 5);
        if (!isMExp) {
            Long createTime = model.getCreatetime();
            try {
                if (createTime != null) {
                    long different = System.currentTimeMillis() - createTime;
                    if (different >= 1000 * 60 * 5 || different < 0) {
                        return getMemberExpireRemoteView(mContext, mContext.getString(R.string.constellation_widget));
                    }
                } else {
                    return getMemberExpireRemoteView(mContext, mContext.getString(R.string.constellation_widget));
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                return getMemberExpireRemoteView(mContext, mContext.getString(R.string.constellation_widget));
            }
        }
        String styleKey = model.getStyleMode();
        // Style modes "0" and "1" are mapped to SIGN_1 and SIGN_2 before lookup; any unknown key
        // becomes the first style, and styleKey is reset so the dispatch below matches the layout
        // that is actually inflated.
        if ("0".equals(styleKey)) {
            styleKey = "SIGN_1";
        } else if ("1".equals(styleKey)) {
            styleKey = "SIGN_2";
        }
        WidgetStyleInfo styleInfo = findStyle(styleKey);
        if (styleInfo == null) {
            styleInfo = getAllStyleList().get(0);
            styleKey = styleInfo.getKey();
        }
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), styleInfo.getResId());

        SignWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, SignWidgetAttrConfig.class);
        if (config == null) {
            config = new SignWidgetAttrConfig();
        }

        int styleInt = 0;

        // An explicit icon_style always wins. Without one, SIGN_2 defaults to 1 and every other
        // style defaults to 0, which selects the matching built-in icon set.
        if (config.getIcon_style() == null) {
            if ("SIGN_2".equals(styleKey)) {
                styleInt = 1;
            }
        } else {
            styleInt = NumUtils.getInt(config.getIcon_style());
        }

        int constellationIndex = NumUtils.getInt(config.getConstellation_index());
        String constellationName = null;
        try {
            // The display name comes from the resource array by index. An out-of-range index uses
            // the first entry, and only a resource error falls back to the name stored in the
            // config.
            String[] constellationKeys = mContext.getResources().getStringArray(R.array.constellation_values);
            constellationName = constellationIndex >= 0 && constellationIndex < constellationKeys.length
                    ? constellationKeys[constellationIndex]
                    : constellationKeys[0];
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            constellationName = config.getConstellation_name();
        }
        String constellationNameEn = config.getConstellation_name_en();
        if (constellationNameEn == null || constellationNameEn.isEmpty()) {
            try {
                String[] constellationKeyEn = mContext.getResources().getStringArray(R.array.constellation_en_values);
                constellationNameEn = constellationIndex >= 0 && constellationIndex < constellationKeyEn.length
                        ? constellationKeyEn[constellationIndex]
                        : "aries";
            } catch (Exception e) {
                // If the English array cannot be read, the display name is used as the request
                // name, and "aries" is used only when that is also null.
                AppUtils.printStackTrace(e);
                constellationNameEn = StringUtils.or(constellationName, "aries");
            }
        }

        MyTool.printLog(TAG, "================constellation_name_en：" + constellationNameEn);
        int fortuneType = NumUtils.getInt(config.getFortune_type());
        // The base class's isClick flag decides whether a failed request shows a toast.
        JSONObject jsonObject = getSignData(mContext, constellationNameEn, fortuneType, isClick);
        try {
            if (jsonObject == null) {
                // A cached string longer than 3 characters is parsed as the previous response.
                // With no usable cache the method returns null and no view is built.
                if (model.getCache_data() != null && model.getCache_data().length() > 3) {
                    jsonObject = JSON.parseObject(model.getCache_data());
                    MyTool.printLog(TAG, "========================USE SIGN_CACHE_DATA_JSON");
                }
                if (jsonObject == null) {
                    return null;
                }
            } else {
                // Each successful response replaces the cached JSON, so the cache always holds the
                // last good data.
                WidgetDaoImpl.getInstance(mContext).updateCommWidgetCacheData(model.getWidget_id(), jsonObject.toJSONString(), false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        // The score text is computed once from "all" and shared by every style that shows a score.
        String scoreText = getPercentText(jsonObject.getString("all"));
        // The background is applied before the style fill on the same RemoteViews.
        setWidgetBackground(mContext, rv, model);
        if ("SIGN_3".equals(styleKey)) {
            updateBlueStyle(mContext, rv, model, config, jsonObject, constellationName, constellationIndex, fortuneType, styleInt, scoreText);
        } else if ("SIGN_4".equals(styleKey)) {
            updateWhiteStyle(mContext, rv, model, config, jsonObject, constellationName, constellationIndex, fortuneType, styleInt, scoreText);
        } else if ("SIGN_5".equals(styleKey)) {
            updateWeatherStyle(mContext, rv, model, config, jsonObject, constellationName, constellationIndex, styleInt, scoreText);
        } else if ("SIGN_6".equals(styleKey)) {
            updateSentenceStyle(mContext, rv, model, config, jsonObject, constellationName, constellationIndex, fortuneType, styleInt);
        } else if ("SIGN_7".equals(styleKey)) {
            updateLuckyStyle(mContext, rv, model, config, jsonObject, constellationName, constellationIndex, styleInt, scoreText);
        } else if ("SIGN_8".equals(styleKey)) {
            updateDateStyle(mContext, rv, model, config, jsonObject, constellationName, constellationIndex, styleInt, scoreText);
        } else {
            updateDefaultStyle(mContext, rv, model, config, jsonObject, constellationName, constellationIndex, fortuneType, styleInt);
        }

        // The tap broadcast carries the widget id and type in its data URI plus the config's
        // is_click_more status as clickMore; doClick opens a page only when that flag is true. The
        // pending intent is bound to the root background view, so the whole widget responds to
        // taps.
        Intent intent = IoUtils.buildActionIntent(mContext, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        intent.setData(WidgetCommUtils.getWidgetAction(model.getWidget_id(), model.getWidget_type(), "doType=click"));
        intent.putExtra("clickMore", WidgetCommUtils.getStatus(config.getIs_click_more()));
        rv.setOnClickPendingIntent(android.R.id.background, BaseWidgetCore.getBroadcastAuto(mContext, model.getWidget_id(), intent));
        return rv;
    }
}
