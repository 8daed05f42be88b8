/*
 * Refreshes the tooltip of one icon on an EndIconLayout by passing that icon, its long-click
 * listener and its current content description to CropCompat.setTooltipCompat.
 */
package unnamed;

public final class CheckableIconUpdater implements UpdateCallback {
    public final byte opcode;
    public final EndIconLayout owner;

    public CheckableIconUpdater(EndIconLayout iconLayout, byte kind) {
        this.opcode = kind;
        this.owner = iconLayout;
    }

    @Override
    public final void updateIcon() {
        EndIconLayout viewManager = this.owner;
        // Opcode 0 selects the error icon, and every other value, negatives included, selects the
        // end icon.
        switch (this.opcode) {
            case 0:
                CropCompat.setTooltipCompat(viewManager.errorIconView, viewManager.errorIconLongClickListener, viewManager.errorIconView.getContentDescription());
                return;
            default:
                CropCompat.setTooltipCompat(viewManager.endIconView, viewManager.endIconLongClickListener, viewManager.endIconView.getContentDescription());
                return;
        }
    }
}
