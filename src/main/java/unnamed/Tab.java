/*
 * Holds a tab's text, icon, custom view and links to its TabLayout and item view; changing the
 * text refreshes the item view when one exists.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class Tab {
    public int position;
    public CharSequence text;
    public Drawable icon;
    public View customView;
    public CharSequence contentDescription;
    public TabLayout parent;
    public TabItemView view;
    public String tag;

    public final void setText(int textResId) {
        // A resource id can be resolved only through an attached parent; a detached tab reports an
        // error instead.
        View parent = this.parent;
        if (parent != null) {
            setText(parent.getResources().getText(textResId));
            return;
        }
        ErrorReporter.throwIllegalArgument("Tab not attached to a TabLayout");
    }


    public final void setText(CharSequence text) {
        // The text is copied into the view's content description only when the text is not empty
        // and the tab has no description of its own.
        if (TextUtils.isEmpty(this.contentDescription) && !TextUtils.isEmpty(text)) {
            this.view.setContentDescription(text);
        }

        this.text = text;
        TabItemView tabView = this.view;
        if (tabView != null) {
            tabView.update();
        }
    }
}
