/*
 * Reports paste actions: when a callback is set, a paste or plain-text paste from the context menu
 * is first carried out by the base class and then passed to onPaste. Without a callback every menu
 * item goes to the base class as usual.
 */
package com.sun.cus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 自定义 EditText，主要解决：
 * 1.监听粘贴操作
 */

public class SentenceEditText extends AppCompatEditText {

    private OnPasteCallback mOnPasteCallback;

    public SentenceEditText(Context context) {
        super(context);
    }

    public SentenceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SentenceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点击粘贴事件
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            if (mOnPasteCallback != null) {
                // The paste runs before onPaste, so the callback already sees the pasted text;
                // true is returned whatever the base call returned.
                super.onTextContextMenuItem(id);
                mOnPasteCallback.onPaste();
                return true;// 消息拦截
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnPasteCallback(OnPasteCallback e) {
        mOnPasteCallback = e;
    }

    public interface OnPasteCallback {
        void onPaste();
    }

}
