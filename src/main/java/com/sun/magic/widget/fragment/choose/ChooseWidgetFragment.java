/*
 * Lists the saved home-screen widgets of one type and lets the user pick, copy, configure,
 * refresh, delete or inspect them. The host sets the choose type, target widget id, origin, widget
 * type and selection count through the setters before the view is created, because initWidgetData
 * reads them on the first load. Each load turns database rows into list items, enriched from a
 * cached catalog of known widget kinds, and hands them to a shared adapter. Returning from the
 * config page, resuming after a minute, unhiding, or deleting rows all go back through
 * initWidgetData, which a load flag keeps from nesting. A once-per-instance background check may
 * report stale widgets, which the user can then mark in bulk.
 */
package com.sun.magic.widget.fragment.choose;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.common.model.MagicWidgetConfigItem;
import com.sun.common.model.MagicWidgetItem;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.fileselector.OnlyFileExtendFilter;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.adapter.ManageWidgetListAdapter;
import com.sun.magic.widget.component.CheckWidgetTask;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.sentence.fragment.BaseFragment;

import java.io.File;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class ChooseWidgetFragment extends BaseFragment implements AdapterView.OnItemClickListener, CheckWidgetTask.onResultCallBack, View.OnClickListener {
    private static final String TAG = "ChooseWidgetFragment";

    private ListView mmwf_list_view;
    private TextView mmwf_no_data_tv;

    private View myView;

    private String widgetType;
    /**
     * Backing list shared with the adapter; initWidgetData clears and refills it in place, and
     * getCheckData reads selections from it.
     */
    private final List<MagicWidgetConfigItem> itemList = new ArrayList<>();
    /**
     * Lazily loaded catalog of all known widget kinds, filled on the first findWidgetItemByType
     * call and reused afterwards.
     */
    private List<MagicWidgetItem> widgetItems;
    private ManageWidgetListAdapter listAdapter;
    /**
     * Time of the last full load; zero means nothing has loaded yet, so onResume skips its timed
     * reload. Setting it to 1 makes the next onResume see a very old load and reload.
     */
    private long updateWidgetTimeMills;
    /**
     * Guards initWidgetData against nested calls, for example from a dialog callback during a
     * load; the finally block always clears it.
     */
    private boolean isLoad;
    /**
     * Ensures the stale-widget check is considered at most once per fragment instance.
     */
    private boolean isCheckWidget;

    /**
     * A value above zero means the screen is opened to choose a widget; TYPE_COPY selects the copy
     * flow in onItemClick and the copy query in initWidgetData.
     */
    private int chooseType;
    /**
     * Target widget in copy mode; null or -1 makes a copy-mode click return the picked id instead
     * of copying.
     */
    private Integer widgetId;
    private String from;
    /**
     * Request code for the config page; onActivityResult only refreshes for this code.
     */
    private final int TO_CONFIG_PAGE_CODE = 2;

    //选择数量
    private int maxSelectNum = 1;

    /**
     * Read during the first load and on clicks, so it must be set before the fragment's view is
     * created.
     */
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Above 1 switches the adapter to multi-select and makes clicks toggle checks instead of
     * opening or returning a widget.
     */
    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_choose_widget_fragment, container, false);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The three init steps run in order because initData needs the views found by initView,
        // and any exception is passed to the shared handler instead of crashing.
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
            } catch (Exception e) {
                AppUtils.doException(this.activity, TAG, e);
            }
        }
    }

    @Override
    public void initView() {
        mmwf_list_view = myView.findViewById(R.id.mmwf_list_view);
        mmwf_no_data_tv = myView.findViewById(R.id.mmwf_no_data_tv);
    }

    @Override
    public void initData() {
        initWidgetData(false);
    }

    @Override
    public void initEvent() {
        mmwf_list_view.setOnItemClickListener(this);
        mmwf_list_view.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtils.logBool("=====================onHiddenChanged：", TAG, hidden);
        // Only a list that already has items is reloaded, with isHinted true, so an unchanged row
        // count skips the rebuild.
        if (!hidden && !itemList.isEmpty()) {
            initWidgetData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyTool.printLog(TAG, "=====================onResume");

        // Reloads only when a load has happened, more than 60,000 ms have passed and the fragment
        // is visible. For example, a load at t=0 and a resume at t=90,000 reloads, while a resume
        // at t=30,000 does not.
        if (updateWidgetTimeMills != 0L && ((System.currentTimeMillis() - updateWidgetTimeMills) > 60 * 1000) && isVisible()) {
            MyTool.printLog(TAG, "=====================onResume->initWidgetData");
            initWidgetData(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInt(requestCode, "==========================onActivityResult：", TAG);
        // The 1000 ms delay lets the config page's changes reach the database before
        // refreshWidgetList queries it.
        if (requestCode == TO_CONFIG_PAGE_CODE) {
            if (mmwf_list_view != null) {
                //需要加延时进行刷新
                mmwf_list_view.postDelayed(this::refreshWidgetList, 1000);
            }
        }
    }

    /**
     * Rebuilds itemList from the database. With isHinted true it returns early, leaving the list,
     * empty view and timestamp untouched, when the new row count equals the current one. For
     * example, 4 rows against 4 items stops, but 5 rows against 4 items rebuilds. With isHinted
     * false it always rebuilds.
     */
    private void initWidgetData(boolean isHinted) {
        if (isLoad) {
            MyTool.printLog(TAG, "initWidgetData isLoad...");
            return;
        }
        isLoad = true;
        LogUtils.logBool("=====================initWidgetData:", TAG, isHinted);
        try {
            List<MagicWidgetModel> dataList;
            // Copy mode runs the four-argument query with its own status and limit values; other
            // modes run the two-argument query.
            if (ChooseWidgetParamDto.TYPE_COPY == chooseType) {
                dataList = WidgetDaoImpl.getInstance(activity)
                        .queryCommWidgetInfoList("-1", widgetType, 150, null);
            } else {
                dataList = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoList("1", widgetType);
            }
            // A null result also forces a rebuild, which leaves the list empty and shows the
            // no-data text.
            if (!isHinted || dataList == null || dataList.size() != itemList.size()) {
                if (!itemList.isEmpty()) {
                    itemList.clear();
                }
                if (dataList != null && !dataList.isEmpty()) {
                    for (MagicWidgetModel mwInfo : dataList) {
                        // Rows whose type is not in the catalog still appear, under the
                        // unknown-widget name and a fixed cyan background.
                        MagicWidgetItem item = findWidgetItemByType(mwInfo.getWidget_type());
                        if (item == null) {
                            item = new MagicWidgetItem("", this.activity.getString(R.string.unknow_widget),
                                    R.drawable.layout_background_y_cyan);
                        }
                        MagicWidgetConfigItem widgetItem = new MagicWidgetConfigItem();
                        widgetItem.setItemType(mwInfo.getWidget_type());
                        widgetItem.setItemName(item.getItemName());
                        widgetItem.setItemEnName(item.getItemEnName());
                        widgetItem.setImgResId(item.getImgResId());
                        widgetItem.setPriorityLayout(item.isPriorityLayout());
                        widgetItem.setLayoutResId(item.getLayoutResId());
                        widgetItem.setCategory(item.getCategory());
                        widgetItem.setWidgetId(mwInfo.getWidget_id());
                        widgetItem.setWidget_attr_json(mwInfo.getWidget_attr_json());
                        widgetItem.setItem_status(mwInfo.getItem_status());
                        widgetItem.setCreatetime(mwInfo.getCreatetime());
                        widgetItem.setUpdatetime(mwInfo.getUpdatetime());
                        widgetItem.setRes_code(mwInfo.getRes_code());
                        widgetItem.setCreate_uid(mwInfo.getCreate_uid());
                        widgetItem.setVersion_int(mwInfo.getVersion_int());
                        //下面设置封面.
                        if ("WIDGET_TYPE_IMG".equals(mwInfo.getWidget_type())) {//图片小部件.
                            String previewImgPath = null;
                            ImageWidgetAttrConfig imageAttr = WidgetCommUtils.getAttrConfig(mwInfo, ImageWidgetAttrConfig.class);
                            if (imageAttr != null) {
                                // The image mode picks the suffix. Mode 4 adds the gif/webp text
                                // and keeps the path, mode 3 adds the earth text and clears the
                                // preview, mode 2 is slide mode, and any other value is
                                // single-image mode.
                                int widgetType = NumUtils.getInt(imageAttr.getImage_mode_int());
                                previewImgPath = imageAttr.getImg_path();
                                try {
                                    if (4 == widgetType) {
                                        widgetItem.setItemName(widgetItem.getItemName() + " - " + this.activity.getString(R.string.webp_gif));
                                    } else if (3 == widgetType) {
                                        widgetItem.setItemName(widgetItem.getItemName() + " - " + this.activity.getString(R.string.earth));
                                        previewImgPath = null;
                                    } else {
                                        if (2 == widgetType) {
                                            widgetItem.setItemName(widgetItem.getItemName() + " - " + this.activity.getString(R.string.slide_image_mode));
                                            // Slide mode either stores several paths joined by
                                            // "#&#", and the first one is used, or a directory,
                                            // and its first matching image file is used.
                                            if (previewImgPath.contains("#&#")) {
                                                String[] imgps = previewImgPath.split("#&#");
                                                if (imgps.length > 0) {
                                                    previewImgPath = imgps[0];
                                                } else {
                                                    previewImgPath = null;
                                                }
                                            } else {
                                                File iudf = new File(previewImgPath);
                                                if (iudf.exists() && iudf.isDirectory()) {
                                                    // Only png, jpg, jpeg and gif files qualify;
                                                    // File.listFiles gives no ordering, so "first" is
                                                    // whatever the file system returns first.
                                                    File[] files = iudf.listFiles(new OnlyFileExtendFilter(new String[]{"png", "jpg", "jpeg", "gif"}));
                                                    if (files != null && files.length > 0) {
                                                        previewImgPath = files[0].getPath();
                                                    } else {
                                                        previewImgPath = null;
                                                    }
                                                } else {
                                                    previewImgPath = null;
                                                }
                                            }
                                        } else {
                                            widgetItem.setItemName(widgetItem.getItemName() + " - " + this.activity.getString(R.string.single_image_mode));
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    previewImgPath = null;
                                }

                                widgetItem.setPreviewImgPath(previewImgPath);
                            }
                        } else {
                            widgetItem.setPreviewImgPath(mwInfo.getPreview_img_path());
                        }
                        itemList.add(widgetItem);
                    }
                    // Runs only after a load that found rows. It starts CheckWidgetTask on a new
                    // thread when the saved check time is more than 432,000,000 ms (five days) in
                    // the past, and the task reports back through onCheckWidgetComplete.
                    if (!isCheckWidget) {
                        isCheckWidget = true;
                        long checkTime = AppBaseConfig.getCheckWidgetInvalidTime(this.activity);
                        //60 * 60 * 24 * 5 = 432000 60 * 60 * 24 * 1000 = 86400000
                        if ((System.currentTimeMillis() - checkTime) > (60 * 60 * 24 * 5 * 1000L)) {
                            new Thread(new CheckWidgetTask(this.activity, this)).start();
                        }
                    }
                }

                MyTool.printLog(TAG, "itemList:" + itemList.size());
                if (listAdapter == null) {
                    MyTool.printLog(TAG, "listAdapter maxSelectNum:" + maxSelectNum);
                    // The adapter is created once with copy mode, multi-select and the count
                    // flags; later loads only pass it the refilled list.
                    listAdapter = new ManageWidgetListAdapter(this.activity, itemList, chooseType == ChooseWidgetParamDto.TYPE_COPY, maxSelectNum > 1, maxSelectNum);
                    mmwf_list_view.setAdapter(listAdapter);
                } else {
                    listAdapter.refreshData(itemList);
                }
            } else {
                MyTool.printLog(TAG, "=====================initWidgetData-->data size same.");
                return;
            }

            if (itemList.isEmpty()) {
                mmwf_no_data_tv.setVisibility(View.VISIBLE);
            } else {
                mmwf_no_data_tv.setVisibility(View.GONE);
            }
            // Reached only when the list was rebuilt, so onResume's one-minute window counts from
            // the last real rebuild.
            updateWidgetTimeMills = System.currentTimeMillis();
        } finally {
            isLoad = false;
        }
    }

    private void refreshWidgetList() {
        initWidgetData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            MyTool.printLog(TAG, "position:" + position);
            MagicWidgetConfigItem checkItem = listAdapter.getItem(position);
            MyTool.printLog(TAG, "chooseType：" + chooseType);
            //多选
            if (maxSelectNum > 1) {
                listAdapter.setCheck(position);
                if (view.getId() != R.id.item_cb) {
                    listAdapter.notifyDataSetChanged();
                    return;
                }
            } else {
                // Only the copy path reaches the config-page code below with isChoose true; every
                // other choose path returns or finishes first.
                boolean isChoose = chooseType > 0;
                MagicWidgetConfigItem rItem = checkItem;
                if (isChoose) {//当前需要从当前界面选择小部件
                    if (chooseType == ChooseWidgetParamDto.TYPE_COPY && widgetId != null && widgetId != -1) {
                        MyTool.printLog(TAG, "=============================copy-widgetId：" + widgetId);
                        // Copies the picked widget's stored config onto the target id. The
                        // fastjson round trip then builds a separate item, so the target id is set
                        // without changing the row held in the list.
                        WidgetDaoImpl.getInstance(activity).copyCommWidgetId(checkItem.getWidgetId(), widgetId);
                        rItem = JSON.parseObject(JSON.toJSONString(checkItem), MagicWidgetConfigItem.class);
                        rItem.setWidgetId(widgetId);
                    } else {
                        if (ChooseWidgetParamDto.FROM_POST.equals(from)) {
                            String create_uid = StringUtils.trim(checkItem.getCreate_uid());
                            String res_code = checkItem.getRes_code();
                            MyTool.printLog(TAG, "----------------create_uid:" + create_uid);
                            MyTool.printLog(TAG, "----------------res_code:" + res_code);
                        }

                        // Posts and backups refuse the two quick-pay widget types with a warning
                        // and leave the screen open.
                        if (ChooseWidgetParamDto.FROM_POST.equals(from) || ChooseWidgetParamDto.FROM_BAK.equals(from)) {
                            String widget_type = checkItem.getItemType();
                            boolean disableClub = "WIDGET_TYPE_QUICK_PAY_41".equals(widget_type)
                                    || "WIDGET_TYPE_QUICK_PAY_42".equals(widget_type);
                            if (disableClub) {
                                DialogUtils.showWarn(activity, getString(R.string.post_widget_not_support));
                                return;
                            }
                        }

                        Intent intent = new Intent();
                        // The id is sent under both the plain key and the platform app-widget
                        // extra before the host activity finishes with RESULT_OK.
                        intent.putExtra("widgetid", checkItem.getWidgetId().intValue());
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, checkItem.getWidgetId().intValue());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        return;
                    }
                }
                String widget_type = rItem.getItemType();
                MyTool.printLog(TAG, "=============================widgetType：" + widget_type);
                // A null intent means the widget type has no config page, so the user sees a
                // notice and nothing is launched.
                Intent intent = WidgetCommUtils.getWidgetConfigIntent(activity, widget_type);
                if (intent == null) {
                    MyTool.showAltDialog(activity, 1, getString(R.string.widget_un_support_edit));
                    return;
                }
                intent.putExtra("WIDGET_CONFIG_FROM_KEY", "COMM");
                intent.putExtra("oldWidgetId", rItem.getWidgetId());
                // Request code 2 makes onActivityResult schedule the delayed list refresh when the
                // config page returns.
                startActivityForResult(intent, TO_CONFIG_PAGE_CODE);

                if (isChoose) {
                    // In copy mode the host activity is also marked RESULT_OK, with the config
                    // intent as its result data.
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // All entries share group 13, which onContextItemSelected uses to claim them. Clone has id
        // 6 but order 5, so it appears before change function (id 4) and info (id 5).
        menu.add(13, 1, 1, R.string.refresh_widget);
        menu.add(13, 2, 2, R.string.modify_widget);
        menu.add(13, 3, 3, R.string.del_widget);
        menu.add(13, 6, 5, R.string.clone_widget); //克隆小部件
        menu.add(13, 4, 6, R.string.change_widget_function); //更换小部件功能
        menu.add(13, 5, 7, R.string.see_widget_info); //查看当前小部件的信息
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == 13) {
            int itemId = item.getItemId();
            try {
                ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
                AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
                int selectedPosition = mi.position;
                // The long-pressed row's position comes from the adapter menu info, and it picks
                // the item from the adapter.
                MagicWidgetConfigItem selectedItem = listAdapter.getItem(selectedPosition);
                if (itemId == 1) {//强制刷新当前小部件.
                    //强制刷新当前小部件数据
                    SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(this.activity, selectedItem.getWidgetId()));
                    MyTool.ToastTip(this.activity, R.string.refresh_widget_ing);
                } else if (itemId == 2) {//修改当前小部件.
                    // Edit reuses the normal click path, so it follows the same choose, copy or
                    // configure rules as a tap.
                    mmwf_list_view.performItemClick(mi.targetView, selectedPosition, selectedItem.getWidgetId());
                } else if (itemId == 3) {
                    // Delete offers two actions. The delete button runs refreshWidget, which only
                    // changes the stored status, while the neutral clean-delete button runs
                    // deleteWidget, which removes the record; the positive button cancels.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tip_title)
                            .setMessage(R.string.del_widget_tip).setIcon(R.drawable.icon_warn_icon)
                            .setNegativeButton(R.string.delete, (dialog, which) -> refreshWidget(selectedItem, dialog, which))
                            .setPositiveButton(R.string.cancel, null)
                            .setNeutralButton(R.string.clean_delete, (dialog, which) -> deleteWidget(selectedItem, dialog, which));
                    builder.show();
                } else if (itemId == 4) {
                    WidgetUtils.chooseWidgetFunction(this, selectedItem.getWidgetId(), 2);
                } else if (itemId == 6) {
                    // Opens a copy-mode chooser aimed at this widget. Setting the timestamp to 1
                    // forces the next onResume to reload, so the clone shows up.
                    ManageWidgetActivity.startChoose(this.activity, ChooseWidgetParamDto.builder()
                            .type(ChooseWidgetParamDto.TYPE_COPY).widgetId(selectedItem.getWidgetId()).reqCode(2).build());
                    updateWidgetTimeMills = 1;
                } else if (itemId == 5) {
                    int widgetId = selectedItem.getWidgetId();
                    MagicWidgetModel wInfo = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
                    if (wInfo != null) {
                        StringBuilder widgetInfo = new StringBuilder(256);
                        widgetInfo.append("小部件ID：").append(wInfo.getWidget_id());
                        // Index 0 is shown as width and index 1 as height, both in px, next to the
                        // stored create and update times.
                        int[] widgetSize = WidgetSizeUtils.getWidgetSize(this.activity, wInfo.getWidget_id());
                        widgetInfo.append("\n小部件宽度：").append(widgetSize[0])
                                .append("px\n小部件高度：").append(widgetSize[1]).append("px")
                                .append("\n添加时间：").append(DateUtils.getDateFormat().format(wInfo.getCreatetime()))
                                .append("\n最近修改：").append(DateUtils.getDateFormat().format(wInfo.getUpdatetime())).append("\n");
                        MyTool.showAltDialog(this.activity, 3, widgetInfo.toString());
                    } else {
                        MyTool.showAltDialog(this.activity, 1, getString(R.string.no_data));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this.activity, TAG, e);
            }
            // Every group-13 item counts as handled, even when it fails, so other fragments never
            // see it.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Removes the stored record, queues a first-time update of that widget on the shared
     * single-thread pool, keyed by its id, then reloads the list.
     */
    private void deleteWidget(MagicWidgetConfigItem selectedItem, DialogInterface dialog, int which) {
        dialog.dismiss();
        WidgetDaoImpl.getInstance(activity).deleteCommWidget(activity, selectedItem.getWidgetId());
        UpdateCommWidgetThread widgetThread = new UpdateCommWidgetThread(activity, selectedItem.getWidgetId());
        widgetThread.setFirst(true);
        SunThreadUtils.getSingleThreadPool().submit(widgetThread, String.valueOf(selectedItem.getWidgetId()), activity);
        initWidgetData(false);
    }

    @Override
    public void onCheckWidgetComplete(List<MagicWidgetModel> invalidWidgets) {
        // Nothing is shown for an empty report or when the activity is finishing.
        if (invalidWidgets == null || invalidWidgets.isEmpty() || activity.isFinishing()) {
            return;
        }
        StringBuilder errMsg = new StringBuilder(64);
        Format df = DateUtils.getDateFormat();
        List<Integer> widgetIds = new ArrayList<>();
        // Builds a numbered list, one line per stale widget with its name and create time, and
        // collects the ids for the bulk status update.
        for (int i = 0; i < invalidWidgets.size(); i++) {
            MagicWidgetModel mwInfo = invalidWidgets.get(i);
            widgetIds.add(mwInfo.getWidget_id());
            String widgetName = WidgetCommUtils.getWidgetName(activity, mwInfo.getWidget_type());
            String createtime = df.format(mwInfo.getCreatetime());
            errMsg.append((i + 1)).append("、")
                    .append(widgetName).append("，").append(getString(R.string.createtime_to, createtime)).append("\n");
        }
        String alertMsg = getString(R.string.check_invalid_widget_top_del_tip, invalidWidgets.size(), errMsg.toString());
        // The message is built on the calling thread; only the dialog is posted to the UI thread.
        activity.runOnUiThread(() -> showInvalidWidgetAlert(alertMsg, widgetIds));
    }

    private void deleteInvalidWidgets(List<Integer> widgetIds, DialogInterface dialog, int which) {
        dialog.dismiss();
        //修改小部件状态.
        WidgetDaoImpl.getInstance(activity).delCommWidgetStatus(widgetIds);
        initWidgetData(false);
    }

    private void showInvalidWidgetAlert(String alertMsg, List<Integer> widgetIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tip_title).setMessage(alertMsg).setIcon(R.drawable.icon_warn_icon)
                .setNegativeButton(R.string.ok, (dialog, which) -> deleteInvalidWidgets(widgetIds, dialog, which))
                .setPositiveButton(R.string.ignore, null);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help_iv) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.welcome_use_magic_widget).setIcon(R.drawable.icon_info_100)
                    .setMessage(R.string.manage_widget_help);
            builder.setNeutralButton(R.string.close, null)
                    .setNegativeButton(R.string.view_all_features, this::previewConfig)
                    .setPositiveButton(R.string.look_help_center, this::openFeedback);
            builder.show();
        } else if (v.getId() == R.id.refresh_iv) {
            initWidgetData(false);
            MyTool.ToastTip(this.activity, R.string.refresh_success);
        }
    }

    /**
     * Returns the first catalog entry whose type equals the given one, or null when none matches;
     * the catalog is fetched only once per fragment.
     */
    private MagicWidgetItem findWidgetItemByType(String widgetType) {
        List<MagicWidgetItem> items = this.widgetItems;
        if (items == null) {
            items = WidgetCommUtils.getAllWidgetList(activity);
            this.widgetItems = items;
        }
        for (MagicWidgetItem mi : items) {
            if (mi.getItemType().equals(widgetType)) {
                return mi;
            }
        }
        return null;
    }


    //修改小部件状态并刷新当前小部件.
    private void refreshWidget(MagicWidgetConfigItem refreshItem, DialogInterface dialog, int which) {
        // Changes the stored status instead of removing the record, queues a first-time update of
        // that widget on the single-thread pool, and then reloads the list.
        dialog.dismiss();
        WidgetDaoImpl.getInstance(activity).delCommWidgetStatus(refreshItem.getWidgetId());
        UpdateCommWidgetThread widgetThread = new UpdateCommWidgetThread(activity, refreshItem.getWidgetId());
        widgetThread.setFirst(true);
        SunThreadUtils.getSingleThreadPool().submit(widgetThread, String.valueOf(refreshItem.getWidgetId()), activity);
        initWidgetData(false);
    }

    /**
     * 打开反馈提建议页面
     */
    private void openFeedback(DialogInterface dialog, int which) {
        // Builds the feedback URL with the page key "addwidget" before opening it in the app's web
        // page.
        String feedbackUrl = MyTool.getFeedbackUrl(this.activity, "addwidget");
        MyTool.openSunWeb(this.activity, feedbackUrl, true);
    }

    /**
     * 打开小部件配置预览页面
     */
    private void previewConfig(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MagicWidgetConfigureActivity.class);
        // Opens the config screen in preview mode rather than for a specific widget.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("WIDGET_CONFIG_FROM_KEY", "PREVIEW");
        startActivity(intent);
    }

    /**
     * 获取选中的数据
     */
    public List<MagicWidgetConfigItem> getCheckData() {
        // The adapter picks the checked entries out of itemList; this works only after the first
        // load has created the adapter.
        return listAdapter.getCheckData(itemList);
    }

}
