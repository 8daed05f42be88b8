/*
 * Runs one of many fixed jobs, chosen by a byte code, on the object passed in with it, so one
 * Runnable type can serve as the posted callback for unrelated screens, dialogs, animations and
 * loaders. Most codes cast the target and call one method on it. A few hold whole loops inline: a
 * per-frame spring animation step that re-posts itself through the Choreographer, a fling step and
 * a timed value animation that re-post through postOnAnimation while a running flag stays set, and
 * an emoji font load that reports to a callback under a lock. Each case casts the target without
 * checking, so the code and the target type must match.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.widget.OverScroller;

import com.github.drarilio.zoomimage.ZoomImageView;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.sun.appusage.AppUsageActivity;
import com.sun.appusage.widget.AppUsageDetailWidgetConfigureActivity;
import com.sun.gif.imageview.GifScheduler;
import com.sun.idea.util.BallLoadingDialog;
import com.sun.magic.dynamic.fruit.DynamicMusicSpectrumWindow;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.dynamic.fruit.edgelight.activity.EdgeLightStyleActivity;
import com.sun.magic.widget.activity.club.ClubResourcePublishActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.configure.DateWidgetConfigureActivity;
import com.sun.magic.widget.dialog.AIChatInputDialog;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.dialog.CustomSentenceSourceDialog;
import com.sun.magic.widget.fragment.choose.ChooseWidgetFragment;
import com.sun.sentence.EditUserInfoActivity;
import com.tencent.cos.xml.CosTrackSonarService;
import com.tencent.qcloud.track.service.BeaconTrackService;
import com.zhpan.bannerview.BannerViewPager;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the case in run; any value outside 0 to 28, including negative bytes, falls to the
     * default branch.
     */
    public final byte action;
    /**
     * The object the chosen case acts on; its runtime type must be the one that case casts to, or
     * run throws ClassCastException.
     */
    public final Object target;

    public ActionRunnable(Object target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: AIChatInputDialog.runDeferred((AIChatInputDialog) this.target); return;
            case 1: {
                // The frame step works on the scheduler reached through the target's dispatcher
                // handler, whose callbacks list holds the active spring animators.
                FrameScheduler scheduler = (FrameScheduler) ((FrameScheduler) this.target).dispatcher.handler;
                // frameTime stamps every animator updated this frame, while currentTime, read just
                // after, decides which delayed starts have come due.
                long frameTime = SystemClock.uptimeMillis();
                ArrayList callbacks = scheduler.callbacks;
                long currentTime = SystemClock.uptimeMillis();
                // The loop walks the live list by index; null entries are skipped here and are
                // only removed after the loop, when listDirty is set.
                for (int i = 0; i < callbacks.size(); i++) {
                    SpringAnimator animator = (SpringAnimator) callbacks.get(i);
                    if (animator != null) {
                        DelayMap delayedStartTimes = scheduler.delayedStartTimes;
                        Long startTime = (Long) delayedStartTimes.get(animator);
                        if (startTime != null) {
                            // still waiting for its start delay
                            if (startTime >= currentTime) {
                                continue;
                            }
                            // Once the delay is due, its entry is dropped so later frames don't
                            // look it up again.
                            delayedStartTimes.remove(animator);
                        }
                        long lastFrameTime = animator.lastFrameTime;
                        // A zero lastFrameTime marks the first frame: the animator only records
                        // the time and pushes its current value, with no physics step.
                        if (lastFrameTime == 0L) {
                            animator.lastFrameTime = frameTime;
                            animator.setPropertyValue(animator.value);
                        } else {
                            animator.lastFrameTime = frameTime;
                            float durationScale = FrameScheduler.getInstance().durationScale;
                            // deltaTime is the real elapsed time divided by the animation duration
                            // scale, e.g. 16 ms at scale 0.5 gives 32 ms; a scale of zero gives
                            // Integer.MAX_VALUE ms, an effectively unbounded step.
                            long deltaTime = durationScale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
                            boolean endRequested = animator.endRequested;
                            float pendingPosition = animator.pendingPosition;
                            boolean finished;
                            // An end request skips the physics: any pending target is applied
                            // first, then the value snaps to the final position with zero velocity
                            // and the animation counts as finished.
                            if (endRequested) {
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animator.spring.finalPosition = pendingPosition;
                                    // Float.MAX_VALUE serves as the marker for no pending
                                    // position, so it is restored once the pending value has been
                                    // used.
                                    animator.pendingPosition = Float.MAX_VALUE;
                                }
                                animator.value = (float) animator.spring.finalPosition;
                                animator.velocity = 0.0F;
                                animator.endRequested = false;
                                finished = true;
                            } else {
                                SpringModel spring = animator.spring;
                                float value = animator.value;
                                float velocity = animator.velocity;
                                float newValue;
                                if (pendingPosition != Float.MAX_VALUE) {
                                    // half the frame toward the old target, the other half toward the pending one
                                    long halfDelta = deltaTime / 2L;
                                    // Example: a deltaTime of 32 becomes two 16 ms steps, and the
                                    // second starts from the first step's value and velocity.
                                    SpringState state = spring.updateValues(value, velocity, halfDelta);
                                    SpringModel updatedSpring = animator.spring;
                                    updatedSpring.finalPosition = animator.pendingPosition;
                                    animator.pendingPosition = Float.MAX_VALUE;
                                    SpringState nextState = updatedSpring.updateValues(state.value, state.velocity, halfDelta);
                                    newValue = nextState.value;
                                    animator.value = newValue;
                                    animator.velocity = nextState.velocity;
                                } else {
                                    SpringState state = spring.updateValues(value, velocity, deltaTime);
                                    newValue = animator.value = state.value;
                                    animator.velocity = state.velocity;
                                }
                                // Clamping to plus or minus Float.MAX_VALUE turns an infinite
                                // result into the largest finite float.
                                animator.value = Math.max(newValue, -Float.MAX_VALUE);
                                animator.value = Math.min(animator.value, Float.MAX_VALUE);
                                float clampedValue = animator.value;
                                float currentVelocity = animator.velocity;
                                SpringModel currentSpring = animator.spring;
                                // The animation is finished only when speed is below
                                // velocityThreshold and distance from finalPosition is below
                                // valueThreshold; then the value snaps exactly onto finalPosition
                                // with zero velocity.
                                if (!(Math.abs(currentVelocity) < currentSpring.velocityThreshold) || !(Math.abs(clampedValue - (float) currentSpring.finalPosition) < currentSpring.valueThreshold)) {
                                    finished = false;
                                } else {
                                    animator.value = (float) animator.spring.finalPosition;
                                    animator.velocity = 0.0F;
                                    finished = true;
                                }
                            }
                            animator.value = Math.min(animator.value, Float.MAX_VALUE);
                            animator.value = Math.max(animator.value, -Float.MAX_VALUE);
                            // The property is written every frame, including the finishing one,
                            // before endAnimation runs.
                            animator.setPropertyValue(animator.value);
                            if (finished) {
                                animator.endAnimation(false);
                            }
                        }
                    }
                }
                // Compaction walks backwards so that removing an index doesn't shift entries not
                // yet checked.
                if (scheduler.listDirty) {
                    for (int i = callbacks.size() - 1; i >= 0; i--) {
                        if (callbacks.get(i) == null) {
                            callbacks.remove(i);
                        }
                    }
                    // On API 33 and up, the duration-scale listener is unregistered once no
                    // animators remain.
                    if (callbacks.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        scheduler.scaleListener.unregister();
                    }
                    scheduler.listDirty = false;
                }
                // The same frame runnable is posted for the next frame only while animators
                // remain, so the loop stops by itself when the list empties.
                if (callbacks.size() > 0) {
                    ChoreographerHolder frameScheduler = scheduler.frameScheduler;
                    ActionRunnable frameRunnable = scheduler.frameRunnable;
                    ((Choreographer) frameScheduler.choreographer).postFrameCallback(new FrameCallbackAdapter(frameRunnable));
                }
                return;
            }
            case 2: AppUsageActivity.hideLoad((AppUsageActivity) this.target); return;
            case 3: AppUsageDetailWidgetConfigureActivity.invokeLoadPreviewSampleData((AppUsageDetailWidgetConfigureActivity) this.target); return;
            case 4: BallLoadingDialog.dismissLoading((BallLoadingDialog) this.target); return;
            case 5: BannerViewPager.b((BannerViewPager) this.target); return;
            case 6: BaseBottomSheetDialog.dismissLoadDialog((BaseBottomSheetDialog) this.target); return;
            case 7: BaseDialog.dismissLoadDialog((BaseDialog) this.target); return;
            case 8: BeaconTrackService.b((BeaconTrackService) this.target); return;
            case 9: ((CarouselLayoutManager) this.target).E(); return;
            case 10: ChooseCityDialog.hideLoad((ChooseCityDialog) this.target); return;
            case 11: ((ChooseImgActivity) this.target).onCancel(); return;
            case 12: ChooseWidgetFragment.onActivityResultRefresh((ChooseWidgetFragment) this.target); return;
            case 13: ((MenuHolder) this.target).setExpanded(true); return;
            case 14: ClubResourcePublishActivity.relayoutWidgetGroupList((ClubResourcePublishActivity) this.target); return;
            case 15: {
                RunnableHolder jobHolder = (RunnableHolder) this.target;
                Runnable job = jobHolder.target;
                // The held job runs at most once: target is cleared after it returns, so later
                // runs find null and do nothing; if the job throws, the reference stays set.
                if (job != null) {
                    job.run();
                    jobHolder.target = null;
                    return;
                }

                return;
            }
            case 16: {
                ViewHolderTask.apply((ViewHolderTask) this.target);
                return;
            }
            case 17: {
                CosTrackSonarService.a((CosTrackSonarService) this.target);
                return;
            }
            case 18: {
                CustomSentenceSourceDialog.hideLoading((CustomSentenceSourceDialog) this.target);
                return;
            }
            case 19: {
                DateWidgetConfigureActivity.showDownloadFailDialog((DateWidgetConfigureActivity) this.target);
                return;
            }
            case 20: {
                ListUpdater.applyUpdate(4, (ArrayList) this.target);
                return;
            }
            case 21: {
                DropdownState info = (DropdownState) this.target;
                // Copies the popup's current showing state both through the setter and into the
                // dropdownShowing field.
                boolean show = info.dropdownView.isPopupShowing();
                info.setShowing(show);
                info.dropdownShowing = show;
                return;
            }
            case 22: {
                DynamicMusicSpectrumWindow.dropFlashWindow((DynamicMusicSpectrumWindow) this.target);
                return;
            }
            case 23: {
                DynamicWindow.triggerLandscapeHide((DynamicWindow) this.target);
                return;
            }
            case 24: {
                EdgeLightStyleActivity.refreshCameraMode((EdgeLightStyleActivity) this.target);
                return;
            }
            case 25: {
                ((EditUserInfoActivity) this.target).initData();
                return;
            }
            case 26: {
                ZoomFlingState flingState = (ZoomFlingState) this.target;
                OverScroller flingScroller = (OverScroller) flingState.scroller;
                // A cleared running flag makes this a no-op, so clearing it stops the loop even
                // though a frame is already posted.
                if (flingState.running) {
                    // While the scroller still moves, x and y are packed into one long for the
                    // listener and this step is posted for the next animation frame; when it
                    // stops, running is cleared before the end callback is invoked.
                    if (flingScroller.computeScrollOffset()) {
                        int currentX = flingScroller.getCurrX();
                        int currentY = flingScroller.getCurrY();
                        long offset = ZoomMathUtils.pack(currentX, currentY);
                        ((ZoomOffsetListener) flingState.listener).onZoomOffset(new ZoomOffsetEvent(offset));
                        ((ZoomImageView) flingState.view).postOnAnimation((ActionRunnable) flingState.frameRunnable);
                    } else {
                        flingState.running = false;
                        ((FlingEndAction) flingState.endCallback).invoke();
                    }

                }

                return;
            }
            case 27: {
                ValueAnimationState animationState = (ValueAnimationState) this.target;
                if (animationState.running) {
                    float progress;
                    float linear;
                    // A zero or negative duration jumps straight to progress 1, avoiding a
                    // division by zero.
                    if (animationState.duration <= 0) {
                        progress = 1.0F;
                    } else {
                        // Elapsed time uses the wall clock, and a negative value (clock set back)
                        // counts as 0; the ratio is clamped to 0..1 before interpolation, e.g. 50
                        // ms of a 200 ms duration gives 0.25.
                        long elapsed = System.currentTimeMillis() - animationState.startTime;
                        float normalized = FloatMath.clamp((float) (elapsed >= 0L ? elapsed : 0L) / animationState.duration, 0.0F, 1.0F);
                        progress = animationState.interpolator.getInterpolation(normalized);
                    }

                    linear = LogUtils.interpolate(animationState.end, animationState.start, progress, animationState.start);
                    animationState.listener.onUpdate(linear);
                    // Frames keep being posted until progress reaches 1 or more; then running is
                    // cleared and the end callback runs.
                    if (progress < 1.0F) {
                        animationState.view.postOnAnimation(animationState.frameRunnable);
                    } else {
                        animationState.running = false;
                        animationState.endCallback.invoke();
                    }

                }

                return;
            }
            case 28: {
                FontLoaderTask task = (FontLoaderTask) this.target;
                // A null callback under the lock means nothing awaits the result, so the fetch is
                // skipped entirely.
                synchronized (task.lock) {
                    if (task.callback == null) {
                        return;
                    }
                }

                try {
                    FontFetchResult result = task.fetch();
                    int resultCode = result.resultCode;
                    if (resultCode == 2) {
                        synchronized (task.lock) {
                        }
                    }

                    // Any result code other than 0 is thrown here and handled by the catch below
                    // as a failure.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }

                    EmojiMetadataHolder metadataHolder;
                    try {
                        int traceState = UnsupportedVersionException.traceTag;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = task.context;
                        FontFetchResult[] fonts = new FontFetchResult[]{result};
                        EmojiFontTable fontTable = TypefaceCompatHelper.helper;
                        EmojiCompatCallback.traceBegin("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        // The finally blocks end the trace sections even when typeface creation or
                        // parsing throws.
                        try {
                            typeface = TypefaceCompatHelper.helper.createFromFontInfo(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }

                        MappedByteBuffer fontBuffer = FontFileMapper.map(task.context, result.uri);
                        // Both the mapped font file and the typeface are required; if either is
                        // null, the load fails.
                        if (fontBuffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }

                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataHolder = new EmojiMetadataHolder(typeface, EmojiFontTable.parse(fontBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }

                    // The callback is read again under the lock because it may have been cleared
                    // during the unlocked fetch; cleanup follows on both the success path and the
                    // failure path.
                    synchronized (task.lock) {
                        EmojiCompatCallback callback = task.callback;
                        if (callback != null) {
                            callback.onLoaded(metadataHolder);
                        }
                    }
                    task.cleanup();
                    return;
                } catch (Throwable failure) {
                    synchronized (task.lock) {
                        EmojiCompatCallback callback = task.callback;
                        if (callback != null) {
                            callback.onFailed(failure);
                        }
                    }
                    task.cleanup();
                    return;
                }
            }
            // Every action code without its own case runs the pacer loop.
            default: {
                GifScheduler.runPacerLoop((GifScheduler) this.target);
                return;
            }
        }
    }
}
