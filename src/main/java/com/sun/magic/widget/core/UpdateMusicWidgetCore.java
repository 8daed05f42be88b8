/*
 * Builds music-widget RemoteViews for a chosen media player and carries out the widget's click
 * commands. getWidgetView picks the player with getPlayPkg and reads track data, progress and
 * lyrics from the shared MusicCore. It then fills one of several layouts chosen by the model's
 * style key, and hands style keys starting with "L" to getWidgetViewLyric. A per-widget
 * lyric-panel mode replaces the normal layout with a scrolling lyric list. doClick turns doType
 * strings into play/pause, skip, volume, lyric-panel and seek actions, which try a MediaController
 * first and then broadcasts, a URL scheme or AudioManager. After a play/pause command, a delayed
 * re-check can retry through the other channel, and a static map shared by every instance records
 * the channel per package.
 */
package com.sun.magic.widget.core;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.LyricInfo;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.MusicWidgetAttrConfig;
import com.sun.common.model.SimpleAppData;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.component.PlayMusicTask;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.magic.widget.utils.WidgetTempUtils;
import com.sun.magic.widget.view.remote.BaseRemoteViews;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 * 音乐通用小部件
 */
public class UpdateMusicWidgetCore extends BaseWidgetCore {
    private static final String TAG = "UpdateMusicWidgetCore";
    /**
     * Blur radius passed to BitmapUtil.blurGsBitmap and copied into BgSetParam blur settings when
     * album art or an album background line becomes the widget background.
     */
    final int blurInt = 16;
    /**
     * Corner radius for album art. It is converted with DensityUtils.dip2px2 for the cropped
     * variants, but it is passed unconverted to createRoundConerImage when no explicit round value
     * is set.
     */
    private final int ALBUM_CORNER_INT = 12;

    /**
     * Package that gets special handling. doClick never uses transport skip actions for it, and
     * sendMediaKeyToPkg falls back to its URL scheme when no MediaController exists.
     */
    public static final String PKG_QQ_MUSIC = "com.tencent.qqmusic";

    /**
     * Main-looper handler, created on first use by getMyHandler and reused for every delayed play
     * check and retry posted by this instance.
     */
    private Handler handler;

    /**
     * WidgetTempUtils key under which doClick stores the wall-clock time of the last lyric-line
     * tap for a widget. isAutoScroll reads it and clears it.
     */
    private final String KEY_LYRIC_C_MILLS = "LYRIC_C_MILLS";
    /**
     * Quiet window after a lyric tap. For example, a tap at t and a refresh at t+3000 ms gives
     * 3000 <= 4500, so auto scrolling stays off. At t+5000 ms it resumes.
     */
    private final long AUTO_SCROLL_MILLS = 4500;

    /**
     * Delay between sending a play/pause command and checkPlayPause verifying that the session
     * actually changed state.
     */
    private static final long CHECK_CMD_MILLS = 800;

    /**
     * Play/pause channel that sends media key events through
     * MediaController.dispatchMediaButtonEvent. It is the default when a package has no entry in
     * PLAY_CHANNEL_MAP.
     */
    private static final int CHANNEL_KEY = 1;
    /**
     * Play/pause channel that calls MediaController.TransportControls play() or pause() directly.
     */
    private static final int CHANNEL_TRANSPORT = 2;
    /**
     * Static, thread-safe map from player package to the play/pause channel last chosen by
     * checkPlayPause. sendPlayPauseCmd reads it, so a channel that failed once is not tried first
     * again for that package.
     */
    private static final Map<String, Integer> PLAY_CHANNEL_MAP = new ConcurrentHashMap<>();

    /**
     * The second flag handed to BaseWidgetCore is always the inverse of is_force_refresh.
     */
    public UpdateMusicWidgetCore(boolean is_force_refresh) {
        super(is_force_refresh, !is_force_refresh);
    }

    /**
     * Returns a fresh list of every selectable layout, each tied to the style key that
     * getWidgetView matches on. The two numbers after each layout go to WidgetStyleInfo's
     * constructor unchanged. M_4 and M_10 also get a height of 140.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> styleList = new ArrayList<>();
        styleList.add(new WidgetStyleInfo("M_1", R.layout.widget_layout_music_1, 15, 12));
        styleList.add(new WidgetStyleInfo("M_2", R.layout.widget_layout_music_2, 12, 14));
        styleList.add(new WidgetStyleInfo("M_2_2", R.layout.widget_layout_music_2_c, 12, 14));
        styleList.add(new WidgetStyleInfo("M_8", R.layout.widget_layout_music_8, 12, 14));
        styleList.add(new WidgetStyleInfo("M_3", R.layout.widget_layout_music_3, 17, 14));
        WidgetStyleInfo style4 = new WidgetStyleInfo("M_4", R.layout.widget_layout_music_4, 15, 12);
        style4.setHeight(140);
        styleList.add(style4);
        WidgetStyleInfo style10 = new WidgetStyleInfo("M_10", R.layout.widget_layout_music_10, 14, 12);
        style10.setHeight(140);
        styleList.add(style10);
        styleList.add(new WidgetStyleInfo("M_5", R.layout.widget_layout_music_5, 15, 12));
        styleList.add(new WidgetStyleInfo("M_6", R.layout.widget_layout_music_6, 17, 14));
        styleList.add(new WidgetStyleInfo("M_7", R.layout.widget_layout_music_7, 15, 12));
        styleList.add(new WidgetStyleInfo("L_1", R.layout.widget_layout_lyric_1, 12, 0));
        styleList.add(new WidgetStyleInfo("L_2", R.layout.widget_layout_lyric_2, 14, 12));
        return styleList;
    }

    /**
     * Sends a full press of one media key to the session: ACTION_DOWN stamped at the current
     * uptime, then ACTION_UP stamped one millisecond later. Players that act on key release see a
     * complete click.
     */
    private void dispatchMediaKey(MediaController controller, int key) {
        MyTool.printLog(TAG, "dispatchMediaKey:" + key);
        long now = SystemClock.uptimeMillis();
        controller.dispatchMediaButtonEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
        controller.dispatchMediaButtonEvent(new KeyEvent(now, now + 1, KeyEvent.ACTION_UP, key, 0));
    }

    /**
     * Loads the album art for the current track and applies the widget's blur, optional crop and
     * best-fit processing. Processed results are cached in MusicCore under the widget. Returns
     * null when the default album is forced, MusicCore is absent, or no valid art is found. If
     * processing throws, it returns the unprocessed art.
     */
    private Bitmap getAlbumBitmap(Context context, MusicWidgetAttrConfig musicWidgetAttrConfig, MusicCore musicCore,
                                  MusicInfo musicInfo, int widget_id, String playerPkg, Point point) {
        Bitmap resultBitmap = null;
        if (musicCore != null) {
            Bitmap bitmap = null;
            // Cache slot name for this widget. kAlbum below picks the entry inside the slot, so
            // each widget keeps its own processed copy.
            String keyWidgetAlbum = widget_id + "#album";
            String kAlbum;
            // Becomes true once any step (blur, crop or best-bitmap) produced a derived bitmap.
            // Only derived bitmaps are written to the cache.
            boolean isConerBitmap = false;
            try {
                // With "always default album" on, no art is returned, so the callers fall through
                // to their album-line or placeholder handling.
                if (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_always_default_album())) {
                    return null;
                }

                // Chooses the art source passed to MusicCore: download and always-web both on
                // gives 2, download alone gives 1, anything else gives 0. Download off with
                // always-web on still gives 0.
                int isAlbumSource = (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_download_album())
                        && WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_always_web_album())) ? 2 :
                        (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_download_album())) ? 1 : 0;
                bitmap = musicCore.getAlbumBitmap(playerPkg, musicInfo, isAlbumSource,
                        getLrcType(musicWidgetAttrConfig));

                if (!BitmapUtil.isValid(bitmap)) {
                    return null;
                }

                // Builds the cache entry key from subtitle2, album name, duration key, album
                // artist and disc tracks. Missing text is trimmed by StringUtils, so a new track
                // with different metadata gets a different key.
                kAlbum = StringUtils.trim(musicInfo.getSubtitle2())
                        + StringUtils.trim(musicInfo.getAlbumName()) + musicInfo.getDurationKey() + "_"
                        + StringUtils.trim(musicInfo.getAlbumArtist()) + musicInfo.getDiscTracks();
                // A cache hit skips blurring and cropping entirely and returns the previously
                // processed bitmap.
                Bitmap albumOperatedBitmap = musicCore.getCacheBitmap(keyWidgetAlbum, kAlbum);
                if (BitmapUtil.isValid(albumOperatedBitmap)) {
                    MyTool.printLog(TAG, "use CacheAlbumBitmap...");
                    return albumOperatedBitmap;
                }

                // 是否需要模糊
                Bitmap blurBitmap = null;
                // Blur failure is logged and ignored, leaving blurBitmap null, so the sharp source
                // art is used in the steps below.
                if (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_blur())) {
                    try {
                        blurBitmap = BitmapUtil.blurGsBitmap(context, bitmap, blurInt, 5, 0);
                        isConerBitmap = true;
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                // The crop step runs only when a caller passes a target size. It crops the blurred
                // image if one exists, otherwise the source, and rounds its corners by
                // ALBUM_CORNER_INT dp.
                if (point != null) {
                    try {
                        MyTool.debug(TAG, "getAlbumBitmap-->centerCrop...");
                        resultBitmap = BitmapUtil.centerCrop(context,
                                BitmapUtil.isValid(blurBitmap) ? blurBitmap : bitmap,
                                point, DensityUtils.dip2px2(context, ALBUM_CORNER_INT), false);
                        isConerBitmap = true;
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                // When cropping succeeded, the intermediate blur is recycled, unless it is the
                // cropped result itself or the source art, which must stay alive.
                if (BitmapUtil.isValid(resultBitmap)) {
                    if (blurBitmap != null && blurBitmap != resultBitmap && blurBitmap != bitmap) {
                        BitmapUtil.recycle(blurBitmap);
                    }
                } else {
                    // Without a crop result, the blurred bitmap is preferred and the raw art is
                    // the last resort.
                    resultBitmap = BitmapUtil.isValid(blurBitmap) ? blurBitmap : bitmap;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                // Any failure in the processing block returns the unprocessed art, so the widget
                // still shows a picture.
                return bitmap;
            }

            try {
                // WidgetCommUtils.getBestBitmap may replace the image with a widget-specific
                // variant. A valid replacement counts as derived and is cached.
                Bitmap bestBitmap = WidgetCommUtils.getBestBitmap(context, widget_id, resultBitmap);

                if (BitmapUtil.isValid(bestBitmap)) {
                    isConerBitmap = true;
                    resultBitmap = bestBitmap;
                }

                // Plain source art is not cached here. Only bitmaps that went through a processing
                // step are stored under the metadata key.
                if (isConerBitmap && BitmapUtil.isValid(resultBitmap)) {
                    musicCore.putCacheBitmap(keyWidgetAlbum, kAlbum, resultBitmap);
                    MyTool.printLog(TAG, "putCacheBitmap:" + kAlbum);
                }
                return resultBitmap;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        return resultBitmap;
    }

    /**
     * Main renderer. It resolves settings and the player, then either returns the lyric-panel list
     * layout or fills the layout for the style key. On partial updates where
     * isLastMusicStateUpdate returned true, it skips icons, images and backgrounds and marks the
     * views partial. Click intents are wired on full updates, or whenever the DeviceUtils device
     * check passes.
     */
    public BaseRemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel, boolean is_partial_update) throws Exception {

        String styleKey = magicWidgetModel.getItemStyleMode();
        LogUtils.p("-----------------------styleKey：", styleKey, TAG);
        // Style keys beginning with "L" (L_1, L_2) use the dedicated lyric layouts in
        // getWidgetViewLyric and never reach the music layouts below.
        if (styleKey != null && styleKey.startsWith("L")) {
            return getWidgetViewLyric(context, magicWidgetModel, is_partial_update);
        }

        boolean isMember = LoginDataUtils.isMember(context);
        MusicWidgetAttrConfig musicWidgetAttrConfig = WidgetCommUtils.getAttrConfig2(magicWidgetModel,
                MusicWidgetAttrConfig.class);
        MusicCore musicCore = MusicCore.getMusicCore(context);
        int widget_id = magicWidgetModel.getWidget_id();

        // getPlayPkg returns {display name, package}. Index 1 addresses every controller and
        // intent below, and index 0 is only shown as fallback text in the M_2 lyric line.
        String[] pkgName = getPlayPkg(context, musicCore, musicWidgetAttrConfig, widget_id);
        String playerPkg = pkgName[1];
        MyTool.printLog(TAG, "isPartiallyUpdate:" + is_partial_update);

        boolean isAlbumBg = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_bg());
        boolean isAlbumBlur = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_blur());
        BgSetParam albumBgSetParam = null;
        // albumBgSetParam exists only when album blur is on. It carries the blur radius to
        // album-line images, and M_4 later adds a corner radius to it.
        if (isAlbumBlur) {
            albumBgSetParam = new BgSetParam();
            albumBgSetParam.setBlur_int(blurInt);
        }
        boolean title_inversion_status = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_title_inversion());

        // Lyric-panel mode is toggled per widget by the "lyric" click. While it is on, this widget
        // renders only the scrolling lyric list and returns early.
        if (musicCore != null && musicCore.isLyricPanel(widget_id)) {

            BaseRemoteViews views = new BaseRemoteViews(context.getPackageName(),
                    R.layout.widget_layout_lyric_panel);

            final MusicInfo musicInfo = musicCore.getMusicInfo(playerPkg);/*歌曲信息*/
            // Computed once so that the full-update block and the line-scrolling block agree on
            // whether a recent tap paused auto scrolling.
            boolean isAutoScroll = isAutoScroll(widget_id);

            // Full update: attach the list adapter, click templates and background. Partial
            // updates only re-scroll the list and may mark the views partial.
            if (!is_partial_update) {
                // The remote adapter is served by MagicCommWidgetService. The WIDGET_TYPE_KEY
                // extra selects the lyric-panel list, and the pkg extra tells it which player's
                // lyrics to load.
                Intent panelIntent = new Intent(context, MagicCommWidgetService.class);
                panelIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
                panelIntent.putExtra("WIDGET_TYPE_KEY", "WIDGET_TYPE_LYRIC_PANEL");
                panelIntent.putExtra("pkg", playerPkg);
                BaseWidgetCore.setRemoteAdapter(views, context, R.id.lyric_listView, panelIntent, widget_id, null);

                // Back button intent. Its doType=lyric data routes to doClick's "lyric" branch,
                // which toggles the panel off again.
                Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,
                        "com.sun.magic.widget.comm.action.CLICK");
                intent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(),
                        magicWidgetModel.getWidget_type(), "doType=lyric&pkg=" + playerPkg));
                intent.putExtra("pkg", playerPkg);
                // A lyric font color of -1 is treated as unset, leaving the default back icon. Any
                // other color tints the icon at 90% alpha.
                final int fontColor = NumUtils.getIntNeg(musicWidgetAttrConfig.getLyric_font_color());
                if (fontColor != -1) {
                    setImageViewDrawable(views, context, R.id.back_ibt, R.drawable.ic_back_prev_96,
                            AppUtils.getAlphaColor(fontColor, 0.9F));
                }

                setBroadcast(views, context, magicWidgetModel.getWidget_id(), R.id.back_ibt, intent);

                //setting click item
                intent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(),
                        magicWidgetModel.getWidget_type(), "doType=clickItem&pkg=" + playerPkg));
                // The same intent object, re-pointed to doType=clickItem, becomes the list's
                // pending-intent template. Each lyric row fills in its "time" extra, which doClick
                // uses to seek.
                views.setPendingIntentTemplate(R.id.lyric_listView, BaseWidgetCore.getBroadcastTemplate(context, widget_id, intent));

                // The background is rebuilt unless isClick is set and the model's background type
                // is 3. Failures are logged and saved, and the panel still renders.
                if (!isClick || NumUtils.getIntNeg(magicWidgetModel.getBackground_type()) != 3) {
                    try {
                        BgSetParam bgSetParam = new BgSetParam(
                                NumUtils.getIntNeg(magicWidgetModel.getBackground_type()),
                                magicWidgetModel.getBackground_key(),
                                NumUtils.getIntNeg(magicWidgetModel.getBackground_color()),
                                android.R.id.background
                        );
                        bgSetParam.setIs_operated_bitmap(false);
                        bgSetParam.setIvId(R.id.background_img);
                        // With album-as-background on, valid album art becomes a type-3 background
                        // with blur. Otherwise a member's album background line is drawn into
                        // album_iv and adopted as background only when it parses as type "3" with
                        // a non-empty key.
                        if (isAlbumBg) {
                            final Bitmap albumBitmap = getAlbumBitmap(context, musicWidgetAttrConfig,
                                    musicCore, musicInfo, widget_id, playerPkg, null);
                            if (BitmapUtil.isValid(albumBitmap)) {
                                bgSetParam.setBackground_bitmap(albumBitmap);
                                bgSetParam.setBackground_type(3);
                                bgSetParam.setBlur_int(blurInt);
                            } else if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_album_line())) {
                                BackgroundUtils.setImageView(context, widget_id, views, R.id.album_iv,
                                        musicWidgetAttrConfig.getBackground_key_album_line(), albumBgSetParam);
                                // line2Background splits the setting into parts read as type, key
                                // and color, at indices 0, 1 and 2.
                                final String[] strings = BackgroundUtils.line2Background(musicWidgetAttrConfig.getBackground_key_album_line());
                                if (strings != null && strings.length > 1 && "3".equals(strings[0]) &&
                                        StringUtils.isNotEmpty(strings[1])) {
                                    bgSetParam.setBackground_type(Integer.valueOf(strings[0]));
                                    bgSetParam.setBackground_key(strings[1]);
                                    bgSetParam.setBackground_color(Integer.valueOf(strings[2]));
                                    bgSetParam.setBlur_int(blurInt);
                                }
                            }
                        }
                        BackgroundUtils.setWidgetBackground(context, views, magicWidgetModel.getWidget_id(),
                                bgSetParam);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }

                // 自动滚动
                if (isAutoScroll) {
                    // A full render scrolls the list to the top first. The line-based scroll below
                    // then moves it to the current lyric.
                    scrollListView(views, R.id.lyric_listView, 0);
                }

                // Tells MusicCore that this widget has had a full render, which is checked before
                // later partial refreshes.
                musicCore.setPartiallyUpdate(widget_id);
            } else {
                int curPlayState = musicCore.getPlayState(playerPkg);
                // On a partial refresh, the views are flagged partial only when
                // isLastMusicStateUpdate returns true for the current play state.
                if (WidgetTempUtils.getInstance().isLastMusicStateUpdate(widget_id, curPlayState)) {
                    views.setPartiallyUpdate(true);
                }
            }

            if (isAutoScroll) {
                // getLyricLines returns the current line in index 0 and the line count in index 1.
                // null means no lyrics, so no scroll happens.
                int[] lines = musicCore.getLyricLines(playerPkg, musicInfo, getLrcType(musicWidgetAttrConfig));
                if (lines != null) {
                    int line = lines[0];
                    MyTool.printLog(TAG, "line:" + line);
                    // Lyric panel location 0 centers the current line. Scrolling the list to a
                    // line half a screen further down leaves the current line in the middle.
                    if (NumUtils.getInt(musicWidgetAttrConfig.getLyric_panel_location()) == 0) {
                        /*中间*/
                        int fontSize = NumUtils.getIntNeg(musicWidgetAttrConfig.getLyric_font_size());
                        // The visible line count is cached per widget under "maxLines", so text
                        // measurement runs once. The lyric font size falls back to 12 when unset
                        // or non-positive.
                        Integer maxLines = (Integer) WidgetTempUtils.getInstance().getWidgetData(widget_id, "maxLines");
                        if (maxLines == null) {
                            maxLines = WidgetCommUtils.getWidgetTextLines(context, widget_id,
                                    fontSize <= 0 ? 12 : fontSize, 8, 0);
                            WidgetTempUtils.getInstance().putWidgetData(widget_id, "maxLines", maxLines);
                        }
                        if (maxLines > 2) {
                            maxLines = NumUtils.floor(maxLines / 2f);
                            if (line > maxLines) {
                                int end = lines[1] - 1;
                                if ((line + maxLines) <= end) {
                                    line = line + maxLines;
                                } else if (end > 0 && line < end) {
                                    line = end;
                                }
                                LogUtils.m(line, "end line:", TAG);
                            }
                        }
                    } else {
                        // Any other location scrolls one line past the current one, provided that
                        // is not past the last line.
                        if (line < (lines[1] - 1)) line += 1;
                    }
                    if (line > -1) {
                        scrollListView(views, R.id.lyric_listView, line);
                    }

                }
            }

            // Registers the package with addSecondUpdatePkg while it plays and removes it
            // otherwise, so a paused player is dropped from that set.
            if (musicCore.isPlayState(playerPkg)) {// 正在播放
                musicCore.addSecondUpdatePkg(playerPkg);
            } else {
                musicCore.removeSecondUpdatePkg(playerPkg);
            }

            return views;
        }

        // Unknown or missing style keys fall back to the M_1 layout. A style flagged VIP is
        // replaced by a tip view for non-members.
        final WidgetStyleInfo widgetStyleInfo = new WidgetStyleUtils(9).findStyle(styleKey);
        BaseRemoteViews views;
        if (widgetStyleInfo != null) {
            if (widgetStyleInfo.isVip() && !isMember) {
                return getTipView(context, context.getString(R.string.music_widget), magicWidgetModel.getWidget_id(),
                        context.getString(R.string.experience_member_style_tip));
            }
            views = new BaseRemoteViews(context.getPackageName(), widgetStyleInfo.getResId());
        } else {
            views = new BaseRemoteViews(context.getPackageName(), R.layout.widget_layout_music_1);
        }

        // getIntNeg results use -1 to mean no color chosen, and every color check below compares
        // against -1. Sizes from getInt are applied only when greater than 0.
        int fontSize = NumUtils.getInt(magicWidgetModel.getFont_size());
        int font2Size = NumUtils.getInt(musicWidgetAttrConfig.getFont_2_size());
        final int font_color = NumUtils.getIntNeg(magicWidgetModel.getFont_color());
        final int font_2_color = NumUtils.getIntNeg(musicWidgetAttrConfig.getFont_2_color());
        // An empty display setting counts as on, so the title row shows unless the user explicitly
        // turned it off.
        boolean isDisplay_title = StringUtils.isEmpty(musicWidgetAttrConfig.getIs_display_font1())
                || WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_display_font1());

        // The single lyric line replaces the subtitle only for members with the setting empty or
        // on, and only when lyric download is on or a local lyric folder is configured.
        boolean isSubtitleLyric = isMember && (StringUtils.isEmpty(musicWidgetAttrConfig.getIs_subtitle_lyric())
                || WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_subtitle_lyric()))
                && (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_download_lrc())
                || StringUtils.isNotEmpty(AppBaseConfig.getInstance(context).getLocalLyricPath()));
        // For members with the album lyric-panel option, the album view's click opens the lyric
        // panel instead of the normal click action.
        boolean isLrc = isMember && WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_lrc_panel());
        // Silent play defaults to on when unset. It is passed to doPlay through the play button's
        // intent.
        boolean isSilentPlay = StringUtils.isEmpty(musicWidgetAttrConfig.getIs_silent_play())
                || WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_silent_play());

        // Widget background built from the model. Album art or album-line settings may overwrite
        // it, and it is applied near the end of a full render.
        BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()),
                magicWidgetModel.getBackground_key(),
                NumUtils.getIntNeg(magicWidgetModel.getBackground_color()),
                android.R.id.background);
        bgSetParam.setIs_operated_bitmap(false);
        JSONObject appModel = getAppModels(musicWidgetAttrConfig);

        String lyricKey = null;
        MusicInfo musicInfo;
        boolean isPlayState = false;
        if (musicCore != null) {

            musicInfo = musicCore.getMusicInfo(playerPkg);
            isPlayState = musicCore.isPlayState(playerPkg);
            if (isSubtitleLyric) {
                // Lyrics are only shown while playing, but getSingleLyric is still asked, and a
                // non-null line still replaces the subtitle text.
                if (!isPlayState) {
                    isSubtitleLyric = false;
                }
                lyricKey = musicCore.getSingleLyric(playerPkg, musicInfo, isPlayState,
                        getLrcType(musicWidgetAttrConfig));
                if (lyricKey != null) {
                    musicInfo.setSubtitle(lyricKey);
                }
            }
        } else {
            // Without a MusicCore, metadata comes from the static MusicCore.getMusicInfo lookup,
            // and playback is treated as stopped.
            musicInfo = MusicCore.getMusicInfo(context, playerPkg);
        }
        if (musicInfo != null) {
            // An empty subtitle takes the description, so layouts that show content still get a
            // second line.
            if (StringUtils.isEmpty(musicInfo.getSubtitle())) {
                musicInfo.setSubtitle(musicInfo.getDescription());
            }
        }

        // Views that get the general doType=click action later. albumViewId names the one view
        // that may instead open the lyric panel.
        List<Integer> jumpViews = new ArrayList<>(2);
        final int playStateInt = musicCore != null ? musicCore.getPlayState(playerPkg) : 0;
        // Its result decides both whether the heavy block below is skipped on partial updates and
        // whether the views end up flagged partial.
        boolean isPlayingStateUpdate = WidgetTempUtils.getInstance().isLastMusicStateUpdate(widget_id,
                playStateInt);

        String remind_title;
        String content = "";
        if (musicInfo != null) {
            // Title inversion swaps which metadata field is the headline and which is the second
            // line. With no track, the headline is the "no music" string and content stays empty.
            if (title_inversion_status) {// 反转
                remind_title = musicInfo.getSubtitle();
                content = musicInfo.getTitle();
            } else {
                remind_title = musicInfo.getTitle();
                content = musicInfo.getSubtitle();
            }
        } else {
            remind_title = context.getString(R.string.no_music_en);
        }

        // 点击歌词面板入口的视图
        int albumViewId;

        // M_8 layout: title, lyric-or-content line, progress, times, volume and battery text,
        // buttons, album art cropped to 85x110 dp, and the player icon.
        if ("M_8".equals(styleKey)) {
            //布局8

            BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);

            long duration = 0;
            long progress = 0;
            if (musicInfo != null) {
                if (isDisplay_title) {
                    setText(views, R.id.title_tv, remind_title);
                }

                if (lyricKey != null) {
                    // When a lyric line exists it takes the author row, otherwise the
                    // subtitle/title content chosen above.
                    setText(views, R.id.author_tv, lyricKey);
                } else {
                    setText(views, R.id.author_tv, content);
                }
                duration = musicInfo.getDuration();
            }

            if (musicCore != null) {
                progress = musicCore.getPlayProgress(playerPkg);

                // Player registration happens before the heavy-block check, so it runs on partial
                // updates too.
                if (isPlayState) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }

            // Progress is cast to int for the bar. Durations in milliseconds fit an int for tracks
            // shorter than about 24 days.
            setProgressReversal(views, R.id.progress_pb, (int) duration, (int) progress);
            setText(views, R.id.curr_time_tv, DateUtils.formatTime(progress, ":"));
            // A zero duration (unknown length) leaves the total time blank instead of showing a
            // zero time.
            setText(views, R.id.total_time_tv, duration > 0 ? DateUtils.formatTime(duration, ":") : "");

            // getVolume gets the player's controller when one exists. The ratio of the first
            // element to the second (for example 7 of 15, about 0.47) is handed to
            // NumUtils.toPercentStr.
            int[] volume = MusicCore.getVolume(context,
                    musicCore != null ? musicCore.getMediaController(playerPkg) : null);
            if (volume != null) {
                setText(views, R.id.volume_tv, context.getString(R.string.volume_for_2,
                        NumUtils.toPercentStr((float) volume[0] / volume[1])));
            }

            setText(views, R.id.battery_tv,
                    context.getString(R.string.battery_for_2, AppUtils.getBatteryLevel(context) + "%"));

            // Icons, fonts, colors and images are set on full renders, and on partial renders
            // where isLastMusicStateUpdate returned false.
            if (!is_partial_update || !isPlayingStateUpdate) {

                // setModuleObj returns true when a user icon from the module JSON was set. Those
                // buttons are then not overwritten by the tinted default drawables below.
                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    // The default play icon is tinted with font_2_color only for members.
                    // Non-members pass -1, leaving the drawable untinted.
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.pause_white : R.drawable.play_white,
                            isMember ? font_2_color : -1);
                }

                // All secondary text views share font2Size and font_2_color, so adding a view to
                // this array styles it in both places.
                int[] viewIds = {R.id.author_tv, R.id.curr_time_tv, R.id.total_time_tv, R.id.volume_tv, R.id.battery_tv};

                if (fontSize > 0) {
                    setTextViewSize(views, R.id.title_tv, fontSize);
                }
                if (font2Size > 0) {
                    for (int viewId : viewIds) {
                        setTextViewSize(views, viewId, font2Size);
                    }
                }
                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);
                }
                if (isMember && -1 != font_2_color) {
                    for (int viewId : viewIds) {
                        BaseWidget.setTextViewColor(views, viewId, font_2_color);
                    }
                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.last_white, font_2_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.next_white, font_2_color);
                    }
                }

                Bitmap bitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo, widget_id,
                        playerPkg, null);
                // A crop target is only built when art exists. It is 85x110 dp converted to
                // pixels, and setAlbumBitmap then caches the cropped result.
                Point point = BitmapUtil.isValid(bitmap) ? new Point(DensityUtils.dip2px2(context,
                        85), DensityUtils.dip2px2(context, 110)) : null;

                setAlbumBitmap(views, context, widget_id, styleKey, bitmap, musicWidgetAttrConfig, albumBgSetParam, bgSetParam, point, musicCore, musicInfo, isMember);

                // Members can give the progress bar a custom background from their progress-line
                // setting.
                if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_progress_line())) {
                    BackgroundUtils.setViewBackground(context, views, R.id.progress_pb,
                            musicWidgetAttrConfig.getBackground_key_progress_line());
                }

                PackageUtils packageUtils = new PackageUtils(context);
                // The player's launcher icon is reused for app_iv at up to 256x256.
                bitmap = packageUtils.loadIconBitmap(playerPkg, false);
                if (BitmapUtil.isValid(bitmap)) {
                    WidgetCommUtils.setListImageViewBitmap(views, R.id.app_iv, bitmap, 256, 256);
                }
            }

            // In M_8 the album view is both a jump view and the lyric-panel entry, so with isLrc
            // the loop below skips it and binds the lyric action instead.
            albumViewId = R.id.album_iv;
            jumpViews.add(R.id.lyric_tv);
            jumpViews.add(R.id.album_iv);
            jumpViews.add(R.id.app_iv);

            // Click targets are bound on full renders, and on every render when the DeviceUtils
            // device check passes.
            if (!is_partial_update || DeviceUtils.isHuawei()) {
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                // isComp makes doClick and doPlay use key events even when a MediaController is
                // available.
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                // isSilent is only read by doClick's play branch, which hands it to doPlay.
                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=play",
                                intent1),
                        R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                // In M_8 the volume text raises and the battery text lowers the volume, neither
                // with the volume_mode=1 parameter used by other layouts.
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_add", intent1),
                        R.id.volume_tv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub", intent1),
                        R.id.battery_tv, intent1);
            }

        } else if ("M_3".equals(styleKey)) {
            //布局3

            BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);

            long duration = 0;
            long progress = 0;
            if (musicInfo != null) {
                setText(views, R.id.title_tv, remind_title);
                setText(views, R.id.author_tv, content);
                duration = musicInfo.getDuration();
            }

            if (musicCore != null) {
                // Progress is read on every render, unlike the heavy block, so partial updates
                // still advance the time labels.
                progress = musicCore.getPlayProgress(playerPkg);
            }

            if (!is_partial_update || !isPlayingStateUpdate) {

                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.ic_music_2_pause : R.drawable.ic_music_2_play,
                            isMember ? font_color : -1);
                }

                if (fontSize > 0) {
                    setTextViewSize(views, R.id.title_tv, fontSize);
                }
                if (font2Size > 0) {
                    setTextViewSize(views, R.id.author_tv, font2Size);
                    // Time labels use 85% of the secondary size, for example 14 gives 11.9.
                    float timeSize = font2Size * 0.85F;
                    setTextViewSize(views, R.id.curr_time_tv, timeSize);
                    setTextViewSize(views, R.id.total_time_tv, timeSize);
                }
                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);

                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.ic_music_2_backward, font_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.ic_music_2_forward, font_color);
                    }

                    BaseWidget.setTextViewColor(views, R.id.curr_time_tv, font_color);
                    BaseWidget.setTextViewColor(views, R.id.total_time_tv, font_color);
                }
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.author_tv, font_2_color);
                }

                Bitmap bitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo, widget_id,
                        playerPkg, null);

                if (musicCore != null) {
                    // In M_3 player registration sits inside the heavy block, so it only changes
                    // on renders that run that block.
                    if (isPlayState) {// 正在播放
                        musicCore.addSecondUpdatePkg(playerPkg);
                    } else {
                        musicCore.removeSecondUpdatePkg(playerPkg);
                    }
                }

                setAlbumBitmap(views, context, widget_id, styleKey, bitmap, musicWidgetAttrConfig, albumBgSetParam, bgSetParam, null, musicCore, musicInfo, isMember);
            }

            setText(views, R.id.curr_time_tv, DateUtils.formatTime(progress, ":"));
            setText(views, R.id.total_time_tv, duration > 0 ? DateUtils.formatTime(duration, ":") : "");

            albumViewId = R.id.album_iv;
            jumpViews.add(R.id.title_tv);
            jumpViews.add(R.id.author_tv);
            jumpViews.add(R.id.album_iv);

            if (!is_partial_update || DeviceUtils.isHuawei()) {
                Intent intent = new Intent(context, MagicWidgetWidgetProvider.class);
                intent.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent.putExtra("pkg", playerPkg);
                intent.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent), R.id.last_iv, intent);

                // The play data is attached to the same intent that the last button used, then
                // isSilent is added before binding the play button.
                BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(),
                        "doType=play", intent);
                intent.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), R.id.play_iv, intent);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent), R.id.next_iv, intent);

                // Tapping the elapsed time lowers and tapping the total time raises the volume,
                // with volume_mode=1 so doClick shows the system volume UI.
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub&volume_mode=1", intent), R.id.curr_time_tv, intent);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_add&volume_mode=1", intent), R.id.total_time_tv, intent);
            }
        } else if ("M_4".equals(styleKey) || "M_10".equals(styleKey)) {
            //布局4

            final boolean isM10 = "M_10".equals(styleKey);

            BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);

            long duration = 0;
            long progress = 0;
            if (musicInfo != null) {
                setText(views, R.id.title_tv, remind_title);
                setText(views, R.id.author_tv, content);
                duration = musicInfo.getDuration();
            }

            // M_4 and M_10 share this layout logic. isM10 only changes time-label size and how the
            // two text colors are split.
            if (!is_partial_update || !isPlayingStateUpdate) {

                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.ic_music_2_pause : R.drawable.ic_music_2_play,
                            isMember ? font_color : -1);
                }

                if (fontSize > 0) {
                    setTextViewSize(views, R.id.title_tv, fontSize);
                }
                if (font2Size > 0) {
                    setTextViewSize(views, R.id.author_tv, font2Size);
                    // M_10 shrinks the time label one step below the secondary size, for example
                    // 13 for a font2Size of 14.
                    if (isM10) setTextViewSize(views, R.id.curr_time_tv, font2Size - 1);
                }
                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);

                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.ic_music_2_backward, font_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.ic_music_2_forward, font_color);
                    }

                    // The time label is set to 60% alpha of the title color here. For M_10 a set
                    // font_2_color then overrides it.
                    BaseWidget.setTextViewColor(views, R.id.curr_time_tv, AppUtils.getAlphaColor(font_color, 0.6F));
                }
                if (-1 != font_2_color) {
                    if (isM10) {
                        BaseWidget.setTextViewColor(views, R.id.curr_time_tv, font_2_color);
                        BaseWidget.setTextViewColor(views, R.id.author_tv, AppUtils.getAlphaColor(font_2_color, 0.7F));
                    } else {
                        BaseWidget.setTextViewColor(views, R.id.author_tv, font_2_color);
                    }
                }

                Bitmap bitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo, widget_id,
                        playerPkg, null);

                // The corner option sets a round value of 24 on the album parameters, creating
                // them if blur was off. setAlbumBitmap then uses that value instead of
                // ALBUM_CORNER_INT.
                if (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_corner())) {
                    if (albumBgSetParam == null) albumBgSetParam = new BgSetParam();
                    albumBgSetParam.setRound_int(24);
                }

                setAlbumBitmap(views, context, widget_id, styleKey, bitmap, musicWidgetAttrConfig, albumBgSetParam, bgSetParam, null, musicCore, musicInfo, isMember);

                if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_progress_line())) {
                    BackgroundUtils.setViewBackground(context, views, R.id.progress_pb,
                            musicWidgetAttrConfig.getBackground_key_progress_line());
                }
            }

            if (musicCore != null) {
                progress = musicCore.getPlayProgress(playerPkg);
                if (isPlayState) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }

            setProgressReversal(views, R.id.progress_pb, (int) duration, (int) progress);

            // A single label shows elapsed time, followed by " / " and the total only when the
            // duration is positive.
            String timeStr = DateUtils.formatTime(progress, ":") + (duration > 0 ? " / " + DateUtils.formatTime(duration,
                    ":") : "");
            setText(views, R.id.curr_time_tv, timeStr);

            albumViewId = R.id.album_iv;
            jumpViews.add(R.id.title_tv);
            jumpViews.add(R.id.album_iv);

            if (!is_partial_update || DeviceUtils.isHuawei()) {
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(),
                        "doType=play", intent1);
                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                // Tapping the progress area lowers and tapping the time label raises the volume.
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub&volume_mode=1", intent1), R.id.progress_layout, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_add&volume_mode=1", intent1), R.id.curr_time_tv, intent1);
            }

        } else if ("M_5".equals(styleKey)) {
            //布局5

            BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);

            long duration = 0;
            if (musicInfo != null) {
                setText(views, R.id.title_tv, remind_title);
                setText(views, R.id.author_tv, content);
                duration = musicInfo.getDuration();
            }

            // M_5 has no time labels. Beyond title, author and buttons it layers a member-only
            // child background and an optional album background.
            if (!is_partial_update || !isPlayingStateUpdate) {

                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.ic_music_2_pause : R.drawable.ic_music_2_play,
                            isMember ? font_color : -1);
                }

                if (fontSize > 0) {
                    setTextViewSize(views, R.id.title_tv, fontSize);
                }
                if (font2Size > 0) {
                    setTextViewSize(views, R.id.author_tv, font2Size);
                }
                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);
                }
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.author_tv, font_2_color);

                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.ic_music_2_backward, font_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.ic_music_2_forward, font_color);
                    }
                }

                // Members get a copy of the model background drawn into child_layout. The copy
                // keeps the main parameters untouched for the album background set next.
                if (isMember) {
                    if (!is_partial_update || !isClick) {
                        BgSetParam childBgSetParam = FastJsonUtil.copy(bgSetParam, BgSetParam.class);
                        childBgSetParam.setLayoutId(R.id.child_layout);
                        childBgSetParam.setIvId(R.id.child_layout_iv);
                        BackgroundUtils.setWidgetBackground(context, views, magicWidgetModel.getWidget_id(),
                                childBgSetParam);
                    }

                    // The background type is first reset to -1, then replaced by the album art
                    // (type 3) or by a parsed album line whose type is not "-1". The album line is
                    // blurred only when album blur is on.
                    if (isAlbumBg) {
                        bgSetParam.setBackground_type(-1);
                        final Bitmap albumBitmap = getAlbumBitmap(context, musicWidgetAttrConfig,
                                musicCore, musicInfo, widget_id, playerPkg, null);
                        if (BitmapUtil.isValid(albumBitmap)) {
                            bgSetParam.setBackground_bitmap(albumBitmap);
                            bgSetParam.setBackground_type(3);
                        } else if (StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_album_line())) {
                            String[] strings = BackgroundUtils.line2Background(musicWidgetAttrConfig.getBackground_key_album_line());
                            if (strings != null && strings.length > 1 && !"-1".equals(strings[0])) {
                                bgSetParam.setBackground_type(Integer.valueOf(strings[0]));
                                bgSetParam.setBackground_key(strings[1]);
                                bgSetParam.setBackground_color(Integer.valueOf(strings[2]));
                                bgSetParam.setBlur_int(isAlbumBlur ? blurInt : 0);
                            }
                        }

                        BackgroundUtils.setWidgetBackground(context, views, magicWidgetModel.getWidget_id(),
                                bgSetParam);
                    }
                }
                if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_progress_line())) {
                    BackgroundUtils.setViewBackground(context, views, R.id.progress_pb,
                            musicWidgetAttrConfig.getBackground_key_progress_line());
                }
            }

            // Progress is read outside the heavy block so the bar keeps moving on partial updates.
            long progress = 0;

            if (musicCore != null) {
                progress = musicCore.getPlayProgress(playerPkg);

                if (isPlayState) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }

            setProgressReversal(views, R.id.progress_pb, (int) duration, (int) progress);

            // The author text is the lyric-panel entry in M_5, and there is no album view.
            albumViewId = R.id.author_tv;
            jumpViews.add(R.id.title_tv);
            jumpViews.add(R.id.author_tv);

            if (!is_partial_update || DeviceUtils.isHuawei()) {
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(),
                        "doType=play", intent1);
                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                // The progress bar itself is the volume-down target in this layout.
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub&volume_mode=1", intent1), R.id.progress_pb, intent1);
            }

        } else if ("M_6".equals(styleKey)) {
            //布局6

            BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);

            long duration = 0;
            long progress = 0;
            if (musicInfo != null) {
                setText(views, R.id.title_tv, remind_title);
                setText(views, R.id.author_tv, content);
                duration = musicInfo.getDuration();
            }

            if (musicCore != null) {
                progress = musicCore.getPlayProgress(playerPkg);
            }

            // M_6 shows the player's name and icon, times and progress, and can use album art as
            // the whole background.
            if (!is_partial_update || !isPlayingStateUpdate) {

                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.ic_music_2_pause : R.drawable.ic_music_2_play,
                            isMember ? font_color : -1);
                }

                if (fontSize > 0) {
                    setTextViewSize(views, R.id.title_tv, fontSize);
                }
                if (font2Size > 0) {
                    setTextViewSize(views, R.id.author_tv, font2Size);
                }
                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);
                    BaseWidget.setTextViewColor(views, R.id.author_tv, font_color);
                    BaseWidget.setTextViewColor(views, R.id.app_tv, font_color);

                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.ic_music_2_backward, font_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.ic_music_2_forward, font_color);
                    }

                }
                // The time labels take the secondary color even for non-members, unlike the
                // member-only title color above.
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.curr_time_tv, font_2_color);
                    BaseWidget.setTextViewColor(views, R.id.total_time_tv, font_2_color);
                }

                PackageUtils packageUtils = new PackageUtils(context);
                // The player's display name is looked up each full render from its package.
                setText(views, R.id.app_tv, packageUtils.getAppName(playerPkg));
                Bitmap bitmap = packageUtils.loadIconBitmap(playerPkg, false);
                if (BitmapUtil.isValid(bitmap)) {
                    WidgetCommUtils.setListImageViewBitmap(views, R.id.app_iv, bitmap, 256, 256);
                }

                bitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo, widget_id, playerPkg, null);

                if (musicCore != null) {
                    if (isPlayState) {// 正在播放
                        musicCore.addSecondUpdatePkg(playerPkg);
                    } else {
                        musicCore.removeSecondUpdatePkg(playerPkg);
                    }
                }

                // Valid art becomes the background only with album-as-background on.
                // setNotCheckMember is set on the parameters as well, and only in this branch.
                if (BitmapUtil.isValid(bitmap)) {
                    if (isAlbumBg) {
                        bgSetParam.setBackground_bitmap(bitmap);
                        bgSetParam.setBackground_type(3);
                        bgSetParam.setNotCheckMember(true);
                    }
                } else {
                    // Without art, a member's album line is used as background when its type part
                    // is not "-1", copying the album blur radius when album blur is on.
                    if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_album_line())) {
                        if (isAlbumBg) {
                            String[] strings = BackgroundUtils.line2Background(musicWidgetAttrConfig.getBackground_key_album_line());
                            if (strings != null && strings.length > 0 && !"-1".equals(strings[0])) {
                                bgSetParam.setBackground_type(Integer.valueOf(strings[0]));
                                bgSetParam.setBackground_key(strings[1]);
                                bgSetParam.setBackground_color(Integer.valueOf(strings[2]));
                                if (albumBgSetParam != null) bgSetParam.setBlur_int(albumBgSetParam.getBlur_int());
                            }
                        }
                    }
                }

                if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_progress_line())) {
                    BackgroundUtils.setViewBackground(context, views, R.id.progress_pb,
                            musicWidgetAttrConfig.getBackground_key_progress_line());
                }
            }

            setProgressReversal(views, R.id.progress_pb, (int) duration, (int) progress);
            setText(views, R.id.curr_time_tv, DateUtils.formatTime(progress, ":"));
            // M_6 always shows the total time, so an unknown duration is formatted as a zero time.
            setText(views, R.id.total_time_tv, DateUtils.formatTime(duration, ":"));

            // On partial updates outside the device check, albumViewId becomes -1 and no jump
            // views are added. The lyric-panel binding below is then skipped.
            if (is_partial_update && !DeviceUtils.isHuawei()) {
                albumViewId = -1;
            } else {
                albumViewId = R.id.author_tv;
                jumpViews.add(R.id.title_tv);
                jumpViews.add(R.id.app_info_layout);
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(),
                        "doType=play", intent1);
                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub&volume_mode=1", intent1), R.id.curr_time_tv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_add&volume_mode=1", intent1), R.id.total_time_tv, intent1);
            }

        } else if ("M_7".equals(styleKey)) {
            //布局7

            BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);

            if (musicInfo != null) {
                setText(views, R.id.title_tv, remind_title);
                setText(views, R.id.author_tv, content);
            }

            if (!is_partial_update || !isPlayingStateUpdate) {

                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.ic_music_2_pause : R.drawable.ic_music_2_play,
                            isMember ? font_color : -1);
                }

                if (fontSize > 0) {
                    setTextViewSize(views, R.id.title_tv, fontSize);
                }
                if (font2Size > 0) {
                    setTextViewSize(views, R.id.author_tv, font2Size);
                }
                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);

                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.ic_music_2_backward, font_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.ic_music_2_forward, font_color);
                    }

                }
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.author_tv, font_2_color);
                }

                // The round album image comes straight from MusicCore with the same source rule as
                // getAlbumBitmap (2, 1 or 0), bypassing that method's cache and its always-default
                // setting.
                if (musicCore != null) {
                    try {
                        Bitmap roundSource = musicCore.getAlbumBitmap(playerPkg, musicInfo,
                                (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_download_album())
                                        && WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_always_web_album())) ? 2 :
                                        (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_download_album())) ? 1 : 0,
                                getLrcType(musicWidgetAttrConfig));
                        if (BitmapUtil.isValid(roundSource)) {
                            setImageViewBitmap(views, R.id.album_iv,
                                    BitmapUtil.toRoundBitmap(context, roundSource));
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                // getAlbumBitmap is called a second time for the background copy, which does
                // honour the always-default setting and the cache.
                Bitmap bitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo, widget_id, playerPkg, null);

                if (BitmapUtil.isValid(bitmap)) {
                    if (isAlbumBg && isMember) {
                        bgSetParam.setBackground_bitmap(bitmap);
                        bgSetParam.setBackground_type(3);
                    }
                } else if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_album_line())) {
                    if (isAlbumBg) {
                        String[] strings = BackgroundUtils.line2Background(musicWidgetAttrConfig.getBackground_key_album_line());
                        if (strings != null && strings.length > 0 && !"-1".equals(strings[0])) {
                            bgSetParam.setBackground_type(Integer.valueOf(strings[0]));
                            bgSetParam.setBackground_key(strings[1]);
                            bgSetParam.setBackground_color(Integer.valueOf(strings[2]));

                            if (albumBgSetParam != null) bgSetParam.setBlur_int(albumBgSetParam.getBlur_int());
                        }
                    }
                }
            }
            if (musicCore != null) {
                // M_7 and the default layout keep the package registered only while playing and
                // showing a lyric line. Otherwise it is removed.
                if (isPlayState && isSubtitleLyric) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }

            albumViewId = R.id.album_iv;
            jumpViews.add(R.id.title_tv);

            if (!is_partial_update || DeviceUtils.isHuawei()) {
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(),
                        "doType=play", intent1);
                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub&volume_mode=1", intent1), R.id.author_tv, intent1);
            }

        } else if ("M_2".equals(styleKey) || "M_2_2".equals(styleKey)) {
            //布局2
            BaseWidget.setViewVisibility(views, R.id.top_layout, isDisplay_title);

            long duration = 0;
            long progress = 0;
            if (musicInfo != null) {
                setText(views, R.id.title_tv, remind_title);

                // With a lyric line and the title row visible, the author row shows album artist,
                // then "album - artist", then the album, then subtitle2, and finally the headline.
                // With the title row hidden it shows the lyric.
                if (lyricKey != null) {
                    String authorText;
                    if (!isDisplay_title) {
                        authorText = lyricKey;
                    } else if (StringUtils.isNotEmpty(musicInfo.getAlbumArtist())) {
                        authorText = musicInfo.getAlbumArtist();
                    } else if (StringUtils.isNotEmpty(musicInfo.getAlbumName())
                            && StringUtils.isNotEmpty(musicInfo.getArtist())) {
                        authorText = musicInfo.getAlbumName() + " - " + musicInfo.getArtist();
                    } else if (StringUtils.isNotEmpty(musicInfo.getAlbumName())) {
                        authorText = musicInfo.getAlbumName();
                    } else if (StringUtils.isNotEmpty(musicInfo.getSubtitle2())) {
                        authorText = musicInfo.getSubtitle2();
                    } else {
                        authorText = remind_title;
                    }

                    setText(views, R.id.author_tv, authorText);
                } else {
                    setText(views, R.id.author_tv, content);

                }
                duration = musicInfo.getDuration();
            }

            // The lyric row shows the lyric line, or the headline when a track exists, or
            // otherwise the player name from getPlayPkg.
            if (isDisplay_title) {
                setText(views, R.id.lyric_tv, lyricKey != null ? lyricKey : musicInfo != null ? remind_title :
                        pkgName[0]);
            }

            if (musicCore != null) {
                progress = musicCore.getPlayProgress(playerPkg);

                if (isPlayState) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }

            setProgressReversal(views, R.id.progress_pb, (int) duration, (int) progress);
            setText(views, R.id.curr_time_tv, DateUtils.formatTime(progress, ":"));
            setText(views, R.id.total_time_tv, duration > 0 ? DateUtils.formatTime(duration, ":") : "");

            int[] volume = MusicCore.getVolume(context,
                    musicCore != null ? musicCore.getMediaController(playerPkg) : null);
            if (volume != null) {
                setText(views, R.id.volume_tv, context.getString(R.string.volume_for_2,
                        NumUtils.toPercentStr((float) volume[0] / volume[1])));
            }

            setText(views, R.id.battery_tv,
                    context.getString(R.string.battery_for_2, AppUtils.getBatteryLevel(context) + "%"));

            if (!is_partial_update || !isPlayingStateUpdate) {

                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.pause_white : R.drawable.play_white,
                            isMember ? font_2_color : -1);
                }

                // viewIds follow the primary size and color. viewIds2 follow the secondary ones,
                // and the title uses the secondary size plus 3 (for example 12 gives 15).
                int[] viewIds = {R.id.top_left_tv, R.id.lyric_tv, R.id.data_tc};
                int[] viewIds2 = {R.id.author_tv, R.id.curr_time_tv, R.id.total_time_tv, R.id.volume_tv, R.id.battery_tv};

                if (fontSize > 0) {
                    for (int viewId : viewIds) {
                        setTextViewSize(views, viewId, fontSize);
                    }
                }
                if (font2Size > 0) {
                    for (int viewId : viewIds2) {
                        setTextViewSize(views, viewId, font2Size);
                    }
                    setTextViewSize(views, R.id.title_tv, font2Size + 3);
                }

                if (isMember && -1 != font_color) {
                    for (int viewId : viewIds) {
                        BaseWidget.setTextViewColor(views, viewId, font_color);
                    }
                }

                if (isMember && -1 != font_2_color) {
                    for (int viewId : viewIds2) {
                        BaseWidget.setTextViewColor(views, viewId, font_2_color);
                    }
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_2_color);
                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.last_white, font_2_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.next_white, font_2_color);
                    }
                }

                Bitmap bitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo, widget_id,
                        playerPkg, null);

                Point point = BitmapUtil.isValid(bitmap) ? new Point(DensityUtils.dip2px2(context,
                        85), DensityUtils.dip2px2(context, 110)) : null;

                setAlbumBitmap(views, context, widget_id, styleKey, bitmap, musicWidgetAttrConfig, albumBgSetParam, bgSetParam, point, musicCore, musicInfo, isMember);

                if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_progress_line())) {
                    BackgroundUtils.setViewBackground(context, views, R.id.progress_pb,
                            musicWidgetAttrConfig.getBackground_key_progress_line());
                }

                PackageUtils packageUtils = new PackageUtils(context);
                bitmap = packageUtils.loadIconBitmap(playerPkg, false);
                if (BitmapUtil.isValid(bitmap)) {
                    WidgetCommUtils.setListImageViewBitmap(views, R.id.app_iv, bitmap, 256, 256);
                }

                // A non-empty emoji setting that is off replaces the top-left text with a fixed
                // string.
                if (StringUtils.isNotEmpty(musicWidgetAttrConfig.getIs_emoji()) && !WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_emoji())) {
                    setText(views, R.id.top_left_tv, "🔴 🔵 ⚪");
                }
            }

            albumViewId = R.id.album_iv;
            jumpViews.add(R.id.lyric_tv);
            jumpViews.add(R.id.album_iv);
            jumpViews.add(R.id.app_iv);

            // Same click binding as M_8, except the device check goes through
            // DeviceUtils.getInstance().
            if (!is_partial_update || DeviceUtils.getInstance().isHuawei()) {
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=play",
                                intent1), R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_add", intent1), R.id.volume_tv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub", intent1), R.id.battery_tv, intent1);
            }
        } else {
            //布局1及默认

            BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);

            if (musicInfo != null) {
                setText(views, R.id.title_tv, remind_title);
                setText(views, R.id.author_tv, content);
            }

            // The default branch serves M_1 and any key without its own branch, including lookups
            // that fell back to the M_1 layout.
            if (!is_partial_update || !isPlayingStateUpdate) {

                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.pause_icon : R.drawable.play_icon,
                            isMember ? font_color : -1);
                }

                // Album-as-background applies only to members. It uses valid art as a type-3
                // background, else the album line unless its type part is "-1".
                if (isAlbumBg && isMember) {
                    final Bitmap albumBitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo,
                            widget_id, playerPkg, null);
                    if (BitmapUtil.isValid(albumBitmap)) {
                        bgSetParam.setBackground_bitmap(albumBitmap);
                        bgSetParam.setBackground_type(3);
                    } else if (StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_album_line())) {
                        String[] strings = BackgroundUtils.line2Background(musicWidgetAttrConfig.getBackground_key_album_line());
                        if (strings != null && strings.length > 0 && !"-1".equals(strings[0])) {
                            bgSetParam.setBackground_type(Integer.valueOf(strings[0]));
                            bgSetParam.setBackground_key(strings[1]);
                            bgSetParam.setBackground_color(Integer.valueOf(strings[2]));
                            if (albumBgSetParam != null) bgSetParam.setBlur_int(albumBgSetParam.getBlur_int());
                        }
                    }
                }

                if (fontSize > 0) {
                    setTextViewSize(views, R.id.title_tv, fontSize);
                }
                if (font2Size > 0) {
                    setTextViewSize(views, R.id.author_tv, font2Size);
                }
                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);

                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.last_icon, font_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.next_icon, font_color);
                    }
                }
                if (isMember && -1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.author_tv, font_2_color);
                }
            }

            if (musicCore != null) {
                if (isPlayState && isSubtitleLyric) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }

            // The author row opens the lyric panel here, and it also lowers the volume through the
            // binding below, since both are bound to it.
            albumViewId = R.id.author_tv;
            jumpViews.add(R.id.title_tv);

            if (!is_partial_update || DeviceUtils.isHuawei()) {
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(),
                        "doType=play", intent1);
                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub&volume_mode=1", intent1), R.id.author_tv, intent1);
            }
        }

        // Shared click wiring. The whole widget background sends doType=click with isOpenActivity
        // false, so it only refreshes, and the jump views send the model's open-activity choice
        // plus the player package.
        if (!is_partial_update || DeviceUtils.isHuawei()) {
            Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,
                    "com.sun.magic.widget.comm.action.CLICK");
            BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=click",
                    intent);
            // setBroadcast here runs before the data and extras are changed for the jump views.
            // The background binding is made from the intent's current state.
            intent.putExtra("isOpenActivity", false);
            setBroadcast(views, context, magicWidgetModel.getWidget_id(), android.R.id.background, intent);

            boolean isOpenActivity = WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity());
            if (!jumpViews.isEmpty()) {
                intent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(), magicWidgetModel.getWidget_type(), "doType=click&pkg=" + playerPkg));
                intent.putExtra("isOpenActivity", isOpenActivity);
                intent.putExtra("pkg", playerPkg);

                for (int viewId : jumpViews) {
                    // 歌词面板入口单独设置点击
                    if (isLrc && viewId == albumViewId) continue;
                    setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), viewId, intent);

                }
            }

            // The lyric-panel entry is bound last with doType=lyric and no activity launch, so
            // doClick toggles the panel for this widget.
            if (isLrc && albumViewId != -1) {
                intent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(),
                        magicWidgetModel.getWidget_type(), "doType=lyric&pkg=" + playerPkg));
                intent.putExtra("isOpenActivity", false);
                intent.putExtra("pkg", playerPkg);
                setBroadcast(views, context, magicWidgetModel.getWidget_id(), albumViewId, intent);
            }
        }

        // Partial renders are flagged partial when the play state check passes. Otherwise the
        // member background is applied and MusicCore records a full render for this widget.
        if (is_partial_update && isPlayingStateUpdate) {
            views.setPartiallyUpdate(true);
        } else {
            // The background is redrawn unless isClick is set and the model background type is 3.
            // background_img is the image view used for bitmap backgrounds.
            if (isMember && (!isClick || NumUtils.getIntNeg(magicWidgetModel.getBackground_type()) != 3)) {
                try {
                    bgSetParam.setIvId(R.id.background_img);
                    BackgroundUtils.setWidgetBackground(context, views, magicWidgetModel.getWidget_id(),
                            bgSetParam);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }
            if (musicCore != null) {
                musicCore.setPartiallyUpdate(widget_id);
            }
        }


        return views;
    }

    /**
     * Renders the dedicated lyric styles. L_1 is a list with a play button, L_2 adds title,
     * author, progress and transport buttons. Any other key returns null. After the style block,
     * partial renders where isLastMusicStateUpdate returned true return early. Otherwise click
     * targets and a member background are set, and MusicCore records a full render.
     */
    public BaseRemoteViews getWidgetViewLyric(Context context, MagicWidgetModel magicWidgetModel, boolean is_partial_update) throws Exception {
        MyTool.printLog(TAG, "isPartiallyUpdate:" + is_partial_update);
        String styleKey = magicWidgetModel.getItemStyleMode();
        boolean isMember = LoginDataUtils.isMember(context);
        MusicWidgetAttrConfig musicWidgetAttrConfig = WidgetCommUtils.getAttrConfig2(magicWidgetModel,
                MusicWidgetAttrConfig.class);
        MusicCore musicCore = MusicCore.getMusicCore(context);
        int widget_id = magicWidgetModel.getWidget_id();
        // Only the package part of getPlayPkg's result is needed here.
        String playerPkg = getPlayPkg(context, musicCore, musicWidgetAttrConfig, widget_id)[1];

        boolean isAlbumBg = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_bg());
        BgSetParam albumBgSetParam = null;
        if (WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_blur())) {
            albumBgSetParam = new BgSetParam();
            albumBgSetParam.setBlur_int(blurInt);
        }
        final int font_color = NumUtils.getIntNeg(magicWidgetModel.getFont_color());
        final int font_2_color = NumUtils.getIntNeg(musicWidgetAttrConfig.getFont_2_color());
        int fontSize = NumUtils.getInt(magicWidgetModel.getFont_size());
        int font2Size = NumUtils.getInt(musicWidgetAttrConfig.getFont_2_size());
        boolean isDisplay_title = StringUtils.isEmpty(musicWidgetAttrConfig.getIs_display_font1())
                || WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_display_font1());
        boolean isSilentPlay = StringUtils.isEmpty(musicWidgetAttrConfig.getIs_silent_play())
                || WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_silent_play());
        boolean title_inversion_status = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_title_inversion());
        // Play state, play-state integer and metadata default to stopped, 0 and null when no
        // MusicCore exists.
        boolean isPlayState = musicCore != null && musicCore.isPlayState(playerPkg);
        final int playStateInt = musicCore != null ? musicCore.getPlayState(playerPkg) : 0;
        boolean isPlayingStateUpdate = WidgetTempUtils.getInstance().isLastMusicStateUpdate(widget_id,
                playStateInt);
        MusicInfo musicInfo = musicCore != null ? musicCore.getMusicInfo(playerPkg) : null;
        List<Integer> jumpViews = new ArrayList<>(2);

        BaseRemoteViews views;
        if ("L_1".equals(styleKey)) {
            views = new BaseRemoteViews(context.getPackageName(), R.layout.widget_layout_lyric_1);
            boolean isAutoScroll = isAutoScroll(widget_id);
            // L_1 attaches its list adapter and click templates only on full renders. Partial
            // renders reuse what the host already has.
            if (!is_partial_update) {
                Intent panelIntent = new Intent(context, MagicCommWidgetService.class);
                panelIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
                panelIntent.putExtra("WIDGET_TYPE_KEY", "WIDGET_TYPE_LYRIC_PANEL");
                panelIntent.putExtra("pkg", playerPkg);
                BaseWidgetCore.setRemoteAdapter(views, context, R.id.lyric_listView, panelIntent, widget_id, null);

                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                // The play button follows the title-display setting, so hiding the title also
                // hides and unbinds it.
                BaseWidget.setViewVisibility(views, R.id.play_iv, isDisplay_title);
                if (isDisplay_title) {
                    intent1.putExtra("isSilent", isSilentPlay);
                    setBroadcastAuto(views, context,
                            BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=play",
                                    intent1), R.id.play_iv, intent1);
                }

                //setting click item
                intent1.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(),
                        magicWidgetModel.getWidget_type(), "doType=clickItem&pkg=" + playerPkg));
                // Rows of the lyric list fill this clickItem template with their time, and doClick
                // seeks the player to it.
                views.setPendingIntentTemplate(R.id.lyric_listView,
                        BaseWidgetCore.getBroadcastTemplate(context, widget_id, intent1));

                // 自动滚动
                if (isAutoScroll) {
                    scrollListView(views, R.id.lyric_listView, 0);
                }
            }

            // The play icon is refreshed on full renders, or on partial ones where
            // isLastMusicStateUpdate returned false, and only while it is visible. Members get it
            // tinted with the title color at 90% alpha.
            if ((!is_partial_update || !isPlayingStateUpdate) && isDisplay_title) {
                JSONObject appModel = getAppModels(musicWidgetAttrConfig);
                if (!setModuleObj(views, context, widget_id, R.id.play_iv, isPlayState ? "pause_btn" : "play_btn",
                        appModel, musicCore)) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.ic_music_2_pause : R.drawable.ic_music_2_play,
                            isMember ? AppUtils.getAlphaColor(font_color, 0.9F) : -1);
                }
            }

            // Line scrolling and player registration need a MusicCore and run only for members in
            // L_1.
            if (isMember && musicCore != null) {
                if (isAutoScroll) {
                    int[] lines = musicCore.getLyricLines(playerPkg, musicInfo, getLrcType(musicWidgetAttrConfig));
                    if (lines != null) {
                        int line = lines[0];
                        if (NumUtils.getInt(musicWidgetAttrConfig.getLyric_panel_location()) == 0) {
                            /*中间*/
                            int lyricFontSize = NumUtils.getIntNeg(musicWidgetAttrConfig.getLyric_font_size());
                            // Unlike the panel mode in getWidgetView, the visible line count is
                            // measured again on every render instead of cached.
                            int maxLines = WidgetCommUtils.getWidgetTextLines(context, widget_id,
                                    lyricFontSize <= 0 ? 12 : lyricFontSize, 8, 0);
                            if (maxLines > 2) {
                                int halfLines = NumUtils.floor(maxLines / 2f);
                                if (line > halfLines) {
                                    int end = lines[1] - 1;
                                    if ((line + halfLines) <= end) {
                                        line = line + halfLines;
                                    } else if (end > 0 && line < end) {
                                        line = end;
                                    }
                                    LogUtils.m(line, "end line:", TAG);
                                }
                            }
                        } else {
                            if (line < (lines[1] - 1)) line += 1;
                        }
                        if (line > -1) {
                            scrollListView(views, R.id.lyric_listView, line);
                        }
                    }
                }

                if (musicCore.isPlayState(playerPkg)) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }
        } else if ("L_2".equals(styleKey)) {
            // Same headline and second-line choice as getWidgetView. content starts null without a
            // track, so the author fallback below can tell it apart.
            String remind_title;
            String content;
            if (musicInfo != null) {
                if (title_inversion_status) {// 反转
                    remind_title = musicInfo.getSubtitle();
                    content = musicInfo.getTitle();
                } else {
                    remind_title = musicInfo.getTitle();
                    content = musicInfo.getSubtitle();
                }
            } else {
                remind_title = context.getString(R.string.no_music_en);
                content = null;
            }

            views = new BaseRemoteViews(context.getPackageName(), R.layout.widget_layout_lyric_2);
            boolean isAutoScroll = isAutoScroll(widget_id);
            // L_2 rebuilds its list, texts and buttons on full renders, and on partial renders
            // where isLastMusicStateUpdate returned false.
            if (!is_partial_update || !isPlayingStateUpdate) {
                Intent panelIntent = new Intent(context, MagicCommWidgetService.class);
                panelIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
                panelIntent.putExtra("WIDGET_TYPE_KEY", "WIDGET_TYPE_LYRIC_PANEL");
                panelIntent.putExtra("pkg", playerPkg);
                BaseWidgetCore.setRemoteAdapter(views, context, R.id.lyric_listView, panelIntent, widget_id, null);
                // The list data is marked changed right after the adapter is set, so the host
                // reloads the rows for the current track.
                BaseWidgetCore.notifyAppWidgetViewDataChanged(context, widget_id, R.id.lyric_listView);

                BaseWidget.setViewVisibility(views, R.id.title_tv, isDisplay_title);
                BaseWidget.setViewVisibility(views, R.id.author_tv, isDisplay_title);
                // Member colors are applied first. The two color checks after the size settings
                // apply font_color and font_2_color again, without a member check.
                if (isDisplay_title) {
                    if (musicInfo != null) {
                        setText(views, R.id.title_tv, remind_title);
                        if (isMember && -1 != font_color) {
                            BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);
                            BaseWidget.setTextViewColor(views, R.id.author_tv, AppUtils.getAlphaColor(font_color, 0.5F));
                        }
                    }
                    if (fontSize > 0) {
                        setTextViewSize(views, R.id.title_tv, fontSize);
                    }
                    if (font2Size > 0) {
                        setTextViewSize(views, R.id.author_tv, font2Size);
                    }
                    if (font_color != -1) {
                        BaseWidget.setTextViewColor(views, R.id.title_tv, font_color);
                    }
                    if (font_2_color != -1) {
                        BaseWidget.setTextViewColor(views, R.id.author_tv, font_2_color);
                    }
                }

                // One intent serves last, play, next and both volume bindings, each call
                // re-pointing its data.
                Intent intent1 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent1.setAction("com.sun.magic.widget.comm.action.CLICK");
                intent1.putExtra("pkg", playerPkg);
                intent1.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=last",
                                intent1), R.id.last_iv, intent1);

                intent1.putExtra("isSilent", isSilentPlay);
                setBroadcastAuto(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=play",
                                intent1), R.id.play_iv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=next",
                                intent1), R.id.next_iv, intent1);

                // In L_2 the elapsed label lowers and the total label raises the volume, without
                // volume_mode.
                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_sub", intent1), R.id.curr_time_tv, intent1);

                setBroadcast(views, context,
                        BatteryDebugLogger.e(magicWidgetModel, magicWidgetModel.getWidget_id(),
                                "doType=volume_add", intent1), R.id.total_time_tv, intent1);

                // Custom icons from the module JSON take priority. The default drawables below are
                // applied only to buttons left without one.
                JSONObject appModel = getAppModels(musicWidgetAttrConfig);
                boolean isViewSet = setModuleObj(views, context, widget_id, R.id.last_iv, "last_btn",
                        appModel, musicCore);
                boolean isPlayBtnViewSet = setModuleObj(views, context, widget_id, R.id.play_iv,
                        isPlayState ? "pause_btn" : "play_btn", appModel, musicCore);
                boolean isNextViewSet = setModuleObj(views, context, widget_id, R.id.next_iv, "next_btn",
                        appModel, musicCore);
                if (!isPlayBtnViewSet) {
                    setImageViewDrawable(views, context, R.id.play_iv,
                            isPlayState ? R.drawable.ic_ios_pause : R.drawable.ic_ios_play,
                            isMember ? font_color : -1);
                }

                if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_progress_line())) {
                    BackgroundUtils.setViewBackground(context, views, R.id.progress_pb,
                            musicWidgetAttrConfig.getBackground_key_progress_line());
                }

                if (isMember && -1 != font_color) {
                    BaseWidget.setTextViewColor(views, R.id.curr_time_tv, font_color);
                    BaseWidget.setTextViewColor(views, R.id.total_time_tv, font_color);
                    if (!isViewSet) {
                        setImageViewDrawable(views, context, R.id.last_iv, R.drawable.ic_ios_backward, font_color);
                    }
                    if (!isNextViewSet) {
                        setImageViewDrawable(views, context, R.id.next_iv, R.drawable.ic_ios_forward, font_color);
                    }
                }

                //setting click item
                Intent itemIntent = new Intent(context, MagicWidgetWidgetProvider.class);
                // A separate intent carries the clickItem template, so the button intent's data is
                // not reused for list rows.
                itemIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
                itemIntent.putExtra("pkg", playerPkg);
                itemIntent.putExtra("isComp", WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_use_compatible()));
                itemIntent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(),
                        magicWidgetModel.getWidget_type(), "doType=clickItem&pkg=" + playerPkg));
                views.setPendingIntentTemplate(R.id.lyric_listView,
                        BaseWidgetCore.getBroadcastTemplate(context, widget_id, itemIntent));

                // 自动滚动
                if (isAutoScroll) {
                    scrollListView(views, R.id.lyric_listView, 0);
                }

                // Jump views are added only inside this block, so a skipped block also skips their
                // binding further down.
                jumpViews.add(R.id.title_tv);
                jumpViews.add(R.id.author_tv);
            }

            // Progress and times are refreshed on every render with a track and a MusicCore,
            // including partial updates.
            if (musicCore != null && musicInfo != null) {
                long duration = musicInfo.getDuration();
                long progress = musicCore.getPlayProgress(playerPkg);
                MyTool.printLog(TAG, "progress");
                setProgressReversal(views, R.id.progress_pb, (int) duration, (int) progress);
                setText(views, R.id.curr_time_tv, DateUtils.formatTime(progress, ":"));
                setText(views, R.id.total_time_tv, duration <= 0 ? "" : DateUtils.formatTime(duration, ":"));

                if (isMember && isAutoScroll) {
                    int lrcType = getLrcType(musicWidgetAttrConfig);
                    // When lyric info exists, its song artist replaces the author text.
                    LyricInfo lyricInfo = musicCore.getLyricInfo(playerPkg, musicInfo, lrcType);
                    if (lyricInfo != null) {
                        content = lyricInfo.getSong_artist();
                    }
                    int[] lines = musicCore.getLyricLines(playerPkg, musicInfo, lrcType);
                    if (lines != null) {
                        int line = lines[0];
                        if (NumUtils.getInt(musicWidgetAttrConfig.getLyric_panel_location()) == 0) {
                            /*中间*/
                            int topSize = isDisplay_title ? fontSize + font2Size + 6 : 5;
                            int lyricFontSize = NumUtils.getIntNeg(musicWidgetAttrConfig.getLyric_font_size());
                            // Only 54% of the measured line capacity is counted as visible. For
                            // example 15 measured lines gives round(8.1) = 8, so the half is 4.
                            int maxLines = NumUtils.round(WidgetCommUtils.getWidgetTextLines(context, widget_id,
                                    lyricFontSize <= 0 ? 12 : lyricFontSize, 5, topSize) * 0.54F);
                            if (maxLines > 2) {
                                int halfLines = NumUtils.intVal(maxLines / 2f);
                                if (line > halfLines) {
                                    int end = lines[1] - 1;
                                    if ((line + halfLines) <= end) {
                                        line = line + halfLines;
                                    } else if (end > 0 && line < end) {
                                        line = end;
                                    }
                                    LogUtils.m(line, "end line:", TAG);
                                }
                            }
                        } else {
                            if (line < (lines[1] - 1)) line += 1;
                        }
                        if (line > -1) {
                            scrollListView(views, R.id.lyric_listView, line);
                        }
                    }
                }

                if (isPlayState) {// 正在播放
                    musicCore.addSecondUpdatePkg(playerPkg);
                } else {
                    musicCore.removeSecondUpdatePkg(playerPkg);
                }
            }

            // A null author text falls back to subtitle2 when a track exists. If both are null,
            // the author view keeps its previous text.
            String authorText = content == null && musicInfo != null && musicInfo.getSubtitle2() != null
                    ? musicInfo.getSubtitle2() : content;
            if (authorText != null) {
                setText(views, R.id.author_tv, authorText);
            }
        } else {
            views = null;
        }

        // Unknown lyric style keys produce null. Callers receive no views for such a widget.
        if (views == null) {
            return null;
        }

        // A partial render after the play state check passes returns here, skipping click binding,
        // background and the full-render record.
        if (is_partial_update && isPlayingStateUpdate) {
            views.setPartiallyUpdate(true);
            return views;
        }

        // Same background and jump-view click wiring as the end of getWidgetView, but without a
        // lyric-panel entry.
        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,
                "com.sun.magic.widget.comm.action.CLICK");
        BatteryDebugLogger.u(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=click", intent);
        intent.putExtra("isOpenActivity", false);
        setBroadcast(views, context, magicWidgetModel.getWidget_id(), android.R.id.background, intent);

        boolean isOpenActivity = WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity());
        if (!jumpViews.isEmpty()) {
            intent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(),
                    magicWidgetModel.getWidget_type(), "doType=click&pkg=" + playerPkg));
            intent.putExtra("isOpenActivity", isOpenActivity);
            intent.putExtra("pkg", playerPkg);
            for (int viewId : jumpViews) {
                setBroadcastAuto(views, context, magicWidgetModel.getWidget_id(), viewId, intent);
            }
        }

        // Member background: the model background, optionally replaced by blurred album art or by
        // an album line of type "3". Errors are handed to AppUtils.doExceptionSave and the views
        // are still returned.
        if (isMember && (!isClick || NumUtils.getIntNeg(magicWidgetModel.getBackground_type()) != 3)) {
            try {
                BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()),
                        magicWidgetModel.getBackground_key(),
                        NumUtils.getIntNeg(magicWidgetModel.getBackground_color()),
                        android.R.id.background);
                if (isAlbumBg) {
                    final Bitmap albumBitmap = getAlbumBitmap(context, musicWidgetAttrConfig, musicCore, musicInfo,
                            widget_id, playerPkg, null);
                    if (BitmapUtil.isValid(albumBitmap)) {
                        bgSetParam.setBackground_bitmap(albumBitmap);
                        bgSetParam.setBackground_type(3);
                        bgSetParam.setBlur_int(blurInt);
                    } else if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_album_line())) {
                        BackgroundUtils.setImageView(context, widget_id, views, R.id.album_iv,
                                musicWidgetAttrConfig.getBackground_key_album_line(), albumBgSetParam);
                        final String[] strings = BackgroundUtils.line2Background(musicWidgetAttrConfig.getBackground_key_album_line());
                        if (strings != null && strings.length > 1 && "3".equals(strings[0]) &&
                                StringUtils.isNotEmpty(strings[1])) {
                            bgSetParam.setBackground_type(Integer.valueOf(strings[0]));
                            bgSetParam.setBackground_key(strings[1]);
                            bgSetParam.setBackground_color(Integer.valueOf(strings[2]));
                            bgSetParam.setBlur_int(blurInt);
                        }
                    }
                }
                bgSetParam.setIs_operated_bitmap(false);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, views, magicWidgetModel.getWidget_id(), bgSetParam);
            } catch (Exception e) {
                AppUtils.doExceptionSave(context, TAG, e);
            }
        }

        // Recorded only after a full render. The early return above skips it for partial renders.
        if (musicCore != null) {
            musicCore.setPartiallyUpdate(widget_id);
        }
        return views;
    }

    /**
     * Returns false while the last lyric tap is within AUTO_SCROLL_MILLS, so the list stays where
     * the user tapped. An expired timestamp is removed, so later checks skip straight to true.
     */
    public boolean isAutoScroll(int widget_id) {
        // 点击歌词后一段时间内不自动滚动
        Long clickMills = (Long) WidgetTempUtils.getInstance().getWidgetData(widget_id, KEY_LYRIC_C_MILLS);
        if (clickMills != null && System.currentTimeMillis() - clickMills <= AUTO_SCROLL_MILLS) {
            return false;
        }
        if (clickMills != null) {
            WidgetTempUtils.getInstance().clearKey(widget_id, KEY_LYRIC_C_MILLS);
        }
        return true;
    }

    /**
     * Puts album art into album_iv and adjusts bgSetParam for album backgrounds. With valid art it
     * may crop (when point is given) or round corners, using the MusicCore cache. Without art it
     * uses a member's album line. Otherwise it shows a placeholder drawable, a card variant for
     * M_2 and M_2_2.
     */
    public final void setAlbumBitmap(RemoteViews views, Context context, int widget_id, String styleKey, Bitmap bitmap,
                                     MusicWidgetAttrConfig musicWidgetAttrConfig, BgSetParam albumBgSetParam,
                                     BgSetParam bgSetParam, Point point, MusicCore musicCore, MusicInfo musicInfo,
                                     boolean isMember) {
        Bitmap albumBitmap = bitmap;
        boolean isAlbumBg = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_bg());
        if (BitmapUtil.isValid(bitmap)) {
            boolean isAlbumCorner = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_album_corner());
            // Members with album-as-background get the art as a type-3 background. The default
            // blur is added only when the album parameters do not already carry a positive blur.
            if (isAlbumBg && isMember) {
                bgSetParam.setBackground_bitmap(bitmap);
                bgSetParam.setBackground_type(3);
                if (albumBgSetParam == null || albumBgSetParam.getBlur_int() <= 0) {
                    bgSetParam.setBlur_int(blurInt);
                }
            }
            // Processing needs both a MusicCore (for the cache) and either rounded corners or a
            // crop target. Otherwise the art is shown as is.
            if (musicCore != null && (isAlbumCorner || point != null)) {
                String cacheKey = widget_id + "#album";
                // The entry key combines the track's duration key (or the row size without
                // metadata) with the bitmap's generation id, so a changed or replaced bitmap
                // misses the cache.
                String itemKey = new StringBuilder()
                        .append(musicInfo != null ? musicInfo.getDurationKey() : bitmap.getRowBytes())
                        .append("_").append(bitmap.getGenerationId()).toString();
                Bitmap cacheBitmap = musicCore.getCacheBitmap(cacheKey, itemKey);
                if (cacheBitmap == null) {
                    try {
                        // A crop target wins over the corner option. Only the cropped result is
                        // stored in the cache, and the rounded copy is rebuilt on each call.
                        if (point != null) {
                            cacheBitmap = GlideUtils.getInstance(context)
                                    .centerCrop(bitmap, point, DensityUtils.dip2px2(context, ALBUM_CORNER_INT));
                            if (BitmapUtil.isValid(cacheBitmap)) {
                                musicCore.putCacheBitmap(cacheKey, itemKey, cacheBitmap);
                            }
                        } else if (isAlbumCorner) {
                            // A round value set on the album parameters (24 in M_4 and M_10)
                            // replaces the default corner value.
                            if (albumBgSetParam != null && albumBgSetParam.getRound_int() > 0) {
                                cacheBitmap = BitmapUtil.createRoundConerImage(context, bitmap,
                                        albumBgSetParam.getRound_int());
                            } else {
                                cacheBitmap = BitmapUtil.createRoundConerImage(context, bitmap, ALBUM_CORNER_INT);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                if (BitmapUtil.isValid(cacheBitmap)) {
                    albumBitmap = cacheBitmap;
                }
            }
            setImageViewBitmap(views, R.id.album_iv, albumBitmap);
            return;
        }
        // Without art, a member's album line is drawn into album_iv. With album-as-background it
        // also becomes the background, but only for type "3" with a non-empty key.
        if (isMember && StringUtils.isNotEmpty(musicWidgetAttrConfig.getBackground_key_album_line())) {
            BackgroundUtils.setImageView(context, widget_id, views, R.id.album_iv,
                    musicWidgetAttrConfig.getBackground_key_album_line(), albumBgSetParam);
            if (isAlbumBg) {
                String[] strings = BackgroundUtils.line2Background(musicWidgetAttrConfig.getBackground_key_album_line());
                if (strings != null && strings.length > 1 && "3".equals(strings[0])
                        && StringUtils.isNotEmpty(strings[1])) {
                    bgSetParam.setBackground_type(Integer.valueOf(strings[0]));
                    bgSetParam.setBackground_key(strings[1]);
                    bgSetParam.setBackground_color(Integer.valueOf(strings[2]));
                    bgSetParam.setBlur_int(blurInt);
                }
            }
            return;
        }
        // Non-members and members without an album line see the placeholder. M_2 and M_2_2 use the
        // card version.
        if (!"M_2".equals(styleKey) && !"M_2_2".equals(styleKey)) {
            setImageViewDrawable(views, R.id.album_iv, R.drawable.ic_music_rectangle);
            return;
        }
        setImageViewDrawable(views, R.id.album_iv, R.drawable.ic_music_rectangle_card);
    }

    /**
     * The interface entry point always performs a full render.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel) throws Exception {
        return getWidgetView(context, magicWidgetModel, false);
    }

    /**
     * Not synchronized. Creation is cheap and all posting targets the main looper.
     */
    public final Handler getMyHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Tries to put a user-chosen icon on a button. objKey ("last_btn", "play_btn", "pause_btn" or
     * "next_btn") selects an entry with an icon path in the module JSON. Returns true only when a
     * live bitmap was set, so the caller knows to skip its default drawable.
     */
    private boolean setModuleObj(RemoteViews remoteViews, Context context, int widget_id, int viewId, String objKey,
                                 JSONObject appModelJson, MusicCore musicCore) {

        if (appModelJson != null && !appModelJson.isEmpty() && appModelJson.containsKey(objKey)) {
            try {
                SimpleAppData item = appModelJson.getObject(objKey, SimpleAppData.class);
                if (item != null) {
                    if (StringUtils.isNotEmpty(item.getIconPath())) {

                        // Icons are cached per widget and button key, so a file is decoded once
                        // while MusicCore keeps the entry. Without a MusicCore the file is decoded
                        // every time.
                        final String cacheKey = widget_id + "#btn#" + objKey;
                        Bitmap bitmap = musicCore != null ? musicCore.getCacheBitmap(cacheKey, objKey) : null;

                        if (!BitmapUtil.isValid(bitmap)) {
                            bitmap = BitmapUtil.decodeFileBitmapForWidget(context, item.getIconPath(), widget_id);
                            if (musicCore != null && BitmapUtil.isValid(bitmap)) {
                                musicCore.putCacheBitmap(cacheKey, objKey, bitmap);
                            }
                        }

                        // A recycled cached bitmap is treated as missing, and the method returns
                        // false so the default icon is drawn instead.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            remoteViews.setImageViewBitmap(viewId, bitmap);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        return false;
    }

    private JSONObject getAppModels(MusicWidgetAttrConfig musicWidgetAttrConfig) {
        final String module_app_json = musicWidgetAttrConfig.getModule_app_json();
        // Parses the per-widget button icon JSON. A null result makes setModuleObj return false
        // for every button.
        return FastJsonUtil.toJSONObject2(module_app_json);
    }

    public void lastMusic(Context context, String pkgName) {
        if (context == null) return;
        // Sends a previous-track key. The playAction of -1 matches none of sendMediaKeyToPkg's
        // play/pause URL cases.
        sendMediaKeyToPkg(context, pkgName, KeyEvent.KEYCODE_MEDIA_PREVIOUS, -1);
    }

    public void nextMusicLocal(Context context, String pkgName) {
        if (context == null) return;
        sendMediaKeyToPkg(context, pkgName, KeyEvent.KEYCODE_MEDIA_NEXT, -1);
    }

    /**
     * playAction 1 sends a PLAY key, 2 a PAUSE key, and anything else the PLAY_PAUSE toggle.
     */
    public void playMusicLocal(Context context, String pkgName, int playAction) {
        if (context == null) return;
        int keyCore = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        if (playAction == 1) {
            keyCore = KeyEvent.KEYCODE_MEDIA_PLAY;
        } else if (playAction == 2) {
            keyCore = KeyEvent.KEYCODE_MEDIA_PAUSE;
        }
        // 直接发送播放命令
        sendMediaKeyToPkg(context, pkgName, keyCore, playAction);
    }

    /**
     * Runs CHECK_CMD_MILLS after a play/pause command. If the session state shows the command
     * failed, it switches channel, stores that channel for the package and resends once. A
     * playLast flag equal to toPause means a later command reversed the request, so the check
     * stops.
     */
    private void checkPlayPause(Context context, MediaController controller, String pkg, boolean toPause,
                                int channel) {
        try {
            MusicCore musicCore = MusicCore.getMusicCore(context);
            // 队列里已有更晚的相反命令，跳过校验
            if (musicCore != null && musicCore.isPlayLast() == toPause) {
                MyTool.printLog(TAG, "checkPlayPause skip: newer cmd exists.");
                return;
            }

            // isFail is true when the session is still active after a pause request, or still
            // inactive after a play request.
            final boolean isActiveState = MusicCore.isActive(context, controller);
            boolean isFail = isActiveState == toPause;
            // A failed key channel retries through transport controls, and a failed transport
            // channel retries through key events.
            int realChannel = channel;
            if (isFail) {
                //切换通道重试。
                realChannel = (CHANNEL_TRANSPORT == channel) ? CHANNEL_KEY : CHANNEL_TRANSPORT;
            }
            if (isFail && StringUtils.isNotEmpty(pkg) && (realChannel != channel)) {
                MyTool.printLog(TAG, "playPause no effect, switch channel:" + realChannel);
            }
            // The channel is stored even when nothing failed, so a working channel is confirmed
            // for the next command to that package.
            if (StringUtils.isNotEmpty(pkg)) {
                // 记住本次使用的通道
                PLAY_CHANNEL_MAP.put(pkg, realChannel);
            }
            // 未生效时用切换后的通道补发一次
            if (isFail) {
                sendPlayPauseByChannel(controller, realChannel, toPause);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Checks the action bit in the session's current PlaybackState. No controller, no state, or an
     * exception all count as unsupported.
     */
    private boolean isActionSupported(MediaController controller, long action) {
        if (controller == null) return false;
        try {
            PlaybackState state = controller.getPlaybackState();
            return state != null && (state.getActions() & action) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Transport channel: call pause() or play() directly. Key channel: send the PAUSE or PLAY key,
     * or the PLAY_PAUSE toggle when the player reports only the toggle.
     */
    private void sendPlayPauseByChannel(MediaController controller, int channel, boolean toPause) {
        if (CHANNEL_TRANSPORT == channel) {
            // transport 通道，只走 TransportControls
            if (toPause) {
                controller.getTransportControls().pause();
            } else {
                controller.getTransportControls().play();
            }
        } else {
            // key 事件：优先使用目标状态对应键
            int key = toPause ? KeyEvent.KEYCODE_MEDIA_PAUSE : KeyEvent.KEYCODE_MEDIA_PLAY;
            // The toggle is used only when the specific action is missing and PLAY_PAUSE is
            // supported. A player reporting neither still gets the specific key.
            if (!isActionSupported(controller, toPause ? PlaybackState.ACTION_PAUSE : PlaybackState.ACTION_PLAY)
                    && isActionSupported(controller, PlaybackState.ACTION_PLAY_PAUSE)) {
                // 部分播放器不支持独立 PLAY/PAUSE，回退 PLAY_PAUSE 兜底
                key = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            }
            dispatchMediaKey(controller, key);
        }
    }

    /**
     * Sends through the package's remembered channel, or CHANNEL_KEY by default, then schedules
     * checkPlayPause on the main handler with the same channel so a failure flips to the other
     * one.
     */
    private void sendPlayPauseCmd(Context context, MediaController controller, String pkgName, boolean toPause) {
        Integer channelValue = (StringUtils.isEmpty(pkgName)) ? null : PLAY_CHANNEL_MAP.get(pkgName);
        int channel = (channelValue != null) ? channelValue : CHANNEL_KEY;
        MyTool.printLog(TAG, "sendPlayPauseCmd channel:" + channel + " toPause:" + toPause);
        sendPlayPauseByChannel(controller, channel, toPause);
        // 延迟复核是否生效
        getMyHandler().postDelayed(() -> checkPlayPause(context, controller, pkgName, toPause, channel), CHECK_CMD_MILLS);
    }

    // 没有播放时打开播放器并切到上一曲
    private void openAppAndLastMusic(Context context, String playerPkg, Intent intent) {
        // Runs 1300 ms after a previous-track tap when nothing was playing. It launches the player
        // and sends the key again. A missing player's exception is only logged.
        if (!MusicCore.isActive(context, null)) {
            try {
                openMusicApp(context, playerPkg, intent);
                lastMusic(context, playerPkg);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    // 没有播放时打开播放器并切到下一曲
    private void openAppAndNextMusic(Context context, String playerPkg, Intent intent) {
        // Runs 1300 ms after a next-track tap when nothing was playing, launching the player and
        // sending the next key again.
        if (!MusicCore.isActive(context, null)) {
            try {
                openMusicApp(context, playerPkg, intent);
                nextMusicLocal(context, playerPkg);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Logs the controller's package, state, action mask and the three play-related action checks.
     * A null controller is ignored.
     */
    private void logMediaDebug(MediaController controller) {
        if (controller == null) return;
        PlaybackState state = controller.getPlaybackState();
        MyTool.debug(TAG, "pkg=" + controller.getPackageName()
                + " state=" + (state == null ? -1 : state.getState())
                + " actions=" + (state == null ? 0L : state.getActions())
                + " PLAY=" + isActionSupported(controller, PlaybackState.ACTION_PLAY)
                + " PAUSE=" + isActionSupported(controller, PlaybackState.ACTION_PAUSE)
                + " PLAY_PAUSE=" + isActionSupported(controller, PlaybackState.ACTION_PLAY_PAUSE));
    }

    private void openMusicApp(Context context, String playerPkg, Intent intent) throws PackageManager.NameNotFoundException {
        PackageUtils packageUtils = new PackageUtils(context);
        // Launching requires the player's launch intent. When none exists, a NameNotFoundException
        // with the "not installed" message goes to the caller.
        Intent launchIntent = packageUtils.getLaunchIntent(playerPkg);

        if (launchIntent != null) {
            MyTool.goIntent(context, launchIntent, intent, true);
        } else {
            throw new PackageManager.NameNotFoundException(context.getString(R.string.app_not_install));
        }
    }

    /**
     * Delivers one media key to a player in this order: its MediaController, the URL scheme of the
     * package in PKG_QQ_MUSIC, an ordered MEDIA_BUTTON broadcast to the package, and finally
     * AudioManager. The AudioManager step is skipped when MusicCore reports another package is
     * currently playing. An empty package goes straight to AudioManager.
     */
    private void sendMediaKeyToPkg(Context context, String playerPkg, int key, int playAction) {
        if (context == null) return;
        if (StringUtils.isNotEmpty(playerPkg)) {
            final MusicCore musicCore = MusicCore.getMusicCore(context);
            MediaController controller = null;
            if (musicCore != null) {
                controller = musicCore.getMediaController(playerPkg);
            }
            if (controller != null) {
                MyTool.printLog(TAG, "sendMediaKeyToPkg use controller.");
                dispatchMediaKey(controller, key);
                return;
            } else {
                //尝试调用scheme
                if (PKG_QQ_MUSIC.equals(playerPkg)) {
                    // The URL is chosen from the key first, so next and previous win over
                    // playAction. Otherwise playAction 2 pauses and any other value resumes. A
                    // failure to open the URL falls through to the broadcast.
                    try {
                        String url;
                        if (KeyEvent.KEYCODE_MEDIA_NEXT == key) {
                            url = "qqmusic://qq.com/media/nextSong?p=%7B%7D";
                        } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == key) {
                            url = "qqmusic://qq.com/media/prevSong?p=%7B%7D";
                        } else if (2 == playAction) {
                            url = "qqmusic://qq.com/media/pauseSong?p=%7B%7D";
                        } else {
                            url = "qqmusic://qq.com/media/resumeSong?p=%7B%7D";
                        }
                        OpenActivityTool.goUri(context, url);
                        MyTool.printLog(TAG, "sendMediaKeyToPkg use scheme.");
                        return;
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                //优先向目标app发送指令
                try {
                    // The broadcast is limited to the player package. It is sent even if the
                    // player has no receiver for it, and failures are only logged.
                    sendMediaKeyEvent(context, playerPkg, key);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }

                // A different package currently playing blocks the global AudioManager dispatch,
                // so the key cannot reach that other player.
                if (musicCore != null) {
                    String currPkg = musicCore.getCurrPlayPkg(false);
                    if (StringUtils.isNotEmpty(currPkg) && !playerPkg.equalsIgnoreCase(currPkg)) {
                        // 当前播放的是其他播放器，避免全局分发影响它
                        LogUtils.p("sendMediaKeyToPkg skip global dispatch:", currPkg, TAG);
                        return;
                    }
                }
            }
        }
        // 兜底使用 AudioManager 分发
        MyTool.printLog(TAG, "sendMediaKeyToPkg use AudioManager.");
        // AudioManager dispatch goes to whichever session the system picks, with the same down/up
        // pair as dispatchMediaKey.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        long now = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now + 1, KeyEvent.ACTION_UP, key, 0));
    }


    /**
     * Toggles playback for a widget's player. With a controller and compatibility off, it sends
     * play/pause through the remembered channel, and if playback had not started it may schedule a
     * retry 1500 ms later. Otherwise it uses a key toggle, silent playback via PlayMusicTask, or
     * launches the app, followed by a 1100 ms retry. Finally MusicCore's cached remote views are
     * cleared.
     */
    public void doPlay(final Context context, int widget_id, final Intent intent,
                       String playerPkg, boolean isCompatible, boolean isSilentPlay) throws PackageManager.NameNotFoundException {

        MusicCore musicCore = MusicCore.getMusicCore(context);
        MediaController controller = musicCore != null ? musicCore.getMediaController(playerPkg) :
                null;

        // An active session is paused, an inactive one is played. setPlayLast records the
        // requested direction (true means play) for checkPlayPause and the delayed retry to
        // compare against.
        if (controller != null && !isCompatible) {
            final boolean isActive = MusicCore.isActive(context, controller);
            final boolean isPlaying = isActive;
            LogUtils.q("isPlaying:", TAG, isPlaying);
            musicCore.setPlayLast(!isPlaying);
            sendPlayPauseCmd(context, controller, playerPkg, isPlaying);
            // After a play request the session is checked again right away. It is often still
            // inactive, which arms the 1500 ms retry.
            if (!isPlaying) {
                // 播放命令可能未生效，延迟检查
                final boolean isMusicActive = MusicCore.isActive(context, controller);
                LogUtils.q("isMusicActive:", TAG, isMusicActive);
                if (!isMusicActive) {

                    // The retry is posted only from the main thread. It fires only if the last
                    // request is still play and the session is still inactive, then sends a PLAY
                    // key and refreshes this widget.
                    if (MyTool.isMainThread()) {
                        getMyHandler().postDelayed(() -> {
                            if (musicCore.isPlayLast() && !MusicCore.isActive(context, controller)) {
                                playMusicLocal(context, playerPkg, 1);
                                UpdateWidgetAsyncTask.startUpdateWidgetTask(context, widget_id, false, true);
                            }
                        }, 1500);
                    }

                }

            }

        } else {
            // Compatibility mode, or no controller for the package.
            MyTool.printLog(TAG, "use event");
            MyTool.printLog(TAG, "isSilent:" + isSilentPlay);
            if (controller != null) {
                // With a controller in compatibility mode, a PLAY_PAUSE key is sent after
                // recording play when the session is not active.
                musicCore.setPlayLast(!MusicCore.isActive(null, controller));
                playMusicLocal(context, playerPkg, 0);
            } else {
                // With no controller and silent play on, PlayMusicTask starts playback without
                // bringing the player forward. It returns early, so the retry and the view-cache
                // clearing below are skipped.
                if (isSilentPlay) {
                    if (musicCore != null) {
                        musicCore.setPlayLast(true);
                    }
                    final String opKey = BatteryDebugLogger.o(playerPkg, ":play");
                    MyTool.printLog(TAG, "silent key:" + opKey);
                    try {
                        // The task is posted to the main handler. If posting throws, it runs on
                        // the shared single-thread pool under the same operation key.
                        getMyHandler().post(new PlayMusicTask(context, playerPkg, opKey, widget_id));
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        SunThreadUtils.getSingleThreadPool().submit(new PlayMusicTask(context, playerPkg, opKey, widget_id), opKey, context);
                    }
                    return;
                } else {
                    // Without silent play, the player is launched. A missing launch intent throws
                    // out of doPlay before the retry is set up.
                    this.openMusicApp(context, playerPkg, intent);
                }
            }

            // After 1100 ms, if no session is active, a PLAY key is sent and the widget is
            // refreshed. A widget id of -1 refreshes all music widgets.
            if (MyTool.isMainThread()) {
                getMyHandler().postDelayed(() -> {
                    if (!MusicCore.isActive(context, null)) {
                        playMusicLocal(context, playerPkg, 1);
                        if (-1 == widget_id) {
                            // 全部更新
                            UpdateWidgetAsyncTask.startUpdateWidgetTask(context, "WIDGET_TYPE_MUSIC", false, true);
                            return;
                        }
                        UpdateWidgetAsyncTask.startUpdateWidgetTask(context, widget_id, false, true);
                    }
                }, 1100);
            } else {
                // Off the main thread the same check blocks the calling thread for 1100 ms instead
                // of posting.
                try {
                    Thread.sleep(1100);
                    if (!MusicCore.isActive(context, null)) {
                        playMusicLocal(context, playerPkg, 1);
                        if (-1 == widget_id) {
                            // 全部更新
                            UpdateWidgetAsyncTask.startUpdateWidgetTask(context,
                                    "WIDGET_TYPE_MUSIC", false, true);
                        } else {
                            // 局部更新
                            UpdateWidgetAsyncTask.startUpdateWidgetTask(context, widget_id, false, true);
                        }
                    }
                } catch (InterruptedException e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }


        // Cached remote views are dropped so the next render reflects the new play state.
        if (musicCore != null) {
            musicCore.clearRemoteViews();
        }
    }

    /**
     * Returns {display name, package} for a widget. Order: the currently playing package when no
     * player is configured or auto switch is on (subject to the white list when auto switching),
     * then this widget's stored player, then the configured "name/package" setting split at "/",
     * and finally this app with a "select player" label.
     */
    public String[] getPlayPkg(Context context, MusicCore musicCore, MusicWidgetAttrConfig musicWidgetAttrConfig, int widgetId) {
        String[] pkgInfo = null;
        if (musicCore != null && musicWidgetAttrConfig != null) {
            // 播放器 白名单管理
            final boolean isAutoSwitch = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_auto_switch());
            // Auto detection runs when no player is configured or auto switch is on. Without auto
            // switch, a configured player skips straight to the configured value.
            if (StringUtils.isEmpty(musicWidgetAttrConfig.getPlayer_pkg()) || isAutoSwitch) {
                //检查播放器
                final String autoPlayPkg = musicCore.getCurrPlayPkg(true);
                if (StringUtils.isNotEmpty(autoPlayPkg)) {
                    // The white list is matched with String.contains, so a listed name containing
                    // the package also matches. An empty list allows any player.
                    final String whitePkg = musicCore.getMusicWhitePkg();
                    /*非自动切换，或者没有白名单，或者白名单里有 才允许*/
                    if (!isAutoSwitch/* 非自动切换 无需判断白名单*/ ||
                            StringUtils.isEmpty(whitePkg)
                            || whitePkg.contains(autoPlayPkg)) {
                        PackageUtils packageUtils = new PackageUtils(context);
                        pkgInfo = new String[]{packageUtils.getAppName(autoPlayPkg), autoPlayPkg};
                        LogUtils.p("use auto play pkg:", autoPlayPkg, TAG);
                        // The detected player is remembered for this widget, and later renders
                        // fall back to it when auto detection is rejected.
                        musicCore.putPlayPkg(widgetId, autoPlayPkg);
                    }

                    // 获取缓存中该小部件的播放器
                    if (pkgInfo == null && widgetId != 0) {
                        // The stored per-widget player is consulted only when a package is
                        // currently playing but was rejected, and it must also pass the white
                        // list.
                        String widgetPlayPkg = musicCore.getPlayPkg(widgetId);
                        if (StringUtils.isNotEmpty(widgetPlayPkg) && (StringUtils.isEmpty(whitePkg) || whitePkg.contains(widgetPlayPkg))) {
                            PackageUtils packageUtils = new PackageUtils(context);
                            pkgInfo = new String[]{packageUtils.getAppName(widgetPlayPkg), widgetPlayPkg};
                            LogUtils.p("use widgetId play pkg:", widgetPlayPkg, TAG);
                        }
                    }
                }
            }
        }
        if (pkgInfo == null && StringUtils.isNotEmpty(musicWidgetAttrConfig.getPlayer_pkg())) {
            // A setting such as "Player/com.example.player" gives {"Player",
            // "com.example.player"}, matching the name-then-package order of the other results.
            pkgInfo = StringUtils.trim(musicWidgetAttrConfig.getPlayer_pkg()).split("/");
            MyTool.printLog(TAG, "use default play pkg.");
        }
        if (pkgInfo == null) {
            // With nothing found, this app's own package stands in, with a label asking the user
            // to pick a player.
            pkgInfo = new String[]{context.getString(R.string.select_player_app), context.getPackageName()};
        }
        LogUtils.u(new StringBuilder("getPlayPkg:"), Arrays.toString(pkgInfo), TAG);
        return pkgInfo;
    }

    private int getLrcType(MusicWidgetAttrConfig musicWidgetAttrConfig) {
        // Lyric download on gives type 1, anything else (including a null config) gives type 2.
        // MusicCore's album and lyric lookups receive this value.
        return musicWidgetAttrConfig != null && WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_download_lrc()) ? 1 : 2;
    }

    /**
     * Handles widget clicks by doType: play, skip and volume commands, lyric-panel toggle,
     * lyric-line seek, and anything else as a refresh that may open the player. It returns true
     * for handled clicks, and false only for a clickItem without a valid time.
     */
    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String doType) throws Exception {
        if ("play".equals(doType)) {
            // 点击播放
            doPlay(context, widgetId, intent, intent.getStringExtra("pkg"),
                    intent.getBooleanExtra("isComp", false),
                    intent.getBooleanExtra("isSilent", false));
            return true;
        } else if ("last".equals(doType) || "next".equals(doType) || "volume_add".equals(doType) || "volume_sub".equals(doType)) {
            // last, next and volume share one path. Without a controller or in compatibility mode
            // they use key events and AudioManager. Otherwise they use the MediaController. If
            // either path throws, the player's launch intent is started as a fallback.
            MyTool.printLog(TAG, "doType:" + doType);
            String playerPkg = intent.getStringExtra("pkg");
            boolean isCompatible = intent.getBooleanExtra("isComp", false);
            // 使用兼容模式 强制事件模式
            MyTool.printLog(TAG, "isComp:" + isCompatible);
            final MusicCore musicCore = MusicCore.getMusicCore(context);
            MediaController controller = musicCore != null ? musicCore.getMediaController(playerPkg) :
                    null;
            // A missing controller shows a "player not open" toast when on the main thread, then
            // still sends the key events.
            if (controller == null || isCompatible) {
                try {
                    MyTool.printLog(TAG, "use event");
                    if (controller == null) {
                        // toast
                        if (MyTool.isMainThread()) MyTool.ToastTip(context, R.string.not_open_player_app);
                    }
                    final boolean isLastEvent = "last".equals(doType);
                    if (isLastEvent) {
                        lastMusic(context, playerPkg);
                        // If nothing is playing after the key, a launch-and-retry is scheduled
                        // 1300 ms later on the main handler.
                        if (!MusicCore.isActive(context, null)) {
                            getMyHandler().postDelayed(() -> openAppAndLastMusic(context, playerPkg, intent), 1300);
                        }
                    } else if ("next".equals(doType)) {
                        nextMusicLocal(context, playerPkg);
                        if (!MusicCore.isActive(context, null)) {

                            getMyHandler().postDelayed(() -> openAppAndNextMusic(context, playerPkg, intent), 1300);
                        }
                    } else if ("volume_add".equals(doType) || "volume_sub".equals(doType)) {
                        // Volume steps the music stream by one. volume_mode=1 in the intent data
                        // shows the system volume UI, otherwise a feedback sound plays.
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, "volume_add".equals(doType) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                                "1".equals(AppUtils.getDataParam(intent, "volume_mode")) ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_PLAY_SOUND);
                    }
                    // All music widgets are refreshed after an event-mode command, not only the
                    // clicked one.
                    UpdateCommWidgetThread.startUpdateWidgetTask(context, "WIDGET_TYPE_MUSIC", false);
                    return true;
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            } else {
                try {
                    MyTool.printLog(TAG, "use controller:" + controller.getPackageName());
                    if ("last".equals(doType)) {
                        // Transport skips are used only when the session reports the skip action
                        // and the package is not PKG_QQ_MUSIC. Otherwise an untimed down/up key
                        // pair is sent through the controller.
                        if (!PKG_QQ_MUSIC.equals(playerPkg) && isActionSupported(controller, PlaybackState.ACTION_SKIP_TO_PREVIOUS)) {
                            controller.getTransportControls().skipToPrevious();
                        } else {
                            MyTool.printLog(TAG, "skipToPrevious: fallback to dispatchMediaButtonEvent (qqmusic or action not supported)");
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                        }
                    } else if ("next".equals(doType)) {
                        if (!PKG_QQ_MUSIC.equals(playerPkg) && isActionSupported(controller, PlaybackState.ACTION_SKIP_TO_NEXT)) {
                            controller.getTransportControls().skipToNext();
                        } else {
                            MyTool.printLog(TAG, "skipToNext: fallback to dispatchMediaButtonEvent (qqmusic or action not supported)");
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
                        }
                    } else if ("volume_add".equals(doType)) {
                        // Controller volume changes adjust the player session's own volume with
                        // the same flag choice as event mode.
                        controller.adjustVolume(AudioManager.ADJUST_RAISE,
                                "1".equals(AppUtils.getDataParam(intent, "volume_mode")) ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        controller.adjustVolume(AudioManager.ADJUST_LOWER,
                                "1".equals(AppUtils.getDataParam(intent, "volume_mode")) ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_PLAY_SOUND);
                    }
                    return true;
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            }
            // Reached only after an exception in either path. It opens the player, or shows a
            // "player not found" toast when no launch intent exists.
            PackageUtils packageUtils = new PackageUtils(context);
            Intent playerIntent = packageUtils.getLaunchIntent(playerPkg);
            if (playerIntent != null) {
                context.startActivity(playerIntent);
            } else {
                MyTool.showToastAuto(context, context.getString(R.string.not_found_player_app));
            }
            return true;
        } else if ("lyric".equals(doType)) {
            // 打开歌词面板
            final MusicCore musicCore = MusicCore.getMusicCore(context);
            // Toggling the lyric panel also drops cached remote views, so the next full update
            // renders the other mode.
            if (musicCore != null) {
                final boolean isLyricPanel = musicCore.toggleLyricPanel(widgetId);
                musicCore.clearRemoteViews();
                LogUtils.q("isLyricPanel:", TAG, isLyricPanel);
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
                return true;
            } else {
                MyTool.showToastAuto(context, context.getString(R.string.not_open_player_app));
            }
            return true;
        } else if ("clickItem".equals(doType)) {
            // 点击歌词 跳转播放进度
            final long time = intent.getLongExtra("time", -1);
            MyTool.printLog(TAG, "time:" + time);
            // The time comes from the lyric row's fill-in intent. A missing time (-1) returns
            // false.
            if (time > -1) {
                final String playerPkg = intent.getStringExtra("pkg");
                final MusicCore musicCore = MusicCore.getMusicCore(context);
                // Seeking needs a live controller. The tap time is stored first, so isAutoScroll
                // keeps the list still for AUTO_SCROLL_MILLS.
                if (musicCore != null && musicCore.getMediaController(playerPkg) != null) {
                    // 记录点击时间，暂停自动滚动
                    WidgetTempUtils.getInstance().putWidgetData(widgetId, KEY_LYRIC_C_MILLS, System.currentTimeMillis());
                    musicCore.getMediaController(playerPkg).getTransportControls().seekTo(time);
                    MyTool.printLog(TAG, "seekTo:" + time);
                    // One specific player package also has this widget's cached remote views
                    // cleared after a seek.
                    if ("com.banqu.samsung.music".equals(playerPkg)) {
                        musicCore.clearRemoteViews(widgetId);
                    }
                    // A partial update follows the seek so the list and progress move to the new
                    // position.
                    UpdateCommWidgetThread.startUpdateWidgetTaskPartially(context, widgetId, true, intent);
                    return true;
                } else {
                    MyTool.printLog(TAG, "not play.");
                    return true;
                }
            }
            return false;
        }

        MyTool.printLog(TAG, "isOpenActivity:" + intent.getBooleanExtra("isOpenActivity", false));
        // Background and jump-view clicks open the player only when the intent's isOpenActivity
        // extra is true and a package is present.
        if (intent.getBooleanExtra("isOpenActivity", false)) {
            final String playerPkg = intent.getStringExtra("pkg");
            if (StringUtils.isNotEmpty(playerPkg)) {
                openMusicApp(context, playerPkg, intent);
            }
        }
        // Every unmatched doType ends with a refresh of the clicked widget, whether or not a
        // player was opened.
        UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        return true;
    }

    /**
     * Sends a key press as two ordered MEDIA_BUTTON broadcasts limited to the player package. One
     * intent object is reused: it is sent with the down event, then its extra is replaced with the
     * up event and it is sent again.
     */
    private void sendMediaKeyEvent(Context context, String playerPkg,
                                   int key) {
        final long uptimeMills = SystemClock.uptimeMillis();
        // The down event is stamped one millisecond before the up event, so the pair reads as a
        // press followed by a release.
        long eventTime = uptimeMills - 1L;
        Intent downEvent;
        downEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        downEvent.setPackage(playerPkg);
        downEvent.putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, key, 0));
        context.sendOrderedBroadcast(downEvent, null);
        downEvent.putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(uptimeMills, uptimeMills, KeyEvent.ACTION_UP, key, 0));
        context.sendOrderedBroadcast(downEvent, null);
    }
}
