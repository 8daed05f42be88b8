/*
 * Dialog for redeeming a recharge card. The user types the card number, card password and user ID,
 * or pastes them from the clipboard, and the values are posted to the server. The user ID field is
 * prefilled from the logged-in user. A buy button opens a shop item through goTaoBao, using a shop
 * id cached in the sentence config for one hour or otherwise fetched from the server. Both
 * requests report to onRequestComplete, routed by the two request-type constants; oldShopId is
 * shared between the buy lookup and its response, and a successful activation notifies the
 * optional DialogListener and closes the dialog.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

/**
 * ActivateRechargeCardDialog
 * 激活充值卡,需要输入卡号,卡密
 */
public class ActivateRechargeCardDialog extends BaseDialog implements View.OnClickListener, ResultCallBack {
    private final String TAG = ActivateRechargeCardDialog.class.getSimpleName();
    private DialogListener dialogListener;
    private Context context;
    private EditText paycard_no, paycard_password, paycard_cz_userNo;
    private String oldShopId = null;
    private final int REQ_TYPE_CHARGE_CARD = 2;
    private final int REQ_TYPE_QUERY_CHARGE_URL = 3;

    public ActivateRechargeCardDialog(Context context) {
        super(context);
        this.context = context;
        try {
            // Touches outside do not close the dialog. It closes through the close view, through
            // any other click not handled in onClick, or after a successful activation.
            this.setCanceledOnTouchOutside(false);
            this.setTopContentView(R.layout.layout_recharge_card_layout, true);
            paycard_no = this.findViewById(R.id.paycard_no);
            paycard_password = this.findViewById(R.id.paycard_password);
            paycard_cz_userNo = this.findViewById(R.id.paycard_cz_userNo);
            UserInfo user = LoginUserModel.getLoginUserData(context);
            if (user != null && user.getUserid() != null) {
                paycard_cz_userNo.setText(user.getUserid());
            }
            TextView paycard_buy_btn = (TextView) this.findViewById(R.id.rc_buy_btn);
            Button paycard_ok_btn = (Button) this.findViewById(R.id.rc_ok_btn);
            Button paycard_paste_btn = (Button) this.findViewById(R.id.rc_paste_btn);
            paycard_ok_btn.setOnClickListener(this);
            paycard_paste_btn.setOnClickListener(this);
            paycard_buy_btn.setOnClickListener(this);
            this.findViewById(R.id.tag_close_tv).setOnClickListener(this);
            // 海外版隐藏购买入口
            if (ChannelUtils.isGlobalVersion()) {
                AppUtils.setViewVisibility(paycard_buy_btn, false);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    private void pasteRechargeCard() {
        try {
            String copy = MyTool.paste(context);
            // The clipboard text must contain an uppercase R or C somewhere; otherwise a
            // not-recognized toast is shown and no field changes.
            if (StringUtils.isEmpty(copy) || (!copy.contains("R") && !copy.contains("C"))) {
                MyTool.ToastTip(context, R.string.recharge_card_not_recognized);
                return;
            }
            String no = null;
            String passwd = null;
            // A 17-character text starting with R is taken as a bare card number, and the password
            // field is left untouched.
            if (copy.startsWith("R") && 17 == copy.length()) {
                no = copy;
                copy = null;
            } else {
                // Example: for the text "label:R123456789012345X label:ABCDEFGH1234", where each
                // label is in non-Latin characters, the label runs become newlines and the colons
                // are dropped. This leaves the tokens R123456789012345X and ABCDEFGH1234.
                String cs1 = copy.trim().replaceAll("[^\\x00-\\xff]+", "\n");
                String cs2 = cs1.replace(" ", "\n");
                cs2 = cs2.replace(":", "");
                // With a limit of 100 the split yields at most 100 pieces, and the last piece
                // keeps any remaining text.
                String[] cs3Arr = cs2.split("\n", 100);
                for (String cs3 : cs3Arr) {
                    cs3 = StringUtils.trim(cs3);
                    // Only trimmed tokens of 10 to 50 characters are considered.
                    if (cs3.length() < 10 || cs3.length() > 50) {
                        continue;
                    }
                    // The first token starting with R or C becomes the number. A later token
                    // becomes the password only if it is 11 to 50 characters long and not exactly
                    // 17.
                    if (StringUtils.isEmpty(no) && (cs3.startsWith("R") || cs3.startsWith("C"))) {
                        no = cs3;
                    } else if (StringUtils.isEmpty(passwd) && 17 != cs3.length()
                            && cs3.length() > 10) {
                        passwd = cs3;
                    }
                    // Scanning stops as soon as both values are found, so later tokens never
                    // replace them.
                    if (StringUtils.isNotEmpty(no) && StringUtils.isNotEmpty(passwd)) {
                        break;
                    }
                }
            }
            if (StringUtils.isEmpty(no) && StringUtils.isEmpty(passwd)) {
                MyTool.ToastTip(context, R.string.recharge_card_not_recognized);
                return;
            }
            // Each field is overwritten only when something was found for it, so a clip holding
            // just a password keeps the typed number.
            if (StringUtils.isNotEmpty(no)) {
                paycard_no.setText(no);
            }
            if (StringUtils.isNotEmpty(passwd)) {
                paycard_password.setText(passwd);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    public final void doQueryTaobaoId() {
        try {
            // A shop id cached under PAY_CARD_UD_INFO, with its save time in lasttime, lets
            // repeated buy clicks skip the request.
            JSONObject cfg = JsonDataUtils.getSentenceConfigJson(activity);
            if (cfg.containsKey("PAY_CARD_UD_INFO")) {
                JSONObject uv = cfg.getJSONObject("PAY_CARD_UD_INFO");
                oldShopId = uv.getString("shopId");
                if (!MyTool.isEmpty(oldShopId)) {
                    long lasttime = uv.getLongValue("lasttime");
                    // 1000*60*60 ms is one hour. An id saved 30 minutes ago is opened directly.
                    // One saved two hours ago stays in oldShopId, but a new request is made.
                    if ((System.currentTimeMillis() - lasttime) < (1000 * 60 * 60)) {
                        goTaoBao(oldShopId);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Errors while reading the cache fall through to the network request.
            e.printStackTrace();
        }
        MyTool.printLog("==============get new shopId...");
        this.showLoad(true);
        String url = "https://api.appserver.example/magical-server/app/getConfig.action?signdata=V20191127CONFIG&ctype=RECHARGE_CARD_URL";
        // The result arrives in onRequestComplete as REQ_TYPE_QUERY_CHARGE_URL; the loader shown
        // above is hidden there.
        OkHttpUtils.doResultRequest(url, null, (Activity) context, this, REQ_TYPE_QUERY_CHARGE_URL);
    }

    public void goTaoBao(String taobaoId) {
        try {
            MyTool.printLog("==============shopId：" + taobaoId);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, since
            // the constructor accepts any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Uri uri = Uri.parse("taobao://item.taobao.com/item.htm?id=" + taobaoId);
            intent.setData(uri);
            context.startActivity(intent);
            // The toast appears only after startActivity returns without throwing.
            MyTool.ToastTip(context, R.string.go_taobao_tip);
        } catch (Exception e) {
            e.printStackTrace();
            // If no app handles the scheme, startActivity throws and the same item is opened as a
            // web page instead.
            MyTool.openSunWeb(context, "https://item.taobao.com/item.htm?id=" + taobaoId, true);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.rc_buy_btn) {
                doQueryTaobaoId();
            } else if (id == R.id.rc_ok_btn) {
                postRechargeCard();
            } else if (id == R.id.rc_paste_btn) {
                pasteRechargeCard();
            } else {
                this.dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }

    }

    @Override
    public void onRequestComplete(Result result, int type) {
        // The loader is hidden before the switch, so it is hidden for both request types and even
        // when the handling below throws.
        this.showLoad(false);
        try {
            switch (type) {
                case REQ_TYPE_QUERY_CHARGE_URL: {
                    if ("200".equals(result.getCode())) {
                        // On success the message carries the shop id. It is cached with the
                        // current time so doQueryTaobaoId can reuse it within the hour.
                        oldShopId = result.getMessage().toString();
                        try {
                            JSONObject uv = new JSONObject();
                            uv.put("shopId", oldShopId);
                            uv.put("lasttime", System.currentTimeMillis());
                            JSONObject cfg = JsonDataUtils.getSentenceConfigJson(activity);
                            cfg.put("PAY_CARD_UD_INFO", uv);
                            JsonDataUtils.saveSentenceConfigJson(activity, cfg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (oldShopId == null) {
                        String msg = (String) result.getMessage();
                        MyTool.showAltDialog(activity, 1, msg);
                    }
                    if (oldShopId != null && oldShopId.length() > 0) {
                        goTaoBao(oldShopId);
                    }
                    break;
                }
                case REQ_TYPE_CHARGE_CARD: {
                    // Success shows the server message, notifies the listener with
                    // ACTIVATE_CHARGE_CARD_OK and then dismisses. On failure the dialog stays open
                    // and the message appears in an alert.
                    if ("200".equals(result.getCode())) {
                        String msg = (String) result.getMessage();
                        MyTool.showAltDialog(activity, 3, msg);
                        if (dialogListener != null)
                            dialogListener.onDialogData("ACTIVATE_CHARGE_CARD_OK");
                        this.dismiss();
                    } else {
                        String msg = (String) result.getMessage();
                        MyTool.showAltDialog(activity, 1, msg);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // A null result throws on getCode and is reported here.
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    public void postRechargeCard() {
        // Checks run in the order number, password, user ID, and stop at the first failure with an
        // alert.
        String no = paycard_no.getText().toString();
        if (MyTool.isEmpty(no)) {
            MyTool.showAltDialog(activity, 1, context.getString(R.string.paycard_no_null));
            return;
        }
        String password = paycard_password.getText().toString();
        // The password needs at least 8 characters.
        if (MyTool.isEmpty(password) || password.length() < 8) {
            MyTool.showAltDialog(activity, 1, context.getString(R.string.paycard_password_null));
            return;
        }
        String userno = paycard_cz_userNo.getText().toString();
        if (MyTool.isEmpty(userno)) {
            MyTool.showAltDialog(activity, 1, context.getString(R.string.paycard_userno_null));
            return;
        }
        JSONObject params = new JSONObject();
        params.put("cardno", no);
        // The password is encoded with the shared encoder before it goes into the body; the number
        // and user ID are sent as typed.
        password = MyTool.getCommEnc().encode(password);
        params.put("cardpassword", password);
        params.put("userid", userno);
        this.showLoad(true);
        String url = "https://api.appserver.example/magical-server/user/activateRechargeCard.action";
        OkHttpUtils.doResultRequest(url, params.toString(), (Activity) activity, this,
                REQ_TYPE_CHARGE_CARD);
    }

    /**
     * Optional. Without a listener a successful activation only shows the alert and closes.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface DialogListener {
        public void onDialogData(String data);
    }
}
