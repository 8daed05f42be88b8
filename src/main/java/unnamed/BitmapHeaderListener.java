/*
 * ImageDecoder header callback that passes the decoder, image info and source straight to
 * BitmapUtil.configureDecoderAllocator, after the header is read and before pixels are decoded.
 */
package unnamed;

import android.graphics.ImageDecoder;

import com.sun.idea.util.BitmapUtil;

public final class BitmapHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        BitmapUtil.configureDecoderAllocator(decoder, info, source);
    }
}
