/*
 * Menu click listener that mirrors an overflow menu item onto its anchor view: clicking the item
 * performs a click on the view.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;

import com.google.android.material.overflow.OverflowLinearLayout;

public final class OverflowMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final View anchor;

    public final MenuItem item;

    public OverflowMenuItemClickListener(View anchor, MenuItem menuItem) {
        this.anchor = anchor;
        this.item = menuItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int layoutFlag = OverflowLinearLayout.d;
        this.anchor.performClick();
        MenuItem item = this.item;
        // Checkable items flip their checked state after the view's click; other items are left as
        // they are.
        if (item.isCheckable()) {
            item.setChecked(item.isChecked() ^ true);
        }
        // Returning true marks the click as handled.
        return true;
    }

}
