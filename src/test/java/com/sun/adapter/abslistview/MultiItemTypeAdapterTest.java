/*
 * Checks that MultiItemTypeAdapter binds each item with the delegate whose isForViewType accepts
 * it, numbers view types in the order delegates were added, and rebinds a recycled row instead of
 * inflating a new one.
 */
package com.sun.adapter.abslistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(testing.AppTestRunner.class)
public class MultiItemTypeAdapterTest {

    /**
     * Accepts items that start with prefix and writes "prefix:item" into text1 of the simple list
     * row, so the shown text reveals which delegate bound the row.
     */
    private static ItemViewDelegate<String> delegate(String prefix) {
        return new ItemViewDelegate<String>() {
            public boolean isForViewType(String item, int position) { return item.startsWith(prefix); }
            public int getItemViewLayoutId() { return android.R.layout.simple_list_item_1; }
            public void convert(ViewHolder holder, String s, int position) { holder.setText(android.R.id.text1, prefix + ":" + s); }
        };
    }

    @Test
    public void eachItemIsBoundByTheDelegateThatTakesIt() {
        Context context = RuntimeEnvironment.getApplication();
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(context, Arrays.asList("a1", "b2"));
        adapter.addItemViewDelegate(delegate("a")).addItemViewDelegate(delegate("b"));
        // Two delegates give two view types; "a1" gets type 0 and "b2" type 1, matching the order
        // they were added.
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(1, null, parent);
        assertEquals("b:b2", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // a recycled row keeps its holder and is rebound
        assertSame(row, adapter.getView(0, row, parent));
        // The same view now shows position 0's text, so convert ran again, this time through the
        // "a" delegate.
        assertEquals("a:a1", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }
}
