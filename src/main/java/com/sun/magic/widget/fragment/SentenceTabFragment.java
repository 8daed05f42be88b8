/*
 * Lists the user's saved sentences from WidgetDaoImpl, showing an empty-state text instead when
 * there are none or loading fails. Views are bound in onViewCreated, and the data is reloaded on
 * each onResume and after each delete attempt. Row buttons reach onClick, which maps the button id
 * to a type code; row taps use code 7. doListViewBtn looks up the row's model by index and hands
 * it to SentenceUtils, or for deletion to a confirmation dialog whose confirm button deletes by id
 * and reloads.
 */
package com.sun.magic.widget.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.cus.view.ListViewImageView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.quickpay.R;
import com.sun.sentence.adapter.MySentencesListViewAdapter;
import com.sun.sentence.fragment.BaseFragment;
import com.sun.sentence.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * A simple Fragment subclass.
 */
public class SentenceTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName();

    private ListView		    sentence_list_view;
    private TextView		    sentence_empty_tv;

    /**
     * Created on the first non-empty load and reused afterwards, so it stays null until then;
     * doListViewBtn checks for that.
     */
    private MySentencesListViewAdapter adapter;

    /**
     * 删除已经收藏的句子
     *
     * @param sentenceId
     */
    private void deleteMySentence(int sentenceId){
        /**
         * 删除句子
         */
        try{
            // A result above zero counts as success, meaning at least one row was removed; zero
            // means no row matched the id.
            long result = WidgetDaoImpl.getInstance(activity).deleteMySentence(sentenceId);
            if(result > 0)
                MyTool.ToastTip(activity, R.string.do_ok);
            else
                MyTool.ToastTip(activity, R.string.delete_fail);
        }catch(Exception e){
            e.printStackTrace();
            // The exception is reported as a toast rather than rethrown, and the finally block
            // still reloads so the list matches the database.
            MyTool.ToastTip(activity, R.string.program_exception_e1);
        }
        finally {
            /**
             * 删除后刷新数据
             */
            refreshData();
        }
    }

    // btnType: 1 push, 3/4 copy or share, 6 delete, 7 edit
    private void doListViewBtn(int index, int btnType){
        // Clicks that arrive before any data is loaded, or while the list is empty, do nothing.
        if (null != adapter && adapter.getCount() != 0){
            try{
                MySentenceModel myPlace = adapter.getItem(index);
                String foElement = myPlace.getText();
                String foFrom = myPlace.getOrigin();
                // onClick only produces codes 1, 3 and 6, and onItemClick produces 7; code 0 from
                // an unmatched button id falls through every branch and does nothing.
                if (3 == btnType || 4 == btnType){
                    SentenceUtils.copyAndShareSentence(activity, btnType, foElement, foFrom);
                }else if(1 == btnType){
                    SentenceUtils.onlyPushSentence(activity, foElement, foFrom);
                }else if(6 == btnType){
                    // Deletion waits for the user to confirm in the dialog.
                    showDelMySentenceDialog(myPlace.get_id());
                }else if(7 == btnType){
                    SentenceUtils.editMySentence(activity, foElement, foFrom, myPlace.get_id());
                }
            }catch (Exception e){
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    // Called by the delete dialog's button listener
    public static void confirmDelete(SentenceTabFragment fragment, int id, DialogInterface dialog, int which){
        // The dialog and which arguments are passed along, but deleteMySentenceConfirmed does not
        // use them.
        fragment.deleteMySentenceConfirmed(id, dialog, which);
    }

    private void initListEvent() {

        sentence_list_view.setOnItemClickListener(this);
    }

    private void initView(View view) {

        sentence_list_view = view.findViewById(R.id.sentence_list_view);
        sentence_empty_tv = view.findViewById(R.id.sentence_empty_tv);

    }

    private void deleteMySentenceConfirmed(int id, DialogInterface dialog, int which){
        deleteMySentence(id);
    }
    /**
     * 加载数据
     */
    private void loadData() {
        try{

            // A null list and an empty list both lead to the empty-state branch below.
            List<MySentenceModel> mInsParaList = WidgetDaoImpl.getInstance(activity).queryMySentenceList(null);
            if(null != mInsParaList && !mInsParaList.isEmpty()){

                if(null == adapter){
                    adapter = new MySentencesListViewAdapter(mInsParaList, this);
                    sentence_list_view.setAdapter(adapter);
                }else{
                    adapter.refreshData(mInsParaList);
                    // After the view is recreated, initView binds a new ListView while this field
                    // keeps the old adapter, so getAdapter() returns null and the adapter is
                    // attached again.
                    if(sentence_list_view.getAdapter() != adapter)
                        sentence_list_view.setAdapter(adapter);
                }

                sentence_list_view.setVisibility(View.VISIBLE);
                sentence_empty_tv.setVisibility(View.GONE);
            }else{
                sentence_list_view.setVisibility(View.GONE);
                sentence_empty_tv.setVisibility(View.VISIBLE);
                // Emptying the adapter stops it holding stale rows, for example after the last
                // sentence is deleted.
                if(null != adapter)
                    adapter.refreshData(new ArrayList<MySentenceModel>());
            }
        }catch (Exception e){
            AppUtils.doException(activity, TAG, e);
            sentence_list_view.setVisibility(View.GONE);
            sentence_empty_tv.setVisibility(View.VISIBLE);
            // On failure the empty-state view shows the error text in place of its usual message.
            sentence_empty_tv.setText(R.string.program_exception_e1);
        }

    }

    private void showDelMySentenceDialog(int _id){
        try{
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.tip_title));
            builder.setIcon(R.drawable.ask_icon_56);
            builder.setMessage(R.string.ask_for_delete_sentence);
            // The positive button is labelled cancel and has no listener, so it only closes the
            // dialog.
            builder.setPositiveButton(activity.getString(R.string.cancel), null);
            // The negative button, labelled ok, performs the delete; the lambda captures the row
            // id.
            builder.setNegativeButton(R.string.ok, (d, w) -> confirmDelete(this, _id, d, w));
            builder.show();
        }catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }
    }

    public SentenceTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        try{
            int id = v.getId();
            // Only ListViewImageView carries a row index, so clicks from other views are ignored.
            if(v instanceof ListViewImageView){
                ListViewImageView widgetV = (ListViewImageView) v;
                int btnType = 0;
                if(id == R.id.ms_btn_ts){
                    btnType = 1;
                }else if(id == R.id.ms_btn_fx){
                    btnType = 3;
                }else if(id == R.id.ms_btn_sc){
                    btnType = 6;
                }

                doListViewBtn(widgetV.getIndex(), btnType);
            }

        }catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }


    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sentence_tab, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            doListViewBtn(position, 7);

        }catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here shows changes made while the fragment was paused, such as edits started
        // from onItemClick.
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            // onViewCreated runs before onResume, so the views are bound before loadData first
            // uses them.
            initView(view);
            initListEvent();
        }catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Public reload entry point, also called by deleteMySentence after every delete attempt.
     */
    public void refreshData(){
        loadData();
    }
}
