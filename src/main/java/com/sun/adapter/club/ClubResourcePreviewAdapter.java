/*
 * Shows a list of preview images, each loaded by GlideUtils into a single ImageView. One shared
 * click listener is placed on every image. setData replaces the contents and redraws the whole
 * list. The listener is attached at bind time, so rows bound before setImageClickListener keep the
 * earlier listener until they are rebound.
 */
package com.sun.adapter.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class ClubResourcePreviewAdapter extends RecyclerView.Adapter<ClubResourcePreviewAdapter.ViewHolder> {
    private final List<ClubResourceImgDto> list = new ArrayList<>();
    private View.OnClickListener imageClickListener;

    /**
     * Returns null instead of throwing for positions outside the list, such as -1 or size().
     */
    public ClubResourceImgDto getItem(int position) {
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            ClubResourceImgDto item = list.get(position);
            GlideUtils.getInstance(holder.itemView.getContext())
                    .loadImageViewAnim(ViewHolder.getPreviewImage(holder), item.getImgUrl());
            // Every image gets the same listener, which receives only the clicked view and not its
            // position.
            ViewHolder.getPreviewImage(holder).setOnClickListener(imageClickListener);
        } catch (Exception e) {
            AppUtils.doException(holder.itemView.getContext(), getClass().getSimpleName(), e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_club_resource_preview, parent, false));
    }

    /**
     * Passing null clears the list. Either way, the whole list is redrawn.
     */
    public void setData(List<ClubResourceImgDto> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView preview_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            preview_iv = itemView.findViewById(R.id.preview_iv);
        }

        /**
         * A static accessor, since the field is private to the holder.
         */
        public static ImageView getPreviewImage(ViewHolder holder) {
            return holder.preview_iv;
        }
    }
}
