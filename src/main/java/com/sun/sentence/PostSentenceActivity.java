/*
 * Edit screen for writing a sentence with its origin, a category and a push choice, posting it,
 * and keeping unsent text as a local draft. onCreate stops with a login dialog when no user is
 * logged in; otherwise initView, initData and initEvent run in that order. initData fills the
 * category spinner, restores the last used category, then fills the fields by intent action:
 * shared text for SEND, an existing item for EDIT, and the saved draft for anything else.
 * sendSentence builds the JSON and posts it; a 200 reply reaches doSendSuccess, which returns the
 * posted JSON and the caller's id and finishes. onDestroy saves the text as a draft unless it was
 * sent or an existing item was being edited.
 */
package com.sun.sentence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.cus.view.SentenceEditText;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostSentenceActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, SentenceEditText.OnPasteCallback {

    /**
     * Result extra keys; the second one carries the whole posted JSON string, not just a category.
     */
    public final static String RESULT_PARAM_ID = "PARAM_ID";

    public final static String RESULT_PARAM_SENTENCE = "PARAM_CATEGORY";

    private EditText origin_edit;

    private Spinner category_spinner;

    private Spinner is_push_spinner;

    private SentenceEditText et_context;

    private TextView tv_cancel;
    private LinearLayout mBottomView;
    private Button send_btn;

    private final String TAG = "PostSentenceActivity";

    private UserInfo userInfo;

    /**
     * Key in the sentence config JSON that holds the spinner index of the category last sent.
     */
    private final String LAST_USE_CATEGORY_INDEX_KEY = "LAST_USE_CATEGORY_INDEX";

    /**
     * The caller's RESULT_PARAM_ID value, echoed back in the result unchanged; -1 when absent.
     */
    private int paramId = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_sentence_activity);

        try {
            // A failed read is reported and leaves userInfo null, so the check below shows the
            // login dialog.
            userInfo = LoginUserModel.getLoginUserData(this);
        } catch (Exception e) {
            AppUtils.doException(this, "onCreate", e);
        }

        try {

            if (userInfo == null || MyTool.isEmpty(userInfo.getUserid())) {
                MyTool.printLog("======================not login.");

                LoginDataUtils.showToLoginDialog(this, true);
                return;
            }

            initView();

            initData();

            initEvent();

        } catch (Exception e) {
            AppUtils.doException(this, "onCreate", e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Drafts are kept only for new sentences that were not sent; et_context is null when
            // onCreate returned before initView.
            if (!isSend && MyTool.isEmpty(itemid) && et_context != null) {
                String text = AppUtils.getString(et_context);
                // A single character is not worth saving; any longer text overwrites the
                // previously saved draft.
                if (text.length() > 1) {
                    String origin = this.origin_edit.getText().toString();
                    JSONObject localUnsendSentence = new JSONObject();
                    localUnsendSentence.put("text", text);
                    localUnsendSentence.put("origin", origin);
                    AppConfig.persistUnsendSentence(this, localUnsendSentence.toJSONString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The JSON last posted, set in sendSentence and returned to the caller by doSendSuccess.
     */
    private String sendData;

    @Override
    public void initView() {
        super.initView();
        tv_cancel = findViewById(R.id.tv_cancel);
        et_context = findViewById(R.id.et_context);
        mBottomView = findViewById(R.id.mBottomView);
        category_spinner = findViewById(R.id.category_spinner);
        origin_edit = findViewById(R.id.origin_edit);
        send_btn = findViewById(R.id.send_btn);
        is_push_spinner = findViewById(R.id.is_push_spinner);
    }

    @Override
    public void initData() {
        try {

            List<String> display_names = SentenceCategoryHelper.getCategoryDisplayNames(this);
            // Without display names the spinner keeps whatever adapter the layout gives it.
            if (display_names != null && !display_names.isEmpty()) {
                ArrayAdapter adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_dropdown_item, display_names);
                category_spinner.setAdapter(adapter);
            }

            JSONObject mConfig = JsonDataUtils.getSentenceConfigJson(this);
            if (mConfig.containsKey(LAST_USE_CATEGORY_INDEX_KEY)) {
                int defSelect = mConfig.getIntValue(LAST_USE_CATEGORY_INDEX_KEY);
                // Index 0 is never restored, and sendSentence never saves it, so the first entry
                // is simply the default.
                if (defSelect > 0) {
                    category_spinner.setSelection(defSelect);
                }
            }

            // The tip is shown once; the flag saved right after stops it on later visits.
            if (!mConfig.getBooleanValue("isTipPush")) {
                MyTool.showAlertDialog(PostSentenceActivity.this, getString(R.string.post_sentence_tip));
                saveMyConfigJson("isTipPush", true);
            }

            Intent intent = getIntent();
            // Shared text: the shared title becomes the origin when given, otherwise one is
            // guessed from the text.
            if (intent != null && "android.intent.action.SEND".equals(intent.getAction())) {
                String text = intent.getStringExtra("android.intent.extra.TEXT");
                if (text != null && !text.isEmpty()) {
                    et_context.setText(text);
                    String sTitle = intent.getStringExtra("android.intent.extra.TITLE");
                    if (sTitle != null && !sTitle.trim().isEmpty()) {
                        origin_edit.setText(sTitle.trim());
                    } else {
                        setAutoOrigin(text);
                    }
                    MyTool.ToastTip(this, R.string.choose_sentence_category_tip);
                }

            } else if (intent != null && "android.intent.action.EDIT".equals(intent.getAction())) {
                String userid = intent.getStringExtra("userid");
                // userInfo is non-null here because onCreate returned otherwise; an edit for a
                // different user closes the screen.
                if (!userInfo.getUserid().equals(userid)) {
                    MyTool.ToastTip(this, R.string.login_invalid);
                    this.finish();
                    return;
                }
                et_context.setText(intent.getStringExtra("android.intent.extra.TEXT"));
                origin_edit.setText(intent.getStringExtra("android.intent.extra.TITLE"));

                itemid = intent.getStringExtra("itemid");
                MyTool.printLog(TAG, "======================itemid：" + itemid);

                int itemstatus = intent.getIntExtra("itemstatus", -1);
                String categoryid = intent.getStringExtra("categoryid");

                // itemstatus 0 selects position 2; any other value, including a missing extra
                // (-1), selects position 1.
                if (itemstatus == 0) {
                    is_push_spinner.setSelection(2);
                } else {
                    is_push_spinner.setSelection(1);
                }
                // First tries categoryid as a display title; if it is all upper case it is also
                // tried as a code, and a match at a position above 0 wins over the title match. A
                // string with no letters equals its upper case too, so it is also looked up as a
                // code.
                String[] categorys = getResources().getStringArray(R.array.sentence_category_titles);
                for (int i = 0; i < categorys.length; i++) {
                    if (categorys[i].equals(categoryid)) {
                        category_spinner.setSelection(i);
                        break;
                    }
                }

                if (categoryid != null && categoryid.equals(categoryid.toUpperCase())) {//by-code
                    int position = SentenceCategoryHelper.getPositionByCode(this, categoryid);
                    if (position > 0) {
                        category_spinner.setSelection(position);
                    }
                }

            } else {
                // fromDraft lets doSendSuccess clear the saved draft once this text is posted.
                fromDraft = true;
                String savedSS = AppConfig.getUnsendSentence(this);
                if (savedSS != null && savedSS.length() > 0) {
                    JSONObject jo = JSON.parseObject(savedSS);
                    String text = jo.getString("text");
                    if (text != null && text.length() > 0) {
                        et_context.setText(text);
                    }
                    String origin = jo.getString("origin");
                    if (origin != null && origin.length() > 0) {
                        origin_edit.setText(origin);
                    }
                }
            }

            if (intent != null) {
                // Read for every action, so SEND, EDIT and draft openings all echo it back.
                paramId = intent.getIntExtra(RESULT_PARAM_ID, -1);
            }

            et_context.requestFocus();

        } catch (Exception e) {
            AppUtils.doException(this, "initData", e);
        }

    }

    private boolean isSend;

    private boolean fromDraft;

    /**
     * Clears the draft once, when this screen was opened on it. isSend stops onDestroy from saving
     * the text again after the activity finishes.
     */
    public void doSendSuccess() {
        if (!isSend && fromDraft) {
            AppConfig.persistUnsendSentence(this, "");
        }
        isSend = true;
        // The result goes to whichever activity started this one for a result.
        Intent response = new Intent();
        response.putExtra(RESULT_PARAM_ID, paramId);
        response.putExtra(RESULT_PARAM_SENTENCE, sendData);
        setResult(Activity.RESULT_OK, response);
        this.finish();
    }

    @Override
    public void initEvent() {
        tv_cancel.setOnClickListener(this);
        et_context.setOnFocusChangeListener(this);
        send_btn.setOnClickListener(this);

        et_context.setOnPasteCallback(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            if (vId == R.id.tv_cancel) {
                finish();

            } else if (vId == R.id.send_btn) {
                sendSentence();
            }
        } catch (Exception e) {
            MyTool.ToastTip(this, R.string.program_exception_e1);
            MyTool.saveExceptionLog(this, "onClick", e);
        }
    }

    private void sendSentence() {
        if (this.userInfo == null) {
            try {
                this.userInfo = LoginUserModel.getLoginUserData(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Still no user after reloading: only the login dialog is shown.
            if (this.userInfo == null) {
                LoginDataUtils.showToLoginDialog(this, false);
                return;
            }
        }
        String text = AppUtils.getString(et_context);
        // Fewer than 8 characters after trimming is refused; for example "  hello  " trims to 5
        // and is refused.
        if (text.trim().length() < 8) {
            MyTool.showAltDialog(this, 4, getString(R.string.sentence_leng_short));
            return;
        }

        JSONObject senJson = new JSONObject();
        senJson.put("origin", origin_edit.getText().toString());
        senJson.put("text", text);
        // Both the category code for the selected position and its display text are sent.
        senJson.put("categoryCode", SentenceCategoryHelper.getCodeByPosition(this, category_spinner.getSelectedItemPosition()));
        senJson.put("categoryid", category_spinner.getSelectedItem().toString());

        String[] vals = getResources().getStringArray(R.array.is_push_values);
        // The push value is taken from is_push_values at the spinner position, so that array must
        // line up with the spinner entries.
        String is_push = vals[is_push_spinner.getSelectedItemPosition()];
        senJson.put("itemstatus", is_push);
        // itemid is null for a new sentence and set only when editing an existing one.
        senJson.put("itemid", itemid);

        sendData = senJson.toString();

        showLoad(true);

        OkHttpUtils.doResultRequestEnc("https://api.service.example/magical-server/appSentence/postSentence.apis",
                sendData, this, this, REQ_TYPE_POST_SENTENCE);

        // The category is remembered when the request is sent, whether or not the post then
        // succeeds.
        try {
            int i = this.category_spinner.getSelectedItemPosition();
            if (i > 0) {
                saveMyConfigJson(LAST_USE_CATEGORY_INDEX_KEY, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAutoOrigin(String text) {
        String origin = null;
        try {
            // Text after a "——" dash: the lookbehind takes the run of non-space characters after
            // each dash and the loop keeps the last one, so "words——Author" gives "Author".
            if (text.contains("——")) {                //以——开头，或者结尾的的句子
                Pattern pe = Pattern.compile("(?<=——)[^\\s]+");
                Matcher ma = pe.matcher(text);
                while (ma.find()) {
                    origin = ma.group().replaceAll("\r|\n", "");
                }

            } else if (text.contains("《")) {
                // Otherwise the first title in 《》 brackets, brackets included, so "read 《Book》
                // now" gives "《Book》".
                Pattern p = Pattern.compile("《(.*?)》");
                Matcher m = p.matcher(text);
                while (m.find()) {
                    origin = m.group();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an origin of 1 to 17 characters is used; anything longer or nothing found leaves
        // the field as it was.
        if (origin != null && origin.length() > 0 && origin.length() < 18) {
            this.origin_edit.setText(origin.trim());
        }
    }

    /**
     * Reads the whole sentence config, changes one key and writes all of it back; failures are
     * only printed.
     */
    public void saveMyConfigJson(String key, Object value) {
        try {
            JSONObject obj = JsonDataUtils.getSentenceConfigJson(this);
            obj.put(key, value);
            JsonDataUtils.saveSentenceConfigJson(this, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Asks both views to lay out again when the text field gains or loses focus.
        et_context.requestLayout();
        mBottomView.requestLayout();
    }

    private String itemid;

    private final int REQ_TYPE_POST_SENTENCE = 1;

    @Override
    public void onRequestComplete(Result resultBean, int requestCode) {
        super.onRequestComplete(resultBean, requestCode);
        try {
            // A null result means no reply arrived, so a generic network error is shown.
            if (resultBean != null) {
                if ("200".equals(resultBean.getCode())) {
                    // On success the screen finishes and returns its result; the server's message
                    // is still shown as a toast.
                    doSendSuccess();
                    MyTool.ToastTip(this, (String) resultBean.getMessage());
                } else {
                    MyTool.showAltDialog(this, 4, (String) resultBean.getMessage());
                }

            } else {
                MyTool.showAltDialog(this, 2, getString(R.string.unknow_net_error));
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, "PostSentenceActivity", e);
        }
    }


    @Override
    public void onPaste() {
        // Runs on the full text after a paste, so a guessed origin can replace one the user typed.
        setAutoOrigin(AppUtils.getString(et_context));
    }
}
