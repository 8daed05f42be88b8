/*
 * Binds a list of Emoji items to a RecyclerView. Each entry gets one inflated item_emoji row
 * showing its emoji string, and a tap on that row is passed to the supplied listener with the
 * row's Emoji.
 */
package com.sun.cus.view.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.quickpay.R;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);
    }
    
    /**
     * Held by reference, not copied, and read on every bind and count call, so any change to this
     * list must be followed by a matching notify call on the adapter.
     */
    private final List<Emoji> emojis;
    private final OnEmojiClickListener listener;
    
    public EmojiAdapter(List<Emoji> emojis, OnEmojiClickListener listener) {
        this.emojis = emojis;
        this.listener = listener;
    }
    
    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emoji, parent, false);
        return new EmojiViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        Emoji emoji = emojis.get(position);
        holder.emojiText.setText(emoji.getEmoji());
        
        // The lambda captures the Emoji bound at this position, so a recycled holder always
        // reports its current item. The listener must be non-null or a tap throws.
        holder.itemView.setOnClickListener(v -> listener.onEmojiClick(emoji));
    }
    
    @Override
    public int getItemCount() {
        return emojis.size();
    }
    
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        TextView emojiText;
        
        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiText = itemView.findViewById(R.id.emoji_text);
        }

        public TextView getEmojiText() {
            return emojiText;
        }
    }
}
