/*
 * Shows a grid of images loaded with Glide and highlights one selected position. id holds that
 * position. A tap reports the position to the LisenerGetPostion callback; if the position differs
 * from id, the adapter stores it and redraws every cell, so the old and new cells swap
 * backgrounds. changeId and changeList let callers set the selection or replace the list, and each
 * is followed by a full refresh.
 */
package com.sun.magic.dynamic.fruit.edgelight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sun.idea.util.AppUtils;
import com.sun.magic.dynamic.fruit.edgelight.lisener.LisenerGetPostion;
import com.sun.magic.dynamic.fruit.edgelight.views.SquareImageView;
import com.sun.quickpay.R;

import java.util.List;


public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.GetViewHolder> {
    /**
     * Selected position; -1 matches no index, so no cell is highlighted.
     */
    public int id=-1;
    private final Context context;
    private List<String> stringArrayList;
    public LisenerGetPostion lisenerGetPostion;

    public EmojiAdapter(List<String> stringArrayList, Context context, LisenerGetPostion lisenerGetPostion) {
        this.stringArrayList = stringArrayList;
        this.context = context;
        this.lisenerGetPostion = lisenerGetPostion;
    }

    public static void onItemClicked(EmojiAdapter adapter, int i, View view) {
        adapter.handleItemClick(i, view);
    }

    private void handleItemClick(int i, View view) {
        lisenerGetPostion.getPosition(i);
        // The callback fires on every tap, including a second tap on the selected cell; only a
        // changed selection triggers a redraw.
        if (id != i) {
            id = i;
            notifyDataSetChanged();
        }
    }

    public void changeId(int i) {
        id=i;
        notifyDataSetChanged();
    }

    public void changeList(List<String> list) {
        stringArrayList=list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stringArrayList.size();
    }

    @Override
    public void onBindViewHolder(GetViewHolder myViewHolder, int i) {
        try {
            Glide.with(context).load(stringArrayList.get(i)).into(myViewHolder.imgEmoji);
            // -1 is the ARGB value 0xFFFFFFFF, opaque white, so every image is tinted white.
            myViewHolder.imgEmoji.setColorFilter(-1);
            // Both branches set a background, so a recycled cell never keeps an old highlight.
            if (id==i) {
                myViewHolder.imgEmoji.setBackgroundResource(R.color.theme_bg);
            } else {
                myViewHolder.imgEmoji.setBackgroundColor(Color.parseColor("#707070"));
            }
            // The lambda keeps the position given to this bind and passes it to handleItemClick.
            myViewHolder.imgEmoji.setOnClickListener(v -> handleItemClick(i, v));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public GetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edge_item_emoji, viewGroup, false));
    }

    public class GetViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView imgEmoji;

        public GetViewHolder(View view) {
            super(view);
            imgEmoji = view.findViewById(R.id.imgEmoji);
        }
    }
}
