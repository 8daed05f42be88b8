/*
 * A dialog where the user pastes a JSON array of sentences, or loads one from a file, and hands it
 * back to the caller. The OK button checks that the text is an array with at least one row whose
 * text is non-empty, then passes the raw string and the caller's request type to the callback and
 * closes. The choose-file button starts a picker whose result comes back through
 * onRequestComplete, which reads the file as UTF-8 into the edit box. Each handler catches
 * exceptions and reports them through AppUtils.doException.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.model.temp.MySentenceSimple;
import com.sun.magic.widget.receiver.ResultCallReceiver;
import com.sun.quickpay.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.LogUtils;

public class ImportSentenceDialog extends BaseDialog implements View.OnClickListener, ResultCallBack {
    private final String TAG = "ImportSentenceDialog";
    /**
     * Tags the file-picker request; onRequestComplete compares against the literal 1, so the two
     * must stay equal.
     */
    public final int REQ_TYPE_CHOOSE_FILE = 1;
    private final ResultCallBack callBack;
    /**
     * Echoed back unchanged with the result so the caller can tell which of its requests finished.
     */
    private final int reqType;
    private boolean isLoad;
    private EditText content_et;

    public ImportSentenceDialog(Context context, Intent intent, ResultCallBack callBack, int reqType) {
        super(context, intent);
        this.callBack = callBack;
        this.reqType = reqType;
        try {
            // If any lookup here throws, the remaining buttons stay unwired and the error is
            // reported rather than thrown.
            setContentView(R.layout.layout_dialog_import_sentence);
            setTopStyle();
            content_et = findViewById(R.id.content_et);

            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.clear_btn).setOnClickListener(this);
            findViewById(R.id.choose_file_btn).setOnClickListener(this);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ok_btn:
                    // Trimming first lets input with leading whitespace still pass the "[" check.
                    String value = StringUtils.trim(AppUtils.getString(content_et));
                    // 必须是 JSON 数组，且至少有一条非空文本
                    if (!StringUtils.isEmpty(value) && value.startsWith("[")) {
                        // For example, [{"text":""},{"text":"hi"}] passes because the second row
                        // has text, while [{"text":""}] shows the format error.
                        List<MySentenceSimple> list = FastJsonUtil.toList(value, MySentenceSimple.class);
                        boolean correct = false;
                        for (MySentenceSimple row : list) {
                            if (StringUtils.isNotEmpty(row.getText())) {
                                correct = true;
                                break;
                            }
                        }
                        if (correct) {
                            if (null != callBack) {
                                // The caller gets the original string with code "200", not the
                                // parsed list, so it must parse again.
                                callBack.onRequestComplete(new Result("200", value), reqType);
                            }
                            dismiss();
                        } else {
                            MyTool.showAltDialog(activity, 1, activity.getString(R.string.json_format_incorrect));
                        }
                    } else {
                        // Empty input, or text that does not start with "[", shows the hint and
                        // keeps the dialog open.
                        MyTool.showAltDialog(activity, 1, activity.getString(R.string.import_sentence_hint));
                    }
                    break;
                case R.id.choose_file_btn:
                    // The receiver gets this dialog as its callback, and its action is handed to
                    // the picker so the picker's result is routed back to onRequestComplete.
                    ResultCallReceiver callReceiver = new ResultCallReceiver(activity,
                            this, "com.sun.quickpay.RESULT_BROADCAST.", true, getClass());
                    // Only txt and json files are offered.
                    ChooseFileActivity.start(activity, callReceiver.getAction(), REQ_TYPE_CHOOSE_FILE, null, new String[]{"txt", "json"});
                    break;
                case R.id.clear_btn:
                    content_et.setText("");
                    break;
                // Any other registered view, here the close tag, just closes the dialog.
                default:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.log(reqType, "---------------reqType:", TAG);
        // This reqType is the picker's tag, not the field passed in by the caller.
        if (reqType == 1) {
            try {
                if ("200".equals(result.getCode())) {
                    // A successful pick carries the picker's result Intent as the message.
                    Intent data = (Intent) result.getMessage();
                    String filePath = ChooseFileActivity.parseSelectPath(data);
                    MyTool.printLog(TAG, "filePath:" + filePath);
                    if (StringUtils.isNotEmpty(filePath)) {
                        String fileContent = FileUtils.readTextFile(activity, filePath, StandardCharsets.UTF_8.name());
                        // An empty file leaves the current text untouched and only shows a toast.
                        if (StringUtils.isEmpty(fileContent)) {
                            // 文件内容为空，无法读取
                            MyTool.ToastLongTip(activity, R.string.file_is_decline);
                        } else {
                            // Loaded text replaces the box but is not validated until OK is
                            // pressed.
                            content_et.setText(fileContent);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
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
