/*
 * Configuration screen for an AI chat home-screen widget. The user picks a layout style,
 * background, title and content font colours, font size, title text, two visibility switches, a
 * bot type, and an avatar and bubble for each side of the chat; a live preview shows the result
 * and a MagicWidgetModel is saved. onCreate builds the views, then either restores an existing
 * widget through initWidgetData or opens the style chooser. Seek bar, switch, colour, background
 * and chat-style changes each end in loadWidgetData, which redraws the preview; the shared isLoad
 * flag suppresses redraws while fields are set in bulk. The OK menu item runs
 * onCompletedConfigure, which copies files for the widget id and passes the model to
 * saveWidgetFinish.
 */
package com.sun.magic.widget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.AIChatWidgetAttrConfig;
import com.sun.common.model.CusChatInfo;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.CusChatAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.AddCusChatDialog;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.DebugLogger;
import unnamed.LogUtils;

/**
 * AI对话AppWidget配置
 */

public class AIChatConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        LeftRightItemView.OnSeekBarChangeListener, LeftRightItemView.OnCheckedChangeListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Guard for loadWidgetData: while false, a redraw request returns at once. It is cleared
     * during bulk updates and during a redraw itself, so a listener fired in the middle does not
     * start a nested redraw.
     */
    private boolean isLoad = true;

    /**
     * Id of the widget being edited, read from the "oldWidgetId" extra. A value of -1 means a new
     * widget; in that case the save uses the system EXTRA_APPWIDGET_ID instead.
     */
    private int oldWidgetId = -1;

    /**
     * Background reference as chosen. On save it is replaced by the local file path when
     * saveBackgroundFile returns one.
     */
    private String backgroundKey;
    /**
     * Kept from the stored model only when editing; otherwise it is set to the current time on the
     * first save.
     */
    private Long createTime;
    /**
     * Built in onCreate before any style lookup; it maps a style key to the layout that
     * initClockStyle inflates.
     */
    private WidgetStyleUtils styleUtils;
    private String addFrom; //创建来源

    /**
     * Activity request codes answered in onActivityResult. They differ from the dialog codes (1,
     * 101, 102) that arrive through onRequestComplete.
     */
    private final int CHOOSE_THEME_CODE = 5; //选择背景
    private final int CHOOSE_FONT_COLOR_CODE = 6; //选择字体颜色
    private final int CHOOSE_FONT_COLOR_CODE2 = 7; //选择字体颜色-内容

    /**
     * A value of -1 means "not chosen" for the colour fields. For the title colour it means the
     * style's own colour is left in place.
     */
    private int background_color = -1; // 背景色
    private int backgroundType = -1; // 背景类型
    private int colorInt = -1;
    private int colorInt2 = -1;

    /**
     * Avatar and bubble for the bot (left, "L" messages) and for the user (all other messages).
     * They are copied onto each sample message and into the saved attribute config.
     */
    private String bot_head_img, bot_bubble_key, me_head_img, me_bubble_key;

    /**
     * Sample messages for the preview list. loadWidgetData hands this list to CusChatAdapter, and
     * onRequestComplete edits its entries in place before redrawing.
     */
    private final List<CusChatInfo> models = new ArrayList<>();
    /**
     * Kept so that onActivityResult can forward picker results to the dialog while it is showing.
     */
    private AddCusChatDialog addCusChatDialog;

    private ViewGroup widget_preview_layout; //预览widget父布局

    /**
     * Root view of the inflated preview, looked up as android.R.id.background. It is reset to null
     * whenever a new style is inflated so the next redraw finds the new root.
     */
    private ViewGroup widget_layout; //预览widget

    private LeftRightItemView bot_type_item;
    private LeftRightItemView show_title_item; //显示标题
    private LeftRightItemView show_input_item; //是否显示输入框
    private EditText title_et;
    private View bg_preview_v;
    private View font_1_color_preview_v;
    private View font_2_color_preview_v;
    private SeekBar font_size_1_seekbar;
    private TextView font_size_1_tv;
    /**
     * onRequestComplete matches the literal 1, which equals this value.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1; //选择样式
    private final int REQ_CODE_BOT_STYLE = 101; //选择bot样式
    private final int REQ_CODE_ME_STYLE = 102; //选择我的样式

    private LeftRightItemView choose_style_layout; //选择样式
    private LeftRightItemView choose_background_layout; //背景
    private LeftRightItemView font_1_color_set_layout; //标题字体颜色
    private LeftRightItemView font_2_color_set_layout; //内容字体颜色
    private LeftRightItemView font_size_item; //字体大小


    /**
     * Selected style key, required before saving. Only "AC_1" gets its chat list and input field
     * refreshed in the preview.
     */
    private String styleKey;

    /**
     * Inflates the style's layout into the preview container, so callers must empty the container
     * first when replacing a style. It resets both font colours to -1 and the font size to 0 with
     * isLoad off, so setProgress(0) does not redraw. The size label then shows the style's default
     * size, and one redraw follows. An unknown key changes nothing.
     */
    private void initClockStyle(String styleKey) {
        LogUtils.logKeyValue("=========================key:", styleKey, TAG);
        WidgetStyleInfo styleInfo = styleUtils.findStyle(styleKey);
        if (styleInfo != null) {
            View view = LayoutInflater.from(this).inflate(styleInfo.getResId(), widget_preview_layout, false);
            widget_preview_layout.addView(view);
            widget_layout = null;
            isLoad = false;
            colorInt = -1;
            colorInt2 = -1;
            font_size_1_seekbar.setProgress(0);
            font_size_1_tv.setText(String.valueOf(styleInfo.getFontSize1()));
            isLoad = true;
            loadWidgetData();
        }
    }


    @Override
    public void initData() {
        // Seeds two sample messages only when the list is empty. i=0 gives a left bot message
        // named "ChatGPT#"; i=1 gives a right user message. Ids are the current time plus i, so
        // the two differ. The avatars used are whatever the bot/me fields hold at this moment; in
        // onCreate that is after initWidgetData has restored them.
        if (models.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                CusChatInfo chatInfo = new CusChatInfo();
                chatInfo.setId(System.currentTimeMillis() + i);
                chatInfo.setText(i == 0 ? "欢迎使用AI智能对话服务，请告诉我您的问题。" : "可以帮我写一篇微博文案吗？");
                chatInfo.setPosition(i % 2 == 0 ? "L" : "R");
                if ("L".equals(chatInfo.getPosition())) {
                    chatInfo.setName("ChatGPT#");
                    chatInfo.setHead_img(bot_head_img);
                    chatInfo.setBubble_key(bot_bubble_key);
                } else {
                    chatInfo.setHead_img(me_head_img);
                    chatInfo.setBubble_key(me_bubble_key);
                }
                models.add(chatInfo);
            }
            // A redraw during initWidgetData may already have attached an adapter over this
            // then-empty list, so that adapter is told the data changed.
            ListView listView = findViewById(R.id.widget_listView);
            if (listView != null && listView.getAdapter() instanceof CusChatAdapter) {
                ((CusChatAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Must run after initView, which assigns these fields. The bot type spinner and the title
     * field get no listener here, so their changes show only on the next redraw started by
     * something else.
     */
    @Override
    public void initEvent() {
        choose_style_layout.setOnClickListener(this);
        choose_background_layout.setOnClickListener(this);
        font_1_color_set_layout.setOnClickListener(this);
        font_2_color_set_layout.setOnClickListener(this);
        font_size_item.setOnSeekBarChangeListener(this);
        show_title_item.setSwitchOnCheckedChangeListener(this);
        show_input_item.setSwitchOnCheckedChangeListener(this);
        findViewById(R.id.bot_style_layout).setOnClickListener(this);
        findViewById(R.id.me_style_layout).setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        widget_preview_layout = findViewById(R.id.widget_preview_layout);

        bot_type_item = findViewById(R.id.bot_type_item);
        show_title_item = findViewById(R.id.show_title_item);
        show_input_item = findViewById(R.id.show_input_item);
        LeftRightItemView title_et_item = findViewById(R.id.title_et_item);
        title_et = title_et_item.getRightEditText();

        choose_style_layout = findViewById(R.id.choose_style_layout);

        choose_background_layout = findViewById(R.id.choose_background_layout);
        bg_preview_v = choose_background_layout.getRightTextView();

        font_1_color_set_layout = findViewById(R.id.font_1_color_set_layout);
        font_1_color_preview_v = font_1_color_set_layout.getRightTextView();

        font_2_color_set_layout = findViewById(R.id.font_2_color_set_layout);
        font_2_color_preview_v = font_2_color_set_layout.getRightTextView();

        font_size_item = findViewById(R.id.font_size_item);
        font_size_1_seekbar = font_size_item.getSeekBar();
        font_size_1_tv = font_size_item.getRightTextView();

    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) {
        if (widgetModel == null) {
            return false;
        }

        isLoad = false;
        addFrom = widgetModel.getAdd_from();

        // Creation time is carried over only when editing an existing widget, and only once.
        if (-1 != oldWidgetId && createTime == null) {
            createTime = widgetModel.getCreatetime();
        }

        // The style must be restored first, because initClockStyle resets the colour fields and
        // font size; restoring them earlier would be wiped.
        styleKey = widgetModel.getItemStyleMode();
        initClockStyle(styleKey);

        backgroundType = widgetModel.getBackground_type();
        backgroundKey = widgetModel.getBackground_key();
        background_color = NumUtils.getInt(widgetModel.getBackground_color());

        BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);

        AIChatWidgetAttrConfig aiChatWidgetAttrConfig = null;
        try {
            aiChatWidgetAttrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, AIChatWidgetAttrConfig.class);
        } catch (Exception e) {
            DebugLogger.logException(e);
            return false;
        }

        colorInt = NumUtils.getIntNeg(widgetModel.getFont_color());
        if (colorInt != -1) {
            font_1_color_preview_v.setBackgroundColor(colorInt);
        }

        colorInt2 = NumUtils.getIntNeg(aiChatWidgetAttrConfig.getFont_color_2());
        if (colorInt2 != -1) {
            font_2_color_preview_v.setBackgroundColor(colorInt2);
        }

        if (widgetModel.getFont_size() != null) {
            font_size_1_seekbar.setProgress(widgetModel.getFont_size());
        }

        title_et.setText(StringUtils.emptyString(widgetModel.getTitle()));
        show_title_item.getRightSwitch().setChecked(WidgetCommUtils.getStatus(widgetModel.getIs_show_title()));
        show_input_item.getRightSwitch().setChecked(WidgetCommUtils.getStatus(aiChatWidgetAttrConfig.getIs_show_input()));

        bot_head_img = aiChatWidgetAttrConfig.getBot_head_img();
        bot_bubble_key = aiChatWidgetAttrConfig.getBot_bubble_key();
        me_head_img = aiChatWidgetAttrConfig.getMe_head_img();
        me_bubble_key = aiChatWidgetAttrConfig.getMe_bubble_key();

        // Maps the stored bot type to a spinner index: "plato" is 1 and "tbp" is 2. Any other
        // value leaves the spinner as it is. This mirrors the reverse mapping in
        // onCompletedConfigure.
        String bot_type = aiChatWidgetAttrConfig.getBot_type();
        if ("plato".equals(bot_type)) {
            MyTool.setSpinnerSelectByIndex(bot_type_item.getSpinner(), 1);
        } else if ("tbp".equals(bot_type)) {
            MyTool.setSpinnerSelectByIndex(bot_type_item.getSpinner(), 2);
        }

        // Re-enables redraws and draws the preview once with all restored values.
        isLoad = true;
        loadWidgetData();

        return true;
    }


    /**
     * Redraws the preview from the current control values rather than from stored fields, so it
     * can be called after any change.
     */
    private final void loadWidgetData() {
        BatteryDebugLogger.logAppended(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) {
            return;
        }

        // Held false for the whole redraw and set back to true at the end.
        isLoad = false;

        // The preview root is searched in the whole activity view tree and cached until the style
        // changes.
        if (widget_layout == null) {
            widget_layout = findViewById(android.R.id.background);
        }

        if (widget_layout == null) {
            return;
        }

        //设置文字尺寸
        int textSize = font_size_1_seekbar.getProgress();

        //标题
        String title = AppUtils.getString(title_et);
        // A font size of 0 means "keep the style's own size": only a progress above 0 is applied.
        // For example, progress 0 leaves the layout size, while progress 16 sets size 16.
        boolean showTitle = show_title_item.getRightSwitch().isChecked();
        boolean showInput = show_input_item.getRightSwitch().isChecked();

        // Colour, size and text are applied to the title only while it is shown. The title colour
        // also tints the logo image.
        AppUtils.setViewVisibility(findViewById(R.id.title_layout), showTitle);
        if (showTitle) {
            TextView titleTV = findViewById(R.id.title_tv);
            if (colorInt != -1) {//设置标题字体颜色
                AppUtils.setTextViewColor(titleTV, colorInt);
                AppUtils.setImageViewColor(findViewById(R.id.logo_iv), colorInt);
            }
            if (textSize > 0) {
                AppUtils.setTextViewSize(titleTV, textSize);
            }

            titleTV.setText(title);
        }

        // Only the "AC_1" style has the chat list and input field; other styles get just the title
        // and background.
        if ("AC_1".equals(styleKey)) {
            AppUtils.setViewVisibility(findViewById(R.id.chat_input_tv), showInput);
            ListView listView = findViewById(R.id.widget_listView);
            // The first redraw creates the adapter over models; later redraws reuse it and push
            // the current content colour.
            if (listView.getAdapter() == null) {
                CusChatAdapter mAdapter = new CusChatAdapter(models, this);
                mAdapter.setFontColor(colorInt2);
                listView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                if (listView.getAdapter() instanceof CusChatAdapter) {
                    CusChatAdapter mAdapter = (CusChatAdapter) listView.getAdapter();
                    mAdapter.setFontColor(colorInt2);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        // The background is drawn with the widget id that WidgetCommUtils derives from this
        // activity.
        BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));

        isLoad = true;
    }


    /**
     * 提交保存数据
     */
    private void onCompletedConfigure() {
        // Any failure is reported through AppUtils.doException and nothing is saved.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // When editing, the target is oldWidgetId; otherwise it is the id the system passed.
            // If it is still -1, neither was available and an error dialog is shown instead.
            int newWidgetId = oldWidgetId == -1 ? extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : oldWidgetId;
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.theme_style)));
                return;
            }

            // Each avatar is copied into a file for this widget id, and the field is switched to
            // the copy. If the copy fails, the error is reported and the save continues with the
            // original path.
            if (StringUtils.isNotEmpty(bot_head_img)) {
                //转换成widget文件
                try {
                    String file = WidgetCommUtils.copy2WidgetFile(this, bot_head_img, newWidgetId);
                    if (file != null) {
                        bot_head_img = file;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyTool.doException(this, TAG, e);
                }
            }
            if (StringUtils.isNotEmpty(me_head_img)) {
                //转换成widget文件
                try {
                    String file = WidgetCommUtils.copy2WidgetFile(this, me_head_img, newWidgetId);
                    if (file != null) {
                        me_head_img = file;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyTool.doException(this, TAG, e);
                }
            }


            MagicWidgetModel widgetModel = new MagicWidgetModel();
            widgetModel.setWidget_id(newWidgetId);
            // New records always get status "1" and the widget type "WIDGET_TYPE_AI_CHAT".
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_AI_CHAT");
            widgetModel.setAdd_from(addFrom);
            
            //背景处理
            String filePath = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if (filePath != null) { //存在本地文件时
                backgroundKey = filePath;
            }
            widgetModel.setBackground_type(backgroundType);
            widgetModel.setBackground_key(backgroundKey);
            widgetModel.setBackground_color(background_color);

            widgetModel.setItemStyleMode(styleKey);

            widgetModel.setFont_color(colorInt);

            // The raw seek bar progress is stored, so 0 again means the style's default size.
            widgetModel.setFont_size(font_size_1_seekbar.getProgress());

            widgetModel.setTitle(AppUtils.getString(title_et));
            widgetModel.setIs_show_title(WidgetCommUtils.getStatus(show_title_item.getRightSwitch().isChecked()));

            AIChatWidgetAttrConfig aiChatWidgetAttrConfig = new AIChatWidgetAttrConfig();
            // Spinner index 1 maps to "plato" and index 2 to "tbp"; index 0 or any other value
            // saves "gpt".
            int selectedItemPosition = bot_type_item.getSpinner().getSelectedItemPosition();
            String bot_type = "gpt";
            if (selectedItemPosition == 1) {
                bot_type = "plato";
            } else if (selectedItemPosition == 2) {
                bot_type = "tbp";
            }
            aiChatWidgetAttrConfig.setBot_type(bot_type);
            aiChatWidgetAttrConfig.setFont_color_2(colorInt2);
            aiChatWidgetAttrConfig.setIs_show_input(WidgetCommUtils.getStatus(show_input_item.getRightSwitch().isChecked()));
            aiChatWidgetAttrConfig.setBot_head_img(bot_head_img);
            aiChatWidgetAttrConfig.setBot_bubble_key(bot_bubble_key);
            aiChatWidgetAttrConfig.setMe_head_img(me_head_img);
            aiChatWidgetAttrConfig.setMe_bubble_key(me_bubble_key);
            // Chat-specific settings are serialized to JSON with fastjson. initWidgetData reads
            // them back through getAttrConfig2.
            widgetModel.setWidget_attr_json(JSON.toJSONString(aiChatWidgetAttrConfig));

            if (createTime == null) {
                createTime = System.currentTimeMillis();
            }
            widgetModel.setCreatetime(createTime);

            // The preview root is passed along as well. It is null if no style layout was found.
            saveWidgetFinish(widgetModel, widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 选择样式
     */
    private void startChooseStyle() {
        // The dialog reports the chosen key through onRequestComplete, using
        // REQ_TYPE_CHOOSE_STYLE.
        ChooseDateTimeStyleDialog dialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. Views must exist before styleUtils is used, and styleUtils must exist
        // before any path reaches initClockStyle. initData runs after restoring so that restored
        // avatars reach the sample messages. Any exception is reported through MyTool.doException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_chat_widget_configure);
        try {
            initView();
            styleUtils = new WidgetStyleUtils(14);
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // When the base class does not handle the launch, an edit restores the stored widget
            // by id. A new widget records where it was added from and opens the style chooser
            // straight away.
            if (!initWidgetParam()) {
                if (oldWidgetId != -1) {
                    isLoad = false;
                    initWidgetData(oldWidgetId);
                } else {
                    if (getIntent() != null) {
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }
                    startChooseStyle();
                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                }
            } else {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            }

            initData();
            initEvent();
            initSeekbarText();
            ((TextView) findViewById(R.id.widget_config_tip_tv)).setText(getString(R.string.widget_config_tip_base_for, getString(R.string.widget_config_tip_ai_chat)));

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Shows the raw progress number in place of the style default written by initClockStyle.
     */
    private void initSeekbarText() {
        font_size_1_tv.setText(String.valueOf(font_size_1_seekbar.getProgress()));
    }

    @Override
    public void onClick(View v) {
        // Background and colour pickers open only when LoginDataUtils.checkMemberTip returns true.
        // Their results come back to onActivityResult with codes 5, 6 or 7.
        try {
            int viewId = v.getId();
            if (viewId == R.id.choose_background_layout) { //背景
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (viewId == R.id.font_1_color_set_layout || viewId == R.id.font_2_color_set_layout) { //字体颜色
                if (LoginDataUtils.checkMemberTip(this)) {
                    int chooseType = CHOOSE_FONT_COLOR_CODE;
                    if (viewId == R.id.font_2_color_set_layout) {
                        chooseType = CHOOSE_FONT_COLOR_CODE2;
                    }
                    ChooseColorActivity.startChoose(this, chooseType);
                }
            } else if (viewId == R.id.choose_style_layout) { // 选择样式
                startChooseStyle();
            } else if (viewId == R.id.update_time_cb) { // 刷新
                loadWidgetData();
            } else if (viewId == R.id.bot_style_layout || viewId == R.id.me_style_layout) { // bot/me 形象
                // The same dialog serves both sides. It is prefilled with that side's current
                // avatar and bubble, and limited to avatar and bubble after it is shown. Its
                // result arrives in onRequestComplete with the matching request code.
                int reqType = REQ_CODE_BOT_STYLE;
                if (v.getId() != R.id.bot_style_layout) {
                    reqType = REQ_CODE_ME_STYLE;
                }
                addCusChatDialog = new AddCusChatDialog(this, this, reqType);
                addCusChatDialog.setChatId(0L);

                CusChatInfo chatInfo = new CusChatInfo();
                if (reqType == REQ_CODE_BOT_STYLE) {
                    chatInfo.setHead_img(bot_head_img);
                    chatInfo.setBubble_key(bot_bubble_key);
                } else {
                    chatInfo.setHead_img(me_head_img);
                    chatInfo.setBubble_key(me_bubble_key);
                }

                addCusChatDialog.editChat(chatInfo);
                addCusChatDialog.show();
                addCusChatDialog.setOnlyAvatarBubble();//只选头像和气泡
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && null != data) {
            try {
                if (requestCode == CHOOSE_FONT_COLOR_CODE || requestCode == CHOOSE_FONT_COLOR_CODE2) {
                    if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                        // If the extra is missing, the current colour is kept rather than reset.
                        colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                        font_1_color_preview_v.setBackgroundColor(colorInt);
                    } else {
                        colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                        font_2_color_preview_v.setBackgroundColor(colorInt2);
                    }
                    loadWidgetData();
                } else if (requestCode == CHOOSE_THEME_CODE) {
                    //选择返回
                    boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                    //选择背景类型
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);

                    if (isChoose) { // 选择了值
                        //选择背景
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if (backgroundType == 2) { //单色
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
                    }
                    loadWidgetData();
                } else if (requestCode == 188 || requestCode == 98
                        || requestCode == 171 || requestCode == 170) {
                    // These request codes are forwarded to the chat dialog, but only while it is
                    // showing.
                    if (addCusChatDialog != null && addCusChatDialog.isShowing()) {
                        addCusChatDialog.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
    }

    //region============================ 下面继承关系接口 ============================
    @Override
    public void onProgressChanged2(View v, SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress step redraws the preview. Programmatic changes made while isLoad is false
        // are ignored.
        loadWidgetData();
    }

    /**
     * Nothing is needed here because each progress change has already redrawn.
     */
    @Override
    public void onStopTrackingTouch2(View v, SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged2(View v, CompoundButton buttonView, boolean isChecked) {
        // Turning the input field off shows a tip dialog. Both switches then redraw.
        if (v.getId() == R.id.show_input_item) {
            if (!isChecked) {
                MyTool.showAltDialog(this, 4, getString(R.string.click_avatar_to_send_msg));
            }
        }
        loadWidgetData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The OK action saves; other items go to the default handling.
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion ===================== 下面继承关系接口 =====================

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        // Only results with code "200" are acted on.
        super.onRequestComplete(result, requestCode);
        try {
            if ("200".equals(result.getCode())) {
                if (requestCode == 1) { //样式
                    // The old preview is removed before the new style is inflated, because
                    // initClockStyle only adds views.
                    widget_preview_layout.removeAllViews();
                    styleKey = (String) result.getMessage();
                    initClockStyle(styleKey);
                } else if (requestCode == REQ_CODE_BOT_STYLE || requestCode == REQ_CODE_ME_STYLE) {
                    CusChatInfo chatInfo = (CusChatInfo) result.getMessage();
                    if (requestCode == REQ_CODE_BOT_STYLE) {
                        bot_head_img = chatInfo.getHead_img();
                        bot_bubble_key = chatInfo.getBubble_key();
                    } else {
                        me_head_img = chatInfo.getHead_img();
                        me_bubble_key = chatInfo.getBubble_key();
                    }

                    // The new look is applied by side: every "L" message gets the bot avatar and
                    // bubble, and every other message gets the user's.
                    for (int i = 0; i < models.size(); i++) {
                        CusChatInfo cusChatInfo = models.get(i);
                        if ("L".equals(cusChatInfo.getPosition())) {
                            cusChatInfo.setHead_img(bot_head_img);
                            cusChatInfo.setBubble_key(bot_bubble_key);
                        } else {
                            cusChatInfo.setHead_img(me_head_img);
                            cusChatInfo.setBubble_key(me_bubble_key);
                        }
                    }

                    loadWidgetData();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }
}
