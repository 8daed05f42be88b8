/*
 * Editable.Factory that wraps new text in a WatcherSpannableBuilder built around editableClass
 * when that static class is set, and otherwise falls back to the platform's default Editable.
 */
package unnamed;

import android.text.Editable;

public final class CustomEditableFactory extends Editable.Factory {
    public static volatile CustomEditableFactory sharedInstance = null;
    public static Class<?> editableClass;
    public static final Object lock = new Object();

    @Override
    public Editable newEditable(CharSequence charSequence) {
        // The static field is read once into a local so that the null check and the constructor
        // both see the same class.
        Class<?> theClass = editableClass;
        if (theClass != null) {
            return new WatcherSpannableBuilder(theClass, charSequence);
        }
        return super.newEditable(charSequence);
    }
}
