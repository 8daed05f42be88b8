/*
 * Lets the user pick apps, activities, shortcuts or built-in quick actions, and returns the choice
 * as an activity result, also broadcast to this package when a broadcast action is given.
 * loadApkData builds the list for the current loadType tab on a background thread and swaps it
 * into the shared mAppBeanList on the UI thread. A tap either toggles a checkbox in multi-select
 * mode or runs doActivity, which may gate the entry, ask for input, and then call setChooseResult.
 * A long press runs openActivity, which launches the entry instead. isGo tells the shared dialog
 * callbacks which of these two paths started them.
 */
package com.sun.magic.widget.activity.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.LargeFolderModel;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.AppShortcutUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.file.FileChooseUtil;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuDisplayActivity;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.dialog.WechatMiniProgramDialog;
import com.sun.magic.widget.dialog.club.LedSchemeSelectDialog;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.QuickPayInfos;
import com.sun.quickpay.entity.QuickPayItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, long-click and search listener. It also receives network and dialog
 * callbacks through onRequestComplete, which tells them apart by the REQ_TYPE_* constants below.
 */
public class ChooseAppActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SearchView.OnQueryTextListener {

    /**
     * These are the intent extra keys read in initData. PARAM_TYPE picks which intent loadApkData
     * queries on the app tab. PARAM_SELECT_PKG_LIST is a comma-separated list of package names to
     * pre-check.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_SELECT_PKG_LIST = "PARAM_SELECT_PKG_LIST";
    public static final String PARAM_IS_SUPPORT_EMPTY = "PARAM_IS_SUPPORT_EMPTY";
    /**
     * Unlike the keys above, these two extras use short camel-case keys, so callers building a
     * Bundle by hand must use the constants.
     */
    public static final String PARAM_MAX_SELECT = "maxSelected";
    public static final String PARAM_IS_LOAD_QUICK = "isLoadQuick";
    private final String TAG = ChooseAppActivity.class.getSimpleName();
    /**
     * Holds the entries currently loaded. Its contents are replaced as a whole on the UI thread
     * after each load, and onRequestComplete also rebuilds the quick entries in place.
     */
    private final List<AppInfoBean> mAppBeanList = new ArrayList<>();
    /**
     * Request codes for the in-app file chooser and the system picker. onActivityResult reads the
     * chosen path differently for each one.
     */
    private final int CHOOSE_FILE_CODE = 1;
    private final int CHOOSE_FILE_SYSTEM_CODE = 2;
    private ChooseActivityBaseAdapter myBaseAdapter;
    private ListView applist_listview;
    private TextView tip_tv;
    private int loadType;
    private String param_type;
    /**
     * True while a dialog opened from a long press is pending, so its result is launched at once.
     * False when the dialog came from a tap, so its result is returned to the caller.
     */
    private boolean isGo = false;
    private boolean isSupportEmpty;
    /**
     * Pre-selection keys. Each is either a bare package name or a package name followed directly
     * by an activity name with no separator; for example "a.b" plus "a.b.Main" gives
     * "a.ba.b.Main". loadApkData checks each entry against these keys.
     */
    private List<String> selectDataList;
    /**
     * Name, package and icon of the entry being handled. They are kept across dialogs so the
     * dialog callbacks can build the final result.
     */
    private String currAppName;
    private String currPkg;
    /**
     * Optional broadcast action. When set, the result intent is also sent as a broadcast limited
     * to this package, with broadcastReqType as REQ_TYPE.
     */
    private String broadcastCode;
    private int broadcastReqType;
    /**
     * Upper bound on checked entries. Above 1, the adapter shows checkboxes and taps toggle them.
     * At 0 or less, onSelectedResult applies no limit.
     */
    private int maxSelected;
    private int iconResId;
    /**
     * Request type ids passed to callbacks and dispatched in onRequestComplete.
     */
    private final int REQ_TYPE_GET_DATA = 2, REQ_TYPE_WX_PROGRAM = 3, REQ_TYPE_CHECK_APP = 4;
    /**
     * When set, quick entries are appended to the app tab and the quick radio button is shown.
     */
    private boolean isLoadQuick;

    //打开Activity页面
    private void openActivity(int index) {
        // Long-press path: launches the entry directly, or first opens the dialog it needs. isGo
        // is set before any dialog opens so that the dialog's callbacks launch rather than return
        // a result.
        try {
            AppInfoBean bean = myBaseAdapter.getItem(index);
            // Entries without an activity name cannot be launched and are ignored.
            if (MyTool.isEmpty(bean.mActivityName))
                return;

            String clsName = bean.mActivityName;
            isGo = true;
            // Tags are matched by substring. The dialog type numbers here must agree with those
            // that buildClsFromInput and showInputAlertDialog handle.
            if (clsName.contains("QQ_HYHH")) {
                showInputAlertDialog(1);
            } else if (clsName.contains("WB_ZDWB")) {
                showInputAlertDialog(2);
            }else if (clsName.contains("WB_CHQD")) {
                showInputAlertDialog(7);
            }else if (clsName.contains("WB_GZLB")) {
                showInputAlertDialog(9);
            } else if (clsName.contains("BILI_LIVE")) {
                showInputAlertDialog(10);
            } else if (clsName.contains("SUN_BROWSER_URL")) {
                showInputAlertDialog(3);
            }else if (clsName.contains("OPENFILE")) {
                openFile();
            }else if (clsName.contains("SUN_URI")) {
                showInputAlertDialog(4);
            } else if (clsName.contains("SUN_SHELL")) {
                showInputAlertDialog(5);
            } else if (clsName.contains("SUN_ROOT")) {
                showInputAlertDialog(6);
            }else if (clsName.contains("WX_MINI_PROGRAM")) {
                showWxMiniProgramDialog();
            } else if (clsName.contains("SUN_LED_DISPLAY")) {
                showLedSchemeSelectDialog();
            } else {
                // Any other entry is started as a normal activity by package and class name.
                OpenActivityTool.openMyActivity(this, bean.mPackageName, clsName, false,
                        null);
            }
        } catch (Exception e) {
            // Any exception while launching ends in a logged trace and a toast instead of a crash.
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(this, R.string.can_not_run_activity);
        }
    }

    /**
     * Offers the system picker as item 0 and the in-app file chooser as item 1.
     * handleOpenFileChoice depends on this order.
     */
    private void openFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_file)
                .setIcon(R.drawable.icon_add_orange_100)
                .setItems(new String[]{getString(R.string.use_system_selector), getString(R.string.use_magic_selector)},
                this::handleOpenFileChoice).create().show();
    }

    /**
     * Appends the built-in quick actions, all with type 9 so onRequestComplete can strip and
     * rebuild them. Entries marked needInput open a dialog when chosen and are never toggled as
     * checkboxes. Activity names starting with "888=" are membership-gated by doActivity.
     */
    private void initQuickActivity(List<AppInfoBean> mAppBeanList) {
        String magicWidgetPkg = getPackageName();
        mAppBeanList.add(new AppInfoBean(getString(R.string.petdex_my_pet), magicWidgetPkg, R.drawable.ic_menu_pet_paw, 9, "666=SUN_MY_PET"));
        AppInfoBean ledBean = new AppInfoBean(getString(R.string.my_led_display), magicWidgetPkg, R.drawable.ic_menu_led_display, 9, "666=SUN_LED_DISPLAY");
        ledBean.setNeedInput(true);
        mAppBeanList.add(ledBean);
        // Labels ending in the bracketed suffix mark gated entries. doActivity strips that suffix
        // from the returned name once the check passes.
        AppInfoBean qqInfoModel = new AppInfoBean("打开指定QQ好友会话（会员）", "com.tencent.mobileqq", R.drawable.qq_icon_100, 9, "888=QQ_HYHH");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);
        qqInfoModel = new AppInfoBean("打开指定博主微博（会员）", "com.sina.weibo", R.drawable.weibo_icon_100, 9, "888=WB_ZDWB");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);

        AppInfoBean weiboCheckinBean = new AppInfoBean(getString(R.string.weibo_super_topic_checkin), "com.sina.weibo", R.drawable.weibo_icon_100, 9, "666=WB_CHQD");
        weiboCheckinBean.setNeedInput(true);
        mAppBeanList.add(weiboCheckinBean);

        qqInfoModel = new AppInfoBean(getString(R.string.weibo_follow_list), "com.sina.weibo", R.drawable.weibo_icon_100, 9, "666=WB_GZLB");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);
        qqInfoModel = new AppInfoBean(getString(R.string.bilibili_live_room), "tv.danmaku.bili", R.drawable.ic_logo_bilibili, 9, "666=BILI_LIVE");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);

        AppInfoBean wmpInfoModel = new AppInfoBean(getString(R.string.wechat_mini_program)+getString(R.string.member_function_tag), "com.tencent.mm", R.drawable.ic_wechat_mini_program, 9, "888=WX_MINI_PROGRAM");
        wmpInfoModel.setNeedInput(true);
        mAppBeanList.add(wmpInfoModel);

        String pkg = getPackageName();
        // Entries without setNeedInput are returned as they are when tapped, and can be checked in
        // multi-select mode.
        mAppBeanList.add(new AppInfoBean(getString(R.string.smart_refresh_widget), pkg, R.drawable.icon_refresh_rect_72, 9, "666=SMART_REFRESH_WIDGET"));

        qqInfoModel = new AppInfoBean(getString(R.string.custom_uri_as), pkg, R.mipmap.ic_launcher, 9, "666=SUN_URI");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);

        qqInfoModel = new AppInfoBean(getString(R.string.shell_command_as), pkg, R.mipmap.ic_launcher, 9, "666=SUN_SHELL");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);

        mAppBeanList.add(new AppInfoBean(getString(R.string.quick_panel), pkg, R.drawable.quick_shortcut_icon, 9, "666=SUN_QUICKCUT"));
        qqInfoModel = new AppInfoBean(getString(R.string.open_file_as), pkg, R.drawable.home_bottom_tab_icon_work_highlight, 9, "666=SUN_OPENFILE");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);
        mAppBeanList.add(new AppInfoBean(getString(R.string.magic_screen_usage_time), pkg, R.drawable.appusage_icon_256, 9, "666=SUN_APPUSAGE"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.edit_widget), pkg, R.drawable.sentence_edit_icon, 9, "666=SUN_EDITWIDGET#*"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.one_lock) + getString(R.string.member_function_tag), pkg, R.drawable.lock_icon_120, 9, "888=SUN_ONELOCK"));
        // Fixed-address browser entries carry the encoded page address after "SUN_BROWSER/" and
        // need no input.
        mAppBeanList.add(new AppInfoBean(getString(R.string.perpetual_calendar_or_almanac), pkg, R.drawable.icon_date_64, 9, "666=SUN_BROWSER/" + StringUtils.encode("https://mobile.51wnl-cq.com/huangli_tab_h5/")));
        qqInfoModel = new AppInfoBean(getString(R.string.open_website), pkg, R.drawable.sun_web_icon, 9, "666=SUN_BROWSER_URL");
        qqInfoModel.setNeedInput(true);
        mAppBeanList.add(qqInfoModel);

        mAppBeanList.add(new AppInfoBean("QQ扫一扫", "com.tencent.mobileqq", R.drawable.qq_icon_100, 9, "666=QQ_SYS"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.volume_music_add), pkg, R.drawable.ic_music_red_round, 9, "666=SYSTEM_VOL_M_ADD"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.volume_music_sub), pkg, R.drawable.ic_music_red_round, 9, "666=SYSTEM_VOL_M_SUB"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.electric_flash), pkg, R.drawable.ic_electric_torch, 9, "666=ELE_FLASH"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.sos_flash), pkg, R.drawable.ic_electric_torch, 9, "666=SOS_FLASH"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_wifi), pkg, R.drawable.ic_wifi_96, 9, "666=SUN_TOGGLE_WIFI"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_bluetooth), pkg, R.drawable.ic_bluetooth_96, 9, "666=SUN_TOGGLE_BT"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_mobile_data), pkg, android.R.drawable.stat_sys_download, 9, "666=SUN_TOGGLE_DATA"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_hotspot), pkg, R.drawable.ic_wifi_96, 9, "666=SUN_TOGGLE_HOTSPOT"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_gps), pkg, R.drawable.ic_location_white, 9, "666=SUN_TOGGLE_GPS"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_nfc), pkg, R.drawable.ic_nfc_blue, 9, "666=SUN_TOGGLE_NFC"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_auto_brightness), pkg, R.drawable.ic_wifi_96, 9, "666=SUN_TOGGLE_BRIGHTNESS"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_airplane_mode), pkg, R.drawable.ic_baseline_send_24, 9, "666=SUN_TOGGLE_AIRPLANE"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_mute), pkg, android.R.drawable.ic_media_pause, 9, "666=SUN_TOGGLE_MUTE"));
        mAppBeanList.add(new AppInfoBean(getString(R.string.toggle_auto_rotate), pkg, R.drawable.icon_screen_time_64, 9, "666=SUN_TOGGLE_ROTATE"));

        // Reads the loadType field, not a parameter, so recent custom entries only appear on the
        // quick tab.
        if (loadType == 3) {
            try {
                JSONArray latelyArray = getLatelyArray(WidgetExtendDaoImpl.getInstance(this));
                if (latelyArray != null && !latelyArray.isEmpty()) {
                    // Each stored item is inserted at index 0, which reverses the stored order:
                    // stored entries A, B, C end up at the top as C, B, A.
                    for (int i = 0; i < latelyArray.size(); i++) {
                        JSONObject o = latelyArray.getJSONObject(i);
                        String appName = o.getString("appName");
                        String pkgT = o.getString("pkg");
                        String clsT = o.getString("cls");
                        // The icon falls back to the launcher icon. It changes only if the stored
                        // activity string contains the activity name of an entry already in the
                        // list; for example, "666=SUN_URI/xyz" takes the icon of the "666=SUN_URI"
                        // entry.
                        int iconRes = R.mipmap.ic_launcher;
                        if(StringUtils.isNotEmpty(clsT)){
                            for (AppInfoBean bean : mAppBeanList) {
                                if(bean.mActivityName!=null&&clsT.contains(bean.mActivityName)){
                                    iconRes = bean.resId;
                                    break;
                                }
                            }
                        }
                        // Recent entries also get type 9, so onRequestComplete removes and
                        // rebuilds them along with the rest.
                        mAppBeanList.add(0, new AppInfoBean(StringUtils.trim(appName), pkgT, iconRes, 9, clsT));
                    }

                }
            } catch (Exception e) {
                // A corrupt recent list loses only the recent entries; the rest of the catalogue
                // is still built.
                e.printStackTrace();
            }
        }

        // Payment items are added after the fixed catalogue, each with its tag prefixed like the
        // other quick entries.
        List<QuickPayItem> quickPayItems = new QuickPayInfos(this, 2, this).getItems();
        if (quickPayItems != null && !quickPayItems.isEmpty()) {
            for (QuickPayItem quickPayItem : quickPayItems) {
                String cls = "666=" + quickPayItem.mTag;
                String desc = quickPayItem.mCategory + quickPayItem.mName;
                // Tags containing SK, JKM or CJM get the gated "888=" prefix and the member suffix
                // on their label.
                if(quickPayItem.mTag.contains("SK")||quickPayItem.mTag.contains("JKM")||quickPayItem.mTag.contains("CJM")){
                    cls = "888=" + quickPayItem.mTag;
                    desc = quickPayItem.mCategory + quickPayItem.mName + "（会员）";
                }
                // The icon comes from the tag through QuickPayInfos.getIconByTag, and the package
                // is this app's.
                mAppBeanList.add(new AppInfoBean(desc, pkg, QuickPayInfos.getIconByTag(0, quickPayItem.mTag), 9, cls));
            }

        }

        // The encoding calls are wrapped so that a failure drops only these two entries.
        try{
            mAppBeanList.add(new AppInfoBean("百度翻译",pkg, R.drawable.earth_icon_120, 9, "666=SUN_BROWSER/" + StringUtils.encode("https://fanyi.baidu.com/")));
            mAppBeanList.add(new AppInfoBean("天气预报",pkg, R.drawable.app_recommend_ic_cardbar, 9, "666=SUN_BROWSER/" + StringUtils.encode("https://xw.tianqi.qq.com/")));
        }catch (Exception e){}

        mAppBeanList.add(new AppInfoBean("彩蛋小游戏",pkg, R.drawable.s_360_6, 9, "666=SUN_EASTER_EGG"));
    }

    /**
     * Handler for the Test button. Builds the same string as the OK button but launches it without
     * returning a result, so the dialog stays open. The built string is passed as both the package
     * and the class to OpenActivityTool.
     */
    private void openInputActivity(EditText editText, int type, View v) {
        try {

            String cls = buildClsFromInput(editText, type);
            if(cls==null) return;
            OpenActivityTool.openMyActivity(this, cls, cls, false,
                    null);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Turns dialog text into an activity string of the form prefix=TAG/value. When the input is
     * rejected it shows a toast and returns null, so callers just stop. Only type 9 accepts empty
     * input. Any type not matched below, including 2, falls to the last branch.
     */
    private String buildClsFromInput(EditText editText, int type) {
        String str = AppUtils.getString(editText);
        if (StringUtils.isEmpty(str)&&9 != type){
            MyTool.ToastTip(this, R.string.invalid_input);
            return null;
        }
        String cls;
        if (1 == type) {
            cls = "888=QQ_HYHH/" + str;
        } else if (3 == type) {
            try {
                // Text without a leading "http" gets the http scheme added. The whole address is
                // then URL-encoded as UTF-8, so its colon and slashes appear as %3A and %2F after
                // the tag.
                if (!str.startsWith("http"))
                    str = "http://" + str;
                cls = "666=SUN_BROWSER_URL/" + URLEncoder.encode(str, "utf-8");
            } catch (Exception e) {
                return null;
            }
        } else if (4 == type) {
            // URI, shell and root text is appended raw, without encoding.
            cls = "666=SUN_URI/" + str;
        }else if (5 == type) {
            cls = "666=SUN_SHELL/" + str;
        }else if (6 == type) {
            cls = "666=SUN_ROOT/" + str;
        }else if (7 == type) {
            String topicId = parseWeiboSuperTopicId(str);
            if(StringUtils.isEmpty(topicId)){
                MyTool.ToastTip(this, R.string.weibo_super_topic_parse_fail);
                return null;
            }
            cls = "666=WB_CHQD/" + topicId;
        }else if (9 == type) {
            if (StringUtils.isEmpty(str)) {
                cls = "666=WB_GZLB/";
            } else {
                String uid = parseWeiboUid(str);
                if (StringUtils.isEmpty(uid)) {
                    MyTool.ToastTip(this, R.string.invalid_input);
                    return null;
                }
                cls = "666=WB_GZLB/" + uid;
            }
        }else if (10 == type) {
            String roomId = parseBilibiliRoomId(str);
            if (StringUtils.isEmpty(roomId)) {
                MyTool.ToastTip(this, R.string.bilibili_room_parse_fail);
                return null;
            }
            cls = "666=BILI_LIVE/" + roomId;
        } else {
            // Type 2 and any other unmatched type land here.
            cls = "888=WB_ZDWB/" + str;
        }
        return cls;
    }

    // Accepts a super topic link (id after "100808") or a plain id
    private String parseWeiboSuperTopicId(String input) {
        // Returns the id or null and never throws. When the marker is present, the text after it
        // is cut at the first ?, / or &; for example, "x100808abc?y=1" gives "abc". Without the
        // marker, or when nothing is left after it, the whole trimmed text is accepted only if it
        // is letters, digits and underscores.
        try {
            if (StringUtils.isEmpty(input)) return null;
            String text = input.trim();
            if (text.contains("100808")) {
                // 6 is the length of the marker, so the substring starts right after it.
                String topicId = text.substring(text.indexOf("100808") + 6);
                if (topicId.contains("?")) topicId = topicId.substring(0, topicId.indexOf("?"));
                if (topicId.contains("/")) topicId = topicId.substring(0, topicId.indexOf("/"));
                if (topicId.contains("&")) topicId = topicId.substring(0, topicId.indexOf("&"));
                topicId = topicId.trim();
                if (!topicId.isEmpty()) return topicId;
            }
            if (text.matches("[a-zA-Z0-9_]+")) return text;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return null;
    }

    // Accepts a profile link containing "/u/<uid>" or a plain numeric uid
    private String parseWeiboUid(String input) {
        // Takes the path segment after "/u/", drops any query, and accepts it only if it is all
        // digits; for example, ".../u/12345?from=a" gives "12345". Otherwise the whole trimmed
        // input must itself be all digits, or null is returned.
        try {
            if (StringUtils.isEmpty(input)) return null;
            String text = input.trim();
            if (text.contains("/u/")) {
                String uid = text.substring(text.indexOf("/u/") + 3);
                if (uid.contains("/")) uid = uid.substring(0, uid.indexOf("/"));
                if (uid.contains("?")) uid = uid.substring(0, uid.indexOf("?"));
                uid = uid.trim();
                if (uid.matches("\\d+")) return uid;
            }
            if (text.matches("\\d+")) return text;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return null;
    }

    // Accepts a live.bilibili.com link or a plain numeric room id
    private String parseBilibiliRoomId(String input) {
        // Room ids follow the same scheme. 18 is the length of the host marker, and the segment
        // after it is cut at ? or / and must be all digits; for example, the marker followed by
        // "678?x=1" gives "678".
        try {
            if (StringUtils.isEmpty(input)) return null;
            String text = input.trim();
            if (text.contains("live.bilibili.com/")) {
                String roomId = text.substring(text.indexOf("live.bilibili.com/") + 18);
                if (roomId.contains("?")) roomId = roomId.substring(0, roomId.indexOf("?"));
                if (roomId.contains("/")) roomId = roomId.substring(0, roomId.indexOf("/"));
                roomId = roomId.trim();
                if (roomId.matches("\\d+")) return roomId;
            }
            if (text.matches("\\d+")) return text;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return null;
    }

    /**
     * OK and submit path for multi-select. Checks the count of checked entries, then returns all
     * of them as a JSON array under "ActivityJSONS", which parseResult reads. It always returns
     * true, so the event counts as handled even when an alert keeps the screen open. Example: with
     * maxSelected 3 and four entries checked, the alert is built from 3 and 4 and nothing is
     * returned.
     */
    private boolean onSelectedResult() {
        List<AppInfoBean> selectList = myBaseAdapter.getCheckData(mAppBeanList);
        MyTool.printLog(TAG, "selectList:" + selectList.size());
        if (!isSupportEmpty && selectList.isEmpty()) {
            MyTool.showAltDialog(this, 1, getString(R.string.not_select_app));

            return true;
        } else if (maxSelected > 0 && (selectList.size() > maxSelected)) {
            MyTool.showAltDialog(this, 1, getString(R.string.than_select_app_for, maxSelected, selectList.size()));

            return true;
        }
        Intent intent = new Intent();
        intent.putExtra("ActivityJSONS", JSON.toJSONString(selectList));
        setResult(Activity.RESULT_OK, intent);
        // The broadcast reuses the result intent and adds this package, the action and REQ_TYPE,
        // so listeners receive the same extras.
        if (StringUtils.isNotEmpty(broadcastCode)) {
            intent.setPackage(this.getPackageName());
            intent.setAction(broadcastCode);
            intent.putExtra("REQ_TYPE", broadcastReqType);
            sendBroadcast(intent);
            MyTool.printLog(TAG, "sendBroadcast:" + broadcastCode);
        }
        finish();
        return true;

    }

    /**
     * Tap path. Records the entry in the curr* fields for later dialog callbacks and applies the
     * membership gate to "888=" entries. It then opens the input, picker or scheme dialog the
     * entry needs, or else returns the entry at once through setChooseResult.
     */
    private void doActivity(int index) {

        AppInfoBean bean = myBaseAdapter.getItem(index);
        String clsName = bean.mActivityName;
        currAppName = bean.mName;
        currPkg = bean.mPackageName;
        iconResId = bean.resId;
        if (clsName != null && clsName.contains("888=")) {
            // Only a return value of 5 lets a gated entry through. 0 shows the login dialog, and
            // any other value shows the expired tip; both cases add a toast and return no result.
            int isMember = LoginDataUtils.isMExp(this);
            if (isMember == 0) {
                LoginDataUtils.showToLoginDialog(this, false);
                MyTool.ToastLongTip(this, R.string.other_app_not_need_member);
                return;
            } else {
                if (isMember != 5) {
                    MyTool.showAltDialog(this, 5, getString(R.string.msentence_expired_tip));
                    MyTool.ToastLongTip(this, R.string.other_app_not_need_member);
                    return;
                }
                else{
                    // The member suffixes are removed so the returned name is the plain label.
                    currAppName = currAppName.replace("（会员）","").replace(getString(R.string.member_function_tag),"");
                }
            }
        }

        // Cleared before any dialog opens, so the dialog's callbacks return a result instead of
        // launching.
        isGo = false;
        if (clsName != null) {
            if (clsName.contains("QQ_HYHH")) {
                showInputAlertDialog(1);
                return;
            } else if (clsName.contains("WB_ZDWB")) {
                showInputAlertDialog(2);
                return;
            } else if (clsName.contains("WB_CHQD")) {
                showInputAlertDialog(7);
                return;
            }  else if (clsName.contains("WB_GZLB")) {
                showInputAlertDialog(9);
                return;
            }
            else if (clsName.contains("BILI_LIVE")) {
                showInputAlertDialog(10);
                return;
            } else if (clsName.contains("SUN_BROWSER_URL")) {
                showInputAlertDialog(3);
                return;
            }else if (clsName.contains("SUN_OPENFILE")) {
                openFile();
                return;
            } else if (clsName.contains("SUN_URI")) {
                showInputAlertDialog(4);
                return;
            } else if (clsName.contains("SUN_SHELL")) {
                showInputAlertDialog(5);
                return;
            } else if (clsName.contains("SUN_ROOT")) {
                showInputAlertDialog(6);
                return;
            } else if (clsName.contains("WX_MINI_PROGRAM")) {
                showWxMiniProgramDialog();
                return;
            } else if (clsName.contains("SUN_LED_DISPLAY")) {
                showLedSchemeSelectDialog();
                return;
            }
        }
        // Entries that need no dialog, including those with a null activity name, are returned as
        // they are.
        setChooseResult(currAppName, currPkg, clsName, iconResId);

    }

    /**
     * REQ_TYPE_WX_PROGRAM routes the dialog's success result to onRequestComplete, which builds
     * the activity string.
     */
    private void showWxMiniProgramDialog() {
        WechatMiniProgramDialog wechatMiniProgramDialog = new WechatMiniProgramDialog(this, null);
        wechatMiniProgramDialog.show();
        wechatMiniProgramDialog.setSuccessCallBack(REQ_TYPE_WX_PROGRAM, this);
    }

    /** 打开 LED 点阵方案选择对话框 */
    private void showLedSchemeSelectDialog() {
        // Preview opens the LED display with the scheme as JSON while the dialog stays available.
        // Choosing a scheme goes to onLedSchemeSelected. Each callback catches its own exceptions,
        // so a bad scheme only produces an error report.
        try {
            LedSchemeSelectDialog.forWidgetShortcut(this, new LedSchemeSelectDialog.OnSelectListener() {
                @Override
                public void onPreviewPick(LedDanmakuScheme scheme) {
                    try {
                        if (scheme != null) {
                            LedDanmakuDisplayActivity.startPreview(ChooseAppActivity.this, JSON.toJSONString(scheme));
                        }
                    } catch (Exception e) {
                        AppUtils.doException(ChooseAppActivity.this, TAG, e);
                    }
                }
                @Override
                public void onSelect(LedDanmakuScheme scheme) {
                    try {
                        onLedSchemeSelected(scheme);
                    } catch (Exception e) {
                        AppUtils.doException(ChooseAppActivity.this, TAG, e);
                    }
                }
            }).show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Builds "666=SUN_LED_DISPLAY/<localId>#@<scheme JSON>", using an empty id when localId is
     * null; for example, id 7 gives "666=SUN_LED_DISPLAY/7#@{...}". It then launches the string
     * for a long press or returns it for a tap. A null scheme does nothing.
     */
    private void onLedSchemeSelected(LedDanmakuScheme scheme) {
        if (scheme == null) {
            return;
        }
        Object localId = scheme.getLocalId();
        String cls = "666=SUN_LED_DISPLAY/" + (localId == null ? "" : localId) + "#@" + JSON.toJSONString(scheme);
        if (isGo) {
            OpenActivityTool.openMyActivity(this, this.getPackageName(), cls, false, null);
        } else {
            setChooseResult(currAppName, currPkg, cls, iconResId);
        }
    }


    public static void start(Activity activity, int requestCode, boolean isLoadQuick) {
        // Single-select start with no pre-selection: maxSelected is 1, and with no loadType extra,
        // initData falls back to the app tab (2).
        start(activity, requestCode, isLoadQuick,1,null);
    }

    /**
     * Pre-checked entries travel as JSON under "selectFolderModels", and initData turns each one
     * into a package plus activity key. A null or empty list adds nothing.
     */
    public static void start(Activity activity, int requestCode, boolean isLoadQuick,int maxSelected, List<LargeFolderModel> selectModels ) {
        Intent intent = new Intent(activity, ChooseAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_IS_LOAD_QUICK, isLoadQuick);
        bundle.putInt(PARAM_MAX_SELECT, maxSelected);
        if(selectModels!=null&&!selectModels.isEmpty()){
            bundle.putString("selectFolderModels",FastJsonUtil.toString(selectModels));
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Passes the caller's Bundle unchanged. This is the only overload that can set loadType,
     * PARAM_TYPE, PARAM_TITLE, the broadcast action or PARAM_IS_SUPPORT_EMPTY.
     */
    public static void start(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, ChooseAppActivity.class);
        if(bundle!=null&&!bundle.isEmpty()) intent.putExtras(bundle);
        activity.startActivityForResult(intent,requestCode);
    }


    /**
     * Reads the extras into fields, starts the first load on a background thread, and shows the
     * optional tip. It must run after initView, since it uses applist_listview and tip_tv. Without
     * extras, every field keeps its Java default, so loadType and maxSelected stay 0.
     */
    @Override
    public void initData() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            loadType = bundle.getInt("loadType", 2);
            isLoadQuick = bundle.getBoolean(PARAM_IS_LOAD_QUICK, false);
            if(isLoadQuick){
                AppUtils.setViewVisibility(this.findViewById(R.id.id_rb_quick), true);
            }
            maxSelected = bundle.getInt(PARAM_MAX_SELECT, 1);
            param_type = bundle.getString(PARAM_TYPE, null);
            String title = bundle.getString(PARAM_TITLE, null);
            if (title != null && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
            String modelJson = bundle.getString("selectFolderModels", null);
            // The length check of more than 2 skips an empty JSON array "[]".
            if (modelJson != null && modelJson.length() > 2) {
                List<LargeFolderModel> largeFolderModelList = FastJsonUtil.toList(modelJson,LargeFolderModel.class);
                selectDataList = new ArrayList<>();
                if (largeFolderModelList != null && !largeFolderModelList.isEmpty()) {
                    for(LargeFolderModel folderModel : largeFolderModelList){
                        // Keys are the trimmed package followed directly by the activity name, the
                        // same form loadApkData uses when matching.
                        selectDataList.add(StringUtils.trim(folderModel.getPkg()) + folderModel.getCls());
                    }
                }
            }

            String selectPkgList = bundle.getString(PARAM_SELECT_PKG_LIST, null);
            if(StringUtils.isNotEmpty(selectPkgList)){
                if (selectDataList==null) selectDataList = new ArrayList<>();
                // Bare package names from the comma list join the same keys; loadApkData also
                // accepts an exact package match.
                selectDataList.addAll(Arrays.asList(selectPkgList.split(",")));
            }

            broadcastCode = bundle.getString("PARAM_BROADCAST_CODE");
            broadcastReqType = bundle.getInt("REQ_TYPE", 0);
            MyTool.printLog("broadcastCode：" + broadcastCode);
            isSupportEmpty = bundle.getBoolean(PARAM_IS_SUPPORT_EMPTY, false);
        }
        MyTool.printLog("=======================maxSelected：" + maxSelected);
        MyTool.printLog("=======================loadType：" + loadType);
        MyTool.printLog("=======================param_type：" + param_type);

        // Long press launches entries, so it is not registered when the screen starts on the quick
        // tab. This is decided once here and does not change on later tab switches.
        if (3 != loadType)
            applist_listview.setOnItemLongClickListener(this);

        // Package queries run off the UI thread, and loadApkData posts the result back.
        new Thread(this::loadAppListOnStart).start();

        //---显示提示
        if (AppConfig.getChooseAppIsTip(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tip_title).setIcon(R.drawable.thank_icon_100).setMessage(R.string.choose_activity_tip);
            // The neutral button turns the tip off for later visits through disableChooseTip.
            builder.setNeutralButton(R.string.no_prompt, this::disableChooseTip);
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        }
        // In multi-select mode the counter starts at the limit and 0 checked, until the adapter
        // reports changes.
        if (maxSelected > 1) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(R.string.choose_app_title);
            tip_tv.setText(getString(R.string.max_choise_num_prompt, maxSelected, 0));
            AppUtils.setViewVisibility(tip_tv, true);
        }


    }

    @Override
    public void initEvent() {
        applist_listview.setOnItemClickListener(this);
        RadioGroup radioGroup = findViewById(R.id.id_rg);
        // Each tab switch sets loadType and reloads on a new thread. loadApkData is synchronized,
        // so overlapping loads run one after another, and a finished load whose type no longer
        // matches is dropped.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.id_rb_open_app) {
                loadType = 2;
            } else if (checkedId == R.id.id_rb_activity) {
                loadType = 1;
            }  else if (checkedId == R.id.id_rb_quick) {
                loadType = 3;
            } else if (checkedId == R.id.rb_app_shortcuts) {
                loadType = 4;
            }

            new Thread(this::reloadAppList).start();
        });
    }

    @Override
    public void initView() {
        super.initView();
        applist_listview = (ListView) findViewById(R.id.applist_listview);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the two file requests are handled. The in-app chooser returns
        // a path under "chooseFilePath"; the system picker returns a Uri in getData.
        if (data != null && resultCode == RESULT_OK && (requestCode == CHOOSE_FILE_CODE || requestCode == CHOOSE_FILE_SYSTEM_CODE)) {
            try {
                String chooseFilePath;
                if (requestCode == CHOOSE_FILE_CODE) {
                    chooseFilePath = data.getStringExtra("chooseFilePath");
                } else {
                    chooseFilePath = data.getData().toString();
                }
                if (StringUtils.isEmpty(chooseFilePath)){
                    MyTool.ToastTip(this, R.string.not_choose_file);
                    return;
                }
                // The long-press flow opens the file directly instead of returning it.
                if(isGo){
                    FileUtils.openFile(this,chooseFilePath);
                    return;
                }
                // The activity string stores the path or Uri after "666=SUN_OPENFILE/". The file
                // name replaces the entry label when one can be read.
                String clsName = "666=SUN_OPENFILE" + "/" + chooseFilePath;
                String appName = FileUtils.getFileName(this, chooseFilePath);
                if (appName != null)
                    currAppName = appName;
                setChooseResult(currAppName, currPkg, clsName, iconResId);
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_app_activity);

        // Order matters: views are set up first, then the data that uses them, then the listeners.
        // Any exception is reported instead of crashing the screen.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_choose_app_menu, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSubmitButtonEnabled(true); //是否显示提交按钮
        // Submitting the search query confirms the selection, just like the OK menu item.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,  View view, int position, long l) {
        MyTool.printLog(TAG, "position:" + position);
        // Toggles the check instead of choosing when the checkbox itself was tapped or
        // multi-select is on. Entries that need input are never toggled; they always go to
        // doActivity so their dialog opens.
        if ((view.getId() == R.id.cai_checkbox || maxSelected > 1)&&!myBaseAdapter.getItem(position).isNeedInput()) {
            myBaseAdapter.setCheck(position);
            if (view.getId() != R.id.cai_checkbox) //---不是选择框，更新数据
                myBaseAdapter.notifyDataSetChanged();
            return;
        }
        doActivity(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Always returns true, so a long press never also triggers the tap handling.
        openActivity(i);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_ok){
            return onSelectedResult();
        }
        else if(item.getItemId()==R.id.action_help){
            MyTool.showAltDialog(this,0,getString(R.string.help),getString(R.string.choose_activity_tip),null,false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        MyTool.printLog(TAG, "onQueryTextSubmit:" + s);
        return onSelectedResult();
    }

    @Override
    public boolean onQueryTextChange(String queryText) {
        // Filtering changes only what the adapter shows. mAppBeanList keeps all entries, so
        // clearing the query can restore them.
        if (myBaseAdapter == null || mAppBeanList == null || mAppBeanList.isEmpty()) return false;
        if(queryText.isEmpty()){
            //---排序
            Collections.sort(mAppBeanList, (first, second) -> (second.isCheck() ? first.getSort() + 1 : 0) - (first.isCheck() ? second.getSort() + 1 : 0));
            myBaseAdapter.refreshData(mAppBeanList);
            return true;
        }
        String lowText = queryText.toLowerCase();
        List<AppInfoBean> resultList = new ArrayList<>();

        for (AppInfoBean bean : mAppBeanList) {
            // Name and activity name are matched case-insensitively, but the package name is
            // compared as it is against the lowered query.
            if((bean.mName!=null&&bean.mName.toLowerCase().contains(lowText)) || bean.mPackageName.contains(lowText) || (bean.mActivityName!=null&&bean.mActivityName.toLowerCase().contains(lowText))){
                resultList.add(bean);
            }
        }
        myBaseAdapter.refreshData(resultList);
        return true;
    }

    /**
     * Single-result path. Returns [name, package, activity string] under "ChooseActivityInfo"
     * together with the icon id, then finishes. parseSingleResult reads this format.
     */
    private void setChooseResult(String appName, String pkg, String cls, int iconResId){
        MyTool.printLog(TAG, "ChooseActivityInfo：" + appName + "/" + pkg + "/" + cls);
        String[] ChooseActivityInfo = {appName, pkg, cls};
        Intent intent = new Intent();
        intent.putExtra("ChooseActivityInfo", ChooseActivityInfo);
        intent.putExtra("iconResId", iconResId);
        // Only entries built from user input, a picker or a scheme are remembered in the recent
        // list that the quick tab shows.
        if (cls != null&&(cls.startsWith("888=WX_MINI_PROGRAM")|| cls.startsWith("666=SUN_OPENFILE")
                ||cls.startsWith("666=SUN_ROOT")||cls.startsWith("666=SUN_SHELL")||cls.startsWith("666=SUN_URI")||cls.startsWith("666=SUN_LED_DISPLAY")||
                    cls.startsWith("888=WB_ZDWB")||cls.startsWith("888=QQ_HYHH"))) {
            saveLately(appName, pkg, cls, iconResId);
        }
        setResult(Activity.RESULT_OK, intent);
        if (StringUtils.isNotEmpty(broadcastCode)) {
            intent.setPackage(this.getPackageName());
            intent.setAction(broadcastCode);
            intent.putExtra("REQ_TYPE", broadcastReqType);
            sendBroadcast(intent);
            MyTool.printLog(TAG, "sendBroadcast:" + broadcastCode);
        }
        finish();
    }

    @Override
    public void onRequestComplete(Result res, int reqType) {
        try {
            // Quick entries are rebuilt when the data request succeeds. Every type 9 entry is
            // removed first so initQuickActivity does not add them twice, then the adapter is
            // refreshed on the UI thread.
            if (reqType == REQ_TYPE_GET_DATA) {
                if ("200".equals(res.getCode())) {
                    if (loadType == 3 || isLoadQuick) {
                        Iterator<AppInfoBean> iterator = mAppBeanList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().type == 9) {
                                iterator.remove();
                            }
                        }
                        initQuickActivity(mAppBeanList);
                        if (myBaseAdapter != null) {
                            runOnUiThread(this::notifyAdapterDataChanged);
                        }

                    }
                }
            } else if (reqType == REQ_TYPE_WX_PROGRAM) {
                if (res != null && res.getMessage() != null) {
                    // The mini program result message is a JSON object with program_name,
                    // program_id and program_path.
                    JSONObject msgJSON = (JSONObject) res.getMessage();
                    String programName = msgJSON.getString("program_name");
                    String programId = msgJSON.getString("program_id");
                    String programPath = StringUtils.trim(msgJSON.getString("program_path"));
                    MyTool.printLog(TAG,"program_name:"+programName);
                    MyTool.printLog(TAG,"program_id:"+programId);
                    MyTool.printLog(TAG,"program_path:"+programPath);
                    if (StringUtils.isNotEmpty(programId)) {
                        if (StringUtils.isNotEmpty(programPath)) {
                            // A path that already contains % is taken as encoded and left alone,
                            // so it is not encoded twice.
                            if (!programPath.contains("%")) {
                                programPath = StringUtils.encode(programPath);
                            }

                        }
                        // Falls back to the same package the mini program quick entry uses.
                        if (StringUtils.isEmpty(currPkg))
                            currPkg = "com.tencent.mm";
                        // The result has the form "888=WX_MINI_PROGRAM/<id>/<path>". A long press
                        // launches it; a tap returns it under the program's name.
                        String cls = "888=WX_MINI_PROGRAM/" + programId + "/" + programPath;
                        if (isGo) {
                            OpenActivityTool.openMyActivity(this, currPkg, cls, false, null);
                            return;
                        }
                        // Without a program name, the generic mini program label is used.
                        if (StringUtils.isEmpty(programName)) programName = getString(R.string.wechat_mini_program);
                        currAppName = programName;
                        setChooseResult( programName, currPkg, cls,iconResId);
                    }

                }
            }
            else if (reqType == REQ_TYPE_CHECK_APP) {
                // Check callback from the adapter: refreshes the counter text with the current
                // number of checked entries.
                if (maxSelected > 0) {
                    tip_tv.setText(getString(R.string.max_choise_num_prompt, maxSelected, myBaseAdapter.getCheckSize(mAppBeanList)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Builds one text-input dialog for every input type, with the title and hint chosen by type.
     * The last branch serves type 2 and any other value.
     */
    private void showInputAlertDialog(int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View v = layoutInflater.inflate(R.layout.one_edit_input_layut, null, false);
        EditText editText = v.findViewById(R.id.myEditText);
        String title = null;
        if (1 == type) {
            title = getString(R.string.input_qq_account);
            editText.setHint(R.string.input_qq_account);
        } else if (3 == type) {
            title = getString(R.string.please_input);
            editText.setHint(R.string.input_web_url_hint);
        } else if (4 == type) {
            title = getString(R.string.please_input);
            editText.setHint(R.string.custom_uri_hint);
        }else if (5 == type) {
            title = getString(R.string.please_input);
            editText.setHint(R.string.shell_command_as);
        }else if (6 == type) {
            title = getString(R.string.please_input);
            editText.setHint(R.string.root_command_as);
        }else if (7 == type) {
            title = getString(R.string.weibo_super_topic_checkin);
            editText.setHint(R.string.input_weibo_super_topic_hint);
        } else if (9 == type) {
            title = getString(R.string.weibo_follow_list);  //关注列表
            editText.setHint(R.string.input_weibo_uid_hint);
        } else if (10 == type) {
            title = getString(R.string.bilibili_live_room);
            editText.setHint(R.string.input_bilibili_room_hint);
        } else {
            title = getString(R.string.please_input);
            editText.setHint(R.string.input_weibo_account);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(R.drawable.icon_input)
                .setView(v)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null);
        // The Test button appears only in tap mode, where OK returns a result; in long-press mode
        // OK already launches.
        if (!isGo) {
            dialogBuilder.setNeutralButton(R.string.test, null);
        }
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Listeners are attached after show() because the buttons exist only then. Replacing the
        // OK listener also stops the dialog from closing on its own when the input is invalid.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            try {
                String cls = buildClsFromInput(editText, type);
                if(cls==null) return;
                // In long-press mode the dialog stays open after launching, so another value can
                // be tried.
                if (isGo) {
                    OpenActivityTool.openMyActivity(this, cls, cls, false, null);
                    return;
                }
                setChooseResult(currAppName, currPkg, cls,iconResId);
                dialog.dismiss();
            } catch (Exception e) {
                AppUtils.doException(ChooseAppActivity.this, TAG, e);
            }
        });
        if (!isGo) {
            dialog.getButton(Dialog.BUTTON_NEUTRAL).setOnClickListener(view -> openInputActivity(editText, type, view));
        }
    }

    private void notifyAdapterDataChanged() {
        myBaseAdapter.refreshData(mAppBeanList);
    }

    /**
     * Runs on the UI thread. On the first load it creates the adapter with a copy of the list,
     * enables multi-select when maxSelected is above 1, and registers for check callbacks; later
     * loads just refresh the adapter. It also hides the loading indicator.
     */
    private void updateAdapter(int loadType) {
        final boolean isFrist = (myBaseAdapter == null);
        if (isFrist) {
            myBaseAdapter = new ChooseActivityBaseAdapter(this, new ArrayList<>(mAppBeanList), this.maxSelected > 1);
            applist_listview.setAdapter(myBaseAdapter);
            myBaseAdapter.setCallBack(this, REQ_TYPE_CHECK_APP);
        } else {
            myBaseAdapter.refreshData(mAppBeanList);
        }
        try {
            showLoad(false);
            // The long-press hint is shown once, and not when starting on the quick tab, where
            // long press is not registered.
            if (isFrist && 3 != loadType) {
                MyTool.ToastTip(this, R.string.long_click_to_run_activity);
            }
            tip_tv.setText(getString(R.string.max_choise_num_prompt, maxSelected, myBaseAdapter.getCheckSize(mAppBeanList)));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Shown when the activities tab found too little to list. Offers to open this app's settings
     * page.
     */
    private void reportLoadFailure() {
        MyTool.ToastTip(this, R.string.unable_to_get_applist);
        showOpenPerDialog();
    }

    private void loadAppListOnStart() {
        // Reads the loadType field when the thread runs, not when it was started, so a tab
        // switched in the meantime loads the newest tab.
        loadApkData(loadType);
    }

    private void reloadAppList() {
        loadApkData(loadType);
    }

    private void disableChooseTip(DialogInterface dialog, int which) {

        // Only turns off the tip shown at start; the help menu item still shows the same text.
        AppConfig.setChooseAppIsTip(this,false);
    }

    /**
     * Prepends the entry to the recent list cached under "COMM" and "LATELY_DIY_APPS". Below five
     * entries it is inserted at index 0; at five or more it overwrites index 0, so the list stops
     * growing once it has five. Failures are only logged and never block the result.
     */
    private void saveLately(String appName, String pkg, String cls, int iconRes) {
        try{
            MyTool.printLog(TAG,"----------------------saveLately:"+cls);
            JSONObject latelyObj = new JSONObject();
            latelyObj.put("appName", appName);
            latelyObj.put("pkg", pkg);
            latelyObj.put("cls", cls);
            latelyObj.put("iconResId", iconRes);
            WidgetExtendDaoImpl widgetExtendDao = WidgetExtendDaoImpl.getInstance(this);
            JSONArray latelyArray = getLatelyArray(widgetExtendDao);

            if (latelyArray.size() >= 5) {
                latelyArray.set(0, latelyObj);
            } else {
                latelyArray.add(0,latelyObj);
            }
            widgetExtendDao.saveCacheModelOneDay("COMM", "LATELY_DIY_APPS", latelyArray.toJSONString());
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }


    }

    /**
     * Returns the stored recent list. It returns a new empty array when nothing is cached, when
     * the cached data is 3 characters or fewer, or when parsing throws.
     */
    public JSONArray getLatelyArray(WidgetExtendDaoImpl widgetExtendDao) {
        try {
            CacheModel latelyDataCache = widgetExtendDao.getCacheModel("COMM","LATELY_DIY_APPS");
            if (latelyDataCache != null && latelyDataCache.getData()!=null && latelyDataCache.getData().length() > 3) {
                return JSON.parseArray(latelyDataCache.getData());
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return new JSONArray();
    }

    private void showLoadingDialog() {
        showLoad(true);
    }

    /**
     * Builds the entry list for one tab on a worker thread. synchronized keeps concurrent tab
     * loads from interleaving, and the result reaches the UI thread only if the tab has not
     * changed.
     */
    private synchronized void loadApkData(int loadType) {
        this.runOnUiThread(this::showLoadingDialog);
        final android.content.pm.PackageManager packageManager = getPackageManager();

        // Before rebuilding, the current checks are turned into package plus activity keys, so a
        // tab reload keeps them. This is skipped while keys from the intent are still pending, and
        // entries with an empty package are skipped.
        if (!mAppBeanList.isEmpty() && ListUtils.isEmpty(this.selectDataList) && myBaseAdapter != null) {
            List<AppInfoBean> mselectDataList = (List<AppInfoBean>) myBaseAdapter.getCheckData(mAppBeanList);
            if (ListUtils.isNotEmpty(mselectDataList)) {
                this.selectDataList = new ArrayList<>();
                for (AppInfoBean appInfoBean : mselectDataList) {
                    if(StringUtils.isEmpty(appInfoBean.mPackageName)) continue;
                    this.selectDataList.add(appInfoBean.mPackageName + appInfoBean.mActivityName);
                }
            }
        }
        // Built on this thread and handed to the UI thread once complete.
        List<AppInfoBean> mAppBeanList = new ArrayList<>();
        if (2 == loadType) {
            Intent intent = new Intent();
            // PARAM_TYPE picks the query. Audio types ask which apps can view an audio file, the
            // BROWSABLE value asks which can view an http link, and anything else lists launcher
            // activities.
            if(param_type!=null&&param_type.startsWith("audio")){
                //---识别音频播放器
                intent.setAction(Intent.ACTION_VIEW);
                // The file URI only gives the query a scheme and type to match; no file is read.
                intent.setDataAndType(Uri.parse("file:///song.mp3"), "audio/*");
            }else if("android.intent.category.BROWSABLE".equals(param_type)){
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://"));
            }else{
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
            }
            // For audio, installed packages whose name contains "music" or "player" are added
            // first. Each uses its launch activity, or the package name when it has none.
            if(param_type!=null&&param_type.startsWith("audio")){
                List<android.content.pm.PackageInfo> appList =  packageManager.getInstalledPackages(0);
                if(!appList.isEmpty()){
                    for(android.content.pm.PackageInfo packageInfo : appList){
                        String pkgName = packageInfo.packageName;
                        if (pkgName != null && (pkgName.contains("music")||pkgName.contains("player"))&& packageInfo.applicationInfo != null) {
                            AppInfoBean appInfoBean = new AppInfoBean();
                            appInfoBean.mName = StringUtils.toStr(packageInfo.applicationInfo.loadLabel(packageManager));
                            appInfoBean.mPackageName = pkgName;
                            Intent intentTemp = packageManager.getLaunchIntentForPackage(pkgName);
                            if(intentTemp!=null&&intentTemp.getComponent()!=null) { appInfoBean.mActivityName = intentTemp.getComponent().getClassName(); }
                            else appInfoBean.mActivityName = pkgName;
                            appInfoBean.type = -1;
                            mAppBeanList.add(appInfoBean);
                        }
                    }
                }
            }
            List<ResolveInfo> availableActivities = null;
            if(StringUtils.isNotEmpty(this.param_type)){
                availableActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            }else{
                availableActivities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            }

            if (!availableActivities.isEmpty()) {
                activityLoop:
                for (ResolveInfo ri : availableActivities) {
                    String clsName = ri.activityInfo.name;
                    // Class names shorter than 3 characters are skipped. The labeled continue
                    // skips an activity the audio scan already added with the same package and
                    // class.
                    if (clsName != null && clsName.length() >= 3) {
                        String pkgName = "";
                        // resolvePackageName, when set, takes precedence over the activity's own
                        // package.
                        if(StringUtils.isNotEmpty(ri.resolvePackageName)) pkgName = ri.resolvePackageName;
                        else pkgName = ri.activityInfo.packageName;
                        if (!mAppBeanList.isEmpty()) {
                            for (AppInfoBean bean : mAppBeanList) {
                                if (pkgName.equals(bean.mPackageName) && clsName.equals(bean.mActivityName))
                                    continue activityLoop;
                            }
                        }
                        String appName = null;
                        try {
                            appName = ri.loadLabel(packageManager).toString();
                            AppInfoBean bean = new AppInfoBean();
                            bean.mName = appName;
                            bean.mPackageName = pkgName;
                            bean.mActivityName = clsName;
                            bean.type = -1;
                            mAppBeanList.add(bean);
                        } catch (Exception ex) {
                            AppUtils.printStackTrace(ex);
                        }
                    }
                }
            }
            // Each key marks at most one entry: the first whose package equals it, or whose
            // package plus activity equals it. The keys are then cleared so they apply to this
            // load only. A stable sort then moves checked entries to the top in their original
            // order.
            if(ListUtils.isNotEmpty(selectDataList)&&ListUtils.isNotEmpty(mAppBeanList)){
                for(String dataS : selectDataList){
                    if(dataS==null||dataS.isEmpty()) continue;
                    for(AppInfoBean bean : mAppBeanList){
                        String pkgName = bean.mPackageName;
                        String clsName = bean.mActivityName;
                        if(dataS.equals(pkgName)||dataS.equals(pkgName+clsName)){
                            bean.isCheck = true;
                            break;
                        }
                    }
                }
                selectDataList =null;
                Collections.sort(mAppBeanList, (first, second) -> Boolean.compare(second.isCheck, first.isCheck));
            }
        } else if (loadType == 1) {
            // Activities tab: every exported, enabled activity of every installed package, with
            // type 1 for system apps and 3 otherwise.
            List<android.content.pm.PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);

            boolean isSort = false;
            if (!packageInfos.isEmpty()) {
                for (android.content.pm.PackageInfo packageInfo : packageInfos) {
                    if (packageInfo == null || packageInfo.activities == null)
                        continue;

                    for (ActivityInfo activityInfo : packageInfo.activities) {
                        try {
                            if (!activityInfo.exported || !activityInfo.enabled)
                                continue;
                            AppInfoBean bean = new AppInfoBean();
                            bean.mName = activityInfo.loadLabel(packageManager).toString();
                            bean.mPackageName = activityInfo.packageName;
                            bean.mActivityName = activityInfo.name;
                            int type = 1;
                            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                type = 1;
                            } else {
                                type = 3;
                            }
                            bean.type = type;
                            if(selectDataList!=null&&bean.mPackageName!=null){
                                bean.isCheck = selectDataList.contains(activityInfo.packageName+activityInfo.name);
                            }
                            mAppBeanList.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // isSort records whether more than one package was seen. With one package or none,
                // or with one entry or none, the load is reported as failed below.
                isSort = packageInfos.size() > 1;
                if(ListUtils.isNotEmpty(mAppBeanList)&&ListUtils.isNotEmpty(this.selectDataList)){
                    Collections.sort(mAppBeanList, (first, second) -> Boolean.compare(second.isCheck, first.isCheck));
                }
            }
            // Fallback when no activity was collected: resolve MAIN and VIEW intents with
            // MATCH_ALL instead.
            if(mAppBeanList.isEmpty()){
                Intent intent = new Intent(Intent.ACTION_MAIN);
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                isSort = resolveInfos.size() > 1;
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    resolveInfos.addAll(packageManager.queryIntentActivities(intent1, PackageManager.MATCH_ALL));
                }catch (Exception e){
                    AppUtils.printStackTrace(e);
                }

                if (!resolveInfos.isEmpty()) {
                    for (ResolveInfo ri : resolveInfos) {
                        String clsName = ri.activityInfo.name;
                        if (clsName != null && clsName.length() >= 3) {
                            String pkgName = ri.activityInfo.packageName;
                            String appName = ri.loadLabel(packageManager).toString();
                            try {
                                int type = 1;
                                if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                    type = 1;
                                } else {
                                    type = 3;
                                }
                                // Updated system apps end up as type 2, overriding the system flag
                                // check above.
                                if((ri.activityInfo.applicationInfo.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
                                     type = 2;
                                }
                                AppInfoBean bean = new AppInfoBean();
                                bean.mName = appName;
                                bean.mPackageName = pkgName;
                                bean.mActivityName = clsName;
                                bean.type = type;
                                if(selectDataList!=null&&pkgName!=null){
                                    bean.isCheck = selectDataList.contains(pkgName+clsName);
                                }
                                mAppBeanList.add(bean);
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                    }
                }
            }
            if (!isSort || mAppBeanList.size() <= 1) {
                this.runOnUiThread(this::reportLoadFailure);
            }

        } else if (loadType == 4) {
            // Shortcuts tab: app shortcuts first, then activities that resolve a series of create,
            // view, send, search and assist intents. CREATE_NOTE is queried only on API 34 and up,
            // and CREATE_REMINDER on API 30 and up.
            AppShortcutUtils appShortcutUtils = new AppShortcutUtils(this);
            mAppBeanList.addAll(appShortcutUtils.getShortcutList());
            Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
            PackageManager manager = getPackageManager();
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, PackageManager.MATCH_ALL);

            List<ResolveInfo> resolveInfo2 = packageManager.queryIntentActivities(new Intent("android.intent.action.CREATE_DOCUMENT"), PackageManager.MATCH_ALL);
            resolveInfos.addAll(resolveInfo2);

             if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                 resolveInfo2 = packageManager.queryIntentActivities(new Intent("android.intent.action.CREATE_NOTE"), PackageManager.MATCH_ALL);
                 resolveInfos.addAll(resolveInfo2);
            }
             if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                 resolveInfo2 = packageManager.queryIntentActivities(new Intent("android.intent.action.CREATE_REMINDER"), PackageManager.MATCH_ALL);
                 resolveInfos.addAll(resolveInfo2);
             }

            resolveInfo2 = packageManager.queryIntentActivities(new Intent("android.intent.action.VIEW"), PackageManager.MATCH_ALL);
            resolveInfos.addAll(resolveInfo2);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            resolveInfo2 = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_ALL);
            resolveInfos.addAll(resolveInfo2);

            sendIntent = new Intent(Intent.ACTION_SEARCH);
            resolveInfo2 = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_ALL);
            resolveInfos.addAll(resolveInfo2);

            sendIntent = new Intent("android.intent.action.ASSIST");
            resolveInfo2 = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_ALL);
            resolveInfos.addAll(resolveInfo2);

            // No de-duplication is done here, so an activity matching several of these intents is
            // listed once per match.
            for (ResolveInfo ri : resolveInfos) {
                String clsName = ri.activityInfo.name;
                if (clsName != null && clsName.length() >= 3) {
                    String pkgName = ri.activityInfo.packageName;
                    String appName = null;
                    try {
                        appName = ri.loadLabel(packageManager).toString();
                        AppInfoBean bean = new AppInfoBean();
                        bean.mName = appName;
                        bean.mPackageName = pkgName;
                        bean.mActivityName = clsName;
                        bean.type = -1;
                        mAppBeanList.add(bean);
                    } catch (Exception ex) {
                        AppUtils.printStackTrace(ex);
                    }
                }
            }
        }
        // Quick entries are appended to the app tab when isLoadQuick is set. On the quick tab (3),
        // which has no branch above, they form the whole list.
        if(loadType!=1&&loadType!=4){
            if(loadType==3||isLoadQuick){
                initQuickActivity(mAppBeanList);
            }
        }

        final List<AppInfoBean> loadedList = mAppBeanList;
        this.runOnUiThread(() -> {
            // A load that finished for a tab the user has since left is dropped, so it cannot
            // overwrite the newer tab's list.
            if (loadType != this.loadType) return;
            // The shared field list is changed in place and only on the UI thread, where the
            // adapter reads it.
            this.mAppBeanList.clear();
            this.mAppBeanList.addAll(loadedList);
            updateAdapter(loadType);
        });
    }

    private void handleOpenFileChoice(DialogInterface dialog, int which) {
        if (which==0) {
            // Index 0 is the system selector, matching the order of items in openFile.
            FileChooseUtil.startChooseFile(this, null, this.CHOOSE_FILE_SYSTEM_CODE);
        }else{
            Intent intent2 = new Intent(this, ChooseFileActivity.class);
            this.startActivityForResult(intent2,this.CHOOSE_FILE_CODE);
        }
    }

    /**
     * OK opens this app's details page in system settings; the other button just closes the
     * dialog.
     */
    private void showOpenPerDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip_title));
        builder.setIcon(R.drawable.jg_icon);
        builder.setMessage(R.string.applist_permission_tip);
        builder.setNegativeButton(getString(R.string.ok), this::openAppSettings);
        builder.setPositiveButton(R.string.cancel, null);
        builder.show();

    }

    private void openAppSettings(DialogInterface dialog, int which) {
        //根据包名打开对应的设置界面

        try {
            // The NEW_TASK flag and a package: Uri for this app open its details page in system
            // settings. Failures are reported rather than thrown.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Joins name, package and activity string with "/"; for example, {"A","p","c"} gives "A/p/c".
     * Fewer than three items give an empty string.
     */
    public static String toActivityString(String[] appActivity) {
        String str = "";
        if (appActivity != null && appActivity.length >= 3) {
            str = appActivity[0] + "/" + appActivity[1] + "/" + appActivity[2];
        }
        return str;
    }

    /**
     * Passes the name and, when present, the package to StringUtils.join with "/" as the
     * separator. A null or empty array gives an empty string.
     */
    public static String toActivityText(String[] appActivity) {
        String str = "";
        if (appActivity != null && appActivity.length > 0) {
            str = StringUtils.join(appActivity[0], appActivity.length>=2?appActivity[1]:null, "/");
        }
        return str;
    }
    /**
     * Parses a JSON array back into [name, package, activity]. Returns null for null input, for
     * text of two characters or fewer such as "[]", for fewer than three items, or for an empty
     * package or activity. Items beyond the third are ignored.
     */
    public static String[] toActivityArray(String json) {
        String[] _activityArray = null;
        if (json != null && json.length() > 2) {
            JSONArray array = JSON.parseArray(json);
            if (array != null && array.size() >= 3&&StringUtils.isNotEmpty(array.getString(1))&&StringUtils.isNotEmpty(array.getString(2))) {
                _activityArray = new String[]{array.getString(0),array.getString(1),array.getString(2)};
            }
        }
        return _activityArray;
    }

    /**
     * Reads the single result written by setChooseResult. Returns null unless there are at least
     * three items with a non-empty package and activity.
     */
    public static AppInfoBean parseSingleResult(Intent data) {
        AppInfoBean bean = null;
        if (data != null) {
            String[] strs = data.getStringArrayExtra("ChooseActivityInfo");
            if (strs != null && strs.length >= 3 && !MyTool.isEmpty(strs[1]) && !MyTool.isEmpty(strs[2])) {
                bean = new AppInfoBean();
                bean.mName = strs[0];
                bean.mPackageName = strs[1];
                bean.mActivityName = strs[2];
            }
        }
        return bean;
    }

    /**
     * Reads either result form: the "ActivityJSONS" array from onSelectedResult, or the single
     * "ChooseActivityInfo" result. JSON of 4 characters or fewer, such as "[]", falls back to the
     * single form. With no result, the shared immutable empty list is returned, so callers must
     * not add to it.
     */
    public static List<AppInfoBean> parseResult(Intent data) {
        List<AppInfoBean> result = Collections.emptyList();
        if (data != null) {
            String json = data.getStringExtra("ActivityJSONS");
            if (json != null && json.length() > 4) {
                result = JSON.parseArray(json, AppInfoBean.class);
            } else {
                AppInfoBean appInfoBean = parseSingleResult(data);
                if (appInfoBean != null) {
                    result = new ArrayList<>();
                    result.add(appInfoBean);
                }
            }
        }
        return result;
    }
}
