/*
 * Lists the chat bubble styles as sample left and right messages, followed by a final CHOOSE_MORE
 * entry, and reports the style the user taps. The constructor loads the styles from
 * UpdateTalkWidgetUtils, appends that entry and binds StyleAdapter. A tap on a VIP style first
 * requires checkMemberTip to pass. CHOOSE_MORE then opens ChooseThemeActivity; any other style
 * sends a Result with code "200" and the style key to the callback with reqType. The adapter and
 * the click handler use the same styleInfos list, so a list position indexes it directly.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.common.model.ChatBubbleStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.List;
import java.util.Random;

import unnamed.LogUtils;

/**
 * 选择聊天气泡
 */

public class ChooseChatBubbleDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final String TAG = ChooseChatBubbleDialog.class.getName();
    private Activity context;
    /**
     * Shared with the adapter, so the position given to onItemClick is an index into this list.
     */
    private List<ChatBubbleStyleInfo> styleInfos;
    private int reqType;
    /**
     * Results from this dialog go through this field and reqType, not through BaseDialog's
     * callBack and callBackCode.
     */
    private ResultCallBack resultCallBack;

    public ChooseChatBubbleDialog(Activity context, ResultCallBack resultCallBack, int reqType) {
        super(context);
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;
        try {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.layout_choose_chat_bubble_style_layout);
            findViewById(R.id.tcb_cancel_btn).setOnClickListener(this);
            TextView viewById = findViewById(R.id.cb_title_tv);
            viewById.setText(R.string.choose_chat_bubble);
            // The OK button is hidden because tapping a row selects it at once.
            findViewById(R.id.ct_ok_btn).setVisibility(View.GONE);
            ListView listView = findViewById(R.id.lccbs_lv);
            styleInfos = UpdateTalkWidgetUtils.getAllBubbleStyleList();
            ChatBubbleStyleInfo chatBubbleStyleInfo = new ChatBubbleStyleInfo("CHOOSE_MORE", R.drawable.layout_background_y_l_with_border, R.drawable.layout_background_y_h_with_border, Color.BLACK);
            chatBubbleStyleInfo.setVip(false);
            // Appended last, so it shows at the bottom. It uses bordered drawables and black text,
            // and it is not VIP, so no membership check applies to it.
            styleInfos.add(chatBubbleStyleInfo);

            listView.setAdapter(new StyleAdapter(context, styleInfos));
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.tcb_cancel_btn) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.printLog(position, "======================position：", TAG);
        ChatBubbleStyleInfo chatBubbleStyleInfo = styleInfos.get(position);
        if (chatBubbleStyleInfo != null) {
            // When the membership check fails, the method returns without dismissing, so the
            // dialog stays open.
            if (chatBubbleStyleInfo.isVip() && !LoginDataUtils.checkMemberTip(getContext())) {
                return;
            }
            if ("CHOOSE_MORE".equals(chatBubbleStyleInfo.getKey())) {
                dismiss();
                // The dialog closes before the theme chooser starts, and no result reaches the
                // callback on this path.
                ChooseThemeActivity.startChoose(context, 171, true);
            } else {
                Result result = new Result("200", chatBubbleStyleInfo.getKey());
                resultCallBack.onRequestComplete(result, reqType);
                // The callback runs before dismiss, so the caller gets the key while the dialog is
                // still showing.
                dismiss();
            }
        }
    }

    /**
     * Inner class, so it can use the outer dialog's context for strings when binding rows.
     */
    public class StyleAdapter extends BaseAdapter {
        private List<ChatBubbleStyleInfo> itemList;
        private String[] exampleLeftArray;
        private String[] exampleRightArray;

        public StyleAdapter(Context context, List<ChatBubbleStyleInfo> list) {
            itemList = list;
            // The sample message arrays are read once, when the adapter is built.
            exampleLeftArray = context.getResources().getStringArray(R.array.chat_example_left);
            exampleRightArray = context.getResources().getStringArray(R.array.chat_example_right);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public ChatBubbleStyleInfo getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers must use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Rows are inflated only when no recycled view is given. The views are cached in a
            // holder, and the right-hand side is made visible once at inflate time.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_choose_chat_bubble_item, parent, false);
                holder = new MyViewHolder();
                LinearLayout lccbi_layout = (LinearLayout) convertView.findViewById(R.id.lccbi_layout);
                lccbi_layout.setBackgroundResource(R.drawable.layout_blackground_y_ls);
                holder.lccbi_userhead_l_iv = convertView.findViewById(R.id.lccbi_userhead_l_iv);
                holder.lccbi_content_l_tv = convertView.findViewById(R.id.lccbi_content_l_tv);

                RelativeLayout lccbi_right_layout = (RelativeLayout) convertView.findViewById(R.id.lccbi_right_layout);
                AppUtils.setViewVisibility(lccbi_right_layout, true);
                holder.lccbi_userhead_r_iv = convertView.findViewById(R.id.lccbi_userhead_r_iv);
                holder.lccbi_content_r_tv = convertView.findViewById(R.id.lccbi_content_r_tv);

                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            ChatBubbleStyleInfo item = getItem(position);
            holder.lccbi_content_l_tv.setBackgroundResource(item.getLeftResId());
            // A new random index is drawn on every bind, so a row's sample text can change when it
            // is rebound while scrolling. The index is bounded by the left array's length but also
            // used on the right array, so the right array needs at least as many entries.
            int randIndex = new Random().nextInt(exampleLeftArray.length);
            if ("CHOOSE_MORE".equals(item.getKey())) {
                // The more-styles label is padded with a newline above and below to make the
                // bubble taller.
                holder.lccbi_content_l_tv.setText("\n" + context.getString(R.string.choose_more_bubble) + "\n");
                holder.lccbi_content_r_tv.setText("\n" + context.getString(R.string.choose_more_bubble) + "\n");
            } else {
                holder.lccbi_content_l_tv.setText(exampleLeftArray[randIndex]);
                holder.lccbi_content_r_tv.setText(exampleRightArray[randIndex]);
            }
            holder.lccbi_content_l_tv.setTextColor(item.getFontColor());
            holder.lccbi_content_r_tv.setBackgroundResource(item.getRightResId());
            holder.lccbi_content_r_tv.setTextColor(item.getFontColor());
            // Both branches set both avatars, so a recycled row never keeps the previous item's
            // avatar.
            if (item.isVip()) {
                holder.lccbi_userhead_l_iv.setImageResource(R.drawable.icon_vip_user_64);
                holder.lccbi_userhead_r_iv.setImageResource(R.drawable.icon_vip_user_64);
            } else {
                holder.lccbi_userhead_l_iv.setImageResource(R.drawable.icon_default_avatar_64);
                holder.lccbi_userhead_r_iv.setImageResource(R.drawable.icon_default_avatar_64);
            }
            return convertView;
        }

        public class MyViewHolder {
            ImageView lccbi_userhead_l_iv;
            TextView lccbi_content_l_tv;

            ImageView lccbi_userhead_r_iv;
            TextView lccbi_content_r_tv;
        }
    }
}
