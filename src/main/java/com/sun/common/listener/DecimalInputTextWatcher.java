/*
 * Trims text after the first dot to a set number of decimal digits; only afterTextChanged does any
 * work.
 */
package com.sun.common.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.sun.idea.util.AppUtils;

/**
 * 限制输入内容的小数位数，超出的位数会被删除
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private final int DEFAULT_DECIMAL_DIGITS = 2;
    private final int digits;

    public DecimalInputTextWatcher(int digits) {
        this.digits = digits;
    }

    public DecimalInputTextWatcher() {
        this.digits = DEFAULT_DECIMAL_DIGITS;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || s.length() == 0) {
            return;
        }
        try {
            String text = s.toString();
            int p = text.indexOf(".");
            int digitsLength;
            // With digits 2, "3.141" gives p 1 and 3 decimals, so delete(4, 5) leaves "3.14"; on a
            // TextView this edit re-runs the callback, trimming longer pastes one character per
            // call. A leading dot (p 0) is never trimmed.
            if (p > 0 && (digitsLength = text.length() - p - 1) > digits) {
                s.delete(p + digits + 1, p + digits + 2);
                return;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }
}
