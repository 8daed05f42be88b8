/*
 * Binds club resources into cards that show a title, a type badge, a cover sized by resource type,
 * the author, and a reaction area. The reaction area shows either a like count or a bookmark
 * toggle. The adapter keeps its own copy of the list. setResourceType, setCategoryNames and
 * setCollectionMode only change how later binds choose the badge text and the reaction look,
 * because none of them notifies the RecyclerView. Collection state is a set of ids marked not
 * collected, so each resource counts as collected until toggleCollected or setCollected marks it.
 * Card and reaction clicks reach the OnListItemClickListener with the current adapter position,
 * and the author avatar and name open the author's page.
 */
package com.sun.adapter.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClubResourceAdapter extends RecyclerView.Adapter<ClubResourceAdapter.ViewHolder> {
    /**
     * Cover ratios are ConstraintLayout dimensionRatio strings in width:height form.
     */
    private static final String DEFAULT_COVER_RATIO = "4:5";
    private static final String LED_COVER_RATIO = "16:9";

    /**
     * Holds a copy of the constructor's list. getList hands out this same instance, so a caller
     * who edits it must notify the adapter itself.
     */
    private final List<ClubResourceInfoDto> list = new ArrayList<>();
    /**
     * Maps trimmed category codes to badge labels, and is consulted only when resourceType is
     * non-empty.
     */
    private final Map<String, String> categoryNames = new HashMap<>();
    // Ids of resources that are shown as not collected in collection mode
    private final Set<Long> uncollectedIds = new HashSet<>();
    private OnListItemClickListener onListItemClickListener;
    private String resourceType;
    private boolean collectionMode;

    /**
     * A null list gives an empty adapter. Items are copied, so later edits to the caller's list
     * are not seen here.
     */
    public ClubResourceAdapter(List<ClubResourceInfoDto> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /**
     * Writes the layout params only when the ratio differs, so a recycled view that already has
     * the right ratio is not laid out again. The cast requires preview_iv to sit directly in a
     * ConstraintLayout.
     */
    private void applyCoverRatio(ViewHolder holder, String ratio) {
        ConstraintLayout.LayoutParams designLp = (ConstraintLayout.LayoutParams) holder.preview_iv.getLayoutParams();
        if (!ratio.equals(designLp.dimensionRatio)) {
            designLp.dimensionRatio = ratio;
            holder.preview_iv.setLayoutParams(designLp);
        }
    }

    /**
     * For example, "LED_DISPLAY" gives "16:9", while any other type, including null, gives "4:5".
     */
    private String getCoverRatio (String resType) {
        if ("LED_DISPLAY".equals(resType)) {
            return LED_COVER_RATIO;
        }
        return DEFAULT_COVER_RATIO;
    }

    /**
     * With no resourceType set, the badge text comes from the resource's type via getTypeName.
     * Once resourceType is set, it comes from categoryNames keyed by the trimmed category code,
     * and a code with no entry yields null from the map. Visibility is set in both branches so a
     * recycled row never keeps the previous row's badge.
     */
    private void bindBadge(ViewHolder holder, ClubResourceInfoDto resource) {
        String typeName = StringUtils.isEmpty(resourceType)
                ? getTypeName(holder, resource.getResType())
                : categoryNames.get(StringUtils.trim(resource.getCategoryCode()));
        if (StringUtils.isEmpty(typeName)) {
            holder.type_tv.setVisibility(View.GONE);
        } else {
            holder.type_tv.setText(typeName);
            holder.type_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In collection mode, the icon, tint and content description follow uncollectedIds, and the
     * like count is hidden. Otherwise the like icon and count are shown. Every property is set in
     * both modes so that recycled holders do not mix the two looks.
     */
    private void bindReaction(ViewHolder holder, ClubResourceInfoDto resource) {
        Context context = holder.itemView.getContext();
        if (collectionMode) {
            boolean collected = !uncollectedIds.contains(resource.getId());
            holder.like_iv.setImageResource(collected ?
                    R.drawable.ic_club_bookmark_filled : R.drawable.ic_club_bookmark);
            holder.like_iv.setColorFilter(context.getColor(collected ?
                    R.color.colorAccent : R.color.mw_weak_hint));
            holder.like_iv.setContentDescription(context.getString(collected ?
                    R.string.music_unfavorite : R.string.music_favorite));
            holder.like_count_tv.setVisibility(View.GONE);
            // Returning here keeps the like-count branch below from making the count visible
            // again.
            return;
        }

        holder.like_iv.setImageResource(R.drawable.ic_club_detail_like_filled);
        holder.like_iv.setColorFilter(context.getColor(R.color.mw_weak_hint));
        holder.like_iv.setContentDescription(context.getString(R.string.like_count));
        holder.like_count_tv.setVisibility(View.VISIBLE);
        // The null check avoids the NullPointerException that unboxing would throw, so a missing
        // count shows as 0.
        long likeCount = resource.getLinkCount() == null ? 0L : resource.getLinkCount();
        holder.like_count_tv.setText(NumUtils.formatDownloadCount(likeCount));
    }

    /**
     * The four known codes map to localized labels, and any other code is shown trimmed as given,
     * for example " THEME " becomes "THEME".
     */
    private String getTypeName(ViewHolder holder, String resType) {
        if ("W".equals(resType)) {
            return holder.itemView.getContext().getString(R.string.widget);
        }
        if ("DESKTOP_PLAN".equals(resType)) {
            return holder.itemView.getContext().getString(R.string.widget_group);
        }
        if ("WALLPAPER".equals(resType)) {
            return holder.itemView.getContext().getString(R.string.wallpaper);
        }
        if ("LED_DISPLAY".equals(resType)) {
            return holder.itemView.getContext().getString(R.string.fan_screen);
        }
        return StringUtils.trim(resType);
    }

    /**
     * Reads the position at click time, not at bind time, so it stays right after inserts or
     * moves. NO_POSITION means the holder is no longer tied to an item, and such clicks are
     * dropped. Exceptions from the listener are reported instead of propagating.
     */
    private void handleItemClick(ViewHolder holder, View view) {
        try {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION || null == onListItemClickListener) {
                return;
            }

            onListItemClickListener.onViewItemClick(view, adapterPosition);
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), getClass().getSimpleName(), e);
        }
    }

    private static void openAuthorPage(ClubResourceInfoDto resource, View view) {
        PersonalPageActivity.open(view.getContext(), resource.getUserId());
    }

    /**
     * Works the same way as handleItemClick. The listener tells the two apart by the clicked view,
     * reaction_layout or itemView. This path is wired only in collection mode.
     */
    private void handleReactionClick(ViewHolder holder, View view) {
        try {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION || null == onListItemClickListener) {
                return;
            }

            onListItemClickListener.onViewItemClick(view, adapterPosition);
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * There is no bounds check, so a position outside the list throws IndexOutOfBoundsException.
     * toggleCollected relies on this.
     */
    public ClubResourceInfoDto getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<ClubResourceInfoDto> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // The listener is reassigned on each bind so that a recycled holder always refers to
            // itself.
            holder.itemView.setOnClickListener(view -> handleItemClick(holder, view));

            ClubResourceInfoDto resource = list.get(position);

            holder.title_tv.setText(StringUtils.trim(resource.getTitle()));
            bindBadge(holder, resource);

            // The ratio is applied before the Glide load, so the view already has the size that
            // fits this resource type.
            applyCoverRatio(holder, getCoverRatio(resource.getResType()));
            Glide.with(holder.itemView.getContext())
                    .load(GlideUtils.getUrl(resource.getCoverUrl()))
                    .into(holder.preview_iv);

            holder.author_name_tv.setText(StringUtils.trim(resource.getAuthorName()));
            // When the processed avatar URL is empty, the default avatar replaces whatever a
            // recycled holder last showed.
            String authorAvatarUrl = LoginUserModel.getUserPhotoUrl(resource.getAuthorAvatarUrl());
            if (StringUtils.isNotEmpty(authorAvatarUrl)) {
                LoginUserModel.loadCirclePhoto(holder.itemView.getContext(),
                        holder.author_avatar_iv, authorAvatarUrl);
            } else {
                holder.author_avatar_iv.setImageResource(R.drawable.icon_default_avatar_64);
            }
            // The lambda captures this row's resource and is rebound on every bind, so a recycled
            // holder opens the right author.
            View.OnClickListener authorClickListener = view -> openAuthorPage(resource, view);
            holder.author_avatar_iv.setOnClickListener(authorClickListener);
            holder.author_name_tv.setOnClickListener(authorClickListener);

            bindReaction(holder, resource);
            // Outside collection mode, passing null removes a listener left over from an earlier
            // bind made in collection mode.
            holder.reaction_layout.setOnClickListener(collectionMode
                    ? view -> handleReactionClick(holder, view)
                    : null);
        } catch (Exception e) {
            // An error here leaves the row partly bound; it is reported rather than crashing the
            // list.
            AppUtils.doException(holder.itemView.getContext(), getClass().getSimpleName(), e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_club_resource, parent, false));
    }

    public void setCategoryNames(Map<String, String> names) {
        categoryNames.clear();
        if (names != null) {
            categoryNames.putAll(names);
        }
    }

    /**
     * Records the state for the id even if no item has it, then redraws only the first row whose
     * id matches. resourceId must be non-null whenever the list is non-empty, because equals is
     * called on it.
     */
    public void setCollected(Long resourceId, boolean collected) {
        if (collected) {
            uncollectedIds.remove(resourceId);
        } else {
            uncollectedIds.add(resourceId);
        }
        for (int i = 0; i < list.size(); i++) {
            if (resourceId.equals(list.get(i).getId())) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Does not notify, so rows already bound keep their old reaction look until they are rebound.
     */
    public void setCollectionMode(boolean collectionMode) {
        this.collectionMode = collectionMode;
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Flips the state and returns the new one. For example, an id not in the set counts as
     * collected, so it gets added and the method returns false.
     */
    public boolean toggleCollected(int position) {
        ClubResourceInfoDto resource = getItem(position);
        boolean wasCollected = !uncollectedIds.contains(resource.getId());
        if (wasCollected) {
            uncollectedIds.add(resource.getId());
        } else {
            uncollectedIds.remove(resource.getId());
        }
        notifyItemChanged(position);
        return !wasCollected;
    }

    /**
     * Views are looked up once per holder. The fields are package-private so the adapter can bind
     * them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title_tv;
        final TextView type_tv;
        final TextView author_name_tv;
        final TextView like_count_tv;
        final ImageView preview_iv;
        final ImageView author_avatar_iv;
        final ImageView like_iv;
        final View reaction_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            preview_iv = itemView.findViewById(R.id.preview_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
            type_tv = itemView.findViewById(R.id.type_tv);
            author_avatar_iv = itemView.findViewById(R.id.author_avatar_iv);
            author_name_tv = itemView.findViewById(R.id.author_name_tv);
            like_iv = itemView.findViewById(R.id.like_iv);
            like_count_tv = itemView.findViewById(R.id.like_count_tv);
            reaction_layout = itemView.findViewById(R.id.reaction_layout);
        }
    }
}
