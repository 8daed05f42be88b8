/*
 * Configures a constellation sign home-screen widget. It inflates the chosen style into
 * preview_layout, redraws that preview through loadWidgetData when a control changes, and on the
 * OK menu item packs the settings into a MagicWidgetModel whose attribute part is a
 * JSON-serialized SignWidgetAttrConfig, then hands it to the base class's saveWidgetFinish.
 * onCreate binds the views, applies defaults, then either restores a saved widget or opens the
 * style dialog, and only afterwards attaches most listeners. The isLoad flag, shared by
 * initWidgetStyle, initWidgetData and loadWidgetData, makes preview refreshes return early while
 * fields are being set in code. Image, colour and background pickers report back through
 * onActivityResult, and the style dialog reports through onRequestComplete.
 */
package com.sun.magic.widget.configure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.SignWidgetAttrConfig;
import com.sun.common.model.media.SelectedMedia;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到助手 桌面小部件配置窗体
 */
public class SignWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, TextWatcher,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Tag passed to the exception and log helpers so failures from this screen can be told apart.
     */
    private final String TAG = "SignWidgetConfigureActivity";
    /**星座*/
    private String constellation_names[], constellations[], constellation_name;
    /**
     * Its text is read as a whole number of summary lines: updatePreviewSummary uses it to show or
     * hide the preview text, and onCompletedConfigure stores it as content_show_lines.
     */
    private EditText const_words_lines_et;
    /**星座选择*/
    private Spinner sw_choose_constellation_spinner;
    /**
     * style_mode is 1 only for SIGN_2 and 0 otherwise. icon_style is the icon spinner position: 0
     * and 1 pick a drawable set, and 2 hides the sign icon and shows the wave image.
     */
    private int style_mode = 0, icon_style = 0;
    /**小部件预览*/
    private FrameLayout preview_layout;
    /**点击更多，是否透明背景的checkbox*/
    private CheckBox sw_date_transparent_box,is_click_more_box;
    /**自定义背景颜色，自定义星座图标*/
    private TextView sw_mybc_preview_v, sw_myfc_preview_v, choose_constellation_help_tv,
            sw_choose_diy_icon_tv, sw_myfc_2_preview_v;
    private ImageView sw_diy_icon_iv;
    private Spinner sw_fortune_type_spinner,sw_icon_style_spinner;
    private CheckBox is_show_ztys_box, is_show_syys_box, is_show_xzzs_box, is_show_xyys_box,
            sw_isuse_diy_icon_box;
    private LeftRightItemView sw_font_size_item,sw_font_size_2_item;
    private LinearLayout sw_background_color_set_layout;
    /**字体颜色设置*/
    private LinearLayout sw_font_color_set_layout,sw_font_color_2_set_layout;
    /**星座图标*/
    private final int[] const_icons = new int[12];
    /**
     * Request type given to ChooseDateTimeStyleDialog; onRequestComplete compares against it to
     * recognise the style choice.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    /**
     * Request codes for the background chooser and the two font colour pickers, matched in
     * onActivityResult.
     */
    private final int CHOOSE_THEME_CODE = 5, CHOOSE_FONT_COLOR_CODE = 6,CHOOSE_FONT_COLOR_2_CODE = 7;
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private final int CHOOSE_FILE_CODE = 1007;
    /**用户自定义上传的图标*/
    private Bitmap backgroundImgBitmap, diyIconBitmap;
    /**
     * Format inferred from the picked icon file; the custom icon is written to disk on save only
     * when this is non-null.
     */
    private Bitmap.CompressFormat diyIconFormat;
    /**背景颜色*/
    private int background_color = -1, backgroundType = -1;
    /**背景图片资源编号key*/
    private String backgroundKey;
    /**当前选择的字体颜色*/
    private int font_color=-1
            ,font_color_2=-1, constellation_index;
    /**样式key*/
    private String addFrom, styleKey = "SIGN_1";
    /**小部件样式的资源*/
    private WidgetStyleUtils styleUtils;
    /**
     * True when the preview may be redrawn. It is cleared while controls are being filled in code,
     * so listener callbacks that fire meanwhile return early from loadWidgetData.
     */
    private boolean isLoad = true;
    /**
     * 记录旧的图片地址
     * 1.自定义ICON
     * */
    private final String oldImgPaths[] = new String[2];
    /**
     * The view that preview lookups and background painting act on: the inflated layout's
     * android.R.id.background child if it has one, else the layout root.
     */
    private View widget_layout;
    /**
     * Null for a new widget; restored from the saved model so that a save after editing keeps the
     * first creation time.
     */
    private Long createtime;
    /**
     * Read from the "oldWidgetId" extra; when it is not -1 it takes priority over the appWidgetId
     * extra on save.
     */
    private int oldWidgetId = -1;
    /**文件路径生成工具*/
    private FilePathUtils pathUtils;
    /**
     * The basic and advanced settings panels, which the label radio group shows one at a time.
     */
    private LinearLayout base_set_layout,adv_set_layout;

    /**
     * Decides what a picked image becomes; onActivityResult handles only value 0, the custom icon.
     */
    private int choose_img_type;

    /**
     * Applies colour and size to two groups of preview text views. Group 0 gets font_color and the
     * first size bar, group 1 gets font_color_2 and the second bar. A colour of -1 or a size of 0
     * leaves that property as the layout defines it. For example, under SIGN_5 with a chosen
     * colour and size bar 1 at 0, only the sign name view is recoloured and its size is unchanged.
     */
    private void applyPreviewTypography() {
        try {
            int font_size1 = sw_font_size_item.getSeekBar().getProgress();
            int font_size2 = sw_font_size_2_item.getSeekBar().getProgress();

            for (int textViewId : getPreviewTypographyViewGroups()[0]) {
                TextView textView = widget_layout.findViewById(textViewId);
                if (-1 != font_color) {
                    AppUtils.setTextViewColor(textView, font_color);
                }
                if (font_size1 > 0) {
                    AppUtils.setTextViewSize(textView, font_size1);
                }
            }

            for (int textViewId : getPreviewTypographyViewGroups()[1]) {
                TextView textView = widget_layout.findViewById(textViewId);
                if (-1 != font_color_2) {
                    AppUtils.setTextViewColor(textView, font_color_2);
                }
                if (font_size2 > 0) {
                    AppUtils.setTextViewSize(textView, font_size2);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    //弹出窗口，选择图片
    private void chooseImgFile() {
        ArrayList<SelectedMedia> cla = null;
        ChooseImgActivity.startChooseImg(this, CHOOSE_FILE_CODE, 1
                , true, false, 100, cla);
    }

    /**
     * Builds the constellation spinner rows. The title and value arrays are loaded once, on the
     * first call. Each row pairs const_icons[i] with its title under the keys "image" and "text"
     * that the SimpleAdapter maps. The titles array must not be longer than const_icons, which has
     * 12 entries.
     */
    private List<Map<String, Object>> getConstDat() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (constellations == null) {
            constellations = getResources()
                    .getStringArray(R.array.constellation_titles);
            constellation_names = getResources().getStringArray(
                    R.array.constellation_values);
            // The default name is set only on that first load, so a name already restored or
            // selected is kept.
            constellation_name = constellation_names[0];
        }
        for (int i = 0; i < constellations.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", const_icons[i]);
            item.put("text", constellations[i]);
            data.add(item);
        }
        return data;
    }

    /**
     * Maps the detected image type to a compress format. Only the exact string "png" gives PNG;
     * anything else, null included, gives JPEG, so "jpeg" and "webp" both become JPEG.
     */
    private Bitmap.CompressFormat getImgCompressFormat(String imgPath){
        String mimeType= BitmapUtil.getImageFormat(this,imgPath);
        MyTool.printLog("==================mimeType："+mimeType);
        Bitmap.CompressFormat imgFormat=Bitmap.CompressFormat.JPEG;
        if("png".equals(mimeType)){
            imgFormat= Bitmap.CompressFormat.PNG;
        }
        return imgFormat;
    }

    /**
     * Returns two arrays of text view ids for the current styleKey: index 0 is the primary group
     * and index 1 the secondary group used by applyPreviewTypography. SIGN_1, SIGN_2 and any
     * unknown key get the last, fullest pair.
     */
    private int[][] getPreviewTypographyViewGroups() {
        if ("SIGN_3".equals(styleKey)) {
            return new int[][]{
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_sign_date_tv},
                    new int[]{R.id.ssw_score_tv, R.id.ssw_level_tv, R.id.ssw_showtext_tv}
            };
        }
        if ("SIGN_4".equals(styleKey)) {
            return new int[][]{
                    new int[]{R.id.ssw_today_label_tv},
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_score_tv, R.id.ssw_level_tv, R.id.ssw_showtext_tv}
            };
        }
        if ("SIGN_5".equals(styleKey)) {
            return new int[][]{
                    new int[]{R.id.ssw_sign_name_tv},
                    new int[]{R.id.ssw_score_tv, R.id.ssw_showtext_tv}
            };
        }
        if ("SIGN_6".equals(styleKey)) {
            return new int[][]{
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_today_label_tv},
                    new int[]{R.id.ssw_level_tv, R.id.ssw_showtext_tv}
            };
        }
        if ("SIGN_7".equals(styleKey)) {
            return new int[][]{
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_score_tv},
                    new int[]{R.id.ssw_lucky_color_label_tv, R.id.ssw_lucky_color_tv}
            };
        }
        if ("SIGN_8".equals(styleKey)) {
            return new int[][]{
                    new int[]{R.id.ssw_day_tv, R.id.ssw_month_tv},
                    new int[]{R.id.ssw_sign_name_tv, R.id.ssw_score_tv, R.id.ssw_showtext_tv}
            };
        }
        return new int[][]{
                new int[]{R.id.ssw_sign_name_tv, R.id.ssw_sign_date_tv},
                new int[]{R.id.ssw_ztys_title_tv, R.id.ssw_aiys_title_tv
                        , R.id.ssw_syxy_title_tv
                        , R.id.ssw_cfys_title_tv, R.id.ssw_jkzs_tv, R.id.ssw_stzs_tv
                        , R.id.ssw_xysz_tv
                        , R.id.ssw_xyys_tv, R.id.ssw_spxz_tv
                        , R.id.ssw_showtext_tv}
        };
    }

    /**
     * Switches the preview to a style. An unknown key falls back to the default style, and the
     * method returns without change when neither exists. isLoad stays false while the icon adapter
     * is rebuilt and the layout is replaced, so refreshes triggered meanwhile exit early. The
     * single explicit loadWidgetData at the end then draws the new layout.
     */
    private void initWidgetStyle(String sKey){
        try{
            WidgetStyleInfo styleInfo=styleUtils.findStyle(sKey);
            if(null==styleInfo){
                styleInfo=styleUtils.getDefaultStyle();
            }
            if(null==styleInfo){
                return;
            }
            styleKey=styleInfo.getKey();
            // Writing back the key actually found keeps styleKey and style_mode matching the
            // inflated layout even after a fallback.
            style_mode="SIGN_2".equals(styleKey)?1:0;
            isLoad=false;
            loadSignThemeResource();
            // For SIGN_3 to SIGN_8 a background type other than 3 is cleared to -1, so the new
            // layout keeps its own background. For example, a type 2 colour chosen under SIGN_1 is
            // dropped when switching to SIGN_5.
            if(styleKey.matches("SIGN_[3-8]")&&3!=backgroundType){
                backgroundType=-1;
            }
            preview_layout.removeAllViews();
            // Inflates without attaching so the layout params come from preview_layout, then adds
            // the view, replacing any earlier preview.
            View layout= LayoutInflater.from(this).inflate(styleInfo.getResId(),preview_layout,false);
            preview_layout.addView(layout);
            widget_layout=layout.findViewById(android.R.id.background);
            if(null==widget_layout){
                widget_layout=layout;
            }
            // SIGN_5 to SIGN_8 reset the summary to one line. isLoad is still false here, so a
            // text-change refresh returns early and the explicit call below does the drawing.
            if(styleKey.matches("SIGN_[5-8]")){
                const_words_lines_et.setText("1");
            }
            isLoad=true;
            loadWidgetData();
        }catch(Exception e){
            // Re-enabled on failure too, otherwise every later control change would be ignored by
            // loadWidgetData.
            isLoad=true;
            AppUtils.doException(this,TAG,e);
        }
    }

    /**
     * Fills const_icons for icon_style 0 or 1; any other value, such as 2, leaves the previous
     * icons. It then rebuilds the spinner adapter and reselects constellation_index, so the chosen
     * sign survives an icon set change.
     */
    private void loadSignThemeResource() {
        if (0 == icon_style) {
            const_icons[0] = R.drawable.s_123_1;
            const_icons[1] = R.drawable.s_123_2;
            const_icons[2] = R.drawable.s_123_3;
            const_icons[3] = R.drawable.s_123_4;
            const_icons[4] = R.drawable.s_123_5;
            const_icons[5] = R.drawable.s_123_6;
            const_icons[6] = R.drawable.s_123_7;
            const_icons[7] = R.drawable.s_123_8;
            const_icons[8] = R.drawable.s_123_9;
            const_icons[9] = R.drawable.s_123_10;
            const_icons[10] = R.drawable.s_123_11;
            const_icons[11] = R.drawable.s_123_12;
        } else if (1 == icon_style) {
            const_icons[0] = R.drawable.s_360_1;
            const_icons[1] = R.drawable.s_360_2;
            const_icons[2] = R.drawable.s_360_3;
            const_icons[3] = R.drawable.s_360_4;
            const_icons[4] = R.drawable.s_360_5;
            const_icons[5] = R.drawable.s_360_6;
            const_icons[6] = R.drawable.s_360_7;
            const_icons[7] = R.drawable.s_360_8;
            const_icons[8] = R.drawable.s_360_9;
            const_icons[9] = R.drawable.s_360_10;
            const_icons[10] = R.drawable.s_360_11;
            const_icons[11] = R.drawable.s_360_12;
        }
        SimpleAdapter constillation_adapter = new SimpleAdapter(this,
                getConstDat(), R.layout.sign_const_item, new String[]{
                "image", "text"}, new int[]{R.id.sci_iv, R.id.sci_tv});
        sw_choose_constellation_spinner.setAdapter(constillation_adapter);
        sw_choose_constellation_spinner.setSelection(constellation_index);
    }

    /**
     * Redraws the preview from the current controls. The guard plus clearing isLoad prevents
     * re-entry from listeners fired by the view updates below, and the finally block always
     * re-enables it. SIGN_3 to SIGN_8 share one branch that uses sample values; SIGN_1, SIGN_2 and
     * other keys use the fuller layout below.
     */
    private void loadWidgetData() {
        if (!isLoad || null == widget_layout) {
            return;
        }
        isLoad = false;
        try {
            boolean isSmallStyle = "SIGN_3".equals(styleKey);
            boolean isThemeStyle = "SIGN_4".equals(styleKey);
            boolean isCommStyle = styleKey.matches("SIGN_[3-8]");
            // A background is applied only after one was chosen; -1 leaves the layout's own
            // background.
            if (-1 != backgroundType) {
                BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            }
            // These styles share view ids but not every layout has every view, so lookups may be
            // null and are checked, or passed to AppUtils helpers. The score shows the fixed
            // sample "70%".
            if (isCommStyle) {
                TextView sign_name_tv = widget_layout.findViewById(R.id.ssw_sign_name_tv),
                        sign_date_tv = widget_layout.findViewById(R.id.ssw_sign_date_tv),
                        score_tv = widget_layout.findViewById(R.id.ssw_score_tv),
                        level_tv = widget_layout.findViewById(R.id.ssw_level_tv);
                AppUtils.setText(sign_name_tv, constellation_name);
                AppUtils.setText(score_tv, "70%");
                if (null != level_tv) {
                    level_tv.setText(isSmallStyle ? R.string.sign_today_level_good : R.string.sign_level_good);
                }
                // Per-style extras: SIGN_3 shows a sample date, SIGN_4 and SIGN_6 show a today or
                // tomorrow label with different strings, and SIGN_7 shows a lucky colour sample
                // tinted rgb(169, 229, 237). SIGN_5 and SIGN_8 add nothing.
                if (isSmallStyle && null != sign_date_tv) {
                    sign_date_tv.setText(R.string.sign_date_preview);
                } else if (isThemeStyle) {
                    updatePreviewFortuneLabel(R.string.today_fortune, R.string.tomorrow_fortune);
                } else if ("SIGN_6".equals(styleKey)) {
                    updatePreviewFortuneLabel(R.string.sign_today_suffix, R.string.sign_tomorrow_suffix);
                } else if ("SIGN_7".equals(styleKey)) {
                    TextView lucky_color_text = widget_layout.findViewById(R.id.ssw_lucky_color_tv);
                    ImageView lucky_color_icon = widget_layout.findViewById(R.id.ssw_lucky_color_iv);
                    AppUtils.setText(lucky_color_text, getString(R.string.sign_lucky_color_preview));
                    if (null != lucky_color_icon) {
                        lucky_color_icon.setColorFilter(Color.rgb(169, 229, 237));
                    }
                }
                updatePreviewIcon();
                updatePreviewSummary();
                applyPreviewTypography();
                isLoad = true;
                return;
            }
            ImageView ztys_iv = widget_layout.findViewById(R.id.ssw_ztys_iv), aiys_iv = widget_layout
                    .findViewById(R.id.ssw_aqys_iv), syys_iv = widget_layout
                    .findViewById(R.id.ssw_syys_iv), cfys_iv = widget_layout
                    .findViewById(R.id.ssw_cfys_iv);
            // Sets each rating image to level 7000 out of the Drawable level range 0 to 10000 as a
            // sample reading.
            ztys_iv.setImageLevel(7000);
            aiys_iv.setImageLevel(7000);
            syys_iv.setImageLevel(7000);
            cfys_iv.setImageLevel(7000);
            // Each display checkbox shows or hides its block in the preview.
            widget_layout.findViewById(R.id.ssw_ztyx_layout).setVisibility(is_show_ztys_box.isChecked() ? View.VISIBLE : View.GONE);

            widget_layout.findViewById(R.id.ssw_ssys_layout).setVisibility(is_show_syys_box.isChecked() ? View.VISIBLE : View.GONE);
            widget_layout.findViewById(R.id.ssw_jkzs_layout).setVisibility(is_show_xzzs_box.isChecked() ? View.VISIBLE : View.GONE);
            widget_layout.findViewById(R.id.ssw_xyys_layout).setVisibility(is_show_xyys_box.isChecked() ? View.VISIBLE : View.GONE);
            TextView sign_date_tv = widget_layout.findViewById(R.id.ssw_sign_date_tv);
            // The date label is transparent when the box is ticked. Otherwise it uses one drawable
            // for icon_style 0 and another for any other style.
            if (sw_date_transparent_box.isChecked()) {
                sign_date_tv.setBackgroundColor(Color.TRANSPARENT);
            } else {
                int sign_date_drawable_id = R.drawable.layout_blackground_y_fh;
                if (0 == icon_style) {
                    sign_date_drawable_id = R.drawable.layout_blackground_y_ls;
                }
                sign_date_tv.setBackgroundResource(sign_date_drawable_id);
            }
            updatePreviewIcon();
            // Spinner position 0 formats the title with the today string; any other position uses
            // the tomorrow string. Both are filled with constellation_name.
            int fortune_type = sw_fortune_type_spinner.getSelectedItemPosition();
            TextView sign_name_tv = widget_layout.findViewById(R.id.ssw_sign_name_tv);
            sign_name_tv.setText(String.format(
                    getString(0 == fortune_type ? R.string.for_today_luck : R.string.for_tomorrow_luck),
                    constellation_name));
            updatePreviewSummary();
            applyPreviewTypography();
            isLoad = true;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }finally {
            isLoad = true;
        }
    }



    /**
     * 配置完成，保存小部件
     */
    private void onCompletedConfigure() {
        // Save path: it requires the launch intent's extras. The widget id comes from oldWidgetId
        // when editing, else from the appWidgetId extra; if both are -1, a data error dialog is
        // shown and nothing is saved.
        Bundle extras = this.getIntent().getExtras();
        if (null == extras) {
            MyTool.showAltDialog(this
                    , 1,
                    getString(R.string.data_exception));
            return;
        }
        MyTool.printLog(TAG, "oldWidgetId：" + oldWidgetId);
        int mAppWidgetId = oldWidgetId;
        if (-1 == mAppWidgetId) {
            mAppWidgetId = extras.getInt("appWidgetId",
                    -1);
        }
        MyTool.printLog(TAG, "widgetid：" + mAppWidgetId);
        if (-1 == mAppWidgetId) {
            MyTool.showAltDialog(this
                    , 1,
                    getString(R.string.data_exception));
            return;
        }
        // Shows progress before the file writes and serialisation below.
        MyTool.ToastTip(this, R.string.doing);
        try {
            MagicWidgetModel configModel = new MagicWidgetModel();
            SignWidgetAttrConfig attrConfig = new SignWidgetAttrConfig();
            configModel.setWidget_id(mAppWidgetId);
            //状态默认使用
            configModel.setItem_status("1");
            configModel.setWidget_type(
                    "WIDGET_TYPE_SIGN");
            // A missing origin is saved as "COMM".
            if (StringUtils.isEmpty(addFrom)) {
                addFrom = "COMM";
            }
            configModel.setAdd_from(addFrom);
            // Each checkbox is converted to the stored status form by WidgetCommUtils.getStatus.
            attrConfig.setIs_show_ztys(WidgetCommUtils.getStatus(is_show_ztys_box.isChecked()));
            attrConfig.setIs_show_syys(WidgetCommUtils.getStatus(is_show_syys_box.isChecked()));
            attrConfig.setIs_show_xzzs(WidgetCommUtils.getStatus(is_show_xzzs_box.isChecked()));
            attrConfig.setIs_show_xyys(WidgetCommUtils.getStatus(is_show_xyys_box.isChecked()));
            /*保存图片
             * */
            String key = WidgetCommUtils.saveBackgroundFile(this, mAppWidgetId, backgroundType, backgroundKey);
            // A non-null key returned by saveBackgroundFile replaces backgroundKey; null keeps the
            // current key.
            if (null != key) {
                backgroundKey = key;
            }
            configModel.setBackground_type(backgroundType);
            configModel.setBackground_key(backgroundKey);
            configModel.setBackground_color(background_color);
            configModel.setStyleMode(styleKey);
            /*diy icon*/
            boolean is_use_diy_icon = sw_isuse_diy_icon_box.isChecked();
            // The custom icon is written only when the box is ticked and a format and an
            // unrecycled bitmap exist. In every other case the saved flag is forced off, even if
            // the box is ticked.
            if (is_use_diy_icon&&null!=diyIconFormat&&null!=diyIconBitmap&&!diyIconBitmap.isRecycled()) {
                String savePath = WidgetCommUtils.saveWidgetBitmap(this,mAppWidgetId
                        , diyIconBitmap, diyIconFormat);
                MyTool.printLog(TAG,"=============diy icon savePath："+savePath);
                // saveWidgetBitmap supplies the target path, and the bitmap is written there in
                // the chosen format.
                BitmapUtil.saveBitmap(diyIconBitmap,savePath,diyIconFormat);
                attrConfig.setDiy_icon_path(savePath);
            }else{
                is_use_diy_icon=false;
            }
            /*delete old img files*/
            for(int n=0;n<oldImgPaths.length;n++){
                // Deletes the files recorded in oldImgPaths. Null slots and paths of 3 characters
                // or fewer are skipped, and each failure is caught so one bad path does not stop
                // the save. In the shown code only slot 1 is ever filled, by initWidgetData.
                String oldImg=oldImgPaths[n];
                if(null==oldImg){
                    continue;
                }
                try {
                    if (oldImg.length() > 3) {
                        File file = new File(oldImg);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                            MyTool.printLog("==========delete old img："+oldImg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            attrConfig.setIs_use_diy_icon(WidgetCommUtils.getStatus(is_use_diy_icon));
            // Clamps the index into the English names array; for example, 15 with 12 names becomes
            // 0.
            String[] constellation_en_name = getResources().getStringArray(R.array.constellation_en_values);
            if (constellation_index < 0 || constellation_index >= constellation_en_name.length) {
                constellation_index = 0;
            }
            // An empty name is refilled from the localized values at the clamped index.
            if (null == constellation_name || constellation_name.isEmpty()) {
                constellation_name = getResources().getStringArray(
                        R.array.constellation_values)[constellation_index];
            }
            String constellation_name_en = constellation_en_name[constellation_index];
            attrConfig.setConstellation_index(constellation_index);
            attrConfig.setConstellation_name(constellation_name);
            attrConfig.setConstellation_name_en(constellation_name_en);

            attrConfig.setFortune_type(sw_fortune_type_spinner
                    .getSelectedItemPosition());
            String config_words_show_items = const_words_lines_et.getText()
                    .toString();
            // Blank or non-numeric text saves 0 lines; "3" saves 3.
            int showLines=0;
            if (null != config_words_show_items&&!config_words_show_items.isEmpty()) {
                try{
                    showLines=Integer.parseInt(config_words_show_items);
                }catch(NumberFormatException e){

                }
            }
            configModel.setContent_show_lines(showLines);
            configModel.setFont_color(font_color);
            attrConfig.setFont_color_2(font_color_2);

            attrConfig.setFont_size_1(sw_font_size_item.getSeekBar().getProgress());
            attrConfig.setFont_size_2(sw_font_size_2_item.getSeekBar().getProgress());
            attrConfig.setIs_click_more(WidgetCommUtils.getStatus(is_click_more_box.isChecked()));
            attrConfig.setIcon_style(icon_style);
            attrConfig.setIs_date_transparent(WidgetCommUtils.getStatus(sw_date_transparent_box.isChecked()));

            // The attribute object is stored as a JSON string inside the model.
            String widget_attr_config = JSON.toJSONString(attrConfig);
            configModel.setWidget_attr_json(widget_attr_config);
            // Keeps the restored creation time when editing; only a new widget gets the current
            // time.
            if(null==createtime){
                createtime=System.currentTimeMillis();
            }
            configModel.setCreatetime(createtime);
            // The base class receives the model along with the outer preview view.
            super.saveWidgetFinish(configModel,findViewById(R.id.swc_preview_outer_layout));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Recycles only backgroundImgBitmap; onDestroy recycles diyIconBitmap separately.
     */
    private final void releaseBitmap(){
        if(null!=backgroundImgBitmap&&!backgroundImgBitmap.isRecycled()){
            backgroundImgBitmap.recycle();
            backgroundImgBitmap=null;
        }
    }

    /**
     * Sets defaults before any saved widget is restored, so restored values overwrite them. A
     * display height of 2000 px or more sets 2 summary lines, so 2340 gives "2" while 1920 keeps
     * the layout's text. An empty constellation name becomes the first name at index 0, and the
     * icon spinner is then built.
     */
    private void setDefaultValue() {
        //根据屏幕像素 调整 签到页面 默认行数
        Display d = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        int DisplayHeight=p.y;
        MyTool.printLog("==================DisplayHeight："+DisplayHeight);
        if(DisplayHeight>=2000){
            const_words_lines_et.setText("2");
        }
        if (null == constellation_names) {
            constellation_names = getResources().getStringArray(
                    R.array.constellation_values);
        }
        if (null == constellation_name||constellation_name.isEmpty()) {
            constellation_name = constellation_names[0];
            constellation_index = 0;
        }
        loadSignThemeResource();
    }

    /**
     * The chosen background returns to onActivityResult under CHOOSE_THEME_CODE.
     */
    private void showBackgroundTypeChoose(){
        ChooseThemeActivity.startChoose(this
                ,CHOOSE_THEME_CODE,true,true);
    }

    /**
     * Fortune spinner position 0 selects todayResId; any other position selects tomorrowResId.
     * SIGN_4 and SIGN_6 pass their own string pairs.
     */
    private void updatePreviewFortuneLabel(int todayResId, int tomorrowResId) {
        try {
            TextView label_tv = widget_layout.findViewById(R.id.ssw_today_label_tv);
            AppUtils.setText(label_tv, 0 == sw_fortune_type_spinner.getSelectedItemPosition() ? todayResId : tomorrowResId);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * For icon_style 2, the sign icon is hidden and the wave image shown. Otherwise the ticked
     * custom bitmap is shown if it is still usable. Failing that, the const_icons entry is shown
     * when constellation_index is within 0 to 11; an index out of range leaves the current image.
     */
    private void updatePreviewIcon() {
        try {
            ImageView sign_iv = widget_layout.findViewById(R.id.ssw_sign_iv);
            ImageView wave_iv = widget_layout.findViewById(R.id.ssw_wave_iv);
            if (2 == icon_style) {
                if (null != sign_iv) {
                    sign_iv.setVisibility(View.GONE);
                }
                if (null != wave_iv) {
                    wave_iv.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (null != sign_iv) {
                sign_iv.setVisibility(View.VISIBLE);
                if (sw_isuse_diy_icon_box.isChecked() && diyIconBitmap != null
                        && !diyIconBitmap.isRecycled()) {
                    sign_iv.setImageBitmap(diyIconBitmap);
                } else if (constellation_index >= 0 && constellation_index < const_icons.length) {
                    sign_iv.setImageResource(const_icons[constellation_index]);
                }
            }
            if (null != wave_iv) {
                wave_iv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Only layouts with a summary view are affected. The line field gives the count: "2" shows at
     * most two lines, while a result of 0 or less hides the view.
     */
    private void updatePreviewSummary() {
        try {
            TextView showtext_tv = widget_layout.findViewById(R.id.ssw_showtext_tv);
            if (null == showtext_tv) {
                return;
            }
            int lines = NumUtils.getInt(const_words_lines_et.getText().toString());
            showtext_tv.setVisibility(lines > 0 ? View.VISIBLE : View.GONE);
            if (lines > 0) {
                showtext_tv.setMaxLines(lines);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Lets the anonymous seek bar listener in initEvent read the private load flag.
     */
    public static boolean isActivityLoaded(SignWidgetConfigureActivity activity) {
        return activity.isLoad;
    }

    /**
     * Lets that listener trigger a redraw.
     */
    public static void reloadWidget(SignWidgetConfigureActivity activity) {
        activity.loadWidgetData();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit of the line count field redraws the preview, subject to the isLoad guard.
        loadWidgetData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // onCreate calls this after the initial values are loaded, so the setChecked, setText and
        // setSelection calls made during loading reach none of these listeners.
        this.choose_constellation_help_tv.setOnClickListener(this);
        this.sw_choose_diy_icon_tv.setOnClickListener(this);
        this.sw_background_color_set_layout.setOnClickListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);
        is_show_ztys_box.setOnCheckedChangeListener(this);
        is_show_syys_box.setOnCheckedChangeListener(this);
        is_show_xzzs_box.setOnCheckedChangeListener(this);
        is_show_xyys_box.setOnCheckedChangeListener(this);
        sw_isuse_diy_icon_box.setOnCheckedChangeListener(this);
        sw_choose_constellation_spinner.setOnItemSelectedListener(this);
        sw_icon_style_spinner.setOnItemSelectedListener(this);
        const_words_lines_et.addTextChangedListener(this);
        sw_font_color_set_layout.setOnClickListener(this);
        sw_font_color_2_set_layout.setOnClickListener(this);
        // One listener serves both font size bars. It redraws only on user drags and only while
        // isLoad is true, so setProgress calls during restore do not trigger it.
        LeftRightItemView.OnSeekBarChangeListener listener=new LeftRightItemView.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged2(View lriv, SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (fromUser && SignWidgetConfigureActivity.isActivityLoaded(SignWidgetConfigureActivity.this)) {
                        SignWidgetConfigureActivity.reloadWidget(SignWidgetConfigureActivity.this);
                    }
                }catch(Exception e){
                    AppUtils.doException(SignWidgetConfigureActivity.this, TAG, e);
                }
            }

            @Override
            public void onStopTrackingTouch2(View lriv, SeekBar seekBar) {

            }
        };

        sw_font_size_item.setOnSeekBarChangeListener(listener);
        sw_font_size_2_item.setOnSeekBarChangeListener(listener);
        sw_date_transparent_box.setOnCheckedChangeListener(this);
    }

    @Override
    public final void initView() {
        // The base views are bound first. The label radio group gets its listener here rather than
        // in initEvent.
        super.initView();
        this.sw_choose_constellation_spinner = findViewById(R.id.sw_choose_constellation_spinner);
        this.sw_icon_style_spinner = findViewById(R.id.sw_icon_style_spinner);
        this.choose_constellation_help_tv = findViewById(R.id.choose_constellation_help_tv);
        this.sw_choose_diy_icon_tv = findViewById(R.id.sw_choose_diy_icon_tv);
        this.sw_isuse_diy_icon_box = findViewById(R.id.sw_isuse_diy_icon_box);
        this.sw_diy_icon_iv=findViewById(R.id.sw_diy_icon_iv);
        this.sw_background_color_set_layout = findViewById(R.id.sw_background_color_set_layout);
        this.sw_mybc_preview_v = findViewById(R.id.sw_mybc_preview_v);
        this.preview_layout=findViewById(R.id.preview_layout);
        is_show_ztys_box = findViewById(R.id.is_show_ztys_box);
        is_show_syys_box = findViewById(R.id.is_show_syys_box);
        is_show_xzzs_box = findViewById(R.id.is_show_xzzs_box);
        is_show_xyys_box = findViewById(R.id.is_show_xyys_box);
        sw_fortune_type_spinner = findViewById(R.id.sw_fortune_type_spinner);
        const_words_lines_et = findViewById(R.id.const_words_lines_et);
        sw_myfc_preview_v = findViewById(R.id.sw_myfc_preview_v);
        sw_font_color_set_layout = findViewById(R.id.sw_font_color_set_layout);
        sw_font_color_2_set_layout=findViewById(R.id.sw_font_color_2_set_layout);
        sw_myfc_2_preview_v =findViewById(R.id.sw_myfc_2_preview_v);
        sw_font_size_item = findViewById(R.id.sw_font_size_item);
        sw_font_size_2_item = findViewById(R.id.sw_font_size_2_item);
        is_click_more_box = findViewById(R.id.is_click_more_box);
        sw_date_transparent_box=findViewById(R.id.sw_date_transparent_box);
        RadioGroup label_rg= findViewById(R.id.ct_label_rg);
        label_rg.setOnCheckedChangeListener(this);
        base_set_layout=findViewById(R.id.base_set_layout);
        adv_set_layout=findViewById(R.id.adv_set_layout);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        // Restores a saved widget into the controls. It returns false only for a null model;
        // otherwise it returns true after filling everything and redrawing.
        if (null == widgetModel) {
            return false;
        }
        // A missing attribute config falls back to an empty one, so the getters below give their
        // defaults.
        SignWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, SignWidgetAttrConfig.class);
        if (null == attrConfig) {
            attrConfig = new SignWidgetAttrConfig();
        }
        // Suppresses redraws while fields are set. Note that initWidgetStyle below sets isLoad to
        // true again when it finishes.
        isLoad = false;
        addFrom = widgetModel.getAdd_from();
        MyTool.printLog("=====================oldWidgetId：" + oldWidgetId);
        constellation_name = attrConfig.getConstellation_name();
        constellation_index = NumUtils.getInt(attrConfig.getConstellation_index());

        String mStyleMode = widgetModel.getStyleMode();
        // A stored mode of "1" maps to SIGN_2. Any other non-empty value starting with "SIGN_" is
        // used as is, and anything else keeps the current styleKey.
        if ("1".equals(mStyleMode)) {
            styleKey = "SIGN_2";
        } else if (StringUtils.isNotEmpty(mStyleMode) && mStyleMode.startsWith("SIGN_")) {
            styleKey = mStyleMode;
        }
        style_mode ="SIGN_2".equals(styleKey)?1:0;
        Integer tmpIconStyle=attrConfig.getIcon_style();
        // With no stored icon style, style_mode is used, so SIGN_2 gets icon set 1 and the other
        // styles get set 0.
        int my_icon_style=(null==tmpIconStyle)?style_mode:NumUtils.getInt(tmpIconStyle);
        icon_style =my_icon_style;
        this.sw_icon_style_spinner.setSelection(my_icon_style,true);
        initWidgetStyle(styleKey);
        try {
            // Any failure while selecting the stored sign is printed and the restore continues.
            sw_choose_constellation_spinner.setSelection(constellation_index, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sw_fortune_type_spinner.setSelection(NumUtils
                .getInt(attrConfig.getFortune_type()));
        is_show_ztys_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_ztys()));
        is_show_syys_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_syys()));
        is_show_xzzs_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_xzzs()));
        is_show_xyys_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_xyys()));
        is_click_more_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_click_more()));
        sw_date_transparent_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_date_transparent()));
        // A null or -1 stored type means no custom background; otherwise the type, key and colour
        // are restored and shown in the small swatch.
        if(null!=widgetModel.getBackground_type()&&-1!=widgetModel.getBackground_type()) {
            backgroundType = NumUtils.getInt(widgetModel.getBackground_type());
            backgroundKey = widgetModel.getBackground_key();
            background_color = NumUtils.getInt(widgetModel.getBackground_color());
            BackgroundUtils.setViewBackground(sw_mybc_preview_v, backgroundType, backgroundKey, background_color);
        }else{
            backgroundType=-1;
        }
        boolean is_use_diy_icon=WidgetCommUtils.getStatus(attrConfig.getIs_use_diy_icon());
        String diy_icon_path=attrConfig.getDiy_icon_path();
        // The custom icon is restored only when it is enabled, its path is longer than 5
        // characters and the file exists. The path goes into oldImgPaths[1] so the next save
        // deletes it; otherwise the box is unticked.
        if(is_use_diy_icon&&null!=diy_icon_path&&diy_icon_path.length()>5){
            File diy_icon_file=new File(diy_icon_path);
            if(diy_icon_file.exists()){
                diyIconFormat=getImgCompressFormat(diy_icon_path);
                diyIconBitmap= BitmapUtil.decodeFileBitmap(this,diy_icon_path);
                sw_diy_icon_iv.setImageBitmap(diyIconBitmap);
                oldImgPaths[1]=diy_icon_path;
            }else{
                is_use_diy_icon=false;
            }
        }else{
            is_use_diy_icon=false;
        }
        sw_isuse_diy_icon_box.setChecked(is_use_diy_icon);
        const_words_lines_et.setText(widgetModel.getContent_show_lines()+"");
        font_color = NumUtils.getInt(widgetModel
                .getFont_color());
        if (-1 != font_color) {
            sw_myfc_preview_v.setBackgroundColor(font_color);
        }
        font_color_2 = NumUtils.getIntNeg(attrConfig
                .getFont_color_2());
        if (-1 != font_color_2) {
            sw_myfc_2_preview_v.setBackgroundColor(font_color_2);
        }
        sw_font_size_item.getSeekBar().setProgress(NumUtils.getInt(attrConfig.getFont_size_1()));
        sw_font_size_2_item.getSeekBar().setProgress(NumUtils.getInt(attrConfig.getFont_size_2()));
        MyTool.printLog(TAG,"===============constellation_index："+constellation_index);
        // Kept so onCompletedConfigure reuses it instead of the current time.
        createtime=widgetModel.getCreatetime();
        isLoad = true;
        // Final redraw once every control holds its restored value.
        loadWidgetData();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch below requires its own request code, RESULT_OK and non-null data; other
        // results are only logged.
        super.onActivityResult(requestCode, resultCode, data);
        MyTool.printLog("onActivityResult", "requestCode is ：" + requestCode);
        MyTool.printLog("onActivityResult", "resultCode is ：" + resultCode);
        try {
            if (CHOOSE_FILE_CODE == requestCode && RESULT_OK == resultCode
                    && null != data) {
                String filePath = ChooseImgActivity.getFilePath(data);
                MyTool.printLog(TAG,"============================filePath："+filePath);
                if (!MyTool.isEmpty(filePath)) {
                    Bitmap.CompressFormat imgFormat = getImgCompressFormat(filePath);

                    // For type 0, the picked file becomes the custom icon: its format is recorded,
                    // the bitmap decoded, the use box ticked if needed, and both previews updated.
                    if (0 == choose_img_type) {
                        diyIconFormat=imgFormat;
                        diyIconBitmap = BitmapUtil.decodeFileBitmapForFast(filePath);
                        if (!sw_isuse_diy_icon_box.isChecked()) {
                            sw_isuse_diy_icon_box.setChecked(true);
                        }
                        sw_diy_icon_iv.setImageBitmap(diyIconBitmap);
                        loadWidgetData();
                        return;
                    }

                }
            } else if(CHOOSE_FONT_COLOR_CODE==requestCode&&RESULT_OK==resultCode
                    &&null != data){//选择字体颜色
                // A missing "CHOOSE_COLOR" extra reads as -1 and leaves font_color unchanged.
                int selectColor=data
                        .getIntExtra("CHOOSE_COLOR"
                                , -1);
                if (-1 != selectColor) {
                    font_color = selectColor;
                    sw_myfc_preview_v.setBackgroundColor(font_color);
                    loadWidgetData();
                    return;
                }
            }else if(CHOOSE_FONT_COLOR_2_CODE==requestCode&&RESULT_OK==resultCode
                    &&null != data){//选择字体颜色
                int selectColor=data
                        .getIntExtra("CHOOSE_COLOR"
                                , -1);
                if (-1 != selectColor) {
                    font_color_2 = selectColor;
                    sw_myfc_2_preview_v.setBackgroundColor(font_color_2);
                    loadWidgetData();
                    return;
                }
            }else if (CHOOSE_THEME_CODE == requestCode && RESULT_OK == resultCode
                    && null != data) {
                // When IS_CHOOSE is false the current background is kept, but the preview is still
                // redrawn. BACKGROUND_COLOR is read only for type 2, so other types keep the
                // previous colour value.
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE"
                        , false);

                if (isChoose) {
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE"
                            , -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    if (2 == backgroundType) {
                        background_color = data.getIntExtra("BACKGROUND_COLOR"
                                , -1);
                    }
                    BackgroundUtils.setViewBackground(sw_mybc_preview_v, backgroundType, backgroundKey, background_color);
                }
                loadWidgetData();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        try{
            // The first radio button shows the basic panel and the second the advanced panel;
            // other ids change nothing.
            if(R.id.ct_one_rb==i){
                base_set_layout.setVisibility(LinearLayout.VISIBLE);
                adv_set_layout.setVisibility(LinearLayout.GONE);
            }else if(R.id.ct_two_rb==i){
                base_set_layout.setVisibility(LinearLayout.GONE);
                adv_set_layout.setVisibility(LinearLayout.VISIBLE);
            }
        }catch(Exception e){
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every registered checkbox, including the custom icon and date transparency boxes,
        // triggers a redraw.
        loadWidgetData();
    }

    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (R.id.choose_constellation_help_tv == viewId) {
                MyTool.openSunWeb(this, "https://m.xzw.com/cquery/", false);
            }else if(viewId==R.id.sw_choose_diy_icon_tv){
                // Resets the image target to the custom icon before opening the picker.
                if(0!=choose_img_type){
                    choose_img_type=0;
                }
                chooseImgFile();
            }else if(R.id.sw_background_color_set_layout==viewId) {
                showBackgroundTypeChoose();
            } else if (R.id.sw_font_color_set_layout == viewId) {
                // Opens the primary font colour picker, whose result sets font_color.
                showColorDialog(2);
            } else if (R.id.sw_font_color_2_set_layout == viewId) {
                ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_2_CODE);
            }else if (R.id.choose_style_layout==viewId) {
                // The style list comes from styleUtils; the choice returns to onRequestComplete
                // under REQ_TYPE_CHOOSE_STYLE.
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE
                        , styleUtils.getTypeCode()).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.ToastTip(this, R.string.program_exception_e1);
            MyTool.saveExceptionLog(this, "onClick", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.sign_widget_configure_layout);
            pathUtils=FilePathUtils.getInstance(this);
            // Views must be bound before the style helper and defaults below use them.
            initView();
            styleUtils = new WidgetStyleUtils(26);
            setDefaultValue();
            Intent localIntent = getIntent();
            // A non-negative value means an existing widget is being edited, and its stored data
            // is loaded below.
            oldWidgetId = localIntent.getIntExtra("oldWidgetId", -1);
            if (null != getIntent()) {
                addFrom =getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
            }
            if(initWidgetParam()){
                MyTool.printLog(TAG, "initWidgetParam ok!");
            }else{
                if (-1!=oldWidgetId) {
                    initWidgetData(oldWidgetId);
                } else{
                    // The isMExp result chooses the prompt: 0 shows the login dialog, 5 shows
                    // nothing and other values show the member tip. In all three cases the default
                    // style is inflated and the style dialog opened.
                    switch(LoginDataUtils.isMExp(this)){
                        case 0:
                            LoginDataUtils.showToLoginDialog(this,true);
                            break;
                        case 5:
                            break;
                        default:
                            MyTool.showAlertDialog(this
                                    ,getString(R.string.experience_member_widget_tip));
                            break;
                    }
                    initWidgetStyle(styleKey);
                    new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE
                            , styleUtils.getTypeCode()).show();
                }
            }
            // Ensures a preview layout exists before the listeners are attached, even when no
            // restore path inflated one.
            if(null==widget_layout){
                initWidgetStyle(styleKey);
            }
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.saveExceptionLog(this, "onCreate", e);
            MyTool.ToastTip(this, R.string.program_exception_e1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        // Returning true shows the OK item handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Clears the temporary image folder and recycles both bitmaps before the base
            // teardown; errors are printed so super.onDestroy still runs.
            MyTool.deleteFiles(new File(pathUtils.getPath(".MagicWidget/Images/temp/")));
            releaseBitmap();
            if(null!=diyIconBitmap&&!diyIconBitmap.isRecycled()){
                diyIconBitmap.recycle();
                diyIconBitmap=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The constellation spinner updates the index and name. The icon style spinner updates
        // icon_style and rebuilds the adapter, which reselects constellation_index. Either way the
        // preview is redrawn afterwards.
        switch(parent.getId()){
            case R.id.sw_choose_constellation_spinner:
                constellation_index = position;
                constellation_name = constellation_names[position];
                break;
            case R.id.sw_icon_style_spinner:
                icon_style =position;
                loadSignThemeResource();
                break;
        }
        loadWidgetData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 保存窗口配置
        if (id == R.id.action_ok) {
            // Saving consumes the menu event; other items go to the base class.
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestComplete(Result result, int type) {
        try{
            super.onRequestComplete(result, type);
            // Only a style dialog result with code "200" is used. Its message is the style key,
            // which is then inflated in place of the current style.
            if(REQ_TYPE_CHOOSE_STYLE==type){
                if("200".equals(result.getCode())){
                    styleKey=(String)result.getMessage();
                    initWidgetStyle(styleKey);
                }
            }
        }catch(Exception e){
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Opens the primary font colour picker under CHOOSE_FONT_COLOR_CODE; onActivityResult applies
     * the returned colour to font_color.
     */
    public void showColorDialog(int type) {
        ChooseColorActivity.startChoose(this
                , CHOOSE_FONT_COLOR_CODE);
    }
}
