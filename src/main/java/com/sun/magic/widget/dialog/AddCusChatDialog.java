/*
 * Builds a bottom-sheet dialog for adding or editing one custom chat entry. An entry holds text, a
 * left or right position, a head image, a bubble style, an optional app activity to open on click
 * and an optional audio file to play. Image, app and audio pickers are launched on the host
 * Activity, so their results arrive only if the host passes them to onActivityResult here. The
 * bubble and city pickers are dialogs that answer through onRequestComplete. Text variables go in
 * through the variable list, onVariableChoice and appendVariable. On OK the fields are packed into
 * a CusChatInfo and sent to resultCallBack with reqType, and chatId decides whether show() treats
 * the dialog as add or edit.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sun.common.model.ChatBubbleStyleInfo;
import com.sun.common.model.CusChatInfo;
import com.sun.cus.view.SwitchButton;
import com.sun.datepickerview.TimePickerView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.magic.widget.dialog.date.MyDatePicker;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.Date;

import unnamed.LogUtils;

public class AddCusChatDialog extends BaseBottomSheetDialog implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, ResultCallBack, MyDatePicker.OnTimeSelectListener {

    private final String TAG = "AddCusChatDialog";
    /**
     * CHOOSE_IMG_CODE, CHOOSE_ACTIVITY_CODE, CHOOSE_AUDIO_CODE and CHOOSE_BUBBLE_MORE are matched
     * in onActivityResult. CHOOSE_BUBBLE_CODE and REQ_TYPE_CHOOSE_CITY are given to picker dialogs
     * and matched in onRequestComplete, so each value must differ from the others.
     */
    public final static int CHOOSE_IMG_CODE = 188;
    public final static int CHOOSE_ACTIVITY_CODE = 98;
    private final int CHOOSE_BUBBLE_CODE = 169;
    public final static int CHOOSE_AUDIO_CODE = 170;
    public final static int CHOOSE_BUBBLE_MORE = 171;
    private final int REQ_TYPE_CHOOSE_CITY = 70;
    private SwitchButton lacc_switch_button;
    private TextView lacc_switch_tv;
    private TextView lacc_choose_preview_v, choose_chat_bubble_preview_v;
    private EditText lacc_text_et;

    private CheckBox lacc_click_open_app_cb;
    private TextView lacc_choose_activity_tv;
    /**
     * Activity descriptor from the app picker or from editChat, turned into JSON only when OK is
     * pressed; it stays null until one of those sets it.
     */
    private String[] choose_activity;

    private CheckBox click_play_audio_cb;
    private TextView click_play_audio_tv;


    private final Activity context;
    private final ResultCallBack resultCallBack;
    private String headImgPath;
    /**
     * Either a theme key recognised by BackgroundUtils.isTheme or a bubble style key; empty means
     * updateBubbleShow falls back to the default bubble style.
     */
    private String bubbleKey;
    private TextView cb_title_tv;
    private String audioPath;

    /**
     * Passed back unchanged to resultCallBack, so the caller can tell which of its requests this
     * dialog answers.
     */
    private final int reqType;

    /**
     * Zero or less means a new chat; both OK and cancel reset it to 0, so the next show() starts
     * in add mode unless editChat or setChatId runs first.
     */
    private long chatId;

    /**
     * Set only by setOnlyAvatarBubble; when true, OK accepts an empty text because the text field
     * is hidden.
     */
    private boolean isOnlyBubble;

    public AddCusChatDialog(Activity context, ResultCallBack resultCallBack, int reqType) {
        super(context);
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;
        // Setup errors go to AppUtils.doException instead of being thrown, so the dialog object is
        // always created even if some views were not found.
        try {
            setBottomContentView(R.layout.layout_add_cus_chat_layout);
            clearDefaultBg();
            findViewById(R.id.tcb_cancel_btn).setOnClickListener(this);
            findViewById(R.id.ct_ok_btn).setOnClickListener(this);
            findViewById(R.id.lacc_choose_head_layout).setOnClickListener(this);
            findViewById(R.id.lacc_choose_bubble_layout).setOnClickListener(this);

            cb_title_tv = findViewById(R.id.cb_title_tv);

            lacc_switch_button = (SwitchButton) findViewById(R.id.lacc_switch_button);
            lacc_switch_button.setOnCheckedChangeListener(this);
            lacc_switch_tv = (TextView) findViewById(R.id.lacc_switch_tv);
            // The label is built from the switch's initial state so it matches before the user
            // first toggles it.
            lacc_switch_tv.setText(context.getString(R.string.show_position_for,
                    (lacc_switch_button.isChecked() ? getContext().getString(R.string.right) : getContext().getString(R.string.left))));

            lacc_choose_preview_v = (TextView) findViewById(R.id.lacc_choose_preview_v);

            choose_chat_bubble_preview_v = findViewById(R.id.choose_chat_bubble_preview_v);

            lacc_text_et = (EditText) findViewById(R.id.lacc_text_et);
            lacc_click_open_app_cb = (CheckBox) findViewById(R.id.lacc_click_open_app_cb);
            lacc_choose_activity_tv = (TextView) findViewById(R.id.lacc_choose_activity_tv);
            lacc_choose_activity_tv.setOnClickListener(this);

            findViewById(R.id.lacc_add_variable_tv).setOnClickListener(this);

            click_play_audio_cb = findViewById(R.id.click_play_audio_cb);

            click_play_audio_tv = findViewById(R.id.click_play_audio_tv);
            click_play_audio_tv.setOnClickListener(this);

        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing Intent leaves all current selections as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == CHOOSE_IMG_CODE) {
                headImgPath = ChooseImgActivity.getFilePath(data);
                MyTool.printLog(TAG, "======================headImgPath:" + headImgPath);
                BitmapUtil.setFileToViewBackground(lacc_choose_preview_v, headImgPath, 0);
            } else if (requestCode == CHOOSE_ACTIVITY_CODE) {
                String[] app = WidgetCommUtils.getChooseActivity(data);
                if (app != null) {
                    String chooseActivityName = WidgetCommUtils.chooseActivity2Show(app);
                    if (StringUtils.isEmpty(chooseActivityName)) {
                        chooseActivityName = context.getString(R.string.choose_app);
                    }
                    lacc_choose_activity_tv.setText(chooseActivityName);
                    choose_activity = app;
                    // Choosing an activity implies the user wants it opened, so the checkbox is
                    // ticked for them.
                    if (!lacc_click_open_app_cb.isChecked()) {
                        lacc_click_open_app_cb.setChecked(true);
                    }
                }
            } else if (requestCode == CHOOSE_BUBBLE_MORE) {
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    int bgType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    String bgKey = data.getStringExtra("BACKGROUND_KEY");
                    int colorNumber = -1;
                    // Only background type 2 carries a colour; every other type passes -1 to
                    // BackgroundUtils.toLine along with the key.
                    if (bgType == 2) {
                        colorNumber = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    bubbleKey = BackgroundUtils.toLine(bgType, bgKey, colorNumber);

                    MyTool.printLog(TAG, "======================more-bubbleKey:" + bubbleKey);
                    updateBubbleShow();
                }
            } else if (requestCode == CHOOSE_AUDIO_CODE) {
                audioPath = ChooseFileActivity.parseSelectPath(data);
                // An empty path shows the placeholder text; a path ticks the play checkbox, but an
                // empty one never unticks it.
                click_play_audio_tv.setText(StringUtils.isEmpty(audioPath) ? context.getString(R.string.choose_audio) : StringUtils.trim(audioPath));
                if (StringUtils.isNotEmpty(audioPath) && !click_play_audio_cb.isChecked()) {
                    click_play_audio_cb.setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }
    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // The bubble preview uses a left or right drawable, so it must be redrawn whenever the
        // position switch changes.
        try {
            lacc_switch_tv.setText(getContext().getString(R.string.show_position_for,
                    (isChecked ? getContext().getString(R.string.right) : getContext().getString(R.string.left))));
            updateBubbleShow();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            if (vId == R.id.tcb_cancel_btn) {
                // Resetting chatId makes the next show() use the add title and clear the text.
                this.chatId = 0;
                dismiss();
            } else if (vId == R.id.lacc_choose_head_layout) {
                ChooseImgActivity.startChooseImg(context, CHOOSE_IMG_CODE, 1, true, false, 400, null);
            } else if (vId == R.id.lacc_choose_bubble_layout) {
                new ChooseChatBubbleDialog(context, this, CHOOSE_BUBBLE_CODE).show();
            } else if (vId == R.id.ct_ok_btn) {
                String chatStr = lacc_text_et.getText().toString();
                // The text is required unless the dialog is in the avatar-and-bubble-only mode.
                if (!isOnlyBubble && StringUtils.isEmpty(chatStr)) {
                    MyTool.showAltDialog(context, 1, context.getString(R.string.please_input_chat_content));
                } else {
                    // Without a callback the dialog still closes, but the entry is discarded.
                    if (resultCallBack != null) {
                        CusChatInfo chatInfo = new CusChatInfo();
                        chatInfo.setId(this.chatId);
                        chatInfo.setHead_img(headImgPath);
                        chatInfo.setBubble_key(bubbleKey);

                        // Stored as "R" or "L"; editChat reads it back by comparing with "R", so
                        // any other value loads as left.
                        chatInfo.setPosition(lacc_switch_button.isChecked() ? "R" : "L");
                        chatInfo.setText(chatStr);


                        boolean isOpenActivity = lacc_click_open_app_cb.isChecked();
                        String open_activity_json = WidgetCommUtils.chooseActivity2JsonStr(choose_activity);
                        // A ticked box with nothing chosen is saved as disabled. For example,
                        // ticked with choose_activity null gives an empty JSON string, so the
                        // status becomes false.
                        if (isOpenActivity && StringUtils.isEmpty(open_activity_json)) {
                            isOpenActivity = false;
                        }
                        chatInfo.setIs_click_open_activity(WidgetCommUtils.getStatus(isOpenActivity));
                        chatInfo.setChoose_activity_info(open_activity_json);


                        // The audio flag is saved only when the box is ticked and a path exists,
                        // so a ticked box with no file is stored as off.
                        chatInfo.setIs_click_play_audio(WidgetCommUtils.getStatus(click_play_audio_cb.isChecked() && StringUtils.isNotEmpty(audioPath)));
                        chatInfo.setAudio_path(audioPath);

                        Result allResult = new Result("200", chatInfo);
                        resultCallBack.onRequestComplete(allResult, reqType);
                    }
                    dismiss();
                    this.chatId = 0;
                }
            } else if (vId == R.id.lacc_choose_activity_tv) {
                ChooseAppActivity.start(context, CHOOSE_ACTIVITY_CODE, true);
            } else if (vId == R.id.lacc_add_variable_tv) {
                // The cursor is read now, before the list dialog opens, and carried by
                // ImageChooseClickListener so the variable is inserted where the caret was.
                int dtStart = lacc_text_et.getSelectionStart();
                MyTool.printLog(TAG, "dtStart:" + dtStart);

                // The order of these items must match the which indices tested in
                // onVariableChoice: 0 is date, 7 is weather, 8 is countdown.
                String[] items = new String[]{
                        context.getString(R.string.curr_date),
                        context.getString(R.string.curr_date_lunar),
                        context.getString(R.string.week),
                        context.getString(R.string.today_screen_use_time),
                        context.getString(R.string.random_num),
                        context.getString(R.string.mjtj),
                        context.getString(R.string.random_poem),
                        context.getString(R.string.weather_info),
                        context.getString(R.string.countdown),
                };
                AlertDialog.Builder build = new AlertDialog.Builder(context);
                build.setTitle(R.string.choose_add_variable);
                build.setIcon(R.drawable.icon_add_orange_100);
                build.setItems(items, new ImageChooseClickListener(dtStart));
                build.create().show();
            } else if (vId == R.id.click_play_audio_tv) {
                Intent intent = new Intent(context, ChooseFileActivity.class);
                intent.putExtra("SELECT_TYPE_KEY", "audio");
                context.startActivityForResult(intent, CHOOSE_AUDIO_CODE);
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        try {
            if (requestCode == CHOOSE_BUBBLE_CODE) {
                // A code of "200" means a bubble was picked and the message holds its key.
                if (result != null && "200".equals(result.getCode())) {
                    bubbleKey = (String) result.getMessage();
                    MyTool.printLog(TAG, "======================bubbleKey:" + bubbleKey);
                    updateBubbleShow();
                }
            } else if (requestCode == REQ_TYPE_CHOOSE_CITY) {
                if ("200".equals(result.getCode())) {
                    String returnMsg = (String) result.getMessage();
                    // The parsed city array is read at indices 1 and 2 for the toast, for example
                    // "A/B". The weather variable, however, embeds the whole returned message.
                    String[] cityStrArr = ChooseCityDialog.parseCity(returnMsg);
                    if (cityStrArr != null) {
                        String submitCityStr = cityStrArr[1] + "/" + cityStrArr[2];
                        MyTool.ToastLongTip(context, context.getString(R.string.choose_city_region_for, submitCityStr));
                        String weatherVariable = "${weather:" + returnMsg + "}";
                        // Passing -1 makes appendVariable use the cursor position at the moment
                        // the city is returned.
                        appendVariable(weatherVariable, -1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }
    }

    /**
     * Runs only after the member check passes; otherwise the choice is dropped. Indices 0 to 6 map
     * directly to fixed variable strings and are inserted at dtStart.
     */
    private void onVariableChoice(int dtStart, DialogInterface dialog, int which) {
        if (!LoginDataUtils.checkMemberTip(context.getApplicationContext())) {
            return;
        }
        String chooseVariable = null;
        if (which == 0) {
            //curr_date
            chooseVariable = "${curr_date}";
        } else if (which == 1) {
            chooseVariable = "${curr_date_lunar}";
        } else if (which == 2) {
            chooseVariable = "${curr_week}";
        } else if (which == 3) {
            chooseVariable = "${today_screen_use_time}";
        } else if (which == 4) {
            chooseVariable = "${random_num}";
        } else if (which == 5) {
            chooseVariable = "${sentence}";
        } else if (which == 6) {
            chooseVariable = "${sentenceCode:POETRY_VERSE}";
        } else if (which == 7) {
            // Weather and countdown open a second picker and return at once. Their callbacks
            // insert the variable later at the then-current cursor, so dtStart is not used for
            // them.
            new ChooseCityDialog(context, this, REQ_TYPE_CHOOSE_CITY).show();
            return;
        } else if (which == 8) {
            //倒数
            MyDatePicker myDatePicker = new MyDatePicker(context, TimePickerView.Type.YEAR_MONTH_DAY);
            myDatePicker.show();
            myDatePicker.setOnTimeSelectListener(this);
            myDatePicker.setRuturnLunar(true);
            return;
        }
        appendVariable(chooseVariable, dtStart);
    }

    /**
     * Inserts chooseVariable at dtStart; a negative dtStart means "use the current selection
     * start". An empty or null variable does nothing.
     */
    public void appendVariable(String chooseVariable, int dtStart) {
        if (StringUtils.isNotEmpty(chooseVariable)) {
            // Sentence and weather variables trigger a long toast warning that a widget may use
            // only one network variable, but they are inserted anyway.
            if (chooseVariable.contains("sentence") || chooseVariable.contains("weather")) {
                MyTool.ToastLongTip(context, R.string.a_widget_only_use_one_net_variable);
            }
            // For example, with text "Hi", caret after it and dtStart -1, dtStart becomes 2 and
            // the result is "Hi${curr_week}".
            if (dtStart < 0) {
                dtStart = lacc_text_et.getSelectionStart();
                LogUtils.logInt(dtStart, "new dtStart:", TAG);
            }
            if (lacc_text_et.getText() == null) {
                lacc_text_et.setText(chooseVariable);
                lacc_text_et.setSelection(chooseVariable.length());
            } else {
                // If the selection start is still negative, the variable is appended at the end
                // instead.
                if (dtStart > -1) {
                    lacc_text_et.getText().insert(dtStart, chooseVariable);
                } else {
                    lacc_text_et.append(chooseVariable);
                }
            }
        }
    }

    /**
     * Three cases: a theme key paints the preview through BackgroundUtils and ignores left/right;
     * a style key is looked up; no key uses the default style. The style's right or left drawable
     * is then chosen from the switch.
     */
    private void updateBubbleShow() {
        ChatBubbleStyleInfo bubbleInfo = null;
        if (StringUtils.isNotEmpty(bubbleKey)) {
            if (BackgroundUtils.isTheme(bubbleKey)) {
                BackgroundUtils.setViewBackground(choose_chat_bubble_preview_v, bubbleKey);
                return;
            } else {
                bubbleInfo = UpdateTalkWidgetUtils.findBubbleStyle(null, bubbleKey);
            }
        } else {
            bubbleInfo = UpdateTalkWidgetUtils.getDefaultBubbleStyle();
        }
        if (bubbleInfo != null) {
            choose_chat_bubble_preview_v.setBackgroundResource(lacc_switch_button.isChecked() ? bubbleInfo.getRightResId() : bubbleInfo.getLeftResId());
        }
    }

    /**
     * Loads an existing entry into the views and sets chatId, so a later show() uses the edit
     * title and keeps the loaded text.
     */
    public void editChat(CusChatInfo cusChatInfo) {
        this.chatId = cusChatInfo.getId();
        // The head image is cleared when absent. The bubble key is replaced only when present, so
        // an empty key keeps what this dialog already held.
        if (StringUtils.isNotEmpty(cusChatInfo.getHead_img())) {
            this.headImgPath = cusChatInfo.getHead_img();
        } else {
            this.headImgPath = null;
        }
        if (StringUtils.isNotEmpty(cusChatInfo.getBubble_key())) {
            this.bubbleKey = cusChatInfo.getBubble_key();
        }

        // Any position other than "R" loads as left, which also resets the switch label and
        // preview through onCheckedChanged.
        lacc_switch_button.setChecked("R".equals(cusChatInfo.getPosition()));
        String chatStr = cusChatInfo.getText();
        if (chatStr == null) {
            chatStr = "";
        }
        lacc_text_et.setText(chatStr);
        if (StringUtils.isNotEmpty(chatStr)) {
            lacc_text_et.setSelection(chatStr.length());
        }

        updateBubbleShow();

        // If the image cannot be loaded, the default avatar is shown while headImgPath keeps the
        // stored path.
        if (StringUtils.isNotEmpty(cusChatInfo.getHead_img())) {
            try {
                BitmapUtil.setFileToViewBackground(lacc_choose_preview_v, headImgPath, 0);
            } catch (Exception e) {
                e.printStackTrace();
                lacc_choose_preview_v.setBackgroundResource(R.drawable.icon_default_avatar_64);
            }
        } else {
            lacc_choose_preview_v.setBackgroundResource(R.drawable.icon_default_avatar_64);
        }

        boolean isOpenActivity = WidgetCommUtils.getStatus(cusChatInfo.getIs_click_open_activity());
        // When the open flag is off, choose_activity keeps its earlier value and its name is still
        // shown on the label below.
        if (isOpenActivity) {
            choose_activity = WidgetCommUtils.getChooseActivity(cusChatInfo.getChoose_activity_info());
        }
        lacc_click_open_app_cb.setChecked(isOpenActivity);
        String chooseActivityName = WidgetCommUtils.chooseActivity2Show(choose_activity);
        if (StringUtils.isEmpty(chooseActivityName)) {
            chooseActivityName = context.getString(R.string.choose_app);
        }
        lacc_choose_activity_tv.setText(chooseActivityName);

        audioPath = cusChatInfo.getAudio_path();
        // As on save, the play checkbox is ticked only when both the flag and a path are present.
        boolean isPlayAudio = WidgetCommUtils.getStatus(cusChatInfo.getIs_click_play_audio()) && StringUtils.isNotEmpty(audioPath);
        click_play_audio_cb.setChecked(isPlayAudio);

        if (StringUtils.isNotEmpty(audioPath)) {
            click_play_audio_tv.setText(audioPath);
        } else {
            click_play_audio_tv.setText(R.string.choose_audio);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            updateDialogSize();
            getBehavior().setSkipCollapsed(true);
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            if (cb_title_tv != null) {
                // A new chat only has its text cleared here; head image, bubble, activity and
                // audio keep any values from earlier use.
                boolean isAddTitle = this.chatId <= 0;
                cb_title_tv.setText(isAddTitle ? R.string.add_chat : R.string.edit_chat);
                if (isAddTitle) {
                    lacc_text_et.setText("");
                }
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void onTimeSelect(Date date, int selectCurrDay, boolean isLunar) {
        try {
            if (date == null) {
                MyTool.ToastTip(context, R.string.invalid_date);
            } else {
                MyTool.printLog(TAG, "=============chooseDate：" + date.toString());
                String chooseDateStr = DateUtils.getDateFormat("yyyyMMdd").format(date);
                MyTool.printLog(TAG, "=============chooseDateStr：" + chooseDateStr);
                String replaceContent = "${countdown:" + chooseDateStr + ":" + selectCurrDay + "}" + context.getString(R.string.day);
                appendVariable(replaceContent, -1);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Holds the cursor position captured when the variable list opened and passes it to
     * onVariableChoice with the tapped index.
     */
    class ImageChooseClickListener implements DialogInterface.OnClickListener {
        int dtStart;

        ImageChooseClickListener(int dtStart) {
            this.dtStart = dtStart;
        }

        public void onClick(DialogInterface dialog, int which) {
            AddCusChatDialog.this.onVariableChoice(dtStart, dialog, which);
        }
    }

    /**
     * A positive id makes show() use the edit title and keep the text.
     */
    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    //设置只能编辑气泡和头像
    public void setOnlyAvatarBubble() {
        // Besides the flag, it hides the text field, variable button, position switch, app and
        // audio rows. show() sets the title again afterwards, replacing the title set here.
        this.isOnlyBubble = true;
        cb_title_tv.setText(R.string.edit);
        AppUtils.setViewVisibility(findViewById(R.id.choose_switch_layout), false);
        AppUtils.setViewVisibility(findViewById(R.id.choose_app_layout), false);
        AppUtils.setViewVisibility(findViewById(R.id.choose_audio_layout), false);
        AppUtils.setViewVisibility(findViewById(R.id.lacc_text_et), false);
        AppUtils.setViewVisibility(findViewById(R.id.lacc_add_variable_tv), false);
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * Sizes the layout for orientation. Landscape (width greater than height) makes the root fill
     * the screen and gives the scroll view height 0 with weight 1, so it takes the space left. For
     * example, 2400 by 1080 takes this path, while portrait wraps both to their content.
     */
    private void updateDialogSize() {
        View rootView = findViewById(R.id.add_chat_dialog_root);
        View scrollView = findViewById(R.id.add_chat_scroll_view);
        // Returns early when the layout lacks these views, leaving the sizes as they are.
        if (rootView == null || scrollView == null) {
            //没初始化过?
            return;
        }
        int width = AppUtils.getDisplayWidth(context);
        int height = AppUtils.getDisplayHeight(context);
        boolean isHLayout = width > height;
        rootView.getLayoutParams().height = isHLayout ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.height = isHLayout ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = isHLayout ? 1 : 0;
        scrollView.setLayoutParams(params);

        rootView.requestLayout();
    }

}
