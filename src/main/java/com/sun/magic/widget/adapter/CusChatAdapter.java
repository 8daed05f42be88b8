/*
 * A chat-bubble preview list for a ListView, where each row shows a message as a left or right
 * bubble with an avatar. The rows either come from a caller's list or are generated from random
 * entries of a string-array resource. getView recycles row views through a view holder. For each
 * row it picks a bubble background, either a theme key handled by BackgroundUtils or a style
 * looked up in styleList, and then applies the font colour, font size and avatar size overrides
 * held in the adapter. Those overrides are read only inside getView, so after calling a setter the
 * caller must refresh the list.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.common.model.ChatBubbleStyleInfo;
import com.sun.common.model.CusChatInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CusChatAdapter extends BaseAdapter {

    /**
     * Holds the rows in display order. The list-based constructor keeps the caller's list object
     * itself, so refreshData later clears and refills that same object.
     */
    private List<CusChatInfo> dataList;

    private Context context;

    /**
     * Every bubble style is loaded once per adapter, and getView searches this list by each
     * message's bubble key.
     */
    private final List<ChatBubbleStyleInfo> styleList;
    //聊天的字体颜色（大小）
    private int fontColor = -1;
    /**
     * A fontColor of -1 and a fontSize or headSize of 0 mean no override, so the layout's own
     * values stay. setTextSize is called with one argument, so this value is in sp.
     */
    private int fontSize = 0;
    //聊天头像的大小
    private int headSize = 0;

    /**
     * Builds size sample messages instead of taking data, so the bubble styles can be previewed
     * with filler text.
     */
    public CusChatAdapter(int size, Context context) {
        this.dataList = new ArrayList<>();
        this.context = context;
        this.styleList = UpdateTalkWidgetUtils.getAllBubbleStyleList();

        Random random = new Random();
        String[] chatContentArray = context.getResources().getStringArray(R.array.default_corpus_entries);
        int len = chatContentArray.length;
        //1,:开始模拟默认显示的语料
        for (int i = 0; i < size; i++) {
            CusChatInfo info = new CusChatInfo();
            // Adding the loop index keeps the ids distinct within one batch, even when every row
            // is created in the same millisecond.
            info.setId(System.currentTimeMillis() + i);
            String tempStr = chatContentArray[random.nextInt(len)];
            // Long entries are cut to 35 characters plus "...". For example, a 50-character entry
            // becomes 38 characters.
            if (tempStr != null && tempStr.length() > 35) {
                tempStr = tempStr.substring(0, 35).concat("...");
            }
            info.setText(tempStr);
            String tempPosition;
            // Even indexes go left and odd indexes go right, so rows 0, 1 and 2 become L, R and L.
            if (i % 2 == 0) {
                tempPosition = "L";
            } else {
                tempPosition = "R";
            }
            info.setPosition(tempPosition);
            dataList.add(info);
        }
    }

    /**
     * Wraps the given list without copying it, so later refreshData calls change that list in
     * place.
     */
    public CusChatAdapter(List<CusChatInfo> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.styleList = UpdateTalkWidgetUtils.getAllBubbleStyleList();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getHeadSize() {
        return headSize;
    }

    @Override
    public CusChatInfo getItem(int position) {
        return dataList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, not the message id, so it is not stable when rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        // A new row is inflated only when there is no recycled view to reuse. Its child views are
        // looked up once and kept in the tag, and later reuses read them back from the tag.
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            //加载自定义的布局文件
            convertView = inflater.inflate(R.layout.layout_choose_chat_bubble_item, parent, false);
            myViewHolder = new MyViewHolder();

            myViewHolder.lccbi_left_layout = convertView.findViewById(R.id.lccbi_left_layout);
            myViewHolder.lccbi_userhead_l_iv = convertView.findViewById(R.id.lccbi_userhead_l_iv);
            myViewHolder.lccbi_content_l_tv = convertView.findViewById(R.id.lccbi_content_l_tv);
            myViewHolder.lccbi_right_layout = convertView.findViewById(R.id.lccbi_right_layout);
            myViewHolder.lccbi_userhead_r_iv = convertView.findViewById(R.id.lccbi_userhead_r_iv);
            myViewHolder.lccbi_content_r_tv = convertView.findViewById(R.id.lccbi_content_r_tv);
            //将该convertView 在与之对应的实例中存储起来
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        // When headSize is set, both avatar views get the same maximum width and height in pixels.
        // requestLayout makes the new bounds take effect on a row that is already laid out.
        if (headSize > 0) {
            int headPx = DensityUtils.dip2px2(context, headSize);
            if (DensityUtils.px2dip(context, myViewHolder.lccbi_userhead_l_iv.getMaxWidth()) != headPx) {
                myViewHolder.lccbi_userhead_l_iv.setMaxWidth(headPx);
                myViewHolder.lccbi_userhead_l_iv.setMaxHeight(headPx);
                myViewHolder.lccbi_userhead_l_iv.requestLayout();
                myViewHolder.lccbi_userhead_r_iv.setMaxWidth(headPx);
                myViewHolder.lccbi_userhead_r_iv.setMaxHeight(headPx);
                myViewHolder.lccbi_userhead_r_iv.requestLayout();
            }
        }

        CusChatInfo info = getItem(position);

        String bubble_key = info.getBubble_key();
        // Theme keys skip the style lookup entirely, so styleInfo stays null on that path and is
        // only read in the non-theme branches below.
        boolean bubbleIsTheme = BackgroundUtils.isTheme(bubble_key);
        ChatBubbleStyleInfo styleInfo = null;
        if (!bubbleIsTheme) {
            if (StringUtils.isNotEmpty(info.getBubble_key())) {
                styleInfo = UpdateTalkWidgetUtils.findBubbleStyle(styleList, info.getBubble_key());
            }
            // An empty key, or a key not found in styleList, falls back to the default style, so
            // the non-theme branches always have a style to read.
            if (styleInfo == null) {
                styleInfo = UpdateTalkWidgetUtils.getDefaultBubbleStyle();
            }
        }
        //2-1）,右侧的聊天布局
        if (null != info.getPosition() && "R".endsWith(info.getPosition())) {
            // Both visibilities are set every time because a recycled row may still be showing the
            // other side.
            AppUtils.setViewVisibility(myViewHolder.lccbi_left_layout, false);
            AppUtils.setViewVisibility(myViewHolder.lccbi_right_layout, true);
            if (bubbleIsTheme) {
                BackgroundUtils.setViewBackground(myViewHolder.lccbi_content_r_tv, bubble_key);
            } else {
                myViewHolder.lccbi_content_r_tv.setBackgroundResource(styleInfo.getRightResId());
            }

            if (fontColor != -1) {
                myViewHolder.lccbi_content_r_tv.setTextColor(fontColor);
            }
            if (fontSize > 0) {
                myViewHolder.lccbi_content_r_tv.setTextSize(fontSize);
            }
            // The left branch below sends the text through the same formatter with the same flags,
            // so both sides render text identically.
            myViewHolder.lccbi_content_r_tv.setText(UpdateTalkWidgetUtils.getFormatText(context, info.getText(), null, true, false));
            //3-2）：获取图片
            if (StringUtils.isNotEmpty(info.getHead_img())) {
                // If decoding the avatar file throws, the default avatar is shown instead and the
                // row still draws.
                try {
                    myViewHolder.lccbi_userhead_r_iv.setImageBitmap(BitmapUtil.decodeFileBitmapForWidget(context, info.getHead_img(), -1));
                } catch (Exception err) {
                    err.printStackTrace();
                    myViewHolder.lccbi_userhead_r_iv.setImageResource(R.drawable.icon_default_avatar_64);
                }
            } else {
                myViewHolder.lccbi_userhead_r_iv.setImageResource(R.drawable.icon_default_avatar_64);
            }
        } else {//2-2）,左侧的聊天布局：
            AppUtils.setViewVisibility(myViewHolder.lccbi_left_layout, true);
            AppUtils.setViewVisibility(myViewHolder.lccbi_right_layout, false);
            if (bubbleIsTheme) {
                BackgroundUtils.setViewBackground(myViewHolder.lccbi_content_l_tv, bubble_key);
            } else {
                myViewHolder.lccbi_content_l_tv.setBackgroundResource(styleInfo.getLeftResId());
            }

            if (fontColor != -1) {
                myViewHolder.lccbi_content_l_tv.setTextColor(fontColor);
            }
            if (fontSize > 0) {
                myViewHolder.lccbi_content_l_tv.setTextSize(fontSize);
            }
            myViewHolder.lccbi_content_l_tv.setText(UpdateTalkWidgetUtils.getFormatText(context, info.getText(), null, true, false));
            //3-2）：获取图片
            if (StringUtils.isNotEmpty(info.getHead_img())) {
                try {
                    myViewHolder.lccbi_userhead_l_iv.setImageBitmap(BitmapUtil.decodeFileBitmapForWidget(context, info.getHead_img(), -1));
                } catch (Exception err) {
                    err.printStackTrace();
                    myViewHolder.lccbi_userhead_l_iv.setImageResource(R.drawable.icon_default_avatar_64);
                }
            } else {

                // Only a left-side message whose name equals this fixed marker, and which has no
                // head image, gets the AI avatar. Every other message without an image gets the
                // default avatar.
                if ("L".equals(info.getPosition()) && "ChatGPT#".equals(info.getName())) {
                    myViewHolder.lccbi_userhead_l_iv.setImageResource(R.drawable.ic_ai_chat_avatar);
                } else {
                    myViewHolder.lccbi_userhead_l_iv.setImageResource(R.drawable.icon_default_avatar_64);
                }

            }
        }

        return convertView;
    }

    /**
     * Caches the six child views of one inflated row so that findViewById runs once per row view
     * rather than on every bind.
     */
    public class MyViewHolder {
        LinearLayout lccbi_left_layout;
        ImageView lccbi_userhead_l_iv;
        TextView lccbi_content_l_tv;
        RelativeLayout lccbi_right_layout;
        ImageView lccbi_userhead_r_iv;
        TextView lccbi_content_r_tv;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<CusChatInfo> dataList) {
        // Adopts the given list only when none is held yet. Otherwise it copies the given items
        // into the existing list object.
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            // Passing the held list itself skips the clear, because clearing first would also
            // empty the source before addAll copied from it.
            if (this.dataList != dataList) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * These setters only store the value. Call refreshData or notifyDataSetChanged afterwards so
     * that visible rows are rebound with it.
     */
    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setHeadSize(int headSize) {
        this.headSize = headSize;
    }
}
