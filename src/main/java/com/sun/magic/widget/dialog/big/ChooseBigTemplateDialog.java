/*
 * Shows a list of template pairs, each a small-character entry beside its big-character form, and
 * returns the tapped pair to the caller before closing. The entries come from two string resource
 * arrays that are read in parallel, so the item at a position in one array belongs with the item
 * at the same position in the other. The close label just dismisses the dialog.
 */
package com.sun.magic.widget.dialog.big;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.CropusListAdapter;
import com.sun.idea.util.Result;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.Arrays;
import java.util.List;

//选择大字模板dialog
public class ChooseBigTemplateDialog extends BaseDialog implements View.OnClickListener , AdapterView.OnItemClickListener {
    private final String TAG = "ChooseBigTemplateDialog" ;
    private ListView listview;
    private ResultCallBack callBack ;
    private int callReqType;
    private List<String> defaultCorpus, defaultCorpusFrom;

    public ChooseBigTemplateDialog(Context context) {
        super(context);
        try{
            setContentView(R.layout.layout_dialog_choose_big_template);
            setTopStyle(false);
            initView() ;
        } catch (Exception e) {
            AppUtils.doException(activity , TAG , e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        defaultCorpus = Arrays.asList(activity.getResources().getStringArray(R.array.big_sentence_small_chars)) ;
        defaultCorpusFrom = Arrays.asList(activity.getResources().getStringArray(R.array.big_sentence_big_chars)) ;

        CropusListAdapter adapter = new CropusListAdapter(defaultCorpus , defaultCorpusFrom);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    public void initView() {
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void onClick(View v) {
        try{
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity , TAG , e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent();
            // Example: tapping row 2 sends element 2 of the big-character array as bigChar and
            // element 2 of the small-character array as smallChar, wrapped in a 200 result with
            // the stored request type.
            intent.putExtra("bigChar" , defaultCorpusFrom.get(position));
            intent.putExtra("smallChar" , defaultCorpus.get(position));
            if(callBack != null){
                callBack.onRequestComplete(new Result("200" , intent) , callReqType);
            }
            // The dialog is dismissed even when no callback was set, so a tap that raises no error
            // closes the list.
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity , TAG , e);
        }
    }

    public void setCallBack(ResultCallBack callBack, int reqType) {
        this.callReqType = reqType ;
        this.callBack = callBack;
    }
}
