/*
 * Shows an alert dialog with a title, a message and up to three buttons: cancel, OK and an
 * optional middle button. It reports which button was pressed to a ResultCallBack, tagged with the
 * caller's request type. The constructor loads the layout and looks up the views right away, so
 * the fluent setters work on views that already exist. If the layout fails to load,
 * AppUtils.doException receives the exception and the view fields stay null. The text setters
 * check for those null views.
 */
package com.sun.magic.widget.dialog.comm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Result;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

/**
 * 提示对话框
 */
public class BaseMagicAlertDialog extends BaseDialog implements View.OnClickListener {
    private final String TAG = "BaseMagicAlertDialog";

    private final String title;
    private final String content;
    private final int callReqType;
    private final ResultCallBack callBack;

    private TextView cancel_tv;
    private TextView ok_tv;
    private TextView ok2_tv;
    private View btn_spacer_2;
    private TextView content_tv;

    private String middleBtnText;

    public BaseMagicAlertDialog(Context context, String title, String content, int callReqType, ResultCallBack callBack) {
        this(context, title, content, callReqType, callBack, null);
    }

    public BaseMagicAlertDialog(Context context, String title, String content) {
        this(context, title, content, 0, null);
    }

    /**
     * Copies the fields before setContentView and initView run, because initView reads title,
     * content and middleBtnText. The middle button is set up only when middleBtnText is non-empty.
     * Otherwise it keeps whatever visibility the layout gives it.
     */
    public BaseMagicAlertDialog(Context context, String title, String content, int callReqType, ResultCallBack callBack, String middleBtnText) {
        super(context, null, 0);

        this.title = title;
        this.content = content;
        this.callReqType = callReqType;
        this.callBack = callBack;
        this.middleBtnText = middleBtnText;
        try {
            super.clearDefaultBg();
            setContentView(R.layout.layout_magic_base_dialog_alert);
            initView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    public void initView() {
        TextView title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
        AppUtils.setText(title_tv, title);
        AppUtils.setText(content_tv, content);

        cancel_tv = findViewById(R.id.cancel_tv);
        ok_tv = findViewById(R.id.ok_tv);
        ok2_tv = findViewById(R.id.ok2_tv);
        btn_spacer_2 = findViewById(R.id.btn_spacer_2);

        cancel_tv.setOnClickListener(this);
        ok_tv.setOnClickListener(this);
        ok2_tv.setOnClickListener(this);

        if (middleBtnText != null && !middleBtnText.isEmpty()) {
            setMiddleBtnTextBtnText(middleBtnText);
        }
    }

    @Override
    public void onClick(View view) {
        // OK sends Result.status(true) and the middle button sends Result("304", TRUE). Any other
        // view, in practice cancel, sends Result.status(false). The dialog is dismissed before the
        // callback runs, so the callback can open another dialog right away.
        boolean topBtnClick = false;
        Result result = null;
        if (view.getId() == R.id.ok_tv) {
            topBtnClick = true;
        } else if (view.getId() == R.id.ok2_tv) {
            result = new Result("304", Boolean.TRUE);
        }

        dismiss();
        if (callBack != null) {
            callBack.onRequestComplete(result == null ? Result.status(topBtnClick) : result, callReqType);
        }
    }

    /**
     * 取消按钮文字
     */
    public BaseMagicAlertDialog setCancelBtnText(String text) {
        if (cancel_tv != null && text != null) {
            cancel_tv.setText(text);
        }
        return this;
    }

    public BaseMagicAlertDialog setContentCenter() {
        if (content_tv != null) {
            content_tv.setGravity(Gravity.CENTER);
            // Changes the existing LayoutParams in place, so the new width applies the next time
            // the view is laid out, such as when the dialog is shown.
            content_tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return this;
    }

    /**
     * 设置另外的文字
     */
    public BaseMagicAlertDialog setMiddleBtnTextBtnText(String text) {
        if (ok2_tv != null && text != null) {
            ok2_tv.setText(text);
        }
        // Visibility follows null-ness alone. A null text hides both the button and its spacer,
        // while an empty string shows an empty button.
        boolean visible = text != null;
        AppUtils.setViewVisibility(ok2_tv, visible);
        AppUtils.setViewVisibility(btn_spacer_2, visible);
        return this;
    }

    /**
     * 确定按钮文字
     */
    public BaseMagicAlertDialog setOkBtnText(String text) {
        if (ok_tv != null && text != null) {
            ok_tv.setText(text);
        }
        return this;
    }

    /**
     * 确定按钮文字
     */
    public BaseMagicAlertDialog setOkBtnText(int resId) {
        if (ok_tv != null) {
            ok_tv.setText(resId);
        }
        return this;
    }

    /**
     * 设置另外的文字
     */
    public BaseMagicAlertDialog setMiddleBtnTextBtnText(int resId) {
        if (ok2_tv != null && resId != -1) {
            ok2_tv.setText(resId);
        }
        // A resId of -1 is the signal to hide the middle button and spacer. Any other id sets the
        // text and shows both.
        boolean visible = resId != -1;
        AppUtils.setViewVisibility(ok2_tv, visible);
        AppUtils.setViewVisibility(btn_spacer_2, visible);
        return this;
    }

    /**
     * 展示本窗口
     */
    public static void show(Context context, String title, String content) {
        // Passes no callback, so every button just closes the dialog.
        new BaseMagicAlertDialog(context, title, content, 0, null).show();
    }
}
