/*
 * Shows one community resource by id and lets the user buy, download and apply it. Every network
 * reply comes back through onRequestComplete, which uses the request-type constants to decide what
 * to do. The detail reply goes to bindDetail. On the first call, bindDetail only builds the detail
 * and review tabs. Once onDetailViewCreated is handed the detail page's view, bindDetail runs
 * again to fill the views and ask for purchase and like or collect status. The primary button, the
 * menus and the long-press popup all go through requestAuthorizedAction, which leads either to a
 * buy dialog or a download request, after which applyResource acts by resource type.
 */
package com.sun.magic.widget.activity.club;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.hanggrian.socialview.SocialTextView;
import com.hanggrian.socialview.SocialView;
import com.sun.adapter.club.ClubResourceImageAdapter;
import com.sun.adapter.pager.TabViewPager2FragmentStateAdapter;
import com.sun.common.model.dto.club.ClubResourceDetailDto;
import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.dto.club.ResourceInteractionStatusDto;
import com.sun.common.model.dto.widget.BuyClubResDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.common.model.dto.widget.club.UploadClubWidgetDto;
import com.sun.common.model.dto.widget.club.req.LikeResReqDto;
import com.sun.common.model.dto.widget.club.req.QueryPurchaseStatusReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.media.SelectedMedia;
import com.sun.cus.view.recyclerview.decoration.LeftSpacesItemDecoration;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Base64Util;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.SetWallpaper;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuActivity;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.config.LedDanmakuConfig;
import com.sun.magic.widget.db.dao.LedDanmakuSchemeDaoImpl;
import com.sun.magic.widget.dialog.club.BuyClubResDialog;
import com.sun.magic.widget.dialog.club.DesktopPlanApplyDialog;
import com.sun.magic.widget.fragment.club.ClubResourceDetailFragment;
import com.sun.magic.widget.fragment.club.WidgetReviewFragment;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.utils.LedSchemePackageUtils;
import com.sun.magic.widget.utils.club.HashtagUtils;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.SearchActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.IoUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

/**
 * 开放社区 资源预览
 */
public class ClubResourceDetailActivity extends BaseCompatActivity {

    /**
     * 来源：创作者中心
     */
    public final static int SOURCE_CREATOR = 1;

    /**
     * 默认来源
     */
    public final static int SOURCE_DEFAULT = 0;

    /**
     * Intent extra carrying SOURCE_CREATOR or SOURCE_DEFAULT. initData reads it with a default of
     * 0. The creator value selects the creator download endpoint in requestDetail, and it lets the
     * resource's own author download without a purchase check in bindDetail.
     */
    public final static String KEY_FROM_SOURCE = "KEY_FROM_SOURCE";

    private final String TAG = getClass().getSimpleName();

    /**
     * Horizontal list of preview images, filled by bindPreviewImages through imageAdapter.
     */
    private RecyclerView resource_pager;
    private Button apply_btn;
    private TabLayout tab_layout;
    private ViewPager2 view_pager;
    /**
     * This field and the ones after it, down to resource_collect_iv, belong to the detail page's
     * view. They stay null until onDetailViewCreated binds them, which is why bindDetail tests
     * resource_title_tv before touching any of them.
     */
    private TextView resource_title_tv;
    private TextView tag_1_tv;
    private TextView tag_2_tv;
    private TextView resource_description_tv;
    private View like_btn;
    private View collect_btn;
    private TextView resource_like_count_tv;
    private TextView resource_collect_count_tv;
    private TextView resource_author_tv;
    private TextView resource_author_intro_tv;
    private TextView resource_price_tv;
    private ImageView resource_author_avatar_iv;
    private View resource_author_layout;
    private TextView copyright_notice_tv;
    private ImageView resource_like_iv;
    private ImageView resource_collect_iv;

    private ClubResourceImageAdapter imageAdapter;

    /**
     * Resource id from the intent. A value of zero or less makes initData finish the activity
     * before any request is sent.
     */
    private long resourceId;
    /**
     * True only when the caller's type string did not normalize. bindDetail then checks the
     * server's type once, clears this flag, and may hand off to the full-screen preview.
     */
    private boolean routeByResourceType;
    /**
     * Set only by goForResult. When true, applying a single widget returns a result for
     * targetAppWidgetId instead of just opening the apply screen.
     */
    private boolean widgetConfigMode;
    private int targetAppWidgetId;
    private int fromSource;
    /**
     * Last parsed detail. Both the detail reply and the download reply replace it, so
     * applyResource always works on the download payload.
     */
    private ClubResourceDetailDto detailDto;
    private ClubResourceDetailFragment detailFragment;
    private WidgetReviewFragment reviewFragment;

    /**
     * Widget list of the desktop plan shown in the panel. A group request code minus
     * REQ_APPLY_GROUP_BASE indexes into this list.
     */
    private List<ClubWidgetDetail> groupDetails;
    private DesktopPlanApplyDialog desktopPlanDialog;
    /**
     * Applied flags parallel to groupDetails, reloaded from shared preferences each time the panel
     * opens.
     */
    private boolean[] appliedItems;
    private boolean wallpaperApplied;
    /**
     * Action recorded before the download round trip and read by applyResource. 0 applies, 1 saves
     * the current image, 2 shares it and 3 saves all. downloadImage also uses 4 internally for
     * each item of a batch save.
     */
    private int pendingDownloadAction;
    /**
     * Sort number of the selected preview image, or its adapter position when that image has no
     * sort number. applyResource matches wallpapers against this value.
     */
    private int pendingImageSort;
    /**
     * Adapter position taken from the tag of the last tapped preview. It stays 0 until an image is
     * tapped.
     */
    private int currentImagePosition;
    /**
     * Last string resource put on apply_btn, kept so setText is skipped when the label has not
     * changed. It starts at 0, so the first refresh always sets the text.
     */
    private int primaryActionTextRes;

    /**
     * Batch-save bookkeeping: the number of items expected, how many have finished, how many
     * succeeded, and the URLs that failed and can be retried.
     */
    private int batchSaveTotal;
    private int batchSaveCompleted;
    private int batchSaveSuccess;
    private final List<String> batchSaveFailedUrls = new ArrayList<>();

    private boolean canDownload;
    private boolean liked;
    private boolean collected;
    /**
     * While true, refreshPrimaryAction does nothing, so the button keeps its earlier label until
     * the purchase-status reply arrives or fails.
     */
    private boolean awaitingPurchaseStatus;

    /**
     * Desktop-plan items use request code 5000 + index, so item 2 uses 5002. REQ_APPLY_SINGLE is
     * 4999, which gives index -1 in onActivityResult and never matches a group item.
     */
    private static final int REQ_APPLY_GROUP_BASE = 5000;
    private static final int REQ_APPLY_SINGLE = REQ_APPLY_GROUP_BASE - 1;
    private static final String KEY_RESOURCE_ID = "KEY_RESOURCE_ID";
    private static final String KEY_ROUTE_BY_RESOURCE_TYPE = "KEY_ROUTE_BY_RESOURCE_TYPE";
    private static final String KEY_WIDGET_CONFIG_MODE = "KEY_WIDGET_CONFIG_MODE";
    private static final String KEY_TARGET_APP_WIDGET_ID = "KEY_TARGET_APP_WIDGET_ID";
    /**
     * Request types 1 to 7 are chained one after another. They tag each request and select its
     * branch in onRequestComplete.
     */
    private static final int REQ_TYPE_DETAIL = 1;
    private static final int REQ_TYPE_DOWNLOAD = REQ_TYPE_DETAIL + 1;
    private static final int REQ_TYPE_PURCHASE_STATUS = REQ_TYPE_DOWNLOAD + 1;
    private static final int REQ_TYPE_BUY_CALLBACK = REQ_TYPE_PURCHASE_STATUS + 1;
    private static final int REQ_TYPE_INTERACTION_STATUS = REQ_TYPE_BUY_CALLBACK + 1;
    private static final int REQ_TYPE_LIKE = REQ_TYPE_INTERACTION_STATUS + 1;
    private static final int REQ_TYPE_COLLECT = REQ_TYPE_LIKE + 1;

    /**
     * Opens the detail page directly, with no type routing. Because the route flag is never set,
     * bindDetail never redirects, whatever type the server reports. A null context or an id of
     * zero or less is ignored.
     */
    public static void go(Context context, long wid) {
        if (null == context || wid <= 0L) {
            return;
        }
        try {
            Intent intent = new Intent(context, ClubResourceDetailActivity.class);
            intent.putExtra(KEY_RESOURCE_ID, wid);
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.doException(context, "ClubResourceDetailActivity", e);
        }
    }

    /**
     * 按资源类型路由打开资源页
     *
     * @param context 上下文
     * @param wid 资源ID
     * @param resType 资源类型
     * @param source 来源标识
     */
    public static void go(Context context, long wid, String resType, int source) {
        if (null == context || wid <= 0L) {
            return;
        }

        try {
            // A caller type of "wallpaper" with spaces normalizes to "WALLPAPER" and goes straight
            // to the full-screen preview. Unknown text becomes null.
            String normalizedType = normalizeResourceType(resType);
            boolean needFullScreenPreview = ClubResourceDetailActivity.isFullscreenPreviewType(normalizedType);

            if (needFullScreenPreview) {
                ClubResourcePreviewActivity.go(context, wid, source);
                return;
            }

            Intent intent = new Intent(context, ClubResourceDetailActivity.class);
            intent.putExtra(KEY_RESOURCE_ID, wid);
            // The flag is true only when normalization failed. For example, a caller type of "X"
            // gives null, so the flag is true and bindDetail will decide the route from the
            // server's type.
            intent.putExtra(KEY_ROUTE_BY_RESOURCE_TYPE, StringUtils.isEmpty(normalizedType));
            intent.putExtra(KEY_FROM_SOURCE, source);
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.doException(context, "ClubResourceDetailActivity", e);
        }
    }

    /**
     * 按资源类型路由打开资源页
     *
     * @param context 上下文
     * @param wid 资源ID
     * @param resType 资源类型
     */
    public static void go(Context context, long wid, String resType) {
        // Same routing as the four-argument overload, but no source extra is sent, so fromSource
        // falls back to SOURCE_DEFAULT.
        if (null == context || wid <= 0L) {
            return;
        }
        try {
            String normalizedType = normalizeResourceType(resType);
            boolean needFullScreenPreview = ClubResourceDetailActivity.isFullscreenPreviewType(normalizedType);
            if (needFullScreenPreview) {
                ClubResourcePreviewActivity.go(context, wid);
                return;
            }

            Intent intent = new Intent(context, ClubResourceDetailActivity.class);
            intent.putExtra(KEY_RESOURCE_ID, wid);
            intent.putExtra(KEY_ROUTE_BY_RESOURCE_TYPE, StringUtils.isEmpty(normalizedType));
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.doException(context, "ClubResourceDetailActivity", e);
        }
    }

    /**
     * 规范化资源类型字符串
     * @param resType 原始资源类型
     * @return 规范化后的资源类型，如果不在支持类型中则返回null
     */
    private static String normalizeResourceType(String resType) {
        // Matches the trimmed text case-insensitively against the four supported types and returns
        // the upper-case constant, so "desktop_plan" returns "DESKTOP_PLAN". Any other text
        // returns null.
        String type = StringUtils.trim(resType);
        if ("W".equalsIgnoreCase(type)) {
            return "W";
        }
        if ("DESKTOP_PLAN".equalsIgnoreCase(type)) {
            return "DESKTOP_PLAN";
        }
        if ("WALLPAPER".equalsIgnoreCase(type)) {
            return "WALLPAPER";
        }
        if ("LED_DISPLAY".equalsIgnoreCase(type)) {
            return "LED_DISPLAY";
        }
        return null;
    }

    /**
     * 判断是否为需要全屏预览的资源类型
     * @param resType 资源类型（需已规范化，如 "WALLPAPER"、"LED_DISPLAY"）
     * @return 如果是全屏预览类型返回true
     */
    private static boolean isFullscreenPreviewType(String resType) {
        // The constants sit on the left of equals, so a null type simply returns false.
        return "WALLPAPER".equals(resType) || "LED_DISPLAY".equals(resType);
    }

    /**
     * 供 Fragment 跳转
     */
    public static void goForResult(Fragment fragment, long wid, int targetAppWidgetId, int requestCode) {
        // Entry point used to pick a resource for a widget being configured. It turns on
        // widget-config mode and stores the target widget id, and the fragment receives the result
        // under requestCode. A null fragment or context, or an id of zero or less, does nothing.
        try {
            if (fragment == null || fragment.getContext() == null || wid <= 0L) {
                return;
            }
            Intent intent = new Intent(fragment.getContext(), ClubResourceDetailActivity.class);
            intent.putExtra(KEY_RESOURCE_ID, wid);
            intent.putExtra(KEY_WIDGET_CONFIG_MODE, true);
            intent.putExtra(KEY_TARGET_APP_WIDGET_ID, targetAppWidgetId);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AppUtils.doException(fragment == null ? null : fragment.getContext(), "ClubResourceDetailActivity", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_resource_detail);
        // initView must run first because initData may finish the activity, and initEvent attaches
        // listeners to apply_btn and to the imageAdapter created in initView.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();
        initMaterialToolbar();
        resource_pager = findViewById(R.id.preview_img_rv);
        apply_btn = findViewById(R.id.buy_btn);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        imageAdapter = new ClubResourceImageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resource_pager.setLayoutManager(layoutManager);
        // Leaves a 10 dp gap, converted to pixels, on the left of each preview item.
        resource_pager.addItemDecoration(new LeftSpacesItemDecoration(DensityUtils.dip2px(this, 10f)));
        resource_pager.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        resourceId = getIntent().getLongExtra(KEY_RESOURCE_ID, 0L);
        routeByResourceType = getIntent().getBooleanExtra(KEY_ROUTE_BY_RESOURCE_TYPE, false);
        widgetConfigMode = getIntent().getBooleanExtra(KEY_WIDGET_CONFIG_MODE, false);
        fromSource = getIntent().getIntExtra(KEY_FROM_SOURCE, 0);
        // Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the activity was not opened
        // through goForResult.
        targetAppWidgetId = getIntent().getIntExtra(KEY_TARGET_APP_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (resourceId <= 0L) {
            finish();
            return;
        }
        // Plain detail fetch. Its reply arrives as REQ_TYPE_DETAIL and leads to bindDetail.
        requestDetail(false);
    }

    @Override
    public void initEvent() {
        apply_btn.setOnClickListener(this::onApplyClick);
        imageAdapter.setOnLongClickListener(this::onPreviewLongClick);
        imageAdapter.setOnClickListener(this::onPreviewImageClick);
    }

    public void onDetailViewCreated(View view) {
        try {
            resource_title_tv = view.findViewById(R.id.resource_title_tv);
            tag_1_tv = view.findViewById(R.id.tag_1_tv);
            tag_2_tv = view.findViewById(R.id.tag_2_tv);
            resource_description_tv = view.findViewById(R.id.resource_description_tv);
            // Hashtag clicks are wired only when the description view really is a SocialTextView.
            if (resource_description_tv instanceof SocialTextView) {
                ((SocialTextView) resource_description_tv).setOnHashtagClickListener(this::onHashtagClicked);
            }
            like_btn = view.findViewById(R.id.like_btn);
            collect_btn = view.findViewById(R.id.collect_btn);
            resource_like_iv = view.findViewById(R.id.resource_like_iv);
            resource_collect_iv = view.findViewById(R.id.resource_collect_iv);
            resource_like_count_tv = view.findViewById(R.id.resource_like_count_tv);
            resource_collect_count_tv = view.findViewById(R.id.resource_collect_count_tv);
            resource_author_tv = view.findViewById(R.id.resource_author_tv);
            resource_author_intro_tv = view.findViewById(R.id.resource_author_intro_tv);
            resource_price_tv = view.findViewById(R.id.resource_price_tv);
            resource_author_avatar_iv = view.findViewById(R.id.resource_author_avatar_iv);
            resource_author_layout = view.findViewById(R.id.resource_author_layout);
            copyright_notice_tv = view.findViewById(R.id.copyright_notice_tv);

            like_btn.setOnClickListener(this::onLikeClick);
            collect_btn.setOnClickListener(this::onCollectClick);
            resource_author_layout.setOnClickListener(this::onAuthorClick);
            copyright_notice_tv.setOnClickListener(this::onCopyrightClick);
            bindDetail();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int type) {
        super.onRequestComplete(result, type);
        try {
            showLoad(false);
            if (type == REQ_TYPE_DOWNLOAD) {
                apply_btn.setEnabled(true);
            }
            if (type == REQ_TYPE_LIKE) {
                like_btn.setEnabled(true);
            }
            if (type == REQ_TYPE_COLLECT) {
                collect_btn.setEnabled(true);
            }
            // A false return from showResultDialog is handled as a failed request. The optimistic
            // like or collect toggle is undone here: if liked went from false to true and the
            // count from 10 to 11, a failure sets liked back to false and the count back to 10.
            if (!DialogUtils.showResultDialog(this, result)) {
                if (REQ_TYPE_LIKE == type) {
                    liked = !liked;
                    adjustInteractionCount(true, liked ? 1 : -1);
                    return;
                }
                if (REQ_TYPE_COLLECT == type) {
                    collected = !collected;
                    adjustInteractionCount(false, collected ? 1 : -1);
                    return;
                }
                // On a failed purchase-status query, waiting ends and canDownload stays false, so
                // the button shows either the buy label or the free label.
                if (REQ_TYPE_PURCHASE_STATUS == type) {
                    awaitingPurchaseStatus = false;
                    refreshPrimaryAction();
                }
                return;
            }

            if (REQ_TYPE_DOWNLOAD == type) {
                // The download reply replaces detailDto and is then applied according to
                // pendingDownloadAction.
                detailDto = FastJsonUtil.toJavaObject(result.getData(), ClubResourceDetailDto.class);
                applyResource();
                return;
            }
            if (REQ_TYPE_DETAIL == type) {
                detailDto = FastJsonUtil.toJavaObject(result.getData(), ClubResourceDetailDto.class);
                bindDetail();
                return;
            }
            if (REQ_TYPE_PURCHASE_STATUS == type) {
                // The purchase-status reply puts its answer in the message: "1" means the user may
                // download, and any other value means not.
                canDownload = "1".equals(result.getMessage());
                awaitingPurchaseStatus = false;
                refreshPrimaryAction();
                return;
            }
            if (REQ_TYPE_BUY_CALLBACK == type) {
                // After a purchase the resource counts as owned, and a download request is sent
                // straight away so the action the user first chose gets applied.
                canDownload = true;
                refreshPrimaryAction();
                requestDetail(true);
                return;
            }
            if (REQ_TYPE_INTERACTION_STATUS == type) {
                ResourceInteractionStatusDto statusDto = FastJsonUtil.toJavaObject(result.getData(), ResourceInteractionStatusDto.class);
                // A null status body leaves both liked and collected false.
                liked = statusDto != null && statusDto.isLiked();
                collected = statusDto != null && statusDto.isCollected();
                refreshInteraction();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Guards against a missing detail. The first call after the detail reply only builds the pager
     * and returns; the later call from onDetailViewCreated fills the views.
     */
    private void bindDetail() {
        if (null == detailDto || null == detailDto.getResourceInfo()) {
            return;
        }
        // The redirect check runs once only, because the flag is cleared before the type is
        // tested.
        if (routeByResourceType) {
            routeByResourceType = false;
            if (ClubResourceDetailActivity.isFullscreenPreviewType(detailDto.getResourceInfo().getResType())) {
                ClubResourcePreviewActivity.go(this, resourceId, fromSource);
                finish();
                return;
            }
        }
        if (null == detailFragment) {
            initDetailPager(detailDto.getResourceInfo().getResType());
            return;
        }
        bindPreviewImages();
        // The detail views may not be bound yet, so text is filled only once they exist.
        if (null != resource_title_tv) {
            resource_title_tv.setText(StringUtils.trim(detailDto.getResourceInfo().getTitle()));
            setBarTitle(StringUtils.trim(detailDto.getResourceInfo().getTitle()));
            setTag(tag_1_tv, getResourceTypeName(detailDto.getResourceInfo().getResType()));
            // The second tag says "wallpaper" only for a resource that is not itself a wallpaper
            // but carries wallpaper images.
            setTag(tag_2_tv, getWallpaperImages(detailDto.getImgList()).isEmpty() || "WALLPAPER".equals(detailDto.getResourceInfo().getResType()) ? null : getString(R.string.wallpaper));

            String authorName = StringUtils.trim(detailDto.getAuthorName());
            resource_author_tv.setText(authorName);
            String authorIntro = StringUtils.trim(detailDto.getAuthorIntroduction());
            resource_author_intro_tv.setText(authorIntro);
            resource_author_intro_tv.setVisibility(StringUtils.isEmpty(authorIntro) ? View.GONE : View.VISIBLE);
            // The author row is hidden when the name is empty, and the introduction line is hidden
            // on its own when it is empty.
            resource_author_layout.setVisibility(StringUtils.isEmpty(authorName) ? View.GONE : View.VISIBLE);
            if (StringUtils.isNotEmpty(detailDto.getAuthorAvatarUrl())) {
                LoginUserModel.loadCirclePhoto(this, resource_author_avatar_iv, LoginUserModel.getUserPhotoUrl(detailDto.getAuthorAvatarUrl()));
            }
            ClubResourceInfoDto infoDto = detailDto.getResourceInfo();
            copyright_notice_tv.setVisibility("0".equals(infoDto.getCopyright()) ? View.VISIBLE : View.GONE);
            // The rating comes from the resource info first and from the widget info when that is
            // null. Any value that NumUtils.isLeZero accepts, such as 0, is shown as 5.
            BigDecimal rating = infoDto.getAvgRating();
            if (rating == null && detailDto.getWidgetInfo() != null) {
                rating = detailDto.getWidgetInfo().getAvgRating();
            }
            if (NumUtils.isLeZero(rating)) {
                rating = new BigDecimal(5);
            }
            String summary = getString(R.string.rating_for, NumUtils.toString(rating, 1));
            // The package size comes from the resource info when it is positive, and otherwise
            // from the widget's zip size. When the size is still 0, the summary uses the shorter
            // format without a size.
            long packageSize = 0L;
            if (NumUtils.getLong(infoDto.getPackageSize()) > 0L) {
                packageSize = NumUtils.getLong(infoDto.getPackageSize());
            } else if (detailDto.getWidgetInfo() != null) {
                packageSize = NumUtils.getLong(detailDto.getWidgetInfo().getZipFileSize());
            }
            String count = NumUtils.formatDownloadCount(NumUtils.getLong(infoDto.getDownloadCount()));
            if (packageSize > 0L) {
                summary = getString(R.string.widget_size_downloads_for, AppUtils.getStorageUnit(packageSize), count, summary);
            } else {
                summary = getString(R.string.widget_downloads_for, count, summary);
            }
            // The summary view is looked up on the fragment's root each time, since it has no
            // field of its own.
            View detailRoot = detailFragment.getView();
            if (null != detailRoot) {
                ((TextView) detailRoot.findViewById(R.id.resource_summary_tv)).setText(summary);
                resource_price_tv.setText(NumUtils.toNumString(infoDto.getPrice(), 2, true));
                String description = buildResourceDescription(infoDto);
                resource_description_tv.setText(description);
                resource_description_tv.setVisibility(StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

                String resType = detailDto.getResourceInfo().getResType();
                // canDownload is reset on every bind. A logged-in author who came from the creator
                // center may download at once. Other logged-in users wait for the server's
                // purchase status. Logged-out users stay unable to download.
                canDownload = false;
                if (fromSource == SOURCE_CREATOR && LoginUserModel.isLogin(this) && StringUtils.eq(LoginUserModel.getUserId(this), infoDto.getUserId())) {
                    canDownload = true;
                    awaitingPurchaseStatus = false;
                    refreshPrimaryAction();
                } else if (LoginUserModel.isLogin(this)) {
                    // This is set before the request goes out, so any refreshPrimaryAction call
                    // made before the reply leaves the button alone.
                    awaitingPurchaseStatus = true;
                    QueryPurchaseStatusReqDto reqDto = new QueryPurchaseStatusReqDto();
                    reqDto.setResId(resourceId);
                    reqDto.setResType(resType);
                    reqDto.setUserId(LoginUserModel.getUserId(this));
                    OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.club.example/magical-server/clubUser/queryPurchaseStatus.apis").
                            json(FastJsonUtil.toString(reqDto)).activity(this).callBack(this).reqType(REQ_TYPE_PURCHASE_STATUS).build());
                } else {
                    awaitingPurchaseStatus = false;
                    refreshPrimaryAction();
                }
                // Shows the local like and collect flags and counts now, then asks the server for
                // the real status.
                refreshInteraction();
                requestInteractionStatus(resType);
            }
        }
    }

    /**
     * Preview images are shown in sort order. When there are none, a single item built from the
     * cover URL stands in, provided a cover URL exists.
     */
    private void bindPreviewImages() {
        List<ClubResourceImgDto> images = getSortedImages(detailDto.getImgList());
        if (images.isEmpty() && StringUtils.isNotEmpty(detailDto.getResourceInfo().getCoverUrl())) {
            ClubResourceImgDto img = new ClubResourceImgDto();
            img.setImgUrl(detailDto.getResourceInfo().getCoverUrl());
            images.add(img);
        }
        imageAdapter.setData(images);
    }

    /**
     * Builds the detail and review pages for this resource and its type, titled with the two tab
     * strings. The adapter instance is not kept; only its constructor is called with the tab
     * layout, the pager and both lists.
     */
    private void initDetailPager(String resType) {
        detailFragment = new ClubResourceDetailFragment();
        reviewFragment = new WidgetReviewFragment();
        reviewFragment.setResId(resourceId);
        reviewFragment.setResType(resType);

        List<String> pagers = new ArrayList<>();
        pagers.add(getString(R.string.tab_detail));
        pagers.add(getString(R.string.tab_review));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(detailFragment);
        fragments.add(reviewFragment);
        new TabViewPager2FragmentStateAdapter(this, tab_layout, view_pager, pagers, fragments);
        // With two pages, a limit of 1 keeps the page next to the visible one alive, so both
        // fragments stay created.
        view_pager.setOffscreenPageLimit(1);
    }

    /**
     * Puts the trimmed description first, then a blank line, then the info lines joined by
     * newlines. For example, description "A" with info lines "B" and "C" gives "A\n\nB\nC". When
     * either part is empty, the other is returned alone.
     */
    private String buildResourceDescription(ClubResourceInfoDto infoDto) {
        List<String> others = new ArrayList<>();
        String inventory = buildResourceInventory(infoDto);
        if (StringUtils.isNotEmpty(inventory)) {
            others.add(getString(R.string.club_resource_inventory_for, inventory));
        }
        // The version line is added only for a positive version number.
        if (infoDto.getVersionInt() != null && infoDto.getVersionInt() > 0) {
            others.add(getString(R.string.version_for, StringUtils.toStr(infoDto.getVersionInt())));
        }
        if (detailDto.getWidgetInfo() != null && detailDto.getWidgetInfo().getWRow() != null && detailDto.getWidgetInfo().getWColumn() != null) {
            others.add(getString(R.string.widget_suggest_size_for, detailDto.getWidgetInfo().getWRow(), detailDto.getWidgetInfo().getWColumn()));
        }
        if (StringUtils.isNotEmpty(infoDto.getResCode())) {
            // The resource code is appended to its label by simple concatenation, not through a
            // format argument.
            others.add(getString(R.string.res_code_for) + infoDto.getResCode());
        }
        if (StringUtils.isNotEmpty(infoDto.getPublishTime())) {
            others.add(getString(R.string.updated_on_format, infoDto.getPublishTime()));
        }
        String desc = StringUtils.trim(infoDto.getDescription());
        String otherText = MyTool.join(others, "\n");
        if (StringUtils.isEmpty(desc)) {
            return otherText;
        }
        if (StringUtils.isEmpty(otherText)) {
            return desc;
        }
        return IoUtils.concatStrings(desc, "\n\n", otherText);
    }

    /**
     * Builds the line listing what the resource contains, or returns null for types other than the
     * four known ones. For example, a desktop plan with three widget details whose types give
     * names X, X and Y, plus two wallpaper images, becomes the desktop format with "X" and "Y"
     * joined and count 3, wrapped in the with-wallpaper format with count 2.
     */
    private String buildResourceInventory(ClubResourceInfoDto infoDto) {
        List<ClubWidgetDetail> details = detailDto.getWidgetDetailList();
        int widgetCount = details == null ? 0 : details.size();
        int wallpaperCount = getWallpaperImages(detailDto.getImgList()).size();
        if ("WALLPAPER".equals(infoDto.getResType())) {
            return getString(R.string.club_resource_inventory_wallpaper, wallpaperCount);
        }
        if ("LED_DISPLAY".equals(infoDto.getResType())) {
            return getString(R.string.club_resource_inventory_led);
        }
        if (!"W".equals(infoDto.getResType()) && !"DESKTOP_PLAN".equals(infoDto.getResType())) {
            return null;
        }
        List<String> widgetNames = new ArrayList<>();
        if (details != null) {
            for (ClubWidgetDetail detail : details) {
                if (detail == null) {
                    continue;
                }
                String widgetName = WidgetCommUtils.getWidgetName(this, detail.getWidgetType());
                // Duplicate names are dropped, and names keep the order in which they first
                // appear.
                if (StringUtils.isNotEmpty(widgetName) && !widgetNames.contains(widgetName)) {
                    widgetNames.add(widgetName);
                }
            }
        }
        // When no detail yields a name, the widget info's type name is used, and failing that its
        // own widgetName.
        if (widgetNames.isEmpty() && detailDto.getWidgetInfo() != null) {
            String widgetName = StringUtils.or(WidgetCommUtils.getWidgetName(this, detailDto.getWidgetInfo().getWidgetType()), detailDto.getWidgetInfo().getWidgetName());
            if (StringUtils.isNotEmpty(widgetName)) {
                widgetNames.add(widgetName);
            }
        }
        String widgetText = MyTool.join(widgetNames, getString(R.string.club_resource_inventory_separator));
        widgetText = StringUtils.or(widgetText, getString(R.string.widget));
        // A single widget always counts at least 1, even when the detail list is null or empty. A
        // desktop plan shows the real size of its list.
        int effectiveWidgetCount = Math.max(widgetCount, "W".equals(infoDto.getResType()) ? 1 : 0);
        String base = "DESKTOP_PLAN".equals(infoDto.getResType())
                ? getString(R.string.club_resource_inventory_desktop, widgetText, effectiveWidgetCount)
                : getString(R.string.club_resource_inventory_widget, widgetText, effectiveWidgetCount);
        if (wallpaperCount > 0) {
            return getString(R.string.club_resource_inventory_with_wallpaper, base, wallpaperCount);
        }
        return base;
    }

    /**
     * Sorts a copy, so the caller's list is never reordered. A null source gives an empty list. A
     * missing sort number counts as 0, and ArrayList sorting is stable, so sort numbers [2, null,
     * 1] come out as null, 1, 2.
     */
    private List<ClubResourceImgDto> getSortedImages(List<ClubResourceImgDto> source) {
        List<ClubResourceImgDto> list = new ArrayList<>();
        if (source != null) {
            list.addAll(source);
        }
        list.sort(Comparator.comparing(ClubResourceDetailActivity::sortKeyOf));
        return list;
    }

    /**
     * For a wallpaper resource with no image of type 2, every image counts as a wallpaper. Other
     * resource types return only the type-2 images.
     */
    private List<ClubResourceImgDto> getWallpaperImages(List<ClubResourceImgDto> source) {
        List<ClubResourceImgDto> all = getSortedImages(source);
        List<ClubResourceImgDto> wallpapers = new ArrayList<>();
        for (ClubResourceImgDto imgDto : all) {
            // image type 2 marks a wallpaper image
            if (imgDto != null && Integer.valueOf(2).equals(imgDto.getImgType())) {
                wallpapers.add(imgDto);
            }
        }
        boolean wallpaperResource = detailDto != null && detailDto.getResourceInfo() != null
                && "WALLPAPER".equals(detailDto.getResourceInfo().getResType());
        if (wallpapers.isEmpty() && wallpaperResource) {
            return all;
        }
        return wallpapers;
    }

    /**
     * Sort key used by getSortedImages; a null sort number becomes 0.
     */
    private static Integer sortKeyOf(ClubResourceImgDto imgDto) {
        return imgDto.getSortNum() == null ? 0 : imgDto.getSortNum();
    }

    private void onApplyClick(View view) {
        try {
            handleApplyClick();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The primary button always asks for action 0, which means apply.
     */
    private void handleApplyClick() {
        requestAuthorizedAction(0);
    }

    /**
     * Runs after the download reply. For a wallpaper, it finds the image whose sort number, or
     * position when that is null, equals pendingImageSort. With sort numbers [1, 3, 5] and
     * pendingImageSort 3, it picks index 1. Action 3 ignores the match and saves every wallpaper.
     * When no image matches, nothing happens.
     */
    private void applyResource() {
        if (detailDto == null || detailDto.getResourceInfo() == null) {
            return;
        }
        String resType = detailDto.getResourceInfo().getResType();
        if ("WALLPAPER".equals(resType)) {
            List<ClubResourceImgDto> wallpapers = getWallpaperImages(detailDto.getImgList());
            int actualIndex = -1;
            for (int i = 0; i < wallpapers.size(); i++) {
                Integer sortNum = wallpapers.get(i).getSortNum();
                if ((sortNum == null ? i : sortNum) == pendingImageSort) {
                    actualIndex = i;
                    break;
                }
            }
            if (pendingDownloadAction == 3) {
                saveAllImages(wallpapers);
                return;
            }
            if (actualIndex >= 0) {
                downloadImage(wallpapers.get(actualIndex).getImgUrl(), pendingDownloadAction);
            }
            return;
        }
        // A desktop plan opens the per-item panel. A single widget applies only the first detail
        // in the list.
        List<ClubWidgetDetail> details = detailDto.getWidgetDetailList();
        if (("W".equals(resType) || "DESKTOP_PLAN".equals(resType)) && details != null && !details.isEmpty()) {
            if ("DESKTOP_PLAN".equals(resType)) {
                showWidgetPanel(details);
                return;
            }
            applyWidget(details.get(0));
            return;
        }
        // An LED resource needs inline content JSON even when it also has a package URL. Anything
        // left over gets the unsupported-type warning.
        if ("LED_DISPLAY".equals(resType) && StringUtils.isNotEmpty(detailDto.getResourceInfo().getContentJson())) {
            openLedDisplay(detailDto.getResourceInfo());
            return;
        }
        DialogUtils.showWarn(this, getString(R.string.resource_type_not_supported));
    }

    /**
     * Packs the widget info, the chosen detail and the first wallpaper URL into the upload DTO. In
     * widget-config mode, the result comes back under REQ_APPLY_SINGLE.
     */
    private void applyWidget(ClubWidgetDetail widgetDetail) {
        UploadClubWidgetDto uploadDto = new UploadClubWidgetDto();
        uploadDto.setWidgetInfo(detailDto.getWidgetInfo());
        uploadDto.setWidgetDetail(widgetDetail);
        uploadDto.setWallpaperUrl(findWallpaperUrl());
        if (widgetConfigMode) {
            ApplyWidgetResActivity.applyWidgetForResult(this, uploadDto, targetAppWidgetId, REQ_APPLY_SINGLE);
        } else {
            ApplyWidgetResActivity.applyWidget(this, uploadDto);
        }
    }

    /**
     * Returns the first wallpaper in sort order, or null when there are none.
     */
    private String findWallpaperUrl() {
        List<ClubResourceImgDto> wallpapers = getWallpaperImages(detailDto.getImgList());
        if (wallpapers.isEmpty()) {
            return null;
        }
        return wallpapers.get(0).getImgUrl();
    }

    /**
     * A download sends an encrypted request to the creator endpoint when the page came from the
     * creator center, and to the normal download endpoint otherwise. A plain detail fetch is sent
     * unencrypted. The loader shown here is hidden again in onRequestComplete.
     */
    private void requestDetail(boolean download) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", resourceId);
        showLoad(true);
        String url = download ? (fromSource == SOURCE_CREATOR ? "https://api.club.example/magical-server/clubResource/creatorApply.apis" : "https://api.club.example/magical-server/clubResource/download.apis") : "https://api.club.example/magical-server/clubResource/detail.api";
        OkHttpUtils.doResultRequest(ApiReqParam.builder().url(url).
                json(FastJsonUtil.toString(map)).activity(this).callBack(this).isReqEnc(download).
                reqType(download ? REQ_TYPE_DOWNLOAD : REQ_TYPE_DETAIL).build());
    }

    /**
     * Shared gate for every download action. It stops when login is refused, when the app's
     * version code is below the resource's minimum (for example, the resource needs 120 but the
     * app is 110), or when the schema version is above 1. Otherwise it records the action and the
     * image, then downloads if owned or opens the buy dialog.
     */
    private void requestAuthorizedAction(int action) {
        if (!LoginUserModel.isPromptLogin(this) || detailDto == null || detailDto.getResourceInfo() == null) {
            return;
        }
        Integer minVersionCode = detailDto.getResourceInfo().getAppVersionCode();
        if (minVersionCode != null && AppUtils.getAppVersionCode(this) < minVersionCode) {
            DialogUtils.showWarn(this, getString(R.string.club_res_app_version_for,
                    StringUtils.or(detailDto.getResourceInfo().getAppVersionName(), String.valueOf(minVersionCode)), minVersionCode));
            return;
        }
        Integer schemaVersion = detailDto.getResourceInfo().getSchemaVersion();
        if (schemaVersion != null && schemaVersion > 1) {
            DialogUtils.showWarn(this, getString(R.string.resource_schema_not_supported));
            return;
        }
        pendingDownloadAction = action;
        ClubResourceImgDto imgDto = imageAdapter.getItem(currentImagePosition);
        // The image is taken from the last tapped position. Its sort number is stored when
        // present, and the position itself when not.
        pendingImageSort = imgDto == null || imgDto.getSortNum() == null ? currentImagePosition : imgDto.getSortNum();
        if (canDownload) {
            // The button stays disabled until the REQ_TYPE_DOWNLOAD reply re-enables it.
            apply_btn.setEnabled(false);
            requestDetail(true);
            return;
        }
        BuyClubResDto buyClubResDto = new BuyClubResDto();
        buyClubResDto.setResId(resourceId);
        buyClubResDto.setResType(detailDto.getResourceInfo().getResType());
        buyClubResDto.setResName(detailDto.getResourceInfo().getTitle());
        buyClubResDto.setResPrice(detailDto.getResourceInfo().getPrice());
        Intent intent = new Intent();
        // The purchase details travel to the dialog as a JSON string under this extra key. A
        // finished purchase reports back as REQ_TYPE_BUY_CALLBACK.
        intent.putExtra("KET_BUY_CLUB_RES_DTO", FastJsonUtil.toString(buyClubResDto));
        BuyClubResDialog buyClubResDialog = new BuyClubResDialog(this, intent);
        buyClubResDialog.setCallBack(this, REQ_TYPE_BUY_CALLBACK);
        buyClubResDialog.show();
    }

    /**
     * A long press opens the popup only for wallpaper resources and returns true to consume the
     * press. For other types it returns false.
     */
    private boolean onPreviewLongClick(View view) {
        try {
            if (null != detailDto && null != detailDto.getResourceInfo() && "WALLPAPER".equals(detailDto.getResourceInfo().getResType())) {
                showMoreMenu(view);
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return false;
    }

    /**
     * Remembers the tapped position from the view tag, falling back to 0 when the tag is not an
     * Integer. Wallpaper and LED resources open the full-screen preview. Other types open the
     * media viewer over every adapter image, each marked as JPEG, starting at the tapped one.
     */
    private void onPreviewImageClick(View view) {
        try {
            currentImagePosition = view.getTag() instanceof Integer ? (Integer) view.getTag() : 0;
            String resType = detailDto == null || detailDto.getResourceInfo() == null ? null : detailDto.getResourceInfo().getResType();
            if ("WALLPAPER".equals(resType) || "LED_DISPLAY".equals(resType)) {
                ClubResourcePreviewActivity.go(this, resourceId);
                return;
            }
            ArrayList<SelectedMedia> mediaList = new ArrayList<>();
            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                SelectedMedia selectedMedia = new SelectedMedia();
                selectedMedia.setPath(imageAdapter.getItem(i).getImgUrl());
                selectedMedia.setMimeType("image/jpeg");
                mediaList.add(selectedMedia);
            }
            if (!mediaList.isEmpty()) {
                MediaPreviewActivity.start(this, mediaList, currentImagePosition);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Changes the stored like count (the linkCount field) or the collect count by delta, treating
     * null as 0 and never going below 0. For example, 0 with a delta of -1 stays 0. The buttons
     * are then redrawn.
     */
    private void adjustInteractionCount(boolean like, int delta) {
        ClubResourceInfoDto infoDto = detailDto.getResourceInfo();
        if (like) {
            long value = infoDto.getLinkCount() == null ? 0L : infoDto.getLinkCount();
            infoDto.setLinkCount(Math.max(0L, value + delta));
        } else {
            long value = infoDto.getCollectCount() == null ? 0L : infoDto.getCollectCount();
            infoDto.setCollectCount(Math.max(0L, value + delta));
        }
        refreshInteraction();
    }

    /**
     * Redraws both buttons from the current flags. A null count is shown as 0.
     */
    private void refreshInteraction() {
        if (detailDto == null || detailDto.getResourceInfo() == null) {
            return;
        }
        updateInteractionButton(resource_like_iv, resource_like_count_tv, liked, R.drawable.ic_club_detail_like, R.drawable.ic_club_detail_like_filled,
                    detailDto.getResourceInfo().getLinkCount() == null ? 0L : detailDto.getResourceInfo().getLinkCount());
        updateInteractionButton(resource_collect_iv, resource_collect_count_tv, collected, R.drawable.ic_club_bookmark, R.drawable.ic_club_bookmark_filled,
                detailDto.getResourceInfo().getCollectCount() == null ? 0L : detailDto.getResourceInfo().getCollectCount());
    }

    /**
     * Picks the button label. An owned resource gets a type-specific "use" or "apply" label. An
     * unowned one gets buy when its price is above zero, and the free label otherwise, so 0 or
     * null gives free and 1.99 gives buy. It also makes the button visible.
     */
    private void refreshPrimaryAction() {
        if (detailDto == null || detailDto.getResourceInfo() == null || awaitingPurchaseStatus) {
            return;
        }
        ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
        int actionTextRes;
        if (canDownload) {
            if ("DESKTOP_PLAN".equals(resourceInfo.getResType())) {
                actionTextRes = R.string.club_use_plan;
            } else if ("LED_DISPLAY".equals(resourceInfo.getResType())) {
                actionTextRes = R.string.club_use_led;
            } else if ("WALLPAPER".equals(resourceInfo.getResType())) {
                actionTextRes = R.string.apply_wallpaper;
            } else {
                actionTextRes = R.string.apply_res;
            }
        } else {
            actionTextRes = resourceInfo.getPrice() != null && resourceInfo.getPrice().signum() > 0 ? R.string.buy : R.string.get_for_free;
        }
        apply_btn.setVisibility(View.VISIBLE);
        if (actionTextRes != primaryActionTextRes) {
            primaryActionTextRes = actionTextRes;
            apply_btn.setText(actionTextRes);
        }
    }

    /**
     * The active state swaps the icon and tints both the icon and the count with the accent color.
     * The inactive state uses the normal icon and black_2.
     */
    private void updateInteractionButton(ImageView imageView, TextView countView, boolean active, int normalRes, int activeRes, long count) {
        imageView.setImageResource(active ? activeRes : normalRes);
        int color = MyTool.getColor(this, active ? R.color.colorAccent : R.color.black_2);
        AppUtils.setImageViewColor(imageView, color);
        countView.setText(NumUtils.formatDownloadCount(count));
        countView.setTextColor(color);
    }

    /**
     * Sent only for logged-in users, as an encrypted request. The reply sets liked and collected
     * in onRequestComplete.
     */
    private void requestInteractionStatus(String resType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("resId", resourceId);
        map.put("resType", resType);
        if (!LoginUserModel.isLogin(this)) {
            return;
        }
        OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.club.example/magical-server/clubResource/interactionStatus.apis").
                json(FastJsonUtil.toString(map)).isReqEnc(true).activity(this).callBack(this).reqType(REQ_TYPE_INTERACTION_STATUS).build());
    }

    /**
     * Searches resources for the trimmed tag, after passing it through HashtagUtils.insertHashtag.
     * An empty tag is ignored.
     */
    private void onHashtagClicked(SocialView view, CharSequence tag) {
        try {
            if (null != tag && tag.length() != 0) {
                SearchActivity.go(this, null, "resource", HashtagUtils.insertHashtag(StringUtils.trim(tag.toString())));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Flips liked and the count before the request is sent, and disables the button until the
     * reply arrives. onRequestComplete flips both back if the request fails.
     */
    private void updateLike() {
        try {
            if (!LoginUserModel.isPromptLogin(this) || detailDto == null || detailDto.getResourceInfo() == null) {
                return;
            }
            LikeResReqDto reqDto = new LikeResReqDto();
            reqDto.setResId(resourceId);
            reqDto.setResType(detailDto.getResourceInfo().getResType());
            liked = !liked;
            reqDto.setLike(liked);
            adjustInteractionCount(true, liked ? 1 : -1);
            like_btn.setEnabled(false);
            OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.club.example/magical-server/clubResource/like.apis").
                    json(FastJsonUtil.toString(reqDto)).isReqEnc(true).activity(this).callBack(this).reqType(REQ_TYPE_LIKE).build());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onLikeClick(View view) {
        updateLike();
    }

    /**
     * Same optimistic pattern as updateLike, but the body is a map with resId, resType and the new
     * collected flag.
     */
    private void updateCollect() {
        try {
            if (!LoginUserModel.isPromptLogin(this) || detailDto == null || detailDto.getResourceInfo() == null) {
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("resId", resourceId);
            map.put("resType", detailDto.getResourceInfo().getResType());
            collected = !collected;
            map.put("collected", collected);
            adjustInteractionCount(false, collected ? 1 : -1);
            collect_btn.setEnabled(false);
            OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.club.example/magical-server/clubResource/collect.apis").
                    json(FastJsonUtil.toString(map)).isReqEnc(true).activity(this).callBack(this).reqType(REQ_TYPE_COLLECT).build());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onCollectClick(View view) {
        updateCollect();
    }

    private void onAuthorClick(View view) {
        try {
            if (null != detailDto && null != detailDto.getResourceInfo() && StringUtils.isNotEmpty(detailDto.getResourceInfo().getUserId())) {
                PersonalPageActivity.open(this, detailDto.getResourceInfo().getUserId());
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onCopyrightClick(View view) {
        try {
            DialogUtils.showSuccess(this, getString(R.string.copyright_notice_detail));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * With no package URL, the inline content JSON is saved and opened straight away. Otherwise
     * the package is fetched on a new background thread while the loader shows.
     */
    private void openLedDisplay(ClubResourceInfoDto infoDto) {
        if (StringUtils.isEmpty(infoDto.getPackageUrl())) {
            saveAndEditLedDisplay(infoDto.getContentJson());
            return;
        }
        showLoad(true);
        new Thread(() -> downloadLedPackage(infoDto)).start();
    }

    /**
     * Runs on the UI thread. It does nothing once the activity is finishing or destroyed, since
     * the thread may outlive it.
     */
    private void onLedDownloadFailed(Exception exception) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showLoad(false);
        AppUtils.doException(this, TAG, exception);
        DialogUtils.showWarn(this, getString(R.string.resource_download_fail));
    }

    /**
     * Runs off the main thread. The package goes into the cache folder club_led, named after the
     * resource, so id 42 gives resource_42.led. An empty download path counts as failure. The
     * extracted scheme is handed back through runOnUiThread, and the package file is deleted after
     * extraction.
     */
    private void downloadLedPackage(ClubResourceInfoDto infoDto) {
        try {
            File ledDir = FileUtils.checkCreateDirectory(new File(getCacheDir(), "club_led"));
            File packageFile = new File(ledDir, "resource_" + resourceId + ".led");
            String filePath = OkHttpUtils.getInstance().downloadFile(infoDto.getPackageUrl(), packageFile.getAbsolutePath());
            if (StringUtils.isEmpty(filePath)) {
                throw new IllegalStateException("download led package failed");
            }
            LedDanmakuScheme scheme = LedSchemePackageUtils.extract(this, packageFile);
            packageFile.delete();
            runOnUiThread(() -> onLedSchemeLoaded(scheme));
        } catch (Exception e) {
            runOnUiThread(() -> onLedDownloadFailed(e));
        }
    }

    /**
     * Ignored if the activity has gone. Otherwise the extracted scheme is serialized back to JSON
     * and goes through the same path as inline content.
     */
    private void onLedSchemeLoaded(LedDanmakuScheme scheme) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showLoad(false);
        saveAndEditLedDisplay(JSON.toJSONString(scheme));
    }

    /**
     * Parses the scheme and gives it the local id of any stored scheme with this resource code. It
     * then makes the name unique, sets it as current, saves it with the resource code, version and
     * app version code, and opens the LED screen with it. Empty or unparseable JSON does nothing.
     */
    private void saveAndEditLedDisplay(String contentJson) {
        if (StringUtils.isEmpty(contentJson)) {
            return;
        }
        LedDanmakuScheme scheme = JSON.parseObject(contentJson, LedDanmakuScheme.class);
        if (scheme == null) {
            return;
        }

        LedDanmakuConfig config = LedDanmakuConfig.getInstance(this);
        LedDanmakuSchemeDaoImpl dao = LedDanmakuSchemeDaoImpl.getInstance(this);
        List<LedDanmakuScheme> existedSchemes = dao.queryValidSchemes();
        Integer localId = dao.queryLocalIdByResCode(detailDto.getResourceInfo().getResCode());
        scheme.setLocalId(localId);
        if (localId != null) {
            // The stored copy of this resource is left out of the name check, so importing it
            // again does not get a numbered name because of its own old entry.
            existedSchemes.removeIf(schemeDto -> isSameLocalId(localId, schemeDto));
        }

        ensureUniqueLedName(scheme, existedSchemes);
        config.setCurrentScheme(scheme);

        dao.saveCommunityScheme(scheme, detailDto.getResourceInfo().getResCode(), detailDto.getResourceInfo().getVersionInt(), detailDto.getResourceInfo().getAppVersionCode());

        LedDanmakuActivity.startWithScheme(this, JSON.toJSONString(scheme));
    }

    /**
     * The base name is the scheme's own trimmed name, then the resource title, then the default
     * string. A number from 2 upward is added through the duplicate format until the name is free.
     * For example, if "Neon" and its 2 form already exist, index 3 is used.
     */
    private void ensureUniqueLedName(LedDanmakuScheme scheme, List<LedDanmakuScheme> existedSchemes) {
        String baseName = detailDto != null && detailDto.getResourceInfo() != null
                ? StringUtils.trim(detailDto.getResourceInfo().getTitle()) : "";
        baseName = StringUtils.or(StringUtils.trim(scheme.getName()), StringUtils.or(baseName, getString(R.string.led_community_scheme_default_name)));
        String finalName = baseName;
        int index = 2;
        while (containsLedName(existedSchemes, finalName)) {
            finalName = getString(R.string.led_duplicate_name_format, baseName, index++);
        }
        scheme.setName(finalName);
    }

    /**
     * Compares each trimmed stored name with the candidate and skips null entries.
     */
    private boolean containsLedName(List<LedDanmakuScheme> schemes, String name) {
        for (LedDanmakuScheme scheme : schemes) {
            if (scheme != null && StringUtils.eq(StringUtils.trim(scheme.getName()), name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameLocalId(Integer localId, LedDanmakuScheme schemeDto) {
        return localId.equals(schemeDto.getLocalId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_club_resource_detail_menu, menu);
        return true;
    }

    /**
     * The three wallpaper items are shown only for wallpaper resources, while the complaint item
     * always shows. The menu is prepared again after each invalidation, so visibility follows the
     * current detailDto.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            boolean wallpaper = detailDto != null && detailDto.getResourceInfo() != null
                    && "WALLPAPER".equals(detailDto.getResourceInfo().getResType());
            menu.findItem(R.id.item_save_current_wallpaper).setVisible(wallpaper);
            menu.findItem(R.id.item_save_all_wallpapers).setVisible(wallpaper);
            menu.findItem(R.id.item_share_current_wallpaper).setVisible(wallpaper);
            menu.findItem(R.id.item_resource_complaint).setVisible(true);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Menu save, save-all and share map to actions 1, 3 and 2, and all of them pass through the
     * login, version and purchase gate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
            if (item.getItemId() == R.id.item_resource_share) {
                shareResource();
                return true;
            }
            if (item.getItemId() == R.id.item_save_current_wallpaper) {
                requestAuthorizedAction(1);
                return true;
            }
            if (item.getItemId() == R.id.item_save_all_wallpapers) {
                requestAuthorizedAction(3);
                return true;
            }
            if (item.getItemId() == R.id.item_share_current_wallpaper) {
                requestAuthorizedAction(2);
                return true;
            }
            if (item.getItemId() == R.id.item_resource_complaint) {
                reportResource();
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Popup item ids 1, 2 and 3 are added only for wallpapers; share (4) and complaint (5) are
     * always added.
     */
    private void showMoreMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        if (detailDto != null && detailDto.getResourceInfo() != null && "WALLPAPER".equals(detailDto.getResourceInfo().getResType())) {
            popupMenu.getMenu().add(1, 1, 1, R.string.save_current_wallpaper);
            popupMenu.getMenu().add(1, 2, 2, R.string.save_all_wallpapers);
            popupMenu.getMenu().add(1, 3, 3, R.string.share_current_wallpaper);
        }
        popupMenu.getMenu().add(1, 4, 4, R.string.share_resource);
        popupMenu.getMenu().add(1, 5, 5, R.string.complaint);
        popupMenu.setOnMenuItemClickListener(this::onMoreMenuItemClicked);
        popupMenu.show();
    }

    /**
     * Popup ids differ from action codes: id 1 becomes action 1, id 2 becomes action 3 (save all),
     * and id 3 becomes action 2 (share).
     */
    private boolean onMoreMenuItemClicked(MenuItem item) {
        try {
            if (item.getItemId() == 2) {
                requestAuthorizedAction(3);
            } else if (item.getItemId() == 1) {
                requestAuthorizedAction(1);
            } else if (item.getItemId() == 3) {
                requestAuthorizedAction(2);
            } else if (item.getItemId() == 4) {
                shareResource();
            } else if (item.getItemId() == 5) {
                reportResource();
            }
            return true;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return false;
    }

    /**
     * Fetches the image as a cached File through Glide. Action 0 copies it into the wallpaper
     * cache and opens the wallpaper preview. Actions 1 and 4 save it to Pictures under the app
     * name. Any other action shares it. The file name comes from the URL, with a hash fallback, so
     * a hash of -123 gives resource_123.jpg.
     */
    private void downloadImage(String imgUrl, int action) {
        showLoad(true);

        RequestBuilder coreOption = GlideUtils.getInstance(this).getGlideFileBuilder(imgUrl);
        coreOption.into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition transition) {
                try {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    String fileName = StringUtils.or(DownloadFileTask.getDownloadFileName(imgUrl, null),
                            "resource_" + Math.abs(imgUrl.hashCode()) + ".jpg");
                    boolean ok;
                    if (action == 0) {
                        File wallpaperCache = new File(FilePathUtils.getInstance(ClubResourceDetailActivity.this)
                                .getCachePath("wallpaper/" + fileName));
                        FileUtils.copyFile(resource, wallpaperCache);
                        SetWallpaper.toWallpaperPreview(ClubResourceDetailActivity.this, wallpaperCache);
                    } else if (action == 1 || action == 4) {
                        ok = FileUtils.saveFile2Pictures(ClubResourceDetailActivity.this, resource.getPath(),
                                getString(R.string.app_name), fileName, "image/jpeg") != null;
                        if (action == 1) {
                            MyTool.ToastTip(ClubResourceDetailActivity.this, ok ? R.string.save_success : R.string.do_fail);
                        } else {
                            onBatchSaveFinished(imgUrl, ok);
                        }
                    } else {
                        FileUtils.shareFile(ClubResourceDetailActivity.this, resource.getPath(), getString(R.string.share));
                    }
                } catch (Exception e) {
                    AppUtils.doException(ClubResourceDetailActivity.this, TAG, e);
                } finally {
                    // Batch items (action 4) leave the loader alone; onBatchSaveFinished hides it
                    // after the last item completes.
                    if (action != 4 && !isFinishing() && !isDestroyed()) {
                        showLoad(false);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A failed batch item is still counted, with its URL kept for retry, so the batch
                // can finish.
                if (action == 4) {
                    onBatchSaveFinished(imgUrl, false);
                    return;
                }
                showLoad(false);
            }

            // Nothing is held that needs releasing, because the resource is a File path rather
            // than a drawable.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Resets the batch counters, then starts one download per image. An empty list only shows a
     * warning. An item with no URL counts at once as a failure that cannot be retried.
     */
    private void saveAllImages(List<ClubResourceImgDto> images) {
        batchSaveTotal = images.size();
        batchSaveCompleted = 0;
        batchSaveSuccess = 0;
        batchSaveFailedUrls.clear();

        if (batchSaveTotal == 0) {
            DialogUtils.showWarn(this, getString(R.string.wallpaper_invalid));
            return;
        }

        for (ClubResourceImgDto img : images) {
            if (img != null && StringUtils.isNotEmpty(img.getImgUrl())) {
                downloadImage(img.getImgUrl(), 4);
            } else {
                onBatchSaveFinished(null, false);
            }
        }
    }

    /**
     * Synchronized so that counter updates do not interleave. After the last item, if total is 5,
     * successes are 3 and two URLs failed, the result text gets 3 and 2 and a retry option for
     * those two URLs. When no failed URL was kept, only a toast appears.
     */
    private synchronized void onBatchSaveFinished(String imgUrl, boolean success) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        batchSaveCompleted++;
        if (success) {
            batchSaveSuccess++;
        } else if (StringUtils.isNotEmpty(imgUrl)) {
            batchSaveFailedUrls.add(imgUrl);
        }

        if (batchSaveCompleted >= batchSaveTotal) {
            showLoad(false);
            int failed = batchSaveTotal - batchSaveSuccess;
            if (failed > 0 && !batchSaveFailedUrls.isEmpty()) {
                // The URLs are copied so the retry keeps its own list, since retryFailedImages
                // clears the shared one.
                List<String> failedUrls = new ArrayList<>(batchSaveFailedUrls);
                DialogUtils.showConfirm(this,
                        getString(R.string.wallpaper_save_result, batchSaveSuccess, failed),
                        getString(R.string.retry_failed_items),
                        (dialog, which) -> onRetryFailedClicked(failedUrls, dialog, which));
            } else {
                MyTool.ToastLongTip(this, getString(R.string.wallpaper_save_result, batchSaveSuccess, failed));
            }
        }
    }

    /**
     * The retry runs only when the negative button is pressed; any other button just closes the
     * dialog.
     */
    private void onRetryFailedClicked(List<String> failedUrls, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            try {
                retryFailedImages(failedUrls);
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * The new batch size is the number of failed URLs, so the counters complete after exactly
     * those downloads.
     */
    private void retryFailedImages(List<String> failedUrls) {
        batchSaveTotal = failedUrls.size();
        batchSaveCompleted = 0;
        batchSaveSuccess = 0;
        batchSaveFailedUrls.clear();

        for (String imgUrl : failedUrls) {
            downloadImage(imgUrl, 4);
        }
    }

    /**
     * Shares a link built from the resource id, using the resource title and the share label.
     */
    private void shareResource() {
        try {
            if (null != detailDto && null != detailDto.getResourceInfo()) {
                String url = String.format("https://m.club.example/mob/#/resource/%1$s", resourceId);
                AppUtils.shareLink(this, url, detailDto.getResourceInfo().getTitle(), getString(R.string.share_resource));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The resource id and the current time in milliseconds are each Base64-encoded into the
     * complaint page query, together with the resource type. The page is then opened with
     * MyTool.openSunWeb.
     */
    private void reportResource() {
        if (null == detailDto || null == detailDto.getResourceInfo()) {
            return;
        }
        String u = Base64Util.getInstance().encode(String.valueOf(resourceId));
        String s = Base64Util.getInstance().encode(String.valueOf(System.currentTimeMillis()));
        String addr = String.format("https://m.club.example/magical-server/club/complaint.html?resType=%1$s&d=%2$s&ms=%3$s", detailDto.getResourceInfo().getResType(), u, s);
        MyTool.openSunWeb(this, addr, false);
    }

    /**
     * A successful single apply in widget-config mode returns RESULT_OK with the target widget id
     * and closes the page. For group codes, 5002 gives index 2: RESULT_OK marks that item applied
     * and stores this in preferences. The panel then reopens whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQ_APPLY_SINGLE && resultCode == RESULT_OK) {
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, targetAppWidgetId);
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            int index = requestCode - REQ_APPLY_GROUP_BASE;
            if (groupDetails != null && appliedItems != null && index >= 0 && index < appliedItems.length) {
                if (resultCode == RESULT_OK) {
                    appliedItems[index] = true;
                    getSharedPreferences("club_apply_progress", MODE_PRIVATE).edit().
                            putBoolean(getApplyProgressKey(groupDetails.get(index)), true).apply();
                }
                showWidgetPanel(groupDetails);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The key combines user id (or "guest"), resource id, resource version and detail id, for
     * example "guest:42:3:7". A new resource version therefore starts with no applied items.
     */
    private String getApplyProgressKey(ClubWidgetDetail detail) {
        String userId = LoginDataUtils.getLoginUserData(this) == null ? "guest" : String.valueOf(LoginDataUtils.getLoginUserData(this).getId());
        return userId + ":" + resourceId + ":" + detailDto.getResourceInfo().getVersionInt() + ":" + detail.getId();
    }

    /**
     * Same key layout as getApplyProgressKey, but ending in ":wallpaper", to track the plan's
     * wallpaper.
     */
    private String getWallpaperProgressKey() {
        String userId = LoginDataUtils.getLoginUserData(this) == null ? "guest" : String.valueOf(LoginDataUtils.getLoginUserData(this).getId());
        return userId + ":" + resourceId + ":" + detailDto.getResourceInfo().getVersionInt() + ":wallpaper";
    }

    /**
     * Maps the four known types to tag labels. An unknown type gives null, which hides the tag.
     */
    private String getResourceTypeName(String resType) {
        if ("W".equals(resType)) {
            return getString(R.string.widget);
        }
        if ("DESKTOP_PLAN".equals(resType)) {
            return getString(R.string.widget_group);
        }
        if ("WALLPAPER".equals(resType)) {
            return getString(R.string.wallpaper);
        }
        if ("LED_DISPLAY".equals(resType)) {
            return getString(R.string.fan_screen);
        }
        return null;
    }

    /**
     * Empty text hides the tag view without changing its old text.
     */
    private void setTag(TextView tagView, String text) {
        boolean showTag = StringUtils.isNotEmpty(text);
        if (showTag) {
            AppUtils.setText(tagView, text);
        }
        AppUtils.setViewVisibility(tagView, showTag);
    }

    /**
     * Rebuilds the applied flags from preferences every time, reusing the array only when its size
     * still matches the list. The first wallpaper in sort order is offered. Any open panel is
     * dismissed before the new one is shown.
     */
    private void showWidgetPanel(List<ClubWidgetDetail> activities) {
        try {
            groupDetails = activities;
            if (appliedItems == null || appliedItems.length != activities.size()) {
                appliedItems = new boolean[activities.size()];
            }
            for (int i = 0; i < activities.size(); i++) {
                ClubWidgetDetail detail = activities.get(i);
                appliedItems[i] = detail != null && getSharedPreferences("club_apply_progress", MODE_PRIVATE).getBoolean(getApplyProgressKey(detail), false);
            }

            List<ClubResourceImgDto> wallpapers = getWallpaperImages(detailDto.getImgList());
            ClubResourceImgDto wallpaper = wallpapers.isEmpty() ? null : wallpapers.get(0);
            wallpaperApplied = getSharedPreferences("club_apply_progress", MODE_PRIVATE).getBoolean(getWallpaperProgressKey(), false);

            if (desktopPlanDialog != null && desktopPlanDialog.isShowing()) {
                desktopPlanDialog.dismiss();
            }
            desktopPlanDialog = new DesktopPlanApplyDialog(this, wallpaper, activities, appliedItems, wallpaperApplied, new DesktopPlanApplyDialog.OnApplyListener() {
                @Override
                public void onApplyWallpaper(ClubResourceImgDto wallpaper) {
                    try {
                        // The wallpaper is marked applied and stored before the download starts,
                        // so the flag does not depend on the download succeeding.
                        wallpaperApplied = true;
                        getSharedPreferences("club_apply_progress", MODE_PRIVATE).edit().
                                putBoolean(getWallpaperProgressKey(), true).apply();
                        downloadImage(wallpaper.getImgUrl(), 0);
                    } catch (Exception e) {
                        AppUtils.doException(ClubResourceDetailActivity.this, TAG, e);
                    }
                }

                @Override
                public void onApplyWidget(ClubWidgetDetail detail, int itemIndex) {
                    try {
                        UploadClubWidgetDto uploadDto = new UploadClubWidgetDto();
                        uploadDto.setWidgetInfo(detailDto.getWidgetInfo());
                        uploadDto.setWidgetDetail(detail);
                        uploadDto.setWallpaperUrl(findWallpaperUrl());
                        // The request code carries the item index, which onActivityResult uses to
                        // mark the item applied.
                        ApplyWidgetResActivity.applyWidgetForResult(ClubResourceDetailActivity.this, uploadDto, REQ_APPLY_GROUP_BASE + itemIndex);
                    } catch (Exception e) {
                        AppUtils.doException(ClubResourceDetailActivity.this, TAG, e);
                    }
                }
            });
            desktopPlanDialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

}
