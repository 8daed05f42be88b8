/*
 * Plays one LED banner full screen in landscape. The JSON in the intent is parsed into a
 * LedDanmakuScheme, which sets the text look, background, edge light and optional looping music;
 * once the root has a size, the text is scrolled or centred. onCreate runs initView, initData and
 * initEvent in that order, and initData closes the activity when there is no scheme. In pick mode
 * the scheme goes back through setResult and an optional ResultReceiver. onDestroy stops the
 * animator and frees the player.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity.led;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.magic.widget.view.LedTextView;
import com.sun.quickpay.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Full-screen player of one LED scheme (the JSON in EXTRA_SCHEME). In pick mode a button returns
 * the scheme, and optionally a captured preview image, to the caller.
 */
public class LedDanmakuDisplayActivity extends BaseCompatActivity {
    private static final String TAG = "LedDanmakuDisplayActivity";
    public static final String EXTRA_SCHEME = "led_danmaku_scheme";
    public static final String EXTRA_PICK_MODE = "led_danmaku_pick_mode";
    public static final String EXTRA_CAPTURE_PREVIEW = "led_danmaku_capture_preview";
    /**
     * An ActivityInfo orientation that pick() restores before closing.
     */
    public static final String EXTRA_RETURN_ORIENTATION = "led_danmaku_return_orientation";
    /**
     * A ResultReceiver that pick() sends the result extras to, in addition to setResult.
     */
    public static final String EXTRA_RESULT_RECEIVER = "led_danmaku_result_receiver";
    public static final String RESULT_SCHEME = "led_danmaku_selected_scheme";
    public static final String RESULT_PREVIEW = "led_danmaku_selected_preview";

    private FrameLayout led_preview_root;
    private ImageView led_background_iv;
    private LedDanmakuEdgeView led_edge_view;
    private LedTextView led_text_tv;
    private View led_pick_btn;
    private LedDanmakuScheme scheme;
    /**
     * The raw JSON is kept so that pick() returns exactly the text it was given, not a
     * re-serialized scheme.
     */
    private String schemeJson;
    /**
     * Non-null once the scroll starts; startAnimation checks it so the scroll never starts twice.
     */
    private ObjectAnimator animator;
    /**
     * Set only while music is playing; onDestroy releases it and clears the field.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Preview only: no pick extras are set, so the pick button stays hidden and no result is sent.
     */
    public static void startPreview(Activity activity, String schemeJson) {
        Intent intent = new Intent(activity, LedDanmakuDisplayActivity.class);
        intent.putExtra(EXTRA_SCHEME, schemeJson);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The banner plays across the long side; a picking caller gets its own orientation back
        // through EXTRA_RETURN_ORIENTATION.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // FLAG_KEEP_SCREEN_ON keeps the display awake while the banner plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_led_danmaku_display);
        // The order matters: initData uses the views that initView finds, and initEvent sets
        // listeners on them. Any failure, including malformed JSON, goes to AppUtils.doException
        // instead of crashing.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        led_preview_root = findViewById(R.id.led_preview_root);
        led_background_iv = findViewById(R.id.led_background_iv);
        led_edge_view = findViewById(R.id.led_edge_view);
        led_text_tv = findViewById(R.id.led_text_tv);
        led_pick_btn = findViewById(R.id.led_pick_btn);
    }

    @Override
    public void initData() {
        schemeJson = getIntent().getStringExtra(EXTRA_SCHEME);
        // A missing or empty extra skips parsing, and together with a parse that yields null it
        // closes the activity before any view is filled.
        scheme = StringUtils.isEmpty(schemeJson) ? null : JSON.parseObject(schemeJson, LedDanmakuScheme.class);
        if (scheme == null) {
            // finish() only schedules closing, so the return is what stops the rest of initData;
            // onCreate still calls initEvent afterwards.
            finish();
            return;
        }
        led_pick_btn.setVisibility(getIntent().getBooleanExtra(EXTRA_PICK_MODE, false) ? View.VISIBLE : View.GONE);
        // Empty scheme text falls back to the default string resource.
        String text = StringUtils.isEmpty(scheme.getText()) ? getString(R.string.led_danmaku_default_text) : scheme.getText();
        led_text_tv.setText(text);
        led_text_tv.setTextColor(scheme.getTextColor());
        led_text_tv.setLedSecondaryColor(scheme.getLedSecondaryColor());
        AppUtils.setTextViewSize(led_text_tv, scheme.getTextSize());
        led_text_tv.setTypeface(Typeface.DEFAULT, scheme.isBold() ? Typeface.BOLD : Typeface.NORMAL);
        led_text_tv.setLedStyle(scheme.getTextStyle());
        // Background type 3 with a key is loaded by Glide from the key string. Other types go to
        // BackgroundUtils, and a plain colour is used when it returns false.
        if (scheme.getBackgroundType() == 3 && StringUtils.isNotEmpty(scheme.getBackgroundKey())) {
            Glide.with(this).load(scheme.getBackgroundKey()).into(led_background_iv);
        } else if (!BackgroundUtils.setViewBackground(led_background_iv, scheme.getBackgroundType(),
                scheme.getBackgroundKey(), scheme.getBackgroundColor())) {
            led_background_iv.setBackgroundColor(scheme.getBackgroundColor());
        }
        if (scheme.isEdgeLight()) {
            led_edge_view.applyConfig(scheme.getEdgeConfig());
            led_edge_view.setVisibility(View.VISIBLE);
        } else {
            led_edge_view.setVisibility(View.GONE);
        }
        // Music plays only when the path names an existing regular file. MediaPlayer.create
        // returns null when it cannot prepare the file, which leaves the banner silent.
        if (StringUtils.isNotEmpty(scheme.getMusicPath()) && new File(scheme.getMusicPath()).isFile()) {
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(scheme.getMusicPath())));
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }
        // Posted so that it runs after layout: called directly here, the root width would still be
        // 0 and startAnimation would return without animating.
        led_preview_root.post(this::startAnimation);
    }

    @Override
    public void initEvent() {
        led_pick_btn.setOnClickListener(v -> pick());
        // A tap on the screen leaves the player.
        led_preview_root.setOnClickListener(v -> finish());
    }

    /**
     * Scrolling text enters at the right edge and leaves past the left one at the scheme speed in
     * dp per second; static text is centred.
     */
    private void startAnimation() {
        // Returns early for a missing scheme, a closing activity, a root not yet laid out, or a
        // scroll already started, so each activity has at most one animator.
        if (scheme == null || isFinishing() || led_preview_root.getWidth() <= 0 || animator != null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) led_text_tv.getLayoutParams();
        if (scheme.isScrolling()) {
            // The unwrapped width of the text plus padding becomes the view width, so long text is
            // neither wrapped nor cut at the screen edge.
            int textWidth = (int) Math.ceil(Layout.getDesiredWidth(led_text_tv.getText(), led_text_tv.getPaint()));
            int contentWidth = Math.max(1, textWidth + led_text_tv.getPaddingLeft() + led_text_tv.getPaddingRight());
            params.width = contentWidth;
            params.gravity = Gravity.CENTER_VERTICAL;
            led_text_tv.setHorizontallyScrolling(true);
            led_text_tv.setLayoutParams(params);
            // The text travels from the root's right edge until it is a full text width past the
            // left edge. For example, a 2000 px root with 800 px of text and 100 dp/s at density 3
            // (300 px/s) covers 2800 px in about 9333 ms.
            float startX = led_preview_root.getWidth();
            float endX = -contentWidth;
            // Speeds under 10 dp/s are raised to 10, which also keeps the duration division away
            // from zero.
            float speedPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(10, scheme.getSpeed()),
                    getResources().getDisplayMetrics());
            animator = ObjectAnimator.ofFloat(led_text_tv, View.TRANSLATION_X, startX, endX);
            // The duration is at least 1200 ms, so a short or fast pass is still visible: 1000 px
            // at 1000 px/s would take 1000 ms and becomes 1200.
            animator.setDuration(Math.max(1200L, (long) ((startX - endX) / speedPx * 1000f)));
            animator.setInterpolator(new LinearInterpolator());
            // INFINITE with the default RESTART mode jumps back to the right edge after each pass.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        } else {
            // Static text fills the width and is centred both as a view and within itself.
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            led_text_tv.setGravity(Gravity.CENTER);
            led_text_tv.setLayoutParams(params);
        }
    }

    private void pick() {
        Intent data = new Intent();
        data.putExtra(RESULT_SCHEME, schemeJson);
        // The preview is captured before finish(), while the views are still drawn; a failed
        // capture only leaves out RESULT_PREVIEW.
        if (getIntent().getBooleanExtra(EXTRA_CAPTURE_PREVIEW, false)) {
            String preview = capturePreview();
            if (preview != null) {
                data.putExtra(RESULT_PREVIEW, preview);
            }
        }
        setResult(RESULT_OK, data);
        // The receiver gets the same extras bundle that setResult carries.
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (receiver != null) {
            receiver.send(RESULT_OK, data.getExtras());
        }
        // -100 marks the extra as absent; any other value restores the caller's orientation before
        // the activity closes.
        int orientation = getIntent().getIntExtra(EXTRA_RETURN_ORIENTATION, -100);
        if (orientation != -100) {
            setRequestedOrientation(orientation);
        }
        finish();
    }

    /**
     * Saves the current frame as a PNG in the cache folder and returns its path, or null.
     */
    private String capturePreview() {
        if (led_preview_root.getWidth() <= 0 || led_preview_root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(led_preview_root.getWidth(), led_preview_root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the root captures the background, edge light and text, with the text at its
        // scroll position of that moment.
        led_preview_root.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each capture its own file in the app cache folder.
        File file = new File(getCacheDir(), "led_preview_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return null;
        } finally {
            // The bitmap is recycled on every path, whether the write succeeded or failed; only
            // the file path leaves this method.
            bitmap.recycle();
        }
    }

    @Override
    public void onDestroy() {
        // An INFINITE animator never ends on its own, so it is cancelled here.
        if (animator != null) {
            animator.cancel();
        }
        if (mediaPlayer != null) {
            // release frees the player's native resources, and nulling the field prevents a second
            // release.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
