/*
 * Collects a WeChat mini program's name, original id and page path and returns them to the caller
 * without any network call. The OK button requires an id, packs the three trimmed fields into a
 * JSON object and passes it to the callback from setSuccessCallBack as a result with code 200. The
 * help button opens a web page. Every path through onClick that does not return early ends by
 * dismissing the dialog.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

/**
 * WechatMiniProgramDialog
 * 微信小程序Dialog
 */
public class WechatMiniProgramDialog extends BaseDialog implements View.OnClickListener {
    private ResultCallBack successCallBack ;
    private final String TAG = "WechatMiniProgramDialog";

    private EditText program_name_et , program_id_et , program_path_et ;
    private int callBackCode ; //用于回调的code

    public WechatMiniProgramDialog(Context context, Intent intent) {
        super(context, intent);
        try{
            setContentView(R.layout.layout_dialog_wx_mini_program);
            setTopStyle();
            program_name_et = (EditText) findViewById(R.id.program_name_et);
            program_id_et = (EditText) findViewById(R.id.program_id_et);
            program_path_et = (EditText) findViewById(R.id.program_path_et);

            findViewById(R.id.get_program_id_btn).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.cancel_btn).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    public ResultCallBack getSuccessCallBack() {
        return successCallBack;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId() ;
        try {
            if(id == R.id.ok_btn){
                String programId = AppUtils.getString(program_id_et).trim();
                String programPath = AppUtils.getString(program_path_et).trim();
                // An empty id shows the hint and returns before dismiss, so the dialog stays open;
                // an empty name or path is sent as an empty string.
                if(StringUtils.isEmpty(programId)){
                    MyTool.showAltDialog(activity , 1 , activity.getString(R.string.mini_program_original_id_hint));
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("program_name" , AppUtils.getString(program_name_et).trim());
                jsonObject.put("program_id" , programId);
                jsonObject.put("program_path" , programPath);

                if(successCallBack != null){
                    successCallBack.onRequestComplete(new Result("200" , jsonObject) , callBackCode);
                }
            }else if(id == R.id.get_program_id_btn){
                // Returning here keeps the dialog open while the help page is shown.
                MyTool.openSunWeb(activity, "https://wiki.example/wiki/mini-program-original-id", true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity , TAG , e);
        }
        // Reached after a successful OK, after the cancel button and after an exception, so a
        // failure still closes the dialog.
        dismiss();
    }

    /**
     * The code is handed back unchanged with each result so the caller can route it.
     */
    public void setSuccessCallBack(int callbackCode, ResultCallBack successCallBack) {
        this.callBackCode = callbackCode ;
        this.successCallBack = successCallBack;
    }
}
