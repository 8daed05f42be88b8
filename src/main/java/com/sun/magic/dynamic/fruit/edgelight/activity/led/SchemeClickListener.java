/*
 * Shared click listener for both LED scheme adapters. It holds an adapter, a scheme and a type
 * byte, and onClick casts the adapter to the class that the type expects before calling its static
 * entry. Type 0 applies a scheme and type 1 deletes one, both through LedDanmakuActivity$2. Any
 * other value opens the template path in LedDanmakuActivity$1.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity.led;

import android.view.View;

import com.sun.magic.widget.model.LedDanmakuScheme;

import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * 方案列表通用点击监听：
 * <ul>
 *   <li>type=0 应用已保存方案</li>
 *   <li>type=1 删除已保存方案</li>
 *   <li>其他 点击模板卡片</li>
 * </ul>
 */
public final class SchemeClickListener implements View.OnClickListener {
    public final byte clickType;
    public final BaseRecyclerAdapter adapter;
    public final LedDanmakuScheme scheme;

    public SchemeClickListener(BaseRecyclerAdapter baseItemAdapter, LedDanmakuScheme ledDanmakuScheme, byte b) {
        this.clickType = b;
        this.adapter = baseItemAdapter;
        this.scheme = ledDanmakuScheme;
    }

    @Override
    public final void onClick(View view) {
        // The type must agree with the adapter passed in, or the cast throws ClassCastException.
        switch (this.clickType) {
            case 0:
                LedDanmakuActivity$2.onApplyClicked((LedDanmakuActivity$2)this.adapter, this.scheme, view);
                return;
            case 1:
                LedDanmakuActivity$2.onDeleteClicked((LedDanmakuActivity$2)this.adapter, this.scheme, view);
                return;
            default:
                LedDanmakuActivity$1.onSchemeClicked((LedDanmakuActivity$1)this.adapter, this.scheme, view);
                return;
        }
    }
}
