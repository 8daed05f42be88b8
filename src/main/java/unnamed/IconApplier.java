/*
 * Holds a button, a drawable and a kind byte fixed at construction. run applies the drawable
 * through setIcon, and every kind value takes that same effect.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

/**
 * A {@link Runnable} that sets an icon on a {@link MaterialButton}.
 */
public final class IconApplier implements Runnable {
    public final byte kind;
    public final Drawable ico;

    public final MaterialButton button;

    public IconApplier(MaterialButton btn, Drawable rsId,  byte kind) {
        this.kind = kind;
        this.button = btn;
        this.ico  = rsId;
    }

    @Override
    public void run() {
        // A null drawable goes to setIcon unchanged.
        Drawable d = this.ico;
        switch (kind) {
            case 0: {
                int[] states = MaterialButton.T;
                this.button.setIcon(d);
                break;
            }
            default: {
                int[] states = MaterialButton.T;
                this.button.setIcon(d);
                break;
            }
        }
    }
}
