/*
 * Shows stored notifications in a list, either for every app or for the one package held in
 * currPkg, and lets the user filter, open, delete and export them. The constructor builds the
 * views and restores a saved list background. It reads the widget id from the intent and loads
 * that widget's item style and, for members only, an icon tint and filter keywords. It then calls
 * loadData, which refills noticeList from the database and creates the adapter once. The tag
 * buttons change currPkg and reload. Item taps open a notice and long taps delete it. The settings
 * menu either exports a CSV or starts a background chooser, whose result comes back through
 * onRequestComplete.
 */
package com.sun.magic.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.common.model.NoticeBoxWidgetAttrConfig;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.CsvUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.view.PopupMenuUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.core.UpdateNoticeBoxWidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.NoticeDataModel;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.receiver.ResultCallReceiver;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 微件，通知盒子对话框，继承BaseDialog
 */
public class NoticeBoxDialog extends BaseDialog
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
        , ResultCallBack, PopupMenu.OnMenuItemClickListener {

    private final String TAG = "NoticeBoxDialog";

    private ListView widget_listView;
    private TextView tag_app_tv, tag_delete_curr_tv;
    private View tag_set_tv;

    /**
     * Package whose notices are shown. Null or empty means all apps. It is set from the intent and
     * from taps on an item's time, icon or name, and cleared by the all and delete-current tags.
     */
    private String currPkg;

    /**
     * Item style taken from the widget record. "N_2" selects the second item layout, which shows
     * the app name instead of an icon.
     */
    public String styleKey;
    /**
     * Backing list of the adapter, refilled in place by loadData so the single adapter instance
     * keeps seeing it. Positions received in click callbacks index into this list.
     */
    private final List<NoticeDataModelVo> noticeList = new ArrayList<>();

    private CommonAdapter<NoticeDataModelVo> commonAdapter;

    /**
     * Stays false until the user confirms one long-press delete; from then on long-presses in this
     * dialog delete at once.
     */
    private boolean isSureDel;

    /**
     * Tint passed to drawableToBitmap for fallback app icons. The value -1 turns tinting off, and
     * Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so the default draws icons untinted.
     */
    public int icon_color = Color.WHITE;

    /**
     * Comma-separated keywords; a notice whose title or text contains any of them is dropped from
     * the list.
     */
    private String filter_keywords;


    public NoticeBoxDialog(Context activity, Intent dataIntent) {
        super(activity, dataIntent);
        try {
            // The content view must be set before any findViewById call below, or those lookups
            // return null.
            setContentView(R.layout.layout_dialog_notice_box);
            setTopStyle();
            widget_listView = findViewById(R.id.widget_listView);
            widget_listView.setOnItemClickListener(this);
            widget_listView.setOnItemLongClickListener(this);
            findViewById(R.id.tag_all_tv).setOnClickListener(this);
            tag_app_tv = findViewById(R.id.tag_app_tv);
            tag_app_tv.setOnClickListener(this);
            tag_delete_curr_tv = findViewById(R.id.tag_delete_curr_tv);
            tag_delete_curr_tv.setOnClickListener(this);
            findViewById(R.id.tag_delete_tv).setOnClickListener(this);

            tag_set_tv = findViewById(R.id.tag_set_tv);
            tag_set_tv.setOnClickListener(this);
            // A saved background line shorter than four characters is ignored. A failure while
            // applying it is only logged, so the dialog still opens with the layout's own
            // background.
            String line = AppBaseConfig.getInstance(activity).getNoticeDialogBgLine();
            if (line != null && line.length() > 3) {
                try {
                    BackgroundUtils.setViewBackground(widget_listView, line, DensityUtils.getDimensionInt(this.activity, R.dimen.widget_background_radius));
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            if (getDataIntent() != null) {
                currPkg = getDataIntent().getStringExtra("pkg");
                setAppTag();
                // A missing extra gives 0, and both 0 and -1 are treated as no widget, which keeps
                // the default style, tint and no filter.
                int widgetId = getDataIntent().getIntExtra("appWidgetId", 0);
                MyTool.printLog(TAG, "widgetId:" + widgetId);
                if (widgetId != -1 && widgetId != 0) {
                    MagicWidgetModel widgetInfo = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
                    if (widgetInfo != null) {
                        this.styleKey = widgetInfo.getItemStyleMode();
                        MyTool.printLog(TAG, "styleKey:" + styleKey);
                        // Tint and keyword filter come from the widget's config only for members;
                        // non-members keep the defaults.
                        if (LoginDataUtils.isMember(activity)) {
                            NoticeBoxWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widgetInfo, NoticeBoxWidgetAttrConfig.class);
                            if (config != null) {
                                icon_color = NumUtils.getIntNeg(config.getIcon_color_int());
                                MyTool.printLog(TAG, "icon_color:" + icon_color);
                                filter_keywords = config.getFilter_keywords();
                                MyTool.printLog(TAG, "filter_keywords:" + filter_keywords);
                            }
                        }
                    }
                }
            }

            // Runs last so the styleKey and filter_keywords read above already apply to the first
            // load and to the choice of item layout.
            loadData();
        } catch (Exception e) {
            AppUtils.doException(this.activity, TAG, e);
        }

    }

    /**
     * Puts the app name of currPkg on the app tag, or the unknown string when no name is found. It
     * does nothing when currPkg is empty, so the tag keeps its previous text.
     */
    private void setAppTag() {
        if (StringUtils.isEmpty(currPkg)) {
            return;
        }
        String appName = AppUtils.getAppName(activity, currPkg);
        if (StringUtils.isEmpty(appName)) {
            appName = activity.getString(R.string.unknown);
        }
        tag_app_tv.setText(appName);
    }

    /**
     * Scans a notice list for the first entry with the same package that has a usable icon. On API
     * 23 and up it prefers the Icon object; otherwise it takes a non-recycled bitmap. Matching
     * entries with neither icon are passed over. A found icon is copied onto data, so the next
     * bind of that row takes the fast path in convert. Returns false when nothing matches.
     */
    private boolean setIcon(ViewHolder holder, NoticeDataModelVo data, List<NoticeDataModelVo> noticeModelList) {
        if (noticeModelList != null && !noticeModelList.isEmpty()) {
            for (NoticeDataModelVo noticeMode : noticeModelList) {
                if (noticeMode.getPkg() != null && noticeMode.getPkg().equals(data.getPkg())) {
                    if (Code.CURR_SDK_INT >= Build.VERSION_CODES.M && noticeMode.getIcon() != null) {
                        holder.setImageDrawable(R.id.item_icon_iv, noticeMode.getIcon().loadDrawable(activity));
                        data.setIcon(noticeMode.getIcon());
                        return true;
                    }
                    if (noticeMode.getIconBitmap() != null && !noticeMode.getIconBitmap().isRecycled()) {
                        holder.setImageBitmap(R.id.item_icon_iv, noticeMode.getIconBitmap());
                        data.setIconBitmap(noticeMode.getIconBitmap());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Asks for confirmation, then writes a CSV into the download directory. With isAll it exports
     * every stored notice (limit Integer.MAX_VALUE); otherwise it exports the current filtered
     * noticeList.
     */
    public final void exportData(boolean isAll) {
        String titleTip = null;
        String msg = activity.getString(R.string.export_notice_list_tip, FileUtils.getDownloadDirPath());
        MyTool.showAskDialog(activity, titleTip, msg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The export runs only for the BUTTON_NEGATIVE result of the ask dialog; any other
                // button returns without exporting.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    return;
                }
                try {
                    showLoad(true);
                    List<NoticeDataModelVo> dataList;
                    if (isAll) {
                        dataList = FastJsonUtil.copyList(WidgetDaoImpl.getInstance(activity).queryLastNoticeModels(Integer.MAX_VALUE), NoticeDataModelVo.class);
                    } else {
                        // Exports the live display list itself, so app names filled in below are
                        // also written onto the shown items.
                        dataList = noticeList;
                    }
                    if (dataList != null && !dataList.isEmpty()) {
                        // Caches app names by package so each package is resolved once; for
                        // example, 50 notices from 2 apps cost 2 lookups. Items with no package or
                        // with a name already set are skipped.
                        HashMap<String, String> appName = new HashMap<>();
                        PackageUtils packageUtils = new PackageUtils(activity);
                        for (NoticeDataModelVo data : dataList) {
                            String pkg = data.getPkg();
                            if (pkg == null || pkg.isEmpty()) {
                                continue;
                            }
                            if (StringUtils.isNotEmpty(data.getAppName())) {
                                continue;
                            }
                            if (appName.containsKey(pkg)) {
                                data.setAppName(appName.get(pkg));
                            } else {
                                String appName1 = packageUtils.getAppName(pkg);
                                appName.put(pkg, appName1);
                                data.setAppName(appName1);
                            }
                        }
                    }
                    // The name is the notice_box label, an underscore, a 14-digit timestamp and
                    // ".csv", so repeated exports do not overwrite each other unless made within
                    // the same second.
                    String fileName = activity.getString(R.string.notice_box) + "_" + DateUtils.getDateFormat("yyyyMMddHHmmss")
                            .format(System.currentTimeMillis()) + ".csv";
                    // Insertion order fixes the column order. The keys match the item's field
                    // names (_id, pkg, appName, title, text, ticker, post_time) and the values are
                    // the header texts.
                    LinkedHashMap<String, String> theadCnMap = new LinkedHashMap<>();
                    theadCnMap.put("_id", "ID");
                    theadCnMap.put("pkg", "包名");
                    theadCnMap.put("appName", "APP名称");
                    theadCnMap.put("title", "标题");
                    theadCnMap.put("text", "内容");
                    theadCnMap.put("ticker", "简略");
                    theadCnMap.put("post_time", "通知时间");
                    String exportPath = CsvUtils.getInstance().exportCsv(activity, fileName, theadCnMap, dataList);
                    MyTool.printLog(TAG, "exportPath:" + exportPath);
                    MyTool.ToastLongTip(activity, activity.getString(R.string.export_succeed_for, exportPath));
                } catch (Exception e) {
                    AppUtils.doException(activity, TAG, e);
                } finally {
                    // Hides the loading indicator whether the export succeeded or threw.
                    showLoad(false);
                }
            }
        });

    }

    /**
     * Rebuilds the list for the current currPkg. It sets tag visibility and highlight, queries the
     * database, converts the rows, applies the keyword filter, and then either notifies the
     * existing adapter or creates it.
     */
    public final void loadData() {
        MyTool.printLog(TAG, "currPkg:" + currPkg);
        // When one app is selected, the app tag and delete-current button are shown and the app
        // tag is highlighted. The settings button is shown only in the all-apps view.
        boolean tag = StringUtils.isNotEmpty(currPkg);
        AppUtils.setViewVisibility(tag_app_tv, tag);
        AppUtils.setViewVisibility(tag_delete_curr_tv, tag);
        if (tag) {
            tag_app_tv.setBackgroundResource(R.drawable.layout_background_y_cyan_blue);
            findViewById(R.id.tag_all_tv).setBackgroundResource(R.drawable.layout_background_y_translucent);
        } else {
            findViewById(R.id.tag_all_tv).setBackgroundResource(R.drawable.layout_background_y_cyan_blue);
            tag_app_tv.setBackgroundResource(R.drawable.layout_background_y_translucent);
        }
        AppUtils.setViewVisibility(tag_set_tv, !tag);

        // Loads up to 3000 rows for a single app and up to 800 for all apps.
        List<NoticeDataModel> noticeDataModelList = WidgetDaoImpl.getInstance(activity).queryLastNoticeModels(currPkg, tag ? 3000 : 800);
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // exact list object.
        if (!noticeList.isEmpty()) {
            noticeList.clear();
        }
        if (noticeDataModelList != null && !noticeDataModelList.isEmpty()) {
            // A JSON round trip turns NoticeDataModel rows into NoticeDataModelVo items, so each
            // reload starts from fresh objects and icons cached on the old items are gone.
            noticeList.addAll(JSON.parseArray(JSON.toJSONString(noticeDataModelList), NoticeDataModelVo.class));
        }
        MyTool.printLog(TAG, "data size:" + noticeList.size());

        if (StringUtils.isNotEmpty(filter_keywords) && !noticeList.isEmpty()) {
            // Keys are matched as written with case-sensitive contains. An Iterator is used so
            // removal during traversal does not throw ConcurrentModificationException.
            String[] keys = filter_keywords.split(",");
            Iterator<NoticeDataModelVo> iterator = noticeList.iterator();
            while (iterator.hasNext()) {
                NoticeDataModelVo next = iterator.next();
                for (String key : keys) {
                    if (next.getTitle() != null && next.getTitle().contains(key)) {
                        // Break after removing, because a second iterator.remove on the same item
                        // would throw IllegalStateException.
                        iterator.remove();
                        break;
                    }
                    if (next.getText() != null && next.getText().contains(key)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            MyTool.printLog(TAG, "filter data size:" + noticeList.size());
        }
        // Live notices from the listener service, used as the first icon source in convert. The
        // anonymous adapter captures the list fetched when it was created, and later reloads only
        // call notifyDataSetChanged.
        List<NoticeDataModelVo> noticeModels = WidgetNotificationListenerService.getNoticeList(activity);

        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            // The layout is chosen only when the adapter is first created, so styleKey must be set
            // before the first loadData.
            final int layoutId = "N_2".equals(styleKey) ? R.layout.widget_layout_notice_box_item_2 :
                    R.layout.widget_layout_notice_box_item;
            commonAdapter = new CommonAdapter<NoticeDataModelVo>(getContext(), layoutId, noticeList) {
                @Override
                public void convert(ViewHolder holder, NoticeDataModelVo data, int position) {
                    try {
                        if (data.getPost_time() != null) {
                            try {
                                String postTime = DateUtils.getFormatTime(activity, new Date(data.getPost_time()));
                                // Spaces in the formatted time become line breaks so the parts
                                // stack in the narrow time column. A missing post time shows the
                                // unknown string.
                                holder.setText(R.id.item_time_tv, postTime.replace(" ", "\n"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.setText(R.id.item_time_tv, activity.getString(R.string.unknown));
                        }
                        if (StringUtils.isNotEmpty(data.getTitle())) {
                            holder.setText(R.id.item_title_tv, StringUtils.trim(data.getTitle()));
                            holder.setVisible(R.id.item_title_tv, true);
                        } else {
                            holder.setVisible(R.id.item_title_tv, false);
                        }
                        // The ticker is used as content only when the title is empty and the
                        // ticker is not; otherwise the text is shown, even if it is null.
                        if (StringUtils.isEmpty(data.getTitle()) && StringUtils.isNotEmpty(data.getTicker())) {
                            holder.setText(R.id.item_content_tv, StringUtils.trim(data.getTicker()));
                        } else {
                            holder.setText(R.id.item_content_tv, StringUtils.trim(data.getText()));
                        }

                        // The N_2 layout shows the app name. It is resolved on first bind and
                        // stored on the item, and falls back to the unknown string.
                        if ("N_2".equals(NoticeBoxDialog.this.styleKey)) {
                            String appName = data.getAppName();
                            if (appName == null && StringUtils.isNotEmpty(data.getPkg())) {
                                appName = AppUtils.getAppName(activity, data.getPkg());
                                data.setAppName(appName);
                            }
                            if (appName == null) {
                                appName = activity.getString(R.string.unknown);
                            }
                            holder.setText(R.id.item_name_tv, appName);
                            holder.setTag(R.id.item_name_tv, position);
                            holder.setOnClickListener(R.id.item_name_tv, NoticeBoxDialog.this);
                        } else {

                            // Icon sources are tried in order: the item's own bitmap, then its
                            // Icon on API 23 and up, then the live service list, then the loaded
                            // list, and finally the installed app icon.
                            boolean done = false;

                            try {
                                if (data.getIconBitmap() != null && !data.getIconBitmap().isRecycled()) {
                                    holder.setImageBitmap(R.id.item_icon_iv, data.getIconBitmap());
                                    done = true;
                                } else if (Code.CURR_SDK_INT >= Build.VERSION_CODES.M && data.getIcon() != null) {
                                    holder.setImageDrawable(R.id.item_icon_iv, data.getIcon().loadDrawable(activity));
                                    done = true;
                                }
                                if (!done) {
                                    // 在通知服务的通知列表中查找图标
                                    done = setIcon(holder, data, noticeModels);
                                }
                                if (!done) {
                                    // 在已加载的列表中查找图标
                                    done = setIcon(holder, data, noticeList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Last resort draws the installed app icon into a bitmap, tinted only
                            // when icon_color is not -1. The bitmap is stored on the item so later
                            // binds reuse it.
                            if (!done && data.getPkg() != null) {
                                try {
                                    Drawable drawable = BitmapUtil.getAppIcon(activity, data.getPkg());
                                    if (drawable != null) {
                                        int iconColor = icon_color;
                                        data.setIconBitmap(BitmapUtil.drawableToBitmap(drawable, iconColor != -1, icon_color));
                                        holder.setImageBitmap(R.id.item_icon_iv, data.getIconBitmap());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The row position is stored as a view tag so onClick can find the
                            // item behind a tapped icon, name or time.
                            holder.setTag(R.id.item_icon_iv, position);
                            holder.setOnClickListener(R.id.item_icon_iv, NoticeBoxDialog.this);
                        }
                        holder.setTag(R.id.item_time_tv, position);
                        holder.setOnClickListener(R.id.item_time_tv, NoticeBoxDialog.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            widget_listView.setAdapter(commonAdapter);
        }

    }


    /**
     * Tag buttons switch the view or delete, item sub-views narrow the list to one app, and every
     * other id, including delete-all, ends by dismissing the dialog.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.tag_delete_tv) {
                // Passes null as the package, then falls through to dismiss.
                WidgetNotificationListenerService.deleteAllNoticeList(activity, null);
            } else if (id == R.id.tag_delete_curr_tv) {
                // Deletes the current app's notices, then returns to the all-apps view and
                // reloads.
                WidgetNotificationListenerService.deleteAllNoticeList(activity, currPkg);
                currPkg = null;
                loadData();
                return;
            } else if (id == R.id.tag_all_tv) {
                currPkg = null;
                loadData();
                return;
            } else if (id == R.id.tag_app_tv) {
                // Reloads with whatever currPkg now holds; the item-tap branch below relies on
                // this.
                loadData();
                return;
            } else if (id == R.id.tag_set_tv) {
                PopupMenuUtils.getInstance(activity).showPopupMenu(v, R.menu.notice_box_settings_menu, this);
                return;
            } else if (id == R.id.item_time_tv || id == R.id.item_icon_iv || id == R.id.item_name_tv) {
                if (v.getTag() != null) {
                    // The cast works because convert stored the position as an Integer tag.
                    int position = (int) v.getTag();
                    NoticeDataModel data = noticeList.get(position);
                    MyTool.printLog(TAG, "index:" + position);
                    // Narrows to the tapped item's app and reloads by firing the app tag's click,
                    // which reaches the branch above. A view without a tag falls through to
                    // dismiss.
                    currPkg = data.getPkg();
                    setAppTag();
                    tag_app_tv.performClick();
                    return;
                }
            }
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.getId() == R.id.widget_listView) {
                NoticeDataModelVo data = noticeList.get(position);
                // A tap on a time or icon view narrows to that app in the same way as onClick.
                if (view.getId() == R.id.item_time_tv || view.getId() == R.id.item_icon_iv) {
                    currPkg = data.getPkg();
                    setAppTag();
                    tag_app_tv.performClick();
                } else {
                    // Otherwise the live service entry with the same _id, when present, replaces
                    // the stored copy before the jump.
                    List<NoticeDataModelVo> noticeModels = WidgetNotificationListenerService.getNoticeList(activity);
                    if (noticeModels != null && !noticeModels.isEmpty()) {
                        for (NoticeDataModelVo noticeModel : noticeModels) {
                            if (data.get_id().equals(noticeModel.get_id())) {
                                data = noticeModel;
                                break;
                            }
                        }
                    }
                    UpdateNoticeBoxWidgetCore.jumpNotice(activity, data.get_id(), data);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Returns true to consume the long press so no item click follows. On confirm, the
            // lambda deletes the notice captured from this position.
            if (parent.getId() == R.id.widget_listView) {
                NoticeDataModel data = noticeList.get(position);
                if (isSureDel) {
                    WidgetNotificationListenerService.deleteNotice(activity, data.get_id());
                    loadData();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.tip_title).setIcon(R.drawable.jg_icon_150).setMessage(R.string.ask_for_delete_selected_data);
                    builder.setNegativeButton(R.string.close, null);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        // 确认过一次后，之后长按直接删除
                        isSureDel = true;
                        WidgetNotificationListenerService.deleteNotice(activity, data.get_id());
                        loadData();
                    });
                    builder.show();
                }
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
        // Reached when the event did not come from the list or an exception was handled.
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // The background choice is for members only. When the member check fails, the menu
            // event is still reported as handled.
            if (itemId == R.id.action_bg) {
                if (!LoginDataUtils.checkMemberTip(activity)) {
                    return true;
                }
                // Registers a receiver whose action is passed to the chooser; the chooser's answer
                // arrives in onRequestComplete with REQ_TYPE_CHOOSE_BG.
                ResultCallReceiver resultCallReceiver = new ResultCallReceiver(activity, this
                        , "com.sun.quickpay.RESULT_BROADCAST.", true, getClass());
                ChooseThemeActivity.startChoose(activity, resultCallReceiver.getAction(), REQ_TYPE_CHOOSE_BG, true, false);
                return true;
            } else if (itemId == R.id.action_export_current) {
                exportData(false);
                return true;
            } else if (itemId == R.id.action_export_all) {
                exportData(true);
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
            return false;
        }
        return false;
    }


    /**
     * Request type passed to the background chooser and matched in onRequestComplete.
     */
    public final int REQ_TYPE_CHOOSE_BG = 1;

    @Override
    public void onRequestComplete(Result result, int reqType) {
        MyTool.printLog(TAG, "---------------reqType:" + reqType);
        if (reqType == REQ_TYPE_CHOOSE_BG) {
            try {
                if ("200".equals(result.getCode())) {
                    Intent data = (Intent) result.getMessage();
                    boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                    if (isChoose) {
                        int bt = data.getIntExtra("BACKGROUND_TYPE", -1);
                        String bv = data.getStringExtra("BACKGROUND_KEY");
                        int color = Color.WHITE;
                        if (bt == 2) {
                            color = data.getIntExtra("BACKGROUND_COLOR", Color.WHITE);
                        }
                        BackgroundUtils.setViewBackground(widget_listView, bt, bv, color);
                        // The background is saved as one line so the constructor can restore it
                        // next time. The corners are then rounded with the same radius that the
                        // constructor uses.
                        String line = BackgroundUtils.toLine(bt, bv, color);
                        AppBaseConfig.getInstance(activity).setNoticeDialogBgLine(line);
                        ViewUtils.getInstance().setRoundedCornersView(widget_listView, DensityUtils.getDimensionInt(activity
                                , R.dimen.widget_background_radius));
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }
}
