/*
 * Caches app data as JSON strings in the widget_config_share_data preferences file using fastjson:
 * clipboard history, sentence categories, payment-transfer details, last location and region, and
 * per-key step counters. Each getter reads a string and treats short or missing strings as absent,
 * then falls back to a default, an empty collection or null. Each setter serializes the whole
 * value and stores it. Methods that read, change and write back a value, such as addClipData and
 * setInitStep, are synchronized on the instance.
 */
package com.sun.quickpay.configs;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.AlipayTransferInfo;
import com.sun.common.model.CityRegionData;
import com.sun.common.model.ClipboardData;
import com.sun.common.model.SentenceCategory;
import com.sun.common.model.entity.MDictBiz;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import unnamed.BatteryDebugLogger;

/**
 * 《 基于配置文件的缓存数据 》
 */
public class CacheDataConfig extends BaseConfig {

    private static final String CONFIG_FILE_NAME = "widget_config_share_data";
    private final String TAG = CacheDataConfig.class.getName();

    public static final String KEY_SENTENCE_CATEGORY_DATA = "KEY_SENTENCE_CATEGORY_DATA";
    public static final String KEY_SENTENCE_CLUB_HOME_DATA = "KEY_SENTENCE_CLUB_HOME_DATA";
    public static final String KEY_CLIPBOARD_LAST_DATA = "KEY_CLIPBOARD_LAST_DATA";

    public final String KEY_HOME_SENTENCE_DATA = "KEY_HOME_SENTENCE_DATA";
    public final String KEY_CLIPBOARD_DATA = "KEY_CLIPBOARD_DATA";

    public static final String KEY_LAST_LOCATION_LAT_DATA = "KEY_LAST_LOCATION_LAT_DATA";      // 最后的定位经纬度
    public static final String KEY_LAST_LOCATION_REGION_DATA = "KEY_LAST_LOCATION_REGION_DATA";

    public static final String KEY_SENTENCE_CATEGORY_LIST = "KEY_SENTENCE_CATEGORY_LIST";
    public static final String KEY_ALIPAY_ACCOUNT_DATA = "KEY_ALIPAY_ACCOUNT_DATA";
    public static final String KEY_CAR_CITY_DATA = "KEY_CAR_CITY_DATA";
    public static final String KEY_STEP_INIT_SUB_DATA = "KEY_STEP_INIT_SUB_DATA";

    public CacheDataConfig(Context context) {
        super(context);
    }

    /**
     * Creates a new instance on every call rather than reusing one.
     */
    public static CacheDataConfig getInstance(Context context) {
        return new CacheDataConfig(context);
    }

    @Override
    public String getShareFileName() {
        return CONFIG_FILE_NAME;
    }


    /**
     * Prepends the text unless it equals the newest entry, then rewrites the whole list through
     * setClipData, which trims it to 50, and returns whether anything was added. data must not be
     * null, since equals is called on it. The id adds the list size, one and a random int: for
     * example, size 2 and random 7 give 10.
     */
    public synchronized boolean addClipData(String data) {
        boolean success;
        List<ClipboardData> clipList = getClipData();
        success = clipList.isEmpty() || !data.equals(clipList.get(0).getText());
        if (success) {
            ClipboardData clipboardData = new ClipboardData(clipList.size() + 1 + new Random().nextInt(), data);
            clipList.add(0, clipboardData);
            setClipData(clipList); 
        }
        return success;
    }

    public AlipayTransferInfo getAlipayData() {
        String alipayData = getString(KEY_ALIPAY_ACCOUNT_DATA, null);
        // Stored JSON longer than four characters is parsed; otherwise a default built from string
        // resources and fixed values is returned, so this never returns null.
        if (alipayData != null && alipayData.length() > 4) {
            return JSON.parseObject(alipayData, AlipayTransferInfo.class);
        }
        return new AlipayTransferInfo(getContext().getString(R.string.transfer_member), getContext().getString(R.string.transfer_member_tip),
                "payee@mail.example", "alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&sourceId=shortcut&source=shortcut&qrcode=https://qr.alipay.com/payee-code-placeholder?_s=web-other");
    }

    public List<ClipboardData> getClipData() {
        String clipData = getString(KEY_CLIPBOARD_DATA, null);
        // An empty string, which setClipData writes for an empty list, and "[]" are both too short
        // to parse and yield a new empty mutable list.
        if (clipData != null && clipData.length() > 4) {
            return JSON.parseArray(clipData, ClipboardData.class);
        }
        return new ArrayList<>();
    }

    public String getClubHomeSentence() {
        return getString(KEY_SENTENCE_CLUB_HOME_DATA, null);
    }

    public String getHomeSentence() {
        return getString(KEY_HOME_SENTENCE_DATA, null);
    }

    /**
     * Returns 0 for a key that was never set.
     */
    public int getInitStep(String subKey) {
        JSONObject stepInitObject = getInitStepObject();
        if (stepInitObject.containsKey(subKey)) {
            return stepInitObject.getIntValue(subKey);
        }
        return 0;
    }

    public JSONObject getInitStepObject() {
        String itemStr = getString(KEY_STEP_INIT_SUB_DATA, null);
        if (itemStr != null && itemStr.length() > 2) {
            return JSON.parseObject(itemStr);
        }
        return new JSONObject();
    }

    /**
     * Returns the object written by setLocationCache, with keys lat, log and time, or null if none
     * is stored.
     */
    public JSONObject getLocationCache() {
        String dataStr = getString(KEY_LAST_LOCATION_LAT_DATA, null);
        if (dataStr != null && dataStr.length() > 2) {
            return JSON.parseObject(dataStr);
        }
        return null;
    }

    public CityRegionData getLocationRegionCache() {
        String dataStr = getString(KEY_LAST_LOCATION_REGION_DATA, null);
        if (dataStr != null && dataStr.length() > 2) {
            return JSON.toJavaObject(JSON.parseObject(dataStr), CityRegionData.class);
        }
        return null;
    }

    public List<String> getSentenceCategoryData() {
        String dataStr = getString(KEY_SENTENCE_CATEGORY_DATA, null);
        // Without cached data, falls back to the titles in the sentence_category_titles array
        // resource, copied into a mutable list.
        if (dataStr != null && dataStr.length() > 4) {
            return JSON.parseArray(dataStr, String.class);
        }
        String[] arrays = getContext().getResources().getStringArray(R.array.sentence_category_titles);
        return new ArrayList<>(Arrays.asList(arrays));
    }


    public List<MDictBiz> getSentenceCategoryList() {
        String itemStr = getString(KEY_SENTENCE_CATEGORY_LIST, null);
        // Returns null both when nothing is cached and when parsing fails; failures are logged
        // with the class name as tag.
        if (itemStr != null && itemStr.length() > 5) {
            try {
                return FastJsonUtil.toList2(itemStr, MDictBiz.class);
            }catch (Exception e){
                BatteryDebugLogger.logError(e, new StringBuilder().append("解析美句分类列表异常："), TAG);
            }
        }
        return null;
    }


    public synchronized void setAlipayData(AlipayTransferInfo data) {
        if (data != null) {
            putString(KEY_ALIPAY_ACCOUNT_DATA, JSON.toJSONString(data));
        }
    }

    public synchronized void setClipData(List<ClipboardData> clipData) {

        String textStr = "";
        if (clipData != null && !clipData.isEmpty()) {
            // Keeps at most 50 entries by removing from the end, where the oldest ones sit because
            // addClipData inserts at index 0. For example, 53 entries lose the last 3. The
            // caller's list is changed in place.
            int totalNum = 50;
            if (clipData.size() > totalNum) {
                int removeSize = clipData.size() - totalNum;
                MyTool.printLog(TAG, "----------------------删减数量：" + removeSize);
                for (int i = 0; i < removeSize; i++) {
                    clipData.remove(clipData.size() - 1);
                }
            }
            MyTool.printLog(TAG, "----------------------保存数量：" + clipData.size());
            textStr = JSON.toJSONString(clipData);
        }

        // A null or empty list stores an empty string, which getClipData reads back as an empty
        // list.
        putString(KEY_CLIPBOARD_DATA, textStr);
    }

    public void setClubHomeSentence(String clubHomeSentence) {
        putString(KEY_SENTENCE_CLUB_HOME_DATA, clubHomeSentence);
    }

    public void setHomeSentence(String homeSentence) {
        putString(KEY_HOME_SENTENCE_DATA, homeSentence);
    }

    public synchronized void setInitStep(String subKey, int step) {
        JSONObject stepInitJson = getInitStepObject();
        // Once four or more keys are stored, all of them are dropped before the new one is added,
        // so at most four keys remain. For example, with keys a to d stored, setting e leaves only
        // e.
        if (stepInitJson.size() > 3) {
            stepInitJson.clear();   // 超出后全部清除重置
        }
        // Negative steps are stored as 0.
        stepInitJson.put(subKey, step < 0 ? 0 : step);

        putString(KEY_STEP_INIT_SUB_DATA, stepInitJson.toJSONString());
    }

    public synchronized void setLocationCache(double latitude, double longitude) {
        JSONObject data = new JSONObject();
        data.put("lat", latitude);
        data.put("log", longitude);
        // Stored with the coordinates as milliseconds since the epoch.
        data.put("time", System.currentTimeMillis());
        putString(KEY_LAST_LOCATION_LAT_DATA, data.toJSONString());
    }

    public synchronized void setLocationRegionCache(CityRegionData data) {
        // Region data without locations or a station id is ignored, leaving any earlier cached
        // region in place.
        if (data == null || data.getLocations() == null || data.getStationid() == null) {
            return;
        }
        putString(KEY_LAST_LOCATION_REGION_DATA, JSON.toJSONString(data));
    }

    public synchronized void setSentenceCategoryData(List<SentenceCategory> cateData) {
        if (cateData == null || cateData.isEmpty()) {
            return;
        }
        // Only each category's name is stored, as a JSON string array that getSentenceCategoryData
        // reads back.
        String[] arrays = new String[cateData.size()];
        for (int i = 0; i < cateData.size(); i++) {
            arrays[i] = cateData.get(i).getCategory_name();
        }
        putString(KEY_SENTENCE_CATEGORY_DATA, JSON.toJSONString(arrays));
    }

    public synchronized void setSentenceCategoryList(List<MDictBiz> dataList) {
        // Null or empty lists are ignored, so an earlier cached list is kept.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        
        putString(KEY_SENTENCE_CATEGORY_LIST, JSON.toJSONString(dataList));
    }
}
