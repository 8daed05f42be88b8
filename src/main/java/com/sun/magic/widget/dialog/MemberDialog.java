/*
 * Shows a membership purchase dialog with the logged-in user's name, photo and membership expiry,
 * a grid of member products to pick from, and a button that creates an order and hands it to a
 * payment dialog. Product data comes first from a one-day DB cache and then from a network
 * product-list request. On the global channel, prices are then replaced by GP localized prices in
 * an asynchronous callback, and the list is shown again and re-cached. Every network and payment
 * result arrives in onRequestComplete, routed by a request-type tag. Loading starts only on the
 * first show() by a logged-in user.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.common.model.MemberProduct;
import com.sun.common.model.dto.pay.CreateMemberOrderReqDto;
import com.sun.common.model.dto.pay.OrderInfo;
import com.sun.common.model.http.ApiReqParam;
import com.sun.cus.view.QMUITouchableSpan;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.pay.GpBillingFactory;
import com.sun.idea.pay.IGpBilling;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.dialog.pay.OrderPayDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.pay.GpBillingRestoreHelper;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The dialog is its own click, grid-item-click and request callback listener, so every UI event
 * and network result comes back into this instance.
 */
public class MemberDialog extends BaseDialog implements View.OnClickListener, ResultCallBack, AdapterView.OnItemClickListener {

    private final String TAG = MemberDialog.class.getSimpleName();

    private TextView user_name_tv;
    private ImageView user_photo_iv;
    private TextView valid_date_tv;
    private GridView shop_gv;
    private UserInfo userInfo;
    private Button ok_btn;

    /**
     * The same final list object is handed to the adapter, so every update is done in place with
     * clear and addAll rather than by replacing the list.
     */
    private final List<MemberProduct> dataList = new ArrayList<>();

    /**
     * Created on the first refreshListData call. While it is null, onItemClick ignores grid
     * clicks.
     */
    private CommonAdapter<MemberProduct> commonAdapter;

    /**
     * Set on the first show() so loadData runs once per dialog instance. Later shows keep the
     * already loaded list.
     */
    private boolean isLoad;

    /**
     * Request-type tags passed to the network and payment calls. onRequestComplete matches them to
     * decide how to handle each result.
     */
    private final int REQ_TYPE_GET_LIST = 1;
    private final int REQ_TYPE_CREATE_ORDER = 2;
    private final int REQ_TYPE_PAY_RESULT = 3;

    public MemberDialog(Context context) {
        super(context);

        // A failure while inflating or binding views is reported through AppUtils.doException
        // instead of being thrown, so the dialog may end up only partly wired.
        try {
            setContentView(R.layout.layout_dialog_member);

            setTopStyle(false, 1200);

            user_name_tv = findViewById(R.id.user_name_tv);
            user_photo_iv = findViewById(R.id.user_photo_iv);
            valid_date_tv = findViewById(R.id.valid_date_tv);
            shop_gv = findViewById(R.id.shop_gv);

            findViewById(R.id.tag_more_tv).setOnClickListener(this);
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            shop_gv.setOnItemClickListener(this);

            ok_btn = (Button) findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(this);

            TextView restorePurchaseTv = findViewById(R.id.restore_purchase_tv);
            // The restore-purchase link is made visible and clickable only on the global version.
            // Otherwise it keeps whatever the layout sets.
            if (ChannelUtils.isGlobalVersion()) {
                restorePurchaseTv.setVisibility(View.VISIBLE);
                restorePurchaseTv.setOnClickListener(this);
            }

            TextView member_hint_tv = (TextView) findViewById(R.id.member_hint_tv);
            member_hint_tv.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
            member_hint_tv.setText(generateSp());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Inserts the agreement name into the hint text, then turns every occurrence of that name into
     * an underlined, clickable span that opens the agreement web page.
     */
    private SpannableString generateSp() {

        Context context = getContext();

        String agreementName = context.getString(R.string.membership_service_agreement);
        String allString = context.getString(R.string.purchase_member_content, agreementName);

        SpannableString sp = new SpannableString(allString);
        int normalColor = MyTool.getColor(context, R.color.hui_2);
        int touchedColor = MyTool.getColor(context, R.color.hui_light);
        int strIndex = 0;
        while (true) {   // 循环遍历,找出相同字符串的位置
            int start = allString.indexOf(agreementName, strIndex);
            if (start <= -1) {
                return sp;
            }
            // Moves the search start to the end of the current match, which is also the span's
            // exclusive end. If the name appears twice, the loop adds two spans, then indexOf
            // returns -1 and the finished string is returned.
            strIndex = start + agreementName.length();
            QMUITouchableSpan span = new QMUITouchableSpan(normalColor, touchedColor, 0, -1) {
                @Override
                public void onSpanClick(View widget) {
                    //调用web页
                    MyTool.printLog(TAG, "=========================onSpanClick1");
                    MyTool.openSunWeb(context, "https://m.widget-vendor.example/magical-server/magicwidget/protocol/member_agreement.html", false);
                }
            };
            span.setIsNeedUnderline(true);
            // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the span and text
            // inserted at its end does not.
            sp.setSpan(span, start, strIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Passes null user info to LoginDataUtils and sets the need-update flag, whatever the outcome.
     * The dialog closes only when isToast is true, which callers pass after a successful payment
     * or restore.
     */
    private void finishPay(boolean isToast) {
        LoginDataUtils.updateUserInfo(activity, null);
        LoginDataUtils.setNeedUpdateUserInfo(true);
        if (isToast) {
            dismiss();
        }
    }

    /**
     * Without a logged-in user, the dialog closes and shows the login prompt instead. Otherwise it
     * fills the header, shows cached products at once, and then requests fresh ones from the
     * network.
     */
    private void loadData() {
        userInfo = LoginUserModel.getLoginUserData(activity);
        if (userInfo == null) {
            dismiss();
            LoginDataUtils.showToLoginDialog(activity);
            return;
        }

        user_name_tv.setText(userInfo.getUsername() + "\n" + userInfo.getUserid());
        LoginUserModel.loadCirclePhoto(activity, user_photo_iv, LoginUserModel.getUserPhotoUrl(userInfo.getUserphoto()));
        //有效期至
        try {
            long ms = userInfo.getMs();
            long currentTime = System.currentTimeMillis();
            long diff = ms - currentTime;
            // Fifty years in milliseconds: 50*365*24*60*60 = 1,576,800,000 still fits in an int,
            // and *1000L widens the product to a long, giving 1,576,800,000,000. An expiry at
            // least that far ahead is shown as a permanent membership.
            if (diff >= 50 * 365 * 24 * 60 * 60 * 1000L) {
                valid_date_tv.setText(R.string.permanent_member);
            } else {

                // Otherwise the formatted expiry date is shown, with the expired label appended
                // once the membership has lapsed.
                String expiredTime = userInfo.getFormatExpiredTime();
                if (userInfo.isExpired()) {
                    expiredTime += " " + activity.getString(R.string.expired);
                }
                String t = activity.getString(R.string.valid_date_to);
                String content = String.format(t, expiredTime);
                valid_date_tv.setText(content);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        //1、首先加载数据库的数据
        CacheModel cacheModel = WidgetExtendDaoImpl.getInstance(activity).getCacheModel("COMM", "MEMBER_PRODUCT");
        // The cache is used only when its data is non-empty. If parsing fails after clear, the
        // error is only logged and the list stays empty until the network reply arrives.
        if (cacheModel != null && StringUtils.isNotEmpty(cacheModel.getData())) {
            try {
                dataList.clear();
                dataList.addAll(JSON.parseArray(cacheModel.getData(), MemberProduct.class));
                refreshListData();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }


        //显示加载进度
        showLoad(dataList.isEmpty());
        //请求网络数据
        OkHttpUtils.doResultRequest("https://api.widget-vendor.example/magical-server/member/productList.api?channel=" + ChannelUtils.getVersionType(), null, (Activity) activity, this, REQ_TYPE_GET_LIST);
    }

    /**
     * 通过 GP 查询本地化价格。
     *
     * @return true 表示已发起 GP 查询，false 表示无需查询
     */
    private boolean queryGpLocalizedPrices() {
        // Returns true only when a GP query was started, in which case queryLocalizedPricesOnUi
        // refreshes the list later. It returns false for no billing instance, an empty list, no
        // eligible products or an exception, and the caller then refreshes itself.
        MyTool.printLog(TAG, "-------------queryGpLocalizedPrices...");
        try {
            IGpBilling gp = GpBillingFactory.create(activity);
            if (gp == null || dataList.isEmpty()) return false;
            List<IGpBilling.GpProductItem> gpItems = new ArrayList<>();
            for (MemberProduct product : dataList) {
                // Only products with both a GP product id and a GP type are queried. The others
                // keep their server prices.
                if (StringUtils.isNotEmpty(product.getGp_product_id())
                        && StringUtils.isNotEmpty(product.getGp_product_type())) {
                    gpItems.add(new IGpBilling.GpProductItem(product.getGp_product_id(), product.getGp_product_type()));
                }
            }
            MyTool.printLog(TAG, "gpItems size: " + gpItems.size());
            if (gpItems.isEmpty()) return false;
            gp.queryLocalizedPrices(gpItems, this::queryLocalizedPricesOnUi);
            return true;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * 将 GP 返回的本地化价格覆盖到 dataList 中，刷新列表并写入 DB 缓存（在 Activity 主线程执行）。
     */
    private void applyLocalizedPrices(List<IGpBilling.PriceResult> results) {
        // For each GP result, updates the first product with the same GP id and stops searching
        // with break. Products without a matching result keep their server values.
        try {
            for (IGpBilling.PriceResult result : results) {
                for (MemberProduct product : dataList) {
                    if (result.getGpProductId().equals(product.getGp_product_id())) {
                        // 用 formattedPrice 直接设置显示文案，price 转为当前货币单位数值
                        BigDecimal priceInCurrency = BigDecimal.valueOf(result.getPriceAmountMicros())
                                .divide(BigDecimal.valueOf(1_000_000), 2, RoundingMode.HALF_UP);
                        // Micros are divided by one million, rounded HALF_UP to two decimals. For
                        // example, 12,990,000 becomes "12.99" and 1,235,000 becomes "1.24".
                        product.setPrice(priceInCurrency.toPlainString());
                        product.setDisplayPrice(result.getFormattedPrice());
                        // The original price is cleared. The adapter also hides the struck-through
                        // original price whenever displayPrice is set.
                        product.setOriginal_price(null);

                        // 更新货币信息
                        String gpCurrencyCode = result.getCurrencyCode();
                        // When the currency changes, the symbol is blanked so the per-day hint
                        // shows no symbol. Recommend texts containing $ or ¥ are dropped because
                        // they quote the old currency, so the adapter falls back to the computed
                        // per-day hint.
                        if (!Objects.equals(gpCurrencyCode, product.getCurrency())) {
                            product.setCurrency(gpCurrencyCode);
                            product.setCurrency_symbol("");

                            String recommend = product.getRecommend();
                            String recommend_en = product.getRecommend_en();

                            if (StringUtils.isNotEmpty(recommend)
                                    && (recommend.contains("$") || recommend.contains("¥"))) {
                                product.setRecommend(null);
                            }

                            if (StringUtils.isNotEmpty(recommend_en)
                                    && (recommend_en.contains("$") || recommend_en.contains("¥"))) {
                                product.setRecommend_en(null);
                            }
                        }
                        break;
                    }
                }
            }
            MyTool.debug(TAG, "new dataList: " + FastJsonUtil.toString(dataList));
            refreshListData();
            // 同步更新 DB 缓存
            if (ListUtils.isNotEmpty(dataList)) {
                // Re-caches the localized list so the next opening shows these prices from the DB
                // before any network call. This is skipped when the list is empty.
                WidgetExtendDaoImpl.getInstance(activity).saveCacheModelOneDay("MEMBER_PRODUCT", FastJsonUtil.toString(dataList));
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            // The list is still refreshed on failure, so prices already overwritten before the
            // exception are displayed.
            refreshListData();
        }
    }

    /**
     * GP 价格查询回调：有结果时切到 Activity 主线程更新 dataList，否则直接刷新列表。
     */
    private void queryLocalizedPricesOnUi(List<IGpBilling.PriceResult> results) {
        if (results != null && !results.isEmpty()) {
            MyTool.printLog(TAG, "queryLocalizedPrices: " + FastJsonUtil.toString(results));
            ((Activity) activity).runOnUiThread(() -> applyLocalizedPrices(results));
        } else {
            refreshListData();
        }
    }

    /**
     * 刷新列表数据：没有选中项时默认选中第一项，并更新按钮文字。
     */
    private void refreshListData() {
        // A default selection and the button text are set only when there are products. The grid
        // is redrawn either way.
        if (!dataList.isEmpty()) {
            try {
                boolean hasChecked = false;
                for (MemberProduct product : dataList) {
                    if (product.isCheck) {
                        hasChecked = true;
                        break;
                    }
                }
                if (!hasChecked) {
                    setCheck(0);
                }
                updateBtnText();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // After the first call, the existing adapter is only notified. The adapter is created and
        // attached once.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
            return;
        }
        commonAdapter = new CommonAdapter<MemberProduct>(getContext(), R.layout.layout_dialog_member_item, dataList) {

            @Override
            public void convert(ViewHolder viewHolder, MemberProduct item, int position) {
                // The checked product gets the highlighted border and a colored price. Every other
                // product is reset to the grey border and black price, so a reused row never keeps
                // an old highlight.
                if (item.isCheck()) {
                    viewHolder.setBackgroundRes(R.id.item_layout, R.drawable.layout_background_border_vip_line);
                    viewHolder.setTextColor(R.id.item_price_tv, MyTool.getColor(activity, R.color.red_apple));
                } else {
                    viewHolder.setBackgroundRes(R.id.item_layout, R.drawable.layout_background_border_grey_line);
                    viewHolder.setTextColor(R.id.item_price_tv, Color.BLACK);
                }

                //名称
                viewHolder.setText(R.id.item_name_tv, LangUtils.trans(item.getName(), item.getName_en()));

                // 优先用 GP 本地化价格（displayPrice），没有则用 currency_symbol + price
                String currencySymbol;
                String priceText;
                if (StringUtils.isNotEmpty(item.getDisplayPrice())) {
                    priceText = item.getDisplayPrice();
                } else {
                    // When currency_symbol is empty, StringUtils.or supplies the price_symbol
                    // string resource instead.
                    currencySymbol = StringUtils.or(item.getCurrency_symbol(), activity.getString(R.string.price_symbol));
                    priceText = currencySymbol + " " + item.getPrice();
                }
                viewHolder.setText(R.id.item_price_tv, priceText);

                // 原价（划线）显示：GP displayPrice 为空时才显示
                if (StringUtils.isNotEmpty(item.getOriginal_price()) && StringUtils.isEmpty(item.getDisplayPrice())) {
                    String currencySymbol2 = StringUtils.or(item.getCurrency_symbol(), activity.getString(R.string.price_symbol));
                    TextView original_price_tv = viewHolder.getView(R.id.item_original_price_tv);
                    // The strike-through flag is OR-ed in only when it is missing, so a reused row
                    // is not changed twice and its other paint flags are kept.
                    if (!AppUtils.isFlag(original_price_tv.getPaintFlags(), Paint.STRIKE_THRU_TEXT_FLAG)) {
                        original_price_tv.setPaintFlags(original_price_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    original_price_tv.setText(currencySymbol2 + item.getOriginal_price());
                    original_price_tv.setVisibility(View.VISIBLE);
                } else {
                    // The original-price view is hidden explicitly so a reused row does not show a
                    // previous product's original price.
                    viewHolder.setVisible(R.id.item_original_price_tv, false);
                }

                //单价总价显示 可能有html文本
                String hint = LangUtils.trans(item.getRecommend(), item.getRecommend_en());
                if (StringUtils.isNotEmpty(hint)) {
                    // A hint containing "<" is rendered as HTML. Any other hint is set as plain
                    // text.
                    if (hint.contains("<")) {
                        viewHolder.setHtml(R.id.item_hint_tv, hint);
                    } else {
                        viewHolder.setText(R.id.item_hint_tv, hint);
                    }
                } else {
                    //单价总价显示
                    hint = "";
                    // Per-day price is price divided by days, to two decimals with HALF_DOWN. For
                    // example, 12.99 / 7 = 1.8557 gives 1.86, and 30 / 30 gives 1.00, which strips
                    // to "1". Zero days throws, which is caught, and the hint stays empty.
                    Integer days = item.getDays();
                    if (days != null && StringUtils.isNotEmpty(item.getPrice())) {
                        try {
                            BigDecimal priceBig = new BigDecimal(item.getPrice());
                            BigDecimal dayBig = new BigDecimal(days);
                            BigDecimal dayPrice2 = priceBig.divide(dayBig, 2, RoundingMode.HALF_DOWN);
                            // A zero quotient is replaced by a plain zero with scale 0, so it
                            // prints as "0" rather than "0.00".
                            if (dayPrice2.signum() == 0) {
                                dayPrice2 = new BigDecimal(BigInteger.ZERO, 0);
                            } else {
                                dayPrice2 = dayPrice2.stripTrailingZeros();
                            }
                            String dayPriceStr = dayPrice2.toPlainString();
                            String currencySymbol2 = item.getCurrency_symbol();
                            if (StringUtils.isNotEmpty(currencySymbol2))
                                dayPriceStr = currencySymbol2 + dayPriceStr;
                            MyTool.printLog(TAG, "dayPrice: " + dayPriceStr);
                            // Fills the per-day string resource with the day price and the number
                            // 1.
                            hint = activity.getString(R.string.member_price_everyday_hint, dayPriceStr, 1);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    // The hint is set even when it is empty, which clears text left in a reused
                    // row.
                    viewHolder.setText(R.id.item_hint_tv, hint);
                }
            }
        };

        shop_gv.setAdapter(commonAdapter);
    }

    /**
     * Shows the buy-with-price text only for a checked product with a non-empty price, preferring
     * the GP display price. Otherwise the generic open-now text is shown.
     */
    private void updateBtnText() {
        try {
            String price;
            MemberProduct product = getCheckProduct();
            if (product != null && StringUtils.isNotEmpty(product.getPrice())) {
                if (StringUtils.isNotEmpty(product.getDisplayPrice())) {
                    price = product.getDisplayPrice();
                } else {
                    String currencySymbol = StringUtils.or(product.getCurrency_symbol(), activity.getString(R.string.price_symbol));
                    price = currencySymbol + " " + product.getPrice();
                }
                ok_btn.setText(activity.getString(R.string.buy_now_with_price, price));
            } else {
                ok_btn.setText(R.string.open_now);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns the first checked product, or null when nothing is checked or the list is empty.
     */
    public MemberProduct getCheckProduct() {
        for (MemberProduct product : dataList) {
            if (product.isCheck)
                return product;
        }
        return null;
    }

    /**
     * Dispatches on the clicked view's id. Any id not matched below, including the close tag,
     * dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        try {
            if (id == R.id.tag_more_tv) {
                MyTool.openSunWeb(activity, "https://m.widget-vendor.example/magical-server/magicwidget/member/memberBenefits.html", true);
            } else if (id == R.id.restore_purchase_tv) {
                showLoad(true);
                // The loading indicator stays up until the restore callback. On success, a toast
                // is shown and finishPay(true) runs after a 2000 ms delay posted on the button. A
                // "verify_failed" message is reported as a network error, and any other failure as
                // nothing to restore.
                GpBillingRestoreHelper.restoreWithFeedback((Activity) activity, (success, message) -> {
                    showLoad(false);
                    if (success) {
                        MyTool.ToastTip(activity, R.string.restore_purchase_success);
                        ok_btn.postDelayed(() -> finishPay(true), 2000L);
                    } else if ("verify_failed".equals(message)) {
                        MyTool.ToastTip(activity, R.string.network_error);
                    } else {
                        MyTool.ToastTip(activity, R.string.restore_purchase_none);
                    }
                });
            } else if (id == R.id.ok_btn) {

                MemberProduct product = getCheckProduct();
                // Without a selected product, an alert asks the user to choose a member type, and
                // no order is sent.
                if (product == null) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.please_choose_for, activity.getString(R.string.member_type)));
                    return;
                }


                CreateMemberOrderReqDto member = new CreateMemberOrderReqDto();
                member.setProductId(product.getId());
                // userInfo is assigned in loadData, so this depends on the dialog having been
                // shown by a logged-in user.
                member.setUserId(userInfo.getUserid());
                member.setPayType("");
                member.setPkg(activity.getPackageName());


                //显示加载进度
                showLoad(true);
                // The request body is the DTO's JSON, sent with isReqEnc(true). The reply returns
                // to onRequestComplete tagged REQ_TYPE_CREATE_ORDER.
                OkHttpUtils.doResultRequest(ApiReqParam.builder()
                                .url("https://api.widget-vendor.example/magical-server/member/createMemberOrder.apis")
                                .json(FastJsonUtil.toString(member))
                                .isReqEnc(true)
                                .activity((Activity) activity)
                                .callBack(this)
                                .reqType(REQ_TYPE_CREATE_ORDER)
                                .build()
                );
            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);

            MyTool.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        // The loading indicator is hidden for every result type before routing.
        showLoad(false);
        try {
            if (reqType == REQ_TYPE_GET_LIST) {
                //结果框
                if (DialogUtils.showResultDialog(activity, result)) {
                    String message = result.getMessage().toString();
                    if (!dataList.isEmpty())
                        dataList.clear();
                    dataList.addAll(FastJsonUtil.toList(message, MemberProduct.class));

                    WidgetExtendDaoImpl.getInstance(activity).saveCacheModelOneDay("MEMBER_PRODUCT", message);
                    // Scrolls using whatever check flags the freshly parsed products carry, before
                    // any default selection is applied.
                    scroll2CheckIndex();

                    // Non-global builds refresh now. Global builds wait for the GP callback,
                    // unless no GP query was started.
                    if (!ChannelUtils.isGlobalVersion()) {
                        refreshListData();
                    } else {
                        // 国际版：触发 GP 本地化价格查询，等待回调异步更新 dataList 和 UI
                        boolean gpTriggered = queryGpLocalizedPrices();
                        if (!gpTriggered) {
                            refreshListData();
                        }
                    }

                }
            } else if (reqType == REQ_TYPE_CREATE_ORDER) {


                if (DialogUtils.showResultDialog(activity, result)) {

                    // When the selected product has a GP display price, that price and its
                    // currency are copied onto the order so the payment dialog shows the same
                    // amount.
                    OrderInfo orderInfo = FastJsonUtil.toJavaObject(result.getMessage(), OrderInfo.class);
                    MemberProduct product = getCheckProduct();
                    if (product != null && StringUtils.isNotEmpty(product.getDisplayPrice())) {
                        orderInfo.setDisplayPrice(product.getDisplayPrice());
                        orderInfo.setCurrency(product.getCurrency());
                    }
                    // The payment dialog reports back to this listener with REQ_TYPE_PAY_RESULT.
                    OrderPayDialog orderPayDialog = new OrderPayDialog(activity, orderInfo, this, REQ_TYPE_PAY_RESULT);
                    orderPayDialog.show();
                }
            } else if (reqType == REQ_TYPE_PAY_RESULT) {
                // User info is always marked for update. The dialog closes only if the payment
                // result counts as a success.
                finishPay(ResultUtils.isSucceed(result));
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the selection to the tapped position, redraws the grid and updates the button
        // price.
        if (commonAdapter != null) {
            setCheck(position);
            commonAdapter.notifyDataSetChanged();
            updateBtnText();
        }
    }

    /**
     * Scrolls to the first checked product. Index 0 issues no scroll, and with no checked product
     * nothing happens.
     */
    public void scroll2CheckIndex() {
        try {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isCheck) {
                    if (i != 0)
                        shop_gv.smoothScrollToPosition(i);
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Clears every check flag, then checks the given index. For example, setCheck(2) on four
     * products leaves only item 2 checked and returns true. An index at or past the size returns
     * false and changes nothing.
     */
    public final boolean setCheck(int index) {
        if (dataList != null && index < dataList.size()) {
            for (MemberProduct product : dataList) {
                if (product.isCheck)
                    product.setCheck(false);
            }
            dataList.get(index).setCheck(true);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a login, only the login prompt is shown and this dialog stays hidden. The first
     * successful show triggers loadData.
     */
    @Override
    public void show() {
        if (!LoginUserModel.isLogin(activity)) {
            LoginDataUtils.showToLoginDialog(activity);
            return;
        }

        super.show();

        if (!isLoad) {
            isLoad = true;
            loadData();
        }
    }
}
