/*
 * Shows warnings, success messages, confirmations and toasts by handing them to MyTool. The Result
 * helpers turn a Result message into text with FastJsonUtil and fall back to the unknown-error
 * string when that text is empty. They return whether the operation succeeded, so a caller can
 * branch on the same call that shows the message.
 */
package com.sun.idea.util.apps;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

/**
 * 弹窗相关方法
 */
public class DialogUtils {
    /**
     * 验证条件，如果不成立则弹窗提示
     */
    public static boolean isTrue(Context context, boolean isTrue, String message) {
        // The condition is returned unchanged, so a caller can gate its flow on it. The warning
        // shows only when the condition is false.
        if (!isTrue) {
            DialogUtils.showWarn(context, message);
        }
        return isTrue;
    }

    /**
     * 弹窗显示一个Exception错误。
     */
    public static void showException(Context context, Exception e) {
        if (context == null || e == null) return;
        String errorMessage = StringUtils.getExceptionMsg(e);
        // Text that looks like raw Java exception output gets the program-error prefix from
        // resources. Other messages are shown as they are.
        if (errorMessage.contains("java") || errorMessage.contains("Exception")) {
            errorMessage = context.getString(R.string.program_error) + errorMessage;
        }
        showWarn(context, errorMessage);
    }

    /**
     * 显示返回结果，失败时弹窗提示错误信息。
     */
    public static boolean showResultDialog(Context context, Result result) {
        // A null context or result counts as failure and shows nothing.
        if (context == null || result == null) {
            return false;
        }
        // This dialog variant judges success by isSucceed, while the toast variants below compare
        // the code with "200".
        if (!result.isSucceed()) {// 操作失败，则显示具体错误信息
            String tip = FastJsonUtil.toString(result.getMessage());
            if (StringUtils.isEmpty(tip)) {
                tip = context.getString(R.string.unknow_error);
            }
            showWarn(context, tip);
            return false;
        }
        return true;
    }

    public static boolean showResultToast(Context context, Result result) {
        if (context == null || result == null) {
            return false;
        }
        String statusCode = result.getCode();
        // Success is decided only by the code being the string "200". equals is called on the
        // literal, so a null code counts as failure instead of throwing.
        if(!"200".equals(statusCode)){// 操作失败，则显示具体错误信息
            String tip = FastJsonUtil.toString(result.getMessage());
            if (StringUtils.isEmpty(tip)) {
                tip = context.getString(R.string.unknow_error);
            }
            MyTool.ToastTip(context, tip);
            return false;
        }
        return true;
    }

    public static boolean showResultToastAlways(Context context, Result result) {
        if (context == null || result == null) {
            return false;
        }
        // The message is toasted whether the call succeeded or not. The "200" code then decides
        // the return value.
        String tip = FastJsonUtil.toString(result.getMessage());
        if (StringUtils.isEmpty(tip)) {
            tip = context.getString(R.string.unknow_error);
        }
        MyTool.ToastTip(context, tip);
        return "200".equals(result.getCode());
    }

    /**
     * 显示操作成功的提示
     */
    public static void showSuccess(Context context, String msg) {
        MyTool.showAltDialog(context, 3, msg);
    }

    private static void toastTip(Context context, String msg) {
        MyTool.ToastTip(context, msg);
    }

    public static void showToast2(Context context, String msg) {
        // Null or empty messages are ignored. Off the main thread, the toast is posted to the main
        // looper so it is shown on the UI thread.
        if (context == null || msg == null || msg.isEmpty()) return;
        if(MyTool.isMainThread()) {
            DialogUtils.toastTip(context, msg);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> DialogUtils.toastTip(context, msg));
        }
    }

    /**
     * 弹窗提醒用户的信息的对话框
     */
    public static void showWarn(Context act, String msg) {
        MyTool.showAltDialog(act, 1, msg);
    }

    /**
     * 弹窗让用户确认的对话框
     */
    public static void showConfirm(Context context, String title, String msg, DialogInterface.OnClickListener lisenter) {
        MyTool.showAskDialog(context, title, msg, lisenter);
    }

    public static void showToastTip(Context reference, String toastInfo) {
        DialogUtils.toastTip(reference, toastInfo);
    }
}
