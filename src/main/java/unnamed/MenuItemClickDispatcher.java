/*
 * Menu item click listener with two modes. Mode 0 invokes a reflected method on a receiver. Mode 1
 * passes the item through a MenuItemWrapperSource and hands the wrapped item to another listener.
 * The no-arg constructor leaves target and listener null, so both must be assigned before a mode-0
 * click.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickDispatcher implements MenuItem.OnMenuItemClickListener {
    public final byte mode;
    /**
     * Parameter list for a reflected handler method: one MenuItem.
     */
    public static final Class[] PARAMETER_TYPES = {MenuItem.class};
    public Object target;
    public Object listener;

    public MenuItemClickDispatcher() {
        mode = 0;
    }

    public MenuItemClickDispatcher(MenuItemWrapperSource wrapper, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        mode = 1;
        this.target = wrapper;
        this.listener = onMenuItemClickListener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled;
        switch (mode) {
            default:
                return ((MenuItem.OnMenuItemClickListener) listener).onMenuItemClick(((MenuItemWrapperSource) target).wrapMenuItem(menuItem));
            case 0:
                // target holds the reflected handler method, listener its receiver
                Object receiver = this.listener;

                try {
                    // A boolean-returning method's result becomes the handled flag. Any other
                    // method counts as handled once it returns, and any exception is reported and
                    // counts as not handled.
                    if (((Method) this.target).getReturnType() == Boolean.TYPE) {
                        handled = (Boolean) ((Method) this.target).invoke(receiver, menuItem);
                    } else {
                        ((Method) this.target).invoke(receiver, menuItem);
                        handled = true;
                    }
                } catch (Exception ex) {
                    DebugLogger.reportException(ex);
                    handled = false;
                }

                return handled;

        }
    }
}
