/*
 * Shows a full-screen preview of one club resource: a paged wallpaper image set, an LED display
 * scheme, or a looping preview video when one is given. onCreate binds the views, reads the
 * resource id and requests the detail. Every network reply comes back through onRequestComplete,
 * which branches on the REQ_ code and then drives bindDetail, the preview loaders and the like,
 * collect, follow and purchase state. Save and apply both go through requestAuthorizedAction. With
 * canDownload set it requests the download endpoint; otherwise it opens the buy dialog, whose
 * success also requests the download. The download reply replaces detailDto, and
 * applyAuthorizedResource then acts on the pendingAction and pendingImageSort recorded beforehand.
 */
package com.sun.magic.widget.activity.club;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.adapter.club.ClubResourcePreviewAdapter;
import com.sun.common.model.dto.club.ClubResourceDetailDto;
import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.dto.club.ResourceInteractionStatusDto;
import com.sun.common.model.dto.widget.BuyClubResDto;
import com.sun.common.model.dto.widget.club.req.LikeResReqDto;
import com.sun.common.model.dto.widget.club.req.QueryPurchaseStatusReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Base64Util;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.SetWallpaper;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuActivity;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.config.LedDanmakuConfig;
import com.sun.magic.widget.db.dao.LedDanmakuSchemeDaoImpl;
import com.sun.magic.widget.dialog.club.BuyClubResDialog;
import com.sun.magic.widget.dialog.club.ClubResourceInfoDialogFragment;
import com.sun.magic.widget.fragment.club.ClubLedResourcePreviewFragment;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.utils.LedSchemePackageUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.ClubConfig;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.model.PersonalUserInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Executors;
import androidx.core.graphics.Insets;
import unnamed.LayoutParamsHelper;
import com.bumptech.glide.request.target.CustomTarget;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class ClubResourcePreviewActivity extends BaseCompatActivity
        implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Intent extra key under which go stores the resource id and initData reads it back. The
     * source flag travels under a separate literal key that is written and read the same way.
     */
    private static final String KEY_RESOURCE_ID = "KEY_RESOURCE_ID";

    /**
     * Request codes passed as reqType with each call and matched in onRequestComplete to tell
     * replies apart. REQ_BUY is handed to the buy dialog's callback instead of to an HTTP call
     * made here.
     */
    private static final int REQ_DETAIL = 1;
    private static final int REQ_DOWNLOAD = 2;
    private static final int REQ_PURCHASE_STATUS = 3;
    private static final int REQ_BUY = 4;
    private static final int REQ_LED_PREVIEW = 5;
    private static final int REQ_INTERACTION_STATUS = 6;
    private static final int REQ_LIKE = 7;
    private static final int REQ_COLLECT = 8;
    private static final int REQ_AUTHOR = 9;
    private static final int REQ_FOLLOW = 10;

    /**
     * Values stored in pendingAction. ACTION_SAVE_ALL is handled before the single-image lookup in
     * applyAuthorizedResource. Any value other than ACTION_SAVE makes downloadWallpaper set the
     * wallpaper instead of saving it.
     */
    private static final int ACTION_APPLY = 0;
    private static final int ACTION_SAVE = 1;
    private static final int ACTION_SAVE_ALL = 2;

    /**
     * Item ids added in showMoreMenu and compared in onMenuItemClick. The display order differs
     * from the ids: save-all, id 4, is placed second.
     */
    private static final int MENU_SAVE_CURRENT = 1;
    private static final int MENU_SHARE = 2;
    private static final int MENU_COMPLAINT = 3;
    private static final int MENU_SAVE_ALL = 4;

    /**
     * 资源 ID。
     */
    private long resourceId;

    /**
     * 当前数据来源。
     */
    private int fromSource = 0;

    /**
     * 资源详情。
     */
    private ClubResourceDetailDto detailDto;

    /**
     * 滑动轮播适配器。
     */
    private ClubResourcePreviewAdapter previewAdapter;

    /**
     * 当前轮播位置。
     */
    private int currentPosition;

    /**
     * 当前发起的授权型操作。
     */
    private int pendingAction;

    /**
     * 是否正在等待购买状态返回。
     */
    private boolean awaitingPurchaseStatus;

    /**
     * 当前用户是否已被授权。
     */
    private boolean canDownload;

    /**
     * 待处理壁纸的图片序号。
     */
    private int pendingImageSort;

    /**
     * 视频播放器实例，用于调整预览音量。
     */
    private MediaPlayer videoPlayer;

    /**
     * 当前是否在视频预览模式。
     */
    private boolean videoPreviewActive;

    /**
     * 视频预览失败时的兜底资源。
     */
    private ClubResourceInfoDto videoFallbackInfo;

    /**
     * 当前主按钮文案，避免重复设置。
     */
    private int primaryActionTextRes;

    /**
     * 当前预览是否静音。
     */
    private boolean previewMuted;

    /**
     * 当前是否已关注作者。
     */
    private boolean followed;

    /**
     * 当前是否已喜欢资源。
     */
    private boolean liked;

    /**
     * 当前是否已收藏资源。
     */
    private boolean collected;

    /**
     * 顶部与底部操作栏是否显示。
     */
    private boolean controlsVisible = true;

    /**
     * Log tag taken from the runtime class name and passed to every AppUtils.doException call in
     * this class.
     */
    private final String TAG =getClass().getSimpleName();

    /**
     * The view references below are filled in initView and stay null until then, so every method
     * that touches them depends on initView having run first.
     */
    private ViewPager2 preview_pager;

    private View led_preview_layout;

    private VideoView preview_video_view;

    private View led_loading_pb;

    private TextView position_tv;

    private TextView type_tv;

    private TextView title_tv;

    private TextView summary_tv;

    private TextView price_tv;

    private View download_btn;

    private Button apply_btn;

    private View top_actions_layout;

    private View bottom_actions_layout;

    private View right_actions_layout;

    private View follow_btn;

    private View like_btn;

    private View collect_btn;

    private ImageView author_avatar_iv;

    private ImageView like_iv;

    private ImageView collect_iv;

    private TextView like_count_tv;

    private TextView collect_count_tv;

    private ImageView sound_btn;

    /**
     * Reads the launch extras and starts the detail request. A missing or non-positive id closes
     * the screen before any request is sent.
     */
    @Override
    public void initData() {
        resourceId = getIntent().getLongExtra(KEY_RESOURCE_ID, 0L);
        fromSource = getIntent().getIntExtra("KEY_FROM_SOURCE", 0);
        if (resourceId <= 0) {
            // finish only schedules closing, so onCreate still goes on to run initEvent after this
            // return.
            finish();
            return;
        }
        // false selects the public detail endpoint and REQ_DETAIL; that reply is bound by
        // bindDetail.
        requestDetail(false);
    }

    /**
     * Wires the click targets to onClick and tracks the pager position. It uses previewAdapter and
     * the view fields, so it must follow initView.
     */
    @Override
    public void initEvent() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.resource_info_layout).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);
        findViewById(R.id.author_btn).setOnClickListener(this);
        sound_btn.setOnClickListener(this);
        download_btn.setOnClickListener(this);
        apply_btn.setOnClickListener(this);
        follow_btn.setOnClickListener(this);
        // Raises the follow button above its siblings in the same parent so overlapping views do
        // not cover it.
        follow_btn.bringToFront();
        like_btn.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        preview_video_view.setOnClickListener(this);
        led_preview_layout.setOnClickListener(this);
        // Taps on wallpaper pages reach togglePreviewControls through the adapter, the same as
        // taps on the video and LED areas.
        previewAdapter.setImageClickListener(this::toggleControlsFromView);
        preview_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // currentPosition feeds the position text and, later, requestAuthorizedAction,
                    // which uses it to pick the image to save or apply.
                    currentPosition = position;
                    refreshPositionIndicator();
                } catch (Exception e) {
                    AppUtils.doException(ClubResourcePreviewActivity.this, TAG, e);
                }
            }
        });
    }

    /**
     * Sets up the edge-to-edge window first, then binds the views, restores the stored mute choice
     * and attaches the pager adapter.
     */
    @Override
    public void initView() {
        enterImmersiveMode();
        preview_pager = findViewById(R.id.preview_pager);
        led_preview_layout = findViewById(R.id.led_preview_layout);
        preview_video_view = findViewById(R.id.preview_video_view);
        led_loading_pb = findViewById(R.id.led_loading_pb);
        position_tv = findViewById(R.id.position_tv);
        type_tv = findViewById(R.id.type_tv);
        title_tv = findViewById(R.id.title_tv);
        summary_tv = findViewById(R.id.summary_tv);
        price_tv = findViewById(R.id.price_tv);
        download_btn = findViewById(R.id.download_btn);
        apply_btn = findViewById(R.id.apply_btn);
        top_actions_layout = findViewById(R.id.top_actions_layout);
        bottom_actions_layout = findViewById(R.id.bottom_actions_layout);
        right_actions_layout = findViewById(R.id.right_actions_layout);
        follow_btn = findViewById(R.id.follow_btn);
        like_btn = findViewById(R.id.like_btn);
        collect_btn = findViewById(R.id.collect_btn);
        author_avatar_iv = findViewById(R.id.author_avatar_iv);
        like_iv = findViewById(R.id.like_iv);
        collect_iv = findViewById(R.id.collect_iv);
        like_count_tv = findViewById(R.id.like_count_tv);
        collect_count_tv = findViewById(R.id.collect_count_tv);
        sound_btn = findViewById(R.id.sound_btn);
        // The saved mute preference is read before any preview starts, so onPrepared and the LED
        // fragment receive it.
        previewMuted = ClubConfig.getInstance(this).isResourcePreviewMuted();
        refreshSoundIcon();
        previewAdapter = new ClubResourcePreviewAdapter();
        preview_pager.setAdapter(previewAdapter);
        // Keeps one page on each side of the current page built.
        preview_pager.setOffscreenPageLimit(1);
        // 根据系统窗口内边距调整操作栏位置
        View mainView=findViewById(R.id.main);
        // applyInsetsPadding moves the top and bottom bars clear of the system bars, because
        // enterImmersiveMode lets content draw behind them.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, this::applyInsetsPadding);
    }

    /**
     * Dispatches clicks by view id. The save and apply buttons both go through
     * requestAuthorizedAction, which checks login, app version and purchase first. Taps on the
     * video or LED area toggle the overlay bars.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.back_btn) {
                finish();
            } else if (id == R.id.resource_info_layout) {
                ClubResourceInfoDialogFragment.show(getSupportFragmentManager(), detailDto);
            } else if (id == R.id.share_btn) {
                shareResource();
            } else if (id == R.id.more_btn) {
                showMoreMenu(v);
            } else if (id == R.id.author_btn) {
                openAuthor();
            } else if (id == R.id.sound_btn) {
                setPreviewMuted(!previewMuted, true);
            } else if (id == R.id.download_btn) {
                requestAuthorizedAction(ACTION_SAVE);
            } else if (id == R.id.apply_btn) {
                requestAuthorizedAction(ACTION_APPLY);
            } else if (id == R.id.follow_btn) {
                updateFollow();
            } else if (id == R.id.like_btn) {
                updateLike();
            } else if (id == R.id.collect_btn) {
                updateCollect();
            } else if (id == R.id.preview_video_view || id == R.id.led_preview_layout) {
                togglePreviewControls();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Inflates the layout and runs the three init steps in the order initView, initData,
     * initEvent. An exception in any of them is passed to AppUtils.doException instead of escaping
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_resource_preview);
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }


    /**
     * Resumes the looping video when the screen returns to view, but only when video preview is
     * the active mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (videoPreviewActive && null != preview_video_view && !preview_video_view.isPlaying()) {
                preview_video_view.start();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Pauses a playing video when the screen leaves view; onStart restarts it.
     */
    @Override
    public void onStop() {
        try {
            if (null != preview_video_view && preview_video_view.isPlaying()) {
                preview_video_view.pause();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        super.onStop();
    }

    /**
     * Releases the video view's playback and drops the stored MediaPlayer, so setPreviewMuted no
     * longer touches it.
     */
    @Override
    public void onDestroy() {
        try {
            if (null != preview_video_view) {
                preview_video_view.stopPlayback();
            }
            videoPlayer = null;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        super.onDestroy();
    }

    /**
     * Keeps the prepared MediaPlayer so later mute toggles can change its volume. It makes the
     * player loop and applies the current mute state as 0 or full volume on both channels before
     * starting.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            videoPlayer = mp;
            mp.setLooping(true);
            mp.setVolume(previewMuted ? 0F : 1F, previewMuted ? 0F : 1F);
            preview_video_view.start();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * On a playback failure, drops the player and falls back to the static preview of the resource
     * that startVideoPreview saved.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            videoPlayer = null;
            preview_video_view.stopPlayback();
            showTypePreview(videoFallbackInfo);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // Returning true marks the error as handled, so VideoView does not run its own error
        // handling.
        return true;
    }

    /**
     * Runs the chosen more-menu action. Both save entries take the same authorization path and
     * differ only in the pendingAction they set.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (MENU_SAVE_CURRENT == itemId) {
                requestAuthorizedAction(ACTION_SAVE);
            } else if (MENU_SAVE_ALL == itemId) {
                requestAuthorizedAction(ACTION_SAVE_ALL);
            } else if (MENU_SHARE == itemId) {
                shareResource();
            } else if (MENU_COMPLAINT == itemId) {
                reportResource();
            }
            // true is returned for every item id, including ids not matched above.
            return true;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            return false;
        }
    }

    /**
     * Handles every reply of this screen. showLoad and both action buttons are reset first for
     * every reply type, which undoes the state set by requestDetail and requestAuthorizedAction.
     */
    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);
        try {
            showLoad(false);
            apply_btn.setEnabled(true);
            download_btn.setEnabled(true);
            // A false result from showResultDialog takes the failure branch. Like and collect undo
            // their optimistic change there, and the other types restore their own state or fall
            // back.
            if (!DialogUtils.showResultDialog(this, result)) {
                // 请求失败时的处理
                if (REQ_LIKE == reqType) {
                    // updateLike flipped liked and the count before sending, so a failure flips
                    // both back. For example, liked true with a count of 11 returns to false and
                    // 10.
                    liked = !liked;
                    adjustInteractionCount(true, liked ? 1 : -1);
                    like_btn.setEnabled(true);
                } else if (REQ_COLLECT == reqType) {
                    collected = !collected;
                    adjustInteractionCount(false, collected ? 1 : -1);
                    collect_btn.setEnabled(true);
                } else if (REQ_FOLLOW == reqType) {
                    follow_btn.setEnabled(true);
                } else if (REQ_LED_PREVIEW == reqType) {
                    // 预览接口失败时，使用详情中的 contentJson 兜底显示预览。
                    showLedPreview(null != detailDto && null != detailDto.getResourceInfo()
                            ? detailDto.getResourceInfo().getContentJson() : null);
                } else if (REQ_PURCHASE_STATUS == reqType) {
                    // 购买状态失败时仅更新主按钮，不阻断预览内容加载。
                    awaitingPurchaseStatus = false;
                    // Clearing the wait flag lets refreshPrimaryAction choose the buy or free
                    // label from the price, since canDownload is still false.
                    refreshPrimaryAction();
                }
                // Failed replies never reach the success handling below.
                return;
            }
            if (REQ_DETAIL == reqType) {
                detailDto = FastJsonUtil.toJavaObject(result.getData(), ClubResourceDetailDto.class);
                bindDetail();
            } else if (REQ_PURCHASE_STATUS == reqType) {
                // Authorization is read from the message text: only the exact string "1" sets
                // canDownload.
                canDownload = "1".equals(result.getMessage());
                awaitingPurchaseStatus = false;
                refreshPrimaryAction();
            } else if (REQ_BUY == reqType) {
                // 购买成功后已获授权，重新请求下载接口获取资源。
                canDownload = true;
                refreshPrimaryAction();
                // true requests the download endpoint, and its REQ_DOWNLOAD reply runs the action
                // already saved in pendingAction.
                requestDetail(true);
            } else if (REQ_LED_PREVIEW == reqType) {
                ClubResourceDetailDto previewDto = FastJsonUtil.toJavaObject(result.getData(), ClubResourceDetailDto.class);
                // 接口可返回最新预览包地址，缺失时使用详情接口返回的 contentJson。
                if (null != previewDto && null != previewDto.getResourceInfo()) {
                    loadLedPreviewPackage(previewDto.getResourceInfo());
                } else {
                    showLedPreview(null != detailDto && null != detailDto.getResourceInfo()
                            ? detailDto.getResourceInfo().getContentJson() : null);
                }
            } else if (REQ_INTERACTION_STATUS == reqType) {
                ResourceInteractionStatusDto status = FastJsonUtil.toJavaObject(
                        result.getData(), ResourceInteractionStatusDto.class);
                // A missing status object resets both flags to false.
                liked= null != status && status.isLiked();
                collected= null != status && status.isCollected();
                refreshInteraction();
            } else if (REQ_LIKE == reqType) {
                like_btn.setEnabled(true);
            } else if (REQ_COLLECT == reqType) {
                collect_btn.setEnabled(true);
            } else if (REQ_AUTHOR == reqType) {
                // The author profile is parsed from the reply message rather than its data field.
                // A null parse leaves followed false and the follow button visible.
                PersonalUserInfo userInfo = FastJsonUtil.toJavaObject(result.getMessage(), PersonalUserInfo.class);
                followed = null != userInfo && userInfo.isFollow();
                refreshFollow();
            } else if (REQ_FOLLOW == reqType) {
                // updateFollow only sends when the author is not yet followed, so this flip marks
                // the author as followed and refreshFollow hides the button.
                followed=!followed;
                follow_btn.setEnabled(true);
                refreshFollow();
            } else if (REQ_DOWNLOAD == reqType) {
                // The download reply replaces the preview detail, so applyAuthorizedResource reads
                // image URLs and LED package data from this newer object.
                detailDto = FastJsonUtil.toJavaObject(result.getData(), ClubResourceDetailDto.class);
                applyAuthorizedResource();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 进入沉浸式模式。
     */
    private void enterImmersiveMode() {
        try {
            // Lets the layout extend under the status and navigation bars; applyInsetsPadding then
            // pads the bars back into view.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            // On API 28 and above, content may also extend into the display cutout along the short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                LayoutParamsHelper.setCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                getWindow().setAttributes(attributes);
            }
            // The legacy visibility flags request the same full-screen layout.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
            // false selects light system bar icons, suited to the dark preview background.
            controller.setAppearanceLightStatusBars(false);
            controller.setAppearanceLightNavigationBars(false);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 根据系统窗口内边距调整顶部和底部操作栏。
     *
     * @param v 应用内边距的视图。
     * @param systemInsets 系统窗口内边距。
     */
    private WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat systemInsets) {
        try {
            // 系统栏与刘海区域的内边距
            Insets insets = systemInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // Padding is rebuilt from fixed bases each time: dp(14) plus the top inset, and the
            // bottom inset plus dp(18). Repeated inset dispatches therefore do not pile up. For
            // example, a 96 px status bar at density 3 gives 42 + 96 = 138 px of top padding.
            top_actions_layout.setPadding(top_actions_layout.getPaddingLeft(),
                    dp(14) + insets.top, top_actions_layout.getPaddingRight(), top_actions_layout.getPaddingBottom());
            bottom_actions_layout.setPadding(bottom_actions_layout.getPaddingLeft(), bottom_actions_layout.getPaddingTop(),
                    bottom_actions_layout.getPaddingRight(), insets.bottom + dp(18));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // Returning CONSUMED stops the insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * 转换 dp。
     *
     * @param value dp
     * @return 像素
     */
    private int dp(int value) {
        // Scales by the display density and rounds. At density 2.75, dp(14) is 38.5, which rounds
        // to 39 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * 绑定详情。
     */
    private void bindDetail() {
        try {
            // A reply without resource info leaves nothing to show, so the screen closes.
            if (null == detailDto || null == detailDto.getResourceInfo()) {
                finish();
                return;
            }
            ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
            String resType = resourceInfo.getResType();
            // Only wallpaper and LED resources are previewed here. Any other type opens the detail
            // activity, and this screen closes.
            if (!"WALLPAPER".equals(resType)
                    && !"LED_DISPLAY".equals(resType)) {
                ClubResourceDetailActivity.go(this, resourceId);
                finish();
                return;
            }
            title_tv.setText(StringUtils.trim(resourceInfo.getTitle()));
            type_tv.setText("WALLPAPER".equals(resType) ? R.string.wallpaper : R.string.fan_screen);
            String downloadText = NumUtils.formatDownloadCount(NumUtils.getLong(resourceInfo.getDownloadCount()));
            // A rating that isLeZero reports as not positive is shown as 5, formatted with one
            // decimal place.
            BigDecimal rating = NumUtils.isLeZero(resourceInfo.getAvgRating()) ? new BigDecimal(5) : resourceInfo.getAvgRating();
            summary_tv.setText(getString(R.string.widget_downloads_for, downloadText,
                    getString(R.string.rating_for, NumUtils.toString(rating, 1))));
            price_tv.setText(NumUtils.toNumString(resourceInfo.getPrice(), 2, true));
            String previewVideoUrl = StringUtils.trim(resourceInfo.getPreviewVideoUrl());
            // A non-empty trimmed preview video URL takes priority. The type preview is used only
            // when there is no video or the video fails.
            if (StringUtils.isNotEmpty(previewVideoUrl)) {
                // 存在预览视频时优先播放视频。
                startVideoPreview(previewVideoUrl, resourceInfo);
            } else {
                showTypePreview(resourceInfo);
            }
            LoginUserModel.loadCirclePhoto(this, author_avatar_iv,
                    StringUtils.or(detailDto.getAuthorAvatarUrl(), resourceInfo.getAuthorAvatarUrl()));
            // The counts are drawn now with the current flags. The interaction status reply
            // redraws them with the user's own like and collect state.
            refreshInteraction();
            // 查询当前用户的点赞与收藏状态。
            requestInteractionStatus(resType);
            requestAuthor();
            // canDownload is reset on every detail bind so that earlier authorization is not
            // carried over.
            canDownload = false;
            // With source flag 1 and the logged-in user as the author, the resource is usable at
            // once and no purchase query is sent.
            if (1 == fromSource && LoginUserModel.isLogin(this)
                    && StringUtils.eq(LoginUserModel.getUserId(this), resourceInfo.getUserId())) {
                // 自己发布的资源无需查询购买状态。
                canDownload = true;
                awaitingPurchaseStatus = false;
                refreshPrimaryAction();
            } else if (LoginUserModel.isLogin(this)) {
                // 已登录时查询购买状态。
                awaitingPurchaseStatus = true;
                refreshPrimaryAction();
                QueryPurchaseStatusReqDto statusReq = new QueryPurchaseStatusReqDto();
                statusReq.setResId(resourceId);
                statusReq.setResType(resType);
                statusReq.setUserId(LoginUserModel.getUserId(this));
                OkHttpUtils.doResultRequest(ApiReqParam.builder()
                        .url("https://api.app.example/magical-server/clubUser/queryPurchaseStatus.apis")
                        .json(FastJsonUtil.toString(statusReq)).activity(this).callBack(this).reqType(REQ_PURCHASE_STATUS).build());
            } else {
                // Guests get the buy or free label at once; requestAuthorizedAction checks login
                // when they tap it.
                awaitingPurchaseStatus = false;
                refreshPrimaryAction();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 显示壁纸或 LED 预览。
     *
     * @param resourceInfo 资源信息。
     */
    private void showTypePreview(ClubResourceInfoDto resourceInfo) {
        try {
            // Leaves video mode and hides the video and the sound button until a source with sound
            // is known.
            videoPreviewActive = false;
            preview_video_view.setVisibility(View.GONE);
            updateSoundControl(false);
            // Any type other than WALLPAPER is treated as LED here; bindDetail has already limited
            // the types to these two.
            boolean isWallpaper = "WALLPAPER".equals(resourceInfo.getResType());
            position_tv.setVisibility(isWallpaper ? View.VISIBLE : View.GONE);
            preview_pager.setVisibility(isWallpaper ? View.VISIBLE : View.GONE);
            led_preview_layout.setVisibility(isWallpaper ? View.GONE : View.VISIBLE);
            if (isWallpaper) {
                // The pager gets the filtered, sorted list from getWallpaperImages, in the same
                // order that requestAuthorizedAction later indexes.
                previewAdapter.setData(getWallpaperImages(detailDto.getImgList()));
                refreshPositionIndicator();
            } else {
                // LED 资源先请求预览接口获取预览数据。
                led_loading_pb.setVisibility(View.VISIBLE);
                // The spinner is hidden by showLedPreview, which both the success and failure
                // handling of this reply end in.
                requestLedPreview();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 请求 LED 多页预览数据。
     */
    private void requestLedPreview() {
        // Sends the resource id to the preview endpoint without request encryption; the reply is
        // handled as REQ_LED_PREVIEW.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", resourceId);
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://api.app.example/magical-server/clubResource/preview.api")
                    .json(FastJsonUtil.toString(params))
                    .activity(this).callBack(this).isReqEnc(false).reqType(REQ_LED_PREVIEW).build());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 请求资源互动状态。
     */
    private void requestInteractionStatus(String resType) {
        try {
            // Guests keep liked and collected at false.
            if (!LoginUserModel.isLogin(this)) {
                // 游客不查询个人状态。
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("resId", resourceId);
            params.put("resType", resType);
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://api.app.example/magical-server/clubResource/interactionStatus.apis")
                    .json(FastJsonUtil.toString(params)).isReqEnc(true)
                    .activity(this).callBack(this).reqType(REQ_INTERACTION_STATUS).build());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 使用远程 LED 预览包生成多页预览，失败时使用 contentJson。
     *
     * @param resourceInfo 资源信息。
     */
    private void loadLedPreviewPackage(ClubResourceInfoDto resourceInfo) {
        // The fallback prefers the preview reply's contentJson and otherwise uses the one from the
        // detail reply.
        String fallbackJson = StringUtils.or(resourceInfo.getContentJson(),
                null != detailDto && null != detailDto.getResourceInfo()
                        ? detailDto.getResourceInfo().getContentJson() : null);
        // Without a package URL there is nothing to download, so the JSON fallback is shown
        // directly.
        if (StringUtils.isEmpty(resourceInfo.getPackageUrl())) {
            showLedPreview(fallbackJson);
            return;
        }
        // Download and extraction run off the main thread. Every outcome returns to the UI thread
        // through runOnUiThread before touching views.
        new Thread(() -> {
            try {
                File previewDirectory = FileUtils.checkCreateDirectory(new File(getCacheDir(), "club_led_preview"));
                // The file name depends only on the resource id, so a later download for the same
                // resource overwrites it.
                File packageFile = new File(previewDirectory, "resource_" + resourceId + ".led");
                String downloadPath = OkHttpUtils.getInstance().downloadFile(resourceInfo.getPackageUrl(), packageFile.getAbsolutePath());
                if (StringUtils.isEmpty(downloadPath)) {
                    runOnUiThread(() -> showLedPreview(fallbackJson));
                    return;
                }
                // The extracted scheme is serialized back to JSON, so showLedPreview handles both
                // sources through one input form. The package file is removed after extraction.
                LedDanmakuScheme scheme = LedSchemePackageUtils.extract(this, packageFile);
                packageFile.delete();
                runOnUiThread(() -> showLedPreview(JSON.toJSONString(scheme)));
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
                runOnUiThread(() -> showLedPreview(fallbackJson));
            }
        }).start();
    }

    /**
     * 按后台 contentJson 显示 LED 多页预览。
     *
     * @param contentJson LED 方案 JSON。
     */
    private void showLedPreview(String contentJson) {
        try {
            // Results can arrive from a background thread after the screen has closed; nothing is
            // shown then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            led_loading_pb.setVisibility(View.GONE);
            // An empty JSON leaves the LED area empty, with the spinner and the sound button
            // hidden.
            if (StringUtils.isEmpty(contentJson)) {
                updateSoundControl(false);
                return;
            }
            LedDanmakuScheme scheme = JSON.parseObject(contentJson, LedDanmakuScheme.class);
            // The sound button appears only when the scheme names a music path that is an existing
            // local file.
            updateSoundControl(null != scheme && StringUtils.isNotEmpty(scheme.getMusicPath()) && new File(scheme.getMusicPath()).isFile());
            // commitAllowingStateLoss lets the fragment swap go through even after the activity
            // state has been saved, as can happen when a background result arrives after onStop.
            // The fragment starts with the current mute state.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.led_preview_layout,
                            ClubLedResourcePreviewFragment.newInstance(contentJson, previewMuted))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 开始循环播放预览视频。
     *
     * @param videoUrl 远程或本地视频地址。
     * @param fallbackInfo 失败兜底资源。
     */
    private void startVideoPreview(String videoUrl, ClubResourceInfoDto fallbackInfo) {
        try {
            videoPreviewActive = true;
            // The fallback info is kept so onError can switch to the static preview later.
            videoFallbackInfo = fallbackInfo;
            position_tv.setVisibility(View.GONE);
            preview_pager.setVisibility(View.GONE);
            led_preview_layout.setVisibility(View.GONE);
            preview_video_view.setVisibility(View.VISIBLE);
            // Video mode always shows the sound button.
            updateSoundControl(true);
            preview_video_view.setOnPreparedListener(this);
            preview_video_view.setOnErrorListener(this);
            // onPrepared calls start again once the player is ready, after applying looping and
            // volume.
            preview_video_view.setVideoURI(Uri.parse(videoUrl));
            preview_video_view.start();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            // If setup throws, the static preview is shown straight away.
            showTypePreview(fallbackInfo);
        }
    }

    /**
     * 刷新关注按钮。
     */
    private void refreshFollow() {
        // Only visibility changes here; updateFollow blocks clicks while the button is disabled.
        try {
            // 未关注时显示关注按钮，已关注时隐藏。
            follow_btn.setVisibility(followed ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 刷新点赞与收藏按钮。
     */
    private void refreshInteraction() {
        try {
            // Skipped until a detail has been bound, since the counts come from it.
            if (null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
            like_iv.setImageResource(liked ? R.drawable.ic_club_detail_like_filled
                    : R.drawable.ic_club_detail_like);
            collect_iv.setImageResource(collected ? R.drawable.ic_club_bookmark_filled
                    : R.drawable.ic_club_bookmark);
            // liked and collected each pick the accent or white color, which is applied to both
            // the icon and its count text.
            int colorRes = liked ? R.color.colorAccent : R.color.white;
            int collectColorRes = collected ? R.color.colorAccent : R.color.white;
            AppUtils.setImageViewColor(like_iv, MyTool.getColor(this, colorRes));
            AppUtils.setImageViewColor(collect_iv, MyTool.getColor(this, collectColorRes));
            // A null count displays as 0 through the same formatter used for download counts.
            like_count_tv.setText(NumUtils.formatDownloadCount(null == resourceInfo.getLinkCount() ? 0L : resourceInfo.getLinkCount()));
            collect_count_tv.setText(NumUtils.formatDownloadCount(null == resourceInfo.getCollectCount() ? 0L : resourceInfo.getCollectCount()));
            like_count_tv.setTextColor(MyTool.getColor(this, colorRes));
            collect_count_tv.setTextColor(MyTool.getColor(this, collectColorRes));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 请求预览页面作者信息。
     */
    private void requestAuthor() {
        try {
            String authorId = detailDto.getResourceInfo().getUserId();
            // No profile request is made when the author id is empty or equals the current user,
            // and the follow button is hidden in that case.
            if (StringUtils.isEmpty(authorId) || StringUtils.eq(authorId, LoginUserModel.getUserId(this))) {
                follow_btn.setVisibility(View.GONE);
                return;
            }
            // The reply, matched as REQ_AUTHOR, decides whether the follow button stays visible.
            JSONObject json = new JSONObject();
            json.put("userid", authorId);
            json.put("iuserid", LoginUserModel.getUserId(this));
            OkHttpUtils.doResultRequest("https://api.app.example/magical-server/sentence/getUserInfo.action",
                    json.toJSONString(), this, this, REQ_AUTHOR);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 打开作者详情页面。
     */
    private void openAuthor() {
        try {
            // Does nothing until a detail with an author id is bound.
            if (null == detailDto || null == detailDto.getResourceInfo()
                    || StringUtils.isEmpty(detailDto.getResourceInfo().getUserId())) {
                return;
            }
            PersonalPageActivity.open(this, detailDto.getResourceInfo().getUserId());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 更新点赞状态。
     */
    private void updateLike() {
        try {
            // The toggle stops unless isPromptLogin passes and a detail is bound.
            if (!LoginUserModel.isPromptLogin(this) || null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            LikeResReqDto likeReq = new LikeResReqDto();
            likeReq.setResId(resourceId);
            likeReq.setResType(detailDto.getResourceInfo().getResType());
            // Optimistic update: the flag and the count change before the request, and the failure
            // branch of onRequestComplete reverses both. The button stays disabled until any reply
            // arrives, so taps cannot overlap. Unliking at a count of 0 stays at 0.
            liked = !liked;
            likeReq.setLike(liked);
            adjustInteractionCount(true, liked ? 1 : -1);
            like_btn.setEnabled(false);
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://api.app.example/magical-server/clubResource/like.apis")
                    .json(FastJsonUtil.toString(likeReq)).isReqEnc(true)
                    .activity(this).callBack(this).reqType(REQ_LIKE).build());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 更新收藏状态。
     */
    private void updateCollect() {
        try {
            if (!LoginUserModel.isPromptLogin(this) || null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("resId", resourceId);
            params.put("resType", detailDto.getResourceInfo().getResType());
            // Follows the same optimistic pattern as updateLike. The new collected value is sent
            // as a request field and is reversed on failure.
            collected = !collected;
            params.put("collected", collected);
            adjustInteractionCount(false, collected ? 1 : -1);
            collect_btn.setEnabled(false);
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url("https://api.app.example/magical-server/clubResource/collect.apis")
                    .json(FastJsonUtil.toString(params)).isReqEnc(true)
                    .activity(this).callBack(this).reqType(REQ_COLLECT).build());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 关注作者。
     */
    private void updateFollow() {
        try {
            // Only following happens here: an already-followed author returns early, so there is
            // no unfollow path.
            if (!LoginUserModel.isPromptLogin(this) || followed || null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            UserInfo userInfo = LoginUserModel.getLoginUserData(this);
            if (null == userInfo) {
                return;
            }
            // Both user ids and a current-time token are encoded with getCommEnc before sending.
            // The reply is handled as REQ_FOLLOW, which re-enables the button.
            JSONObject json = new JSONObject();
            json.put("doStr", "F");
            json.put("userid", MyTool.getCommEnc().encode(userInfo.getUserid()));
            json.put("followuser", MyTool.getCommEnc().encode(detailDto.getResourceInfo().getUserId()));
            json.put("token", MyTool.getCommEnc().encode(System.currentTimeMillis() + ""));
            follow_btn.setEnabled(false);
            OkHttpUtils.doResultRequest("https://api.app.example/magical-server/sentence/followUser.action",
                    json.toJSONString(), this, this, REQ_FOLLOW);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 分享资源。
     */
    private void shareResource() {
        try {
            // Needs a bound detail for the title; the shared link is built from resourceId alone.
            if (null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            AppUtils.shareLink(this, String.format("https://m.app.example/mob/#/resource/%1$s",
                    resourceId), detailDto.getResourceInfo().getTitle(), getString(R.string.share_resource));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 显示更多菜单。
     *
     * @param anchor 锚点。
     */
    private void showMoreMenu(View anchor) {
        try {
            PopupMenu popupMenu = new PopupMenu(this, anchor);
            // Save entries appear only for wallpapers. Save-all also needs more than one usable
            // wallpaper, counted with the same filter used for the preview.
            if (null != detailDto && null != detailDto.getResourceInfo()
                    && "WALLPAPER".equals(detailDto.getResourceInfo().getResType())) {
                popupMenu.getMenu().add(1, MENU_SAVE_CURRENT, 1, R.string.save_current_wallpaper);
                if (getWallpaperImages(detailDto.getImgList()).size() > 1) {
                    // 仅在资源包含多张壁纸时展示批量保存，单张壁纸保持原保存入口。
                    popupMenu.getMenu().add(1, MENU_SAVE_ALL, 2, R.string.save_all_wallpapers);
                }
            }
            // Share and complaint are added for every resource type.
            popupMenu.getMenu().add(1, MENU_SHARE, 3, R.string.share_resource);
            popupMenu.getMenu().add(1, MENU_COMPLAINT, 4, R.string.complaint);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 举报资源。
     */
    private void reportResource() {
        try {
            if (null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            // The resource type goes into the query as it is, while the resource id and the
            // current time are Base64-encoded. The page opens through MyTool.openSunWeb.
            String url = String.format("https://m.app.example/magical-server/club/complaint.html?resType=%1$s&d=%2$s&ms=%3$s",
                    detailDto.getResourceInfo().getResType(), Base64Util.getInstance().encode(String.valueOf(resourceId)),
                    Base64Util.getInstance().encode(String.valueOf(System.currentTimeMillis())));
            MyTool.openSunWeb(this, url, false);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 执行需要授权的操作。
     *
     * @param action 待执行的操作。
     */
    private void requestAuthorizedAction(int action) {
        try {
            // Stops when login is missing, no detail is bound, the app version is too old or the
            // schema is unsupported.
            if (!checkCanProceed()) {
                return;
            }
            // The action and image key are stored now because the reply that performs them arrives
            // later, in onRequestComplete.
            pendingAction = action;
            ClubResourceImgDto currentImage = previewAdapter.getItem(currentPosition);
            // The image is remembered by its sort number, falling back to the page index, so it
            // can be found again in the list the download reply returns. For example, page 2 with
            // sortNum 5 stores 5; with a null sortNum it stores 2.
            pendingImageSort = null != currentImage && null != currentImage.getSortNum()
                    ? currentImage.getSortNum() : currentPosition;
            // With authorization the download is requested directly; otherwise showBuyDialog
            // opens, and its success comes back as REQ_BUY.
            if (canDownload) {
                // 已授权时直接进入下载请求。
                apply_btn.setEnabled(false);
                // Both buttons are disabled against duplicate download requests; every reply
                // re-enables them at the top of onRequestComplete.
                download_btn.setEnabled(false);
                requestDetail(true);
            } else {
                // 未授权时弹出购买弹窗。
                showBuyDialog();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 请求详情或下载授权。
     *
     * @param isDownload 是否请求下载授权。
     */
    private void requestDetail(boolean isDownload) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", resourceId);
            // Loading is shown here and hidden at the start of onRequestComplete.
            showLoad(true);
            // The detail uses the public endpoint. A download uses the creator endpoint when the
            // source flag is 1 and the normal download endpoint otherwise. Only download requests
            // are marked for request encryption.
            String url = isDownload
                    ? (1 == fromSource
                    ? "https://api.app.example/magical-server/clubResource/creatorApply.apis"
                    : "https://api.app.example/magical-server/clubResource/download.apis")
                    : "https://api.app.example/magical-server/clubResource/detail.api";
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url(url)
                    .json(FastJsonUtil.toString(params))
                    .activity(this).callBack(this).isReqEnc(isDownload).reqType(isDownload ? REQ_DOWNLOAD : REQ_DETAIL).build());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 弹出资源购买或领取弹窗。
     */
    private void showBuyDialog() {
        // Relies on detailDto and its resource info being set, which checkCanProceed ensures
        // before this is reached. The resource summary goes to the dialog as a JSON extra.
        ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
        BuyClubResDto buyDto = new BuyClubResDto();
        buyDto.setResId(resourceId);
        buyDto.setResType(resourceInfo.getResType());
        buyDto.setResName(resourceInfo.getTitle());
        buyDto.setResPrice(resourceInfo.getPrice());
        Intent intent = new Intent();
        intent.putExtra("KET_BUY_CLUB_RES_DTO", FastJsonUtil.toString(buyDto));
        BuyClubResDialog buyDialog = new BuyClubResDialog(this, intent);
        buyDialog.setCallBack(this, REQ_BUY);
        buyDialog.show();
    }

    /**
     * 校验版本和资源协议是否支持当前应用。
     *
     * @return 是否允许继续执行操作。
     */
    private boolean checkCanProceed() {
        if (!LoginUserModel.isPromptLogin(this) || null == detailDto || null == detailDto.getResourceInfo()) {
            return false;
        }
        ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
        Integer versionCode = resourceInfo.getAppVersionCode();
        // A resource that needs a newer app is rejected. For example, installed version 120
        // against a required 130 shows a warning naming the required version name, or the code
        // when no name is given.
        if (null != versionCode && AppUtils.getAppVersionCode(this) < versionCode) {
            DialogUtils.showWarn(this,
                    getString(R.string.club_res_app_version_for, StringUtils.or(resourceInfo.getAppVersionName(),
                            String.valueOf(versionCode)), versionCode));
            return false;
        }
        // Schema versions above 1 are rejected; null, 0 or 1 pass.
        if (null != resourceInfo.getSchemaVersion() && resourceInfo.getSchemaVersion() > 1) {
            DialogUtils.showWarn(this, getString(R.string.resource_schema_not_supported));
            return false;
        }
        return true;
    }

    /**
     * 授权成功后应用当前资源。
     */
    private void applyAuthorizedResource() {
        try {
            if (null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
            if ("WALLPAPER".equals(resourceInfo.getResType())) {
                // 按图片序号在授权返回的壁纸列表中定位当前壁纸。
                List<ClubResourceImgDto> wallpaperImages = getWallpaperImages(detailDto.getImgList());
                // The list is rebuilt from the download reply with the same filter and sort as the
                // preview. Save-all ignores the remembered image and processes the whole list.
                if (ACTION_SAVE_ALL == pendingAction) {
                    downloadAllWallpapers(wallpaperImages);
                    return;
                }
                ClubResourceImgDto target = null;
                // Finds the image whose sort number, or list index when it has none, equals
                // pendingImageSort. For example, with sort numbers 1, 4 and 7 and a stored 4, the
                // second image is chosen.
                for (int i = 0; i < wallpaperImages.size(); i++) {
                    Integer sortNum = wallpaperImages.get(i).getSortNum();
                    if ((null == sortNum ? i : sortNum) == pendingImageSort) {
                        target = wallpaperImages.get(i);
                        break;
                    }
                }
                // When no key matches, the current page index is used, clamped to the last image.
                // With 3 images and position 5, index 2 is taken.
                if (null == target && !wallpaperImages.isEmpty()) {
                    target = wallpaperImages.get(Math.min(currentPosition, wallpaperImages.size() - 1));
                }
                if (null == target || StringUtils.isEmpty(target.getImgUrl())) {
                    DialogUtils.showWarn(this, getString(R.string.wallpaper_invalid));
                    return;
                }
                downloadWallpaper(target.getImgUrl(), pendingAction);
            } else if ("LED_DISPLAY".equals(resourceInfo.getResType())) {
                // Any other type was already sent elsewhere by bindDetail.
                loadAndUseLed(resourceInfo);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 解析详情或授权返回中的壁纸列表。
     *
     * @param images 接口返回的资源图片列表。
     * @return 可用于预览、保存和应用设置的壁纸列表。
     */
    private List<ClubResourceImgDto> getWallpaperImages(List<ClubResourceImgDto> images) {
        // Builds new lists each call, so the input list is left unchanged.
        List<ClubResourceImgDto> result = new ArrayList<>();
        List<ClubResourceImgDto> typedWallpapers = new ArrayList<>();
        if (null != images) {
            for (ClubResourceImgDto image : images) {
                // Null entries and images without a URL are dropped from both lists.
                if (null == image || StringUtils.isEmpty(image.getImgUrl())) {
                    continue;
                }
                result.add(image);
                if (Integer.valueOf(2).equals(image.getImgType())) {
                    typedWallpapers.add(image);
                }
            }
        }
        // 存在 imgType=2 的图片时只保留这些图片，否则使用全部图片。
        if (!typedWallpapers.isEmpty()) {
            result = typedWallpapers;
        }
        // Sorts by sortNum, counting null as 0. For example, typed images with sort numbers 3,
        // null and 1 come out as null, 1, 3. The sort is stable, so equal keys keep their input
        // order.
        result.sort(Comparator.comparing((ClubResourceImgDto image) ->
                null == image.getSortNum() ? 0 : image.getSortNum()));
        return result;
    }

    /**
     * 保存并应用壁纸。
     *
     * @param wallpaperUrl 壁纸 URL。
     * @param action 当前待执行的壁纸操作。
     */
    private void downloadWallpaper(String wallpaperUrl,int action) {
        showLoad(true);
        // Glide loads the URL as a File, with DATA caching so the original downloaded bytes are
        // what lands on disk.
        RequestBuilder request = com.bumptech.glide.Glide.with(this)
                .as(File.class)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(wallpaperUrl);
        request.into(new CustomTarget<File>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure the loader is hidden and a download failure warning is shown.
                try {
                    showLoad(false);
                    DialogUtils.showWarn(ClubResourcePreviewActivity.this,
                            getString(R.string.resource_download_fail));
                } catch (Exception e) {
                    AppUtils.doException(ClubResourcePreviewActivity.this, TAG, e);
                }
            }

            @Override
            public void onResourceReady(File resource, Transition transition) {
                try {
                    // The file name comes from the URL when DownloadFileTask can derive one.
                    // Otherwise it is "resource_" plus the absolute hash of the URL with a .jpg
                    // suffix.
                    String fileName = StringUtils.or(DownloadFileTask.getDownloadFileName(wallpaperUrl, null),
                            "resource_" + Math.abs(wallpaperUrl.hashCode()) + ".jpg");
                    // Only ACTION_SAVE stores the file in the picture library. Apply copies it to
                    // a wallpaper path under the app cache and hands that copy to SetWallpaper.
                    if (action == ACTION_SAVE) {
                        boolean saved = FileUtils.saveFile2Pictures(ClubResourcePreviewActivity.this,
                                resource.getPath(), getString(R.string.app_name), fileName,
                                "image/jpeg") != null;
                        MyTool.ToastTip(ClubResourcePreviewActivity.this,
                                saved ? R.string.save_success : R.string.do_fail);
                    } else {
                        File outputFile = new File(FilePathUtils.getInstance(ClubResourcePreviewActivity.this)
                                .getCachePath("wallpaper/" + fileName));
                        FileUtils.copyFile(resource, outputFile);
                        SetWallpaper.toWallpaperPreview(ClubResourcePreviewActivity.this, outputFile);
                    }
                } catch (Exception e) {
                    AppUtils.doException(ClubResourcePreviewActivity.this, TAG, e);
                } finally {
                    // The loader is hidden in finally, so it clears whether saving succeeds or
                    // throws.
                    showLoad(false);
                }
            }

            // No view holds the file, so there is nothing to release when the load is cleared.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * 保存资源包内全部壁纸到系统图片库。
     *
     * @param wallpaperImages 资源包内可保存的壁纸列表。
     */
    private void downloadAllWallpapers(List<ClubResourceImgDto> wallpaperImages) {
        // An empty list shows the invalid-wallpaper warning without starting the thread.
        if (null == wallpaperImages || wallpaperImages.isEmpty()) {
            DialogUtils.showWarn(this, getString(R.string.wallpaper_invalid));
            return;
        }
        showLoad(true);
        // Images are downloaded one by one on a background thread. A failure on one image is
        // logged, and the loop continues with the next.
        new Thread(()->{
            int savedCount = 0;
            // 先下载到缓存目录，再保存到系统图片库。
            File downloadDirectory = FileUtils.checkCreateDirectory(new File(getCacheDir(), "club_wallpaper_batch"));
            int total = wallpaperImages.size();
            for (ClubResourceImgDto wallpaperImage : wallpaperImages) {
                String wallpaperUrl = null == wallpaperImage ? null : wallpaperImage.getImgUrl();
                if (StringUtils.isEmpty(wallpaperUrl)) {
                    continue;
                }
                File tempFile = null;
                try {
                    String fileName = StringUtils.or(DownloadFileTask.getDownloadFileName(wallpaperUrl, null),
                            "resource_" + Math.abs(wallpaperUrl.hashCode()) + ".jpg");
                    tempFile = new File(downloadDirectory, fileName);
                    String downloadedPath = OkHttpUtils.getInstance().downloadFile(wallpaperUrl, tempFile.getAbsolutePath());
                    // Only a non-empty download path followed by a successful gallery save counts
                    // toward savedCount.
                    if (!StringUtils.isEmpty(downloadedPath)) {
                        if (FileUtils.saveFile2Pictures(this, downloadedPath,
                                getString(R.string.app_name), fileName, "image/jpeg") != null) {
                            savedCount++;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                } finally {
                    // The temp copy is deleted whether or not the save worked, leaving only the
                    // gallery copy.
                    if (null != tempFile && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            }
            // The count is copied to an effectively final local so the UI lambda can capture it.
            // For example, 3 saved out of 5 shows a toast formatted with 3 and 5, while 0 saved
            // shows the failure warning instead.
            int finalSavedCount = savedCount;
            runOnUiThread(()->{
                try {
                    showLoad(false);
                    if (finalSavedCount > 0) {
                        MyTool.ToastTip(this, getString(R.string.save_all_wallpapers_result, finalSavedCount, total));
                    } else {
                        DialogUtils.showWarn(this, getString(R.string.resource_download_fail));
                    }
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            });
        }).start();
    }

    /**
     * 读取 LED 方案，存在资源包时下载并解压，完成后保存并进入编辑页。
     *
     * @param resourceInfo 资源信息。
     */
    private void loadAndUseLed(ClubResourceInfoDto resourceInfo) {
        showLoad(true);
        new Thread(() -> {
            try {
                // The scheme parsed from contentJson is used as it is when there is no package
                // URL.
                LedDanmakuScheme scheme = JSON.parseObject(resourceInfo.getContentJson(), LedDanmakuScheme.class);
                if (StringUtils.isNotEmpty(resourceInfo.getPackageUrl())) {
                    File ledDirectory = FileUtils.checkCreateDirectory(new File(getCacheDir(), "club_led"));
                    File packageFile = new File(ledDirectory, "resource_" + resourceId + ".led");
                    // A failed package download throws, so the shared catch reports a download
                    // failure instead of falling back to the JSON scheme.
                    if (StringUtils.isEmpty(OkHttpUtils.getInstance()
                            .downloadFile(resourceInfo.getPackageUrl(), packageFile.getAbsolutePath()))) {
                        throw new IllegalStateException("download led package failed");
                    }
                    scheme = LedSchemePackageUtils.extract(this, packageFile);
                    packageFile.delete();
                }
                // Copied to a final local for capture by the UI lambda; saving and opening the
                // editor run on the main thread.
                LedDanmakuScheme loadedScheme = scheme;
                runOnUiThread(() -> {
                    try {
                        showLoad(false);
                        saveAndEditLed(loadedScheme);
                    } catch (Exception e) {
                        AppUtils.doException(this, TAG, e);
                    }
                });
            } catch (Exception e) {
                // Errors are logged and shown on the UI thread after the loader is hidden.
                runOnUiThread(() -> {
                    try {
                        showLoad(false);
                        AppUtils.doException(this, TAG, e);
                        DialogUtils.showWarn(this, getString(R.string.resource_download_fail));
                    } catch (Exception e1) {
                        AppUtils.doException(this, TAG, e1);
                    }
                });
            }
        }).start();
    }

    /**
     * 切换预览控制栏。
     */
    private void toggleControlsFromView(View v) {
        // Adapts the adapter's View callback to togglePreviewControls; the view itself is not
        // used.
        togglePreviewControls();
    }

    /**
     * 更新预览交互计数。
     *
     * @param isLike 是否喜欢计数。
     * @param diff 增减值。
     */
    private void adjustInteractionCount(boolean isLike, int diff) {
        try {
            // Null counts start from 0, and results are clamped at 0. For example, a null like
            // count with diff -1 stores 0, and 10 with diff +1 stores 11. The change is written
            // into the bound detail so refreshInteraction draws it.
            ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
            if (isLike) {
                long base = null == resourceInfo.getLinkCount() ? 0 : resourceInfo.getLinkCount();
                resourceInfo.setLinkCount(Math.max(0, base + diff));
            } else {
                long base = null == resourceInfo.getCollectCount() ? 0 : resourceInfo.getCollectCount();
                resourceInfo.setCollectCount(Math.max(0, base + diff));
            }
            refreshInteraction();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 刷新预览位置指示文本。
     */
    private void refreshPositionIndicator() {
        try {
            int total = previewAdapter.getItemCount();
            // Shows a 1-based index clamped to the item count. At position 0 with 3 images it is
            // formatted with 1 and 3, and the text is hidden unless there is more than one item.
            position_tv.setText(getString(R.string.resource_position_format, Math.min(currentPosition + 1, total), total));
            position_tv.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 刷新底部主按钮状态。
     */
    private void refreshPrimaryAction() {
        try {
            if (null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
            // Save button visibility is updated even while the purchase status is still pending.
            boolean isWallpaper = "WALLPAPER".equals(resourceInfo.getResType());
            // 仅壁纸展示“保存”按钮。
            AppUtils.setViewVisibility(download_btn, isWallpaper);
            if (awaitingPurchaseStatus) {
                // 购买状态返回前不更新主按钮。
                return;
            }
            // When authorized, the label is apply wallpaper or use LED. Otherwise a positive price
            // gives buy, and a null, zero or negative price gives the free label.
            int actionTextRes;
            // 收费资源未授权时显示购买按钮，免费资源显示免费领取。
            if (canDownload) {
                actionTextRes = isWallpaper ? R.string.apply_wallpaper : R.string.club_use_led;
            } else if (null != resourceInfo.getPrice() && resourceInfo.getPrice().signum() > 0) {
                actionTextRes = R.string.buy;
            } else {
                actionTextRes = R.string.get_for_free;
            }
            apply_btn.setVisibility(View.VISIBLE);
            // The last applied label id is cached, so the text is set only when it changes. The
            // field starts at 0, which no resource id takes, so the first chosen label is always
            // applied.
            if (actionTextRes != primaryActionTextRes) {
                primaryActionTextRes = actionTextRes;
                apply_btn.setText(actionTextRes);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 更新预览声音按钮显隐，当前资源没有可播放声音时不展示无效操作。
     *
     * @param visible 当前资源是否存在可控制的预览声音。
     */
    private void updateSoundControl(boolean visible) {
        // Hiding the button does not change previewMuted, so the icon still matches it when the
        // button is shown again.
        sound_btn.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshSoundIcon();
    }

    /**
     * 设置预览声音状态，并同步更新视频与 LED 预览 Fragment。
     *
     * @param muted 是否静音。
     * @param persist 是否保存到客户端配置。
     */
    private void setPreviewMuted(boolean muted, boolean persist) {
        try {
            previewMuted = muted;
            // The onClick toggle passes true, so the choice is stored in ClubConfig and read again
            // by initView on the next preview.
            if (persist) {
                ClubConfig.getInstance(this).setResourcePreviewMuted(muted);
            }
            // videoPlayer is set only between onPrepared and an error or destroy, so volume
            // changes reach only a prepared player.
            if (null != videoPlayer) {
                // 同步视频预览音量。
                videoPlayer.setVolume(muted ? 0F : 1F, muted ? 0F : 1F);
            }
            // The LED fragment currently in the preview container, if there is one, gets the same
            // mute state.
            Fragment previewFragment = getSupportFragmentManager().findFragmentById(R.id.led_preview_layout);
            if (previewFragment instanceof ClubLedResourcePreviewFragment) {
                ((ClubLedResourcePreviewFragment) previewFragment).setMuted(muted);
            }
            refreshSoundIcon();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 根据静音状态切换声音图标。
     */
    private void refreshSoundIcon() {
        // Guarded so it does nothing if called before sound_btn is bound.
        if (null != sound_btn) {
            sound_btn.setImageResource(previewMuted ? R.drawable.ic_music_volume_mute
                    : R.drawable.ic_music_volume);
        }
    }

    /**
     * 显示或隐藏预览控制栏。
     */
    public void togglePreviewControls() {
        try {
            // Flips the shared controlsVisible flag, which starts true, and applies it to all
            // three bars together so they share one state.
            controlsVisible = !controlsVisible;
            int visibility = controlsVisible ? View.VISIBLE : View.GONE;
            top_actions_layout.setVisibility(visibility);
            bottom_actions_layout.setVisibility(visibility);
            right_actions_layout.setVisibility(visibility);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 打开资源多页预览。
     *
     * @param context 上下文。
     * @param resourceId 资源 ID。
     */
    public static void go(Context context, long resourceId) {
        // Opens with source flag 0, which skips the self-authored shortcut and uses the normal
        // download endpoint.
        go(context, resourceId,0);
    }

    /**
     * 打开资源多页预览。
     *
     * @param context 上下文。
     * @param resourceId 资源 ID。
     * @param fromSource 数据来源。
     */
    public static void go(Context context, long resourceId, int fromSource) {
        // A null context or a non-positive id does nothing; initData repeats the id check on the
        // receiving side.
        if (null == context || resourceId <= 0) {
            return;
        }
        Intent intent = new Intent(context, ClubResourcePreviewActivity.class);
        intent.putExtra(KEY_RESOURCE_ID, resourceId);
        // This key must match the literal that initData reads.
        intent.putExtra("KEY_FROM_SOURCE", fromSource);
        context.startActivity(intent);
    }

    /**
     * 将 LED 方案保存到本地并进入编辑页。
     *
     * @param scheme LED 方案。
     */
    private void saveAndEditLed(LedDanmakuScheme scheme) {
        try {
            // The scheme comes from contentJson or the package, and may be null.
            if (null == scheme || null == detailDto || null == detailDto.getResourceInfo()) {
                return;
            }
            LedDanmakuSchemeDaoImpl dao = LedDanmakuSchemeDaoImpl.getInstance(this);
            // Looks up an earlier import of the same resource code; when one is found, the scheme
            // is given that local id.
            Integer localId = dao.queryLocalIdByResCode(detailDto.getResourceInfo().getResCode());
            scheme.setLocalId(localId);
            List<LedDanmakuScheme> schemes = dao.queryValidSchemes();
            if (null != localId) {
                // That earlier entry is removed from the name check, so a re-import is not renamed
                // against its own old name.
                schemes.removeIf(item -> localId.equals(item.getLocalId()));
            }
            // 与已有方案重名时自动生成新的名称。
            ensureUniqueLedName(scheme, schemes);
            // The scheme becomes the current scheme before saving, and the editor then opens with
            // its JSON.
            LedDanmakuConfig.getInstance(this).setCurrentScheme(scheme);
            dao.saveCommunityScheme(scheme, detailDto.getResourceInfo().getResCode(),
                    detailDto.getResourceInfo().getVersionInt(),
                    detailDto.getResourceInfo().getAppVersionCode());
            LedDanmakuActivity.startWithScheme(this, JSON.toJSONString(scheme));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 确保资源导入后的 LED 方案名称唯一。
     *
     * @param scheme 待保存方案。
     * @param schemes 已存在方案。
     */
    private void ensureUniqueLedName(LedDanmakuScheme scheme, List<LedDanmakuScheme> schemes) {
        String sourceName = StringUtils.trim(detailDto.getResourceInfo().getTitle());
        // Name priority is the scheme's own trimmed name, then the trimmed resource title, then a
        // default string.
        String baseName = StringUtils.or(StringUtils.trim(scheme.getName()),
                StringUtils.or(sourceName, getString(R.string.led_community_scheme_default_name)));
        String finalName = baseName;
        int index = 2;
        // The suffix numbering starts at 2 and counts up until no existing name matches. For
        // example, if the base name and the variant formatted with 2 both exist, the variant with
        // 3 is used.
        while (containsLedName(schemes, finalName)) {
            finalName = getString(R.string.led_duplicate_name_format, baseName, index++);
        }
        scheme.setName(finalName);
    }

    /**
     * 判断已有方案中是否存在相同方案名。
     *
     * @param schemes 已有方案。
     * @param name 待判断名称。
     * @return 是否重名。
     */
    private boolean containsLedName(List<LedDanmakuScheme> schemes, String name) {
        for (LedDanmakuScheme item : schemes) {
            // Existing names are trimmed before comparison and null entries are skipped; the
            // candidate is compared as given.
            if (null != item && StringUtils.eq(StringUtils.trim(item.getName()), name)) {
                return true;
            }
        }
        return false;
    }
}
