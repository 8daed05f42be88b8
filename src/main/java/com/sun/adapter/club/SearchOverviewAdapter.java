/*
 * Builds one search-result list from two data sets, club resources and sentences, each under its
 * own header row, with a single empty-state row when a search found neither. getItemViewType,
 * getResourceIndex and getSentenceIndex map positions to row types and back to list indices. All
 * three assume the order resource header, resources, sentence header, sentences, and drop a
 * section entirely when its list is empty. Resource rows are created and bound by an inner
 * ClubResourceAdapter, whose list setData refills with the same items. Clicks on rows, sentence
 * authors and the view-all links go to the optional Callback, and exceptions are passed to
 * AppUtils.doException.
 */
package com.sun.adapter.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;
import com.sun.sentence.model.Sentence;

import java.util.ArrayList;
import java.util.List;

public class SearchOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 魔法屋标题
     */
    public static final int TYPE_RESOURCE_HEADER = 1;

    /**
     * 资源
     */
    public static final int TYPE_RESOURCE = 2;

    /**
     * 句子标题
     */
    public static final int TYPE_SENTENCE_HEADER = 3;

    /**
     * 句子
     */
    public static final int TYPE_SENTENCE = 4;

    /**
     * 空
     */
    public static final int TYPE_EMPTY = 5;

    /**
     * 资源
     */
    private final List<ClubResourceInfoDto> resources = new ArrayList<>();

    /**
     * 句子
     */
    private final List<Sentence> sentences = new ArrayList<>();

    /**
     * 资源适配器
     */
    private final ClubResourceAdapter resourceAdapter = new ClubResourceAdapter(resources);

    /**
     * 总数
     */
    private long resourceTotal;

    /**
     * 是否还有更多句子
     */
    private boolean sentenceHasMore;

    /**
     * Set by setData and never cleared. It decides whether an all-empty list shows the empty row
     * (after a search) or nothing (before any search).
     */
    private boolean searched;

    /**
     * Optional; each click handler checks it for null before calling it.
     */
    private Callback callback;

    /**
     * The position here is already a resource index. The inner adapter binds the row's content
     * first, then the row's click listener is set, so that listener is the one left in place and
     * it reports the resource through handleResourceClick.
     */
    private void bindResource(ClubResourceAdapter.ViewHolder holder, int position) {
        resourceAdapter.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(view -> handleResourceClick(position, view));
    }

    /**
     * Both headers share one layout. The type picks the title string, the top padding
     * (first-section spacing for the resource header, next-section spacing for the sentence
     * header) and which "more" flag applies.
     */
    private void bindSection(SectionViewHolder holder, int type) {
        boolean isMity = type == TYPE_RESOURCE_HEADER;
        int padding = holder.itemView.getResources().getDimensionPixelSize(isMity ?
                R.dimen.search_overview_first_section_top : R.dimen.search_overview_next_section_top);
        holder.itemView.setPaddingRelative(holder.itemView.getPaddingStart(), padding,
                holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());

        SectionViewHolder.getTitleTv(holder).setText(isMity ? R.string.magic_house : R.string.sentence);

        // Resources show the link when the reported total exceeds the loaded count; for example, a
        // total of 25 with 10 loaded shows it. Sentences use the hasMore flag from setData. A
        // hidden link also has its click listener cleared, and a shown one passes "resource" or
        // "sentence" to onViewAll.
        boolean more = isMity ? (resourceTotal > resources.size()) : sentenceHasMore;
        SectionViewHolder.getMoreTv(holder).setVisibility(more ? View.VISIBLE : View.GONE);
        SectionViewHolder.getMoreTv(holder).setOnClickListener(!more ? null : view -> {
            try {
                if (callback != null) {
                    callback.onViewAll(isMity ? "resource" : "sentence");
                }
            } catch (Exception e) {
                AppUtils.doException(view.getContext(), getClass().getSimpleName(), e);
            }
        });
    }

    /**
     * The position is a sentence index. Text, origin and username are trimmed, and a blank origin
     * clears the origin line instead of being formatted into search_sentence_origin_for.
     */
    private void bindSentence(SentenceViewHolder holder, int position) {
        Sentence item = sentences.get(position);
        SentenceViewHolder.getTextTv(holder).setText(StringUtils.trim(item.getText()));

        String origin = StringUtils.trim(item.getOrigin());
        SentenceViewHolder.getOriginTv(holder).setText(StringUtils.isEmpty(origin) ? "" :
                holder.itemView.getContext().getString(R.string.search_sentence_origin_for, origin));

        SentenceViewHolder.getUserTv(holder).setText(StringUtils.trim(item.getUsername()));

        // An empty photo URL falls back to the bundled default avatar, so a recycled row does not
        // keep another author's picture.
        String avatarUrl = LoginUserModel.getUserPhotoUrl(item.getUserphoto());
        if (StringUtils.isNotEmpty(avatarUrl)) {
            LoginUserModel.loadCirclePhoto(holder.itemView.getContext(), SentenceViewHolder.getAvatarIv(holder),
                    avatarUrl);
        } else {
            SentenceViewHolder.getAvatarIv(holder).setImageResource(R.drawable.icon_default_avatar_64);
        }

        // There are two separate targets: the whole row reports the sentence, while the author
        // layout reports a user click for the same sentence.
        holder.itemView.setOnClickListener(view -> handleSentenceClick(item, view));
        SentenceViewHolder.getUserLayout(holder).setOnClickListener(view -> handleSentenceUserClick(item, view));
    }

    /**
     * Resource rows start after the header at position 0, so position 1 is resource 0.
     */
    private int getResourceIndex(int position) {
        return position - 1;
    }

    /**
     * Without resources the sentence header is at 0, so sentences start at 1. With R resources the
     * header is at R + 1, so R + 2 is subtracted. Example: with 3 resources, position 5 gives 5 -
     * 5 = 0, the first sentence.
     */
    private int getSentenceIndex(int position) {
        return position - (resources.isEmpty() ? 1 : (resources.size() + 2));
    }

    /**
     * The index is checked against the current list because the lambda captured it at bind time,
     * and setData may have replaced the list since then.
     */
    private void handleResourceClick(int position, View view) {
        try {
            if (callback != null && position >= 0 && position < resources.size()) {
                callback.onResourceClick(resources.get(position));
            }
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), getClass().getSimpleName(), e);
        }
    }

    private void handleSentenceClick(Sentence sentence, View view) {
        try {
            if (callback != null) {
                callback.onSentenceClick(sentence);
            }
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), getClass().getSimpleName(), e);
        }
    }

    private void handleSentenceUserClick(Sentence sentence, View view) {
        try {
            if (callback != null) {
                callback.onSentenceUserClick(sentence);
            }
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * Example: 3 resources and 2 sentences give 4 + 3 = 7 rows. With both lists empty, the count
     * is 1 after a search and 0 before one.
     */
    @Override
    public int getItemCount() {
        if (resources.isEmpty() && sentences.isEmpty()) {
            return searched ? 1 : 0;
        }

        int count = 0;
        if (!resources.isEmpty()) {
            // 标题 + 资源列表
            count += resources.size() + 1;
        }

        if (!sentences.isEmpty()) {
            // 标题 + 句子列表
            count += 1 + sentences.size();
        }

        return count;
    }

    /**
     * Follows the same order as getItemCount. When both lists are empty, the result is always the
     * empty type. Otherwise, with 3 resources and 2 sentences, position 0 is the resource header,
     * 1 to 3 are resources, 4 is the sentence header and 5 to 6 are sentences.
     */
    @Override
    public int getItemViewType(int position) {
        if (resources.isEmpty() && sentences.isEmpty()) {
            return TYPE_EMPTY;
        }

        int resourceSize = 0;
        if (!resources.isEmpty()) {
            if (position == 0) {
                return TYPE_RESOURCE_HEADER;
            }

            if (position < resources.size() + 1) {
                return TYPE_RESOURCE;
            }

            resourceSize = resources.size() + 1;
        }

        if (!sentences.isEmpty()) {
            if (position == resourceSize) {
                return TYPE_SENTENCE_HEADER;
            }

            if (position < 1 + resourceSize + sentences.size()) {
                return TYPE_SENTENCE;
            }
        }

        // Reached only for positions past the last row.
        return TYPE_EMPTY;
    }

    /**
     * The type is worked out again from the position rather than read from the holder, and the
     * holder is cast to match. A mismatch or a bad index lands in the catch and is reported
     * through AppUtils.doException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_RESOURCE_HEADER:
                case TYPE_SENTENCE_HEADER:
                    bindSection((SectionViewHolder) holder, type);
                    break;

                case TYPE_RESOURCE:
                    bindResource((ClubResourceAdapter.ViewHolder) holder, getResourceIndex(position));
                    break;

                case TYPE_SENTENCE:
                    bindSentence((SentenceViewHolder) holder, getSentenceIndex(position));
                    break;

                case TYPE_EMPTY:
                default:
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(holder.itemView.getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * Resource rows use the inner adapter's holder so that the cast and binding in bindResource
     * match. Any type not listed here gets the empty-state layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RESOURCE) {
            return resourceAdapter.onCreateViewHolder(parent, viewType);
        }

        if (viewType == TYPE_RESOURCE_HEADER || viewType == TYPE_SENTENCE_HEADER) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_search_overview_section, parent, false));
        }

        if (viewType == TYPE_SENTENCE) {
            return new SentenceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_search_overview_sentence, parent, false));
        }

        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_search_overview_empty, parent, false));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Null lists are treated as empty. Copies both lists, refills the inner adapter's list from
     * the copied resources, stores the "more" state, marks the adapter as searched and redraws
     * every row.
     */
    public void setData(List<ClubResourceInfoDto> resources, long resourceTotal, List<Sentence> sentences,
            boolean hasMore) {
        this.resources.clear();
        if (resources != null) {
            this.resources.addAll(resources);
        }
        this.resourceAdapter.getList().clear();
        this.resourceAdapter.getList().addAll(this.resources);

        this.sentences.clear();
        if (sentences != null) {
            this.sentences.addAll(sentences);
        }

        this.resourceTotal = resourceTotal;
        this.sentenceHasMore = hasMore;
        this.searched = true;

        notifyDataSetChanged();
    }

    /**
     * 回调
     */
    public interface Callback {
        /**
         * 点击魔法屋资源
         */
        void onResourceClick(ClubResourceInfoDto resource);

        /**
         * 点击句子
         */
        void onSentenceClick(Sentence sentence);

        /**
         * 点击句子用户
         */
        void onSentenceUserClick(Sentence sentence);

        /**
         * 查看更多
         */
        void onViewAll(@NonNull String kind);
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View v) {
            super(v);
        }
    }

    /**
     * Holds the title and view-all link found in the shared section layout; bindSection reaches
     * them through the static getters.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView section_title_tv;

        private final TextView section_more_tv;

        public SectionViewHolder(@NonNull View v) {
            super(v);

            section_title_tv = v.findViewById(R.id.section_title_tv);
            section_more_tv = v.findViewById(R.id.section_more_tv);
        }

        public static TextView getMoreTv(SectionViewHolder holder) {
            return holder.section_more_tv;
        }

        public static TextView getTitleTv(SectionViewHolder holder) {
            return holder.section_title_tv;
        }
    }

    /**
     * Holds the views of one sentence row, which bindSentence reads through the static getters.
     */
    public static class SentenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView sentence_text_tv;

        private final TextView sentence_origin_tv;

        private final ImageView sentence_avatar_iv;

        private final TextView sentence_user_tv;

        private final View sentence_user_layout;

        public SentenceViewHolder(@NonNull View v) {
            super(v);

            sentence_text_tv = v.findViewById(R.id.sentence_text_tv);
            sentence_origin_tv = v.findViewById(R.id.sentence_origin_tv);
            sentence_avatar_iv = v.findViewById(R.id.sentence_avatar_iv);
            sentence_user_tv = v.findViewById(R.id.sentence_user_tv);
            sentence_user_layout = v.findViewById(R.id.sentence_user_layout);
        }

        public static ImageView getAvatarIv(SentenceViewHolder holder) {
            return holder.sentence_avatar_iv;
        }

        public static TextView getOriginTv(SentenceViewHolder holder) {
            return holder.sentence_origin_tv;
        }

        public static TextView getTextTv(SentenceViewHolder holder) {
            return holder.sentence_text_tv;
        }

        public static View getUserLayout(SentenceViewHolder holder) {
            return holder.sentence_user_layout;
        }

        public static TextView getUserTv(SentenceViewHolder holder) {
            return holder.sentence_user_tv;
        }
    }
}
