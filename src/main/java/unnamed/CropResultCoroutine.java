/*
 * Suspendable task with three behaviours chosen by mode. Mode 1 delivers a finished image load to
 * a CropImageView, mode 0 delivers a finished crop, and mode 2 reads an InputStream fully into
 * bytes and caches them when a store is present. create copies the task for a new continuation and
 * stores the value it receives in payload; invoke chains create and invokeSuspend. For modes 0 and
 * 1, payload holds the TaskScope whose activity decides whether the view is updated or the bitmap
 * is recycled; for mode 2 it holds the stream.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.canhub.cropper.CropImageView;

import java.io.InputStream;
import java.nio.ByteBuffer;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public final class CropResultCoroutine extends SuspendTask implements TwoArgFunction {
  public final byte mode;
  public final Object target;

  public Object payload;
  public final Object extra;

  /**
   * Mode 2 constructor: the stream travels in payload, the store in target and the request in
   * extra.
   */
  public CropResultCoroutine(
      InputStream input, CacheFileStore store, CacheRequest request, Resumable continuation) {
    super(2, continuation);
    mode = 2;
    payload = input;
    target = store;
    extra = request;
  }

  /**
   * T is inferred as RuntimeException at the call site and the cast is erased, so any throwable,
   * checked or not, is rethrown unchanged without a throws clause. The return type only exists so
   * callers can write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Used for modes 0 and 1. payload stays null here and is filled in by create.
   */
  public CropResultCoroutine(TaskScope scope, Object result, Resumable continuation, byte mode) {
    super(2, continuation);
    this.mode = mode;
    this.target = scope;
    extra = result;
  }

  @Override
  public final Resumable create(Object value, Resumable continuation) {
    switch (mode) {
      case 1:
        {
          CropResultCoroutine task =
              new CropResultCoroutine((LoadTask) target, (LoadOutput) extra, continuation, (byte) 1);
          task.payload = value;
          return task;
        }
      case 0:
        {
          CropResultCoroutine task =
              new CropResultCoroutine((CropTask) target, (CropOutput) extra, continuation, (byte) 0);
          task.payload = value;
          return task;
        }
    }
    // Mode 2 ignores value and keeps the original stream, store and request.
    return new CropResultCoroutine(
        (InputStream) payload, (CacheFileStore) target, (CacheRequest) extra, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    UnitValue result = UnitValue.INSTANCE;
    switch (mode) {
      case 0:
        {
          CropResultCoroutine task =
              (CropResultCoroutine) create((TaskScope) scope, (Resumable) continuation);
          task.invokeSuspend(result);
          return result;
        }
      case 1:
        {
          CropResultCoroutine task =
              (CropResultCoroutine) create((TaskScope) scope, (Resumable) continuation);
          task.invokeSuspend(result);
          return result;
        }
    }
    // Only mode 2 passes invokeSuspend's return through, which is the byte array read from the
    // stream; modes 0 and 1 return Unit.
    return ((CropResultCoroutine) create((TaskScope) scope, (Resumable) continuation))
        .invokeSuspend(result);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      switch (mode) {
        case 1:
          {
            LoadOutput loadParams = (LoadOutput) extra;
            Uri uri = loadParams.uri;
            ResultChecks.throwOnFailure(result);
            UnitValue unit = UnitValue.INSTANCE;
            TaskScope scope = (TaskScope) payload;
            boolean success = ScopeChecks.isActive(scope);
            Object owner = target;
            // The view is updated only when the scope is still active and viewRef still yields a
            // view.
            if (success) {
              LoadTask task = (LoadTask) owner;
              CropImageView cropImageView = (CropImageView) task.viewRef.get();
              if (cropImageView != null) {
                cropImageView.R = null;
                cropImageView.l();
                Exception error = loadParams.error;
                // On a load error the image is not applied, but the listener below is still
                // called, with the error.
                if (error == null) {
                  int sampleSize = loadParams.sampleSize;
                  cropImageView.j = sampleSize;
                  cropImageView.l = loadParams.flipHorizontally;
                  cropImageView.m = loadParams.flipVertically;
                  cropImageView.j(loadParams.bitmap, 0, uri, loadParams.decodeSize, sampleSize);
                }
                UriLoadedListener listener2 = cropImageView.B;
                if (listener2 != null) {
                  listener2.onSetImageUriComplete(cropImageView, uri, error);
                }
                return unit;
              }
            }
            // Reached when the scope is inactive or the view is gone. No view will take the
            // bitmap, so it is recycled here.
            Bitmap bitmap = loadParams.bitmap;
            if (bitmap != null) {
              bitmap.recycle();
            }
            return unit;
          }
        case 0:
          {
            CropOutput cropParams = (CropOutput) extra;
            ResultChecks.throwOnFailure(result);
            TaskScope scope = (TaskScope) payload;
            Object owner = target;
            if (ScopeChecks.isActive(scope)) {
              CropTask task = (CropTask) owner;
              CropImageView cropImageView = (CropImageView) task.viewRef.get();
              if (cropImageView != null) {
                cropImageView.S = null;
                cropImageView.l();
                CropDoneListener listener = cropImageView.C;
                if (listener != null) {
                  // The crop geometry is read from the view at delivery time, while uri, error and
                  // sample size come from the crop output.
                  CropCompletion cropInfo =
                      new CropCompletion(
                          cropImageView.D,
                          cropParams.uri,
                          cropParams.error,
                          cropImageView.getCropPoints(),
                          cropImageView.getCropRect(),
                          cropImageView.getWholeImageRect(),
                          cropImageView.getRotatedDegrees(),
                          cropParams.sampleSize);
                  listener.onCropImageComplete(cropImageView, cropInfo);
                }
                return UnitValue.INSTANCE;
              }
            }
            // Same fallback as the load path: a crop bitmap that is not delivered is recycled.
            Bitmap bitmap = cropParams.bitmap;
            if (bitmap != null) {
              bitmap.recycle();
            }
            return UnitValue.INSTANCE;
          }
        default:
          {
            InputStream stream = (InputStream) payload;
            CacheRequest cacheKey = (CacheRequest) extra;
            ResultChecks.throwOnFailure(result);
            Source source = Okio.source(stream);
            BufferedSource buffer = Okio.buffer(source);
            byte[] data;
            try {
              // readByteArray reads until the source is exhausted. On failure, closeFinally
              // receives the buffer and the throwable, and the original throwable still propagates
              // out of the finally.
              data = buffer.readByteArray();
            } catch (Throwable throwable) {
              try {
                throw throwable;
              } finally {
                StreamUtils.closeFinally(buffer, throwable);
              }
            }
            // The buffer is also closed on the success path, and closing it closes the wrapped
            // stream as well.
            buffer.close();

            Object storeObj = target;
            CacheFileStore store = (CacheFileStore) storeObj;
            // With no store, the bytes are returned without being cached.
            if (store != null) {
              String cacheKeyString = cacheKey.key;
              // ByteBuffer.wrap shares the array rather than copying it, so the cached entry and
              // the returned array hold the same bytes.
              CacheEntry entry =
                  new CacheEntry(
                      new Sentinel((byte) 28),
                      ByteBuffer.wrap(data),
                      new EntryOptions(),
                      (byte) 15);

              store.store(cacheKeyString, entry);
            }

            return data;
          }
      }
    } catch (Throwable throwable) {
      // Any throwable from the branches leaves unwrapped through sneakyRethrow.
      throw sneakyRethrow(throwable);
    }
  }
}
