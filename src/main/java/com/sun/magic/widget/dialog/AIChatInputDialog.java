/*
 * Dialog pinned to the bottom of the screen where the user types a message for an AI chat widget
 * and sends it. The constructor reads the widget id and an optional prefilled prompt from the
 * launching Intent, and sets the personality button from the widget's stored config. show lets the
 * window draw behind the navigation bar, pads the input area by that bar's height unless the
 * keyboard is visible, and opens the keyboard after a short delay. sendMsg reloads the widget
 * record, checks the text, the model choice and the login in that order, and then hands the text
 * to UpdateAIChatV2WidgetCore before closing.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.common.model.AIChatV2WidgetAttrConfig;
import com.sun.common.model.vo.ai.AIPersonalityVo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.UpdateAIChatV2WidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import unnamed.LogUtils;

/**
 * AI 聊天小组件 输入对话框
 */
public class AIChatInputDialog extends BaseDialog {
    private final String TAG = "AIChatInputDialog";
    private EditText content_et; //内容
    private View send_btn;
    private TextView personality_btn;
    private View input_root;
    /**
     * Stays 0 when there is no Intent or no appWidgetId extra; sendMsg then looks up widget 0.
     */
    private int widgetId;
    /**
     * Guards loadData so it runs on the first show only, even if the dialog is shown again.
     */
    private boolean isLoad;

    public AIChatInputDialog(Context context, final Intent intent) {
        super(context, intent, R.style.Dialog);
        try {
            setContentView(R.layout.layout_dialog_ai_chat_input);
            Window window = getWindow();
            if (window!=null){
                // Full width and content height, anchored to the bottom edge.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
            content_et = findViewById(R.id.content_et);
            send_btn = findViewById(R.id.send_btn);
            personality_btn = findViewById(R.id.personality_btn);
            input_root = findViewById(R.id.ai_chat_input_root);

            send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions from sendMsg go to AppUtils.doException instead of escaping the
                    // click callback.
                    try {
                        sendMsg();
                    }catch (Exception e){
                        AppUtils.doException(activity,TAG,e);
                    }
                }
            });
            personality_btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        // The chosen personality's emoji replaces the button label.
                        new AIPersonalityDialog(activity, intent,
                                personality -> personality_btn.setText(personality.getEmoji())).show();
                    }catch (Exception e){
                        AppUtils.doException(activity,TAG,e);
                    }
                }
            });

            if (intent!=null){
                widgetId = intent.getIntExtra("appWidgetId", 0);
                String suggestedPrompt = intent.getStringExtra("suggestedPrompt");
                // A non-empty suggested prompt fills the field and the cursor moves to its end, so
                // typing continues after it.
                if (StringUtils.isNotEmpty(suggestedPrompt)){
                    content_et.setText(suggestedPrompt);
                    content_et.setSelection(content_et.length());
                }
                MagicWidgetModel magicWidgetModel = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
                // With a stored widget, the button shows the configured emoji, or a fixed fallback
                // when that is empty, and its visibility comes from getStatus on the show flag
                // with true as the second argument. With no stored widget the button is hidden;
                // with no Intent at all it keeps its layout visibility.
                if (magicWidgetModel!=null){
                    AIChatV2WidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(magicWidgetModel, AIChatV2WidgetAttrConfig.class);
                    personality_btn.setText(StringUtils.isEmpty(attrConfig.getPersonality_emoji()) ? "\uD83D\uDE00" : attrConfig.getPersonality_emoji());
                    personality_btn.setVisibility(WidgetCommUtils.getStatus(attrConfig.getIs_show_personality(), true) ? View.VISIBLE : View.GONE);
                }else {
                    personality_btn.setVisibility(View.GONE);
                }
            }
            MyTool.printLog(TAG,"widgetId："+widgetId);
        }catch (Exception e){
            AppUtils.doException(activity,TAG,e);
        }
    }

    private void sendMsg() throws Exception {
        // The input is trimmed, so text made only of spaces counts as empty and shows the
        // please-input alert.
        String sSChat = StringUtils.trim(AppUtils.getString(content_et));
        LogUtils.printLog("sendMsg:", sSChat, TAG);
        // Feedback fires before any check, so even a rejected press vibrates.
        content_et.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (StringUtils.isEmpty(sSChat)) {
            MyTool.showAltDialog(activity, 1, activity.getString(R.string.please_input));
            return;
        }
        // The record is read again at send time, so the model code checked is the one stored now,
        // not the one seen when the dialog opened.
        MagicWidgetModel magicWidgetModel = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
        if (magicWidgetModel == null) {
            MyTool.showAltDialog(activity, 1, activity.getString(R.string.widget_data_not_found));
            return;
        }
        AIChatV2WidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(magicWidgetModel, AIChatV2WidgetAttrConfig.class);
        if (StringUtils.isEmpty(attrConfig.getModel_code())) {
            MyTool.showAltDialog(activity, 1, activity.getString(R.string.please_choose_for, activity.getString(R.string.ai_chat_model)));
            return;
        }
        // Login is checked after the local checks, so a logged-out user with empty input sees the
        // input alert first.
        if (!LoginDataUtils.isLogin(activity)) {
            LoginDataUtils.showToLoginDialog(activity);
            return;
        }
        UpdateAIChatV2WidgetCore aiChatWidgetCore = new UpdateAIChatV2WidgetCore(
                activity, true);
        // The keyboard is hidden and the dialog closed only after sendChat returns; if sendChat
        // throws, the dialog stays open and the click handler reports the error.
        aiChatWidgetCore.sendChat(activity, magicWidgetModel, sSChat);
        hideKeyboard();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void hideKeyboard() {
        if (content_et != null) {
            // Removing focusability drops focus from the field; openKeyboard makes it focusable
            // again on the next show.
            content_et.setFocusable(false);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = getWindow();
        if (window != null) {
            // peekDecorView gives null when no decor view exists yet, and then nothing is hidden.
            View v = window.peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    @Override
    public void show() {
        // super.show() runs first so the window is attached before its flags and insets change,
        // and before openKeyboard checks isShowing().
        super.show();
        try {
            Window window = getWindow();
            if (window!=null && input_root!=null){
                // 防止输入法遮挡对话框
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // A transparent navigation bar with decor not fitting system windows lets the
                // dialog extend under the bar; the inset listener below adds that space back as
                // padding.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android 10, contrast enforcement is turned off so the system adds no
                    // scrim behind the transparent bar.
                    window.setNavigationBarContrastEnforced(false);
                }
                WindowCompat.setDecorFitsSystemWindows(window, false);
                View decorView = window.getDecorView();
                WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
                controller.setAppearanceLightStatusBars(true);
                controller.setAppearanceLightNavigationBars(true);
                // The layout's own bottom padding is captured once, so each inset callback adds to
                // that base instead of to its last result. Example: a base of 16px with a 48px
                // navigation bar gives 64px with the keyboard hidden and 16px with it shown.
                int paddingBottom  = input_root.getPaddingBottom();
                ViewCompat.setOnApplyWindowInsetsListener(input_root, (view, insets) -> {
                    // 输入法未弹出时，底部留出导航栏高度
                    boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                    int navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                            paddingBottom + (imeVisible ? 0 : navigationBottom));
                    return insets;
                });
                // Asks for an inset pass now, so the padding is set without waiting for the next
                // inset change.
                input_root.requestApplyInsets();
            }

        }catch (Exception e){
            // A failure in window setup is reported, but loadData and openKeyboard below still
            // run.
            AppUtils.doException(activity,TAG,e);
        }
        if (!isLoad){
            isLoad = true;
            loadData();
        }
        openKeyboard();
    }
    /**
     * 软键盘弹出
     */
    private void openKeyboard() {
        // The 200 ms delay is followed by a second isShowing() check, so a dialog dismissed in
        // that time does not raise the keyboard.
        if (content_et != null &&  isShowing()) {
             content_et.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     if (isShowing()){
                         InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                         // Nothing is done when the input method is already active for the field.
                         if(! imm.isActive(content_et)){
                             content_et.setFocusable(true);
                             content_et.requestFocus();
                             // From SDK level 37 the keyboard is shown directly if the field got
                             // focus and toggled otherwise; below 37 a SHOW_IMPLICIT request is
                             // used.
                             if (Build.VERSION.SDK_INT>=37){
                                if (content_et.hasFocus()){
                                    imm.showSoftInput(content_et, 0);
                                }else {
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                             }else {
                                 imm.showSoftInput(content_et, InputMethodManager.SHOW_IMPLICIT);
                             }
                         }
                     }
                 }
             }, 200);
        }
    }

    private void loadData() {
    }
}
