/*
 * Renders a list of comments in a RecyclerView, each with a preview of its replies that can be
 * expanded or collapsed, and forwards taps and long presses to an OnCommentActionListener.
 * onBindViewHolder fills the top-level comment fields and then calls bindReplyArea. bindReplyArea
 * rebuilds the reply rows, binding each one with bindReplyItem, and then calls
 * updateReplyToggleButton. Expand and collapse state lives on each CommentVo through
 * isRepliesExpanded. The toggle flips that flag and calls notifyItemChanged, so the next bind
 * redraws the replies. refreshData replaces the adapter's list contents and redraws every row.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.model.vo.CommentVo;
import com.sun.magic.widget.util.CommentTimeUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private final String TAG = this.getClass().getSimpleName();
    private final Context context;
    /**
     * The adapter's own list, read by getItem and getItemCount. refreshData clears and refills it
     * in place, so the instance passed to the constructor is the one that gets changed.
     */
    private final List<CommentVo> commentList;
    /**
     * May be null. Every callback checks it before calling, so clicks do nothing without a
     * listener.
     */
    private final OnCommentActionListener actionListener;

    /**
     * Each position handed to these callbacks comes from getAdapterPosition at the time of the
     * event, not from the position at bind time.
     */
    public interface OnCommentActionListener {
        /**
         * replyToComment is null when the comment's own reply button was tapped, and is the tapped
         * reply when a reply row was tapped.
         */
        void onReplyClick(int position, CommentVo parentComment, CommentVo replyToComment);
        void onLongPress(int position, CommentVo comment);
        void onReplyLongPress(int position, CommentVo parentComment, CommentVo replyComment);
        void onReplyCountClick(int position, CommentVo parentComment);
    }

    /**
     * Holds the views looked up once per inflated item_comment, so binding a recycled row skips
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView comment_avatar_iv;
        TextView comment_nickname_tv;
        TextView comment_content_tv;
        TextView comment_time_tv;
        TextView comment_location_tv;
        TextView comment_reply_btn;
        LinearLayout comment_reply_container;
        LinearLayout comment_reply_list;
        LinearLayout comment_reply_toggle_layout;
        TextView comment_reply_count_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            comment_avatar_iv = itemView.findViewById(R.id.comment_avatar_iv);
            comment_nickname_tv = itemView.findViewById(R.id.comment_nickname_tv);
            comment_content_tv = itemView.findViewById(R.id.comment_content_tv);
            comment_time_tv = itemView.findViewById(R.id.comment_time_tv);
            comment_location_tv = itemView.findViewById(R.id.comment_location_tv);
            comment_reply_btn = itemView.findViewById(R.id.comment_reply_btn);
            comment_reply_container = itemView.findViewById(R.id.comment_reply_container);
            comment_reply_list = itemView.findViewById(R.id.comment_reply_list);
            comment_reply_toggle_layout = itemView.findViewById(R.id.comment_reply_toggle_layout);
            comment_reply_count_tv = itemView.findViewById(R.id.comment_reply_count_tv);
        }
    }

    public CommentAdapter(List<CommentVo> commentList, Context context, OnCommentActionListener actionListener) {
        this.commentList = commentList;
        this.context = context;
        this.actionListener = actionListener;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is out of range, for
     * example -1 or size().
     */
    public CommentVo getItem(int position) {
        if (commentList == null || position < 0 || position >= commentList.size()) {
            return null;
        }
        return commentList.get(position);
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The lambdas below capture this comment and holder, so each rebind replaces the
            // listeners with ones for the newly bound item.
            CommentVo comment = commentList.get(position);
            
            // 设置头像
            LoginUserModel.loadCirclePhoto(context, holder.comment_avatar_iv, comment.getAvatarUrl());
            
            // 设置昵称
            holder.comment_nickname_tv.setText(comment.getNickname() != null ? comment.getNickname() : "");
            
            // 设置内容
            holder.comment_content_tv.setText(comment.getContent() != null ? comment.getContent() : "");
            
            // 设置时间
            holder.comment_time_tv.setText(CommentTimeUtils.formatCommentTime(context, comment.getCreateTime()));
            
            // 设置IP归属地
            bindLocation(holder.comment_location_tv, comment.getIpLocation());
            
            // 绑定回复区域
            bindReplyArea(holder, comment);
            
            // 回复按钮点击
            holder.comment_reply_btn.setOnClickListener(v -> {
                try {
                    if (actionListener != null) {
                        // The position is read at click time because rows can move after binding.
                        // Once the holder is no longer bound, RecyclerView reports NO_POSITION,
                        // which is -1.
                        actionListener.onReplyClick(holder.getAdapterPosition(), comment, null);
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            });
            
            // 长按评论
            holder.itemView.setOnLongClickListener(v -> {
                try {
                    if (actionListener != null) {
                        actionListener.onLongPress(holder.getAdapterPosition(), comment);
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
                // Returning true consumes the long press, so the row does not also get a click.
                return true;
            });
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the view itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentAdapter.ViewHolder(view);
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<CommentVo> data) {
        // Passing the adapter's own list skips the clear, which would otherwise empty it before
        // addAll. Passing null leaves the list empty.
        if (commentList != data) {
            commentList.clear();
            if (data != null) {
                commentList.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 绑定IP归属地显示
     */
    private void bindLocation(TextView locationView, String location) {
        // An empty or null location hides the view, and GONE gives up its space. A non-empty value
        // makes the view visible again, which a recycled row needs.
        if (TextUtils.isEmpty(location)) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(location);
        }
    }
    
    /**
     * 绑定回复区域
     */
    private void bindReplyArea(CommentAdapter.ViewHolder holder, CommentVo comment) {
        try {
            // The server-side reply count decides whether the area is shown. It can be larger than
            // the replies list that has been loaded. A null count is treated as 0.
            Integer count = comment.getReplyCount();
            int replyCount = count != null ? count : 0;
            List<CommentVo> replies = comment.getReplies();
            
            // 如果没有回复，隐藏回复区域
            if (replyCount <= 0) {
                holder.comment_reply_container.setVisibility(View.GONE);
                // Recycled holders still hold reply rows from their previous item, so those rows
                // are removed even when the area is hidden.
                holder.comment_reply_list.removeAllViews();
                return;
            }
            
            // 有回复，显示回复区域
            holder.comment_reply_container.setVisibility(View.VISIBLE);
            // Without this clear, each rebind would append another copy of the reply rows.
            holder.comment_reply_list.removeAllViews();
            
            // 未展开时只展示第一条回复，展开后展示完整回复列表
            List<CommentVo> displayReplies = new ArrayList<>();
            if (replies != null && !replies.isEmpty()) {
                if (comment.isRepliesExpanded()) {
                    displayReplies.addAll(replies);
                } else {
                    displayReplies.add(replies.get(0));
                }
            } else if (!TextUtils.isEmpty(comment.getFirstReplyContent())) {
                CommentVo firstReply = new CommentVo();
                firstReply.setNickname(comment.getFirstReplyNickname());
                firstReply.setContent(comment.getFirstReplyContent());
                firstReply.setAvatarUrl(comment.getFirstReplyAvatarUrl());
                firstReply.setCreateTime(comment.getFirstReplyCreateTime());
                displayReplies.add(firstReply);
            }
            
            // Reply rows are inflated fresh on every bind rather than reused. For example, an
            // expanded comment with 10 loaded replies inflates 10 rows each time it is bound.
            for (int i = 0; i < displayReplies.size(); i++) {
                CommentVo reply = displayReplies.get(i);
                View replyItem = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, holder.comment_reply_list, false);
                bindReplyItem(replyItem, comment, reply, holder);
                holder.comment_reply_list.addView(replyItem);
            }
            
            // 更新展开/收起按钮
            updateReplyToggleButton(holder, comment, replyCount);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }
    
    /**
     * 绑定单个回复项
     */
    private void bindReplyItem(View replyItem, CommentVo parentComment, CommentVo reply, CommentAdapter.ViewHolder holder) {
        try {
            ImageView avatar = replyItem.findViewById(R.id.reply_avatar_iv);
            TextView nickname = replyItem.findViewById(R.id.reply_nickname_tv);
            TextView content = replyItem.findViewById(R.id.reply_content_tv);
            TextView time = replyItem.findViewById(R.id.reply_time_tv);
            TextView location = replyItem.findViewById(R.id.reply_location_tv);
            TextView replyBtn = replyItem.findViewById(R.id.reply_action_btn);
            
            // 设置头像
            LoginUserModel.loadCirclePhoto(context, avatar, reply.getAvatarUrl());
            
            // 设置昵称
            nickname.setText(reply.getNickname() != null ? reply.getNickname() : "");
            
            // 设置时间
            time.setText(CommentTimeUtils.formatCommentTime(context, reply.getCreateTime()));
            
            // 设置 IP 归属地
            bindLocation(location, reply.getIpLocation());
            
            // 设置内容（如果是回复某人，加上回复前缀）
            if (!TextUtils.isEmpty(reply.getReplyNickname())) {
                // The format resource receives the target nickname. The prefix is then joined in
                // front of the reply text, with a null content treated as empty.
                String replyPrefix = context.getString(R.string.comment_reply_to_prefix, reply.getReplyNickname());
                String fullContent = replyPrefix + (reply.getContent() != null ? reply.getContent() : "");
                android.text.SpannableString ss = new android.text.SpannableString(fullContent);
                // 回复前缀使用完全不透明的灰色 (#FF999999)
                int replyColor = 0xFF999999;
                android.text.style.ForegroundColorSpan replySpan = new android.text.style.ForegroundColorSpan(replyColor);
                // The span runs from 0 to the prefix length, so only the prefix is grey.
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the colour.
                ss.setSpan(replySpan, 0, replyPrefix.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(ss);
            } else {
                content.setText(reply.getContent() != null ? reply.getContent() : "");
            }
            
            // 回复按钮点击
            View.OnClickListener replyClick = v -> {
                try {
                    if (actionListener != null) {
                        actionListener.onReplyClick(holder.getAdapterPosition(), parentComment, reply);
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            };
            replyBtn.setOnClickListener(replyClick);
            replyItem.setOnClickListener(replyClick);
            
            // 长按事件
            replyItem.setOnLongClickListener(v -> {
                try {
                    if (actionListener != null) {
                        actionListener.onReplyLongPress(holder.getAdapterPosition(), parentComment, reply);
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
                return true;
            });
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }
    
    /**
     * 更新回复展开/收起按钮
     */
    private void updateReplyToggleButton(CommentAdapter.ViewHolder holder, CommentVo comment, int totalReplyCount) {
        try {
            List<CommentVo> replies = comment.getReplies();
            // Evaluated once per bind and captured by the click lambda below. A tap therefore acts
            // on the loaded state as it was when the row was bound.
            boolean hasFullReplies = replies != null && !replies.isEmpty();
            
            // 如果已展开且有多条回复，显示收起按钮
            if (comment.isRepliesExpanded() && hasFullReplies && replies.size() > 1) {
                holder.comment_reply_count_tv.setText(R.string.comment_collapse_replies);
                holder.comment_reply_toggle_layout.setVisibility(View.VISIBLE);
                holder.comment_reply_toggle_layout.setOnClickListener(v -> {
                    try {
                        // 收起回复
                        comment.setRepliesExpanded(false);
                        notifyItemChanged(holder.getAdapterPosition());
                    } catch (Exception e) {
                        AppUtils.doException(context, TAG, e);
                    }
                });
            } 
            // 如果未展开且有更多回复，显示剩余回复数
            else if (!comment.isRepliesExpanded() && totalReplyCount > 1) {
                // One reply is already shown, so the label counts the rest. For example, a total
                // of 5 shows 4.
                int remainingCount = totalReplyCount - 1;
                holder.comment_reply_count_tv.setText(context.getString(R.string.comment_expand_replies, remainingCount));
                holder.comment_reply_toggle_layout.setVisibility(View.VISIBLE);
                holder.comment_reply_toggle_layout.setOnClickListener(v -> {
                    try {
                        // If replies are already loaded, expanding is handled locally by flipping
                        // the flag and rebinding. Otherwise the listener is asked to fetch them,
                        // and the comment stays collapsed.
                        if (hasFullReplies) {
                            comment.setRepliesExpanded(true);
                            notifyItemChanged(holder.getAdapterPosition());
                        } else if (actionListener != null) {
                            actionListener.onReplyCountClick(holder.getAdapterPosition(), comment);
                        }
                    } catch (Exception e) {
                        AppUtils.doException(context, TAG, e);
                    }
                });
            } 
            // 否则隐藏按钮
            else {
                // Reached, for example, when there is a single reply and the comment is collapsed,
                // so nothing more can be expanded.
                holder.comment_reply_toggle_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }
}
