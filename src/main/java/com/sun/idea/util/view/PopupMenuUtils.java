/*
 * Builds, inflates and shows a PopupMenu anchored to a view, and returns it so the caller can
 * change or dismiss it later. getInstance creates a new instance on each call, so no state is
 * shared between menus.
 */
package com.sun.idea.util.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

/**
 * 弹出菜单
 */
public class PopupMenuUtils {

    private final Context context;

    // 初始化
    public PopupMenuUtils(Context context) {
        this.context = context;
    }

    // 获取实例
    public static PopupMenuUtils getInstance(Context context) {
        return new PopupMenuUtils(context);
    }

    /**
     * 弹出菜单
     *
     * @param anchor   菜单弹出点
     * @param menu     菜单布局
     * @param listener 点击事件监听器
     */
    public final PopupMenu showPopupMenu(View anchor, int menu, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu menuDialog = new PopupMenu(context, anchor, Gravity.NO_GRAVITY);
        menuDialog.inflate(menu);
        // With a null listener the menu still shows, but its items have no click handler.
        if (listener != null) {
            menuDialog.setOnMenuItemClickListener(listener);
        }
        menuDialog.show();
        return menuDialog;
    }

}
