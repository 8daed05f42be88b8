/*
 * Restores unfinished Google Play purchases by asking the billing client for them and sending each
 * one to a server verify endpoint. The manual entry point counts each item's result through
 * countDownAndReport, which calls the feedback once, after the last verification. A successful
 * verification clears that token's retry counter and refreshes the user info. On manual runs, a
 * failed one-time purchase increments an in-memory counter per token and is consumed when the
 * counter reaches the threshold. Subscriptions, and failures on non-manual runs, stay unconsumed
 * for a later attempt.
 */
package com.sun.magic.widget.pay;

import android.app.Activity;

import com.sun.common.model.dto.pay.GpVerifyPurchaseReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.pay.GpBillingFactory;
import com.sun.idea.pay.IGpBilling;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GpBillingRestoreHelper {
    private static final String TAG = "GpBillingRestore";
    /**
     * A one-time purchase is consumed on its third failed manual verification: counts 1 and 2 keep
     * it, and 3 consumes it.
     */
    private static final int MANUAL_RETRY_CONSUME_THRESHOLD = 3;

    /**
     * Keyed by getPurchaseTokenKey. It is static and in memory, so counts last only as long as the
     * process. merge on a ConcurrentHashMap updates one key atomically even if verify callbacks
     * overlap.
     */
    private static final Map<String, Integer> MANUAL_RETRY_COUNTS = new ConcurrentHashMap<>();

    /**
     * sentToServer is true when at least one verification succeeded. errorMsg is null when there
     * was nothing to restore or any item succeeded, "verify_failed" when all items failed, and a
     * text message for unavailability or a thrown exception.
     */
    public interface RestoreFeedback {
        void onComplete(boolean sentToServer, String errorMsg);
    }

    /**
     * Restore purchases without any feedback.
     * Verify failure → the purchase is not consumed and stays for a later retry.
     */
    public static void restoreSilently(Activity activity) {
        restore(activity, false, null);
    }

    /**
     * Restore purchases without any feedback.
     */
    public static void restoreForced(Activity activity) {
        // Makes the same call as restoreSilently: no feedback and not a manual retry, so failed
        // items are never consumed.
        restore(activity, false, null);
    }

    /**
     * Restore purchases and report the outcome to the given feedback.
     * Failed one-time purchases count as manual retries.
     */
    public static void restoreWithFeedback(Activity activity, RestoreFeedback feedback) {
        restore(activity, true, feedback);
    }

    private static void restore(Activity activity, boolean isManualRetry, RestoreFeedback feedback) {
        try {
            IGpBilling gpBilling = GpBillingFactory.create(activity);
            // In this branch, and in the outer catch, feedback runs on the caller's thread rather
            // than being posted to the UI thread.
            if (gpBilling == null) {
                if (feedback != null) feedback.onComplete(false, "Google Play not available");
                return;
            }
            gpBilling.restorePurchases(new IGpBilling.RestoreCallback() {
                @Override
                public void onFound(List<IGpBilling.RestorePurchaseItem> items) {
                    try {
                        MyTool.printLog(TAG, "Found " + items.size() + " unacknowledged purchases");
                        // The items are handled on the UI thread. An empty list still reports
                        // (false, null), so the caller always gets an answer.
                        activity.runOnUiThread(() -> {
                            try {
                                if (items.isEmpty()) {
                                    if (feedback != null) feedback.onComplete(false, null);
                                    return;
                                }
                                // pendingCount starts at the item count and goes down once per
                                // verify callback. successFlag only ever goes from false to true,
                                // so one success is enough.
                                AtomicInteger pendingCount = new AtomicInteger(items.size());
                                AtomicBoolean successFlag = new AtomicBoolean(false);
                                for (IGpBilling.RestorePurchaseItem item : items) {
                                    // All verifications are sent without waiting for each other.
                                    // The callbacks can return in any order, which is why the
                                    // shared state is atomic.
                                    verifyPurchaseWithCallback(activity, gpBilling, item, isManualRetry, new VerifyCallback() {
                                        @Override
                                        public void onVerifyDone(boolean success) {
                                            countDownAndReport(successFlag, pendingCount, feedback, activity, success);
                                        }
                                    });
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
                public void onNothingToRestore() {
                    try {
                        MyTool.printLog(TAG, "No purchases to restore");
                        if (feedback != null) {
                            // Without feedback there is nothing to report, so the UI-thread hop is
                            // skipped.
                            activity.runOnUiThread(() -> {
                                try {
                                    feedback.onComplete(false, null);
                                } catch (Exception e) {
                                    AppUtils.doException(activity, TAG, e);
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown synchronously by create or restorePurchases.
            // Exceptions inside the callbacks are handled there and do not reach this catch.
            AppUtils.printStackTrace(e);
            if (feedback != null) feedback.onComplete(false, e.getMessage());
        }
    }

    /**
     * Reports to the feedback once all verifications are done; succeeds if any one succeeded.
     */
    static void countDownAndReport(AtomicBoolean successFlag, AtomicInteger pendingCount,
                                   RestoreFeedback feedback, Activity activity, boolean singleSuccess) {
        // Example with three items returning false, true, false: the flag is set by the second
        // item, and the counter goes 2, 1, 0. Only the call that reaches 0 reports, with (true,
        // null). Feedback-less runs still count down but never report.
        if (singleSuccess) successFlag.set(true);
        if (pendingCount.decrementAndGet() == 0 && feedback != null) {
            activity.runOnUiThread(() -> {
                try {
                    // The flag is read after the counter hits zero, so every item's result is
                    // already in it.
                    feedback.onComplete(successFlag.get(), successFlag.get() ? null : "verify_failed");
                } catch (Exception e) {
                    AppUtils.doException(activity, TAG, e);
                }
            });
        }
    }

    public interface VerifyCallback {
        void onVerifyDone(boolean success);
    }

    /**
     * Sends the same request as verifyPurchaseWithCallback and applies the same retry and consume
     * rule. It reports nothing back; it only logs whether the purchase was kept.
     */
    private static void verifyPurchase(Activity activity, IGpBilling gpBilling,
                                       IGpBilling.RestorePurchaseItem item, boolean isManualRetry) {
        try {
            GpVerifyPurchaseReqDto reqData = new GpVerifyPurchaseReqDto();
            reqData.setPurchaseToken(item.getPurchaseToken());
            reqData.setProductId(item.getProductId());
            // The server is told the product type as "subs" for subscriptions and "inapp"
            // otherwise.
            reqData.setProductType(item.isSubscription() ? "subs" : "inapp");
            reqData.setOrderId(item.getOrderId());
            reqData.setUserId(LoginUserModel.getUserId(activity));
            reqData.setPackageName(activity.getPackageName());
            reqData.setOrderNo("");

            ApiReqParam param = ApiReqParam.builder()
                    .url("https://global.server.example/magical-server-global/api/v1/google-play/purchases/verify")
                    .json(FastJsonUtil.toString(reqData))
                    .isReqEnc(false)
                    .activity(activity)
                    .callBack(new ResultCallBack() {
                        @Override
                        public void onRequestComplete(Result result, int index) {
                            try {
                                MyTool.printLog(TAG, "verifyPurchase result: "
                                        + (result != null ? result.isSucceed() : "null")
                                        + ", isSubscription=" + item.isSubscription());
                                // A null result counts as a failure, the same as an unsuccessful
                                // one.
                                if (result != null && result.isSucceed()) {
                                    clearManualRetryCount(item.getPurchaseToken());
                                    LoginDataUtils.updateUserInfo(activity, null);
                                } else if (isManualRetry && !item.isSubscription()) {
                                    int retryCount = incrementManualRetryCount(item.getPurchaseToken());
                                    if (retryCount >= MANUAL_RETRY_CONSUME_THRESHOLD) {
                                        gpBilling.consumePurchase(item.getPurchaseToken());
                                        MyTool.printLog(TAG, "Consumed after manual verify failed "
                                                + retryCount + " times: " + item.getOrderId());
                                    } else {
                                        MyTool.printLog(TAG, "Manual verify failed, keeping purchase. "
                                                + "retryCount=" + retryCount
                                                + ", orderId=" + item.getOrderId());
                                    }
                                } else {
                                    MyTool.printLog(TAG, "Verify failed, keeping purchase for retry: " + item.getOrderId());
                                }
                            } catch (Exception e) {
                                AppUtils.doException(activity, TAG, e);
                            }
                        }
                    }).reqType(0).build();

            OkHttpUtils.doResultRequest(param);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Calls callback exactly once on each normal path: after handling the response, from the
     * response catch, or from the outer catch. This keeps countDownAndReport's counter able to
     * reach zero.
     */
    private static void verifyPurchaseWithCallback(Activity activity, IGpBilling gpBilling,
                                                   IGpBilling.RestorePurchaseItem item,
                                                   boolean isManualRetry, VerifyCallback callback) {
        try {
            GpVerifyPurchaseReqDto reqData = new GpVerifyPurchaseReqDto();
            reqData.setPurchaseToken(item.getPurchaseToken());
            reqData.setProductId(item.getProductId());
            reqData.setProductType(item.isSubscription() ? "subs" : "inapp");
            reqData.setOrderId(item.getOrderId());
            reqData.setUserId(LoginUserModel.getUserId(activity));
            reqData.setPackageName(activity.getPackageName());
            reqData.setOrderNo("");

            ApiReqParam param = ApiReqParam.builder()
                    .url("https://global.server.example/magical-server-global/api/v1/google-play/purchases/verify")
                    .json(FastJsonUtil.toString(reqData))
                    .isReqEnc(false)
                    .activity(activity)
                    .callBack(new ResultCallBack() {
                        @Override
                        public void onRequestComplete(Result result, int index) {
                            try {
                                // The success decision is made once and used both for the retry
                                // bookkeeping and for the callback.
                                boolean success = result != null && result.isSucceed();
                                MyTool.printLog(TAG, "verifyPurchaseWithCallback result: "
                                        + success + ", isSubscription=" + item.isSubscription());
                                if (success) {
                                    clearManualRetryCount(item.getPurchaseToken());
                                    LoginDataUtils.updateUserInfo(activity, null);
                                } else if (isManualRetry && !item.isSubscription()) {
                                    int retryCount = incrementManualRetryCount(item.getPurchaseToken());
                                    if (retryCount >= MANUAL_RETRY_CONSUME_THRESHOLD) {
                                        gpBilling.consumePurchase(item.getPurchaseToken());
                                        MyTool.printLog(TAG, "Consumed after manual verify failed "
                                                + retryCount + " times: " + item.getOrderId());
                                    }
                                }
                                // The callback runs after the clear, increment or consume step, so
                                // the bookkeeping is already done when the overall result is
                                // reported.
                                if (callback != null) {
                                    callback.onVerifyDone(success);
                                }
                            } catch (Exception e) {
                                AppUtils.doException(activity, TAG, e);
                                // An exception while handling the response is reported as a
                                // failure, so the pending count still decreases.
                                if (callback != null) {
                                    callback.onVerifyDone(false);
                                }
                            }
                        }
                    }).reqType(0).build();

            OkHttpUtils.doResultRequest(param);
        } catch (Exception e) {
            // A failure while building or sending the request is reported at once as a failure,
            // because no response callback will arrive.
            AppUtils.printStackTrace(e);
            if (callback != null) {
                callback.onVerifyDone(false);
            }
        }
    }

    /**
     * Key for the retry counter: MD5 of the token, or its hash code if MD5 is unavailable.
     */
    private static String getPurchaseTokenKey(String purchaseToken) {
        // The key is the MD5 of the token when getMD5 returns a value. Otherwise it is the hex
        // form of the token's hashCode.
        String md5 = MyTool.getMD5(purchaseToken);
        if (md5 != null) {
            return md5;
        }
        return Integer.toHexString(purchaseToken.hashCode());
    }

    private static void clearManualRetryCount(String purchaseToken) {
        // Removing the entry means a later failure for the same token starts again at 1.
        MANUAL_RETRY_COUNTS.remove(getPurchaseTokenKey(purchaseToken));
    }

    private static int incrementManualRetryCount(String purchaseToken) {
        String key = getPurchaseTokenKey(purchaseToken);
        // merge stores 1 when the key is absent and otherwise adds 1, returning the new count:
        // absent becomes 1, and 2 becomes 3.
        return MANUAL_RETRY_COUNTS.merge(key, 1, Integer::sum);
    }

}
