/*
 * Callback that receives the crop view, the image URI and an exception when setting an image URI
 * finishes.
 */
package unnamed;

import android.net.Uri;

import com.canhub.cropper.CropImageView;

public interface CropImageUriListener {
    void onSetImageUriComplete(CropImageView view, Uri uri, Exception exception);
}
