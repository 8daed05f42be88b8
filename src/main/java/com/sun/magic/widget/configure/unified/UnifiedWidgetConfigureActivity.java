/*
 * Hosts the configuration screen for an app widget and hands the widget-specific work to a
 * WidgetConfigModule chosen by the WIDGET_TYPE_KEY intent extra. Startup creates the module, then
 * runs initView, which inflates the module's layout and builds the style helper, then initData,
 * which restores a saved widget or picks a style through a dialog or automatically. Applying a
 * style inflates a preview into preview_layout and keeps its background view in widget_layout,
 * which every preview refresh passes to the module. The isLoad flag holds back refreshes while a
 * style or saved data is being applied. The OK menu action validates, builds a MagicWidgetModel,
 * lets the module fill it, saves it and then calls the module's post-save hook.
 */
package com.sun.magic.widget.configure.unified;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.configure.unified.modules.RssConfigModule;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.List;

/**
 * 统一的小组件配置Activity，使用策略模式委托给具体的配置模块。
 *
 * <p>该Activity负责：
 * <ul>
 *     <li>创建AppWidget配置的通用UI（预览和样式选择）</li>
 *     <li>通过工厂方法获取适当的配置模块</li>
 *     <li>处理模块生命周期</li>
 *     <li>持久化数据</li>
 * </ul>
 *
 * @see WidgetConfigModule
 * @see ModuleHost
 */
public class UnifiedWidgetConfigureActivity extends BaseWidgetConfigureActivity implements ModuleHost {

    private final String TAG = getClass().getSimpleName();

    // UI组件
    private ViewGroup preview_layout;
    private ViewGroup widget_layout;
    private ViewGroup config_container;

    // 轻量数据和状态
    private Long createtime;
    /**
     * -1 means a new widget; any other value is the id of an existing widget being edited, read
     * from the oldWidgetId extra, and it decides whether the stored creation time and cache data
     * are reused.
     */
    private int oldWidgetId = -1;
    private String styleKey;
    private String addFrom;
    /**
     * When false, requestPreviewUpdate does nothing; it is cleared while a style or saved model is
     * applied, so the module is asked for a single preview only after all state is in place.
     */
    private boolean isLoad = true;
    private WidgetStyleUtils styleUtils;

    // 配置模块
    private WidgetConfigModule module;

    // 请求码
    private static final int REQ_TYPE_CHOOSE_STYLE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unified_widget_configure);

        try {
            // 从Intent获取widget类型并创建对应的模块
            String widgetType = getIntent().getStringExtra("WIDGET_TYPE_KEY");
            // Yields null for an unknown or missing type, or when the module cannot be
            // instantiated; every later step dereferences module, so the screen closes at once in
            // that case.
            module = WidgetModuleRegistry.create(widgetType);

            if (module == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                finish();
                return;
            }

            // 初始化视图和数据
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initData() {
        try {
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);

            // A true result from initWidgetParam ends setup here, so neither the restore path nor
            // the style picker runs.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
                return;
            }

            if (oldWidgetId != -1) {
                // Editing path: the style picker is skipped and loading goes to the initWidgetData
                // overload that takes an id.
                initWidgetData(oldWidgetId);
                return;
            }

            addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");

            // A null or empty list, or two or more styles, opens the picker dialog, whose answer
            // arrives in onRequestComplete under REQ_TYPE_CHOOSE_STYLE; with a list of exactly one
            // style, its key is applied directly and a preview is drawn.
            if (styleUtils.getStyleList() == null || styleUtils.getStyleList().size() != 1) {
                // 多个样式可供选择
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode()).show();
            } else {
                // 自动选择第一个可用样式
                styleKey = styleUtils.getStyleList().get(0).getKey();
                initWidgetStyle(styleKey);
                requestPreviewUpdate();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();

        preview_layout = findViewById(R.id.preview_layout);
        // The module layout below is inflated with attachToRoot true, so the configView returned
        // by inflate is config_container itself rather than the layout's root, and that container
        // is what module.onCreate receives.
        config_container = findViewById(R.id.config_container);

        // 将模块的配置UI加载到容器中
        View configView = LayoutInflater.from(this).inflate(
                module.getConfigLayoutRes(),
                config_container,
                true
        );

        // 初始化样式工具
        styleUtils = new WidgetStyleUtils(module.getStyleTypeCode());

        // 初始化模块
        module.onCreate(configView, this);
    }

    @Override
    public void initEvent() {
    }

    /**
     * 按样式键加载小组件预览布局。
     */
    private void initWidgetStyle(String styleKey) {
        // An unknown key leaves the current preview, styleKey and module untouched.
        WidgetStyleInfo styleInfo = styleUtils.findStyle(styleKey);

        if (styleInfo == null) {
            return;
        }

        // 加载预览布局
        preview_layout.removeAllViews();
        // Inflated with attachToRoot false so it gets layout params from preview_layout, then
        // added explicitly after the old preview has been cleared.
        View layout = LayoutInflater.from(this).inflate(styleInfo.getResId(), preview_layout, false);
        preview_layout.addView(layout);

        // 设置预览高度
        if (styleInfo.getHeight() > 0) {
            // A positive style height is in dp and converted to pixels; otherwise the standard
            // height is restored only when it differs, so switching from a tall style back to a
            // regular one shrinks the preview again.
            preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, styleInfo.getHeight());
        } else if (preview_layout.getLayoutParams().height != getResources().getDimensionPixelSize(R.dimen.widget_config_preview_height_standard)) {
            preview_layout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.widget_config_preview_height_standard);
        }

        // 设置widget背景圆角
        widget_layout = layout.findViewById(android.R.id.background);
        // widget_layout, just looked up by the platform background id, is the view rounded here,
        // handed to the module on style change and reused by every preview refresh; when it is
        // null, requestPreviewUpdate draws nothing.
        ViewUtils.getInstance().setRoundedCornersView(
                widget_layout,
                DensityUtils.getDimensionInt(this, R.dimen.widget_background_radius)
        );

        // styleKey is stored only after the layout has loaded, and just before the module is told
        // of the change.
        this.styleKey = styleKey;
        module.onStyleChanged(styleKey, widget_layout);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetData) throws Exception {
        if (widgetData == null) {
            return false;
        }

        // Previews stay held back while style and module state are restored, then one preview is
        // drawn at the end.
        isLoad = false;
        addFrom = widgetData.getAdd_from();

        // Creation time is taken from storage only when editing and only once, so a later save
        // keeps the original time instead of stamping a new one.
        if (oldWidgetId != -1 && createtime == null) {
            createtime = widgetData.getCreatetime();
        }

        styleKey = widgetData.getStyleMode();
        initWidgetStyle(styleKey);
        module.onRestore(widgetData);
        isLoad = true;
        requestPreviewUpdate();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data never reach the module.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        try {
            // 委托给模块处理请求码
            module.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 请求模块更新小组件预览。
     */
    @Override
    public void requestPreviewUpdate() {
        // Skips while loading, or before any preview with a background view exists, which covers
        // the wait for the style picker.
        if (isLoad && widget_layout != null) {
            try {
                module.onUpdatePreview(widget_layout, styleKey);
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        try {
            super.onRequestComplete(result, requestCode);

            if (result == null) {
                return;
            }

            // 处理样式选择
            if (requestCode == REQ_TYPE_CHOOSE_STYLE && "200".equals(result.getCode())) {
                // For this request code the result message carries the chosen style key as a
                // String.
                styleKey = (String) result.getMessage();
                isLoad = false;
                initWidgetStyle(styleKey);
                isLoad = true;
                requestPreviewUpdate();
                return;
            }

            // 处理订阅选择（RssConfigModule特殊需求）
            if ("200".equals(result.getCode()) && result.getMessage() != null) {
                // Any other successful result whose message is a List is treated as a subscription
                // choice, and it is passed on only when the active module is an RssConfigModule.
                Object msg = result.getMessage();
                if (msg instanceof List && module instanceof RssConfigModule) {
                    ((RssConfigModule) module).onSubscriptionsSelected((List) msg);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 当配置完成时调用 - 验证并持久化小组件。
     */
    private void onCompletedConfigure() {
        try {
            // The widget id comes from oldWidgetId when editing, otherwise from the
            // EXTRA_APPWIDGET_ID extra; for example a new widget launched with id 7 saves as 7,
            // and -1 from both stops the save with an error dialog.
            int widgetId = oldWidgetId;
            Bundle bundle = null;

            Intent intent = getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }

            if (bundle == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            if (widgetId == -1) {
                widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }

            if (widgetId == -1) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            // Checks run in order: intent extras, widget id, style, then the module's own
            // validation; a false result from the module ends the save here without any dialog.
            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.choose_style)));
                return;
            }

            // 让模块验证它们自己的数据
            if (!module.validateBeforeSave()) {
                return;
            }

            // 准备用于持久化的widget模型
            MagicWidgetModel widgetModel = new MagicWidgetModel();
            // Base fields are set before module.onSave, so a module may overwrite any of them;
            // saveWidgetFinish then persists the model with widget_layout, and onPostSave runs
            // only if that call returns without throwing.
            widgetModel.setWidget_id(widgetId);
            widgetModel.setWidget_type(module.getWidgetType());
            widgetModel.setItem_status("1");
            widgetModel.setAdd_from(addFrom);

            // New widgets get the current time; edited ones keep the time read in initWidgetData.
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            widgetModel.setCreatetime(createtime);

            // 保留现有的缓存数据（如果是编辑而非新建）
            if (oldWidgetId != -1) {
                // Cached data carries over only when the stored widget has the same type, so a
                // widget id that switches type starts with an empty cache.
                MagicWidgetModel tmp = getWidgetDao().queryCommWidgetInfoByWid(oldWidgetId);
                if (tmp != null && StringUtils.eq(tmp.getWidget_type(), widgetModel.getWidget_type())) {
                    widgetModel.setCache_data(tmp.getCache_data());
                }
            }

            // 让模块提供它们自己的数据
            module.onSave(widgetModel);

            // 持久化到数据库
            saveWidgetFinish(widgetModel, widget_layout);

            // 让模块执行保存后操作
            module.onPostSave(widgetId);

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public int getWidgetId() {
        // Resolved through WidgetCommUtils from this activity, independent of oldWidgetId and the
        // save logic above.
        return WidgetCommUtils.getWidgetId(this);
    }

    @Override
    public void onDestroy() {
        try {
            // module is null when the registry could not supply one, because onCreate finishes
            // early in that case; super.onDestroy still runs if the module's cleanup throws.
            if (module != null) {
                module.onDestroy();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        super.onDestroy();
    }

    // ModuleHost 接口实现方法
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
