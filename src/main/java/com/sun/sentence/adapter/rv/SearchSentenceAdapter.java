/*
 * Binds Sentence search results into sentence_item_layout rows through BaseRecyclerAdapter, which
 * holds the data and calls bindView for each position. bindView fills in the avatar, trimmed name
 * and text, origin, relative time and category. Each indexed view then gets its position before
 * the one shared click listener is attached. refreshData replaces the base adapter's contents and
 * redraws every row.
 */
package com.sun.sentence.adapter.rv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.cus.view.IndexLinearLayout;
import com.sun.cus.view.ListViewImageView;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;
import com.sun.sentence.model.Sentence;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.text.DateFormat;
import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;

public class SearchSentenceAdapter extends BaseRecyclerAdapter<Sentence> {

    /**
     * Uses the default format from DateUtils, so createtime strings must match that pattern or the
     * time text is left unchanged.
     */
    private final DateFormat sdf = DateUtils.getDateFormat();
    private final View.OnClickListener onClickListener;
    private final Context context;
    private final Drawable starDrawable;

    public SearchSentenceAdapter(Context context,
                                 List<Sentence> data,
                                 View.OnClickListener onClickListener) {
        super(R.layout.sentence_item_layout, data);
        this.context = context;
        this.onClickListener = onClickListener;
        this.starDrawable = BitmapUtil.getDrawable(context, R.drawable.star_recommend_icon);
    }

    /**
     * An alias for getItemCount, for callers that expect a ListView-style count.
     */
    public int getCount() {
        return getItemCount();
    }

    @Override
    public void bindView(BaseViewHolder2 holder, Sentence item, int position) {
        try {
            ImageView userphoto = (ImageView) holder.getView(R.id.userphoto);
            LoginUserModel.loadCirclePhoto(context, userphoto, item.getUserphoto());

            TextView username = (TextView) holder.getView(R.id.username);
            int itemstatus = item.getItemstatus();
            // Status 0 puts the star after the name; other values clear it so that a recycled row
            // does not keep the star.
            if (itemstatus == 0) {
                username.setCompoundDrawables(null, null, this.starDrawable, null);
            } else {
                username.setCompoundDrawables(null, null, null, null);
            }
            username.setText(StringUtils.trim(item.getUsername()));
            holder.setText(R.id.text,StringUtils.trim(item.getText()));

            // A non-empty origin is shown after a double dash; otherwise the text is emptied to
            // clear a recycled value.
            if (!MyTool.isEmpty(item.getOrigin())) {
                holder.setText(R.id.origin, "——" + item.getOrigin());
            } else {
                holder.setText(R.id.origin, "");
            }

            if (!MyTool.isEmpty(item.getCreatetime())) {
                try {
                    holder.setText(R.id.createtime, DateUtils.getFormatTime(context, sdf.parse(
                            item.getCreatetime())));
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            holder.setText(R.id.si_cid_tv, SentenceCategoryHelper.getDisplayName(
                    holder.itemView.getContext(), item.getCategoryCode(),
                    item.getCategoryid()));


            // Each of these views gets the bound position through setIndex before the shared
            // listener is attached to it.
            IndexLinearLayout si_info_layout = (IndexLinearLayout) holder.getView(R.id.si_info_layout);
            si_info_layout.setIndex(position);
            si_info_layout.setOnClickListener(onClickListener);

            ListViewImageView btn_ts = (ListViewImageView) holder.getView(R.id.btn_ts);
            btn_ts.setIndex(position);
            btn_ts.setOnClickListener(onClickListener);

            ListViewImageView btn_fx = (ListViewImageView) holder.getView(R.id.btn_fx);
            btn_fx.setIndex(position);
            btn_fx.setOnClickListener(onClickListener);

            ListViewImageView btn_pl = (ListViewImageView) holder.getView(R.id.btn_pl);
            btn_pl.setIndex(position);
            btn_pl.setOnClickListener(onClickListener);

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

    }

    public void refreshData(List<Sentence> newSentences) {
        // A different list is copied in through the base adapter's clear and addAll; the same
        // instance is left as it is and only redrawn.
        if (getData() != newSentences) {
            clear();
            addAll(newSentences);
        }
        notifyDataSetChanged();
    }
}
