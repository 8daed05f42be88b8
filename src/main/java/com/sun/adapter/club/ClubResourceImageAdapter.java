package com.sun.adapter.club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview images of a club resource, in a row. Each image view carries its position as tag, which the click and
 * long-click listeners read.
 */
public class ClubResourceImageAdapter extends RecyclerView.Adapter<ClubResourceImageAdapter.ViewHolder> {
    private final List<ClubResourceImgDto> data = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public void setData(List<ClubResourceImgDto> images) {
        data.clear();
        if (images != null) data.addAll(images);
        notifyDataSetChanged();
    }

    /** The image at the position, or null outside the list. */
    public ClubResourceImgDto getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        iv.setTag(position);
        iv.setOnClickListener(onClickListener);
        iv.setOnLongClickListener(onLongClickListener);
        String url = data.get(position).getImgUrl();
        if (StringUtils.isNotEmpty(url)) GlideUtils.getInstance(iv.getContext()).loadImageView(iv, url);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
