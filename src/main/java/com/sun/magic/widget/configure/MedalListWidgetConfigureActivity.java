/*
 * Configures a home-screen widget that shows a medal table, with a live preview built from fixed
 * sample rows. Settings come from one of three sources: the base class's initWidgetParam, the
 * stored record for an existing widget passed as oldWidgetId, or layout defaults for a new widget.
 * The user can toggle and edit the title, change the font size, and pick a background theme or
 * font color in child activities, some of which require a membership check. Every change funnels
 * into loadWidgetData, which re-applies the shared fields and control values to the preview, and
 * isLoad keeps that from re-entering. Pressing OK saves a MagicWidgetModel through the DAO,
 * returns the widget id as the result, and queues a widget update on a single-thread pool.
 */
package com.sun.magic.widget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WeiboHotListWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

public class MedalListWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener{

    private final String TAG = MedalListWidgetConfigureActivity.class.getSimpleName();

    /**
     * Stays null until it is copied from an existing record (only when editing via oldWidgetId) or
     * stamped with the current time on save, so an edited widget keeps its first creation time.
     */
    private Long createtime;
    /**
     * Source tag taken from the "WIDGET_CONFIG_FROM_KEY" extra for a new widget or from the stored
     * record, and written back unchanged on save.
     */
    private String addFrom;

    /**
     * Re-entry guard for loadWidgetData, where true means a preview refresh may run.
     * initWidgetData clears it while it fills the controls, so listener callbacks fired by those
     * setters do not rebuild the preview halfway through.
     */
    private boolean isLoad = true;
    /**
     * -1 means a new widget is being created; any other value is the id of an existing widget
     * being edited, and it is saved under that id instead of the system-supplied one.
     */
    private int oldWidgetId = -1;

    /**
     * Preview views are looked up lazily on the first loadWidgetData call; a null content layout
     * means they are not bound yet.
     */
    private LinearLayout mlwc_widget_content_layout_p;
    private RelativeLayout mlwc_title_layout_p;
    private ImageView mlwc_wb_logo_iv;
    private TextView mlwc_title_tv;
    private ImageView mlwc_refresh_iv;

    private TextView wlmli_sort_num_tv;
    private TextView wlmli_nation_tv;
    private TextView wshli_gold_tv;
    private TextView wshli_silver_tv;
    private TextView wshli_bronze_tv;
    private TextView wshli_total_tv;

    private CheckBox mlwc_click_title_web_cb;
    private CheckBox mlwc_show_title_cb;
    private EditText mlwc_title_lable_dt;
    private TextView mlwc_font_size_zoom_tv;
    private SeekBar mlwc_font_size_seekbar;

    private LinearLayout mlwc_background_color_set_layout;
    private TextView mlwc_bg_preview_v;

    private LinearLayout mlwc_font_color_set_layout;
    private TextView mlwc_font_color_preview_v;

    /**
     * Request codes that tell the two child-activity results apart in onActivityResult.
     */
    private final int CHOOSE_THEME_CODE = 5;//选择主题
    private final int CHOOSE_FONT_COLOR_CODE = 6;//选择字体颜色

    /**
     * Background state shared by the preview and the saved model; backgroundType -1 means no
     * background was chosen. background_color changes only when the theme chooser returns type 2.
     */
    private int background_color = -1;
    private int backgroundType = -1;
    private String backgroundKey;
    /**
     * Font color as an int, with -1 used as "not set" by every check in this class.
     */
    private int colorInt = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_list_widget_configure);
        try {
            initView();
            initEvent();
            // Read before branching because initWidgetData uses oldWidgetId to decide whether to
            // keep the stored createtime.
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // Sources are tried in order: the base class parameters first, then the stored record
            // for oldWidgetId, then a fresh configuration.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (-1 != oldWidgetId) {
                //获取控件信息
                initWidgetData(oldWidgetId);
            } else {
                if (null != getIntent()) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                // A new widget has no stored record, so the preview is built from the layout's
                // default control values.
                loadWidgetData();
            }
            // Shows the starting seek bar progress in the label; later changes update it through
            // onProgressChanged.
            mlwc_font_size_zoom_tv.setText(getString(R.string.font_size_b, mlwc_font_size_seekbar.getProgress()));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Only the settings controls are bound here; the preview views are bound in
        // loadWidgetData.
        mlwc_click_title_web_cb = (CheckBox) findViewById(R.id.mlwc_click_title_web_cb);
        mlwc_title_lable_dt = (EditText) findViewById(R.id.mlwc_title_lable_dt);
        mlwc_show_title_cb = (CheckBox) findViewById(R.id.mlwc_show_title_cb);
        mlwc_font_size_zoom_tv = (TextView) findViewById(R.id.mlwc_font_size_zoom_tv);
        mlwc_font_size_seekbar = (SeekBar) findViewById(R.id.mlwc_font_size_seekbar);

        mlwc_background_color_set_layout = (LinearLayout) findViewById(R.id.mlwc_background_color_set_layout);
        mlwc_bg_preview_v = (TextView) findViewById(R.id.mlwc_bg_preview_v);
        mlwc_font_color_set_layout = (LinearLayout) findViewById(R.id.mlwc_font_color_set_layout);
        mlwc_font_color_preview_v = (TextView) findViewById(R.id.mlwc_font_color_preview_v);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel mwBean) {
        // A null record changes nothing and reports false.
        if (null == mwBean) {
            return false;
        }
        // Falls back to a default config object so the click-title checkbox still gets a status
        // when the JSON is missing or unparsable.
        WeiboHotListWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(mwBean, WeiboHotListWidgetAttrConfig.class);//用户设置属性信息
        if (null == attrConfig) {
            attrConfig = new WeiboHotListWidgetAttrConfig();
        }

        // setProgress below fires onProgressChanged, which calls loadWidgetData; with isLoad false
        // that call returns at once, and one full refresh runs at the end instead.
        isLoad = false;

        addFrom = mwBean.getAdd_from();
        // The creation time is only captured when editing an existing widget and only once.
        if (-1 != oldWidgetId && null == createtime) {
            createtime = mwBean.getCreatetime();
        }

        mlwc_click_title_web_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_click_title_to_web()));
        mlwc_show_title_cb.setChecked(WidgetCommUtils.getStatus(mwBean.getIs_show_title()));
        mlwc_title_lable_dt.setText(mwBean.getTitle());

        // A null or 0 stored size leaves the seek bar at its layout default.
        if (null != mwBean.getFont_size() && mwBean.getFont_size() > 0) {
            mlwc_font_size_seekbar.setProgress(NumUtils.getInt(mwBean.getFont_size()));
        }

        //背景色
        if (null != mwBean.getBackground_type() && mwBean.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(mwBean.getBackground_type());
            backgroundKey = mwBean.getBackground_key();

            background_color = NumUtils.getInt(mwBean.getBackground_color());
            BackgroundUtils.setViewBackground(mlwc_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }
        //字体色
        colorInt = NumUtils.getInt(mwBean.getFont_color());
        // -1 leaves the font color swatch at its layout default.
        if (colorInt != -1) {
            mlwc_font_color_preview_v.setBackgroundColor(colorInt);
        }
        // Re-enables refreshing and then rebuilds the preview once with all the restored values.
        isLoad = true;

        loadWidgetData();

        return true;
    }

    @Override
    public void initWidgetData(int widgetId) {
        try {
            MyTool.printLog(TAG, "=====================init widgetId：" + widgetId);

            // A missing record is turned into an exception, so the failure message goes through
            // AppUtils.doException like other errors.
            MagicWidgetModel mwBean = WidgetDaoImpl.getInstance(this).queryCommWidgetInfoByWid(widgetId);
            if (null == mwBean) {
                throw new Exception(getString(R.string.get_widget_info_fail));
            }

            initWidgetData(mwBean);

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initEvent() {
        // The title EditText gets only a focus listener, so typed text reaches the preview at the
        // next refresh triggered by another control. The click-title checkbox has no listener and
        // is only read on save.
        mlwc_font_size_seekbar.setOnSeekBarChangeListener(this);

        mlwc_background_color_set_layout.setOnClickListener(this);
        mlwc_font_color_set_layout.setOnClickListener(this);

        mlwc_show_title_cb.setOnCheckedChangeListener(this);
        mlwc_title_lable_dt.setOnFocusChangeListener(this);

    }

    @Override
    public void initData() {
    }

    /**
     * Reads the current control values and the background and color fields, then applies them all
     * to the preview views.
     */
    private void loadWidgetData() {
        BatteryDebugLogger.appendAndLog(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) {
            return;
        }
        // Cleared for the duration of the refresh so that nested calls from view callbacks are
        // ignored, and set again at the end.
        isLoad = false;

        // The first call binds the preview views and fills them with fixed sample values; later
        // calls skip this block.
        if (null == mlwc_widget_content_layout_p) {
            mlwc_widget_content_layout_p = (LinearLayout) findViewById(R.id.mlwc_widget_content_layout_p);
            mlwc_title_layout_p = (RelativeLayout) findViewById(R.id.mlwc_title_layout_p);
            mlwc_wb_logo_iv = (ImageView) findViewById(R.id.mlwc_wb_logo_iv);
            mlwc_title_tv = (TextView) findViewById(R.id.mlwc_title_tv);
            mlwc_refresh_iv = (ImageView) findViewById(R.id.mlwc_refresh_iv);

            wlmli_sort_num_tv = (TextView) findViewById(R.id.wlmli_sort_num_tv);
            wlmli_sort_num_tv.setText("1");
            wlmli_nation_tv = (TextView) findViewById(R.id.wlmli_nation_tv);
            wlmli_nation_tv.setText("中国");
            wshli_gold_tv = (TextView) findViewById(R.id.wshli_gold_tv);
            wshli_gold_tv.setText("51");
            wshli_silver_tv = (TextView) findViewById(R.id.wshli_silver_tv);
            wshli_silver_tv.setText("21");
            wshli_bronze_tv = (TextView) findViewById(R.id.wshli_bronze_tv);
            wshli_bronze_tv.setText("28");
            wshli_total_tv = (TextView) findViewById(R.id.wshli_total_tv);
            wshli_total_tv.setText("100");
            AppUtils.loadImageView((ImageView) findViewById(R.id.wlmli_nation_iv), "https://sports3.gtimg.com/kokyooly/noc/26.png?imageMogr2/crop/90x60/gravity/center");
        }

        //标题
        if (mlwc_show_title_cb.isChecked()){
            String title = mlwc_title_lable_dt.getText().toString();
            // An empty title falls back to the default medal-list string resource.
            title = StringUtils.isEmpty(title)?getString(R.string.oly_medal_list):title;
            mlwc_title_tv.setText(title);
            mlwc_title_layout_p.setVisibility(View.VISIBLE);
        }else{
            mlwc_title_layout_p.setVisibility(View.GONE);
        }

        //设置字体大小
        int font_size = mlwc_font_size_seekbar.getProgress();
        // A size of 0 keeps the layout's text sizes. Otherwise the title is 1 sp larger than the
        // rows: progress 12 gives a 13 sp title, 12 sp rows, and a logo of 12*1.3 = 15.6 dp
        // converted to px.
        if (font_size > 0) {
            LogUtils.logValue(font_size, "-----------------------font_size:", TAG);
            mlwc_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size + 1);
            wlmli_sort_num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size );
            wlmli_nation_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size );
            wshli_gold_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size );
            wshli_silver_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size );
            wshli_bronze_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size );
            wshli_total_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size );

            int logoWidth = DensityUtils.dip2px(this, (float)(font_size*1.3));// 根据字体大小计算图标大小（宽长相等）
            // Setting the minimum and maximum to the same value makes the logo a square of exactly
            // logoWidth px.
            mlwc_wb_logo_iv.setAdjustViewBounds(true);
            mlwc_wb_logo_iv.setMinimumWidth(logoWidth);
            mlwc_wb_logo_iv.setMinimumHeight(logoWidth);
            mlwc_wb_logo_iv.setMaxWidth(logoWidth);
            mlwc_wb_logo_iv.setMaxHeight(logoWidth);
        }
        //设置字体颜色
        if (colorInt!= -1){
            // The font color also tints the refresh icon, so the header matches the text.
            mlwc_refresh_iv.setColorFilter(colorInt);

            mlwc_title_tv.setTextColor(colorInt);
            wlmli_sort_num_tv.setTextColor(colorInt);
            wlmli_nation_tv.setTextColor(colorInt);
            wshli_gold_tv.setTextColor(colorInt);
            wshli_silver_tv.setTextColor(colorInt);
            wshli_bronze_tv.setTextColor(colorInt);
            wshli_total_tv.setTextColor(colorInt);

        }

        // The full preview background uses the same type, key and color as the swatch, plus the
        // widget id returned by WidgetCommUtils.getWidgetId.
        BackgroundUtils.setViewBackground(mlwc_widget_content_layout_p,backgroundType, backgroundKey, background_color,this,WidgetCommUtils.getWidgetId(this));

        isLoad = true;
    }

    private void onCompletedConfigure() {
        try {
            Bundle localBundle = getIntent().getExtras();
            // Without extras, a dialog is shown and the activity stays open.
            if (null == localBundle) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);

            // When editing, the old id is used; otherwise the system's EXTRA_APPWIDGET_ID is used,
            // and if that is also missing (-1) the save is refused with a dialog.
            int newWidgetId = oldWidgetId;
            if (newWidgetId == -1) {
                newWidgetId = localBundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            // A fresh model is built from the current control values and fields, so the save
            // replaces every stored attribute, with status "1" and a fixed widget type.
            MagicWidgetModel mwBean = new MagicWidgetModel();
            WeiboHotListWidgetAttrConfig config = new WeiboHotListWidgetAttrConfig();

            mwBean.setWidget_id(newWidgetId);
            mwBean.setItem_status("1");
            mwBean.setWidget_type("WIDGET_TYPE_OLY_MEDAL_LIST");
            mwBean.setAdd_from(addFrom);

            mwBean.setIs_show_title(WidgetCommUtils.getStatus(mlwc_show_title_cb.isChecked()));
            mwBean.setTitle(mlwc_title_lable_dt.getText().toString());

            mwBean.setFont_size(mlwc_font_size_seekbar.getProgress());

            mwBean.setBackground_type(backgroundType);
            mwBean.setBackground_key(backgroundKey);
            mwBean.setBackground_color(background_color);
            mwBean.setFont_color(colorInt);


            //部分属性，放入attr_json
            config.setIs_click_title_to_web(WidgetCommUtils.getStatus(mlwc_click_title_web_cb.isChecked()));
            mwBean.setWidget_attr_json(JSON.toJSONString(config));

            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            mwBean.setCreatetime(createtime);
            // The record is saved before the result is set, so the update queued below reads the
            // new settings.
            WidgetDaoImpl.getInstance(this).saveCommWidgetInfo(mwBean);

            Intent localIntent = new Intent();
            // Returning RESULT_OK with the widget id tells the launcher that configuration
            // finished and the widget should be kept.
            localIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newWidgetId);
            setResult(RESULT_OK, localIntent);
            finish();
            MyTool.printLog(TAG, "==========================finish ok.");
            // The widget redraw runs on a single background thread after finish, not on the UI
            // thread.
            SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(this, newWidgetId));

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /***
     * 选择颜色返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a missing data intent leaves every setting unchanged.
        if (resultCode == RESULT_OK && null != data) {
			/*
			 * 字体颜色返回数据
			 */
            if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                // If the extra is absent, the current color is kept.
                colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                mlwc_font_color_preview_v.setBackgroundColor(colorInt);
                loadWidgetData();
                return;
            }
			/*
			 * 主题背景返回数据
			 */
            if (requestCode == CHOOSE_THEME_CODE) {
                // When IS_CHOOSE is false the background fields are left as they are, but the
                // preview is still refreshed.
                boolean is_choose = data.getBooleanExtra("IS_CHOOSE", false);
                if (is_choose) {
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    // Only type 2 carries a color; other types keep the previous background_color
                    // and rely on the key.
                    if (backgroundType == 2) {
                        background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(mlwc_bg_preview_v, backgroundType, backgroundKey, background_color);
                }
                loadWidgetData();
                return;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //判断主题参数权限
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.mlwc_show_title_cb:
                    // Hiding the title requires passing the membership check; if it fails the box
                    // is set back to checked. Showing the title is always allowed.
                    if (!isChecked && !LoginDataUtils.checkMemberTip(MedalListWidgetConfigureActivity.this)) {
                        mlwc_show_title_cb.setChecked(true);
                    } else {
                        loadWidgetData();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.mlwc_background_color_set_layout) {//设置背景
                // Each chooser opens only after the membership check passes, and its result comes
                // back in onActivityResult under its request code.
                if (LoginDataUtils.checkMemberTip(MedalListWidgetConfigureActivity.this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true);
                }
            } else if (i == R.id.mlwc_font_color_set_layout) {//设置字体颜色
                if (LoginDataUtils.checkMemberTip(MedalListWidgetConfigureActivity.this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar.getId() == R.id.mlwc_font_size_seekbar) {
            // Keeps the size label in step with the seek bar.
            mlwc_font_size_zoom_tv.setText(getString(R.string.font_size_b, progress));
        }

        // Refreshes the preview for any progress change, whether from the user or from code;
        // during initWidgetData the isLoad guard makes this a no-op.
        loadWidgetData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the OK action whose selection triggers the save.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the OK item is handled here; other items go to the default handling.
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            // When the title field gains focus without passing the membership check, it is made
            // non-focusable, which blocks editing the title.
            if (!LoginDataUtils.checkMemberTip(MedalListWidgetConfigureActivity.this)) {
                v.setFocusable(false);
            }
        }
    }
}
