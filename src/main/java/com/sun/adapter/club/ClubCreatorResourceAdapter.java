/*
 * RecyclerView adapter for a creator's resource list that binds the cover, title, type and
 * category label, status, version and downloads, update time and price of each row.
 * onBindViewHolder chooses the draft layout when the item has a non-empty draft id and the
 * published layout otherwise. It wires the row and its preview, edit, upgrade and shelf buttons to
 * one listener, which receives the clicked view and the current adapter position. The item list
 * and category name map belong to the adapter and are filled by callers through getList and
 * setCategoryNames; nothing here notifies the RecyclerView of changes.
 */
package com.sun.adapter.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.quickpay.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubCreatorResourceAdapter extends RecyclerView.Adapter<ClubCreatorResourceAdapter.ViewHolder> {

    /**
     * Never replaced, so the reference returned by getList stays the live backing list.
     */
    private final List<ClubResourceInfoDto> list = new ArrayList<>();
    /**
     * Maps trimmed category codes to display names; rows without a matching non-empty name show
     * the type alone.
     */
    private final Map<String, String> categoryNames = new HashMap<>();
    private OnListItemClickListener onListItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_club_creator_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is reported through AppUtils.doException instead of
        // propagating, which can leave the row partly bound.
        try {
            ClubResourceInfoDto item = list.get(position);
            boolean draft = StringUtils.isNotEmpty(item.getDraftId());
            holder.title_tv.setText(StringUtils.trim(item.getTitle()));
            holder.type_tv.setText(typeCategoryText(holder, item));
            GlideUtils.getInstance(holder.itemView.getContext())
                    .loadImageView(holder.cover_iv, item.getCoverUrl());
            // Both branches set the visibility of the same status, price, preview, shelf, upgrade
            // and divider views, so a recycled row never keeps the other branch's state.
            if (draft) {
                bindDraft(holder, item);
            } else {
                bindPublished(holder, item);
            }
            // Listeners are recreated on every bind and hold the holder rather than a position, so
            // the position is read only when the click happens.
            bindClick(holder.itemView, holder);
            bindClick(holder.preview_btn, holder);
            bindClick(holder.edit_btn, holder);
            bindClick(holder.upgrade_btn, holder);
            bindClick(holder.shelf_btn, holder);
        } catch (Exception e) {
            AppUtils.doException(holder.itemView.getContext(), getClass().getSimpleName(), e);
        }
    }

    private String typeCategoryText(ViewHolder holder, ClubResourceInfoDto item) {
        String typeText = getTypeName(holder, item.getResType());
        // Example: category code " A1 " is trimmed to "A1", and if the map holds a name for A1 the
        // result formats the type name and that name with creator_type_category.
        String categoryText = categoryNames.get(StringUtils.trim(item.getCategoryCode()));
        if (StringUtils.isEmpty(categoryText)) {
            return typeText;
        }
        return holder.itemView.getContext().getString(R.string.creator_type_category, typeText, categoryText);
    }

    private void bindDraft(ViewHolder holder, ClubResourceInfoDto item) {
        holder.status_tv.setVisibility(View.GONE);
        holder.meta_tv.setText(R.string.club_draft_saved);
        // An empty update time hides the line and clears its text, so a recycled row shows no
        // stale time.
        holder.update_time_tv.setVisibility(StringUtils.isEmpty(item.getUpdateTime()) ? View.GONE : View.VISIBLE);
        holder.update_time_tv.setText(StringUtils.isEmpty(item.getUpdateTime()) ? null : holder.itemView.getContext()
                .getString(R.string.club_draft_saved_at, item.getUpdateTime()));
        holder.price_tv.setVisibility(View.GONE);
        holder.preview_btn.setVisibility(View.GONE);
        holder.shelf_btn.setVisibility(View.VISIBLE);
        holder.shelf_divider.setVisibility(View.VISIBLE);
        holder.shelf_icon_iv.setImageResource(R.drawable.ic_club_delete);
        holder.shelf_icon_iv.setContentDescription(holder.itemView.getContext().getString(R.string.delete));
        holder.shelf_label_tv.setText(R.string.delete);
        holder.upgrade_btn.setVisibility(View.GONE);
        holder.upgrade_divider.setVisibility(View.GONE);
        holder.edit_label_tv.setText(R.string.club_draft_resume);
    }

    private void bindPublished(ViewHolder holder, ClubResourceInfoDto item) {
        holder.preview_btn.setVisibility(View.VISIBLE);
        holder.price_tv.setVisibility(View.VISIBLE);
        holder.edit_label_tv.setText(R.string.edit);
        holder.shelf_icon_iv.setImageResource(R.drawable.ic_club_shelf);
        bindStatus(holder, item);
        // Status 2 counts as under review; comparing through Integer.valueOf(...).equals keeps a
        // null status from throwing, and null matches neither 2 nor 0.
        boolean reviewing = Integer.valueOf(2).equals(item.getStatus());
        // Rows under review hide the shelf button, so its label and description are left untouched
        // here because they cannot be seen.
        holder.shelf_btn.setVisibility(reviewing ? View.GONE : View.VISIBLE);
        holder.shelf_divider.setVisibility(reviewing ? View.GONE : View.VISIBLE);
        if (!reviewing) {
            boolean onShelf = Integer.valueOf(0).equals(item.getStatus());
            // The label names the action: an on-shelf item (status 0) offers taking it off the
            // shelf, and any other status offers putting it on sale.
            holder.shelf_label_tv.setText(onShelf ? R.string.off_shelf : R.string.on_sale);
            holder.shelf_icon_iv.setContentDescription(holder.itemView.getContext()
                    .getString(onShelf ? R.string.off_shelf : R.string.on_sale));
        }
        // The upgrade button appears only for widget resources (type W) that are not under review.
        boolean widget = "W".equals(item.getResType());
        boolean showUpgrade = widget && !reviewing;
        holder.upgrade_btn.setVisibility(showUpgrade ? View.VISIBLE : View.GONE);
        holder.upgrade_divider.setVisibility(showUpgrade ? View.VISIBLE : View.GONE);
        // A missing version shows as 1 and a missing download count as 0, so an item with both
        // null renders as version 1 with 0 downloads.
        holder.meta_tv.setText(holder.itemView.getContext().getString(R.string.creator_version_download,
                item.getVersionInt() == null ? 1 : item.getVersionInt(),
                item.getDownloadCount() == null ? 0L : item.getDownloadCount()));
        // Picks between update and publish time with StringUtils.or; an empty result hides the
        // line and clears its text.
        String updateTime = StringUtils.or(item.getUpdateTime(), item.getPublishTime());
        holder.update_time_tv.setVisibility(StringUtils.isEmpty(updateTime) ? View.GONE : View.VISIBLE);
        holder.update_time_tv.setText(StringUtils.isEmpty(updateTime) ? null : holder.itemView.getContext()
                .getString(R.string.last_update_for, updateTime));
        BigDecimal price = item.getPrice();
        // A null, zero or negative price shows as free; for example 0 shows free, while 12.5 is
        // passed through NumUtils.toString into le_coin_amount.
        if (price == null || price.compareTo(BigDecimal.ZERO) <= 0) {
            holder.price_tv.setText(R.string.free);
        } else {
            holder.price_tv.setText(holder.itemView.getContext()
                    .getString(R.string.le_coin_amount, NumUtils.toString(price)));
        }
    }

    /**
     * Maps status to one of three sets of text, background and color: 2 is under review, 0 is on
     * shelf, and anything else, null included, is off shelf. All three are set on every bind so
     * recycled rows do not mix styles.
     */
    private void bindStatus(ViewHolder holder, ClubResourceInfoDto item) {
        holder.status_tv.setVisibility(View.VISIBLE);
        boolean reviewing = Integer.valueOf(2).equals(item.getStatus());
        boolean onShelf = Integer.valueOf(0).equals(item.getStatus());
        int textRes = reviewing ? R.string.creator_status_review
                : onShelf ? R.string.creator_status_on_shelf : R.string.off_shelf;
        int background = reviewing ? R.drawable.bg_club_status_review
                : onShelf ? R.drawable.bg_club_status_on_shelf : R.drawable.bg_club_status_off_shelf;
        int textColor = reviewing ? R.color.mw_accent_yellow
                : onShelf ? R.color.mw_accent_green : R.color.mw_subtitle_gray;
        holder.status_tv.setText(textRes);
        holder.status_tv.setBackgroundResource(background);
        holder.status_tv.setTextColor(holder.itemView.getContext().getColor(textColor));
    }

    private void bindClick(View view, ViewHolder holder) {
        view.setOnClickListener(new AdapterClickListener(this, holder));
    }

    private void dispatchItemClick(ViewHolder holder, View view) {
        try {
            // The position is read at click time so it reflects moves since binding; NO_POSITION,
            // returned when the holder no longer maps to an item, drops the click, and so does a
            // missing listener.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onListItemClickListener != null) {
                onListItemClickListener.onViewItemClick(view, position);
            }
        } catch (Exception e) {
            // Listener failures are reported here rather than thrown out of the click handler.
            AppUtils.doException(view.getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * Known type codes map to localized names, and any other code is shown trimmed as it is.
     */
    private String getTypeName(ViewHolder holder, String type) {
        if ("W".equals(type)) {
            return holder.itemView.getContext().getString(R.string.widget);
        }
        if ("DESKTOP_PLAN".equals(type)) {
            return holder.itemView.getContext().getString(R.string.widget_group);
        }
        if ("WALLPAPER".equals(type)) {
            return holder.itemView.getContext().getString(R.string.wallpaper);
        }
        if ("LED_DISPLAY".equals(type)) {
            return holder.itemView.getContext().getString(R.string.fan_screen);
        }
        return StringUtils.trim(type);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ClubResourceInfoDto getItem(int position) {
        return list.get(position);
    }

    public List<ClubResourceInfoDto> getList() {
        return list;
    }

    /**
     * Copies entries into the adapter's own map, so later changes to the caller's map have no
     * effect, and null just clears it. Rows already bound keep their old labels until they are
     * bound again.
     */
    public void setCategoryNames(Map<String, String> names) {
        categoryNames.clear();
        if (names != null) {
            categoryNames.putAll(names);
        }
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    /**
     * Looks up every child view once per inflated row, so binding does no repeated findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover_iv;
        final TextView title_tv;
        final TextView type_tv;
        final TextView status_tv;
        final TextView meta_tv;
        final TextView update_time_tv;
        final TextView price_tv;
        final View preview_btn;
        final View edit_btn;
        final TextView edit_label_tv;
        final View shelf_btn;
        final ImageView shelf_icon_iv;
        final TextView shelf_label_tv;
        final View shelf_divider;
        final View upgrade_btn;
        final View upgrade_divider;

        public ViewHolder(View itemView) {
            super(itemView);
            cover_iv = itemView.findViewById(R.id.cover_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
            type_tv = itemView.findViewById(R.id.type_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            meta_tv = itemView.findViewById(R.id.meta_tv);
            update_time_tv = itemView.findViewById(R.id.update_time_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            preview_btn = itemView.findViewById(R.id.preview_btn);
            edit_btn = itemView.findViewById(R.id.edit_btn);
            edit_label_tv = itemView.findViewById(R.id.edit_label_tv);
            shelf_btn = itemView.findViewById(R.id.shelf_btn);
            shelf_icon_iv = itemView.findViewById(R.id.shelf_icon_iv);
            shelf_label_tv = itemView.findViewById(R.id.shelf_label_tv);
            shelf_divider = itemView.findViewById(R.id.shelf_divider);
            upgrade_btn = itemView.findViewById(R.id.upgrade_btn);
            upgrade_divider = itemView.findViewById(R.id.upgrade_divider);
        }
    }

    /**
     * Static nested class holding explicit adapter and holder references that forwards every
     * click, with the clicked view, to dispatchItemClick.
     */
    private static final class AdapterClickListener implements View.OnClickListener {
        private final ClubCreatorResourceAdapter adapter;
        private final ViewHolder holder;

        private AdapterClickListener(ClubCreatorResourceAdapter adapter, ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            adapter.dispatchItemClick(holder, v);
        }
    }
}
