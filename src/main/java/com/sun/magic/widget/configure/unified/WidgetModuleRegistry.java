/*
 * Maps widget type strings to module classes and creates a fresh module for each request by
 * reflection. The static block registers three built-in types when the class loads, and register
 * can add or replace entries later. create returns null for unknown types or failed instantiation,
 * so callers must check the result.
 */
package com.sun.magic.widget.configure.unified;

import com.sun.magic.widget.configure.unified.modules.AIChatV2ConfigModule;
import com.sun.magic.widget.configure.unified.modules.RssConfigModule;
import com.sun.magic.widget.configure.unified.modules.WebSnapshotConfigModule;

import java.util.HashMap;
import java.util.Map;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * 按小组件类型注册并创建配置模块。
 *
 * @see WidgetConfigModule
 */
public final class WidgetModuleRegistry {

    private static final String TAG = "WidgetModuleRegistry";
    /**
     * Filled by the static block and by register; putting a type that is already present replaces
     * its class.
     */
    private static final Map<String, Class<? extends WidgetConfigModule>> MODULES = new HashMap<>();

    private WidgetModuleRegistry() {
    }

    static {
        // 注册内置模块
        register("WIDGET_TYPE_RSS", RssConfigModule.class);
        register("WIDGET_TYPE_AI_CHAT_V2", AIChatV2ConfigModule.class);
        register("WIDGET_TYPE_WEB_SNAPSHOT", WebSnapshotConfigModule.class);
    }

    /**
     * 为给定的小组件类型注册模块类。
     *
     * @param widgetType 小组件类型
     * @param moduleClass 实现WidgetConfigModule的类
     */
    public static void register(String widgetType, Class<? extends WidgetConfigModule> moduleClass) {
        MODULES.put(widgetType, moduleClass);
    }

    /**
     * 为给定的小组件类型创建模块的新实例。
     *
     * @param widgetType 小组件类型
     * @return 新的模块实例，如果未注册或创建失败则返回null
     */
    public static WidgetConfigModule create(String widgetType) {
        // A null type is looked up like any other key and, unless registered, gives null.
        Class<? extends WidgetConfigModule> moduleClass = MODULES.get(widgetType);
        if (moduleClass == null) {
            LogUtils.logWithValue("\u672a\u6ce8\u518c\u7684\u5c0f\u7ec4\u4ef6\u7c7b\u578b\uff1a", widgetType, TAG);
            return null;
        }

        try {
            // Class.newInstance needs an accessible no-argument constructor; each call returns a
            // new module, so no state carries over between screens.
            return moduleClass.newInstance();
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("\u521b\u5efa\u6a21\u5757\u5931\u8d25\uff1a"), TAG);
            return null;
        }
    }

    /**
     * 检查小组件类型是否有注册的模块。
     */
    public static boolean isRegistered(String widgetType) {
        return MODULES.containsKey(widgetType);
    }
}
