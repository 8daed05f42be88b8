/*
 * Builds the home-screen text widget: it picks a sentence and its origin, then renders them into
 * RemoteViews in one of several layouts. getWidgetView takes text from one of three places: pushed
 * values in updateParamMap, a cached sentence in the widget model's cache_data, or a fresh
 * sentence from one of several sources (local custom text, the default corpus, the sentence
 * server, hot-comment endpoints or a configured custom source). Fresh results are written back to
 * cache_data, so a later plain refresh can reuse them without a network call. Clicks reach
 * doClick/doClick2 as broadcasts; these carry the shown text in the custom_text extra and a songId
 * extra for song links.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.TextWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.data.CustomSentenceSource;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.magic.widget.utils.sentence.SentenceUtils;
import com.sun.quickpay.R;
import com.sun.sentence.SentenceMainActivity;
import com.sun.sentence.model.NeteaseComment;
import com.sun.sentence.model.SentenceItem;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LogUtils;
import unnamed.IoUtils;

/**
 * 文本类
 */
public class UpdateTextWidgetCore extends BaseWidgetCore {

    /**
     * Passes autoClick unchanged as the first superclass flag and its negation as the second, so
     * the two flags are always opposite.
     */
    public UpdateTextWidgetCore(boolean autoClick){
        super(autoClick, !autoClick);
    }

    private static final String TAG = "UpdateTextWidgetCore";
    /**
     * Optional push payload read by getWidgetView; when its "isUsePush" entry is "true", the
     * "ptext" and "porigin" entries replace every sentence source. It must be set before
     * getWidgetView runs.
     */
    private Map<String, String> updateParamMap;
    private int textWidgetCount = 0;

    /**
     * Lists the seven text layouts in the order S_1, S_5, S_6, S_7, S_2, S_3, S_4. getWidgetView
     * later checks S_4, S_5, S_6 and S_7 by code for padding, line-count scaling and from-line
     * handling, so those codes must stay in step with it.
     */
    public static List<WidgetStyleInfo> getAllStyleList(){
        List<WidgetStyleInfo> list = new ArrayList<>();
        WidgetStyleInfo styleInfo = new WidgetStyleInfo("S_1", R.layout.sun_text_widget_layout_1_2, 14, 14);
        list.add(styleInfo);
        list.add(new WidgetStyleInfo("S_5", R.layout.sun_text_widget_layout_5, 13, 11));
        list.add(new WidgetStyleInfo("S_6", R.layout.sun_text_widget_layout_6, 13, 11));
        list.add(new WidgetStyleInfo("S_7", R.layout.sun_text_widget_layout_7, 13, 11));

        styleInfo = new WidgetStyleInfo("S_2", R.layout.sun_text_widget_layout_right_1_2, 14, 14);
        list.add(styleInfo);

        styleInfo = new WidgetStyleInfo("S_3", R.layout.sun_text_widget_layout_center_1_2, 14, 14);
        list.add(styleInfo);

        styleInfo = new WidgetStyleInfo("S_4", R.layout.sun_text_widget_layout_top_bottom, 14, 20);
        list.add(styleInfo);
        return list;
    }

    /**
     * Returns {text, origin} chosen locally from the default corpus or the user's custom text.
     * Either slot may be null, for example when neither branch applies or the JSON lacks an
     * "origin" key. Returns null only for a null model or context.
     */
    public static String[] getShowText(Context context, MagicWidgetModel mw, TextWidgetAttrConfig attrConfig){
        if(mw == null || context == null) return null;
        String[] strArr = new String[2];
        try{
            // Source mode 2, or the use-default-corpus flag, wins over any custom text that is
            // present.
            if((attrConfig.getSentence_source_mode() != null && attrConfig.getSentence_source_mode() == 2)
                    || WidgetCommUtils.getStatus(attrConfig.getIs_use_default_corpus())){ //使用默认语库
                String[] texts = context.getResources().getStringArray(R.array.default_corpus_entries);
                // One random index reads both resource arrays, so the text and origin arrays must
                // have the same length and order; a shorter origin array would throw and leave
                // strArr partly filled.
                int index = CommObject.random.nextInt(texts.length);
                strArr[0] = texts[index];
                String[] origins = context.getResources().getStringArray(R.array.default_corpus_origin_entries);
                strArr[1] = origins[index];
            }else if(attrConfig.getCustom_text() != null){
                try{
                    // With isByLine false, plain non-JSON text becomes a single {text, origin:""}
                    // item, so one unstructured sentence is shown whole.
                    JSONArray currJsonArray = parsingInputText(attrConfig.getCustom_text(), false);
                    if(!currJsonArray.isEmpty()){
                        int nextIndex;
                        // The stored index of the previously shown item is the base for both the
                        // random-repeat check and sequential stepping.
                        int prevIndex = NumUtils.getInt(mw.getCurr_data_index());
                        // Sort mode "R" is random. Any other value, including null, falls through
                        // to sequential order.
                        if("R".equals(mw.getSort_mode())){ //随机
                            nextIndex = CommObject.random.nextInt(currJsonArray.size());
                            // Re-rolls only once on a repeat. With 3 items the chance of showing
                            // the same item twice in a row drops from 1/3 to 1/9 but does not
                            // reach zero.
                            if(nextIndex == prevIndex && currJsonArray.size() > 1){
                                nextIndex = CommObject.random.nextInt(currJsonArray.size());
                            }
                        }else{ //默认顺序
                            // Sequential wrap-around: with 3 items and a previous index of 2,
                            // nextIndex becomes 3, which is at least the size, so it resets to 0.
                            nextIndex = prevIndex + 1;
                            if(nextIndex >= currJsonArray.size()){
                                nextIndex = 0;
                            }
                            // Only sequential mode saves the new index; random mode leaves the
                            // stored index unchanged.
                            WidgetDaoImpl.getInstance(context).updateCommWidgetCurrIndex(mw.getWidget_id(), nextIndex, null);
                        }
                        JSONObject item = currJsonArray.getJSONObject(nextIndex);
                        strArr[0] = item.getString("text");
                        strArr[1] = item.getString("origin");
                    }else{
                        MyTool.printLog(TAG, "currJsonArray length is < 0.");
                    }
                }catch (Exception e){
                    // When parsing fails, the raw custom text is shown as the sentence and the
                    // origin slot stays null.
                    AppUtils.printStackTrace(e);
                    strArr[0] = attrConfig.getCustom_text();
                }
            }
        }catch (Exception e) {
            // The outer catch also covers a null attrConfig. In that case the partly filled
            // two-slot array is still returned rather than null.
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
        return strArr;
    }

    /**
     * 解析组件输入框文本，根据输入框中的分行进行切分
     */
    public static JSONArray parsingInputText(String input, boolean isByLine) throws Exception {
        // Normalises widget input into a JSON array of {text, origin} objects. The input may be a
        // JSON array, a JSON array cut off at the end, or plain text. Plain text becomes one item
        // per non-blank line when isByLine is true, otherwise a single item. Throws when the input
        // is empty or looks like a broken JSON array.
        JSONArray inputJsonArray;
        try{
            // Repairs input that starts as an object array but lost its closing "}]", so the parse
            // can still succeed.
            if(input.startsWith("[{") && !input.endsWith("}]")){ //修正截断
                input += "}]";
            }
            inputJsonArray = JSON.parseArray(input);
        }catch (Exception e){ //转换失败，皆属于普通字符切分（或不分行整句）
            // Input that started as a JSON object array but still fails to parse is not treated as
            // plain text; the exception goes to the caller. getShowText then shows the raw string.
            if(!StringUtils.isNotEmpty(input) || input.startsWith("[{")){
                throw e;
            }
            JSONArray currJsonArray = new JSONArray();
            if(isByLine){
                // Windows line endings and tab-before-newline pairs are folded to "\n", and the
                // input is trimmed before the check for multiple lines.
                input = input.replace("\r\n", "\n").replace("\t\n", "\n").trim();
                // Single-line input skips splitting and drops to the single-item result below.
                if(input.contains("\n")){
                    try{
                        String[] texts = input.split("\n");
                        MyTool.printLog(TAG, "split："+texts.length);
                        for (String text : texts) {
                            String str = StringUtils.trim(text);
                            if (!StringUtils.isEmpty(str)) {
                                JSONObject textLine = new JSONObject();
                                textLine.put("text", str);
                                currJsonArray.add(textLine);
                            }
                        }
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                    // If every line was blank or splitting failed, the code falls back to one item
                    // holding the whole input. Unlike the single-item result, split items carry no
                    // "origin" key.
                    if(!currJsonArray.isEmpty()){
                        return currJsonArray;
                    }
                }
            }
            // Single-item fallback: the whole input is the text and the origin is an empty string.
            JSONObject textLine = new JSONObject();
            textLine.put("text", input);
            textLine.put("origin", "");
            currJsonArray.add(textLine);
            return currJsonArray;
        }

        // An empty parsed array is returned unchanged; callers check isEmpty themselves.
        if(inputJsonArray.size() > 0){
            JSONObject firstItem = inputJsonArray.getJSONObject(0);
            // Only the first element is inspected. If it already has both "text" and "origin", the
            // array is returned as is, without checking the later elements.
            if(firstItem.containsKey("text") && firstItem.containsKey("origin")){
                return inputJsonArray;
            }
            // For arbitrary key names, the code measures the trimmed length of the first two key
            // names, in the first element's key iteration order.
            Iterator<String> iterator = firstItem.keySet().iterator();
            int index = 0;
            int tl = 0;
            int ol = 0;
            while(iterator.hasNext() && index < 2){
                String next = iterator.next();
                if(index == 0){
                    tl = StringUtils.trim(next).length();
                }else if(index == 1){
                    ol = StringUtils.trim(next).length();
                }
                index++;
            }
            // The longer key name is taken as the text field. Example: keys "content" (7) and "by"
            // (2) make the first key the text. Keys "src" (3) and "sentence" (8) make the first
            // key the origin. A single-key object has ol = 0 and so is always text-first.
            boolean isTextFirst = tl > ol || ol <= 0;

            MyTool.printLog("==================isTextFirst："+isTextFirst);
            JSONArray tmpArray = new JSONArray();
            // Every element is remapped by key position, not by key name, using the rule decided
            // from the first element. Elements with one key get only one of the two fields.
            for (int i = 0; i < inputJsonArray.size(); i++) {
                JSONObject currItem = inputJsonArray.getJSONObject(i);
                Iterator<String> iterator1 = currItem.keySet().iterator();
                JSONObject newItem = new JSONObject();
                index = 0;
                // At most the first two values of each element are read; any further keys are
                // dropped.
                while(iterator1.hasNext() && index < 2){
                    String val = currItem.getString(iterator1.next());
                    if(index == 0){
                        if(isTextFirst){
                            newItem.put("text", val);
                        }else{
                            newItem.put("origin", val);
                        }
                    }else if(index == 1){
                        if(isTextFirst){
                            newItem.put("origin", val);
                        }else{
                            newItem.put("text", val);
                        }
                    }
                    index++;
                }
                tmpArray.add(newItem);
            }
            inputJsonArray = tmpArray;
        }
        return inputJsonArray;
    }

    /**
     * Single-click entry point: loads the widget model by id and delegates to doClick2 with
     * isDoubleClick false.
     */
    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String doType) throws Exception{
        MagicWidgetModel mw = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widgetId);
        return doClick2(context, widgetId, intent, doType, mw, false);
    }

    /**
     * Handles the click broadcasts built in getWidgetView. "click" runs the configured tap actions
     * and "clickSong" opens the linked song. Both return true; any other doType returns false so
     * the caller can handle it.
     */
    public boolean doClick2(Context context, int widgetId, Intent intent, String doType, MagicWidgetModel mw, boolean isDoubleClick) throws Exception {
        if ("click".equals(doType)) {
            // A missing attribute config is replaced by a default instance, so the flag checks
            // below see default values rather than null.
            TextWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(mw, TextWidgetAttrConfig.class);
            if (attrConfig == null) {
                attrConfig = new TextWidgetAttrConfig();
            }
            // A double click runs exactly one action, chosen by double_click_do; an unknown or
            // null value does nothing but still reports the click as handled.
            if (isDoubleClick) { //是否双击操作
                String doubleDo = attrConfig.getDouble_click_do();
                // The copied text is the custom_text extra, which getWidgetView fills with the
                // sentence followed by its origin.
                if ("COPY".equals(doubleDo)) { //双击复制
                    String custom_text_e = intent.getStringExtra("custom_text");
                    MyTool.printLog("=================onReceive-custom_text_e："+ custom_text_e);
                    if (custom_text_e != null && !custom_text_e.isEmpty()) {
                        MyTool.copy(custom_text_e, context);
                    }
                    // In the double-click copy path, the toast is shown even when there was
                    // nothing to copy.
                    MyTool.ToastTip(context, R.string.already_copy);
                }else if("REFRESH".equals(doubleDo)){
                    UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
                }else if("OPEN_HOME".equals(doubleDo)){
                    MyTool.goActivity(context, SentenceMainActivity.class, true);
                }
            } else {
                // Single-click actions are not exclusive: opening an activity, copying and
                // refreshing can all run on one tap, in this order.
                if(WidgetCommUtils.getStatus(mw.getIs_click_open_activity())){ //跳转自定义activity
                    JSONArray clickItem = JSON.parseArray(mw.getChoose_activity_info());
                    // The stored activity info must be a JSON array of at least three entries
                    // before OpenActivityTool is called.
                    if(clickItem != null && clickItem.size() >= 3){
                        OpenActivityTool.openMyActivity(context, clickItem, intent);
                    }
                }
                // In the single-click path, the copy toast appears only when non-empty text was
                // actually copied.
                if (WidgetCommUtils.getStatus(attrConfig.getIs_click_copy())) { //点击复制
                    String custom_text_e = intent.getStringExtra("custom_text");
                    MyTool.printLog("=================onReceive-custom_text_e："+ custom_text_e);
                    if (custom_text_e != null && !custom_text_e.isEmpty()) {
                        MyTool.copy(custom_text_e, context);
                        MyTool.ToastTip(context, R.string.already_copy);
                    }
                }
                // Refresh starts a background update with both flags true, which re-runs
                // getWidgetView for this widget.
                if (WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh())) { //点击刷新
                    UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
                }
            }
            return true;
        } else if("clickSong".equals(doType)){
            // songId is the string form of a non-zero numeric id that getWidgetView attaches to
            // the from-line click.
            String songId = intent.getStringExtra("songId");
            LogUtils.logText("=================click text songId：", songId, TAG);
            // Ids of one character or less are ignored, although the broadcast still counts as
            // handled.
            if(songId != null && songId.length() > 1){
                try{
                    // Builds a VIEW intent for the music app's song URI scheme, with new-task and
                    // reorder-to-front flags because it starts from a broadcast context.
                    Uri uri = Uri.parse("orpheus://song/"+songId);
                    Intent musicIntent = new Intent(Intent.ACTION_VIEW, uri);
                    musicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyTool.goIntent(context, musicIntent, intent, true);
                }catch (Exception e1){
                    // If launching the app's URI fails, the same song id is opened as a web page
                    // instead.
                    AppUtils.printStackTrace(e1);
                    MyTool.openSunWeb(context, "https://music.163.com/m/song?id=" +songId, true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取句子
     */
    public String[] getSentence(Context context, MagicWidgetModel mw, TextWidgetAttrConfig attrConfig){
        // Fetches one sentence from the sentence server and returns {text, origin}. Status
        // prompts, server messages or cached data can take its place; the array is never null
        // unless model or context is null.
        if(mw == null || context == null) return null;

        // Only status 5 from isMExp allows the server call. Status 0 gives a login prompt, and
        // every other value gives an expired prompt, each with the club label as origin.
        int isMExp = LoginDataUtils.isMExp(context);
        if(isMExp != 5){
            String[] res = new String[2];
            if(isMExp == 0){
                res[0] = context.getString(R.string.need_login_use);
            }else{
                res[0] = context.getString(R.string.msentence_expired_tip);
            }
            res[1] = context.getString(R.string.msentence_club);
            return res;
        }

        // sentence_push_codes is used as a list of category codes only when it looks like a JSON
        // array.
        List<String> categoryCodes = null;
        String categoryids = attrConfig.getSentence_push_codes();
        String sentence_push_category1 = attrConfig.getSentence_push_category();
        if(categoryids != null && categoryids.startsWith("[")){
            categoryCodes = JSON.parseArray(categoryids, String.class);
        }

        // The personal-sentence category is matched in single quotes, the same quoted form the
        // category list is stored in (the static getSentence also quotes its id).
        String my_category_name = "'"+context.getString(R.string.sentence_category_16)+"'";
        // Personal sentences can appear only when no category is chosen or the chosen list
        // includes the personal category.
        if(sentence_push_category1 == null || sentence_push_category1.isEmpty()
                || sentence_push_category1.contains(my_category_name)){
            // A random number from 0 to 24 equal to 3 or 9 gives a 2-in-25 (8%) chance of mixing
            // in a personal sentence. Choosing only the personal category makes this certain.
            int randNum = CommObject.random.nextInt(25);
            LogUtils.logNumber(randNum, "===================randNum：", TAG);
            if(randNum == 3 || randNum == 9 || my_category_name.equals(sentence_push_category1)){ //随机引入个人句子
                MySentenceModel mySentence = WidgetDaoImpl.getInstance(context).queryMySentenceByRandom();
                // If no personal sentence exists, a mixed-in attempt falls through to the server.
                // When the personal category is the only one chosen, the result is the "none yet"
                // prompt.
                if(mySentence != null){
                    return new String[]{mySentence.getText(), mySentence.getOrigin()};
                }else if(my_category_name.equals(sentence_push_category1)){ //选择我的句子，但还未添加
                    return new String[]{context.getString(R.string.my_sentences_isnull), my_category_name};
                }
            }
            // Removes the personal category from the list, together with its comma on either side,
            // so the server never receives it. Example: "'a','P'" becomes "'a'".
            if(sentence_push_category1 != null && !sentence_push_category1.isEmpty()){
                sentence_push_category1 = sentence_push_category1.replace(my_category_name+",", "").replace(","+my_category_name, "");
            }
        }

        // The request asks for exactly one sentence. Explicit category codes take priority, then a
        // JSON-array push category, then the raw comma list sent as categoryids, which may be
        // null.
        JSONObject paramJson = new JSONObject();
        paramJson.put("size", 1);
        paramJson.put("filterUserMode", attrConfig.getFilter_user_mode());
        if(categoryCodes != null && !categoryCodes.isEmpty()){ //类别编码
            paramJson.put("categoryCodes", categoryCodes);
        }else if(sentence_push_category1 != null && sentence_push_category1.startsWith("[")){ //类别编码
            List<String> categoryCodeList = JSON.parseArray(sentence_push_category1, String.class);
            paramJson.put("categoryCodes", categoryCodeList);
        }else{ //类别id
            paramJson.put("categoryids", sentence_push_category1);
        }

        // A length limit is sent only when it is positive.
        if(attrConfig.getSentence_limit() != null && attrConfig.getSentence_limit() > 0){
            paramJson.put("length", attrConfig.getSentence_limit());
        }
        // Failure to encode the user id or token is only logged; the request is still sent without
        // those fields.
        try{
            if(LoginUserModel.getLoginUserData(context) != null){
                paramJson.put("myuserid", MyTool.getCommEnc().encode(LoginUserModel.getLoginUserData(context).getUserid()));
            }
            // The token is the current time in milliseconds, encoded with the shared encoder.
            paramJson.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        // sendResultPost is used without a null check, so it is expected to always return a Result
        // carrying a code and a message.
        Result sentenceResult = OkHttpUtils.sendResultPost("https://api.widget-host.example/magical-server/sentence/getSentence.action", paramJson.toJSONString());
        // On code "200" the message is a JSON array of SentenceItem, and only the first item is
        // used.
        if("200".equals(sentenceResult.getCode())){
            List<SentenceItem> sentenceItems = JSON.parseArray(sentenceResult.getMessage().toString(), SentenceItem.class);
            if(sentenceItems != null && !sentenceItems.isEmpty()){
                SentenceItem bestItem = sentenceItems.get(0);
                String text = bestItem.getText();
                String origin = bestItem.getOrigin();

                // Saving the history record and the widget cache is best effort; a failure here
                // does not stop the fetched sentence from being returned.
                try{
                    JsonDataUtils.saveSentenceRecordJson(context, text, origin);

                    WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(mw.getWidget_id(),
                            FastJsonUtil.toString(bestItem), false);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // getWidgetView writes the cache again with this pair, so cache_data ends up
                // holding just text and origin.
                return new String[]{text, origin};
            }
        }
        // On failure during a non-click refresh, the last cached sentence is shown in preference
        // to an error message.
        if(!isClick && StringUtils.isNotEmpty(mw.getCache_data())){
            try{
                SentenceItem cacheItem = JSON.parseObject(mw.getCache_data(), SentenceItem.class);
                return new String[]{cacheItem.getText(), cacheItem.getOrigin()};
            }catch (Exception e){
                AppUtils.printStackTrace(e);
            }
        }
        // On any non-200 outcome the message is used as display text, so it must be a String;
        // "201" shows it as is, even when empty.
        String message = (String)sentenceResult.getMessage();
        if("201".equals(sentenceResult.getCode())){
            return new String[]{message, ""};
        }
        // An empty or missing message becomes the generic "unable to get data" string.
        if(message == null || message.length() <= 0){
            message = context.getString(R.string.unable_get_data);
        }
        // Only a user-triggered refresh shows the error toast; timed refreshes fail silently onto
        // the widget text.
        if(isClick){
            MyTool.showToastAuto(context, message);
        }
        return new String[]{message, ""};
    }

    /**
     * Id-only form kept for older callers; it forwards with no category code.
     */
    @Deprecated
    public static String[] getSentence(Context context, String categoryId, int limit){
        return getSentence(context, null, categoryId, limit);
    }

    /**
     * One-sentence fetch without widget state: it does no membership check, caching or
     * personal-sentence mixing, and always sends filterUserMode "0". Returns {text, origin},
     * {message, ""} on error, or null.
     */
    public static String[] getSentence(Context context, String categoryCode, String categoryId, int limit){
        JSONObject paramJson = new JSONObject();
        paramJson.put("size", 1);
        paramJson.put("filterUserMode", "0");
        // A category code takes priority over the id; when both are empty, no category field is
        // sent.
        if(StringUtils.isNotEmpty(categoryCode)){
            List<String> categoryCodes = new ArrayList<>(1);
            categoryCodes.add(categoryCode);
            paramJson.put("categoryCodes", categoryCodes);
        }else if(StringUtils.isNotEmpty(categoryId)){
            // The id is wrapped in single quotes to match the quoted, comma-joined category format
            // the server receives.
            paramJson.put("categoryids", "'"+categoryId+"'");
        }
        try{
            if(LoginUserModel.getLoginUserData(context) != null){
                paramJson.put("myuserid", MyTool.getCommEnc().encode(LoginUserModel.getLoginUserData(context).getUserid()));
            }
            paramJson.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        if(limit > 0){
            paramJson.put("length", limit);
        }
        Result sentenceResult = OkHttpUtils.sendResultPost("https://api.widget-host.example/magical-server/sentence/getSentence.action", paramJson.toJSONString());
        if("200".equals(sentenceResult.getCode())){
            List<SentenceItem> sentenceItems = JSON.parseArray(sentenceResult.getMessage().toString(), SentenceItem.class);
            if(sentenceItems != null && !sentenceItems.isEmpty()){
                SentenceItem bestItem = sentenceItems.get(0);
                String text = bestItem.getText();
                String origin = bestItem.getOrigin();
                return new String[]{text, origin};
            }
        }else if(!"207".equals(sentenceResult.getCode())){
            // Any code other than "200" or "207" becomes {message, ""}, with a generic fallback
            // string when the message is empty.
            String message = (String)sentenceResult.getMessage();
            if(message == null || message.length() <= 0){
                message = context.getString(R.string.unable_get_data);
            }
            return new String[]{message, ""};
        }
        // Returns null for code "207", or for "200" with an empty list, so callers must handle a
        // missing sentence.
        return null;
    }

    /**
     * 网易云热评
     */
    public NeteaseComment getSentenceFromNetease(Context context, int sentenceSourceMode, MagicWidgetModel mw){
        // Fetches a hot comment as a NeteaseComment. Mode 4 uses the member sentence server; any
        // other mode uses public endpoints with a fallback. Each successful source stores its raw
        // JSON in cache_data for later reuse.
        NeteaseComment neteaseComment = null;
        // Mode 4 is gated the same way as getSentence: status 5 proceeds, otherwise a login or
        // expired prompt is returned as the comment.
        if(4 == sentenceSourceMode){ //vip服务
            int isMExp = LoginDataUtils.isMExp(context);
            if(isMExp != 5){
                String title;
                if(isMExp == 0){
                    title = context.getString(R.string.need_login_use);
                }else{
                    title = context.getString(R.string.msentence_expired_tip);
                }
                String content = context.getString(R.string.magic_netease_comment);
                return new NeteaseComment(title, content);
            }

            JSONObject paramJson = new JSONObject();
            paramJson.put("size", 1);
            // Mode 4 sends a fixed category tag instead of user-chosen categories, and no length
            // or filter fields.
            paramJson.put("categoryids", "网易云热评");
            try{
                if(LoginUserModel.getLoginUserData(context) != null){
                    paramJson.put("myuserid", MyTool.getCommEnc().encode(LoginUserModel.getLoginUserData(context).getUserid()));
                }
                paramJson.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
            }catch (Exception e){
                AppUtils.printStackTrace(e);
            }
            Result sentenceResult = OkHttpUtils.sendResultPost("https://api.widget-host.example/magical-server/sentence/getSentence.action", paramJson.toJSONString());
            // On code "200" the message is parsed directly as one comment object, and the raw
            // string is cached. Any other code leaves the comment null for the fallbacks below.
            if("200".equals(sentenceResult.getCode())){
                String jsonStr = sentenceResult.getMessage().toString();
                neteaseComment = JSON.parseObject(jsonStr, NeteaseComment.class);
                WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(mw.getWidget_id(), jsonStr, false);
            }
        }else{
            try{
                // Public endpoint: bodies of five characters or fewer are treated as empty, and
                // the raw body is cached as soon as it parses.
                String json_data4gml = OkHttpUtils.sendGet("https://api.4gml.com/NeteaseMusic");
                if(json_data4gml != null && json_data4gml.length() > 5){
                    neteaseComment = JSON.parseObject(json_data4gml, NeteaseComment.class);
                    WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(mw.getWidget_id(), json_data4gml, false);
                }
                // The second endpoint is tried only when the first produced nothing or failed to
                // parse to an object.
                if(neteaseComment == null){ //首个接口无数据时使用备用接口
                    // One of two fixed ids is picked at random for each request to the second
                    // endpoint.
                    String[] ids = new String[]{"2221088484", "3778678"};
                    try{
                        String json_xzg = OkHttpUtils.sendGet("https://api.xingzhige.com/API/NetEase_CloudMusic_hotReview/?id="+ ids[CommObject.random.nextInt(ids.length)]);
                        if(json_xzg != null && json_xzg.length() > 5){
                            JSONObject jsonObject = FastJsonUtil.toJSONObject2(json_xzg);
                            JSONObject data_json_xzg = null;
                            // Only a response whose "code" is the string "0" is accepted; anything
                            // else leaves data null and so yields no comment.
                            if(jsonObject != null && "0".equals(jsonObject.getString("code"))){
                                data_json_xzg = jsonObject.getJSONObject("data");
                            }
                            NeteaseComment neteaseComment2 = FastJsonUtil.toJavaObject(data_json_xzg, NeteaseComment.class);
                            neteaseComment = neteaseComment2;
                            if(neteaseComment2 != null){
                                // The comment's username and song name are filled from the
                                // "artistsname" and "artist" fields of the response data.
                                neteaseComment2.setUsername(data_json_xzg.getString("artistsname"));
                                neteaseComment2.setSongname(data_json_xzg.getString("artist"));
                                // A song id already mapped onto the comment is kept; otherwise the
                                // code tries the data's "id" and then the url.
                                if(neteaseComment2.getSongid() == null){
                                    Long songId = data_json_xzg.getLong("id");
                                    if(songId == null){
                                        // Removing '#' lets an id that sits after a '#' be read as
                                        // a normal query parameter. A missing or non-numeric id
                                        // throws inside the try and leaves songId null.
                                        String url = neteaseComment2.getUrl();
                                        if(StringUtils.isNotEmpty(url)){
                                            try{
                                                Uri uri = Uri.parse(url.replace("#", ""));
                                                if(uri != null){
                                                    songId = Long.valueOf(StringUtils.trimToNull(uri.getQueryParameter("id")));
                                                }
                                            }catch (Exception e2){ AppUtils.printStackTrace(e2); }
                                        }
                                    }
                                    neteaseComment2.setSongid(songId);
                                }
                                // The cache holds the raw response of this endpoint, not the
                                // mapped comment.
                                WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(mw.getWidget_id(), json_xzg, false);
                            }
                        }
                    }catch (Exception e2) {
                        AppUtils.printStackTrace(e2);
                    }
                }
            }catch (Exception e1){
                AppUtils.printStackTrace(e1);
            }
        }

        // The cache is read only when isFirst is set. A cache that fails to parse turns into an
        // "unable to get" placeholder comment instead of null.
        if(neteaseComment == null && isFirst){
            try{
                neteaseComment = JSON.parseObject(mw.getCache_data(), NeteaseComment.class);
            }catch (Exception e2){
                AppUtils.printStackTrace(e2);
                neteaseComment = new NeteaseComment(context.getString(R.string.unable_get_netease_comment),
                        context.getString(R.string.magic_netease_comment));
            }
        }

        // A comment without content counts as no result: it returns null, with a toast if the user
        // clicked.
        if(neteaseComment != null && neteaseComment.getContent() != null) {
            String content = neteaseComment.getContent();
            // Bracketed text tags are mapped to emoji characters, and only when the content
            // contains '['. The first two mappings are applied before the chained ones.
            if(content.contains("[")){
                MyTool.printLog(TAG, "==============replace");
                content = content.replace("[拜]","✋");
                content = content.replace("[钟情]", "\uD83D\uDE3B");
                neteaseComment.setContent(
                        content.replace("[爱心]", "\uD83D\uDC96")
                        .replace("[流泪]", "\uD83D\uDE2D")
                        .replace("[哀伤]", "\uD83D\uDE14")
                        .replace("[大笑]", "\uD83D\uDE00")
                        .replace("[呆]","\uD83D\uDE33")
                        .replace("[大哭]","\uD83D\uDE2D")
                        .replace("[多多大哭]","\uD83D\uDE2D")
                        .replace("[憨笑]","\uD83D\uDE04")
                        .replace("[鬼脸]","\uD83D\uDE1D")
                        .replace("[奸笑]", "\uD83E\uDD2A")
                        .replace("[皱眉]","\uD83D\uDE1F")
                        .replace("[这边]","\uD83D\uDC4C\uD83C\uDFFB")
                        .replace("[呲牙]","\uD83E\uDD29")
                        .replace("[亲亲]","\uD83D\uDE18")
                        .replace("[生气]","\uD83D\uDE15")
                        .replace("[可爱]","\uD83E\uDD17")
                        .replace("[撇嘴]","\uD83E\uDD12")
                        .replace("[色]", "\uD83D\uDE0D")
                        .replace("[强]", "\uD83D\uDE0E")
                        .replace("[幽灵]","\uD83D\uDC7B")
                        .replace("[发怒]","\uD83D\uDE21")
                        .replace("[吐舌]","\uD83D\uDE1B")
                        .replace("[晕]", "\uD83D\uDE35")
                        .replace("[怒]","\uD83D\uDE21")
                        .replace("[生病]","\uD83D\uDE37")
                        .replace("[汗]","\uD83D\uDE13")
                        .replace("[开心]","\uD83D\uDE0A")
                );
            }
            return neteaseComment;
        }else if(isClick){
            MyTool.showToastAuto(context, context.getString(R.string.unable_get_netease_comment));
        }
        return null;
    }

    /**
     * Renders one widget. It resolves the text and from strings, picks the layout for the style,
     * applies text styling and sizing and the from line per style, sets the background, and
     * attaches click broadcasts. Returns null for a null model; non-members using a VIP style get
     * the member-expired view.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel mw) throws Exception {
        MyTool.printLog(TAG, "==========================handleTextWidgetUpdate");
        // The pending intent for the song link stays null unless a hot comment with a song id is
        // shown; a null intent is still set on from_tv at the end.
        if(mw == null) return null;
        textWidgetCount++;
        String text = null;
        String from = "";
        PendingIntent fromPendingIntent = null;
        MyTool.printLog("widgetId："+ mw.getWidget_id());
        // A missing attribute config falls back to defaults, so every flag below reads as its
        // default state.
        TextWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(mw, TextWidgetAttrConfig.class);
        if(attrConfig == null){
            attrConfig = new TextWidgetAttrConfig();
        }

        // show_origin only controls the from line for the corpus/custom and server branches. The
        // push, hot-comment and custom-source branches fill from themselves.
        boolean show_origin = WidgetCommUtils.getStatus(attrConfig.getIs_show_origin());
        MyTool.printLog("show_origin："+ show_origin);
        boolean show_origin_prefix = WidgetCommUtils.getStatus(attrConfig.getIs_show_origin_prefix());
        // isPreConver stays true except for hot comments, whose multi-line from must not get a
        // dash prefix or be split into chunks.
        boolean isPreConver = true; //是否进行预转换（部分参数的格式化）
        boolean isUsePush = false;
        // Push mode needs the map set beforehand with "isUsePush" exactly "true"; it then skips
        // every source and the cache.
        if(updateParamMap != null && "true".equals(updateParamMap.get("isUsePush"))){
            isUsePush = true;
        }
        MyTool.printLog("isUsePush："+ isUsePush);
        if(isUsePush){
            text = updateParamMap.get("ptext");
            from = updateParamMap.get("porigin");
        }else{
            // When auto-refresh is on, or the render was caused by a click, the cache is bypassed
            // and a new sentence is fetched; otherwise cache_data is reused.
            boolean is_auto_refresh = WidgetCommUtils.getStatus(attrConfig.getIs_auto_refresh());
            // Modes 1 and 2 are local sources: the user's custom text, or the default corpus.
            if (attrConfig.getSentence_source_mode() != null && (attrConfig.getSentence_source_mode() == 1
                    || attrConfig.getSentence_source_mode() == 2)) { //自定义句子
                String[] showText = null;
                // isClick() is used here and the isClick field elsewhere; both gate fetching on
                // user clicks.
                if (!is_auto_refresh && !isClick() && StringUtils.isNotEmpty(mw.getCache_data())) {
                    try{
                        SentenceItem defaultSentence = JSON.parseObject(mw.getCache_data(), SentenceItem.class);
                        showText = new String[]{defaultSentence.getText(), defaultSentence.getOrigin()};
                    }catch (Exception e){
                        AppUtils.printStackTrace(e);
                    }
                }
                // A fresh local pick is always cached as a {text, origin} SentenceItem, so the
                // next plain refresh shows the same sentence.
                if(showText == null){
                    showText = getShowText(context, mw, attrConfig);
                    if(showText != null){
                        SentenceItem defaultSentence = new SentenceItem();
                        defaultSentence.setText(showText[0]);
                        defaultSentence.setOrigin(showText[1]);
                        getWidgetDao(context).updateCommWidgetCacheData(mw.getWidget_id(), JSON.toJSONString(defaultSentence), false);
                    }
                }
                // A null result shows the "input empty" text and leaves from empty.
                if (showText != null) {
                    text = showText[0];
                    if(show_origin) {
                        from = showText[1];
                    }
                }else{
                    text = context.getString(R.string.input_null);
                }
            } else if(attrConfig.getSentence_source_mode() != null && (attrConfig.getSentence_source_mode() == 3
                    || attrConfig.getSentence_source_mode() == 4)){ //网易云热评
                NeteaseComment clickItem = null;
                // Modes 3 and 4 are hot comments; the cache holds raw comment JSON written by
                // getSentenceFromNetease.
                if (!is_auto_refresh && !isClick() && StringUtils.isNotEmpty(mw.getCache_data())) {
                    try{
                        clickItem = JSON.parseObject(mw.getCache_data(), NeteaseComment.class);
                    }catch (Exception e){
                        AppUtils.printStackTrace(e);
                    }
                }
                // Exceptions from the fetch are swallowed so the widget still renders with the
                // network-error placeholder below.
                if(clickItem == null){
                    try{
                        clickItem = getSentenceFromNetease(context, attrConfig.getSentence_source_mode(), mw);
                    }catch (Exception e){
                        AppUtils.printStackTrace(e);
                    }
                }
                // Guarantees a non-null comment, so getContent below is always safe to call.
                if(clickItem == null){
                    clickItem = new NeteaseComment(context.getString(R.string.network_error), context.getString(R.string.netease_comment));
                }
                // Text can still be null when the comment has no content.
                text = clickItem.getContent();
                if(show_origin){
                    // Builds the from line. Example: song name "A", name "B" and user "C" give the
                    // song label + "A《B》", then a newline and the comment label + "C"; a name
                    // already containing '《' is added unbracketed.
                    StringBuilder fromTextSb = new StringBuilder();
                    String songName = clickItem.getSongname();
                    if (!MyTool.isEmpty(songName)) {
                        fromTextSb.append(songName);
                    }
                    String name = clickItem.getName();
                    if (!MyTool.isEmpty(name)) {
                        if (!name.contains("《")) {
                            fromTextSb.append("《").append(name).append("》");
                        }else{
                            fromTextSb.append(name);
                        }
                    }
                    // The song-name label is prepended only when a song or name part exists.
                    if(fromTextSb.length() > 0){
                        fromTextSb.insert(0, context.getString(R.string.song_name_for));
                    }
                    // The commenter line is put on its own line only when something precedes it.
                    String userName = clickItem.getUsername();
                    if (!MyTool.isEmpty(userName)) {
                        if(fromTextSb.length() > 0){
                            fromTextSb.append("\n");
                        }
                        fromTextSb.append(context.getString(R.string.comment_by)).append(clickItem.getUsername());
                    }
                    from = fromTextSb.toString();
                    // The song link is attached only when from is shown, the option is on and the
                    // song id is non-null and non-zero; clicking the from line sends
                    // doType=clickSong with that id.
                    boolean is_go_song_page = WidgetCommUtils.getStatus(attrConfig.getIs_go_song_page());
                    if(is_go_song_page && clickItem.getSongid()!= null && clickItem.getSongid() != 0){ //跳转歌曲页面
                        Intent fromIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
                        fromIntent.setData(WidgetCommUtils.getWidgetAction(mw.getWidget_id(), mw.getWidget_type(), "doType=clickSong"));
                        fromIntent.putExtra("songId", String.valueOf(clickItem.getSongid()));
                        fromPendingIntent = getBroadcastAuto(context, mw.getWidget_id(), fromIntent);
                    }
                    // Set only inside show_origin, so the flag matters only when the from line is
                    // built.
                    isPreConver = false;
                }
            } else if(attrConfig.getSentence_source_mode() != null && attrConfig.getSentence_source_mode() == 5){ //自定义句子源
                // Mode 5 needs a custom-source JSON config; without one it shows the source label
                // as text and an empty from.
                if(StringUtils.isNotEmpty(attrConfig.getCus_source_config_json())){
                    // The config is converted into a CustomSentenceSource and handed to
                    // SentenceUtils, which returns {text, origin} or null.
                    CustomSentenceSource joSource = FastJsonUtil.toJavaObject(attrConfig.getCus_source_config_json(), CustomSentenceSource.class);
                    String[] showText = SentenceUtils.getInstance(context).getSentence(joSource);
                    // Custom-source results are shown and cached on every render, with no
                    // cache-first check and no show_origin gate on from.
                    if (showText != null) {
                        text = showText[0];
                        from = showText[1];
                        try{
                            SentenceItem defaultSentence = new SentenceItem();
                            defaultSentence.setText(text);
                            defaultSentence.setOrigin(from);
                            WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(mw.getWidget_id(), FastJsonUtil.toString(defaultSentence), false);
                        }catch (Exception e){
                            AppUtils.printStackTrace(e);
                        }
                    } else {
                        // On fetch failure a click shows a service error. Otherwise a cache longer
                        // than 3 characters is reused, or else the source label becomes from.
                        if(isClick){
                            text = context.getString(R.string.service_resp_error);
                            from = context.getString(R.string.custom_sentence_source);
                        }else if(mw.getCache_data() != null && mw.getCache_data().length() > 3){ //加载缓存
                            // A cache that fails to parse is only logged, leaving text null for
                            // the fallback below.
                            try{
                                SentenceItem cacheItem = JSON.parseObject(mw.getCache_data(), SentenceItem.class);
                                if(cacheItem != null){
                                    text = cacheItem.getText();
                                    from = cacheItem.getOrigin();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            from = context.getString(R.string.custom_sentence_source);
                        }
                        // Guarantees the custom-source branch always ends with non-null text.
                        if(text == null){
                            text = context.getString(R.string.service_resp_error);
                        }
                    }
                }else{
                    // Empty from together with the source label as text signals an unconfigured
                    // custom source.
                    from = "";
                    text = context.getString(R.string.custom_sentence_source);
                }
            } else {
                String[] sentence = null;
                // Default branch: online sentences from the server, reusing the cache unless
                // auto-refresh is on or the user clicked.
                if(!is_auto_refresh && !isClick() && StringUtils.isNotEmpty(mw.getCache_data())){
                    try{
                        SentenceItem cacheItem = JSON.parseObject(mw.getCache_data(), SentenceItem.class);
                        sentence = new String[]{cacheItem.getText(), cacheItem.getOrigin()};
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // getSentence returns non-null here, since model and context are non-null, so its
                // result, including prompts or error messages, is cached.
                if(sentence == null){
                    sentence = getSentence(context, mw, attrConfig);
                    if(sentence != null){
                        SentenceItem cacheItem = new SentenceItem();
                        cacheItem.setText(sentence[0]);
                        cacheItem.setOrigin(sentence[1]);
                        getWidgetDao(context).updateCommWidgetCacheData(mw.getWidget_id(), JSON.toJSONString(cacheItem), false);
                    }
                }
                // The network-error fallback only applies if a null ever comes back.
                if(sentence != null){
                    text = sentence[0];
                    if(show_origin){
                        from = sentence[1];
                    }
                }else{
                    from = "";
                    text = context.getString(R.string.network_error);
                }
            }
        }

        boolean isMember = LoginDataUtils.isMember(context);
        String styleMode = mw.getStyleMode();
        // Looks up the style for the stored style mode through WidgetStyleUtils built with 21; a
        // null result selects the fallback layout below.
        WidgetStyleUtils widgetStyleUtils = new WidgetStyleUtils(21);
        WidgetStyleInfo styleInfo = widgetStyleUtils.findStyle(styleMode);
        RemoteViews views;
        // fz is the main font size and fz2 the from-line size; zero or less means unset and keeps
        // the layout default.
        int fz = NumUtils.getInt(mw.getFont_size());
        int fz2 = NumUtils.getInt(attrConfig.getFrom_font_size());
        // Colours read with getIntNeg use -1 as "unset", and every colour call below skips -1.
        int font_color = NumUtils.getIntNeg(mw.getFont_color());
        int font_color_2 = NumUtils.getIntNeg(attrConfig.getFont_color_2());
        int left_right_padding = NumUtils.getInt(mw.getLeft_right_padding());
        boolean is_auto_refresh = WidgetCommUtils.getStatus(attrConfig.getIs_auto_refresh());
        boolean is_click_refresh = WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh());
        boolean is_click_copy = WidgetCommUtils.getStatus(attrConfig.getIs_click_copy());
        // Zero means no per-line length limit; the straight-show option later forces it to 1.
        int single_row_max_length = NumUtils.getInt(mw.getSingle_row_max_length());
        int textId = R.id.text_tv;

        if(styleInfo != null){
            // VIP styles render nothing else for non-members; the member-expired view is returned
            // at once.
            if(styleInfo.isVip() && !isMember){ //vip组件
                return getMemberExpireRemoteView(context, context.getString(R.string.sun_text_widget_name));
            }
            views = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        }else{ //不存在此样式
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_sun_hot_list);
        }

        if(text != null){
            // Appends a period only when the last character is not whitespace or a line break and
            // does not match the punctuation class below.
            if(WidgetCommUtils.getStatus(attrConfig.getIs_append_period())){ //句末加句号
                if(!text.isEmpty()){
                    // Takes the last UTF-16 unit, so a trailing emoji made of a surrogate pair is
                    // checked by its low half only.
                    String lastStr = text.substring(text.length() - 1);
                    if(!lastStr.trim().isEmpty() && !lastStr.contains("\n") && !lastStr.contains("\r")){
                        Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                        Matcher matcher = pattern.matcher(lastStr);
                        // The period's width follows the text: any full-width comma, period,
                        // semicolon or question mark gives "。"; failing that, an ASCII one gives
                        // "."; text with neither is left unchanged. Example: "Hello, world"
                        // becomes "Hello, world.".
                        if(!matcher.find()){
                            if(text.contains("，")||text.contains("。")||text.contains("；")||text.contains("？")){
                                text += "。";
                            }else if(text.contains(",")||text.contains(".")||text.contains(";")||text.contains("?")){
                                text += ".";
                            }
                        }
                    }
                }
            }
            // Straight show forces one character per row, and it also affects the origin prefix
            // chosen in the default style branch.
            boolean is_straight_show = WidgetCommUtils.getStatus(attrConfig.getIs_straight_show());
            // Splitting applies when a row length is configured or straight show is on; text not
            // longer than the row length is left intact.
            if(mw.getSingle_row_max_length() !=null || is_straight_show){ //主内容按字符串长度分割
                if (is_straight_show) { //直接显示，单行显示
                    single_row_max_length = 1;
                }
                // The text is regrouped by MyTool.groupString into chunks of
                // single_row_max_length.
                if (single_row_max_length > 0 && text.length() > single_row_max_length) {
                    text = MyTool.groupString(text, single_row_max_length).toString();
                }
            }
            views.setTextViewText(textId, text);
        }
        // Main text size and colour are applied only when set; colour is a member-only option.
        if(fz > 0){
            setTextViewSize(views, textId, fz);
        }
        if(isMember){
            if(font_color != -1){
                BaseWidget.setTextViewColor(views, textId, font_color);
            }
        }

        // An explicit positive content_show_lines wins; zero, negative or missing values trigger
        // the height-based estimate below.
        int max_show_text_lines;
        if(mw.getContent_show_lines() != null){
            max_show_text_lines = NumUtils.getInt(mw.getContent_show_lines());
        }else{
            max_show_text_lines = 0;
        }
        // The estimate needs the current widget size, which WidgetSizeUtils may not know yet; any
        // failure leaves the line limit unset.
        if(max_show_text_lines <= 0){
            try{
                // An unset font size falls back to the style's first font size, so the estimate
                // also works for defaults.
                if(fz <= 0){ //字体is null
                    if (styleInfo != null) {
                        fz = styleInfo.getFontSize1();
                    }
                }
                if(fz > 0){
                    Integer widgetId = mw.getWidget_id();
                    int[] size = WidgetSizeUtils.getWidgetSize(context, widgetId);
                    if (size != null && size.length > 1) {
                        // Usable height is the widget height minus 5 dp for padding.
                        int widget_h_i = size[1] - DensityUtils.dip2px2(context, 5); //组件实际高度（包含padding）
                        int text_h = widget_h_i;
                        // Reserves one from line, at 1.4 times fz2 in sp, only when from is shown
                        // with an explicit size.
                        if(show_origin && fz2 > 0){
                            text_h -= DensityUtils.sp2px(context, fz2*1.4f); //去除from
                        }
                        // Each text line is taken as 1.4 times the font size in sp. Example: if
                        // that is 40 px and the usable height is 300 px, the limit is 7 lines.
                        int px = DensityUtils.sp2px(context, fz*1.4f);
                        max_show_text_lines = text_h / px; //最大可显示文本行数
                        //样式差异
                        if("S_5".equals(styleMode) || "S_6".equals(styleMode) || "S_7".equals(styleMode)){
                            // Styles S_5, S_6 and S_7 keep 82% of the estimate for their extra
                            // decoration: 7 lines become (int)5.74 = 5.
                            max_show_text_lines = (int)(max_show_text_lines*0.82);
                        }
                    }
                }
            }catch (Exception e){
                AppUtils.printStackTrace(e);
            }
        }
        LogUtils.logNumber(max_show_text_lines, "max_show_text_lines:", TAG);
        // A limit of zero or less leaves the layout's own maxLines untouched.
        if(max_show_text_lines > 0){
            views.setInt(textId, "setMaxLines", max_show_text_lines);
        }
        // S_5: the padding is horizontal only, the quote icon is tinted with the main colour for
        // members, and the from line may be wrapped in the prefix format.
        if("S_5".equals(styleMode)){ //风格五
            if (left_right_padding > 0) {
                views.setViewPadding(R.id.content_layout, left_right_padding, 0, left_right_padding, 0);
            }
            // The quote icon is tinted with the main text colour, and only for members.
            if(isMember && font_color != -1){
                setImageViewDrawable(views, context, R.id.symbol_iv, R.drawable.ic_quotation_mart_left_vt, font_color);
            }
            // An empty from is still written, replacing any earlier text; visibility below depends
            // only on show_origin.
            if(show_origin){
                from = StringUtils.trim(from);
                if(!from.isEmpty()){
                    setText(views, R.id.from_tv,
                            show_origin_prefix ? context.getString(R.string.origin_line_center_format, from) : from);
                    if(fz2 > 0){
                        setTextViewSize(views, R.id.from_tv, fz2);
                    }
                    if(isMember && font_color_2 != -1){
                        BaseWidget.setTextViewColor(views, R.id.from_tv, font_color_2);
                    }
                }else{
                    setText(views, R.id.from_tv, from);
                }
            }
            // from_tv visibility follows show_origin, so an empty but shown from line keeps its
            // space in S_5.
            BaseWidget.setViewVisibility(views, R.id.from_tv, show_origin);
        }else if("S_6".equals(styleMode)){ //风格六
            // S_6: adds a month/year date in English and a from row with an optional icon.
            if (left_right_padding > 0) {
                views.setViewPadding(R.id.content_layout, left_right_padding, 0, left_right_padding, 0);
            }
            // The date is formatted with the "MMM, yyyy" pattern in English, for example "Mar,
            // 2024".
            String currDate = DateUtils.formatDateEnglish("MMM, yyyy", System.currentTimeMillis());
            setText(views, R.id.date_tv, currDate);
            // For members, day and date reuse the main colour at 86% and 62% alpha.
            if(isMember && font_color != -1){
                BaseWidget.setTextViewColor(views, R.id.day_tc, AppUtils.getAlphaColor(font_color, 0.86f));
                BaseWidget.setTextViewColor(views, R.id.date_tv, AppUtils.getAlphaColor(font_color, 0.62f));
            }
            // In S_6 the from colour and icon tint apply to non-members too, unlike S_5 and the
            // default styles.
            if(show_origin){
                from = StringUtils.trim(from);
                if(!from.isEmpty()){
                    setText(views, R.id.from_tv, from);
                    // The prefix icon replaces the text prefix used by the other styles.
                    BaseWidget.setViewVisibility(views, R.id.from_iv, show_origin_prefix);
                    if(fz2 > 0){
                        setTextViewSize(views, R.id.from_tv, fz2);
                        if(show_origin_prefix){
                            // The icon size is fz2 converted from dp, so it tracks the from-line
                            // font size.
                            int iconSize = DensityUtils.dip2px(context, fz2);
                            setImageViewMax(views, R.id.from_iv, iconSize);
                        }
                    }
                    if(font_color_2 != -1){
                        BaseWidget.setTextViewColor(views, R.id.from_tv, font_color_2);
                        if(show_origin_prefix){
                            setImageViewDrawable(views, context, R.id.from_iv, R.drawable.icon_write_64, font_color_2);
                        }
                    }
                }else{
                    // An empty from hides the whole from row instead of showing a blank line.
                    show_origin = false;
                }
            }
            // from_layout wraps both the icon and from_tv in S_6.
            BaseWidget.setViewVisibility(views, R.id.from_layout, show_origin);
        }else if("S_7".equals(styleMode)){ //风格七
            // S_7: like S_5, but day and date are coloured instead of a quote icon.
            if (left_right_padding > 0) {
                views.setViewPadding(R.id.content_layout, left_right_padding, 0, left_right_padding, 0);
            }
            // For members, the date uses the main colour at 82% alpha.
            if(isMember && font_color != -1){
                BaseWidget.setTextViewColor(views, R.id.day_tc, font_color);
                BaseWidget.setTextViewColor(views, R.id.date_tc, AppUtils.getAlphaColor(font_color, 0.82f));
            }
            // As in S_5, an empty from is still written, and visibility follows show_origin alone.
            if(show_origin){
                from = StringUtils.trim(from);
                if(!from.isEmpty()){
                    setText(views, R.id.from_tv,
                            show_origin_prefix ? context.getString(R.string.origin_line_center_format, from) : from);
                    if(fz2 > 0){
                        setTextViewSize(views, R.id.from_tv, fz2);
                    }
                    if(font_color_2 != -1){
                        BaseWidget.setTextViewColor(views, R.id.from_tv, font_color_2);
                    }
                }else{
                    setText(views, R.id.from_tv, from);
                }
            }
            // S_7 toggles from_tv rather than a wrapping layout.
            BaseWidget.setViewVisibility(views, R.id.from_tv, show_origin);
        }else{
            // Default styles S_1 to S_4 and the fallback layout.
            if (left_right_padding > 0) {
                // S_4 pads the text view and from_tv separately, so the from line sits directly
                // under the text.
                if("S_4".equals(styleMode)){
                    views.setViewPadding(textId, left_right_padding,
                            left_right_padding, left_right_padding, left_right_padding);
                    views.setViewPadding(R.id.from_tv, left_right_padding,
                            0, left_right_padding, left_right_padding);
                }else{
                    // Other default styles pad the content layout with a fixed 5 dp above and
                    // below.
                    int hpad = DensityUtils.dip2px2(context, 5);
                    views.setViewPadding(R.id.content_layout, left_right_padding,
                            hpad, left_right_padding, hpad);
                }
            }
            // Here an empty from hides from_tv entirely, unlike S_5 and S_7.
            if(show_origin){
                from = StringUtils.trim(from);
                if(!from.isEmpty()){
                    if(fz2 > 0){
                        setTextViewSize(views, R.id.from_tv, fz2);
                    }
                    if(isMember && font_color_2 != -1){
                        BaseWidget.setTextViewColor(views, R.id.from_tv, font_color_2);
                    }
                    // Pre-conversion adds the prefix and splits from like the main text; hot
                    // comments skip it because their from already holds line breaks.
                    if(isPreConver){
                        if(show_origin_prefix){
                            // With one character per row a vertical bar prefix is used; otherwise
                            // a dash prefix.
                            if(single_row_max_length == 1){
                                from = "｜｜"+from;
                            }else{
                                from = "——"+from;
                            }
                        }
                        // The from line uses the same per-row length as the main text, and the
                        // prefix counts toward the length.
                        if(single_row_max_length > 0 && from.length() > single_row_max_length){ //from分割
                            from = MyTool.groupString(from, single_row_max_length).toString();
                        }
                    }
                    views.setTextViewText(R.id.from_tv, from);
                }else{
                    // Clearing show_origin here makes the visibility call below hide the empty
                    // from line.
                    show_origin = false;
                }
            }
            // from_tv visibility reflects the final show_origin value, which may have been cleared
            // above.
            BaseWidget.setViewVisibility(views, R.id.from_tv, show_origin);
        }

        // A missing open-activity flag counts as off.
        boolean is_click_open_activity = mw.getIs_click_open_activity() != null
                ?WidgetCommUtils.getStatus(mw.getIs_click_open_activity()):false;
        // The background is set only for members, and it is not reapplied on click renders when
        // background type is 3.
        if(isMember && (!isClick() || NumUtils.getIntNeg(mw.getBackground_type()) != 3)){ //背景
            try {
                // The background colour and key are applied to the root view, with background_img
                // as the image target; failures are logged and the widget still renders.
                BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(mw.getBackground_type()),
                        mw.getBackground_key(), NumUtils.getIntNeg(mw.getBackground_color()), android.R.id.background);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, views, mw.getWidget_id(), bgSetParam);
            }catch (Exception e){
                AppUtils.savePrintException(context, TAG, e);
            }
        }

        PendingIntent clickPendingIntent = null;
        // Any of the four tap features attaches the click broadcast; auto-refresh alone attaches
        // it too, although doClick2 then takes no action.
        if(is_auto_refresh || is_click_refresh || is_click_copy || is_click_open_activity){ //开启事件功能
            Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            clickIntent.setData(WidgetCommUtils.getWidgetAction(mw.getWidget_id(), mw.getWidget_type(), "doType=click"));
            // The copy payload is the text followed directly by from, with no separator; from may
            // be multi-line or prefixed.
            String clicktext = text + (StringUtils.isNotEmpty(from) ? from : "");
            clickIntent.putExtra("custom_text", clicktext);
            clickPendingIntent = getBroadcastAuto(context, mw.getWidget_id(), clickIntent);
        }
        // The root view's click intent is always set here and stays null when no tap feature is
        // enabled.
        views.setOnClickPendingIntent(android.R.id.background, clickPendingIntent);
        // from_tv gets its own intent so a song link can take precedence over the root click in
        // that area.
        views.setOnClickPendingIntent(R.id.from_tv, fromPendingIntent);
        MyTool.printLog("==========================widget load success.");
        return views;
    }

    /**
     * Returns the push payload last given to setUpdateParamMap, or null.
     */
    public Map<String, String> getUpdateParamMap() {
        return updateParamMap;
    }

    /**
     * Stores the map as given; getWidgetView reads "isUsePush", "ptext" and "porigin" from it on
     * every render until it is replaced.
     */
    public void setUpdateParamMap(Map<String, String> updateParamMap) {
        this.updateParamMap = updateParamMap;
    }
}
