/*
 * Shows an LED-style text preview built from a scheme passed as JSON in the fragment arguments,
 * with a background, an optional edge light and optional looping music. onViewCreated parses the
 * scheme and bindScheme applies it. The text stays invisible until startAnimationIfReady runs,
 * which happens after the image background loads or fails, or straight away for other backgrounds,
 * always posted to the root view. startAnimation either scrolls the text across the root without
 * end or centres it statically. onStart and onStop resume and pause the animator, edge view and
 * player, setMuted switches audio, and onDestroyView releases the player and cancels the animator.
 */
package com.sun.magic.widget.fragment.club;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.activity.club.ClubResourcePreviewActivity;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.magic.widget.view.LedTextView;
import com.sun.quickpay.R;

import java.io.File;

import androidx.core.widget.TextViewCompat;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;

public class ClubLedResourcePreviewFragment extends Fragment {

    /**
     * Argument keys read in onViewCreated; setMuted also rewrites KEY_MUTED so a recreated view
     * starts with the latest muted state.
     */
    private static final String KEY_MUTED = "KEY_MUTED";
    private static final String KEY_SCHEME = "KEY_SCHEME";

    private final String TAG = getClass().getSimpleName();

    /**
     * The scheme travels as a JSON string and is parsed into LedDanmakuScheme only when the view
     * is created.
     */
    public static ClubLedResourcePreviewFragment newInstance(String schemeJson, boolean muted) {
        ClubLedResourcePreviewFragment fragment = new ClubLedResourcePreviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SCHEME, schemeJson);
        args.putBoolean(KEY_MUTED, muted);
        fragment.setArguments(args);
        return fragment;
    }

    private LedDanmakuScheme scheme;
    private boolean muted;
    private View led_preview_root;
    private ImageView led_background_iv;
    private LedTextView led_text_tv;
    private LedDanmakuEdgeView led_edge_view;
    /**
     * Created only by bindScheme when the music path names an existing file; null otherwise and
     * after onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set only for the scrolling case; startAnimation treats a non-null value as already started,
     * so a second dispatch does not build another animator.
     */
    private ObjectAnimator animator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_led_resource_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            led_preview_root = view.findViewById(R.id.led_preview_root);
            led_background_iv = view.findViewById(R.id.led_background_iv);
            led_text_tv = view.findViewById(R.id.led_text_tv);
            led_edge_view = view.findViewById(R.id.led_edge_view);
            led_preview_root.setOnClickListener(v -> dispatchPreviewRootClick(this, v));
            // Missing arguments keep the stored flag, which starts as not muted.
            muted = getArguments() != null ? getArguments().getBoolean(KEY_MUTED, muted) : muted;
            // bindScheme returns early when the parsed scheme is null or has no text, leaving the
            // inflated layout as it is.
            scheme = JSON.parseObject(getArguments() == null ? null : getArguments().getString(KEY_SCHEME), LedDanmakuScheme.class);
            bindScheme();
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }

    /**
     * The flag is written into the arguments as well as the field, so it survives view recreation.
     * If no player exists yet, only the flag changes and bindScheme honours it later when it
     * creates one.
     */
    public void setMuted(boolean muted) {
        try {
            this.muted = muted;
            if (getArguments() != null) {
                getArguments().putBoolean(KEY_MUTED, muted);
            }
            if (mediaPlayer == null) {
                return;
            }
            if (muted) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }

    private void bindScheme() {
        // Empty text means nothing is bound at all: no background, edge light, music or animation.
        if (scheme == null || StringUtils.isEmpty(scheme.getText())) {
            return;
        }

        // Hidden until startAnimation has sized and positioned it, so it does not show at its
        // inflated layout first.
        led_text_tv.setVisibility(View.INVISIBLE);
        led_text_tv.setText(scheme.getText());
        led_text_tv.setTextColor(scheme.getTextColor());
        led_text_tv.setLedSecondaryColor(scheme.getLedSecondaryColor());
        AppUtils.setTextViewSize(led_text_tv, scheme.getTextSize());
        led_text_tv.setTypeface(Typeface.DEFAULT, scheme.isBold() ? Typeface.BOLD : Typeface.NORMAL);
        led_text_tv.setLedStyle(scheme.getTextStyle());

        // Background type 3 with a key is loaded as an image through Glide; every other case goes
        // through BackgroundUtils, falling back to the plain background colour when that call
        // reports failure.
        boolean useImageBackground = scheme.getBackgroundType() == 3
                && StringUtils.isNotEmpty(scheme.getBackgroundKey());

        if (useImageBackground) {
            // The root is captured in a local so a late Glide callback still passes a view;
            // startAnimationIfReady compares it with the current field and ignores it once
            // onDestroyView has cleared or replaced that field.
            View previewRoot = led_preview_root;
            // The animation starts once the image background has loaded or failed to load
            RequestBuilder<Drawable> request = Glide.with(this).load(scheme.getBackgroundKey());
            // GIF animation is disabled so only a still frame shows. Both callbacks return false,
            // so Glide still applies the loaded image or its failure handling to the ImageView.
            request.set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                startWhenBackgroundReady(previewRoot);
                            } catch (Exception e) {
                                AppUtils.doException(previewRoot.getContext(), TAG, e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            try {
                                startWhenBackgroundReady(previewRoot);
                            } catch (Exception ex) {
                                AppUtils.doException(previewRoot.getContext(), TAG, ex);
                            }
                            return false;
                        }
                    })
                    .centerCrop()
                    .into(led_background_iv);
        } else {
            boolean setOk = BackgroundUtils.setViewBackground(led_background_iv, scheme.getBackgroundType(), scheme.getBackgroundKey(), scheme.getBackgroundColor());
            if (!setOk) {
                led_background_iv.setBackgroundColor(scheme.getBackgroundColor());
            }
        }

        if (scheme.isEdgeLight()) {
            led_edge_view.applyConfig(scheme.getEdgeConfig());
            led_edge_view.setVisibility(View.VISIBLE);
        } else {
            led_edge_view.setVisibility(View.GONE);
        }

        // Music plays only when the path is an existing regular file; MediaPlayer.create returns
        // null when the file cannot be prepared, and then there is simply no audio.
        if (StringUtils.isNotEmpty(scheme.getMusicPath())) {
            File file = new File(scheme.getMusicPath());
            if (file.isFile()) {
                mediaPlayer = MediaPlayer.create(requireContext(), Uri.fromFile(file));
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    if (!muted) {
                        mediaPlayer.start();
                    }
                }
            }
        }

        // For the image background the Glide listener triggers the start instead, so the text
        // appears only after the background is settled.
        if (!useImageBackground) {
            startWhenBackgroundReady(led_preview_root);
        }
    }

    /**
     * Posting defers the start to the view's message queue, after the pending layout pass, so the
     * root normally has a measured width by then.
     */
    private void startWhenBackgroundReady(View view) {
        view.post(() -> dispatchStartAnimation(this, view));
    }

    // Entry points used by the shared click listener and runnable classes
    public static void dispatchPreviewRootClick(ClubLedResourcePreviewFragment fragment, View view) {
        fragment.onPreviewRootClick(view);
    }

    public static void dispatchStartAnimation(ClubLedResourcePreviewFragment fragment, View view) {
        fragment.startAnimationIfReady(view);
    }

    private void startAnimationIfReady(View view) {
        try {
            // A stale post from a destroyed view, or one arriving after the fragment is detached,
            // does nothing.
            if (view == led_preview_root && isAdded()) {
                startAnimation();
            }
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), TAG, e);
        }
    }

    private void startAnimation() {
        // Returns when the root has no width yet, since the scroll distance and the duration
        // depend on it.
        if (scheme == null || led_preview_root.getWidth() <= 0 || animator != null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) led_text_tv.getLayoutParams();
        if (scheme.isScrolling()) {
            // Measures the text on one unwrapped line; the view is then made exactly that wide
            // plus padding, at least 1 px, so it can slide fully off the left edge.
            int textWidth = (int) Math.ceil(Layout.getDesiredWidth(led_text_tv.getText(), led_text_tv.getPaint()));
            int contentWidth = Math.max(1, textWidth + led_text_tv.getPaddingLeft() + led_text_tv.getPaddingRight());
            params.width = contentWidth;
            params.gravity = Gravity.CENTER_VERTICAL;
            led_text_tv.setLayoutParams(params);

            // Worked example: root width 1080, content 600, speed 50 at density 3 gives speedPx
            // 150; the distance is 1080 + 600 = 1680, so the duration is 1680 / 150 * 1000 = 11200
            // ms. Speeds below 10 are raised to 10 and durations below 1800 ms are raised to 1800.
            float startX = led_preview_root.getWidth();
            float endX = -contentWidth;
            float speedPx = dp(Math.max(10, scheme.getSpeed()));
            animator = ObjectAnimator.ofFloat(led_text_tv, View.TRANSLATION_X, startX, endX);
            animator.setDuration(Math.max(1800L, (long) ((startX - endX) / speedPx * 1000f)));
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        } else {
            FrameLayout.LayoutParams staticParams = (FrameLayout.LayoutParams) led_text_tv.getLayoutParams();
            staticParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            staticParams.gravity = Gravity.CENTER;
            led_text_tv.setLayoutParams(staticParams);
            // Static text above size 24 may shrink uniformly down to 24 in steps of 1 to fit the
            // full-width view; unit 2 is TypedValue.COMPLEX_UNIT_SP.
            if (scheme.getTextSize() > 24) {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(led_text_tv, 24, scheme.getTextSize(), 1, 2);
            }
        }
        led_text_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the view fields makes pending posts and Glide callbacks fail the identity check in
     * startAnimationIfReady.
     */
    @Override
    public void onDestroyView() {
        try {
            if (animator != null) {
                animator.cancel();
            }
            animator = null;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            led_preview_root = null;
            led_background_iv = null;
            led_text_tv = null;
            led_edge_view = null;
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
        super.onDestroyView();
    }

    /**
     * Only a ClubResourcePreviewActivity host reacts to taps; under any other host the click does
     * nothing.
     */
    private void onPreviewRootClick(View view) {
        try {
            if (getActivity() instanceof ClubResourcePreviewActivity) {
                ((ClubResourcePreviewActivity) getActivity()).togglePreviewControls();
            }
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }

    /**
     * Undoes onStop: resumes a paused animator and restarts the player unless the preview is
     * muted.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (led_edge_view != null) {
                led_edge_view.resumeAnimation();
            }
            if (animator != null && animator.isPaused()) {
                animator.resume();
            }
            if (!muted && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }

    @Override
    public void onStop() {
        try {
            if (led_edge_view != null) {
                led_edge_view.pauseAnimation();
            }
            // Only a started animator is paused, so onStart resumes exactly the one that was
            // running.
            if (animator != null && animator.isStarted()) {
                animator.pause();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
        super.onStop();
    }

    /**
     * Converts dp to pixels with rounding, e.g. 10 at density 2.75 gives 27.5, which rounds to 28.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
