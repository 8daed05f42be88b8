/*
 * Builds and holds the list of quick-code entries a widget can show, and maps entry tags to
 * drawable icons. The context constructors call loadData, which appends 23 fixed entries and then
 * up to two entries for each cached health code. When the cache is absent or expired and no fetch
 * ran within the last minute, it also starts an asynchronous request with this object as the
 * callback. onRequestComplete stores a successful reply in the cache and hands it to the caller's
 * ResultCallBack under the caller's request type. getShowItems and findByCode then pick entries
 * from the same list by mCode.
 */
package com.sun.quickpay.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.common.model.HealthCode;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.BatteryDebugLogger;

/**
 * 快捷码信息
 */
public class QuickPayInfos implements ResultCallBack {
    /** 银联扫码 */
    public final static String UNIONPAY_SCAN_CODE = "YS";
    /** 银联支付 */
    public final static String UNIONPAY_PAY_CODE = "YP";
    /** 银联出行码 */
    public final static String UNIONPAY_CCM_CODE = "YCCM";
    /**
     * Request code passed to OkHttpUtils and checked in onRequestComplete, so only replies to the
     * health-code fetch are handled.
     */
    private final int REQ_TYPE_GET_DATA = 2;
    /**
     * Final and never cleared; constructors only append to it, and getItems hands out this same
     * list, so changes made through it are seen by findByCode and getShowItems.
     */
    private final List<QuickPayItem> items = new ArrayList<QuickPayItem>();
    /**
     * Null when the object is built from a list, in which case loadData never runs and
     * onRequestComplete skips saving to the cache.
     */
    private Context context;
    /**
     * The caller's request type, reported back through resultCallBack in place of
     * REQ_TYPE_GET_DATA.
     */
    private int reqType;
    private ResultCallBack resultCallBack;
    /**
     * Copies the given entries into items without adding the built-in ones or starting any
     * request; context and resultCallBack stay null.
     */
    public QuickPayInfos(List<QuickPayItem> _items) {
        items.addAll(_items);
    }
    /**
     * Returns null when the file is missing or unreadable, when decoding gives null or a recycled
     * bitmap, or when any exception is thrown, which is printed and swallowed.
     */
    public static Bitmap getCustomIconByTag(Context context, String tag) {
        try {
            File file = getCustomIconFileByTag(context, tag);
            if (file == null || !file.exists() || !file.isFile() || !file.canRead()) {
                return null;
            }
            Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(context, file.getPath(), -1);
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the file name by passing tag and ".png" to BatteryDebugLogger.concat and puts it in
     * the ".MagicWidget/QuickPay/" directory that FilePathUtils resolves; returns the File only if
     * it exists as a readable regular file, otherwise null.
     */
    public static final File getCustomIconFileByTag(Context _context, String tag) {
        String saveFileName = BatteryDebugLogger.concat(tag, ".png");
        String dirPath = FilePathUtils.getInstance(_context).getPath(".MagicWidget/QuickPay/");
        String saveFilePath = dirPath + saveFileName;
        File file = new File(saveFilePath);
        if (file != null && file.exists() && file.isFile() && file.canRead()) {
            return file;
        }
        return null;
    }

    /**
     * Maps a tag to a drawable resource id, where brightColorId 1 picks the icon whose name ends
     * in "_2" and any other value picks the plain one. Tags starting with "HC_A" or "HC_W", as
     * built for health codes in loadData, are matched by prefix before the exact-match switch,
     * e.g. getIconByTag(1, "HC_W_17") returns wechat_health_code_ic_2. Unknown tags return -1.
     */
    public static int getIconByTag(int brightColorId, String tag) {
        if (tag != null) {
            if (tag.startsWith("HC_A")) {
                if (1 == brightColorId) {
                    return R.drawable.alipay_health_code_icon_2;
                } else {
                    return R.drawable.alipay_health_code_icon;
                }
            } else if (tag.startsWith("HC_W")) {
                if (1 == brightColorId) {
                    return R.drawable.wechat_health_code_ic_2;
                } else {
                    return R.drawable.wechat_health_code_ic;
                }
            }
        }
        switch (tag) {
            case "WX_SYS":
                if (1 == brightColorId) {
                    return R.drawable.wx_sys_2;
                } else {
                    return R.drawable.wechat_scan_enable;
                }
            case "WX_FK":
                if (1 == brightColorId) {
                    return R.drawable.wx_fk_2;
                } else {
                    return R.drawable.wechat_pay_enable;
                }
            case "WX_SK":
                if (1 == brightColorId) {
                    return R.drawable.wx_sk_2;
                } else {
                    return R.drawable.wechat_collect_enable;
                }
            case "WX_EWM":
                if (1 == brightColorId) {
                    return R.drawable.wechat_wdewm_2;
                } else {
                    return R.drawable.wechat_me_enable;
                }
            case "ALIPAY_SYS":
                if (1 == brightColorId) {
                    return R.drawable.alipay_sys_2;
                } else {
                    return R.drawable.alipay_scan_enable;
                }
            case "ALIPAY_FK":
                if (1 == brightColorId) {
                    return R.drawable.alipay_fk_2;
                } else {
                    return R.drawable.alipay_pay_enable;
                }
            case "MT_SYS":
                if (1 == brightColorId) {
                    return R.drawable.meituan_sys_2;
                } else {
                    return R.drawable.meituan_scan_enable;
                }
            case "MT_CCM":
                if (1 == brightColorId) {
                    return R.drawable.meituan_ccm_2;
                } else {
                    return R.drawable.meituan_ccm;
                }
            case "METRO_DTM":
                if (1 == brightColorId) {
                    return R.drawable.metro_ddm_2;
                } else {
                    return R.drawable.metro_qr_code;
                }
            case "UNIONPAY_SYS":
                if (1 == brightColorId) {
                    return R.drawable.unionpay_sys_2;
                } else {
                    return R.drawable.unionpay_scan_enable;
                }
            case "UNIONPAY_FK":
                if (1 == brightColorId) {
                    return R.drawable.unionpay_fk_2;
                } else {
                    return R.drawable.unionpay_pay_enable;
                }
            case "UNIONPAY_CCM":
                if (1 == brightColorId) {
                    return R.drawable.unionpay_ccm_2;
                } else {
                    return R.drawable.unionpay_ccm;
                }
            case "ALIPAY_SK":
                if (1 == brightColorId) {
                    return R.drawable.alipay_sk_2;
                } else {
                    return R.drawable.alipay_collet;
                }
            case "ALIPAY_ZZ":
                if (1 == brightColorId) {
                    return R.drawable.alipay_zz_2;
                } else {
                    return R.drawable.alipay_zz;
                }
            case "ALIPAY_SSGJ":
                if (1 == brightColorId) {
                    return R.drawable.alipay_ssgj_2;
                } else {
                    return R.drawable.alipay_ssgj;
                }
            case "ALIPAY_WDKD":
                if (1 == brightColorId) {
                    return R.drawable.alipay_wdkd_2;
                } else {
                    return R.drawable.alipay_wdkd;
                }
            case "ALIPAY_DDDC":
                if (1 == brightColorId) {
                    return R.drawable.alipay_dddc_2;
                } else {
                    return R.drawable.alipay_dddc;
                }
            case "ALIPAY_SFM":
                if (1 == brightColorId) {
                    return R.drawable.alipay_sfm_icon_2;
                } else {
                    return R.drawable.alipay_sfm_icon;
                }
            case "ALIPAY_MYZY":
                if (1 == brightColorId) {
                    return R.drawable.alipay_myzy_2;
                } else {
                    return R.drawable.alipay_myzy;
                }
            case "ALIPAY_MYSL":
                if (1 == brightColorId) {
                    return R.drawable.alipay_mysl_2;
                } else {
                    return R.drawable.alipay_mysl;
                }
            case "ALIPAY_HLCX":
                if (1 == brightColorId) {
                    return R.drawable.alipay_hlcx_2;
                } else {
                    return R.drawable.alipay_hlcx;
                }
            case "ALIPAY_WDEWM":
                if (1 == brightColorId) {
                    return R.drawable.alipay_wdewm_2;
                } else {
                    return R.drawable.alipay_me;
                }
            case "ALIPAY_CCM":
                if (1 == brightColorId) {
                    return R.drawable.alipay_ccm_2;
                } else {
                    return R.drawable.alipay_ccm;
                }
            // "WX_YKM" and "WX_TFJKT" share the icons used for the "HC_W" prefix, and "ALIPAY_JKM"
            // below shares those of "HC_A".
            case "WX_YKM":
            case "WX_TFJKT":
                if (1 == brightColorId) {
                    return R.drawable.wechat_health_code_ic_2;
                } else {
                    return R.drawable.wechat_health_code_ic;
                }
            case "ALIPAY_JKM":
                if (1 == brightColorId) {
                    return R.drawable.alipay_health_code_icon_2;
                } else {
                    return R.drawable.alipay_health_code_icon;
                }

            // -1 marks an unknown tag and is not a usable resource id.
            default:
                return -1;
        }
    }

    /**
     * Runs once from each context constructor and only appends to items.
     */
    private final void loadData() {
        String wechat_name = context.getString(R.string.custom_pay_card_wechat);
        String alipay_name = context.getString(R.string.custom_pay_card_alipay);
        // The fixed entries get sortNo 0 to 22 in list order; only WS, WA, AS and AA start with
        // isShow true, which makes them the default selection in getShowItems.
        QuickPayItem item = new QuickPayItem("WS", wechat_name, context.getString(R.string.custom_pay_card_scan), 0, true, "WX_SYS");
        items.add(item);
        item = new QuickPayItem("WA", wechat_name, context.getString(R.string.custom_pay_card_pay), 1, true, "WX_FK");
        items.add(item);
        item = new QuickPayItem("WC", wechat_name, context.getString(R.string.custom_collect_money_card), 2, false, "WX_SK");
        items.add(item);
        item = new QuickPayItem("WM", wechat_name, context.getString(R.string.alipay_me), 3, false, "WX_EWM");
        items.add(item);
        item = new QuickPayItem("AS", alipay_name, context.getString(R.string.custom_pay_card_scan), 4, true, "ALIPAY_SYS");
        items.add(item);
        item = new QuickPayItem("AA", alipay_name, context.getString(R.string.custom_pay_card_pay), 5, true, "ALIPAY_FK");
        items.add(item);
        item = new QuickPayItem("AC", alipay_name, context.getString(R.string.custom_collect_money_card), 6, false, "ALIPAY_SK");
        items.add(item);
        item = new QuickPayItem("AZ", alipay_name, context.getString(R.string.transfer), 7, false, "ALIPAY_ZZ");
        items.add(item);
        item = new QuickPayItem("AL", alipay_name, context.getString(R.string.alipay_mysl), 8, false, "ALIPAY_MYSL");
        items.add(item);
        item = new QuickPayItem("AMYZY", alipay_name, context.getString(R.string.alipay_myzy), 9, false, "ALIPAY_MYZY");
        items.add(item);
        item = new QuickPayItem("AME", alipay_name, context.getString(R.string.alipay_me), 10, false, "ALIPAY_WDEWM");
        items.add(item);
        item = new QuickPayItem("ACC", alipay_name, context.getString(R.string.alipay_ccm), 11, false, "ALIPAY_CCM");
        items.add(item);
        item = new QuickPayItem("AGJ", alipay_name, context.getString(R.string.alipay_ssgj), 12, false, "ALIPAY_SSGJ");
        items.add(item);
        item = new QuickPayItem("AKD", alipay_name, context.getString(R.string.alipay_wdkd), 13, false, "ALIPAY_WDKD");
        items.add(item);
        item = new QuickPayItem("ADC", alipay_name, context.getString(R.string.alipay_dddc), 14, false, "ALIPAY_DDDC");
        items.add(item);
        item = new QuickPayItem("ASFM", alipay_name, context.getString(R.string.alipay_sfm), 15, false, "ALIPAY_SFM");
        items.add(item);
        item = new QuickPayItem("AHLCX", alipay_name, context.getString(R.string.hello_bike), 16, false, "ALIPAY_HLCX");
        items.add(item);
        String unionpay_name = context.getString(R.string.china_unionpay);
        // These three codes equal the public constants UNIONPAY_SCAN_CODE, UNIONPAY_PAY_CODE and
        // UNIONPAY_CCM_CODE.
        item = new QuickPayItem("YS", unionpay_name, context.getString(R.string.custom_pay_card_scan), 17, false, "UNIONPAY_SYS");
        items.add(item);
        item = new QuickPayItem("YP", unionpay_name, context.getString(R.string.custom_pay_card_pay), 18, false, "UNIONPAY_FK");
        items.add(item);
        item = new QuickPayItem("YCCM", unionpay_name, context.getString(R.string.alipay_ccm), 19, false, "UNIONPAY_CCM");
        items.add(item);
        item = new QuickPayItem("MQD", context.getString(R.string.metro), context.getString(R.string.metro_qrcode), 20, false, "METRO_DTM");
        items.add(item);
        item = new QuickPayItem("MS", context.getString(R.string.meituan), context.getString(R.string.custom_pay_card_scan), 21, false, "MT_SYS");
        items.add(item);
        item = new QuickPayItem("MCCM", context.getString(R.string.meituan), context.getString(R.string.alipay_ccm), 22, false, "MT_CCM");
        items.add(item);
        // Health codes are read with the keys "COMM" and "HEALTH_CODE"; a null entry or empty data
        // adds nothing here but still reaches the refresh check below.
        CacheModel cacheModel = WidgetExtendDaoImpl.getInstance(context).getCacheModel("COMM", "HEALTH_CODE");
        if (cacheModel != null && StringUtils.isNotEmpty(cacheModel.getData())) {
            try {
                // Numbering continues after the fixed entries (0 to 22), so health-code entries
                // sort after them in the order they are added.
                int maxSortNo = 23;
                String wechatShort = context.getString(R.string.wechat_short);
                String alipayShort = context.getString(R.string.alipay_short);
                List<HealthCode> healthcodes = FastJsonUtil.toList(cacheModel.getData(), HealthCode.class);
                // Each code may add two entries: one with an "HC_A_" id when alipay_url is set and
                // one with an "HC_W_" id when original_id is set; a code with neither adds
                // nothing.
                for (HealthCode code : healthcodes) {
                    if (StringUtils.isNotEmpty(code.getAlipay_url())) {
                        String uuid = code.getUuid();
                        String tempId;
                        // The id uses uuid when present and seq_no otherwise, e.g. no uuid and
                        // seq_no 5 gives "HC_A_5"; the same string serves as mCode and mTag, so
                        // getIconByTag matches it by prefix.
                        if (StringUtils.isEmpty(uuid)) {
                            tempId = "HC_A_" + code.getSeq_no();
                        } else {
                            tempId = "HC_A_" + uuid;
                        }
                        item = new QuickPayItem(tempId, alipayShort + "·" + StringUtils.trim(code.getArea()), StringUtils.trim(code.getName()), maxSortNo++, false, tempId);
                        item.setAlipay_url(StringUtils.trim(code.getAlipay_url()));
                        item.setIcon_url(code.getIcon_url());
                        item.setWechat_icon_url(StringUtils.trim(code.getWechat_icon_url()));
                        items.add(item);
                    }
                    if (StringUtils.isNotEmpty(code.getOriginal_id())) {
                        String uuid = code.getUuid();
                        String tempId;
                        if (StringUtils.isEmpty(uuid)) {
                            tempId = "HC_W_" + code.getSeq_no();
                        } else {
                            tempId = "HC_W_" + uuid;
                        }
                        item = new QuickPayItem(tempId, wechatShort + "·" + StringUtils.trim(code.getArea()), StringUtils.trim(code.getName()), maxSortNo++, false, tempId);
                        item.setOriginal_id(StringUtils.trim(code.getOriginal_id()));
                        item.setWechat_url(code.getWechat_url());
                        item.setIcon_url(code.getIcon_url());
                        item.setWechat_icon_url(StringUtils.trim(code.getWechat_icon_url()));
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                // A parse failure stops the loop but keeps the entries added before it; the error
                // is printed and logged through MyTool.saveExceptionLog.
                e.printStackTrace();
                MyTool.saveExceptionLog(context, "", e);
            }

        }
        // The fetch check runs when the cache is absent or expired, even if an expired cache was
        // just used above.
        if (cacheModel == null || cacheModel.isExpired()) {
            long lastGetTime = WidgetDaoImpl.getInstance(context).getUpdateTimeByKey("GET_QUICK_ITEM");
            // A fetch is sent only when the stored time is more than 60,000 ms away in either
            // direction, e.g. a fetch 30 s ago is skipped and one 90 s ago is sent; the second
            // test also lets a stored time more than a minute in the future through, as after the
            // clock was set back.
            if (System.currentTimeMillis() - lastGetTime > 1000 * 60 || lastGetTime - System.currentTimeMillis() > 1000 * 60) {
                //保存刷新时间
                WidgetDaoImpl.getInstance(context).saveUpdateTime("GET_QUICK_ITEM", System.currentTimeMillis());
                //发送请求 获取健康码数据
                String json = "{\"doType\":\"Q\"}";
                // The time is saved before the request, so a failed or slow request still blocks
                // another one for a minute. The reply arrives later in onRequestComplete and adds
                // nothing to this instance's items.
                OkHttpUtils.doResultRequestAsync("https://api.widgetmaker.example/magical-server/app/healthCode.api", json, context, this, REQ_TYPE_GET_DATA, false, true);
            }
        }
    }

    /**
     * Keeps the caller's request type and callback so onRequestComplete can forward the fetch
     * result, then loads the entries.
     */
    public QuickPayInfos(Context _context, int _reqType, ResultCallBack _resultCallBack) {
        context = _context;
        reqType = _reqType;
        resultCallBack = _resultCallBack;
        loadData();
    }

    /**
     * Leaves resultCallBack null, so a fetched reply is only cached and not forwarded.
     */
    public QuickPayInfos(Context _context) {
        context = _context;
        loadData();
    }

    /**
     * Linear search returning the first entry whose mCode equals code, or null when none does.
     */
    public QuickPayItem findByCode(String code) {
        for (QuickPayItem item : items) {
            if (item.mCode.equals(code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<QuickPayItem> getItems() {
        return items;
    }

    /**
     * 获取要显示的item
     */
    public List<QuickPayItem> getShowItems(String totalJson) {
        ArrayList<QuickPayItem> quickPayItems = new ArrayList<>();
        // Input of length 2 or less, such as "{}", is skipped as holding no keys. Parsing with
        // Feature.OrderedField keeps the JSON key order, so the result follows the order of the
        // keys; only the keys are used, never their values.
        if (totalJson != null && totalJson.length() > 2) {
            try {
                JSONObject jsonObject = JSON.parseObject(totalJson, Feature.OrderedField);
                MyTool.printLog("=================totalJson：" + jsonObject.size());
                Set<String> sets = jsonObject.keySet();
                for (String key : sets) {
                    MyTool.printLog("=================key：" + key);
                    // Each key takes the first item with that mCode; keys with no match are
                    // dropped.
                    for (QuickPayItem item : items) {
                        if (item.mCode.equals(key)) {
                            quickPayItems.add(item);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If nothing matched, including when parsing threw, the result falls back to every item
        // with isShow true in list order, which is WS, WA, AS and AA for the built-in entries.
        if (quickPayItems.size() <= 0) {
            for (QuickPayItem item : items) {
                if (item.isShow) {
                    quickPayItems.add(item);
                }
            }
        }
        return quickPayItems;
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        try {
            // Only a reply to REQ_TYPE_GET_DATA with code "200" is handled; any other reply is
            // ignored and the caller's callback is not called.
            if (requestType == REQ_TYPE_GET_DATA && "200".equals(result.getCode())) {
                if (context != null) {
                    String data = result.getMessage().toString();
                    // Stores the message text under "HEALTH_CODE" with a lifetime of 12 × 60 × 60
                    // × 1000 = 43,200,000 ms, that is twelve hours.
                    WidgetExtendDaoImpl.getInstance(context).saveCacheModel("HEALTH_CODE", data, 12 * 60 * 60 * 1000);
                }
                if (resultCallBack != null) {
                    // Forwards with reqType from the constructor rather than REQ_TYPE_GET_DATA, so
                    // the caller sees its own request code.
                    resultCallBack.onRequestComplete(result, reqType);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null message, is printed and passed to MyTool.doException
            // rather than thrown.
            e.printStackTrace();
            MyTool.doException(context, "", e);
        }
    }
}
