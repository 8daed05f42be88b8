/*
 * Stores applied window insets on a DrawerLayout, decides whether the layout draws, and consumes
 * the system window insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // The listener must be set on a DrawerLayout; any other view fails this cast.
        DrawerLayout layout = (DrawerLayout) view;
        boolean hasTopInset;
        if (insets.getSystemWindowInsetTop() > 0) {
            hasTopInset = true;
        } else {
            hasTopInset = false;
        }

        layout.w = insets;
        layout.x = hasTopInset;
        boolean willNotDraw;
        // Drawing stays on when there is a top inset or a background; otherwise
        // setWillNotDraw(true) lets the view skip its own draw pass.
        if (hasTopInset || layout.getBackground() != null) {
            willNotDraw = false;
        } else {
            willNotDraw = true;
        }

        layout.setWillNotDraw(willNotDraw);
        layout.requestLayout();
        // Returning consumed insets keeps the system window insets from being passed on as
        // unconsumed.
        return insets.consumeSystemWindowInsets();
    }
}
