/*
 * Runnable that pairs an ImageEditDialog with an action code. When run, code 0 calls
 * ImageEditDialog.hideLoading, and any other code calls ImageEditDialog.saveEditedImage.
 */
package unnamed;

import com.sun.magic.widget.dialog.ImageEditDialog;

public final class ImageEditDialogTask implements Runnable {
    public final byte action;
    public final ImageEditDialog dialog;

    public ImageEditDialogTask(ImageEditDialog dialog, byte action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ImageEditDialog.hideLoading(dialog);
                break;
            default:
                ImageEditDialog.saveEditedImage(dialog);
                break;
        }
    }
}
