/*
 * Builds the home-screen view of a search widget in one of five layouts and handles the taps it
 * sends back. getWidgetView reads the stored widget row and its parsed search config, picks a
 * layout and applies member-only colours and backgrounds. It then attaches click intents whose
 * data carries doType plus eventType, browserWay or index. The doType values it writes (input,
 * search, voice, switch, click) are the action strings doClick compares against. A switch tap
 * writes the new engine index to the database and schedules a redraw, and getWidgetView then reads
 * that index back to highlight the chosen engine.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.SearchWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.DialogPanelActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.SearchUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;

/**
 * 搜索小部件逻辑实现
 */

public class UpdateSearchWidgetCore extends BaseWidgetCore {
    /**
     * Log tag, taken from the class's simple name so it follows renames.
     */
    private static final String TAG = UpdateSearchWidgetCore.class.getSimpleName();
    /**
     * Dialog type handed to DialogPanelActivity for the text-input panel; both doClick and every
     * style branch of getWidgetView open the same panel with it.
     */
    private final String DIALOG_TYPE = "searchInput";

    /**
     * Passes the flag to the base class together with its negation, so exactly one of the two base
     * flags is true.
     */
    public UpdateSearchWidgetCore(boolean isJustUpdateBg) {
        super(isJustUpdateBg, !isJustUpdateBg);
    }

    /**
     * Returns a new list on each call with five entries, keys S_1 to S_5, each tied to its own
     * layout; these keys are the ones getWidgetView branches on.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> list = new ArrayList<>();
        list.add(new WidgetStyleInfo("S_1", R.layout.widget_layout_search_1, -1, 150, 11, 14));
        list.add(new WidgetStyleInfo("S_2", R.layout.widget_layout_search_2, -1, 80, 11, 14));
        list.add(new WidgetStyleInfo("S_3", R.layout.widget_layout_search_3, -1, 150, 11, 14));
        list.add(new WidgetStyleInfo("S_4", R.layout.widget_layout_search_4, -1, 80, 11, 14));
        list.add(new WidgetStyleInfo("S_5", R.layout.widget_layout_search_5, -1, 80, 11, 14));
        return list;
    }

    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String action) throws Exception {
        if ("input".equals(action)) {
            // Reads from the intent's data URI, so the click intent must carry one, as those built
            // in getWidgetView do.
            String eventType = intent.getData().getQueryParameter("eventType");
            MyTool.printLog(TAG, "eventType：" + eventType);
            // Event types 1 and 2 search at once with the engine and browser package stored on the
            // intent; the second argument to search is true only for 1. Any other value opens the
            // input dialog for this widget instead.
            if ("1".equals(eventType) || "2".equals(eventType)) {
                String engineCode = intent.getStringExtra("engineCode");
                String defaultBrowserPkg = intent.getStringExtra("pkg");
                SearchUtils searchUtils = new SearchUtils(context);
                searchUtils.setDefaultBrowserPkg(defaultBrowserPkg);
                // An empty string is passed as the search text on this path.
                searchUtils.search(engineCode, "1".equals(eventType), "", intent);
            } else {
                Intent extrasIntent = new Intent();
                extrasIntent.putExtra("appWidgetId", widgetId);
                DialogPanelActivity.start(context, DIALOG_TYPE, extrasIntent);
            }
            return true;
        } else if ("search".equals(action) || "voice".equals(action)) {
            // browserWay is compared with "0" below; when the URI has no such parameter the
            // comparison is false.
            String browserWay = intent.getData().getQueryParameter("browserWay");
            MyTool.printLog(TAG, "browserWay：" + browserWay);
            String engineCode = intent.getStringExtra("engineCode");
            String defaultBrowserPkg = intent.getStringExtra("pkg");
            // A missing text extra is replaced by an empty string before the search.
            String text = intent.getStringExtra("text");
            SearchUtils searchUtils = new SearchUtils(context);
            searchUtils.setDefaultBrowserPkg(defaultBrowserPkg);
            // Only the voice action switches SearchUtils to ACTION_ASSIST, and it must be set
            // before search runs; search and voice otherwise share this path.
            if ("voice".equals(action)) {
                searchUtils.setAction(Intent.ACTION_ASSIST);
            }
            searchUtils.search(engineCode, "0".equals(browserWay), text != null ? text : "", intent);
            return true;
        } else if ("switch".equals(action)) {
            String indexStr = intent.getData().getQueryParameter("index");
            MyTool.printLog(TAG, "indexStr：" + indexStr);
            // An empty or missing index falls back to 0, while a non-numeric one makes parseInt
            // throw, and the exception leaves doClick since it declares throws Exception.
            int index = StringUtils.isNotEmpty(indexStr) ? Integer.parseInt(indexStr) : 0;
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(widgetId);
            // Only the current index changes; the stored curr_data is written back unchanged, or
            // null when no row exists for this widget.
            widgetDao.updateCommWidgetCurrIndex(widgetId, index, widgetModel != null ? widgetModel.getCurr_data() : null);
            // The redraw lets getWidgetView pick up the new index and move the highlight and logo
            // to the chosen engine.
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
            return true;
        }
        // Fallback for actions with no branch of their own: nothing is stored, the widget is just
        // redrawn.
        UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel widgetModel) throws Exception {
        RemoteViews remoteView = null;
        String styleKey = widgetModel.getItemStyleMode();
        MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);
        boolean isMember = LoginDataUtils.isMember(context);
        // The constructor argument 15 is passed as given; findStyle returns null for a key it does
        // not know, which leads to the fallback layout below.
        WidgetStyleInfo styleInfo = new WidgetStyleUtils(15).findStyle(styleKey);
        if (styleInfo != null) {
            // A non-member on a VIP style gets only the tip view; no other part of this method
            // runs.
            if (styleInfo.isVip() && !isMember) {
                return getTipView(context, context.getString(R.string.search_box_widget), widgetModel.getWidget_id()
                        , context.getString(R.string.experience_member_style_tip));
            }
            remoteView = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_search_1);
        }

        SearchWidgetAttrConfig itemAttrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, SearchWidgetAttrConfig.class);
        int widgetId = widgetModel.getWidget_id();
        int fontSize_1 = NumUtils.getInt(widgetModel.getFont_size());
        int fontSize_2 = NumUtils.getInt(itemAttrConfig.getFont_size_2());
        // Non-members get -1, and most colour blocks below are skipped when a colour is -1, so the
        // layout's own colours stay. As an ARGB int, -1 is opaque white.
        int fontColor_1 = !isMember ? -1 : NumUtils.getIntNeg(widgetModel.getFont_color());
        int fontColor_2 = !isMember ? -1 : NumUtils.getIntNeg(itemAttrConfig.getFont_color_2());

        String title = widgetModel.getTitle();
        boolean isShowTitle = WidgetCommUtils.getStatus(widgetModel.getIs_show_title());
        boolean isShowLogo = WidgetCommUtils.getStatus(itemAttrConfig.getIs_show_logo());
        // Click-box event and browser way are copied verbatim into the click URIs, where doClick
        // reads them back as strings.
        int clickBoxEvent = NumUtils.getIntNeg(itemAttrConfig.getClick_box_event_int());
        int browserWay = NumUtils.getIntNeg(itemAttrConfig.getBrowser_way_int());

        // When the title is shown, the logo icon is tinted with the title colour too, so they
        // match.
        if (isShowTitle) {
            if (fontColor_1 != -1) {
                BaseWidget.setTextViewColor(remoteView, R.id.title_tv, fontColor_1);
                setImageViewDrawable(remoteView, context, R.id.logo_iv, R.drawable.ic_smart_120, fontColor_1);
            }
            if (fontSize_1 > 0) {
                setTextViewSize(remoteView, R.id.title_tv, fontSize_1);
            }
            // A null title is shown as empty text so the view never keeps text from an older
            // render.
            setText(remoteView, R.id.title_tv, title != null ? title : "");
        }

        // Each engine entry has the form name:code. Example: entries {"A:a","B:b"} with index 1
        // give engineName B and engineCode b.
        String[] selectEngines = itemAttrConfig.getSelectEngines();
        int currIndex = NumUtils.getInt(widgetModel.getCurr_data_index());
        String currData = widgetModel.getCurr_data();
        String currEngine = null;
        String engineName = null;
        String engineCode = null;
        if (selectEngines != null && selectEngines.length > 0) {
            // An index outside the array falls back to the first engine. Example: two entries with
            // index 5 use entry 0 for the logo and engine code.
            if (currIndex > -1 && currIndex < selectEngines.length) {
                currEngine = selectEngines[currIndex];
            } else {
                currEngine = selectEngines[0];
            }
            // An entry without a colon leaves engineName and engineCode null; later code treats a
            // null code through getDefaultIconId and puts null into the engineCode extra.
            if (currEngine != null && currEngine.contains(":")) {
                engineName = currEngine.split(":")[0];
                engineCode = currEngine.split(":")[1];
            }
        }
        MyTool.printLog(TAG, "currEngine：" + currEngine);

        // Stays -1 when no style branch runs, which also skips filling the input text after the
        // branches.
        int inputTvId = -1;
        if ("S_1".equals(styleKey)) {
            // S_1 shows up to six engine labels as tabs; engines past the sixth get no label, and
            // slots past the engine count are hidden.
            int[] labelIdArray = new int[]{
                    R.id.label_tv_1
                    , R.id.label_tv_2
                    , R.id.label_tv_3
                    , R.id.label_tv_4
                    , R.id.label_tv_5
                    , R.id.label_tv_6
            };
            // One intent is reused for all labels; its data is replaced with the label's index
            // just before each broadcast is attached, so each label must be wired before the next
            // setData.
            Intent switchIntent1 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            for (int i = 0; i < labelIdArray.length; i++) {
                int id = labelIdArray[i];
                if (fontColor_1 != -1) {
                    // The label whose slot equals the raw stored index gets the full colour and
                    // the others 80% alpha. An out-of-range index therefore highlights no label,
                    // although the logo falls back to engine 0.
                    BaseWidget.setTextViewColor(remoteView, id, i == currIndex ? fontColor_1 : AppUtils.getAlphaColor(fontColor_1, 0.8f));
                }
                if (fontSize_1 > 0) {
                    setTextViewSize(remoteView, id, fontSize_1);
                }
                // With no engines configured, labels keep the layout's default visibility and text
                // and get no click action.
                if (selectEngines != null && selectEngines.length > 0) {
                    boolean isVisible = i < selectEngines.length;
                    BaseWidget.setViewVisibility(remoteView, id, isVisible);
                    if (isVisible) {
                        String engineItem = selectEngines[i];
                        String name = null;
                        if (StringUtils.isNotEmpty(engineItem)) {
                            // The label text is the part before the first colon; an entry with no
                            // colon shows whole.
                            name = engineItem.split(":")[0];
                        }
                        setText(remoteView, id, name != null ? name : "");
                        setBackgroundResource(remoteView, id, i == currIndex ? R.drawable.layout_background_y_white : R.drawable.shape_corner_white_transparent);
                        switchIntent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=switch&index=" + i));
                        setBroadcast(remoteView, context, widgetId, id, switchIntent1);
                    }
                }
            }
            if (fontSize_2 > 0) {
                setTextViewSize(remoteView, R.id.input_tv, fontSize_2);
            }
            if (fontColor_2 != -1) {
                BaseWidget.setTextViewColor(remoteView, R.id.input_tv, fontColor_2);
                // The hint uses 60% and the search icon 70% of the input colour, so both stay
                // fainter than typed text.
                BaseWidget.setHintTextColor(remoteView, R.id.input_tv, AppUtils.getAlphaColor(fontColor_2, 0.6f));
                setImageViewDrawable(remoteView, context, R.id.search_btn_iv, R.drawable.ic_search, AppUtils.getAlphaColor(fontColor_2, 0.7f));
            }
            inputTvId = R.id.input_tv;
            BaseWidget.setViewVisibility(remoteView, R.id.logo_iv, isShowLogo);

            if (isShowLogo) {
                // The logo is chosen by engine code, with the drawable given here as the fallback.
                int resId = new SearchUtils(context).getDefaultIconId(engineCode, R.drawable.ic_baidu);
                setImageViewDrawable(remoteView, R.id.logo_iv, resId);
            }

            // Members only: a second background applies to the search box when its type is set and
            // not -1. Failures are printed and swallowed, so the rest of the widget still builds.
            if (isMember) {
                if (itemAttrConfig.getBackground_type2() != null
                        && itemAttrConfig.getBackground_type2() != -1) {
                    try {
                        BackgroundUtils.setViewBackground(context, remoteView, R.id.search_box_layout
                                , itemAttrConfig.getBackground_type2(), itemAttrConfig.getBackground_key2(), NumUtils.getInt(itemAttrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // Builds the tap action for the input box: doType=input with the configured click-box
            // event, plus the engine code and browser package extras that doClick reads.
            Intent intent1 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            intent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=input&eventType=" + clickBoxEvent));
            intent1.putExtra("engineCode", engineCode);
            String defaultBrowser = itemAttrConfig.getDefaultBrowser();
            // The browser package is the text after the first slash. Example: "label/pkg.name"
            // gives "pkg.name"; a value with no slash gives null.
            intent1.putExtra("pkg", defaultBrowser != null && defaultBrowser.contains("/") ? defaultBrowser.split("/")[1] : null);
            // Events 1 and 2 go through the broadcast so doClick can search at once. Any other
            // value opens the input dialog straight as an activity, skipping doClick.
            if (clickBoxEvent == 1 || clickBoxEvent == 2) {
                setBroadcastAuto(remoteView, context, widgetId, R.id.input_tv, intent1);
            } else {
                Intent extrasIntent = new Intent();
                extrasIntent.putExtra("appWidgetId", widgetId);
                extrasIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                Intent intent = DialogPanelActivity.getIntent(context, DIALOG_TYPE, extrasIntent);
                setActivity(remoteView, context, widgetId, R.id.input_tv, intent);
            }

            // The same intent is reused for the search button after the input box is wired: its
            // data becomes doType=search with the browser way, the current text is added, and the
            // engine and package extras carry over.
            intent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=search&browserWay=" + browserWay));
            intent1.putExtra("text", currData);
            setBroadcastAuto(remoteView, context, widgetId, R.id.search_btn_iv, intent1);
        } else if ("S_2".equals(styleKey)) {
            if (fontColor_1 != -1) {
                // The button icon is tinted with the title colour rather than the input colour in
                // this style.
                setImageViewDrawable(remoteView, context, R.id.search_btn_iv, R.drawable.ic_google_mic_color, fontColor_1);
            }
            if (fontSize_2 > 0) {
                setTextViewSize(remoteView, R.id.input_tv, fontSize_2);
            }
            if (fontColor_2 != -1) {
                BaseWidget.setTextViewColor(remoteView, R.id.input_tv, fontColor_2);
                BaseWidget.setHintTextColor(remoteView, R.id.input_tv, AppUtils.getAlphaColor(fontColor_2, 0.55f));
            }
            if (isShowLogo) {
                int resId = new SearchUtils(context).getDefaultIconId(engineCode, R.drawable.ic_logo_google);
                // The logo is always tinted with fontColor_1 here, including -1 for non-members.
                setImageViewDrawable(remoteView, context, R.id.logo_iv, resId, fontColor_1);
            }
            inputTvId = R.id.input_tv;
            BaseWidget.setViewVisibility(remoteView, R.id.logo_iv, isShowLogo);

            if (isMember) {
                if (itemAttrConfig.getBackground_type2() != null
                        && itemAttrConfig.getBackground_type2() != -1) {
                    try {
                        BackgroundUtils.setViewBackground(context, remoteView, R.id.search_box_layout
                                , itemAttrConfig.getBackground_type2(), itemAttrConfig.getBackground_key2(), NumUtils.getInt(itemAttrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            Intent intent2 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            intent2.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=input&eventType=" + clickBoxEvent));
            intent2.putExtra("engineCode", engineCode);
            String defaultBrowser = itemAttrConfig.getDefaultBrowser();
            intent2.putExtra("pkg", defaultBrowser != null && defaultBrowser.contains("/") ? defaultBrowser.split("/")[1] : null);
            if (clickBoxEvent == 1 || clickBoxEvent == 2) {
                setBroadcastAuto(remoteView, context, widgetId, R.id.input_tv, intent2);
            } else {
                Intent extrasIntent = new Intent();
                extrasIntent.putExtra("appWidgetId", widgetId);
                extrasIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                Intent intent = DialogPanelActivity.getIntent(context, DIALOG_TYPE, extrasIntent);
                setActivity(remoteView, context, widgetId, R.id.input_tv, intent);
            }

            // Data becomes doType=voice, so doClick sets ACTION_ASSIST before searching; the input
            // box was wired before this change.
            intent2.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=voice&browserWay=" + browserWay));
            intent2.putExtra("text", currData);
            setBroadcastAuto(remoteView, context, widgetId, R.id.search_btn_iv, intent2);


            // The engine picker gets the full engine list; it is wired only when the logo is
            // visible.
            if (isShowLogo) {
                Intent engineIntent = new Intent();
                engineIntent.putExtra("appWidgetId", widgetId);
                engineIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                engineIntent.putExtra("selectEngines", selectEngines);
                Intent intent_ = DialogPanelActivity.getIntent(context, "searchEngine", engineIntent);
                // Passes widgetId plus the logo's view id where the input box passes widgetId
                // alone, so the two activity hooks on this widget get different values.
                setActivity(remoteView, context, widgetId + R.id.logo_iv, R.id.logo_iv, intent_);
            }
        } else if ("S_3".equals(styleKey)) {
            // S_3 is like S_1 but marks the chosen engine with an underline view at the same
            // position instead of a highlighted background.
            int[] labelIdArray = new int[]{
                    R.id.label_tv_1
                    , R.id.label_tv_2
                    , R.id.label_tv_3
                    , R.id.label_tv_4
                    , R.id.label_tv_5
                    , R.id.label_tv_6
            };
            int[] lineIdArray = new int[]{
                    R.id.line_tv_1
                    , R.id.line_tv_2
                    , R.id.line_tv_3
                    , R.id.line_tv_4
                    , R.id.line_tv_5
                    , R.id.line_tv_6
            };
            Intent switchIntent1 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            for (int i = 0; i < labelIdArray.length; i++) {
                int id = labelIdArray[i];
                boolean isSelect = i == currIndex;
                // Each underline is shown only for the slot matching the stored index, and this
                // runs even when no engines are configured.
                BaseWidget.setViewVisibility(remoteView, lineIdArray[i], isSelect);
                if (fontSize_1 > 0) {
                    setTextViewSize(remoteView, id, fontSize_1);
                }
                if (selectEngines != null && selectEngines.length > 0) {
                    boolean isVisible = i < selectEngines.length;
                    BaseWidget.setViewVisibility(remoteView, id, isVisible);
                    if (isVisible) {
                        String engineItem = selectEngines[i];
                        String name = null;
                        if (StringUtils.isNotEmpty(engineItem)) {
                            name = engineItem.split(":")[0];
                        }
                        setText(remoteView, id, name != null ? name : "");
                        if (isSelect) {
                            // Unlike S_1, the label colours are set without checking for -1, so
                            // non-members get opaque white text here, full for the chosen label
                            // and at 80% alpha for the rest.
                            BaseWidget.setTextViewColor(remoteView, id, fontColor_1);
                            // The underline takes the chosen label's colour so they match.
                            setBackgroundColor(remoteView, lineIdArray[i], fontColor_1);
                        } else {
                            BaseWidget.setTextViewColor(remoteView, id, AppUtils.getAlphaColor(fontColor_1, 0.8f));
                        }

                        switchIntent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=switch&index=" + i));
                        setBroadcast(remoteView, context, widgetId, id, switchIntent1);
                    }
                }
            }
            if (fontSize_2 > 0) {
                setTextViewSize(remoteView, R.id.input_tv, fontSize_2);
            }
            if (fontColor_2 != -1) {
                BaseWidget.setTextViewColor(remoteView, R.id.input_tv, fontColor_2);
                BaseWidget.setHintTextColor(remoteView, R.id.input_tv, AppUtils.getAlphaColor(fontColor_2, 0.6f));
                setImageViewDrawable(remoteView, context, R.id.search_btn_iv, R.drawable.ic_search, AppUtils.getAlphaColor(fontColor_2, 0.7f));
            }
            inputTvId = R.id.input_tv;
            BaseWidget.setViewVisibility(remoteView, R.id.logo_iv, isShowLogo);

            if (isShowLogo) {
                int resId = new SearchUtils(context).getDefaultIconId(engineCode, R.drawable.ic_baidu);
                setImageViewDrawable(remoteView, R.id.logo_iv, resId);
            }

            if (isMember) {
                if (itemAttrConfig.getBackground_type2() != null
                        && itemAttrConfig.getBackground_type2() != -1) {
                    try {
                        BackgroundUtils.setViewBackground(context, remoteView, R.id.search_box_layout
                                , itemAttrConfig.getBackground_type2(), itemAttrConfig.getBackground_key2(), NumUtils.getInt(itemAttrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            Intent intent1 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            intent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=input&eventType=" + clickBoxEvent));
            intent1.putExtra("engineCode", engineCode);
            String defaultBrowser = itemAttrConfig.getDefaultBrowser();
            intent1.putExtra("pkg", defaultBrowser != null && defaultBrowser.contains("/") ? defaultBrowser.split("/")[1] : null);
            if (clickBoxEvent == 1 || clickBoxEvent == 2) {
                setBroadcastAuto(remoteView, context, widgetId, R.id.input_tv, intent1);
            } else {
                Intent extrasIntent = new Intent();
                extrasIntent.putExtra("appWidgetId", widgetId);
                extrasIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                Intent intent = DialogPanelActivity.getIntent(context, DIALOG_TYPE, extrasIntent);
                setActivity(remoteView, context, widgetId, R.id.input_tv, intent);
            }

            intent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=search&browserWay=" + browserWay));
            intent1.putExtra("text", currData);
            setBroadcastAuto(remoteView, context, widgetId, R.id.search_btn_iv, intent1);
        } else if ("S_4".equals(styleKey)) {
            if (fontSize_2 > 0) {
                setTextViewSize(remoteView, R.id.input_tv, fontSize_2);
            }
            if (fontColor_2 != -1) {
                BaseWidget.setTextViewColor(remoteView, R.id.input_tv, fontColor_2);
                BaseWidget.setHintTextColor(remoteView, R.id.input_tv, AppUtils.getAlphaColor(fontColor_2, 0.55f));
            }
            inputTvId = R.id.input_tv;
            BaseWidget.setViewVisibility(remoteView, R.id.logo_iv, isShowLogo);
            if (isShowLogo) {
                setImageViewDrawable(remoteView, context, R.id.logo_iv, R.drawable.ic_search, fontColor_1);
            }
            if (StringUtils.isNotEmpty(engineName)) {
                // The hint is changed only when the engine entry had a name; otherwise the
                // layout's hint stays.
                setHint(remoteView, inputTvId, context.getString(R.string.enter_keyword_format, engineName));
            }

            if (isMember) {
                if (itemAttrConfig.getBackground_type2() != null
                        && itemAttrConfig.getBackground_type2() != -1) {
                    try {
                        BackgroundUtils.setViewBackground(context, remoteView, R.id.search_box_layout
                                , itemAttrConfig.getBackground_type2(), itemAttrConfig.getBackground_key2(), NumUtils.getInt(itemAttrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            Intent intent2 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            intent2.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=input&eventType=" + clickBoxEvent));
            intent2.putExtra("engineCode", engineCode);
            String defaultBrowser = itemAttrConfig.getDefaultBrowser();
            intent2.putExtra("pkg", defaultBrowser != null && defaultBrowser.contains("/") ? defaultBrowser.split("/")[1] : null);
            if (clickBoxEvent == 1 || clickBoxEvent == 2) {
                setBroadcastAuto(remoteView, context, widgetId, R.id.input_tv, intent2);
            } else {
                Intent extrasIntent = new Intent();
                extrasIntent.putExtra("appWidgetId", widgetId);
                extrasIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                Intent intent = DialogPanelActivity.getIntent(context, DIALOG_TYPE, extrasIntent);
                setActivity(remoteView, context, widgetId, R.id.input_tv, intent);
            }

            if (isShowLogo) {
                Intent engineIntent = new Intent();
                engineIntent.putExtra("appWidgetId", widgetId);
                engineIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                engineIntent.putExtra("selectEngines", selectEngines);
                Intent intent_ = DialogPanelActivity.getIntent(context, "searchEngine", engineIntent);
                setActivity(remoteView, context, widgetId + R.id.logo_iv, R.id.logo_iv, intent_);
            }
        } else if ("S_5".equals(styleKey)) {
            if (fontColor_1 != -1) {
                BaseWidget.setTextViewColor(remoteView, R.id.input_tv, fontColor_1);
                BaseWidget.setHintTextColor(remoteView, R.id.input_tv, AppUtils.getAlphaColor(fontColor_1, 0.55f));
            }
            if (fontSize_2 > 0) {
                setTextViewSize(remoteView, R.id.input_tv, fontSize_2);
            }
            if (fontColor_2 != -1) {
                setImageViewDrawable(remoteView, context, R.id.search_btn_iv, R.drawable.ic_search_bold_white, fontColor_2);
            }
            if (isShowLogo) {
                int resId = new SearchUtils(context).getDefaultIconId(engineCode, R.drawable.ic_baidu);
                setImageViewDrawable(remoteView, R.id.logo_iv, resId);
            }
            inputTvId = R.id.input_tv;
            BaseWidget.setViewVisibility(remoteView, R.id.logo_iv, isShowLogo);

            if (isMember) {
                if (itemAttrConfig.getBackground_type2() != null
                        && itemAttrConfig.getBackground_type2() != -1) {
                    try {
                        BackgroundUtils.setViewBackground(context, remoteView, R.id.search_box_layout
                                , itemAttrConfig.getBackground_type2(), itemAttrConfig.getBackground_key2(), NumUtils.getInt(itemAttrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            Intent intent1 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            intent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=input&eventType=" + clickBoxEvent));
            intent1.putExtra("engineCode", engineCode);
            String defaultBrowser = itemAttrConfig.getDefaultBrowser();
            intent1.putExtra("pkg", defaultBrowser != null && defaultBrowser.contains("/") ? defaultBrowser.split("/")[1] : null);
            if (clickBoxEvent == 1 || clickBoxEvent == 2) {
                setBroadcastAuto(remoteView, context, widgetId, R.id.input_tv, intent1);
            } else {
                Intent extrasIntent = new Intent();
                extrasIntent.putExtra("appWidgetId", widgetId);
                extrasIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                Intent intent = DialogPanelActivity.getIntent(context, DIALOG_TYPE, extrasIntent);
                setActivity(remoteView, context, widgetId, R.id.input_tv, intent);
            }

            // As in S_2, the button sends doType=voice with the current text, after the input box
            // has been wired with the earlier data.
            intent1.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=voice&browserWay=" + browserWay));
            intent1.putExtra("text", currData);
            setBroadcastAuto(remoteView, context, widgetId, R.id.search_btn_iv, intent1);


            if (isShowLogo) {
                Intent engineIntent = new Intent();
                engineIntent.putExtra("appWidgetId", widgetId);
                engineIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                engineIntent.putExtra("selectEngines", selectEngines);
                Intent intent_ = DialogPanelActivity.getIntent(context, "searchEngine", engineIntent);
                setActivity(remoteView, context, widgetId + R.id.logo_iv, R.id.logo_iv, intent_);
            }
        }

        // Shows the stored current text, or empty text when none is stored, in the input view of
        // whichever style branch ran.
        if (inputTvId != -1) {
            setText(remoteView, inputTvId, currData != null ? currData : "");
        }

        if (isMember) {
            // Members get the widget background, except on a redraw while the inherited isClick
            // flag is set and the stored background type is 3, in which case this whole step is
            // skipped.
            if (!isClick || NumUtils.getIntNeg(widgetModel.getBackground_type()) != 3) {
                try {
                    BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(widgetModel.getBackground_type()), widgetModel.getBackground_key()
                            , NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
                    // The background image view is set on the parameter object before the call
                    // that applies it.
                    bgSetParam.setIvId(R.id.background_img);
                    BackgroundUtils.setWidgetBackground(context, remoteView, widgetId, bgSetParam);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Background errors are printed and also saved to the exception log, then
                    // ignored, so the widget still renders.
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }
        }
        //设置背景的点击事件
        Intent intent_ = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        // The doType=click string is handed over with the intent; doClick has no branch for click,
        // so such an action reaches its default redraw.
        BatteryDebugLogger.attachClickAction(widgetModel, widgetId, "doType=click", intent_);
        // The background tap is attached last, after every style branch, and also when the style
        // key matched no branch.
        setBroadcastAuto(remoteView, context, widgetId, android.R.id.background, intent_);

        return remoteView;
    }

}
