/*
 * Runs the configuration screen for a wooden fish home-screen widget. The user picks a style, a
 * background, two text colors, two font sizes, a title, a wish text, whether to show a rank, and a
 * sound effect, and the screen keeps a live preview in step with these choices. A chosen style key
 * inflates that style's layout into the preview container. loadWidgetData then repaints the
 * preview from the current control values whenever a control, color or background changes, and the
 * isLoad flag suspends that repainting while many controls are set in a row. When editing, the
 * controls are restored from a stored MagicWidgetModel. On the OK action they are packed back into
 * a model, with sound, wish, second color and rank stored as JSON attributes, and passed to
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.attr.WoodenFishWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.AudioUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.Random;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * @描述: 木鱼的配置界面.
 */

public class WoodenFishWidgetConfigureActivity extends BaseWidgetConfigureActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Guard for loadWidgetData: while it is false, repaint requests are ignored. Bulk updates set
     * it false so that the callbacks fired by setProgress or setChecked do not repaint a
     * half-updated state, then set it back and repaint once. loadWidgetData also clears it while
     * it runs.
     */
    private boolean isLoad = true;

    /**
     * Id of the widget being edited, read from the "oldWidgetId" intent extra. -1 means a new
     * widget is being added, and the id then comes from the AppWidgetManager extra at save time.
     */
    private int oldWidgetId = -1; //备份的

    private LinearLayout choose_style_layout; //选择形象
    private WidgetStyleUtils styleUtils;

    /**
     * Root of the inflated preview, the view with android.R.id.background. It stays null until a
     * style has been inflated, and loadWidgetData does nothing while it is null.
     */
    private ViewGroup widget_layout;

    private ViewGroup preview_layout;
    private TextView font_size_1_tv;
    private SeekBar font_size_1_seekbar;
    private TextView font_size_2_tv;
    private SeekBar font_size_2_seekbar;

    private LinearLayout background_color_set_layout;
    private TextView bg_preview_v;
    /**
     * The three request codes differ so onActivityResult can tell the background result (5) apart
     * from the first (6) and second (7) text color results.
     */
    private final int CHOOSE_THEME_CODE = 5;

    private TextView font_1_color_preview_v;
    private final int CHOOSE_FONT_COLOR_CODE= 6;
    private TextView font_2_color_preview_v;
    private final int CHOOSE_FONT_COLOR_CODE_2= 7;

    private EditText title_et;
    private CheckBox show_title_cb;

    private EditText wish_et;//祈祷
    private CheckBox show_rank_cb;//是否显示排行

    private Spinner sound_effects_spinner;//音效


    /**
     * Updated from the theme picker only when the background type is 2. For other types it keeps
     * its previous value and is still saved.
     */
    private int background_color = -1;//自定义背景方案选择的颜色
    /**
     * -1 means no custom background. Choosing a new style resets it to -1 unless it is 3.
     */
    private int backgroundType = -1;
    private String backgroundKey;

    /**
     * Key of the chosen style. loadWidgetData branches on "W_3" and "W_4", and saving is refused
     * while the key is empty.
     */
    private String styleKey;

    /**
     * -1 means no color has been picked, and the preview then keeps the layout's own text colors.
     * colorInt styles the title and count, and colorInt2 is only stored as the second font color.
     */
    private int colorInt = -1;
    private int colorInt2 = -1;

    /**
     * Where the add request came from. It is read from the intent for a new widget or from the
     * stored model when editing, and is saved back unchanged.
     */
    private String addFrom;

    /**
     * Creation time kept across edits. It is taken from the stored model when editing or stamped
     * on the first save, so repeated saves from this screen keep one value.
     */
    private Long createtime;


    @Override
    public void initView() {
        // Lets the base class bind its own views before this screen's views are looked up.
        super.initView();
        show_rank_cb = findViewById(R.id.show_rank_cb);
        background_color_set_layout = findViewById(R.id.background_color_set_layout);
        bg_preview_v = findViewById(R.id.bg_preview_v);
        font_1_color_preview_v = findViewById(R.id.font_1_color_preview_v);
        font_2_color_preview_v = findViewById(R.id.font_2_color_preview_v);


        //样式.
        choose_style_layout = findViewById(R.id.choose_style_layout);
        preview_layout = findViewById(R.id.preview_layout);
        font_size_1_tv = findViewById(R.id.font_size_1_tv);
        font_size_1_seekbar = findViewById(R.id.font_size_1_seekbar);
        font_size_2_tv = findViewById(R.id.font_size_2_tv);
        font_size_2_seekbar = findViewById(R.id.font_size_2_seekbar);

        title_et = findViewById(R.id.title_et);
        show_title_cb = findViewById(R.id.show_title_cb);
        wish_et = findViewById(R.id.wish_et);
        sound_effects_spinner = findViewById(R.id.sound_effects_spinner);
    }


    @Override
    public void initEvent() {
        // onCreate attaches these listeners only after stored values have been loaded, so
        // restoring seekbars and checkboxes does not fire these callbacks.
        background_color_set_layout.setOnClickListener(this);
        findViewById(R.id.font_1_color_set_layout).setOnClickListener(this);
        findViewById(R.id.font_2_color_set_layout).setOnClickListener(this);

        choose_style_layout.setOnClickListener(this);
        font_size_1_seekbar.setOnSeekBarChangeListener(this);
        font_size_2_seekbar.setOnSeekBarChangeListener(this);
        sound_effects_spinner.setOnItemSelectedListener(this);
        show_title_cb.setOnCheckedChangeListener(this);
        show_rank_cb.setOnCheckedChangeListener(this);
    }



    /**
     * Passed to ChooseDateTimeStyleDialog and answered through onRequestComplete, not
     * onActivityResult.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;



    private void initSeekbarText(){
        // Labels show the raw seekbar progress. A value of 0 leaves the style's own size, because
        // loadWidgetData only applies sizes above 0.
        font_size_1_tv.setText(getString(R.string.font_size_1_for, font_size_1_seekbar.getProgress()));
        font_size_2_tv.setText(getString(R.string.font_size_2_for, font_size_2_seekbar.getProgress()));
    }




    /**
     * 初始化木鱼的.
     */
    private void initWidgetStyle(String key){
        LogUtils.log("=========================key:", key, TAG);
        // An unknown key yields null, and the preview is left as it was. Callers that change style
        // must clear the old preview first, as onRequestComplete does, because this only adds a
        // view.
        WidgetStyleInfo styleInfo = styleUtils.findStyle(key);
        if(styleInfo != null){
            // 添加View到Preview
            View previewV = LayoutInflater.from(this).inflate(styleInfo.getResId(), preview_layout, false);
            preview_layout.addView(previewV);
            // Preview height is chosen in this order: an explicit height from the style in dp,
            // then an extra large height for the date_6 layout, then a portrait height for keys
            // starting with "C", otherwise the standard height (assigned only when it differs).
            if(styleInfo.getHeight() > 0){
                //自定义指定
                preview_layout.getLayoutParams().height =
                        DensityUtils.dip2px(this, styleInfo.getHeight());
            }else if(styleInfo.getResId() == R.layout.widget_layout_date_6){
                preview_layout.getLayoutParams().height =
                        getResources().getDimensionPixelSize(R.dimen.widget_config_preview_height_extra_large);
            }else if(styleInfo.getKey() != null && styleInfo.getKey().startsWith("C")){
                preview_layout.getLayoutParams().height =
                        getResources().getDimensionPixelSize(R.dimen.widget_config_preview_height_portrait);
            }else if(preview_layout.getLayoutParams().height != getResources().getDimensionPixelSize(R.dimen.widget_config_preview_height_standard)){
                preview_layout.getLayoutParams().height =
                        getResources().getDimensionPixelSize(R.dimen.widget_config_preview_height_standard);
            }

            widget_layout = previewV.findViewById(android.R.id.background);

            // Tapping the fish image in the preview plays the sound effect currently selected in
            // the spinner.
            View fish_iv = widget_layout.findViewById(R.id.fish_iv);
            if(fish_iv != null){
                fish_iv.setOnClickListener(this);
            }


            // Resets per-style customizations with repainting suspended, so the seekbar callbacks
            // fired by setProgress(0) cannot redraw with stale colors. A type 3 background
            // survives a style change, and other types fall back to -1.
            isLoad = false;
            if(backgroundType != 3){
                backgroundType = -1;
            }
            colorInt = -1;
            colorInt2= -1;
            font_size_1_seekbar.setProgress(0);
            font_size_2_seekbar.setProgress(0);

            // Set after the progress reset on purpose: onProgressChanged would otherwise leave
            // these labels showing 0, whereas here they show the style's default sizes.
            font_size_1_tv.setText(getString(R.string.font_size_1_for, styleInfo.getFontSize1()));
            font_size_2_tv.setText(getString(R.string.font_size_2_for, styleInfo.getFontSize2()));
            isLoad = true;
            loadWidgetData();
        }
    }


    /**
     * 添加Widget.
     */
    private void onCompletedConfigure(){
        try{
            // Validation runs in order and stops at the first failure with a dialog: missing
            // extras, then no usable widget id, then no style chosen.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);

            // Editing reuses the old id, and a new widget takes its id from the launching intent.
            // For example, oldWidgetId -1 with extra 42 gives 42, while a missing extra yields -1,
            // which is rejected below.
            int newWidgetId = oldWidgetId == -1 ?
                    extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : oldWidgetId;

            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);

            if(-1 == newWidgetId){
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return ;
            }

            if(StringUtils.isEmpty(styleKey)){
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.choose_clock_style)));
                return ;
            }

            //创建对象
            MagicWidgetModel widgetModel = new MagicWidgetModel();
            widgetModel.setWidget_id(newWidgetId);
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_WOODEN_FISH");
            widgetModel.setAdd_from(addFrom);

            //取值，赋值
            widgetModel.setStyleMode(styleKey);// 风格类型

            //标题
            String title = AppUtils.getString(title_et);
            String wish = AppUtils.getString(wish_et);

            widgetModel.setTitle(title);
            widgetModel.setIs_show_title(WidgetCommUtils.getStatus(show_title_cb.isChecked()));
            widgetModel.setFont_color(colorInt);

            // Progress 0 is saved as is and means the style's default size.
            widgetModel.setTitle_font_size(font_size_1_seekbar.getProgress());
            widgetModel.setFont_size(font_size_2_seekbar.getProgress());

            //设置属性.
            WoodenFishWidgetAttrConfig attrConfig = new WoodenFishWidgetAttrConfig();

            // The spinner position is stored as the sound type. playFishAudio maps position 4 to a
            // random sound.
            attrConfig.setSoundType(sound_effects_spinner.getSelectedItemPosition());//选择声音
            attrConfig.setWish(wish);
            attrConfig.setFont_color_2(colorInt2);
            attrConfig.setIs_show_rank(WidgetCommUtils.getStatus(show_rank_cb.isChecked() ));

            //判断是否修改
            if(oldWidgetId != -1){
                MagicWidgetModel oldWidget = getWidgetDao().queryCommWidgetInfoByWid(oldWidgetId);
                //类型一致，再进行赋值
                if(oldWidget != null && StringUtils.eq(oldWidget.getWidget_type(), widgetModel.getWidget_type())){
                    widgetModel.setCache_data(oldWidget.getCache_data());
                }
            }

            // A non-null return replaces the background key, and null keeps the current key.
            String key = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if(key != null){
                backgroundKey = key;
            }
            widgetModel.setBackground_type(backgroundType);
            widgetModel.setBackground_key(backgroundKey);//背景
            widgetModel.setBackground_color(background_color);


            String json = JSON.toJSONString(attrConfig);//属性

            widgetModel.setWidget_attr_json(json);

            // The first save also stores the current time in the field, so later saves reuse it.
            widgetModel.setCreatetime(createtime == null ? (createtime = System.currentTimeMillis()) : createtime);
            //保存到文件
            saveWidgetFinish(widgetModel, widget_layout);

        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }


    @Override
    public boolean initWidgetData(MagicWidgetModel model) throws Exception {
        // Returns false for a missing model. Otherwise it restores every control and returns true
        // after a repaint.
        if(model == null){
            return false;
        }

        // initWidgetStyle below sets the flag back to true and repaints, so the control updates
        // after it are not held back by this flag. In onCreate the listeners are not yet attached
        // at that point.
        isLoad = false;

        addFrom = model.getAdd_from();

        //保持创建时间
        if(-1 != oldWidgetId && createtime == null){
            createtime = model.getCreatetime();
        }

        //样式获取
        styleKey = model.getStyleMode();
        // Inflates the stored style and resets colors and sizes to their defaults. The stored
        // values read below then overwrite those defaults.
        initWidgetStyle(styleKey);

        //设置属性
        WoodenFishWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(model, WoodenFishWidgetAttrConfig.class);
        //背景
        if (model.getBackground_type() != null && model.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(model.getBackground_type());
            backgroundKey = model.getBackground_key();
            background_color = NumUtils.getInt(model.getBackground_color());
            BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }


        font_size_1_seekbar.setProgress(NumUtils.getInt(model.getTitle_font_size()));
        font_size_2_seekbar.setProgress(NumUtils.getInt(model.getFont_size()));

        colorInt= NumUtils.getIntNeg(model.getFont_color());
        // A stored color of -1 leaves the swatch untouched.
        if(colorInt != -1){
            font_1_color_preview_v.setBackgroundColor(colorInt);
        }

        //声音
        int sound_type = NumUtils.getInt(attrConfig.getSoundType());
        MyTool.setSpinnerSelectByIndex(sound_effects_spinner, sound_type);
        colorInt2= NumUtils.getIntNeg(attrConfig.getFont_color_2());
        if(colorInt2 != -1) {
            font_2_color_preview_v.setBackgroundColor(colorInt2);
        }

        show_rank_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_rank()));

        //标题
        String title = model.getTitle();
        boolean isShowTitle = WidgetCommUtils.getStatus(model.getIs_show_title());
        String wish = attrConfig.getWish();


        // An empty stored title or wish leaves the field's existing text in place.
        if(StringUtils.isNotEmpty(title)){
            title_et.setText(title);
        }
        show_title_cb.setChecked(isShowTitle);

        if(StringUtils.isNotEmpty(wish)){
            wish_et.setText(wish);
        }

        isLoad = true;
        loadWidgetData();
        return true;
    }


    @Override
    public void initData() {

    }

    public void loadWidgetData(){
        BatteryDebugLogger.logValue(new StringBuilder("===============isLoad："), isLoad, TAG);
        // Returns early while repainting is suspended or before any style is inflated, for example
        // for a new widget before the style dialog returns.
        if(!isLoad || widget_layout == null){
            return;
        }

        // Cleared during the repaint so that nested callbacks cannot re-enter, and set back to
        // true at the end.
        isLoad = false;



        int title_font_size = font_size_1_seekbar.getProgress();//标题大小
        int font_size = font_size_2_seekbar.getProgress();//文字大小

        boolean isShowRank = show_rank_cb.isChecked();

        //标题.
        boolean isShowTitle = show_title_cb.isChecked();
        String title =  AppUtils.getString(title_et);


        // Styles W_3 and W_4 always show the count line and only toggle the title. Other styles
        // toggle the whole title layout, and style the title and count only when the title is
        // shown.
        if("W_3".equals(styleKey)){
            TextView title_tv = widget_layout.findViewById(R.id.title_tv);
            TextView count_tv = widget_layout.findViewById(R.id.count_tv);


            if (isShowTitle && StringUtils.isNotEmpty(title)) {
                title_tv.setText(title);
            }
            AppUtils.setViewVisibility(title_tv, isShowTitle);

            // The preview shows sample values: a count of 0 and, when rank is enabled, rank 1
            // appended after a full-width comma.
            String count = getString(R.string.count_of, 0);
            if(isShowRank)count += "，" + getString(R.string.wooden_fish_rank_for, 1);
            count_tv.setText(count);


            // Count text is scaled from the title size; for example, title size 20 gives count
            // size 15.
            if(title_font_size > 0){
                AppUtils.setTextViewSize(title_tv, title_font_size);
                AppUtils.setTextViewSize(count_tv, title_font_size * 0.75f);
            }

            if(colorInt != -1){
                AppUtils.setTextViewColor(title_tv, colorInt);
                // The count uses the title color at 82% alpha here, and at 90% in W_4 and the
                // other styles.
                AppUtils.setTextViewColor(count_tv, AppUtils.getAlphaColor(colorInt, 0.82f));
            }
        }else if("W_4".equals(styleKey)){

            TextView title_tv = widget_layout.findViewById(R.id.title_tv);
            TextView count_tv = widget_layout.findViewById(R.id.count_tv);

            if (isShowTitle && StringUtils.isNotEmpty(title)) {
                title_tv.setText(title);
            }
            AppUtils.setViewVisibility(title_tv, isShowTitle);

            String count = getString(R.string.count_of, 0);
            if(isShowRank)count += "，" + getString(R.string.wooden_fish_rank_for, 1);
            count_tv.setText(count);

            if(title_font_size > 0){
                AppUtils.setTextViewSize(title_tv, title_font_size);
                AppUtils.setTextViewSize(count_tv, title_font_size * 0.75f);
            }

            if(colorInt != -1){
                AppUtils.setTextViewColor(title_tv, colorInt);
                AppUtils.setTextViewColor(count_tv, AppUtils.getAlphaColor(colorInt, 0.9f));
            }
        }else{

            TextView title_tv = widget_layout.findViewById(R.id.title_tv);
            TextView count_tv = widget_layout.findViewById(R.id.count_tv);
            View title_layout = widget_layout.findViewById(R.id.title_layout);

            if (isShowTitle) {
                if (StringUtils.isNotEmpty(title)) {
                    title_tv.setText(title);
                }

                //排行
                String count = getString(R.string.count_of, 0);
                if(isShowRank)count += "，" + getString(R.string.wooden_fish_rank_for, 1);
                count_tv.setText(count);

                if (title_font_size > 0) {
                    AppUtils.setTextViewSize(title_tv, title_font_size);
                    // Here the count is 90% of the title size; for example, 20 gives 18.
                    AppUtils.setTextViewSize(count_tv, title_font_size * 0.9f);
                }


                if (colorInt != -1) {
                    AppUtils.setTextViewColor(title_tv, colorInt);

                    int font_2_color = AppUtils.getAlphaColor(colorInt, 0.9f);
                    AppUtils.setTextViewColor(count_tv, font_2_color);
                    // The rank icon is tinted with the same faded color as the count.
                    AppUtils.setImageViewColor((ImageView) widget_layout.findViewById(R.id.rank_iv), font_2_color);
                }
            }
            AppUtils.setViewVisibility(title_layout, isShowTitle);
        }



        //背景
        BackgroundUtils.setViewBackground(widget_layout, backgroundType,
                backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));

        isLoad = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if(resultCode == RESULT_OK && data != null){
            try{
                if(requestCode == CHOOSE_FONT_COLOR_CODE || requestCode == CHOOSE_FONT_COLOR_CODE_2){
                    if(requestCode == CHOOSE_FONT_COLOR_CODE) {
                        // If the extra is missing, the current color is kept.
                        colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);

                        font_1_color_preview_v.setBackgroundColor(colorInt);
                    }else{
                        colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                        font_2_color_preview_v.setBackgroundColor(colorInt2);
                    }
                    loadWidgetData();
                }else if(requestCode == CHOOSE_THEME_CODE){//背景
                    // The theme is applied only when IS_CHOOSE is true, but the preview is
                    // repainted either way.
                    if(data.getBooleanExtra("IS_CHOOSE", false)){
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if(backgroundType == 2){
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
                    }
                    loadWidgetData();
                }
            }catch (Exception e){
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        try {
            if(requestCode == REQ_TYPE_CHOOSE_STYLE){
                //选择风格.
                if("200".equals(result.getCode())){
                    //删除Preview
                    preview_layout.removeAllViews();
                    //加载对应View
                    styleKey = (String)result.getMessage();
                    initWidgetStyle(styleKey);
                }
            }

        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }

    //====================================================================解析点击事件
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            if(id == R.id.background_color_set_layout){//背景
                // The background and text color pickers open only when checkMemberTip returns
                // true.
                if(LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            }else if(id == R.id.font_1_color_set_layout || id == R.id.font_2_color_set_layout){//字体颜色set_layout
                if(LoginDataUtils.checkMemberTip(this)) {
                    // One picker activity serves both colors, and the request code tells their
                    // results apart.
                    ChooseColorActivity.startChoose(this, id == R.id.font_1_color_set_layout ? CHOOSE_FONT_COLOR_CODE : CHOOSE_FONT_COLOR_CODE_2);
                }
            }else if(id == R.id.fish_iv){//音效
                int sound_type = sound_effects_spinner.getSelectedItemPosition();
                playFishAudio(String.valueOf(sound_type));
            }else if(id == R.id.choose_style_layout){//选择风格
                ChooseDateTimeStyleDialog styleDialog = new ChooseDateTimeStyleDialog(this, this,
                        REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
                styleDialog.show();
            }
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the sound effect plays it as a sample instead of repainting, since sound is not
        // part of the preview.
        if(parent.getId() == R.id.sound_effects_spinner){//音效
            playFishAudio(String.valueOf(position));
        }else{
            loadWidgetData();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public final void playFishAudio(String sound_type){
        // "4" picks a random sound: nextInt(4) yields 0 to 3, which is then mapped below.
        if("4".equals(sound_type)){
            sound_type = String.valueOf(new Random().nextInt(4));
        }

        // Mapping: 0 gives audio_1, 1 gives audio_2, 2 gives audio_3, 3 gives audio_4. Any other
        // value, such as "7", falls back to audio_1.
        int resource_id = R.raw.wooden_fish_audio_1;
        if("3".equals(sound_type)){
            resource_id = R.raw.wooden_fish_audio_4;
        }else if("2".equals(sound_type)){
            resource_id = R.raw.wooden_fish_audio_3;
        }else if("1".equals(sound_type)){
            resource_id = R.raw.wooden_fish_audio_2;
        }
        AudioUtils audioUtils = AudioUtils.getInstance(this);
        audioUtils.playAudio(resource_id);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
        // Updates the label of whichever seekbar moved, then repaints. Changes made in code also
        // arrive here.
        int id = seekBar.getId();
        if(id == R.id.font_size_1_seekbar){//大小
            font_size_1_tv.setText(getString(R.string.font_size_1_for, i));
        }else if(id == R.id.font_size_2_seekbar){
            font_size_2_tv.setText(getString(R.string.font_size_2_for, i));
        }
        loadWidgetData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_ok) {
            // The OK menu item validates the input and saves the widget.
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both the title and rank checkboxes only trigger a repaint.
        loadWidgetData();
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wooden_fish_widget_configure);
        try{
            initView();


            //初始化样式管理类
            styleUtils = new WidgetStyleUtils(22);


            Intent intent = getIntent();

            oldWidgetId = intent.getIntExtra("oldWidgetId", -1);



            // When initWidgetParam returns true, nothing is loaded here. Otherwise an existing
            // widget is restored by id, or a new widget starts by asking for a style.
            if(initWidgetParam()){
                MyTool.printLog(TAG, "initWidgetParam ok!");
            }else{

                if(oldWidgetId != -1){//修改
                    initWidgetData(oldWidgetId);
                }else {//新增
                    if(getIntent() != null){
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }

                    ChooseDateTimeStyleDialog styleDialog = new ChooseDateTimeStyleDialog(this, this,
                            REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
                    styleDialog.show();


                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    // For a new widget no style is inflated yet, so this repaint returns early.
                    // The preview appears once the style dialog answers through onRequestComplete.
                    loadWidgetData();

                    // Runs before the spinner listener is attached, so the default sound is
                    // selected without being played.
                    sound_effects_spinner.setSelection(0, false);
                }
            }


            // Listeners are attached only after the data is loaded.
            initData();
            initEvent();

            // Overwrites the labels set by initWidgetStyle with the current progress values.
            initSeekbarText();

            //提示
            TextView tip_tv = findViewById(R.id.tip_tv);
            tip_tv.setText(R.string.widget_config_tip_base);
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

}
