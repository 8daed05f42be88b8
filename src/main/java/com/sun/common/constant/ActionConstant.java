/*
 * A single action constant, written as a fully qualified dotted string.
 */
package com.sun.common.constant;

public interface ActionConstant {

    /**
     * 申请创建/修改桌面小组件
     */
    String ACTION_CREATE_APPLY_WIDGET = "com.sun.magic.widget.action.CREATE_APPLY_WIDGET";
}
