/*
 * Declares the action-bar operations a concrete bar must provide as abstract methods: title,
 * subtitle, logo, background, display options, visibility and menu-key handling. Optional features
 * get inert defaults. The query methods return false, invalidateOptionsMenu, dismissPopupMenus,
 * setHomeButtonEnabled and setShowHideAnimationEnabled do nothing, and startActionMode returns
 * null, so a subclass overrides only what it supports.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

public abstract class ActionBarDelegate {
    public abstract void collapseActionView();

    public abstract int getDisplayOptions();

    public abstract Context getThemedContext();

    public abstract void hide();

    public abstract void show();

    public abstract boolean isMenuShowing();

    public abstract boolean onKeyMenuShortcut(int keyCode, KeyEvent event);

    public abstract void setBackground(ColorDrawable drawable);

    public abstract void setCustomEnabled(boolean enabled);

    public abstract void setHomeEnabled(boolean enabled);

    public abstract void setLogo(Drawable drawable);

    public abstract void setSubtitle(String subtitle);

    public abstract void setTitle(String title);

    public abstract void setTitleResource(int resId);

    public abstract void setWindowTitle(CharSequence title);

    public boolean isShowingOverflow() {
        return false;
    }

    public boolean isSplitActionBarShowing() {
        return false;
    }

    public boolean hasExpandedActionView() {
        return false;
    }

    public void invalidateOptionsMenu() {
    }

    public void dismissPopupMenus() {
    }

    public void setHomeButtonEnabled(boolean enabled) {
    }

    /**
     * The base version starts nothing, returns null and never touches the callback.
     */
    public ActionModeHandle startActionMode(ChoreographerHolder callback) {
        return null;
    }

    public void setShowHideAnimationEnabled(boolean enabled) {
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }
}
