/*
 * Builds a frame item that shows the wrapped Bitmap from the builder's start time for its
 * duration, and passes on the finish callback.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapResource extends FrameItemBuilder
{
  public PraiseFinishCallback transformation;

  @Override
  public final FrameItem build()
  {
    BitmapFrameItem item = new BitmapFrameItem((Bitmap) this.payload, this.startTimeUs, this.durationUs);
    item.finishCallback = this.transformation;
    return item;
  }

  public BitmapResource(Bitmap bitmap)
  {
    super(bitmap);
  }
}
