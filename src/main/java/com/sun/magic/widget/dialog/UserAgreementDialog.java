/*
 * Non-cancelable first-run dialog that shows the agreement text with two clickable phrases, which
 * open the user agreement and privacy pages in the in-app web view. Tapping agree stores 1 through
 * AppBaseConfig.setFirstOpenVersion and dismisses; tapping disagree ends the process with
 * System.exit(0).
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sun.cus.view.QMUITouchableSpan;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;

/**
 * 显示用户协议和声明信息的对话框提示.
 * 不同意将关闭app进程
 */
public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {
    private final String TAG = "UserAgreementDialog";

    public UserAgreementDialog(Context context) {
        super(context);
        try {
            // Back presses and outside taps are ignored, so the dialog closes only through one of
            // its two buttons.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            Window window = getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.layout_user_agreement_dialog);
            TextView uad_content_tv = findViewById(R.id.uad_content_tv);
            // LinkMovementMethod is what lets the clickable spans receive taps in the TextView.
            uad_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = generateSp();
            uad_content_tv.setText(spannableString);
            findViewById(R.id.uad_disagree_tv).setOnClickListener(this);
            findViewById(R.id.uad_agree_tv).setOnClickListener(this);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }

    }

    /**
     * Formats the content string with both phrase strings, then makes every occurrence of each
     * phrase clickable. After each match, the search restarts past it: a phrase found at 10 with
     * length 4 resumes at 14. The loop ends when indexOf returns -1.
     */
    private SpannableString generateSp() {
        Context context = getContext();
        final String content = context.getString(R.string.user_agreement_content, context.getString(R.string.user_agreement), context.getString(R.string.privacy));
        SpannableString sp = new SpannableString(content);
        String key = context.getString(R.string.user_agreement);
        final int normalColor = MyTool.getColor(context, R.color.colorPrimary);
        final int pressedColor = MyTool.getColor(context, R.color.colorAccentDark);
        int index = 0;
        int lastIndex = 0;
        while ((index = content.indexOf(key, lastIndex)) > -1) {
            lastIndex = index + key.length();
            QMUITouchableSpan span = new QMUITouchableSpan(normalColor, pressedColor, -1, -1) {
                @Override
                public void onSpanClick(View widget) {
                    MyTool.printLog(TAG, "=========================onSpanClick1");

                    // The page is picked by ChannelUtils.isGlobalVersion(), and the build channel
                    // is appended as the "f" query parameter.
                    String url = ChannelUtils.isGlobalVersion() ? "https://m.widget-app.example/magical-server/magicwidget/ua_gp.html" : "https://m.widget-app.example/magical-server/magicwidget/ua_zh.html";
                    String channel = ChannelUtils.getBuildChannel();
                    url = StringUtils.appendQuery(url, "f=" + channel);
                    MyTool.openSunWeb(context, url, false);
                }
            };
            // The span covers characters index up to lastIndex, excluding lastIndex.
            sp.setSpan(span, index, lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Same marking pass for the privacy phrase; index and lastIndex are reset so the search
        // restarts from the start of the content.
        key = context.getString(R.string.privacy);
        index = 0;
        lastIndex = 0;
        while ((index = content.indexOf(key, lastIndex)) > -1) {
            lastIndex = index + key.length();
            QMUITouchableSpan span = new QMUITouchableSpan(normalColor, pressedColor, -1, -1) {
                @Override
                public void onSpanClick(View widget) {
                    MyTool.printLog(TAG, "=========================onSpanClick2");
                    String url = ChannelUtils.isGlobalVersion() ? "https://m.widget-app.example/magical-server/magicwidget/privacy_gp.html" : "https://m.widget-app.example/magical-server/magicwidget/privacy_zh.html";
                    String channel = ChannelUtils.getBuildChannel();
                    url = StringUtils.appendQuery(url, "f=" + channel);
                    MyTool.openSunWeb(context, url, false);
                }
            };
            sp.setSpan(span, index, lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uad_disagree_tv:
                // Ends the process immediately.
                System.exit(0);
                break;
            case R.id.uad_agree_tv:
                // Stores 1 as the first-open version before the dialog is dismissed below.
                AppBaseConfig.setFirstOpenVersion(getContext(), 1);
                break;
            default:
                break;
        }
        dismiss();
    }
}
