package com.sun.magic.widget.configure.unified;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.magic.widget.db.table.MagicWidgetModel;

/**
 * 小组件配置模块的接口（策略模式）。
 *
 * <h3>生命周期</h3>
 * <ol>
 *     <li>{@link #onCreate(View, ModuleHost)} - Activity.initView</li>
 *     <li>{@link #onRestore(MagicWidgetModel)} - Activity.initWidgetData</li>
 *     <li>{@link #onUpdatePreview(ViewGroup, String)} - ModuleHost.requestPreviewUpdate</li>
 *     <li>{@link #validateBeforeSave()} - Activity.onCompletedConfigure</li>
 *     <li>{@link #onSave(MagicWidgetModel)} - Activity.onCompletedConfigure</li>
 *     <li>{@link #onPostSave(int)} - Activity.onCompletedConfigure</li>
 *     <li>{@link #onDestroy()} - Activity.onDestroy</li>
 * </ol>
 *
 * @see ModuleHost
 */
public interface WidgetConfigModule {

    // ==================== 识别 ====================

    String getWidgetType();

    // ==================== UI设置 ====================

    int getConfigLayoutRes();

    /**
     * Passed to WidgetStyleUtils to choose which styles are listed and looked up for this module.
     */
    int getStyleTypeCode();

    // ==================== 生命周期钩子 ====================

    /**
     * 初始化时调用。设置UI和侦听器。
     *
     * @param configView 加载到容器中的配置布局
     * @param host       访问Activity资源的宿主接口
     */
    void onCreate(View configView, ModuleHost host);

    /**
     * 恢复现有小组件数据时调用。
     *
     * @param widgetData 从数据库加载的Widget模型
     */
    void onRestore(MagicWidgetModel widgetData);

    /**
     * 当用户选择样式时调用。
     *
     * @param styleKey   选择的样式键
     * @param widgetView Widget容器视图
     */
    void onStyleChanged(String styleKey, ViewGroup widgetView);

    /**
     * 请求预览更新时调用。
     *
     * @param widgetView Widget容器视图
     * @param styleKey   当前的样式键
     */
    void onUpdatePreview(ViewGroup widgetView, String styleKey);

    /**
     * 保存前调用。验证所需数据。
     *
     * @return 如果验证失败则为false，Activity应停止保存
     */
    default boolean validateBeforeSave() {
        // Returning false stops the save with no message from the activity, so the module has to
        // tell the user why.
        return true;
    }

    /**
     * 持久化前调用。应用模块特定的数据。
     *
     * @param widgetModel 要持久化的模型
     */
    void onSave(MagicWidgetModel widgetModel);

    /**
     * 持久化后调用。用于额外操作。
     *
     * @param widgetId 保存的小组件ID
     */
    default void onPostSave(int widgetId) {
    }

    /**
     * 当Activity被销毁时调用。清理资源。
     */
    default void onDestroy() {
    }

    // ==================== 可选回调 ====================

    /**
     * Activity结果处理。
     *
     * @param requestCode 启动的请求码
     * @param resultCode  结果码
     * @param data        结果数据Intent
     * @return 如果处理了则为true
     */
    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only called for RESULT_OK with non-null data. The activity does not read the returned
        // value.
        return false;
    }
}
