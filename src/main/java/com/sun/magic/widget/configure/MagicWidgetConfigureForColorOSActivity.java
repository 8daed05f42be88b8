/*
 * Runs the widget picker, then sets the source tag to "EXTEND" after the parent onCreate.
 */
package com.sun.magic.widget.configure;

import android.os.Bundle;

/**
 * 魔法窗小组件配置页面（ColorOS专用）
 */
public class MagicWidgetConfigureForColorOSActivity extends MagicWidgetConfigureActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAddFrom("EXTEND");
    }
}
