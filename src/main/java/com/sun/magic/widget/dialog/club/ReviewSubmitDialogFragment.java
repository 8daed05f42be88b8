/*
 * Collects a star rating and optional text for a resource and submits them as a review. The static
 * show() stores the resource id and type in the fragment arguments, and onCreate reads them back.
 * After recreation, onCreate finds the listener on the parent fragment or activity. The submit
 * button checks the rating, builds a JSON body and posts it with a loading dialog showing.
 * onRequestComplete hides the loading dialog, then either notifies the listener and closes or
 * shows the server message.
 */
package com.sun.magic.widget.dialog.club;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import androidx.fragment.app.DialogFragment;

/**
 * 评论提交对话框
 */
public class ReviewSubmitDialogFragment extends DialogFragment
        implements View.OnClickListener, ResultCallBack {
    private static final String TAG = "ReviewSubmitDialogFragment";
    /**
     * Request tag matched in onRequestComplete.
     */
    private static final int REQ_TYPE_SUBMIT = 1;
    private static final String URL_REVIEW_SUBMIT = "https://api.backend.example/magical-server/clubReview/submit.apis";

    private RatingBar submit_rating_bar;
    private EditText submit_content_et;
    private TextView char_count_tv;

    /**
     * Only kept in memory, so it is null after the fragment is recreated until onCreate restores
     * it.
     */
    private OnReviewSubmitListener listener;

    /**
     * Created lazily by showLoad and reused for every later submit.
     */
    private ProgressDialog loadDialog;

    /**
     * 资源ID
     */
    private long resId;
    /**
     * 资源类型
     */
    private String resType;

    /**
     * Called once a submission returns code "200", before the dialog is dismissed.
     */
    public interface OnReviewSubmitListener {
        void onReviewSubmitted();
    }

    /**
     * 显示评论提交对话框
     */
    public static void show(FragmentManager fragmentManager, long resId, String resType,
            OnReviewSubmitListener listener) {
        // resId and resType are kept in the arguments so they survive recreation; the listener is
        // assigned before show().
        ReviewSubmitDialogFragment dialog = new ReviewSubmitDialogFragment();
        Bundle args = new Bundle();
        args.putLong("resId", resId);
        args.putString("resType", resType);
        dialog.setArguments(args);
        // The listener is a plain field and cannot go into the Bundle.
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            resId = args.getLong("resId");
            resType = args.getString("resType");
        }
        // A restored fragment looks up its listener on the parent fragment first and then on the
        // activity; if neither implements the interface, it stays null and success only shows the
        // toast and closes.
        if (savedInstanceState != null && listener == null) {
            if (getParentFragment() instanceof OnReviewSubmitListener) {
                listener = (OnReviewSubmitListener) getParentFragment();
            } else if (getActivity() instanceof OnReviewSubmitListener) {
                listener = (OnReviewSubmitListener) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view isn't attached to the container here; DialogFragment places it in its dialog.
        return inflater.inflate(R.layout.dialog_review_submit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        submit_rating_bar = view.findViewById(R.id.submit_rating_bar);
        submit_content_et = view.findViewById(R.id.submit_content_et);
        char_count_tv = view.findViewById(R.id.char_count_tv);
        TextView submit_btn = view.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        // 添加文本变化监听
        submit_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter always shows a fixed maximum of 500 and changes only after the first
                // edit.
                char_count_tv.setText(s.length() + "/500");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            submitReview();
        }
    }

    /**
     * 提交评论
     */
    private void submitReview() {
        try {
            // The float rating is truncated, so 3.5 stars is sent as 3, and half a star gives 0,
            // which blocks submission with a prompt.
            int rating = (int) submit_rating_bar.getRating();
            if (rating == 0) {
                MyTool.ToastTip(getContext(), getString(R.string.please_select_rating));
                return;
            }

            // The text is trimmed, and blank content is left out of the JSON entirely.
            String content = submit_content_et.getText().toString().trim();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resId", resId);
            jsonObject.put("resType", resType);
            jsonObject.put("rating", rating);
            if (!content.isEmpty()) {
                jsonObject.put("content", content);
            }


            // The loading dialog is shown before the request, and onRequestComplete hides it.
            showLoad(true);
            OkHttpUtils.doResultRequest(ApiReqParam.builder().url(URL_REVIEW_SUBMIT)
                    .json(jsonObject.toJSONString()).activity(getActivity())
                    .callBack(this).reqType(REQ_TYPE_SUBMIT).build());

        } catch (Exception e) {
            AppUtils.doException(getActivity(), TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        try {
            // The loading dialog is hidden first, so it closes whatever the outcome.
            showLoad(false);
            if (reqType == REQ_TYPE_SUBMIT) {
                // Success means the code string is exactly "200"; any other code keeps the dialog
                // open for another try.
                if ("200".equals(result.getCode())) {
                    MyTool.ToastTip(getContext(), getString(R.string.review_submit_success));
                    if (listener != null) {
                        listener.onReviewSubmitted();
                    }
                    dismiss();
                } else {
                    // The error message is serialised with FastJsonUtil before being shown as a
                    // toast.
                    MyTool.ToastTip(getContext(), FastJsonUtil.toString(result.getMessage()));
                }
            }
        } catch (Exception e) {
            AppUtils.doException(getActivity(), TAG, e);
        }
    }

    /**
     * true creates the ProgressDialog on first use and shows it; false dismisses it only if it
     * exists and is showing, so calling it with false before any load is harmless.
     */
    public void showLoad(boolean boo){
        ProgressDialog loadDialog = this.loadDialog;
        if(boo){
            if(loadDialog == null){
                loadDialog = MyTool.getLoadingDialog(getActivity(), getString(R.string.loading));
                this.loadDialog = loadDialog;
            }
            loadDialog.show();
        }else{
            if(loadDialog != null){
                if(loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }
        }
    }
}
