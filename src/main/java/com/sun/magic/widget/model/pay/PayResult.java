/*
 * Turns a raw key-to-string map of payment outcome fields into four string fields that are read
 * back through getters.
 */
package com.sun.magic.widget.model.pay;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String result;
    private String resultStatus;
    private String memo;
    private String subMsg;

    /**
     * Only the exact, case-sensitive keys "resultStatus", "result", "memo" and "sub_msg" are
     * copied; other keys are ignored. A null map leaves all four fields null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if(TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                } else if (TextUtils.equals(key, "sub_msg")) {
                    subMsg = rawResult.get(key);
                }
            }
        }
    }
    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getSubMsg() {
        return subMsg;
    }

    /**
     * Builds text like resultStatus={9000};memo={x};result={y}. subMsg is not included, and null
     * fields print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("resultStatus={");
        sb.append(resultStatus);
        sb.append("};memo={");
        sb.append(memo);
        sb.append("};result={");
        sb.append(result);
        sb.append("}");

        return sb.toString();
    }
}
