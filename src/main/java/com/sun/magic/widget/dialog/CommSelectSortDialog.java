/*
 * Lets the user pick and order items from dataList by moving them between a shown group and a
 * hidden group in a ChannelView. Initial picks come from the intent's selectItems strings, which
 * are matched to items by their ":code" ending. On the first show, loadData builds dataMap, with
 * the shown group first and the hidden group second. MyAdapter hands that map and the tile styles
 * to the ChannelView. On the OK button, the shown channels are checked against maxSelect and
 * returned through the base dialog's callback. They come back as SelectItem objects or as
 * "name:value" strings, depending on resultType, and the dialog closes.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.channel.Channel;
import com.calrolix.channel.ChannelView;
import com.calrolix.channel.ViewHolder;
import com.calrolix.channel.adapter.BaseStyleAdapter;
import com.sun.common.model.dialog.SelectItem;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CommSelectSortDialog extends BaseDialog implements View.OnClickListener {
    private final String TAG = "CommSelectSortDialog";
    private List<SelectItem> dataList;
    private String[] selectItems;//参数初始化选项
    private int resultType;//0 String[]   1 List<SelectItem>
    /**
     * Maps each group title to its channels; the insertion order in loadData decides which group
     * the ChannelView draws first.
     */
    private final LinkedHashMap<String, List<Channel>> dataMap = new LinkedHashMap<>();
    public static final String KEY_RESULT_TYPE = "resultType";
    public static final String KEY_SELECT_ITEMS = "selectItems";
    public static final String KEY_MAX_SELECT = "selectCount";
    private int maxSelect = 6;//最大选择数限制
    private ChannelView channel_view;
    /**
     * Set on the first show so the data is built and the adapter attached only once.
     */
    private boolean isLoad;


    public CommSelectSortDialog(Context context, Intent intent, List<SelectItem> dataList) {
        super(context, intent, R.style.Dialog);
        try {
            setContentView(R.layout.layout_dialog_comm_select_sort);
            setTopStyle();
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);

            channel_view = findViewById(R.id.channel_view);
            this.dataList = dataList;
            if (intent != null) {
                this.selectItems = intent.getStringArrayExtra(KEY_SELECT_ITEMS);
                // Missing intent extras keep the current value, so maxSelect stays 6 when the
                // intent has no count.
                this.maxSelect = intent.getIntExtra(KEY_MAX_SELECT, maxSelect);
                this.resultType = intent.getIntExtra(KEY_RESULT_TYPE, 0);
            }
            // A zero or negative limit from the intent, such as 0 or -1, becomes 2.
            if (maxSelect <= 0) {
                maxSelect = 2;
            }
            MyTool.printLog(TAG, "maxSelect：" + maxSelect);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only ok_btn has a case; a tap on the close view skips the switch and dismisses
            // without any callback.
            switch (view.getId()) {
                case R.id.ok_btn:
                    List<Channel> channelList = channel_view.getMyChannel();
                    MyTool.printLog(TAG, "channelList：" + channelList.size());
                    // With maxSelect 6 and 7 shown channels, an alert appears and the early return
                    // leaves the dialog open for the user to remove one.
                    if (maxSelect > 0 && channelList.size() > maxSelect) {
                        MyTool.showAltDialog(activity, 1, activity.getString(R.string.max_selected_for, maxSelect));
                        return;
                    }

                    if (resultType == 1) {
                        List<SelectItem> list = new ArrayList<>(channelList.size());
                        for (Channel channel : channelList) {
                            // The cast expects each channel's obj to be a String.
                            list.add(new SelectItem(channel.getChannelName(), (String) channel.getObj()));
                        }
                        if (callBack != null) {
                            callBack.onRequestComplete(new Result("200", list), callBackCode);
                        }
                    } else {
                        String[] newSelectItems = new String[channelList.size()];
                        for (int i = 0; i < channelList.size(); i++) {
                            Channel channel = channelList.get(i);
                            // Builds the same "name:value" form that loadData matches by suffix.
                            newSelectItems[i] = channel.getChannelName() + ":" + channel.getObj();
                        }
                        if (callBack != null) {
                            callBack.onRequestComplete(new Result("200", newSelectItems), callBackCode);
                        }
                    }
                    break;
            }
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    public String[] getSelectItems() {
        return selectItems;
    }

    public void setSelectItems(String[] selectItems) {
        this.selectItems = selectItems;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // A second show keeps the user's current arrangement instead of rebuilding it from
        // selectItems.
        if (!isLoad) {
            isLoad = true;
            loadData();
        }
    }

    private void loadData() {
        // With no data, the adapter is never attached and dataMap stays empty.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        List<Channel> myChannelList = new ArrayList<>();
        List<Channel> allChannelList = new ArrayList<>();

        List<Integer> selectItemPos = new ArrayList<>(8);

        if (selectItems != null) {
            // The shown group follows the order of selectItems, not dataList. For each string, the
            // first item whose code matches its ending is taken. For example, "Cash:3" matches the
            // item with code "3" but not code "13", because the colon is part of the suffix.
            for (String selectItem : selectItems) {
                for (int j = 0; j < dataList.size(); j++) {
                    SelectItem item = dataList.get(j);
                    String key = item.getCode();
                    if (selectItem != null && selectItem.endsWith(":" + key)) {
                        String name = item.getName();
                        myChannelList.add(new Channel(name, 1, key));
                        selectItemPos.add(j);
                        break;
                    }
                }
            }
        }

        for (int k = 0; k < dataList.size(); k++) {
            //全部列表中排除已选数据
            if (selectItemPos.isEmpty() || !selectItemPos.contains(k)) {
                SelectItem item = dataList.get(k);
                String name = item.getName();
                String key = item.getCode();
                allChannelList.add(new Channel(name, 1, key));
            }
        }

        // The shown group is put in first, then the hidden group, and the titles come from string
        // resources.
        dataMap.put(activity.getString(R.string.show_item), myChannelList);
        dataMap.put(activity.getString(R.string.hide_item), allChannelList);
        MyAdapter adapter = new MyAdapter();
        channel_view.setStyleAdapter(adapter);
    }

    public class MyAdapter extends BaseStyleAdapter<MyAdapter.MyViewHolder> {
        public class MyViewHolder extends ViewHolder {
            TextView tv;
            ImageView iv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv_channel);
                iv = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }

        /**
         * Built only after dataMap is filled, and it returns the live map rather than a copy.
         */
        public MyAdapter() {
            super();
        }

        @Override
        public MyViewHolder createStyleView(ViewGroup viewGroup, String text) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_custom_channel_view, null);
            MyViewHolder holder = new MyViewHolder(itemView);
            holder.tv.setText(text);
            return holder;
        }

        @Override
        public LinkedHashMap<String, List<Channel>> getChannelData() {
            return dataMap;
        }

        @Override
        public void setFixedStyle(MyViewHolder holder) {
            holder.tv.setTextColor(MyTool.getColor(activity, R.color.title_text));
            holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_fixed);
        }

        @Override
        public void setNormalStyle(MyViewHolder holder) {
            // In normal state the delete icon is hidden but keeps its space (INVISIBLE); edit
            // state shows it.
            holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_normal);
            holder.iv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void setEditStyle(MyViewHolder holder) {
            holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_edit);
            holder.iv.setVisibility(View.VISIBLE);
        }

        @Override
        public void setFocusedStyle(MyViewHolder holder) {
            holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_focused);
        }
    }

}
