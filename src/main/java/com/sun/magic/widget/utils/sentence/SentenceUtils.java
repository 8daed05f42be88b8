/*
 * Fetches a short sentence and its origin from a user-configured URL with a blocking HTTP GET and
 * pulls both out of the response text. The sentence is first taken from regex matches of the
 * source's sentence pattern. If that gives nothing and the body looks like JSON, it falls back to
 * well-known field names, also checked inside a nested "data" object. The origin is taken by regex
 * when an origin pattern is set, otherwise from JSON fields. The result is a three-element array,
 * or null when the request returns nothing.
 */
package com.sun.magic.widget.utils.sentence;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.widget.data.CustomSentenceSource;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.quickpay.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LogUtils;

public class SentenceUtils {
    private final String TAG = "SentenceUtils";
    private final Context context;

    public SentenceUtils(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on every call, so nothing is cached or shared between callers.
     */
    public static SentenceUtils getInstance(Context context) {
        return new SentenceUtils(context);
    }

    /**
     * 根据配置的规则获取一言
     */
    public String[] getSentence(CustomSentenceSource source) {
        String url = source.getUrl();
        if (StringUtils.isEmpty(url)) {
            // With no URL, no request is sent and the caller gets the prompt text as the sentence,
            // with an empty origin and an empty raw body.
            return new String[]{context.getString(R.string.url_check_prompt), "", ""};
        }
        String result = OkHttpUtils.sendGet(url);
        if (StringUtils.isEmpty(result)) {
            // Callers must handle null here as well as the usual array.
            return null;
        }
        String sentence = null;
        String origin = null;
        // 获取句子
        String sentenceReg = source.getSentence_reg();
        String originReg = source.getOrigin_reg();
        if (StringUtils.isNotEmpty(sentenceReg)) {
            try {
                Pattern pattern = Pattern.compile(sentenceReg);
                Matcher matcher = pattern.matcher(result);
                StringBuilder sb = new StringBuilder();
                int groupCount;
                // Each match adds one or more newline-terminated lines to the buffer, so several
                // matches are joined line by line.
                while (matcher.find()) {
                    groupCount = matcher.groupCount();
                    MyTool.printLog(TAG, "groupCount:" + groupCount);
                    if (groupCount > 0) {
                        try {
                            // Group 0 is the whole match, so capture groups are read from 1 to
                            // groupCount. Empty or unmatched optional groups are skipped; for
                            // example "(a)(b)?" on "a" gives "a\n".
                            for (int i = 0; i < groupCount; i++) {
                                String groupTemp = matcher.group(i + 1);
                                if (groupTemp != null && !groupTemp.isEmpty()) {
                                    sb.append(groupTemp);
                                    sb.append("\n");
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    } else {
                        try {
                            // A pattern without capture groups keeps the whole match, trimmed.
                            sb.append(StringUtils.trim(matcher.group()));
                            sb.append("\n");
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
                // The trim drops the trailing newline left by the last appended match.
                sentence = StringUtils.trim(sb.toString());
            } catch (Exception e) {
                // An invalid pattern ends up here with the sentence still null, which lets the
                // JSON fallback below run.
                AppUtils.printStackTrace(e);
            }
            LogUtils.log("正则提取句子：", sentence, TAG);
        }

        // The JSON fallback runs only when the regex step produced nothing or no pattern was
        // configured.
        if (StringUtils.isEmpty(sentence)) {
            if (result.startsWith("{") || result.startsWith("[")) {
                try {
                    //尝试json格式
                    JSONObject jsonObject = null;
                    if (result.startsWith("{")) {
                        jsonObject = FastJsonUtil.toJSONObject2(result);
                    } else if (result.startsWith("[{")) {
                        JSONArray jsonArray = JSON.parseArray(result);
                        jsonObject = jsonArray.getJSONObject(0);
                    } else if (result.startsWith("[")) {
                        JSONArray jsonArray = JSON.parseArray(result);
                        // A plain array is read by taking its first element as a string, and the
                        // field lookup below is skipped.
                        sentence = jsonArray.getString(0);
                    }
                    if (jsonObject != null) {
                        sentence = getSentence(jsonObject);
                        if (StringUtils.isEmpty(sentence)) {
                            // Many APIs wrap their payload in "data", so the same key list is
                            // retried one level down.
                            sentence = getSentence(jsonObject.getJSONObject("data"));
                        }
                        if (StringUtils.isEmpty(sentence) && StringUtils.isNotEmpty(sentenceReg)) {
                            // As a last resort, the configured sentence pattern is used literally
                            // as a JSON key name.
                            sentence = jsonObject.getString(sentenceReg);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            LogUtils.log("JSON提取句子：", sentence, TAG);
        }

        // Unlike the sentence step, the origin regex always uses the whole match and ignores
        // capture groups.
        if (StringUtils.isNotEmpty(originReg)) {
            try {
                Pattern pattern = Pattern.compile(originReg);
                Matcher matcher = pattern.matcher(result);
                StringBuilder sb = new StringBuilder();
                while (matcher.find()) {
                    sb.append(matcher.group());
                    sb.append("\n");
                }
                origin = StringUtils.trim(sb.toString());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            LogUtils.log("正则提取来源：", origin, TAG);
        } else {
            // With no origin pattern, the origin comes only from JSON objects. A plain array gives
            // no origin here.
            if (result.startsWith("{") || result.startsWith("[")) {
                try {
                    //尝试json格式
                    JSONObject jsonObject = null;
                    if (result.startsWith("{")) {
                        jsonObject = FastJsonUtil.toJSONObject2(result);
                    } else if (result.startsWith("[{")) {
                        JSONArray jsonArray = JSON.parseArray(result);
                        jsonObject = jsonArray.getJSONObject(0);
                    }
                    if (jsonObject != null) {
                        origin = getOrigin(jsonObject);
                        if (StringUtils.isEmpty(origin)) {
                            origin = getOrigin(jsonObject.getJSONObject("data"));
                        }
                        if (StringUtils.isEmpty(origin) && StringUtils.isNotEmpty(originReg)) {
                            origin = jsonObject.getString(originReg);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            LogUtils.log("JSON提取来源：", origin, TAG);
        }
        // The array holds the sentence, or the raw body when none was found; then the origin,
        // which may be null; then the raw body.
        return new String[]{StringUtils.isEmpty(sentence) ? result : sentence, origin, result};
    }

    /**
     * Tries a fixed list of keys in order, and the first value that is non-empty after trimming
     * wins. For example {"from":" ","source":"Book"} gives "Book".
     */
    private String getOrigin(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String origin = StringUtils.trim(jsonObject.getString("from"));
        if (StringUtils.isEmpty(origin)) {
            origin = StringUtils.trim(jsonObject.getString("source"));
        }
        if (StringUtils.isEmpty(origin)) {
            origin = StringUtils.trim(jsonObject.getString("origin"));
        }
        if (StringUtils.isEmpty(origin)) {
            origin = StringUtils.trim(jsonObject.getString("caption"));
        }
        if (StringUtils.isEmpty(origin)) {
            origin = StringUtils.trim(jsonObject.getString("from_who"));
        }
        if (StringUtils.isEmpty(origin)) {
            origin = StringUtils.trim(jsonObject.getString("auther"));
        }
        if (StringUtils.isEmpty(origin)) {
            origin = StringUtils.trim(jsonObject.getString("nickname"));
        }
        if (StringUtils.isEmpty(origin)) {
            origin = StringUtils.trim(jsonObject.getString("name"));
        }

        return origin;
    }

    /**
     * Returns the first non-empty trimmed value among content, note, hitokoto, text and
     * responseText, in that order. It returns null for a null object, which lets the caller pass a
     * missing "data" safely.
     */
    private String getSentence(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String sentence = StringUtils.trim(jsonObject.getString("content"));
        if (StringUtils.isEmpty(sentence)) {
            sentence = StringUtils.trim(jsonObject.getString("note"));
        }
        if (StringUtils.isEmpty(sentence)) {
            sentence = StringUtils.trim(jsonObject.getString("hitokoto"));
        }
        if (StringUtils.isEmpty(sentence)) {
            sentence = StringUtils.trim(jsonObject.getString("text"));
        }
        if (StringUtils.isEmpty(sentence)) {
            sentence = StringUtils.trim(jsonObject.getString("responseText"));
        }

        return sentence;
    }
}
