/*
 * Shows the grid of widget types a user can add or configure, with category capsules and a search
 * box narrowing one shared list. onCreate records where the page was opened from, builds views and
 * data, then may ask for storage or media permissions. Picking an item, a resource entry or the
 * copy action sets an OK result carrying the widget id and starts another page with request code
 * 2. When that page returns OK with data, the result is set again and this page finishes. Category
 * and search filters both rebuild itemList from the bakItemList snapshot and refresh the adapter.
 */
package com.sun.magic.widget.configure;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.MagicWidgetItem;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.activity.backup.WidgetBackupActivity;
import com.sun.magic.widget.activity.club.MyResourcesActivity;
import com.sun.magic.widget.adapter.MagicWidgetGridAdapter;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.quickpay.QuickPayConfigureActivity;
import com.sun.quickpay.QuickPayConfigureActivity41;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;


/**
 * 魔法窗添加、配置页面(选择窗格).
 */
public class MagicWidgetConfigureActivity extends BaseCompatActivity implements
    SearchView.OnQueryTextListener, View.OnClickListener {

    private final String TAG = "MagicWidgetConfigureActivity";

    /**
     * 最大网格列数
     */
    private final int MAX_WIDGET_GRID_SPAN_COUNT = 4;

    /**
     * The list the adapter shows; filtering clears and refills this same instance, so the adapter
     * keeps its reference and only needs notifyDataSetChanged.
     */
    private final List<MagicWidgetItem> itemList = new ArrayList<>();

    /**
     * Full list snapshot, created lazily on the first category or search filter; until then
     * itemList itself holds every item.
     */
    private List<MagicWidgetItem> bakItemList;

    private RecyclerView mwc_list_view;

    /**
     * 分类胶囊容器.
     */
    private LinearLayout mwc_category_container;

    /**
     * 当前选中的分类(null表示"全部").
     */
    private String selectedCategory;



    /**
     * Created in initData; onQueryTextChange returns false while this is still null.
     */
    private MagicWidgetGridAdapter<MagicWidgetItem> listAdapter;

    /**
     * Shared by item clicks, resource entries and the copy action, so onActivityResult treats all
     * their OK results the same way.
     */
    private final int TO_CONFIG_PAGE_CODE = 2;

    /**
     * 来源
     */
    private String addFrom;

    /**
     * Runs after initView, which must already have found mwc_list_view, because the grid metrics
     * are measured from it. Columns are capped at four; a width of minItemWidth is the minimum per
     * item.
     */
    @Override
    public void initData() {
        itemList.addAll(WidgetCommUtils.getAllWidgetList(this));
        final int spacing = DensityUtils.getDimensionInt(this, R.dimen.magic_line_default_margin);
        int minItemWidth = DensityUtils.getDimensionInt(this, R.dimen.magic_widget_grid_min_item_width);
        RecyclerUtils.GridMetrics metrics = RecyclerUtils.getAdaptiveGridMetrics(
            mwc_list_view, minItemWidth, MAX_WIDGET_GRID_SPAN_COUNT, spacing);
        final int spanCount = metrics.getSpanCount();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // shouldShowEntry reads addFrom, so onCreate must assign addFrom before calling initData.
        listAdapter = new MagicWidgetGridAdapter<>(
            this, itemList, shouldShowEntry(), metrics.getItemMaxWidth(),
                this, position -> invokeWidgetItemClick(this, position));
        // Header positions fill a whole row; every other item takes one column. If the adapter
        // throws, the error is reported and the position falls back to one column, so layout
        // continues.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    return listAdapter.isHeaderPosition(position) ? spanCount :1;
                } catch (Exception e) {
                    AppUtils.doException(MagicWidgetConfigureActivity.this, TAG, e);
                }
                return 1;
            }
        });
        mwc_list_view.setLayoutManager(gridLayoutManager);

        // The decoration receives half of the default margin.
        mwc_list_view.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing/2, false));
        mwc_list_view.setAdapter(listAdapter);

        buildCategoryTabs();
        MyTool.printLog(TAG, "=============================initData size:" + itemList.size());

    }

    /**
     * 根据当前小组件列表动态构建分类胶囊Tab。
     * 始终在首位添加"全部"胶囊，其余为各配置分类。
     */
    private void buildCategoryTabs() {
        try {
        if (mwc_category_container == null) {
            return;
        }
        // 收集所有分类（去重，保持首次出现顺序）
        java.util.ArrayList<String> categories = new java.util.ArrayList<>();
        // Reads the snapshot when it exists, because after filtering itemList holds only one
        // category and capsules for the others would otherwise vanish. Categories that are null or
        // empty get no capsule; duplicates keep their first position.
        for (MagicWidgetItem item : (bakItemList != null ? bakItemList : itemList)) {
            String cat = item.getCategory();
            if (cat != null && !cat.isEmpty() && !categories.contains(cat)) {
                categories.add(cat);
            }
        }

        // All capsules are rebuilt on each call, so the selected style is redrawn without tracking
        // the old capsule view.
        mwc_category_container.removeAllViews();

        // "全部"胶囊
        addCapsuleView(getString(R.string.mw_category_all), null, selectedCategory == null);

        // 各分类胶囊
        for (String cat : categories) {
            // A category capsule passes its own name as the key, while the first "all" capsule
            // passes null.
            addCapsuleView(cat, cat, cat.equals(selectedCategory));
        }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 添加一个分类胶囊view。
     */
    private void addCapsuleView(String label, String category, boolean selected) {
        TextView capsule = new TextView(this);
        capsule.setText(label);
        capsule.setTextSize(12);
        int hPadding = DensityUtils.dip2px(this, 14);
        int vPadding = DensityUtils.dip2px(this, 6);
        capsule.setPadding(hPadding, vPadding, hPadding, vPadding);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(DensityUtils.dip2px(this, 8));
        capsule.setLayoutParams(lp);

        if (selected) {
            capsule.setBackgroundResource(R.drawable.bg_capsule_selected);
            capsule.setTextColor(getColor(R.color.white));
        } else {
            capsule.setBackgroundResource(R.drawable.bg_capsule_unselected);
            capsule.setTextColor(getColor(R.color.mw_capsule_text_unselected));
        }

        // Goes through the static helper instead of calling the private method directly.
        capsule.setOnClickListener(view -> invokeCategorySelected(this, category, view));
        mwc_category_container.addView(capsule);
    }

    /**
     * Static forwarder used by the capsule click listeners.
     */
    public static void invokeCategorySelected(MagicWidgetConfigureActivity activity, String category, View view) {
        activity.onCategorySelected(category, view);
    }

    /**
     * 处理分类胶囊点击事件。
     *
     * @param category 分类key，null表示"全部"
     * @param view     点击的胶囊view
     */
    private void onCategorySelected(String category, View view) {
        try {
        // 已选中相同分类则不重复处理
        if (category == null && selectedCategory == null) return;
        // A click on the capsule that is already selected does nothing, so the list is not rebuilt
        // needlessly.
        if (category != null && category.equals(selectedCategory)) return;

        selectedCategory = category;
        // Tabs are rebuilt before filtering; buildCategoryTabs falls back to itemList when no
        // snapshot exists yet, which is still the full list at that moment.
        buildCategoryTabs(); // 重建所有Tab以更新选中态
        applyCategoryFilter();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 按当前分类过滤器重新填充列表。
     */
    private void applyCategoryFilter() {
        try {
        // 保存完整列表的副本，用于分类过滤
        if (bakItemList == null) {
            // The copy is taken before the first clear, so it holds every item loaded in initData.
            bakItemList = new ArrayList<>(itemList);
        }
        // Any active search text is not reapplied here; the list becomes the whole category, or
        // everything when selectedCategory is null.
        itemList.clear();
        if (selectedCategory == null) {
            // "全部" — 显示所有
            itemList.addAll(bakItemList);
        } else {
            // 按分类过滤
            for (MagicWidgetItem item : bakItemList) {
                // Exact, case-sensitive match; items with a null category appear only under "all".
                if (selectedCategory.equals(item.getCategory())) {
                    itemList.add(item);
                }
            }
        }
        listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Both views must be found here, before initData and buildCategoryTabs use them;
        // buildCategoryTabs returns early if the container is null.
        mwc_list_view = findViewById(R.id.mwc_list_view);
        mwc_category_container = findViewById(R.id.mwc_category_container);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从配置页面返回，说明配置成功，可以执行相关业务逻辑，返回桌面
        // 例如结束当前widget配置activity，返回桌面。
        if(resultCode== Activity.RESULT_OK && data != null) {
            // Results without data, or with a non-OK code, leave the page open.
            if (requestCode == TO_CONFIG_PAGE_CODE) {
                try {
                    // Passing the returned data lets setSuccessResult use its appWidgetId when the
                    // launching intent has none.
                    setSuccessResult(data);
                    finish();
                    MyTool.printLog(TAG, "==========================config ok.");
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            }
 		}
    }

    /**
     * 打开申请资源来源列表
     * @param clazz 列表类
     */
    private void openApplySource(Class<?> clazz) {
        // A missing intent, or an id that is absent or -1, shows an error dialog and opens
        // nothing.
        Intent intent = getIntent();
        if(intent == null) {
            MyTool.showAltDialog(this,1,getString(R.string.get_widget_info_fail));
            return;
        }
        int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || appWidgetId == -1) {
            MyTool.showAltDialog(this,1,getString(R.string.get_widget_info_fail));
            return;
        }
        // The OK result with the widget id is set before leaving, so it is already in place if
        // this page finishes later.
        setSuccessResult(intent);

        Intent configIntent = new Intent(this, clazz);
        // All launching extras are copied first; the source tag, config mode flag and widget id
        // then override any copies of the same keys.
        configIntent.putExtras(intent);
        configIntent.putExtra("WIDGET_CONFIG_FROM_KEY", addFrom);
        configIntent.putExtra("KEY_WIDGET_CONFIG_MODE", true);
        configIntent.putExtra("appWidgetId", appWidgetId);
        startActivityForResult(configIntent, TO_CONFIG_PAGE_CODE);
    }

    @Override
    public void onClick(View view) {
        try {
        // Only the "my resources" and "backup" entries are handled; other views are ignored.
        int id = view.getId();
            // 跳转到我的资源
            if(id == R.id.mwc_my_resources_entry) {
                openApplySource(MyResourcesActivity.class);
            }else if(id == R.id.mwc_my_backup_entry) {
                // 跳转到我的挂件资源备份
                openApplySource(WidgetBackupActivity.class);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 判断是否需要主入口
     * @return true 需要显示
     */
    private boolean shouldShowEntry() {
        Intent intent = getIntent();
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if(intent != null) {
            appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Example: opened with appWidgetId 7 and source "COMM" gives true; with source "PREVIEW",
        // or with no id, it gives false.
        return !"PREVIEW".equals(addFrom) && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && appWidgetId != -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_widget_configure);
        try {
        // The assignment runs whenever the intent is non-null, so addFrom takes the extra even
        // when it is not "PREVIEW"; only the title change depends on the match.
        if(getIntent() != null && "PREVIEW".equals((addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY")))) {
            setTitle(R.string.view_all_features);
        }
        // A missing or empty source becomes "COMM", so later comparisons never see null.
        if(StringUtils.isEmpty(addFrom)) {
            addFrom = "COMM";
        }
        // This order is required: views, then data that measures them, then events.
        initView();
        initData();
        initEvent();

        String[] permissions = null;
        // On API 33 and above, media read permissions are asked for, and the global channel asks
        // only for audio. Older versions ask for external storage read and write.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(ChannelUtils.isGlobalVersion()) {
                permissions = new String[]{ Manifest.permission.READ_MEDIA_AUDIO};
            } else {
                permissions = new String[]{ Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            }
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        final String[] askPermissions = permissions;
        // Preview mode never prompts. Otherwise an explanation dialog appears first, and the
        // system request happens only from its callback.
        if(!"PREVIEW".equals(addFrom) && !AppUtils.isPermission(this,permissions)) {
            new BaseMagicAlertDialog(this, getString(R.string.storage_permission),
                    getString(R.string.permission_desc_read_storage), 0,
                    (result, reqCode) -> invokePermissionCallback(this, askPermissions, result, reqCode))
                    .show();
        }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Static forwarder from the dialog callback to the private handler.
     */
    public static void invokePermissionCallback(MagicWidgetConfigureActivity activity, String[] permissions, Result result, int reqCode) {
        activity.onCreatePermissionGranted(permissions, result, reqCode);
    }

    /**
     * 权限申请结果
     * @param permissions 权限
     * @param result 结果
     * @param reqCode 请求码
     */
    private void onCreatePermissionGranted(final String[] permissions, Result result, int reqCode) {
        if(result.isSucceed()) {
            // Request code 100 is the code that onRequestPermissionsResult checks.
            AppUtils.requestPermissions(this, 100, permissions);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_widget_config_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);

        // The copy action is removed in preview mode, so a preview user can only view the grid.
        if("PREVIEW".equals(getAddFrom())) {
            menu.removeItem(R.id.action_copy);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The OK button does not add anything; it only tells the user to choose a widget type
        // first.
        if (item.getItemId() == R.id.action_ok) {
            MyTool.showAltDialog(this,1,getString(R.string.no_choose_widget_type_msg));
            return true;
        } else if (item.getItemId() == R.id.action_copy) {  // 复制挂件配置
            // -1 is passed when the id is missing; the chooser uses request code 2, so its OK
            // result finishes this page through onActivityResult.
            int appWidgetId = getIntent().getIntExtra("appWidgetId", -1);
            ManageWidgetActivity.startChoose(this,
                                             ChooseWidgetParamDto
                                                 .builder()
                                                 .type(ChooseWidgetParamDto.TYPE_COPY)
                                                 .widgetId(appWidgetId)
                                                 .reqCode(TO_CONFIG_PAGE_CODE)
                                                 .build()
            );
        }
        // The copy branch does not return true, so it also falls through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Menu callbacks can come before initData has created the adapter.
        if (listAdapter == null) return false;

        // 保存完整列表的副本作为搜索基础
        if (bakItemList == null) {
            bakItemList = new ArrayList<>(itemList);
        }
        itemList.clear();
        // 先按当前分类过滤，再按搜索词过滤
        List<MagicWidgetItem> sourceList;
        // The category filter is applied again on each keystroke, so a search never shows items
        // from other categories.
        if (selectedCategory == null) {
            sourceList = bakItemList;
        } else {
            sourceList = new ArrayList<>();
            for (MagicWidgetItem item : bakItemList) {
                if (selectedCategory.equals(item.getCategory())) {
                    sourceList.add(item);
                }
            }
        }
        // Empty text restores the whole category. Otherwise the match is a case-sensitive
        // substring of the trimmed local name or English name; for example "Pay" matches "Quick
        // Pay" but not "quick pay".
        if (StringUtils.isEmpty(newText)) {
            itemList.addAll(sourceList);
        } else {
            for (MagicWidgetItem item : sourceList) {
                if (StringUtils.trim(item.getItemName()).contains(newText)
                    || StringUtils.trim(item.getItemEnName()).contains(newText)) {
                    itemList.add(item);
                }
            }
        }
        listAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Static forwarder used by the adapter's item click callback.
     */
    public static void invokeWidgetItemClick(MagicWidgetConfigureActivity activity, int position) {
        activity.onWidgetItemClick(position);
    }

    /**
     * 事件处理(从适配器中获取)
     *
     * @param position 位置
     */
    private void onWidgetItemClick(int position) {

        // Preview mode shows an information dialog whose positive button opens the tutorial page,
        // and it never starts configuration.
        try {
            // 来自预览,只允许查看
            if ("PREVIEW".equals(getAddFrom())) {
                // 显示一个弹窗
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.tip_title));
                builder.setIcon(R.drawable.jg_icon_150);
                builder.setMessage(getString(R.string.only_preview_tip));
                builder.setNeutralButton(R.string.close, null);
                builder.setPositiveButton(getString(R.string.see_use_course), (dialog, which) -> invokeFeedbackDialogClick(this, dialog, which));
                builder.show();
                return;
            }

            // The position is passed directly to the adapter's getItem.
            String widgetType = this.listAdapter.getItem(position).getItemType();
            MyTool.printLog(TAG,"=============================widgetType：" + widgetType);
            Intent configIntent;
            // Quick pay 4.1 配置活动
            if ("WIDGET_TYPE_QUICK_PAY_41".equals(widgetType)) {
                configIntent = new Intent(this, QuickPayConfigureActivity41.class);
            // QuickPay 4.2 配置活动
            } else if ("WIDGET_TYPE_QUICK_PAY_42".equals(widgetType)) {
                configIntent = new Intent(this, QuickPayConfigureActivity.class);
            // 其他 widget 配置活动
            } else {
                // Both QuickPay types are handled by the two branches above; every other type is
                // resolved by the utility, and a null intent means nothing is opened.
                configIntent = WidgetCommUtils.getWidgetConfigIntent(this, widgetType);
            }
            if (configIntent != null) {
                // 把当前页面携带的数据传给配置页面
                Intent mineIntent = getIntent();
                // The OK result is set before the configuration page starts.
                setSuccessResult(mineIntent);
                configIntent.putExtra("WIDGET_CONFIG_FROM_KEY", addFrom);
                // Launching extras are copied after the source tag, so a source key already in the
                // launching intent overrides addFrom; the id is then set explicitly.
                configIntent.putExtras(mineIntent);
                // 指定appWidgetId
                configIntent.putExtra("appWidgetId", mineIntent.getIntExtra("appWidgetId", -1));
                startActivityForResult(configIntent, TO_CONFIG_PAGE_CODE);
                return;
            }
        } catch(Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 查找并移除指定类型的widget项(提供给具体配置activity活动用)
     *
     * @param findType widget类型
     */
    public final void removeItemByType(String findType){
        try {
        // Only the first item of the matching type is removed, and only from itemList, not from
        // the snapshot.
        for (MagicWidgetItem itemInfo : itemList) {
            if (findType.equals(itemInfo.getItemType())) {
                itemList.remove(itemInfo);
                // Stopping right after the removal keeps the for-each loop from advancing over a
                // list it has just changed.
                break;
            }
        }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }
 
    /**
     * 设置成功配置返回结果
     * @param data 返回的数据
     */
    public void setSuccessResult(Intent data) {
        // Both 0 and -1 count as "no id". The launching intent is checked first, then data; for
        // example, no id at launch and 42 in data gives a result holding 42.
        Intent mineIntent = getIntent();
        int appWidgetId = 0;
        
        // 先尝试从 getIntent() 获取 appWidgetId
        if (mineIntent != null) {
            appWidgetId = mineIntent.getIntExtra("appWidgetId", 0);
        }
        
        // 如果 getIntent() 中没有，尝试从 data Intent 获取
        if ((appWidgetId == 0 || appWidgetId == -1) 
            && data != null) {
            appWidgetId = data.getIntExtra("appWidgetId", 0);
        }
        
        Intent resultValue = new Intent();
        // RESULT_OK is set even when neither intent has an id, but then the result carries no
        // appWidgetId extra.
        if (appWidgetId != 0 && appWidgetId != -1) {
            resultValue.putExtra("appWidgetId", appWidgetId);
        }
        setResult(RESULT_OK, resultValue);
    }

    /**
     * Subclasses change the source tag here; values set after initData do not affect the entry
     * visibility that was already passed to the adapter.
     */
    public void setAddFrom(String addFrom) {
        this.addFrom = addFrom;
    }

    public String getAddFrom() {
        return addFrom;
    }

    /**
     * Static forwarder for the preview dialog's positive button.
     */
    public static void invokeFeedbackDialogClick(MagicWidgetConfigureActivity activity, DialogInterface dialog, int which) {
        activity.onFeedbackDialogClick(dialog, which);
    }

    /**
     * 打开反馈页面
     *
     * @param dialog 对话框
     * @param which  选择类型
     */
    private void onFeedbackDialogClick(DialogInterface dialog, int which) {
        // Both dialog arguments are ignored; the button always opens the same feedback page.
        String url = MyTool.getFeedbackUrl(this, "addwidget");
        MyTool.openSunWeb(this, url, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requests made by onCreatePermissionGranted are checked here.
        if (requestCode == 100) {
            try {
                for(int grantResult: grantResults) {
                    // -1 is the denied value; one toast is shown on the first denial and the rest
                    // are skipped.
                    if (grantResult == -1) {
                        MyTool.ToastTip(this, R.string.app_permission_refuse);
                        return;
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

}
