/*
 * Binds club reviews into RecyclerView rows with avatar, nickname, star rating, content and date.
 * The adapter owns its list and exposes it through getList, so callers fill entries there and then
 * notify the adapter themselves. onCreateViewHolder inflates a row, ViewHolder looks up its views
 * once, and onBindViewHolder copies one ClubReviewVo into them.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.dto.widget.club.resp.ClubReviewVo;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetReviewAdapter extends RecyclerView.Adapter<WidgetReviewAdapter.ViewHolder> {
    private final Context context;
    /**
     * Created empty in the constructor and never reassigned, so the reference from getList stays
     * valid for the adapter's lifetime.
     */
    private final List<ClubReviewVo> list;

    public WidgetReviewAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<ClubReviewVo> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClubReviewVo clubReviewVo = list.get(position);
        holder.review_nickname_tv.setText(StringUtils.trim(clubReviewVo.getNickname()));
        String avatarUrl = clubReviewVo.getAvatarUrl();
        if (StringUtils.isNotEmpty(avatarUrl)) {
            // The avatar is loaded only when a URL is present. Otherwise the image view is
            // cleared.
            LoginUserModel.loadCirclePhoto(context, holder.review_avatar_iv, avatarUrl);
        } else {
            holder.review_avatar_iv.setImageDrawable(null);
        }
        // The rating goes through NumUtils.getInt first, so the bar is always given a whole
        // number.
        holder.review_rating_bar.setRating(NumUtils.getInt(clubReviewVo.getRating()));

        String content = clubReviewVo.getContent();
        // Empty content hides the text view instead of leaving a blank gap; visibility is set in
        // both branches because holders are recycled.
        if (StringUtils.isNotEmpty(content)) {
            holder.review_content_tv.setVisibility(View.VISIBLE);
            holder.review_content_tv.setText(content);
        } else {
            holder.review_content_tv.setVisibility(View.GONE);
        }
        String createTime = clubReviewVo.getCreateTime();
        // Longer time strings are cut to their first ten characters, e.g. a 19-character timestamp
        // keeps its leading 10, and shorter ones are shown whole.
        if (StringUtils.isNotEmpty(createTime))
            holder.review_time_tv.setText(createTime.length() > 10 ? createTime.substring(0, 10) : createTime);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_widget_review, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView review_avatar_iv;
        TextView review_nickname_tv;
        TextView review_content_tv;
        TextView review_time_tv;
        RatingBar review_rating_bar;

        /**
         * Views are found once per holder here, so binding a row does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            review_avatar_iv = (ImageView) itemView.findViewById(R.id.review_avatar_iv);
            review_nickname_tv = (TextView) itemView.findViewById(R.id.review_nickname_tv);
            review_time_tv = (TextView) itemView.findViewById(R.id.review_time_tv);
            review_rating_bar = (RatingBar) itemView.findViewById(R.id.review_rating_bar);
            review_content_tv = (TextView) itemView.findViewById(R.id.review_content_tv);
        }
    }
}
