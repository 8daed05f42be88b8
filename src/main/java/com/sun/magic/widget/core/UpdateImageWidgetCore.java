/*
 * Builds the home-screen view for an image widget from a stored MagicWidgetModel and its
 * ImageWidgetAttrConfig, and handles taps on that widget. getWidgetView reads the config and picks
 * an image mode: 1 is a single processed image with a one-hour cache, 2 switches between several
 * images, 3 loads an image through EarthUtils, and 4 is an animated file. It then applies alpha,
 * blur, corner and shape effects, sets the click PendingIntent, and finally registers GIF playback
 * or a repeating update alarm. doClick reads the same config to show a tip, play a sound, turn the
 * screen off, open an image or activity, and then request a refresh for modes 2 to 4. Both paths
 * rely on the inherited context, isClick and isFirst fields, plus isTip, and mode 2 keeps its
 * current index and path in the widget table between updates.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.fileselector.OnlyFileExtendFilter;
import com.sun.gif.imageview.GifScheduler;
import com.sun.gif.imageview.GifWebPDecoder;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.EarthUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.SetWallpaper;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.magic.widget.MainActivity;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.quickpay.R;
import com.sun.quickpay.SnowFakeActivity;
import com.sun.quickpay.configs.AppConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.File;
import java.util.ArrayList;

import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 * Single widget-type handler: getWidgetView and doClick override BaseWidgetCore2 hooks, and the
 * static helpers are also usable without an instance.
 */
public class UpdateImageWidgetCore extends BaseWidgetCore2 {

    /**
     * Separator joining several image paths inside one img_path value. isMultiImg only tests for
     * its presence, and String.split treats it as a regex, which matches literally here because it
     * has no metacharacters. For example, "a.png#&#b.png" splits into two paths.
     */
    public static final String MULTI_IMG_SPEC = "#&#";
    /**
     * Extensions, without dots, accepted by OnlyFileExtendFilter when a mode-2 img_path names a
     * folder instead of a joined list.
     */
    public static final String[] MULTI_IMG_FILE_EXT = {"png", "jpg", "jpeg", "gif", "bmp", "webp"};

    /**
     * Passed to WidgetUtils.showToast when the image file or image list is absent, so callers
     * decide whether those failures show a toast.
     */
    private final boolean isTip;

    /**
     * isFirst is assigned here but not declared in this class, so it is inherited. getWidgetView
     * uses it to decide whether the mode-2 child image view is rebuilt on Android 15 and later.
     */
    public UpdateImageWidgetCore(Context context, boolean isForceUpdate, boolean isTip,
                                 boolean isFirst) {
        super(context, isForceUpdate);
        this.isTip = isTip;
        this.isFirst = isFirst;
    }


    private static final String TAG = "UpdateImageWidgetThread";

    //根据缩放类型，获取对应layout
    public static RemoteViews getBaseRemoteView(Context context, MagicWidgetModel widgetModel,
                                                int image_mode_int, int scale_type,
                                                boolean isSmartCrop,
                                                int img_max_size, int img_margin_int) {
        // Layout choice mirrors getChildImgViewId so the outer layout and any re-added child
        // agree. scale_type 1 uses the crop layout unless the mode is 1 or 2 with smart crop,
        // which takes the same "weap_h" layout as scale_type 2. Any other scale_type, including 0,
        // uses the plain layout. For example, scale 1, mode 2 and smart crop select
        // sun_img_widget_crop_weap_h_layout_1_1.
        RemoteViews remoteView;
        if (1 == scale_type) {
            if (image_mode_int <= 2 && isSmartCrop) {
                remoteView = new RemoteViews(context.getPackageName(),
                        R.layout.sun_img_widget_crop_weap_h_layout_1_1);
            } else {
                remoteView = new RemoteViews(context.getPackageName(), R.layout.sun_img_widget_crop_layout_1_1);
            }
        } else if (2 == scale_type) {
            remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.sun_img_widget_crop_weap_h_layout_1_1);
        } else {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.sun_img_widget_layout_1_1);
        }
        // gravity_mode 1 means centre (17 is Gravity.CENTER), 2 means top and 3 means bottom. Any
        // other value, or a null mode, leaves the gravity the layout already has. The call goes
        // through setInt on the background container by method name.
        if (null != widgetModel && null != widgetModel.getGravity_mode()) {
            //设置图片对齐方式
            int gravity_mode = NumUtils.getInt(widgetModel.getGravity_mode());
            if (gravity_mode > 0 && gravity_mode < 4) {
                int gravity = 17;   //默认居中
                if (gravity_mode == 2) {
                    gravity = Gravity.TOP;
                } else if (gravity_mode == 3) {
                    gravity = Gravity.BOTTOM;
                }
                remoteView.setInt(android.R.id.background, "setGravity", gravity);
            }
        }

        // Values below 20, including the 0 that an unset config yields, leave the layout's own max
        // height. Any other value is passed unchanged to setMaxHeight, which takes pixels.
        if (img_max_size >= 20) {
            remoteView.setInt(R.id.sun_img_widget_v, "setMaxHeight", img_max_size);
        }
        // The caller has already converted img_margin_int from dp to pixels. The same padding goes
        // on all four sides of the background container.
        if (img_margin_int > 0) {
            int img_margin = img_margin_int;
            remoteView.setViewPadding(android.R.id.background, img_margin, img_margin, img_margin, img_margin);
        }

        return remoteView;
    }

    //根据行为设置点击事件
    public static PendingIntent getPendingIntent(Context context, String curr_data, int widget_id,
                                                 boolean isClickView, boolean isClickBroadcast, String widgetType) {
        // A direct ACTION_VIEW intent is used only for a plain "open image" click.
        // FileProvider.getUriForFile needs curr_data to be a non-null path inside the provider's
        // configured roots, and the read grant lets the viewer open the content URI. getWidgetView
        // reaches this branch only in mode 1, when no ring, lock, speed view or open-activity
        // option is on.
        if (isClickView && !isClickBroadcast) {
            Intent intentView = new Intent();
            intentView.setAction(Intent.ACTION_VIEW);
            intentView.setDataAndType(FileProvider.getUriForFile(context,
                            "com.sun.quickpay.fileprovider", new File(curr_data)),
                    "image/*");
            intentView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentView.putExtra(Intent.EXTRA_TITLE, "查看图片");
            intentView.putExtra(Intent.EXTRA_TEXT, "神奇图片小部件");
            return BaseWidgetCore.getActivity(context, widget_id, intentView);
        } else {
            // Every other case broadcasts the CLICK action to MagicWidgetWidgetProvider. The data
            // URI carries the widget id, the widget type and "doType=click", so one intent per
            // widget stays distinct from the intents of other widgets.
            Intent intentClick = IoUtils.buildActionIntent(context,
                    MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            intentClick.setData(WidgetCommUtils.getWidgetAction(widget_id, widgetType, "doType=click"));
            return BaseWidgetCore.getBroadcastAuto(context, widget_id, intentClick);
        }
    }

    /**
     * 判断文件是否为gif（此处也支持webp）
     */
    public static boolean isAnimatedFormat(String filePath) {
        // Null is never animated. Otherwise a case-insensitive ".gif" or ".webp" suffix is enough
        // ("A.GIF" is true), and only when neither suffix matches does GifWebPDecoder.isWebP
        // inspect the path.
        if (null == filePath) {
            return false;
        }
        String lowerPath = filePath.toLowerCase();
        return lowerPath.endsWith(".gif") || lowerPath.endsWith(".webp")
                || GifWebPDecoder.isWebP(filePath);
    }


    /**
     * 判断是否是多图切换的内容
     */
    public static boolean isMultiImg(String img_path) {
        // A single plain path, an empty string and null all return false. Only the presence of the
        // separator counts, so "a.png#&#" still returns true.
        if (null != img_path && img_path.contains(MULTI_IMG_SPEC)) {
            return true;
        }
        return false;
    }


    @Override
    public boolean doClick(int widget_id, Intent intent, String dotype) throws Exception {
        // curr_data is set only on the image-opening branch further down and is otherwise unused.
        String curr_data = null;
        MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widget_id);
        // Without a stored row there is nothing to act on, so the user is told the data is damaged
        // and false is returned. Every other path returns true.
        if (null == widgetModel) {
            MyTool.printLog(TAG, "=================widgetModel is null.");
            MyTool.ToastTip(context, R.string.widget_data_damaged);
            return false;
        }

        //读取配置信息
        ImageWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, ImageWidgetAttrConfig.class);
        if (null == attrConfig) {
            attrConfig = new ImageWidgetAttrConfig();
        }

        // The tip runs only when tip text is set. With is_notice on it becomes a notification,
        // otherwise a long toast. With content present the toast reads "text：content".
        String click_tip_text = attrConfig.getClick_tip_text();
        if (StringUtils.isNotEmpty(click_tip_text)) {
            String notice_content = StringUtils.trim(attrConfig.getClick_notice_content());
            if (WidgetCommUtils.getStatus(attrConfig.getIs_notice())) {
                try {
                    String img_path = attrConfig.getImg_path();
                    if (isMultiImg(img_path)) {
                        // For a joined multi-image value, only the first path is decoded for the
                        // notification picture.
                        img_path = img_path.split(MULTI_IMG_SPEC)[0];
                    }
                    Bitmap sendBitmap = null;
                    if (StringUtils.isNotEmpty(img_path)) {
                        try {
                            // A decode failure is logged and the notification is still sent, with
                            // a null bitmap.
                            sendBitmap = BitmapUtil.decodeFileBitmapForWidget(context, img_path, widget_id);
                        } catch (Exception e) {
                            AppUtils.savePrintException(context, TAG, e);
                        }
                    }
                    Intent intent_v = new Intent(context, MainActivity.class);
                    // Notification id 888 is fixed, while the tap PendingIntent uses widget_id *
                    // 888 as its request code, so each widget gets its own MainActivity intent.
                    NoticeCommUtils.getInstance(context).sendNotice(888,
                            click_tip_text, notice_content,
                            R.drawable.ic_voice_72, sendBitmap,
                            BaseWidgetCore.getActivity(context,
                                    widget_id * 888, intent_v));
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            } else {
                String tip = click_tip_text;
                if (StringUtils.isNotEmpty(notice_content)) {
                    tip = IoUtils.concatStrings(tip, "：", notice_content);
                }
                MyTool.ToastLongTip(context, tip);
            }
        }

        //点击响铃
        boolean is_click_ring = WidgetCommUtils.getStatus(attrConfig.getIs_click_ring());
        // The sound plays before the lock check, so it still sounds when the screen-off branch
        // returns early.
        if (is_click_ring) {
            MagicWidgetWidgetProvider.playRaw(context, attrConfig.getRing_choose_file());
        }

        /**
         * --锁屏--
         * 锁屏优先级别较高，开启时不再进行其他功能的点击逻辑
         */
        boolean is_click_lock = false;
        // Screen-off takes priority: once it runs, the method returns before image opening,
        // activity launching, refresh and the snow animation.
        if (null != attrConfig.getIs_click_lock()) {
            is_click_lock = WidgetCommUtils.getStatus(attrConfig.getIs_click_lock());
        }
        if (is_click_lock) {
            MagicWidgetWidgetProvider.checkAndScreenOff(context);
            return true;
        }

        boolean is_click = WidgetCommUtils.getStatus(attrConfig.getIs_click());
        // A missing or non-positive mode counts as mode 1, matching getWidgetView.
        int image_mode_int = NumUtils.getInt(attrConfig.getImage_mode_int());
        if (image_mode_int < 1) {
            image_mode_int = 1;
        }

        boolean is_click_open_activity = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());
        if (is_click) {
            // Modes 1 and 4 open the configured path. Modes 2 and 3 open the model's curr_data,
            // which getWidgetView stores when it picks or downloads the shown image. Values of two
            // characters or fewer are treated as empty.
            if (1 == image_mode_int || 4 == image_mode_int) {
                curr_data = attrConfig.getImg_path();
            } else if (3 == image_mode_int || 2 == image_mode_int) {
                curr_data = widgetModel.getCurr_data();
            }
            MyTool.printLog("=================onReceive-imgPath：" + curr_data);
            if (null != curr_data && curr_data.length() > 2) {
                boolean is_speed_view = WidgetCommUtils.getStatus(attrConfig.getIs_speed_view());
                //打开图片能力
                MyTool.openImage(context, curr_data, is_speed_view);
            }
        } else if (null != widgetModel.getIs_click_open_activity()) {
            MyTool.printLog("=================onReceive-isClickOpenActivity：" + is_click_open_activity);
            if (is_click_open_activity && StringUtils.isNotEmpty(widgetModel.getChoose_activity_info())) {
                JSONArray activityJsonArr = JSON.parseArray(widgetModel.getChoose_activity_info());
                if (null != activityJsonArr && activityJsonArr.size() >= 3) {
                    OpenActivityTool.openMyActivity(context, activityJsonArr, intent);
                }
            }
        }
        // After the click, mode 2 asks for a new update only when GifScheduler has no task under
        // this widget id, mode 3 always asks, and mode 4 asks only when playback is not already
        // registered. Mode 1 gets no refresh here.
        if (2 == image_mode_int) {
            //多图切换模式，任务已注册时无需处理
            if (!GifScheduler.isTaskRegistered(String.valueOf(widget_id))) {
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widget_id, true, true);
            }
        } else if (3 == image_mode_int) {
            //卫星图模式
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widget_id, true, true);
        } else if (4 == image_mode_int) {
            //动图模式，如果正在播放，无需处理
            if (!GifScheduler.isTaskRegistered(String.valueOf(widget_id))) {
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widget_id, true, true);
            }
        }


        // The SnowFakeActivity animation is skipped whenever the widget is set to open an
        // activity, even if no activity was found to open.
        if (!is_click_open_activity) {
            if (AppConfig.getIsPlayImgClickAnim(context)) {
                MyTool.goActivity(context, SnowFakeActivity.class, false);
            }
        }

        return true;
    }

    /**
     * 获取子视图的对应ID
     */
    public int getChildImgViewId(int scale_type, int image_mode_int, boolean isSmartCrop) {
        // Uses the same branching as getBaseRemoteView, returning the child layout that matches
        // the outer layout chosen for the same scale_type, mode and smart-crop inputs. For
        // example, scale 2 gives the fitXY child.
        int childImgViewId;
        if (1 == scale_type) {
            if (image_mode_int <= 2 && isSmartCrop) {
                childImgViewId = R.layout.widget_layout_child_img_fitxy;
            } else {
                childImgViewId = R.layout.widget_layout_child_img_crop;
            }
        } else if (2 == scale_type) {
            childImgViewId = R.layout.widget_layout_child_img_fitxy;
        } else {
            childImgViewId = R.layout.widget_layout_child_img_fitcenter;
        }
        return childImgViewId;
    }

    @Override
    public RemoteViews getWidgetView(MagicWidgetModel widgetModel) throws Exception {
        // A null model yields no view. Callers must handle null, which also comes back when the
        // image file or image list is absent.
        if (null == widgetModel) {
            return null;
        }

        //读取配置信息
        ImageWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, ImageWidgetAttrConfig.class);
        if (null == attrConfig) {
            attrConfig = new ImageWidgetAttrConfig();
        }

        // Missing values come through NumUtils.getInt, so an unset scale type is handled like 0,
        // the default layout branch.
        int scale_type = NumUtils.getInt(attrConfig.getScale_type());

        MyTool.printLog(TAG, "=========================scaleType：" + scale_type);
        int widget_id = widgetModel.getWidget_id();
        String widgetIdStr = String.valueOf(widget_id);
        int image_mode_int = NumUtils.getInt(attrConfig.getImage_mode_int());
        if (image_mode_int < 1) {
            image_mode_int = 1;
        }
        MyTool.printLog(TAG, "================image_mode_int：" + image_mode_int);

        // In mode 4, a file without a .gif or .webp suffix that isWebP also rejects falls back to
        // mode 1 for the rest of this method. For example, mode 4 with "a.png" renders as a still
        // image.
        String img_path = attrConfig.getImg_path();
        //动图配置模式，判断文件是否是符合要求的格式，不符合则切换为默认模式
        if (4 == image_mode_int) {
            if (!isAnimatedFormat(img_path)) {
                MyTool.printLog(TAG, "================The picture is in other formats, but the animated mode is selected.");
                image_mode_int = 1;
            }
        }
        boolean isMExp = LoginDataUtils.isMember(context);
        LogUtils.logFlag("================isMExp：", TAG, isMExp);
        // Mode 4 also needs membership. A non-member is downgraded to mode 1 even with a valid
        // GIF.
        if (4 == image_mode_int && !isMExp) {
            MyTool.printLog(TAG, "================animated mode, but the member expired.");
            image_mode_int = 1;
        }

        boolean isSmartCrop;
        // This membership-gated flag feeds only the layout choices. The raw smart-crop flag read
        // later decides cropping, and the crop branches check membership separately.
        if (isMExp && WidgetCommUtils.getStatus(attrConfig.getIs_smart_crop())) {
            isSmartCrop = true;
        } else {
            isSmartCrop = false;
        }
        int img_max_size = NumUtils.getInt(attrConfig.getImg_max_size());
        int img_margin_int = NumUtils.getInt(attrConfig.getImg_margin_int());
        // The config stores the margin in dp. It is converted to pixels here because
        // getBaseRemoteView passes it straight to setViewPadding.
        if (img_margin_int > 0) {
            img_margin_int = DensityUtils.dip2px2(context, img_margin_int);
        }
        RemoteViews remoteView = getBaseRemoteView(context, widgetModel,
                image_mode_int, scale_type, isSmartCrop,
                img_max_size, img_margin_int);

        String curr_data = null;
        MagicFile curr_file = null;
        // Only mode 2 with a joined list skips the single-file check. A mode-2 folder path must
        // itself exist. Mode 3 never needs the configured file, because its image comes from
        // curr_data or EarthUtils.
        boolean isMultiImg = (2 == image_mode_int && isMultiImg(img_path));
        if (!isMultiImg) {
            if (null != img_path && img_path.length() > 2) {
                curr_file = MagicFile.getMagicFile(context, img_path);
            }
            if (image_mode_int <= 2 || image_mode_int == 4) {
                if (curr_file == null || !curr_file.exists()) {
                    MyTool.printLog("==========================file not exists.");
                    // Files that do not exist show a toast only on a click-driven update (the
                    // inherited isClick), and isTip decides further. Timed updates return null
                    // silently.
                    if (isClick) {
                        WidgetUtils.showToast(context, isTip, context.getString(R.string.file_not_exist) + img_path);
                    }
                    return null;
                }
            }
        }

        MyTool.printLog(TAG, img_path);
        boolean is_click = WidgetCommUtils.getStatus(attrConfig.getIs_click());
        boolean isPlayRing = WidgetCommUtils.getStatus(attrConfig.getIs_click_ring());
        // isClickView means open the image directly in a viewer, which needs clicking on and speed
        // view off. isClickBroadcast is true when any feature must go through the provider
        // instead. Modes 2 and above always broadcast, so a tap reaches doClick and refreshes the
        // widget.
        boolean isClickView = is_click && (!WidgetCommUtils.getStatus(attrConfig.getIs_speed_view()));
        boolean isClickLock = WidgetCommUtils.getStatus(attrConfig.getIs_click_lock());
        //标识是否点击打开activity
        boolean is_click_open_activity = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());
        boolean isClickBroadcast = (is_click && WidgetCommUtils.getStatus(attrConfig.getIs_speed_view())) || isPlayRing || isClickLock
                || is_click_open_activity || image_mode_int >= 2;
        //处理文字水印
        if (1 == image_mode_int) {
            String match_text = attrConfig.getMatchText();
            if (null != match_text && (!match_text.isEmpty())) {
                //不为空的时候，才显示水印文字
                remoteView.setViewVisibility(R.id.sun_img_text_widget_v, View.VISIBLE);
                remoteView.setTextViewText(R.id.sun_img_text_widget_v, match_text);
                int match_text_font_size = NumUtils.getInt(attrConfig.getMatch_text_font_size());
                if (match_text_font_size > 0) {
                    //设置字号
                    remoteView.setTextViewTextSize(R.id.sun_img_text_widget_v, TypedValue.COMPLEX_UNIT_SP,
                            match_text_font_size);
                }
                int match_text_font_color = NumUtils.getInt(attrConfig.getMatch_text_font_color());
                // -1 is the "no colour set" marker, and any other value is applied through
                // BaseWidget.setTextViewColor.
                if (-1 != match_text_font_color) {
                    //设置字体颜色
                    BaseWidget.setTextViewColor(remoteView, R.id.sun_img_text_widget_v, match_text_font_color);
                }
            } else {
                remoteView.setViewVisibility(R.id.sun_img_text_widget_v, View.GONE);
            }
        }

        Bitmap bitmap = null;

        /**
         * 是否智能裁剪，防止变形
         */
        boolean isSmartCrop1 = WidgetCommUtils.getStatus(attrConfig.getIs_smart_crop());
        LogUtils.logFlag("================isSmartCrop：", TAG, isSmartCrop1);
        // Mode 1 reuses a processed image for up to one hour (3,600,000 ms). The cache file name
        // holds the widget's update time and the transparency value, for example
        // "cache/<updatetime>_30_cache.png", so a config edit that changes either yields a new
        // name.
        if (1 == image_mode_int) {
            try {
                //处理透明度
                int transparent_progress = NumUtils.getInt(attrConfig.getImg_transparency());
                long updatetime = NumUtils.getLong(widgetModel.getUpdatetime());
                // An update time of zero or less, as for a widget never edited, falls back to the
                // creation time so the cache name stays stable.
                if (updatetime <= 0) {
                    updatetime = NumUtils.getLong(widgetModel.getCreatetime());
                }
                String cacheImgPath = WidgetCommUtils.getWidgetFilePath(this.context, widget_id,
                        "cache/" + updatetime + "_" + transparent_progress + "_" + "cache.png");
                MyTool.printLog(TAG, "cacheImgPath:" + cacheImgPath);
                MagicFile cacheImgFile = MagicFile.getMagicFile(context, cacheImgPath);

                //一小时内的缓存图片直接使用
                if (cacheImgFile.exists()) {
                    if (cacheImgFile.length() > 0) {
                        long lastModified = cacheImgFile.lastModified();
                        MyTool.printLog(TAG, "read cacheImgPath lastModified:" + lastModified);
                        if (lastModified > 0 && (System.currentTimeMillis() - lastModified) < (1000 * 60 * 60)) {
                            MyTool.printLog(TAG, "read cacheImgPath...");
                            bitmap = BitmapUtil.decodeFileBitmapForWidget(context, cacheImgPath, widget_id);
                        }
                    }
                }
                // A cache miss or an undecodable cache file runs the full processImg pipeline. The
                // result is saved as JPEG unless it has alpha or mipmaps, in which case PNG keeps
                // transparency. A save failure only logs, and the fresh bitmap is still shown.
                if (!BitmapUtil.isValid(bitmap)) {
                    bitmap = processImg(context, widget_id, img_path, attrConfig, isSmartCrop1, isMExp);
                    if (BitmapUtil.isValid(bitmap)) {
                        try {
                            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                            if (bitmap.hasAlpha() || bitmap.hasMipMap()) {
                                compressFormat = Bitmap.CompressFormat.PNG;
                            }
                            BitmapUtil.saveBitmap(bitmap, cacheImgPath, compressFormat);
                        } catch (Exception saveException) {
                            AppUtils.printStackTrace(saveException);
                        }
                    }
                }

                // Transparency is a percentage turned into view alpha: 255 * (100 - p) / 100 with
                // integer division. For example, p = 30 gives 17850 / 100 = 178. A value of 0
                // explicitly sets 255 so a previous alpha is not kept.
                if (transparent_progress > 0) {
                    if (transparent_progress > 255) {
                        transparent_progress = 255;
                    }
                    transparent_progress = (255 * (100 - transparent_progress) / 100);
                    MyTool.printLog(TAG, "transparent_progress:" + transparent_progress);
                    remoteView.setInt(R.id.sun_img_widget_v, "setImageAlpha", transparent_progress);
                } else {
                    remoteView.setInt(R.id.sun_img_widget_v, "setImageAlpha", 255);
                }

                /**
                 * 处理旋转
                 */
                if (bitmap != null) {
                    try {
                        if (null != attrConfig.getRotation() && img_path != null) {
                            float rotation = attrConfig.getRotation();
                            if (rotation > 0) {
                                MyTool.printLog(TAG, "=============rotation：" + rotation);
                                Bitmap modifyBitmap = BitmapUtil.rotationWidgetBitmap(bitmap,
                                        rotation, context, img_path);
                                if (modifyBitmap != bitmap) {
                                    //回收原始的图片
                                    BitmapUtil.recycle(bitmap);
                                    bitmap = modifyBitmap;
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }
            } catch (Exception e) {
                // Any failure in mode 1 is logged and the view is still returned, possibly without
                // an image.
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context, TAG, e);
            }
        } else {
            if (2 == image_mode_int) {
                try {
                    MagicFile[] listFileArr = null;
                    //多图模式，收集图片文件列表
                    if (isMultiImg) {
                        // Empty segments and paths that are not existing files are dropped. For
                        // example, "a.png#&#gone.png" keeps only a.png, and if nothing is left,
                        // listFileArr stays null.
                        String[] multiImgArr = img_path.split(MULTI_IMG_SPEC);
                        ArrayList<MagicFile> imgFileArrayList = new ArrayList<>();
                        for (String multiImg : multiImgArr) {
                            if (StringUtils.isNotEmpty(multiImg)) {
                                MagicFile imgFile = MagicFile.getMagicFile(context, multiImg);
                                if (imgFile.exists() && imgFile.isFile()) {
                                    imgFileArrayList.add(imgFile);
                                }
                            }
                        }
                        if (!imgFileArrayList.isEmpty()) {
                            listFileArr = new MagicFile[imgFileArrayList.size()];
                            for (int i = 0; i < imgFileArrayList.size(); i++) {
                                listFileArr[i] = imgFileArrayList.get(i);
                            }
                        }
                    } else {
                        MagicFile imgFile = MagicFile.getMagicFile(context, img_path);
                        // Without the separator, img_path is listed as a folder, keeping only
                        // files with the extensions in MULTI_IMG_FILE_EXT.
                        listFileArr = imgFile.listFiles(context, new OnlyFileExtendFilter(MULTI_IMG_FILE_EXT));
                    }
                    // An empty list aborts the update with a toast (subject to isTip) and a null
                    // view.
                    if (listFileArr == null || listFileArr.length == 0) {
                        WidgetUtils.showToast(context, isTip, context.getString(R.string.img_file_list_emtry) + img_path);
                        return null;
                    }
                    int randomImg_index = -1;
                    int cut_img_time_interval = NumUtils.getInt(attrConfig.getCut_img_time_interval());
                    // On a timed update with interval setting 13, the stored index is shown again
                    // instead of advancing. A click, any other interval, or an index outside the
                    // list falls through to normal selection.
                    if (!isClick) {
                        if (cut_img_time_interval == 13) {
                            randomImg_index = NumUtils.getIntNeg(widgetModel.getCurr_data_index());
                        }
                    }
                    if (randomImg_index >= 0 && randomImg_index < listFileArr.length) {
                        //使用指定序号进行加载
                        curr_data = listFileArr[randomImg_index].getPath();
                        img_path = curr_data;
                    } else {
                        // cut_img_seq 1 picks uniformly with nextInt(length), which is always
                        // below length. Any other value advances in order: a null stored index
                        // starts at 0, otherwise index + 1 wraps. For example, with 3 files and a
                        // stored 2, the next index is 3 and wraps to 0.
                        int cut_img_seq = NumUtils.getInt(attrConfig.getCut_img_seq());
                        MyTool.printLog(TAG, "===============cut_img_seq：" + cut_img_seq);
                        int nextImgIndex;
                        //切换顺序，是随机
                        if (1 == cut_img_seq) {
                            //单纯的随机数
                            nextImgIndex = CommObject.random.nextInt(listFileArr.length);
                            if (nextImgIndex >= listFileArr.length) {
                                nextImgIndex = 0;
                            }
                        } else {
                            //顺序切换
                            //curr_data_index，如果为空代表全新的配置开始，直接读取0代表第一个
                            if (widgetModel.getCurr_data_index() == null) {
                                nextImgIndex = 0;
                            } else {
                                //如果不为空，则在当前基础上+1
                                nextImgIndex = NumUtils.getInt(widgetModel.getCurr_data_index()) + 1;
                                if (nextImgIndex >= listFileArr.length) {
                                    //超出范围则从0开始
                                    nextImgIndex = 0;
                                }
                            }
                            MyTool.printLog(this.TAG, "===============use ImgIndex：" + nextImgIndex);
                        }

                        //记录当前序号
                        if (1 == cut_img_seq) {
                            // The chosen index and path are written back so the next update
                            // continues from here and doClick opens the image now shown. img_path
                            // is replaced too, so the click intent and later checks use this file.
                            curr_data = listFileArr[nextImgIndex].getPath();
                            img_path = curr_data;
                            WidgetDaoImpl.getInstance(context).updateCommWidgetCurrIndex(widget_id, nextImgIndex, curr_data);
                        } else {
                            curr_data = listFileArr[nextImgIndex].getPath();
                            img_path = curr_data;
                            WidgetDaoImpl.getInstance(context).updateCommWidgetCurrIndex(widget_id, nextImgIndex, curr_data);
                        }
                    }

                    // The bitmap may be null if decoding fails, and each later step checks or
                    // tolerates that.
                    bitmap = BitmapUtil.decodeFileBitmapForWidget(context, curr_data, widget_id);

                    //设置壁纸
                    try {
                        if (WidgetCommUtils.getStatus(attrConfig.getIs_set_wallpaper())) {
                            int wallpaper_blur_int = NumUtils.getInt(attrConfig.getWallpaper_blur_int());

                            // The lock-screen flag is inverted before it is passed on: 1 is sent
                            // when is_set_lock_screen is off and 0 when it is on.
                            boolean isSetLockScreen = !WidgetCommUtils.getStatus(attrConfig.getIs_set_lock_screen());
                            // A missing or tiny bitmap (width 20 or less) makes SetWallpaper load
                            // the file itself. A strong blur (above 5) or a bitmap at least 70% of
                            // screen width uses the decoded pixels instead. For example, on a
                            // 1080-wide screen the threshold is 756. Otherwise the file path is
                            // used again.
                            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 20) {
                                SetWallpaper.setBitmap(this.context, curr_data, wallpaper_blur_int, isSetLockScreen ? 1 : 0);
                            } else {
                                int screenWidth = AppUtils.getDisplayMetrics(context).x;
                                if (wallpaper_blur_int > 5 || bitmap.getWidth() >= (screenWidth * 7 / 10)) {
                                    MyTool.printLog(TAG, "use bitmap Wallpaper:" + bitmap.getWidth());
                                    // 传入副本，防止原图被回收
                                    SetWallpaper.setBitmap(this.context,
                                            bitmap.copy(BitmapUtil.getBestConfig(bitmap), true),
                                            wallpaper_blur_int, true, isSetLockScreen ? 1 : 0);
                                } else {
                                    SetWallpaper.setBitmap(this.context, curr_data, wallpaper_blur_int, isSetLockScreen ? 1 : 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }

                    //处理图片透明度、模糊、圆角和形状
                    try {
                        int img_shape_mode = NumUtils.getInt(attrConfig.getImg_shape_mode());
                        int img_fillet = NumUtils.getInt(attrConfig.getImg_fillet());
                        int transparent_progress = NumUtils.getInt(attrConfig.getImg_transparency());
                        int blur_progress = NumUtils.getInt(attrConfig.getBlur_progress());
                        // Same percentage-to-alpha conversion as mode 1. For example, p = 50 gives
                        // 127.
                        if (transparent_progress > 0) {
                            MyTool.printLog("==============transparent_progress：" + transparent_progress);
                            if (transparent_progress > 255) {
                                transparent_progress = 255;
                            }
                            transparent_progress = (255 * (100 - transparent_progress) / 100);
                            MyTool.printLog(TAG, "transparent_progress:" + transparent_progress);
                            remoteView.setInt(R.id.sun_img_widget_v, "setImageAlpha", transparent_progress);
                        } else {
                            //设置为默认值，防止多次更新过程中残留之前的值
                            remoteView.setInt(R.id.sun_img_widget_v, "setImageAlpha", 255);
                        }
                        if (blur_progress > 0) {
                            // The return value of blurBitmap is ignored, so the bitmap reference
                            // stays the same object before and after this call.
                            BitmapUtil.blurBitmap(context, bitmap, blur_progress, false);
                        }
                        //只有圆角形状才使用圆角
                        if (img_shape_mode != 3 && img_fillet > 0) {
                            img_fillet = 0;
                        }
                        //实现智能裁剪，精确填满小部件比例区域
                        if ((0 == scale_type || 1 == scale_type) && isSmartCrop1 && bitmap != null && isMExp) {
                            //必须会员且图片不为空
                            try {
                                bitmap = BitmapUtil.cropWidgetBitmap(context, bitmap, widget_id,
                                        NumUtils.getInt(attrConfig.getImg_fillet()));
                            } catch (Exception cropException) {
                                AppUtils.printStackTrace(cropException);
                            }
                        } else if (img_fillet > 0) {
                            Bitmap modifyBitmap = BitmapUtil.createRoundConerImage(context, bitmap, img_fillet);
                            if (null != modifyBitmap && modifyBitmap != bitmap) {
                                //回收原始的图片
                                BitmapUtil.recycle(bitmap);
                                bitmap = modifyBitmap;
                            }
                        }
                        // Shape mode 2 makes the image round after any crop or corner step. Each
                        // step recycles the previous bitmap only when it returns a different,
                        // non-null one.
                        if (img_shape_mode == 2) {
                            Bitmap modifyBitmap = BitmapUtil.toRoundBitmap(this.context, bitmap);
                            if (null != modifyBitmap && modifyBitmap != bitmap) {
                                //回收原始的图片
                                BitmapUtil.recycle(bitmap);
                                bitmap = modifyBitmap;
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }

                    try {
                        // The child image view is rebuilt on click-driven updates, and on Android
                        // 15 (VANILLA_ICE_CREAM, API 35) or later for every update except the
                        // first, and only when a bitmap exists. Its layout comes from the
                        // member-gated isSmartCrop, matching getBaseRemoteView.
                        boolean animChild = !isFirst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
                        if (isClick || animChild) {
                            if (null != bitmap) {
                                //重新添加图片子视图
                                int childImgViewId = getChildImgViewId(scale_type, image_mode_int, isSmartCrop);
                                removeAndAddView(remoteView, android.R.id.background
                                        , new RemoteViews(context.getPackageName(), childImgViewId));
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }

            // Mode 3 starts from the stored curr_data and reuses that file only if it is larger
            // than 10 KB (10,240 bytes) and was modified within the last 30 minutes (1,800,000
            // ms). This avoids a new fetch on every update.
            if (3 == image_mode_int) {
                curr_data = widgetModel.getCurr_data();
                //直接使用缓存的卫星图信息，防止重复加载文件，更节约流量
                if (curr_data != null) {
                    try {
                        if (curr_data.length() > 2) {
                            MagicFile curr_file1 = MagicFile.getMagicFile(context, curr_data);
                            if (curr_file1.exists() && curr_file1.isFile()) {
                                if (curr_file1.length() > (1024 * 10)) {
                                    if (System.currentTimeMillis() - curr_file1.lastModified() <=
                                            (1000 * 60 * 30)) {
                                        //如果缓存存在，且时间不超过30分钟，则不进行重新更新
                                        MyTool.printLog(TAG, "===================useCacheEarthBitmap");
                                        bitmap = BitmapUtil.decodeFileBitmapForWidget(context, curr_data, widget_id);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                try {
                    //请求卫星图
                    if (null == bitmap || bitmap.isRecycled()) {
                        boolean is_speed_load = isMExp && WidgetCommUtils.getStatus(attrConfig.getIs_speed_load());
                        boolean ball_earth_mode = isMExp && WidgetCommUtils.getStatus(attrConfig.getIs_ball_earth());
                        boolean image_save = WidgetCommUtils.getStatus(attrConfig.getIs_save_pic());
                        MyTool.printLog(TAG, "isBallEarth：" + ball_earth_mode);
                        EarthUtils earthUtils = new EarthUtils();
                        EarthUtils.EarthBitmapResult earthResult = earthUtils.getEarthBitmap(context, is_speed_load,
                                ball_earth_mode, true, widget_id, image_save);
                        // On success the returned bitmap and file path replace the cached ones.
                        // The path is stored with index 0 and becomes img_path for the click
                        // intent. If storing fails, the new image is still shown.
                        if (null != earthResult && earthResult.getBitmap() != null) {
                            bitmap = earthResult.getBitmap();
                            curr_data = earthResult.getFilePath();

                            //设置壁纸
                            if (WidgetCommUtils.getStatus(attrConfig.getIs_set_wallpaper())) {
                                int wallpaper_blur_int = NumUtils.getInt(attrConfig.getWallpaper_blur_int());
                                boolean isSetLockScreen = !WidgetCommUtils.getStatus(attrConfig.getIs_set_lock_screen());
                                earthUtils.setBestWallpaper(context, bitmap, wallpaper_blur_int, isSetLockScreen ? 1 : 0);
                            }
                            if (StringUtils.isNotEmpty(curr_data)) {
                                try {
                                    getWidgetDao().updateCommWidgetCurrIndex(widget_id, 0, curr_data);
                                    img_path = curr_data;
                                } catch (Exception saveCurrDataEx) {
                                    AppUtils.printStackTrace(saveCurrDataEx);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                try {
                    // If the fetch failed or returned nothing, the stored file is decoded
                    // regardless of its age or size, so an older image is shown rather than none.
                    if (null == bitmap && null != curr_data) {
                        if (curr_data.length() > 2) {
                            bitmap = BitmapUtil.decodeFileBitmapForWidget(context, curr_data, widget_id);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }
        }
        // A null or recycled bitmap is only logged. The view is still returned, keeping the
        // layout, click and scheduling setup.
        if (bitmap != null && !bitmap.isRecycled()) {
            remoteView.setImageViewBitmap(R.id.sun_img_widget_v, bitmap);
        } else {
            MyTool.printLog(TAG, "===============bitmap is Null or isRecycled.");
        }


        //设置点击事件
        if (is_click || isPlayRing || isClickLock || is_click_open_activity || image_mode_int >= 2) {
            PendingIntent pendingIntent = getPendingIntent(context, img_path, widget_id, isClickView, isClickBroadcast, widgetModel.getWidget_type());
            remoteView.setOnClickPendingIntent(R.id.sun_img_widget_v, pendingIntent);
        }

        MyTool.printLog(TAG, "==========================widget load success.");
        int compress_progress;
        //按配置中的图片模式处理
        int image_mode_config = NumUtils.getInt(attrConfig.getImage_mode_int());
        //异步加载gif图
        if (4 == image_mode_config && isAnimatedFormat(img_path)) {
            MyTool.printLog(TAG, "==========================Start play gif......");
            if (!GifScheduler.isTaskRegistered(widgetIdStr)) {
                compress_progress = NumUtils.getInt(attrConfig.getCompression_progress());
                GifScheduler.getInstance().register(context, widgetModel, img_path, compress_progress, isClick);
            } else {
                MyTool.printLog(TAG, "======================Play gif Task is Running...");
            }
        } else if (2 == image_mode_config) {
            /**
             * 多图模式，按设置的间隔定时切换
             */
            int cut_img_time_interval = NumUtils.getInt(attrConfig.getCut_img_time_interval());
            // Interval 0 disables timed switching, and 13 is excluded here and handled by keeping
            // the stored index. The view is pushed to AppWidgetManager immediately before the
            // alarm is set and is also returned.
            if (cut_img_time_interval > 0 && cut_img_time_interval != 13) {
                MyTool.printLog(TAG, "==========================Start play multi Img......");
                AppWidgetManager appWidgetManager = getAppWidgetManager(context);
                appWidgetManager.updateAppWidget(widget_id, remoteView);
                long widget_refresh_interval = 0;
                // Settings 1 to 6 map to 5 s, 10 s, 15 s, 30 s, 1 min and 5 min. Setting 7, or 20
                // and above, gives 10 min. Settings 8 to 19 give (n - 6) × 10 min, for example 8
                // gives 20 min and 12 gives 60 min.
                if (cut_img_time_interval == 1) {
                    widget_refresh_interval = 5 * 1000;
                } else if (cut_img_time_interval == 2) {
                    widget_refresh_interval = 10 * 1000;
                } else if (cut_img_time_interval == 3) {
                    widget_refresh_interval = 15 * 1000;
                } else if (cut_img_time_interval == 4) {
                    widget_refresh_interval = 30 * 1000;
                } else if (cut_img_time_interval == 5) {
                    widget_refresh_interval = 60 * 1000;
                } else if (cut_img_time_interval == 6) {
                    widget_refresh_interval = 5 * 60 * 1000;
                } else if (cut_img_time_interval == 7 || cut_img_time_interval >= 20) {
                    widget_refresh_interval = 10 * 60 * 1000;
                } else {
                    widget_refresh_interval = (cut_img_time_interval - 6) * 10 * 60 * 1000L;
                }
                WidgetCommUtils.startUpdateAlarm(context, widget_id, widget_refresh_interval);
            }
        }
        return remoteView;
    }

    /**
     * 加载图片时的处理（裁剪、模糊、圆角、形状）
     *
     * @param context     Context
     * @param widget_id   int
     * @param img_path    String
     * @param attrConfig  attrConfig
     * @param isSmartCrop boolean
     * @param isMember    boolean
     * @return Bitmap
     */
    public final Bitmap processImg(Context context, int widget_id, String img_path, ImageWidgetAttrConfig attrConfig, boolean isSmartCrop, boolean isMember) throws Exception {
        // Decoding runs outside the try block, so a decode exception reaches the caller, while
        // failures in the effect steps are logged and the bitmap reached so far is returned. An
        // empty path returns null without decoding.
        MyTool.printLog(TAG, "processImg.....");
        if (StringUtils.isEmpty(img_path)) {
            return null;
        }
        //避免导致bitmap被回收
        boolean enableRecycle = false;
        int scale_type = NumUtils.getInt(attrConfig.getScale_type());
        // Only scale type 1 uses the extended decode overload, with its scaling flag set from
        // usePluginScale. The other scale types use the plain widget decode.
        boolean usePluginScale = scale_type == 1;
        Bitmap bitmap;
        if (usePluginScale) {
            bitmap = BitmapUtil.decodeFileBitmapForWidget(context, img_path, widget_id, usePluginScale
                    , 0, 0, null, false);
        } else {
            bitmap = BitmapUtil.decodeFileBitmapForWidget(context, img_path, widget_id);
        }
        //图片形状设置
        int img_shape_mode = NumUtils.getInt(attrConfig.getImg_shape_mode());
        //圆角设置
        int img_fillet = NumUtils.getInt(attrConfig.getImg_fillet());
        //模糊度设置
        int blur_progress = NumUtils.getInt(attrConfig.getBlur_progress());

        try {
            if (blur_progress > 0) {
                BitmapUtil.blurBitmap(context, bitmap, blur_progress, enableRecycle);
            }
            //只有圆角形状才使用圆角
            if (img_shape_mode != 3 && img_fillet > 0) {
                img_fillet = 0;
            }

            //实现智能裁剪，精确填满小部件比例区域
            if ((0 == scale_type || 1 == scale_type) && isSmartCrop && bitmap != null && isMember) {
                //必须会员且图片不为空
                try {
                    bitmap = BitmapUtil.cropWidgetBitmap(context, bitmap, widget_id,
                            NumUtils.getInt(attrConfig.getImg_fillet()));
                } catch (Exception cropException) {
                    AppUtils.printStackTrace(cropException);
                }
            } else if (img_fillet > 0) {
                Bitmap modifyBitmap = BitmapUtil.createRoundConerImage(context, bitmap, img_fillet);
                if (null != modifyBitmap && modifyBitmap != bitmap) {
                    //回收原始的图片
                    BitmapUtil.recycle(bitmap);
                    bitmap = modifyBitmap;
                }
            }
            if (img_shape_mode == 2) {
                Bitmap modifyBitmap = BitmapUtil.toRoundBitmap(context, bitmap);
                if (null != modifyBitmap && modifyBitmap != bitmap) {
                    //回收原始的图片
                    BitmapUtil.recycle(bitmap);
                    bitmap = modifyBitmap;
                }
            }

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
        return bitmap;
    }

    /**
     * Used by callers that do not pass isFirst. This constructor leaves that inherited field as
     * the base class sets it, which matters for the Android 15 child-view rebuild in mode 2.
     */
    public UpdateImageWidgetCore(Context context, boolean isForceUpdate, boolean isTip) {
        super(context, isForceUpdate);
        this.isTip = isTip;
    }

}
