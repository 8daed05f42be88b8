/*
 * Shows a bottom-sheet dialog with a title, one text field and cancel/OK buttons. The OK button,
 * or the keyboard's Done action in single-line mode, reaches confirm(). confirm() trims the text
 * and gives it to OnInputListener, whose return value decides whether the dialog closes. The
 * constructor inflates the layout, finds the views, wires the listeners and then forces
 * single-line mode. The fluent setters act directly on those views, so they depend on construction
 * having succeeded. show() focuses the field and opens the soft keyboard after a short delay.
 */
package com.sun.magic.widget.dialog.comm;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.quickpay.R;


/**
 * 输入对话框
 */
public class MagicInputDialog extends BaseBottomSheetDialog
        implements View.OnClickListener, TextView.OnEditorActionListener {
    private final String TAG = getClass().getSimpleName();

    private TextView title_tv;
    private EditText input_et;

    private TextView cancel_tv;
    private TextView ok_tv;

    private OnInputListener onInputListener;

    /**
     * Gates the Done action in onEditorAction. setSingleLine updates it together with the
     * EditText, so the two always match.
     */
    private boolean isSingleLine = true;

    public MagicInputDialog(Context context) {
        super(context);
        try {
            setBottomContentView(R.layout.layout_dialog_magic_input);
            clearDefaultBg();
            initView();
            initEvent();
            // Sets the single-line defaults: Done as the keyboard action and vertically centred
            // text.
            setSingleLine(true);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void confirm() {
        try {
            // Null text becomes "" and surrounding spaces are trimmed, so "  abc " is delivered as
            // "abc".
            String inputValue = input_et.getText() == null ? "" : input_et.getText().toString().trim();
            // With no listener set, confirming always closes the dialog.
            boolean isDismiss = true;
            if (onInputListener != null) {
                isDismiss = onInputListener.onConfirm(inputValue);
            }
            if (isDismiss) {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Static entry point used by the delayed lambda in show().
     */
    public static void showSoftInput(final MagicInputDialog dialog) {
        dialog.showSoftInputNow();
    }

    private void initView() {
        title_tv = findViewById(R.id.title_tv);
        input_et = findViewById(R.id.input_et);

        cancel_tv = findViewById(R.id.cancel_tv);
        ok_tv = findViewById(R.id.ok_tv);
    }

    private void showSoftInputNow() {
        try {
            // Skips the keyboard if the dialog was dismissed during the delay after show().
            if (isShowing()) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input_et, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initEvent() {
        cancel_tv.setOnClickListener(this);
        ok_tv.setOnClickListener(this);
        input_et.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.ok_tv) {
                // 确认
                confirm();
            } else if (view.getId() == R.id.cancel_tv) {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // Multi-line mode sets the keyboard action to NONE, so Enter inserts a newline instead
            // of confirming. Returning true consumes the Done event, and false lets the EditText
            // handle the action itself.
            if (isSingleLine && actionId == EditorInfo.IME_ACTION_DONE) {
                // 确认
                confirm();
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
        return false;
    }

    public MagicInputDialog setCancelText(int resId) {
        cancel_tv.setText(resId);
        return this;
    }

    public MagicInputDialog setHint(CharSequence hint) {
        input_et.setHint(hint);
        return this;
    }

    public MagicInputDialog setInputType(int inputType) {
        // A TYPE_NULL request falls back to plain text input.
        if (inputType == InputType.TYPE_NULL) {
            inputType = InputType.TYPE_CLASS_TEXT;
        }
        input_et.setInputType(inputType);
        return this;
    }

    public MagicInputDialog setLines(int lines) {
        // Values below one become one: 0 or -3 give a single-line field, and 4 gives a multi-line
        // field fixed at four lines. setSingleLine changes the line limits itself, so the explicit
        // min/max calls come after it to take effect.
        lines = Math.max(1, lines);
        setSingleLine(lines == 1);

        input_et.setMinLines(lines);
        input_et.setMaxLines(lines);
        return this;
    }

    public MagicInputDialog setMaxLength(int maxLength) {
        InputFilter[] inputFilters;
        // Replaces the whole filter array, so a maxLength of 0 or less removes every filter,
        // including any set in the layout.
        if (maxLength > 0) {
            inputFilters = new InputFilter[1];
            inputFilters[0] = new InputFilter.LengthFilter(maxLength);
        } else {
            inputFilters = new InputFilter[0];
        }
        input_et.setFilters(inputFilters);
        return this;
    }

    public MagicInputDialog setOkText(int resId) {
        ok_tv.setText(resId);
        return this;
    }

    public MagicInputDialog setOnInputListener(OnInputListener listener) {
        onInputListener = listener;
        return this;
    }

    public MagicInputDialog setSelectAllOnFocus(boolean selectAllOnFocus) {
        input_et.setSelectAllOnFocus(selectAllOnFocus);
        return this;
    }

    public MagicInputDialog setSingleLine(boolean isSingleLine) {
        this.isSingleLine = isSingleLine;
        input_et.setSingleLine(isSingleLine);
        // Single-line text is vertically centred, while multi-line text starts at the top-left
        // corner.
        input_et.setGravity(isSingleLine ? Gravity.CENTER_VERTICAL : Gravity.TOP | Gravity.START);
        input_et.setImeOptions(isSingleLine ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NONE);
        return this;
    }

    public MagicInputDialog setText(CharSequence text) {
        input_et.setText(text);
        // Puts the cursor after the last character of the new text.
        input_et.setSelection(input_et.length());
        return this;
    }

    public MagicInputDialog setTitleText(CharSequence title) {
        title_tv.setText(title);
        return this;
    }

    @Override
    public void show() {
        super.show();
        try {
            input_et.requestFocus();
            // Runs after super.show() so the field is in a shown window when it asks for focus.
            // The keyboard request is then posted 180 ms later.
            input_et.postDelayed(() -> showSoftInput(this), 180);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    public MagicInputDialog setHint(int resId) {
        input_et.setHint(resId);
        return this;
    }

    public MagicInputDialog setTitleText(int resId) {
        title_tv.setText(resId);
        return this;
    }

    /**
     * Returning false from onConfirm keeps the dialog open, for example so the caller can show a
     * validation message and let the user edit.
     */
    public interface OnInputListener {
        /**
         *
         * @param input 输入的文字
         * @return 是否提交成功, true:成功; false:提交失败， 不触发 onDissmiss 动作
         */
        boolean onConfirm(String input);
    }
}
