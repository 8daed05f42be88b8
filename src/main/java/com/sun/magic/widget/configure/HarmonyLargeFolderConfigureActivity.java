/*
 * Configures a grid-style folder widget. The user picks a column count and fills slots with apps,
 * then sets the title, colours, icon backgrounds, corner radius, icon size, paddings and vertical
 * spacing, with a live preview in widget_rv. Every edit lands in the shared folderModels list or
 * in view state, and each change funnels into loadWidgetData. That method pads the list with
 * placeholder slots and pushes the current settings into the LargeFolderAdapter2 preview. Slot
 * actions go through doListViewBtn and pickers report back through onActivityResult; the OK menu
 * item runs onCompletedConfigure, which filters the slots and hands the built model to
 * saveWidgetFinish.
 */
package com.sun.magic.widget.configure;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.LargeFolderModel;
import com.sun.common.model.LargeFolderWidgetAttrConfig;
import com.sun.cus.view.LeftRightItemView;
import com.sun.cus.view.recyclerview.RecyclerGridView;
import com.sun.cus.view.recyclerview.helper.MyItemTouchHelperCallBack;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.AppInfoBean;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.adapter.example.LargeFolderAdapter2;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ImageEditDialog;
import com.sun.magic.widget.factory.LargeFolderWidgetViewFactory;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 大文件夹控件配置界面
 */
public class HarmonyLargeFolderConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener, TextWatcher, LeftRightItemView.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener,ByRecyclerView.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private Spinner lfw_folder_type_spinner;//布局下拉框
    private EditText lfw_title_lable_dt;//标题文本
    private CheckBox lfw_show_title_cb;//展示标签
    private CheckBox lfw_show_label_cb;//展示应用名称标签
    private LinearLayout lfw_background_color_set_layout; //背景颜色设置 布局
    private TextView lfw_bg_preview_v;//背景颜色预览
    private LinearLayout lfw_font_color_set_layout; // 字体颜色设置 布局
    private TextView lfw_font_color_preview_v;//字体颜色预览
    private CheckBox lfw_allow_empty_cell;//允许空白格子
    private SeekBar lfw_font_size_seekbar;//字体大小
    private TextView lfw_font_size_zoom_tv;//字体大小
    private CheckBox lfw_full_layout_cb;//全铺布局
    private LinearLayout lfw_icon_background_set_layout; //图标背景设置 布局
    private TextView lfw_icon_bg_preview_v;//图标背景预览
    private TextView lfw_icon_fillet_tv;
    private SeekBar lfw_icon_fillet_seekbar;
    private TextView lfw_icon_max_size_tv;//图标最大尺寸
    private SeekBar lfw_icon_max_size_seekbar;
    private RecyclerGridView widget_rv;
    private TextView wlf_title_tv;
    private EditText lfw_icon_left_pd_dt;//图标左右padding
    private EditText lfw_icon_top_pd_dt;//图标顶部间距
    private CheckBox max_compat_cb;
    private LeftRightItemView vertical_margin_item;
    private SeekBar vertical_margin_item_seekbar;
    private View base_set_layout;
    private View adv_set_layout;
    private String addFrom;

    /**
     * Re-entry guard for loadWidgetData: while it is false, loadWidgetData returns at once.
     * loadWidgetData clears it for its own run, so its setText calls on the padding fields, which
     * fire afterTextChanged, do not start a nested rebuild. initWidgetData clears it while it
     * fills the controls, so the preview is built once, at the end.
     */
    private boolean isLoad = true;
    /**
     * Id of the widget being edited, read from the "oldWidgetId" intent extra in onCreate. -1
     * means a new widget, and onCompletedConfigure then takes the id from
     * AppWidgetManager.EXTRA_APPWIDGET_ID instead.
     */
    private int oldWidgetId = -1;
    /**
     * These request codes are matched in onActivityResult. CHOOSE_THEME_CODE has the same value 5
     * as FUN_GROUND_ID, but one is an activity request code and the other a context-menu group id,
     * so they are never compared with each other.
     */
    private final int CHOOSE_THEME_CODE = 5;//选择背景色请求码
    private final int CHOOSE_FONT_COLOR_CODE = 6;//选择字体颜色请求吗
    private final int CHOOSE_ICON_BACKGROUND_CODE = 7;//选择 图标背景 请求码
    /**
     * Window background state. backgroundType -1 means none is chosen. backgroundKey and
     * background_color only matter for the chosen type, and the colour is read from the picker
     * only when the type is 2. All three go together to BackgroundUtils for the small swatch and
     * for widget_rv, and are saved as they stand.
     */
    private String backgroundKey;//背景key
    private int background_color = -1;//背景颜色
    private int backgroundType = -1;//背景类别
    /**
     * Font colour, where -1 counts as unset: loadWidgetData then leaves the title's text colour
     * alone, and initWidgetData skips painting the preview swatch.
     */
    private int colorInt = -1;//字体原色
    /**
     * Creation time kept across edits. initWidgetData copies it from the stored model when an
     * existing widget is edited; onCompletedConfigure uses the current time only when it is still
     * null.
     */
    private Long createtime;
    /**
     * The same three-part background state as above, applied to every icon cell through the
     * adapter and saved in LargeFolderWidgetAttrConfig rather than on the model itself.
     */
    private String iconBackgroundKey;//图标背景key
    private int iconBackground_color = -1;//图标背景色
    private int iconBackgroundType = -1;//图标背景类别

    private LargeFolderAdapter2 folderAdapter2;
    /**
     * Slot list shown in the preview and saved on OK. The adapter is built over this same list.
     * Picker results, menu actions and onCompletedConfigure all change its LargeFolderModel
     * objects in place. Because loadWidgetData appends placeholder slots, its size can be larger
     * than what gets saved.
     */
    private final List<LargeFolderModel> folderModels = new ArrayList<>();
    private final int CHOOSE_ACTIVITY_CODE = 168;//应用选择界面
    private final int CHOOSE_IMG_CODE = 188;//选择本地相册 请求码
    private final int CHOOSE_APP_ICON = 169;//选择 应用 请求码
    /**
     * Group id that onCreateContextMenu gives its items. onContextItemSelected checks it before
     * treating the item id as a doListViewBtn action code.
     */
    private final int FUN_GROUND_ID = 5;//上下文菜单group id

    /**
     * Binds every view reference after super.initView(). onCreate calls this before anything reads
     * these fields. vertical_margin_item_seekbar is the SeekBar inside the LeftRightItemView; its
     * progress is read directly when building the preview and saving.
     */
    @Override
    public void initView() {
        super.initView();
        lfw_folder_type_spinner = findViewById(R.id.lfw_folder_type_spinner);
        lfw_title_lable_dt = findViewById(R.id.lfw_title_lable_dt);
        lfw_show_title_cb = findViewById(R.id.lfw_show_title_cb);
        lfw_show_label_cb = findViewById(R.id.lfw_show_label_cb);
        lfw_background_color_set_layout = findViewById(R.id.lfw_background_color_set_layout);
        lfw_bg_preview_v = findViewById(R.id.lfw_bg_preview_v);
        lfw_font_color_set_layout = findViewById(R.id.lfw_font_color_set_layout);
        lfw_font_color_preview_v = findViewById(R.id.lfw_font_color_preview_v);
        lfw_allow_empty_cell = findViewById(R.id.lfw_allow_empty_cell);
        lfw_font_size_zoom_tv = findViewById(R.id.lfw_font_size_zoom_tv);
        lfw_font_size_seekbar = findViewById(R.id.lfw_font_size_seekbar);
        lfw_full_layout_cb = findViewById(R.id.lfw_full_layout_cb);
        lfw_icon_background_set_layout = findViewById(R.id.lfw_icon_background_set_layout);
        lfw_icon_bg_preview_v = findViewById(R.id.lfw_icon_bg_preview_v);
        lfw_icon_fillet_tv = findViewById(R.id.lfw_icon_fillet_tv);
        lfw_icon_fillet_seekbar = findViewById(R.id.lfw_icon_fillet_seekbar);
        lfw_icon_max_size_tv = findViewById(R.id.lfw_icon_max_size_tv);
        lfw_icon_max_size_seekbar = findViewById(R.id.lfw_icon_max_size_seekbar);
        widget_rv = findViewById(R.id.widget_rv);
        wlf_title_tv = findViewById(R.id.wlf_title_tv);
        lfw_icon_left_pd_dt = findViewById(R.id.lfw_icon_left_pd_dt);
        lfw_icon_top_pd_dt = findViewById(R.id.lfw_icon_top_pd_dt);
        max_compat_cb = findViewById(R.id.max_compat_cb);
        vertical_margin_item = findViewById(R.id.vertical_margin_item);
        vertical_margin_item_seekbar = vertical_margin_item.getSeekBar();
        base_set_layout = findViewById(R.id.base_set_layout);
        adv_set_layout = findViewById(R.id.adv_set_layout);
    }

    /**
     * Restores every control from a saved model and returns true, or returns false for a null
     * model. Setting the fields here cannot rebuild the preview, because isLoad stays false until
     * the end, when loadWidgetData runs once over the fully populated controls.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel magicWidgetModel) {
        if (magicWidgetModel == null) {
            return false;
        }
        // getAttrConfig reads the model's attribute config. A null result is replaced with a
        // default LargeFolderWidgetAttrConfig so the getters below never run on null, though each
        // of those getters may still return null and is checked.
        LargeFolderWidgetAttrConfig largeFolderWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, LargeFolderWidgetAttrConfig.class);
        if (largeFolderWidgetAttrConfig == null) {
            largeFolderWidgetAttrConfig = new LargeFolderWidgetAttrConfig();
        }
        isLoad = false;
        addFrom = magicWidgetModel.getAdd_from();
        // Only an edit of an existing widget (oldWidgetId set) adopts the stored creation time,
        // and only while none is held yet; a new widget gets its time when it is saved.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = magicWidgetModel.getCreatetime();
        }
        String single_row_max_length_str = "";
        if (StringUtils.isNotEmpty(magicWidgetModel.getCurr_data())) {
            // The parsed slots are appended, not swapped in, so this expects folderModels to be
            // empty on entry. The JSON has the same shape that onCompletedConfigure writes with
            // JSON.toJSONString.
            folderModels.addAll(JSON.parseArray(magicWidgetModel.getCurr_data(), LargeFolderModel.class));
        }
        // A null column count leaves the name empty. The spinner then gets an empty name to match,
        // and the grid keeps its current column count.
        if (magicWidgetModel.getSingle_row_max_length() != null) {
            single_row_max_length_str = magicWidgetModel.getSingle_row_max_length().toString();
            widget_rv.setNumColumns(magicWidgetModel.getSingle_row_max_length());
        }
        //设置下拉框
        MyTool.setSpinnerSelectByName(lfw_folder_type_spinner, single_row_max_length_str);
        //是否显示标题
        lfw_show_title_cb.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title()));
        lfw_title_lable_dt.setText(magicWidgetModel.getTitle());
        //是否允许添加空白格子
        lfw_allow_empty_cell.setChecked(WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_allow_empty_cell()));
        //是否 显示应用名称标签
        lfw_show_label_cb.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getChoose_activity_info()));
        // Any stored count other than "5", including an empty one, shows the full-layout box. This
        // line never hides it; onItemSelected hides it for counts outside 1 to 4.
        if (!"5".equals(single_row_max_length_str)) {
            lfw_full_layout_cb.setVisibility(View.VISIBLE);
        }
        //是否全铺布局
        lfw_full_layout_cb.setChecked(WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_full_layout()));
        // A stored type of null or -1 means no background. The key and colour are then not read,
        // and the swatch is left as it is.
        if (magicWidgetModel.getBackground_type() != null && magicWidgetModel.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(magicWidgetModel.getBackground_type());
            backgroundKey = magicWidgetModel.getBackground_key();
            background_color = NumUtils.getInt(magicWidgetModel.getBackground_color());
            BackgroundUtils.setViewBackground(lfw_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }
        //设置字体颜色
        colorInt = NumUtils.getInt(magicWidgetModel.getFont_color());
        if (colorInt != -1) {
            lfw_font_color_preview_v.setBackgroundColor(colorInt);
        }
        //设置字体大小
        if (magicWidgetModel.getFont_size() != null && magicWidgetModel.getFont_size() > 0) {
            lfw_font_size_seekbar.setProgress(magicWidgetModel.getFont_size());
        }
        // Corner radius is restored only when above 0. Icon max size is restored from 0 upward,
        // because 0 is a real setting that initData and onProgressChanged show as the "auto" text.
        if (largeFolderWidgetAttrConfig.getIcon_fillet_int() != null && largeFolderWidgetAttrConfig.getIcon_fillet_int() > 0) {
            lfw_icon_fillet_seekbar.setProgress(largeFolderWidgetAttrConfig.getIcon_fillet_int());
        }
        if (largeFolderWidgetAttrConfig.getIcon_max_size_int() != null && largeFolderWidgetAttrConfig.getIcon_max_size_int() > -1) {
            lfw_icon_max_size_seekbar.setProgress(largeFolderWidgetAttrConfig.getIcon_max_size_int());
        }

        // Padding fields take the stored numbers as text. loadWidgetData reads an empty field as
        // no override and passes null to setLr_padding.
        lfw_icon_left_pd_dt.setText(StringUtils.toStr(largeFolderWidgetAttrConfig.getIcon_lr_padding_int()));
        lfw_icon_top_pd_dt.setText(StringUtils.toStr(largeFolderWidgetAttrConfig.getIcon_tb_padding_int()));
        max_compat_cb.setChecked(WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_max_compat()));
        if (largeFolderWidgetAttrConfig.getIcon_vrt_margin_int() != null) {
            vertical_margin_item_seekbar.setProgress(NumUtils.getInt(largeFolderWidgetAttrConfig.getIcon_vrt_margin_int()));
        }
        if (largeFolderWidgetAttrConfig.getIcon_background_type() != null && largeFolderWidgetAttrConfig.getIcon_background_type() != -1) {
            iconBackgroundType = NumUtils.getInt(largeFolderWidgetAttrConfig.getIcon_background_type());
            iconBackgroundKey = largeFolderWidgetAttrConfig.getIcon_background_key();
            iconBackground_color = NumUtils.getInt(largeFolderWidgetAttrConfig.getIcon_background_color());
            BackgroundUtils.setViewBackground(lfw_icon_bg_preview_v, iconBackgroundType, iconBackgroundKey, iconBackground_color);
        } else {
            iconBackgroundType = -1;
        }

        // Re-enables loading and builds the preview once from everything set above.
        isLoad = true;
        loadWidgetData();

        return true;
    }

    /**
     * Sets the starting text of the three seekbar labels from their current progress, so it must
     * run after the bars have been restored. onProgressChanged keeps the labels current after
     * that. An icon max size of 0 or less shows the "auto" string.
     */
    @Override
    public void initData() {
        lfw_font_size_zoom_tv.setText(getString(R.string.font_size_b, lfw_font_size_seekbar.getProgress()));
        lfw_icon_fillet_tv.setText(getString(R.string.icon_fillet_for, lfw_icon_fillet_seekbar.getProgress()));
        int progress = lfw_icon_max_size_seekbar.getProgress();
        if (progress <= 0) {
            lfw_icon_max_size_tv.setText(R.string.icon_max_size_auto);
        } else {
            lfw_icon_max_size_tv.setText(getString(R.string.icon_max_size_for, lfw_icon_max_size_seekbar.getProgress()));
        }
    }


    /**
     * Attaches all listeners. onCreate calls this last, after the controls are populated, so
     * restoring a widget raises no listener callbacks. The two padding fields share this activity
     * as their TextWatcher, while the title field gets a focus listener instead.
     * lfw_full_layout_cb has no branch in onCheckedChanged; its state is read only when saving.
     */
    @Override
    public void initEvent() {
        lfw_background_color_set_layout.setOnClickListener(this);
        lfw_font_color_set_layout.setOnClickListener(this);
        lfw_icon_background_set_layout.setOnClickListener(this);
        lfw_show_title_cb.setOnCheckedChangeListener(this);
        lfw_show_label_cb.setOnCheckedChangeListener(this);
        lfw_full_layout_cb.setOnCheckedChangeListener(this);
        lfw_title_lable_dt.setOnFocusChangeListener(this);
        lfw_folder_type_spinner.setOnItemSelectedListener(this);
        lfw_font_size_seekbar.setOnSeekBarChangeListener(this);
        lfw_icon_fillet_seekbar.setOnSeekBarChangeListener(this);
        lfw_icon_max_size_seekbar.setOnSeekBarChangeListener(this);
        lfw_icon_left_pd_dt.addTextChangedListener(this);
        lfw_icon_top_pd_dt.addTextChangedListener(this);
        max_compat_cb.setOnCheckedChangeListener(this);
        vertical_margin_item.setOnSeekBarChangeListener(this);
        RadioGroup rg = findViewById(R.id.ct_label_rg);
        rg.setOnCheckedChangeListener(this);
    }

    /**
     * Switches between the basic and advanced settings panes. Any other checked id leaves both
     * panes as they are.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        try {
            if (i == R.id.ct_one_rb) {
                base_set_layout.setVisibility(View.VISIBLE);
                adv_set_layout.setVisibility(View.GONE);
            } else if (i == R.id.ct_two_rb) {
                base_set_layout.setVisibility(View.GONE);
                adv_set_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Opens the picker for window background, font colour or icon background, each behind
     * LoginDataUtils.checkMemberTip. When the check fails for a background, its type is set to -1,
     * the value meaning none, and the preview shows that only at the next loadWidgetData; a failed
     * check for font colour changes nothing. Picker results come back in onActivityResult under
     * the matching request code.
     */
    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.lfw_background_color_set_layout) {//背景颜色设置 布局
                if (!LoginDataUtils.checkMemberTip(this)) {
                    backgroundType = -1;
                    return;
                }
                ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
            } else if (viewId == R.id.lfw_font_color_set_layout) {//字体颜色设置 布局
                if (!LoginDataUtils.checkMemberTip(this)) {
                    return;
                }
                ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
            } else if (viewId == R.id.lfw_icon_background_set_layout) {//图标背景设置 布局
                if (!LoginDataUtils.checkMemberTip(this)) {
                    iconBackgroundType = -1;
                    return;
                }
                ChooseThemeActivity.startChoose(this, CHOOSE_ICON_BACKGROUND_CODE, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * isPressed() limits this to taps by the user, so setChecked calls made in initWidgetData and
     * in onCreate's device check run no refresh and show no dialog. The title and label boxes
     * rebuild the preview. Checking max compatibility only shows a hint, because that value is
     * read just at save time.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCk) {
        if (compoundButton.isPressed()) {
            int viewId = compoundButton.getId();
            if (viewId == R.id.lfw_show_title_cb) {//展示标签
                loadWidgetData();
            } else if (viewId == R.id.lfw_show_label_cb) {//展示应用名称标签
                loadWidgetData();
            } else if (viewId == R.id.max_compat_cb) {
                if (isCk) {
                    MyTool.showAltDialog(this, 5, getString(R.string.large_max_compatible_hint));
                }
            }
        }
    }

    /**
     * Only the title field uses this listener. When it gains focus and the membership check fails,
     * it is made unfocusable so it cannot be edited; nothing here makes it focusable again.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (!LoginDataUtils.checkMemberTip(this)) {
                view.setFocusable(false);
            }
        }
    }

    /**
     * Spinner entries are parsed as integers, so each must be a plain number or parseInt throws.
     * Counts 1 to 4 show the full-layout box and any other count hides it. The grid takes the new
     * column count before loadWidgetData, which uses the same value to work out how many
     * placeholder slots to add.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lfw_folder_type_spinner) {
            int max = Integer.parseInt((String) lfw_folder_type_spinner.getSelectedItem());
            if (3 == max || 4 == max || 2 == max || 1 == max) {
                lfw_full_layout_cb.setVisibility(View.VISIBLE);
            } else {
                lfw_full_layout_cb.setVisibility(View.GONE);
            }
            widget_rv.setNumColumns(max);
            loadWidgetData();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Updates only the text labels while a bar moves. The preview is rebuilt in
     * onStopTrackingTouch, once the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.lfw_font_size_seekbar) {
            lfw_font_size_zoom_tv.setText(getString(R.string.font_size_b, progress));
        } else if (seekBar.getId() == R.id.lfw_icon_fillet_seekbar) {
            lfw_icon_fillet_tv.setText(getString(R.string.icon_fillet_for, progress));
        } else if (seekBar.getId() == R.id.lfw_icon_max_size_seekbar) {
            if (progress <= 0) {
                lfw_icon_max_size_tv.setText(R.string.icon_max_size_auto);
            } else {
                lfw_icon_max_size_tv.setText(getString(R.string.icon_max_size_for, progress));
            }
        }
    }

    /**
     * Applies vertical spacing live: the dp progress is converted to pixels and set on the grid
     * only when it differs from the current spacing. Progress 0 is skipped, so dragging back to 0
     * keeps the last non-zero spacing on the grid.
     */
    @Override
    public void onProgressChanged2(View sourceView, SeekBar seekBar, int progress, boolean fromUser) {
        if (sourceView != null && sourceView.getId() == R.id.vertical_margin_item) {
            if (widget_rv != null && progress > 0) {
                int iconVrtSpacing = DensityUtils.dip2px2(HarmonyLargeFolderConfigureActivity.this, progress);
                if (widget_rv.getMVerticalSpacing() != iconVrtSpacing) {
                    widget_rv.setVerticalSpacing(iconVrtSpacing);
                }
            }
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs for both padding fields on every edit. That includes the clamping setText inside
     * loadWidgetData, where it returns early because isLoad is false.
     */
    @Override
    public void afterTextChanged(Editable s) {
        loadWidgetData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Rebuilds the preview after a drag ends. For the corner-radius bar, a failed membership check
     * returns without rebuilding.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.lfw_icon_fillet_seekbar) {
            if (!LoginDataUtils.checkMemberTip(this)) {
                return;
            }
        }
        loadWidgetData();
    }

    /**
     * Spacing was already applied during the drag in onProgressChanged2; this pass refreshes the
     * rest of the preview once the drag ends.
     */
    @Override
    public void onStopTrackingTouch2(View sourceView, SeekBar seekBar) {
        loadWidgetData();
    }

    /**
     * Builds and saves the widget from the current state. The widget id is settled first, because
     * the icon copies, the "#*" placeholder and the background file are all keyed by it. Then the
     * slots are filtered, the settings are copied into a MagicWidgetModel plus a
     * LargeFolderWidgetAttrConfig stored as JSON, the caches are cleared, and saveWidgetFinish
     * receives the model. An exception anywhere goes to AppUtils.doException, and saveWidgetFinish
     * is not reached.
     */
    private void onCompletedConfigure() {
        try {
            Bundle extras = getIntent().getExtras();
            // Extras must be present even when editing, although the id then comes from
            // oldWidgetId.
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // An edit reuses oldWidgetId; a new widget takes the id from the launch intent. A
            // result of -1 from either source stops here with an error dialog.
            int newWidgetId = oldWidgetId == -1 ? extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : oldWidgetId;
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            List<LargeFolderModel> saveFolderModels = new ArrayList<>();//实际保存的
            for (LargeFolderModel item : folderModels) {
                // Every slot's resId is zeroed before saving. The icon chosen at pick time
                // survives as the png whose path is held in iconPath.
                if (item.getResId() != 0) {//图片id统一置为0
                    item.setResId(0);
                }
                //保存的时候 验证包名 和全类名是否为空
                if (StringUtils.isNotEmpty(item.getPkg())
                        && StringUtils.isNotEmpty(item.getCls())) {
                    // Only slots with both a package and a class count as apps. Their icon file is
                    // copied into this widget's own directory and iconPath points to the copy. A
                    // null result or an exception keeps the old path, and the slot is still saved.
                    if (StringUtils.isNotEmpty(item.getIconPath())) {//处理图片地址  图片移动至私有目录
                        try {
                            String picNewPath = WidgetCommUtils.copy2WidgetFile(this, item.getIconPath(), newWidgetId);
                            if (picNewPath != null) {
                                item.setIconPath(picNewPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyTool.doException(this, TAG, e);
                        }
                    }
                    //将 #* 替换为控件id
                    if (item.getCls().contains("SUN_EDITWIDGET")
                            && item.getCls().contains("#*")) {
                        // Example: with widget id 42, a class "…SUN_EDITWIDGET#*" becomes
                        // "…SUN_EDITWIDGET#42". The slot objects are the same ones held in
                        // folderModels, so these path and class changes also show in the list
                        // behind the preview.
                        item.setCls(item.getCls().replace("#*", "#" + newWidgetId));
                    }
                    saveFolderModels.add(item);
                } else if (lfw_allow_empty_cell.isChecked()) {
                    // Incomplete slots, including the no_add placeholders from loadWidgetData, are
                    // kept only when empty cells are allowed; otherwise they are dropped.
                    saveFolderModels.add(item);
                }
            }
            // Walks back from the end while slots lack a package or class, leaving emptyIndex at
            // the first slot of that trailing run. Example: [A, empty, B, empty, empty] gives
            // emptyIndex 3 and keeps [A, empty, B]; gaps in the middle stay. If every slot is
            // empty, emptyIndex is 0, the list becomes empty and the check below stops the save.
            if (!saveFolderModels.isEmpty() && lfw_allow_empty_cell.isChecked()) {
                //如果允许添加空白，则去掉末尾没有数据的条目
                int emptyIndex = -1;
                for (int i = saveFolderModels.size() - 1; i >= 0; i--) {
                    LargeFolderModel item = saveFolderModels.get(i);
                    if (StringUtils.isEmpty(item.getPkg()) || StringUtils.isEmpty(item.getCls())) {
                        emptyIndex = i;
                    } else {
                        break;
                    }
                }
                MyTool.printLog(TAG, "-------------------emptyIndex：" + emptyIndex);
                if (emptyIndex > -1) {
                    saveFolderModels = saveFolderModels.subList(0, emptyIndex);
                }
            }
            // At least one slot must remain after filtering and trimming, or the save stops with a
            // dialog.
            if (saveFolderModels.isEmpty()) {
                MyTool.showAltDialog(this, 1, getString(R.string.must_add_one_app));
                return;
            }
            MagicWidgetModel widgetModel = new MagicWidgetModel();
            LargeFolderWidgetAttrConfig largeFolderWidgetAttrConfig = new LargeFolderWidgetAttrConfig();
            widgetModel.setWidget_id(newWidgetId);
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_LARGE_FOLDER");
            widgetModel.setAdd_from(addFrom);
            widgetModel.setIs_show_title(WidgetCommUtils.getStatus(lfw_show_title_cb.isChecked()));
            widgetModel.setTitle(lfw_title_lable_dt.getText().toString());
            widgetModel.setBackground_type(backgroundType);
            // A non-null result from saveBackgroundFile replaces backgroundKey in the field
            // itself, so the model and any later save use it; null keeps the old key.
            String backgroundKey2 = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if (backgroundKey2 != null) {
                backgroundKey = backgroundKey2;
            }
            widgetModel.setBackground_key(backgroundKey);
            widgetModel.setBackground_color(background_color);
            widgetModel.setFont_color(colorInt);
            widgetModel.setFont_size(lfw_font_size_seekbar.getProgress());
            widgetModel.setChoose_activity_info(WidgetCommUtils.getStatus(lfw_show_label_cb.isChecked()));
            widgetModel.setCurr_data(JSON.toJSONString(saveFolderModels));
            // The column count is parsed from the spinner again, so the entry must be numeric here
            // as well.
            widgetModel.setSingle_row_max_length(Integer.parseInt((String) lfw_folder_type_spinner.getSelectedItem()));
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            widgetModel.setCreatetime(createtime);
            largeFolderWidgetAttrConfig.setIs_full_layout(WidgetCommUtils.getStatus(lfw_full_layout_cb.isChecked()));
            largeFolderWidgetAttrConfig.setIs_allow_empty_cell(WidgetCommUtils.getStatus(lfw_allow_empty_cell.isChecked()));
            largeFolderWidgetAttrConfig.setIcon_background_type(iconBackgroundType);
            largeFolderWidgetAttrConfig.setIcon_background_key(iconBackgroundKey);
            largeFolderWidgetAttrConfig.setIcon_background_color(iconBackground_color);
            largeFolderWidgetAttrConfig.setIcon_fillet_int(lfw_icon_fillet_seekbar.getProgress());
            largeFolderWidgetAttrConfig.setIcon_lr_padding_int(StringUtils.toInteger(AppUtils.getString(lfw_icon_left_pd_dt)));
            largeFolderWidgetAttrConfig.setIcon_tb_padding_int(StringUtils.toInteger(AppUtils.getString(lfw_icon_top_pd_dt)));
            largeFolderWidgetAttrConfig.setIcon_max_size_int(lfw_icon_max_size_seekbar.getProgress());
            largeFolderWidgetAttrConfig.setIs_max_compat(WidgetCommUtils.getStatus(max_compat_cb.isChecked()));
            largeFolderWidgetAttrConfig.setIcon_vrt_margin_int(vertical_margin_item_seekbar.getProgress());
            widgetModel.setWidget_attr_json(JSON.toJSONString(largeFolderWidgetAttrConfig));

            //清理掉 图片缓存
            try {
                // Clears this widget's IconCache folder, then the factory's data map, before
                // saving. A failed delete is only logged, and the save goes on.
                File widgetFilePath = new File(WidgetCommUtils.getWidgetFilePath(this, newWidgetId, "IconCache/"));
                MyTool.deleteFiles(widgetFilePath);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

            LargeFolderWidgetViewFactory.clearDataMap();
            super.saveWidgetFinish(widgetModel, widget_rv);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 加载widget 数据
     */
    private void loadWidgetData() {
        // Rebuilds the preview from the current state. It updates the title view, paints
        // widget_rv's background, pads folderModels to the slot count, clamps the paddings,
        // applies vertical spacing, and then creates or refreshes the adapter. isLoad is cleared
        // for the whole run and set again at the end.
        MyTool.printLog(TAG, "===============isLoad：" + isLoad);
        if (!isLoad) {
            return;
        }
        isLoad = false;
        int lfw_font_size = lfw_font_size_seekbar.getProgress();
        if (lfw_show_title_cb.isChecked()) {
            wlf_title_tv.setVisibility(View.VISIBLE);
            wlf_title_tv.setText(lfw_title_lable_dt.getText().toString());
            if (-1 != colorInt) {
                wlf_title_tv.setTextColor(colorInt);
            }
            // A size of 0 keeps the title's default text size. Otherwise the seekbar value goes to
            // TextView.setTextSize(float), which takes scaled pixels.
            if (lfw_font_size > 0) {
                wlf_title_tv.setTextSize(lfw_font_size);
            }
        } else {
            wlf_title_tv.setVisibility(View.GONE);
        }
        BackgroundUtils.setViewBackground(widget_rv, backgroundType, backgroundKey, background_color, HarmonyLargeFolderConfigureActivity.this, WidgetCommUtils.getWidgetId(this));
        // Slot count is four rows of the chosen column count, plus one for a single column: 3
        // columns gives 12 slots and 1 column gives 5. Only missing slots are added, so a longer
        // list keeps its extra entries; after a switch from 4 columns to 2, for example, all 16
        // stay.
        int rowLen = Integer.parseInt((String) lfw_folder_type_spinner.getSelectedItem());
        int maxNum = rowLen * 4;
        if (rowLen == 1) {
            maxNum = maxNum + 1;
        }
        MyTool.printLog(TAG, "========================最大数量：" + maxNum);
        MyTool.printLog(TAG, "========================当前数量：" + folderModels.size());
        if (folderModels.size() < maxNum) {//补空位数据
            String noAdd = getString(R.string.no_add);
            for (int i = folderModels.size(); i < maxNum; i++) {
                LargeFolderModel folderModel = new LargeFolderModel();
                folderModel.setName(noAdd);
                folderModels.add(folderModel);
            }
        }
        if (!folderModels.isEmpty()) {
            // With an app in the last slot, one more placeholder is appended so a free slot is
            // always there to tap. Example: 12 filled slots in a 3-column grid become 13.
            if (StringUtils.isNotEmpty(folderModels.get(folderModels.size() - 1).getPkg())) {//如果最后点设置了应用，则在最后添加一个添加页面
                LargeFolderModel folderModel = new LargeFolderModel();
                folderModel.setName(getString(R.string.no_add));
                folderModels.add(folderModel);
            }
        }
        MyTool.printLog(TAG, "========================结果数量：" + folderModels.size());
        boolean showLabels = lfw_show_label_cb.isChecked();
        // maxPaddingDp is measured once: the grid width is converted to dp, with a floor of 10. If
        // getViewWidth gives 0 or less, the value stays 0, the clamping below is skipped, and the
        // next call tries again.
        if (maxPaddingDp <= 0) {
            maxPaddingDp = AppUtils.getViewWidth(widget_rv);
            if (maxPaddingDp > 0) {
                maxPaddingDp = DensityUtils.px2dip(this, maxPaddingDp);
                if (maxPaddingDp < 10) {
                    maxPaddingDp = 10;
                }
            }
        }
        MyTool.printLog(TAG, "========================maxPaddingDp：" + maxPaddingDp);

        // Same conversion as onProgressChanged2: dp to pixels, set only when it differs. Progress
        // 0 leaves the spacing unchanged.
        int iconVrtSpacing = vertical_margin_item_seekbar.getProgress();
        if (iconVrtSpacing > 0) {
            iconVrtSpacing = DensityUtils.dip2px2(HarmonyLargeFolderConfigureActivity.this, iconVrtSpacing);
            if (widget_rv.getMVerticalSpacing() != iconVrtSpacing) {
                widget_rv.setVerticalSpacing(iconVrtSpacing);
            }
        }
        Integer leftRightPadding = null;
        // A padding larger than maxPaddingDp is clamped and written back into the field. That
        // setText fires afterTextChanged, which returns early because isLoad is false. Example:
        // with maxPaddingDp at 360, typing 500 leaves 360 in the field and in the preview. An
        // empty field passes null to the adapter.
        if (StringUtils.isNotEmpty(AppUtils.getString(lfw_icon_left_pd_dt))) {
            leftRightPadding = StringUtils.toInteger(AppUtils.getString(lfw_icon_left_pd_dt));
            if (maxPaddingDp > 0 && leftRightPadding != null && leftRightPadding > maxPaddingDp) {
                lfw_icon_left_pd_dt.setText(String.valueOf(maxPaddingDp));
                leftRightPadding = maxPaddingDp;
            }
        }
        Integer topBottomPadding = null;
        // Same clamp and write-back for the top and bottom padding field.
        if (StringUtils.isNotEmpty(AppUtils.getString(lfw_icon_top_pd_dt))) {
            topBottomPadding = StringUtils.toInteger(AppUtils.getString(lfw_icon_top_pd_dt));
            if (maxPaddingDp > 0 && topBottomPadding != null && topBottomPadding > maxPaddingDp) {
                lfw_icon_top_pd_dt.setText(String.valueOf(maxPaddingDp));
                topBottomPadding = maxPaddingDp;
            }
        }

        // The first run builds the adapter over folderModels itself and attaches drag support
        // through ItemTouchHelper. Later runs push the same settings and call refreshData. The two
        // branches must stay in step when a setting is added.
        if (folderAdapter2 == null) {
            folderAdapter2 = new LargeFolderAdapter2(folderModels, HarmonyLargeFolderConfigureActivity.this);
            folderAdapter2.setFontColor(colorInt);
            folderAdapter2.setFontSize(lfw_font_size);
            folderAdapter2.setShowLabel(showLabels);
            folderAdapter2.setIcon_background_type(iconBackgroundType);
            folderAdapter2.setIcon_background_key(iconBackgroundKey);
            folderAdapter2.setIcon_background_color(iconBackground_color);
            folderAdapter2.setIcon_fillet_int(lfw_icon_fillet_seekbar.getProgress());
            folderAdapter2.setIcon_max_size_int(lfw_icon_max_size_seekbar.getProgress());
            folderAdapter2.setLr_padding(leftRightPadding, topBottomPadding);
            folderAdapter2.setOnItemClickListener(this);
            widget_rv.setAdapter(folderAdapter2);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallBack());
            itemTouchHelper.attachToRecyclerView(widget_rv);
        } else {
            folderAdapter2.setFontColor(colorInt);
            folderAdapter2.setFontSize(lfw_font_size);
            folderAdapter2.setShowLabel(showLabels);
            folderAdapter2.setIcon_background_type(iconBackgroundType);
            folderAdapter2.setIcon_background_key(iconBackgroundKey);
            folderAdapter2.setIcon_background_color(iconBackground_color);
            folderAdapter2.setIcon_fillet_int(lfw_icon_fillet_seekbar.getProgress());
            folderAdapter2.setIcon_max_size_int(lfw_icon_max_size_seekbar.getProgress());
            folderAdapter2.setLr_padding(leftRightPadding, topBottomPadding);
            folderAdapter2.refreshData(folderModels);
        }
        isLoad = true;
    }

    /**
     * Inflates the OK action; onOptionsItemSelected sends its selection to onCompletedConfigure.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    /**
     * Grid width in dp, used as the upper bound for both padding fields. It is 0 until
     * loadWidgetData measures a positive width.
     */
    private int maxPaddingDp;
    /**
     * Slot being acted on. doListViewBtn sets it before a picker opens, because the result arrives
     * later in onActivityResult without a position; the rename dialog reads it too. It is -1
     * before the first action.
     */
    private int currDataIndex = -1;


    /**
     * Binds the views first, then restores the widget or sets up a new one, then sets the labels
     * and attaches listeners, so populating the controls raises no listener. The base class's
     * initWidgetParam is tried first. When it returns false, an edit loads by oldWidgetId; a new
     * widget records where it was added from, checks max compatibility by default on some device
     * brands, and builds the first preview.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_folder_widget_configure);
        try {
            initView();
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            boolean initWidgetParam = initWidgetParam();
            if (initWidgetParam) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else {
                if (oldWidgetId != -1) {
                    initWidgetData(oldWidgetId);
                } else {
                    if (getIntent() != null) {
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }
                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    DeviceUtils deviceUtils = DeviceUtils.getInstance();
                    if (DeviceUtils.isHuawei() || DeviceUtils.isVivo() || deviceUtils.isMeiZu() || DeviceUtils.isXiaomi()) {
                        max_compat_cb.setChecked(true);
                    }
                    loadWidgetData();
                }
            }
            initData();
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * 选择界面返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据返回的intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies a picker result; anything but RESULT_OK with data is ignored. Each branch
        // updates its state and rebuilds the preview. Background results change state only when
        // IS_CHOOSE is true, and the colour is read only for type 2, so other types keep the
        // previous colour value.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    lfw_font_color_preview_v.setBackgroundColor(colorInt);
                    loadWidgetData();
                } else if (requestCode == CHOOSE_THEME_CODE) {//背景主题 或者 颜色选择界面
                    boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                    if (isChoose) {
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if (backgroundType == 2) {
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(lfw_bg_preview_v, backgroundType, backgroundKey, background_color);
                    }
                    loadWidgetData();
                } else if (requestCode == CHOOSE_ICON_BACKGROUND_CODE) {//图标背景 背景设置
                    boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                    if (isChoose) {
                        iconBackgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        iconBackgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if (iconBackgroundType == 2) {
                            iconBackground_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(lfw_icon_bg_preview_v, iconBackgroundType, iconBackgroundKey, iconBackground_color);
                    }
                    loadWidgetData();
                } else if (requestCode == CHOOSE_ACTIVITY_CODE) {//应用选择
                    // A missing array, fewer than three entries, or an empty package or class
                    // means a multi-select result, read with ChooseAppActivity.parseResult.
                    // Otherwise the array is one app, given as name, package and class.
                    String[] choose_activity = data.getStringArrayExtra("ChooseActivityInfo");
                    if (choose_activity == null || choose_activity.length < 3 || StringUtils.isEmpty(choose_activity[1]) || StringUtils.isEmpty(choose_activity[2])) {//多选
                        List<AppInfoBean> mList = ChooseAppActivity.parseResult(data);
                        if (mList == null || mList.isEmpty()) {
                            return;
                        }
                        // Picked apps fill slots from currDataIndex onward. Past the end, or when
                        // no slot was set, each app is appended and startIndex becomes -1, so the
                        // rest are appended too. Example: currDataIndex 10 in a 12-slot list with
                        // four picked apps fills slots 10 and 11 and appends two more.
                        int startIndex = currDataIndex;
                        for (AppInfoBean info : mList) {
                            MyTool.printLog(TAG, "================currDataIndex:" + startIndex);
                            LargeFolderModel folderModel;
                            if (startIndex != -1 && startIndex < folderModels.size()) {
                                folderModel = folderModels.get(startIndex);
                                startIndex++;
                            } else {
                                folderModel = new LargeFolderModel();
                                folderModels.add(folderModel);
                                startIndex = -1;
                            }
                            folderModel.setName(info.mName);
                            folderModel.setPkg(info.mPackageName);
                            folderModel.setCls(info.mActivityName);
                            folderModel.setResId(info.resId);
                            folderModel.setIconPath(null);
                            folderModel.setIconType(0);
                            // 存图
                            int resId = info.resId;
                            // For an icon resource id other than -1 or 0, the drawable is saved as
                            // a png under the private temp path, named by the current time, and
                            // that path becomes the slot's icon.
                            if (resId != -1 && resId != 0) {
                                String temp = FilePathUtils.getInstance(this).getPrivateTempPicPath() + System.currentTimeMillis() + ".png";
                                String iconPath = BitmapUtil.saveDrawable(this, resId, temp);
                                folderModel.setIconPath(iconPath);
                            }
                        }
                        loadWidgetData();
                    } else {//单个应用
                        MyTool.printLog(TAG, "=========================choose_activity:" + choose_activity[0]);
                        int iconId = data.getIntExtra("iconResId", -1);//点击项的 图标id
                        MyTool.printLog(TAG, "=========================iconId:" + iconId);
                        // Only an index below the list size is replaced. The slot's old icon path
                        // and type are reset before the new icon is saved.
                        if (currDataIndex < folderModels.size()) {//修改
                            MyTool.printLog(TAG, "=========================currDataIndex:" + currDataIndex);
                            LargeFolderModel folderModel = folderModels.get(currDataIndex);
                            folderModel.setName(choose_activity[0]);
                            folderModel.setPkg(choose_activity[1]);
                            folderModel.setCls(choose_activity[2]);
                            folderModel.setResId(iconId);
                            folderModel.setIconPath(null);
                            folderModel.setIconType(0);
                            if (iconId != -1 && iconId != 0) {
                                String temp = FilePathUtils.getInstance(this).getPrivateTempPicPath() + System.currentTimeMillis() + ".png";
                                String iconPath = BitmapUtil.saveDrawable(this, iconId, temp);
                                folderModel.setIconPath(iconPath);
                            }
                            loadWidgetData();
                        }
                    }
                } else if (requestCode == CHOOSE_IMG_CODE) {//图库选择
                    // The chosen image path becomes the icon of the slot at currDataIndex; an
                    // empty path changes nothing.
                    String path = ChooseImgActivity.getFilePath(data);
                    MyTool.printLog(TAG, "======================path:" + path);
                    if (StringUtils.isNotEmpty(path)) {
                        folderModels.get(currDataIndex).setIconPath(path);
                        loadWidgetData();
                    }
                } else if (requestCode == CHOOSE_APP_ICON) {//选择图标
                    // Icon type 3 takes the icon from another installed app, stored in iconPkg,
                    // while the slot keeps its own package and class.
                    if (currDataIndex < folderModels.size()) {
                        AppInfoBean info = ChooseAppActivity.parseSingleResult(data);
                        if (info == null || StringUtils.isEmpty(info.mPackageName)) {
                            return;
                        }
                        LargeFolderModel folderModel = folderModels.get(currDataIndex);
                        folderModel.setIconPath(null);
                        folderModel.setIconType(3);
                        folderModel.setIconPkg(info.mPackageName);
                        loadWidgetData();
                    }

                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按钮操作
     *
     * @param clickIndex 条目索引
     * @param action     操作类型
     */
    private void doListViewBtn(int clickIndex, int action) {
        // currDataIndex is stored first, because the picker actions 1, 2 and 10 finish later in
        // onActivityResult, and the rename dialog reads it when OK is pressed.
        currDataIndex = clickIndex;
        if (action == 1) {//选择应用
            // Opens the multi-select app picker; its result fills slots from currDataIndex onward,
            // as handled in onActivityResult.
            ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true, 256, null);
        } else if (action == 2) {//选择本地相册
            if (LoginDataUtils.checkMemberTip(this)) {
                ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE, 1, true, false, 300, null);
            }
        } else if (action == 3) {//清除所选
            // Clearing turns the slot back into a no_add placeholder with no package or class. At
            // save it is then dropped, or kept as an empty cell, like any other placeholder.
            if (folderModels.size() > clickIndex) {
                LargeFolderModel folderModel = folderModels.get(clickIndex);
                folderModel.setIconPath(null);
                folderModel.setResId(0);
                folderModel.setName(getString(R.string.no_add));
                folderModel.setPkg(null);
                folderModel.setCls(null);
                loadWidgetData();
            }
        } else if (action == 4 || action == 5) {
            // Switches the icon source: 4 sets type 0 (app icon) and 5 sets type 1 (activity
            // icon). The custom path is dropped so the chosen source takes effect.
            if (clickIndex < folderModels.size()) {
                LargeFolderModel folderModel = folderModels.get(clickIndex);
                folderModel.setIconPath(null);
                folderModel.setIconType(action == 4 ? 0 : 1);
                loadWidgetData();
            }
        } else if (action == 6) {//编辑图片
            // Finds an image to edit: an existing icon file first, otherwise an icon from the
            // package manager saved as a PNG at quality 100. For type 3 the package comes from
            // iconPkg, cut at the first "/", so "com.a/com.a.Main" gives "com.a". For type 1, the
            // activity icon of the slot's own package and class is tried before the application
            // icon of pkg. With no image at all, a dialog asks the user to choose an app.
            if (LoginDataUtils.checkMemberTip(this)) {
                if (folderModels.size() > clickIndex) {
                    LargeFolderModel folderModel = folderModels.get(clickIndex);
                    String iconPath = null;
                    if (StringUtils.isNotEmpty(folderModel.getIconPath()) && new File(folderModel.getIconPath()).exists()) {
                        iconPath = folderModel.getIconPath();
                    } else {
                        int iconType = folderModel.getIconType();
                        String pkg;
                        if (iconType == 3 && StringUtils.isNotEmpty(folderModel.getIconPkg())) {
                            pkg = folderModel.getIconPkg();
                            if (pkg.contains("/")) {
                                pkg = pkg.split("/")[0];
                            }
                        } else {
                            pkg = folderModel.getPkg();
                        }
                        if (StringUtils.isNotEmpty(pkg)) {
                            Drawable iconDrawable = null;
                            PackageManager packageManager = getPackageManager();
                            if (iconType == 1 && StringUtils.isNotEmpty(folderModel.getCls())) {//获取Activity  图标
                                try {
                                    iconDrawable = packageManager.getActivityIcon(new ComponentName(folderModel.getPkg(), folderModel.getCls()));
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }
                            if (iconDrawable == null) {
                                try {
                                    iconDrawable = packageManager.getApplicationIcon(pkg);
                                } catch (PackageManager.NameNotFoundException e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }
                            if (iconDrawable != null) {
                                Bitmap listIconBitmap = BitmapUtil.drawableToBitmap(iconDrawable, false);
                                String tempPicPath = FilePathUtils.getInstance(this).getPrivateTempPicPath() + "ICON_" + System.currentTimeMillis() + ".png";
                                MyTool.printLog(TAG, "tempPicPath:" + tempPicPath);
                                try {
                                    iconPath = BitmapUtil.saveBitmap(listIconBitmap, tempPicPath, Bitmap.CompressFormat.PNG, 100);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }
                        }
                    }
                    if (StringUtils.isEmpty(iconPath)) {
                        MyTool.showAltDialog(this, 1, getString(R.string.please_choose_app));
                    } else {
                        // The edit callback writes the edited file into the slot at clickIndex,
                        // captured when the dialog opened, and ignores an empty result.
                        ImageEditDialog imageEdit = new ImageEditDialog(this, iconPath, (editState, editLocalePath) -> {
                            if (StringUtils.isNotEmpty(editLocalePath)) {
                                folderModels.get(clickIndex).setIconPath(editLocalePath);
                                loadWidgetData();
                            }
                        });
                        imageEdit.show();
                    }
                }
            }
        } else if (action == 7) {//上移
            // Moves are swaps with the next slot, so placeholders move too; a move past either end
            // is ignored.
            if (clickIndex > 0) {//集合最小索引值为0
                Collections.swap(folderModels, clickIndex, clickIndex - 1);
                loadWidgetData();
            }
        } else if (action == 8) {//下移
            if (clickIndex < folderModels.size() - 1) {//集合最大索引值为 size-1
                Collections.swap(folderModels, clickIndex, clickIndex + 1);
                loadWidgetData();
            }
        } else if (action == 9) {//修改名称
            // Rename changes only the name. The OK button trims the input, rejects an empty one
            // with a toast, and refreshes just that cell with notifyItemChanged instead of
            // rebuilding the preview. The field is filled with the current trimmed name after
            // show().
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setIcon(R.drawable.icon_input);
            alertDialog.setTitle(R.string.please_input);
            View newView = LayoutInflater.from(this).inflate(R.layout.one_edit_input_layut, null);
            alertDialog.setView(newView);
            final EditText myEditText = newView.findViewById(R.id.myEditText);
            alertDialog.setNegativeButton(R.string.cancel, null);
            alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                String inputName = AppUtils.getString(myEditText);
                if (StringUtils.isEmpty(inputName)) {
                    MyTool.ToastLongTip(this, R.string.invalid_input);
                    return;
                }
                if (currDataIndex < folderModels.size()) {
                    LargeFolderModel largeFolderModel = folderModels.get(currDataIndex);
                    largeFolderModel.setName(StringUtils.trim(inputName));
                    folderAdapter2.notifyItemChanged(clickIndex);
                }
            });
            alertDialog.show();
            if (currDataIndex < folderModels.size()) {
                LargeFolderModel largeFolderModel = folderModels.get(currDataIndex);
                String name = StringUtils.trim(largeFolderModel.getName());
                myEditText.setText(name);
            }
            AppUtils.showSoftInput(this, myEditText, true);
        } else if (action == 10) {//从应用列表选择图标
            // Opens the single-choice app picker; onActivityResult then sets the slot's icon from
            // the chosen app's package.
            ChooseAppActivity.start(this, CHOOSE_APP_ICON, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Items of group FUN_GROUND_ID carry the action code as their item id. The menu info is cast
     * to AdapterContextMenuInfo to get the position; if that fails, the exception is reported and
     * the call falls through to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == FUN_GROUND_ID) {//列表条目菜单
            try {
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int clickIndex = menuInfo.position;
                MyTool.printLog(TAG, "==========================clickIndex:" + clickIndex);
                doListViewBtn(clickIndex, item.getItemId());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Offers nine actions, in this order: choose app, choose icon, edit icon, rename, clear, app
     * icon, activity icon, move up, move down. The item ids are doListViewBtn codes; action 10 is
     * offered only by the tap dialog in onClick.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(FUN_GROUND_ID, 1, 1, R.string.choose_app);
        menu.add(FUN_GROUND_ID, 2, 2, R.string.choose_icon);
        menu.add(FUN_GROUND_ID, 6, 3, R.string.edit_icon);
        menu.add(FUN_GROUND_ID, 9, 4, R.string.modify_name);
        menu.add(FUN_GROUND_ID, 3, 5, R.string.clean_choose);
        menu.add(FUN_GROUND_ID, 4, 6, R.string.use_app_icon);
        menu.add(FUN_GROUND_ID, 5, 7, R.string.use_activity_icon);
        menu.add(FUN_GROUND_ID, 7, 8, R.string.move_up);
        menu.add(FUN_GROUND_ID, 8, 9, R.string.move_down);
    }

    /**
     * 点击监听
     *
     * @param itemView 点击的控件
     * @param position 点击索引
     */
    @Override
    public void onClick(View itemView, int position) {
        // A tapped slot with neither package nor class goes straight to the app picker. A filled
        // slot, or a position outside folderModels, opens the operations dialog. isExistData
        // starts true, so an out-of-range position never opens the picker directly.
        try {
            boolean isExistData = true;
            if (position < folderModels.size()) {
                try {
                    LargeFolderModel folderModel = folderModels.get(position);
                    isExistData = StringUtils.isNotEmpty(folderModel.getPkg()) || StringUtils.isNotEmpty(folderModel.getCls());
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (!isExistData) {
                doListViewBtn(position, 1);
            } else {
                String[] arrData = new String[]{
                        getString(R.string.choose_app),
                        getString(R.string.choose_icon),
                        getString(R.string.edit_icon),
                        getString(R.string.modify_name),
                        getString(R.string.clean_choose),
                        getString(R.string.use_app_icon),
                        getString(R.string.use_activity_icon),
                        getString(R.string.select_icon_from_app_list),
                        getString(R.string.move_up),
                        getString(R.string.move_down)
                };
                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(HarmonyLargeFolderConfigureActivity.this);
                mAlertDialog.setTitle(R.string.choose_operate).setIcon(R.drawable.thank_icon_100)
                        .setItems(arrData, (dialog, which) -> {
                            // 列表项索引 转换为 操作类型
                            int action;
                            // Dialog rows come in a different order from the action codes, so each
                            // row index is mapped. For example, row 2 (edit icon) is action 6, row
                            // 7 (icon from app list) is action 10, and rows 8 and 9 are the moves,
                            // 7 and 8.
                            switch (which) {
                                case 0:
                                    action = 1;
                                    break;
                                case 1:
                                    action = 2;
                                    break;
                                case 2:
                                    action = 6;
                                    break;
                                case 3:
                                    action = 9;
                                    break;
                                case 4:
                                    action = 3;
                                    break;
                                case 5:
                                    action = 4;
                                    break;
                                case 6:
                                    action = 5;
                                    break;
                                case 7:
                                    action = 10;
                                    break;
                                case 8:
                                    action = 7;
                                    break;
                                case 9:
                                    action = 8;
                                    break;
                                default:
                                    action = which + 1;
                                    break;
                            }
                            doListViewBtn(position, action);
                        })
                        .create().show();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }


}
