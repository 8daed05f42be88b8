/*
 * Forwards a dialog cancel event to the owning DialogFragment's onCancel.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class DialogFragmentCancelListener implements DialogInterface.OnCancelListener {
    public final DialogFragment fragment;

    public DialogFragmentCancelListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogFragment fragment = this.fragment;
        // The fragment's own mDialog is passed rather than the given interface, and nothing
        // happens while the fragment has no dialog.
        if (fragment.mDialog != null) {
            fragment.onCancel(fragment.mDialog);
        }
    }

}
