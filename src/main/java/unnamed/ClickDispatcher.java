/*
 * Uses one click listener for three kinds of owner, chosen by mode. Mode 0 forwards the click to a
 * ByRecyclerView with a position adjusted for header rows. Mode 1 handles a tap in a color
 * picker's shade row. Any other mode sends a prepared menu item to a toolbar's window callback.
 * The toolbar constructor fixes mode 2 and builds that item from values read off the toolbar.
 * onClick casts owner and payload according to mode, so each pair must match its mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPanelView;

import me.jingbin.library.ByRecyclerView;

public final class ClickDispatcher implements View.OnClickListener {
    public final byte mode;
    public final Object owner;

    public final Object payload;

    public ClickDispatcher(Object object, Object object2, byte mode) {
        this.mode = mode;
        this.owner = object;
        this.payload = object2;
    }

    public ClickDispatcher(ToolbarWidgetWrapper toolbar) {
        mode = 2;
        this.owner = toolbar;
        final Context context = toolbar.a.getContext();
        final CharSequence title = toolbar.h;
        final NavMenuItem y = new NavMenuItem();
        // Builds a fresh item with no icon tint list or tint mode; its modifier masks and flags
        // get fixed values.
        y.numericModifiers = 4096;
        y.alphabeticModifiers = 4096;
        y.iconTintList = null;
        y.iconTintMode = null;
        y.hasIconTint = false;
        y.hasIconTintMode = false;
        y.flags = 16;
        y.context = context;
        y.title = title;
        this.payload = y;
    }

    @Override
    public void onClick(View view) {
        final byte mode = this.mode;
        final Object v = this.owner;
        final Object v2 = this.payload;

        // Modes other than 0 and 1 land here, so the toolbar path covers mode 2 and any unknown
        // value.
        switch (mode) {
            default:
                final ToolbarWidgetWrapper toolbar = (ToolbarWidgetWrapper) v;
                final Window.Callback wrappedWindowCallback = toolbar.mWindowCallback;
                // The item is delivered only when a callback exists and toolbar.l is true;
                // otherwise the click does nothing.
                if (wrappedWindowCallback != null && toolbar.l) {
                    wrappedWindowCallback.onMenuItemSelected(0, (NavMenuItem) v2);
                    return;
                }
                return;
            case 1:
                final ColorPickerFactory dialog = (ColorPickerFactory) v;
                // A panel tagged true is the one already selected; tapping it again confirms the
                // current color and closes the dialog instead of selecting again.
                if (view.getTag() instanceof Boolean) {
                    if ((boolean) view.getTag()) {
                        dialog.onColorSelected(dialog.color);
                        dialog.dismissInternal(false, false, false);
                        return;
                    }
                }
                // Otherwise the tapped panel's color becomes current, and the palette adapter's
                // selection is reset to -1 so no palette entry stays marked.
                dialog.color = ((ColorPanelView) v2).getColor();

                final ColorPaletteAdapter adapter = dialog.adapter;
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();

                // Each shade cell shows the check image only if its panel is the tapped one, and
                // its tag is rewritten so a second tap on the same panel confirms.
                for (int n = 0; n < dialog.shadesLayout.getChildCount(); ++n) {
                    final FrameLayout frameLayout = (FrameLayout) dialog.shadesLayout.getChildAt(n);

                    final ColorPanelView colorPanelView = (ColorPanelView) frameLayout.findViewById(2131297130);
                    final ImageView imageView = (ImageView) frameLayout.findViewById(2131297127);
                    imageView.setImageResource((colorPanelView == view) ? 2131231087 : 0);

                    // The check gets a SRC_IN color filter when it is on the selected panel with
                    // luminance of at least 0.65, or when the panel's alpha is 165 or below;
                    // otherwise it is left unfiltered. Example: a selected panel with luminance
                    // 0.9 gets the filter.
                    if ((colorPanelView != view || ColorUtils2.calculateLuminance(colorPanelView.getColor()) < 0.65) && (Color.alpha(colorPanelView.getColor()) > 165))
                        imageView.setColorFilter(null);
                    else
                        imageView.setColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
                    colorPanelView.setTag(colorPanelView == view);
                }
                return;
            case 0:
                final ByRecyclerView recyclerView = (ByRecyclerView) v;
                // The custom top item count is subtracted so data rows start at 0; for example,
                // with two header views, layout position 5 is reported as 3.
                recyclerView.v.onClick(view, ((RecyclerView.ViewHolder) v2).getLayoutPosition() - recyclerView.getCustomTopItemViewCount());
        }
    }
}
