/*
 * Shows the stored widget configurations as a list the user can filter by category and act on.
 * initWidgetData reads rows from WidgetDaoImpl, builds one MagicWidgetConfigItem per row with
 * catalogue data and a preview path, then rebuilds the category tabs and applies the filter into
 * the adapter. With chooseType <= 0 (manage mode), tapping opens the widget's configuration screen
 * and a long-press menu offers refresh, edit, delete, clone, function change and info. With
 * chooseType > 0 (choose mode), tapping returns the widget id to the calling activity or copies
 * into a target widget. The setters must run before onActivityCreated, because initView reads
 * chooseType once.
 */
package com.sun.magic.widget.fragment.home;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.common.model.MagicWidgetConfigItem;
import com.sun.common.model.MagicWidgetItem;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.fileselector.OnlyFileExtendFilter;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.adapter.ManageWidgetListAdapter;
import com.sun.magic.widget.component.CheckWidgetTask;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateImageWidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.AddWidgetDialog;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.sentence.fragment.BaseFragment;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.LogUtils;

/**
 * Acts as its own list item listener, header button listener and CheckWidgetTask result callback,
 * so every user action and the background check result arrive in this class.
 */
public class ManageWidgetFragment extends BaseFragment implements AdapterView.OnItemClickListener, CheckWidgetTask.onResultCallBack, View.OnClickListener{
    private static final String TAG = "ManageWidgetFragment";
    /**
     * Full, unfiltered result of the last load, cleared and refilled in place by initWidgetData.
     * When no category is selected, this same instance is handed to the adapter. onHiddenChanged
     * compares its size with the database row count.
     */
    private final List<MagicWidgetConfigItem> itemList = new ArrayList<>();
    private ListView mmwf_list_view;
    private TextView mmwf_no_data_tv;
    private TextView mmwf_go_add_btn;
    private LinearLayout mw_category_container;
    /**
     * Null means the "all" tab is active; otherwise it holds the category text that items must
     * equal to be listed.
     */
    private String selectedCategory;
    private View myView;
    private ManageWidgetListAdapter listAdapter;
    /**
     * Widget catalogue, loaded lazily on the first lookup in findWidgetItemByType and reused for
     * every later load.
     */
    private List<MagicWidgetItem> widgetItems;
    /**
     * Time of the last completed load. The value 0 means nothing has loaded yet, so onResume does
     * nothing. The clone option sets it to 1 so the next visible resume is always more than 60 s
     * later and reloads.
     */
    private long updateWidgetTimeMills;
    /**
     * Request code for config, function-change and clone screens; onActivityResult reloads the
     * list for this code whatever the result code is.
     */
    private final int TO_CONFIG_PAGE_CODE = 2;
    /**
     * Group id shared by all context menu entries; onContextItemSelected handles only items of
     * this group and passes the rest to the superclass.
     */
    private final int LIST_VIEW_GROUND_ID = 13;
    //预览到配置的key
    private static final String WIDGET_CONFIG_FROM_KEY = "WIDGET_CONFIG_FROM_KEY";
    /**
     * Makes the background invalid-widget check start at most once per fragment instance. It is
     * set before the interval test, so a skipped check is not retried later.
     */
    private boolean isCheckWidget;
    /**
     * Re-entry guard for initWidgetData, reset in its finally block so an exception or early
     * return never leaves loading blocked.
     */
    private boolean isLoad;
    private int chooseType;// 大于0时为选择模式
    private String from;// 微件来自
    /**
     * Target widget for copy mode; null or -1 means a tap in choose mode returns a result instead
     * of copying.
     */
    private Integer widgetId;
    /**
     * Passed to both DAO queries to restrict the list to one widget type. A local variable of the
     * same name inside initWidgetData's loop shadows it.
     */
    private String widgetType;// 对指定类型微件进行列表过滤

    public ManageWidgetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialisation runs only when the layout was inflated. Failures go to
        // AppUtils.doException so a broken view lookup does not crash the host activity.
        if (!Objects.isNull(myView)) {
            try{
                initView();
                initData();
                initEvent();
            }catch (Exception e){
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.layout_main_manage_widget_fragment, container, false);
        return myView;
    }

    @Override
    public void initData() {
        initWidgetData(false);
    }

    @Override
    public void initEvent() {
        // Registering the fragment as the context menu creator makes a long-press on a row call
        // onCreateContextMenu below.
        mmwf_list_view.setOnItemClickListener(this);
        mmwf_list_view.setOnCreateContextMenuListener(this);
    }

    @Override
    public void initView() {
        // Choose mode hides the title bar and leaves the refresh, help and add buttons without
        // click listeners. Manage mode reserves status bar space and wires those buttons to
        // onClick.
        boolean isChoose = (chooseType > 0);
        if(!isChoose) {
            setStatusBarHeight(myView.findViewById(R.id.mmw_status_view));
        }
        mmwf_list_view = myView.findViewById(R.id.mmwf_list_view);
        mmwf_no_data_tv = myView.findViewById(R.id.mmwf_no_data_tv);
        mmwf_go_add_btn = myView.findViewById(R.id.mmwf_go_add_btn);
        mw_category_container = myView.findViewById(R.id.mw_category_container);
        if(isChoose) {
            AppUtils.setViewVisibility(myView.findViewById(R.id.title_layout), false);
        }else {
            myView.findViewById(R.id.refresh_iv).setOnClickListener(this);
            myView.findViewById(R.id.help_iv).setOnClickListener(this);
            mmwf_go_add_btn.setOnClickListener(this);
        }
    }

    /**
     * 每次页面切换后都刷新微件
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logBoolean("=====================onHiddenChanged：", TAG, hidden);
        // Passing true lets initWidgetData skip the rebuild when the database row count equals the
        // current list size. For example, 5 stored rows and 5 listed items return early, so only a
        // count change triggers a rebuild here.
        if(!hidden && !itemList.isEmpty()){
            initWidgetData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyTool.printLog(TAG, "=====================onResume");
        // Example: last load at time T and resume at T + 90000 ms while visible gives 90000 >
        // 60000, so a reload is scheduled. A resume at T + 30000 does nothing.
        if(updateWidgetTimeMills != 0){
            long currentTimeMillis = System.currentTimeMillis();
            long updateTime = 60 * 1000;
            if((currentTimeMillis - updateWidgetTimeMills) > updateTime && isVisible()){
                MyTool.printLog(TAG, "=====================onResume->initWidgetData");
                if(mmwf_list_view != null){
                    // postDelayed on the list runs the reload on the UI thread 1000 ms later;
                    // without a list view the reload runs immediately.
                    mmwf_list_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initWidgetData(false);
                        }
                    }, 1000);
                }else{
                    initWidgetData(false);
                }
            }
        }
    }

    /**
     * 修改微件后，需要刷新微件列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInt(requestCode, "==========================onActivityResult：", TAG);
        // Any result from a screen started with TO_CONFIG_PAGE_CODE, including cancel, triggers a
        // delayed full reload. Nothing happens if the list view was never found.
        if(requestCode == TO_CONFIG_PAGE_CODE){
            if(mmwf_list_view != null){
                mmwf_list_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initWidgetData(false);
                    }
                }, 1000);
            }
        }
    }

    /**
     * 初始化微件数据
     */
    private void initWidgetData(boolean checkFlag){
        // A call arriving while a load is in progress is dropped, not queued, so its checkFlag has
        // no effect.
        if(isLoad){
            MyTool.printLog(TAG, "initWidgetData isLoad...");
            return;
        }
        isLoad = true;
        LogUtils.logBoolean("=====================initWidgetData:", TAG, checkFlag);
        try{
            List<MagicWidgetModel> widgets;
            // Copy mode queries with extra arguments (150 and null); every other mode uses the
            // two-argument query. Both queries pass widgetType as the type filter.
            int copyType = ChooseWidgetParamDto.TYPE_COPY;
            if(chooseType == copyType){
                widgets = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoList(
                        "-1",
                        widgetType, 150, null);
            }else {
                widgets = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoList(
                        "1",
                        widgetType);
            }
            // This return happens inside the try, so the finally block still clears isLoad. The
            // list, tabs and timestamp keep their previous state.
            if(checkFlag && widgets != null && widgets.size() == itemList.size()){
                MyTool.printLog(TAG, "=====================initWidgetData-->data size same.");
                return;
            }
            if(!itemList.isEmpty()){
                itemList.clear();
            }
            if(widgets != null && !widgets.isEmpty()) {
                for(MagicWidgetModel magicWidget : widgets){
                    // Stored types missing from the catalogue get a placeholder item with the
                    // unknown-widget name and cyan background. The config item still keeps the
                    // stored type from the database row.
                    MagicWidgetItem magicWidgetItem = findWidgetItemByType(magicWidget.getWidget_type());
                    if(Objects.isNull(magicWidgetItem)){
                        magicWidgetItem = new MagicWidgetItem("", activity.getString(R.string.unknow_widget), R.drawable.layout_background_y_cyan);
                    }
                    MagicWidgetConfigItem configItem = new MagicWidgetConfigItem();
                    configItem.setItemType(magicWidget.getWidget_type());
                    configItem.setItemName(magicWidgetItem.getItemName());
                    configItem.setItemEnName(magicWidgetItem.getItemEnName());
                    configItem.setImgResId(magicWidgetItem.getImgResId());
                    configItem.setPriorityLayout(magicWidgetItem.isPriorityLayout());
                    configItem.setLayoutResId(magicWidgetItem.getLayoutResId());
                    configItem.setCategory(magicWidgetItem.getCategory());
                    configItem.setWidgetId(magicWidget.getWidget_id());
                    configItem.setWidget_attr_json(magicWidget.getWidget_attr_json());
                    configItem.setItem_status(magicWidget.getItem_status());
                    configItem.setCreatetime(magicWidget.getCreatetime());
                    configItem.setUpdatetime(magicWidget.getUpdatetime());
                    configItem.setRes_code(magicWidget.getRes_code());
                    configItem.setCreate_uid(magicWidget.getCreate_uid());
                    configItem.setVersion_int(magicWidget.getVersion_int());
                    // 预览图取值，针对常用易变的图片微件进行取值
                    String widgetType = magicWidget.getWidget_type();
                    // Only image widgets derive their preview from their attribute config; every
                    // other type uses the preview path stored on the row. If the image config
                    // cannot be parsed, no preview path is set at all.
                    if("WIDGET_TYPE_IMG".equals(widgetType)){
                        ImageWidgetAttrConfig imageWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidget, ImageWidgetAttrConfig.class);
                        if(!Objects.isNull(imageWidgetAttrConfig)){
                            // 2：幻灯片  3：地球  4:webp和gif  其他：单张图片
                            int image_mode_int = NumUtils.getInt(imageWidgetAttrConfig.getImage_mode_int());
                            String imgPath = imageWidgetAttrConfig.getImg_path();
                            // 默认使用原图片路径
                            String previewImgPath = imgPath;
                            try{
                                if(2 == image_mode_int){
                                    configItem.setItemName(configItem.getItemName() + " - " + activity.getString(R.string.slide_image_mode));
                                    // In slide mode, a multi-image path string is split on "#&#"
                                    // and its first entry becomes the preview. Otherwise the path
                                    // is treated as a directory, and the first file matching
                                    // MULTI_IMG_FILE_EXT is used. Preview is null when neither
                                    // yields a file.
                                    if(UpdateImageWidgetCore.isMultiImg(imgPath)){
                                        String[] array = imgPath.split("#&#");
                                        previewImgPath = null;
                                        if(array.length > 0){
                                            previewImgPath = array[0];
                                        }
                                    }else{
                                        MagicFile imgFile = MagicFile.getMagicFile(activity, imgPath);
                                        previewImgPath = null;
                                        if(imgFile.exists() && imgFile.isDirectory()){
                                            MagicFile[] files = imgFile.listFiles(activity, new OnlyFileExtendFilter(UpdateImageWidgetCore.MULTI_IMG_FILE_EXT));
                                            if(!Objects.isNull(files) && files.length > 0){
                                                previewImgPath = files[0].getPath();
                                            }
                                        }
                                    }
                                }else if(3 == image_mode_int){
                                    configItem.setItemName(configItem.getItemName() + " - " + activity.getString(R.string.earth));
                                    // Earth mode never has a preview image; mode 4 and the
                                    // single-image mode keep the original image path.
                                    previewImgPath = null;
                                }else if(4 == image_mode_int) {
                                    configItem.setItemName(configItem.getItemName() + " - " + activity.getString(R.string.webp_gif));
                                }else{
                                    configItem.setItemName(configItem.getItemName() + " - " + activity.getString(R.string.single_image_mode));
                                }
                            }catch (Exception e){
                                AppUtils.printStackTrace(e);
                            }
                            configItem.setPreviewImgPath(previewImgPath);
                        }
                    }else{
                        configItem.setPreviewImgPath(magicWidget.getPreview_img_path());
                    }
                    itemList.add(configItem);
                }
                // The check runs only after a load that found widgets. 120 * 3600000 ms is 120
                // hours, compared against the time stored in AppBaseConfig, and the task reports
                // back through onCheckWidgetComplete.
                if(!isCheckWidget){
                    isCheckWidget = true;
                    long currentTimeMillis = System.currentTimeMillis();
                    long appCheckWidgetInvalidTime = AppBaseConfig.getCheckWidgetInvalidTime(activity);
                    long checkWidgetInterval = 120 * 3600000L;
                    if((currentTimeMillis - appCheckWidgetInvalidTime) > checkWidgetInterval) {
                        new Thread(new CheckWidgetTask(activity, this)).start();
                    }
                }
            }
            MyTool.printLog(TAG, "itemList:" + itemList.size());
            // Tabs are rebuilt before filtering so their highlight matches selectedCategory. The
            // timestamp is stored last, so a load that throws before this point does not count for
            // onResume's 60 s rule.
            buildCategoryTabs();
            applyCategoryFilter();
            updateWidgetTimeMills = System.currentTimeMillis();
        }finally {
            isLoad = false;
        }
    }

    /**
     * Collects distinct non-empty categories in first-seen order. For example, items with
     * categories A, B, A and null give the tabs "All", A, B. With no categories the container is
     * left empty and no "All" tab is shown.
     */
    private void buildCategoryTabs() {
        try {
            if(Objects.isNull(mw_category_container)){
                return;
            }
            List<String> categories = new ArrayList<>();
            for(MagicWidgetConfigItem item : itemList){
                String category = item.getCategory();
                if(!Objects.isNull(category) && !category.isEmpty() && !categories.contains(category)){
                    categories.add(category);
                }
            }
            // Views are cleared first because this runs on every load and every tab change;
            // otherwise tabs would accumulate.
            mw_category_container.removeAllViews();
            if(ListUtils.isNotEmpty(categories)){
                String allLabel = getString(R.string.mw_category_all);
                addCapsuleView(allLabel, null, selectedCategory == null);
                for(String category : categories){
                    addCapsuleView(category, category, category.equals(selectedCategory));
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Builds one capsule tab. A null category marks the "All" tab, and the click lambda captures
     * the category so selectCategory receives it unchanged.
     */
    private void addCapsuleView(String label, String category, boolean selected) {
        TextView capsule = new TextView(activity);
        capsule.setText(label);
        capsule.setTextSize(12);
        // Padding and margin are given in dp and converted to pixels, so the capsule size follows
        // screen density.
        int paddingH = DensityUtils.dip2px(activity, 14);
        int paddingV = DensityUtils.dip2px(activity, 6);
        capsule.setPadding(paddingH, paddingV, paddingH, paddingV);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(DensityUtils.dip2px(activity, 8));
        capsule.setLayoutParams(params);

        if(selected){
            capsule.setBackgroundResource(R.drawable.bg_capsule_selected);
            capsule.setTextColor(activity.getColor(R.color.white));
        } else {
            capsule.setBackgroundResource(R.drawable.bg_capsule_unselected);
            capsule.setTextColor(activity.getColor(R.color.mw_capsule_text_unselected));
        }
        capsule.setOnClickListener(v -> selectCategory(category, v));
        mw_category_container.addView(capsule);
    }

    private void selectCategory(String category, View view) {
        try {
            // Tapping the tab that is already active does nothing; null equals null covers the
            // "All" tab.
            if((category == null && selectedCategory == null) || (category != null && category.equals(selectedCategory))){
                return;
            }
            selectedCategory = category;
            // The tabs are rebuilt to move the selected background and colour, then the list is
            // filtered with the new selection.
            buildCategoryTabs();
            applyCategoryFilter();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void applyCategoryFilter(){
        try {
            List<MagicWidgetConfigItem> filteredList;
            // The selection is kept across reloads. If no loaded item still carries the selected
            // category, the filtered list is empty and the no-data views appear.
            if(selectedCategory == null){
                filteredList = itemList;
            } else {
                filteredList = new ArrayList<>();
                for(MagicWidgetConfigItem item : itemList){
                    if(selectedCategory.equals(item.getCategory())){
                        filteredList.add(item);
                    }
                }
            }
            // The adapter is created once, with a flag telling it whether copy mode is active, and
            // is only refreshed afterwards. List positions therefore index the filtered list, not
            // itemList.
            if(Objects.isNull(listAdapter)){
                listAdapter = new ManageWidgetListAdapter(activity, filteredList,
                        chooseType == ChooseWidgetParamDto.TYPE_COPY, false);
                mmwf_list_view.setAdapter(listAdapter);
            }else{
                listAdapter.refreshData(filteredList);
            }
            // The empty-state text and add button are shown exactly when the filtered list has no
            // rows.
            if (filteredList.isEmpty()) {
                mmwf_no_data_tv.setVisibility(View.VISIBLE);
                mmwf_go_add_btn.setVisibility(View.VISIBLE);
            } else {
                mmwf_no_data_tv.setVisibility(View.GONE);
                mmwf_go_add_btn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Linear search by exact type match; returns null for an unmatched or null type, and
     * initWidgetData then substitutes a placeholder.
     */
    private MagicWidgetItem findWidgetItemByType(String widgetType){
        if(Objects.isNull(widgetItems)){
            widgetItems =WidgetCommUtils.getAllWidgetList(activity);
        }
        for(MagicWidgetItem widgetItem : widgetItems){
            if(widgetItem.getItemType().equals(widgetType)){
                return widgetItem;
            }
        }
        return null;
    }

    @Override
    public void onCheckWidgetComplete(List<MagicWidgetModel> invalidWidgets) {
        // Skips empty results and a finishing activity. Each invalid widget becomes a numbered
        // line with its name and creation time, and its id is collected for deletion.
        if(invalidWidgets != null && !invalidWidgets.isEmpty() && !activity.isFinishing()){
            StringBuilder stringBuffer = new StringBuilder(64);
            Format dateFormat = DateUtils.getDateFormat();
            int i = 0;
            ArrayList<Integer> invalidWidgetIds = new ArrayList<>();
            for(MagicWidgetModel magicWidget : invalidWidgets){
                invalidWidgetIds.add(magicWidget.getWidget_id());
                // For example, two invalid widgets produce "1、name，created…" and
                // "2、name，created…", each ending with a newline. That text and the count 2 fill
                // the tip string.
                stringBuffer.append(++i)
                        .append("、")
                        .append(WidgetCommUtils.getWidgetName(activity, magicWidget.getWidget_type()))
                        .append("，")
                        .append(getString(R.string.createtime_to, dateFormat.format(magicWidget.getCreatetime())))
                        .append("\n");
            }
            String txt = getString(R.string.check_invalid_widget_top_del_tip, invalidWidgets.size(), stringBuffer.toString());
            // The dialog is posted through runOnUiThread so it is shown on the UI thread whichever
            // thread delivers the check result.
            activity.runOnUiThread(() -> showInvalidWidgetDialog(txt, invalidWidgetIds));
        }
    }

    /**
     * Passes the whole id list to the DAO in one call, then reloads the list so deleted widgets
     * disappear.
     */
    private void deleteInvalidWidgets(List invalidIds, DialogInterface dialog, int which) {
        dialog.dismiss();
        WidgetDaoImpl.getInstance(activity).delCommWidgetStatus(invalidIds);
        initWidgetData(false);
    }

    private void showInvalidWidgetDialog(String txt, ArrayList invalidWidgetIds) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.tip_title).setMessage(txt);
        alertDialogBuilder.setIcon(R.drawable.icon_warn_icon);
        // The button labelled "ok" performs the deletion; "ignore" only closes the dialog.
        alertDialogBuilder.setNegativeButton(R.string.ok, (dialog, which) -> deleteInvalidWidgets(invalidWidgetIds, dialog, which));
        alertDialogBuilder.setPositiveButton(R.string.ignore, null);
        alertDialogBuilder.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Menu ids are what onContextItemSelected dispatches on. The clone entry has id 6 but
        // order 5, so it appears before the function-change (id 4) and info (id 5) entries.
        menu.add(LIST_VIEW_GROUND_ID, 1, 1, R.string.refresh_widget);
        menu.add(LIST_VIEW_GROUND_ID, 2, 2, R.string.modify_widget);
        menu.add(LIST_VIEW_GROUND_ID, 3, 3, R.string.del_widget);
        menu.add(LIST_VIEW_GROUND_ID, 6, 5, R.string.clone_widget);
        menu.add(LIST_VIEW_GROUND_ID, 4, 6, R.string.change_widget_function);
        menu.add(LIST_VIEW_GROUND_ID, 5, 7, R.string.see_widget_info);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try{
            // The position refers to the adapter's current, possibly filtered, list.
            MagicWidgetConfigItem item = listAdapter.getItem(position);
            MyTool.printLog(TAG, "=============================chooseType：" + chooseType);
            boolean isChoose = (chooseType > 0);
            if(isChoose){
                // Copy mode with a real target: the DAO copies using the tapped widget's id and
                // the target widgetId. The execution then falls through to open the config screen
                // for the target.
                if(chooseType == ChooseWidgetParamDto.TYPE_COPY && !Objects.isNull(widgetId) && -1 != widgetId) {
                    MyTool.printLog(TAG, "=============================copy-widgetId：" + widgetId);
                    // 复制微件
                    WidgetDaoImpl.getInstance(activity).copyCommWidgetId(item.getWidgetId(), widgetId);
                    // A JSON round trip makes a separate copy, so giving it the target id does not
                    // change the item held by the list.
                    item = JSON.parseObject(JSON.toJSONString(item), MagicWidgetConfigItem.class);
                    item.setWidgetId(widgetId);
                }else{
                    // 发帖触发的微件选择
                    if(ChooseWidgetParamDto.FROM_POST.equals(from)){
                        // For a selection started from a post, a widget with both a creator uid
                        // and a resource code goes through DialogUtils.isTrue. It receives whether
                        // that uid matches the logged-in user, ignoring case. When the result is
                        // false, nothing is returned to the caller.
                        String uid = StringUtils.trim(item.getCreate_uid());
                        String res_code = item.getRes_code();
                        MyTool.printLog(TAG, "----------------create_uid:" + uid);
                        MyTool.printLog(TAG, "----------------res_code:" + res_code);
                        if(StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(res_code)){
                            boolean isTrue = DialogUtils.isTrue(activity, uid.equalsIgnoreCase(LoginUserModel.getUserId(activity)), getString(R.string.post_widget_not_original));
                            if(!isTrue){
                                return;
                            }
                        }
                    }
                    Intent intent = new Intent();
                    // The id is sent both under "widgetid" and the standard app widget extra, then
                    // the activity finishes with RESULT_OK.
                    intent.putExtra("widgetid", item.getWidgetId().intValue());
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, item.getWidgetId().intValue());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
            }
            String widgetType = item.getItemType();
            MyTool.printLog(TAG, "=============================widgetType：" + widgetType);
            Intent targetIntent = WidgetCommUtils.getWidgetConfigIntent(activity, widgetType);
            // Types with no configuration screen only get a message dialog and no navigation.
            if(Objects.isNull(targetIntent)) {
                MyTool.showAltDialog(activity, 1, getString(R.string.widget_un_support_edit));
                return;
            }
            targetIntent.putExtra(WIDGET_CONFIG_FROM_KEY, "COMM");
            targetIntent.putExtra("oldWidgetId", item.getWidgetId());
            // Started for a result so onActivityResult reloads the list after the config screen
            // returns.
            startActivityForResult(targetIntent, TO_CONFIG_PAGE_CODE);
            // In copy mode, the host activity's result is also set to RESULT_OK with the config
            // intent.
            if(isChoose) {
                activity.setResult(Activity.RESULT_OK, targetIntent);
            }
        }catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.help_iv){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.welcome_use_magic_widget).setIcon(R.drawable.icon_info_100).setMessage(R.string.manage_widget_help);
            alertDialogBuilder.setNeutralButton(R.string.close, null);
            alertDialogBuilder.setNegativeButton(R.string.view_all_features, (dialog, which) -> openWidgetConfigPreview(dialog, which));
            alertDialogBuilder.setPositiveButton(R.string.look_help_center, (dialog, which) -> openFeedbackPage(dialog, which));
            alertDialogBuilder.show();
        }else if(v.getId() == R.id.refresh_iv){
            // A manual refresh always does a full rebuild (checkFlag false) and then shows the
            // success toast.
            initWidgetData(false);
            MyTool.ToastTip(activity, R.string.refresh_success);
        }else if(v.getId() == R.id.mmwf_go_add_btn){
            AddWidgetDialog addWidgetDialog = new AddWidgetDialog(activity);
            addWidgetDialog.show();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning true after any handled entry consumes the selection, even when an exception
        // was reported.
        if(item.getGroupId() == LIST_VIEW_GROUND_ID){
            int optionMenuId = item.getItemId();
            try{
                // The menu info gives the long-pressed row, looked up in the adapter's filtered
                // list.
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int position = menuInfo.position;
                MagicWidgetConfigItem configItem = listAdapter.getItem(position);
                if(optionMenuId == 1){
                    // 刷新微件
                    SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(activity, configItem.getWidgetId().intValue()));
                    MyTool.ToastTip(activity, R.string.refresh_widget_ing);
                }else if(optionMenuId == 2){
                    // Editing reuses onItemClick through performItemClick, so choose-mode and
                    // unsupported-type handling apply here as well.
                    mmwf_list_view.performItemClick(menuInfo.targetView, position, configItem.getWidgetId().intValue());
                } else if(optionMenuId == 6){
                    // Opens this screen again in copy mode, with the long-pressed widget as the
                    // copy target widgetId.
                    ManageWidgetActivity.startChoose(activity, ChooseWidgetParamDto.builder()
                                    .type(ChooseWidgetParamDto.TYPE_COPY)
                                    .widgetId(configItem.getWidgetId())
                                    .reqCode(TO_CONFIG_PAGE_CODE)
                            .build());
                    // Forces the next visible onResume to reload, because any current time minus 1
                    // exceeds 60000 ms.
                    updateWidgetTimeMills = 1;
                } else if(optionMenuId == 3){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setTitle(R.string.tip_title).setMessage(R.string.del_widget_tip);
                    alertDialogBuilder.setIcon(R.drawable.icon_warn_icon);
                    // Two destructive choices: "delete" resets the widget's stored status, while
                    // "clean delete" removes the widget through deleteCommWidget. Cancel does
                    // nothing.
                    alertDialogBuilder.setNegativeButton(R.string.delete, (dialog, which) -> resetWidgetStatusAndUpdate(configItem, dialog, which));
                    alertDialogBuilder.setPositiveButton(R.string.cancel, null);
                    alertDialogBuilder.setNeutralButton(R.string.clean_delete, (dialog, which) -> deleteWidgetAndUpdate(configItem, dialog, which));
                    alertDialogBuilder.show();
                } else if(optionMenuId == 4){
                    // The function chooser gets this fragment and the request code, so its result
                    // returns to onActivityResult and triggers a reload.
                    WidgetUtils.chooseWidgetFunction(this, configItem.getWidgetId(), TO_CONFIG_PAGE_CODE);
                } else if(optionMenuId == 5){
                    WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(activity);
                    // Info is read fresh from the database by widget id rather than from the list
                    // item. A missing row shows the no-data message.
                    MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(configItem.getWidgetId().intValue());
                    if(!Objects.isNull(widgetModel)){
                        StringBuilder builder = new StringBuilder(256).append(getString(R.string.widgets)).append("ID：").append(widgetModel.getWidget_id()).append("\n");
                        // WidgetSizeUtils returns the size as an array with width at index 0 and
                        // height at index 1, both shown in pixels.
                        int[] widgetSize = WidgetSizeUtils.getWidgetSize(activity, widgetModel.getWidget_id().intValue());
                        builder.append(getString(R.string.width)).append("：").append(widgetSize[0]).append("px").append("\n")
                                .append(getString(R.string.height)).append("：").append(widgetSize[1]).append("px").append("\n")
                        .append(getString(R.string.createtime_to, DateUtils.getDateFormat().format(widgetModel.getCreatetime()))).append("\n")
                        .append(getString(R.string.modify_time)).append("：").append(DateUtils.getDateFormat().format(widgetModel.getUpdatetime())).append("\n");
                        MyTool.showAltDialog(activity, 3, builder.toString());
                    }else {
                        MyTool.showAltDialog(activity, 1, getString(R.string.no_data));
                    }
                }
            }catch (Exception e){
                AppUtils.doException(activity, TAG, e);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Opens the configuration screen in a new task, marked with "PREVIEW" under the from key
     * instead of "COMM".
     */
    private void openWidgetConfigPreview(DialogInterface dialog, int which){
        Intent intent = new Intent(activity, MagicWidgetConfigureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WIDGET_CONFIG_FROM_KEY, "PREVIEW");
        startActivity(intent);
    }

    private void openFeedbackPage(DialogInterface dialog, int which){
        MyTool.openSunWeb(activity, MyTool.getFeedbackUrl(activity, "addwidget"), true);
    }

    /**
     * Resets the widget's stored status, then queues a first-time view update keyed by the widget
     * id on the single-thread pool. The list reload follows the DAO call, so it queries the
     * database after the change.
     */
    private void resetWidgetStatusAndUpdate(MagicWidgetConfigItem configItem, DialogInterface dialog, int which){
        dialog.dismiss();
        WidgetDaoImpl.getInstance(activity).delCommWidgetStatus(configItem.getWidgetId().intValue());
        // 更新一次微件视图
        UpdateCommWidgetThread thread = new UpdateCommWidgetThread(activity, configItem.getWidgetId().intValue());
        thread.setFirst(true);
        SunThreadUtils.getSingleThreadPool().submit(thread, String.valueOf(configItem.getWidgetId()), activity);
        // 刷新微件列表
        initWidgetData(false);
    }

    /**
     * Same sequence as resetWidgetStatusAndUpdate, but the DAO removes the widget instead of
     * resetting its status.
     */
    private void deleteWidgetAndUpdate(MagicWidgetConfigItem configItem, DialogInterface dialog, int which){
        dialog.dismiss();
        WidgetDaoImpl.getInstance(activity).deleteCommWidget(activity, configItem.getWidgetId());
        // 更新一次微件视图
        UpdateCommWidgetThread thread = new UpdateCommWidgetThread(activity, configItem.getWidgetId().intValue());
        thread.setFirst(true);
        SunThreadUtils.getSingleThreadPool().submit(thread, String.valueOf(configItem.getWidgetId()), activity);
        // 刷新微件列表
        initWidgetData(false);
    }

    /**
     * Values greater than 0 switch to choose mode, and ChooseWidgetParamDto.TYPE_COPY selects the
     * copy query and copy behaviour. It takes effect in initView only when set before
     * onActivityCreated.
     */
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    /**
     * Copy target used by onItemClick; only a non-null value other than -1 enables copying.
     */
    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Compared with ChooseWidgetParamDto.FROM_POST to decide whether the creator check runs before
     * returning a selection.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Type filter passed to the DAO queries on the next initWidgetData call.
     */
    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }
}
