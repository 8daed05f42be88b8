/*
 * Renders channel groups and moves channels between them while editing. setStyleAdapter copies the
 * adapter's groups into groupNames and groups, which are parallel lists indexed by group. build
 * then recreates every title row and grid from them. Each item's listeners capture its group and
 * index, so every change to editing or to the lists is followed by build; setEditing and
 * onItemClick both do this and report to OnChannelListener2. Only group 0 ever gets the edit or
 * fixed style.
 */
package com.calrolix.channel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.channel.adapter.BaseStyleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道编辑视图：每组一个标题和一个网格。编辑状态下点“我的频道”里的频道将其移到下一组的最前，
 * 点其他组的频道将其加到“我的频道”末尾；前 channelFixedCount 个频道固定不动。长按或点“编辑”进入编辑状态。
 */
public class ChannelView extends LinearLayout {

    public interface OnChannelListener2 {
        void channelItemClick(int position, Channel channel);

        void channelEditStart();

        void channelEditStateItemClick(int position, Channel channel);

        void channelEditFinish(List<Channel> channelList);
    }

    private final int column;
    private final int fixedCount;
    private final List<String> groupNames = new ArrayList<>();
    private final List<List<Channel>> groups = new ArrayList<>();
    private BaseStyleAdapter<ViewHolder> adapter;
    private OnChannelListener2 listener;
    private boolean editing;
    /**
     * Set once any channel has moved; only setStyleAdapter clears it.
     */
    private boolean change;

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChannelView);
        // Defaults apply when the attribute is absent: 4 columns and no fixed channels.
        column = a.getInteger(R.styleable.ChannelView_channelColumn, 4);
        fixedCount = a.getInteger(R.styleable.ChannelView_channelFixedCount, 0);
        a.recycle();
    }

    @SuppressWarnings("unchecked")
    public void setStyleAdapter(BaseStyleAdapter<? extends ViewHolder> styleAdapter) {
        adapter = (BaseStyleAdapter<ViewHolder>) styleAdapter;
        groupNames.clear();
        groups.clear();
        // The map's iteration order becomes group order, so its first entry is group 0. Each list
        // is copied, so moves never alter the adapter's own lists.
        for (Map.Entry<String, List<Channel>> e : adapter.getChannelData().entrySet()) {
            groupNames.add(e.getKey());
            groups.add(new ArrayList<>(e.getValue()));
        }
        change = false;
        build();
    }

    public void setOnChannelListener(OnChannelListener2 listener) {
        this.listener = listener;
    }

    public List<Channel> getMyChannel() {
        // Returns a copy, so callers can't reorder the view's group; it is empty when the adapter
        // gave no groups.
        return groups.isEmpty() ? new ArrayList<>() : new ArrayList<>(groups.get(0));
    }

    public boolean isChange() {
        return change;
    }

    private void setEditing(boolean edit) {
        // Returning early keeps listeners from hearing a repeated start or finish, e.g. a long
        // press while already editing.
        if (editing == edit) {
            return;
        }
        editing = edit;
        // The rebuild comes first so the tip text and edit styles already match the new state when
        // listeners run.
        build();
        if (listener != null) {
            if (edit) {
                listener.channelEditStart();
            } else {
                listener.channelEditFinish(getMyChannel());
            }
        }
    }

    private void build() {
        removeAllViews();
        for (int g = 0; g < groups.size(); g++) {
            LinearLayout titleRow = new LinearLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(groupNames.get(g));
            // Weight 1 with zero width lets the title take all the space left of the tip.
            titleRow.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (g == 0) {
                TextView tip = new TextView(getContext());
                tip.setText(editing ? R.string.channelEditFinish : R.string.channelEdit);
                tip.setOnClickListener(v -> setEditing(!editing));
                titleRow.addView(tip);
            }
            addView(titleRow);
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(column);
            List<Channel> list = groups.get(g);
            for (int i = 0; i < list.size(); i++) {
                grid.addView(itemView(g, i, list.get(i)));
            }
            addView(grid);
        }
    }

    private View itemView(int group, int index, Channel channel) {
        ViewHolder holder = adapter.createStyleView(this, channel.getChannelName());
        ChannelAttr attr = new ChannelAttr();
        attr.type = ChannelAttr.CHANNEL;
        attr.channel = channel;
        attr.groupIndex = group;
        // Grid cell as (column, row): with 4 columns, index 5 gives (1, 1).
        attr.coordinate = new PointF(index % column, index / column);
        View view = holder.itemView;
        view.setTag(attr);
        applyStyle(holder, group, index);
        view.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                adapter.setFocusedStyle(holder);
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                applyStyle(holder, group, index);
            }
            // Returning false leaves the event to the click and long-click listeners below.
            return false;
        });
        view.setOnClickListener(v -> onItemClick(group, index, channel));
        view.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so the click doesn't also fire.
            setEditing(true);
            return true;
        });
        return view;
    }

    private void applyStyle(ViewHolder holder, int group, int index) {
        // Fixed wins over edit: with fixedCount 2, the first two channels of group 0 keep the
        // fixed style even while editing. Items in other groups always get the normal style.
        if (group == 0 && index < fixedCount) {
            adapter.setFixedStyle(holder);
        } else if (editing && group == 0) {
            adapter.setEditStyle(holder);
        } else {
            adapter.setNormalStyle(holder);
        }
    }

    private void onItemClick(int group, int index, Channel channel) {
        // Listeners are told before any move, with the index inside the clicked group, even for
        // fixed channels that won't move.
        if (listener != null) {
            if (editing) {
                listener.channelEditStateItemClick(index, channel);
            } else {
                listener.channelItemClick(index, channel);
            }
        }
        // Nothing moves outside edit mode, for a fixed channel, or when there is no second group
        // to move into.
        if (!editing || (group == 0 && index < fixedCount) || groups.size() < 2) {
            return;
        }
        // Example: while editing with fixedCount 1, tapping index 2 of group 0 removes that
        // channel and inserts it at index 0 of group 1. Tapping any item of group 2 appends it to
        // group 0.
        groups.get(group).remove(index);
        if (group == 0) {
            groups.get(1).add(0, channel);
        } else {
            groups.get(0).add(channel);
        }
        change = true;
        // Rebuild so that every item's captured index matches the new lists.
        build();
    }
}
