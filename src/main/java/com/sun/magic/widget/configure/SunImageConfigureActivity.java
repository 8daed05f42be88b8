/*
 * Lets the user configure an image widget: what it shows, how the preview looks, and what a click
 * on it does. The shown content comes from one of four content modes: a single image, several
 * images or a folder, a third mode that needs no chosen image, or an animated image. Chosen files
 * go from onActivityResult through handleImagePath, displayImage and compressImg, which hands
 * displayPath to run() on executorService. run() decodes off the UI thread and posts the bitmap to
 * processBitmapDispaly, which layers transparency, blur and shape into currBitmap. The OK menu
 * item starts saveWidgetConfig on its own thread, which copies images and builds the widget model.
 */
package com.sun.magic.widget.configure;

import android.Manifest;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import androidx.core.app.ActivityCompat;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.common.model.dto.img.SelectImgParamDto;
import com.sun.common.model.media.SelectedMedia;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.common.receiver.ScreenOffAdminReceiver;
import com.sun.cus.view.FlowRadioGroup;
import com.sun.fileselector.OnlyFileExtendFilter;
import com.sun.gif.imageview.GifWebPDecoder;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunExecutorService;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.file.FileChooseUtil;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.activity.file.ChooseFolderActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateImageWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;
import unnamed.StringConcat;

/**
 * 图片小组件配置界面
 */
public class SunImageConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
        TextWatcher, AdapterView.OnItemSelectedListener, Runnable {

    private final String TAG = "SunImageConfigureActivity";

    private Button choose_img_btn;
    private ViewGroup preview_img_layout;

    /**
     * 图片形状
     * 1-长方形  2-圆形  3-圆角
     */
    private int image_mode = 1;

    //透明度条
    private SeekBar transparent_seekbar;
    private LinearLayout transparency_layout;
    private TextView transparent_seekbar_text;
    /**
     * Transparency percent, read when its seekbar is released; 0 skips the transparency pass, and
     * any other value v is applied as alpha 100 - v in processBitmapDispaly.
     */
    private int transparent_progress = 0;

    //圆角处理
    private LinearLayout fillet_layout;
    private SeekBar fillet_seekbar;
    private TextView fillet_seekbar_text;
    /**
     * Corner radius used when the shape is 3 or the content mode is the animated one; it is stored
     * with every saved widget and also remembered for the next new widget.
     */
    private int fillet_progress = 0;

    //模糊处理
    private SeekBar blur_seekbar;
    private TextView blur_seekbar_text;
    /**
     * Last bitmap produced by processBitmapDispaly and shown in the preview; saveWidgetConfig
     * writes it to disk when copying the single source file yields no path.
     */
    private Bitmap currBitmap = null;

    private SeekBar compression_seekbar;
    private TextView compression_seekbar_text;
    /**
     * For non-animated images this is the inverse of the compression seekbar (100 - progress, or 2
     * at 100), and run() compresses only for values 2 to 99; in animated mode it holds the raw
     * seekbar value, which is not below minCompression.
     */
    private int compression_progress = 0;

    /**
     * Blur radius from the blur seekbar; 0 skips the blur pass in processBitmapDispaly.
     */
    private int blur_progress = 0;

    //字体颜色
    private TextView myFontColor_preview_v;
    //文字内容
    private EditText match_text_input_v;
    //预览文字
    private TextView sun_img_text_widget_v;
    //字体颜色选择
    private LinearLayout font_color_set_layout;

    //字体大小
    private SeekBar fontsize_seekbar;
    private TextView fontsize_seekbar_text;
    //字体颜色
    private int font_color_int = -1;
    //字体大小
    private int font_size_int = -1;

    //选择文件
    private TextView show_choose_music_v;
    /**
     * Hint about tap-to-rotate; hidden in animated mode, where tapping the preview no longer
     * rotates it.
     */
    private TextView click_rotation_tv;

    //图片模式
    private FlowRadioGroup image_mode_radio;
    private RadioButton im_rb1, im_rb2, im_rb3,im_rb4;
    /**
     * Content mode: 1 single image, 2 several images or a folder, 3 the mode with no picked image,
     * 4 animated image. It decides which layouts are visible, what run() does and which fields
     * saveWidgetConfig stores.
     */
    private int image_mode_int = 1;

    private LinearLayout single_image_config_layout;
    private LinearLayout multi_image_config_layout;
    private LinearLayout blur_layout;
    /**
     * Shows the chosen multi-mode paths, one per paragraph; tapping it opens the preview where the
     * selection can be edited.
     */
    private TextView multi_has_choose_file_tv;

    //多图模式选择的图片路径或文件夹
    private String choose_image_folder_path;
    //管理已选图片
    private TextView manage_selected_img_tv;

    private SeekBar imgsize_seekbar;
    private TextView imgsize_seekbar_text;
    private Spinner si_gravity_mode_spinner;
    /**
     * Spinner position restored from the model; saveWidgetConfig reads the spinner directly, not
     * this field.
     */
    private int gravity_mode = 0;
    //设置壁纸
    private CheckBox set_lock_screen_box, set_wallpaper_box;
    //壁纸模糊处理
    private LinearLayout wallpaper_blur_layout;
    private SeekBar wallpaper_blur_seekbar;
    private TextView wallpaper_blur_seekbar_text;

    // 图片缩放类型
    private Spinner sic_scale_type_spinner;

    //是否智能剪裁
    private CheckBox sic_smart_crop_cb;

    private CheckBox is_speed_viewimage_box, si_speed_load_box,si_save_pic_box, si_ball_earth_box;
    //模式三提示语
    private TextView img_mode_three_hint_tv;

    //图片切换间隔
    private Spinner si_cut_time_spinner;
    //切换顺序
    private Spinner si_cut_seq_spinner;

    //基本设置/高级设置
    private RadioGroup ct_label_rg;
    private LinearLayout base_set_layout;
    private LinearLayout adv_set_layout;

    private ImageView preview_img;
    private RadioGroup shape_radio;
    /**
     * Source path for content modes 1 and 4; displayImage leaves it unchanged in other modes, so
     * previewing the first multi-mode image does not overwrite it.
     */
    private String filePath;
    /**
     * Path for the next run() pass; run() is a Runnable with no arguments, so compressImg stores
     * the path here before submitting this activity.
     */
    private String displayPath;

    private CheckBox isclick_box, isclickRing_box, isclickLock_box;
    //选择文件打开
    private String choose_music_file_path;

    /**
     * Smallest compression value the animated mode allows, computed in run() from the frame data;
     * onStopTrackingTouch pushes the seekbar back up to it.
     */
    private int minCompression;

    private CheckBox isclick_open_otherapp_box;
    //监控事件，打开指定的APP
    private TextView show_choose_activity_v;
    /**
     * Chosen app entry with at least three strings, shown as "a/b/c"; fewer than three entries
     * means saving turns the open-app click action off.
     */
    private String[] choose_activity;

    //复制小组件
    private final int CHOOSE_CLONE_WIDGET_CODE = 18;
    /**
     * Request codes matched in onActivityResult; each chooser started here reports back under its
     * own code.
     */
    private final int CHOOSE_IMG_CODE = 188;
    private final int CHOOSE_MULTI_IMG_CODE = 170;
    private final int CHOOSE_IMG_SYSTEM_CODE = 171;
    //设备管理
    private final int DEV_MANAGE_CODE = 167;
    //选择app activity
    private final int CHOOSE_ACTIVITY_CODE = 168;
    //选择字体颜色
    private final int CHOOSE_FONT_COLOR_CODE = 169;
    //选择文件
    private final int CHOOSE_FILE_CODE = 1006;
    //选择文件夹
    private final int CHOOSE_FOLDER_CODE = 1007;
    //图片放大预览
    private final int PREVIEW_MULTI_IMG_CODE = 1008;

    /**
     * Created only when the lock-on-click box is first checked, and then used both to ask for
     * device-admin rights and to check them in onActivityResult.
     */
    private ComponentName adminReceiver;

    /**
     * Gate for processBitmapDispaly: while false, that method returns at once, which stops nested
     * calls and keeps it idle while initWidgetData restores controls.
     */
    private boolean isLoad = true;

    /**
     * Items for the in-app multi-select chooser and preview screen; it is rebuilt from
     * choose_image_folder_path when empty, so earlier picks come back preselected.
     */
    private ArrayList<SelectedMedia> selectList;


    /**
     * Format derived from the chosen file in displayImage and passed to compression; it is also
     * the save format when no shape was applied.
     */
    private Bitmap.CompressFormat srcImgFormat;
    /**
     * Set to PNG once a circle or rounded shape is applied and not reset afterwards; when null at
     * save time it falls back to srcImgFormat.
     */
    private Bitmap.CompressFormat imgFormat;
    private String mimeType, addFrom;
    /**
     * Id of the widget being edited, or -1 when a new widget is being added; it gates createtime,
     * oldImgPath and the animated-mode tip.
     */
    private int oldWidgetId = -1;
    private Long createtime;
    /**
     * Image path of the edited widget, deleted after a successful save when it lies under the
     * widget image folder.
     */
    private String oldImgPath;
    /**
     * Preview rotation in degrees, stepping 0, 30, ... 330 and back to 0 on each tap; saved into
     * the config.
     */
    private float rotation = 0.0F;

    private FilePathUtils pathUtils;
    /**
     * Two-thread pool that runs this activity's run() for decoding; it is shut down in onDestroy.
     */
    private SunExecutorService executorService;

    //自定义提示语
    private EditText click_tip_et;
    private EditText notice_content_et;
    private CheckBox notice_type_notice_cb;
    /**
     * Trimmed preview text of the chosen multi-mode paths, built in initChooseImageFolderPath.
     */
    private String multi_has_choose_file_str;
    private SeekBar img_margin_seekbar;
    private TextView img_margin_tv;

    //设置布局
    private void changeViewShowByChecked() {

        // Re-applies visibility and enabled state of the click-action options after any of their
        // boxes change; the click-preview box shows only while the click box is checked.
        AppUtils.setViewVisibility(is_speed_viewimage_box, isclick_box.isChecked());

        // Lock-on-click excludes opening the image and opening another app, so the click box is
        // unchecked and those options are hidden and disabled.
        if(this.isclickLock_box.isChecked()) {
            isclick_box.setChecked(false);
            isclick_box.setEnabled(false);
            isclick_box.setVisibility(View.GONE);

            is_speed_viewimage_box.setEnabled(false);
            is_speed_viewimage_box.setVisibility(View.GONE);

            isclick_open_otherapp_box.setEnabled(false);
            isclick_open_otherapp_box.setVisibility(View.GONE);
            show_choose_activity_v.setVisibility(View.GONE);

        } else {

            isclick_box.setEnabled(true);
            isclick_box.setVisibility(View.VISIBLE);

            is_speed_viewimage_box.setEnabled(true);
            AppUtils.setViewVisibility(is_speed_viewimage_box, isclick_box.isChecked());

            isclick_open_otherapp_box.setEnabled(true);
            isclick_open_otherapp_box.setVisibility(View.VISIBLE);
            show_choose_activity_v.setVisibility(View.VISIBLE);

        }

        // Runs after the lock branch, so the enabled state it gives the click box is the one that
        // remains; opening another app and the click action cannot both be on.
        if(isclick_open_otherapp_box.isChecked()) {
            isclick_box.setChecked(false);
            isclick_box.setEnabled(false);
        }else {
            isclick_box.setEnabled(true);
        }

        // The lock-screen option and the wallpaper blur only matter when setting the wallpaper, so
        // they follow that box.
        if(set_wallpaper_box.isChecked()) {
            wallpaper_blur_layout.setVisibility(View.VISIBLE);
            set_lock_screen_box.setVisibility(View.VISIBLE);
        }else {
            wallpaper_blur_layout.setVisibility(View.GONE);
            set_lock_screen_box.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the layouts that fit the current shape (image_mode) and content mode (image_mode_int);
     * called after either radio changes and after restoring a widget.
     */
    private void changeViewShowByImgMode() {
        //图片模式设置布局
        fillet_layout.setVisibility(image_mode == 3 ? View.VISIBLE: View.GONE);

        // image_mode is 1 to 3 in practice, so this shows the transparency row; switchGifMode
        // below can hide it again in animated mode.
        transparency_layout.setVisibility(image_mode>=1 ? View.VISIBLE: View.GONE);

        //隐藏配置界面
        boolean showSingle = image_mode_int == 1 || image_mode_int == 4;
        // The animated mode shares the single-image layout, which is why showSingle above covers
        // modes 1 and 4.
        boolean showMulti = image_mode_int == 2;
        boolean showMode3 = image_mode_int == 3;

        //注：因为GIF和单图模式配置项几乎一样，又是选择的单图，所以合并一块
        switchGifMode(image_mode_int == 4);

        AppUtils.setViewVisibility(single_image_config_layout, showSingle);
        AppUtils.setViewVisibility(multi_image_config_layout, showMulti);

        AppUtils.setViewVisibility(img_mode_three_hint_tv, showMode3);
        AppUtils.setViewVisibility(si_speed_load_box, showMode3);
        AppUtils.setViewVisibility(si_ball_earth_box, showMode3);
        AppUtils.setViewVisibility(si_save_pic_box, showMode3);

        // Wallpaper options are offered only in the multi-image mode and mode 3; the two
        // sub-options also need the wallpaper box checked.
        boolean is_show_wallpaper = showMulti || showMode3;
        AppUtils.setViewVisibility(set_wallpaper_box, is_show_wallpaper);
        AppUtils.setViewVisibility(set_lock_screen_box, is_show_wallpaper && set_wallpaper_box.isChecked());
        AppUtils.setViewVisibility(wallpaper_blur_layout, is_show_wallpaper && set_wallpaper_box.isChecked());

        // Mode 3 has nothing to pick, so the choose button is hidden there; other modes get the
        // default button text back.
        AppUtils.setViewVisibility(choose_img_btn, !showMode3);
        if(!showMode3) {
            choose_img_btn.setText(R.string.choose_image);
        }

    }

    //GIF模式
    private void switchGifMode(boolean isGifMode) {

        // Hides rotation, blur, transparency and shape controls in animated mode, because run()
        // shows animated files through Glide, not through the bitmap effect pipeline.
        int v = isGifMode ? View.GONE : View.VISIBLE;

        //不显示旋转、模糊、透明度、形状配置项
        click_rotation_tv.setVisibility(v);

        blur_layout.setVisibility(v);
        // Corner rounding stays available in animated mode through view outline clipping; this
        // only shows the row, and hiding it for other shapes is left to changeViewShowByImgMode.
        if(image_mode==3 || isGifMode) {
            //GIF模式也要支持圆角
            fillet_layout.setVisibility(View.VISIBLE);
        }
        transparency_layout.setVisibility(v);

        shape_radio.setVisibility(v);
        if(isGifMode) {
            //不显示旋转
            rotation = 0;
            // Rotation is reset because animated mode offers no rotation, so a value left from a
            // still image is not saved.
            preview_img.setRotation(0);
            //删除监听器，点击不旋转
            preview_img.setOnClickListener(null);

            // In animated mode the compression seekbar holds a small sample-size value, 0 to 10,
            // instead of a 0 to 100 percentage.
            compression_seekbar.setMax(10);
        }else {

            // Restores tap-to-rotate, which the animated branch removed.
            preview_img.setOnClickListener(this);

            // SeekBar.setMin exists only from API 26, so older devices keep the default minimum.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                compression_seekbar.setMin(0);
            }
            compression_seekbar.setMax(100);
        }

    }

    /**
     * Maps spinner position to the preview scale type: 1 is CENTER_CROP, 2 is FIT_XY, and 0 or any
     * other value is FIT_CENTER; smart crop is offered only for positions 0 and 1.
     */
    private void updatePreviewScaleType(int sel_pos) {

        try {
            //缩放效果改变
            if (sel_pos == 1) {
                preview_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (sel_pos == 2) {
                preview_img.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                //默认fit_center
                preview_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            //智能剪切只支持 fit_center 和 center_crop
            AppUtils.setViewVisibility(sic_smart_crop_cb, sel_pos == 0 || sel_pos == 1);
        }catch(Exception e) {
            AppUtils.doException(this, TAG, e);
            return;
        }
    }

    /**
     * 未激活设备管理器时，请求激活
     */
    public void checkAndTurnOnDeviceManager() {
        //判断设备管理器是否已经被激活
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // When device admin is already active nothing is asked; if the policy manager is
        // unavailable the request is still launched, and onActivityResult checks the outcome under
        // DEV_MANAGE_CODE.
        if (devicePolicyManager != null) {
            if(devicePolicyManager.isAdminActive(adminReceiver)) {
                return;
            }
        }

        // adminReceiver must already be set; onCheckedChanged creates it before calling here.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.click_lock_must_permission));
        startActivityForResult(intent, DEV_MANAGE_CODE);
    }

    //判断是否会员
    public boolean checkMember() {
        //只有会员才能设置
        int isM = LoginDataUtils.isMExp(SunImageConfigureActivity.this);
        // Only status 5 passes: 0 opens the login dialog, and any other value shows the expiry
        // dialog.
        if(isM==0) {
            LoginDataUtils.showToLoginDialog(SunImageConfigureActivity.this, false);
            return false;
        }else if(isM!=5){
            MyTool.showAltDialog(SunImageConfigureActivity.this, 5, getString(R.string.msentence_expired_tip));
            return false;
        }
        return true;
    }


    /**
     * 检查权限
     */
    public void checkPermission() {
        // Asks for storage access with request code 100, which onRequestPermissionsResult uses to
        // ask again.
        try {
            if(isFinishing()) {
                return;
            }

            final String[] permissions;
            // API 33 and later split media access by type: global builds ask for audio only,
            // others for images and audio; older versions ask for read and write external storage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(ChannelUtils.isGlobalVersion()) {
                    permissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
                }else {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_AUDIO
                    };
                }
            }else {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            AppUtils.requestPermissions(this, 100, permissions);
        }catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void initView() {
        // Binds every view; listeners are attached later in setViewListener, after restored values
        // are in place.
        super.initView();

        choose_img_btn = (Button) findViewById(R.id.choose_img_btn);
        preview_img_layout = (ViewGroup) findViewById(R.id.preview_img_layout);
        preview_img = (ImageView) findViewById(R.id.preview_img);
        shape_radio = (RadioGroup) findViewById(R.id.shape_radio);
        //透明度相关布局
        transparent_seekbar_text = (TextView) findViewById(R.id.transparent_seekbar_text);
        transparent_seekbar = (SeekBar) findViewById(R.id.transparent_seekbar);
        transparency_layout = (LinearLayout) findViewById(R.id.transparency_layout);
        fillet_layout = (LinearLayout) findViewById(R.id.fillet_layout);
        //圆角大小
        fillet_seekbar = (SeekBar) findViewById(R.id.fillet_seekbar);
        fillet_seekbar_text = (TextView) findViewById(R.id.fillet_seekbar_text);

        //监控事件
        isclick_box = (CheckBox) findViewById(R.id.isclick_box);
        compression_seekbar = (SeekBar) findViewById(R.id.compression_seekbar);
        compression_seekbar_text = (TextView) findViewById(R.id.compression_seekbar_text);

        //音乐
        isclickRing_box = (CheckBox) findViewById(R.id.isclickRing_box);
        is_speed_viewimage_box = (CheckBox) findViewById(R.id.is_speed_viewimage_box);
        show_choose_music_v = (TextView) findViewById(R.id.show_choose_music_v);
        //锁屏
        isclickLock_box = (CheckBox) findViewById(R.id.isclickLock_box);
        //选择app activity
        isclick_open_otherapp_box = (CheckBox) findViewById(R.id.isclick_open_otherapp_box);
        show_choose_activity_v = (TextView) findViewById(R.id.show_choose_activity_v);

        //模糊处理
        blur_seekbar = (SeekBar) findViewById(R.id.blur_seekbar);
        blur_seekbar_text = (TextView) findViewById(R.id.blur_seekbar_text);

        //字体设置
        match_text_input_v = (EditText) findViewById(R.id.match_text_input_v);
        sun_img_text_widget_v = (TextView) findViewById(R.id.sun_img_text_widget_v);
        font_color_set_layout = (LinearLayout) findViewById(R.id.font_color_set_layout);
        fontsize_seekbar = (SeekBar) findViewById(R.id.fontsize_seekbar);
        fontsize_seekbar_text = (TextView) findViewById(R.id.fontsize_seekbar_text);

        myFontColor_preview_v = (TextView)findViewById(R.id.myFontColor_preview_v);


        image_mode_radio = (FlowRadioGroup) findViewById(R.id.image_mode_radio);
        im_rb1 = (RadioButton) findViewById(R.id.im_rb1);
        im_rb2 = (RadioButton) findViewById(R.id.im_rb2);
        im_rb3 = (RadioButton) findViewById(R.id.im_rb3);

        single_image_config_layout = (LinearLayout) findViewById(R.id.single_image_config_layout);
        multi_image_config_layout = (LinearLayout) findViewById(R.id.multi_image_config_layout);
        multi_has_choose_file_tv = (TextView) findViewById(R.id.multi_has_choose_file_tv);
        manage_selected_img_tv = (TextView) findViewById(R.id.manage_selected_img_tv);

        si_gravity_mode_spinner = (Spinner) findViewById(R.id.si_gravity_mode_spinner);
        set_wallpaper_box = (CheckBox) findViewById(R.id.set_wallpaper_box);
        set_lock_screen_box = (CheckBox) findViewById(R.id.set_lock_screen_box);
        wallpaper_blur_layout = (LinearLayout) findViewById(R.id.wallpaper_blur_layout);
        wallpaper_blur_seekbar_text = (TextView) findViewById(R.id.wallpaper_blur_seekbar_text);
        wallpaper_blur_seekbar = (SeekBar) findViewById(R.id.wallpaper_blur_seekbar);
        imgsize_seekbar_text = (TextView) findViewById(R.id.imgsize_seekbar_text);
        imgsize_seekbar = (SeekBar) findViewById(R.id.imgsize_seekbar);

        img_mode_three_hint_tv = (TextView) findViewById(R.id.img_mode_three_hint_tv);

        si_speed_load_box = (CheckBox) findViewById(R.id.si_speed_load_box);
        si_save_pic_box = (CheckBox) findViewById(R.id.si_save_pic_box);

        im_rb4 = (RadioButton) findViewById(R.id.im_rb4);

        click_rotation_tv = (TextView) findViewById(R.id.click_rotation_tv);
        blur_layout = (LinearLayout) findViewById(R.id.blur_layout);

        si_cut_time_spinner = (Spinner) findViewById(R.id.si_cut_time_spinner);
        // Set before the spinner has a listener; position 0 never triggers the member check in
        // onItemSelected anyway.
        si_cut_time_spinner.setSelection(0,true);
        si_cut_seq_spinner = (Spinner) findViewById(R.id.si_cut_seq_spinner);

        ct_label_rg = (RadioGroup) findViewById(R.id.ct_label_rg);
        base_set_layout = (LinearLayout) findViewById(R.id.base_set_layout);
        adv_set_layout = (LinearLayout) findViewById(R.id.adv_set_layout);

        sic_scale_type_spinner = (Spinner) findViewById(R.id.sic_scale_type_spinner);
        si_ball_earth_box = (CheckBox) findViewById(R.id.si_ball_earth_box);

        sic_smart_crop_cb = (CheckBox) findViewById(R.id.sic_smart_crop_cb);

        //设置点击提示语
        click_tip_et = (EditText) findViewById(R.id.click_tip_et);
        //描述
        notice_content_et = (EditText) findViewById(R.id.notice_content_et);
        notice_type_notice_cb = (CheckBox) findViewById(R.id.notice_type_notice_cb);

        img_margin_seekbar = (SeekBar) findViewById(R.id.img_margin_seekbar);
        img_margin_tv = (TextView) findViewById(R.id.img_margin_tv);

    }

    /**
     * Left empty; onCreate does the data setup itself.
     */
    @Override
    public void initData() {

    }


    /**
     * Left empty; listeners are attached in setViewListener.
     */
    @Override
    public void initEvent() {

    }

    /**
     * 在后台线程压缩并显示图片
     * @param filePath
     */
    private void compressImg(String filePath) {
        // Queues a decode of filePath for the preview; the work happens in run(), which reads
        // displayPath.
        MyTool.printLog(TAG, "compressImg file:"+filePath);

        if(StringUtils.isEmpty(filePath)) {
            return;
        }

        // Missing paths and directories are logged and skipped, so run() only ever gets an
        // existing regular file.
        MagicFile destFile = MagicFile.getMagicFile(this, filePath);

        if (destFile.exists() && destFile.isFile()) {
            this.displayPath = filePath;
            // Submitted with task id "CI"; run() removes that id in its finally block.
            executorService.submitNoTip(this, "CI", this);
        }else {
            MyTool.printLog(TAG, "compressImg file not exist.");
        }

    }

    /**
     * Records the path in modes 1 and 4, picks the source format from the detected type, then
     * starts the background decode.
     */
    private void displayImage(String filePath) {

        if(filePath==null) {
            return;
        }
        // In the multi mode only the first image is previewed, so filePath keeps the single-image
        // choice.
        if(1 == image_mode_int || 4 == image_mode_int) {
            this.filePath = filePath;
        }

        // GIF maps to PNG and unknown types fall back to PNG with mimeType set to "png"; for
        // example a "webp" result gives WEBP, and "bmp" gives PNG.
        mimeType = BitmapUtil.getImageFormat(SunImageConfigureActivity.this, filePath);
        MyTool.printLog("==================mimeType："+mimeType);
        if ("png".equals(mimeType) || "gif".equals(mimeType)) {
            srcImgFormat = Bitmap.CompressFormat.PNG;
        } else if ("jpg".equals(mimeType) || "jpeg".equals(mimeType)) {
            srcImgFormat = Bitmap.CompressFormat.JPEG;
        } else if ("webp".equals(mimeType)) {
            srcImgFormat = Bitmap.CompressFormat.WEBP;
        } else {
            //其余格式默认png
            srcImgFormat = Bitmap.CompressFormat.PNG;
            mimeType = "png";
        }
        MyTool.printLog(TAG,"==================new mimeType："+mimeType);

        compressImg(filePath);

    }


    /**
     * Warns that the chosen folder holds more than 500 images; the listing still goes on.
     */
    private void showTooManyFilesDialog() {
        MyTool.showAltDialog(SunImageConfigureActivity.this, 1, getString(R.string.files_too_many));
    }

    /**
     * Turns a multi-mode selection into preview text and shows its first image. The input is
     * either a "#&#"-joined list of files or a folder path; an empty folder returns early and
     * leaves the text unchanged.
     */
    private void initChooseImageFolderPath(String filePathStr) {

        if(MyTool.isEmpty(filePathStr)) {
            return;
        }

        StringBuilder firstImgSb = new StringBuilder(128);

        // A joined list such as "a.png#&#b.png" becomes "a.png\n\nb.png\n\n", and the final trim
        // removes the last blank line.
        if(UpdateImageWidgetCore.isMultiImg(filePathStr)) {

            //多选图片
            String[] filePathArr = filePathStr.split("#&#");

            if(filePathArr!=null) {
                for (String cp : filePathArr) {
                    if (StringUtils.isNotEmpty(cp)) {

                        firstImgSb.append(cp);
                        firstImgSb.append("\n\n");
                    }
                }
            }
        }else {
            //选择文件夹

            MagicFile imgDir = MagicFile.getMagicFile(SunImageConfigureActivity.this, filePathStr);

            // Folder mode lists only files whose extensions are in MULTI_IMG_FILE_EXT.
            MagicFile[] magicFiles = imgDir.listFiles(SunImageConfigureActivity.this, new OnlyFileExtendFilter(UpdateImageWidgetCore.MULTI_IMG_FILE_EXT));

            if(magicFiles==null || magicFiles.length == 0) {
                return;
            }

            //超过500张时提示
            if (magicFiles.length > 500) {
                // The dialog must be shown on the UI thread, and this method can be reached from a
                // background thread, so it posts when needed.
                if (MyTool.isMainThread()) {
                    showTooManyFilesDialog();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTooManyFilesDialog();
                        }
                    });
                }
            }

            // Folder entries are joined with blank lines between them, with no separator before
            // the first entry.
            for (MagicFile cp : magicFiles) {
                if (firstImgSb.length() <= 0) {
                    firstImgSb.append(cp.getPath());
                } else {
                    firstImgSb.append("\n\n").append(cp.getPath());
                }
            }
        }

        // Loads the preview from choose_image_folder_path, so callers must set that field before
        // calling here.
        showFolderImgView();

        this.multi_has_choose_file_str = firstImgSb.toString().trim();
        multi_has_choose_file_tv.setText(multi_has_choose_file_str);
    }

    private void handleImagePath(String filePath) {
        handleImagePath(filePath, null);
    }

    /**
     * Checks that a picked image exists and fits the content mode, then previews it; mimeType may
     * be null, as it is for the system picker.
     */
    private void handleImagePath(String filePath, String mimeType){

        MyTool.printLog(TAG, "==============imagePath："+filePath);

        MagicFile magicFile = MagicFile.getMagicFile(this, filePath);

        if (magicFile.exists() && magicFile.isFile()) {

            // The lower-cased name is checked as well as the full path, so an animated extension
            // is recognised even when the path itself is not.
            String fileName = StringUtils.toLowerCase(magicFile.getName());
            LogUtils.logText("handleImagePath fileName：", fileName, TAG);

            //gif模式必须选择动图文件
            if(4 == this.image_mode_int && (!UpdateImageWidgetCore.isAnimatedFormat(filePath) && !UpdateImageWidgetCore.isAnimatedFormat(fileName)) && !"image/gif".equals(mimeType) && !"image/webp".equals(mimeType) ) {
                // Animated mode accepts a file only if its path or name counts as animated, or its
                // MIME type is image/gif or image/webp; otherwise the pick is refused.
                MyTool.showAltDialog(this, 5, getString(R.string.not_gif));
                return;
            }

            displayImage(filePath);

        } else {
            MyTool.showAltDialog(SunImageConfigureActivity.this, 5, getString(R.string.file_not_exist));
        }
    }

    /**
     * Checks that the content mode has what it needs, then saves on a new thread with the loading
     * indicator shown.
     */
    private void onCompletedConfigure() {

        // The widget id arrives in the launching intent's extras, so without extras there is
        // nothing to save and the empty-image dialog is shown.
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (
                 //单图
                  ( this.image_mode_int ==1 && (currBitmap!=null || (StringUtils.isNotEmpty(this.filePath)) ) )
                    //多图
                    || ( this.image_mode_int ==2 && !MyTool.isEmpty(this.choose_image_folder_path) )
                    //模式三
                    || ( this.image_mode_int == 3)
                    //gif
                    || ( this.image_mode_int == 4 && !MyTool.isEmpty(this.filePath) )
                    ) {

                // Mode 1 passes with either a processed bitmap or a source path, mode 2 needs a
                // selection, mode 3 always passes, and mode 4 needs a source path.
                showLoad(true);

                new Thread(() -> saveWidgetConfig(bundle)).start();

            }else {
                MyTool.showAltDialog(SunImageConfigureActivity.this, 1, getString(R.string.img_widget_null));
            }

        }else {
            MyTool.showAltDialog(SunImageConfigureActivity.this, 1, getString(R.string.img_widget_null));
        }

    }

    //保存配置（后台线程执行）
    private void saveWidgetConfig(Bundle bundle) {

        // Runs on a background thread. It stores the image files for the widget, deletes the
        // edited widget's old image, then builds the model and attribute JSON and hands them to
        // saveWidgetFinish.
        int widgetId;
        String imgPath = null;

        try {
            // When editing, the existing widget id wins over the "appWidgetId" extra.
            widgetId = this.oldWidgetId;
            if (widgetId == -1) {
                widgetId = bundle.getInt("appWidgetId", -1);
            }
            MyTool.printLog(TAG, "widgetId：" + widgetId);

            try {
                // Single-image mode first copies the original file into widget storage; the
                // processed bitmap is written only if that copy gives no path.
                if (this.image_mode_int == 1) {
                    //单图
                    if (StringUtils.isNotEmpty(filePath)) {
                        imgPath = WidgetCommUtils.copy2WidgetFile(this, filePath, widgetId);
                    }

                    if (StringUtils.isEmpty(imgPath)) {
                        //复制失败时保存处理后的图片
                        MyTool.printLog(TAG, "save Bitmap...");
                        // The fallback file name is a timestamp under IMAGE_SUB_SAVE_PATH_AP; JPEG
                        // gets ".jpeg", and every other format gets ".png".
                        String fileName = Code.IMAGE_SUB_SAVE_PATH_AP + System.currentTimeMillis();
                        if (imgFormat == null) {
                            imgFormat = srcImgFormat;
                        }
                        if (imgFormat == Bitmap.CompressFormat.JPEG) {
                            fileName = fileName.concat(".jpeg");
                        } else {
                            fileName = fileName.concat(".png");
                        }
                        MyTool.printLog(TAG, "fileName:".concat(fileName));
                        imgPath = WidgetCommUtils.getWidgetFilePath(this, widgetId, fileName);
                        MyTool.printLog(TAG, "savePath2:" + imgPath);
                        BitmapUtil.saveBitmap(currBitmap, imgPath, imgFormat);
                    }

                    // After a successful store the widget's "cache/" subfolder is cleared.
                    if (StringUtils.isNotEmpty(imgPath)) {
                        WidgetCommUtils.cleanWidgetFile(this, widgetId, "cache/");
                    }
                } else if (this.image_mode_int == 2) {
                    //多图
                    boolean isMultiImg = UpdateImageWidgetCore.isMultiImg(choose_image_folder_path);
                    // A folder path is stored as it is; only "#&#" lists are walked below.
                    imgPath = choose_image_folder_path;

                    if (isMultiImg) {
                        String[] filePathArr = imgPath.split("#&#");
                        ArrayList<String> savePathList = new ArrayList<>();
                        // Paths under the app cache root are copied into widget storage, because
                        // files there may be removed; other paths are kept unchanged.
                        String cacheRootPath = FilePathUtils.getInstance(this).getCacheRootPath();
                        MyTool.printLog(TAG, "cachePath:" + cacheRootPath);

                        if (StringUtils.isNotEmpty(cacheRootPath)) {
                            for (String path : filePathArr) {
                                if (StringUtils.isEmpty(path)) {
                                    continue;
                                }
                                MyTool.printLog(TAG, "imgPath:" + path);

                                //缓存目录中的图片需要复制到小组件目录
                                if (path.startsWith(cacheRootPath)) {
                                    // A failed copy is logged and the entry keeps its cache path.
                                    try {
                                        path = WidgetCommUtils.copy2WidgetFile(this, path, widgetId, Code.IMAGE_SUB_SAVE_PATH_AP);
                                        MyTool.printLog(TAG, "copyImgPath:" + path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        MyTool.doException(this, TAG, e);
                                    }
                                }

                                if (StringUtils.isNotEmpty(path)) {
                                    savePathList.add(path);
                                }
                            }
                            // Empty entries are dropped before joining, and a single survivor
                            // keeps its trailing separator so it is still read as a list.
                            imgPath = joinImgPaths(savePathList);
                        } else {
                            imgPath = choose_image_folder_path;
                        }
                    }
                } else if (this.image_mode_int == 4) {
                    //gif
                    imgPath = WidgetCommUtils.copy2WidgetFile(this, filePath, widgetId);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(this, TAG, e);
                // Rethrown so the outer handler below reports it, hides the loading indicator and
                // stops the save.
                throw e;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            showLoad(false);
            return;
        }

        // Mode 3 reaches here with imgPath still null, because no picture is stored for it.
        try {
            //删除旧图片
            if (oldImgPath != null && oldImgPath.length() > 3 && oldImgPath.contains(Code.IMAGE_SAVE_PATH_AP)) {
                // The old file is removed only when its path is longer than 3 characters and lies
                // under IMAGE_SAVE_PATH_AP, so files outside widget storage are left alone.
                MagicFile oldFile = MagicFile.getMagicFile(this, oldImgPath);
                if (oldFile.exists() && oldFile.isFile()) {
                    oldFile.delete();
                    MyTool.printLog("==========delete old img：" + oldImgPath);
                }
            }

            MagicWidgetModel model = new MagicWidgetModel();
            ImageWidgetAttrConfig config = new ImageWidgetAttrConfig();
            model.setWidget_id(widgetId);
            model.setItem_status("1");
            model.setWidget_type("WIDGET_TYPE_IMG");

            // Keeps the multi mode's current position only when it is known and not negative.
            if (this.image_mode_int == 2 && currDataIndex != null && currDataIndex >= 0) {
                model.setCurr_data_index(currDataIndex);
            }

            // New widgets without a source tag are tagged "COMM".
            if (StringUtils.isEmpty(addFrom)) {
                addFrom = "COMM";
            }
            model.setAdd_from(addFrom);

            try {
                config.setImage_mode_int(this.image_mode_int);
                config.setImg_path(imgPath);
                config.setIs_click(WidgetCommUtils.getStatus(isclick_box.isChecked()));
                config.setIs_click_ring(WidgetCommUtils.getStatus(isclickRing_box.isChecked()));
                config.setRing_choose_file(choose_music_file_path);
                config.setIs_speed_view(WidgetCommUtils.getStatus(is_speed_viewimage_box.isChecked()));
                config.setIs_click_lock(WidgetCommUtils.getStatus(isclickLock_box.isChecked()));
                config.setIs_smart_crop(WidgetCommUtils.getStatus(sic_smart_crop_cb.isChecked()));

                // Shape, transparency, blur, compression and text are stored only for modes 1 and
                // 2; corner radius is stored for all modes.
                if (this.image_mode_int == 1 || this.image_mode_int == 2) {
                    config.setImg_shape_mode(image_mode);
                    config.setImg_transparency(transparent_progress);
                    config.setBlur_progress(blur_progress);
                    config.setCompression_progress(compression_progress);
                    config.setMatchText(match_text_input_v.getText().toString());
                    config.setMatch_text_font_size(font_size_int);
                    config.setMatch_text_font_color(font_color_int);
                }
                config.setImg_fillet(fillet_progress);

                // Wallpaper and switching settings apply only to modes 2 and 3.
                if (this.image_mode_int == 2 || this.image_mode_int == 3) {
                    config.setIs_set_wallpaper(WidgetCommUtils.getStatus(set_wallpaper_box.isChecked()));
                    config.setIs_set_lock_screen(WidgetCommUtils.getStatus(set_lock_screen_box.isChecked()));
                    config.setWallpaper_blur_int(wallpaper_blur_seekbar.getProgress());
                    config.setCut_img_time_interval(si_cut_time_spinner.getSelectedItemPosition());
                    config.setCut_img_seq(si_cut_seq_spinner.getSelectedItemPosition());
                }

                if (this.image_mode_int == 3) {
                    config.setIs_speed_load(WidgetCommUtils.getStatus(si_speed_load_box.isChecked()));
                    config.setIs_ball_earth(WidgetCommUtils.getStatus(si_ball_earth_box.isChecked()));
                    config.setIs_save_pic(WidgetCommUtils.getStatus(si_save_pic_box.isChecked()));
                } else if (this.image_mode_int == 4) {
                    config.setCompression_progress(compression_progress);
                }

                // The open-app action is saved as on only when the box is checked and an entry of
                // three or more strings was chosen.
                boolean isClickOpenActivity = isclick_open_otherapp_box.isChecked();
                //没有选择完整的activity信息时，不打开其它应用
                if (choose_activity == null || choose_activity.length < 3) {
                    isClickOpenActivity = false;
                }
                model.setIs_click_open_activity(WidgetCommUtils.getStatus(isClickOpenActivity));
                if (isClickOpenActivity) {
                    model.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
                }

                config.setRotation(rotation);
                config.setMime_type(mimeType);
                model.setGravity_mode(si_gravity_mode_spinner.getSelectedItemPosition());
                config.setImg_max_size(imgsize_seekbar.getProgress());
                model.setItem_status("1");
                config.setScale_type(sic_scale_type_spinner.getSelectedItemPosition());
                config.setClick_tip_text(AppUtils.getString(click_tip_et));
                config.setClick_notice_content(AppUtils.getString(notice_content_et));
                config.setIs_notice(WidgetCommUtils.getStatus(notice_type_notice_cb.isChecked()));
                config.setImg_margin_int(img_margin_seekbar.getProgress());
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
                showLoad(false);
                return;
            }

            // The GIF pool is shut down before the config is serialized and again right before
            // finishing.
            SunThreadUtils.shutdownGifPool();
            model.setWidget_attr_json(JSON.toJSONString(config));

            // Keeps the creation time of an edited widget; a new widget gets the current time.
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            model.setCreatetime(createtime);

            // The loading indicator is hidden before the model is handed to saveWidgetFinish.
            showLoad(false);

            //记录本次配置，下次添加时使用
            JSONObject configObj = new JSONObject();
            // Only the shape and corner radius are remembered; onCreate reads them back for the
            // next new widget.
            configObj.put("image_mode", image_mode);
            configObj.put("fillet_progress", fillet_progress);
            AppConfig.setImgWidgetConfig(this, configObj);

            // Any update alarm for this widget id is stopped before the new model is saved.
            WidgetCommUtils.stopUpdateAlarm(this, widgetId);
            SunThreadUtils.shutdownGifPool();
            super.saveWidgetFinish(model, preview_img);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            showLoad(false);
        }
    }


    /**
     * 根据图片模式选择需要选择相应的图片
     * @param image_mode_int
     */
    private void openImageChoose(int image_mode_int) {

        // The argument is a chooser type, not image_mode_int: 3 opens the in-app multi-select
        // cropper, 7 and 8 open GIF-only and WebP-only pickers, and other values show a dialog.
        // onClick passes 1 for single mode and 2 for animated mode.
        if(3==image_mode_int) {
            //注意：当预选列表里面有数据时，startChooseImgCrop一定要传selectList参数；否则，多选时预选列表可能没有被选中
            if(UpdateImageWidgetCore.isMultiImg(choose_image_folder_path)) {
                String[] filePathArr = choose_image_folder_path.split("#&#");
                if(filePathArr!=null && filePathArr.length>0) {

                    //预选列表初始化
                    if(selectList==null || selectList.isEmpty()) {
                        // The preselect list is built only when it is empty, so picks made in the
                        // preview screen are kept.
                        if(selectList==null) {
                            selectList = new ArrayList<SelectedMedia>();
                        }
                        long mediaId;
                        ContentResolver cr = getContentResolver();
                        for (String path : filePathArr) {
                            if (!StringUtils.isEmpty(path)) {
                                try {
                                    // Entries with a media id of 0 or below are marked as cut, so
                                    // onActivityResult takes their path from the real path.
                                    mediaId = FileUtils.getIdFromFilePath(cr, path);
                                    SelectedMedia pv = new SelectedMedia();
                                    pv.setId(mediaId);
                                    pv.setChecked(true);
                                    pv.setCut(mediaId <=0);
                                    pv.setRealPath(path);
                                    pv.setPath(FileUtils.getFileUri(SunImageConfigureActivity.this, path).toString());
                                    selectList.add(pv);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }
                        }

                    }
                }
            }
            ChooseImgActivity.startChooseImgCrop(SunImageConfigureActivity.this, CHOOSE_MULTI_IMG_CODE, image_mode_int, true, selectList);
        }else if(7==image_mode_int || 8==image_mode_int) {
            //只选gif、只选webp
            ChooseImgActivity.startChooseImg(SunImageConfigureActivity.this, CHOOSE_IMG_CODE, SelectImgParamDto.builder().type(image_mode_int).isCrop(false).build());
        }else {

            String[] chooseImgWayList;

            // Type 2, used by animated mode, also offers GIF-only and WebP-only pickers in the
            // dialog.
            if(2 == image_mode_int) {
                chooseImgWayList = new String[]{getString(R.string.use_system_selector), getString(R.string.use_magic_img_selector),getString(R.string.gif_only),getString(R.string.webp_only)};
            }else {
                chooseImgWayList = new String[]{getString(R.string.use_system_selector), getString(R.string.use_magic_img_selector)};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(SunImageConfigureActivity.this);
            // Dialog positions map to choosers in handleImageChooseItem.
            builder.setTitle(R.string.choose_image).setIcon(R.drawable.icon_add_orange_100).setItems(chooseImgWayList, (dialog, which) -> handleImageChooseItem(image_mode_int, dialog, which));
            builder.create().show();
        }
    }

    /**
     * Opens the preview screen for the multi-mode selection, rebuilding selectList from the joined
     * path list when needed; a folder selection leaves the list empty and nothing opens.
     */
    private void openManageSelectedImages() {

        try {
            if ((selectList==null || selectList.isEmpty()) && UpdateImageWidgetCore.isMultiImg(choose_image_folder_path)) {
                String[] filePathArr = choose_image_folder_path.split("#&#");
                selectList = new ArrayList<SelectedMedia>();
                long mediaId;
                ContentResolver cr = getContentResolver();
                for (String path : filePathArr) {
                    if (!StringUtils.isEmpty(path)) {
                        try {
                            mediaId = FileUtils.getIdFromFilePath(cr, path);
                            SelectedMedia pv = new SelectedMedia();
                            pv.setId(mediaId);
                            pv.setChecked(true);
                            pv.setCut(mediaId <=0);
                            pv.setRealPath(path);
                            pv.setPath(FileUtils.getFileUri(SunImageConfigureActivity.this, path).toString());
                            selectList.add(pv);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }

            }

            // The edited list comes back under PREVIEW_MULTI_IMG_CODE.
            if (selectList != null && !selectList.isEmpty()) {
                MediaPreviewActivity.startForResult(SunImageConfigureActivity.this, PREVIEW_MULTI_IMG_CODE, selectList, 0);
            }
        }catch(Exception e) {
            AppUtils.doException(SunImageConfigureActivity.this, TAG, e);
        }
    }

    //显示文件夹图片
    private void showFolderImgView() {

        // The preview is cleared first, so an empty or missing selection leaves it blank.
        this.preview_img.setImageBitmap(null);

        if (!MyTool.isEmpty(this.choose_image_folder_path)) {

            if (UpdateImageWidgetCore.isMultiImg(this.choose_image_folder_path)) {
                //多选图片使用第一张预览就行
                String[] filePathArr = this.choose_image_folder_path.split("#&#");

                // displayImage leaves filePath unchanged in mode 2, so previewing the first entry
                // does not affect the single-image choice.
                displayImage(filePathArr[0]);
            }else {

                MagicFile imgDir = MagicFile.getMagicFile(SunImageConfigureActivity.this, this.choose_image_folder_path);

                if ( imgDir.exists() && imgDir.isDirectory() ) {

                    // Uses the same extension filter as initChooseImageFolderPath and previews the
                    // first match.
                    MagicFile[] magicFiles = imgDir.listFiles(SunImageConfigureActivity.this, new OnlyFileExtendFilter(UpdateImageWidgetCore.MULTI_IMG_FILE_EXT));

                    if (magicFiles != null && magicFiles.length > 0) {
                        displayImage(magicFiles[0].getPath());
                    }
                }
            }
        }

    }

    /**
     * Dialog position 0 opens the system picker, 2 opens the GIF-only picker and 3 the WebP-only
     * picker; anything else, position 1 in practice, opens the in-app chooser with cropping,
     * passing the caller's type.
     */
    private void handleImageChooseItem(int image_mode_int, DialogInterface dialog, int which) {

        if (which == 0) {
            FileChooseUtil.startChooseFile(SunImageConfigureActivity.this,"image/*",CHOOSE_IMG_SYSTEM_CODE);
        }else if(which == 2) {
            //只选gif
            ChooseImgActivity.startChooseImg(SunImageConfigureActivity.this, CHOOSE_IMG_CODE, SelectImgParamDto.builder().type(7).isCrop(false).build());
        }else if(which == 3) {
            //只选webp
            ChooseImgActivity.startChooseImg(SunImageConfigureActivity.this, CHOOSE_IMG_CODE, SelectImgParamDto.builder().type(8).isCrop(false).build());
        }else {
            ChooseImgActivity.startChooseImg(SunImageConfigureActivity.this, CHOOSE_IMG_CODE, SelectImgParamDto.builder().type(image_mode_int).isCrop(true).build());
        }
    }

    //多图模式：多选图片或选择文件夹
    private void handleMultiImgChooseItem(DialogInterface dialog, int which) {

        // Position 0 opens the multi-select cropper; any other position opens a folder chooser
        // that returns a directory and refuses empty ones.
        if (which == 0) {
            openImageChoose(3);
        } else {
            Intent intent = new Intent(SunImageConfigureActivity.this, ChooseFolderActivity.class);
            intent.putExtra("FILE_FILTER_KEY", UpdateImageWidgetCore.MULTI_IMG_FILE_EXT);
            intent.putExtra("IS_CAN_CHOOSE_EMPTY_KEY", false);
            intent.putExtra("IS_RETURN_DIR_KEY", true);
            startActivityForResult(intent, CHOOSE_FOLDER_CODE);
        }
    }

    /**
     * Routes every chooser result by request code; an OutOfMemoryError while handling a result
     * shows its message in a dialog, and other failures are reported.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LogUtils.logInt(requestCode, "requestCode is ：", TAG);
        LogUtils.logInt(resultCode, "resultCode is ：", TAG);

        try {
            String filePath, resultPath;
            if (requestCode == CHOOSE_IMG_CODE && resultCode == RESULT_OK) {
                if (intent != null) {

                    // Only the first selected item is used.
                    ArrayList<SelectedMedia> selectList = ChooseImgActivity.obtainSelectorList(intent);
                    if (selectList != null && !selectList.isEmpty()) {
                        SelectedMedia pv = selectList.get(0);
                        filePath = ChooseImgActivity.getFilePath(pv, true);

                        // The name check uses the real path when there is one, while the path
                        // passed on below comes from getFilePath.
                        resultPath = StringUtils.or(pv.getRealPath(), filePath);
                        MagicFile magicFile = MagicFile.getMagicFile(SunImageConfigureActivity.this, resultPath);
                        String fileName = StringUtils.toLowerCase(magicFile.getName());
                        MyTool.printLog(TAG, "onActivityResult fileName：" + fileName);

                        // In animated mode an animated file larger than 50 MiB (52,428,800 bytes)
                        // is refused before any decoding.
                        String mimeType = pv.getMimeType();

                        //gif模式下动图不能超过50M
                        if(4 == image_mode_int && (UpdateImageWidgetCore.isAnimatedFormat(resultPath) || UpdateImageWidgetCore.isAnimatedFormat(fileName) || ("image/gif".equals(mimeType)) || "image/webp".equals(mimeType))
                            && pv.getSize() > 50L * 1024 * 1024
                          ) {
                            MyTool.showAltDialog(this, 1, getString(R.string.img_not_than_30_mb));
                            return;
                        }

                        handleImagePath(filePath, mimeType);
                    }

                }
            } else if(requestCode == CHOOSE_IMG_SYSTEM_CODE) {
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        // With several picked files only the first is used; an empty result shows
                        // a toast.
                        List<Uri> fileUriList = FileChooseUtil.parseFileDataList(SunImageConfigureActivity.this, intent);
                        if (ListUtils.isEmpty(fileUriList)) {
                            MyTool.ToastTip(this, R.string.not_choose_file);
                            return;
                        }

                        //默认返回第一个文件
                        Uri filePathUri = fileUriList.get(0);

                        String path2 = null;
                        //获取文件真实路径
                        try {
                            String fileUriPath = FileChooseUtil.getInstance(SunImageConfigureActivity.this).getFileUriPath(filePathUri);
                            MyTool.printLog(TAG, "path2:"+fileUriPath);
                            // Falls back to the URI string when no file path can be resolved; if
                            // resolving throws, path2 stays null.
                            path2 = fileUriPath==null?filePathUri.toString():fileUriPath;
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }

                        handleImagePath(path2);

                    }
                }
            }else if (requestCode == DEV_MANAGE_CODE) {

                //判断设备管理器是否已经被激活
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

                // A cancelled or failed admin request unchecks the lock box, and that change runs
                // onCheckedChanged, which restores the click options.
                if (resultCode != RESULT_OK || devicePolicyManager==null || !devicePolicyManager.isAdminActive(adminReceiver)) {
                    isclickLock_box.setChecked(false);

                    MyTool.ToastTip(this, R.string.click_lock_must_permission);

                }
            }else if (resultCode == RESULT_OK && requestCode == CHOOSE_ACTIVITY_CODE) {
                if (intent != null) {

                    String[] tempChooseActivityArr = intent.getStringArrayExtra("ChooseActivityInfo");

                    // The entry needs three strings with the second and third non-empty; otherwise
                    // the earlier choice is kept.
                    if (tempChooseActivityArr == null || tempChooseActivityArr.length < 3 || MyTool.isEmpty(tempChooseActivityArr[1]) || MyTool.isEmpty(tempChooseActivityArr[2])) {
                        return;
                    }

                    show_choose_activity_v.setText(tempChooseActivityArr[0] + "/" + tempChooseActivityArr[1] + "/" + tempChooseActivityArr[2]);
                    //设置 下划线
                    show_choose_activity_v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    show_choose_activity_v.getPaint().setAntiAlias(true);

                    choose_activity = tempChooseActivityArr;
                    // Checking the box runs onCheckedChanged, which disables the
                    // click-to-open-image option.
                    if (!isclick_open_otherapp_box.isChecked()) {
                        isclick_open_otherapp_box.setChecked(true);
                    }
                }
            } else if (resultCode == RESULT_OK && requestCode == CHOOSE_FILE_CODE) {
                if (intent != null) {
                    // A non-empty audio path turns on click-to-play and shows the path.
                    choose_music_file_path = intent.getStringExtra("chooseFilePath");
                    if (!MyTool.isEmpty(this.choose_music_file_path)) {
                        show_choose_music_v.setText(this.choose_music_file_path);
                        isclickRing_box.setText(R.string.click_play_music);
                        if(!isclickRing_box.isChecked()) {
                            isclickRing_box.setChecked(true);
                        }

                    }
                }
            }else if (requestCode == CHOOSE_MULTI_IMG_CODE && resultCode == RESULT_OK) {
                if (intent != null) {

                    // Replaces selectList with the chooser's result so a later chooser call
                    // preselects the same images.
                    selectList = ChooseImgActivity.obtainSelectorList(intent);
                    if (selectList != null && !selectList.isEmpty()) {

                        //获取裁剪过后的图片路径
                        ArrayList<String> tempSavePathArr = new ArrayList<String>();
                        // A cut entry with a cut path uses that path; otherwise an entry with a
                        // non-empty path adds its real path.
                        for (SelectedMedia sp : selectList) {
                            if (sp.isCut() && StringUtils.isNotEmpty(sp.getCutPath())) {
                                tempSavePathArr.add(sp.getCutPath());
                            } else if (StringUtils.isNotEmpty(sp.getPath())) {
                                tempSavePathArr.add(sp.getRealPath());
                            }
                        }
                        // Stores the list joined with "#&#" and refreshes the text and preview
                        // from it.
                        this.choose_image_folder_path = joinImgPaths(tempSavePathArr);

                        MyTool.printLog(TAG, "choose_image_folder_path:" + choose_image_folder_path);

                        initChooseImageFolderPath(this.choose_image_folder_path);
                    }
                }
            }else if (requestCode == CHOOSE_FOLDER_CODE && resultCode == RESULT_OK) {
                if (intent != null) {
                    // A folder result replaces any earlier list selection.
                    this.choose_image_folder_path = intent.getStringExtra("CHHOSE_PATH_KEY");

                    initChooseImageFolderPath(this.choose_image_folder_path);
                }
            }else if (resultCode == RESULT_OK && requestCode == PREVIEW_MULTI_IMG_CODE) {
                if (intent != null) {
                    // A null list means no change; an empty list clears the selection text, and
                    // otherwise the joined paths are rebuilt as after the chooser.
                    List<SelectedMedia>  previewSelectList = intent.getParcelableArrayListExtra("extra_media_list");

                    if(previewSelectList!=null) {

                        //这里需要更新选中列表，否则，跳转编辑时无法正确使用选中列表进行预选
                        this.selectList = (ArrayList<SelectedMedia>) previewSelectList;

                        if(selectList.isEmpty()) {
                            this.choose_image_folder_path = null;

                            multi_has_choose_file_tv.setText("");

                        }else {


                            ArrayList<String> tempSavePathArr = new ArrayList<String>();
                            for (SelectedMedia sp : selectList) {
                                if (sp.isCut() && StringUtils.isNotEmpty(sp.getCutPath())) {
                                    tempSavePathArr.add(sp.getCutPath());
                                } else if (StringUtils.isNotEmpty(sp.getRealPath())) {
                                    tempSavePathArr.add(sp.getRealPath());
                                }
                            }

                            this.choose_image_folder_path = joinImgPaths(tempSavePathArr);

                            initChooseImageFolderPath(this.choose_image_folder_path);

                        }
                    }
                }
            }else if(requestCode == CHOOSE_CLONE_WIDGET_CODE && resultCode == RESULT_OK && intent != null) {

                // Copies another widget's settings into the form; with oldWidgetId at -1 the
                // creation time and old image path are not taken from it.
                int tempWidgetId = intent.getIntExtra("widgetid", -1);

                MyTool.printLog("==============CHOOSE_CLONE_WIDGET："+tempWidgetId);

                if(-1 != tempWidgetId) {
                    initWidgetData(tempWidgetId);
                }

            }else if(resultCode == RESULT_OK && intent != null && requestCode == CHOOSE_FONT_COLOR_CODE) {
                //选择颜色
                font_color_int = intent.getIntExtra("CHOOSE_COLOR", font_color_int);
                // The chosen color updates both the swatch and the overlay text preview.
                myFontColor_preview_v.setBackgroundColor(font_color_int);
                sun_img_text_widget_v.setTextColor(font_color_int);

            }

        }catch (OutOfMemoryError error) {
            error.printStackTrace();
            MyTool.showAltDialog(SunImageConfigureActivity.this, 2, getString(R.string.out_memory_error_tip_for_img, error.getMessage()));
        }catch(Exception e) {
            AppUtils.doException(SunImageConfigureActivity.this, TAG, e);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            try {

                // Asks again only for a denied permission whose rationale can still be shown;
                // permissions the user blocked for good end the loop.
                for (int i = 0; i < grantResults.length; i++) {

                    //未授权且仍可询问时，重新请求
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        checkPermission();
                        return;
                    }
                }
            } catch (Exception e) {
                MyTool.saveExceptionLog(this, "onRequestPermissionsResult", e);
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sun_image_configure_layout);

        // When the member widget limit check fails, onCreate stops here with only the layout set:
        // no views bound and no listeners.
        if(!LoginDataUtils.checkMemberWidgetNum(SunImageConfigureActivity.this, "WIDGET_TYPE_IMG")) {
            return;
        }

        try {
            pathUtils = FilePathUtils.getInstance(SunImageConfigureActivity.this);
            // Two worker threads for run(); shut down in onDestroy.
            executorService = new SunExecutorService(2);

            initView();

            // Storage access is requested before any image is opened or restored.
            this.checkPermission();

            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);

            // initWidgetParam comes first; only when it returns false does the code choose between
            // editing an existing widget and creating a new one.
            if(initWidgetParam()) {

                MyTool.printLog(TAG, "initWidgetParam ok!");
            }else {

                // Editing restores every control from the stored model; a new widget opens the
                // single-image chooser at once.
                if(oldWidgetId != -1) {

                    this.initWidgetData(oldWidgetId);
                }else {

                    //启动执行选择图片
                    this.openImageChoose(1);

                    if(getIntent()!=null) {
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }

                    // Shape and corner radius of the last added widget are reused for a new one.
                    boolean isSupportCorners = WidgetCommUtils.isSupportCorners();

                    //使用上次添加的配置
                    JSONObject configObj = AppConfig.getImgWidgetConfig(SunImageConfigureActivity.this);
                    if(configObj!=null) {
                        // Only shapes 2 and 3 need a radio change; shape_radio has no listener
                        // yet, so nothing is reprocessed.
                        image_mode = configObj.getIntValue("image_mode");

                        if (image_mode == 2) {
                            shape_radio.check(R.id.rb2);
                        } else if (image_mode == 3) {
                            shape_radio.check(R.id.rb3);
                        }

                        //图片模式隐藏和显示
                        if (image_mode >= 2) {
                            changeViewShowByImgMode();
                        }

                        // The remembered corner radius is restored only when WidgetCommUtils
                        // reports no corner support; with support, the scale spinner is set to
                        // position 1 instead.
                        if (!isSupportCorners) {
                            //圆角设置
                            fillet_progress = configObj.getIntValue("fillet_progress");
                            if (fillet_progress > 0) {
                                fillet_seekbar.setProgress(fillet_progress);
                            }
                        }
                    }

                    if(isSupportCorners) {
                        //缩放范围
                        MyTool.setSpinnerSelectByIndex(sic_scale_type_spinner, 1);
                    }

                }
            }
            // Defaults and listeners are set after restoring, so the restore in onCreate fires
            // none of the checkbox or spinner handlers.
            setViewDefaultValue();
            setViewListener();

            //临时文件目录创建
            File tempImgDir = new File(pathUtils.getPath(".MagicWidget/Images/temp/"));
            // Temporary images go here; onDestroy deletes this folder.
            if(!tempImgDir.exists()) {
                //创建目录
                tempImgDir.mkdirs();
                MyTool.printLog(TAG, "============create tempImgDir.");
            }
        }catch(Exception e) {
            AppUtils.doException(SunImageConfigureActivity.this, TAG, e);
            return;
        }
    }

    /**
     * 编辑已创建的小组件时，解析配置数据并显示
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel magicWidgetModel) {
        // Restores every control from a stored widget; used when editing and when cloning, and it
        // returns false only for a null model.
        if(magicWidgetModel == null) {
            return false;
        }

        // Compression starts from 0 for each restore.
        compression_seekbar.setProgress(0);

        // A missing config becomes an empty one, so all the getters below return their defaults.
        ImageWidgetAttrConfig imageWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, ImageWidgetAttrConfig.class);

        if(imageWidgetAttrConfig==null) {
            imageWidgetAttrConfig = new ImageWidgetAttrConfig();
        }

        //防止getProgress()的判断异常，需要重新开始判断
        isLoad = false;

        // isLoad was set false just above so that processBitmapDispaly ignores calls until the
        // restore finishes.
        this.addFrom = magicWidgetModel.getAdd_from();

        //创建时间
        if(-1 != oldWidgetId && this.createtime==null) {
            this.createtime = magicWidgetModel.getCreatetime();
        }

        // A missing mode reads as 0 and is turned into 1 further down.
        this.image_mode_int = NumUtils.getInt(imageWidgetAttrConfig.getImage_mode_int());

        String imagePath = imageWidgetAttrConfig.getImg_path();

        //gif模式也需要判断文件是否存在
        if(this.image_mode_int <= 2 || this.image_mode_int == 4) {
            //打开之前设置的图片
            if(imagePath==null || !imagePath.contains("#&#")) {
                // A single path that is null or empty counts as a missing file; joined lists are
                // not checked here.
                MagicFile sourceFile = (imagePath==null || imagePath.isEmpty())?null:MagicFile.getMagicFile(this, imagePath);

                //图片不存在，提醒
                if(sourceFile == null || !sourceFile.exists()) {
                    // Only a warning; the restore goes on with the missing path.
                    MyTool.showAltDialog(SunImageConfigureActivity.this, 2, getString(R.string.file_not_exist));
                }
            }

            // Remembered so saveWidgetConfig can delete it once it is replaced. Only the edited
            // widget's own image is kept; a cloned widget's image is not.
            if(-1 != oldWidgetId && this.oldImgPath == null) {
                this.oldImgPath = imagePath;
            }
        }

        //旋转角度
        if(imageWidgetAttrConfig.getRotation()!=null) {
            // Only positive angles are applied to the preview; the stored value is kept either
            // way.
            this.rotation = imageWidgetAttrConfig.getRotation();
            if(this.rotation > 0) {
                this.preview_img.setRotation(this.rotation);
            }
        }

        //多图模式
        if(2 == this.image_mode_int) {
            // Keeps the multi mode's current position so saveWidgetConfig can write it back.
            currDataIndex = magicWidgetModel.getCurr_data_index();
            im_rb2.setChecked(true);

            this.choose_image_folder_path = imagePath;
            //间隔切换
            MyTool.setSpinnerSelectByIndex(si_cut_time_spinner, imageWidgetAttrConfig.getCut_img_time_interval());
            //切换顺序
            MyTool.setSpinnerSelectByIndex(si_cut_seq_spinner, imageWidgetAttrConfig.getCut_img_seq());

            // Rebuilds the selection text and previews the first image.
            initChooseImageFolderPath(imagePath);

        }else if(3 == this.image_mode_int) {
            im_rb3.setChecked(true);
            // The two member-only options are restored only for member status 5; saving the
            // pictures is restored for everyone.
            if (LoginDataUtils.isMExp(this) == 5) {
                si_speed_load_box.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_speed_load()));
                si_ball_earth_box.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_ball_earth()));
            }
            si_save_pic_box.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_save_pic()));

            String currImgPath = magicWidgetModel.getCurr_data();
            // Previews the picture mode 3 last showed, but only a regular file larger than 10 KiB
            // (10,240 bytes).
            if(currImgPath!=null && currImgPath.length() > 2) {
                try {
                    MagicFile tempMmgFile = MagicFile.getMagicFile(SunImageConfigureActivity.this, currImgPath);
                    //图片大于10kb才显示
                    if (tempMmgFile.exists() && tempMmgFile.isFile() && tempMmgFile.length() > 10 * 1024) {
                        displayImage(currImgPath);
                    }
                }catch(Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

        } else if (this.image_mode_int <= 0) {
            // Unknown or missing modes are treated as single-image mode.
            this.image_mode_int = 1;
        }else if (this.image_mode_int == 4) {
            im_rb4.setChecked(true);
        }

        //图片形状
        this.image_mode = NumUtils.getInt(imageWidgetAttrConfig.getImg_shape_mode());
        // Shape 1, or 0 from a missing value, leaves the shape radio as it is.
        if (image_mode == 2) {
            shape_radio.check(R.id.rb2);
        } else if (image_mode == 3) {
            shape_radio.check(R.id.rb3);
        }

        // Corner radius, transparency and blur move their seekbars only when positive; the fields
        // hold the restored values either way.
        fillet_progress = NumUtils.getInt(imageWidgetAttrConfig.getImg_fillet());
        if (fillet_progress > 0) {
            fillet_seekbar.setProgress(fillet_progress);
        }

        transparent_progress = NumUtils.getInt(imageWidgetAttrConfig.getImg_transparency());
        if (transparent_progress > 0) {
            transparent_seekbar.setProgress(transparent_progress);
        }

        blur_progress = NumUtils.getInt(imageWidgetAttrConfig.getBlur_progress());
        if (blur_progress > 0) {
            blur_seekbar.setProgress(blur_progress);
        }

        //显示相关设置按钮
        changeViewShowByImgMode();

        //设置文件格式
        this.mimeType = imageWidgetAttrConfig.getMime_type();

        //显示图片
        if(1 == this.image_mode_int || this.image_mode_int == 4) {
            // Modes 1 and 4 take the stored path as their source and preview it.
            this.filePath = imagePath;
            this.displayImage(this.filePath);
        }

        //文字、颜色、大小
        if(1 == this.image_mode_int) {

            // Text settings are restored only in single-image mode and only when text was saved; a
            // color of -1 leaves the swatch unchanged.
            String matchText = imageWidgetAttrConfig.getMatchText();
            if (matchText != null && !matchText.isEmpty()) {
                font_color_int = NumUtils.getInt(imageWidgetAttrConfig.getMatch_text_font_color());
                if(font_color_int != -1) {
                    myFontColor_preview_v.setBackgroundColor(font_color_int);
                    sun_img_text_widget_v.setTextColor(font_color_int);
                }

                //字体大小
                font_size_int = NumUtils.getInt(imageWidgetAttrConfig.getMatch_text_font_size());
                // The animated setProgress overload exists only from API 24.
                if(Code.CURR_SDK_INT >= Build.VERSION_CODES.N) {
                    fontsize_seekbar.setProgress(font_size_int, true);
                }else {
                    fontsize_seekbar.setProgress(font_size_int);
                }

                match_text_input_v.setText(matchText);

                setPreviewText();
            }
        }

        //点击设置
        isclick_box.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_click()));

        // A stored audio path also switches the box label to the play-music text.
        isclickRing_box.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_click_ring()));
        //选择相应的文件
        choose_music_file_path = imageWidgetAttrConfig.getRing_choose_file();
        if(choose_music_file_path!=null && choose_music_file_path.length()>0) {
            show_choose_music_v.setText(choose_music_file_path);
            //切换文字
            isclickRing_box.setText(R.string.click_play_music);
        }

        is_speed_viewimage_box.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_speed_view()));
        //图片能锁屏
        isclickLock_box.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_click_lock()));

        // The app entry is restored only when the action was on and the stored JSON array has at
        // least three items.
        boolean isClickOpenActivity = WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity());
        if(isClickOpenActivity && StringUtils.isNotEmpty(magicWidgetModel.getChoose_activity_info())) {
            //选择打开安装程序
            JSONArray choose_activity_arr = JSON.parseArray(magicWidgetModel.getChoose_activity_info());
            if(choose_activity_arr!=null && choose_activity_arr.size() >= 3) {

                choose_activity = FastJsonUtil.jsonArray2Array(choose_activity_arr);

                show_choose_activity_v.setText(choose_activity[0]+"/"+choose_activity[1]+"/"+choose_activity[2]);
                show_choose_activity_v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                show_choose_activity_v.getPaint().setAntiAlias(true);

                isclick_open_otherapp_box.setChecked(isClickOpenActivity);
            }
        }

        gravity_mode = NumUtils.getInt(magicWidgetModel.getGravity_mode());
        // A missing value reads as 0, which still passes this check.
        if (gravity_mode > -1) {
            MyTool.setSpinnerSelectByIndex(si_gravity_mode_spinner, gravity_mode);
        }

        //壁纸高斯模糊
        boolean set_wallpaper_b = WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_set_wallpaper());
        set_wallpaper_box.setChecked(set_wallpaper_b);
        boolean is_set_lock_screen = WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_set_lock_screen());
        set_lock_screen_box.setChecked(is_set_lock_screen);
        // The wallpaper blur and image size seekbars take the stored values, 0 when missing.
        wallpaper_blur_seekbar.setProgress(NumUtils.getInt(imageWidgetAttrConfig.getWallpaper_blur_int()));

        //设置图片大小
        imgsize_seekbar.setProgress(NumUtils.getInt(imageWidgetAttrConfig.getImg_max_size()));

        //图片缩放类型
        int scale_type = NumUtils.getInt(imageWidgetAttrConfig.getScale_type());
        // Out-of-range scale types from older data are ignored and the current selection is kept.
        if(scale_type < sic_scale_type_spinner.getAdapter().getCount()) {
            //是否在选择范围内
            MyTool.setSpinnerSelectByIndex(sic_scale_type_spinner, scale_type);
        }

        // Smart crop stays checked only when it was saved and the user is still a member.
        sic_smart_crop_cb.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_smart_crop()) && LoginDataUtils.isMember(SunImageConfigureActivity.this));

        //自定义提示
        if(StringUtils.isNotEmpty(imageWidgetAttrConfig.getClick_tip_text())) {
            click_tip_et.setText(imageWidgetAttrConfig.getClick_tip_text());
        }

        //描述
        if(StringUtils.isNotEmpty(imageWidgetAttrConfig.getClick_notice_content())) {
            notice_content_et.setText(imageWidgetAttrConfig.getClick_notice_content());
        }

        //选中
        notice_type_notice_cb.setChecked(WidgetCommUtils.getStatus(imageWidgetAttrConfig.getIs_notice()));

        // A margin is restored only when it is positive.
        if(imageWidgetAttrConfig.getImg_margin_int()!=null && imageWidgetAttrConfig.getImg_margin_int() > 0) {
            img_margin_seekbar.setProgress(imageWidgetAttrConfig.getImg_margin_int());
        }

        //动态显示隐藏布局
        changeViewShowByChecked();

        // Reopens processBitmapDispaly for later changes.
        isLoad = true;

        return true;

    }

    /**
     * Position of the image the multi-mode widget currently shows; read in initWidgetData and
     * saved only in mode 2 when not negative.
     */
    private Integer currDataIndex;

    /**
     *  监听RadioGroup选中项，根据不同的选项显示相应的布局
     * @param group 该布局下的所有RadioGroup
     * @param checkedId 单选按钮的id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // One listener serves three radio groups: shape (rb1 to rb3), content mode (im_rb1 to
        // im_rb4) and the basic/advanced tabs.
        if (checkedId == R.id.rb1) {
            image_mode = 1;
            // A shape change reprocesses the unprocessed source bitmap, so effects are never
            // applied on top of an earlier result.
            processBitmapDispaly(tempBitmap, null);

            changeViewShowByImgMode();

        } else if (checkedId == R.id.rb2) {
            image_mode = 2;
            processBitmapDispaly(tempBitmap, null);

            changeViewShowByImgMode();

        } else if (checkedId == R.id.rb3) {
            image_mode = 3;
            processBitmapDispaly(tempBitmap, null);

            changeViewShowByImgMode();

            MyTool.ToastLongTip(this, R.string.draw_circle_angle_change_img_fillet);

        } else if (checkedId == R.id.im_rb1) {
            this.image_mode_int = 1;

            // Returning to single mode previews the kept single-image path again.
            if(filePath != null && !filePath.isEmpty()) {
                displayImage(filePath);
            }

            changeViewShowByImgMode();

        } else if (checkedId == R.id.im_rb2) {
            this.image_mode_int = 2;


            changeViewShowByImgMode();

        } else if (checkedId == R.id.im_rb3) {
            this.image_mode_int = 3;

            int scale_type = sic_scale_type_spinner.getSelectedItemPosition();
            // Mode 3 swaps center crop (position 1) for fit center (position 0); the spinner
            // listener then updates the preview scale type.
            if(scale_type==1) {
                //切换到fit_center
                MyTool.setSpinnerSelectByIndex(sic_scale_type_spinner, 0);
            }

            changeViewShowByImgMode();

            // Mode 3 has no chosen picture, so the preview shows a fixed icon.
            preview_img.setImageResource(R.drawable.earth_icon_120);


        }  else if (checkedId == R.id.im_rb4) {

            // switchGifMode runs before image_mode_int changes and again inside
            // changeViewShowByImgMode.
            switchGifMode(true);

            this.image_mode_int = 4;

            changeViewShowByImgMode();

            if(filePath != null && !filePath.isEmpty()) {

                displayImage(filePath);
            }

            // The animated-mode tip appears only while adding a new widget.
            if(-1==oldWidgetId) {
                MyTool.showAltDialog(this, 5, getString(R.string.gif_widget_tip));
            }


        }else if(checkedId == R.id.ct_one_rb) {
            //基本设置
            base_set_layout.setVisibility(View.VISIBLE);
            // The basic and advanced tabs show exactly one of the two layouts.
            adv_set_layout.setVisibility(View.GONE);
        } else if (checkedId == R.id.ct_two_rb) {

            //高级设置
            base_set_layout.setVisibility(View.GONE);
            adv_set_layout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onDestroy() {

        // Glide is cleared before the bitmaps below are recycled.
        try {
            Glide.with(this).clear(preview_img);
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        // When currBitmap and tempBitmap are the same object it is recycled only once.
        if(tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }

        if(currBitmap != null && currBitmap != tempBitmap && !currBitmap.isRecycled()) {
            currBitmap.recycle();
        }

        tempBitmap = null;
        currBitmap = null;

        // Stops the decode workers so none starts after the activity is gone.
        if(executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }

        // Removes the temporary image folder created in onCreate.
        try {
            //删除临时文件
            MyTool.deleteFiles(new File(pathUtils.getPath(".MagicWidget/Images/temp/")));
        }catch(Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * CheckBox选中状态改变
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box runs this again through setChecked(false) when a member check fails; that
        // second call sees isChecked false and does nothing.
        int check_id = buttonView.getId();

        if(check_id == R.id.isclick_box) {
            changeViewShowByChecked();

        } else if(check_id == R.id.isclickLock_box) {
            if(isChecked) {
                // Lock-on-click needs device-admin rights: the receiver is created once, and the
                // request result arrives in onActivityResult.
                if (adminReceiver == null) {
                    adminReceiver = new ComponentName(this, ScreenOffAdminReceiver.class);
                }
                this.checkAndTurnOnDeviceManager();

                // From API 25 an extra dialog is shown whenever the box is checked.
                if(Code.CURR_SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    MyTool.showAltDialog(SunImageConfigureActivity.this, 3, getString(R.string.click_lock_with_25));
                }
            }

            changeViewShowByChecked();

        }else if(check_id == R.id.isclick_open_otherapp_box) {
            changeViewShowByChecked();
        }else if(check_id == R.id.set_wallpaper_box) {
            changeViewShowByChecked();
        } else if(check_id == R.id.si_speed_load_box) {
            // Speed load and the globe option require member status 5 through checkMember.
            if(isChecked) {

                //只有会员才能设置
                if(!checkMember()) {
                    si_speed_load_box.setChecked(false);
                }

            }

        } else if(check_id == R.id.si_ball_earth_box) {
            if(isChecked) {

                //只有会员才能设置
                if(!checkMember()) {
                    si_ball_earth_box.setChecked(false);
                }

            }

        }else if(check_id == R.id.sic_smart_crop_cb) {
            // Smart crop uses checkMemberTip instead of checkMember.
            if(isChecked) {

                //只有会员才能设置
                if(!LoginDataUtils.checkMemberTip(this)) {
                    sic_smart_crop_cb.setChecked(false);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    /**
     * The OK action starts validation and saving; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            this.onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // An interval other than the first requires member status 5; for non-members it is
            // reset to position 0, which passes this check when the callback runs again.
            if(parent.getId() == R.id.si_cut_time_spinner) {
                MyTool.printLog("=======================click si_cut_time_spinner："+position);
                //非默认间隔需要是会员
                if(position>0) {
                    if(!checkMember()) {
                        parent.setSelection(0);
                    }
                }
            } else if(parent.getId() == R.id.sic_scale_type_spinner) {
                // Scale changes update the preview at once.
                updatePreviewScaleType(position);
            }
        }catch(Exception e) {
            AppUtils.doException(SunImageConfigureActivity.this, TAG, e);
            return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // The choose button has a separate flow per content mode; mode 3 hides the button, so it
        // has no branch here.
        if (viewId == R.id.choose_img_btn) {
            //选择图片
            if(1 == this.image_mode_int) {
                openImageChoose(1);
            }else if(2 == this.image_mode_int) {
                //多选图片或选择文件夹
                AlertDialog.Builder builder = new AlertDialog.Builder(SunImageConfigureActivity.this);
                // The multi mode first asks whether to pick several images or one folder.
                builder.setTitle(R.string.choose_img_way).setIcon(R.drawable.ask_icon_56).setItems(new String[]{getString(R.string.multiple_choice_img), getString(R.string.choose_image_folder)}, (dialog, which) -> handleMultiImgChooseItem(dialog, which));
                builder.create().show();

            }else if(4 ==  this.image_mode_int) {
                openImageChoose(2);
            }

        } else if (viewId == R.id.show_choose_activity_v) {

            //选择app
            Intent intent = new Intent(SunImageConfigureActivity.this, ChooseAppActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLoadQuick", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, CHOOSE_ACTIVITY_CODE);
        } else if (viewId == R.id.font_color_set_layout) {
            //设置字体颜色
            ChooseColorActivity.startChoose(SunImageConfigureActivity.this, CHOOSE_FONT_COLOR_CODE);
        }else if (viewId == R.id.show_choose_music_v) {
            //选择音频文件
            Intent intent = new Intent(SunImageConfigureActivity.this, ChooseFileActivity.class);
            // Only mp3, ogg and mid files can be chosen as click audio.
            intent.putExtra("FILE_FILTER_KEY", new String[]{"mp3", "ogg", "mid"});
            intent.putExtra("SELECT_TYPE_KEY", "audio");
            startActivityForResult(intent, CHOOSE_FILE_CODE);
        }else if(viewId == R.id.preview_img) {
            //点击旋转
            if(rotation >= 330) {
                // From 330 the next tap goes back to 0, so a tap at 300 gives 330 and the next
                // gives 0.
                rotation = 0;
            }else {
                rotation = rotation + 30;
            }
            preview_img.setRotation(rotation);

        } else if(viewId == R.id.manage_selected_img_tv || viewId == R.id.multi_has_choose_file_tv) {
            //点击管理已经选择的图片
            openManageSelectedImages();
        }
    }

    /**
     * seekbar 进度改变的时候
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the labels follow the drag; the image work happens in onStopTrackingTouch.
        int viewId = seekBar.getId();
        if(viewId == R.id.transparent_seekbar) {
            transparent_seekbar_text.setText(getString(R.string.transparency_progress_for, progress));

        } else if (viewId == R.id.fillet_seekbar) {
            fillet_seekbar_text.setText(getString(R.string.filletparency)+"："+progress);

        }else if (viewId == R.id.compression_seekbar) {
            compression_seekbar_text.setText(String.format(getString(R.string.compression_ratio), StringConcat.concat(progress, "")));

        } else if (viewId == R.id.blur_seekbar) {
            blur_seekbar_text.setText(getString(R.string.blur)+"："+progress);

        }else if(viewId == R.id.fontsize_seekbar) {
            fontsize_seekbar_text.setText(String.format(getText(R.string.font_size_b).toString(), progress));

        }else if(viewId == R.id.wallpaper_blur_seekbar) {
            String strShow = String.format(getString(R.string.gaussian_blur_for), progress);

            //大于0时显示推荐
            if(progress > 0) {
                strShow = new StringBuilder(strShow).append(getString(R.string.gaussian_blur_recommended)).toString();
            }
            wallpaper_blur_seekbar_text.setText(strShow);
        }else if(viewId == R.id.imgsize_seekbar) {
            // Values below 20 show the default-size label instead of a number.
            if(progress < 20) {
                imgsize_seekbar_text.setText(R.string.default_img_size);
            }else {
                String strShow = String.format(getString(R.string.img_size_for), StringConcat.concat(progress, ""));
                imgsize_seekbar_text.setText(strShow);
            }
        }else if(seekBar.getId() == R.id.img_margin_seekbar) {
            img_margin_tv.setText(getString(R.string.img_margin, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * seekbar 停止拖动
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Applies a seekbar's value once the drag ends, so costly bitmap work runs once per
        // change.
        int viewId = seekBar.getId();
        if(viewId == R.id.transparent_seekbar) {
            // The value is stored before reprocessing because processBitmapDispaly reads these
            // fields, not the seekbar.
            transparent_progress = seekBar.getProgress();
            processBitmapDispaly(tempBitmap, seekBar);

        } else if (viewId == R.id.fillet_seekbar) {
            fillet_progress = seekBar.getProgress();

            //刷新
            if(image_mode_int == 4) {
                // Animated previews are rounded by clipping the view outline; at 0 the clipping is
                // turned off.
                if (fillet_progress > 0) {
                    ViewUtils.getInstance().setUpdateRoundedCornersView(this.preview_img, fillet_progress);
                } else if(preview_img.getClipToOutline()){
                    preview_img.setClipToOutline(false);
                    preview_img.invalidateOutline();

                }
            }else {

                // Still images get their corners in processBitmapDispaly, but only when the shape
                // is 3.
                processBitmapDispaly(tempBitmap, seekBar);
            }

        }else if (viewId == R.id.compression_seekbar) {

            int progress = seekBar.getProgress();

            // In animated mode a value below minCompression snaps back without decoding again; for
            // example, with minCompression 3, dropping to 1 sets the bar back to 3.
            if(image_mode_int == 4) {
                //gif不能低于最小采样值
                if(progress < minCompression) {
                    seekBar.setProgress(minCompression);
                    return;
                }
                compression_progress = progress;
            }else {

                // For still images the scale is inverted: progress 30 gives 70, 0 gives 100, and
                // 100 gives 2; run() compresses only values from 2 to 99, so 0 or 99 (which gives
                // 1) shows the image uncompressed.
                if(progress < 100) {
                    compression_progress = 100 - progress;
                }else {
                    compression_progress = 2;
                }

            }

            // Re-decodes from the source file using the new value.
            compressImg(filePath);
        } else if (viewId == R.id.blur_seekbar) {

            blur_progress = seekBar.getProgress();
            processBitmapDispaly(tempBitmap, seekBar);
        }else if(viewId == R.id.fontsize_seekbar) {

            // The font size is at least 1 sp.
            font_size_int = Math.max(seekBar.getProgress(), 1);
            sun_img_text_widget_v.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_int);

        }else if(viewId == R.id.img_margin_seekbar) {

            // The margin value is read from the seekbar inside processBitmapDispaly.
            processBitmapDispaly(tempBitmap, seekBar);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Every edit refreshes the text overlay on the preview.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        setPreviewText();

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setPreviewText()  {

        // An empty text hides the overlay entirely.
        String inputText = AppUtils.getString(match_text_input_v);
        boolean isShowFontTv = StringUtils.isNotEmpty(inputText);

        AppUtils.setViewVisibility(sun_img_text_widget_v, isShowFontTv);
        if (isShowFontTv) {
            sun_img_text_widget_v.setText(inputText);
        }
    }

    //处理显示
    private Bitmap tempBitmap;

    /**
     * Gives labels and fields their starting values; it runs before listeners are attached, so
     * checking the member options here triggers no member checks.
     */
    public void setViewDefaultValue() {

        //设置默认值
        compression_progress = compression_seekbar.getProgress();
        // The starting compression value is the raw seekbar progress, not the inverted value
        // onStopTrackingTouch computes.
        compression_seekbar_text.setText(String.format(getString(R.string.compression_ratio), "" + compression_progress));

        wallpaper_blur_seekbar_text.setText(String.format(getString(R.string.gaussian_blur_for), wallpaper_blur_seekbar.getProgress()));

        img_margin_tv.setText(getString(R.string.img_margin, img_margin_seekbar.getProgress()));

        //如果是会员，就直接勾选
        if(LoginDataUtils.isMExp(SunImageConfigureActivity.this)==5) {
            // Members start with speed load and the globe option checked.
            si_speed_load_box.setChecked(true);
            si_ball_earth_box.setChecked(true);
        }
    }

    /**
     * 设置View的各种监听
     */
    public void setViewListener() {
        // Attaches this activity as listener to each control it handles; it runs after restoring
        // so restored values fire no handlers.
        choose_img_btn.setOnClickListener(this);

        transparent_seekbar.setOnSeekBarChangeListener(this);
        fillet_seekbar.setOnSeekBarChangeListener(this);
        compression_seekbar.setOnSeekBarChangeListener(this);
        isclick_box.setOnCheckedChangeListener(this);

        isclickLock_box.setOnCheckedChangeListener(this);
        show_choose_activity_v.setOnClickListener(this);
        isclick_open_otherapp_box.setOnCheckedChangeListener(this);

        //高斯模糊处理
        blur_seekbar.setOnSeekBarChangeListener(this);

        //设置字体颜色
        font_color_set_layout.setOnClickListener(this);
        //自定义字体大小
        fontsize_seekbar.setOnSeekBarChangeListener(this);
        show_choose_music_v.setOnClickListener(this);

        //字体监听器
        match_text_input_v.addTextChangedListener(this);

        //图片模式
        image_mode_radio.setOnCheckedChangeListener(this);
        // Shape and content-mode radios share onCheckedChanged(RadioGroup, int) with the tab
        // group.
        shape_radio.setOnCheckedChangeListener(this);
        preview_img.setOnClickListener(this);

        set_wallpaper_box.setOnCheckedChangeListener(this);
        set_lock_screen_box.setOnCheckedChangeListener(this);

        wallpaper_blur_seekbar.setOnSeekBarChangeListener(this);
        imgsize_seekbar.setOnSeekBarChangeListener(this);

        si_speed_load_box.setOnCheckedChangeListener(this);
        //间隔切换
        si_cut_time_spinner.setOnItemSelectedListener(this);

        ct_label_rg.setOnCheckedChangeListener(this);

        //缩放范围
        sic_scale_type_spinner.setOnItemSelectedListener(this);
        // Applied by hand because the spinner got its position before the listener was attached.
        updatePreviewScaleType(sic_scale_type_spinner.getSelectedItemPosition());
        si_ball_earth_box.setOnCheckedChangeListener(this);

        //是否智能剪裁
        sic_smart_crop_cb.setOnCheckedChangeListener(this);
        img_margin_seekbar.setOnSeekBarChangeListener(this);

        manage_selected_img_tv.setOnClickListener(this);
        multi_has_choose_file_tv.setOnClickListener(this);

    }

    /**
     * Background decode for the preview, submitted by compressImg with displayPath set. Animated
     * files in mode 4 are loaded by Glide, mode 1 can compress, and everything else is decoded;
     * results go back to the UI thread.
     */
    @Override
    public void run() {

        try {
            String filePath = this.displayPath;

            MagicFile tagetFile = MagicFile.getMagicFile(SunImageConfigureActivity.this, filePath);
            String fileName = StringUtils.toLowerCase(tagetFile.getName());


            // Only mode 4 with an animated file takes this branch; a still image in mode 4 falls
            // through to the plain decode below.
            if(4 == this.image_mode_int && (UpdateImageWidgetCore.isAnimatedFormat(filePath) || UpdateImageWidgetCore.isAnimatedFormat(fileName)) ) {

                MyTool.printLog("=========================do process animated image...");

                try {
                    Glide.with(preview_img).clear(preview_img);
                }catch(Exception e) {
                    AppUtils.printStackTrace(e);
                }

                //计算帧数
                GifWebPDecoder.AnimInfo animInfo = GifWebPDecoder.parseAnimInfo(this, tagetFile);

                // A file that cannot be parsed counts as 0 frames and passes the frame check.
                int numFrames = animInfo!=null?animInfo.frameCount:0;
                MyTool.printLog("-------------------numFrames："+numFrames);

                //会员可突破5帧的动图限制
                if(numFrames > 5) {
                    // More than 5 frames needs member status 5; otherwise filePath is cleared so
                    // the file cannot be saved, and a dialog explains why.
                    int isM = LoginDataUtils.isMExp(SunImageConfigureActivity.this);

                    if(isM==0) {
                        //未登录
                        this.filePath = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                LoginDataUtils.showToLoginDialog(SunImageConfigureActivity.this, false);
                            }
                        });
                        return;
                    }
                    else if (isM!=5) {

                        this.filePath = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                showGifMemberExpiredTip();
                            }
                        });

                        return;
                    }
                }

                // Defaults to 1; the parsed info computes the minimum for the budget passed to
                // calcMinSampleSize.
                int calcminSampleSize = 1;

                if(animInfo!=null) {
                    calcminSampleSize = animInfo.calcMinSampleSize(12440000);
                }
                MyTool.printLog("==================calcMinSampleSize："+calcminSampleSize);

                // Glide shows the animation; the effect pipeline and tempBitmap are not used in
                // this mode.
                runOnUiThread(() -> showPreviewImage(filePath));

                // Raises the compression seekbar to the new minimum when it is below it.
                this.minCompression = calcminSampleSize;
                if(compression_seekbar.getProgress()<minCompression) {
                    compression_seekbar.setProgress(minCompression);
                }

                return;
            }

            // Clears any Glide load so the plain bitmap set later is not replaced by it.
            RequestManager request = Glide.with(preview_img);
            request.clear(preview_img);

            MyTool.printLog("=========================compression_progress："+ compression_progress);
            //单图模式才压缩
            if (1 == this.image_mode_int && compression_progress > 1 && compression_progress < 100 ) {
                try {

                    // Compresses only in single-image mode with a value from 2 to 99, using the
                    // source format and the bounds 1080 and 960; the result becomes the new
                    // tempBitmap.
                    tempBitmap = BitmapUtil.compressBitmap(SunImageConfigureActivity.this, srcImgFormat, 1080 * 1F, 960 * 1F, compression_progress, new File(filePath));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processTempBitmapDisplay();
                        }
                    });

                    return;
                } catch (Exception e) {
                    AppUtils.doException(SunImageConfigureActivity.this, TAG, e);
                    return;
                }
            }

            MyTool.printLog(TAG, "decodeFileBitmapForWidget 2: "+filePath);
            // Any other case decodes the file as is and hands it to applyTempBitmap on the UI
            // thread.
            Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(SunImageConfigureActivity.this, filePath);
            runOnUiThread(() -> applyTempBitmap(bitmap));

        }catch (OutOfMemoryError oe){
            AppUtils.printStackTrace(oe);
            // Out-of-memory only shows a toast; the previous preview stays.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOutOfMemoryTip();
                }
            });
        }catch(Exception e) {
            AppUtils.doException(SunImageConfigureActivity.this, TAG, e);
            return;
        }finally {
            // Clears the "CI" task id whether the pass succeeded, returned early or failed.
            executorService.removeTaskId("CI");
        }
    }

    private void showOutOfMemoryTip() {
        //内存不足
        MyTool.ToastTip(this, R.string.out_memory_error_tip);
    }

    private void showGifMemberExpiredTip() {
        //会员过期提示
        MyTool.showAltDialog(SunImageConfigureActivity.this, 5, getString(R.string.member_expired_tip_for_gif));
    }

    /**
     * Loads an animated file into the preview through Glide, rounding corners with the view
     * outline when a radius is set.
     */
    private void showPreviewImage(String path) {
        try {
            if (fillet_progress > 0) {
                ViewUtils.getInstance().setUpdateRoundedCornersView(preview_img, fillet_progress);
            } else {
                preview_img.setClipToOutline(false);
            }
            //加载图片
            Glide.with(preview_img)
                    .load(path)
                    .into(preview_img);
        }catch(Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Shows the compressed tempBitmap that run() just stored, with the current effects.
     */
    private void processTempBitmapDisplay() {

        processBitmapDispaly(tempBitmap, null);
    }

    /**
     * Displays the newly decoded bitmap with effects, then makes it the source for later changes
     * and recycles the previous source unless it is the same object.
     */
    private void applyTempBitmap(Bitmap newBitmap) {

        processBitmapDispaly(newBitmap, null);

        if(this.tempBitmap!=newBitmap){

            //删除旧
            BitmapUtil.recycle(this.tempBitmap);
        }

        this.tempBitmap = newBitmap;

    }

    /**
     * 对原图做透明度、模糊、圆角/圆形处理后显示
     * @param originBitmap 原图
     * @param seekBar 触发处理的进度条，处理期间不可用
     */
    public void processBitmapDispaly(Bitmap originBitmap, SeekBar seekBar) {

        // Takes originBitmap, usually tempBitmap, and applies transparency, then blur, then shape,
        // showing the result and storing it in currBitmap. originBitmap itself is never changed or
        // recycled, so later seekbar changes start from it again.
        if(originBitmap==null || !isLoad) {
            return;
        }

        // Cleared until the end so a second call during processing returns at once.
        isLoad = false;

        // This local shadows the tempBitmap field and holds the intermediate results.
        Bitmap tempBitmap = null;

        // The triggering seekbar is disabled while processing so it cannot fire again.
        if(seekBar!=null){
            seekBar.setClickable(false);
            seekBar.setEnabled(false);
        }

        try {

            //透明度处理
            if (image_mode >= 1 && transparent_progress > 0) {
                // Alpha is the remaining opacity; for example, transparency 30 gives 70.
                tempBitmap = BitmapUtil.getTransparentBitmap(originBitmap, 100 - transparent_progress);
            }

            //模糊
            if (blur_progress > 0) {

                // Blur uses the transparent version when there is one, otherwise the original.
                Bitmap newBitmap = BitmapUtil.blurBitmap(this, tempBitmap == null ? originBitmap : tempBitmap, blur_progress, true);

                //如果两个不是相同的对象，回收之前的中间对象
                if (tempBitmap != null && newBitmap != tempBitmap && tempBitmap != originBitmap) {
                    // An intermediate is recycled only when it is neither the original nor the new
                    // result.
                    BitmapUtil.recycle(tempBitmap);
                }

                tempBitmap = newBitmap;
            }

            // With no effects applied, the original itself is displayed.
            if(tempBitmap==null) {
                tempBitmap = originBitmap;
            }


            // Shape 3 rounds corners only with a positive radius, and shape 2 crops to a circle;
            // shape 1 leaves the bitmap as it is.
            if (image_mode == 3) {
                if (fillet_progress > 0) {
                    //圆角处理
                    Bitmap newBitmap = BitmapUtil.createRoundConerImage(this, tempBitmap, fillet_progress);
                    // Shaped images switch the save format to PNG so saving does not use JPEG,
                    // which has no alpha channel.
                    imgFormat = Bitmap.CompressFormat.PNG;

                    if (tempBitmap != null && newBitmap != tempBitmap && tempBitmap != originBitmap) {
                        BitmapUtil.recycle(tempBitmap);
                    }
                    tempBitmap = newBitmap;
                }
            } else if (image_mode == 2) {
                //圆形处理
                Bitmap newBitmap = BitmapUtil.toRoundBitmap(this, tempBitmap);
                imgFormat = Bitmap.CompressFormat.PNG;

                if (tempBitmap != null && newBitmap != tempBitmap && tempBitmap != originBitmap) {
                    BitmapUtil.recycle(tempBitmap);
                }
                tempBitmap = newBitmap;
            }

        }catch(OutOfMemoryError e) {
            // After an out-of-memory error, whatever stage was reached is still shown below.
            e.printStackTrace();
            MyTool.ToastTip(this, R.string.out_memory_error_tip);
        }catch(Exception e) {

            AppUtils.doException(this, TAG, e);
        }

        // Padding is the margin seekbar value plus 10 dp; for example, progress 0 gives 10 dp and
        // progress 20 gives 30 dp, converted to pixels.
        int margin = img_margin_seekbar.getProgress()+10;

        if(margin>0) {
            margin = DensityUtils.dip2px2(this, margin);
        }
        this.preview_img_layout.setPadding(margin, margin, margin, margin);

        // A null or recycled result leaves the current preview and currBitmap unchanged.
        if(null != tempBitmap && !tempBitmap.isRecycled()) {

            // The old result is recycled only when it is not the new one or the original, which
            // are still in use.
            if(this.currBitmap!=null && this.currBitmap != tempBitmap && this.currBitmap != originBitmap && !this.currBitmap.isRecycled()) {
                BitmapUtil.recycle(this.currBitmap);
            }
            this.preview_img.setImageBitmap(tempBitmap);

            //改变当前图片
            this.currBitmap = tempBitmap;

        }

        // Re-enables the seekbar and reopens the gate, including after an error above.
        if(seekBar!=null){
            seekBar.setClickable(true);
            seekBar.setEnabled(true);
        }

        isLoad = true;
    }

    /** Joins the chosen image paths with "#&#"; one path keeps the separator ("a.png#&#"), or it is taken for a folder. */
    public static String joinImgPaths(List<String> paths) {
        // An empty list gets no suffix, and a null list ends in an exception.
        return MyTool.join(paths, "#&#") + (paths.size() == 1 ? "#&#" : "");
    }
}
