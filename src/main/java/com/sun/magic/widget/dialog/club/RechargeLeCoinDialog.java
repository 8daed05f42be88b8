/*
 * Shows a dialog in which a logged-in user picks a coin package and a payment method. It then
 * creates an order on the server and passes it to Alipay, WeChat or Google Play billing. initData
 * fills both lists with default data and starts cached requests for packages, payment methods and,
 * outside channel "A", the service fee rate. Those responses, plus order creation and purchase
 * verification, return through onRequestComplete and are told apart by the REQ_TYPE constants.
 * Which package and which method are chosen is held in the check flag of each list item; the click
 * handlers keep it single-choice and the OK button reads it. On the global build only Google Play
 * is offered, package prices become the store's localized prices, and a purchase is verified on
 * the server before finishPay refreshes user info and closes the dialog.
 */
package com.sun.magic.widget.dialog.club;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.common.constant.pay.PayConstants;
import com.sun.common.listener.DecimalInputTextWatcher;
import com.sun.common.model.OrderPayInfo;
import com.sun.common.model.dto.pay.GpVerifyPurchaseReqDto;
import com.sun.common.model.dto.widget.club.req.CreateLeCoinOrderReqDto;
import com.sun.common.model.dto.widget.club.resp.LeCoinPackageVo;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.vo.pay.PayMethodVo;
import com.sun.cus.view.QMUITouchableSpan;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.login.LoginDataUtils;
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
import com.sun.idea.util.TencentUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.model.pay.PayResult;
import com.sun.magic.widget.pay.GpBillingRestoreHelper;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.LogUtils;

public class RechargeLeCoinDialog extends BaseDialog implements View.OnClickListener, ResultCallBack, ByRecyclerView.OnItemClickListener {
    private final String TAG = "RechargeLeCoinDialog";
    /**
     * Seconds passed to showLoad while a completed Google Play purchase is being verified on the
     * server.
     */
    private final int GP_VERIFY_LOAD_TIMEOUT_SECONDS = 35;

    private ByRecyclerView product_list_rv, payment_list_rv;
    /**
     * Stays null until the first non-empty package list reaches initPackageData, which creates it
     * once and only swaps its data afterwards.
     */
    private BaseByRecyclerViewAdapter<LeCoinPackageVo> adapter = null;
    /**
     * Created from the defaults built in initData, then refilled when the server's method list
     * arrives.
     */
    private BaseRecyclerAdapter<PayMethodVo> payMethodAdapter;
    /**
     * Holds the coin equivalence text, with the service fee percentage added when the server
     * reports a positive rate; hidden on the global build.
     */
    private TextView coin_desc_tv;

    /**
     * Each request carries one of these codes, and onRequestComplete uses it to choose how to
     * parse and handle the response.
     */
    public final int REQ_TYPE_QUERY_PKG = 1, REQ_TYPE_CREATE_ORDER = 3,
            REQ_TYPE_GET_SERVICE_FEE_RATE = 4, REQ_TYPE_LIST_PAY_METHOD = 5,
            REQ_TYPE_GP_VERIFY = 6;

    /**
     * The layout must be set before initView looks up views, and initData relies on the fields
     * initView fills. Any failure here is reported through AppUtils.doException rather than thrown
     * to the caller.
     */
    public RechargeLeCoinDialog(Context context, Intent intent) {
        super(context, intent);
        try {
            this.setContentView(R.layout.layout_dialog_recharge_le_coin);
            setTopStyle(true);
            initView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Makes the package at position the only checked one. Only rows whose flag actually changes
     * are redrawn. A position outside the list clears every check.
     */
    private void doListCheck(int position) {
        List<?> list = adapter.getData();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                LeCoinPackageVo vo = (LeCoinPackageVo) list.get(i);
                if (position == i) {
                    vo.setCheck(true);
                    adapter.notifyItemChanged(i);
                } else {
                    if (vo.isCheck()) {
                        vo.setCheck(false);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Refreshes user info now and also sets a flag so it is fetched again later. Passing false
     * keeps the dialog open, which the WeChat "not paid yet" answer uses.
     */
    private void finishPay(boolean dismissDialog) {
        LoginDataUtils.updateUserInfo(activity, null);
        LoginDataUtils.setNeedUpdateUserInfo(true);
        if (dismissDialog) {
            dismiss();
        }
    }

    /**
     * Sets up both lists and starts three requests. Their results come back later through
     * onRequestComplete, so the lists first show defaults or nothing.
     */
    @Override
    public void initData() {
        super.initData();
        try {
            FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
            product_list_rv.setLayoutManager(fullyGridLayoutManager);
            product_list_rv.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dip2px(activity, 8), false));
            // Both lists share this listener; onClick(View, int) tells them apart by the
            // "payMethod" tag that only payment rows carry.
            product_list_rv.setOnItemClickListener(this);
            {
                String channel = ChannelUtils.getVersionType();
                // Cached, unencrypted package query for the current channel; its result goes to
                // initPackageData, possibly after a Google Play price lookup.
                OkHttpUtils.doResultRequest( ApiReqParam.builder()
                                .url("https://api.app.example/magical-server/leCoin/listPackage.api?channel=" + channel)
                                .json(null).isReqEnc(false).activity((Activity) activity).callBack(this).reqType(REQ_TYPE_QUERY_PKG).isCache(true).build() );
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            payment_list_rv.setLayoutManager(linearLayoutManager);
            SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtils.dip2px(activity, 5));
            payment_list_rv.addItemDecoration(decoration);
            payment_list_rv.setOnItemClickListener(this);

            // Shown until the server's list arrives: on the global build only Google Play,
            // checked; otherwise Alipay, checked, and WeChat, unchecked. A method is therefore
            // preselected from the start.
            ArrayList<PayMethodVo> dataList = new ArrayList<PayMethodVo>();
            if (ChannelUtils.isGlobalVersion()) {
                dataList.add(new PayMethodVo(activity.getString(R.string.google_play), "GP", null, R.drawable.ic_google_play_billing, true));
            } else {
                dataList.add(new PayMethodVo(activity.getString(R.string.custom_pay_card_alipay), "A", null, R.drawable.ic_alipay, true));
                dataList.add(new PayMethodVo(activity.getString(R.string.wechat_payment), "W", null, R.drawable.ic_wechat_pay, false));
            }
            initPayMethodData(dataList);
            {
                String channel2 = ChannelUtils.getVersionType();
                OkHttpUtils.doResultRequest( ApiReqParam.builder().url("https://api.app.example/magical-server/member/listPayMethod.api?channel=" + channel2).isPost(false)
                                .json(null).activity((Activity) activity).callBack(this).reqType(REQ_TYPE_LIST_PAY_METHOD).isCache(true).build() );
            }

            // The boolean result is ignored here; the OK button checks it again before creating an
            // order.
            LoginUserModel.isPromptLogin((Activity) activity);
            {
                String channel3 = ChannelUtils.getVersionType();
                // Channel "A" never asks for a fee rate, so coin_desc_tv keeps its layout text
                // there.
                if (!"A".equals(channel3)) {
                    OkHttpUtils.doResultRequest( ApiReqParam.builder().url("https://api.app.example/magical-server/leCoin/getServiceFeeRate.api?channel=" + channel3).isPost(false)
                                    .isReqEnc(false).activity((Activity) activity).callBack(this).reqType(REQ_TYPE_GET_SERVICE_FEE_RATE).isCache(true).build() );
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * An empty or null list is ignored, so an existing package list is never cleared. The first
     * call builds the adapter and the later calls replace its data.
     */
    public void initPackageData(List<LeCoinPackageVo> dataList) {
        if (dataList == null || dataList.isEmpty()) return;
        if (adapter == null) {
            (adapter = new BaseByRecyclerViewAdapter<LeCoinPackageVo>(dataList) {
                @Override
                public int getItemViewType(int position) {
                    LeCoinPackageVo vo = getItemData(position);
                    BigDecimal price = vo.getPrice();
                    if (price != null && price.compareTo(BigDecimal.ZERO) > 0) {
                        return 1;
                    }
                    // 2: package without a fixed price, the amount is entered by the user
                    return 2;
                }

                @Override
                public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (2 == viewType) {
                        return new InputHolder(parent, R.layout.layout_dialog_le_coin_input_item);
                    }
                    return new ViewHolder(parent, R.layout.layout_dialog_le_coin_item);
                }

                public class ViewHolder extends BaseViewHolder2 {

                    public ViewHolder(ViewGroup viewGroup, int res) {
                        super(viewGroup, res);
                    }

                    @Override
                    public void onBaseBindView(BaseViewHolder2 holder, Object bean, int position) {
                        // Colours follow the check flag: the accent background with white text
                        // when selected, the grey border with black name and grey price otherwise.
                        LeCoinPackageVo vo = (LeCoinPackageVo) bean;
                        try {
                            if (vo.isCheck()) {
                                holder.setBackgroundRes(R.id.item_layout, R.drawable.layout_bg_color_accent_round);
                                holder.setTextColor(R.id.item_name_tv, Color.WHITE);
                                holder.setTextColor(R.id.item_price_tv, Color.WHITE);
                            } else {
                                holder.setBackgroundRes(R.id.item_layout, R.drawable.layout_background_border_grey_line);
                                holder.setTextColor(R.id.item_name_tv, Color.BLACK);
                                holder.setTextColor(R.id.item_price_tv, MyTool.getColor(activity, R.color.hui_title));
                            }
                            holder.setText(R.id.item_name_tv, LangUtils.trans(StringUtils.trim(vo.getName()), StringUtils.trim(vo.getNameEn())));
                            BigDecimal price = vo.getPrice();
                            // Price text comes from displayPrice when it is set, as after a Google
                            // Play lookup. Otherwise it is the currency symbol, or the
                            // price_symbol string when none is given, followed by the formatted
                            // price.
                            if (price != null && price.compareTo(BigDecimal.ZERO) >= 0) {
                                String displayPrice;
                                if (StringUtils.isNotEmpty(vo.getDisplayPrice())) {
                                    displayPrice = vo.getDisplayPrice();
                                } else {
                                    String currencySymbol = StringUtils.isNotEmpty(vo.getCurrencySymbol()) ? vo.getCurrencySymbol() : activity.getString(R.string.price_symbol);
                                    displayPrice = currencySymbol + NumUtils.toString(price);
                                }
                                holder.setText(R.id.item_price_tv, displayPrice);
                                holder.setVisible(R.id.item_price_tv, true);
                            } else {
                                holder.setVisible(R.id.item_price_tv, false);
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }

                public class InputHolder extends BaseViewHolder2 {

                    public InputHolder(ViewGroup viewGroup, int res) {
                        super(viewGroup, res);
                    }

                    @Override
                    public void onBaseBindView(BaseViewHolder2 holder, Object bean, int position) {
                        LeCoinPackageVo vo = (LeCoinPackageVo) bean;
                        try{
                            boolean isCheck = vo.isCheck();
                            // Only the checked input row is editable, so an amount can be typed
                            // into the selected package alone.
                            EditText amountInputEt = holder.getView(R.id.input_et);
                            amountInputEt.setEnabled(isCheck);
                            if (isCheck) {
                                Object inputTag = amountInputEt.getTag();
                                // The tag marks an EditText that already has the watcher. Without
                                // it, every rebind of a recycled row would stack another listener.
                                if (!"DecimalInputTextWatcher".equals(inputTag)) {
                                    DecimalInputTextWatcher watcher = new DecimalInputTextWatcher(2);
                                    amountInputEt.addTextChangedListener(watcher);
                                    amountInputEt.setTag("DecimalInputTextWatcher");
                                }
                                holder.setBackgroundRes(R.id.item_layout, R.drawable.layout_bg_color_accent_round);
                                holder.setTextColor(R.id.input_et, Color.WHITE);
                                amountInputEt.setHintTextColor(Color.WHITE);
                                // The selected row hands its EditText to the package, and the OK
                                // button later reads the typed amount through it.
                                vo.setInputTv(amountInputEt);
                                // Opening the keyboard on bind means selecting the input package
                                // focuses typing right away.
                                AppUtils.showSoftInput((Activity) activity, amountInputEt, true);
                            } else {
                                holder.setBackgroundRes(R.id.item_layout, R.drawable.layout_background_border_grey_line);
                                holder.setTextColor(R.id.input_et, Color.BLACK);
                                amountInputEt.setHintTextColor(Color.BLACK);
                            }
                            amountInputEt.setHint(LangUtils.trans(StringUtils.trim(vo.getName()), StringUtils.trim(vo.getNameEn())));
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
            }).setHasStableIds(true);
            product_list_rv.setAdapter(adapter);
        } else {
            adapter.setNewData(dataList);
        }
    }

    /**
     * Same create-once, replace-later pattern as initPackageData, except an empty list is not
     * filtered out here.
     */
    public void initPayMethodData(List<PayMethodVo> dataList) {
        if (payMethodAdapter == null) {
            GlideUtils glideUtils = GlideUtils.getInstance(activity);
            payMethodAdapter = new BaseRecyclerAdapter<PayMethodVo>(R.layout.layout_dialog_le_coin_pay_method_item, dataList) {
                @Override
                public void bindView(BaseViewHolder2 holder, PayMethodVo item, int position) {
                    try {
                        // This tag is how the shared item click handler recognises a payment row.
                        holder.setTag(R.id.item_layout, "payMethod");
                        String url = item.getIconUrl();
                        // Icons whose URL contains "http" are loaded through Glide. Otherwise a
                        // local drawable is used, but only when its id is neither 0 nor -1, so a
                        // method with no icon keeps whatever the view shows.
                        if (url != null && url.contains("http")) {
                            glideUtils.loadImageView((ImageView) holder.getView(R.id.icon_iv), url.trim());
                        } else {
                            int res = item.getIconResId();
                            if (res != 0 && -1 != res) {
                                holder.setImageResource(R.id.icon_iv, res);
                            }
                        }
                        holder.setText(R.id.name_tv, StringUtils.trim(item.getName()));
                        holder.setChecked(R.id.check_rb, item.isCheck());
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            };
            payment_list_rv.setAdapter(payMethodAdapter);
        } else {
            payMethodAdapter.setNewData(dataList);
        }
    }

    /**
     * Binds view fields and click targets. Close is covered because onClick dismisses for any id
     * it does not handle.
     */
    public void initView() {
        product_list_rv = findViewById(R.id.product_list_rv);
        payment_list_rv = findViewById(R.id.payment_list_rv);
        coin_desc_tv = findViewById(R.id.coin_desc_tv);
        if (ChannelUtils.isGlobalVersion()) {
            AppUtils.setViewVisibility(coin_desc_tv, false);
        }
        findViewById(R.id.tag_more_tv).setOnClickListener(this);
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        TextView restoreBtn = findViewById(R.id.restore_purchase_tv);
        // Restoring past purchases is offered only on the global build, where Google Play is the
        // payment method.
        if (ChannelUtils.isGlobalVersion()) {
            restoreBtn.setVisibility(View.VISIBLE);
            restoreBtn.setOnClickListener(this);
        }

        TextView coinHintTv = findViewById(R.id.coin_hint_tv);
        // LinkMovementMethod is what lets the clickable spans from generateSp react to taps.
        coinHintTv.setMovementMethod(LinkMovementMethod.getInstance());
        coinHintTv.setText(generateSp());
    }

    /**
     * Builds the hint text with every occurrence of the agreement title turned into an underlined
     * link that opens the agreement page.
     */
    private SpannableString generateSp() {
        final String promptText = getContext().getString(R.string.le_coin_agreement);
        String protocolWrapper = getContext().getString(R.string.le_coin_agreement);
        String fullDesc = getContext().getString(R.string.recharge_le_coin_hint, protocolWrapper);
        SpannableString sp = new SpannableString(fullDesc);
        int linkColor = MyTool.getColor(getContext(), R.color.hui_2);
        int pressColor = MyTool.getColor(getContext(), R.color.hui_light);
        // Each pass searches from the end of the previous match, so repeated occurrences each get
        // their own span. The loop ends when indexOf returns -1.
        for (int index = 0; ; ) {
            index = fullDesc.indexOf(promptText, index);
            if (index <= -1) break;
            int start = index;
            index += protocolWrapper.length();
            QMUITouchableSpan span = new QMUITouchableSpan(linkColor, pressColor, 0, 0) {
                @Override
                public void onSpanClick(View widget) {
                    MyTool.printLog(TAG, "=========================onSpanClick1");
                    MyTool.openSunWeb(activity, "https://m.app.example/magical-server/magicwidget/protocol/le_coin_agreement.html", false);
                }
            };
            span.setIsNeedUnderline(true);
            // With INCLUSIVE_EXCLUSIVE the span covers exactly from the match start up to the
            // character after it.
            sp.setSpan(span, start, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    @Override
    public void onClick(View v) {
        // Exceptions in any branch end in AppUtils.doException, so a bad input never escapes the
        // click.
        int id = v.getId();
        try {
            if (id == R.id.ok_btn) {
                Activity ownerActivity = (Activity) activity;
                // The order flow runs only when this returns true; otherwise nothing further
                // happens on this tap.
                if (LoginUserModel.isPromptLogin(ownerActivity)) {
                    // The first checked method wins; the click handler and the server list keep at
                    // most one checked.
                    List<?> payMethodList = payMethodAdapter.getData();
                    PayMethodVo payMethod = null;
                    if (payMethodList != null && !payMethodList.isEmpty()) {
                        for (Object payMethod2 : payMethodList) {
                            PayMethodVo vo = (PayMethodVo) payMethod2;
                            if (vo.isCheck()) {
                                payMethod = vo;
                                break;
                            }
                        }
                    }
                    // DialogUtils.isTrue shows the message when the condition fails, and returns
                    // the condition, so each check stops the flow with a prompt.
                    if (DialogUtils.isTrue(activity, payMethod != null, activity.getString(R.string.select_payment_method))) {
                        List<?> packageList = adapter.getData();
                        LeCoinPackageVo packageData = null;
                        if (packageList != null && !packageList.isEmpty()) {
                            for (Object packageItem : packageList) {
                                LeCoinPackageVo vo = (LeCoinPackageVo) packageItem;
                                if (vo.isCheck()) {
                                    packageData = vo;
                                    break;
                                }
                            }
                        }
                        if (DialogUtils.isTrue(activity, packageData != null, activity.getString(R.string.select_recharge_amount))) {
                            String rechargeAmount = null;
                            BigDecimal packagePrice = packageData.getPrice();
                            // Same price test as the row type: packages without a positive price
                            // take their amount from the input row. Fixed-price packages leave
                            // rechargeAmount null, and the order then relies on the package id.
                            if (packagePrice == null || packagePrice.compareTo(BigDecimal.ZERO) <= 0) {
                                rechargeAmount = AppUtils.getString(packageData.getInputTv()).trim();
                                if (!DialogUtils.isTrue(activity, StringUtils.isNotEmpty(rechargeAmount), activity.getString(R.string.input_recharge_amount))) {
                                    return;
                                }
                                // Text BigDecimal cannot parse throws here and ends in the outer
                                // catch. Parsed values of zero or below, such as "0.00", are
                                // rejected by the next check.
                                packagePrice = new BigDecimal(rechargeAmount);
                                if (!DialogUtils.isTrue(activity, packagePrice.compareTo(BigDecimal.ZERO) > 0, activity.getString(R.string.recharge_amount_must_than_for, "0"))) {
                                    return;
                                }
                            }
                            MyTool.printLog(TAG, "amount:" + rechargeAmount);
                            {
                                // The order holds package id, typed amount or null, channel, user
                                // id, payment method code and app package name. It is sent
                                // encrypted to the create-order endpoint.
                                CreateLeCoinOrderReqDto orderData = new CreateLeCoinOrderReqDto();
                                orderData.setPackageId(packageData.getId());
                                orderData.setAmount(rechargeAmount);
                                orderData.setChannel(ChannelUtils.getVersionType());
                                orderData.setUserId(LoginUserModel.getUserId(activity));
                                orderData.setPayType(payMethod.getCode());
                                orderData.setPkg(activity.getPackageName());
                                // The loader stays up until onRequestComplete hides it for this
                                // non-cached response.
                                showLoad(true);
                                OkHttpUtils.doResultRequest( ApiReqParam.builder().url("https://api.app.example/magical-server/leCoin/createOrder.apis")
                                                .json(FastJsonUtil.toString(orderData)).isReqEnc(true).activity(ownerActivity).callBack(this).reqType(REQ_TYPE_CREATE_ORDER).build() );
                            }
                        }
                    }
                }
            } else if (id == R.id.restore_purchase_tv) {
                showLoad(true);
                // The callback hides the loader and reports success or "nothing to restore" from
                // the restored flag alone; the message argument is not shown.
                GpBillingRestoreHelper.restoreWithFeedback((Activity) activity, (restored, message) -> {
                    showLoad(false);
                    if (restored) {
                        MyTool.ToastTip(activity, R.string.restore_purchase_success);
                    } else {
                        MyTool.ToastTip(activity, R.string.restore_purchase_none);
                    }
                });
            } else if (id == R.id.tag_more_tv) {
                MyTool.openSunWeb(activity, "https://m.app.example/magical-server/magicwidget/protocol/le_coin_agreement.html", false);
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
        // Cached results leave the loader alone; a null result or a fresh network result hides it.
        if (result == null || !result.isCache()) {
            try {
                showLoad(false);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        try {
            if (reqType == REQ_TYPE_QUERY_PKG) {
                if (!DialogUtils.showResultDialog(activity, result)) return;
                // Packages are shown at once with server prices. On the global build the Google
                // Play lookup later shows the same list again with localized prices.
                List<LeCoinPackageVo> packageList = FastJsonUtil.toList2(result.getMessage(), LeCoinPackageVo.class);
                if (ChannelUtils.isGlobalVersion() && packageList != null && !packageList.isEmpty()) {
                    queryGpLocalizedPrices(packageList);
                }
                initPackageData(packageList);
            } else if (reqType == REQ_TYPE_GET_SERVICE_FEE_RATE) {
                if (!DialogUtils.showResultToast(activity, result)) return;
                // The message is turned into a string and parsed as a float, so a non-numeric body
                // throws and ends in the catch.
                String jsonData = FastJsonUtil.toString(result.getMessage());
                float serviceFeeRate = Float.parseFloat(jsonData);
                MyTool.printLog(TAG, "feeRate:" + serviceFeeRate);
                // A rate of zero or below shows only the equivalence text. A positive rate, such
                // as 0.05, is formatted as a percentage into the fee variant and the text is made
                // smaller.
                if (serviceFeeRate <= 0) {
                    coin_desc_tv.setText(R.string.le_coin_equivalence);
                } else {
                    String feeRatePercent = NumUtils.toPercentStr(serviceFeeRate);
                    String certainText = activity.getString(R.string.le_coin_equivalence_and_service_fee, feeRatePercent);
                    coin_desc_tv.setText(certainText);
                    AppUtils.setTextViewSize(coin_desc_tv, 12);
                }
            } else if (reqType == REQ_TYPE_CREATE_ORDER) {
                if (!DialogUtils.showResultDialog(activity, result)) return;
                // The server's payType decides the flow: Google Play types go to the billing
                // library, "A" to Alipay, "W" to WeChat, and any other code does nothing further.
                OrderPayInfo orderPayInfo = FastJsonUtil.toJavaObject(result.getMessage(), OrderPayInfo.class);
                String payPlate = orderPayInfo.getPayType();
                if (PayConstants.isGooglePlayPayType(payPlate)) {
                    launchGpPurchase(orderPayInfo);
                    return;
                }
                String order_info = orderPayInfo.getOrderInfo();
                if ("A".equals(payPlate)) {
                    // Alipay blocks while paying, so it runs off the main thread
                    new Thread(() -> {
                        Activity payActivity = (Activity) activity;
                        // payV2 blocks until the payment ends, and the result is handed back to
                        // the UI thread before any dialog is shown.
                        Map<String, String> payResultMap = new PayTask(payActivity).payV2(order_info, true);
                        payActivity.runOnUiThread(() -> {
                            if (payResultMap == null) {
                                MyTool.showAltDialog(payActivity, 1, payActivity.getString(R.string.create_order_fail));
                                return;
                            }
                            MyTool.printLog(TAG, "resultMap:" + payResultMap);
                            PayResult payResult = new PayResult(payResultMap);
                            String resultStatus = payResult.getResultStatus();
                            // Only status "9000" counts as success. The close then waits 1.5
                            // seconds so the success dialog stays visible.
                            if (StringUtils.eq(resultStatus, "9000")) {
                                MyTool.showAltDialog(payActivity, 3, payActivity.getString(R.string.pay_success));
                                new Handler(Looper.getMainLooper()).postDelayed(() -> finishPay(true), 1500L);
                                return;
                            }
                            // Failure shows the status and memo together and still refreshes user
                            // info, but keeps this dialog open for another try.
                            MyTool.showAltDialog(payActivity, 1, payActivity.getString(R.string.pay_failed) + "[" + resultStatus + payResult.getMemo() + "]");
                            LoginDataUtils.updateUserInfo(payActivity, null);
                        });
                    }).start();
                } else if ("W".equals(payPlate)) {
                    String wechatAppId = orderPayInfo.getAppId();
                    // A WeChat API instance is built for the app id the order returned. The
                    // request is sent only if WeChat is installed.
                    IWXAPI iwxapi = TencentUtils.getInstance().getWxAPI(activity, wechatAppId);
                    if (!iwxapi.isWXAppInstalled()) {
                        MyTool.showAltDialog(activity, 1, activity.getString(R.string.not_install_wechat));
                        return;
                    }
                    PayReq req = new PayReq();
                    req.appId = wechatAppId;
                    req.partnerId = orderPayInfo.getPartnerid();
                    // The order info from the server is used as the prepay id; the other signed
                    // fields come straight from the order.
                    req.prepayId = order_info;
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = orderPayInfo.getNonceStr();
                    req.timeStamp = orderPayInfo.getTimeStamp();
                    req.sign = orderPayInfo.getSign();
                    if (!iwxapi.sendReq(req)) {
                        MyTool.showAltDialog(activity, 1, activity.getString(R.string.pay_failed));
                        return;
                    }
                    // ask the user whether the payment in WeChat went through
                    product_list_rv.postDelayed(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.ask_it_has_payed);
                        builder.setIcon(R.drawable.ask_icon_56);
                        builder.setMessage(R.string.ask_it_has_payed);
                        builder.setNegativeButton(R.string.cancel, (dialog, which) -> finishPay(false));
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> finishPay(true));
                        builder.show();
                    }, 2500L);
                }
            } else if (reqType == REQ_TYPE_LIST_PAY_METHOD) {
                if (!DialogUtils.showResultDialog(activity, result)) return;
                List<PayMethodVo> payMethodVoList = FastJsonUtil.toList2(result.getMessage(), PayMethodVo.class);
                if (payMethodVoList == null || payMethodVoList.isEmpty()) return;
                // The server list is filtered and relabelled before it replaces the defaults.
                ArrayList<PayMethodVo> list = new ArrayList<>();
                boolean isFirstItem = true;
                for (PayMethodVo curVo : payMethodVoList) {
                    String code = curVo.getCode();
                    // "LC" entries are always dropped. On the global build any code that is not a
                    // Google Play type is dropped as well.
                    if ("LC".equals(code)) continue;
                    if (ChannelUtils.isGlobalVersion() && !PayConstants.isGooglePlayPayType(code)) continue;
                    // Methods with a remote icon keep it and only get a localized name. Known
                    // codes get local icons and string resources, and unknown codes get a generic
                    // card icon.
                    if (curVo.getIconUrl() != null && curVo.getIconUrl().contains("http")) {
                        curVo.setName(LangUtils.trans(curVo.getName(), curVo.getNameEn()));
                    } else {
                        if ("A".equals(code)) {
                            curVo.setIconResId(R.drawable.ic_alipay);
                            curVo.setName(activity.getString(R.string.custom_pay_card_alipay));
                        } else if ("W".equals(code)) {
                            curVo.setIconResId(R.drawable.ic_wechat_pay);
                            curVo.setName(activity.getString(R.string.wechat_payment));
                        } else if (PayConstants.isGooglePlayPayType(code)) {
                            curVo.setIconResId(R.drawable.ic_google_play_billing);
                            curVo.setName(activity.getString(R.string.google_play));
                        } else {
                            curVo.setIconResId(R.drawable.unionpay_fk_2);
                            curVo.setName(LangUtils.trans(curVo.getName(), curVo.getNameEn()));
                        }
                    }
                    // Only the first kept entry starts checked. For example, a server list [LC, A,
                    // W] becomes [A checked, W unchecked].
                    curVo.setCheck(isFirstItem);
                    list.add(curVo);
                    isFirstItem = false;
                }
                // When filtering removes everything, the defaults from initData remain in place.
                if (!list.isEmpty()) {
                    initPayMethodData(list);
                }
            } else if (reqType == REQ_TYPE_GP_VERIFY) {
                // Success shows a toast and closes after 1.5 seconds through finishPay. Failure
                // shows the server message, or nothing after the colon when there is no result.
                if (result != null && result.isSucceed()) {
                    MyTool.ToastTip(activity, R.string.pay_success);
                    product_list_rv.postDelayed(() -> finishPay(true), 1500L);
                } else {
                    String errorMsg = result != null ? result.getMessage().toString() : "";
                    MyTool.ToastTip(activity, activity.getString(R.string.pay_failed) + ": " + errorMsg);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View view, int position) {
        LogUtils.printLog(position, "-----------onClick:", TAG);
        try {
            Object tag = view.getTag();
            MyTool.printLog(TAG, "-----------tag:" + tag);
            // A tag other than "payMethod" means a package tile was clicked, so it is handled by
            // doListCheck.
            if ("payMethod".equals(tag)) {
                List<?> list = payMethodAdapter.getData();
                if (list != null && !list.isEmpty()) {
                    // Same single-choice rule as doListCheck: the clicked position is checked,
                    // other checked rows are cleared, and only changed rows are redrawn.
                    for (int i = 0; i < list.size(); i++) {
                        PayMethodVo vo = (PayMethodVo) list.get(i);
                        if (position == i) {
                            vo.setCheck(true);
                            payMethodAdapter.notifyItemChanged(i);
                        } else {
                            if (vo.isCheck()) {
                                vo.setCheck(false);
                                payMethodAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            } else {
                doListCheck(position);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Starts an asynchronous Google Play price lookup for packages that have both a product id and
     * a product type. It returns true only if the lookup was started; with no billing service or
     * no such packages the server prices stay.
     */
    private boolean queryGpLocalizedPrices(List<LeCoinPackageVo> packageList) {
        try {
            Context context = activity;
            IGpBilling billingService = GpBillingFactory.create(context);
            if (billingService == null) return false;
            List<IGpBilling.GpProductItem> gpItems = new ArrayList<>();
            for (LeCoinPackageVo vo : packageList) {
                if (StringUtils.isNotEmpty(vo.getGpProductId()) && StringUtils.isNotEmpty(vo.getGpProductType())) {
                    gpItems.add(new IGpBilling.GpProductItem(vo.getGpProductId(), vo.getGpProductType()));
                }
            }
            MyTool.printLog(TAG, "queryGpLocalizedPrices gpItems: " + FastJsonUtil.toString(gpItems));
            if (gpItems.isEmpty()) return false;
            // The callback moves to the UI thread before touching the list. An empty or null
            // answer redraws the packages unchanged.
            billingService.queryLocalizedPrices(gpItems, priceResults -> {
                if (priceResults == null || priceResults.isEmpty()) {
                    ((Activity) activity).runOnUiThread(() -> initPackageData(packageList));
                    return;
                }
                ((Activity) activity).runOnUiThread(() -> {
                    try {
                        for (IGpBilling.PriceResult priceResult : priceResults) {
                            for (LeCoinPackageVo vo : packageList) {
                                if (priceResult.getGpProductId().equals(vo.getGpProductId())) {
                                    // Micros are divided by one million and rounded half-up to two
                                    // places; for example, 4990000 becomes 4.99 and 1234567
                                    // becomes 1.23.
                                    BigDecimal priceAmount = BigDecimal.valueOf(priceResult.getPriceAmountMicros()).divide(BigDecimal.valueOf(1000000), 2, RoundingMode.HALF_UP);
                                    vo.setPrice(priceAmount);
                                    vo.setDisplayPrice(priceResult.getFormattedPrice());
                                    vo.setCurrency(priceResult.getCurrencyCode());
                                    // The currency symbol is cleared because displayPrice now
                                    // carries the store's formatted price, and the row prefers it.
                                    vo.setCurrencySymbol("");
                                    break;
                                }
                            }
                        }
                        // The list is redrawn even if matching fails partway, so the user always
                        // sees the packages.
                        initPackageData(packageList);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        initPackageData(packageList);
                    }
                });
            });
            return true;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * Hands the server order to Google Play. Missing billing support or a missing product id ends
     * with a dialog instead of a purchase. The callbacks move to the UI thread before touching the
     * loader or views.
     */
    private void launchGpPurchase(OrderPayInfo orderPayInfo) {
        try {
            IGpBilling billingService = GpBillingFactory.create(activity);
            if (billingService == null) {
                showLoad(false);
                MyTool.showAltDialog(activity, 1, activity.getString(R.string.google_play_unavailable));
                return;
            }
            String gpProductId = orderPayInfo.getGpProductId();
            if (StringUtils.isEmpty(gpProductId)) {
                showLoad(false);
                MyTool.showAltDialog(activity, 1, activity.getString(R.string.google_play_product_not_configured));
                return;
            }
            // Only the product type "subs" is launched as a subscription; any other value is a
            // one-time product.
            boolean isSubscription = "subs".equals(orderPayInfo.getGpProductType());
            billingService.launchPurchase((Activity) activity, gpProductId, isSubscription, new IGpBilling.PurchaseResultCallback() {
                @Override
                public void onSuccess(String purchaseToken, String orderId, String productId) {
                    try {
                        ((Activity) activity).runOnUiThread(() -> {
                            try {
                                // A longer loader covers the server check. verifyGpPurchase links
                                // the store token and order ids to the server order number.
                                showLoad(true, GP_VERIFY_LOAD_TIMEOUT_SECONDS);
                                verifyGpPurchase(purchaseToken, orderId, productId, orderPayInfo.getGpProductType(), orderPayInfo.getOrderNo());
                            } catch (Exception e) {
                                showLoad(false);
                                AppUtils.doException(activity, TAG, e);
                            }
                        });
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                }

                @Override
                public void onFailed(int responseCode, String message) {
                    try {
                        ((Activity) activity).runOnUiThread(() -> {
                            try {
                                showLoad(false);
                                // 1: the purchase was cancelled by the user
                                if (responseCode == 1) {
                                    MyTool.ToastTip(activity, R.string.cancel);
                                } else {
                                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.pay_failed) + " [GP:" + responseCode + "]");
                                }
                            } catch (Exception e) {
                                AppUtils.doException(activity, TAG, e);
                            }
                        });
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                }

                @Override
                public void onPending(String orderId, String purchaseToken) {
                    try {
                        ((Activity) activity).runOnUiThread(() -> {
                            try {
                                showLoad(false);
                                // A pending purchase is only recorded on the server with its order
                                // number, order id and token. No verification runs now, and the
                                // loader is hidden.
                                saveGpOrderIdToServer(orderPayInfo.getOrderNo(), orderId, purchaseToken);
                                MyTool.ToastTip(activity, R.string.gp_purchase_pending);
                            } catch (Exception e) {
                                AppUtils.doException(activity, TAG, e);
                            }
                        });
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            showLoad(false);
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Fire-and-forget: no callback and reqType 0, so the response is never handled and errors are
     * only printed.
     */
    private void saveGpOrderIdToServer(String orderNo, String orderId, String purchaseToken) {
        try {
            GpVerifyPurchaseReqDto reqData = new GpVerifyPurchaseReqDto();
            reqData.setOrderNo(orderNo);
            reqData.setOrderId(orderId);
            reqData.setPurchaseToken(purchaseToken);
            OkHttpUtils.doResultRequest( ApiReqParam.builder().url("https://global.app.example/magical-server-global/api/v1/google-play/purchases/pending")
                            .json(FastJsonUtil.toString(reqData)).isReqEnc(false).activity((Activity) activity).callBack(null).reqType(0).build() );
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Sends the store purchase details together with the server order number, user id and app
     * package name. The answer returns as REQ_TYPE_GP_VERIFY. If building the request fails, the
     * loader is hidden here.
     */
    private void verifyGpPurchase(String purchaseToken, String orderId, String productId, String productType, String orderNo) {
        try {
            GpVerifyPurchaseReqDto reqData = new GpVerifyPurchaseReqDto();
            reqData.setPurchaseToken(purchaseToken);
            reqData.setProductId(productId);
            reqData.setProductType(productType);
            reqData.setOrderId(orderId);
            reqData.setOrderNo(orderNo);
            reqData.setUserId(LoginUserModel.getUserId(activity));
            reqData.setPackageName(activity.getPackageName());
            OkHttpUtils.doResultRequest( ApiReqParam.builder().url("https://global.app.example/magical-server-global/api/v1/google-play/purchases/verify")
                            .json(FastJsonUtil.toString(reqData)).isReqEnc(false).activity((Activity) activity).callBack(this).reqType(REQ_TYPE_GP_VERIFY).build() );
        } catch (Exception e) {
            showLoad(false);
            AppUtils.doException(activity, TAG, e);
        }
    }

}
