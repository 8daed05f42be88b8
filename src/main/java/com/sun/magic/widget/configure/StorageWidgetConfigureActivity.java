/*
 * Configures a home-screen widget that shows how much of a storage volume is used, with a live
 * preview beside the settings. onCreate lists the storage volumes in a spinner and starts a
 * background query for total and free bytes. It then restores an existing widget's settings
 * through initWidgetData, or starts a fresh preview through loadWidgetData. Picker screens report
 * back through onActivityResult, which updates the colour, background, icon or app fields and
 * redraws the preview. The OK menu action collects everything into a MagicWidgetModel whose
 * storage-specific settings are a JSON StorageInfoWidgetAttrConfig, then hands it to
 * saveWidgetFinish.
 */
package com.sun.magic.widget.configure;

import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.common.model.vo.widget.StorageItemVo;
import com.sun.common.model.widget.attr.StorageInfoWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.CacheLog;
import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * 存储信息小部件配置界面
 */
public class StorageWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Root of the preview, looked up on the first loadWidgetData call. Its null state also marks
     * that the preview views have not been resolved yet. It is passed to saveWidgetFinish when
     * saving.
     */
    private ViewGroup widget_layout;

    //配置控件
    private CheckBox asiw_click_refresht_cb;
    private CheckBox asiw_show_unit_cb;
    private LinearLayout asiw_background_color_set_layout;
    private TextView asiw_bg_preview_v;
    private LinearLayout asiw_font_color_set_layout;
    private TextView asiw_font_color_preview_v;
    private LinearLayout asiw_small_font_color_set_layout;
    private TextView asiw_small_font_color_preview_v;
    private LinearLayout asiw_icon_set_layout;
    private CheckBox asiw_click_open_app_box;
    private TextView asiw_choose_activity_v;
    private Spinner storage_list_spinner;

    //小部件预览控件
    private ImageView wlsi_icon_image;
    private TextView wlsi_title_tv;
    private TextView wlsi_title_unit_tv;
    private TextView wlsi_label_tv;


    /**
     * Re-entrancy guard for loadWidgetData. initWidgetData clears it while it restores controls,
     * and loadWidgetData clears it while it renders, so nested calls return without drawing.
     */
    private boolean isLoad = true;

    private String addFrom;
    /**
     * -1 means a new widget is being added; any other value is the id of the widget being edited,
     * and that id is reused when saving.
     */
    private int oldWidgetId = -1;

    /**
     * Request codes tell the picker results apart in onActivityResult, so all five must stay
     * distinct.
     */
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;

    private int background_color = Color.WHITE;
    /**
     * -1 means no custom background; in that case initWidgetData leaves the background preview
     * untouched.
     */
    private int backgroundType = -1;
    private String backgroundKey;

    /**
     * -1 is the "not chosen" marker for both text colours. Opaque white is also -1 as an int, so
     * choosing white behaves the same as choosing nothing.
     */
    private int colorInt = -1;
    private int smallColorInt = -1;

    private final int CHOOSE_ACTIVITY_CODE = 168;

    private final int CHOOSE_IMG_CODE = 188;
    private String iconPath;

    /**
     * Keeps the creation time of an edited widget, so saving does not replace it with the current
     * time.
     */
    private Long createtime;

    //总存储大小（B）
    private long totalSize = 0;
    //可用存储大小（B）
    private long availableSize = 0;

    /**
     * Package/activity triple from the app chooser; elements 1 and 2 must be non-empty before it
     * is accepted.
     */
    private String[] choose_activity;

    /**
     * Parallel to the spinner titles, index for index. Entry 0 is the "default" item with uuid "0"
     * and no path.
     */
    private final List<StorageItemVo> storageIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView finds the views inside it.
        setContentView(R.layout.activity_storage_info_widget_configure);


        try {
            //初始化控件
            initView();
            //修改已有小部件时传入的旧小部件ID
            this.oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);

            List<String> storageTitle = new ArrayList<>();

            storageTitle.add(getString(R.string.default_x));
            // The uuid "0" is too short for the UUID branch in doInitStorageSize, so this entry
            // resolves to the primary volume.
            storageIds.add(new StorageItemVo(getString(R.string.default_x), "0", null));
            // With false, this only fills totalSize and availableSize on a background thread and
            // does not redraw. The spinner has no adapter yet, so the query falls back to the
            // primary volume.
            initStorageSize(false);
            try {
                StorageManager sm = getSystemService(StorageManager.class);
                List<StorageVolume> volumeList = sm.getStorageVolumes();
                for (StorageVolume volume : volumeList) {
                    // The title falls back from the volume description, to the MediaStore volume
                    // name (API 30+), to the uuid.
                    String title = StringUtils.trim(volume.getDescription(this));
                    if (StringUtils.isEmpty(title)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            title = volume.getMediaStoreVolumeName();
                        }
                    }
                    String uuid = volume.getUuid();
                    if (StringUtils.isEmpty(uuid)) {
                        // When getUuid gives nothing, API 31+ can still supply the storage UUID.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (volume.getStorageUuid() != null) {
                                uuid = volume.getStorageUuid().toString();
                            }
                        }
                    }

                    if (StringUtils.isEmpty(title)) {
                        title = uuid;
                    }

                    storageTitle.add(title);
                    File path = null;
                    // The directory is only available from API 30, so older devices store a null
                    // path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        path = volume.getDirectory();
                    }
                    storageIds.add(new StorageItemVo(title, uuid, path));
                }
            } catch (Exception e) {
                // If listing fails partway, the volumes added so far stay in the list, and the
                // default entry is always present.
                AppUtils.printStackTrace(e);
            }

            // The adapter is built from storageTitle, so spinner positions index straight into
            // storageIds.
            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (this, android.R.layout.simple_spinner_item, storageTitle);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            storage_list_spinner.setAdapter(adapter);

            // If the base class already set up the widget from its own parameters, restoring or
            // starting a fresh preview is skipped.
            boolean isInit = initWidgetParam();
            //初始化小部件数据
            if (isInit) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else {
                if (-1 != oldWidgetId) {
                    //表示修改小部件
                    initWidgetData(oldWidgetId);
                } else {
                    //新增小部件
                    if (getIntent() != null) {
                        // The source key is stored with the new widget when it is saved.
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }
                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    loadWidgetData();
                }
            }
            //初始化数据
            initData();
            //初始化监听事件
            initEvent();
        } catch (Exception e) {
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // Listeners are attached only after state is restored. The refresh and open-app checkboxes
        // get no listener; their state is read only at save time.
        asiw_background_color_set_layout.setOnClickListener(this);
        asiw_font_color_set_layout.setOnClickListener(this);
        asiw_show_unit_cb.setOnCheckedChangeListener(this);
        asiw_small_font_color_set_layout.setOnClickListener(this);
        asiw_icon_set_layout.setOnClickListener(this);
        asiw_choose_activity_v.setOnClickListener(this);
        storage_list_spinner.setOnItemSelectedListener(this);

    }

    public void initStorageSize(boolean isInit) {
        // Each call starts a new thread. The fields are written from that thread, and the preview
        // reads them later on the UI thread.
        new Thread(() -> runInitStorageSize(this, isInit)).start();
    }

    public static void runInitStorageSize(StorageWidgetConfigureActivity activity, boolean isRunRefreshEvt) {
        activity.doInitStorageSize(isRunRefreshEvt);
    }

    /**
     * Uses StorageStatsManager for the selected volume on API 26+, and falls back to StatFs on the
     * external storage directory when no usable total was obtained.
     */
    private void doInitStorageSize(boolean isRunRefreshEvt) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // An out-of-range position, such as -1 before an adapter is set, leaves selectUuid
                // null, which selects the primary volume.
                int storageIndex = storage_list_spinner.getSelectedItemPosition();
                MyTool.printLog(TAG, "storageIndex:" + storageIndex);
                String selectUuid = null;
                if (!storageIds.isEmpty()) {
                    if (storageIndex >= 0 && storageIndex < storageIds.size()) {
                        selectUuid = storageIds.get(storageIndex).getUuid();
                    }
                }
                MyTool.printLog(TAG, "selectUuid:" + selectUuid);

                try {
                    UUID selectUuidObj;
                    // Only strings longer than two characters are parsed. UUID.fromString throws
                    // for any string not in UUID form, and the catch below then leaves both sizes
                    // unchanged.
                    if (selectUuid != null && selectUuid.length() > 2) {
                        selectUuidObj = UUID.fromString(selectUuid);
                    } else {
                        //选择 - 手机内部存储
                        StorageManager sm = getSystemService(StorageManager.class);
                        StorageVolume volume = sm.getPrimaryStorageVolume();
                        String uuid = volume.getUuid();
                        MyTool.printLog(TAG, "---------------------uuid:" + uuid);
                        if (StringUtils.isNotEmpty(uuid)) {
                            selectUuidObj = UUID.fromString(uuid);
                        } else {
                            // The primary volume often reports no uuid, so the fallback UUID from
                            // CacheLog is used for it.
                            selectUuidObj = CacheLog.defaultStorageUuid();
                        }
                    }
                    StorageStatsManager stats = CacheLog.asStorageStatsManager(getSystemService(CacheLog.storageStatsManagerClass()));
                    //总字节 => 返回存储卷总大小(以字节为单位)。
                    totalSize = stats.getTotalBytes(selectUuidObj);

                    //可用存储字节 => 返回给定存储卷上的可用空间量(以字节为单位)。
                    availableSize = stats.getFreeBytes(selectUuidObj);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            // totalSize persists between calls. After one successful query, a later failed query
            // keeps the previous volume's numbers instead of reaching this fallback.
            if (totalSize <= 1) {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                totalSize = fs.getTotalBytes();
                availableSize = fs.getAvailableBytes();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        // Only selection changes pass true. The redraw is posted to the UI thread because view
        // updates cannot run on this worker thread.
        if (isRunRefreshEvt) {
            runOnUiThread(this::loadWidgetData);
        }
    }

    @Override
    public void initView() {
        // The base class setup runs first, then this screen's own controls are looked up.
        super.initView();
        //初始化配置控件
        asiw_click_refresht_cb = findViewById(R.id.asiw_click_refresht_cb);
        asiw_show_unit_cb = findViewById(R.id.asiw_show_unit_cb);
        asiw_background_color_set_layout = findViewById(R.id.asiw_background_color_set_layout);
        asiw_bg_preview_v = findViewById(R.id.asiw_bg_preview_v);
        asiw_font_color_set_layout = findViewById(R.id.asiw_font_color_set_layout);
        asiw_font_color_preview_v = findViewById(R.id.asiw_font_color_preview_v);

        asiw_small_font_color_set_layout = findViewById(R.id.asiw_small_font_color_set_layout);
        asiw_small_font_color_preview_v = findViewById(R.id.asiw_small_font_color_preview_v);
        asiw_icon_set_layout = findViewById(R.id.asiw_icon_set_layout);

        asiw_click_open_app_box = findViewById(R.id.asiw_click_open_app_box);
        asiw_choose_activity_v = findViewById(R.id.asiw_choose_activity_v);

        storage_list_spinner = findViewById(R.id.storage_list_spinner);


    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        // A null model returns false without changing anything.
        if (null == widgetModel) {
            return false;
        }
        //设置为不加载
        isLoad = false;
        this.addFrom = widgetModel.getAdd_from();
        if (-1 != oldWidgetId) {
            // createtime is only taken in edit mode, and only if it has not been set already.
            if (null == createtime) {
                this.createtime = widgetModel.getCreatetime();
            }
        }

        StorageInfoWidgetAttrConfig attr = WidgetCommUtils.getAttrConfig(widgetModel, StorageInfoWidgetAttrConfig.class);
        if (attr == null) {
            // A widget saved without attributes is restored with default attribute values.
            attr = new StorageInfoWidgetAttrConfig();
        }

        asiw_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(attr.getIs_click_refresh()));
        asiw_show_unit_cb.setChecked(WidgetCommUtils.getStatus(attr.getIs_show_unit()));

        boolean is_open_app = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());
        //恢复选择应用信息
        if (is_open_app && StringUtils.isNotEmpty(widgetModel.getChoose_activity_info())) {
            asiw_click_open_app_box.setChecked(is_open_app);
            JSONArray array = JSON.parseArray(widgetModel.getChoose_activity_info());
            if (array != null && array.size() >= 3) {
                if (!MyTool.isEmpty(array.getString(1)) && !MyTool.isEmpty(array.getString(2))) {
                    choose_activity = new String[3];
                    choose_activity[0] = array.getString(0);
                    choose_activity[1] = array.getString(1);
                    choose_activity[2] = array.getString(2);

                    asiw_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
                }
            }
        }


        //初始化背景信息
        if (widgetModel.getBackground_type() == null || widgetModel.getBackground_type() == -1) {
            backgroundType = -1;
        } else {
            backgroundType = NumUtils.getInt(widgetModel.getBackground_type());
            backgroundKey = widgetModel.getBackground_key();
            background_color = NumUtils.getInt(widgetModel.getBackground_color());

            BackgroundUtils.setViewBackground(asiw_bg_preview_v,
                    backgroundType, backgroundKey, background_color);
        }

        //初始化字体颜色信息
        this.colorInt = NumUtils.getInt(widgetModel.getFont_color());
        if (-1 != colorInt) {
            asiw_font_color_preview_v.setBackgroundColor(colorInt);
        }

        // The secondary text colour lives in the attribute JSON, not in the model's own columns.
        this.smallColorInt = NumUtils.getInt(attr.getSmall_text_color());

        if (-1 != smallColorInt) {
            asiw_small_font_color_preview_v.setBackgroundColor(smallColorInt);
        }

        iconPath = attr.getIcon_path();
        LogUtils.logAppended(new StringBuilder("===========================iconPath："), iconPath, TAG);

        // Builds uuid keys in spinner order so the entry matching the saved storage_uuid can be
        // selected.
        String[] allValueKeys = new String[storageIds.size()];
        for (int i = 0; i < storageIds.size(); i++) {
            allValueKeys[i] = storageIds.get(i).getUuid();
        }
        MyTool.setSpinnerSelectByValue(storage_list_spinner, allValueKeys, attr.getStorage_uuid());
        //允许初始化图标信息
        isLoad = true;
        //根据配置变化数据
        loadWidgetData();
        return true;
    }

    public final void loadWidgetData() {
        BatteryDebugLogger.logAppended(new StringBuilder("===============isLoad："), isLoad, TAG);

        if (!isLoad) {
            return;
        }
        isLoad = false;

        // The preview views are resolved only once; later calls reuse them.
        if (widget_layout == null) {
            //获取小部件布局
            widget_layout = findViewById(android.R.id.background);

            wlsi_title_tv = findViewById(R.id.wlsi_title_tv);
            wlsi_title_unit_tv = findViewById(R.id.wlsi_title_unit_tv);
            wlsi_label_tv = findViewById(R.id.wlsi_label_tv);
            wlsi_icon_image = findViewById(R.id.wlsi_icon_image);
        }


        //修改小部件中的字体颜色
        if (-1 != colorInt) {
            wlsi_title_tv.setTextColor(colorInt);

            // 获取颜色的红、绿、蓝和Alpha值
            int red = Color.red(colorInt);
            int green = Color.green(colorInt);
            int blue = Color.blue(colorInt);
            int alpha = Color.alpha(colorInt);

            // 计算75%透明度变化后的颜色值
            int adjustedAlpha = (int) (alpha * 0.75);

            // 创建带有75%透明度的新颜色
            int adjustedColor = Color.argb(adjustedAlpha, red, green, blue);

            wlsi_title_unit_tv.setTextColor(adjustedColor);
        }

        // Used percentage. For example, 128e9 total and 32e9 available give (1 - 0.25) * 100 = 75.
        // With both sizes still 0, the float division yields NaN and Math.round shows 0.
        float percent = (1 - ((availableSize) * 1.0F / (totalSize))) * 100;
        wlsi_title_tv.setText(String.valueOf(Math.round(percent)));


        // The checkbox chooses between the "percent used" unit text and a plain percent sign.
        if (asiw_show_unit_cb.isChecked()) {
            wlsi_title_unit_tv.setText(R.string.percent_used);
        } else {
            wlsi_title_unit_tv.setText(R.string.percent);
        }

        // The label shows available and total space, each formatted by AppUtils.getStorageUnit
        // with base 1000.
        wlsi_label_tv.setText(getString(R.string.storage_use_for
                , AppUtils.getStorageUnit(availableSize, 1000), AppUtils.getStorageUnit(totalSize, 1000))
        );

        if (-1 != smallColorInt) {
            wlsi_label_tv.setTextColor(smallColorInt);
        }


        // Unlike the settings swatch, the preview background is drawn with the widget id as well.
        BackgroundUtils.setViewBackground(widget_layout, this.backgroundType, this.backgroundKey,
                this.background_color, this, WidgetCommUtils.getWidgetId(this));

        // A custom icon is used only when a path is set and the file exists; otherwise the default
        // storage icon is shown.
        if (StringUtils.isNotEmpty(iconPath) && MagicFile.getMagicFile(this, iconPath).exists()) {
            try {
                wlsi_icon_image.setImageBitmap(
                        BitmapUtil.decodeFileBitmapForWidget(this, iconPath)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            wlsi_icon_image.setImageResource(R.drawable.icon_storage_200);
        }

        //允许加载
        isLoad = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers, or results without data, leave every setting unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                        // If the extra is missing, the current colour is kept.
                        this.colorInt = data.getIntExtra("CHOOSE_COLOR", this.colorInt);
                        asiw_font_color_preview_v.setBackgroundColor(colorInt);
                        //刷新数据
                        loadWidgetData();
                    } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                        // If the extra is missing, the secondary colour takes the main font
                        // colour.
                        this.smallColorInt = data.getIntExtra("CHOOSE_COLOR", this.colorInt);
                        asiw_small_font_color_preview_v.setBackgroundColor(smallColorInt);
                        //刷新数据
                        loadWidgetData();
                    } else if (requestCode == CHOOSE_THEME_CODE) {
                        boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                        // The preview is redrawn even when no theme was chosen. Only type 2
                        // replaces background_color; other types keep the previous colour.
                        if (isChoose) {
                            this.backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                            this.backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                            // 2 = 纯色背景
                            if (this.backgroundType == 2) {
                                this.background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                            }
                            BackgroundUtils.setViewBackground(asiw_bg_preview_v,
                                    backgroundType, backgroundKey, background_color);
                        }
                        //刷新数据
                        loadWidgetData();
                    } else if (requestCode == CHOOSE_ACTIVITY_CODE) {
                        // An app choice does not redraw the preview. It underlines the shown name
                        // and ticks the open-app box so the choice takes effect on save.
                        String[] activity = data.getStringArrayExtra("ChooseActivityInfo");
                        if (activity != null && activity.length >= 3) {
                            if (!MyTool.isEmpty(activity[1]) && !MyTool.isEmpty(activity[2])) {
                                asiw_choose_activity_v.setText(activity[0] + "/" + activity[1] + "/" + activity[2]);
                                asiw_choose_activity_v.getPaint().setFlags(asiw_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                asiw_choose_activity_v.getPaint().setAntiAlias(true);
                                choose_activity = activity;
                                if (!asiw_click_open_app_box.isChecked()) {
                                    asiw_click_open_app_box.setChecked(true);
                                }
                            }
                        }

                    } else if (requestCode == CHOOSE_IMG_CODE) {
                        // A null path makes loadWidgetData fall back to the default icon.
                        String path = ChooseImgActivity.getFilePath(data);
                        MyTool.printLog(TAG, "======================path:" + path);
                        this.iconPath = path;
                        //刷新数据
                        loadWidgetData();
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void onCompletedConfigure() {
        try {
            Bundle bundle = getIntent().getExtras();
            // Without intent extras, the widget id cannot be read, so an error dialog is shown and
            // nothing is saved.
            if (null == bundle) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            //小部件ID
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // Edit mode reuses the old id; otherwise the id comes from the standard "appWidgetId"
            // extra.
            int newWidgetId = (this.oldWidgetId != -1) ? this.oldWidgetId :
                    bundle.getInt("appWidgetId", -1);

            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);

            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            //小部件配置基本表单
            MagicWidgetModel widgetModel = new MagicWidgetModel();
            StorageInfoWidgetAttrConfig attrConfig = new StorageInfoWidgetAttrConfig();

            widgetModel.setWidget_id(newWidgetId);
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_STORE_INFO");
            widgetModel.setAdd_from(this.addFrom);

            widgetModel.setBackground_type(this.backgroundType);
            widgetModel.setBackground_key(this.backgroundKey);
            widgetModel.setBackground_color(this.background_color);


            widgetModel.setFont_color(colorInt);

            // Open-app is saved as on only when the box is ticked and a valid activity triple
            // exists.
            boolean is_open_app = asiw_click_open_app_box.isChecked() && (choose_activity != null);
            widgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(is_open_app));
            if (is_open_app) {
                // Stored as a JSON array, the same form initWidgetData parses back into
                // choose_activity.
                widgetModel.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
            }
            //刷新
            attrConfig.setIs_click_refresh(WidgetCommUtils.getStatus(asiw_click_refresht_cb.isChecked()));

            attrConfig.setIs_show_unit(WidgetCommUtils.getStatus(asiw_show_unit_cb.isChecked()));

            attrConfig.setSmall_text_color(smallColorInt);

            if (StringUtils.isNotEmpty(iconPath)) {
                try {
                    // The chosen image is copied into a file tied to this widget id, and the
                    // copy's path is saved. If copying fails, icon_path stays unset and saving
                    // continues.
                    String widgetFile = WidgetCommUtils.copy2WidgetFile(this, iconPath, newWidgetId);
                    if (widgetFile != null) {
                        //设置配置文件
                        attrConfig.setIcon_path(widgetFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyTool.doException(this, TAG, e);
                }
            }

            // The default entry saves uuid "0" and a null path; other entries save their volume
            // uuid and directory.
            int storageIndex = storage_list_spinner.getSelectedItemPosition();
            if (!storageIds.isEmpty()) {
                if (storageIndex >= 0 && storageIndex < storageIds.size()) {
                    StorageItemVo storageItemVo = storageIds.get(storageIndex);
                    attrConfig.setStorage_uuid(storageItemVo.getUuid());
                    attrConfig.setStorage_path(storageItemVo.getPath());
                }
            }

            //更新配置信息
            widgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));
            if (null == createtime) {
                this.createtime = System.currentTimeMillis();
            }
            widgetModel.setCreatetime(createtime);

            // The preview layout is passed along with the model to the base class save.
            saveWidgetFinish(widgetModel, widget_layout);

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // isPressed filters out changes made by code, such as setChecked during restoring, so only
        // a user tap redraws.
        if (checkBox.isPressed()) {
            if (checkBox.getId() == R.id.asiw_show_unit_cb) {
                loadWidgetData();
            }
        }

    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.asiw_background_color_set_layout) {
                // The four appearance options are gated by the membership check; the app chooser
                // is not.
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true);
                }
            } else if (id == R.id.asiw_font_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (id == R.id.asiw_small_font_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
                }
            } else if (id == R.id.asiw_icon_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE, 1, true, false, 300
                            , null);
                }
            } else if (id == R.id.asiw_choose_activity_v) {
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.storage_list_spinner) {
            // A new volume selection reruns the size query, and the preview is redrawn once the
            // numbers arrive.
            initStorageSize(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
