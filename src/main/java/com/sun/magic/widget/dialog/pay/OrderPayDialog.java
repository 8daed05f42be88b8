/*
 * Presents a payment dialog for one order: it shows the order's subject, price and number, lists
 * payment methods, and starts the payment the user picks. initData fills the views and a local
 * default method list, then asks the server for the real list. Every reply comes back to
 * onRequestComplete, which routes by request type and may trigger a balance query. Pressing OK
 * either starts a Google Play purchase through IGpBilling and sends its token for server
 * verification, or posts a payment request whose reply launches Alipay or WeChat. Each path ends
 * in finishPay, which reports a result code to the caller's ResultCallBack under callReqType and
 * may close the dialog.
 */
package com.sun.magic.widget.dialog.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.sun.common.constant.pay.PayConstants;
import com.sun.common.model.OrderPayInfo;
import com.sun.common.model.dto.pay.GpVerifyPurchaseReqDto;
import com.sun.common.model.dto.pay.OrderInfo;
import com.sun.common.model.dto.pay.OrderPaymentReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.vo.pay.PayMethodVo;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.pay.GpBillingFactory;
import com.sun.idea.pay.IGpBilling;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.model.pay.PayResult;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.LogUtils;
import unnamed.IoUtils;

/**
 * Acts as its own click listener for the buttons, its own ResultCallBack for every HTTP request it
 * sends, and its own item click listener for the method list, so all three entry points share the
 * fields below.
 */
public class OrderPayDialog extends BaseDialog implements View.OnClickListener, ResultCallBack, ByRecyclerView.OnItemClickListener {

    private final String TAG = "OrderPayDialog";

    private TextView name_tv, price_tv, order_no_tv;

    /**
     * 支付方式
     */
    private ByRecyclerView payment_list_rv;

    /**
     * 支付方式适配器
     */
    private BaseRecyclerAdapter payMethodAdapter;

    /**
     * Set only in the constructor, and only when a non-null order is passed; initData and onClick
     * refuse to continue while it is null.
     */
    private OrderInfo orderInfo;

    /**
     * Copied from orderInfo at construction; initData dismisses the dialog when it is empty, and
     * it is the number shown in order_no_tv.
     */
    private String orderNo;

    /**
     * 服务端请求类型 - 发起支付请求
     */
    public final int REQ_TYPE_PAY = 1;

    /**
     * 服务端请求类型 - 请求支付方式列表
     */
    public final int REQ_TYPE_LIST_PAY_METHOD = 2;

    /**
     * 服务端请求类型 - 查询会员积分余额
     */
    public final int REQ_TYPE_QUERY_BALANCE = 3;

    /**
     * 服务端请求类型 - GP 购买令牌服务端校验
     */
    public final int REQ_TYPE_GP_VERIFY = 4;

    /**
     * 结果回调
     */
    private final ResultCallBack callBack;

    /**
     * 请求类型
     */
    private final int callReqType;

    /**
     * Created lazily by getWX_API and then reused for the rest of the dialog's life.
     */
    private IWXAPI WX_API;

    /**
     * The layout is inflated and the views bound before the order is stored, so the view fields
     * exist even when orderInfo is null; any failure is passed to AppUtils.doException instead of
     * being thrown.
     */
    public OrderPayDialog(Context context, OrderInfo orderInfo, ResultCallBack callBack, int callReqType) {
        super(context, null);

        this.callBack = callBack;
        this.callReqType = callReqType;

        try {
            setContentView(R.layout.layout_dialog_order_pay);
            setTopStyle(true);

            initView();

            if (orderInfo != null) {
                this.orderInfo = orderInfo;

                this.orderNo = this.orderInfo.getOrderNo();
            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    /**
     * Methods with code "LC" are the ones whose label gets a balance suffix in the
     * REQ_TYPE_QUERY_BALANCE branch, and their presence decides whether the balance is queried at
     * all.
     */
    private static boolean isLeCoinPayMethod(PayMethodVo item) {
        return "LC".equals(item.getCode());
    }

    /**
     * 通知父窗口支付结果
     *
     * @param payResult true-支付成功;false-支付失败
     * @param dialog    true-关闭dialog,false-不关闭
     */
    private void finishPay(boolean payResult, boolean dialog) {
        if (callBack != null) {
            // Exceptions thrown by the caller's handler are only printed, so the dismiss below
            // still runs.
            try {
                // A true outcome is reported as code "200" and false as "201", with an empty
                // message; the caller tells this dialog's report apart from its other requests by
                // callReqType.
                String resultCode = payResult ? "200" : "201";
                callBack.onRequestComplete(new Result(resultCode, ""), callReqType);
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
            }
        }
        // Failure paths pass false here, so the dialog stays open and another method can be
        // chosen.
        if (dialog) {
            dismiss();
        }
    }

    /**
     * 通知父窗口支付结果,并且关闭dialog
     */
    private void finishPaySuccess() {
        finishPay(true, true);
    }

    /**
     * Runs on the worker thread started in onRequestComplete because payV2 blocks until the Alipay
     * flow returns; the result map is then handed to the UI thread, since handlePayResultInternal
     * shows dialogs and posts on views.
     */
    private void startAlipayTask(final String orderString) {
        // 必须异步调用
        final Activity thisActivity = (Activity) activity;
        final PayTask alipay = new PayTask(thisActivity);
        final Map<String, String> result = alipay.payV2(orderString, true);
        thisActivity.runOnUiThread(() -> handlePayResultInternal(result, thisActivity));
    }

    /**
     * Negative button of the paid-confirmation prompt: reports failure but keeps the payment
     * dialog open.
     */
    private void cancelPayConfirmInternal(DialogInterface dialogInterface, int which) {
        finishPay(false, false);
    }

    /**
     * Positive button: the user's answer alone is taken as success and the dialog closes; no
     * server check is made here.
     */
    private void confirmPayPaidInternal(DialogInterface dialogInterface, int which) {
        finishPay(true, true);
    }

    /**
     * Shown a few seconds after a WeChat request is sent, because this dialog receives no WeChat
     * result itself; the user's answer decides what finishPay reports. Title and message use the
     * same string.
     */
    private void showPaidConfirmDialogInternal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.ask_it_has_payed);
        builder.setIcon(R.drawable.ask_icon_56);
        builder.setMessage(R.string.ask_it_has_payed);
        builder.setNegativeButton(R.string.cancel, this::cancelPayConfirmInternal);
        builder.setPositiveButton(R.string.ok, this::confirmPayPaidInternal);
        builder.show();
    }

    /**
     * Delayed target after a successful Google Play verification; it reports success and closes
     * the dialog like finishPaySuccess.
     */
    private void completePayNoticeInternal() {
        finishPay(true, true);
    }

    private void handlePayResultInternal(Map resultMap, Activity activity) {
        // A null map means Alipay handed nothing back; an error is shown and no result is
        // reported, so the dialog stays open.
        if (resultMap == null) {
            MyTool.showAltDialog(activity, 1, activity.getString(R.string.create_order_fail));
            return;
        }
        MyTool.printLog(TAG, "resultMap:" + resultMap);

        /**
         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
         */
        PayResult payResult = new PayResult(resultMap);
        // PayResult reads the status code and memo out of the map returned by payV2; both feed the
        // branches and messages below.
        String resultStatusCode = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (StringUtils.eq(resultStatusCode, "9000")) {
            MyTool.showAltDialog(activity, 3, activity.getString(R.string.pay_success));
            // Posting through name_tv delays the report and dismiss by 1500 ms, so the success
            // dialog is visible before the window closes.
            name_tv.postDelayed(this::finishPaySuccess, 1500);
        } else {
            // 判断resultStatus为非9000则代表可能支付失败
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            MyTool.showAltDialog(activity, 1,
                    activity.getString(R.string.pay_failed) + "[" + resultStatusCode + " " + payResult.getMemo() + "]");

            // Failure keeps the dialog open; the shown text is pay_failed followed by the status
            // code and memo in square brackets.
            finishPay(false, false);
        }
    }

    /**
     * Thin wrapper used as the predicate passed to ListUtils.isAnyMatch in initPayMethodData.
     */
    private static boolean isLeCoinMethod(PayMethodVo item) {
        return isLeCoinPayMethod(item);
    }

    /**
     * Entered from onClick when the chosen method is a Google Play type. Missing billing support
     * or an empty product id stops the flow with a message before any loader appears; otherwise
     * the loader stays up until onFailed, onPending or the verify reply hides it.
     */
    private void launchGpPurchase() {
        try {
            IGpBilling gpBilling = GpBillingFactory.create(activity);
            if (gpBilling == null) {
                MyTool.showAltDialog(activity, 1,
                        activity.getString(R.string.google_play_unavailable));
                return;
            }
            String productId = orderInfo.getGpProductId();
            if (StringUtils.isEmpty(productId)) {
                MyTool.showAltDialog(activity, 1,
                        activity.getString(R.string.google_play_product_not_configured));
                return;
            }
            // Only the exact product type "subs" buys a subscription; any other value, null
            // included, launches a one-time purchase.
            boolean isSubs = "subs".equals(orderInfo.getGpProductType());
            showLoad(true, 45);
            gpBilling.launchPurchase((Activity) activity, productId, isSubs,
                    new IGpBilling.PurchaseResultCallback() {
                        @Override
                        public void onSuccess(String purchaseToken, String orderId, String productId) {
                            // Billing callbacks are moved onto the UI thread before touching views
                            // or sending requests. On success the loader is left visible, because
                            // the verify reply reaches onRequestComplete, which hides it.
                            Activity thisActivity = (Activity) activity;
                            thisActivity.runOnUiThread(() ->
                                    verifyGpPurchase(purchaseToken, orderId, productId));
                        }

                        @Override
                        public void onFailed(int errorCode, String message) {
                            Activity thisActivity = (Activity) activity;
                            thisActivity.runOnUiThread(() -> {
                                showLoad(false);
                                // 1 表示用户取消
                                if (errorCode == 1) {
                                    // A cancel only shows a toast; other codes show the code in
                                    // the dialog, e.g. errorCode 3 gives pay_failed followed by "
                                    // [GP:3]".
                                    MyTool.ToastTip(activity, R.string.cancel);
                                } else {
                                    MyTool.showAltDialog(activity, 1,
                                            activity.getString(R.string.pay_failed) + " [GP:" + errorCode + "]");
                                }
                            });
                        }

                        @Override
                        public void onPending(String orderId, String purchaseToken) {
                            Activity thisActivity = (Activity) activity;
                            thisActivity.runOnUiThread(() -> {
                                showLoad(false);
                                // A pending purchase is not verified now: the order number, Google
                                // order id and token are sent so the server can link them, and the
                                // dialog stays open with no result reported.
                                saveGpOrderIdToServer(orderInfo.getOrderNo(), orderId, purchaseToken);
                                MyTool.ToastTip(activity, R.string.gp_purchase_pending);
                            });
                        }
                    });
        } catch (Exception ex) {
            showLoad(false);
            AppUtils.doException(activity, TAG, ex);
        }
    }

    /**
     * 支付中状态：保存 orderId 到服务端建立 purchaseToken 映射
     */
    private void saveGpOrderIdToServer(String orderNo, String orderId, String purchaseToken) {
        try {
            GpVerifyPurchaseReqDto req = new GpVerifyPurchaseReqDto();
            req.setOrderNo(orderNo);
            req.setOrderId(orderId);
            req.setPurchaseToken(purchaseToken);
            // Fire-and-forget: no callback is registered, so the reply is ignored, and local
            // failures are only printed.
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://global.pay-backend.example/magical-server-global/api/v1/google-play/purchases/pending")
                    .json(FastJsonUtil.toString(req))
                    .activity((Activity) activity)
                    .isReqEnc(false)
                    .reqType(0)
                    .callBack(null)
                    .build());
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
        }
    }

    /**
     * 将 GP 购买令牌回传服务端校验
     */
    private void verifyGpPurchase(String purchaseToken, String orderId, String productId) {
        // Gathers the purchase token, product id and type, Google order id, this order's number,
        // the logged-in user id and the app package into one unencrypted request; its reply is
        // routed to the REQ_TYPE_GP_VERIFY branch of onRequestComplete.
        try {
            GpVerifyPurchaseReqDto req = new GpVerifyPurchaseReqDto();
            req.setPurchaseToken(purchaseToken);
            req.setProductId(productId);
            req.setProductType(orderInfo.getGpProductType());
            req.setOrderId(orderId);
            req.setOrderNo(orderInfo.getOrderNo());
            req.setUserId(LoginUserModel.getUserId(activity));
            req.setPackageName(activity.getPackageName());

            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://global.pay-backend.example/magical-server-global/api/v1/google-play/purchases/verify")
                    .json(FastJsonUtil.toString(req))
                    .activity((Activity) activity)
                    .isReqEnc(false)
                    .reqType(REQ_TYPE_GP_VERIFY)
                    .callBack(this)
                    .build());
        } catch (Exception ex) {
            // If building or sending fails, the loader shown by launchGpPurchase is hidden here,
            // since no reply will arrive to hide it.
            showLoad(false);
            AppUtils.doException(activity, TAG, ex);
        }
    }

    /**
     * The first call creates and registers the API with the given app id; later calls return that
     * same instance whatever id they pass.
     */
    public IWXAPI getWX_API(String wxAppId) {
        if (WX_API == null) {
            WX_API = WXAPIFactory.createWXAPI(activity.getApplicationContext(), wxAppId, false);

            WX_API.registerApp(wxAppId);
        }
        return WX_API;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Both the order object and its number must be present, else an error is shown and the
        // dialog closes before any view is filled or request sent.
        super.initData();

        if (!DialogUtils.isTrue(activity, orderInfo != null &&
                StringUtils.isNotEmpty(orderNo), activity.getString(R.string.get_order_info_fail))) {
            dismiss();
            return;
        }

        if (orderInfo != null) {
            name_tv.setText(StringUtils.trim(orderInfo.getSubject()));

            // A server-formatted displayPrice wins, with the currency code appended when present,
            // e.g. "9.99" and "USD" give "9.99 (USD)". Otherwise the text is StringUtils.or of the
            // order's currency symbol and the price_symbol resource, followed by the amount from
            // NumUtils.toString.
            String priceShownObj;
            if (StringUtils.isNotEmpty(orderInfo.getDisplayPrice())) {
                if (StringUtils.isNotEmpty(orderInfo.getCurrency())) {
                    priceShownObj = orderInfo.getDisplayPrice() + " (" + orderInfo.getCurrency() + ")";
                } else {
                    priceShownObj = orderInfo.getDisplayPrice();
                }
            } else {
                priceShownObj = IoUtils.newStringBuilder(StringUtils.or(orderInfo.getCurrencySymbol(), activity.getString(R.string.price_symbol)))
                        .append(NumUtils.toString(orderInfo.getAmount())).toString();
            }
            price_tv.setText(priceShownObj);

            order_no_tv.setText(activity.getString(R.string.order_num, StringUtils.trim(orderNo)));
        }

        LinearLayoutManager orderPaymentLayoutManager = new LinearLayoutManager(activity);
        payment_list_rv.setLayoutManager(orderPaymentLayoutManager);
        payment_list_rv.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px(activity, 5)));

        // 设置监听事件
        payment_list_rv.setOnItemClickListener(this);

        // A local default list is shown at once so the dialog is usable before the server replies:
        // global builds offer only Google Play, preselected; others offer Alipay preselected and
        // WeChat unchecked. A non-empty server list later replaces it.
        List<PayMethodVo> payMethodList = new ArrayList<>();
        if (ChannelUtils.isGlobalVersion()) {
            payMethodList.add(new PayMethodVo(activity.getString(R.string.google_play), "GP", null, R.drawable.ic_google_play_billing, true));
        } else {
            payMethodList.add(new PayMethodVo(activity.getString(R.string.custom_pay_card_alipay), "A", null, R.drawable.ic_alipay, true));
            payMethodList.add(new PayMethodVo(activity.getString(R.string.wechat_payment), "W", null, R.drawable.ic_wechat_pay, false));
        }
        this.initPayMethodData(payMethodList);

        // The version type is sent as the channel query parameter; the reply, which may come from
        // cache, arrives in the REQ_TYPE_LIST_PAY_METHOD branch.
        String gpChannel = ChannelUtils.getVersionType();
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.pay-backend.example/magical-server/member/listPayMethod.api?channel=" + gpChannel)
                .json(null)
                .isPost(false)
                .activity((Activity) activity)
                .isCache(true)
                .reqType(REQ_TYPE_LIST_PAY_METHOD)
                .callBack(this)
                .build());
    }

    /**
     * The first call builds the adapter and attaches it to the list; later calls only swap in new
     * data, so the click handlers and the balance branch always read the current list through
     * payMethodAdapter.
     */
    public void initPayMethodData(List<PayMethodVo> payMethodList) {
        if (payMethodAdapter == null) {
            final GlideUtils glideUtils = GlideUtils.getInstance(activity);
            payMethodAdapter = new BaseRecyclerAdapter<PayMethodVo>(R.layout.layout_dialog_le_coin_pay_method_item, payMethodList) {
                @Override
                public void bindView(BaseViewHolder2 helper, PayMethodVo item, int position) {
                    try {
                        // Every row's item_layout gets the tag "payMethod", which onClick(View,
                        // int) reads back only for logging.
                        helper.setTag(R.id.item_layout, "payMethod");
                        String iconUrl = item.getIconUrl();
                        // An icon URL containing "http" is loaded with Glide; otherwise the
                        // bundled resource id is used unless it is 0 or -1, in which case the icon
                        // view is left untouched.
                        if (iconUrl != null && iconUrl.contains("http")) {
                            glideUtils.loadImageView((ImageView) helper.getView(R.id.icon_iv), iconUrl.trim());
                        } else {
                            int iconResId = item.getIconResId();
                            if (iconResId != 0 && -1 != iconResId) {
                                helper.setImageResource(R.id.icon_iv, iconResId);
                            }
                        }
                        helper.setText(R.id.name_tv, StringUtils.trim(item.getName()));
                        helper.setChecked(R.id.check_rb, item.isCheck());
                    } catch (Exception ex) {
                        AppUtils.printStackTrace(ex);
                    }
                }
            };

            payment_list_rv.setAdapter(payMethodAdapter);
        } else {
            payMethodAdapter.setNewData(payMethodList);
        }

        // 仅已经登录的才初始化会员积分
        if (LoginUserModel.isLogin(activity) && ListUtils.isAnyMatch(payMethodList, OrderPayDialog::isLeCoinMethod)) {
            // The balance is requested only for a logged-in user when the list holds an "LC"
            // method; the local default list never does, so the query runs once the server list
            // arrives with one.
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://api.pay-backend.example/magical-server/clubUser/queryBalance.apis")
                    .json(null)
                    .isReqEnc(false)
                    .activity((Activity) activity)
                    .isCache(true)
                    .reqType(REQ_TYPE_QUERY_BALANCE)
                    .callBack(this)
                    .build());
        }
    }

    /**
     * 初始化控件
     */
    public void initView() {
        name_tv = (TextView) findViewById(R.id.name_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        order_no_tv = (TextView) findViewById(R.id.order_no_tv);

        payment_list_rv = (ByRecyclerView) findViewById(R.id.payment_list_rv);

        // The close tag and OK button are the only views routed to onClick(View); any view other
        // than ok_btn dismisses the dialog.
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        try {
            // Haptic feedback is given before the branch, so both the close tag and OK respond to
            // touch.
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            if (viewId != R.id.ok_btn) {
                dismiss();
                return;
            }
            final Activity thisActivity = (Activity) activity;
            if (!LoginUserModel.isPromptLogin(thisActivity)) {
                return;
            }

            // 校验订单信息
            if (!DialogUtils.isTrue(activity, orderInfo != null, thisActivity.getString(R.string.get_order_info_fail))) {
                return;
            }

            // The first checked row wins; onClick(View, int) keeps at most one checked, so this is
            // the user's pick or the list's preselected default.
            PayMethodVo checkedItem = null;
            List<?> dataList = payMethodAdapter.getData();
            if (dataList != null && !dataList.isEmpty()) {
                for (Object item : dataList) {
                    PayMethodVo temp = (PayMethodVo) item;
                    if (temp.isCheck()) {
                        checkedItem = temp;
                        break;
                    }
                }
            }

            if (!DialogUtils.isTrue(activity, checkedItem != null, activity.getString(R.string.select_payment_method))) {
                return;
            }

            // GooglePlay 支付走单独流程
            if (PayConstants.isGooglePlayPayType(checkedItem.getCode())) {
                // Google Play skips the server payment request entirely and follows its own verify
                // flow.
                launchGpPurchase();
                return;
            }

            // The payment request carries the order number, method code, channel, user id and
            // package; it is sent encrypted, and its reply enters the REQ_TYPE_PAY branch.
            OrderPaymentReqDto req = new OrderPaymentReqDto();
            req.setOrderNo(orderInfo.getOrderNo());
            req.setPayType(checkedItem.getCode());
            req.setChannel(ChannelUtils.getVersionType());
            req.setUserId(LoginUserModel.getUserId(activity));
            req.setPkg(activity.getPackageName());
            showLoad(true);
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://api.pay-backend.example/magical-server/order/payment.apis")
                    .json(FastJsonUtil.toString(req))
                    .activity(thisActivity)
                    .isReqEnc(true)
                    .reqType(REQ_TYPE_PAY)
                    .callBack(this)
                    .build());
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.logWithTag(reqType, "---------------reqType:", TAG);
        try {
            // The loader is hidden first, in its own try, so a failure there cannot skip handling
            // the reply.
            showLoad(false);
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
        }
        try {
            if (reqType == REQ_TYPE_PAY) {
                // showResultDialog gates the branch: the message is parsed only when it returns
                // true.
                if (DialogUtils.showResultDialog(activity, result)) {
                    OrderPayInfo orderPayInfo = FastJsonUtil.toJavaObject(result.getMessage(), OrderPayInfo.class);
                    // Pay status "1" means the server already reports the order paid, so no client
                    // payment SDK is started.
                    if ("1".equals(orderPayInfo.getPayStatus())) {
                        MyTool.ToastTip(activity, R.string.pay_success);

                        finishPaySuccess();
                    } else {
                        String payType = orderPayInfo.getPayType();
                        // This local orderInfo shadows the field: it is the server's payment
                        // string, passed to Alipay as the order string and to WeChat as the prepay
                        // id.
                        String orderInfo = orderPayInfo.getOrderInfo();
                        if ("A".equals(payType)) {
                            new Thread(() -> startAlipayTask(orderInfo)).start();
                        } else if ("W".equals(payType)) {
                            String wxAppId = orderPayInfo.getAppId();
                            IWXAPI wx_api = getWX_API(wxAppId);
                            // Without WeChat installed the flow stops with a message; the dialog
                            // stays open and nothing is reported.
                            boolean isPaySupported = wx_api.isWXAppInstalled();
                            if (!isPaySupported) {
                                MyTool.showAltDialog(activity, 1, activity.getString(R.string.not_install_wechat));
                                return;
                            }
                            PayReq request = new PayReq();
                            request.appId = wxAppId;
                            request.partnerId = orderPayInfo.getPartnerid();
                            request.prepayId = orderInfo;
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = orderPayInfo.getNonceStr();
                            request.timeStamp = orderPayInfo.getTimeStamp();
                            request.sign = orderPayInfo.getSign();
                            // sendReq's return only tells whether the request reached WeChat; when
                            // it did, the user is asked after 3000 ms whether the payment went
                            // through.
                            boolean args = wx_api.sendReq(request);
                            if (!args) {
                                MyTool.showAltDialog(activity, 1, activity.getString(R.string.pay_failed));
                            } else {
                                name_tv.postDelayed(this::showPaidConfirmDialogInternal, 3000);
                            }
                        }
                    }
                }
            } else if (reqType == REQ_TYPE_LIST_PAY_METHOD) {
                if (DialogUtils.showResultDialog(activity, result)) {
                    List<PayMethodVo> payMethodList = FastJsonUtil.toList2(result.getMessage(), PayMethodVo.class);
                    if (payMethodList != null && !payMethodList.isEmpty()) {
                        List<PayMethodVo> newPayMethodList = new ArrayList<>();
                        for (PayMethodVo temp : payMethodList) {
                            // Global builds keep only "LC" and Google Play methods from the server
                            // list; other builds keep every entry. E.g. server codes A, LC and GP
                            // in a global build leave LC and GP.
                            if (ChannelUtils.isGlobalVersion() && !"LC".equals(temp.getCode())
                                    && !PayConstants.isGooglePlayPayType(temp.getCode())) {
                                continue;
                            }
                            newPayMethodList.add(temp);
                        }
                        // An empty filtered list leaves the current default list in place.
                        if (!newPayMethodList.isEmpty()) {
                            for (PayMethodVo item : newPayMethodList) {
                                // Items with a remote icon keep it and only get their name
                                // localised by LangUtils.trans; the rest get a bundled icon and,
                                // for A, W and LC, a fixed string name. Any unknown code falls
                                // back to the unionpay_fk_2 drawable.
                                if (item.getIconUrl() != null && item.getIconUrl().contains("http")) {
                                    item.setName(LangUtils.trans(item.getName(), item.getNameEn()));
                                    continue;
                                }
                                String itemCode = item.getCode();
                                if ("A".equals(itemCode)) {
                                    item.setIconResId(R.drawable.ic_alipay);
                                    item.setName(activity.getString(R.string.custom_pay_card_alipay));
                                } else if ("W".equals(itemCode)) {
                                    item.setIconResId(R.drawable.ic_wechat_pay);
                                    item.setName(activity.getString(R.string.wechat_payment));
                                } else if ("LC".equals(itemCode)) {
                                    item.setIconResId(R.drawable.ic_coin_bg);
                                    item.setName(activity.getString(R.string.le_coin));
                                } else if (PayConstants.isGooglePlayPayType(itemCode)) {
                                    item.setIconResId(R.drawable.ic_google_play_billing);
                                    item.setName(LangUtils.trans(item.getName(), item.getNameEn()));
                                } else {
                                    item.setIconResId(R.drawable.unionpay_fk_2);
                                    item.setName(LangUtils.trans(item.getName(), item.getNameEn()));
                                }
                            }

                            initPayMethodData(newPayMethodList);
                        }
                    }
                }
            } else if (reqType == REQ_TYPE_QUERY_BALANCE) {
                // Balance failures are ignored silently; the method label simply stays without a
                // balance.
                if (result == null ||
                        !result.isSucceed() ||
                        payMethodAdapter == null) {
                    // 忽略失败错误
                    return;
                }
                int index = 0;
                PayMethodVo leCoinPay = null;
                List<?> dataList = payMethodAdapter.getData();
                // Finds the first "LC" row and its position so only that row is redrawn.
                for (int i = 0; i < dataList.size(); i++) {
                    PayMethodVo item = (PayMethodVo) dataList.get(i);
                    if ("LC".equals(item.getCode())) {
                        index = i;
                        leCoinPay = item;
                        break;
                    }
                }
                if (leCoinPay != null) {
                    String name = leCoinPay.getName();
                    if (name != null) {
                        // The message is parsed as a number and formatted to two decimals inside
                        // the balance_for string, wrapped in full-width brackets.
                        BigDecimal amount = NumUtils.toBigDecimal(result.getMessage());
                        String amountDesc = "（" + activity.getString(R.string.balance_for, NumUtils.toNumString(amount, 2, true))
                                + "）";
                        // Cutting from the first full-width bracket makes repeated queries replace
                        // the balance rather than stack it, e.g. "Coin（old）" becomes "Coin" plus
                        // the new suffix.
                        if (name.contains("（")) {
                            name = name.substring(0, name.indexOf("（"));
                        }

                        leCoinPay.setName(name + amountDesc);

                        payMethodAdapter.notifyItemChanged(index);
                    }
                }
            } else if (reqType == REQ_TYPE_GP_VERIFY) {
                // A successful verify shows a toast and reports success after 1500 ms; a failure
                // shows the server message and keeps the dialog open.
                if (result != null && result.isSucceed()) {
                    MyTool.ToastTip(activity, R.string.pay_success);
                    name_tv.postDelayed(this::completePayNoticeInternal, 1500);
                } else {
                    String errorMsg = (result != null) ? result.getMessage().toString() : "";
                    MyTool.ToastTip(activity, activity.getString(R.string.pay_failed) + ": " + errorMsg);
                    finishPay(false, false);
                }
            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    @Override
    public void onClick(View v, int position) {
        LogUtils.logWithTag(position, "-----------onClick:", TAG);

        try {
            Object parent = v.getTag();
            MyTool.printLog(TAG, "-----------tag:" + parent);
            List<?> dataList = payMethodAdapter.getData();
            if (dataList != null && !dataList.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    PayMethodVo item = (PayMethodVo) dataList.get(i);
                    if (position == i) {
                        item.setCheck(true);

                        payMethodAdapter.notifyItemChanged(i);
                    } else {
                        if (item.isCheck()) {
                            item.setCheck(false);

                            payMethodAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }
}
