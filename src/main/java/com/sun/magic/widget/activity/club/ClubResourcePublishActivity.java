/*
 * Builds and submits a club resource of one of four types ("WALLPAPER", "LED_DISPLAY", "W",
 * "DESKTOP_PLAN"), either as a new publish or as an edit of an existing resource id. onCreate
 * resolves a draft id, then restores the screen from the persisted draft if one exists, otherwise
 * from saved instance state; it also loads categories and, for edits without a draft, the server
 * detail. Picker and dialog results feed selectedMedia, selectedWidgetIds, widgetGroupDrafts and
 * selectedLedScheme. The wallpaper adapter's list and the visible widget item views hold the
 * newest values, so they are synced back before saving or publishing. Publishing validates on the
 * main thread, then uploads files on a single-thread executor, reusing URLs remembered per file
 * digest, builds the payload kept as pendingSubmission, and sends it; most edits clear
 * pendingSubmission, so a retry resends the same payload only while nothing changed.
 */
package com.sun.magic.widget.activity.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.adapter.grid.GridImageAdapter;
import com.sun.common.model.dto.club.ClubResourceDetailDto;
import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.dto.club.ClubResourcePublishDto;
import com.sun.common.model.dto.img.SelectImgParamDto;
import com.sun.common.model.dto.widget.MagicWidgetUploadDto;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.media.SelectedMedia;
import com.sun.cus.view.TitleDotLayout;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.oss.OssUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuDisplayActivity;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.club.LedSchemeSelectDialog;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.utils.LedSchemePackageUtils;
import com.sun.magic.widget.utils.WidgetPostUtils;
import com.sun.magic.widget.utils.club.ClubCategoryUtils;
import com.sun.magic.widget.utils.club.ClubPublishDraftStore;
import com.sun.magic.widget.utils.club.HashtagUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CacheLog;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 社圈资源发布页。
 */
public class ClubResourcePublishActivity extends BaseCompatActivity implements View.OnClickListener,
        GridImageAdapter.OnItemClickListener {

    /** 资源类型。 */
    private static final String KEY_RESOURCE_TYPE = "KEY_RESOURCE_TYPE";

    /** 编辑资源 ID。 */
    private static final String KEY_RESOURCE_ID = "KEY_RESOURCE_ID";

    /** 草稿 ID。 */
    public static final String EXTRA_DRAFT_ID = "EXTRA_DRAFT_ID";

    /** 选择预览图请求码。 */
    private static final int REQ_CHOOSE_IMAGE = 201;

    /** 发布请求码。 */
    private static final int REQ_PUBLISH = 202;

    /** 选择桌面部件请求码。 */
    private static final int REQ_CHOOSE_WIDGET = 203;

    /** 编辑详情请求码。 */
    private static final int REQ_EDIT_DETAIL = 205;

    /** 预览图片请求码。 */
    private static final int REQ_PREVIEW_WALLPAPER = 206;

    /** 选择桌面部件预览请求码。 */
    private static final int REQ_CHOOSE_WIDGET_PREVIEW = 207;

    /** 选择部件组壁纸图请求码。 */
    private static final int REQ_CHOOSE_GROUP_WALLPAPER = 208;


    /** 选择风扇方案请求码。 */
    private static final int REQ_CHOOSE_LED_SCHEME = 209;

    /** 分类列表请求码。 */
    private final int REQ_CATEGORIES = 210;

    /** 点阵预览选图请求码。 */
    private static final int REQ_LED_PREVIEW_PICK = 211;
    /**
     * Cap on preview images for "LED_DISPLAY"; previewSelectMax returns it for the picker and the
     * adapter, and addLedPreviewImage trims the list from the end down to this size.
     */
    private static final int LED_PREVIEW_MAX      = 2;

    /**
     * Field selectors handed to createTextWatcher so each item view's watcher knows which
     * WidgetGroupDraft field to write.
     */
    private static final int WIDGET_FIELD_TITLE=1;
    private static final int WIDGET_FIELD_ROW=2;
    private static final int WIDGET_FIELD_COLUMN=3;

        /** 描述字数限制。 */
    private static final int DESCRIPTION_MAX_LENGTH = 2000;
    /** 部件组列表最大列数。 */
    private static final int WIDGET_GROUP_MAX_SPAN_COUNT = 4;

    /** 标题输入框。 */
    private EditText title_et;

    /** 描述输入框。 */
    private EditText description_et;

    /** 描述字数统计。 */
    private TextView description_count_tv;

    /** 价格输入框。 */
    private EditText price_et;

    /** 当前媒体文件大小统计。 */
    private TextView media_summary_tv;

    /** 当前选择状态文本。 */
    private TextView selection_tv;

    /** 图标下方的步骤说明。 */
    private TextView selection_subtitle_tv;

    /** 内容步骤说明。 */
    private TextView content_hint_tv;

    /** 清空当前内容选择按钮。 */
    private TextView selection_clear_tv;

    /** 当前内容摘要容器。 */
    private View selection_layout;

    /** 内容摘要图标。 */
    private ImageView content_icon_iv;

    /** 预览图列表。 */
    private RecyclerView wallpaper_list_rv;

    /** 桌面部件项列表。 */
    private RecyclerView widget_group_items_rv;

    /** 部件组壁纸图选择按钮。 */
    private TextView share_wallpaper_tv;

    /** 部件组操作按钮容器。 */
    private View group_preview_actions_layout;

    /** 资源内容卡片容器。 */
    private View resource_content_card_layout;

    /** 变更内容按钮。 */
    private TextView update_version_btn;

    /** 发布按钮。 */
    private Button publish_btn;

    /** 分类选择器。 */
    private Spinner category_spinner;

    /** 分类选择器容器。 */
    private LinearLayout category_layout;

    /** 资源内容标题。 */
    private View content_section_title;

    /** 预览区标题 TitleDotLayout。 */
    private TitleDotLayout preview_section_title;
    /** 预览图卡片容器。 */
    private View preview_images_card_layout;

    /** 当前页面日志标识。 */
    private final String TAG = getClass().getSimpleName();

    /** 已选预览图。 */
    private final ArrayList<SelectedMedia> selectedMedia = new ArrayList<>();

    /** 已选部件 ID。 */
    private final ArrayList<Integer> selectedWidgetIds = new ArrayList<>();

    /** 部件组项草稿列表。 */
    private final ArrayList<WidgetGroupDraft> widgetGroupDrafts = new ArrayList<>();

    /** 资源类型。 */
    private String resourceType;

    /** 编辑资源 ID。 */
    private long resourceId;

    /** 用于保留前台已选文件的草稿 ID。 */
    private String draftId;

    /** 已保存草稿信息。 */
    private JSONObject savedDraft;

    /** 编辑详情数据。 */
    private ClubResourceDetailDto editDetail;

    /** 当前 LED 方案。 */
    private LedDanmakuScheme selectedLedScheme;

    /** 当前资源是否展示内容步骤。 */
    private boolean hasContentSection = true;

    /** 当前资源是否需要单独展示预览图步骤。 */
    private boolean hasPreviewSection;

    /** 当前是否处于编辑内容状态。 */
    private boolean contentEditEnabled;

    /** 当前部件组替换项索引。 */
    private int replaceWidgetIndex = -1;

    /** 草稿保存线程池。 */
    private final ExecutorService draftExecutor = Executors.newSingleThreadExecutor();

    /** 草稿存储器。 */
    private ClubPublishDraftStore draftStore;


    /** 待提交的发布数据。 */
    private ClubResourcePublishDto pendingSubmission;

    /** 提交防重 key。 */
    private String submissionKey;

    /** 续传上传记录。 */
    private final Map<String, String> uploadedFiles = new HashMap<>();

    /** 当前资源版权快照。 */
    private String copyrightSnapshot;

    /** 当前资源分类快照。 */
    private String categorySnapshot;

    /** 是否提交完成。 */
    private boolean submitted;

    /** 当前预览图适配器。 */
    private GridImageAdapter wallpaperAdapter;

    /** 当前部件组适配器。 */
    private WidgetGroupAdapter widgetGroupAdapter;


    /** 当前正在选择预览图的部件组项。 */
    private WidgetGroupDraft activePreviewDraft;

    /** 分类编码列表。 */
    private final List<String> categoryCodes = new ArrayList<>();

    /** 分类缓存工具。 */
    private ClubCategoryUtils categoryUtils;

    /** 是否正在发布。 */
    private boolean publishing;

    /**
     * 打开发布页。
     *
     * @param context      上下文
     * @param resourceType 资源类型
     */
    public static void go(Context context, String resourceType) {
        // Silently does nothing for a null context or empty type; the type is checked again in
        // initData, which finishes the screen for any value outside the four supported types.
        if (context == null || StringUtils.isEmpty(resourceType)) {
            return;
        }
        // The intent carries no resource id, so getLongExtra falls back to 0 and the screen runs
        // in new-publish mode.
        context.startActivity(buildPublishIntent(context, resourceType));
    }

    /**
     * 打开编辑页。
     */
    public static void toEdit(Context context, Long resourceId, String resourceType) {
        // Rejects a missing or non-positive id, because an id above 0 is what switches the screen
        // into edit mode and routes the submission to the update endpoint.
        if (context == null || resourceId == null || resourceId <= 0L || StringUtils.isEmpty(resourceType)) {
            return;
        }
        // Starts the edit screen; whether the saved draft or a fresh detail request fills it is
        // decided in onCreate and initData.
        context.startActivity(buildEditIntent(context, resourceId, resourceType));
    }

    /**
     * 启动发布页并恢复草稿。
     */
    public static Intent buildDraftIntent(Context context, String draftId) {
        // Only the draft id is put in; onCreate reads the stored draft and copies its resource
        // type and id into this intent before initData reads them. If no draft is stored under the
        // id, the type stays empty and initData finishes the screen.
        Intent intent = new Intent(context, ClubResourcePublishActivity.class);
        intent.putExtra(EXTRA_DRAFT_ID, draftId);
        return intent;
    }

    /**
     * 构建编辑意图。
     */
    public static Intent buildEditIntent(Context context, Long resourceId, String resourceType) {
        // Both extras are read back in initData; the id decides edit mode, the type decides which
        // sections and checks apply.
        Intent intent = new Intent(context, ClubResourcePublishActivity.class);
        intent.putExtra(KEY_RESOURCE_ID, resourceId);
        intent.putExtra(KEY_RESOURCE_TYPE, resourceType);
        return intent;
    }

    /**
     * 构建发布意图。
     */
    public static Intent buildPublishIntent(Context context, String resourceType) {
        // Without an id extra the screen starts as a new publish for the given type.
        Intent intent = new Intent(context, ClubResourcePublishActivity.class);
        intent.putExtra(KEY_RESOURCE_TYPE, resourceType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the try block, because initView looks up every view in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_resource_publish);
        // Every setup failure is passed to AppUtils.doException instead of crashing the activity.
        try {
            this.draftStore = new ClubPublishDraftStore(this);
            // A recreated activity prefers the id it saved in onSaveInstanceState, so a randomly
            // generated id survives rotation or process recreation; otherwise the intent extra is
            // used.
            this.draftId = savedInstanceState == null
                    ? getIntent().getStringExtra(EXTRA_DRAFT_ID)
                    : savedInstanceState.getString(EXTRA_DRAFT_ID,
                    getIntent().getStringExtra(EXTRA_DRAFT_ID));
            // A new screen with no draft gets a random UUID, so saveDraft, keepFile and the upload
            // memo always have an id to key on.
            if (StringUtils.isEmpty(draftId)) {
                draftId = UUID.randomUUID().toString();
            }
            // For a fresh UUID nothing is stored yet and read gives null, which leads to the
            // instance-state path below.
            this.savedDraft = draftStore.read(draftId);
            if (savedDraft != null) {
                // Copying the draft's type and id into the intent lets initData treat a resumed
                // draft like a normal launch; getLongValue yields 0 when the id is absent, which
                // means new-publish mode.
                getIntent().putExtra(KEY_RESOURCE_TYPE, savedDraft.getString("resourceType"));
                getIntent().putExtra(KEY_RESOURCE_ID, savedDraft.getLongValue("resourceId"));
            }
            // Order matters: initData needs the views from initView, and restoring needs the
            // adapters created in initView and initData.
            initView();
            initData();
            initEvent();
            // A stored draft wins over saved instance state; the two are never merged.
            if (savedDraft != null) {
                restoreDraft(savedDraft);
            } else {
                restoreState(savedInstanceState);
            }
            // Text watchers are attached only after restoring, so the setText calls during restore
            // do not clear the pendingSubmission just read from the draft.
            initDraftEvents();
        } catch (Exception e) {
            // Any exception thrown during setup is reported through AppUtils.doException and the
            // activity stays open.
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        // The base class initView runs first; the views below come from the layout set in
        // onCreate.
        super.initView();
        this.title_et = findViewById(R.id.title_et);
        this.description_et = findViewById(R.id.description_et);
        this.description_count_tv = findViewById(R.id.description_count_tv);
        this.price_et = findViewById(R.id.price_et);
        this.media_summary_tv = findViewById(R.id.media_summary_tv);
        this.selection_tv = findViewById(R.id.selection_tv);
        this.selection_subtitle_tv = findViewById(R.id.selection_subtitle_tv);
        this.content_hint_tv = findViewById(R.id.content_hint_tv);
        this.selection_clear_tv = findViewById(R.id.selection_clear_tv);
        this.selection_layout = findViewById(R.id.selection_layout);
        this.content_icon_iv = findViewById(R.id.content_icon_iv);
        this.wallpaper_list_rv = findViewById(R.id.wallpaper_list_rv);
        this.widget_group_items_rv = findViewById(R.id.widget_group_items_rv);
        // Set up as soon as the RecyclerView is found, because initData for "DESKTOP_PLAN" calls
        // renderWidgetGroupItems, which needs the adapter; the method guards against running
        // twice.
        initWidgetGroupList();
        this.share_wallpaper_tv = findViewById(R.id.share_wallpaper_tv);
        this.group_preview_actions_layout = findViewById(R.id.group_preview_actions_layout);
        this.resource_content_card_layout = findViewById(R.id.resource_content_card_layout);
        this.update_version_btn = findViewById(R.id.update_version_btn);
        this.publish_btn = findViewById(R.id.publish_btn);
        this.category_spinner = findViewById(R.id.category_spinner);
        this.category_layout = findViewById(R.id.category_layout);
        this.content_section_title = findViewById(R.id.content_section_title);
        this.preview_section_title = findViewById(R.id.preview_section_title);
        this.preview_images_card_layout = findViewById(R.id.preview_images_card_layout);
    }

    @Override
    public void initData() {
        // The type is trimmed before comparison, so surrounding whitespace in the extra does not
        // make it unknown.
        this.resourceType = StringUtils.trim(getIntent().getStringExtra(KEY_RESOURCE_TYPE));
        // 0 is the default and means a new resource; any positive value is an edit.
        this.resourceId = getIntent().getLongExtra(KEY_RESOURCE_ID, 0L);
        // Unknown types end the screen; the return skips the rest of initData, but onCreate still
        // continues with its remaining calls.
        if (!"WALLPAPER".equals(resourceType)
                && !"LED_DISPLAY".equals(resourceType)
                && !"W".equals(resourceType)
                && !"DESKTOP_PLAN".equals(resourceType)) {
            // finish() only schedules the activity to close, so the caller in onCreate keeps
            // running after this return.
            finish();
            return;
        }
        // Picks the bar title by type: wallpaper collection, widget group, "W" widget, and the
        // fan-screen title for the remaining "LED_DISPLAY" case.
        setBarTitle(getString("WALLPAPER".equals(resourceType)
                ? R.string.publish_wallpaper_collection
                : "DESKTOP_PLAN".equals(resourceType)
                ? R.string.publish_widget_group
                : "W".equals(resourceType)
                ? R.string.publish_widget
                : R.string.publish_fan_screen));
        // "LED_DISPLAY" keeps the content step (a scheme selection card with an icon) and also has
        // a separate preview step with the image grid.
        if ("LED_DISPLAY".equals(resourceType)) {
            selection_tv.setText(R.string.led_select_publish_scheme);
            content_hint_tv.setVisibility(android.view.View.GONE);
            selection_subtitle_tv.setVisibility(android.view.View.VISIBLE);
            content_icon_iv.setBackgroundResource(R.drawable.bg_club_publish_circle);
            content_icon_iv.setImageResource(R.drawable.ic_publish_led_display);
            int padding = DensityUtils.dip2px(this, 8);
            content_icon_iv.setPadding(padding, padding, padding, padding);
            // The preview step is shown for this type, limited to LED_PREVIEW_MAX images through
            // previewSelectMax.
            hasPreviewSection = true;
            initWallpaperList();
        } else if ("DESKTOP_PLAN".equals(resourceType)) {
            selection_tv.setText(R.string.select_group_widgets);
            content_hint_tv.setText(R.string.publish_widget_group_content_hint);
            hasPreviewSection = true;
            selection_layout.setVisibility(android.view.View.GONE);
            initWallpaperList();
            group_preview_actions_layout.setVisibility(android.view.View.VISIBLE);
            // Shows the widget grid, which at this point holds only the add tile.
            renderWidgetGroupItems();
        } else {
            hasContentSection = false;
            hasPreviewSection = true;
            initWallpaperList();
        }
        // In edit mode the content steps start hidden until the update button unlocks them, and
        // the button reads as save.
        if (resourceId > 0) {
            setBarTitle(getString(R.string.edit_info));
            publish_btn.setText(R.string.save);
            setContentEditEnabled(false);
            // A draft already carries editDetail, so the server detail is fetched only when no
            // draft was restored.
            if (savedDraft == null) {
                requestEditDetail();
            }
        } else {
            setContentEditEnabled(true);
        }
        // Built after the type is known, since the dictionary key and cached list depend on it.
        this.categoryUtils = new ClubCategoryUtils(this, resourceType);
        // Shows cached categories right away; the request below refreshes them and
        // onRequestComplete rebinds while keeping the current choice.
        bindPublishCategories(null);
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.publisher.example/magical-server/dictBiz/listDictByCode.api?code="
                        + categoryUtils.getDictKey())
                .isPost(false)
                .activity(this)
                .callBack(this)
                .reqType(REQ_CATEGORIES)
                .build());
    }

    @Override
    public void initEvent() {
        // selection_layout is the content card; it opens the widget picker or the LED scheme
        // dialog depending on type.
        selection_layout.setOnClickListener(this);
        selection_clear_tv.setOnClickListener(this);
        publish_btn.setOnClickListener(this);
        findViewById(R.id.save_draft_btn).setOnClickListener(this);
        share_wallpaper_tv.setOnClickListener(this);
        findViewById(R.id.topic_bt).setOnClickListener(this);
        update_version_btn.setOnClickListener(this);
        // Underlines the group wallpaper button so it reads as a link.
        AppUtils.setUnderline(share_wallpaper_tv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its own request codes first; each branch below also checks
        // RESULT_OK, so a cancelled picker changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The image picker was seeded with the current selection in openPicture, so its result
            // replaces the whole list rather than appending to it.
            if (requestCode == REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
                ArrayList<SelectedMedia> selected = ChooseImgActivity.obtainSelectorList(data);
                // Any change to the chosen files drops the prepared payload, forcing a fresh
                // upload on the next publish.
                pendingSubmission = null;
                selectedMedia.clear();
                if (selected != null) {
                    selectedMedia.addAll(selected);
                }
                if ("DESKTOP_PLAN".equals(resourceType)) {
                    // 新选图片未设置类型时按预览图处理。
                    markUnsetImageTypes(selectedMedia, 1);
                    // Recolors the group wallpaper button after the list was replaced.
                    updateGroupWallpaperStatus();
                }
                // Pushes the new list into the grid and refreshes the size summary.
                updateWallpaperAdapter();
            } else if (requestCode == REQ_CHOOSE_WIDGET && resultCode == Activity.RESULT_OK && data != null) {
                // An empty or missing result returns before any state is touched.
                int[] ids = ManageWidgetActivity.parseResults(data);
                if (ids == null || ids.length == 0) {
                    return;
                }
                // Drops the prepared payload because the widget set is about to change.
                pendingSubmission = null;
                // Captures what is typed in the visible item views before the draft list is
                // changed and re-rendered.
                syncWidgetGroupInputs();
                // "W" allows one widget, so a new choice replaces the old one instead of adding to
                // it.
                if ("W".equals(resourceType)) {
                    selectedWidgetIds.clear();
                    widgetGroupDrafts.clear();
                }
                // Replace mode is set by replaceWidgetGroupItem; only the first returned id is
                // used. The new draft gets a default title, size and preview, so the old title,
                // row, column, preview and server detail are discarded.
                if (replaceWidgetIndex >= 0 && replaceWidgetIndex < widgetGroupDrafts.size()) {
                    widgetGroupDrafts.set(replaceWidgetIndex,
                            createWidgetGroupDraft(ids[0], replaceWidgetIndex));
                    // Resetting to -1 makes the next widget result append instead of replace.
                    replaceWidgetIndex = -1;
                    // Rebuilds selectedWidgetIds from the drafts, so the replaced widget's id is
                    // removed and the new one added in list order.
                    syncGroupWidgetIds();
                    renderWidgetGroupItems();
                    return;
                }
                // Caps the list: one widget for "W", 16 for groups.
                int maxCount = "W".equals(resourceType) ? 1 : 16;
                // Skips ids of 0 or below, ids already chosen, and anything past the cap. Example:
                // with 15 drafts and a result of [7, 9], 7 is added (16 drafts) and 9 is dropped.
                for (int widgetId : ids) {
                    // 普通部件只允许一个，部件组最多 16 个。
                    if (widgetId > 0 && !selectedWidgetIds.contains(widgetId) && widgetGroupDrafts.size() < maxCount) {
                        selectedWidgetIds.add(widgetId);
                        widgetGroupDrafts.add(createWidgetGroupDraft(widgetId, widgetGroupDrafts.size()));
                    }
                }
                // "W" shows a fixed text; other types show the count of selected widget ids.
                selection_tv.setText("W".equals(resourceType)
                        ? getString(R.string.single_widget_selected)
                        : getString(R.string.selected_widget_count,
                        selectedWidgetIds.size()));
                // The clear link appears only for groups that have at least one selected id.
                selection_clear_tv.setVisibility("DESKTOP_PLAN".equals(resourceType)
                        && !selectedWidgetIds.isEmpty() ? View.VISIBLE : View.GONE);
                renderWidgetGroupItems();
            } else if (requestCode == REQ_CHOOSE_WIDGET_PREVIEW && resultCode == Activity.RESULT_OK
                    && activePreviewDraft != null) {
                ArrayList<SelectedMedia> selected = ChooseImgActivity.obtainSelectorList(data);
                if (selected != null && !selected.isEmpty()) {
                    // Only the first chosen image is used as the item's preview, even if the
                    // picker returned more.
                    WidgetGroupDraft.setPreviewPath(activePreviewDraft, ChooseImgActivity.getFilePath(selected.get(0)));
                    renderWidgetGroupItems();
                }
            } else if (requestCode == REQ_CHOOSE_GROUP_WALLPAPER && resultCode == Activity.RESULT_OK) {
                // The group wallpaper picker allows one image, which is appended rather than
                // replacing the list.
                ArrayList<SelectedMedia> selected = ChooseImgActivity.obtainSelectorList(data);
                if (selected != null && !selected.isEmpty()) {
                    // Syncs first so any drag-reordering in the adapter is kept before appending.
                    syncSelectedWallpapers();
                    pendingSubmission = null;
                    // Appends chosen images as type 2 (wallpaper) until the shared limit of 9.
                    // Example: 8 selected and 2 returned gives 9, the second is dropped.
                    for (SelectedMedia media : selected) {
                        if (selectedMedia.size() >= 9) {
                            break;
                        }
                        setImageType(media, 2);
                        selectedMedia.add(media);
                    }
                    updateWallpaperAdapter();
                    updateGroupWallpaperStatus();
                }
            } else if (requestCode == REQ_PREVIEW_WALLPAPER && resultCode == Activity.RESULT_OK) {
                // The preview screen returns the edited list under "extra_media_list", which
                // replaces the selection; with no data the selection ends up empty.
                ArrayList<SelectedMedia> selected = data == null
                        ? null
                        : data.getParcelableArrayListExtra("extra_media_list");
                pendingSubmission = null;
                selectedMedia.clear();
                if (selected != null) {
                    selectedMedia.addAll(selected);
                }
                updateWallpaperAdapter();
                // The returned list may have dropped the only wallpaper image, so the button color
                // is rechecked.
                updateGroupWallpaperStatus();
            } else if (requestCode == REQ_CHOOSE_LED_SCHEME && resultCode == Activity.RESULT_OK && data != null) {
                // The scheme comes back as JSON and is parsed into LedDanmakuScheme before being
                // applied.
                String schemeJson = data.getStringExtra("EXTRA_SCHEME_JSON");
                if (StringUtils.isNotEmpty(schemeJson)) {
                    applyLedScheme(JSON.parseObject(schemeJson, LedDanmakuScheme.class));
                }
            } else if (requestCode == REQ_LED_PREVIEW_PICK && resultCode == Activity.RESULT_OK
                    && data != null) {
                String schemeJson = data.getStringExtra("led_danmaku_selected_scheme");
                if (StringUtils.isNotEmpty(schemeJson)) {
                    applyLedScheme(JSON.parseObject(schemeJson, LedDanmakuScheme.class));
                }
                // The captured image goes to the front of the preview list; a missing or non-file
                // path is ignored there.
                addLedPreviewImage(data.getStringExtra("led_danmaku_selected_preview"));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // 点击已选图片进入预览页。
            syncSelectedWallpapers();
            if (position >= 0 && position < selectedMedia.size()) {
                // The preview screen gets the whole list and returns it under
                // REQ_PREVIEW_WALLPAPER, where it replaces the selection.
                MediaPreviewActivity.startForResult(this, REQ_PREVIEW_WALLPAPER, selectedMedia, position);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Taps are ignored while an upload or submit is running.
            if (publishing) {
                return;
            }
            // Any tap except publish drops the prepared payload, including save draft, so a draft
            // saved this way stores no pendingSubmission.
            if (view.getId() != R.id.publish_btn) {
                pendingSubmission = null;
            }
            if (view.getId() == R.id.save_draft_btn) {
                // The draft is written on the executor, so the toast appears before the write has
                // finished.
                saveDraft();
                MyTool.ToastTip(this, R.string.club_draft_saved);
                return;
            }
            if (view.getId() == R.id.update_version_btn) {
                // Unlocks the hidden content and preview steps in edit mode; setContentEditEnabled
                // then hides this button.
                setContentEditEnabled(true);
                return;
            }
            // Clears widgets only; chosen images are left as they are.
            if (view.getId() == R.id.selection_clear_tv) {
                selectedWidgetIds.clear();
                widgetGroupDrafts.clear();
                selection_tv.setText(R.string.select_group_widgets);
                selection_clear_tv.setVisibility(View.GONE);
                renderWidgetGroupItems();
                return;
            }
            // Opens the widget picker with the full cap (1 for "W", 16 for groups);
            // addWidgetGroupItems instead passes the room left in the group.
            if (view.getId() == R.id.selection_layout
                    && ("DESKTOP_PLAN".equals(resourceType)
                    || "W".equals(resourceType))) {
                int maxSelectNum = "W".equals(resourceType)
                        ? 1 : 16;
                startActivityForResult(ManageWidgetActivity.getChooseIntent(this,
                        ChooseWidgetParamDto.builder()
                                .type(ChooseWidgetParamDto.TYPE_SELECT)
                                .from(ChooseWidgetParamDto.FROM_POST)
                                .maxSelectNum(maxSelectNum)
                                .reqCode(REQ_CHOOSE_WIDGET)
                                .build()), REQ_CHOOSE_WIDGET);
                return;
            }
            // The dialog offers two paths: picking a scheme applies it directly, while
            // preview-pick opens the display screen so a preview can be captured.
            if (view.getId() == R.id.selection_layout
                    && "LED_DISPLAY".equals(resourceType)) {
                LedSchemeSelectDialog.forPublish(this,
                        new LedSchemeSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(LedDanmakuScheme scheme) {
                                try {
                                    applyLedScheme(scheme);
                                } catch (Exception e) {
                                    AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
                                }
                            }

                            @Override
                            public void onPreviewPick(LedDanmakuScheme scheme) {
                                try {
                                    Intent intent = new Intent(ClubResourcePublishActivity.this,
                                            LedDanmakuDisplayActivity.class);
                                    // The display screen gets the scheme as JSON and, in pick and
                                    // capture mode, returns the scheme and a preview path to
                                    // REQ_LED_PREVIEW_PICK.
                                    intent.putExtra("led_danmaku_scheme",
                                            JSON.toJSONString(scheme));
                                    intent.putExtra("led_danmaku_pick_mode", true);
                                    intent.putExtra("led_danmaku_capture_preview", true);
                                    startActivityForResult(intent, REQ_LED_PREVIEW_PICK);
                                } catch (Exception e) {
                                    AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
                                }
                            }
                        }).show();
                return;
            }
            // The remaining buttons: publish, choose one group wallpaper image, and insert a
            // hashtag symbol into the description.
            if (view.getId() == R.id.publish_btn) {
                validateAndPublish();
            } else if (view.getId() == R.id.share_wallpaper_tv) {
                chooseGroupWallpaper();
            } else if (view.getId() == R.id.topic_bt) {
                // The true flag is passed through to HashtagUtils; what it controls is decided
                // there.
                HashtagUtils.insertHashtagSymbol(description_et, true);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass is called first so the base state is saved before these extra entries are
        // added.
        super.onSaveInstanceState(outState);
        try {
            // Keeping the draft id lets onCreate reuse it, so files kept under that id and the
            // upload memo still match.
            outState.putString(EXTRA_DRAFT_ID, draftId);
            outState.putBoolean("content_edit_enabled", contentEditEnabled);
            // Syncs the adapter and the visible item views first, so the saved lists hold the
            // current order and typed values.
            syncSelectedWallpapers();
            outState.putParcelableArrayList("selected_media", selectedMedia);
            outState.putIntegerArrayList("selected_widget_ids", selectedWidgetIds);
            syncWidgetGroupInputs();
            // WidgetGroupDraft is Serializable so the whole list can go into the Bundle as one
            // entry.
            outState.putSerializable("widget_group_drafts", widgetGroupDrafts);
            if (selectedLedScheme != null) {
                // The scheme is stored as JSON text and parsed back in restoreState.
                outState.putString("selected_led_scheme", JSON.toJSONString(selectedLedScheme));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 从保存的实例状态恢复选择。 */
    private void restoreState(Bundle savedInstanceState) {
        // Null on a first launch, so nothing is restored.
        if (savedInstanceState == null) {
            return;
        }
        ArrayList<SelectedMedia> media = savedInstanceState.getParcelableArrayList("selected_media");
        ArrayList<Integer> widgetIds = savedInstanceState.getIntegerArrayList("selected_widget_ids");
        Serializable drafts = savedInstanceState.getSerializable("widget_group_drafts");
        String schemeJson = savedInstanceState.getString("selected_led_scheme");
        // Missing flag defaults to enabled for new resources and locked for edits.
        setContentEditEnabled(savedInstanceState.getBoolean("content_edit_enabled", resourceId <= 0L));
        if (media != null) {
            // Restored entries are appended to the lists, which are still empty at this point on
            // this path.
            selectedMedia.addAll(media);
            updateWallpaperAdapter();
        }
        if (widgetIds != null) {
            selectedWidgetIds.addAll(widgetIds);
            // Restores the summary text the same way as after a widget pick.
            selection_tv.setText("W".equals(resourceType)
                    ? getString(R.string.single_widget_selected)
                    : getString(R.string.selected_widget_count, selectedWidgetIds.size()));
            selection_clear_tv.setVisibility("DESKTOP_PLAN".equals(resourceType)
                    && !selectedWidgetIds.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Checks the type of the list and of each element, so unexpected entries are skipped
        // instead of failing the cast.
        if (drafts instanceof ArrayList) {
            widgetGroupDrafts.clear();
            for (Object item : (ArrayList<?>) drafts) {
                if (item instanceof WidgetGroupDraft) {
                    widgetGroupDrafts.add((WidgetGroupDraft) item);
                }
            }
            renderWidgetGroupItems();
        }
        // A restored scheme shows the generic ready text instead of the scheme name.
        if (StringUtils.isNotEmpty(schemeJson)) {
            selectedLedScheme = JSON.parseObject(schemeJson, LedDanmakuScheme.class);
            selection_tv.setText(R.string.current_fan_scheme_ready);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // shutdown stops new tasks but lets queued draft saves or uploads finish;
            // uploadAndPublish checks isFinishing and isDestroyed before posting the send.
            draftExecutor.shutdown();
            super.onDestroy();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void openPicture() {
        // Seeds the picker with the current ordered selection, so its result replaces the list
        // under REQ_CHOOSE_IMAGE.
        try {
            syncSelectedWallpapers();
            SelectImgParamDto paramDto = new SelectImgParamDto();
            // The limit follows the type: 2 for "LED_DISPLAY", 9 for "DESKTOP_PLAN", 20 otherwise.
            paramDto.setMaxSelect(previewSelectMax());
            paramDto.setOriginal(true);
            // Cropping is enabled only for group images.
            paramDto.setCrop("DESKTOP_PLAN".equals(resourceType));
            paramDto.setSelectionData(selectedMedia);
            ChooseImgActivity.startChooseImg(this, REQ_CHOOSE_IMAGE, paramDto);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        try {
            // The category request is handled apart from publishing: it returns before the base
            // handler and before publishing is reset, so a late category reply cannot end a
            // running publish.
            if (reqType == REQ_CATEGORIES) {
                if (ResultUtils.isSucceed(result)) {
                    // Remembers the code chosen now, so rebinding with fresh data keeps the user's
                    // choice; on failure the cached list stays as it is.
                    String selected = categoryCodes.isEmpty()
                            ? ""
                            : categoryCodes.get(Math.max(0, category_spinner.getSelectedItemPosition()));
                    categoryUtils.save(ResultUtils.getDataString(result));
                    bindPublishCategories(selected);
                }
                return;
            }
            // Every other request shares the cleanup below: loading hidden, publishing cleared,
            // button enabled and orientation unlocked.
            super.onRequestComplete(result, reqType);
            showLoad(false);
            publishing = false;
            publish_btn.setEnabled(true);
            // Releases the lock set in validateAndPublish before uploading.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // When showResultDialog returns true, the server detail is parsed and filled into the
            // form.
            if (reqType == REQ_EDIT_DETAIL) {
                if (DialogUtils.showResultDialog(this, result)) {
                    editDetail = FastJsonUtil.toJavaObject(result.getData(), ClubResourceDetailDto.class);
                    bindEditDetail();
                }
            } else if (reqType == REQ_PUBLISH) {
                // When showResultDialog returns true, submitted is set before the draft is removed
                // so a background draft save already queued skips writing it back.
                if (DialogUtils.showResultDialog(this, result)) {
                    submitted = true;
                    draftStore.remove(draftId);
                    MyTool.ToastTip(this, R.string.club_publish_done);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // On failure pendingSubmission is kept, so the next publish tap resends the
                    // same payload with the same request id without uploading again.
                    publish_btn.setText(R.string.club_retry_publish);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Runs once; the adapter null check stops a second setup that would add a duplicate spacing
     * decoration.
     */
    private void initWidgetGroupList() {
        try {
            if (widget_group_items_rv == null || widgetGroupAdapter != null) {
                return;
            }
            int minItemWidth = DensityUtils.getDimensionInt(this, R.dimen.club_widget_group_item_min_width);
            int itemGap = DensityUtils.getDimensionInt(this, R.dimen.magic_line_padding);
            // The span count comes from the list width, the minimum item width, the value 4 and
            // the gap, computed by RecyclerUtils.
            RecyclerUtils.GridMetrics metrics = RecyclerUtils.getAdaptiveGridMetrics(widget_group_items_rv,
                    minItemWidth, 4, itemGap);
            widget_group_items_rv.setLayoutManager(new GridLayoutManager(this, metrics.getSpanCount()));
            widget_group_items_rv.addItemDecoration(new GridSpacingItemDecoration(
                    metrics.getSpanCount(), itemGap, false));
            // Nested scrolling is off and the height is set by updateWidgetGroupListHeight, so the
            // grid does not scroll on its own.
            widget_group_items_rv.setNestedScrollingEnabled(false);
            // No item animator, so notifyDataSetChanged rebinds without change animations.
            widget_group_items_rv.setItemAnimator(null);
            widgetGroupAdapter = new WidgetGroupAdapter();
            widget_group_items_rv.setAdapter(widgetGroupAdapter);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 按最高子项和行数计算部件组列表高度。 */
    private void updateWidgetGroupListHeight() {
        // Uses the measured height of the children laid out now, so it returns early until layout
        // has happened; renderWidgetGroupItems posts it for that reason.
        try {
            if (widget_group_items_rv == null || widgetGroupAdapter == null
                    || widgetGroupAdapter.getItemCount() <= 0
                    || widget_group_items_rv.getChildCount() <= 0
                    || !(widget_group_items_rv.getLayoutManager() instanceof GridLayoutManager)) {
                return;
            }
            int itemHeight = 0;
            for (int index = 0; index < widget_group_items_rv.getChildCount(); index++) {
                // The tallest child sets the row height, so rows with shorter items still fit the
                // tallest.
                itemHeight = Math.max(itemHeight, widget_group_items_rv.getChildAt(index).getMeasuredHeight());
            }
            if (itemHeight <= 0) {
                return;
            }
            int spanCount = ((GridLayoutManager) widget_group_items_rv.getLayoutManager()).getSpanCount();
            // Ceiling division of items (drafts plus add tile) by columns. Example: 4 drafts plus
            // the add tile with 4 columns gives (5 + 3) / 4 = 2 rows.
            int rows = (widgetGroupAdapter.getItemCount() + spanCount - 1) / spanCount;
            // Gaps only between rows. Example: 2 rows of 300 px with a 12 px gap gives 12 + 600 =
            // 612 px.
            int height = DensityUtils.getDimensionInt(this, R.dimen.magic_line_padding) * Math.max(0, rows - 1)
                    + itemHeight * rows;
            ViewGroup.LayoutParams layoutParams = widget_group_items_rv.getLayoutParams();
            // Only sets new layout params when the height changes, avoiding a relayout each time.
            if (layoutParams.height != height) {
                layoutParams.height = height;
                widget_group_items_rv.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * One entry of the widget group editor: the local widget id, or 0 for an entry rebuilt from a
     * server detail, plus editable title, grid size, preview path and the server detail. Static
     * accessors take the draft as an argument; the class is Serializable for saved instance state.
     */
    public static class WidgetGroupDraft implements Serializable {

        /**
         * Fixed so drafts written into the Bundle read back with this class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * A local widget id above 0 means the widget is zipped and uploaded; 0 or less with an
         * existing detail means the server copy is reused.
         */
        private int widgetId;

        /**
         * 0 means unset: shown as an empty field and sent as at least 1.
         */
        private int row;

        private int column;

        private String title;

        /**
         * A local file path, either picked or taken from the widget's stored preview; when set, it
         * is uploaded and replaces the server preview URL.
         */
        private String previewPath;

        /**
         * Server-side detail from edit mode; bind falls back to its preview URL when no local path
         * is set.
         */
        private ClubWidgetDetail existingDetail;

        /**
         * Private, so drafts are created only by code in this activity.
         */
        private WidgetGroupDraft() {
        }

        public static int getColumn(WidgetGroupDraft draft) {
            return draft.column;
        }

        public static ClubWidgetDetail getExistingDetail(WidgetGroupDraft draft) {
            return draft.existingDetail;
        }

        public static String getPreviewPath(WidgetGroupDraft draft) {
            return draft.previewPath;
        }

        public static int getRow(WidgetGroupDraft draft) {
            return draft.row;
        }

        public static String getTitle(WidgetGroupDraft draft) {
            return draft.title;
        }

        public static int getWidgetId(WidgetGroupDraft draft) {
            return draft.widgetId;
        }

        public static void setColumn(WidgetGroupDraft draft, int column) {
            draft.column = column;
        }

        public static void setExistingDetail(WidgetGroupDraft draft, ClubWidgetDetail existingDetail) {
            draft.existingDetail = existingDetail;
        }

        public static void setPreviewPath(WidgetGroupDraft draft, String previewPath) {
            draft.previewPath = previewPath;
        }

        public static void setRow(WidgetGroupDraft draft, int row) {
            draft.row = row;
        }

        public static void setTitle(WidgetGroupDraft draft, String title) {
            draft.title = title;
        }

        public static void setWidgetId(WidgetGroupDraft draft, int widgetId) {
            draft.widgetId = widgetId;
        }
    }

    /** 部件组项列表适配器，末尾带添加入口。 */
    public class WidgetGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type of the trailing add tile.
         */
        private static final int TYPE_ADD = 2;

        private static final int TYPE_WIDGET = 1;

        private WidgetGroupAdapter() {
        }

        @Override
        public int getItemCount() {
            // The add tile is shown while fewer than 16 drafts exist. Example: 16 drafts give 16
            // items and no tile; 3 give 4.
            int addCount = widgetGroupDrafts.size() < 16 ? 1 : 0;
            return widgetGroupDrafts.size() + addCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the drafts is the add tile.
            if (position < widgetGroupDrafts.size()) {
                return TYPE_WIDGET;
            }
            return TYPE_ADD;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // Binds only real draft rows; the add tile needs no data.
                if (holder instanceof WidgetItemHolder && position < widgetGroupDrafts.size()) {
                    ((WidgetItemHolder) holder).bind(widgetGroupDrafts.get(position), position);
                }
            } catch (Exception e) {
                AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The add tile and widget rows use separate layouts.
            if (viewType == TYPE_ADD) {
                return new WidgetAddHolder(inflater.inflate(R.layout.item_club_widget_group_add, parent, false));
            }
            return new WidgetItemHolder(inflater.inflate(R.layout.item_club_widget_group_publish, parent, false));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Unbinding stops a recycled holder's watchers from writing into its previous draft.
            try {
                if (holder instanceof WidgetItemHolder) {
                    ((WidgetItemHolder) holder).unbind();
                }
            } catch (Exception e) {
                AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
            }
            // The superclass runs after the holder is unbound, so it sees a holder no longer tied
            // to a draft.
            super.onViewRecycled(holder);
        }
    }

    /** 部件组添加入口。 */
    public class WidgetAddHolder extends RecyclerView.ViewHolder {

        private WidgetAddHolder(View view) {
            super(view);
            // Tapping the tile opens the widget picker for the room left in the group.
            view.setOnClickListener(v -> addWidgetGroupItems());
        }
    }

    /** 部件组项。 */
    public class WidgetItemHolder extends RecyclerView.ViewHolder {

        /**
         * Null while bind runs or after recycling; the watchers ignore edits then.
         */
        private WidgetGroupDraft boundDraft;
        private final EditText titleView;
        private final EditText rowView;
        private final EditText columnView;
        private final TextView previewText;
        private final ImageView previewImage;
        private final TextView moveView;
        /**
         * Created once per holder and left attached; they write into whichever draft is bound at
         * that moment.
         */
        private final TextWatcher titleWatcher;
        private final TextWatcher rowWatcher;
        private final TextWatcher columnWatcher;

        private WidgetItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.widget_item_title_et);
            rowView = view.findViewById(R.id.widget_item_row_et);
            columnView = view.findViewById(R.id.widget_item_column_et);
            previewText = view.findViewById(R.id.widget_item_preview_tv);
            previewImage = view.findViewById(R.id.widget_item_preview_iv);
            moveView = view.findViewById(R.id.widget_item_move_tv);
            titleWatcher = createTextWatcher(WIDGET_FIELD_TITLE);
            rowWatcher = createTextWatcher(WIDGET_FIELD_ROW);
            columnWatcher = createTextWatcher(WIDGET_FIELD_COLUMN);
            titleView.addTextChangedListener(titleWatcher);
            rowView.addTextChangedListener(rowWatcher);
            columnView.addTextChangedListener(columnWatcher);
            // The position is read at tap time, because removals and moves shift items;
            // NO_POSITION is -1 and is rejected by each handler's index check.
            view.findViewById(R.id.widget_item_remove_tv).setOnClickListener(
                    v -> removeWidgetGroupItem(getBindingAdapterPosition()));
            // Opens the image picker for this item's preview.
            view.findViewById(R.id.widget_item_preview_layout).setOnClickListener(v -> onPreviewClick());
            view.findViewById(R.id.widget_item_replace_tv).setOnClickListener(
                    v -> replaceWidgetGroupItem(getBindingAdapterPosition()));
            // Moves this item one step, as described at moveWidgetGroupItem.
            moveView.setOnClickListener(v -> moveWidgetGroupItem(getBindingAdapterPosition()));
        }

        /**
         * Fills the views from a draft; the draft is attached last so the setText calls below are
         * not written back.
         */
        private void bind(WidgetGroupDraft draft, int position) {
            // 先解除绑定，避免 setText 触发的监听写回草稿。
            this.boundDraft = null;
            titleView.setText(StringUtils.emptyString(WidgetGroupDraft.getTitle(draft)));
            // 0 or less is shown as an empty field instead of "0"; the column below uses the same
            // rule.
            rowView.setText(WidgetGroupDraft.getRow(draft) > 0 ? String.valueOf(WidgetGroupDraft.getRow(draft)) : "");
            columnView.setText(WidgetGroupDraft.getColumn(draft) > 0
                    ? String.valueOf(WidgetGroupDraft.getColumn(draft)) : "");
            // The tag lets syncWidgetGroupInputs find which draft each visible row belongs to.
            itemView.setTag(draft);
            // A local preview path wins; otherwise the server preview URL of the existing detail,
            // if any.
            String previewUrl = StringUtils.or(WidgetGroupDraft.getPreviewPath(draft),
                    WidgetGroupDraft.getExistingDetail(draft) != null
                            ? WidgetGroupDraft.getExistingDetail(draft).getItemPreviewUrl() : null);
            // The placeholder text is shown only when there is no preview to load.
            previewText.setVisibility(StringUtils.isNotEmpty(previewUrl) ? View.GONE : View.VISIBLE);
            GlideUtils.getInstance(ClubResourcePublishActivity.this)
                    .loadImageView(previewImage, previewUrl, R.drawable.ic_gallery);
            // Moving needs at least two items; the first item moves later, any other item moves
            // earlier.
            boolean movable = widgetGroupDrafts.size() > 1;
            moveView.setText(position == 0 ? R.string.club_move_later : R.string.club_move_earlier);
            moveView.setEnabled(movable);
            moveView.setAlpha(movable ? 1.0F : 0.35F);
            // Attached only now, so edits made by the user from here on update this draft.
            this.boundDraft = draft;
        }

        /**
         * One watcher per field; afterTextChanged writes the trimmed title or the parsed number
         * into the bound draft, and a null parse result is stored as 0.
         */
        private TextWatcher createTextWatcher(int fieldType) {
            return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Edits while no draft is bound (during bind or after recycling) are
                        // ignored.
                        if (boundDraft == null) {
                            return;
                        }
                        if (fieldType == WIDGET_FIELD_TITLE) {
                            WidgetGroupDraft.setTitle(boundDraft, StringUtils.trim(s.toString()));
                        } else if (fieldType == WIDGET_FIELD_ROW) {
                            Integer row = StringUtils.toInteger(s.toString());
                            WidgetGroupDraft.setRow(boundDraft, row != null ? row : 0);
                        } else if (fieldType == WIDGET_FIELD_COLUMN) {
                            Integer column = StringUtils.toInteger(s.toString());
                            WidgetGroupDraft.setColumn(boundDraft, column != null ? column : 0);
                        }
                        // Any item edit drops the prepared payload.
                        pendingSubmission = null;
                    } catch (Exception e) {
                        AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
                    }
                }
            };
        }

        /** 为当前项选择预览图。 */
        private void onPreviewClick() {
            try {
                // Ignored while publishing or when the holder has no draft.
                if (!publishing && boundDraft != null) {
                    pendingSubmission = null;
                    chooseWidgetItemPreview(boundDraft);
                }
            } catch (Exception e) {
                AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
            }
        }

        private void unbind() {
            // Clearing the tag too keeps syncWidgetGroupInputs from writing into a draft this view
            // no longer shows.
            boundDraft = null;
            itemView.setTag(null);
        }
    }

    private void bindEditDetail() {
        // Nothing to fill without the resource info.
        if (editDetail == null || editDetail.getResourceInfo() == null) {
            return;
        }
        ClubResourceInfoDto resource = editDetail.getResourceInfo();
        // Binds the server category code; the new category list replaces the cached one.
        bindPublishCategories(resource.getCategoryCode());
        title_et.setText(StringUtils.trim(resource.getTitle()));
        description_et.setText(StringUtils.trim(resource.getDescription()));
        // A missing price shows as "0"; toPlainString avoids scientific notation.
        price_et.setText(resource.getPrice() == null ? "0" : resource.getPrice().toPlainString());
        int widgetCount = getExistingWidgetCount();
        // 编辑态回显已有部件和预览图。
        if ("W".equals(resourceType)) {
            selection_tv.setText(R.string.single_widget_selected);
        } else if ("DESKTOP_PLAN".equals(resourceType)) {
            selection_tv.setText(getString(R.string.selected_widget_count, widgetCount));
            widgetGroupDrafts.clear();
            List<ClubWidgetDetail> details = getExistingWidgetDetails();
            for (int i = 0; i < details.size(); i++) {
                ClubWidgetDetail detail = details.get(i);
                WidgetGroupDraft draft = new WidgetGroupDraft();
                // Falls back to a 1-based numbered title. Example: the third detail with no title
                // becomes item number 3.
                WidgetGroupDraft.setTitle(draft, StringUtils.or(detail.getItemTitle(),
                        getString(R.string.widget_item_format, i + 1)));
                WidgetGroupDraft.setRow(draft, detail.getWRow() == null ? 0 : detail.getWRow());
                WidgetGroupDraft.setColumn(draft, detail.getWColumn() == null ? 0 : detail.getWColumn());
                WidgetGroupDraft.setExistingDetail(draft, detail);
                widgetGroupDrafts.add(draft);
            }
            selection_clear_tv.setVisibility(widgetGroupDrafts.isEmpty() ? View.GONE : View.VISIBLE);
            renderWidgetGroupItems();
            // Server images are loaded only when nothing is selected yet, so a restored selection
            // is not overwritten.
            if (selectedMedia.isEmpty()) {
                for (ClubResourceImgDto image : getExistingImages()) {
                    if (image == null || StringUtils.isEmpty(image.getImgUrl())) {
                        continue;
                    }
                    SelectedMedia media = SelectedMedia.generateLocalMedia(this, image.getImgUrl());
                    // Type 2 (wallpaper) is kept; any other or missing type becomes 1 (preview).
                    int imageType = Integer.valueOf(2).equals(image.getImgType()) ? 2 : 1;
                    setImageType(media, imageType);
                    selectedMedia.add(media);
                }
                updateWallpaperAdapter();
            }
        } else if ("WALLPAPER".equals(resourceType)) {
            // Counts only the type 2 images of the existing resource.
            selection_tv.setText(getString(R.string.selected_wallpaper_count, getExistingOriginalCount()));
        } else if ("LED_DISPLAY".equals(resourceType)) {
            selection_tv.setText(R.string.current_fan_scheme_ready);
            // Only type 1 server images are shown as LED previews.
            if (selectedMedia.isEmpty()) {
                for (ClubResourceImgDto image : getExistingImages()) {
                    if (image == null || StringUtils.isEmpty(image.getImgUrl())
                            || !Integer.valueOf(1).equals(image.getImgType())) {
                        continue;
                    }
                    SelectedMedia media = SelectedMedia.generateLocalMedia(this, image.getImgUrl());
                    setImageType(media, 1);
                    selectedMedia.add(media);
                }
                updateWallpaperAdapter();
            }
        }
    }

    /**
     * Rebuilds names and codes in parallel; index 0 is the "optional" entry with an empty code.
     */
    private void bindPublishCategories(String categoryCode) {
        List<String> names = new ArrayList<>();
        categoryCodes.clear();
        names.add(getString(R.string.club_category_optional));
        categoryCodes.add("");
        for (com.sun.common.model.entity.MDictBiz biz : categoryUtils.getCategories()) {
            names.add(categoryUtils.getName(biz));
            categoryCodes.add(biz.getDictValue());
        }
        category_spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // An unknown or null code gives indexOf -1, so the placeholder is selected. Example: codes
        // ["", "a", "b"] with "b" selects 2; null selects 0.
        category_spinner.setSelection(Math.max(0, categoryCodes.indexOf(categoryCode)));
        // 部件类型不展示分类选择。
        category_layout.setVisibility(categoryCodes.size() > 1
                && !"W".equals(resourceType) ? View.VISIBLE : View.GONE);
    }

    private int getExistingWidgetCount() {
        // 0 when there is no edit detail.
        return getExistingWidgetDetails().size();
    }

    private List<ClubWidgetDetail> getExistingWidgetDetails() {
        // Returns a new list in both cases, so callers can iterate without touching editDetail's
        // own list.
        if (editDetail == null || editDetail.getWidgetDetailList() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(editDetail.getWidgetDetailList());
    }

    private List<ClubResourceImgDto> getExistingImages() {
        // A new empty list when there is no detail or image list, so callers need no null checks.
        if (editDetail == null || editDetail.getImgList() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(editDetail.getImgList());
    }

    /** 统计已有壁纸图数量。 */
    private int getExistingOriginalCount() {
        // Counts type 2 (wallpaper) images, which is what the "WALLPAPER" summary shows.
        int count = 0;
        for (ClubResourceImgDto image : getExistingImages()) {
            if (Integer.valueOf(2).equals(image.getImgType())) {
                count++;
            }
        }
        return count;
    }

    private void requestEditDetail() {
        Map<String, Object> body = new HashMap<>();
        body.put("id", resourceId);
        // The loading view is hidden in onRequestComplete when the reply arrives.
        showLoad(true);
        // The response comes back under REQ_EDIT_DETAIL and fills the form in bindEditDetail.
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.publisher.example/magical-server/clubResource/editDetail.apis")
                .json(FastJsonUtil.toString(body))
                .isReqEnc(true)
                .activity(this)
                .callBack(this)
                .reqType(REQ_EDIT_DETAIL)
                .build());
    }

    /**
     * Stores the type as JSON in the media's custom data, replacing whatever was there;
     * getImageType reads it back.
     */
    private void setImageType(SelectedMedia media, int imgType) {
        if (media == null) {
            return;
        }
        ClubResourceImgDto dto = new ClubResourceImgDto();
        dto.setImgType(imgType);
        media.setCustomData(FastJsonUtil.toString(dto));
    }

    private void updateWallpaperAdapter() {
        // Before initWallpaperList runs there is no grid to refresh.
        if (wallpaperAdapter == null) {
            return;
        }
        // 用已选列表刷新预览图适配器。
        wallpaperAdapter.getData().clear();
        // Copies selectedMedia into the adapter's list; syncSelectedWallpapers copies the other
        // way after drags.
        wallpaperAdapter.getData().addAll(selectedMedia);
        wallpaperAdapter.notifyDataSetChanged();
        // The file size summary follows each change to the list.
        updateMediaSummary();
    }

    private int previewSelectMax() {
        // LED previews are capped at LED_PREVIEW_MAX; groups share 9 slots between preview and
        // wallpaper images; the other types allow 20.
        if ("LED_DISPLAY".equals(resourceType)) {
            return LED_PREVIEW_MAX;
        }
        return "DESKTOP_PLAN".equals(resourceType) ? 9 : 20;
    }

    /** 监听输入变化，清除待重发数据并更新字数。 */
    private void initDraftEvents() {
        // One watcher serves title, description and price: any text change drops the prepared
        // payload and refreshes the description counter.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Ignored while publishing, so text changes then keep the payload being sent.
                    if (publishing) {
                        return;
                    }
                    pendingSubmission = null;
                    updateDescriptionCount();
                } catch (Exception e) {
                    AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
                }
            }
        };
        title_et.addTextChangedListener(watcher);
        description_et.addTextChangedListener(watcher);
        price_et.addTextChangedListener(watcher);
        // Shows the count for text already restored before the watcher was attached.
        updateDescriptionCount();
    }

    /** 更新描述字数。 */
    private void updateDescriptionCount() {
        try {
            CharSequence text = description_et.getText();
            // A null text counts as 0 characters.
            int length = text == null ? 0 : text.length();
            // Shows current length against 2000; this only displays the count and does not stop
            // longer input.
            description_count_tv.setText(getString(R.string.resource_description_count, length, DESCRIPTION_MAX_LENGTH));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 恢复草稿。 */
    private void restoreDraft(JSONObject draft) {
        // Content stays unlocked when the draft says so or when the resource is new.
        setContentEditEnabled(draft.getBooleanValue("contentEditEnabled") || resourceId <= 0);
        title_et.setText(draft.getString("title"));
        description_et.setText(draft.getString("description"));
        price_et.setText(draft.getString("price"));
        // Binds the category saved in the draft with the cached list.
        bindPublishCategories(draft.getString("category"));
        // Restoring the detail lets edit mode work without asking the server again.
        editDetail = draft.getObject("editDetail", ClubResourceDetailDto.class);
        // A payload prepared before a restart can be resent by the next publish tap.
        pendingSubmission = draft.getObject("pendingSubmission", ClubResourcePublishDto.class);
        selectedLedScheme = draft.getObject("led", LedDanmakuScheme.class);
        if (selectedLedScheme != null) {
            // The label is the scheme name, or its text when the name is empty.
            selection_tv.setText(StringUtils.or(selectedLedScheme.getName(), selectedLedScheme.getText()));
        }
        // Clears before loading, so nothing from instance state is mixed in.
        selectedMedia.clear();
        selectedWidgetIds.clear();
        widgetGroupDrafts.clear();
        if (draft.getJSONArray("media") != null) {
            // Draft media paths were rewritten to kept copies when the draft was saved, so they
            // still resolve after the picker's own files are gone.
            selectedMedia.addAll(draft.getJSONArray("media").toJavaList(SelectedMedia.class));
        }
        if (draft.getJSONArray("widgetIds") != null) {
            selectedWidgetIds.addAll(draft.getJSONArray("widgetIds").toJavaList(Integer.class));
        }
        JSONArray groups = draft.getJSONArray("groups");
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                JSONObject item = groups.getJSONObject(i);
                WidgetGroupDraft group = new WidgetGroupDraft();
                // A missing widget id reads back as 0, which marks a server-backed entry.
                WidgetGroupDraft.setWidgetId(group, item.getIntValue("widgetId"));
                WidgetGroupDraft.setRow(group, item.getIntValue("row"));
                WidgetGroupDraft.setColumn(group, item.getIntValue("column"));
                WidgetGroupDraft.setTitle(group, item.getString("title"));
                WidgetGroupDraft.setPreviewPath(group, item.getString("previewPath"));
                // The server detail is revived so reused entries can be published again.
                WidgetGroupDraft.setExistingDetail(group, item.getObject("existingDetail", ClubWidgetDetail.class));
                widgetGroupDrafts.add(group);
            }
        }
        // Reloads the remembered URLs of uploaded files, so a resumed publish does not upload them
        // again.
        JSONObject uploads = draft.getJSONObject("uploads");
        if (uploads != null) {
            for (String key : uploads.keySet()) {
                uploadedFiles.put(key, uploads.getString(key));
            }
        }
        // Refreshes the grid and the widget list once everything is loaded.
        updateWallpaperAdapter();
        renderWidgetGroupItems();
    }

    /** 保存草稿。 */
    private void saveDraft() {
        // Not saved after a successful publish, during publishing, or before the views exist;
        // validateAndPublish calls this before it sets publishing for that reason.
        if (submitted || publishing || draftStore == null || title_et == null) {
            return;
        }
        // Syncs the adapter order and visible item inputs first so the snapshot is current.
        syncSelectedWallpapers();
        syncWidgetGroupInputs();
        // The snapshot is built on the main thread from views and fields; copying files is left to
        // the executor.
        JSONObject draft = new JSONObject();
        draft.put("resourceType", resourceType);
        draft.put("resourceId", resourceId);
        draft.put("contentEditEnabled", contentEditEnabled);
        draft.put("title", AppUtils.getString(title_et));
        draft.put("description", AppUtils.getString(description_et));
        draft.put("price", AppUtils.getString(price_et));
        // Category code of the spinner selection; -1 is clamped to the placeholder.
        draft.put("category", categoryCodes.isEmpty() ? "" : categoryCodes.get(
                Math.max(0, category_spinner.getSelectedItemPosition())));
        draft.put("media", JSON.toJSON(selectedMedia));
        draft.put("widgetIds", JSON.toJSON(selectedWidgetIds));
        draft.put("led", JSON.toJSON(selectedLedScheme));
        draft.put("editDetail", JSON.toJSON(editDetail));
        draft.put("pendingSubmission", JSON.toJSON(pendingSubmission));
        // Built separately and also passed to the background task, which rewrites preview paths
        // inside this same array object stored in the draft.
        JSONArray groups = new JSONArray();
        for (WidgetGroupDraft item : widgetGroupDrafts) {
            JSONObject group = new JSONObject();
            group.put("widgetId", WidgetGroupDraft.getWidgetId(item));
            group.put("row", WidgetGroupDraft.getRow(item));
            group.put("column", WidgetGroupDraft.getColumn(item));
            group.put("title", WidgetGroupDraft.getTitle(item));
            group.put("previewPath", WidgetGroupDraft.getPreviewPath(item));
            group.put("existingDetail", JSON.toJSON(WidgetGroupDraft.getExistingDetail(item)));
            groups.add(group);
        }
        draft.put("groups", groups);
        // The single-thread executor runs saves and uploads in submit order, so a draft save
        // queued before a publish runs before it.
        draftExecutor.execute(() -> saveDraftInBackground(draft, groups));
    }

    /** 保存草稿并保留媒体。 */
    private void saveDraftInBackground(JSONObject draft, JSONArray groups) {
        try {
            // Replaces local media paths with copies kept under the draft id.
            keepDraftMedia(draft, "media");
            for (int i = 0; i < groups.size(); i++) {
                JSONObject group = groups.getJSONObject(i);
                String previewPath = group.getString("previewPath");
                // Only existing local files are kept; URLs and missing paths are left as they are.
                if (isLocalFile(previewPath)) {
                    group.put("previewPath", draftStore.keepFile(draftId, previewPath));
                }
            }
            JSONObject led = draft.getJSONObject("led");
            if (led != null) {
                // The LED scheme's background and music files are kept the same way.
                for (String key : new String[]{"backgroundKey", "musicPath"}) {
                    String path = led.getString(key);
                    if (isLocalFile(path)) {
                        led.put(key, draftStore.keepFile(draftId, path));
                    }
                }
            }
            // The upload thread writes this map too, so it is copied under its lock.
            synchronized (uploadedFiles) {
                draft.put("uploads", new HashMap<>(uploadedFiles));
            }
            // Checked again because a publish can finish while the files above are being copied.
            if (!submitted) {
                draftStore.save(draftId, draft);
            }
        } catch (Exception e) {
            // The application context is used, since this runs on the executor and the activity
            // may already be gone.
            AppUtils.doException(getApplicationContext(), TAG, e);
        }
    }

    /** 保留草稿媒体文件。 */
    private void keepDraftMedia(JSONObject draft, String key) throws Exception {
        // Rebuilds media objects from the JSON snapshot so their paths can be rewritten without
        // touching the live list.
        List<SelectedMedia> medias = draft.getJSONArray(key).toJavaList(SelectedMedia.class);
        for (SelectedMedia media : medias) {
            String path = ChooseImgActivity.getFilePath(media);
            // Remote paths starting with "http" stay as they are.
            if (StringUtils.isEmpty(path) || path.startsWith("http")) {
                continue;
            }
            String saved = draftStore.keepFile(draftId, path);
            // Every path field is pointed at the kept copy, so whichever field getFilePath prefers
            // resolves to it.
            media.setPath(saved);
            media.setRealPath(saved);
            media.setOriginalPath(saved);
            media.setSandboxPath(saved);
            media.setCutPath(saved);
            media.setCompressPath(saved);
        }
        // Replaces the snapshot entry with the rewritten list.
        draft.put(key, JSON.toJSON(medias));
    }

    /** 判断是否本地文件。 */
    private boolean isLocalFile(String path) {
        // True only for an existing regular file; URLs, directories and missing paths give false.
        return StringUtils.isNotEmpty(path) && new File(path).isFile();
    }

    /** 更新桌面部件组项。 */
    private void renderWidgetGroupItems() {
        if (widget_group_items_rv == null) {
            return;
        }
        boolean group = "DESKTOP_PLAN".equals(resourceType);
        // The widget grid is shown only for "DESKTOP_PLAN".
        widget_group_items_rv.setVisibility(group ? View.VISIBLE : View.GONE);
        if (group && widgetGroupAdapter != null) {
            widgetGroupAdapter.notifyDataSetChanged();
            // Height is computed after layout, since it needs measured children.
            widget_group_items_rv.post(this::updateWidgetGroupListHeight);
        }
    }

    /** 同步资源内容步骤是否可编辑。 */
    private void setContentEditEnabled(boolean enabled) {
        // Stored before the view check, so the flag is kept even if called before initView.
        contentEditEnabled = enabled;
        if (resource_content_card_layout == null || update_version_btn == null) {
            return;
        }
        // New resources and unlocked edits show the editable sections; a locked edit hides them
        // and shows the update button instead.
        boolean editingMode = resourceId <= 0 || contentEditEnabled;
        int contentVisibility = editingMode && hasContentSection ? View.VISIBLE : View.GONE;
        content_section_title.setVisibility(contentVisibility);
        resource_content_card_layout.setVisibility(contentVisibility);
        boolean previewVisible = editingMode && hasPreviewSection;
        // Without a content step ("WALLPAPER", "W") the image section is titled as the resource
        // content.
        preview_section_title.setTitle(hasContentSection ? R.string.preview_picture : R.string.resource_content);
        preview_section_title.setVisibility(previewVisible ? View.VISIBLE : View.GONE);
        preview_images_card_layout.setVisibility(previewVisible ? View.VISIBLE : View.GONE);
        // The update button is shown only while an edit is locked.
        update_version_btn.setVisibility(resourceId > 0 && !contentEditEnabled
                ? View.VISIBLE : View.GONE);
    }

    /** 选择一张部件组壁纸图。 */
    private void chooseGroupWallpaper() {
        try {
            syncSelectedWallpapers();
            // Preview and wallpaper images share the 9-image cap for groups.
            if (selectedMedia.size() >= 9) {
                DialogUtils.showWarn(this, getString(R.string.prompt_preview_picture_max, 9));
                return;
            }
            SelectImgParamDto paramDto = new SelectImgParamDto();
            // One image per pick, appended as type 2 under REQ_CHOOSE_GROUP_WALLPAPER.
            paramDto.setMaxSelect(1);
            paramDto.setOriginal(true);
            paramDto.setCrop(false);
            ChooseImgActivity.startChooseImg(this, REQ_CHOOSE_GROUP_WALLPAPER, paramDto);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 为未设置类型的图片标记指定类型。 */
    private void markUnsetImageTypes(List<SelectedMedia> mediaList, int imgType) {
        if (mediaList == null) {
            return;
        }
        // 已设置类型的图片保持不变。
        for (SelectedMedia media : mediaList) {
            // Keeps existing types: a previously added wallpaper (type 2) stays type 2 when the
            // picker returns it again.
            if (getImageType(media) <= 0) {
                setImageType(media, imgType);
            }
        }
    }

    /** 按是否已选壁纸图更新按钮颜色。 */
    private void updateGroupWallpaperStatus() {
        // Only groups have the wallpaper button.
        if (!"DESKTOP_PLAN".equals(resourceType)) {
            return;
        }
        boolean hasGroupImage = false;
        for (SelectedMedia media : selectedMedia) {
            if (getImageType(media) == 2) {
                hasGroupImage = true;
                break;
            }
        }
        // The color tells whether at least one type 2 image is present.
        share_wallpaper_tv.setTextColor(MyTool.getColor(this,
                hasGroupImage ? R.color.red_apple : R.color.colorAccent));
    }

    /** 获取媒体类型。 */
    private int getImageType(SelectedMedia media) {
        // 0 means no type set or unreadable data.
        if (media == null || StringUtils.isEmpty(media.getCustomData())) {
            return 0;
        }
        try {
            ClubResourceImgDto dto = FastJsonUtil.toJavaObject(media.getCustomData(), ClubResourceImgDto.class);
            return dto == null || dto.getImgType() == null ? 0 : dto.getImgType();
        } catch (Exception e) {
            // Unreadable custom data is logged and treated as no type.
            AppUtils.printStackTrace(e);
            return 0;
        }
    }

    /** 初始化预览图列表，支持长按拖动排序。 */
    private void initWallpaperList() {
        // Columns from screen width divided by a 75dp cell, at least 2. Example: 1080 px wide with
        // a 225 px cell gives 4 columns.
        int itemWidth = DensityUtils.dip2px2(this, 75);
        int spanCount = Math.max(AppUtils.getDisplayWidth(this) / itemWidth, 2);
        wallpaper_list_rv.setLayoutManager(new FullyGridLayoutManager(this, spanCount,
                GridLayoutManager.VERTICAL, false));
        wallpaper_list_rv.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                DensityUtils.dip2px(this, 8), false));
        // The grid is built on selectedMedia and limited by previewSelectMax; taps go to
        // onItemClick.
        wallpaperAdapter = new GridImageAdapter(this, selectedMedia);
        wallpaperAdapter.setSelectMax(previewSelectMax());
        wallpaperAdapter.setOnItemClickListener(this);
        wallpaper_list_rv.setAdapter(wallpaperAdapter);
        // Drag flags 15 combine ItemTouchHelper's four directions; swipe flags 0 turn swiping off.
        ItemTouchHelper wallpaperTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(15, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {
                try {
                    int fromPosition = source.getBindingAdapterPosition();
                    int toPosition = target.getBindingAdapterPosition();
                    // Rejects moves involving positions outside the data, such as the add tile.
                    if (fromPosition < 0 || toPosition < 0 || fromPosition >= wallpaperAdapter.getData().size()
                            || toPosition >= wallpaperAdapter.getData().size()) {
                        return false;
                    }
                    // Swaps in the adapter's list, which holds the live order, then copies it back
                    // to selectedMedia.
                    Collections.swap(wallpaperAdapter.getData(), fromPosition, toPosition);
                    wallpaperAdapter.notifyItemMoved(fromPosition, toPosition);
                    // Reordering changes the sort order sent, so the prepared payload is dropped.
                    pendingSubmission = null;
                    syncSelectedWallpapers();
                    return true;
                } catch (Exception e) {
                    AppUtils.doException(ClubResourcePublishActivity.this, TAG, e);
                    return false;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging starts on long press.
                return true;
            }
        });
        wallpaperTouchHelper.attachToRecyclerView(wallpaper_list_rv);
        wallpaper_list_rv.setVisibility(View.VISIBLE);
    }

    /** 从适配器同步预览图列表。 */
    private void syncSelectedWallpapers() {
        // The adapter's list is the live order after drags, so it is copied into selectedMedia
        // before anything reads it.
        if (wallpaperAdapter == null) {
            return;
        }
        selectedMedia.clear();
        selectedMedia.addAll(wallpaperAdapter.getData());
        updateMediaSummary();
    }

    /** 从部件组列表提交当前输入。 */
    private void syncWidgetGroupInputs() {
        // Reads only the item views attached now; drafts off screen keep what their watchers last
        // wrote.
        if (widget_group_items_rv == null) {
            return;
        }
        for (int index = 0; index < widget_group_items_rv.getChildCount(); index++) {
            View itemView = widget_group_items_rv.getChildAt(index);
            Object tag = itemView.getTag();
            // Skips the add tile and recycled views, which carry no draft tag.
            if (!(tag instanceof WidgetGroupDraft)) {
                continue;
            }
            WidgetGroupDraft item = (WidgetGroupDraft) tag;
            WidgetGroupDraft.setTitle(item, StringUtils.trim(AppUtils.getString((TextView) itemView.findViewById(R.id.widget_item_title_et))));
            Integer row = StringUtils.toInteger(AppUtils.getString((TextView) itemView.findViewById(R.id.widget_item_row_et)));
            Integer column = StringUtils.toInteger(AppUtils.getString((TextView) itemView.findViewById(R.id.widget_item_column_et)));
            // Empty or non-numeric input is stored as 0.
            WidgetGroupDraft.setRow(item, row == null ? 0 : row);
            WidgetGroupDraft.setColumn(item, column == null ? 0 : column);
        }
    }

    /** 重算部件组选择 ID。 */
    private void syncGroupWidgetIds() {
        // Rebuilt in draft order; server-backed drafts with id 0 are left out.
        selectedWidgetIds.clear();
        for (WidgetGroupDraft item : widgetGroupDrafts) {
            if (WidgetGroupDraft.getWidgetId(item) > 0) {
                selectedWidgetIds.add(WidgetGroupDraft.getWidgetId(item));
            }
        }
    }

    /** 更新媒体文件摘要。 */
    private void updateMediaSummary() {
        // Nothing to update before initView.
        if (media_summary_tv == null) {
            return;
        }
        long totalBytes = 0L;
        // Sums sizes of local files only; remote URLs add nothing but still count as items.
        for (SelectedMedia media : selectedMedia) {
            String path = ChooseImgActivity.getFilePath(media);
            if (StringUtils.isNotEmpty(path)) {
                File file = new File(path);
                if (file.isFile()) {
                    totalBytes += file.length();
                }
            }
        }
        media_summary_tv.setVisibility(selectedMedia.isEmpty() ? View.GONE : View.VISIBLE);
        // Bytes to megabytes. Example: 1,572,864 and 524,288 bytes give 2.0.
        media_summary_tv.setText(getString(R.string.resource_media_summary,
                selectedMedia.size(), totalBytes / 1024d / 1024d));
    }

    /** 添加部件组项。 */
    private void addWidgetGroupItems() {
        try {
            // Ignored while publishing.
            if (publishing) {
                return;
            }
            // Does nothing once 16 items exist; the add tile is hidden then anyway.
            if (widgetGroupDrafts.size() < 16) {
                syncWidgetGroupInputs();
                // -1 makes the result append instead of replacing an item.
                replaceWidgetIndex = -1;
                // The picker limit is the room left. Example: 10 drafts allow 6 more.
                startActivityForResult(ManageWidgetActivity.getChooseIntent(this,
                        ChooseWidgetParamDto.builder()
                                .type(ChooseWidgetParamDto.TYPE_SELECT)
                                .from(ChooseWidgetParamDto.FROM_POST)
                                .maxSelectNum(16 - widgetGroupDrafts.size())
                                .reqCode(REQ_CHOOSE_WIDGET)
                                .build()), REQ_CHOOSE_WIDGET);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 为部件组项选择预览图。 */
    private void chooseWidgetItemPreview(WidgetGroupDraft draft) {
        try {
            // Syncs inputs first, then remembers which draft receives the picked image.
            syncWidgetGroupInputs();
            activePreviewDraft = draft;
            SelectImgParamDto paramDto = new SelectImgParamDto();
            // At least 1 even when 9 images are already chosen; only the first image returned is
            // used.
            paramDto.setMaxSelect(Math.max(1, 9 - selectedMedia.size()));
            paramDto.setOriginal(false);
            paramDto.setCrop(false);
            ChooseImgActivity.startChooseImg(this, REQ_CHOOSE_WIDGET_PREVIEW, paramDto);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 创建部件组草稿。 */
    private WidgetGroupDraft createWidgetGroupDraft(int widgetId, int index) {
        // Default title is the 1-based item number; a widget found in the local database replaces
        // it with its type name and supplies its stored preview path.
        WidgetGroupDraft draft = new WidgetGroupDraft();
        WidgetGroupDraft.setWidgetId(draft, widgetId);
        WidgetGroupDraft.setTitle(draft, getString(R.string.widget_item_format, index + 1));
        MagicWidgetModel widget = WidgetDaoImpl.getInstance(this)
                .queryCommWidgetInfoByWid(widgetId);
        if (widget != null) {
            WidgetGroupDraft.setTitle(draft, StringUtils.or(WidgetCommUtils.getWidgetName(this,
                    widget.getWidget_type()), WidgetGroupDraft.getTitle(draft)));
            WidgetGroupDraft.setPreviewPath(draft, widget.getPreview_img_path());
        }
        // Row and column come from the widget's actual cell size.
        fillActualWidgetSize(draft);
        return draft;
    }

    /** 根据部件实际所占格数补齐默认行列。 */
    private void fillActualWidgetSize(WidgetGroupDraft draft) {
        // Server-backed drafts (id 0) keep their stored size.
        if (draft == null || WidgetGroupDraft.getWidgetId(draft) <= 0) {
            return;
        }
        Point cell = WidgetSizeUtils.getWidgetCell(this, WidgetGroupDraft.getWidgetId(draft));
        if (cell != null) {
            // x is the column count and y the row count; negatives are clamped to 0, which shows
            // as an empty field.
            WidgetGroupDraft.setColumn(draft, Math.max(0, cell.x));
            WidgetGroupDraft.setRow(draft, Math.max(0, cell.y));
        }
    }

    /** 替换部件组项部件。 */
    private void replaceWidgetGroupItem(int index) {
        try {
            // Ignored while publishing or for an invalid position.
            if (publishing || index < 0 || index >= widgetGroupDrafts.size()) {
                return;
            }
            syncWidgetGroupInputs();
            // Read in onActivityResult to replace this item with the first widget returned.
            replaceWidgetIndex = index;
            startActivityForResult(ManageWidgetActivity.getChooseIntent(this,
                    ChooseWidgetParamDto.builder()
                            .type(ChooseWidgetParamDto.TYPE_SELECT)
                            .from(ChooseWidgetParamDto.FROM_POST)
                            .maxSelectNum(1)
                            .build()), REQ_CHOOSE_WIDGET);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 移动部件组项：首项后移，其余前移一位。 */
    private void moveWidgetGroupItem(int index) {
        // Needs a valid index and at least two items.
        try {
            if (publishing || index < 0 || index >= widgetGroupDrafts.size()
                    || widgetGroupDrafts.size() <= 1) {
                return;
            }
            syncWidgetGroupInputs();
            // Example: [A, B, C] at index 0 becomes [B, A, C]; at index 2 it becomes [A, C, B].
            int targetIndex = index == 0 ? 1 : index - 1;
            Collections.swap(widgetGroupDrafts, index, targetIndex);
            // Keeps selectedWidgetIds in the new draft order.
            syncGroupWidgetIds();
            pendingSubmission = null;
            renderWidgetGroupItems();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 删除部件组项。 */
    private void removeWidgetGroupItem(int index) {
        try {
            if (publishing || index < 0 || index >= widgetGroupDrafts.size()) {
                return;
            }
            pendingSubmission = null;
            // Inputs are synced before removal, while each visible view's tag still matches its
            // draft.
            syncWidgetGroupInputs();
            WidgetGroupDraft draft = widgetGroupDrafts.remove(index);
            // 同步移除已选部件 ID。
            if (WidgetGroupDraft.getWidgetId(draft) > 0) {
                // Integer.valueOf makes this remove by value, not by index.
                selectedWidgetIds.remove(Integer.valueOf(WidgetGroupDraft.getWidgetId(draft)));
            }
            updateWidgetSelectionSummary();
            renderWidgetGroupItems();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 部件组删除后刷新摘要。 */
    private void updateWidgetSelectionSummary() {
        // Counts drafts, so server-backed items without an id are included.
        selection_tv.setText(widgetGroupDrafts.isEmpty()
                ? getString(R.string.select_group_widgets)
                : getString(R.string.selected_widget_count, widgetGroupDrafts.size()));
        selection_clear_tv.setVisibility(widgetGroupDrafts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** 发布资源。 */
    private void validateAndPublish() {
        if (publishing) {
            return;
        }
        // A prepared payload is resent as is: no validation, no upload, same request id.
        if (pendingSubmission != null) {
            publishing = true;
            publish_btn.setEnabled(false);
            showLoad(true);
            sendSubmission(pendingSubmission);
            return;
        }
        // The raw title and price are read and trimmed before any checks run.
        String title = StringUtils.trim(AppUtils.getString(title_et));
        String priceText = StringUtils.trim(AppUtils.getString(price_et));
        // An empty title stops the publish before anything is synced.
        if (StringUtils.isEmpty(title)) {
            DialogUtils.showWarn(this, getString(R.string.resource_title_required));
            return;
        }
        // Syncs the list order and item inputs before checking them.
        syncSelectedWallpapers();
        syncWidgetGroupInputs();
        // Wallpapers need new images or images already on the server.
        if ("WALLPAPER".equals(resourceType)
                && selectedMedia.isEmpty() && getExistingImages().isEmpty()) {
            DialogUtils.showWarn(this, getString(R.string.select_wallpapers));
            return;
        }
        // Groups count drafts; other types count selected ids, or the existing widgets when none
        // were reselected. Example: editing a "W" resource without a new pick counts its 1 stored
        // widget.
        int widgetCount = "DESKTOP_PLAN".equals(resourceType)
                ? widgetGroupDrafts.size() : selectedWidgetIds.isEmpty()
                ? getExistingWidgetCount() : selectedWidgetIds.size();
        if ("DESKTOP_PLAN".equals(resourceType) && widgetCount < 1) {
            DialogUtils.showWarn(this, getString(R.string.widget_group_min));
            return;
        }
        // A group needs at least one type 1 (preview) image; server images are checked only when
        // nothing is selected, matching uploadAndPublish, which uses them only then.
        boolean hasGlobalWallpaper = false;
        if ("DESKTOP_PLAN".equals(resourceType)) {
            for (SelectedMedia media : selectedMedia) {
                if (getImageType(media) == 1) {
                    hasGlobalWallpaper = true;
                    break;
                }
            }
            if (!hasGlobalWallpaper && selectedMedia.isEmpty()) {
                for (ClubResourceImgDto image : getExistingImages()) {
                    if (Integer.valueOf(1).equals(image.getImgType())) {
                        hasGlobalWallpaper = true;
                        break;
                    }
                }
            }
            if (!hasGlobalWallpaper) {
                DialogUtils.showWarn(this, getString(R.string.select_group_preview));
                return;
            }
        }
        // "W" needs exactly one widget.
        if ("W".equals(resourceType) && widgetCount != 1) {
            DialogUtils.showWarn(this, getString(R.string.select_single_widget));
            return;
        }
        // LED needs at least one preview, new or existing.
        if ("LED_DISPLAY".equals(resourceType)
                && selectedMedia.isEmpty() && getExistingImages().isEmpty()) {
            DialogUtils.showWarn(this, getString(R.string.prompt_preview_picture, 1));
            return;
        }
        // A newly chosen scheme, or the one stored with the edited resource.
        LedDanmakuScheme publishScheme = getPublishLedScheme();
        if ("LED_DISPLAY".equals(resourceType) && publishScheme == null) {
            DialogUtils.showWarn(this, getString(R.string.no_fan_scheme));
            return;
        }
        // Checks the price only; an empty price counts as "0" and text like "abc" is rejected. The
        // background task parses it again.
        try {
            new java.math.BigDecimal(StringUtils.isEmpty(priceText) ? "0" : priceText);
        } catch (Exception e) {
            DialogUtils.showWarn(this, getString(R.string.price_invalid));
            return;
        }
        // Saved before publishing is set, because saveDraft returns early while publishing.
        saveDraft();
        publishing = true;
        publish_btn.setEnabled(false);
        publish_btn.setText(R.string.club_publish_progress);
        showLoad(true);
        copyrightSnapshot = StringUtils.or(editDetail == null || editDetail.getResourceInfo() == null
                ? null : editDetail.getResourceInfo().getCopyright(), "0");
        // Category code of the spinner selection, or empty when no categories exist.
        categorySnapshot = categoryCodes.isEmpty()
                ? "" : categoryCodes.get(Math.max(0, category_spinner.getSelectedItemPosition()));
        // A fresh request id for each prepared payload; resends of the pending payload reuse it.
        submissionKey = UUID.randomUUID().toString();
        // Locks orientation so the activity is not recreated during upload; unlocked when the
        // request completes or fails.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        String description = StringUtils.trim(AppUtils.getString(description_et));
        // Runs after any queued draft save on the same single thread.
        draftExecutor.execute(() -> uploadAndPublish(title, description, priceText, publishScheme));
    }

    /** 后台上传并发布。 */
    private void uploadAndPublish(String title, String description, String priceText,
                                  LedDanmakuScheme publishScheme) {
        try {
            ClubResourcePublishDto publish = new ClubResourcePublishDto();
            ClubResourceInfoDto info = new ClubResourceInfoDto();
            // A null id makes this a new resource; an edit sends its positive id.
            info.setId(resourceId > 0 ? resourceId : null);
            info.setResType(resourceType);
            info.setTitle(title);
            info.setDescription(description);
            // Parses the same price text checked on the main thread; empty text means 0.
            info.setPrice(new java.math.BigDecimal(StringUtils.isEmpty(priceText) ? "0" : priceText));
            info.setCopyright(copyrightSnapshot);
            info.setCategoryCode(categorySnapshot);
            publish.setRequestId(submissionKey);
            // The version from the edit detail goes with the submission; null for new resources.
            publish.setExpectedVersion(editDetail == null || editDetail.getResourceInfo() == null
                    ? null : editDetail.getResourceInfo().getVersionInt());
            // The scheme as JSON; replaced by the packaged scheme if a new package is uploaded.
            info.setContentJson(publishScheme == null ? null : JSON.toJSONString(publishScheme));
            // Existing package fields are carried over so an edit keeps them unless a new package
            // is uploaded.
            if (editDetail != null && editDetail.getResourceInfo() != null) {
                info.setAppVersionCode(editDetail.getResourceInfo().getAppVersionCode());
                info.setAppVersionName(editDetail.getResourceInfo().getAppVersionName());
                info.setPackageUrl(editDetail.getResourceInfo().getPackageUrl());
                info.setFileKeyMap(editDetail.getResourceInfo().getFileKeyMap());
                info.setPackageSize(editDetail.getResourceInfo().getPackageSize());
            }
            // A package is built and uploaded only when none exists or the scheme points at local
            // files.
            if ("LED_DISPLAY".equals(resourceType)
                    && publishScheme != null && shouldUploadLedPackage(info, publishScheme)) {
                uploadLedPackage(info, publishScheme);
            }
            publish.setResourceInfo(info);
            // Hashtags are taken from the description text.
            publish.setHashtagsList(HashtagUtils.extractHashtags(description));
            if ("WALLPAPER".equals(resourceType)) {
                // Existing images are reused only when nothing is selected; otherwise the
                // selection is uploaded and the first image becomes the cover.
                List<ClubResourceImgDto> images = selectedMedia.isEmpty()
                        ? getExistingImages() : uploadImages();
                publish.setImgList(images);
                if (!images.isEmpty()) {
                    info.setCoverUrl(images.get(0).getImgUrl());
                }
            } else if ("DESKTOP_PLAN".equals(resourceType)
                    || "W".equals(resourceType)) {
                // Groups and newly picked widgets go through uploadWidgetDetails; a "W" edit
                // without a new pick reuses the stored details.
                List<ClubWidgetDetail> details = "DESKTOP_PLAN".equals(resourceType)
                        || !selectedWidgetIds.isEmpty() ? uploadWidgetDetails() : buildExistingWidgetDetails();
                // A null list means an upload step failed; the exception reaches
                // handlePublishFailure.
                if (details == null) {
                    throw new IllegalStateException(getString(R.string.upload_fail));
                }
                publish.setWidgetDetailList(details);
                if ("DESKTOP_PLAN".equals(resourceType)) {
                    List<ClubResourceImgDto> images = selectedMedia.isEmpty()
                            ? getExistingImages() : uploadGroupGalleryImages();
                    publish.setImgList(images);
                    // The cover is the first type 1 image in list order.
                    for (ClubResourceImgDto image : images) {
                        // 封面取第一张预览图。
                        if (Integer.valueOf(1).equals(image.getImgType())) {
                            info.setCoverUrl(image.getImgUrl());
                            break;
                        }
                    }
                }
            }
            if ("LED_DISPLAY".equals(resourceType)) {
                List<ClubResourceImgDto> images = selectedMedia.isEmpty()
                        ? getExistingImages() : uploadPreviewImages();
                // The first preview image becomes the cover.
                if (!images.isEmpty()) {
                    publish.setImgList(images);
                    info.setCoverUrl(images.get(0).getImgUrl());
                }
            }
            // Written from this background thread and also saved into the draft, so a restarted
            // screen can resend the payload.
            pendingSubmission = publish;
            JSONObject draft = draftStore.read(draftId);
            if (draft != null) {
                draft.put("pendingSubmission", JSON.toJSON(publish));
                draftStore.save(draftId, draft);
            }
            // Sends only while the activity is alive.
            if (!isFinishing() && !isDestroyed()) {
                runOnUiThread(() -> sendPreparedSubmission(publish));
            }
        } catch (Exception e) {
            // Any failure is handled on the main thread so the button and loading state can be
            // reset.
            runOnUiThread(() -> handlePublishFailure(e));
        }
    }

    /** 上传完成后在主线程发送提交请求。 */
    private void sendPreparedSubmission(ClubResourcePublishDto publish) {
        try {
            // Runs on the main thread after the background upload has prepared the payload.
            sendSubmission(publish);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /** 发送发布或编辑请求。 */
    private void sendSubmission(ClubResourcePublishDto publish) {
        // Goes to the update endpoint for edits and to the publish endpoint otherwise; the
        // encrypted reply comes back as REQ_PUBLISH.
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url(resourceId > 0
                        ? "https://api.publisher.example/magical-server/clubResource/update.apis"
                        : "https://api.publisher.example/magical-server/clubResource/publish.apis")
                .json(JSON.toJSONString(publish))
                .isReqEnc(true)
                .activity(this)
                .callBack(this)
                .reqType(REQ_PUBLISH)
                .build());
    }

    /** 发布失败后允许继续重发。 */
    private void handlePublishFailure(Exception e) {
        // Nothing to reset once the activity is closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showLoad(false);
        publishing = false;
        publish_btn.setEnabled(true);
        // URLs of files already uploaded stay in uploadedFiles, so the next attempt skips those
        // uploads.
        publish_btn.setText(R.string.club_retry_publish);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        AppUtils.doException(this, TAG, e);
    }

    /** 编辑时沿用已有部件详情，部件组按当前草稿顺序和输入更新。 */
    private List<ClubWidgetDetail> buildExistingWidgetDetails() throws Exception {
        // Non-group types, or a group with no drafts, get the server list copy unchanged.
        if (!"DESKTOP_PLAN".equals(resourceType) || widgetGroupDrafts.isEmpty()) {
            return getExistingWidgetDetails();
        }
        List<ClubWidgetDetail> result = new ArrayList<>();
        for (int index = 0; index < widgetGroupDrafts.size(); index++) {
            WidgetGroupDraft groupDraft = widgetGroupDrafts.get(index);
            // Drafts without a server detail are left out here.
            if (WidgetGroupDraft.getExistingDetail(groupDraft) == null) {
                continue;
            }
            ClubWidgetDetail detail = WidgetGroupDraft.getExistingDetail(groupDraft);
            // The server detail held by the draft is changed in place: id and parent id are
            // cleared and the sort order is set to the position.
            detail.setId(null);
            detail.setParentId(null);
            detail.setSortNum(index);
            detail.setItemTitle(StringUtils.or(WidgetGroupDraft.getTitle(groupDraft),
                    StringUtils.or(detail.getItemTitle(), getString(R.string.widget_item_format, index + 1))));
            // Row and column are sent as at least 1; an empty field (0) becomes 1.
            detail.setWRow(Math.max(1, WidgetGroupDraft.getRow(groupDraft)));
            detail.setWColumn(Math.max(1, WidgetGroupDraft.getColumn(groupDraft)));
            if (StringUtils.isNotEmpty(WidgetGroupDraft.getPreviewPath(groupDraft))) {
                detail.setItemPreviewUrl(uploadWidgetItemPreview(WidgetGroupDraft.getPreviewPath(groupDraft), index));
            }
            result.add(detail);
        }
        return result;
    }

    /** 上传壁纸图。 */
    private List<ClubResourceImgDto> uploadImages() throws Exception {
        // Every image is sent as type 2 (wallpaper) with its position as sort order.
        List<ClubResourceImgDto> result = new ArrayList<>();
        WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
        for (int index = 0; index < selectedMedia.size(); index++) {
            SelectedMedia media = selectedMedia.get(index);
            String path = ChooseImgActivity.getFilePath(media);
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.isFile()) {
                // Entries that are not local files are skipped, which makes the count check below
                // fail.
                continue;
            }
            String memo = postUtils.getOssFilePath(file.getName(), 0);
            // Uploaded as an image; the URL is remembered by file digest.
            String url = uploadDraftFile(path, memo, true);
            if (StringUtils.isEmpty(url)) {
                CacheLog.show(getString(R.string.upload_fail));
                return null;
            }
            ClubResourceImgDto imgDto = new ClubResourceImgDto();
            imgDto.setImgUrl(url);
            imgDto.setImgType(2);
            imgDto.setSortNum(index);
            imgDto.setFileSize(file.length());
            setImageSize(imgDto, file.getPath());
            result.add(imgDto);
        }
        // Any skipped entry fails the whole list. Example: 3 selected with one missing file gives
        // 2 results and null.
        if (result.size() != selectedMedia.size()) {
            CacheLog.show(getString(R.string.upload_fail));
            return null;
        }
        return result;
    }

    /** 上传部件组图片，并保留预览图/壁纸图类型。 */
    private List<ClubResourceImgDto> uploadGroupGalleryImages() throws Exception {
        // Like uploadImages, but remote URLs are reused and each image keeps its type: 2 stays 2,
        // anything else is sent as 1.
        List<ClubResourceImgDto> result = new ArrayList<>();
        WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
        for (int index = 0; index < selectedMedia.size(); index++) {
            SelectedMedia media = selectedMedia.get(index);
            String path = ChooseImgActivity.getFilePath(media);
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            ClubResourceImgDto item = new ClubResourceImgDto();
            item.setImgType(getImageType(media) == 2 ? 2 : 1);
            item.setSortNum(index);
            // Remote images from edit mode are sent again without uploading.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                item.setImgUrl(path);
                result.add(item);
                continue;
            }
            File file = new File(path);
            if (!file.isFile()) {
                continue;
            }
            String memo = postUtils.getOssFilePath(file.getName(), 0);
            String url = uploadDraftFile(file.getPath(), memo, true);
            if (StringUtils.isEmpty(url)) {
                CacheLog.show(getString(R.string.upload_fail));
                return null;
            }
            item.setImgUrl(url);
            item.setFileSize(file.length());
            setImageSize(item, file.getPath());
            result.add(item);
        }
        // Same all-or-nothing rule: a skipped entry returns null.
        if (result.size() != selectedMedia.size()) {
            CacheLog.show(getString(R.string.upload_fail));
            return null;
        }
        return result;
    }

    /** 将点阵预览图插到首位，超出上限时移除末尾图片。 */
    private void addLedPreviewImage(String path) {
        // Ignores empty paths and files that do not exist.
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        // Syncs first, so the insert keeps the adapter's current order.
        syncSelectedWallpapers();
        SelectedMedia media = SelectedMedia.generateLocalMedia(this, path);
        setImageType(media, 1);
        pendingSubmission = null;
        // The new preview goes first and is trimmed from the end. Example: with a cap of 2, [A, B]
        // plus C becomes [C, A].
        selectedMedia.add(0, media);
        while (selectedMedia.size() > previewSelectMax()) {
            selectedMedia.remove(selectedMedia.size() - 1);
        }
        updateWallpaperAdapter();
    }

    private void applyLedScheme(LedDanmakuScheme scheme) {
        // A null scheme leaves everything unchanged.
        if (scheme == null) {
            return;
        }
        pendingSubmission = null;
        selectedLedScheme = scheme;
        // The label is the name, else the text, else the generic ready text.
        selection_tv.setText(StringUtils.or(scheme.getName(),
                StringUtils.or(scheme.getText(), getString(R.string.current_fan_scheme_ready))));
    }

    /** 上传风扇预览图。 */
    private List<ClubResourceImgDto> uploadPreviewImages() throws Exception {
        // Remote images from edit mode are reused; local files are uploaded as type 1.
        List<ClubResourceImgDto> result = new ArrayList<>();
        WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
        for (int index = 0; index < selectedMedia.size(); index++) {
            SelectedMedia media = selectedMedia.get(index);
            String path = ChooseImgActivity.getFilePath(media);
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            // Remote images from edit mode are reused without uploading.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                ClubResourceImgDto remoteDto = new ClubResourceImgDto();
                remoteDto.setImgUrl(path);
                remoteDto.setImgType(1);
                remoteDto.setSortNum(index);
                result.add(remoteDto);
                continue;
            }
            File file = new File(path);
            if (!file.isFile()) {
                continue;
            }
            String memo = postUtils.getOssFilePath(file.getName(), 0);
            String url = uploadDraftFile(path, memo, true);
            if (StringUtils.isEmpty(url)) {
                CacheLog.show(getString(R.string.upload_fail));
                return null;
            }
            ClubResourceImgDto imgDto = new ClubResourceImgDto();
            imgDto.setImgUrl(url);
            imgDto.setImgType(1);
            imgDto.setSortNum(index);
            imgDto.setFileSize(file.length());
            setImageSize(imgDto, file.getPath());
            result.add(imgDto);
        }
        // Unlike the other image uploads, partial success is accepted; only an empty result fails.
        if (result.isEmpty()) {
            CacheLog.show(getString(R.string.upload_fail));
            return null;
        }
        return result;
    }

    /** 获取发布用方案，未重新选择时使用编辑详情中的方案。 */
    private LedDanmakuScheme getPublishLedScheme() {
        // Only "LED_DISPLAY" has a scheme.
        if (!"LED_DISPLAY".equals(resourceType)) {
            return null;
        }
        if (selectedLedScheme != null) {
            return selectedLedScheme;
        }
        // Without a new choice, an edit falls back to the scheme stored as the resource's content
        // JSON.
        if (resourceId > 0 && editDetail != null && editDetail.getResourceInfo() != null
                && StringUtils.isNotEmpty(editDetail.getResourceInfo().getContentJson())) {
            return JSON.parseObject(editDetail.getResourceInfo().getContentJson(), LedDanmakuScheme.class);
        }
        return null;
    }

    /** 没有已有方案包，或背景/音乐为本地文件时需要上传方案包。 */
    private boolean shouldUploadLedPackage(ClubResourceInfoDto info, LedDanmakuScheme scheme) {
        // Example: an edit with a package URL whose background and music are not local files
        // reuses the package.
        if (StringUtils.isEmpty(info.getPackageUrl())) {
            return true;
        }
        return isLocalFile(scheme.getBackgroundKey()) || isLocalFile(scheme.getMusicPath());
    }

    /** 生成并上传 LED 方案包。 */
    private void uploadLedPackage(ClubResourceInfoDto info, LedDanmakuScheme scheme)
            throws Exception {
        // The package result holds both the file and the scheme stored with it.
        LedSchemePackageUtils.PackageResult packageResult =
                LedSchemePackageUtils.create(this, scheme);
        File file = packageResult.getFile();
        try {
            WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
            // Uploaded as a non-image; the URL is remembered by file digest.
            String url = uploadDraftFile(file.getPath(),
                    postUtils.getOssFilePath(file.getName(), 1), false);
            if (StringUtils.isEmpty(url)) {
                throw new IllegalStateException(getString(R.string.upload_fail));
            }
            // The packaged scheme replaces the raw one, together with the package URL and size.
            info.setContentJson(JSON.toJSONString(packageResult.getScheme()));
            info.setPackageUrl(url);
            info.setPackageSize(file.length());
        } finally {
            // 删除临时方案包。
            file.delete();
        }
    }


    /** 上传部件组项。 */
    private List<ClubWidgetDetail> uploadWidgetDetails() throws Exception {
        // Groups go through their drafts; "W" goes through the selected ids. Any failure returns
        // null.
        List<ClubWidgetDetail> result = new ArrayList<>();
        WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
        WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(this);
        boolean grouped = "DESKTOP_PLAN".equals(resourceType);
        int size = grouped ? widgetGroupDrafts.size() : selectedWidgetIds.size();
        for (int index = 0; index < size; index++) {
            WidgetGroupDraft groupDraft = grouped ? widgetGroupDrafts.get(index) : null;
            // A server-backed draft (id 0 with a detail) is copied through FastJsonUtil.copy and
            // updated from the inputs instead of being zipped again.
            if (groupDraft != null && WidgetGroupDraft.getWidgetId(groupDraft) <= 0
                    && WidgetGroupDraft.getExistingDetail(groupDraft) != null) {
                // 已有部件沿用原详情，不重新打包上传。
                ClubWidgetDetail detail = FastJsonUtil.copy(
                        WidgetGroupDraft.getExistingDetail(groupDraft), ClubWidgetDetail.class);
                detail.setSortNum(index);
                detail.setItemTitle(StringUtils.or(WidgetGroupDraft.getTitle(groupDraft),
                        StringUtils.or(detail.getItemTitle(), getString(R.string.widget_item_format, index + 1))));
                // An empty row or column field (0) is sent as 1.
                detail.setWRow(Math.max(1, WidgetGroupDraft.getRow(groupDraft)));
                detail.setWColumn(Math.max(1, WidgetGroupDraft.getColumn(groupDraft)));
                if (StringUtils.isNotEmpty(WidgetGroupDraft.getPreviewPath(groupDraft))) {
                    detail.setItemPreviewUrl(uploadWidgetItemPreview(WidgetGroupDraft
                            .getPreviewPath(groupDraft), index));
                }
                result.add(detail);
                continue;
            }
            int widgetId = grouped
                    ? WidgetGroupDraft.getWidgetId(groupDraft) : selectedWidgetIds.get(index);
            // Local widgets must exist in the database and zip successfully.
            MagicWidgetModel widget = widgetDao.queryCommWidgetInfoByWid(widgetId);
            if (widget == null) {
                CacheLog.show(getString(R.string.widget_not_exist));
                return null;
            }
            MagicWidgetUploadDto upload = postUtils.zipWidgetFile(widget);
            if (upload == null) {
                CacheLog.show(getString(R.string.get_widget_info_fail));
                return null;
            }
            // The detail starts from the fields of the upload result.
            ClubWidgetDetail detail = FastJsonUtil.copy(upload, ClubWidgetDetail.class);
            detail.setSortNum(index);
            // "W" uses a numbered title; groups use the typed title, then the widget type name,
            // then a numbered title.
            detail.setItemTitle(groupDraft == null ? getString(R.string.widget_item_format, index + 1)
                    : StringUtils.or(WidgetGroupDraft.getTitle(groupDraft),
                    StringUtils.or(WidgetCommUtils.getWidgetName(this, widget.getWidget_type()),
                            getString(R.string.widget_item_format, index + 1))));
            if ("DESKTOP_PLAN".equals(resourceType) && groupDraft != null) {
                detail.setWRow(Math.max(1, WidgetGroupDraft.getRow(groupDraft)));
                detail.setWColumn(Math.max(1, WidgetGroupDraft.getColumn(groupDraft)));
                if (StringUtils.isNotEmpty(WidgetGroupDraft.getPreviewPath(groupDraft))) {
                    detail.setItemPreviewUrl(uploadWidgetItemPreview(WidgetGroupDraft.getPreviewPath(groupDraft), index));
                }
            }
            if (upload.getFilePathMap() != null) {
                // The file map is stored as a JSON string.
                detail.setFileKeyMap(FastJsonUtil.toString(upload.getFilePathMap()));
            }
            if (StringUtils.isNotEmpty(upload.getZipFilePath())) {
                File zip = new File(upload.getZipFilePath());
                String memo = postUtils.getOssFilePath(zip.getName(), 1);
                // The zip is uploaded as a non-image and its URL and size replace the local path.
                String url = uploadDraftFile(zip.getPath(), memo, false);
                if (StringUtils.isEmpty(url)) {
                    CacheLog.show(getString(R.string.upload_fail));
                    return null;
                }
                detail.setZipFilePath(url);
                detail.setZipFileSize(zip.length());
            }
            result.add(detail);
        }
        return result;
    }

    /** 上传部件组项预览图。 */
    private String uploadWidgetItemPreview(String path, int index) throws Exception {
        // emptyString turns a null path into an empty one, which is not a file.
        File file = new File(StringUtils.emptyString(path));
        if (!file.isFile()) {
            // Logs a message with the 1-based item number and returns null.
            CacheLog.show(getString(R.string.widget_item_preview_required, index + 1));
            return null;
        }
        WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
        String memo = postUtils.getOssFilePath(file.getName(), 0);
        // Uploaded as an image; a file uploaded before returns its remembered URL.
        String url = uploadDraftFile(file.getPath(), memo, true);
        if (StringUtils.isEmpty(url)) {
            CacheLog.show(getString(R.string.upload_fail));
            return null;
        }
        return url;
    }

    /** 设置图片尺寸。 */
    private void setImageSize(ClubResourceImgDto imgDto, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header for width and height, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Leaves width and height unset when the file cannot be decoded.
        if (options.outWidth > 0 && options.outHeight > 0) {
            imgDto.setWidth(options.outWidth);
            imgDto.setHeight(options.outHeight);
        }
    }

    /** 上传草稿文件并持久化上传结果。 */
    private String uploadDraftFile(String path, String memo, boolean isImg) throws Exception {
        // The key is the file digest plus a suffix, so the same content uploaded as image and as
        // non-image gets separate entries.
        String key = draftStore.digest(new File(path)) + (isImg ? ":preview" : ":original");
        // A remembered URL is returned without uploading again.
        synchronized (uploadedFiles) {
            if (uploadedFiles.containsKey(key)) {
                return uploadedFiles.get(key);
            }
        }
        // The upload runs outside the lock, so other access to the map is not blocked while it
        // runs.
        String url = OssUtils.getInstance(getApplicationContext()).upload(path, memo, isImg);
        if (StringUtils.isEmpty(url)) {
            CacheLog.show(getString(R.string.upload_fail));
            return null;
        }
        // The URL is written to the map and straight into the stored draft, so an upload survives
        // a restart even if publishing fails.
        synchronized (uploadedFiles) {
            uploadedFiles.put(key, url);
            JSONObject draft = draftStore.read(draftId);
            if (draft != null) {
                draft.put("uploads", new HashMap<>(uploadedFiles));
                draftStore.save(draftId, draft);
            }
        }
        return url;
    }
}
