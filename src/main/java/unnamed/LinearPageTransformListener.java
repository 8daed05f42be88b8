/*
 * On each scroll callback, applies a PageTransformer to every child the LinearLayoutManager
 * currently holds, giving each page its offset from the scroll position. Scroll-state changes are
 * ignored, and nothing happens until transformer is set.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Locale;

public final class LinearPageTransformListener extends PageChangeListener {
    public final LinearLayoutManager layoutManager;
    public PageTransformer transformer;

    public LinearPageTransformListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.transformer == null) {
            return;
        }
        float negativeOffset = -positionOffset;
        int index = 0;
        androidx.recyclerview.widget.r manager;
        while (true) {

            manager = this.layoutManager;
            int count = manager.getChildCount();
            if (index >= count) {
                return;
            }
            View childAt = manager.getChildAt(index);
            // A null child within the reported count ends the loop, and the code after it throws
            // an IllegalStateException naming the index and the child count.
            if (childAt == null) {
                break;
            }
            int childPosition = manager.getPosition(childAt);
            // For example, with position 2 and positionOffset 0.25, the child at adapter position
            // 3 gets 3 - 2 - 0.25 = 0.75 and the one at 2 gets -0.25.
            float offset = ((float) childPosition) - ((float) position);
            this.transformer.transformPage(childAt, negativeOffset + offset);
            ++index;
        }
        throw new IllegalStateException(String.format(Locale.US, "LayoutManager returned a null child at pos %d/%d while transforming pages", new Object[]{index, manager.getChildCount()}));
    }
}
