/*
 * Confirms the purchase of a club resource and shows the user's coin balance. The constructor
 * reads a resource id and a JSON BuyClubResDto from the intent. initData fills in the name and
 * price and, for a logged-in user in an Activity, requests the balance. The OK button sends a
 * purchase request, and the recharge button swaps this dialog for RechargeLeCoinDialog. Both HTTP
 * responses return to onRequestComplete and are told apart by reqType. A successful purchase shows
 * a toast, notifies the registered callback with its stored request type, and dismisses the
 * dialog.
 */
package com.sun.magic.widget.dialog.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.common.model.dto.widget.BuyClubResDto;
import com.sun.common.model.dto.widget.club.req.QueryPurchaseStatusReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.math.BigDecimal;

import unnamed.LogUtils;

public class BuyClubResDialog extends BaseDialog implements View.OnClickListener, ResultCallBack {
    private final String TAG = BuyClubResDialog.class.getSimpleName();

    private TextView name_tv, price_tv, balance_tv, prompt_tv;

    /**
     * Holds the last balance, parsed from the message of a successful balance response.
     */
    private BigDecimal balance;
    private ResultCallBack callBack;
    private int callReqType;
    /**
     * Intent extra key whose value is the BuyClubResDto serialized as JSON.
     */
    public static final String KET_BUY_CLUB_RES_DTO = "KET_BUY_CLUB_RES_DTO";
    /**
     * -1 marks "no id in the intent"; submitBuy falls back to this when the DTO has no resource
     * id.
     */
    private long clubWidgetId = -1;
    private BuyClubResDto buyClubResDto;
    /**
     * Request type codes that onRequestComplete uses to tell the two responses apart.
     */
    public final int REQ_TYPE_QUERY_BALANCE = 1;
    public final int REQ_TYPE_BUY = 2;

    public BuyClubResDialog(Context context, Intent dataIntent) {
        super(context, dataIntent);
        try {
            setContentView(R.layout.layout_dialog_buy_club_res);
            setTopStyle(true);
            initView();

            // A null intent is tolerated; clubWidgetId then stays -1 and buyClubResDto stays null.
            if (dataIntent != null) {
                clubWidgetId = dataIntent.getLongExtra("clubWidgetId", -1);
                String buyClubResDtoJson = dataIntent.getStringExtra(KET_BUY_CLUB_RES_DTO);
                if (StringUtils.isNotEmpty(buyClubResDtoJson)) {
                    buyClubResDto = FastJsonUtil.toJavaObject(buyClubResDtoJson, BuyClubResDto.class);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (buyClubResDto != null) {
            name_tv.setText(StringUtils.trim(buyClubResDto.getResName()));
            // Example: a price of 6 is shown as the price symbol followed by NumUtils' string for
            // 6.
            String price = activity.getString(R.string.price_symbol) + NumUtils.toString(buyClubResDto.getResPrice());
            price_tv.setText(price);
            // The purchase prompt is shown only for resource type "W"; for other types prompt_tv
            // keeps its layout visibility.
            if ("W".equals(buyClubResDto.getResType())) {
                AppUtils.setViewVisibility(prompt_tv, true);
                prompt_tv.setText(R.string.prompt_purchase_widget);
            }
        }
        // The balance is only requested when the user is logged in and the context is an Activity,
        // which ApiReqParam needs; otherwise balance_tv keeps its layout text.
        if (LoginUserModel.isLogin(activity) && activity instanceof Activity) {
            // No JSON body and no request encryption; the response comes back to onRequestComplete
            // as REQ_TYPE_QUERY_BALANCE.
            ApiReqParam reqParams = ApiReqParam.builder().url("https://api.app-server.example/magical-server/clubUser/queryBalance.apis").json(null).isReqEnc(false).activity(((Activity) activity)).callBack(this).reqType(REQ_TYPE_QUERY_BALANCE).build();
            OkHttpUtils.doResultRequest(reqParams);
        }
    }

    public void initView() {
        name_tv = findViewById(R.id.name_tv);
        price_tv = findViewById(R.id.price_tv);
        balance_tv = findViewById(R.id.balance_tv);
        prompt_tv = findViewById(R.id.prompt_tv);

        findViewById(R.id.recharge_tv).setOnClickListener(this);
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        try {
            v.performHapticFeedback(0);
            if (v_id == R.id.ok_btn) {
                // The purchase is sent only when the login check returns true.
                if (!LoginUserModel.isPromptLogin((Activity) activity)) return;
                submitBuy();
            } else if (v_id == R.id.recharge_tv) {
                // This dialog is dismissed first, and the recharge dialog gets the same intent so
                // it sees the same extras.
                dismiss();
                RechargeLeCoinDialog rechargeDialog = new RechargeLeCoinDialog(activity, getDataIntent());
                rechargeDialog.show();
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
            // Hiding the indicator is wrapped in its own try block so a failure there cannot skip
            // the result handling below; the balance query never turned it on, so hiding is
            // harmless.
            showLoad(false);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            if (reqType == REQ_TYPE_QUERY_BALANCE) {
                // The message is read as the balance only when showResultDialog returns true;
                // otherwise the label is left unchanged.
                if (DialogUtils.showResultDialog(activity, result)) {
                    balance = NumUtils.toBigDecimal(result.getMessage());
                    // The balance is formatted with two decimal places into the
                    // le_coin_balance_for string.
                    balance_tv.setText(activity.getString(R.string.le_coin_balance_for, NumUtils.toNumString(balance, 2,false)));
                }
            } else if (reqType == REQ_TYPE_BUY) {
                //购买结果
                if (DialogUtils.showResultDialog(activity, result)) {
                    // The response message is converted to a string and shown as a long toast
                    // before the callback and dismissal.
                    String msg = FastJsonUtil.toString(result.getMessage());
                    MyTool.ToastLongTip(activity, msg);
                    doResult();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    public void setCallBack(ResultCallBack callBack, int reqType) {
        this.callBack = callBack;
        this.callReqType = reqType;
    }

    /**
     * Builds the purchase request. The resource id is the DTO's id, or clubWidgetId when the DTO
     * or its id is null. The type defaults to "W". The price is sent only when the DTO has a
     * non-empty type. Example: no DTO and clubWidgetId 42 gives resId 42, type "W", and no price.
     */
    public void submitBuy() {
        Activity act = (Activity) activity;
        QueryPurchaseStatusReqDto reqDto = new QueryPurchaseStatusReqDto();
        Long resId = buyClubResDto == null ? null : buyClubResDto.getResId();
        reqDto.setResId(resId == null ? clubWidgetId : resId);
        String resType = "W";
        if (buyClubResDto != null && StringUtils.isNotEmpty(buyClubResDto.getResType())) {
            resType = buyClubResDto.getResType();
            reqDto.setResPrice(buyClubResDto.getResPrice());
        }
        reqDto.setResType(resType);
        reqDto.setUserId(LoginUserModel.getUserId(activity));
        String json = FastJsonUtil.toString(reqDto);
        // The indicator shown here is hidden when the response reaches onRequestComplete.
        showLoad(true);
        ApiReqParam reqParams = ApiReqParam.builder().url("https://api.app-server.example/magical-server/clubUser/purchaseRes.apis").json(json).isReqEnc(false).activity(act).callBack(this).reqType(REQ_TYPE_BUY).build();
        OkHttpUtils.doResultRequest(reqParams);
    }

    /**
     * Reports success with code "200", an empty message and the request type given to setCallBack,
     * then closes the dialog.
     */
    private void doResult() {
        if (callBack != null) {
            callBack.onRequestComplete(new Result("200", ""), callReqType);
        }
        dismiss();
    }

}
