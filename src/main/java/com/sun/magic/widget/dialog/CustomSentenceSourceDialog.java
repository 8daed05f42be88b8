/*
 * Dialog for editing a custom sentence source: a URL plus two extraction patterns, one for the
 * sentence and one for its origin. It starts pre-filled from the JSON string extra
 * "cus_source_config_json" when that extra is present. OK checks the URL and hands the config back
 * as JSON through the callback. Test fetches a sample on a worker thread through SentenceUtils,
 * then posts the result and the loading-indicator reset back to the UI thread. Clear empties the
 * three inputs, the help label opens a web page, and the close label dismisses the dialog.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.common.model.widget.data.CustomSentenceSource;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.sentence.SentenceUtils;
import com.sun.quickpay.R;

/**
 * @Description 自定义句子源配置窗口
 **/
public class CustomSentenceSourceDialog extends BaseDialog implements View.OnClickListener {
    private final String TAG = "CustomSentenceSourceDialog";

    /**
     * Optional receiver of the saved config; when it is null, OK still closes the dialog without
     * reporting anything.
     */
    private final ResultCallBack callBack;
    /**
     * Passed back unchanged with the result so the caller can tell which request it answers.
     */
    private final int reqType;

    private EditText url_et;
    private EditText sentence_et;
    private EditText source_et;
    private TextView preview_tv;
    private View sr_layout;
    private EditText sr_et;

    private boolean isLoad;

    public CustomSentenceSourceDialog(Context context, Intent intent, ResultCallBack callBack, int reqType) {
        // dialog theme style resource
        super(context, intent, 2131952374);
        this.callBack = callBack;
        this.reqType = reqType;

        try {
            setContentView(R.layout.layout_dialog_cus_sentence_source);
            setTopStyle();

            url_et = findViewById(R.id.url_et);
            sentence_et = findViewById(R.id.sentence_et);
            source_et = findViewById(R.id.source_et);
            preview_tv = findViewById(R.id.preview_tv);
            sr_et = findViewById(R.id.sr_et);
            sr_layout = findViewById(R.id.sr_layout);

            findViewById(R.id.help_tv).setOnClickListener(this);
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.clear_btn).setOnClickListener(this);
            findViewById(R.id.test_btn).setOnClickListener(this);

            // Fields are pre-filled only when an existing config is supplied, with values trimmed
            // before display; a missing or empty extra leaves them blank.
            if (intent != null) {
                String cus_source_config_json = intent.getStringExtra("cus_source_config_json");
                if (StringUtils.isNotEmpty(cus_source_config_json)) {
                    CustomSentenceSource cssConfig = FastJsonUtil.toJavaObject(cus_source_config_json, CustomSentenceSource.class);
                    String url = StringUtils.trim(cssConfig.getUrl());
                    String sentence_reg = StringUtils.trim(cssConfig.getSentence_reg());
                    String origin_reg = StringUtils.trim(cssConfig.getOrigin_reg());
                    url_et.setText(url);
                    sentence_et.setText(sentence_reg);
                    source_et.setText(origin_reg);
                }
            }
        } catch (Exception e) {
            // Any failure during setup, including a malformed JSON extra, is reported here rather
            // than thrown, so the dialog keeps whatever was set up before the failure.
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Builds a fresh config from the current field text; only the URL is trimmed, so spaces around
     * the two patterns are kept as typed.
     */
    private CustomSentenceSource getData() {
        CustomSentenceSource result = new CustomSentenceSource();

        result.setUrl(StringUtils.trim(AppUtils.getString(url_et)));
        result.setSentence_reg(AppUtils.getString(sentence_et));
        result.setOrigin_reg(AppUtils.getString(source_et));
        return result;
    }

    /**
     * Runs on the UI thread. A null result puts the service error text into both the preview and
     * the extra field. Otherwise element 0 is the sentence and element 1 its origin; a third
     * element, when present, reveals the extra layout with its trimmed text.
     */
    private void showPreview(String[] result) {
        if (result != null) {
            if (result.length >= 3) {
                AppUtils.setViewVisibility(sr_layout, true);

                sr_et.setText(StringUtils.trim(result[2]));
            }

            String sentence = StringUtils.trim(result[0]);
            String origin = StringUtils.trim(result[1]);

            // Example: sentence "Hi" and origin "Book" give "Hi", a blank line, then the
            // origin_for string formatted with "Book"; an empty origin shows the sentence alone.
            if (StringUtils.isNotEmpty(origin)) {
                sentence = sentence + "\n\n" + activity.getString(R.string.origin_for, origin);
            }

            preview_tv.setText(sentence);
        } else {
            sr_et.setText(R.string.service_resp_error);
            preview_tv.setText(R.string.service_resp_error);
        }
    }

    private void hideLoading() {
        showLoad(false);
    }

    /**
     * Called on a worker thread, so both UI updates are posted to the preview view's queue. The
     * finally block clears the loading indicator even if the lookup throws. Because both posts go
     * to the same queue, the preview is drawn before the indicator hides.
     */
    private void previewSentence(CustomSentenceSource css) {
        try {
            String[] result = SentenceUtils.getInstance(activity).getSentence(css);
            preview_tv.post(() -> showPreview(result));
        } finally {
            preview_tv.post(() -> hideLoading());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            if (id == R.id.ok_btn) {
                CustomSentenceSource cssConfig = getData();
                String url = cssConfig.getUrl();

                // The prefix check accepts both http and https URLs; an empty URL or any other
                // scheme shows a prompt and keeps the dialog open.
                if (StringUtils.isEmpty(url) || !url.startsWith("http")) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.url_check_prompt));
                    return;
                }

                if (callBack != null) {
                    // The config travels as a JSON string with status "200" and the request type
                    // given to the constructor.
                    callBack.onRequestComplete(new Result("200", FastJsonUtil.toString(cssConfig)), reqType);
                }

                // The keyboard is hidden before dismissing so it does not stay on screen over the
                // caller.
                AppUtils.hideSoftInput(activity, url_et);
                dismiss();
            } else if (id == R.id.test_btn) {
                CustomSentenceSource cssConfig = getData();
                String url = cssConfig.getUrl();

                if (StringUtils.isEmpty(url) || !url.startsWith("http")) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.url_check_prompt));
                    return;
                }

                showLoad(true);
                // The lookup runs off the UI thread; previewSentence hides the indicator shown
                // just before.
                new Thread(() -> previewSentence(cssConfig)).start();
            } else if (id == R.id.clear_btn) {
                // Only the inputs are cleared; the last preview and the extra field keep their
                // text.
                url_et.setText("");
                sentence_et.setText("");
                source_et.setText("");
            } else if (id == R.id.help_tv) {
                MyTool.openSunWeb(activity, "https://help.example/wiki/custom-sentence-source", true);
            } else {
                dismiss();
            }
        } catch (Exception e) {
            // Click handling failures are reported through AppUtils instead of propagating out of
            // the listener.
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void show() {
        super.show();

        if (!isLoad) {
            isLoad = true;
        }
    }
}
