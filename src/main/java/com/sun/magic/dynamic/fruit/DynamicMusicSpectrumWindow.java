/*
 * Shows a music visualizer overlay and an optional full-screen LED edge "flash" overlay while
 * music plays, and removes them again when playback stops or a timer runs out. show() reads
 * DynamicConfig and calls performEnterAnimation, which adds the windows and grows the spectrum's
 * height. When that animation ends, startRecording posts a main-thread loop that feeds generated
 * levels to the visualizer's energy callback. A TimeCount timer, held in musicCount, later calls
 * dismissEffects. The duration setting chooses the mode: positive values show once per song for
 * that many seconds; 0, -1 and -2 keep the overlay up; -2 and -3 add a random gate; -3 removes it
 * after 30 seconds.
 */
package com.sun.magic.dynamic.fruit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.sun.accessibility.service.DynamicAccessibilityService;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.dynamic.fruit.anim.ViewWrapper;
import com.sun.magic.dynamic.fruit.view.AttachWindowFrameLayout;
import com.sun.magic.widget.model.LedDanmakuEdgeConfig;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.magic.widget.view.spectrum.Utils;
import com.sun.magic.widget.view.spectrum.VisualizerHelper;
import com.sun.magic.widget.view.spectrum.view.AiVoiceView;
import com.sun.magic.widget.view.spectrum.view.ColorBubbleView;
import com.sun.magic.widget.view.spectrum.view.ColumnarView;
import com.sun.magic.widget.view.spectrum.view.KugouColumn;
import com.sun.magic.widget.view.spectrum.view.SpeedometerView;
import com.sun.magic.widget.view.spectrum.view.WaveRingView;
import com.sun.magic.widget.view.spectrum.view.WaveformView;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import java.util.Random;

import unnamed.LayoutParamsHelper;

public class DynamicMusicSpectrumWindow extends BaseWindow {

	/**
	 * Handler on the main looper; it runs the visualizer loop, and close() and closeAndClear()
	 * clear all of its pending posts.
	 */
	private final Handler mainHandler;
	private static final String TAG = DynamicMusicSpectrumWindow.class.getSimpleName();
	/**
	 * Read once in the constructor, so a changed setting only takes effect on a new instance, for
	 * example after restart(). The overview gives what each value means.
	 */
	private final int spectrumDuration;
	private final boolean isDynamicSpectrumMove;
	/**
	 * Key of the last song that showed the overlay in per-song mode; a repeat of the same key
	 * skips the overlay.
	 */
	private String lastPlayMusicName;
	/**
	 * At most one timer is kept here; restartMusicCount and startMusicCount cancel the old one
	 * before starting a new one.
	 */
	private TimeCount musicCount;
	private View waveWindowsView;
	/**
	 * Size of the spectrum window from the chosen style; performEnterAnimation uses it when no
	 * size is configured.
	 */
	private int sWidth, sHeight;
	/**
	 * True while the visualizer loop may keep posting itself; stopRecording and close() set it
	 * false to end the loop.
	 */
	private boolean isRecording = false;
	private WindowManager.LayoutParams mParams,flashParams;
	/**
	 * Time of the last playback check in the loop, used to run that check at most about once every
	 * 1200 ms.
	 */
	private long lastUpdateTime;
	private final Random random=new Random();
	/**
	 * Singleton built by getInstance and cleared by closeAndClear.
	 */
	private static DynamicMusicSpectrumWindow instance;
	private LedDanmakuEdgeView flashWindowsView;

	public static String getTag() {
		return TAG;
	}

	/**
	 * Static bridges like this one let the inner timer, listener and runnable reach private
	 * instance methods.
	 */
	public static void applyMusicSpectrumView(DynamicMusicSpectrumWindow window, View view) {

		window.changeToMusicSpectrumView(view);

	}

	public static void dropFlashWindow(DynamicMusicSpectrumWindow window) {

		window.removeFlashWindow();

	}

	public static void restartMusicCountOf(DynamicMusicSpectrumWindow window, View view, long time) {

		window.restartMusicCount(view,time);

	}

	public static void runDismissEffects(DynamicMusicSpectrumWindow window) {

		window.dismissEffects();

	}

	/**
	 * Tears down the current instance and builds a new one, so config values held in final fields
	 * are read again.
	 */
	public static void restart(Context context) {
		closeAndClear();
		getInstance(context).show();
	}
	
	public static DynamicMusicSpectrumWindow getCurrInstance() {
		
		return instance;
		
	}
	
	public static boolean hasEffectWindow(DynamicMusicSpectrumWindow window){
		
		return window.isAnyEffectWindowAdded();
		
	}

	public static long getLastUpdateTime(DynamicMusicSpectrumWindow window) {

		return window.lastUpdateTime;
	}

	/**
	 * Lazy singleton; synchronized so two threads cannot each create an instance. The context
	 * passed on later calls is ignored.
	 */
	public static synchronized DynamicMusicSpectrumWindow getInstance(Context context) {
		
		if (instance != null) { 
			
			return instance; 
			
		} else { 
			
			instance = new DynamicMusicSpectrumWindow(context);
			
			return instance; 
			
		}
		
	}

	private VisualizerHelper.OnVisualizerEnergyCallBack energyCallBack;

	/**
	 * Per-song mode: the key must be non-null and differ from lastPlayMusicName; only then is it
	 * stored and the overlay shown. Random mode (-2, -3): the overlay shows only when a random int
	 * is even and below 10. When no player is active, the loop is stopped.
	 */
	public synchronized void show() {
		try {
			final DynamicConfig config=DynamicConfig.getInstance(context);
			final boolean enabled=config.isDynamicSpectrum()||config.isMusicDynamicAudioFlash();
			if (!enabled||isHideInLandAndLand2()) {
				removeAllView();
				return;
			}
			if (isPlayMusic()) {
				// An overlay already on screen is left alone, so repeated calls do not stack
				// windows.
				if (isAnyEffectWindowAdded()) { return; }
				if (isEverySongShowSpectrum()) {
					final String key=getLastPlaySongKey();
					if (key == null || key.equals(lastPlayMusicName)) {
						MyTool.printLog(TAG,"every song display, but key is null or same.");
						return;
					}
					lastPlayMusicName=key;
					performEnterAnimation(1,null);
				} else {
					if (spectrumDuration == -2 || spectrumDuration == -3) {
						int value=random.nextInt();
						if (!(value < 10 && value % 2 == 0)) {
							MyTool.printLog(TAG,"random display, but does not meet the conditions.");
							return;
						}
					}
					performEnterAnimation(1,null);
				}
			} else {
				stopRecording();
			}
		} catch (final Exception e) {
			AppUtils.doException(context,TAG,e);
		}
	}

	/**
	 * The accessibility service's context and overlay type are used when it is running; otherwise
	 * it is TYPE_APPLICATION_OVERLAY on O and above, and TYPE_PHONE below. That context is passed
	 * to init, so windows are added through that service.
	 */
	public DynamicMusicSpectrumWindow(Context context) {
		super(context);
		mainHandler=new Handler(Looper.getMainLooper());
		int windowType;
		if (DynamicAccessibilityService.service != null && BaseWindow.isAccessibility(context)) {
			context=DynamicAccessibilityService.service;
			windowType=WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
		} else {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
				windowType=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			}else{
				windowType=WindowManager.LayoutParams.TYPE_PHONE;
			}
		}
		init(context);
		DynamicConfig config=DynamicConfig.getInstance(context);
		isDynamicSpectrumMove=config.isDynamicSpectrumMove();
		spectrumDuration=config.getMusicDynamicSpectrumDuration();
		width=WindowManager.LayoutParams.MATCH_PARENT;
		// a movable spectrum window has to receive touches
		final int flag=!isDynamicSpectrumMove?(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
				|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE):
				(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
						|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// The height comes from BaseWindow. performEnterAnimation copies these params and sets the
		// real size before adding the window.
		mParams=new WindowManager.LayoutParams(width,height,windowType,flag,PixelFormat.TRANSLUCENT);
		// The flash window covers the whole screen and always ignores touches, so it never blocks
		// the apps below it.
		flashParams=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,windowType,
				(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
						|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),PixelFormat.TRANSLUCENT);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
			// With no fitted inset types, system bars do not shrink the overlay from Android R on.
			mParams.setFitInsetsTypes(0);
			flashParams.setFitInsetsTypes(0);
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
			LayoutParamsHelper.setLayoutInDisplayCutoutMode(mParams,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
			LayoutParamsHelper.setLayoutInDisplayCutoutMode(flashParams,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
		}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
			LayoutParamsHelper.setLayoutInDisplayCutoutMode(mParams,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			LayoutParamsHelper.setLayoutInDisplayCutoutMode(flashParams,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		}
		// Anchored at the bottom center; saved drag coordinates become offsets from that gravity.
		mParams.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		mParams.windowAnimations=R.anim.abc_fade_in;
		flashParams.gravity=Gravity.FILL_HORIZONTAL|Gravity.FILL_VERTICAL|Gravity.TOP;
		flashParams.windowAnimations=R.anim.abc_fade_in;
	}

	/**
	 * Stops the loop and timer, then animates the windows away. If that throws, the views are
	 * removed at once instead.
	 */
	public void close() {
		MyTool.debug(TAG,"close...");
		try {
			isRecording = false;
			mainHandler.removeCallbacksAndMessages(null);
			if(musicCount!=null) {
				musicCount.cancel();
				musicCount=null;
			}
			dismissEffects();
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			try {
				removeAllView();
			} catch (Exception e2) {
				AppUtils.doException(context,TAG,e2);
			}
		}
	}

	/**
	 * Unlike close(), removes views at once with no animation and drops the singleton.
	 */
	public static void closeAndClear() {
		MyTool.debug(TAG,"closeAndClear...");
		if (instance != null) {
			instance.mainHandler.removeCallbacksAndMessages(null);
			instance.removeAllView();
			instance = null;
		}
	}

	private boolean isAnyEffectWindowAdded() {
		
		return isAddWindow(waveWindowsView) || isAddWindow(flashWindowsView);
		
	}

	/**
	 * Starts the removal timer for modes with a time limit. For example, -3 becomes 30 seconds, so
	 * 30,000 ms, and 15 gives 15,000 ms. Always-show modes and other values below 1 start no
	 * timer.
	 */
	private void scheduleEffectRemoval(View view) {
		
		try {

			if (view != null && !isAlwaysShowSpectrum()) {

				int duration = spectrumDuration;

				if (duration == -3) {
					duration = 30;
				}

				if (duration > 0) {

					restartMusicCount(view,duration * 1000L);

				}

			}

		} catch (Exception e) {
			AppUtils.doException(context,TAG,e);
		}
		
	}

	/**
	 * Always replaces any running timer, so a new song restarts the full countdown.
	 */
	private void restartMusicCount(View view,long duration) {
		if(view==null){return;}
		MyTool.printLog(TAG,"restartMusicCount:"+duration);
		if(musicCount!=null){
			try {
				musicCount.cancel();
				musicCount=null;
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
		}
		musicCount=startTimeCount(view,duration);
	}

	/**
	 * Idle timer of 3 s after playback stops. A running timer of any other length, such as a 30 s
	 * song timer, is cancelled. A 3 s timer is kept only while it is unfinished and counting for
	 * the same view, so repeated stops do not keep pushing the removal back.
	 */
	private void startMusicCount(View view){
		if(view==null){return;}
		if(musicCount!=null&&musicCount.getCurrMillisInFuture()!=3000L){
			try {
				musicCount.cancel();
				musicCount=null;
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
		}
		if(musicCount==null||musicCount.isFinish()||musicCount.getView()!=view){
			MyTool.debug(TAG,"startTimeCount:musicCount...");
			musicCount=startTimeCount(view,3_000);
		}
	}

	/**
	 * Ticks once per second; the ticks only log, and all the work happens in onFinish.
	 */
	private TimeCount startTimeCount(View view,long time){
		TimeCount count=new TimeCount(time,1000,view);
		count.start();
		return count;
	}
	
	/**
	 * Countdown that ends the overlay. It records its length and view so that startMusicCount can
	 * decide whether to reuse it.
	 */
	public class TimeCount extends CountDownTimer {
		
		private final View view;
		private final long currMillisInFuture;
		private boolean isFinish;
		
		public TimeCount(long time, long interval,View view) {
			super(time, interval);
			this.currMillisInFuture=time;
			this.view = view;
		}

		public long getCurrMillisInFuture(){return currMillisInFuture;}

		public View getView(){return view;}

		public boolean isFinish(){
			return isFinish;
		}
		
		@Override
		public void onFinish() {
			MyTool.debug(TAG,"TimeCount-onFinish...");
			isFinish = true;
			try {
				if (isPlayMusic()&&isAlwaysShowSpectrum()) {
					MyTool.printLog(TAG,"music is play, stop remove.");
					startRecordingOf(DynamicMusicSpectrumWindow.this);
					return;
				}
				runDismissEffects(DynamicMusicSpectrumWindow.this);
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			MyTool.debug(TAG,"TimeCount-onTick:" + millisUntilFinished / 1000 + "s后消失");
		}
		
	} 
	
	/**
	 * Shrinks the background view, or the view itself if it has none, to height 0 through
	 * ViewWrapper's "trueHeight", then removes the window. An anim type containing "O" skips the
	 * configured interpolator and uses AccelerateInterpolator. If anything throws, the window is
	 * removed without animation.
	 */
	public void performRemoveAnimation(final View finalShowView) {
		
		MyTool.printLog(TAG,"performRemoveAnimation:view...");
		try {
			
			final View backGroundView = getBackgroundView(finalShowView);
			
			final View view = backGroundView==null?finalShowView:backGroundView;
			
			final DynamicConfig config = DynamicConfig.getInstance(context);
			
			final int animTime = config.getAnimTime();
			
			// A duration of 0 or below in the config falls back to 500 ms; the other animations
			// use the same rule.
			final int duration = animTime<=0?500:animTime;
			
			final String style = config.getAnimType();
			Animator anim;
				
				Interpolator interpolator = null;
				
				if(style!=null&&!style.contains("O")){
					interpolator = AppUtils.getAnimationInterpolator(style);
				}
				
				if(interpolator==null){
					interpolator = new AccelerateInterpolator();
				}
				
				anim = ObjectAnimator.ofInt(new ViewWrapper(view),"trueHeight", 0);
				anim.setInterpolator(interpolator);
				anim.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						
						super.onAnimationEnd(animation);
						
						MyTool.debug(TAG,"exitAnim-onAnimationEnd...");
						
						removeWindowView(finalShowView);
						
					}
					
				});
				
				anim.setDuration(duration);
				
				anim.start();
		
		} catch (final Exception e) {
			AppUtils.printStackTrace(e);
			try {
				removeWindowView(finalShowView);
			} catch (final Exception e2) {
				AppUtils.printStackTrace(e);
			}
		}
		
	}
	
	/**
	 * The flash view resumes even when it is not attached. The loop starts only if an effect
	 * window is on screen, since the runnable quits at once without one.
	 */
	private void startRecording() {
		if (flashWindowsView != null) {
			flashWindowsView.resumeAnimation();
		}
		if (!isAnyEffectWindowAdded()) { return; }
		isRecording=true;
		mainHandler.post(runnable);
	}

	public static void startRecordingOf(DynamicMusicSpectrumWindow window) {
		window.startRecording();
	}

	/**
	 * Prefers the spectrum window; if that is not added, it gives the flash view, which may be
	 * null, and startMusicCount ignores null.
	 */
	private View getActiveEffectView(){
		return isAddWindow(waveWindowsView)?waveWindowsView:flashWindowsView;
	}

	/**
	 * Pauses the flash, starts the 3 s idle removal, and zeroes the visualizer so it does not
	 * freeze on the last levels.
	 */
	public void stopRecording() {
		isRecording = false;
		if (flashWindowsView != null) {
			flashWindowsView.pauseAnimation();
		}
		startMusicCount(getActiveEffectView());
		resetWaveData();
	}

	/**
	 * Visualizer loop: it pushes one frame of levels, then posts itself again after 1 to 59 ms
	 * while isRecording holds. About every 1200 ms it checks the screen state and the player
	 * package, and calls stopRecording when either fails.
	 */
	private final Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (!hasEffectWindow(DynamicMusicSpectrumWindow.this)) {
				return;
			}

			try {

				if (getEnergyCallBack(DynamicMusicSpectrumWindow.this) != null) {
					// The sum of all 256 values is passed along with the array as the total
					// energy.
					final float[] audioFloats = getAudioFloats();
					float audioResult = 0;
					for (int i = 0; i < audioFloats.length; i++) {
						float x = audioFloats[i];
						audioResult += x;
						audioFloats[i] = x;
					}
					getEnergyCallBack(DynamicMusicSpectrumWindow.this).setWaveData(audioFloats,audioResult);
				}

				// nextInt(60) can give 0, so 0 is raised to 1. The next frame then comes 1 to 59
				// ms later.
				int time = getRandom(DynamicMusicSpectrumWindow.this).nextInt(60);
				if (time < 1) {
					time = 1;
				}

				if (!isWindowRecording(DynamicMusicSpectrumWindow.this)) { return; }

				// lastUpdateTime starts at 0, so the first run always does this check.
				if (System.currentTimeMillis() - getLastUpdateTime(DynamicMusicSpectrumWindow.this) > 1200) {

					setLastUpdateTime(DynamicMusicSpectrumWindow.this,System.currentTimeMillis());

					boolean isMusicPlay = isMusicScreenOn();

					if (!isMusicPlay) {

						stopRecording();
						return;

					} else {

						final String name = DynamicMusicSpectrumWindow.this.getMusicPlayPkg();

						// A missing player package means playback ended, so the loop stops and the
						// idle timer begins.
						if (!StringUtils.isNotEmpty(name)) {

							stopRecording();
							return;

						}

					}

				}

				getMainHandler(DynamicMusicSpectrumWindow.this).postDelayed(this,time);

			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}

		}

	};

	public static Handler getMainHandler(DynamicMusicSpectrumWindow window) {
		return window.mainHandler;
	}

	public static VisualizerHelper.OnVisualizerEnergyCallBack getEnergyCallBack(DynamicMusicSpectrumWindow window) {
		return window.energyCallBack;
	}

	public static Random getRandom(DynamicMusicSpectrumWindow window) {
		return window.random;
	}

	public static int getSpectrumDuration(DynamicMusicSpectrumWindow window) {
		return window.spectrumDuration;
	}

	public static void setLastUpdateTime(DynamicMusicSpectrumWindow window, long time) {

		window.lastUpdateTime = time;

	}

	public static boolean isWindowRecording(DynamicMusicSpectrumWindow window) {
		return window.isRecording;
	}

	public static void setSpectrumLocation(DynamicMusicSpectrumWindow window, int x, int y) {

		window.saveSpectrumLocation(x, y);

	}

	/**
	 * Saves the dragged position so a later enter can put the window back there when remembering
	 * the location is enabled.
	 */
	private void saveSpectrumLocation(int x, int y) {

		try {

			DynamicConfig config = DynamicConfig.getInstance(context);

			config.setDynamicSpectrumLastLocation(x, y);

		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}

	}

	/**
	 * A 256-slot all-zero array with zero energy draws an empty visualizer.
	 */
	public void resetWaveData() {
		if (energyCallBack != null) {
			energyCallBack.setWaveData(new float[256], 0);
		}
	}
	
	/**
	 * 模拟数据.
	 */
	public float[] getAudioFloats() {
		
		float [] audioFloats = new float[256];
		int max = 140;
		
		for (int i = 0; i < audioFloats.length; i++) {
			
			if(i%2!=0&&isRecording) {

				if(i<14) {

					int temp;
					if(i == 1&&random.nextInt()%2==0){

						temp=random.nextInt(60);

					}else{

						if(max>=40) {

							temp = random.nextInt(max);
							int controlCount = random.nextInt();

							if(max<100&&controlCount%2==0 && controlCount < 10){

								if(random.nextInt()%2==0) {
									max *= 6;
								}else{
									max/=2;
								}

							}else{

								max/=2;

							}

						}else {

							temp = random.nextInt(50);

						}

					}

					if(random.nextInt()%2 == 0) {

						audioFloats[i] = (float) (-temp * Math.sin(0));

					}else {

						audioFloats[i] = (float) (temp * Math.cos(0));

					}

				}else{

					if(random.nextInt()%2 == 0) {

						audioFloats[i] = 0;

					}else {

						int temp=random.nextInt(14);

						if(random.nextInt()%2==0){

							audioFloats[i]=(float) (-temp*Math.sin(0));

						}else{

							audioFloats[i]=(float) (temp*Math.cos(0));

						}

					}

				}

			}else {
				
				audioFloats[i] = 0;	
				
			}
			
		}
		
		return audioFloats;
	}

	/**
	 * The view is inflated and its visualizer built only on the first call; later calls return the
	 * same view. So the style chosen first stays until removeAllView drops the view. Each style
	 * sets its own height in dp, for example 300 for "wave" and 120 for the default columnar.
	 * "waveform" keeps the 150 dp starting value.
	 */
	public View getSpectrumView(ViewGroup viewGroup,String style) {
		if(waveWindowsView==null){
			waveWindowsView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_music_spectrum,viewGroup,false);
			waveWindowsView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			final ViewGroup container=waveWindowsView.findViewById(android.R.id.background);
			int mY=Utils.dp2px(150);
			VisualizerHelper.OnVisualizerEnergyCallBack energy;
			View showView;
			if("wave".equals(style)){
				final WaveRingView ringView=new WaveRingView(context);
				mY=Utils.dp2px(300);
				showView=ringView;
				energy=ringView;
			}else if("double_column".equals(style)){
				final KugouColumn kugouColumn=new KugouColumn(context);
				mY=Utils.dp2px(140);
				showView=kugouColumn;
				energy=kugouColumn;
			}else if("speedometer".equals(style)){
				final SpeedometerView speedometerView=new SpeedometerView(context);
				mY=Utils.dp2px(155);
				showView=speedometerView;
				energy=speedometerView;
			}else if("ai_voice".equals(style)){
				final AiVoiceView aiVoiceView=new AiVoiceView(context);
				mY=Utils.dp2px(50);
				final int dp12=Utils.dp2px(12);
				aiVoiceView.setPadding(dp12,0,dp12,0);
				showView=aiVoiceView;
				energy=aiVoiceView;
			}else if("waveform".equals(style)){
				final WaveformView waveformView=new WaveformView(context);
				waveformView.setOffset(1);
				showView=waveformView;
				energy=waveformView;
			}else if("flower".equals(style)){
				final ColorBubbleView colorBubbleView=new ColorBubbleView(context);
				mY=Utils.dp2px(60);
				showView=colorBubbleView;
				energy=colorBubbleView;
			}else{
				final ColumnarView columnarView=new ColumnarView(context);
				mY=Utils.dp2px(120);
				showView=columnarView;
				energy=columnarView;
			}
			// This callback becomes the target of every setWaveData call from the loop and
			// resetWaveData.
			energyCallBack=energy;
			sWidth=WindowManager.LayoutParams.MATCH_PARENT;
			sHeight=mY;
			showView.setLayoutParams(new LinearLayout.LayoutParams(width,mY));
			container.addView(showView);
		}
		// Dragging is set up on every call and moves the window through mParams; each touch result
		// is saved as the last location.
		if(isDynamicSpectrumMove){
			final AttachWindowFrameLayout attachWindowFrameLayout=waveWindowsView.findViewById(R.id.attach_layout);
			attachWindowFrameLayout.setDraggable(true,mWindowManager,mParams);
			attachWindowFrameLayout.setTouchEventListener((x, y) -> setSpectrumLocation(this, x, y));
		}
		return waveWindowsView;
	}
	
	/**
	 * Values 0, -1 and -2 keep the overlay until playback stops. Positive values and -3 have a
	 * time limit.
	 */
	public final boolean isAlwaysShowSpectrum(){
		return spectrumDuration == 0|| spectrumDuration == -1|| spectrumDuration == -2;
	}
	
	public final boolean isEverySongShowSpectrum(){
		
		return spectrumDuration>0;
		
	}

	public final boolean isPlayMusic() {
		
		return StringUtils.isNotEmpty(getMusicPlayPkg());
		
	}

	/**
	 * Called when the enter animation ends. With no player package, it first arms the 3 s idle
	 * timer, so the overlay goes away if playback does not start; recording starts either way.
	 */
	private void changeToMusicSpectrumView(View view) {
		
		if (StringUtils.isNotEmpty(getMusicPlayPkg())) {
			
			startRecording();
			
		} else {
			
			startMusicCount(view);
			
			startRecording();
		}
	}

	/**
	 * Non-members and a null scheme get a default edge config; only members get the scheme's own
	 * config.
	 */
	private LedDanmakuEdgeConfig resolveFlashEdgeConfig(LedDanmakuScheme scheme) {
		if (scheme == null||!LoginDataUtils.isMember(context)) { return new LedDanmakuEdgeConfig(); }
		return scheme.getEdgeConfig();
	}

	/**
	 * The flash view is reused across shows. Its in-flight animation is cancelled first, so a
	 * fade-out from dismissEffects cannot run its removal after this show. A new window fades in
	 * from alpha 0; a window already on screen is just made fully opaque.
	 */
	private void showFlashWindow(LedDanmakuEdgeConfig edgeConfig) {
		if (edgeConfig == null) { return; }
		try {
			if (flashWindowsView == null) {
				flashWindowsView=new LedDanmakuEdgeView(context);
			}
			flashWindowsView.animate().cancel();
			flashWindowsView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			flashWindowsView.applyConfig(edgeConfig);
			final boolean contains = isAddWindow(flashWindowsView);
			if (!contains) {
				flashWindowsView.setAlpha(0f);
				addWindowView(flashWindowsView,flashParams);
				final int duration=DynamicConfig.getInstance(context).getAnimTime();
				flashWindowsView.animate()
						.alpha(1f)
						.setDuration(duration<=0?500:duration)
						.start();
			} else {
				flashWindowsView.setAlpha(1f);
			}
		} catch (Exception e) {
			AppUtils.doException(context,TAG,e);
			removeFlashWindow();
		}
	}

	/**
	 * Falls back to removing through the window manager directly when removeWindowView returns
	 * false. The reference is cleared in both cases so the next show builds a new view.
	 */
	private void removeFlashWindow() {
		try {
			if (flashWindowsView != null) {
				boolean success = removeWindowView(flashWindowsView);
				if (success) {
					flashWindowsView = null;
				} else if (mWindowManager != null) {
					mWindowManager.removeView(flashWindowsView);
					flashWindowsView = null;
				}
			}
		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
		}
	}

	/**
	 * The spectrum shrinks away. The flash fades out and is removed at the end of the fade. If the
	 * flash is not on screen, its reference is dropped at once.
	 */
	private void dismissEffects() {
		try {
			if (isAddWindow(waveWindowsView)) {
				performRemoveAnimation(waveWindowsView);
			}
			if (isAddWindow(flashWindowsView)) {
				final int duration=DynamicConfig.getInstance(context).getAnimTime();
				flashWindowsView.animate()
						.alpha(0f)
						.setDuration(duration<=0?500:duration)
						.withEndAction(DynamicMusicSpectrumWindow.this::removeFlashWindow)
						.start();
			} else {
				removeFlashWindow();
			}
		} catch (Exception e) {
			AppUtils.doException(context,TAG,e);
		}
	}

	/**
	 * Serialised on this instance. The flash window is shown first. With the spectrum off, only
	 * the flash runs, with its removal timer and the loop. With it on, the spectrum window is
	 * added, or updated if already present, and its background grows to the target height. The
	 * listener then starts the loop and the timer. On any exception, both windows are removed.
	 */
	private void performEnterAnimation(int type,final Object data) {
		
		synchronized (this) {
			
			View showView=null;
			
			try {
				
				final int animDuration;
				
				final DynamicConfig config = DynamicConfig.getInstance(context);
				
				final String style=config.getMusicDynamicSpectrumStyle();
				final LedDanmakuScheme flashScheme=config.getMusicDynamicLedScheme();
				if (config.isMusicDynamicAudioFlash()) {
					showFlashWindow(resolveFlashEdgeConfig(flashScheme));
				}
				if(config.isDynamicSpectrum()){
					// only members may choose a style other than "columnar"
					final String styleResult=(LoginDataUtils.isMember(context)||"columnar".equals(style))?style:"columnar";
					showView=getSpectrumView(null,StringUtils.isEmpty(styleResult)?"columnar":styleResult);
				} else {
					scheduleEffectRemoval(flashWindowsView);
					startRecording();
					return;
				}
				
				if (showView == null) {
					return;
				}
				
				int[] sizes;
				// A configured size is used only when its width is positive. Otherwise the size
				// comes from the style's dimensions, then from the big width and the dimen
				// resource when those are still 0 or below.
				if ((sizes=config.getMusicSpectrumSizeOptional())==null||sizes[0]<=0) {
					if (sWidth<=0) {
						sWidth=new BaseWindow(context).getBigWidth(1);
					}
					if (sHeight<=0) {
						sHeight=context.getResources().getDimensionPixelSize(R.dimen.dynamic_music_spectrum_height);
					}
					sizes=new int[]{sWidth,sHeight};
			    }
				
				final int finalToWidth = sizes[0];
				final int finalToHeight = sizes[1];
				
				final String animType = config.getAnimType();
				
				final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				
				layoutParams.copyFrom(mParams);
				
				// Anim types containing "O" get 75 px extra width and 70 px extra height on the
				// window, while the animation target stays at the bare height.
				if(animType!=null&&animType.contains("O")){
					layoutParams.width = finalToWidth+75;
					layoutParams.height = finalToHeight+70;
				}else{
					layoutParams.width = finalToWidth;
					layoutParams.height = finalToHeight;
				}
				
				
				// No window token and no parent means the view is not in a window yet, so it is
				// added at the remembered location if there is one. Otherwise only its layout
				// params are updated.
				if(showView.getWindowToken()==null&&showView.getParent()==null){
					
					if (config.isRememberSpectrumLastLocation()) {
						
						final Point p=config.getDynamicSpectrumLastLocation();
						
						if (p != null) {
							
							layoutParams.x = p.x;
							layoutParams.y = p.y;
							
						}
						
					}
					
					addWindowView(showView,layoutParams);
					
				}else{
					
					updateParams(showView,layoutParams);
					
				}
			    
                final ViewGroup layoutParamsView = getBackgroundView(showView);
				
				final ViewWrapper viewWrapper = new ViewWrapper(layoutParamsView);
				
				final int duration = config.getAnimTime();
				animDuration = duration<=0?500:duration;
				Interpolator interpolator = null;
				if(animType!=null){
					interpolator = AppUtils.getAnimationInterpolator(animType);
				}
				
				if(interpolator==null){
					interpolator = new AccelerateInterpolator();
				}
				
				// Before the first layout the height is 0, so the measured height is used as the
				// start value.
				final int height = layoutParamsView.getHeight()>0?layoutParamsView.getHeight():layoutParamsView.getMeasuredHeight();
				
				final ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper,"trueHeight",height, finalToHeight);
				
				animator.setDuration(animDuration).setInterpolator(interpolator);
				final EnterAnimatorListenerAdapter listener = new EnterAnimatorListenerAdapter(type,showView,layoutParamsView,finalToWidth,finalToHeight,false,data);
				animator.addListener(listener);
				animator.addPauseListener(listener);
				animator.start();
				
			} catch (Exception e) {
				
				AppUtils.printStackTrace(e);
				
				removeWindowView(showView);

				removeFlashWindow();
				
			}
		}
		
	}
	
	/**
	 * Finishes an enter animation: it widens the background view to the target, starts the
	 * visualizer loop, and arms the removal timer when the mode has a time limit. type,
	 * finalIsJump and data are only stored.
	 */
	public class EnterAnimatorListenerAdapter implements Animator.AnimatorListener,Animator.AnimatorPauseListener{
		
		private final int type;
        private final View finalView;
        private final int finalToWidth;
        private final int finalToHeight;
        private final boolean finalIsJump;
        private final ViewGroup viewGroup;
        private final Object data;
		
		public EnterAnimatorListenerAdapter(int type,View finalShowView,ViewGroup showGroup,int finalToWidth,int finalToHeight,boolean finalIsJump,Object data){
			this.type=type;
			this.finalView=finalShowView;
            this.viewGroup=showGroup;
            this.finalToWidth = finalToWidth;
            this.finalToHeight = finalToHeight;
            this.finalIsJump = finalIsJump;
            this.data = data;
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
			MyTool.debug(TAG,"onAnimationStart...");
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			
			MyTool.debug(TAG,"onAnimationEnd...");
			MyTool.debug(TAG,"type："+type);
			
			try {
				
				// The view left the window while the animation ran, so it is removed and nothing
				// more starts.
				if(finalView!=null&&(finalView.getWindowToken()==null&&finalView.getParent()==null)&&!finalView.isAttachedToWindow()){
					
					removeWindowView(finalView);
					
					return;
				}
				
				if(viewGroup!=null){
					if(viewGroup.getLayoutParams()!=null&&finalToWidth>0){
						// Only ever widens. A background already at least finalToWidth wide keeps
						// its size, and the target height is then not applied here either.
						if(viewGroup.getLayoutParams().width<finalToWidth){
							viewGroup.getLayoutParams().width = finalToWidth;
							viewGroup.getLayoutParams().height = finalToHeight;
							viewGroup.requestLayout();
						}
					}
				}
				
			} catch (final Exception e) {
				
				AppUtils.printStackTrace(e);
				
			}
				
			try {
				
				applyMusicSpectrumView(DynamicMusicSpectrumWindow.this,finalView);
				
				// Always-show modes arm no timer; stopRecording's idle timer handles their removal
				// later.
				if(isAlwaysShowSpectrum()) { return; }
				
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context,TAG,e);
                removeWindowView(finalView);
                return;
			}

			final int duration;

			try {

				// Same mapping as scheduleEffectRemoval: 20 gives 20 s, -3 gives 30 s, and other
				// values give 0, so no timer.
				if (spectrumDuration > 0) {
					duration = spectrumDuration;
				} else {
					duration = spectrumDuration == -3 ? 30 : 0;
				}

			} catch (Exception e) {
				AppUtils.printStackTrace(e);
				MyTool.saveExceptionLog(context,TAG,e);
				removeWindowView(finalView);
				return;
			}

			try {
				
				if(duration>0){
					restartMusicCount(finalView,duration*1_000L);
				}
				
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
				MyTool.saveExceptionLog(context,TAG,e);
				removeWindowView(finalView);
			}
			
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
			MyTool.debug(TAG,"onAnimationCancel...");
			
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			
			MyTool.debug(TAG,"onAnimationRepeat...");
			
		}
		
		@Override
		public void onAnimationPause(Animator animation) {
			
			MyTool.debug(TAG,"onAnimationPause...");
			
		}
		
		@Override
		public void onAnimationResume(Animator animation) {
			
			MyTool.debug(TAG,"onAnimationResume...");
			
		}
		
	}

	/**
	 * Removes both windows at once, with no animation. The spectrum reference is cleared only when
	 * removeWindowView succeeds, and the direct window-manager removal keeps it.
	 */
	public void removeAllView() {
		try {
			if (waveWindowsView != null) {
				try {
					boolean success=removeWindowView(waveWindowsView);
					if(success){
						waveWindowsView=null;
					}else if (mWindowManager!=null){
						mWindowManager.removeView(waveWindowsView);
					}
				} catch (Exception e2) {
					AppUtils.printStackTrace(e2);
				}
			}
			removeFlashWindow();
		} catch (final Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

}
