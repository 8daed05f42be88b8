/*
 * Binds a list of Sentence records into RecyclerView rows inflated from item_sentence_recycler,
 * filling in avatar, name with an optional star, text, origin, relative time and category. One
 * caller-supplied click listener is shared by the info area, the three action buttons and the row
 * itself, and each indexed view first gets the row position through setIndex. An optional
 * long-click listener receives the position directly. refreshData and setCommentCounts replace the
 * adapter's state and redraw every row.
 */
package com.sun.sentence.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.cus.view.IndexLinearLayout;
import com.sun.cus.view.ListViewImageView;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.quickpay.R;
import com.sun.sentence.model.Sentence;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SentenceRecyclerAdapter extends RecyclerView.Adapter<SentenceRecyclerAdapter.ViewHolder> {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Parses the createtime strings, so they must match this pattern; a string in any other shape
     * throws inside onBindViewHolder and leaves the time text unchanged.
     */
    private final DateFormat sdf = DateUtils.getDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private final View.OnClickListener onClickListener;
    private final Context context;
    private final Drawable starDrawable;
    private List<Sentence> sentences;
    private final OnCommentClickListener commentClickListener;
    private Map<Long, Integer> commentCounts = new java.util.HashMap<>();
    
    // 长按事件监听器
    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }
    
    /**
     * Stays null until setOnItemLongClickListener is called; onBindViewHolder attaches a
     * long-click handler only if this is set at bind time, so set it before the list is first
     * shown.
     */
    private OnItemLongClickListener longClickListener;

    public SentenceRecyclerAdapter(List<Sentence> sentences,
                                   Context context,
                                   View.OnClickListener onClickListener,
                                   OnCommentClickListener commentClickListener) {
        this.sentences = sentences;
        this.context = context;
        this.onClickListener = onClickListener;
        this.commentClickListener = commentClickListener;

        this.starDrawable = BitmapUtil.getDrawable(context, R.drawable.star_recommend_icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // once here at 5 pixels under the minimum size; for example, a 40×40 icon is drawn at
        // 35×35.
        if (null != this.starDrawable) {
            this.starDrawable.setBounds(0, 0, this.starDrawable.getMinimumWidth() - 5,
                    this.starDrawable.getMinimumHeight() - 5);
        }
    }

    public interface OnCommentClickListener {
        void onCommentClick(int position, Sentence sentence);
    }

    public Sentence getItem(int position) {
        // Returns null instead of throwing for a null list or a position outside 0..size-1, so
        // callers must check the result.
        if (sentences == null || position < 0 || position >= sentences.size()) {
            return null;
        }
        return sentences.get(position);
    }

    @Override
    public int getItemCount() {
        return null == sentences ? 0 : sentences.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while binding is caught and reported through AppUtils.doException with
        // TAG, so one bad record leaves its row partly filled instead of crashing the list.
        try {
            Sentence sentence = sentences.get(position);
            holder.itemView.setTag(position);

            LoginUserModel.loadCirclePhoto(context, holder.userphoto, sentence.getUserphoto());
            int itemstatus = sentence.getItemstatus();
            // Status 0 shows the star after the name; any other value clears it explicitly,
            // because a recycled holder may still carry the star from an earlier row.
            if (itemstatus == 0) {
                holder.username.setCompoundDrawables(null, null, starDrawable, null);
            } else {
                holder.username.setCompoundDrawables(null, null, null, null);
            }
            holder.username.setText(sentence.getUsername());
            holder.text.setText(sentence.getText());

            // An empty origin resets the text to empty so that a recycled row does not keep an
            // older origin.
            if (!MyTool.isEmpty(sentence.getOrigin())) {
                holder.origin.setText("——" + sentence.getOrigin());
            } else {
                holder.origin.setText("");
            }

            if (!MyTool.isEmpty(sentence.getCreatetime())) {
                try {
                    // A parse failure is only logged.
                    holder.createtime.setText(DateUtils.getFormatTime(context, sdf.parse(
                            sentence.getCreatetime())));
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            holder.si_cid_tv.setText(SentenceCategoryHelper.getDisplayName(holder.itemView.getContext(),sentence.getCategoryCode(),sentence.getCategoryid()));

            // The comment button and its count are hidden when ChannelUtils.isHw() is true.
            if (ChannelUtils.isHw()) {
                AppUtils.setViewVisibility(holder.btn_pl, false);
                holder.comment_count_tv.setVisibility(View.GONE);
            }
            holder.si_info_layout.setIndex(position);
            holder.si_info_layout.setOnClickListener(onClickListener);

            holder.btn_ts.setIndex(position);
            holder.btn_ts.setOnClickListener(onClickListener);

            holder.btn_fx.setIndex(position);
            holder.btn_fx.setOnClickListener(onClickListener);

            holder.btn_pl.setIndex(position);
            holder.btn_pl.setOnClickListener(onClickListener);
            
            // 设置长按事件监听器
            if (longClickListener != null) {
                // The lambda captures the position at bind time and returns true, which consumes
                // the long press.
                holder.itemView.setOnLongClickListener(v -> {
                    longClickListener.onItemLongClick(position, v);
                    return true;
                });
            }
            
            // 设置点击事件监听器
            holder.itemView.setOnClickListener(onClickListener);

        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // gives the root its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sentence_recycler, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        IndexLinearLayout si_info_layout;
        ImageView userphoto;
        TextView username;
        TextView text;
        TextView origin;
        TextView createtime;
        ListViewImageView btn_ts;
        ListViewImageView btn_fx;
        ListViewImageView btn_pl;
        TextView si_cid_tv;
        TextView comment_count_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            si_info_layout = itemView.findViewById(R.id.si_info_layout);
            userphoto = itemView.findViewById(R.id.userphoto);
            username = itemView.findViewById(R.id.username);
            text = itemView.findViewById(R.id.text);
            origin = itemView.findViewById(R.id.origin);
            createtime = itemView.findViewById(R.id.createtime);
            btn_ts = itemView.findViewById(R.id.btn_ts);
            btn_fx = itemView.findViewById(R.id.btn_fx);
            btn_pl = itemView.findViewById(R.id.btn_pl);
            si_cid_tv = itemView.findViewById(R.id.si_cid_tv);
            comment_count_tv = itemView.findViewById(R.id.comment_count_tv);
        }
    }

    public void refreshData(List<Sentence> newSentences) {
        // With no list yet, the new one is adopted as it is. A different list has its contents
        // copied into the held list, which also changes the list the caller passed to the
        // constructor, and it must not be null there because addAll rejects null. The same
        // instance is only redrawn.
        if (this.sentences == null) {
            this.sentences = newSentences;
        } else if (this.sentences != newSentences) {
            this.sentences.clear();
            this.sentences.addAll(newSentences);
        }
        notifyDataSetChanged();
    }

    public void setCommentCounts(Map<Long, Integer> commentCounts) {
        // A null map is swapped for an empty one, so the field is never null.
        if (commentCounts != null) {
            this.commentCounts = commentCounts;
        } else {
            this.commentCounts = new java.util.HashMap<>();
        }
        notifyDataSetChanged();
    }
    
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }
}
