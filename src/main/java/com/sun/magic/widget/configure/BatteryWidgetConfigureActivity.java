/*
 * Runs the configuration screen of a home-screen battery widget: it loads the saved settings of an
 * existing widget or offers a style choice for a new one, lets the user pick colours, background,
 * icon, a target app and which battery readings to show, and renders a live preview using the
 * device's current battery readings. The fields hold the user's current choices, and
 * loadWidgetData reads them together with the checkbox states to redraw the preview. The style
 * chosen through initStyle decides which preview layout is inflated, so it must run before the
 * preview can be drawn. Pressing the OK menu item turns the fields into a MagicWidgetModel and
 * passes it to the base class to save.
 */
package com.sun.magic.widget.configure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BatteryInfoWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.vo.battery.BatteryInfoVo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.phone.BatteryUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdatePhoneInfoWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 电池信息桌面小插件
 * 【小部件配置页面】
 *
 */

public class BatteryWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Tag used for every log line and exception report in this screen.
     */
    private final String TAG = getClass().getSimpleName();

    /** 是否允许加载预览数据（加载过程中为false） */
    private boolean isLoad = true;
    /** 选择背景色的CODE */
    private final int CHOOSE_THEME_CODE = 5;
    /** 选择字体颜色的CODE */
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    /** 选择副字体颜色的CODE */
    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;
    /** 老的浮动桌面小插件ID */
    private int oldWidgetId = -1;
    /** 桌面小插件创建时间 */
    private Long createtime;
    /** UI面板显示数据的控件（即要设置背景、字体等属性的控件） */
    private ViewGroup widget_layout;
    /** 背景颜色 */
    private int background_color=-1;
    /** 背景类型，-1为未设置 */
    private int backgroundType = -1;
    /** 背景的KEY */
    private String backgroundKey;

    /** 主字体颜色 */
    private int colorInt = -1;
    /** 副字体颜色 */
    private int smallColorInt = -1;
    /**
     * Style descriptors loaded once in onCreate; initStyle searches this list by key, so it must
     * be filled before any style is applied.
     */
    private List<WidgetStyleInfo> timeStyleInfos;
    /** 风格的KEY*/
    private String styleKey;

    /**
     * Controls bound in initView; only the listed checkboxes and layouts get listeners in
     * initEvent, while the refresh and open-app checkboxes are only read when saving.
     */
    private LinearLayout abiw_background_color_set_layout, abiw_font_color_set_layout, abiw_small_font_color_set_layout;
    private LinearLayout preview_layout, abiw_icon_set_layout;
    private TextView abiw_bg_preview_v, abiw_font_color_preview_v, abiw_small_font_color_preview_v, abiw_choose_activity_v;
    private CheckBox abiw_show_unit_cb, abiw_click_refresht_cb, abiw_click_open_app_box;
    private CheckBox abiw_type_wd_cb, abiw_type_dy_cb, abiw_type_jk_cb, abiw_type_js_cb, abiw_type_gl_cb;
    /** 插件添加的来源 */
    private String addFrom;
    /** 图标文件的路径*/
    private String iconPath;
    /** 选择的APP的信息 */
    private String[] choose_activity;

    /** 选择启动的APP的CODE */
    private final int CHOOSE_ACTIVITY_CODE = 168;

    /** 选择图片ICON的CODE */
    private final int CHOOSE_IMG_CODE = 188;

    /**
     * Request code handed to ChooseDateTimeStyleDialog; the chosen style comes back through
     * onRequestComplete with this code.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;

    /**
     * Binds every control once, right after setContentView in onCreate, before any code reads or
     * writes them.
     */
    @Override
    public void initView() {
        super.initView();
        abiw_click_refresht_cb = findViewById(R.id.abiw_click_refresht_cb);
        abiw_show_unit_cb = findViewById(R.id.abiw_show_unit_cb);
        abiw_background_color_set_layout = findViewById(R.id.abiw_background_color_set_layout);
        abiw_bg_preview_v = findViewById(R.id.abiw_bg_preview_v);
        abiw_font_color_set_layout = findViewById(R.id.abiw_font_color_set_layout);
        abiw_font_color_preview_v = findViewById(R.id.abiw_font_color_preview_v);
        abiw_small_font_color_set_layout = findViewById(R.id.abiw_small_font_color_set_layout);
        abiw_small_font_color_preview_v = findViewById(R.id.abiw_small_font_color_preview_v);
        abiw_icon_set_layout = findViewById(R.id.abiw_icon_set_layout);
        abiw_click_open_app_box = findViewById(R.id.abiw_click_open_app_box);
        abiw_choose_activity_v = findViewById(R.id.abiw_choose_activity_v);
        abiw_type_wd_cb = findViewById(R.id.abiw_type_wd_cb);
        abiw_type_dy_cb = findViewById(R.id.abiw_type_dy_cb);
        abiw_type_jk_cb = findViewById(R.id.abiw_type_jk_cb);
        abiw_type_js_cb = findViewById(R.id.abiw_type_js_cb);
        abiw_type_gl_cb = findViewById(R.id.abiw_type_gl_cb);
        preview_layout = findViewById(R.id.preview_layout);
    }

    /**
     * Loading happens in onCreate through initWidgetParam or initWidgetData, so this hook has no
     * work of its own.
     */
    @Override
    public void initData() {
        //不需要它来操作
    }

    /**
     * Registered after the stored state has been applied; onCheckedChanged also ignores any change
     * not made by a touch, so restoring checkbox states does not trigger extra preview loads.
     */
    @Override
    public void initEvent() {
        abiw_background_color_set_layout.setOnClickListener(this);
        abiw_font_color_set_layout.setOnClickListener(this);
        abiw_show_unit_cb.setOnCheckedChangeListener(this);
        abiw_small_font_color_set_layout.setOnClickListener(this);
        abiw_icon_set_layout.setOnClickListener(this);
        abiw_choose_activity_v.setOnClickListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);

        abiw_type_wd_cb.setOnCheckedChangeListener(this);
        abiw_type_dy_cb.setOnCheckedChangeListener(this);
        abiw_type_jk_cb.setOnCheckedChangeListener(this);
        abiw_type_js_cb.setOnCheckedChangeListener(this);
        abiw_type_gl_cb.setOnCheckedChangeListener(this);
    }

    /**
     * Order matters: the layout and views come first, then the style list that initStyle needs,
     * then the stored or default configuration, and listeners last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info_widget_configure);
        try {
            initView();
            // The style list must exist before initWidgetData runs, because that method calls
            // initStyle, which looks the saved key up in this list.
            timeStyleInfos = new UpdatePhoneInfoWidgetCore().getAllStyleList(1);
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // When the base class's initWidgetParam returns false, this screen loads the
            // configuration itself: the stored widget when an oldWidgetId extra was passed,
            // otherwise defaults for a newly added widget.
            if(!initWidgetParam()) {
                if(-1 != oldWidgetId) {
                    //初始加载用户存储的配置
                    initWidgetData(oldWidgetId);
                } else {
                    //第一次添加时，初始加载默认样式
                    if(getIntent() != null) {
                        // Source of the add request, kept only so it can be written into the saved
                        // model.
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }
                    // The style picked in this dialog arrives later in onRequestComplete. Until
                    // then no style layout is inflated, so the loadWidgetData call below may find
                    // no preview root and return without drawing.
                    new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, 6).show();
                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    loadWidgetData();
                }
            } else {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            }
            initData();
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        // Returning true shows the menu with its single OK action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int menuItemId = item.getItemId();
        // OK saves the configuration. Every other item falls through to the default handling.
        if (menuItemId == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        // Only the style-dialog request is handled here. A result code of "200" means a style was
        // picked, and its message is the style key.
        super.onRequestComplete(result, requestCode);
        if(requestCode == REQ_TYPE_CHOOSE_STYLE) {
            try {
                if("200".equals(result.getCode())) {
                    // If the message is not a String, the cast throws, and the catch below reports
                    // it.
                    styleKey = (String) result.getMessage();
                    initStyle(styleKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetParam) {
        if(widgetParam == null) {
            return false;
        }
        this.isLoad = false;
        addFrom = widgetParam.getAdd_from();
        // The original creation time is kept only when an existing widget is edited, so saving it
        // again does not change that time.
        if(-1 != oldWidgetId && createtime == null) {
            createtime = widgetParam.getCreatetime();
        }
        styleKey = widgetParam.getItemStyleMode();
        // initStyle resets the colours and, unless the type is 3, the background type. It
        // therefore runs before those values are read back from the model below, or the saved
        // values would be lost.
        initStyle(styleKey);
        BatteryInfoWidgetAttrConfig widgetAttr = WidgetCommUtils.getAttrConfig(widgetParam, BatteryInfoWidgetAttrConfig.class);
        if(widgetAttr == null) {
            // With no attribute JSON, an empty config is used, so the reads below use its default
            // values.
            widgetAttr = new BatteryInfoWidgetAttrConfig();
        }
        boolean isClickOpenApp = false;
        abiw_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(widgetAttr.getIs_click_refresh()));
        abiw_show_unit_cb.setChecked(WidgetCommUtils.getStatus(widgetAttr.getIs_show_unit()));

        // The app target is restored only when the flag is on and the stored JSON array has at
        // least three entries whose second and third are non-empty. Example: ["Name","pkg","cls"]
        // shows "Name/pkg/cls".
        isClickOpenApp = WidgetCommUtils.getStatus(widgetParam.getIs_click_open_activity());
        if(isClickOpenApp) {
            if(StringUtils.isNotEmpty(widgetParam.getChoose_activity_info())) {
                abiw_click_open_app_box.setChecked(isClickOpenApp);
                JSONArray arrays = JSON.parseArray(widgetParam.getChoose_activity_info());
                if (arrays != null && arrays.size() >= 3) {
                    if (!MyTool.isEmpty(arrays.getString(1)) && !MyTool.isEmpty(arrays.getString(2))) {
                        choose_activity = new String[3];
                        choose_activity[0] = arrays.getString(0);
                        choose_activity[1] = arrays.getString(1);
                        choose_activity[2] = arrays.getString(2);
                        abiw_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
                    }
                }
            }
        }

        // With no saved background type, only the type is cleared. The background key and colour
        // keep whatever values the fields already hold.
        if(widgetParam.getBackground_type() == null || widgetParam.getBackground_type() == -1) {
            backgroundType = -1;
        } else {
            backgroundType = NumUtils.getInt(widgetParam.getBackground_type());
            backgroundKey = widgetParam.getBackground_key();
            background_color = NumUtils.getInt(widgetParam.getBackground_color());
            BackgroundUtils.setViewBackground(abiw_bg_preview_v, backgroundType, backgroundKey, background_color);
        }
        // -1 means no custom colour throughout this class. Because -1 is also the int value of
        // opaque white (0xFFFFFFFF), a saved white is handled the same as unset.
        colorInt = NumUtils.getInt(widgetParam.getFont_color());
        if(-1 != colorInt) {
            abiw_font_color_preview_v.setBackgroundColor(colorInt);
        }
        smallColorInt = NumUtils.getInt(widgetAttr.getSmall_text_color());
        if(-1 != smallColorInt) {
            abiw_small_font_color_preview_v.setBackgroundColor(smallColorInt);
        }
        iconPath = widgetAttr.getIcon_path();
        MyTool.printLog(TAG, "===========================iconPath：" + iconPath);
        // The bottom types are stored as codes joined with commas, for example "wd,jk", and each
        // checkbox is restored by a substring check on that text.
        String bottomTypeStr = StringUtils.trim(widgetAttr.getBottom_type_str());
        abiw_type_wd_cb.setChecked(bottomTypeStr.contains("wd"));
        abiw_type_dy_cb.setChecked(bottomTypeStr.contains("dy"));
        abiw_type_jk_cb.setChecked(bottomTypeStr.contains("jk"));
        abiw_type_js_cb.setChecked(bottomTypeStr.contains("js"));
        abiw_type_gl_cb.setChecked(bottomTypeStr.contains("gl"));
        // Loads are allowed again, and the preview is drawn once with every restored value.
        this.isLoad = true;
        loadWidgetData();
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            // Background, font colour, secondary font colour and icon are offered only when
            // LoginDataUtils.checkMemberTip allows it. Choosing an app or a style has no such
            // check.
            if (vId == R.id.abiw_background_color_set_layout) {
                //选择背景颜色
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true);
                }
            } else if (vId == R.id.abiw_font_color_set_layout) {
                //选择字体颜色
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (vId == R.id.abiw_small_font_color_set_layout) {
                //选择副字体颜色
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
                }
            } else if (vId == R.id.abiw_icon_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) { //检查用户的会员身份后才能选择自定义图标
                    try {
                        // The arguments are passed through unchanged; the chosen file path returns
                        // under CHOOSE_IMG_CODE.
                        ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE, 1, true, false, 300, null);
                    } catch (Exception e) {
                        AppUtils.doException(this, TAG, e);
                    }
                }
            } else if (vId == R.id.abiw_choose_activity_v) {
                //选择启动的APP和activity
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            } else if(vId == R.id.choose_style_layout) {
                // Same style dialog as at first add; its result replaces the current style and
                // resets the colours through initStyle.
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, 6).show();
            }
        } catch(Exception e) {
            // A failure to open any picker is reported and leaves the current settings as they
            // are.
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out programmatic setChecked calls, such as those in initWidgetData, so
        // only a user's tap redraws the preview. Both branches just redraw.
        if(buttonView.isPressed()) {
            int buttonId = buttonView.getId();
            if (buttonId == R.id.abiw_show_unit_cb) {
                loadWidgetData();
            } else if (buttonId == R.id.abiw_type_wd_cb || buttonId == R.id.abiw_type_dy_cb || buttonId == R.id.abiw_type_jk_cb
                    || buttonId == R.id.abiw_type_js_cb || buttonId == R.id.abiw_type_gl_cb) {
                loadWidgetData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Intent, leaves every setting unchanged.
        if(resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                //选中了当前的字体颜色
                colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                // If the picker sent no CHOOSE_COLOR extra, the previous colour is kept as the
                // default.
                abiw_font_color_preview_v.setBackgroundColor(colorInt);
                loadWidgetData();
            } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                //选中了当前的副字体颜色
                smallColorInt = data.getIntExtra("CHOOSE_COLOR", smallColorInt);
                abiw_small_font_color_preview_v.setBackgroundColor(smallColorInt);
                loadWidgetData();
            } else if (requestCode == CHOOSE_THEME_CODE) {
                //选中了当前的背景色
                if (data.getBooleanExtra("IS_CHOOSE", false)) {
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    if (backgroundType == 2) {
                        // The colour is read only for type 2. Other types keep the previous
                        // background_color, which setViewBackground also receives.
                        background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(abiw_bg_preview_v, backgroundType, backgroundKey, background_color);
                }
                loadWidgetData();
            } else if (requestCode == CHOOSE_ACTIVITY_CODE) {
                //选择了要打开某一个应用
                String[] startAPPInfo = data.getStringArrayExtra("ChooseActivityInfo");
                // The result needs at least three entries with a non-empty second and third.
                // Otherwise the method returns and keeps the earlier choice.
                if(startAPPInfo != null && startAPPInfo.length >= 3) {
                    if (MyTool.isEmpty(startAPPInfo[1])
                            || MyTool.isEmpty(startAPPInfo[2])) {
                        return;
                    }
                    abiw_choose_activity_v.setText(startAPPInfo[0] + "/" + startAPPInfo[1] + "/" + startAPPInfo[2]);
                    // Underlines the chosen app text and turns on anti-aliasing for it.
                    abiw_choose_activity_v.getPaint().setFlags(abiw_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    abiw_choose_activity_v.getPaint().setAntiAlias(true);//抗锯齿
                    // The returned array is kept as is; saving checks it together with the
                    // open-app box, which is ticked here for the user.
                    this.choose_activity = startAPPInfo;
                    if(!abiw_click_open_app_box.isChecked()) {
                        abiw_click_open_app_box.setChecked(true);
                    }
                }
            } else if (requestCode == CHOOSE_IMG_CODE) {
                //选择好了图标图片
                String imgPath = ChooseImgActivity.getFilePath(data);
                MyTool.printLog(TAG, "======================path:" + imgPath);
                // Only the path is kept here; the file is copied into the widget's own storage
                // when the configuration is saved.
                this.iconPath = imgPath;
                loadWidgetData();
            }
        } catch(Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    private void onCompletedConfigure() {
        // Builds and saves the widget model from the current fields and controls, then restarts
        // the widget service for a new widget.
        try {
            Bundle extras = getIntent().getExtras();
            // A missing extras bundle aborts the save even when an existing widget is edited, and
            // a data-exception dialog is shown.
            if (extras == null) {
                MyTool.showAltDialog(BatteryWidgetConfigureActivity.this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // Editing reuses oldWidgetId. A new widget takes the "appWidgetId" extra. If both are
            // -1, the same dialog is shown and nothing is saved.
            int newWidgetId = oldWidgetId;
            if (-1 == newWidgetId) {
                newWidgetId = extras.getInt("appWidgetId", -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(BatteryWidgetConfigureActivity.this, 1, getString(R.string.data_exception));
                return;
            }

            // Codes are added in a fixed order: wd, dy, jk, js, gl. For example, checking wd and
            // js saves "wd,js", which initWidgetData reads back by substring.
            List<String> bottom_type_list = new ArrayList<>();
            if(abiw_type_wd_cb.isChecked()) {
                bottom_type_list.add("wd");
            }
            if(abiw_type_dy_cb.isChecked()) {
                bottom_type_list.add("dy");
            }
            if(abiw_type_jk_cb.isChecked()) {
                bottom_type_list.add("jk");
            }
            if(abiw_type_js_cb.isChecked()) {
                bottom_type_list.add("js");
            }
            if(abiw_type_gl_cb.isChecked()) {
                bottom_type_list.add("gl");
            }

            MagicWidgetModel widgetModel = new MagicWidgetModel();
            BatteryInfoWidgetAttrConfig widgetAttr = new BatteryInfoWidgetAttrConfig();
            widgetModel.setWidget_id(newWidgetId);
            //确认插件已经启用
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_BATTERY");
            widgetModel.setAdd_from(addFrom);
            widgetModel.setBackground_type(backgroundType);
            widgetModel.setBackground_key(backgroundKey);
            widgetModel.setBackground_color(background_color);
            widgetModel.setFont_color(colorInt);
            // The app target is saved only when the box is ticked and an app was actually chosen.
            // Otherwise the flag is saved as off and no app info is written.
            boolean isClickOpenApp = abiw_click_open_app_box.isChecked() && this.choose_activity != null;
            widgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(isClickOpenApp));
            if(isClickOpenApp && choose_activity != null) {
                widgetModel.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
            }

            widgetModel.setItemStyleMode(styleKey);

            widgetAttr.setIs_click_refresh(WidgetCommUtils.getStatus(abiw_click_refresht_cb.isChecked()));
            widgetAttr.setIs_show_unit(WidgetCommUtils.getStatus(abiw_show_unit_cb.isChecked()));
            widgetAttr.setSmall_text_color(smallColorInt);
            // The icon is copied into a file tied to the widget id. If the copy returns null or
            // throws, the icon path is left unset and the save continues.
            if(StringUtils.isNotEmpty(iconPath)) {
                //存储选择的图标图片
                try{
                    String widget_icon_path = WidgetCommUtils.copy2WidgetFile(this, iconPath, newWidgetId);
                    if(widget_icon_path != null) {
                        widgetAttr.setIcon_path(widget_icon_path);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    MyTool.doException(BatteryWidgetConfigureActivity.this, TAG, e);
                }
            }
            widgetAttr.setBottom_type_str(MyTool.join(bottom_type_list, ","));
            widgetModel.setWidget_attr_json(JSON.toJSONString(widgetAttr));
            // A new widget gets the current time. An edited one keeps the time read in
            // initWidgetData.
            if(createtime == null) {
                createtime = System.currentTimeMillis();
            }
            widgetModel.setCreatetime(createtime);
            // The preview root is passed along with the model; it may still be null if no style
            // was ever inflated.
            super.saveWidgetFinish(widgetModel, widget_layout);
            // Only a newly added widget restarts the service.
            if (-1 == oldWidgetId) {
                //重新启动服务
                WidgetService.restart(BatteryWidgetConfigureActivity.this, getWidgetDao());
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    //**********************************************以下是自定义的一些方法**********************************************//

    /** 初始化当前风格 */
    private void initStyle(String styleKey) {
        // Applies a style by key. If the key is not found in timeStyleInfos, nothing changes,
        // including the preview and the colours.
        MyTool.printLog(TAG, "=========================key:" + styleKey);
        UpdatePhoneInfoWidgetCore infoWidgetCore = new UpdatePhoneInfoWidgetCore();
        WidgetStyleInfo widgetStyleInfo = infoWidgetCore.findStyle(timeStyleInfos, styleKey, 1);
        if(widgetStyleInfo != null) {
            // The preview area holds one style layout at a time, so the previous one is removed
            // before the new one is inflated.
            preview_layout.removeAllViews();
            View view = LayoutInflater.from(this).inflate(widgetStyleInfo.getResId(), preview_layout, false);
            preview_layout.addView(view);
            // A positive configured height in dp sets the preview height, and the result is then
            // raised to at least 120 dp. Example: a configured 100 dp gives 120 dp. A MATCH_PARENT
            // or WRAP_CONTENT value (-1 or -2) is below the minimum and is also replaced by 120
            // dp.
            int configHeight = widgetStyleInfo.getHeight();
            if(configHeight > 0) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, configHeight);
            }
            int heightPx = DensityUtils.dip2px(this, 120);
            if (preview_layout.getLayoutParams().height < heightPx) {
                preview_layout.getLayoutParams().height = heightPx;
            }
            // Every background type other than 3 is cleared on a style change; the background key
            // and colour fields are left untouched.
            if(backgroundType != 3) {
                backgroundType = -1;
            }
            //不管原来的是什么颜色，都设置为系统默认的标准颜色
            colorInt = -1;
            smallColorInt = -1;
            // Cleared so that loadWidgetData looks up android.R.id.background again inside the
            // newly inflated layout.
            widget_layout = null;
            // The custom icon row is shown only for the standard battery layout.
            AppUtils.setViewVisibility(abiw_icon_set_layout, widgetStyleInfo.getResId() == R.layout.widget_layout_battery_info);
            loadWidgetData();
        }
    }

    /** 加载数据，用来预览当前桌面小插件的效果 */
    private void loadWidgetData() {
        // Guards against re-entrant and premature loads. initWidgetData clears isLoad while it
        // fills the controls, so the initStyle call inside it returns here at once and only the
        // final call renders the preview. When the preview root is missing, the early return below
        // restores isLoad, so later loads can still render.
        MyTool.printLog(TAG, "===============isLoad：" + this.isLoad);
        // When loads are paused, the call is skipped entirely, and no redraw is queued for later.
        if(!isLoad) {
            return;
        }
        this.isLoad = false;
        if(widget_layout == null) {
            widget_layout = findViewById(android.R.id.background);
            if(widget_layout == null) {
                this.isLoad = true;
                return;
            }
        }
        // Readings are taken from a fresh BatteryUtils on every redraw, so the preview shows the
        // current battery state.
        int level;
        boolean isShowUnit;
        boolean type_wd, type_dy, type_jk, type_js, type_gl;
        BatteryUtils info = new BatteryUtils(this);
        level = info.getLevel();
        isShowUnit = abiw_show_unit_cb.isChecked();
        type_wd = abiw_type_wd_cb.isChecked();
        type_dy = abiw_type_dy_cb.isChecked();
        type_jk = abiw_type_jk_cb.isChecked();
        type_js = abiw_type_js_cb.isChecked();
        type_gl = abiw_type_gl_cb.isChecked();
        // Rows are added in the order temperature, voltage, maximum power, health, technology.
        // This differs from the save order, because gl comes before jk here. Example: dy, gl and
        // js checked gives voltage, max power, technology.
        List<BatteryInfoVo> batteryInfoList = new ArrayList<>(5);
        if (type_wd) {
            // Temperature and voltage are formatted to one decimal place in the default locale.
            BatteryInfoVo batteryInfo = new BatteryInfoVo(getString(R.string.battery_temperature), getString(R.string.centigrade_for, String.format(Locale.getDefault(), "%.1f", info.getTemperature())), MyTool.getColor(this, R.color.battery_red));
            batteryInfoList.add(batteryInfo);
        }

        if (type_dy) {
            BatteryInfoVo batteryInfo = new BatteryInfoVo(getString(R.string.battery_voltage), getString(R.string.voltage_for, String.format(Locale.getDefault(), "%.1f", info.getVoltage())), MyTool.getColor(this, R.color.battery_orange));
            batteryInfoList.add(batteryInfo);
        }

        if(type_gl) {
            BatteryInfoVo batteryInfo = new BatteryInfoVo(getString(R.string.maximum_power), info.getMaxPowerStr(), MyTool.getColor(this, R.color.battery_yellow));
            batteryInfoList.add(batteryInfo);
        }

        if(type_jk) {
            BatteryInfoVo batteryInfo = new BatteryInfoVo(getString(R.string.battery_health), info.getHealthStr(), MyTool.getColor(this, R.color.green_apple));
            batteryInfoList.add(batteryInfo);
        }

        if(type_js) {
            BatteryInfoVo batteryInfo = new BatteryInfoVo(getString(R.string.battery_technology), info.getTechnology(), MyTool.getColor(this, R.color.battery_cyan));
            batteryInfoList.add(batteryInfo);
        }

        try {
            // Style B_4 looks up views inside widget_layout and fills up to five rows. Every other
            // style looks views up across the whole activity.
            if ("B_4".equals(this.styleKey)) {
                //特殊布局
                ProgressBar batteryPb = this.widget_layout.findViewById(R.id.battery_progress_pb);
                TextView title_level_tv = this.widget_layout.findViewById(R.id.wlbi_title_tv);
                TextView title_unit_tv = this.widget_layout.findViewById(R.id.wlbi_title_unit_tv);

                View[] itemLayouts = {
                        this.widget_layout.findViewById(R.id.item_layout_1),
                        this.widget_layout.findViewById(R.id.item_layout_2),
                        this.widget_layout.findViewById(R.id.item_layout_3),
                        this.widget_layout.findViewById(R.id.item_layout_4),
                        this.widget_layout.findViewById(R.id.item_layout_5)//5项
                };

                TextView[] textViews = {
                        this.widget_layout.findViewById(R.id.point_tv_1),
                        this.widget_layout.findViewById(R.id.point_tv_2),
                        this.widget_layout.findViewById(R.id.point_tv_3),
                        this.widget_layout.findViewById(R.id.point_tv_4),
                        this.widget_layout.findViewById(R.id.point_tv_5)//5项
                };

                TextView[] title_tvs = {
                        this.widget_layout.findViewById(R.id.title_tv_1),
                        this.widget_layout.findViewById(R.id.title_tv_2),
                        this.widget_layout.findViewById(R.id.title_tv_3),
                        this.widget_layout.findViewById(R.id.title_tv_4),
                        this.widget_layout.findViewById(R.id.title_tv_5)//5项
                };

                TextView[] val_tvs = {
                        this.widget_layout.findViewById(R.id.val_tv_1),
                        this.widget_layout.findViewById(R.id.val_tv_2),
                        this.widget_layout.findViewById(R.id.val_tv_3),
                        this.widget_layout.findViewById(R.id.val_tv_4),
                        this.widget_layout.findViewById(R.id.val_tv_5)//5项
                };

                //内容层面
                batteryPb.setProgress(level, true);
                // The level number always shows; the main colour is applied to the unit text only
                // when the unit is shown.
                title_level_tv.setText(String.valueOf(level));
                if (-1 != colorInt) {
                    AppUtils.setTextViewColor(title_level_tv, colorInt);
                    if(isShowUnit) {
                        AppUtils.setTextViewColor(title_unit_tv, colorInt);
                    }
                }
                AppUtils.setViewVisibility(title_unit_tv, isShowUnit);

                // Five fixed slots: slot i shows the i-th reading, and slots past the list size
                // are hidden. Example: two readings show slots 0 and 1 and hide 2 to 4.
                for(int i=0;i<5;i++) {
                    if(i >= batteryInfoList.size()) {
                        AppUtils.setViewVisibility(itemLayouts[i], false);
                    } else {
                        BatteryInfoVo batteryInfo = batteryInfoList.get(i);
                        AppUtils.setTextViewColor(textViews[i], batteryInfo.getColor());
                        title_tvs[i].setText(batteryInfo.getTitle());
                        val_tvs[i].setText(batteryInfo.getContent());
                        if (-1 != smallColorInt) {
                            // Row titles use the secondary colour with its alpha scaled to 0.8
                            // through AppUtils.getAlphaColor; values use the colour unchanged.
                            AppUtils.setTextViewColor(title_tvs[i], AppUtils.getAlphaColor(smallColorInt, 0.8f));
                            AppUtils.setTextViewColor(val_tvs[i], smallColorInt);
                        }
                        AppUtils.setViewVisibility(itemLayouts[i],true);
                    }
                }
            } else {
                //使用默认布局
                TextView title_tv = findViewById(R.id.wlbi_title_tv);
                TextView title_unit_tv = findViewById(R.id.wlbi_title_unit_tv);
                TextView label_tv = findViewById(R.id.wlbi_label_tv);
                ImageView item_icon_iv = findViewById(R.id.wlbi_icon_image);
                // B_2 and B_3 show either the bare level with the unit view visible, or the level
                // followed by the percent string with the unit view hidden.
                if ("B_2".equals(this.styleKey) || "B_3".equals(this.styleKey)) {
                    //新电池主题样式
                    if (isShowUnit) {
                        title_tv.setText(String.valueOf(level));
                    } else {
                        title_tv.setText(level + getString(R.string.percent));
                    }
                    // Only B_2 has a progress bar, and the null check keeps the other styles from
                    // failing.
                    if ("B_2".equals(this.styleKey)) {
                        //进度条样式
                        ProgressBar batteryPb = findViewById(R.id.battery_progress_pb);
                        if (batteryPb != null) {
                            batteryPb.setProgress(level);
                        }
                    }
                    AppUtils.setViewVisibility(title_unit_tv, isShowUnit);
                } else {
                    //标准样式
                    title_tv.setText(String.valueOf(level));
                    if (isShowUnit) {
                        title_unit_tv.setText(R.string.percent_battery_quantity);
                    } else {
                        title_unit_tv.setText(R.string.percent);
                    }
                    // The custom icon is used only when its file still exists. If decoding throws,
                    // the previous image stays in place.
                    if (StringUtils.isNotEmpty(this.iconPath) && (new File(this.iconPath)).exists()) {
                        //设置了自定义的图标
                        try {
                            Bitmap defBitmap = BitmapUtil.decodeFileBitmapForWidget(this, this.iconPath, -1);
                            item_icon_iv.setImageBitmap(defBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a usable custom icon, the built-in battery drawable is used.
                        item_icon_iv.setImageResource(R.drawable.icon_battery_80_200);
                    }
                }
                // The unit text takes the main colour with its alpha scaled by 0.75 and truncated.
                // Example: alpha 255 becomes 191.
                if (-1 != colorInt) {
                    title_tv.setTextColor(colorInt);
                    int red = Color.red(colorInt);
                    int green = Color.green(colorInt);
                    int blue = Color.blue(colorInt);
                    int alpha = Color.alpha(colorInt);
                    AppUtils.setTextViewColor(title_unit_tv, Color.argb((int) (alpha * 0.75), red, green, blue));
                }
                // The values are joined with "/", for example "36.5°C/4.2V". With no readings the
                // label is hidden instead of cleared.
                if(!batteryInfoList.isEmpty()) {
                    List<String> temp_list = new ArrayList<>(batteryInfoList.size());
                    for(BatteryInfoVo batteryInfo : batteryInfoList) {
                        temp_list.add(batteryInfo.getContent());
                    }
                    label_tv.setText(MyTool.join(temp_list, "/"));
                }
                AppUtils.setViewVisibility(label_tv, !batteryInfoList.isEmpty());
                if (-1 != smallColorInt) {
                    label_tv.setTextColor(smallColorInt);
                }
            }
            // The background goes onto the preview root after its content is filled, using the
            // type, key and colour chosen so far.
            BackgroundUtils.setViewBackground(this.widget_layout, this.backgroundType, this.backgroundKey, this.background_color, this, WidgetCommUtils.getWidgetId(this));
        } finally {
            // Loads are allowed again even when drawing throws. The exception still reaches the
            // caller, where it is reported.
            this.isLoad = true;
        }
    }
}
