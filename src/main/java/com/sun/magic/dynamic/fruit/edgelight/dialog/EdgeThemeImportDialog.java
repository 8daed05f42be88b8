/*
 * Dialog for importing or exporting an edge-light theme as text. The intent extra isImport picks
 * the title and the OK button label, and themeJson pre-fills the text box. OK sends the trimmed
 * text to the caller's ResultCallBack under the reqType given at construction, in both modes. The
 * file button starts ChooseFileActivity through a ResultCallReceiver bound to this dialog. The
 * receiver's reply arrives in onRequestComplete, which loads the chosen file into the text box.
 */
package com.sun.magic.dynamic.fruit.edgelight.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.receiver.ResultCallReceiver;
import com.sun.quickpay.R;

import java.nio.charset.StandardCharsets;

import unnamed.LogUtils;

public class EdgeThemeImportDialog extends BaseDialog implements View.OnClickListener, ResultCallBack {
    private final String TAG = "EdgeThemeImportDialog";
    private final ResultCallBack callBack;
    private final int reqType;
    private EditText content_et;
    private boolean isImport;

    public EdgeThemeImportDialog(Context context, Intent intent, ResultCallBack callBack, int reqType) {
        super(context, intent);
        this.callBack = callBack;
        this.reqType = reqType;
        try {
            setContentView(R.layout.layout_dialog_edge_theme_dialog);
            setTopStyle();
            content_et = findViewById(R.id.content_et);
            isImport = getIntentBoolean("isImport");
            ((TextView) findViewById(R.id.title_tv)).setText(isImport ? R.string.import_theme : R.string.export_theme);

            String themeJson = getIntentString("themeJson");
            if (StringUtils.isNotEmpty(themeJson)) {
                AppUtils.setEditText(content_et, themeJson);
            }

            Button ok_btn = findViewById(R.id.ok_btn);
            // In export mode only the label changes; onClick still hands the text to callBack.
            if (!isImport) {
                ok_btn.setText(R.string.copy);
            }

            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            ok_btn.setOnClickListener(this);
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
            int vId = v.getId();
            if (vId == R.id.ok_btn) {

                String content = StringUtils.trim(AppUtils.getString(content_et));
                // Empty or whitespace-only text shows an alert and keeps the dialog open;
                // otherwise the text is sent with code "200" and the dialog is dismissed.
                if (StringUtils.isEmpty(content)) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.please_input_text));
                } else {
                    if (callBack != null) {
                        callBack.onRequestComplete(new Result("200", content), reqType);
                    }
                    dismiss();
                }
            } else if (vId == R.id.choose_file_btn) {
                // Registers this dialog as the receiver's callback, so the picked file comes back
                // through onRequestComplete with REQ_TYPE_CHOOSE_FILE. The picker gets the txt and
                // json extensions.
                ResultCallReceiver resultCallReceiver = new ResultCallReceiver(activity, this,
                        "com.sun.quickpay.RESULT_BROADCAST.", true, getClass());
                ChooseFileActivity.start(activity, resultCallReceiver.getAction(),
                        REQ_TYPE_CHOOSE_FILE, null, new String[]{"txt", "json"});
            } else if (vId == R.id.clear_btn) {
                content_et.setText("");
            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Request code that ties the file picker's reply to onRequestComplete; it is separate from the
     * reqType passed in by the caller.
     */
    public final int REQ_TYPE_CHOOSE_FILE = 1;

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.logValue(reqType, "---------------reqType:", TAG);
        if (reqType == REQ_TYPE_CHOOSE_FILE) {

            try {
                // On code "200" the message carries the picker's Intent, and other codes are
                // ignored. The file is read as UTF-8. Empty text shows a toast, and non-empty text
                // replaces the box content.
                if ("200".equals(result.getCode())) {
                    String filePath = ChooseFileActivity.parseSelectPath((Intent) result.getMessage());
                    MyTool.printLog(TAG,"filePath:" +filePath);
                    if (StringUtils.isNotEmpty(filePath)) {
                        String txt = FileUtils.readTextFile(activity,filePath, StandardCharsets.UTF_8.name());
                        if(StringUtils.isEmpty(txt)){
                            MyTool.ToastLongTip(activity,R.string.file_is_decline);
                        }else{
                            content_et.setText(txt);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    private boolean isLoad;
    @Override
    public void show() {
        super.show();
        if (!isLoad) {
            isLoad = true;

        }
    }
}
