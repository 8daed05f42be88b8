/*
 * Plays a short burst of floating heart and star images and then closes itself. A main-thread
 * handler runs a round at 300 ms and again at 1400 ms and 2500 ms, each adding one heart with an
 * end callback and one star; count stops the rescheduling after the third round. Once count has
 * reached 2, a finishing heart schedules onEnd 1400 ms later, and tapping the animation ends it at
 * once. Decoded bitmaps are cached per drawable id so repeated rounds reuse them.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.sun.idea.util.MyTool;

import java.lang.ref.SoftReference;
import java.util.Random;

import org.sun.hipraiseanimation.HiPraise;
import org.sun.hipraiseanimation.HiPraiseAnimationView;
import org.sun.hipraiseanimation.HiPraiseWithCallback;


public class SnowFakeActivity extends Activity {

	private HiPraiseAnimationView mHiPraiseAnimationView;

	private final int[] HEARDS = { R.drawable.heart_fh_48, R.drawable.heart_hh,
			R.drawable.heart_l, R.drawable.heart_q, R.drawable.heart_z,
			R.drawable.light_star_30, };
	/**
	 * Keyed by drawable id; soft references let memory pressure drop a bitmap, after which it is
	 * decoded again.
	 */
	private SparseArray<SoftReference<Bitmap>> mBitmapCacheArray = new SparseArray<SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	private int count;

	public SnowFakeActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snow_fake_layout);

		try {
			HiPraiseAnimationView view = (HiPraiseAnimationView) findViewById(R.id.praise_animation);
			mHiPraiseAnimationView = view;

			view.start();

			count = 0;
			// count goes 0 to 1 at 300 ms, 1 to 2 at 1400 ms, and at 2500 ms it is 2, so no
			// further round is posted.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					addPraiseWithCallback();
					mHiPraiseAnimationView.addPraise(new HiPraise(getStarBitmap()));

					if (count < 2) {
						count++;
						handler.postDelayed(this, 1100);
					}
				}
			}, 300);

			mHiPraiseAnimationView
					.setOnClickListener(v -> onEndClicked(v));

		} catch (Exception e) {
			e.printStackTrace();
			MyTool.ToastTip(this, R.string.program_exception_e1);
			MyTool.saveExceptionLog(this, "SnowFakeActivity", e);
			
			onEnd();
		}
	}

	private void addPraiseWithCallback() {
		Bitmap bitmap = getHeartBitmap();
		HiPraiseWithCallback item = new HiPraiseWithCallback(bitmap, new HiPraiseWithCallback.OnPraiseEndCallback(){
			@Override
			public void onFinish() {
				// Hearts finishing before count reaches 2 do nothing; later ones each post a
				// close.
				if (count >= 2)
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							onEnd();
						}
					}, 1400);
			}
		});
		mHiPraiseAnimationView.addPraise(item);
	}

	private Bitmap getHeartBitmap() {
		// Picks one of the six drawables at random, the star included.
		int index = new Random().nextInt(HEARDS.length);
		int res = HEARDS[index];
		SoftReference<Bitmap> reference = mBitmapCacheArray.get(res);
		// A missing entry or a reference already cleared both lead to a fresh decode that is
		// cached again.
		Bitmap bitmap = reference != null ? reference.get() : null;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), res);
			mBitmapCacheArray.put(res, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	private Bitmap getStarBitmap() {
		int res = R.drawable.light_star_30;
		SoftReference<Bitmap> reference = mBitmapCacheArray.get(res);
		Bitmap bitmap = reference != null ? reference.get() : null;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), res);
			mBitmapCacheArray.put(res, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	@Override
	public void onDestroy() {
		// Stops the animation and empties the cache before the activity is torn down.
		onEnd();
		super.onDestroy();
	}

	public void onEnd() {
		if (mHiPraiseAnimationView != null)
			mHiPraiseAnimationView.stop();
		mBitmapCacheArray.clear();
		this.finish();
	}

	private void onEndClicked(View v) {
		onEnd();
	}

	@Override
	public void onStop() {
		super.onStop();
		mHiPraiseAnimationView.stop();
	}
}
