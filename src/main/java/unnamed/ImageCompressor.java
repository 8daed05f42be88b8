/*
 * Shrinks a picture file: a bounds-only decode gives its size and an aspect-keeping scale, then
 * the picture is decoded subsampled, resized exactly when needed and written under the destination
 * directory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Scales a picture down to fit maxWidth x maxHeight and writes it in compressFormat at quality into destinationDirectoryPath. */
public class ImageCompressor {
    public float maxWidth = 720F, maxHeight = 960F;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public int quality = 80;
    public Context context;
    public String destinationDirectoryPath;

    /** The compressed copy of the file (same base name), or null when the file is not a picture. */
    public File compressToFile(File file) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        // Capped at 1, so small pictures are never enlarged; for 1000x1000 the ratios are 0.72 and
        // 0.96, giving scale 0.72 and a 720x720 target.
        float scale = Math.min(1F, Math.min(maxWidth / o.outWidth, maxHeight / o.outHeight));
        int w = Math.max(1, Math.round(o.outWidth * scale)), h = Math.max(1, Math.round(o.outHeight * scale));
        o.inJustDecodeBounds = false;
        // The subsample factor is (int)(1/scale): 1/0.72 gives 1, so that picture decodes at full
        // size and the exact resize below brings it to 720x720; at scale 0.5 the factor 2 lands on
        // the target directly.
        o.inSampleSize = Math.max(1, (int) (1 / scale));
        o.inPreferredConfig = bitmapConfig;
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), o);
        if (bmp == null) return null;
        if (bmp.getWidth() != w || bmp.getHeight() != h) bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        String name = file.getName();
        // The last extension is swapped for the format's, so a.b.png becomes a.b.jpg under JPEG.
        File out = new File(dir, (name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name) + "."
                + (compressFormat == Bitmap.CompressFormat.JPEG ? "jpg" : compressFormat == Bitmap.CompressFormat.PNG ? "png" : "webp"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(compressFormat, quality, fos);
        }
        return out;
    }
}
