/*
 * Feeds a fixed four-message sample chat to a list, so that a chat bubble style can be previewed.
 * The messages come from string resources, and botMessages, which runs parallel to them, decides
 * which side each message is on and also supplies the two view types, so recycled views keep the
 * right bubble. styleKey picks both the bubble layouts and the bot avatar. fontColor -1 and
 * fontSize 0, the defaults of the short constructor, leave the layout's own text styling.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

/**
 * AI chat preview adapter.
 */
public class AIChatV2PreviewAdapter extends BaseAdapter {
    private static final String TAG = "AIChatV2PreviewAdapter";
    private final Context context;
    private final String styleKey;
    private final int fontColor;
    private final int fontSize;
    private final String[] messages;
    /**
     * Parallel to messages: true rows are bot messages and use the left layouts, false rows are
     * user messages and use the right ones.
     */
    private final boolean[] botMessages = new boolean[]{true, false, true, false};

    public AIChatV2PreviewAdapter(Context context, String styleKey) {
        // -1 and 0 are the values that getView treats as keep the layout's text color and size.
        this(context, styleKey, -1, 0);
    }

    public AIChatV2PreviewAdapter(Context context, String styleKey, int fontColor, int fontSize) {
        this.context = context;
        this.styleKey = styleKey;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        messages = new String[]{
                context.getString(R.string.ai_chat_welcome),
                context.getString(R.string.ai_chat_preview_question),
                context.getString(R.string.ai_chat_preview_answer),
                context.getString(R.string.ai_chat_preview_follow_up)
        };
    }

    /**
     * AIC_2, AIC_3 and AIC_4 each have their own left and right pair; any other key, null
     * included, falls back to the default v2 pair, because the equals calls are made on the
     * literals.
     */
    private int getItemLayout(boolean self) {
        if ("AIC_2".equals(styleKey)) {
            return self ? R.layout.layout_chat_bubble_style_2_right_item : R.layout.layout_chat_bubble_style_2_left_item;
        }
        if ("AIC_3".equals(styleKey)) {
            return self ? R.layout.layout_chat_bubble_style_3_right_item : R.layout.layout_chat_bubble_style_3_left_item;
        }
        if ("AIC_4".equals(styleKey)) {
            return self ? R.layout.layout_chat_bubble_style_4_right_item : R.layout.layout_chat_bubble_style_4_left_item;
        }
        return self ? R.layout.layout_ai_chat_v2_bubble_right_item : R.layout.layout_ai_chat_v2_bubble_left_item;
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public Object getItem(int position) {
        return messages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a bot row and type 1 a user row; because the list reuses convertView only
        // within a type, getView can reuse a view without checking which side it was inflated for.
        return botMessages[position] ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            boolean self = !botMessages[position];
            if (convertView == null) {
                // A view is inflated only when there is no recycled one; text, color and size are
                // set again on every bind.
                convertView = LayoutInflater.from(context).inflate(getItemLayout(self), parent, false);
            }
            TextView contentTv = convertView.findViewById(R.id.lcbi_content_tv);
            contentTv.setText(messages[position]);
            // -1 means keep the layout's color; any other value is applied as a color int.
            if (fontColor != -1) {
                contentTv.setTextColor(fontColor);
            }
            if (fontSize > 0) {
                // The size is applied in sp only when it is positive.
                contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
            // Bot rows get a per-style avatar, except AIC_3, which keeps the image in its layout;
            // the name label is always hidden.
            if (!self) {
                ImageView avatarIv = convertView.findViewById(R.id.lcbi_userhead_iv);
                if (avatarIv != null) {
                    avatarIv.setVisibility(View.VISIBLE);
                    if ("AIC_2".equals(styleKey)) {
                        avatarIv.setImageResource(R.drawable.ic_ai_chat_sparkle);
                    } else if ("AIC_4".equals(styleKey)) {
                        avatarIv.setImageResource(R.drawable.ic_ai_chat_sparkle_soft);
                    } else if (!"AIC_3".equals(styleKey)) {
                        avatarIv.setImageResource(R.drawable.ic_ai_chat_avatar);
                    }
                }
                TextView nameTv = convertView.findViewById(R.id.lcbi_personality_tv);
                if (nameTv != null) {
                    nameTv.setVisibility(View.GONE);
                }
            }
            TextView timeTv = convertView.findViewById(R.id.lcbi_time_tv);
            if (timeTv != null) {
                // The first two rows show one fixed time label and the last two another.
                timeTv.setText(position < 2 ? "09:24" : "09:25");
            }
        } catch (Exception e) {
            // After an exception the view is still returned, possibly only partly bound.
            AppUtils.doException(context, TAG, e);
        }
        return convertView;
    }
}
