/*
 * Lists the default corpus sentences from string resources in a dialog and copies whichever one
 * the user taps. The constructor inflates the layout, sets the title and finds the list. The
 * overridden initData then builds the adapter from two resource arrays, the entries and their
 * origins, and registers the item listener. A tap on the close tag dismisses the dialog. A tap on
 * a row passes that row's text to MyTool.copy and shows the already-copied toast. Exceptions in
 * each step are passed to AppUtils.doException instead of propagating.
 */
package com.sun.magic.widget.dialog.sentence;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.CropusListAdapter;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.quickpay.R;

import java.util.Arrays;
import java.util.List;

public class ViewDefaultSentenceDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = "ViewDefaultSentenceDialog";

    private ListView listview;

    /**
     * This adapter is shared by initData and onItemClick, so item clicks depend on initData having
     * built it first.
     */
    private CropusListAdapter adapter;

    public ViewDefaultSentenceDialog(Context context) {
        super(context);
        try {
            setContentView(R.layout.layout_dialog_choose_big_template);
            setTopStyle(false);
            initView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        String[] entries1 = activity.getResources().getStringArray(R.array.default_corpus_entries);
        // Arrays.asList wraps the resource array as a fixed-size list and does not copy it.
        List<String> dataList = Arrays.asList(entries1);
        String[] originEntries = activity.getResources().getStringArray(R.array.default_corpus_origin_entries);
        List<String> orginList = Arrays.asList(originEntries);
        // The entry list and the origin list are handed to the adapter together, position by
        // position.
        adapter = new CropusListAdapter(dataList, orginList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    public void initView() {
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(R.string.default_corpus);
        listview = findViewById(R.id.listview);
    }

    @Override
    public void onClick(View v) {
        // This listener is only registered on the close tag, so any click here closes the dialog.
        try {
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            String item = adapter.getItem(position);
            // A null item is ignored, so nothing is copied and no toast is shown.
            if(item != null){
                MyTool.copy(item, activity);
                MyTool.ToastTip(activity, R.string.already_copy);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
