/*
 * Configures one widget of type WIDGET_TYPE_INTEREST_AIR and saves it as a MagicWidgetModel.
 * onCreate binds views and then takes one of three paths: the base class's initWidgetParam, the
 * stored widget named by the oldWidgetId extra, or a fresh widget whose origin comes from an
 * intent extra. Later choices from the theme and color pickers return through onActivityResult
 * into the background and color fields, and loadWidgetData redraws the preview from those fields.
 * The OK action turns the form into a model and passes it to saveWidgetFinish. If two audio files
 * are missing, a dialog offers to download a zip on a background thread, and onRequestComplete
 * unzips it.
 */
package com.sun.magic.widget.configure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.InterestWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.ZipUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.io.File;

/**
 * 我的兴趣小部件设置
 */
public class InterestWidgetConfigureActivity extends BaseWidgetConfigureActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
        , View.OnFocusChangeListener {
    private final String TAG = this.getClass().getSimpleName();
    private Spinner aiw_pendant_type_spinner, aiw_click_do_spinner;
    private EditText aiw_title_lable_dt;
    private TextView aiw_bg_preview_v, aiw_font_color_preview_v, air_middle_text_tv;
    private LinearLayout aiw_background_color_set_layout, aiw_font_color_set_layout, aiw_widget_content_layout_p;
    private CheckBox aiw_show_title_cb, aiw_close_and_lock, show_energy_tag;

    private String backgroundKey, addFrom;
    private Long createtime;
    /**
     * Guard flag for loadWidgetData, which returns at once while this is false; initWidgetData
     * clears it while it fills the controls, and loadWidgetData clears it during its own run.
     */
    private boolean isLoad = true;
    /**
     * Attribute config parsed from the stored widget; onCompletedConfigure copies only its IR
     * brand id into the new config, because no control on this screen edits that id.
     */
    private InterestWidgetAttrConfig currAttrConfig;
    /**
     * For oldWidgetId, colorInt, background_color and backgroundType, -1 means "not set". The two
     * CHOOSE codes are the request codes that onActivityResult matches against.
     */
    private int oldWidgetId = -1, CHOOSE_THEME_CODE = 5, CHOOSE_FONT_COLOR_CODE = 6, colorInt = -1, background_color = -1, backgroundType = -1;
    private Spinner aiw_conditioner_place_spinner;

    /**
     * 刷新微件预览
     */
    private void loadWidgetData() {
        MyTool.printLog(TAG, "===============isLoad：" + isLoad);
        // A call made while another redraw or initWidgetData is still running is dropped rather
        // than queued.
        if (!isLoad) {
            return;
        }
        isLoad = false;
        // The middle text view is looked up on first use, so the preview works even if initView
        // has not stored it.
        if (air_middle_text_tv == null) {
            air_middle_text_tv = (TextView) findViewById(R.id.air_middle_text_tv);
        }
        // 是否显示widget 名称
        boolean isShowTitle = aiw_show_title_cb.isChecked();
        View air_middle_text_tv = this.air_middle_text_tv;
        if (isShowTitle) {
            air_middle_text_tv.setVisibility(View.VISIBLE);
            this.air_middle_text_tv.setText(aiw_title_lable_dt.getText().toString());
            // A colorInt of -1 means no font color has been picked, so the title keeps the text
            // color from the layout.
            if (-1 != colorInt) {
                this.air_middle_text_tv.setTextColor(colorInt);
            }
        } else {
            air_middle_text_tv.setVisibility(View.GONE);
        }

        // 修改背景
        BackgroundUtils.setViewBackground(aiw_widget_content_layout_p, backgroundType, backgroundKey, background_color, this,
                WidgetCommUtils.getWidgetId(this));
        // The guard reopens only after both the title and the background have been applied.
        isLoad = true;
    }

    /**
     * 完成设置 点击返回事件
     */
    private void onCompletedConfigure() {
        // Builds a complete new record from the current state of the form, so any value not copied
        // here is not carried over from the stored widget, except for createtime and the IR brand
        // id.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                MyTool.showAltDialog(InterestWidgetConfigureActivity.this, 1
                        , getString(R.string.data_exception));
                return;
            }

            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // When editing, the stored widget's id wins; otherwise the id comes from the
            // "appWidgetId" extra that the launcher passes to widget configuration screens.
            int appWidgetId = oldWidgetId;
            if (appWidgetId == -1) {
                appWidgetId = extras.getInt("appWidgetId", -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + appWidgetId);
            // Without a usable id, only an error dialog is shown and nothing is saved.
            if (-1 == appWidgetId) {
                MyTool.showAltDialog(InterestWidgetConfigureActivity.this, 1
                        , getString(R.string.data_exception));
                return;
            }

            MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
            InterestWidgetAttrConfig interestWidgetAttrConfig = new InterestWidgetAttrConfig();
            magicWidgetModel.setWidget_id(appWidgetId);
            magicWidgetModel.setItem_status("1");
            magicWidgetModel.setWidget_type("WIDGET_TYPE_INTEREST_AIR");
            magicWidgetModel.setAdd_from(addFrom);
            // 是否显示title
            magicWidgetModel.setIs_show_title(WidgetCommUtils.getStatus(aiw_show_title_cb.isChecked()));
            magicWidgetModel.setTitle(aiw_title_lable_dt.getText().toString());

            magicWidgetModel.setBackground_type(backgroundType);
            magicWidgetModel.setBackground_key(backgroundKey);
            magicWidgetModel.setBackground_color(background_color);

            // 字体颜色
            magicWidgetModel.setFont_color(colorInt);
            // 保存固定属性
            interestWidgetAttrConfig.setPendant_type(getResources().getStringArray(R.array.pendant_type_values)
                    [aiw_pendant_type_spinner.getSelectedItemPosition()]);
            // Pendant type is stored as the value string found at the spinner's position in
            // pendant_type_values, so position 2 saves the third entry, and the spinner and array
            // must stay in the same order. Click action and conditioner place are stored as raw
            // positions.
            interestWidgetAttrConfig.setClick_do(aiw_click_do_spinner.getSelectedItemPosition());
            interestWidgetAttrConfig.setIs_lock_shutdown(WidgetCommUtils.getStatus(aiw_close_and_lock.isChecked()));
            interestWidgetAttrConfig.setIs_show_energy(WidgetCommUtils.getStatus(show_energy_tag.isChecked()));
            interestWidgetAttrConfig.setConditioner_place(aiw_conditioner_place_spinner.getSelectedItemPosition());


            // A brand new widget has no loaded config here, so its IR brand id stays unset.
            if (currAttrConfig != null) {
                interestWidgetAttrConfig.setIr_brand_id(currAttrConfig.getIr_brand_id());
            }
            magicWidgetModel.setWidget_attr_json(JSON.toJSONString(interestWidgetAttrConfig));
            // 当前页码
            magicWidgetModel.setCurr_data_index(20);
            // Every save, including an edit, resets the data index to 20 and the current data to
            // "0".
            magicWidgetModel.setCurr_data("0");

            // 添加时间
            if (createtime == null) {
                // The time is stamped only on the first save of a new widget; an edit keeps the
                // createtime that initWidgetData read, so the original add time survives.
                createtime = System.currentTimeMillis();
            }
            magicWidgetModel.setCreatetime(createtime);

            super.saveWidgetFinish(magicWidgetModel, null);
        } catch (Exception e) {
            // Any failure while building or saving is passed to AppUtils.doException instead of
            // ending the activity.
            AppUtils.doException(InterestWidgetConfigureActivity.this, TAG, e);
        }
    }


    /**
     * Inflates the menu that holds the action_ok item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 创建一个菜单
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == R.id.action_ok) {
            // Only the OK item saves; every other item falls through to the default handling.
            onCompletedConfigure();// 完成设置 点击返回事件
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // onCreate calls this after the form is filled, so setChecked and setText during loading
        // run before these listeners exist.
        aiw_background_color_set_layout.setOnClickListener(this);
        aiw_font_color_set_layout.setOnClickListener(this);
        // 是否显示微件title
        aiw_show_title_cb.setOnCheckedChangeListener(this);
        aiw_title_lable_dt.setOnFocusChangeListener(this);
    }

    @Override
    public void initView() {
        // The base views are bound first, and then this screen's own controls are bound.
        super.initView();
        aiw_pendant_type_spinner = (Spinner) findViewById(R.id.aiw_pendant_type_spinner);
        aiw_click_do_spinner = (Spinner) findViewById(R.id.aiw_click_do_spinner);
        aiw_title_lable_dt = (EditText) findViewById(R.id.aiw_title_lable_dt);
        aiw_show_title_cb = (CheckBox) findViewById(R.id.aiw_show_title_cb);


        aiw_background_color_set_layout = (LinearLayout) findViewById(R.id.aiw_background_color_set_layout);
        aiw_bg_preview_v = (TextView) findViewById(R.id.aiw_bg_preview_v);
        aiw_font_color_set_layout = (LinearLayout) findViewById(R.id.aiw_font_color_set_layout);
        aiw_font_color_preview_v = (TextView) findViewById(R.id.aiw_font_color_preview_v);
        aiw_close_and_lock = (CheckBox) findViewById(R.id.aiw_close_and_lock);
        aiw_widget_content_layout_p = (LinearLayout) findViewById(R.id.aiw_widget_content_layout_p);
        show_energy_tag = (CheckBox) findViewById(R.id.show_energy_tag);
        aiw_conditioner_place_spinner = (Spinner) findViewById(R.id.aiw_conditioner_place_spinner);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel magicModel) {
        // Returns false for a null model and leaves the form untouched.
        if (magicModel == null) {
            return false;
        }
        // Falls back to an empty config so the getters below always have an object to read.
        currAttrConfig = WidgetCommUtils.getAttrConfig(magicModel, InterestWidgetAttrConfig.class);
        if (currAttrConfig == null) {
            currAttrConfig = new InterestWidgetAttrConfig();
        }
        // Keeps loadWidgetData from drawing the form before it is fully filled; the guard reopens
        // just before the single redraw at the end.
        isLoad = false;
        addFrom = magicModel.getAdd_from();
        // 添加时间
        if (-1 != oldWidgetId && createtime == null) {
            createtime = magicModel.getCreatetime();
        }
        // 匹配吊坠类型
        MyTool.setSpinnerSelectByValue(aiw_pendant_type_spinner
                , getResources().getStringArray(R.array.pendant_type_values), currAttrConfig.getPendant_type());
        // The conditioner spinner is moved only when a place was stored; the click action is
        // always applied through NumUtils.getInt.
        if (currAttrConfig.getConditioner_place() != null) {
            aiw_conditioner_place_spinner.setSelection(NumUtils.getInt(currAttrConfig.getConditioner_place()), true);
        }
        // 模式
        aiw_click_do_spinner.setSelection(NumUtils.getInt(currAttrConfig.getClick_do()), true);
        // 微件标题
        aiw_title_lable_dt.setText(magicModel.getTitle());
        // 是否显示微件标题
        aiw_show_title_cb.setChecked(WidgetCommUtils.getStatus(magicModel.getIs_show_title()));
        // 关机并锁屏
        aiw_close_and_lock.setChecked(WidgetCommUtils.getStatus(currAttrConfig.getIs_lock_shutdown()));
        // 显示当前耗电
        show_energy_tag.setChecked(WidgetCommUtils.getStatus(currAttrConfig.getIs_show_energy()));


        // 处理背景预览
        if (null != magicModel.getBackground_type()
                && -1 != magicModel.getBackground_type()) {
            // The background is restored only when the stored type is present and not -1; for
            // example, a stored type of 2 also restores its color into background_color before the
            // preview is painted.
            backgroundType = NumUtils.getInt(magicModel.getBackground_type());
            backgroundKey = magicModel.getBackground_key();
            background_color = NumUtils.getInt(magicModel.getBackground_color());
            // 设置背景
            BackgroundUtils.setViewBackground(aiw_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            // Marks the background as "none chosen", so the saved record will carry -1.
            backgroundType = -1;
        }
        // 处理字体颜色
        colorInt = NumUtils.getInt(magicModel.getFont_color());
        // The font color swatch is painted only when a color was stored; -1 leaves the swatch as
        // it is in the layout.
        if (colorInt != -1) {
            aiw_font_color_preview_v.setBackgroundColor(colorInt);
        }
        isLoad = true;
        loadWidgetData();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // 选择字体颜色
        if (requestCode == CHOOSE_FONT_COLOR_CODE) {
            // If the extra is absent, the current colorInt is kept, so the swatch is repainted
            // with the same color.
            colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
            aiw_font_color_preview_v.setBackgroundColor(colorInt);
            //设置title字体颜色
            loadWidgetData();
        } else if (requestCode == CHOOSE_THEME_CODE) {
            // 选中主题
            boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
            // When nothing was chosen, the background fields stay as they were, but the preview is
            // still refreshed.
            if (isChoose) {
                backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                // The color is read only for type 2; for any other type, background_color keeps
                // its earlier value and is passed along with the new type and key.
                if (backgroundType == 2) {
                    background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                }
                BackgroundUtils.setViewBackground(aiw_bg_preview_v, backgroundType, backgroundKey, background_color);
            }
            loadWidgetData();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only changes the user makes by touch are handled, so calls to setChecked from code do
        // not trigger the member check.
        if (!compoundButton.isPressed()) {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.aiw_show_title_cb:
                if (isChecked) {
                    // The title may be shown only when checkMemberTip returns true; otherwise the
                    // box is unchecked again and the preview is not redrawn.
                    if (!LoginDataUtils.checkMemberTip(this)) {
                        aiw_show_title_cb.setChecked(false);
                        return;
                    }
                }
                //刷新
                loadWidgetData();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Each layout opens its picker with the request code that onActivityResult later
            // matches against.
            switch (v.getId()) {
                case R.id.aiw_background_color_set_layout:// 设置微件背景颜色
                    ChooseThemeActivity.startChoose(InterestWidgetConfigureActivity.this, CHOOSE_THEME_CODE, true);
                    break;
                case R.id.aiw_font_color_set_layout://设置字体颜色
                    ChooseColorActivity.startChoose(InterestWidgetConfigureActivity.this, CHOOSE_FONT_COLOR_CODE);
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(InterestWidgetConfigureActivity.this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int curr_req_code) {
        try {
            // Only the download request is handled here. A "200" code unzips air.zip into the same
            // folder; any other code shows the server message, posted to the UI thread because
            // this callback is not assumed to run there.
            super.onRequestComplete(result, curr_req_code);
            if (curr_req_code == this.REQ_TYPE_DOWNLOAD_AIR) {
                if ("200".equals(result.getCode())) {
                    FilePathUtils pathUtils = FilePathUtils.getInstance(this);
                    ZipUtils.UnZipFolder(pathUtils.getPath(".MagicWidget/AirResource/air.zip")
                            , pathUtils.getPath(".MagicWidget/AirResource/"));
                } else {
                    runOnUiThread(() -> showRequestMessageDialog(result));
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 请求代码：下载资源
     */
    private int REQ_TYPE_DOWNLOAD_AIR = 1;

    /**
     * 启动下载任务
     *
     * @param pathUtils
     * @param dialog
     * @param whichButton
     */
    private void downloadAirResource(FilePathUtils pathUtils, DialogInterface dialog, int whichButton) {
        // The file task reports back through onRequestComplete with REQ_TYPE_DOWNLOAD_AIR, and it
        // writes into the same air.zip path that onRequestComplete later unzips.
        DownloadFileTask fileTask = new DownloadFileTask(InterestWidgetConfigureActivity.this
                , "https://api.widgets.example/magical-server/app/redirect?url=air_conditioner_audio");
        fileTask.setResultCallBack(InterestWidgetConfigureActivity.this, REQ_TYPE_DOWNLOAD_AIR);// 根据类型标识请求
        // 设置下载后路径
        fileTask.setOutFilePath(pathUtils.getPath(".MagicWidget/AirResource/air.zip"));
        MyTool.printLog(TAG, "===============================downloadPath：" + fileTask.getOutFilePath());
        // The loading indicator is shown before the thread starts; the download runs on its own
        // thread, so the UI stays responsive.
        showLoad(true);
        new Thread(fileTask).start();
    }

    /**
     * 提示未下载空调资源
     *
     * @param dialog
     * @param whichButton
     */
    private void showNotDownloadAirTip(DialogInterface dialog, int whichButton) {
        // Shown when the user declines the download; only a notice is displayed and the widget
        // setup continues.
        MyTool.showAltDialog(InterestWidgetConfigureActivity.this
                , 1, getString(R.string.not_download_air_resource));
    }

    /**
     * 显示消息对话框
     *
     * @param result
     */
    private void showRequestMessageDialog(Result result) {
        // The result message is cast to String for the dialog text.
        MyTool.showAltDialog(InterestWidgetConfigureActivity.this
                , 1, (String) result.getMessage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or findViewById would find no views.
        setContentView(R.layout.activity_interest_widget_configure);
        try {
            // 初始化视图
            initView();
            Intent intent = getIntent();
            // -1 marks a new widget; any other value means an existing widget is being edited.
            oldWidgetId = intent.getIntExtra("oldWidgetId", -1);
            // The base setup is tried first. Only if it reports false is the stored widget loaded
            // through the base class's id-based initWidgetData, or else a fresh form is started.
            if (initWidgetParam()) {//  初始化微件参数 好的
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (-1 != oldWidgetId) {//如果是进入，那么应该是需要修改的
                //1根据widget数据库 id 加载 微件原有咧 属性配置
                initWidgetData(oldWidgetId);
            } else {
                if (getIntent() != null) {
                    // 获取当前从何处添加
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                // 加载数据
                loadWidgetData();
            }
            // 初始化事件
            initEvent();
            // Both audio files must exist and be at least 10 * 1024 = 10240 bytes each; a file of,
            // for example, 5000 bytes counts as missing and triggers the download prompt.
            FilePathUtils pathUtils = FilePathUtils.getInstance(this);
            String startAudio = pathUtils.getPath(".MagicWidget/AirResource/ac-work.mp3");
            MyTool.printLog(TAG, "===============================startAudioPath：" + startAudio);
            String runAudio = pathUtils.getPath(".MagicWidget/AirResource/air-extractor-fan.mp3");
            MyTool.printLog(TAG, "===============================runAudioPath：" + runAudio);
            File startAudioFile = new File(startAudio);
            File runAudioFile = new File(runAudio);
            if (startAudioFile.exists() && runAudioFile.exists()
                    && startAudioFile.length() >= (10 * 1024) && runAudioFile.length() >= (10 * 1024)) {

            } else {// 如果没有开机音
                //1如果没有空调资源  则先去下载
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.download_tip)
                        .setIcon(R.drawable.ask_icon_56)
                        .setMessage(R.string.download_air_resource_tip);
                // The R.string.ok button starts the download, and the R.string.cacal button only
                // shows the not-downloaded notice.
                builder.setNegativeButton(R.string.ok, (dialog, which) -> downloadAirResource(pathUtils, dialog, which));
                builder.setPositiveButton(R.string.cacal, (dialog, which) -> showNotDownloadAirTip(dialog, which));
                builder.show();
            }
        } catch (Exception e) {
            // Errors during setup are reported, and the activity stays open with whatever was
            // initialized.
            AppUtils.doException(InterestWidgetConfigureActivity.this, TAG, e);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the title field gains focus and the member check fails, the field becomes
        // unfocusable; nothing shown here makes it focusable again.
        if (hasFocus) {
            if (!LoginDataUtils.checkMemberTip(this)) {
                v.setFocusable(false);
            }
        }
    }


}
