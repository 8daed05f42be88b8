/*
 * A dialog that lets the user choose and order search engines in a two-group channel view: a group
 * of shown engines and a group of hidden ones. The constructor reads the widget id, the
 * preselected entries ("selectItems") and the maximum count ("selectCount") from the intent. On
 * the first show, loadData builds both groups from two resource arrays that run in parallel by
 * index. OK checks the chosen count against maxSelect, encodes each entry as "name:value" and
 * passes the array to callBack with callBackCode. Close, or OK once it is accepted, dismisses the
 * dialog.
 */
package com.sun.magic.widget.dialog;

import android.appwidget.AppWidgetManager;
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
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchEngineDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = "SearchEngineDialog";
    /**
     * Insertion order is kept, so the shown group comes before the hidden group in the channel
     * view.
     */
    private final LinkedHashMap<String, List<Channel>> dataList = new LinkedHashMap<>();
    private ChannelView channel_view;

    /**
     * Makes loadData run only on the first show, so the groups and adapter are built once.
     */
    private boolean isLoad;

    private String[] selectItems;
    private int widgetId;
    /**
     * The default limit; a missing extra keeps it, and a value of zero or below from the intent is
     * reset to 6.
     */
    private int maxSelect = 6;

    public SearchEngineDialog(Context context, Intent intent) {
        super(context, intent, R.style.Dialog);
        try {
            setContentView(R.layout.layout_dialog_search_engine_sort);
            setTopStyle();
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            channel_view = findViewById(R.id.channel_view);
            if (null != intent) {
                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                selectItems = intent.getStringArrayExtra("selectItems");
                maxSelect = intent.getIntExtra("selectCount", maxSelect);
            }
            if (maxSelect <= 0) {
                maxSelect = 6;
            }
            MyTool.printLog(TAG, "widgetId：" + widgetId);
            MyTool.printLog(TAG, "maxSelect：" + maxSelect);

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    public static LinkedHashMap<String, List<Channel>> getDataList(SearchEngineDialog dialog) {
        return dialog.dataList;
    }

    /**
     * Each preselected entry takes the first index whose value appears in it after a colon,
     * matched as a substring. With values [a, b, c] and selectItems ["X:b", "Y:a"], the shown
     * group is [b, a] in the given order and currentList is [1, 0]. Every index not used, here
     * only c, goes to the hidden group in resource order. Titles come from the resource array, not
     * from the entry text.
     */
    private final void loadData() {
        List<Channel> showList = new ArrayList<>();
        List<Channel> hideList = new ArrayList<>();
        String[] titleList = getContext().getResources().getStringArray(R.array.search_engine_titles);
        String[] valueList = getContext().getResources().getStringArray(R.array.search_engine_values);
        List<Integer> currentList = new ArrayList<>(8);
        if (null != selectItems && selectItems.length > 0) {
            for (String selectItem : selectItems) {
                for (int i = 0; i < titleList.length; i++) {
                    String value = valueList[i];
                    if (null != selectItem) {
                        if (selectItem.contains(":" + value)) {
                            String title = titleList[i];
                            showList.add(new Channel(title, 1, value));
                            currentList.add(i);
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < titleList.length; i++) {
            if (currentList.isEmpty() || !currentList.contains(i)) {
                String title = titleList[i];
                String value = valueList[i];
                hideList.add(new Channel(title, 1, value));
            }
        }

        // The map keys are the localized group labels, and the order of put sets the order of the
        // groups.
        dataList.put(activity.getString(R.string.show_item), showList);
        dataList.put(activity.getString(R.string.hide_item), hideList);
        // The adapter is attached only after both groups are filled, since it reads the map when
        // asked for data.
        MyAdapter myAdapter = new MyAdapter();
        channel_view.setStyleAdapter(myAdapter);
    }


    @Override
    public void show() {
        super.show();
        if (!isLoad) {
            isLoad = true;
            loadData();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.ok_btn) {
                List<Channel> channelList = channel_view.getMyChannel();
                MyTool.printLog(TAG, "channelList：" + channelList.size());
                // Too many entries only shows an alert and returns, keeping the dialog open. For
                // example, 7 chosen with maxSelect 6 is refused.
                if (maxSelect > 0 && channelList.size() > maxSelect) {
                    MyTool.showAltDialog(activity, 1
                            , activity.getString(R.string.max_selected_for, maxSelect));

                    return;
                }
                // Each entry is written as "name:value", the form loadData matches, so this result
                // can be passed back later as selectItems.
                String[] selectedItems = new String[channelList.size()];
                for (int i = 0; i < channelList.size(); i++) {
                    Channel channel = channelList.get(i);
                    selectedItems[i] = channel.getChannelName() + ":" + channel.getObj();
                }
                // With no callback set, no result is sent, but the dialog still closes.
                if (null != callBack) {
                    Result dataResult = new Result("200", selectedItems);
                    callBack.onRequestComplete(dataResult, callBackCode);
                }
            }
            // Every click other than a refused OK ends here, including the close button.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    /**
     * Supplies the group map and the per-state item styles to the channel view.
     */
    public class MyAdapter extends BaseStyleAdapter<MyAdapter.MyViewHolder> {

        @Override
        public LinkedHashMap<String, List<Channel>> getChannelData() {
            return getDataList(SearchEngineDialog.this);
        }

        @Override
        public MyViewHolder createStyleView(ViewGroup parent, String content) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_channel_view, null);
            MyViewHolder holder = new MyViewHolder(contentView);
            holder.tv.setText(content);
            return holder;
        }

        @Override
        public void setFixedStyle(MyViewHolder viewHolder) {
            viewHolder.tv.setTextColor(MyTool.getColor(SearchEngineDialog.this.activity, R.color.title_text));
            viewHolder.tv.setBackgroundResource(R.drawable.bg_channel_custom_fixed);
        }

        @Override
        public void setFocusedStyle(MyViewHolder viewHolder) {
            viewHolder.tv.setBackgroundResource(R.drawable.bg_channel_custom_focused);
        }

        @Override
        public void setEditStyle(MyViewHolder viewHolder) {
            // Edit state shows the delete icon; normal state hides it with INVISIBLE, so the item
            // keeps its size.
            viewHolder.tv.setBackgroundResource(R.drawable.bg_channel_custom_edit);
            viewHolder.iv.setVisibility(View.VISIBLE);
        }

        @Override
        public void setNormalStyle(MyViewHolder viewHolder) {
            viewHolder.tv.setBackgroundResource(R.drawable.bg_channel_custom_normal);
            viewHolder.iv.setVisibility(View.INVISIBLE);
        }

        public class MyViewHolder extends ViewHolder {
            TextView tv;
            ImageView iv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = itemView.findViewById(R.id.tv_channel);
                iv = itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    public String[] getSelectItems() {
        return selectItems;
    }

    /**
     * Takes effect only before the first show, because loadData reads selectItems once.
     */
    public void setSelectItems(String[] selectItems) {
        this.selectItems = selectItems;
    }
}
