/*
 * Asks the logged-in user to submit a club certification application and links the two agreements
 * it refers to. initData makes the hint text clickable and fills it with generateSp's spans. The
 * OK button sends a JSON request with cert type "W" and the user id, and shows a loading
 * indicator. onRequestComplete hides the indicator unless the result is cached; on success it
 * toasts the response message and dismisses. Any other click closes the dialog.
 */
package com.sun.magic.widget.dialog.club;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sun.common.model.dto.widget.club.req.SubmitCertApplyReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.cus.view.QMUITouchableSpan;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import unnamed.LogUtils;

public class ClubCertDialog extends BaseDialog implements View.OnClickListener, ResultCallBack {
    private final String TAG = ClubCertDialog.class.getSimpleName();
    private TextView cert_hint_tv;
    /**
     * The only request type this dialog sends; onRequestComplete ignores any other.
     */
    public final int REQ_TYPE_SUBMIT_CERT = 1;

    public ClubCertDialog(Context context) {
        super(context);
        try {
            setContentView(R.layout.layout_dialog_club_cert);
            setTopStyle(true);
            initView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // LinkMovementMethod must be set for the touchable spans in the hint to receive clicks.
        cert_hint_tv.setMovementMethod(LinkMovementMethod.getInstance());
        cert_hint_tv.setText(generateSp());

    }

    public void initView() {
        cert_hint_tv = findViewById(R.id.cert_hint_tv);
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        try {
            v.performHapticFeedback(0);
            if (v_id == R.id.ok_btn) {
                Activity act = (Activity) activity;
                // The request is sent only when the login check returns true.
                if (!LoginUserModel.isPromptLogin(act)) return;


                SubmitCertApplyReqDto reqDto = new SubmitCertApplyReqDto();
                reqDto.setCertType("W");
                reqDto.setUserId(LoginUserModel.getUserId(activity));
                String json = FastJsonUtil.toString(reqDto);
                showLoad(true);
                // isReqEnc is not set here, so the builder's default applies.
                ApiReqParam reqParams = ApiReqParam.builder().url("https://api.app-server.example/magical-server/clubUser/submitCertApply.apis").json(json).activity(act).callBack(this).reqType(REQ_TYPE_SUBMIT_CERT).build();
                OkHttpUtils.doResultRequest(reqParams);
            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.printLog(reqType, "---------------reqType:", TAG);
        try {
            // The indicator is hidden for a null or non-cached result; a cached result leaves it
            // showing.
            if (result == null || !result.isCache()) {
                showLoad(false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            if (reqType == REQ_TYPE_SUBMIT_CERT) {
                if (DialogUtils.showResultDialog(activity, result)) {
                    //认证请求已提交
                    String msg = FastJsonUtil.toString(result.getMessage());
                    // The message is converted to a string and shown as a long toast, then the
                    // dialog closes.
                    MyTool.ToastLongTip(activity, msg);
                    dismiss();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 创建  超链接文字
     */
    private SpannableString generateSp() {
        // Formats the hint with both agreement titles, then puts an underlined touchable span on
        // every occurrence of each title, one title per loop.
        Context context = getContext();
        final String userAgreement = context.getString(R.string.user_agreement);
        final String creatorAgreement = context.getString(R.string.club_creator_agreement);
        String str = context.getString(R.string.club_cert_hint,userAgreement,creatorAgreement);
        SpannableString sp = new SpannableString(str);

        // Normal and pressed colors shared by every span created below.
        final int textColor = MyTool.getColor(context,R.color.hui_2);

        final int textColorHighlight = MyTool.getColor(context,R.color.hui_light);

        int start = 0, end = 0;
        // Each search starts at the end of the previous match, so overlapping text is not matched
        // twice; example: a title of length 4 found at index 10 sets end to 14, and the next
        // search starts at 14.
        while ((start = str.indexOf(userAgreement, end)) > -1) {
            end = start + userAgreement.length();
            QMUITouchableSpan span = new QMUITouchableSpan(textColor, textColorHighlight, 0, 0) {
                @Override
                public void onSpanClick(View widget) {
                    MyTool.printLog(TAG,"=========================onSpanClick1");
                    String url ="https://m.app-server.example/magical-server/magicwidget/ua_zh.html";
                    // The user agreement page has a separate variant chosen when ChannelUtils
                    // reports the global version.
                    if(ChannelUtils.isGlobalVersion()){
                        url ="https://m.app-server.example/magical-server/magicwidget/ua_gp.html";
                    }
                    MyTool.openSunWeb(context, url, false);
                }
            };
            //需要显示文字下划线
            span.setIsNeedUnderline(true);
            sp.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Both indexes are reset so the creator agreement search scans the whole string from the
        // start.
        start = 0;
        end = 0;
        while ((start = str.indexOf(creatorAgreement, end)) > -1) {
            end = start + creatorAgreement.length();
            QMUITouchableSpan span = new QMUITouchableSpan(textColor, textColorHighlight, 0, 0) {
                @Override
                public void onSpanClick(View widget) {
                    MyTool.printLog(TAG,"=========================onSpanClick2");
                    String url = "https://wiki.app-server.example/wiki/creator-agreement";
                    MyTool.openSunWeb(context, url, false);
                }
            };
            //需要显示文字下划线
            span.setIsNeedUnderline(true);
            // INCLUSIVE_EXCLUSIVE marks the range from start up to, but not including, end.
            sp.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
