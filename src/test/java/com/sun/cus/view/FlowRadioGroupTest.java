/*
 * Lays out three fixed 40 by 20 buttons in a FlowRadioGroup given exactly 100 pixels of width, and
 * checks that a button that would pass the right edge starts a new row.
 */
package com.sun.cus.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(testing.AppTestRunner.class)
public class FlowRadioGroupTest {

    @Test
    public void buttonsThatDoNotFitStartANewRow() {
        FlowRadioGroup group = new FlowRadioGroup(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            RadioButton b = new RadioButton(group.getContext());
            b.setMinimumWidth(40);
            b.setMinimumHeight(20);
            group.addView(b, new RadioGroup.LayoutParams(40, 20));
        }
        // Traced: the first two buttons span 0 to 40 and 40 to 80. The third would end at 120,
        // past 100, so it starts row two at left 0 and top 20. The unspecified height lets the
        // group measure itself as two rows, 40 tall.
        group.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 100, group.getMeasuredHeight());
        assertEquals(40, group.getMeasuredHeight());
        assertEquals(40, group.getChildAt(1).getLeft());
        assertEquals(0, group.getChildAt(2).getLeft());
        assertEquals(20, group.getChildAt(2).getTop());
    }
}
