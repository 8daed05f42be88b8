/*
 * One instance serves as both the price-query callback and the restore feedback for the dialog
 * fixed at construction. Each result passes unchanged, with that dialog, to a static MemberDialog
 * method.
 */
package unnamed;

import com.sun.idea.pay.IGpBilling;
import com.sun.magic.widget.dialog.MemberDialog;
import com.sun.magic.widget.pay.GpBillingRestoreHelper;

import java.util.List;

/**
 * Forwards billing price query results and restore feedback to a {@link MemberDialog}.
 */
public final class MemberDialogCallbacks
        implements IGpBilling.PriceQueryCallback, GpBillingRestoreHelper.RestoreFeedback {

    public final MemberDialog dialog;

    public MemberDialogCallbacks(MemberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onComplete(boolean success, String productId) {
        MemberDialog.invokeRestoreResult(this.dialog, success, productId);
    }

    @Override
    public void onResult(List result) {
        MemberDialog.invokeQueryPrices(this.dialog, result);
    }
}
