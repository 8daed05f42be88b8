/*
 * Holds its own copy of the image list. Each bind loads the image URL into preview_iv and attaches
 * the shared click and long-click listeners. The item's position is stored as its tag so that one
 * listener can find the image with getItem.
 */
package com.sun.adapter.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.idea.util.img.GlideUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview images of a club resource in a horizontal list. Each item view carries its position as
 * its tag for the click listeners.
 */
public class ClubResourceImageAdapter extends RecyclerView.Adapter<ClubResourceImageAdapter.ViewHolder> {

    private final List<ClubResourceImgDto> list = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public void setData(List<ClubResourceImgDto> images) {
        list.clear();
        // A null list just clears the adapter.
        if (images != null) {
            list.addAll(images);
        }
        // Full rebind, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public ClubResourceImgDto getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes effect only for items bound afterwards; items already bound keep the listener they
     * were given.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rv_club_widget_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GlideUtils.getInstance(holder.itemView.getContext()).loadImageView(holder.preview_iv, getItem(position).getImgUrl());
        holder.itemView.setTag(position);
        // Set on every bind so a recycled view carries the current listeners; a null listener
        // clears them.
        holder.itemView.setOnClickListener(onClickListener);
        holder.itemView.setOnLongClickListener(onLongClickListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            preview_iv = itemView.findViewById(R.id.preview_iv);
        }
    }
}
