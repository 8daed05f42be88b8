/*
 * Shows the signed-in user's coin balance and links to recharge and to the coin history. initData
 * requests the balance from the server, and onRequestComplete writes the answer into balance_tv.
 * Since the request allows a cached answer, the callback can deliver a cached result as well as
 * the network one. The loading indicator is hidden only when a non-cached or null result arrives.
 * Clicks either open RechargeLeCoinDialog or MyCoinRecordDialog, or close this dialog.
 */
package com.sun.magic.widget.dialog.club;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.math.BigDecimal;

import unnamed.LogUtils;

public class MyCoinDialog extends BaseDialog implements View.OnClickListener, ResultCallBack {
    private final String TAG = "MyCoinDialog";
    /**
     * Tag passed with the request and compared in onRequestComplete to recognise the balance
     * reply.
     */
    public final int REQ_TYPE_QUERY_BALANCE = 1;
    private TextView balance_tv;

    public MyCoinDialog(Context context) {
        super(context);
        try {
            setContentView(R.layout.layout_dialog_my_coin);
            setTopStyle(true);
            initView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The instanceof check guards the cast to Activity in the request builder; when the user
        // is not logged in, no request is sent and the balance text keeps its layout default.
        if(LoginUserModel.isLogin(activity) && activity instanceof Activity){
            OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.backend.example/magical-server/clubUser/queryBalance.apis").json(null)
                    .isReqEnc(false).activity((Activity) activity).callBack(MyCoinDialog.this)
                    .isCache(true).reqType(REQ_TYPE_QUERY_BALANCE).build());
        }
    }

    public void initView(){
        balance_tv = findViewById(R.id.balance_tv);
        View balance_layout = findViewById(R.id.balance_layout);
        // The corner radius is read from a dimension resource as an int, so the rounded balance
        // card follows the shared widget radius.
        int radius = DensityUtils.getDimensionInt(activity, R.dimen.widget_background_radius);
        ViewUtils.getInstance().setRoundedCornersView(balance_layout, radius);
        findViewById(R.id.record_tv).setOnClickListener(this);
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if(id == R.id.ok_btn){
                // isPromptLogin returning false leaves this dialog open and shows no recharge
                // dialog.
                if(!LoginUserModel.isPromptLogin(((Activity) activity))){
                    return;
                }
                dismiss();
                // This dialog is dismissed before the recharge dialog opens, and the recharge
                // dialog receives this dialog's data intent.
                new RechargeLeCoinDialog(activity, getDataIntent()).show();
            }else if(id == R.id.record_tv){
                new MyCoinRecordDialog(activity).show();
            }else{
                dismiss();
            }
        } catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.logValue(reqType, "---------------reqType:", TAG);
        try {
            // A cached result leaves the loading indicator showing until the network result, or a
            // null one, arrives.
            if (result == null || !result.isCache()) {
                showLoad(false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            if(reqType == REQ_TYPE_QUERY_BALANCE){
                // showResultDialog decides whether the result counts as success; only then is the
                // message read as the balance.
                boolean boo = DialogUtils.showResultDialog(activity, result);
                if(boo){
                    // The message text is converted to a BigDecimal and written back with 2
                    // decimal places.
                    BigDecimal data = NumUtils.toBigDecimal(result.getMessage());
                    balance_tv.setText(NumUtils.toNumString(data, 2, true));
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
