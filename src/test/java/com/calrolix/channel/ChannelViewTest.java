/*
 * Drives a ChannelView through one edit session under Robolectric: a helper builds the view with
 * two channel groups and a listener that records finished lists, click reaches a channel by group
 * and index, and the test checks which clicks move channels and what the finish callback receives.
 */
package com.calrolix.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calrolix.channel.adapter.BaseStyleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChannelViewTest {

    /**
     * Holds each list passed to channelEditFinish, in order; the test expects exactly one entry
     * once the tip is clicked.
     */
    private final List<List<Channel>> finished = new ArrayList<>();

    /**
     * fixedCount becomes the channelFixedCount attribute; the test passes 1, so the first channel
     * of the first group stays put.
     */
    private ChannelView view(int fixedCount) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ChannelView view = new ChannelView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.channelFixedCount, String.valueOf(fixedCount)).build());
        // LinkedHashMap keeps insertion order, so "shown" is group 0 and "hidden" is group 1; the
        // ArrayList copies are resizable, unlike a bare Arrays.asList, in case channels are added
        // or removed.
        LinkedHashMap<String, List<Channel>> data = new LinkedHashMap<>();
        data.put("shown", new ArrayList<>(Arrays.asList(new Channel("A", 1, "a"), new Channel("B", 1, "b"))));
        data.put("hidden", new ArrayList<>(Arrays.asList(new Channel("C", 1, "c"))));
        // The style hooks do nothing because the test checks only channel order, not looks; each
        // cell is a plain TextView showing the name passed in.
        view.setStyleAdapter(new BaseStyleAdapter<ViewHolder>() {
            public LinkedHashMap<String, List<Channel>> getChannelData() { return data; }
            public ViewHolder createStyleView(ViewGroup parent, String name) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(name);
                return new ViewHolder(tv);
            }
            public void setNormalStyle(ViewHolder h) { }
            public void setFixedStyle(ViewHolder h) { }
            public void setFocusedStyle(ViewHolder h) { }
            public void setEditStyle(ViewHolder h) { }
        });
        view.setOnChannelListener(new ChannelView.OnChannelListener2() {
            public void channelItemClick(int position, Channel channel) { }
            public void channelEditStart() { }
            public void channelEditStateItemClick(int position, Channel channel) { }
            public void channelEditFinish(List<Channel> list) { finished.add(list); }
        });
        return view;
    }

    /**
     * Children alternate between a title row and a grid, so group g's grid is child 2g + 1: group
     * 1 maps to child 3.
     */
    private static void click(ChannelView view, int group, int index) {
        ((GridLayout) view.getChildAt(group * 2 + 1)).getChildAt(index).performClick();
    }

    /**
     * Concatenates getObj of each channel, so the list [A, C] reads "ac".
     */
    private static String codes(List<Channel> list) {
        StringBuilder sb = new StringBuilder();
        for (Channel c : list) sb.append(c.getObj());
        return sb.toString();
    }

    @Test
    public void editingMovesChannelsBetweenGroupsButKeepsFixedOnes() {
        ChannelView view = view(1);
        click(view, 1, 0);                      // not editing: nothing moves
        assertFalse(view.isChange());

        ((GridLayout) view.getChildAt(1)).getChildAt(1).performLongClick();   // starts editing
        click(view, 0, 0);                      // "a" is fixed
        click(view, 1, 0);                      // "c" joins the shown group at its end
        click(view, 0, 1);                      // "b" goes to the front of the hidden group
        // After the three edit clicks the shown group is a then c, and the hidden group holds only
        // b.
        assertTrue(view.isChange());
        assertEquals("ac", codes(view.getMyChannel()));

        // The title row's tip finishes editing and reports the shown channels.
        ((ViewGroup) view.getChildAt(0)).getChildAt(1).performClick();
        // The finish callback fires once and receives the shown group's channels in their new
        // order.
        assertEquals(1, finished.size());
        assertEquals("ac", codes(finished.get(0)));
    }
}
