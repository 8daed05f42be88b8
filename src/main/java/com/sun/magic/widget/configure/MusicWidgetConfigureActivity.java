/*
 * Lets the user configure a music-player home-screen widget and shows a live preview of the
 * result. onCreate binds the views and then takes one of three paths: the base class restores the
 * widget, a stored widget given by oldWidgetId is edited through initWidgetData, or the style
 * dialog opens for a new widget. Every control change, and every result coming back from a chooser
 * activity or dialog, updates a set of fields and then calls loadWidgetData. That method redraws
 * the preview for the current styleKey and uses the isLoad flag to stop redraws from nesting. The
 * OK menu item calls onCompletedConfigure, which saves the fields as a MagicWidgetModel holding a
 * MusicWidgetAttrConfig in JSON, but only once notification-listener access is granted.
 */
package com.sun.magic.widget.configure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.LargeFolderModel;
import com.sun.common.model.MusicWidgetAttrConfig;
import com.sun.common.model.SimpleAppData;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.AppInfoBean;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.adapter.LyricWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.dialog.music.LocalLyricSetDialog;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import java.util.ArrayList;
import java.util.List;


/**
 * The activity is itself the listener for clicks, checkboxes, seekbars, spinner items and radio
 * groups, so each handler below first switches on the id of the view that fired.
 */
public class MusicWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

    private final String TAG = this.getClass().getSimpleName();
    private TextView font_size_1_tv, font_size_2_tv, font_size_lyric_tv, player_whitelist_tv, default_album_preview_tv, progress_bg_preview_tv, select_player_tv;
    private SeekBar font_size_1_seekbar, font_size_2_seekbar, font_size_lyric_seekbar;
    private LinearLayout clwc_background_color_set_layout;
    private TextView clwc_bg_preview_v, font_1_color_preview_v, font_2_color_preview_v, lyric_font_color_preview_v;
    private CheckBox always_default_album_cb, album_blur_cb, font_1_display_cb, album_bg_cb, download_album_cb, download_lrc_cb, always_web_album_cb;
    private CheckBox auto_switch_app_cb, use_compatible_app_cb, album_corner_cb, click_lrc_panel_cb, click_open_app_cb, silent_play_cb, title_inversion_cb;
    private CheckBox subtitle_lyric_cb;
    private ViewGroup adv_set_layout, base_set_layout;
    private View player_whitelist_layout;
    private RadioGroup lyric_panel_location_rb;
    /**
     * Names the button-icon slot being edited ("last_btn", "play_btn", "pause_btn" or "next_btn").
     * onClick sets it before the icon dialog opens, and both the "clear" choice and the
     * CHOOSE_BTN_ICON_CODE result read it later.
     */
    private String moduleKey;
    /**
     * These request codes route onActivityResult. The lyric font colour request does not use one
     * of them; it passes the layout id R.id.lyric_font_color_set_layout as its request code.
     */
    private final int CHOOSE_THEME_CODE = 5, CHOOSE_FONT_COLOR_CODE = 6, CHOOSE_FONT_COLOR_CODE2 = 7,
            CHOOSE_DEFAULT_ALBUM_CODE = 8, CHOOSE_PLAYER_APP_CODE = 9, CHOOSE_PROGRESS_THEME_CODE = 10, CHOOSE_BTN_ICON_CODE = 11,
            CHOOSE_PLAYER_WHITELIST_CODE = 12; //选择播放器白名单
    /**
     * Passed to ChooseDateTimeStyleDialog; the chosen style comes back through onRequestComplete
     * with this request code.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    /**
     * Background lines packed by BackgroundUtils.toLine as "type,src,val". Null or empty means the
     * style's built-in album image, or no progress-bar theme.
     */
    private String background_key_album_line, background_key_progress_line;
    private boolean is_emoji = true;
    /**
     * A value of -1 means "not chosen", and loadWidgetData skips colouring for it.
     * background_color is only taken from a chooser result whose type is 2.
     */
    private int background_color = -1, backgroundType = -1, colorInt = -1, colorInt2 = -1;
    /**
     * playerPkg is stored as "appName/packageName", built in onActivityResult. Readers take
     * split("/")[1], so a non-empty value must contain a slash.
     */
    private String backgroundKey, styleKey, addFrom, playerPkg, playerWhitelistName, playerWhitelistPkg;
    /**
     * Created in onCreate with type code 9. It resolves a style key to its WidgetStyleInfo (layout
     * id, height, default font sizes) and tells the style dialog which family to list.
     */
    private WidgetStyleUtils styleUtils;
    /**
     * widget_layout is the preview's root background view. initClockStyle nulls it whenever the
     * preview is re-inflated, so loadWidgetData looks it up again.
     */
    private ViewGroup widget_layout, widget_preview_layout;
    private ImageButton last_btn, play_btn, pause_btn, next_btn;
    /**
     * Custom button icons, keyed by button slot, as SimpleAppData objects. The map is filled from
     * the stored module_app_json when editing and serialised back with fastjson when saving.
     */
    private final JSONObject appModels = new JSONObject();
    /**
     * isListener holds the result of the last checkAppOps call. isLoad is true when loadWidgetData
     * may run; it is false while a redraw is in progress or while initWidgetData restores the
     * controls.
     */
    private boolean isListener, isLoad = true;
    /**
     * Set from the stored widget only when editing, and otherwise on the first successful save, so
     * repeated saves keep the same creation time.
     */
    private Long createtime;
    /**
     * Taken from the "oldWidgetId" intent extra. When it is not -1 the activity edits that widget
     * and saves under its id instead of the launcher's appWidgetId.
     */
    private int oldWidgetId = -1;
    private int lyricColorInt = -1; //歌词页面字体颜色

    /**
     * Refreshes isListener from the system's notification-listener setting and, if access is
     * missing, sends the user to the settings screen. onCompletedConfigure calls it just before
     * checking isListener, so the flag is current at save time.
     */
    private synchronized void checkAppOps() {
        NoticeCommUtils utils = NoticeCommUtils.getInstance(this);
        isListener = utils.isNotificationListenersEnabled();

        if (!isListener) {
            // The toast tells the user to grant access before the settings screen opens; if that
            // screen cannot be opened, the alert asks them to grant it by hand.
            MyTool.ToastLongTip(this, R.string.open_notice_listener_tip);

            if (!utils.goNotificationAccessSetting()) {
                //当前打开设置的操作失败了！要求立即让用户手动开启！
                MyTool.showAltDialog(this, 1, this.getString(R.string.unable_open_notice_listener));
            }
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so the request is skipped
        // on older devices; 1000 is the request code.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { //android 13 Android 13对凡是想往通知栏上扔消息的App增加了运行时权限POST_NOTIFICATIONS。
            AppUtils.requestPermissions(this, 1000, new String[]{"android.permission.POST_NOTIFICATIONS"});
        }
    }

    /**
     * Returns the stored entry for a slot converted to SimpleAppData, or a new empty one if the
     * slot is unset, so callers in this class never receive null. The icon-result path writes its
     * change back through setSimpleAppData.
     */
    private SimpleAppData getSimpleAppData(String key) {
        if (appModels.containsKey(key)) {
            return appModels.getObject(key, SimpleAppData.class);
        } else {
            return new SimpleAppData();
        }
    }

    /**
     * Applies a newly chosen style: it inflates the style's layout into the preview, fixes the
     * preview height, resets the per-style colour, size and background state, and then redraws. If
     * findStyle returns null for the key, nothing changes.
     */
    private void initClockStyle(String key) {
        MyTool.printLog(TAG, "=========================key:" + key);
        WidgetStyleInfo info = styleUtils.findStyle(key);

        if (info != null) {
            //先删除就视图并 重新设置新的视图
            widget_preview_layout.removeAllViews();
            // The previous preview is removed first, because loadWidgetData looks views up by id
            // across the whole activity and leftover views of an earlier style would be found
            // instead.
            View ll_view = LayoutInflater.from(this).inflate(info.getResId(), widget_preview_layout, false);
            widget_preview_layout.addView(ll_view);
            int height = info.getHeight();

            // A height of 10 or less marks a style whose size is not given in dp. Three known
            // layouts get fixed heights: music_1 and music_5 get 100, lyric_1 gets 150 and lyric_2
            // gets 200. For example, lyric_1 with height 0 becomes 150dp, while an unlisted layout
            // with height 5 keeps 5dp and one with 0 falls to WRAP_CONTENT.
            if (height <= 10) { //当高度设置为单位dp时，可能需要自己手动设置固定值。
                if (info.getResId() == R.layout.widget_layout_music_1 || info.getResId() == R.layout.widget_layout_music_5) {
                    height = 100;
                } else if (info.getResId() == R.layout.widget_layout_lyric_1) {
                    height = 150;
                } else if (info.getResId() == R.layout.widget_layout_lyric_2) {
                    height = 200;
                }
            }

            //设置高度
            ViewGroup view = ll_view.findViewById(android.R.id.background);
            if (view != null) {
                if (height > 0) {
                    view.getLayoutParams().height = DensityUtils.dip2px(this, height);
                } else {
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            //已使用paint的hasGlyph判断版  emoji字符是否显示。
            if ("M_2".equals(key) || "M_2_2".equals(key)) {
                try {
                    Paint paint = new Paint();
                    boolean hasGlyph = paint.hasGlyph("\uD83D\uDFE1");
                    is_emoji = hasGlyph;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            boolean isAlbumBlur = false;
            boolean isTitleAuthor = true;

            // Styles M_5, M_6 and M_7 show the album art as a backdrop, so blurring is switched on
            // by default for them.
            if ("M_5".equals(key) || "M_6".equals(key) || "M_7".equals(key)) {
                isAlbumBlur = true;
            }

            // M_1, M_3 and L_1 have no progress bar, so for these isTitleAuthor becomes false and
            // the progress-background setting row is hidden below.
            if ("M_1".equals(key) || "M_3".equals(key) || "L_1".equals(key)) {
                isTitleAuthor = false;
            }

            // The previous style's background and font colours are dropped so they are not carried
            // into a layout they were not chosen for. widget_layout is nulled because its view was
            // just replaced.
            widget_layout = null;
            backgroundType = -1;
            backgroundKey = null;
            colorInt = -1;
            colorInt2 = -1;

            //切换样式时重置用户上一次设置的字体颜色值。
            font_1_color_preview_v.setBackgroundColor(Color.TRANSPARENT);
            font_2_color_preview_v.setBackgroundColor(Color.TRANSPARENT);
            // Progress 0 means "keep the layout's own size", because loadWidgetData applies a size
            // only when it is above 0. Once initEvent has run, these calls also fire
            // onProgressChanged.
            font_size_1_seekbar.setProgress(0);
            font_size_2_seekbar.setProgress(0);
            font_size_lyric_seekbar.setProgress(0);

            // The labels are written after the seekbars are reset, so they show the style's
            // default sizes rather than the 0 that onProgressChanged would write.
            font_size_1_tv.setText(getString(R.string.font_size_1_for, info.getFontSize1()));
            font_size_2_tv.setText(getString(R.string.font_size_2_for, info.getFontSize2()));
            album_blur_cb.setChecked(isAlbumBlur);

            // Album backdrop is switched on automatically only for members and only for blur
            // styles, matching the member check in onCheckedChanged; a box that is already checked
            // is left alone.
            if (isAlbumBlur && !album_bg_cb.isChecked() && LoginDataUtils.isMember(this)) {
                //默认开启
                album_bg_cb.setChecked(true);
            }

            //是否隐藏进度条背景
            AppUtils.setViewVisibility(findViewById(R.id.progress_bg_set_layout), isTitleAuthor);

            loadWidgetData();
        }
    }

    /**
     * Static bridge used by the lambda of the album dialog in onClick; it forwards to the instance
     * handler.
     */
    public static void onAlbumDialogClick(MusicWidgetConfigureActivity act, DialogInterface dialog, int which) {
        act.handleAlbumDialogChoice(dialog, which);
    }

    /**
     * The items are listed as clean_choose then choose_image, so 0 clears the custom album and
     * redraws. Any other index opens the theme chooser, asking for a composed image 400px wide for
     * M_2, M_5 and M_6 and 300px wide otherwise.
     */
    private void handleAlbumDialogChoice(DialogInterface dialog, int which) {
        if (which == 0) {
            background_key_album_line = null;
            loadWidgetData();
        } else {
            Intent selectIntent = new Intent();
            int imgWidth = 300; //组装后的图片默认宽度

            if ("M_2".equals(styleKey) || "M_5".equals(styleKey) || "M_6".equals(styleKey)) {
                imgWidth = 400;
            }

            selectIntent.putExtra("PARAM_IMG_WIDTH", imgWidth);//指定加载组装后的图片宽度
            ChooseThemeActivity.startChoose(this, CHOOSE_DEFAULT_ALBUM_CODE, true, true, selectIntent);
        }
    }


    /**
     * Static bridge used by the lambda of the button-icon dialog in onClick.
     */
    public static void onModuleDialogClick(MusicWidgetConfigureActivity act, DialogInterface dialog, int which) {
        act.handleModuleDialogChoice(dialog, which);
    }

    /**
     * The items are listed as choose_icon then clean_choose. 0 opens the image picker, and its
     * result arrives as CHOOSE_BTN_ICON_CODE. 1 removes the icon for moduleKey so the default icon
     * and tint come back on the next redraw.
     */
    private void handleModuleDialogChoice(DialogInterface dialog, int which) {
        if (which == 0) {
            ChooseImgActivity.startChooseImg(this, CHOOSE_BTN_ICON_CODE, 1, true, false, 200, null);
        } else if (which == 1) {
            appModels.remove(moduleKey);
            loadWidgetData();
        }
    }

    /**
     * Redraws the preview from the current fields and controls, branching on styleKey to decide
     * which views receive the font sizes, colours, icons and themes. It returns at once while
     * isLoad is false; this stops nested redraws when its own steps fire listeners, and it lets
     * initWidgetData restore many controls and redraw only once.
     */
    private void loadWidgetData() {
        MyTool.printLog(TAG, "===============isLoad：" + isLoad);
        if (!isLoad) {
            return;
        } else {
            isLoad = false;
        }

        // Looked up lazily because initClockStyle may have just inflated a new preview and nulled
        // the old reference.
        if (widget_layout == null) {
            widget_layout = findViewById(android.R.id.background);
        }

        // The background is copied into locals so that the M_5 branch can swap the outer widget
        // background for the album theme without changing the saved fields.
        BgSetParam paramAlbum = null;
        int font_size_1 = font_size_1_seekbar.getProgress();
        int font_size_2 = font_size_2_seekbar.getProgress();
        boolean is_font_1 = font_1_display_cb.isChecked();
        boolean is_blur_album = album_blur_cb.isChecked();
        int type = backgroundType;
        String bgKey = backgroundKey;
        int bgColor = background_color;

        // In the M_2 styles, font 1 drives the top-left, lyric and data labels, and font 2 drives
        // the secondary labels. The title is set 3 larger than font 2, so font 2 = 12 makes the
        // title 15.
        if ("M_2".equals(styleKey) || "M_2_2".equals(styleKey)) {
            int[] layoutIds = new int[]{R.id.top_left_tv, R.id.lyric_tv, R.id.data_tc};
            int[] reservedTextIds = new int[]{R.id.author_tv, R.id.curr_time_tv, R.id.total_time_tv, R.id.volume_tv, R.id.battery_tv};

            AppUtils.setViewVisibility(findViewById(R.id.top_layout), is_font_1);

            if (font_size_1 > 0) {
                for (int id : layoutIds) {
                    AppUtils.setTextViewSize((TextView) findViewById(id), font_size_1);
                }
            }

            if (font_size_2 > 0) {
                for (int id : reservedTextIds) {
                    AppUtils.setTextViewSize((TextView) findViewById(id), font_size_2);
                }
                AppUtils.setTextViewSize((TextView) findViewById(R.id.title_tv), font_size_2 + 3); //特殊处理一下，标题设置的字体大些
            }

            // Each call loads a custom icon if one is stored for that slot and returns true. The
            // tint steps below skip those buttons so a user's image keeps its own colours.
            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                for (int id : layoutIds) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt);
                }
            }

            if (-1 != colorInt2) {
                for (int id : reservedTextIds) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt2);
                }
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt2);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt2);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt2);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt2);
                }
            }

            ImageView img = findViewById(R.id.album_iv);
            // A chosen album theme is drawn with blur radius 18 when blurring is on; with blurring
            // off, paramAlbum stays null. With no theme, the style's stock album drawable is
            // shown.
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }
                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            } else {
                img.setImageResource(R.drawable.ic_music_rectangle_card);
            }

            //设置进度条背景主题
            if (StringUtils.isNotEmpty(background_key_progress_line)) {
                BackgroundUtils.setViewBackground(findViewById(R.id.progress_pb), background_key_progress_line);
            }

            // The player's launcher icon is shown in app_iv; the package is the part after the
            // slash, so "Player/com.example.player" gives "com.example.player". If the icon bitmap
            // is not valid, the view keeps its layout image.
            if (StringUtils.isNotEmpty(playerPkg)) {
                PackageUtils packageUtils = new PackageUtils(this);
                String currentPlayPkg = playerPkg.split("/")[1];
                Bitmap iconBitmap = packageUtils.loadIconBitmap(currentPlayPkg, false);
                if (BitmapUtil.isValid(iconBitmap)) {
                    ImageView iconImage = findViewById(R.id.app_iv);
                    iconImage.setImageBitmap(iconBitmap);
                }
            }

            // When the glyph probe failed, the label is replaced with a fixed alternative string
            // instead of the emoji.
            if (!is_emoji) { //是否显示emoji表情
                TextView tv = findViewById(R.id.top_left_tv);
                tv.setText("\uD83D\uDD34 \uD83D\uDD35 \u26AA"); //显示成文字模式
            }
        } else if ("M_8".equals(styleKey)) {
            int[] layoutIds = new int[]{R.id.author_tv, R.id.curr_time_tv, R.id.total_time_tv, R.id.volume_tv, R.id.battery_tv};
            TextView titleTv = findViewById(R.id.title_tv);

            AppUtils.setViewVisibility(titleTv, is_font_1);

            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(titleTv, font_size_1);
            }

            if (font_size_2 > 0) {
                for (int id : layoutIds) {
                    AppUtils.setTextViewSize((TextView) findViewById(id), font_size_2);
                }
            }

            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(titleTv, colorInt);
            }

            if (-1 != colorInt2) {
                for (int id : layoutIds) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt2);
                }

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt2);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt2);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt2);
                }
            }

            ImageView img = findViewById(R.id.album_iv);
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }
                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            } else {
                img.setImageResource(R.drawable.ic_music_rectangle);
            }

            if (StringUtils.isNotEmpty(background_key_progress_line)) { //设置进度条背景主题
                BackgroundUtils.setViewBackground(findViewById(R.id.progress_pb), background_key_progress_line);
            }

            if (StringUtils.isNotEmpty(playerPkg)) {
                PackageUtils packageUtils = new PackageUtils(this);
                String currentPlayPkg = playerPkg.split("/")[1];
                Bitmap iconBitmap = packageUtils.loadIconBitmap(currentPlayPkg, false);
                if (BitmapUtil.isValid(iconBitmap)) {
                    ImageView iconImage = findViewById(R.id.app_iv);
                    iconImage.setImageBitmap(iconBitmap);
                }
            }
        } else if ("M_1".equals(styleKey)) {
            AppUtils.setViewVisibility(findViewById(R.id.title_tv), is_font_1);

            if (font_size_1 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.title_tv), font_size_1);
            }

            if (font_size_2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.author_tv), font_size_2);
            }

            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt);
                }
            }

            if (-1 != colorInt2) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.author_tv), colorInt2);
            }
        } else if ("M_3".equals(styleKey)) {
            AppUtils.setViewVisibility(findViewById(R.id.title_tv), is_font_1);

            if (font_size_1 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.title_tv), font_size_1);
            }

            if (font_size_2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.author_tv), font_size_2);

                TextView tv1 = findViewById(R.id.curr_time_tv);
                AppUtils.setTextViewSize(tv1, font_size_2 * 0.85f);

                TextView tv2 = findViewById(R.id.total_time_tv);
                AppUtils.setTextViewSize(tv2, font_size_2 * 0.85f);
            }

            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt);
                }

                AppUtils.setTextViewColor((TextView) findViewById(R.id.curr_time_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.total_time_tv), colorInt);
            }

            if (-1 != colorInt2) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.author_tv), colorInt2);
            }

            //设置背景专辑主题
            ImageView img = findViewById(R.id.album_iv);
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }
                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            } else {
                img.setImageResource(R.drawable.ic_music_rectangle);
            }
        } else if ("M_4".equals(styleKey) || "M_10".equals(styleKey)) { //带进度条的样式
            boolean isFullTimeColor = "M_10".equals(styleKey);

            AppUtils.setViewVisibility(findViewById(R.id.title_tv), is_font_1); //显示或隐藏桌面标题

            if (font_size_1 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.title_tv), font_size_1);
            }

            if (font_size_2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.author_tv), font_size_2);

                if (isFullTimeColor) {
                    TextView curr_time_tv = findViewById(R.id.curr_time_tv);
                    AppUtils.setTextViewSize(curr_time_tv, font_size_2 - 1);
                }
            }

            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt);
                }

                TextView curr_time_tv = findViewById(R.id.curr_time_tv);
                AppUtils.setTextViewColor(curr_time_tv, AppUtils.getAlphaColor(colorInt, 0.6f));
            }

            if (-1 != colorInt2) {
                if (isFullTimeColor) {
                    TextView curr_time_tv = findViewById(R.id.curr_time_tv);
                    AppUtils.setTextViewColor(curr_time_tv, colorInt2);

                    TextView author_tv = findViewById(R.id.author_tv);
                    AppUtils.setTextViewColor(author_tv, AppUtils.getAlphaColor(colorInt2, 0.7f));
                } else {
                    AppUtils.setTextViewColor((TextView) findViewById(R.id.author_tv), colorInt2);
                }
            }

            ImageView img = findViewById(R.id.album_iv);
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }
                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            } else {
                img.setImageResource(R.drawable.ic_music_rectangle);
            }

            if (StringUtils.isNotEmpty(background_key_progress_line)) { //设置进度条背景主题
                BackgroundUtils.setViewBackground(findViewById(R.id.progress_pb), background_key_progress_line);
            }
        } else if ("M_5".equals(styleKey)) {
            AppUtils.setViewVisibility(findViewById(R.id.title_tv), is_font_1);

            if (font_size_1 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.title_tv), font_size_1);
            }

            if (font_size_2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.author_tv), font_size_2);
            }


            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt);
                }
            }

            if (-1 != colorInt2) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.author_tv), colorInt2);

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt2);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt2);
                }
            }

            //设置背景专辑主题
            BackgroundUtils.setViewBackground(findViewById(R.id.child_layout), type, bgKey, bgColor, this, WidgetCommUtils.getWidgetId(this));

            if (StringUtils.isNotEmpty(background_key_album_line)) {
                String[] lineArr = BackgroundUtils.line2Background(background_key_album_line);
                // A line is used only if it has more than one field and its type field is not
                // "-1". Its fields become the type, key and colour passed to the final
                // setViewBackground call.
                if (lineArr != null && lineArr.length > 1 && !(-1 + "").equals(lineArr[0])) {
                    type = Integer.parseInt(lineArr[0]);
                    bgKey = lineArr[1];
                    bgColor = Integer.parseInt(lineArr[2]);
                }
            } else {
                type = 1;
                bgKey = "BG_A_GRD_SCT"; //默认主题背景
            }

            if (StringUtils.isNotEmpty(background_key_progress_line)) {
                BackgroundUtils.setViewBackground(findViewById(R.id.progress_pb), background_key_progress_line);
            }
        } else if ("M_6".equals(styleKey)) {
            AppUtils.setViewVisibility(findViewById(R.id.title_tv), is_font_1);

            if (font_size_1 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.title_tv), font_size_1);
            }

            if (font_size_2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.author_tv), font_size_2);
            }

            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.app_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.author_tv), colorInt);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt);
                }
            }

            if (-1 != colorInt2) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.curr_time_tv), colorInt2);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.total_time_tv), colorInt2);
            }

            //设置背景专辑主题
            ImageView img = findViewById(R.id.background_img);
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }
                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            }

            if (StringUtils.isNotEmpty(playerPkg)) {
                String currentPlayPkg = playerPkg.split("/")[1];
                PackageUtils packageUtils = new PackageUtils(this);
                TextView appTv = findViewById(R.id.app_tv);
                // The app name comes from the package part of playerPkg, resolved by PackageUtils,
                // rather than from the name stored before the slash.
                appTv.setText(packageUtils.getAppName(currentPlayPkg));

                Bitmap iconBitmap = packageUtils.loadIconBitmap(currentPlayPkg, false);
                if (BitmapUtil.isValid(iconBitmap)) {
                    ImageView iconImage = findViewById(R.id.app_iv);
                    iconImage.setImageBitmap(iconBitmap);
                }
            }

            if (StringUtils.isNotEmpty(background_key_progress_line)) {
                BackgroundUtils.setViewBackground(findViewById(R.id.progress_pb), background_key_progress_line);
            }
        } else if ("M_7".equals(styleKey)) {
            AppUtils.setViewVisibility(findViewById(R.id.title_tv), is_font_1);

            if (font_size_1 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.title_tv), font_size_1);
            }

            if (font_size_2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.author_tv), font_size_2);
            }


            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            if (-1 != colorInt) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt);
                }
            }

            if (-1 != colorInt2) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.author_tv), colorInt2);
            }

            //设置背景专辑主题
            ImageView img = findViewById(R.id.background_img);
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }

                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            }
        } else if ("L_1".equals(styleKey)) {
            ListView listView = findViewById(R.id.lyric_listView);
            int fontSize = font_size_lyric_seekbar.getProgress();

            if (listView.getAdapter() == null) {
                LyricWidgetExampleAdapter adapter = new LyricWidgetExampleAdapter(this, styleKey); //默认设置两条歌词
                adapter.setFont_color(this.lyricColorInt);
                adapter.setFont_color2(this.colorInt2);
                adapter.setFont_size_int(fontSize);

                listView.setAdapter(adapter);
            } else if (listView.getAdapter() instanceof LyricWidgetExampleAdapter) {
                LyricWidgetExampleAdapter adapter = (LyricWidgetExampleAdapter) listView.getAdapter();
                adapter.setFont_color(this.lyricColorInt);
                adapter.setFont_color2(this.colorInt2);
                adapter.setFont_size_int(fontSize);
                adapter.notifyDataSetChanged();
            }

            // In L_1 the font-1 checkbox controls whether the play button is shown at all; its
            // icon and tint are applied only while it is visible.
            ImageButton ib = findViewById(R.id.play_iv);
            if (is_font_1) { //显示播放按钮
                boolean isDef2 = setModuleObj(ib, "play_btn");
                if (-1 != colorInt2 && !isDef2) {
                    AppUtils.setImageViewColor(ib, colorInt);
                }
            }
            AppUtils.setViewVisibility(ib, is_font_1); //显示桌面播放按钮

            //设置背景专辑主题
            ImageView img = findViewById(R.id.background_img);
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }
                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            }
        } else if ("L_2".equals(styleKey)) {
            ListView listView = findViewById(R.id.lyric_listView);
            int fontSize = font_size_lyric_seekbar.getProgress();

            if (listView.getAdapter() == null) {
                LyricWidgetExampleAdapter adapter = new LyricWidgetExampleAdapter(this, styleKey); //默认设置两条歌词
                adapter.setFont_color(this.lyricColorInt);
                adapter.setFont_color2(this.lyricColorInt);
                adapter.setFont_size_int(fontSize);

                listView.setAdapter(adapter);
            } else if (listView.getAdapter() instanceof LyricWidgetExampleAdapter) {
                LyricWidgetExampleAdapter adapter = (LyricWidgetExampleAdapter) listView.getAdapter();
                if (lyricColorInt != -1) {
                    adapter.setFont_color(this.lyricColorInt);
                    adapter.setFont_color2(AppUtils.getAlphaColor(this.lyricColorInt, 0.5f)); //使用 50% 的透明度 进行过渡
                }
                adapter.setFont_size_int(fontSize);
                adapter.notifyDataSetChanged();
            }

            TextView title_tv = findViewById(R.id.title_tv);
            TextView author_tv = findViewById(R.id.author_tv);
            AppUtils.setViewVisibility(title_tv, is_font_1);
            AppUtils.setViewVisibility(author_tv, is_font_1);

            // Title and author are shown, sized and coloured only while the font-1 checkbox is on.
            if (is_font_1) {
                if (font_size_1 > 0) {
                    AppUtils.setTextViewSize(title_tv, font_size_1);
                }

                if (font_size_2 > 0) {
                    AppUtils.setTextViewSize(author_tv, font_size_2);
                }

                if (colorInt != -1) {
                    AppUtils.setTextViewColor(title_tv, colorInt);
                }

                if (colorInt2 != -1) {
                    AppUtils.setTextViewColor(author_tv, colorInt2);
                }
            }

            boolean isDef1 = setModuleObj((ImageView) findViewById(R.id.last_iv), "last_btn");
            boolean isDef2 = setModuleObj((ImageView) findViewById(R.id.play_iv), "play_btn");
            boolean isDef3 = setModuleObj((ImageView) findViewById(R.id.next_iv), "next_btn");

            // Colour 1 is applied to the title here whether or not the title is visible, and it
            // also tints the default buttons.
            if (-1 != colorInt) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.title_tv), colorInt);

                if (!isDef2) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.play_iv), colorInt);
                }

                if (!isDef1) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.last_iv), colorInt);
                }

                if (!isDef3) {
                    AppUtils.setImageViewColor((ImageView) findViewById(R.id.next_iv), colorInt);
                }
            }

            if (StringUtils.isNotEmpty(background_key_progress_line)) {
                BackgroundUtils.setViewBackground(findViewById(R.id.progress_pb), background_key_progress_line);
            }

            //设置背景专辑主题
            ImageView img = findViewById(R.id.background_img);
            if (StringUtils.isNotEmpty(background_key_album_line)) { //组装图片
                if (is_blur_album) { //模糊
                    paramAlbum = new BgSetParam();
                    paramAlbum.setBlur_int(18);
                }
                BackgroundUtils.setImageView(img, background_key_album_line, paramAlbum);
            }
        }

        // This runs after every branch, so the outer preview background uses the locals, which
        // only M_5 changes. isLoad is set back to true only at the end, so listeners fired inside
        // the branches did not start a nested redraw.
        BackgroundUtils.setViewBackground(widget_layout, type, bgKey, bgColor, this, WidgetCommUtils.getWidgetId(this));
        isLoad = true;
    }

    /**
     * Saves the configuration when the OK item is pressed. It resolves the widget id, requires
     * notification-listener access, copies custom files into storage tied to that widget, builds
     * the model and its attribute JSON, and hands them to the base class. Then it resets the
     * caches of the music service.
     */
    private void onCompletedConfigure() {
        String tag = "appWidgetId";

        try {
            Bundle extras = this.getIntent().getExtras();

            // With no intent extras the activity cannot tell which widget it is configuring, so it
            // shows an error and does not save.
            if (extras == null) {
                MyTool.showAltDialog(this, 1, this.getString(R.string.data_exception));
                return;
            }

            //开启通知栏监听服务
            if (WidgetNotificationListenerService.getNoticeList(this).size() <= 1) {
                NoticeCommUtils.getInstance(this).ensureCollectorRunning();
            }

            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // When editing, the old id wins over the appWidgetId extra the launcher supplied; if
            // neither is available, the id stays -1 and the save is aborted.
            int widgetId = (oldWidgetId != -1) ? oldWidgetId : extras.getInt(tag, -1);
            MyTool.printLog(TAG, "========================newWidgetId：" + widgetId);

            if (-1 == widgetId) {
                MyTool.showAltDialog(this, 1, this.getString(R.string.data_exception));
                return;
            }

            // isListener is refreshed here. Without access, nothing is saved, and the user has to
            // press OK again after granting it in settings.
            checkAppOps();

            if (isListener) {
                // With no fixed player chosen, auto-switching is forced on so the widget still
                // follows whichever player is active.
                if (StringUtils.isEmpty(playerPkg) && !auto_switch_app_cb.isChecked()) {
                    //未选择播放器时强制开启自动切换
                    auto_switch_app_cb.setChecked(true);
                }

                // Each custom icon is copied into the widget's own storage, and the model takes
                // the new path when it differs. A failure is logged and skipped so that one bad
                // icon does not block the save.
                for (String key : appModels.keySet()) {
                    try {
                        LargeFolderModel sm = this.getSimpleAppData(key);
                        if (sm != null && StringUtils.isNotEmpty(sm.getIconPath())) {
                            String path = WidgetCommUtils.copy2WidgetFile(this, sm.getIconPath(), widgetId);
                            if (path != null && !path.equals(sm.getIconPath())) {
                                sm.setIconPath(path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 自定义背景封面
                if (StringUtils.isNotEmpty(background_key_album_line)) {
                    String[] line = BackgroundUtils.line2Background(background_key_album_line);
                    try {
                        if (line != null && line.length > 1 && Integer.parseInt(line[0]) == 3 && StringUtils.isNotEmpty(line[1])) {
                            //复制背景文件
                            String path = WidgetCommUtils.copy2WidgetFile(this, line[1], widgetId);
                            if (path != null && !path.equals(line[1])) {
                                background_key_album_line = BackgroundUtils.toLine(Integer.parseInt(line[0]), path, Integer.parseInt(line[2]));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //保存小部件数据
                MagicWidgetModel widget = new MagicWidgetModel();
                widget.setWidget_id(widgetId);
                // Item status "1" and type "WIDGET_TYPE_MUSIC" are saved with the model; font 1 is
                // saved as the model's font_size and colour 1 as its font_color.
                widget.setItem_status("1");

                widget.setWidget_type("WIDGET_TYPE_MUSIC");
                widget.setAdd_from(addFrom);
                widget.setItemStyleMode(styleKey);
                widget.setIs_click_open_activity(WidgetCommUtils.getStatus(click_open_app_cb.isChecked()));
                widget.setFont_size(font_size_1_seekbar.getProgress());

                // The background file may be moved into widget storage; when the call returns a
                // path, that path replaces backgroundKey, and a null return keeps the old key.
                String path = WidgetCommUtils.saveBackgroundFile(this, widgetId, backgroundType, backgroundKey);
                if (path != null) {
                    backgroundKey = path;
                }
                widget.setBackground_type(backgroundType);
                widget.setBackground_key(backgroundKey);
                widget.setBackground_color(background_color);

                widget.setFont_color(colorInt);

                // Set only on the first save of a new widget, so saving again in the same session,
                // or editing, keeps the original time.
                if (createtime == null) {
                    createtime = System.currentTimeMillis();
                }
                widget.setCreatetime(createtime);

                // Settings that the model has no column for go into MusicWidgetAttrConfig, which
                // is serialised to JSON below. initWidgetData reads them back with the matching
                // getters.
                MusicWidgetAttrConfig config = new MusicWidgetAttrConfig();
                config.setBackground_key_album_line(background_key_album_line);
                config.setBackground_key_progress_line(background_key_progress_line);
                config.setPlayer_pkg(playerPkg);
                config.setFont_2_size(font_size_2_seekbar.getProgress());
                config.setFont_2_color(colorInt2);
                config.setIs_always_default_album(WidgetCommUtils.getStatus(always_default_album_cb.isChecked()));
                config.setIs_emoji(WidgetCommUtils.getStatus(is_emoji));
                config.setIs_album_blur(WidgetCommUtils.getStatus(album_blur_cb.isChecked()));
                config.setIs_album_corner(WidgetCommUtils.getStatus(album_corner_cb.isChecked()));

                // The icon map is written only when it holds at least one entry; otherwise
                // module_app_json is left unset.
                if (appModels != null && !appModels.isEmpty()) {
                    String module_app_json = JSON.toJSONString(appModels);
                    config.setModule_app_json(module_app_json);
                }

                config.setIs_display_font1(WidgetCommUtils.getStatus(font_1_display_cb.isChecked()));
                config.setIs_auto_switch(WidgetCommUtils.getStatus(auto_switch_app_cb.isChecked()));
                config.setIs_use_compatible(WidgetCommUtils.getStatus(use_compatible_app_cb.isChecked()));
                config.setIs_album_bg(WidgetCommUtils.getStatus(album_bg_cb.isChecked()));
                config.setIs_download_album(WidgetCommUtils.getStatus(download_album_cb.isChecked()));
                config.setIs_always_web_album(WidgetCommUtils.getStatus(always_web_album_cb.isChecked()));
                config.setIs_download_lrc(WidgetCommUtils.getStatus(download_lrc_cb.isChecked()));
                config.setIs_subtitle_lyric(WidgetCommUtils.getStatus(subtitle_lyric_cb.isChecked()));
                config.setIs_album_lrc_panel(WidgetCommUtils.getStatus(click_lrc_panel_cb.isChecked()));

                // The centre radio button saves 0 and anything else saves 1. initWidgetData maps 1
                // back to the bottom button and any other value to the centre.
                config.setLyric_panel_location(lyric_panel_location_rb.getCheckedRadioButtonId() == R.id.lyric_panel_center ? 0 : 1);
                config.setLyric_font_color(lyricColorInt);
                config.setLyric_font_size(font_size_lyric_seekbar.getProgress());
                config.setIs_silent_play(WidgetCommUtils.getStatus(silent_play_cb.isChecked()));

                config.setIs_title_inversion(WidgetCommUtils.getStatus(title_inversion_cb.isChecked()));

                widget.setWidget_attr_json(JSON.toJSONString(config));
                super.saveWidgetFinish(widget, widget_layout);

                //清空标题、桌面播放器数据
                WidgetNotificationListenerService.clearMusicApp();

                //清空缓存对象
                MusicCore musicCore = MusicCore.getMusicCore(null);
                if (musicCore != null) {
                    musicCore.clearRemoteViews();
                    musicCore.clearMusicWhitePkg();
                }
            }
        } catch (Exception e) {
            // Any exception in the whole save is logged and reported through MyTool.doException
            // instead of closing the activity.
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Loads the custom icon stored for the slot key into the view and returns true. It returns
     * false and leaves the view untouched when the slot has no icon path, which tells callers to
     * tint the default icon.
     */
    private boolean setModuleObj(ImageView imgView, String key) {
        LargeFolderModel sm = this.getSimpleAppData(key);
        if (sm != null && StringUtils.isNotEmpty(sm.getIconPath())) {
            BitmapUtil.loadImageView(imgView, sm.getIconPath(), 0, 0);
            return true;
        }

        return false;
    }

    /**
     * Writes a slot back into appModels, replacing any earlier entry for the same key.
     */
    private void setSimpleAppData(String key, SimpleAppData appData) {
        appModels.put(key, appData);
    }

    /**
     * 选择小部件的样式
     */
    private void startChooseStyle() {
        // The dialog gets this activity as its callback and REQ_TYPE_CHOOSE_STYLE as its request
        // type, and it lists only the styles of styleUtils' type code. The choice arrives in
        // onRequestComplete.
        ChooseDateTimeStyleDialog dialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
        dialog.show();
    }

    /**
     * onCreate registers these listeners after the initial restore and member defaults, so those
     * programmatic changes do not trigger handlers. Checkboxes such as silent_play_cb,
     * use_compatible_app_cb and always_default_album_cb get no listener and are only read at save
     * time.
     */
    @Override
    public void initEvent() {
        font_size_1_seekbar.setOnSeekBarChangeListener(this);
        font_size_2_seekbar.setOnSeekBarChangeListener(this);
        font_size_lyric_seekbar.setOnSeekBarChangeListener(this);
        clwc_background_color_set_layout.setOnClickListener(this);
        findViewById(R.id.font_1_color_set_layout).setOnClickListener(this);
        findViewById(R.id.font_2_color_set_layout).setOnClickListener(this);
        findViewById(R.id.default_album_layout).setOnClickListener(this);
        findViewById(R.id.progress_bg_set_layout).setOnClickListener(this);
        findViewById(R.id.select_player_layout).setOnClickListener(this);
        player_whitelist_layout.setOnClickListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);
        album_blur_cb.setOnCheckedChangeListener(this);
        last_btn.setOnClickListener(this);
        play_btn.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        font_1_display_cb.setOnCheckedChangeListener(this);
        album_bg_cb.setOnCheckedChangeListener(this);
        download_album_cb.setOnCheckedChangeListener(this);
        always_web_album_cb.setOnCheckedChangeListener(this);
        download_lrc_cb.setOnCheckedChangeListener(this);
        click_lrc_panel_cb.setOnCheckedChangeListener(this);
        auto_switch_app_cb.setOnCheckedChangeListener(this);

        findViewById(R.id.lyric_font_color_set_layout).setOnClickListener(this);
        findViewById(R.id.local_lyric_set_layout).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Must run before any other method here, because every field these methods use is bound in
        // it.
        super.initView();
        click_open_app_cb = findViewById(R.id.click_open_app_cb);
        font_size_1_tv = findViewById(R.id.font_size_1_tv);
        font_size_1_seekbar = findViewById(R.id.font_size_1_seekbar);
        font_size_2_tv = findViewById(R.id.font_size_2_tv);
        font_size_2_seekbar = findViewById(R.id.font_size_2_seekbar);

        clwc_background_color_set_layout = findViewById(R.id.clwc_background_color_set_layout);
        clwc_bg_preview_v = findViewById(R.id.clwc_bg_preview_v);
        font_1_color_preview_v = findViewById(R.id.font_1_color_preview_v);
        font_2_color_preview_v = findViewById(R.id.font_2_color_preview_v);
        default_album_preview_tv = findViewById(R.id.default_album_preview_tv);
        progress_bg_preview_tv = findViewById(R.id.progress_bg_preview_tv);
        always_default_album_cb = findViewById(R.id.always_default_album_cb);
        album_blur_cb = findViewById(R.id.album_blur_cb);
        album_corner_cb = findViewById(R.id.album_corner_cb);
        select_player_tv = findViewById(R.id.select_player_tv);
        player_whitelist_layout = findViewById(R.id.player_whitelist_layout);
        player_whitelist_tv = findViewById(R.id.player_whitelist_tv);
        auto_switch_app_cb = findViewById(R.id.auto_switch_app_cb);
        use_compatible_app_cb = findViewById(R.id.use_compatible_app_cb);
        album_bg_cb = findViewById(R.id.album_bg_cb);
        download_album_cb = findViewById(R.id.download_album_cb);
        always_web_album_cb = findViewById(R.id.always_web_album_cb);
        download_lrc_cb = findViewById(R.id.download_lrc_cb);
        subtitle_lyric_cb = findViewById(R.id.subtitle_lyric_cb);
        click_lrc_panel_cb = findViewById(R.id.click_lrc_panel_cb);

        lyric_panel_location_rb = findViewById(R.id.lyric_panel_location_rb);
        lyric_font_color_preview_v = findViewById(R.id.lyric_font_color_preview_v);
        silent_play_cb = findViewById(R.id.silent_play_cb);

        last_btn = findViewById(R.id.last_btn);
        play_btn = findViewById(R.id.play_btn);
        pause_btn = findViewById(R.id.pause_btn);
        next_btn = findViewById(R.id.next_btn);
        font_1_display_cb = findViewById(R.id.font_1_display_cb);
        widget_preview_layout = findViewById(R.id.widget_preview_layout);

        //显示基础设置
        RadioGroup rg = findViewById(R.id.ct_label_rg);
        // The ct_label_rg tabs switch between the basic and advanced settings panels in the
        // RadioGroup onCheckedChanged below.
        rg.setOnCheckedChangeListener(this);
        base_set_layout = findViewById(R.id.base_set_layout);
        adv_set_layout = findViewById(R.id.adv_set_layout);

        font_size_lyric_tv = findViewById(R.id.font_size_lyric_tv);
        font_size_lyric_seekbar = findViewById(R.id.font_size_lyric_seekbar);

        title_inversion_cb = findViewById(R.id.title_inversion_cb);
    }

    @Override
    public void initData() {

    }

    /**
     * Restores the controls and fields from a stored widget and returns false only for a null
     * widget. The order matters: initClockStyle resets the colours, sizes and background, so the
     * stored values are applied after it. isLoad is held false meanwhile, which also turns
     * initClockStyle's redraw into a no-op, and the preview is drawn once at the end.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel widget) throws Exception {
        if (widget == null) {
            return false;
        }

        MusicWidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widget, MusicWidgetAttrConfig.class);
        isLoad = false;

        addFrom = widget.getAdd_from();

        // The creation time is kept only when editing an existing widget, so the saved widget
        // keeps its first timestamp.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widget.getCreatetime();
        }

        styleKey = widget.getItemStyleMode();
        this.initClockStyle(styleKey);

        click_open_app_cb.setChecked(WidgetCommUtils.getStatus(widget.getIs_click_open_activity()));

        auto_switch_app_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_auto_switch()));
        use_compatible_app_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_use_compatible()));

        album_bg_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_album_bg()));
        download_album_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_download_album()));
        always_web_album_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_always_web_album()));

        download_lrc_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_download_lrc()));
        // When the stored flag is missing, subtitle lyrics default to on; silent play below
        // follows the same rule.
        subtitle_lyric_cb.setChecked(StringUtils.isEmpty(config.getIs_subtitle_lyric()) || WidgetCommUtils.getStatus(config.getIs_subtitle_lyric()));
        click_lrc_panel_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_album_lrc_panel()));

        // Stored sizes of 0 or null leave the seekbars at 0, which means the layout's default
        // size.
        if (widget.getFont_size() != null && widget.getFont_size() > 0) {
            font_size_1_seekbar.setProgress(NumUtils.getInt(widget.getFont_size()));
        }

        if (config.getFont_2_size() != null && config.getFont_2_size() > 0) {
            font_size_2_seekbar.setProgress(NumUtils.getInt(config.getFont_2_size()));
        }

        if (config.getLyric_font_size() != null && config.getLyric_font_size() > 0) {
            font_size_lyric_seekbar.setProgress(NumUtils.getInt(config.getLyric_font_size()));
        }

        this.backgroundType = widget.getBackground_type();
        this.backgroundKey = widget.getBackground_key();
        this.background_color = NumUtils.getInt(widget.getBackground_color());

        // The background preview swatch is painted from the restored type, key and colour.
        BackgroundUtils.setViewBackground(clwc_bg_preview_v, backgroundType, backgroundKey, background_color);

        // 字体颜色
        colorInt = NumUtils.getIntNeg(widget.getFont_color());
        // The font colour swatches are painted only for colours other than -1, leaving them
        // transparent as initClockStyle set them.
        if (colorInt != -1) {
            font_1_color_preview_v.setBackgroundColor(colorInt);
        }

        // 字体颜色
        colorInt2 = NumUtils.getIntNeg(config.getFont_2_color());
        if (colorInt2 != -1) {
            font_2_color_preview_v.setBackgroundColor(colorInt2);
        }

        // 歌曲专辑封面
        background_key_album_line = config.getBackground_key_album_line();
        BackgroundUtils.setViewBackground(default_album_preview_tv, background_key_album_line);

        //歌曲进度条主题类型
        background_key_progress_line = config.getBackground_key_progress_line();
        BackgroundUtils.setViewBackground(progress_bg_preview_tv, background_key_progress_line);

        always_default_album_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_always_default_album()));
        album_blur_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_album_blur()));
        album_corner_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_album_corner()));
        playerPkg = config.getPlayer_pkg();
        // The label shows the whole stored "name/package" string.
        select_player_tv.setText(StringUtils.trim(this.playerPkg));

        // The player whitelist is kept in DynamicConfig, so it is shared by all music widgets
        // rather than saved with this one.
        DynamicConfig config2 = DynamicConfig.getInstance(this);
        playerWhitelistName = config2.getMusicWhiteName();
        playerWhitelistPkg = config2.getMusicWhitePkg();

        if (playerWhitelistName != null && !playerWhitelistName.isEmpty()) {
            player_whitelist_tv.setText(StringUtils.trim(this.playerWhitelistName));
        } else {
            player_whitelist_tv.setText(R.string.player_whitelist_all);
        }

        if (StringUtils.isNotEmpty(config.getModule_app_json())) {
            try {
                JSONObject appModels2 = JSON.parseObject(config.getModule_app_json());
                // Merged into the final map; a JSON parse failure is only logged, and the widget
                // keeps the default icons.
                appModels.putAll(appModels2);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // Left at its layout default when the stored flag is empty.
        if (StringUtils.isNotEmpty(config.getIs_display_font1())) {
            font_1_display_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_display_font1()));
        }

        //歌词面板位置，1在底部
        if (config.getLyric_panel_location() != null) {
            lyric_panel_location_rb.check(config.getLyric_panel_location() == 1 ? R.id.lyric_panel_bottom : R.id.lyric_panel_center);
        }
        lyricColorInt = NumUtils.getIntNeg(config.getLyric_font_color());
        // Unlike the other colour swatches, this one is painted even when the value is -1.
        lyric_font_color_preview_v.setBackgroundColor(lyricColorInt);

        silent_play_cb.setChecked(StringUtils.isEmpty(config.getIs_silent_play()) || WidgetCommUtils.getStatus(config.getIs_silent_play()));

        title_inversion_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_title_inversion()));
        // isLoad is set back to true before the single redraw; otherwise loadWidgetData would
        // return at once.
        isLoad = true;
        this.loadWidgetData();

        return true;
    }

    /**
     * Only RESULT_OK with data is handled. Colour results default to white when the extra is
     * missing, and each result updates its field and swatch and then redraws. The whitelist result
     * is saved to DynamicConfig straight away, not when OK is pressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tag = "BACKGROUND_TYPE",
                tag2 = "BACKGROUND_KEY",
                tag3 = "BACKGROUND_COLOR";

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CHOOSE_FONT_COLOR_CODE
                    || requestCode == CHOOSE_FONT_COLOR_CODE2
                    || requestCode == R.id.lyric_font_color_set_layout) {

                if (requestCode == R.id.lyric_font_color_set_layout) { //歌词面板的字体
                    lyricColorInt = data.getIntExtra("CHOOSE_COLOR", Color.WHITE);
                    lyric_font_color_preview_v.setBackgroundColor(lyricColorInt);
                } else if (requestCode == CHOOSE_FONT_COLOR_CODE2) {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", Color.WHITE);
                    font_2_color_preview_v.setBackgroundColor(colorInt2);
                } else {
                    colorInt = data.getIntExtra("CHOOSE_COLOR", Color.WHITE);
                    font_1_color_preview_v.setBackgroundColor(colorInt);
                }

                this.loadWidgetData();
            } else if (requestCode == CHOOSE_THEME_CODE) {
                // If the chooser returns without a choice, the fields keep their values but the
                // preview is still redrawn.
                boolean is_choose = data.getBooleanExtra("IS_CHOOSE", false);
                if (is_choose) {
                    backgroundType = data.getIntExtra(tag, -1);
                    backgroundKey = data.getStringExtra(tag2);

                    // Only type 2 carries a separate colour extra; for other types
                    // background_color keeps its previous value.
                    if (backgroundType == 2) {
                        background_color = data.getIntExtra(tag3, -1);
                    }

                    //背景颜色预览
                    BackgroundUtils.setViewBackground(clwc_bg_preview_v, backgroundType, backgroundKey, background_color);
                }

                this.loadWidgetData();
            } else if (requestCode == CHOOSE_DEFAULT_ALBUM_CODE || requestCode == CHOOSE_PROGRESS_THEME_CODE) {
                // 背景图片格式 背景类型,背景原始值,背景定制值 type,src,val
                boolean is_choose = data.getBooleanExtra("IS_CHOOSE", false);
                int type;
                String bgKey;
                // bgColor stays -1 unless the type is 2, so a type-3 image with key "/x.png" is
                // packed by toLine as type 3, "/x.png" and -1.
                int bgColor = -1;

                if (is_choose) {
                    type = data.getIntExtra(tag, -1); // 背景类型
                    bgKey = data.getStringExtra(tag2); // 背景值 图片路径 rgb

                    if (type == 2) {
                        bgColor = data.getIntExtra(tag3, -1);
                    }

                    // 格式为 类型,地址,其余属性
                    if (requestCode == CHOOSE_PROGRESS_THEME_CODE) { //歌曲进度条主题
                        this.background_key_progress_line = BackgroundUtils.toLine(type, bgKey, bgColor);
                        BackgroundUtils.setViewBackground(progress_bg_preview_tv, type, bgKey, bgColor);
                    } else { //封面背景
                        this.background_key_album_line = BackgroundUtils.toLine(type, bgKey, bgColor);
                        BackgroundUtils.setViewBackground(default_album_preview_tv, type, bgKey, bgColor);
                    }
                }

                this.loadWidgetData();
            } else if (requestCode == CHOOSE_PLAYER_APP_CODE) {
                AppInfoBean appInfo = ChooseAppActivity.parseSingleResult(data);

                // A null result keeps the previous player, and the label is refreshed with it
                // either way.
                if (appInfo != null) {
                    this.playerPkg = appInfo.mName + '/' + appInfo.mPackageName;
                }

                MyTool.printLog(TAG, "playerPkg:" + this.playerPkg);
                // 跟新播放器
                select_player_tv.setText(StringUtils.trim(playerPkg));

                // A warning toast is shown for one specific player package, which the widget may
                // not fully support.
                if (appInfo != null && "com.tencent.qqmusicpad".equals(appInfo.mPackageName)) {
                    MyTool.showToastAuto(this, "此播放器使用了谷歌已经过时并淘汰的技术框架，音乐小部件可能无法完美适配。");
                }
            } else if (requestCode == CHOOSE_BTN_ICON_CODE) {
                String path = ChooseImgActivity.getFilePath(data);
                MyTool.printLog(TAG, "======================path:" + path);

                // The picked path is stored under the slot chosen in onClick; an empty path
                // changes nothing and skips the redraw.
                if (!StringUtils.isEmpty(path)) {
                    SimpleAppData sm = this.getSimpleAppData(moduleKey);
                    sm.setIconPath(path);
                    this.setSimpleAppData(moduleKey, sm);
                    this.loadWidgetData();
                }
            } else if (requestCode == CHOOSE_PLAYER_WHITELIST_CODE) { //白名单
                List<AppInfoBean> infoList = ChooseAppActivity.parseResult(data);
                List<String> pkgList = new ArrayList<>();
                List<String> appList = new ArrayList<>();

                if (ListUtils.isNotEmpty(infoList)) {
                    for (AppInfoBean info : infoList) {
                        // Entries without a package are dropped, so the name and package lists
                        // stay the same length and in the same order.
                        if (StringUtils.isEmpty(info.mPackageName)) {
                            continue;
                        }

                        pkgList.add(info.mPackageName);
                        appList.add(info.mName);
                    }
                }

                // Both lists are joined with commas; an empty selection gives empty strings, which
                // the label shows as "all players".
                this.playerWhitelistPkg = MyTool.join(pkgList, ",");
                this.playerWhitelistName = MyTool.join(appList, ",");

                DynamicConfig config = DynamicConfig.getInstance(this);
                config.setMusicWhiteName(this.playerWhitelistName);
                config.setMusicWhitePkg(this.playerWhitelistPkg);

                MyTool.printLog(TAG, "playerWhitelistPkg:" + this.playerWhitelistPkg);
                MyTool.printLog(TAG, "playerWhitelistName:" + this.playerWhitelistName);

                if (StringUtils.isEmpty(this.playerWhitelistName)) {
                    player_whitelist_tv.setText(R.string.player_whitelist_all);
                } else {
                    player_whitelist_tv.setText(this.playerWhitelistName);
                }
            }

        }
    }

    /**
     * This handler covers checkboxes only. Blur and title visibility redraw straight away. The
     * three member-only boxes react only to real taps, so setChecked calls from code, such as the
     * member defaults or a restore, pass through silently.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int buttonViewId = buttonView.getId();

        if (buttonViewId == R.id.album_blur_cb || buttonViewId == R.id.font_1_display_cb) {
            this.loadWidgetData();
        } else if (buttonViewId == R.id.album_bg_cb || buttonViewId == R.id.download_album_cb || buttonViewId == R.id.download_lrc_cb) {
            if (!buttonView.isPressed()) { //非用户点击
                return;
            }

            // A non-member's tap is reverted with setChecked(false). Because buttonView is no
            // longer pressed, the nested callback from that call returns at the isPressed check.
            if (isChecked && !LoginDataUtils.isMember(this)) {
                MyTool.showAltDialog(this, 6, getString(R.string.only_member_fun_warn));
                buttonView.setChecked(false);
                return;
            }

            // Unchecking album download also hides and clears "always use web album", since that
            // box only makes sense when album download is on.
            if (buttonViewId == R.id.download_album_cb) {
                //设置始终使用网络专辑是否可见
                AppUtils.setViewVisibility(always_web_album_cb, isChecked);
                if (!isChecked) {
                    always_web_album_cb.setChecked(false);
                }
            }

            // Turning on lyric download shows a tip and also turns on the click-to-open lyric
            // panel, then returns without a redraw.
            if (isChecked && buttonViewId == R.id.download_lrc_cb) {
                MyTool.showAltDialog(this, 3, getString(R.string.download_lrc_tip));
                if (!click_lrc_panel_cb.isChecked()) {
                    click_lrc_panel_cb.setChecked(true);
                }
                return;
            }

            this.loadWidgetData();
        } else if (buttonViewId == R.id.always_web_album_cb) {
            if (isChecked) {
                MyTool.showAltDialog(this, 3, getString(R.string.always_use_web_album_tip));
            }
        } else if (buttonViewId == R.id.auto_switch_app_cb) {
            // The whitelist row is shown only while auto-switching is on, matching the visibility
            // set at the end of onCreate.
            AppUtils.setViewVisibilityAnim(player_whitelist_layout, isChecked);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any item selection redraws the preview.
        this.loadWidgetData();
    }

    @Override
    public void onClick(View v) {
        // Colour, background, album, progress, button-icon and local-lyric actions open only when
        // checkMemberTip allows them; the style and player pickers do not check membership. Any
        // exception is reported rather than thrown.
        try {
            int layoutId = v.getId();
            if (layoutId == R.id.clwc_background_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (layoutId == R.id.font_1_color_set_layout
                    || layoutId == R.id.font_2_color_set_layout
                    || layoutId == R.id.lyric_font_color_set_layout) { //设置字体颜色

                if (LoginDataUtils.checkMemberTip(this)) {
                    // The lyric colour uses the layout id as its request code, and
                    // onActivityResult matches that same id.
                    int requestCode = layoutId == R.id.lyric_font_color_set_layout ? layoutId
                            : (layoutId == R.id.font_1_color_set_layout ? CHOOSE_FONT_COLOR_CODE : CHOOSE_FONT_COLOR_CODE2);
                    ChooseColorActivity.startChoose(this, requestCode);
                }
            } else if (layoutId == R.id.default_album_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.choose_operate).setIcon(R.drawable.star_icon_50).setItems(new String[]{this.getString(R.string.clean_choose), this.getString(R.string.choose_image)},
                            (d, which) -> onAlbumDialogClick(this, d, which)).create();
                    dialog.show();
                }
            } else if (layoutId == R.id.progress_bg_set_layout) { //进度条背景颜色主题
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_PROGRESS_THEME_CODE, true);
                }
            } else if (layoutId == R.id.select_player_layout || layoutId == R.id.player_whitelist_layout) { //选择播放器
                Bundle bundle = new Bundle();
                bundle.putString("PARAM_TYPE", "audio/*");
                bundle.putString("PARAM_TITLE", this.getString(R.string.select_player_app));

                if (layoutId == R.id.player_whitelist_layout) {
                    int whiteMaxCount = 15;
                    bundle.putInt("maxSelected", whiteMaxCount);//最多可以选择的数量

                    if (StringUtils.isNotEmpty(this.playerWhitelistPkg)) {
                        bundle.putString("PARAM_SELECT_PKG_LIST", this.playerWhitelistPkg);
                    }
                    bundle.putBoolean("PARAM_IS_SUPPORT_EMPTY", true); //允许白名单为空
                    ChooseAppActivity.start(this, CHOOSE_PLAYER_WHITELIST_CODE, bundle);
                } else {
                    ChooseAppActivity.start(this, CHOOSE_PLAYER_APP_CODE, bundle);
                }
            } else if (layoutId == R.id.choose_style_layout) {
                this.startChooseStyle();
            } else if (layoutId == R.id.last_btn || layoutId == R.id.play_btn || layoutId == R.id.pause_btn || layoutId == R.id.next_btn) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    // The slot is recorded before the dialog opens because the dialog's callback
                    // and the later image result both read moduleKey.
                    if (layoutId == R.id.last_btn) {
                        moduleKey = "last_btn";
                    } else if (layoutId == R.id.play_btn) {
                        moduleKey = "play_btn";
                    } else if (layoutId == R.id.pause_btn) {
                        moduleKey = "pause_btn";
                    } else {
                        moduleKey = "next_btn";
                    }

                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.choose_operate).setIcon(R.drawable.thank_icon_100).setItems(new String[]{this.getString(R.string.choose_icon), this.getString(R.string.clean_choose)},
                            (d, which) -> onModuleDialogClick(this, d, which)).create();
                    dialog.show();
                }
            } else if (layoutId == R.id.local_lyric_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    LocalLyricSetDialog dialog = new LocalLyricSetDialog(this, null);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there depends on it.
        this.setContentView(R.layout.activity_music_widget_configure);

        try {
            this.initView();

            // The style helper and oldWidgetId must be ready before the restore paths below,
            // because initWidgetData and startChooseStyle both use them.
            this.styleUtils = new WidgetStyleUtils(9);
            this.oldWidgetId = this.getIntent().getIntExtra("oldWidgetId", -1);

            // If the base class's initWidgetParam succeeds, nothing else is restored here.
            // Otherwise a valid oldWidgetId is loaded through the base class's int overload, and
            // with no id the activity starts a new widget.
            if (this.initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else {
                if (oldWidgetId != -1) {
                    this.initWidgetData(oldWidgetId);
                } else {
                    if (this.getIntent() != null) {
                        this.addFrom = this.getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }

                    // For a new widget the style dialog opens and the preview is drawn with the
                    // current defaults; addFrom comes from the intent so it can be saved with the
                    // widget.
                    this.startChooseStyle();
                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    this.loadWidgetData();

                    //会员默认勾选下载专辑与歌词
                    if (LoginDataUtils.isMember(this)) {
                        // The member defaults are set before initEvent, so no member-check handler
                        // runs for these programmatic checks.
                        download_album_cb.setChecked(true);
                        download_lrc_cb.setChecked(true);
                    }
                }
            }

            this.initEvent();
            // These rows are synced after the restore, because the checkbox listeners that
            // normally update them were not yet registered when the boxes were set.
            AppUtils.setViewVisibility(player_whitelist_layout, auto_switch_app_cb.isChecked()); //自动切换播放器
            AppUtils.setViewVisibility(always_web_album_cb, download_album_cb.isChecked()); //设置始终使用网络专辑是否可见

            //初始化界面显示
            font_size_1_tv.setText(getString(R.string.font_size_1_for, font_size_1_seekbar.getProgress()));
            font_size_2_tv.setText(getString(R.string.font_size_2_for, font_size_2_seekbar.getProgress()));
            font_size_lyric_tv.setText(getString(R.string.lyric_panel_font_size_for, font_size_lyric_seekbar.getProgress()));

            TextView clwc_tip_tv = findViewById(R.id.clwc_tip_tv);
            String widget_config_tip_music = getString(R.string.widget_config_tip_base_for, getString(R.string.widget_config_tip_music));
            clwc_tip_tv.setText(widget_config_tip_music);

            // Asked at start-up because the widget needs notification-listener access to show the
            // current track and lyrics; the save path asks again.
            this.checkAppOps(); //需要通知栏监听权限 显示桌面歌词
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The OK action saves through onCompletedConfigure; all other items go to the base class.
        if (id == R.id.action_ok) {
            this.onCompletedConfigure();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the label of the seekbar that moved and redraws the preview. This also runs for
     * setProgress calls from code, where the isLoad guard stops nested redraws.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int seekId = seekBar.getId();
        if (seekId == R.id.clwc_content_show_lines_seekbar) { //显示行数
            // A progress of 0 counts as 1 line.
            int show_lines = (progress <= 0) ? 1 : progress;
            String showInfo = String.valueOf(show_lines);
        } else if (seekId == R.id.font_size_1_seekbar) {
            font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        } else if (seekId == R.id.font_size_2_seekbar) {
            font_size_2_tv.setText(getString(R.string.font_size_2_for, progress));
        } else if (seekId == R.id.font_size_lyric_seekbar) {
            font_size_lyric_tv.setText(getString(R.string.lyric_panel_font_size_for, progress));
        }

        this.loadWidgetData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The style dialog reports success with code "200" and puts the style key in the message.
     * Applying it re-inflates the preview, resets the per-style settings and redraws.
     */
    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);

        if (requestCode == REQ_TYPE_CHOOSE_STYLE) {
            try {
                if ("200".equals(result.getCode())) {
                    styleKey = (String) result.getMessage();
                    this.initClockStyle(styleKey);

                    // The M_5 notice is only shown on the main thread, since it opens a dialog.
                    if ("M_5".equals(styleKey) && MyTool.isMainThread()) {
                        MyTool.showAlertDialog(this, this.getString(R.string.music_style_5_tip));
                    }

                    // If no player has been chosen yet, the player picker opens automatically by
                    // simulating a tap on its row.
                    if (this.playerPkg == null) {
                        findViewById(R.id.select_player_layout).performClick();
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(this, TAG, e);
            }
        }
    }

    /**
     * 显隐基础设置
     *
     * @param group     视图
     * @param checkedId 被选择的值
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first tab shows the basic panel and hides the advanced one, and the second tab does
        // the reverse; other ids are ignored.
        try {
            if (checkedId == R.id.ct_one_rb) { // 第一个选项
                // 显隐
                AppUtils.setViewGroupVisibilityAnim(adv_set_layout, false);
                AppUtils.setViewGroupVisibilityAnim(base_set_layout, true);
            } else if (checkedId == R.id.ct_two_rb) {
                AppUtils.setViewGroupVisibilityAnim(base_set_layout, false);
                AppUtils.setViewGroupVisibilityAnim(adv_set_layout, true);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }
}
