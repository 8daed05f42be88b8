/*
 * Shows a bottom-sheet dialog that lists a desktop plan's wallpaper and widgets, each with an
 * apply button, plus a progress bar counting applied rows. The constructor copies the inputs, and
 * buildResourceItems flattens them into PlanListItem rows (section headers and resource rows).
 * ResourceAdapter, the height cap, the progress count and the image preview all read that shared
 * resourceItems list. Applying the wallpaper marks its row in place and keeps the dialog open,
 * while applying a widget dismisses the dialog and passes the widget and its index in the caller's
 * list to OnApplyListener. Touches on the list switch the sheet's dragging off and back on.
 */
package com.sun.magic.widget.dialog.club;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.GlideParam;
import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.common.model.media.SelectedMedia;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class DesktopPlanApplyDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    /**
     * Used as the log tag for every AppUtils.doException call in this dialog, including those in
     * the inner adapter.
     */
    private final String TAG = getClass().getSimpleName();
    private final Activity host;
    private final ClubResourceImgDto wallpaper;
    /**
     * Holds the caller's widgets in their original order, null entries included, so a position
     * here is the sourceIndex reported back to the listener.
     */
    private final List<ClubWidgetDetail> widgetDetails = new ArrayList<>();
    /**
     * Applied flag for each widget, indexed the same way as widgetDetails and always the same
     * length.
     */
    private final boolean[] appliedItems;
    /**
     * Flat row list for the RecyclerView: an adapter position is an index into this list. It is
     * built once in initData and only mutated in place afterwards.
     */
    private final List<PlanListItem> resourceItems = new ArrayList<>();

    private TextView progress_tv;
    private ProgressBar progress_bar;
    private RecyclerView resource_list_rv;
    private ResourceAdapter adapter;
    /**
     * Starts from the caller's value and becomes true once the wallpaper row is applied in this
     * dialog.
     */
    private boolean wallpaperApplied;
    private final OnApplyListener listener;

    public interface OnApplyListener {
        void onApplyWallpaper(ClubResourceImgDto wallpaper);

        /**
         * sourceIndex is the widget's position in the list given to the constructor, so the caller
         * can update its own applied state.
         */
        void onApplyWidget(ClubWidgetDetail detail, int sourceIndex);
    }

    public DesktopPlanApplyDialog(@NonNull Activity context, ClubResourceImgDto wallpaperDto,
                                  List<ClubWidgetDetail> detailList, boolean[] appliedStates,
                                  boolean wallpaperApplied, OnApplyListener listener) {
        super(context);
        this.host = context;
        this.wallpaper = wallpaperDto;
        if (detailList != null) {
            widgetDetails.addAll(detailList);
        }
        // The array is sized by the widget list, not by appliedStates. With 3 widgets and
        // appliedStates of length 5, only the first 3 flags are copied; with a shorter array the
        // remaining widgets stay false.
        appliedItems = new boolean[widgetDetails.size()];
        if (appliedStates != null) {
            System.arraycopy(appliedStates, 0, appliedItems, 0, Math.min(appliedStates.length, appliedItems.length));
        }
        this.wallpaperApplied = wallpaperApplied;
        this.listener = listener;
        // setContentView must come before initView so the findViewById lookups resolve, and
        // initData and initEvent use those views. Any failure is only logged, which can leave the
        // dialog partly set up.
        try {
            setContentView(R.layout.dialog_desktop_plan_apply);
            clearDefaultBg();
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    private void initView() {
        progress_tv = findViewById(R.id.progress_tv);
        progress_bar = findViewById(R.id.progress_bar);
        resource_list_rv = findViewById(R.id.resource_list_rv);
    }

    @Override
    public void initData() {
        super.initData();
        try {
            buildResourceItems();
            resource_list_rv.setLayoutManager(new LinearLayoutManager(host));
            adapter = new ResourceAdapter();
            resource_list_rv.setAdapter(adapter);
            // Runs after buildResourceItems because the height estimate counts the rows that were
            // just built.
            limitResourceListHeight();
            refreshProgress();
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    @Override
    public void initEvent() {
        try {
            findViewById(R.id.cancel_btn).setOnClickListener(this);
            findViewById(R.id.continue_later_btn).setOnClickListener(this);
            // 触摸列表时切换底部弹窗的连带滑动
            resource_list_rv.setOnTouchListener((v, event) -> resyncTouchEvents(v, event));
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // Cancel and continue-later both only dismiss; neither calls the listener.
            switch (v.getId()) {
                case R.id.cancel_btn:
                case R.id.continue_later_btn:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // 强制展开
            getBehavior().setSkipCollapsed(true);
            // Skipping the collapsed state and requesting expanded makes the sheet open at full
            // height rather than stopping at a peek height.
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    /**
     * Counts only resource rows, unsupported ones included. With an applied wallpaper and two
     * widgets of which one is applied, the text shows 2 of 3. The max is kept at least 1 so that
     * with no rows the bar still has a positive range and a progress of 0.
     */
    private void refreshProgress() {
        int total = 0;
        int completed = 0;
        for (PlanListItem resourceItem : resourceItems) {
            if (PlanListItem.VIEW_TYPE_RESOURCE != PlanListItem.getViewType(resourceItem)) {
                continue;
            }
            total++;
            if (PlanListItem.isApplied(resourceItem)) {
                completed++;
            }
        }
        progress_tv.setText(host.getString(R.string.desktop_plan_completed, completed, total));
        progress_bar.setMax(Math.max(total, 1));
        progress_bar.setProgress(completed);
    }

    /**
     * Section headers take no sequence numbers. The wallpaper row, when present, takes number 1
     * and the widgets then count on from 2; without a wallpaper the widgets start at 1.
     */
    private void buildResourceItems() {
        resourceItems.clear();
        int sequence = 1;
        if (wallpaper != null && StringUtils.isNotEmpty(wallpaper.getImgUrl())) {
            resourceItems.add(PlanListItem.sectionItem(host.getString(R.string.desktop_plan_wallpaper_title)));
            String size = "";
            // The size text is added only when both dimensions are non-null and positive;
            // otherwise the meta stays empty and the row hides its meta view.
            if (wallpaper.getWidth() != null && wallpaper.getWidth() > 0 && wallpaper.getHeight() != null && wallpaper.getHeight() > 0) {
                size = host.getString(R.string.desktop_plan_wallpaper_size, wallpaper.getWidth(), wallpaper.getHeight());
            }
            resourceItems.add(PlanListItem.wallpaperItem(wallpaper, host.getString(R.string.desktop_plan_wallpaper_name), size, wallpaperApplied));
            sequence++;
        }
        // An empty widget list adds no widget section header.
        if (widgetDetails.isEmpty()) {
            return;
        }
        // The count in the header is the full list size, so null entries are counted too.
        resourceItems.add(PlanListItem.sectionItem(host.getString(R.string.desktop_plan_widget_count,
                widgetDetails.size())));
        for (int sourceIndex = 0; sourceIndex < widgetDetails.size(); sourceIndex++) {
            ClubWidgetDetail detail = widgetDetails.get(sourceIndex);
            // A null entry still gets a numbered row, titled by its 1-based position. It has no
            // resource type and is unsupported, so its apply button only shows a warning.
            if (detail == null) {
                resourceItems.add(PlanListItem.unsupportedItem(sequence++,
                        host.getString(R.string.widget_item_format, sourceIndex + 1)));
                continue;
            }
            String title = StringUtils.or(detail.getItemTitle(), host.getString(R.string.widget_item_format, sourceIndex + 1));
            String meta = host.getString(R.string.widget_size_and_status,
                    StringUtils.toStr(detail.getWColumn()),
                    StringUtils.toStr(detail.getWRow()),
                    host.getString(appliedItems[sourceIndex] ? R.string.applied : R.string.not_applied));
            // A widget counts as supported only when it has a widget type and WidgetCommUtils
            // returns a configuration intent for that type.
            boolean supported = isWidgetSupported(detail);
            resourceItems.add(PlanListItem.widgetItem(sequence++, detail, sourceIndex, title, meta,
                    appliedItems[sourceIndex], supported));
        }
    }

    /**
     * Any exception while checking is logged and treated as unsupported.
     */
    private boolean isWidgetSupported(ClubWidgetDetail detail) {
        try {
            return detail != null
                    && StringUtils.isNotEmpty(detail.getWidgetType())
                    && WidgetCommUtils.getWidgetConfigIntent(host, detail.getWidgetType()) != null;
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
            return false;
        }
    }

    /**
     * Estimates the list height from per-row dimension resources and caps the RecyclerView at
     * three fifths of the display height only when the estimate is larger; otherwise its layout
     * params are left untouched.
     */
    private void limitResourceListHeight() {
        int itemHeight = host.getResources().getDimensionPixelSize(R.dimen.desktop_plan_resource_item_estimated_height);
        int sectionHeight = host.getResources().getDimensionPixelSize(R.dimen.desktop_plan_section_estimated_height);
        int resourceCount = 0;
        int sectionCount = 0;
        for (PlanListItem resourceItem : resourceItems) {
            if (PlanListItem.VIEW_TYPE_SECTION == PlanListItem.getViewType(resourceItem)) {
                sectionCount++;
            } else {
                resourceCount++;
            }
        }

        // Multiplying before dividing keeps integer precision: a 2000 px display gives 6000 / 5 =
        // 1200 px. With 200 px items, 60 px sections, 6 resources and 2 sections the estimate is
        // 1320, so the height is capped at 1200.
        int maxHeight = AppUtils.getDisplayHeight(host) * 3 / 5;
        if (itemHeight * resourceCount + sectionHeight * sectionCount <= maxHeight) {
            return;
        }
        ViewGroup.LayoutParams params = resource_list_rv.getLayoutParams();
        params.height = maxHeight;
        resource_list_rv.setLayoutParams(params);
    }

    /**
     * Reads resourceItems directly. The view type of each position is the row's own viewType, so
     * sections and resources use separate holders.
     */
    private class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            try {
                if (PlanListItem.VIEW_TYPE_SECTION == viewType) {
                    View view = host.getLayoutInflater().inflate(R.layout.item_desktop_plan_section, parent, false);
                    return new SectionViewHolder(view);
                }
                View view = host.getLayoutInflater().inflate(R.layout.item_desktop_plan_apply, parent, false);
                return new ResourceViewHolder(view);
            } catch (Exception e) {
                AppUtils.doException(host, TAG, e);
                // On inflation failure it still returns the holder class that matches the view
                // type, so the cast in onBindViewHolder does not fail on a class mismatch.
                return viewType == PlanListItem.VIEW_TYPE_SECTION
                        ? new SectionViewHolder(new TextView(host))
                        : new ResourceViewHolder(new View(host));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                // The casts below rely on getItemViewType having returned this same row's view
                // type.
                PlanListItem item = resourceItems.get(position);
                if (PlanListItem.VIEW_TYPE_SECTION == PlanListItem.getViewType(item)) {
                    SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                    sectionHolder.section_title_tv.setText(PlanListItem.getTitle(item));
                    return;
                }

                ResourceViewHolder resourceHolder = (ResourceViewHolder) holder;
                // Applied rows are shown as selected and display the applied mark in place of
                // their sequence number.
                resourceHolder.index_tv.setSelected(PlanListItem.isApplied(item));
                if (PlanListItem.isApplied(item)) {
                    resourceHolder.index_tv.setText(R.string.desktop_plan_applied_mark);
                } else {
                    resourceHolder.index_tv.setText(String.valueOf(PlanListItem.getSequence(item)));
                }
                resourceHolder.title_tv.setText(PlanListItem.getTitle(item));
                resourceHolder.meta_tv.setText(PlanListItem.getMeta(item));
                resourceHolder.meta_tv.setVisibility(StringUtils.isEmpty(PlanListItem.getMeta(item)) ? View.GONE : View.VISIBLE);
                resourceHolder.preview_iv.setContentDescription(PlanListItem.getTitle(item));
                // Wallpaper previews are cropped to fill the view; widget previews are fitted
                // whole.
                resourceHolder.preview_iv.setScaleType(PlanListItem.RESOURCE_TYPE_WALLPAPER
                        == PlanListItem.getResourceType(item) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                if (StringUtils.isNotEmpty(PlanListItem.getPreviewUrl(item))) {
                    GlideParam param = new GlideParam(PlanListItem.getPreviewUrl(item));
                    param.setRadius(host.getResources().getDimensionPixelSize(R.dimen.desktop_plan_resource_preview_radius));
                    param.set_center_crop(PlanListItem.RESOURCE_TYPE_WALLPAPER == PlanListItem.getResourceType(item));
                    GlideUtils.getInstance(host).loadImageViewCorners(resourceHolder.preview_iv, param);
                    // Tapping the preview opens the full-screen preview only for rows that have a
                    // URL.
                    resourceHolder.preview_iv.setOnClickListener(v -> openPreview(item, v));
                } else {
                    // Holders are recycled, so the image and click listener must be cleared here,
                    // or a row without a preview would show the previous row's image and open its
                    // preview.
                    resourceHolder.preview_iv.setImageDrawable(null);
                    resourceHolder.preview_iv.setOnClickListener(null);
                }

                resourceHolder.apply_btn.setText(R.string.desktop_plan_apply_action);
                // The button stays enabled even for unsupported rows; those only get the
                // disabled-looking background, and a tap shows the not-supported warning in
                // applyResource.
                resourceHolder.apply_btn.setEnabled(true);
                resourceHolder.apply_btn.setBackgroundResource(PlanListItem.isSupported(item)
                        ? R.drawable.magic_button_blue : R.drawable.bg_desktop_plan_apply_disabled);
                // 隐藏子项分割线
                resourceHolder.divider.setVisibility(View.GONE);
                // The bound position is captured for notifyItemChanged. It stays valid because
                // rows are never added or removed after the list is built.
                resourceHolder.apply_btn.setOnClickListener(v -> applyResource(item, position, v));
            } catch (Exception e) {
                AppUtils.doException(host, TAG, e);
            }
        }

        @Override
        public int getItemCount() {
            try {
                return resourceItems.size();
            } catch (Exception e) {
                AppUtils.doException(host, TAG, e);
            }
            // Falls back to an empty list if reading the size fails.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            try {
                return PlanListItem.getViewType(resourceItems.get(position));
            } catch (Exception e) {
                AppUtils.doException(host, TAG, e);
            }
            // Falls back to the resource layout if the row lookup fails.
            return PlanListItem.VIEW_TYPE_RESOURCE;
        }

        /**
         * Delegates to the dialog's previewResourceImage and contains any failure so the tap
         * cannot crash the list.
         */
        private void openPreview(PlanListItem item, View anchor) {
            try {
                previewResourceImage(item);
            } catch (Exception e) {
                AppUtils.doException(host, TAG, e);
            }
        }

        /**
         * Unsupported rows are rejected first; supported rows then branch on resource type: the
         * wallpaper is applied in place, and a widget closes the dialog.
         */
        private void applyResource(PlanListItem item, int position, View anchor) {
            try {
                if (!PlanListItem.isSupported(item)) {
                    DialogUtils.showWarn(host, host.getString(R.string.resource_schema_not_supported));
                    return;
                }
                // 壁纸应用后即标记为已完成
                if (PlanListItem.RESOURCE_TYPE_WALLPAPER == PlanListItem.getResourceType(item) && PlanListItem.getWallpaper(item) != null) {
                    // The row is updated and redrawn, and the progress is recounted, before the
                    // listener runs, so the dialog already shows the wallpaper as done while it
                    // stays open.
                    wallpaperApplied = true;
                    PlanListItem.markApplied(item);
                    notifyItemChanged(position);
                    refreshProgress();
                    if (listener != null) {
                        listener.onApplyWallpaper(PlanListItem.getWallpaper(item));
                    }
                } else if (PlanListItem.RESOURCE_TYPE_WIDGET == PlanListItem.getResourceType(item) && PlanListItem.getWidgetDetail(item) != null) {
                    // The dialog closes before the callback, and the widget's applied flag is not
                    // changed here; the caller uses sourceIndex to track it.
                    dismiss();
                    if (listener != null) {
                        listener.onApplyWidget(PlanListItem.getWidgetDetail(item), PlanListItem.getSourceIndex(item));
                    }
                } else {
                    // Fallback for a supported row whose type and payload do not match either
                    // branch.
                    DialogUtils.showWarn(host, host.getString(R.string.resource_schema_not_supported));
                }
            } catch (Exception e) {
                AppUtils.doException(host, TAG, e);
            }
        }
    }

    /**
     * Caches the child views of the resource row layout so binding does not repeat the lookups.
     */
    public static class ResourceViewHolder extends RecyclerView.ViewHolder {

        final TextView index_tv;
        final ImageView preview_iv;
        final TextView title_tv;
        final TextView meta_tv;
        final Button apply_btn;
        final View divider;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            index_tv = itemView.findViewById(R.id.index_tv);
            preview_iv = itemView.findViewById(R.id.preview_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
            meta_tv = itemView.findViewById(R.id.meta_tv);
            apply_btn = itemView.findViewById(R.id.apply_btn);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        final TextView section_title_tv;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            section_title_tv = itemView.findViewById(R.id.section_title_tv);
        }
    }

    /**
     * One list row: either a section header carrying only a title, or a resource row for the
     * wallpaper, a widget, or an unsupported entry. It is read and changed only through the static
     * helpers below.
     */
    private static class PlanListItem {

        static final int VIEW_TYPE_SECTION = 1;
        static final int VIEW_TYPE_RESOURCE = 2;
        static final int RESOURCE_TYPE_UNKNOWN = 0;
        static final int RESOURCE_TYPE_WALLPAPER = 1;
        static final int RESOURCE_TYPE_WIDGET = 2;

        private int viewType;
        /**
         * Stays unknown for section headers and unsupported rows, so applyResource never treats
         * them as a wallpaper or a widget.
         */
        private int resourceType = RESOURCE_TYPE_UNKNOWN;
        private int sequence;
        /**
         * Stays -1 for every row not built from a widget detail.
         */
        private int sourceIndex = -1;
        private String title;
        private String meta;
        private String previewUrl;
        private boolean applied;
        private boolean supported;
        private ClubResourceImgDto wallpaper;
        private ClubWidgetDetail widgetDetail;

        private PlanListItem() {
        }

        static PlanListItem sectionItem(String title) {
            PlanListItem item = new PlanListItem();
            item.viewType = VIEW_TYPE_SECTION;
            item.title = title;
            return item;
        }

        static PlanListItem wallpaperItem(ClubResourceImgDto wallpaper, String title, String meta, boolean applied) {
            PlanListItem item = new PlanListItem();
            item.viewType = VIEW_TYPE_RESOURCE;
            item.resourceType = RESOURCE_TYPE_WALLPAPER;
            // Fixed at 1 because the wallpaper is always the first resource row when present.
            item.sequence = 1;
            item.title = title;
            item.meta = meta;
            item.previewUrl = wallpaper.getImgUrl();
            item.applied = applied;
            item.supported = true;
            item.wallpaper = wallpaper;
            return item;
        }

        static PlanListItem widgetItem(int sequence, ClubWidgetDetail detail, int sourceIndex, String title,
                                       String meta, boolean applied, boolean supported) {
            PlanListItem item = new PlanListItem();
            item.viewType = VIEW_TYPE_RESOURCE;
            item.resourceType = RESOURCE_TYPE_WIDGET;
            item.sequence = sequence;
            item.title = title;
            item.meta = meta;
            item.previewUrl = detail.getItemPreviewUrl();
            item.applied = applied;
            item.supported = supported;
            item.widgetDetail = detail;
            item.sourceIndex = sourceIndex;
            return item;
        }

        /**
         * Builds a row with no resource type or payload and an empty preview URL, so it offers no
         * preview tap and is never marked applied.
         */
        static PlanListItem unsupportedItem(int sequence, String title) {
            PlanListItem item = new PlanListItem();
            item.viewType = VIEW_TYPE_RESOURCE;
            item.sequence = sequence;
            item.title = title;
            item.meta = "";
            item.previewUrl = "";
            item.supported = false;
            return item;
        }

        static int getViewType(PlanListItem item) {
            return item.viewType;
        }

        static int getResourceType(PlanListItem item) {
            return item.resourceType;
        }

        static int getSequence(PlanListItem item) {
            return item.sequence;
        }

        static int getSourceIndex(PlanListItem item) {
            return item.sourceIndex;
        }

        static String getTitle(PlanListItem item) {
            return item.title;
        }

        static String getMeta(PlanListItem item) {
            return item.meta;
        }

        static String getPreviewUrl(PlanListItem item) {
            return item.previewUrl;
        }

        static boolean isApplied(PlanListItem item) {
            return item.applied;
        }

        static void markApplied(PlanListItem item) {
            item.applied = true;
        }

        static boolean isSupported(PlanListItem item) {
            return item.supported;
        }

        static ClubResourceImgDto getWallpaper(PlanListItem item) {
            return item.wallpaper;
        }

        static ClubWidgetDetail getWidgetDetail(PlanListItem item) {
            return item.widgetDetail;
        }
    }

    /**
     * Builds the preview list from every resource row that has a preview URL, in row order, and
     * opens it at the tapped row. With a wallpaper that has a URL, widget A without one and widget
     * B with one, tapping B gives a list of two with selectedIndex 1.
     */
    private void previewResourceImage(PlanListItem item) {
        try {
            // 收集所有带预览图的资源项进入预览列表
            if (item == null || StringUtils.isEmpty(PlanListItem.getPreviewUrl(item))) {
                return;
            }
            ArrayList<SelectedMedia> mediaList = new ArrayList<>();
            int selectedIndex = 0;
            for (PlanListItem resourceItem : resourceItems) {
                if (PlanListItem.VIEW_TYPE_RESOURCE != PlanListItem.getViewType(resourceItem)
                        || StringUtils.isEmpty(PlanListItem.getPreviewUrl(resourceItem))) {
                    continue;
                }
                // Rows are matched by identity, so two rows with the same URL still resolve to the
                // one that was tapped.
                if (resourceItem == item) {
                    selectedIndex = mediaList.size();
                }
                SelectedMedia media = new SelectedMedia();
                media.setPath(PlanListItem.getPreviewUrl(resourceItem));
                mediaList.add(media);
            }
            // Nothing is started when no row has a preview.
            if (mediaList.isEmpty()) {
                return;
            }
            MediaPreviewActivity.start(host, mediaList, selectedIndex);
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean resyncTouchEvents(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // 内层列表按下时，关闭连带滑动
                    getBehavior().setDraggable(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 释放后，重新打开连带滑动
                    getBehavior().setDraggable(true);
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
        return false;
    }

}
