/*
 * Edits an LED scrolling-text scheme and shows it in a live preview: the text, colors, size,
 * speed, text style, background, music and edge-light settings. It also saves, loads, imports and
 * exports those schemes. onCreate runs initView, initData and initEvent in that order, so views
 * exist before defaults are written and listeners attach only after the initial values are set.
 * Almost every change ends in updatePreview, which reads the widgets and the editing fields and
 * pushes them to the preview views; the scroll animation is rebuilt one animation frame later in
 * updatePreviewAnimation. getSchemeFromUi and applyScheme convert between the screen state and a
 * LedDanmakuScheme, and that conversion feeds saving, display, export and import. File copies,
 * imports and exports run on one background thread and post their results back with runOnUiThread,
 * dropping them if the activity is finishing or destroyed.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity.led;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StatusBarUtil;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.EdgeLightStyleActivity;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.config.LedDanmakuConfig;
import com.sun.magic.widget.db.dao.LedDanmakuSchemeDaoImpl;
import com.sun.magic.widget.dialog.club.LedSchemeSelectDialog;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.magic.widget.dialog.comm.MagicInputDialog;
import com.sun.magic.widget.model.LedDanmakuEdgeConfig;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.magic.widget.view.LedTextView;
import com.sun.quickpay.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.CacheLog;
import unnamed.BaseViewHolder2;

/**
 * The activity is its own listener for clicks, switch and checkbox toggles, seek bar items and
 * text edits. Click callbacks dispatch on the view id, and the other callbacks simply recompute
 * the preview.
 */
public class LedDanmakuActivity extends BaseCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        LeftRightItemView.OnSeekBarChangeListener,
        TextWatcher {
    /**
     * Intent extra holding a LedDanmakuScheme serialized with fastjson. When present, initData
     * parses and applies it in place of the stored current scheme.
     */
    public static final String EXTRA_SCHEME_JSON = "EXTRA_SCHEME_JSON";
    /**
     * Line cap for the preview while scrolling is off. With scrolling on, updatePreview forces a
     * single line instead.
     */
    private static final int MAX_STATIC_LINES = 8;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Request codes for the pickers started from this screen, matched in onActivityResult. The
     * music, import, export and image-background results finish on the background executor and
     * refresh the preview from their own callbacks.
     */
    private final int RC_TEXT_COLOR = 101;
    private final int RC_BACKGROUND = 102;
    private final int RC_MUSIC = 103;
    private final int RC_IMPORT = 104;
    private final int RC_EXPORT = 105;
    private final int RC_EDGE_STYLE = 106;
    private final int RC_LED_SECONDARY_COLOR = 107;
    private FrameLayout preview_layout;
    private ImageView preview_background_view, background_preview_view;
    private LedDanmakuEdgeView preview_edge_light_view;
    private LedTextView preview_text_tv;
    private EditText content_et;
    private SwitchCompat scrolling_sw, edge_light_sw;
    private CheckBox bold_cb;
    private LeftRightItemView[] seekBarItems;
    private LeftRightItemView flash_frame_rate_item;
    private SeekBar text_size_seekbar, speed_seekbar;
    private RecyclerView template_list_rv;
    private RecyclerView scheme_list_rv;
    private TextView music_name_tv;
    private TextView empty_scheme_tv;
    private View text_color_preview_v;
    private View led_secondary_color_preview_v;
    private View[] flashStyleViews;
    private View[] edgeShapeViews;
    private View[] textStyleViews;
    /**
     * Scheme state that no widget holds. getSchemeFromUi copies these fields into a scheme, and
     * applyScheme fills them back from one.
     */
    private int textColor = Color.WHITE;
    private int ledSecondaryColor = Color.WHITE;
    private String textStyle = "normal";
    private int backgroundColor = Color.BLACK;
    /**
     * Background kind. applyScheme accepts only 1, 2 or 3 and otherwise falls back to 2 with a
     * null key. Type 3 means backgroundKey is an image file path, which updatePreview loads with
     * Glide and which the package export bundles.
     */
    private int backgroundType = 2;
    private String backgroundKey;
    /**
     * These starting values match the "flow" quick preset chosen in onClick: size 18 and speed 6.
     */
    private int edgeSize = 18;
    private int edgeSpeed = 6;
    /**
     * Stays 0 until the post in initData fills it from the screen corner radius. A scheme whose
     * edge config is marked as radius-customized keeps its own value instead.
     */
    private int edgeRadius;
    private int defaultEdgeRadius;
    /**
     * True once a radius came from a scheme or from the edge style screen; it stops the post in
     * initData from overwriting edgeRadius.
     */
    private boolean edgeRadiusCustomized;
    private String musicPath;
    private String musicName;
    private String edgeEffect = "flow";
    private int[] edgeColors = createRainbowColors();
    /**
     * Set to -1 whenever the edge settings come from a quick preset or from the edge style screen.
     * applyScheme keeps a stored value only when it lies in 0..3.
     */
    private int edgeStyle;
    private String edgeShape = "line";
    private float edgeRatio = 0.12066f;
    private int edgeRepeat = 20;
    private int edgeDirection = 1;
    /**
     * Paired by index with flashStyleViews (flow button first, breathe second). updatePreview
     * marks a button selected when its entry equals edgeEffect, so both arrays must keep the same
     * length and order.
     */
    private final String[] quickEdgeEffects = new String[]{
            "flow",
            "breathe",
    };
    private LedDanmakuConfig ledDanmakuConfig;
    private LedDanmakuSchemeDaoImpl ledDanmakuSchemeDao;
    /**
     * Infinite translationX animator for the scrolling preview. onStop pauses it and onStart
     * resumes it. It is cancelled and nulled when scrolling is switched off or the activity is
     * destroyed.
     */
    private ObjectAnimator previewScrollAnimator;
    /**
     * Merges many updatePreview calls within one frame into a single postOnAnimation callback. The
     * callback clears the flag before rebuilding.
     */
    private boolean previewAnimationUpdatePending;
    /**
     * Last auto-size setup applied to the preview text. updatePreview calls TextViewCompat only
     * when the mode or the maximum size actually changes.
     */
    private boolean appliedPreviewAutoSize;
    private int appliedPreviewAutoSizeMax;
    /**
     * Last input combination that affected the scroll animation. A rebuild is queued only when a
     * freshly built key differs from it.
     */
    private String appliedPreviewAnimationKey;
    private int appliedBackgroundColor;
    /**
     * Set to a value no real type takes, so the first updatePreview always loads the background
     * into both views.
     */
    private int appliedBackgroundType = Integer.MIN_VALUE;
    private String appliedBackgroundKey;
    /**
     * Text the preview should show before any marquee collapsing. In scrolling mode, updatePreview
     * replaces CR and LF with spaces, and updatePreviewAnimation builds the scrolling text from
     * this value.
     */
    private String previewOriginText = "";
    /**
     * Set by the export dialog and read when RC_EXPORT returns; it chooses the zip package over
     * the plain JSON file.
     */
    private boolean exportLedPackage;
    /**
     * Backing list shared with schemeAdapter. Change it, then call showSavedSchemes so the adapter
     * and the empty label refresh together.
     */
    private final List<LedDanmakuScheme> savedSchemes = new ArrayList<>();
    private final List<LedDanmakuScheme> builtInTemplates = new ArrayList<>();
    private BaseRecyclerAdapter schemeAdapter;
    private BaseRecyclerAdapter templateAdapter;
    /**
     * One worker thread, so copies, imports and exports run one at a time off the UI thread.
     * onDestroy calls shutdownNow, which drops queued tasks and interrupts the running one.
     */
    private final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns silently for a null context or empty JSON. Otherwise it starts this screen, and
     * initData then applies the JSON.
     */
    public static void startWithScheme(Context context, String schemeJson) {
        if (context == null || StringUtils.isEmpty(schemeJson)) {
            return;
        }
        Intent intent = new Intent(context, LedDanmakuActivity.class);
        intent.putExtra(EXTRA_SCHEME_JSON, schemeJson);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Must run after initView because it writes into the widgets. Saved schemes load first so
        // showSavedSchemes below has data; a failed query is logged and the list stays empty.
        this.ledDanmakuConfig = LedDanmakuConfig.getInstance(this);
        this.ledDanmakuSchemeDao = LedDanmakuSchemeDaoImpl.getInstance(this);
        try {
            savedSchemes.addAll(ledDanmakuSchemeDao.queryValidSchemes());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        try {
            // 设置默认值
            this.content_et.setText(R.string.led_danmaku_default_text);
            // Start values that a loaded scheme overwrites. Progress 95 is shown as text size 125
            // (progress + 30), and progress 55 as speed 65 (progress + 10).
            this.text_size_seekbar.setProgress(95);
            this.speed_seekbar.setProgress(55);
            MyTool.setSpinnerSelectByValue(flash_frame_rate_item.getSpinner(),
                    getResources().getStringArray(R.array.led_flash_frame_rate_values), String.valueOf(ledDanmakuConfig.getFlashFrameRate()));

            // The intent JSON takes precedence over the persisted current scheme. If neither
            // yields a scheme, the defaults above stay.
            String schemeJson = getIntent().getStringExtra(EXTRA_SCHEME_JSON);
            LedDanmakuScheme scheme = StringUtils.isNotEmpty(schemeJson)
                    ? JSON.parseObject(schemeJson, LedDanmakuScheme.class) : ledDanmakuConfig.getCurrentScheme();
            // 应用方案
            if (scheme != null) {
                applyScheme(scheme);
            }
            // The template row and the saved list render before the first full preview pass.
            showBuiltInTemplates();
            showSavedSchemes();
            updatePreview();
            // 布局完成后按屏幕圆角确定默认边缘圆角
            preview_layout.post(() -> {
                try {
                    int roundedRadius = StatusBarUtil.getRoundedRadius(this);
                    if (roundedRadius < dp(12)) {
                        roundedRadius = dp(32);
                    }
                    defaultEdgeRadius = roundedRadius;
                    if (!edgeRadiusCustomized) {
                        edgeRadius = roundedRadius;
                        updatePreview();
                    }
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            });
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Listeners attach after initData, so the text, switch and checkbox values set there do not
     * trigger these callbacks.
     */
    @Override
    public void initEvent() {
        // 颜色按钮
        findViewById(R.id.text_color_btn).setOnClickListener(this);
        findViewById(R.id.led_secondary_color_btn).setOnClickListener(this);
        // 背景按钮
        findViewById(R.id.background_choose_btn).setOnClickListener(this);
        // 操作按钮
        findViewById(R.id.save_scheme_btn).setOnClickListener(this);
        findViewById(R.id.start_display_btn).setOnClickListener(this);
        findViewById(R.id.choose_music_layout).setOnClickListener(this);
        findViewById(R.id.flash_more_btn).setOnClickListener(this);
        for (View flashStyleView : flashStyleViews) {
            flashStyleView.setOnClickListener(this);
        }
        for (View shapeView : edgeShapeViews) {
            shapeView.setOnClickListener(this);
        }
        for (View textStyleView : textStyleViews) {
            textStyleView.setOnClickListener(this);
        }
        // 编辑框监听
        content_et.addTextChangedListener(this);
        // 滚动开关监听
        scrolling_sw.setOnCheckedChangeListener(this);
        // 加粗复选框监听
        bold_cb.setOnCheckedChangeListener(this);
        // 边缘灯光开关监听
        edge_light_sw.setOnCheckedChangeListener(this);
        // 选择器项监听
        for (LeftRightItemView seekBarItem : seekBarItems) {
            seekBarItem.setOnSeekBarChangeListener(this);
        }

        // Positions outside the value array are ignored, and a parse failure is caught and logged.
        // A valid frame rate is persisted in the config and applied to the preview edge view at
        // once.
        flash_frame_rate_item.setOnItemSelectedListener((itemView, parent, view, position, id) -> {
            try {
                String[] valuesRes = getResources().getStringArray(R.array.led_flash_frame_rate_values);
                if (position >= 0 && position < valuesRes.length) {
                    int frameRate = Integer.parseInt(valuesRes[position]);
                    ledDanmakuConfig.setFlashFrameRate(frameRate);
                    preview_edge_light_view.setFrameRate(frameRate);
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        });
    }

    @Override
    public void initView() {
        initMaterialToolbar();
        preview_layout = (FrameLayout) findViewById(R.id.preview_layout);
        preview_background_view = (ImageView) findViewById(R.id.preview_background_view);
        preview_edge_light_view = (LedDanmakuEdgeView) findViewById(R.id.preview_edge_light_view);
        preview_text_tv = (LedTextView) findViewById(R.id.preview_text_tv);
        content_et = (EditText) findViewById(R.id.content_et);
        scrolling_sw = (SwitchCompat) findViewById(R.id.scrolling_sw);
        bold_cb = (CheckBox) findViewById(R.id.bold_cb);
        edge_light_sw = (SwitchCompat) findViewById(R.id.edge_light_sw);
        LeftRightItemView text_size_item = (LeftRightItemView) findViewById(R.id.text_size_item);
        LeftRightItemView scroll_speed_item = (LeftRightItemView) findViewById(R.id.scroll_speed_item);
        flash_frame_rate_item = (LeftRightItemView) findViewById(R.id.flash_frame_rate_item);
        // The order matters: index 0 is text size and index 1 is scroll speed, and updatePreview
        // writes their value labels by those indexes.
        seekBarItems = new LeftRightItemView[]{text_size_item, scroll_speed_item};
        text_size_seekbar = text_size_item.getSeekBar();
        speed_seekbar = scroll_speed_item.getSeekBar();
        template_list_rv = (RecyclerView) findViewById(R.id.template_list_rv);
        template_list_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        scheme_list_rv = (RecyclerView) findViewById(R.id.scheme_list_rv);
        scheme_list_rv.setLayoutManager(new LinearLayoutManager(this));
        scheme_list_rv.setNestedScrollingEnabled(false);
        empty_scheme_tv = (TextView) findViewById(R.id.empty_scheme_tv);
        music_name_tv = (TextView) findViewById(R.id.music_name_tv);
        text_color_preview_v = findViewById(R.id.text_color_preview_v);
        led_secondary_color_preview_v = findViewById(R.id.led_secondary_color_preview_v);
        background_preview_view = (ImageView) findViewById(R.id.background_preview_view);
        // Must stay in the same order as quickEdgeEffects.
        flashStyleViews = new View[]{
                findViewById(R.id.flash_flow_btn),
                findViewById(R.id.flash_breathe_btn),
        };
        // Must stay in the same order as the shapes array in updatePreview.
        edgeShapeViews = new View[]{
                findViewById(R.id.shape_line_btn),
                findViewById(R.id.shape_dot_btn),
                findViewById(R.id.shape_square_btn),
                findViewById(R.id.shape_heart_btn),
                findViewById(R.id.shape_flower_btn),
        };
        // updatePreview selects these by the fixed indexes 0 to 3 in this order: normal, led,
        // led_dot, cyberpunk.
        textStyleViews = new View[]{
                findViewById(R.id.text_style_normal_btn),
                findViewById(R.id.text_style_led_btn),
                findViewById(R.id.text_style_led_dot_btn),
                findViewById(R.id.text_style_cyberpunk_btn),
        };
        HorizontalScrollView textStyleScrollView = findViewById(R.id.text_style_scroll_view);
        // Sizes every text style button so about three fit across the scroll view. For example, at
        // a 1080px width and density 3: (1080 - 48) / 3 - 24 = 320px, which is above the 204px
        // minimum. It returns while the width is still 0. It sets new layout params only when the
        // width differs, so the relayout it causes does not repeat endlessly.
        textStyleScrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            try {
                int availableWidth = v.getWidth();
                if (availableWidth <= 0) {
                    return;
                }
                int columnWidth = Math.max(dp(68), (availableWidth - dp(16)) / 3 - dp(8));
                for (View textStyleView : textStyleViews) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textStyleView.getLayoutParams();
                    if (params.width != columnWidth) {
                        params.width = columnWidth;
                        textStyleView.setLayoutParams(params);
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled picker or a result without data changes nothing and skips the preview
            // update.
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            // Only the image-background branch clears this, because it refreshes the preview
            // itself after the background copy finishes.
            boolean needUpdatePreview = true;
            if (requestCode == RC_MUSIC && data.getData() != null) {
                Uri uri = data.getData();
                // The display name is read on the UI thread first. The copy into private storage
                // then runs on the executor, and the fields are set only if the activity is still
                // alive when the result arrives.
                String displayName = getUriDisplayName(uri);
                fileExecutor.execute(() -> {
                    try {
                        String path = copyUriToFeatureFile(uri, "music_", displayName);
                        runOnUiThread(() -> {
                            try {
                                if (!isFinishing() && !isDestroyed()) {
                                    musicName = displayName;
                                    musicPath = path;
                                    updatePreview();
                                }
                            } catch (Exception e) {
                                AppUtils.doException(this, TAG, e);
                            }
                        });
                    } catch (Exception e) {
                        runOnUiThread(() -> AppUtils.doException(this, TAG, e));
                    }
                });
            } else if (requestCode == RC_IMPORT && data.getData() != null) {
                Uri uri = data.getData();
                // Reading, parsing and validating the file all happen on the executor;
                // importSchemeFromUri posts the outcome back.
                fileExecutor.execute(() -> importSchemeFromUri(uri));
            } else if (requestCode == RC_EXPORT && data.getData() != null) {
                Uri uri = data.getData();
                // The mode and a deep copy of the current scheme (made by a JSON round trip) are
                // captured on the UI thread. exportScheme mutates the scheme it is given, and the
                // fields may change before the background task runs.
                boolean isPackage = exportLedPackage;
                LedDanmakuScheme scheme = JSON.parseObject(JSON.toJSONString(getSchemeFromUi()), LedDanmakuScheme.class);
                fileExecutor.execute(() -> {
                    try {
                        exportScheme(uri, scheme, isPackage);
                        runOnUiThread(() -> {
                            try {
                                if (!isFinishing() && !isDestroyed()) {
                                    MyTool.ToastTip(this, R.string.led_danmaku_export_success);
                                }
                            } catch (Exception e) {
                                AppUtils.doException(this, TAG, e);
                            }
                        });
                    } catch (Exception e) {
                        runOnUiThread(() -> AppUtils.doException(this, TAG, e));
                    }
                });
            } else if (requestCode == RC_TEXT_COLOR) {
                // -1 means no color was chosen. A new text color also resets the secondary color
                // derived from it, so a secondary color must be picked after the text color to
                // stick.
                int color = ChooseColorActivity.getColorResult(data);
                if (color != -1) {
                    textColor = color;
                    ledSecondaryColor = createLedSecondaryColor(color);
                }
            } else if (requestCode == RC_LED_SECONDARY_COLOR) {
                int color = ChooseColorActivity.getColorResult(data);
                if (color != -1) {
                    ledSecondaryColor = color;
                }
            } else if (requestCode == RC_EDGE_STYLE) {
                // The color list is taken only when it has at least two entries. Size is held to
                // at least 3, speed to at least 1 and radius to at least 0. edgeStyle -1 marks the
                // settings as custom.
                LedDanmakuEdgeConfig config = (LedDanmakuEdgeConfig) data.getSerializableExtra("edge_config");
                if (config != null) {
                    edgeEffect = normalizeEdgeEffect(config.getEffect());
                    if (config.getColors() != null && config.getColors().length > 1) {
                        edgeColors = config.getColors();
                    }
                    edgeStyle = -1;
                    edgeSize = Math.max(3, config.getSize());
                    edgeSpeed = Math.max(1, config.getSpeed());
                    edgeRadius = Math.max(0, config.getRadius());
                    edgeRadiusCustomized = config.isRadiusCustomized();
                    edgeShape = config.getShape();
                    edgeRatio = config.getRatio();
                    edgeRepeat = config.getRepeat();
                    edgeDirection = config.getDirection();
                }
            } else if (requestCode == RC_BACKGROUND) {
                boolean choose = data.getBooleanExtra("IS_CHOOSE", false);
                if (choose) {
                    // Saved so that a failed image copy can restore the previous background.
                    int oldBackgroundType = backgroundType;
                    String oldBackgroundKey = backgroundKey;
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", 2);
                    String key = data.getStringExtra("BACKGROUND_KEY");
                    // Type 2 carries its color in BACKGROUND_COLOR and keeps the current color if
                    // the extra is missing.
                    if (backgroundType == 2) {
                        backgroundKey = key;
                        backgroundColor = data.getIntExtra("BACKGROUND_COLOR", backgroundColor);
                    } else if (backgroundType == 3) {
                        needUpdatePreview = false;
                        String tempPath = data.getStringExtra("BACKGROUND_IMG");
                        int fontColor = data.getIntExtra("FONT_COLOR", 0);
                        // 图片先复制到私有目录，失败时恢复原背景
                        fileExecutor.execute(() -> {
                            try {
                                String persistedKey = persistBackgroundImage(tempPath);
                                runOnUiThread(() -> {
                                    try {
                                        if (!isFinishing() && !isDestroyed()) {
                                            if (StringUtils.isEmpty(persistedKey)) {
                                                backgroundType = oldBackgroundType;
                                                backgroundKey = oldBackgroundKey;
                                            } else {
                                                backgroundKey = persistedKey;
                                            }
                                            if (fontColor != 0) {
                                                textColor = fontColor;
                                            }
                                            updatePreview();
                                        }
                                    } catch (Exception e) {
                                        AppUtils.doException(this, TAG, e);
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(() -> AppUtils.doException(this, TAG, e));
                            }
                        });
                    } else {
                        // Any other type keeps only the key.
                        backgroundKey = key;
                    }
                    // A nonzero FONT_COLOR replaces textColor. For an image background this step
                    // is skipped here and done in the async callback instead.
                    int fontColor = data.getIntExtra("FONT_COLOR", 0);
                    if (needUpdatePreview && fontColor != 0) {
                        textColor = fontColor;
                    }
                }
            }
            // Music, import and export refresh the preview from their own background callbacks, so
            // they are left out here.
            if (needUpdatePreview && requestCode != RC_MUSIC && requestCode != RC_IMPORT && requestCode != RC_EXPORT) {
                updatePreview();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (buttonView.getId() == R.id.scrolling_sw) {
                // Speed has an effect only while scrolling, so its seek bar follows the switch.
                speed_seekbar.setEnabled(isChecked);
            }
            updatePreview();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.text_color_btn) {
                ChooseColorActivity.startChoose(this, RC_TEXT_COLOR);
            } else if (id == R.id.led_secondary_color_btn) {
                ChooseColorActivity.startChoose(this, RC_LED_SECONDARY_COLOR);
            } else if (id == R.id.background_choose_btn) {
                Intent bgintent = new Intent();
                bgintent.putExtra("PARAM_IMG_WIDTH", AppUtils.getDisplayWidth(this));
                ChooseThemeActivity.startChoose(this, RC_BACKGROUND, true, true, bgintent);
            }
            // 保存方案
            else if (id == R.id.save_scheme_btn) {
                showSaveSchemeDialog();
            }
            // 开始显示
            else if (id == R.id.start_display_btn) {
                // Text that is empty after trimming blocks the display. Otherwise the scheme is
                // persisted as current before the display screen opens with the same JSON.
                LedDanmakuScheme currentScheme = getSchemeFromUi();
                // 检查文本内容不能为空
                if (currentScheme.getText().isEmpty()) {
                    MyTool.ToastTip(this, R.string.led_danmaku_content_empty);
                    return;
                }
                saveCurrentScheme();

                LedDanmakuDisplayActivity.startPreview(this, JSON.toJSONString(currentScheme));
            }
            // 选择音乐
            else if (id == R.id.choose_music_layout) {
                // Opens the system document picker for audio. The chosen URI comes back under
                // RC_MUSIC and is copied into private storage.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("audio/*");
                startActivityForResult(intent, RC_MUSIC);
            } else if (id == R.id.flash_more_btn) {
                // The current edge config is passed so the style screen starts from it. The edited
                // config returns under RC_EDGE_STYLE.
                EdgeLightStyleActivity.startChoose(this, RC_EDGE_STYLE, getEdgeConfigFromUi());
            } else if (id == R.id.text_style_normal_btn
                    || id == R.id.text_style_led_btn
                    || id == R.id.text_style_led_dot_btn
                    || id == R.id.text_style_cyberpunk_btn) {
                // Any id other than the three named styles maps to "normal", the same fallback
                // applyScheme uses.
                textStyle = id == R.id.text_style_cyberpunk_btn ? "cyberpunk"
                        : id == R.id.text_style_led_dot_btn ? "led_dot"
                        : id == R.id.text_style_led_btn ? "led"
                        : "normal";
                updatePreview();
            } else if (id == R.id.flash_flow_btn || id == R.id.flash_breathe_btn) {
                // A quick preset replaces every edge parameter. "flow" uses repeat 20 with rainbow
                // colors, size 18 and speed 6. "breathe" uses repeat 1 with a blue-cyan cycle,
                // size 17 and speed 4.
                edgeStyle = -1;
                edgeEffect = id == R.id.flash_breathe_btn ? "breathe" : "flow";
                edgeRatio = 0.12066f;
                edgeRepeat = "flow".equals(edgeEffect) ? 20 : 1;
                edgeDirection = 1;
                edgeShape = "line";
                if ("breathe".equals(edgeEffect)) {
                    edgeColors = new int[]{
                            Color.rgb(0, 216, 255),
                            Color.rgb(16, 0, 255),
                            Color.rgb(0, 255, 204),
                            Color.rgb(0, 216, 255),
                            Color.rgb(16, 0, 255),
                            Color.rgb(0, 255, 204),
                            Color.rgb(0, 216, 255),
                    };
                    edgeSize = 17;
                    edgeSpeed = 4;
                } else {
                    edgeColors = createRainbowColors();
                    edgeSize = 18;
                    edgeSpeed = 6;
                }
                // If the switch was off, turning it on fires onCheckedChanged, which also calls
                // updatePreview.
                edge_light_sw.setChecked(true);
                updatePreview();
            } else if (id == R.id.shape_line_btn
                    || id == R.id.shape_dot_btn
                    || id == R.id.shape_square_btn
                    || id == R.id.shape_heart_btn
                    || id == R.id.shape_flower_btn) {
                // Any id other than the four named shapes maps to "line".
                edgeShape = id == R.id.shape_dot_btn ? "dot"
                        : id == R.id.shape_square_btn ? "square"
                        : id == R.id.shape_heart_btn ? "heart"
                        : id == R.id.shape_flower_btn ? "flower"
                        : "line";
                updatePreview();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_danmaku);

        try {
            // These calls depend on one another in this order: view lookup, then data, then
            // listeners.
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.action_led_danmaku_menu, menu);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        try {
            if (previewScrollAnimator != null) {
                previewScrollAnimator.cancel();
                previewScrollAnimator = null;
            }
            // Cancels pending copies or imports so they do not outlive the activity. Callbacks
            // that still run check isFinishing and isDestroyed.
            fileExecutor.shutdownNow();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.action_led_reset) {
                resetCurrentConfig();
                return true;
            } else if (item.getItemId() == R.id.action_led_manage) {
                showSchemeManageDialog();
                return true;
            } else if (item.getItemId() == R.id.action_led_import) {
                startImportConfig();
                return true;
            } else if (item.getItemId() == R.id.action_led_export) {
                showExportConfigDialog();
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The edited scheme is stored as current every time the screen leaves the foreground.
     * Reopening without an intent extra restores it.
     */
    @Override
    public void onPause() {
        try {
            saveCurrentScheme();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged2(View v, SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Every seek bar change, from the user or from code, refreshes the labels and the
            // preview.
            updatePreview();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Restarts the animations that onStop paused.
            preview_edge_light_view.resumeAnimation();
            // Only an animator that onStop paused is resumed; a null or never-started one is left
            // alone.
            if (previewScrollAnimator != null && previewScrollAnimator.isPaused()) {
                previewScrollAnimator.resume();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onStop() {
        try {
            preview_edge_light_view.pauseAnimation();
            if (previewScrollAnimator != null && previewScrollAnimator.isStarted()) {
                previewScrollAnimator.pause();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        super.onStop();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // NA
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NA
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Each keystroke refreshes the preview. The scroll animation is rebuilt only if the
            // trimmed text changes the animation key.
            updatePreview();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onStopTrackingTouch2(View v, SeekBar seekBar) {
        // NA
    }

    /**
     * Inverse of getSchemeFromUi. It copies a scheme into the fields and widgets and repairs
     * values that cannot be shown.
     */
    private void applyScheme(LedDanmakuScheme scheme) {
        if (scheme == null) {
            return;
        }
        // A fully transparent text color (alpha 0) falls back to white.
        this.textColor = Color.alpha(scheme.getTextColor()) == 0 ? Color.WHITE : scheme.getTextColor();
        this.backgroundColor = scheme.getBackgroundColor();
        this.backgroundType = scheme.getBackgroundType() <= 0 ? 2 : scheme.getBackgroundType();
        this.backgroundKey = scheme.getBackgroundKey();
        this.musicPath = scheme.getMusicPath();
        this.musicName = scheme.getMusicName();
        this.textStyle = "cyberpunk".equals(scheme.getTextStyle()) ? "cyberpunk"
                : "led_dot".equals(scheme.getTextStyle()) ? "led_dot"
                : "led".equals(scheme.getTextStyle()) ? "led"
                : "normal";
        // A transparent (0) secondary color means one is derived from the text color.
        this.ledSecondaryColor = scheme.getLedSecondaryColor() != Color.TRANSPARENT ? scheme.getLedSecondaryColor() : createLedSecondaryColor(this.textColor);
        // An unknown background type falls back to a plain color.
        if (this.backgroundType != 1
                && this.backgroundType != 2
                && this.backgroundType != 3) {
            this.backgroundType = 2;
            this.backgroundKey = null;
        } else if (this.backgroundType == 3
                && (StringUtils.isEmpty(backgroundKey) || !new File(backgroundKey).exists())) {
            this.backgroundType = 2;
            this.backgroundKey = null;
        }
        // Music whose file no longer exists is cleared, name included.
        if (StringUtils.isNotEmpty(musicPath) && !new File(musicPath).exists()) {
            this.musicPath = null;
            this.musicName = null;
        }
        LedDanmakuEdgeConfig edgeConfig = scheme.getEdgeConfig();
        // The edge values come from the nested edge config. Fewer than two colors means rainbow
        // colors are used.
        this.edgeColors = edgeConfig.getColors() != null && edgeConfig.getColors().length >= 2
                ? edgeConfig.getColors()
                : createRainbowColors();
        this.edgeStyle = scheme.getEdgeStyle() >= 0 && scheme.getEdgeStyle() <= 3
                ? scheme.getEdgeStyle()
                : -1;
        this.edgeEffect = normalizeEdgeEffect(edgeConfig.getEffect());
        this.edgeRatio = edgeConfig.getRatio() > 0 ? edgeConfig.getRatio() : 0.12066f;
        this.edgeRepeat = edgeConfig.getRepeat() > 0 ? edgeConfig.getRepeat() : 20;
        // Any non-negative direction becomes 1 and any negative one becomes -1.
        this.edgeDirection = edgeConfig.getDirection() >= 0 ? 1 : -1;
        this.edgeRadiusCustomized = edgeConfig.isRadiusCustomized();
        String shape = edgeConfig.getShape();
        this.edgeShape = "dot".equals(shape) ? "dot"
                : "square".equals(shape) ? "square"
                : "heart".equals(shape) ? "heart"
                : "flower".equals(shape) ? "flower"
                : "line";

        // Once listeners are attached, these widget changes each trigger updatePreview. edgeSize,
        // edgeSpeed and edgeRadius are assigned after them, so the final updatePreview is the one
        // that applies those three.
        content_et.setText(scheme.getText());
        content_et.setSelection(content_et.length());
        // Converts the stored values back to seek bar progress. Text size 125 becomes 95, clamped
        // to 0..100, and speed 65 becomes 55, clamped to 0..200.
        text_size_seekbar.setProgress(Math.max(0, Math.min(100, scheme.getTextSize() - 30)));
        speed_seekbar.setProgress(Math.max(0, Math.min(200, scheme.getSpeed() - 10)));
        scrolling_sw.setChecked(scheme.isScrolling());
        bold_cb.setChecked(scheme.isBold());
        edge_light_sw.setChecked(scheme.isEdgeLight());
        this.edgeSize = edgeConfig.getSize() > 0 ? edgeConfig.getSize() : 18;
        this.edgeSpeed = edgeConfig.getSpeed() > 0 ? edgeConfig.getSpeed() : 6;
        this.edgeRadius = Math.max(0, edgeConfig.getRadius());
        updatePreview();
    }

    /**
     * Copies a content URI to files/led_danmaku as prefix plus timestamp, keeping the display
     * name's extension if there is one. It returns null when the stream cannot open and throws
     * once the copy passes 80 MiB.
     */
    private String copyUriToFeatureFile(Uri uri, String prefix, String displayName) throws Exception {
        String extension = FileUtils.getExtension(StringUtils.or(displayName, ""));
        File featureDir = FileUtils.checkCreateDirectory(new File(getFilesDir(), "led_danmaku"));
        File targetFile = new File(featureDir, prefix + System.currentTimeMillis()
                + (!StringUtils.isEmpty(extension) ? "." + extension : ""));
        InputStream sourceStream = getContentResolver().openInputStream(uri);
        if (sourceStream == null) {
            CacheLog.log("open import stream failed");
            return null;
        }
        // 复制未完成时删除不完整的目标文件
        boolean copied = false;
        try (InputStream inputStream = sourceStream;
             OutputStream outputStream = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[8192];
            long totalSize = 0L;
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                totalSize += read;
                // The 80 MiB limit (83,886,080 bytes) is checked before the chunk that would cross
                // it is written.
                if (totalSize > 80L * 1024L * 1024L) {
                    throw new IllegalArgumentException("resource file is too large");
                }
                outputStream.write(buffer, 0, read);
            }
            copied = true;
        } finally {
            // Any failure, including the size limit, removes the partial file. If deletion fails,
            // the file is scheduled for deleteOnExit.
            if (!copied && targetFile.exists() && !targetFile.delete()) {
                targetFile.deleteOnExit();
            }
        }
        return targetFile.getAbsolutePath();
    }

    /**
     * Returns a path in private storage, or null when the source is empty, missing, larger than 30
     * MiB or fails to copy. The caller treats null as "restore the previous background". A file
     * without an extension is saved as .jpg.
     */
    private String persistBackgroundImage(String sourcePath) {
        if (StringUtils.isEmpty(sourcePath)) {
            return null;
        }
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            return null;
        }
        File featureDir = FileUtils.checkCreateDirectory(new File(getFilesDir(), "led_danmaku"));
        String extension = FileUtils.getExtension(sourceFile.getName());
        File targetFile = new File(featureDir, "background_" + System.currentTimeMillis()
                + (StringUtils.isEmpty(extension) ? ".jpg" : "." + extension));
        if (sourceFile.length() > 30L * 1024L * 1024L) {
            return null;
        }
        if (FileUtils.copyFile(sourceFile, targetFile)) {
            return targetFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Base for the reset action and for every built-in template. The radius uses the
     * screen-derived default once it is known and 32dp before that. Text size 95 and speed 65 are
     * scheme values, not seek bar progress.
     */
    private LedDanmakuScheme createDefaultScheme() {
        LedDanmakuScheme scheme = new LedDanmakuScheme();
        scheme.setText(getString(R.string.led_danmaku_default_text));
        scheme.setTextSize(95);
        scheme.setSpeed(65);
        scheme.setScrolling(true);
        scheme.setBold(true);
        scheme.setTextStyle("normal");
        scheme.setTextColor(Color.WHITE);
        scheme.setLedSecondaryColor(createLedSecondaryColor(Color.WHITE));
        scheme.setEdgeLight(true);
        scheme.setEdgeColors(createRainbowColors());
        scheme.setEdgeStyle(0);
        scheme.setEdgeEffect("flow");
        scheme.setEdgeShape("line");
        scheme.setEdgeSize(18);
        scheme.setEdgeSpeed(6);
        scheme.setEdgeRadius(defaultEdgeRadius > 0 ? defaultEdgeRadius : dp(32));
        scheme.setBackgroundType(2);
        scheme.setBackgroundColor(Color.BLACK);
        return scheme;
    }

    /**
     * Derives a paler shade: saturation times 0.82 and value plus 0.12, capped at 1. Pure red
     * (S=1, V=1) becomes S=0.82 with V still 1, a lighter red. White has saturation 0 and stays
     * white.
     */
    private int createLedSecondaryColor(int primaryColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(primaryColor, hsv);
        hsv[1] = Math.max(0f, hsv[1] * 0.82f);
        hsv[2] = Math.min(1f, hsv[2] + 0.12f);
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns a new array on each call, so fields and schemes never share one instance. The first
     * and last entries are the same color.
     */
    private int[] createRainbowColors() {
        return new int[]{
                Color.rgb(255, 45, 105),
                Color.rgb(255, 220, 0),
                Color.rgb(0, 230, 170),
                Color.rgb(0, 170, 255),
                Color.rgb(80, 70, 255),
                Color.rgb(210, 45, 255),
                Color.rgb(255, 45, 105),
        };
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds; at density 2.75, 12dp gives 33px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Called on the executor with a copy of the scheme, which it mutates. JSON mode drops an image
     * background and the music path but keeps the music name. Package mode writes config.json into
     * a zip, plus the referenced files, and rewrites their paths in the config to the entry names.
     */
    private void exportScheme(Uri uri, LedDanmakuScheme scheme, boolean ledPackage) throws Exception {
        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
            if (outputStream == null) {
                throw new IllegalStateException("open export stream failed");
            }
            if (!ledPackage) {
                if (scheme.getBackgroundType() == 3) {
                    // JSON 是纯配置文件，不打包图片，导出时降级为纯色。
                    scheme.setBackgroundType(2);
                    scheme.setBackgroundKey(null);
                }
                // JSON 是纯配置文件，不打包音频。
                scheme.setMusicPath(null);
                outputStream.write(JSON.toJSONString(scheme).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream)) {
                // The File objects are captured before the keys are rewritten to entry names, so
                // they still point at the real files.
                File backgroundFile = StringUtils.isEmpty(scheme.getBackgroundKey()) ? null : new File(scheme.getBackgroundKey());
                File musicFile = StringUtils.isEmpty(scheme.getMusicPath()) ? null : new File(scheme.getMusicPath());
                // Entry names are rewritten only for an image background or a music file that
                // exists. A missing file keeps its path, and addFileToPackage leaves it out.
                if (scheme.getBackgroundType() == 3 && backgroundFile != null && backgroundFile.exists()) {
                    scheme.setBackgroundKey("background." + StringUtils.or(FileUtils.getExtension(backgroundFile.getName()), "jpg"));
                }
                if (musicFile != null && musicFile.exists()) {
                    scheme.setMusicPath("music." + StringUtils.or(FileUtils.getExtension(musicFile.getName()), "mp3"));
                }
                zipOutputStream.putNextEntry(new ZipEntry("config.json"));
                zipOutputStream.write(JSON.toJSONString(scheme).getBytes(StandardCharsets.UTF_8));
                zipOutputStream.closeEntry();
                addFileToPackage(zipOutputStream, backgroundFile, scheme.getBackgroundKey());
                addFileToPackage(zipOutputStream, musicFile, scheme.getMusicPath());
            }
        }
    }

    /**
     * Skips a null or missing file or an empty name. Only the last segment of entryName becomes
     * the zip entry name, matching what readImportedScheme keeps.
     */
    private void addFileToPackage(ZipOutputStream zipOutputStream, File file, String entryName) throws Exception {
        if (file == null || !file.exists() || StringUtils.isEmpty(entryName)) {
            return;
        }
        zipOutputStream.putNextEntry(new ZipEntry(new File(entryName).getName()));
        try (InputStream inputStream = new FileInputStream(file)) {
            FileUtils.copyStream(inputStream, zipOutputStream);
        }
        zipOutputStream.closeEntry();
    }

    /**
     * Deletes depth-first, because a directory can be removed only once it is empty. Failures are
     * logged rather than thrown, and undeleted items get deleteOnExit.
     */
    private void deleteDirectory(File directory) {
        try {
            if (directory == null || !directory.exists()) {
                return;
            }
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirectory(child);
                }
            }
            if (!directory.delete()) {
                directory.deleteOnExit();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Clones the colors so the receiver cannot alter edgeColors. Size, speed and radius get the
     * same lower bounds as the RC_EDGE_STYLE handler.
     */
    private LedDanmakuEdgeConfig getEdgeConfigFromUi() {
        LedDanmakuEdgeConfig edgeConfig = new LedDanmakuEdgeConfig();
        edgeConfig.setEffect(edgeEffect);
        edgeConfig.setColors(edgeColors == null ? createRainbowColors() : edgeColors.clone());
        edgeConfig.setShape(edgeShape);
        edgeConfig.setSize(Math.max(3, edgeSize));
        edgeConfig.setSpeed(Math.max(1, edgeSpeed));
        edgeConfig.setRadius(Math.max(0, edgeRadius));
        edgeConfig.setRadiusCustomized(edgeRadiusCustomized);
        edgeConfig.setRatio(edgeRatio);
        edgeConfig.setRepeat(edgeRepeat);
        edgeConfig.setDirection(edgeDirection);
        return edgeConfig;
    }

    /**
     * Text is trimmed. Size and speed are stored as progress + 30 and progress + 10, the inverse
     * of the conversion in applyScheme. The edge settings go only into the nested edge config.
     */
    private LedDanmakuScheme getSchemeFromUi() {
        LedDanmakuScheme scheme = new LedDanmakuScheme();
        scheme.setText(content_et.getText() == null ? "" : content_et.getText().toString().trim());
        scheme.setTextColor(textColor);
        scheme.setBackgroundColor(backgroundColor);
        scheme.setTextSize(text_size_seekbar.getProgress() + 30);
        scheme.setSpeed(speed_seekbar.getProgress() + 10);
        scheme.setScrolling(scrolling_sw.isChecked());
        scheme.setBold(bold_cb.isChecked());
        scheme.setTextStyle(textStyle);
        scheme.setLedSecondaryColor(ledSecondaryColor);
        scheme.setEdgeLight(edge_light_sw.isChecked());
        scheme.setEdgeStyle(edgeStyle);
        scheme.setEdgeConfig(getEdgeConfigFromUi());
        scheme.setBackgroundType(backgroundType);
        scheme.setBackgroundKey(backgroundKey);
        scheme.setMusicPath(musicPath);
        scheme.setMusicName(musicName);
        return scheme;
    }

    private String getUriDisplayName(Uri uri) {
        // Asks the provider for DISPLAY_NAME. If the cursor is empty or the query throws, it falls
        // back to the URI's last path segment.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return uri.getLastPathSegment();
    }

    /**
     * Runs on the executor. Only a scheme with non-empty text is applied and stored as current;
     * anything else, including a null result, shows the invalid-file toast.
     */
    private void importSchemeFromUri(Uri uri) {
        try {
            LedDanmakuScheme importedScheme = readImportedScheme(uri);
            runOnUiThread(() -> {
                try {
                    if (!isFinishing() && !isDestroyed()) {
                        if (importedScheme != null && !StringUtils.isEmpty(importedScheme.getText())) {
                            applyScheme(importedScheme);
                            saveCurrentScheme();
                            updatePreview();
                            MyTool.ToastTip(this, R.string.led_danmaku_import_success);
                            return;
                        }
                        MyTool.ToastTip(this, R.string.led_danmaku_file_invalid);
                    }
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            });
        } catch (Exception e) {
            runOnUiThread(() -> AppUtils.doException(this, TAG, e));
        }
    }

    private LedDanmakuScheme readImportedScheme(Uri uri) throws Exception {
        String displayName = getUriDisplayName(uri);
        // Package mode is chosen by the .led or .zip name ending, case-insensitively. Every other
        // name is read as plain JSON.
        if (displayName != null && (displayName.toLowerCase().endsWith(".led") || displayName.toLowerCase().endsWith(".zip"))) {
            // Each import gets its own timestamped folder. On success the folder stays, because
            // the imported scheme points at the resources extracted into it.
            File importDir = FileUtils.checkCreateDirectory(new File(getFilesDir(), "led_danmaku/import_" + System.currentTimeMillis()));
            InputStream packageStream = getContentResolver().openInputStream(uri);
            if (packageStream == null) {
                CacheLog.log("open import stream failed");
                return null;
            }
            String configJson = null;
            // 包内容读取完成前出错时清理导入目录
            boolean success = false;
            try (InputStream inputStream = packageStream;
                 ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
                ZipEntry entry;
                long totalSize = 0L;
                byte[] buffer = new byte[8192];
                int entryCount = 0;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    // More than 20 entries abort the import.
                    if (++entryCount > 20) {
                        throw new IllegalArgumentException("too many entries");
                    }
                    // Only the last name segment is kept, so any directory parts in an entry name
                    // are dropped and files land directly in importDir.
                    String entryName = new File(entry.getName()).getName();
                    if (!entry.isDirectory() && !entryName.isEmpty()) {
                        if ("config.json".equals(entryName)) {
                            ByteArrayOutputStream jsonOutput = new ByteArrayOutputStream();
                            int read;
                            while ((read = zipInputStream.read(buffer)) != -1) {
                                totalSize += read;
                                // Caps config.json at 2 MiB (2,097,152 bytes) held in memory. The
                                // check runs before each chunk is written.
                                if (jsonOutput.size() + read > 2 * 1024 * 1024) {
                                    throw new IllegalArgumentException("config file is too large");
                                }
                                jsonOutput.write(buffer, 0, read);
                            }
                            configJson = jsonOutput.toString(StandardCharsets.UTF_8.name());
                        } else if (entryName.startsWith("background.") || entryName.startsWith("music.")) {
                            try (OutputStream outputStream = new FileOutputStream(new File(importDir, entryName))) {
                                int read;
                                long resourceSize = 0L;
                                while ((read = zipInputStream.read(buffer)) != -1) {
                                    totalSize += read;
                                    resourceSize += read;
                                    if (totalSize > 100L * 1024L * 1024L || resourceSize > 80L * 1024L * 1024L) {
                                        throw new IllegalArgumentException("led package is too large");
                                    }
                                    outputStream.write(buffer, 0, read);
                                }
                            }
                        }
                        // Also applies the overall limit after reading config.json.
                        if (totalSize > 100L * 1024L * 1024L) {
                            throw new IllegalArgumentException("led package is too large");
                        }
                    }
                }
                success = true;
            } finally {
                // Any exception, including the size and count limits, removes the partly filled
                // folder before it propagates.
                if (!success) {
                    deleteDirectory(importDir);
                }
            }
            LedDanmakuScheme scheme = StringUtils.isEmpty(configJson) ? null : JSON.parseObject(configJson, LedDanmakuScheme.class);
            // A package without a parseable config.json is treated as invalid and its folder is
            // removed.
            if (scheme == null) {
                deleteDirectory(importDir);
                return null;
            }
            // Paths from the config are rebased onto importDir by file name.
            // normalizeImportedScheme then drops references whose file was not in the package.
            if (scheme.getBackgroundType() == 3 && StringUtils.isNotEmpty(scheme.getBackgroundKey())) {
                scheme.setBackgroundKey(new File(importDir, new File(scheme.getBackgroundKey()).getName()).getAbsolutePath());
            }
            if (StringUtils.isNotEmpty(scheme.getMusicPath())) {
                scheme.setMusicPath(new File(importDir, new File(scheme.getMusicPath()).getName()).getAbsolutePath());
            }
            return normalizeImportedScheme(scheme);
        }
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                CacheLog.log("open import stream failed");
                return null;
            }
            ByteArrayOutputStream jsonOutput = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                if (jsonOutput.size() + read > 2 * 1024 * 1024) {
                    throw new IllegalArgumentException("config file is too large");
                }
                jsonOutput.write(buffer, 0, read);
            }
            LedDanmakuScheme scheme = JSON.parseObject(jsonOutput.toString(StandardCharsets.UTF_8.name()), LedDanmakuScheme.class);
            return normalizeImportedScheme(scheme);
        }
    }

    /**
     * Rejects a scheme with no text. Text is trimmed and cut to 80 characters. Edge colors are
     * held to 2..32 entries, with rainbow colors used if fewer than two. Size is clamped to 3..45,
     * speed to 1..20, radius to 0..500 and repeat to 1..100, and direction becomes ±1. Missing
     * background or music files are cleared.
     */
    private LedDanmakuScheme normalizeImportedScheme(LedDanmakuScheme scheme) {
        if (scheme == null || StringUtils.isEmpty(scheme.getText())) {
            return null;
        }
        String text = scheme.getText().trim();
        scheme.setText(text.length() > 80 ? text.substring(0, 80) : text);
        int[] colors = scheme.getEdgeColors();
        if (colors == null || colors.length < 2) {
            scheme.setEdgeColors(createRainbowColors());
        } else if (colors.length > 32) {
            scheme.setEdgeColors(Arrays.copyOf(colors, 32));
        }
        scheme.setEdgeEffect(normalizeEdgeEffect(scheme.getEdgeEffect()));
        String shape = scheme.getEdgeShape();
        if (!"line".equals(shape)
                && !"dot".equals(shape)
                && !"square".equals(shape)
                && !"heart".equals(shape)
                && !"flower".equals(shape)) {
            scheme.setEdgeShape("line");
        }
        scheme.setEdgeSize(Math.max(3, Math.min(45, scheme.getEdgeSize())));
        scheme.setEdgeSpeed(Math.max(1, Math.min(20, scheme.getEdgeSpeed())));
        scheme.setEdgeRadius(Math.max(0, Math.min(500, scheme.getEdgeRadius())));
        scheme.setEdgeRepeat(Math.max(1, Math.min(100, scheme.getEdgeRepeat())));
        scheme.setEdgeDirection(scheme.getEdgeDirection() < 0 ? -1 : 1);
        if (scheme.getBackgroundType() == 3
                && (StringUtils.isEmpty(scheme.getBackgroundKey()) || !new File(scheme.getBackgroundKey()).exists())) {
            scheme.setBackgroundType(2);
            scheme.setBackgroundKey(null);
        }
        if (StringUtils.isNotEmpty(scheme.getMusicPath()) && !new File(scheme.getMusicPath()).exists()) {
            scheme.setMusicPath(null);
            scheme.setMusicName(null);
        }
        return scheme;
    }

    private String normalizeEdgeEffect(String effect) {
        // Any effect outside this list, null included, becomes "flow".
        return "breathe".equals(effect)
                || "counterflow".equals(effect)
                || "dual".equals(effect)
                || "dual_breathe".equals(effect)
                || "cutoff".equals(effect)
                || "snake".equals(effect)
                || "static_multi".equals(effect)
                || "motion_breathe".equals(effect)
                || "meteor".equals(effect)
                || "aurora".equals(effect)
                || "pulse".equals(effect)
                || "camera_breathe".equals(effect)
                || "camera_scroll".equals(effect)
                || "camera_multi".equals(effect)
                ? effect : "flow";
    }

    private void resetCurrentConfig() {
        try {
            // applyScheme does not touch the frame rate, so it is reset here to 0, both in the
            // config and in the spinner.
            ledDanmakuConfig.setFlashFrameRate(0);
            MyTool.setSpinnerSelectByValue(flash_frame_rate_item.getSpinner(),
                    getResources().getStringArray(R.array.led_flash_frame_rate_values), String.valueOf(0));
            applyScheme(createDefaultScheme());
            saveCurrentScheme();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private boolean saveSchemeWithName(LedDanmakuScheme scheme, String text) {
        try {
            // An empty name is rejected with a toast. After a successful DAO save, the scheme goes
            // to the top of the list, matching the order of the refreshed view.
            if (text.isEmpty()) {
                MyTool.ToastTip(this, R.string.led_danmaku_scheme_name_empty);
                return false;
            }
            scheme.setName(text);
            if (!ledDanmakuSchemeDao.saveScheme(scheme, "local")) {
                return false;
            }
            savedSchemes.add(0, scheme);
            showSavedSchemes();
            MyTool.ToastTip(this, R.string.led_danmaku_scheme_saved);
            return true;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            return false;
        }
    }

    private void saveCurrentScheme() {
        // Stores the state shown on screen as the current scheme, which initData reloads the next
        // time the screen opens without an extra.
        ledDanmakuConfig.setCurrentScheme(getSchemeFromUi());
    }

    private void showBuiltInTemplates() {
        // Builds six templates from parallel arrays indexed together, so every array must match
        // nameIds in length. Each one starts from createDefaultScheme and overrides text, colors,
        // effect, speed, size and ratio.
        builtInTemplates.clear();
        int[] nameIds = new int[]{
                R.string.led_template_support,
                R.string.led_template_confession,
                R.string.led_template_pickup,
                R.string.led_template_cheer,
                R.string.led_template_notice,
                R.string.led_template_birthday,
        };
        String[] texts = new String[]{
                getString(R.string.led_template_support_text),
                getString(R.string.led_template_confession_text),
                getString(R.string.led_template_pickup_text),
                getString(R.string.led_template_cheer_text),
                getString(R.string.led_template_notice_text),
                getString(R.string.led_template_birthday_text),
        };
        int[] textColors = new int[]{
                Color.WHITE,
                Color.rgb(255, 238, 0),
                Color.WHITE,
                Color.rgb(0, 255, 204),
                Color.BLACK,
                Color.rgb(255, 235, 120),
        };
        int[] backgroundColors = new int[]{
                Color.rgb(255, 45, 105),
                Color.rgb(105, 38, 255),
                Color.rgb(0, 120, 255),
                Color.BLACK,
                Color.rgb(255, 205, 40),
                Color.rgb(22, 12, 45),
        };
        String[] effects = new String[]{
                "flow",
                "breathe",
                "dual_breathe",
                "counterflow",
                "pulse",
                "meteor",
        };
        int[][] edgeColorsGroup = new int[][]{
                {Color.WHITE, Color.rgb(255, 215, 70), Color.rgb(255, 45, 105), Color.WHITE, Color.rgb(255, 215, 70), Color.rgb(255, 45, 105), Color.WHITE},
                {Color.rgb(255, 113, 206), Color.rgb(230, 90, 255), Color.rgb(1, 205, 254)},
                {Color.rgb(1, 205, 254), Color.rgb(5, 255, 161), Color.rgb(90, 200, 255)},
                {Color.rgb(1, 205, 254), Color.rgb(0, 128, 255), Color.rgb(214, 51, 255)},
                {Color.rgb(224, 29, 90), Color.rgb(155, 80, 255), Color.rgb(1, 205, 254)},
                {Color.rgb(255, 113, 206), Color.rgb(185, 103, 255), Color.rgb(1, 205, 254)},
        };
        int[] speeds = new int[]{6, 4, 4, 5, 3, 4};
        int[] sizes = new int[]{18, 17, 17, 18, 17, 17};
        float[] ratios = new float[]{0.14f, 0.12f, 0.12f, 0.18f, 0.12f, 0.16f};
        for (int i = 0; i < nameIds.length; i++) {
            LedDanmakuScheme scheme = createDefaultScheme();
            scheme.setName(getString(nameIds[i]));
            scheme.setText(texts[i]);
            scheme.setTextColor(textColors[i]);
            scheme.setTextSize(108);
            scheme.setBackgroundColor(backgroundColors[i]);
            scheme.setTextStyle("normal");
            scheme.setLedSecondaryColor(createLedSecondaryColor(textColors[i]));
            scheme.setEdgeStyle(-1);
            scheme.setEdgeEffect(effects[i]);
            scheme.setEdgeColors(edgeColorsGroup[i]);
            scheme.setEdgeSpeed(speeds[i]);
            scheme.setEdgeSize(sizes[i]);
            scheme.setEdgeRatio(ratios[i]);
            builtInTemplates.add(scheme);
        }
        // The adapter is created once over builtInTemplates; later calls only notify it of the
        // rebuilt list.
        if (templateAdapter == null) {
            templateAdapter = new BaseRecyclerAdapter<LedDanmakuScheme>(R.layout.layout_led_danmaku_template_item, builtInTemplates) {
                @Override
                public void bindView(BaseViewHolder2 holder, LedDanmakuScheme item, int position) {
                    // Each tile is filled with the scheme's background color and bordered 8dp wide
                    // in its first edge color.
                    holder.setText(R.id.title_tv, item.getName())
                            .getView(R.id.tag_tv).setVisibility(View.GONE);
                    View view = holder.getView(R.id.edge_preview_v);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(item.getBackgroundColor());
                    drawable.setCornerRadius(dp(8));
                    drawable.setStroke(dp(8), createSchemeStrokeColor(item));
                    view.setBackground(drawable);
                }
            };
            template_list_rv.setAdapter(templateAdapter);
        } else {
            templateAdapter.notifyDataSetChanged();
        }
    }

    private void showExportConfigDialog() {
        BaseMagicAlertDialog dialog = new BaseMagicAlertDialog(this,
                getString(R.string.led_danmaku_export_config),
                getString(R.string.led_danmaku_export_format_tip),
                0,
                (result, which) -> {
                    try {
                        if (!result.isSucceed()) {
                            return;
                        }
                        // 结果码 304 表示选择导出为 LED 包
                        exportLedPackage = "304".equals(result.getCode());
                        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // The MIME type and suggested name differ by mode. The .led ending is what
                        // readImportedScheme later checks to choose package import.
                        intent.setType(exportLedPackage ? "application/octet-stream" : "application/json");
                        intent.putExtra(Intent.EXTRA_TITLE,
                                "LED_" + System.currentTimeMillis() + (exportLedPackage ? ".led" : ".json"));
                        startActivityForResult(intent, RC_EXPORT);
                    } catch (Exception e) {
                        AppUtils.doException(this, TAG, e);
                    }
                },
                getString(R.string.led_danmaku_export_package));
        // The OK button exports JSON; the package option is the extra button label passed above.
        dialog.setOkBtnText(R.string.led_danmaku_export_json).show();
    }

    private void showSaveSchemeDialog() {
        // The scheme is captured when the dialog opens, so edits made while it is open are not
        // saved. Empty text blocks saving. The suggested name is the first 12 characters of the
        // text.
        LedDanmakuScheme scheme = getSchemeFromUi();
        if (scheme.getText().isEmpty()) {
            MyTool.ToastTip(this, R.string.led_danmaku_content_empty);
            return;
        }
        new MagicInputDialog(this)
                .setTitleText(R.string.led_danmaku_save_scheme)
                .setHint(R.string.led_danmaku_scheme_name_hint)
                .setText(scheme.getText().length() > 12 ? scheme.getText().substring(0, 12) : scheme.getText())
                .setSingleLine(true)
                .setMaxLength(30)
                .setSelectAllOnFocus(true)
                .setOkText(R.string.save)
                .setOnInputListener(text -> saveSchemeWithName(scheme, text))
                .show();
    }

    private void showSavedSchemes() {
        // The empty label shows only when the list has no schemes; the adapter is created once and
        // notified afterwards.
        empty_scheme_tv.setVisibility(savedSchemes.isEmpty() ? View.VISIBLE : View.GONE);
        if (schemeAdapter == null) {
            schemeAdapter = new BaseRecyclerAdapter<LedDanmakuScheme>(R.layout.layout_led_danmaku_scheme_item, savedSchemes) {
                @Override
                public void bindView(BaseViewHolder2 holder, LedDanmakuScheme item, int position) {
                    holder.setText(R.id.title_tv, item.getName())
                            .getView(R.id.tag_tv).setVisibility(View.GONE);
                    View view = holder.getView(R.id.edge_preview_v);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(item.getBackgroundColor());
                    drawable.setCornerRadius(dp(8));
                    drawable.setStroke(dp(8), createSchemeStrokeColor(item));
                    view.setBackground(drawable);
                }
            };
            scheme_list_rv.setAdapter(schemeAdapter);
        } else {
            schemeAdapter.notifyDataSetChanged();
        }
    }

    private int createSchemeStrokeColor(LedDanmakuScheme scheme) {
        // Reads the nested edge config and returns white when it or its colors are missing or
        // empty.
        if (scheme.getEdgeConfig() == null || scheme.getEdgeConfig().getColors() == null
                || scheme.getEdgeConfig().getColors().length == 0) {
            return Color.WHITE;
        }
        return scheme.getEdgeConfig().getColors()[0];
    }

    private void showSchemeManageDialog() {
        try {
            LedSchemeSelectDialog dialog = LedSchemeSelectDialog.forManage(this);
            // On dismiss, the whole list is reloaded from the DAO so the screen reflects whatever
            // the dialog changed.
            dialog.setOnDismissListener(dialogInterface -> {
                try {
                    savedSchemes.clear();
                    List<LedDanmakuScheme> schemes = ledDanmakuSchemeDao.queryValidSchemes();
                    if (schemes != null) {
                        savedSchemes.addAll(schemes);
                    }
                    showSavedSchemes();
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            });
            dialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void startImportConfig() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A wildcard type with EXTRA_MIME_TYPES lets the picker offer JSON, zip and generic binary
        // files together.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/json",
                "application/zip",
                "application/octet-stream"
        });
        startActivityForResult(intent, RC_IMPORT);
    }

    private void updatePreview() {
        // Empty text shows the default string in the preview only; the scheme itself still holds
        // the empty text.
        String text = content_et.getText() == null ? "" : content_et.getText().toString().trim();
        String displayText = text.isEmpty() ? getString(R.string.led_danmaku_default_text) : text;
        boolean scrolling = scrolling_sw.isChecked();
        previewOriginText = scrolling ? displayText.replace('\r', ' ').replace('\n', ' ') : displayText;
        // Static mode sets the text here. In scrolling mode, updatePreviewAnimation sets it,
        // possibly as a collapsed loop version.
        if (!scrolling && !TextUtils.equals(preview_text_tv.getText(), previewOriginText)) {
            preview_text_tv.setText(previewOriginText);
        }
        preview_text_tv.setTextColor(textColor);
        preview_text_tv.setLedSecondaryColor(ledSecondaryColor);
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(textColor);
        colorDrawable.setCornerRadius(dp(4));
        colorDrawable.setStroke(dp(1), 0xFFCCCCCC);
        text_color_preview_v.setBackground(colorDrawable);
        GradientDrawable secondaryColorDrawable = new GradientDrawable();
        secondaryColorDrawable.setColor(ledSecondaryColor);
        secondaryColorDrawable.setCornerRadius(dp(4));
        secondaryColorDrawable.setStroke(dp(1), 0xFFCCCCCC);
        led_secondary_color_preview_v.setBackground(secondaryColorDrawable);
        // Maps progress to preview font size: progress 95 gives 24 + 33.25 = 57.25, which rounds
        // to 57sp, and progress 0 gives 24sp.
        int fontSp = Math.round(24f + text_size_seekbar.getProgress() * 0.35f);
        if (scrolling) {
            // Auto-size is switched off before a fixed size is set for the single scrolling line.
            if (appliedPreviewAutoSize) {
                // 滚动时关闭自动字号
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(preview_text_tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                } else if (preview_text_tv != null) {
                    preview_text_tv.setAutoSizeTextTypeWithDefaults(0);
                }
                appliedPreviewAutoSize = false;
                appliedPreviewAutoSizeMax = 0;
            }
            preview_text_tv.setMaxLines(1);
            AppUtils.setTextViewSize(preview_text_tv, fontSp);
        } else {
            preview_text_tv.setMaxLines(MAX_STATIC_LINES);
            // Static text auto-sizes uniformly between 10sp and maxSp in 1sp steps, and is
            // reconfigured only when that maximum changes.
            int maxSp = Math.max(11, fontSp);
            if (!appliedPreviewAutoSize || appliedPreviewAutoSizeMax != maxSp) {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(preview_text_tv, 10, maxSp, 1, TypedValue.COMPLEX_UNIT_SP);
                appliedPreviewAutoSize = true;
                appliedPreviewAutoSizeMax = maxSp;
            }
        }
        preview_text_tv.setTypeface(Typeface.DEFAULT,
                bold_cb.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
        preview_text_tv.setLedStyle(textStyle);
        // Colors, backgrounds and edge changes are left out of this key, so they never restart the
        // scroll.
        String animationKey = new StringBuilder(text)
                .append("|").append(text_size_seekbar.getProgress())
                .append("|").append(speed_seekbar.getProgress())
                .append("|").append(scrolling_sw.isChecked())
                .append("|").append(bold_cb.isChecked())
                .append("|").append(textStyle)
                .toString();
        if (!Objects.equals(appliedPreviewAnimationKey, animationKey)) {
            appliedPreviewAnimationKey = animationKey;
            if (!previewAnimationUpdatePending) {
                previewAnimationUpdatePending = true;
                // Deferred to the next animation frame, so several changes within one frame lead
                // to one rebuild, measured with the text size already applied.
                preview_text_tv.postOnAnimation(() -> {
                    try {
                        previewAnimationUpdatePending = false;
                        updatePreviewAnimation();
                    } catch (Exception e) {
                        AppUtils.doException(this, TAG, e);
                    }
                });
            }
        }

        // The background is reloaded only when its type, color or key differs from what was last
        // applied.
        if (appliedBackgroundType != backgroundType
                || appliedBackgroundColor != backgroundColor
                || !Objects.equals(appliedBackgroundKey, backgroundKey)) {
            RequestManager requestManager = Glide.with(this);
            requestManager.clear(preview_background_view);
            requestManager.clear(background_preview_view);
            preview_background_view.setImageDrawable(null);
            background_preview_view.setImageDrawable(null);
            // An image goes into both views through Glide. Other types go through BackgroundUtils
            // on the main preview, and if that fails both views get the plain color; otherwise the
            // thumbnail is tried on its own.
            if (backgroundType == 3 && StringUtils.isNotEmpty(backgroundKey)) {
                preview_background_view.setBackground(null);
                background_preview_view.setBackground(null);
                Glide.with(this).load(backgroundKey).into(preview_background_view);
                Glide.with(this).load(backgroundKey).into(background_preview_view);
            } else if (!BackgroundUtils.setViewBackground(preview_background_view, backgroundType, backgroundKey, backgroundColor)) {
                preview_background_view.setBackgroundColor(backgroundColor);
                background_preview_view.setBackgroundColor(backgroundColor);
            } else if (!BackgroundUtils.setViewBackground(background_preview_view, backgroundType, backgroundKey, backgroundColor)) {
                background_preview_view.setBackgroundColor(backgroundColor);
            }
            appliedBackgroundType = backgroundType;
            appliedBackgroundColor = backgroundColor;
            appliedBackgroundKey = backgroundKey;
        }

        // Edge config is pushed to the edge view only while it is visible.
        preview_edge_light_view.setVisibility(edge_light_sw.isChecked() ? View.VISIBLE : View.GONE);
        if (edge_light_sw.isChecked()) {
            preview_edge_light_view.applyConfig(getEdgeConfigFromUi());
        }
        for (int i = 0; i < flashStyleViews.length; i++) {
            flashStyleViews[i].setSelected(quickEdgeEffects[i].equals(edgeEffect));
        }
        String[] shapes = new String[]{
                "line",
                "dot",
                "square",
                "heart",
                "flower",
        };
        for (int i = 0; i < edgeShapeViews.length; i++) {
            edgeShapeViews[i].setSelected(shapes[i].equals(edgeShape));
        }
        textStyleViews[0].setSelected("normal".equals(textStyle));
        textStyleViews[1].setSelected("led".equals(textStyle));
        textStyleViews[2].setSelected("led_dot".equals(textStyle));
        textStyleViews[3].setSelected("cyberpunk".equals(textStyle));
        findViewById(R.id.led_secondary_color_btn).setVisibility(
                "normal".equals(textStyle) ? View.GONE : View.VISIBLE);
        // Re-syncs the speed bar, because applyScheme can change the switch before listeners
        // exist.
        speed_seekbar.setEnabled(scrolling_sw.isChecked());
        // Labels show the scheme values, not the raw progress: progress 95 is shown as 125.
        seekBarItems[0].getRightTextView().setText(String.valueOf(text_size_seekbar.getProgress() + 30));
        seekBarItems[1].getRightTextView().setText(String.valueOf(speed_seekbar.getProgress() + 10));
        music_name_tv.setText(StringUtils.isEmpty(musicName) ? getString(R.string.led_danmaku_no_music) : musicName);
    }

    private void updatePreviewAnimation() {
        // A running scroll keeps its on-screen position across a rebuild instead of jumping back
        // to the start.
        boolean keepProgress = previewScrollAnimator != null
                && previewScrollAnimator.isStarted()
                && scrolling_sw.isChecked();
        float currentTranslationX = preview_text_tv.getTranslationX();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) preview_text_tv.getLayoutParams();
        // Static mode stops the scroll and restores a full-width, centered, ellipsized layout.
        if (!scrolling_sw.isChecked()) {
            if (previewScrollAnimator != null) {
                previewScrollAnimator.cancel();
                previewScrollAnimator = null;
            }
            preview_text_tv.setTranslationX(0f);
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            preview_text_tv.setHorizontallyScrolling(false);
            preview_text_tv.setEllipsize(TextUtils.TruncateAt.END);
            preview_text_tv.setLayoutParams(params);
            return;
        }

        boolean cyberpunk = "cyberpunk".equals(textStyle);
        StringBuilder collapsedLoopText = new StringBuilder();
        // Cyberpunk style skips the seamless loop (distance 0). For the other styles,
        // buildSeamlessMarqueeText fills collapsedLoopText and returns a distance, and a positive
        // distance selects seamless mode.
        float loopDistance = cyberpunk ? 0f : LedTextView.buildSeamlessMarqueeText(
                preview_text_tv.getPaint(), previewOriginText, preview_layout.getWidth(), collapsedLoopText);
        boolean seamlessLoop = loopDistance > 0f;
        String scrollText = seamlessLoop ? collapsedLoopText.toString() : previewOriginText;
        if (!TextUtils.equals(preview_text_tv.getText(), scrollText)) {
            preview_text_tv.setText(scrollText);
        }
        int measuredWidth = (int) Math.ceil(seamlessLoop
                ? preview_text_tv.getPaint().measureText(scrollText)
                : Layout.getDesiredWidth(preview_text_tv.getText(), preview_text_tv.getPaint()));
        // The view is widened to the full text plus padding, at least 1px, so horizontal
        // translation moves the whole line.
        int scrollWidth = Math.max(1, measuredWidth
                + preview_text_tv.getPaddingLeft()
                + preview_text_tv.getPaddingRight());
        params.width = scrollWidth;
        params.gravity = Gravity.CENTER_VERTICAL | (seamlessLoop ? Gravity.START : 0);
        preview_text_tv.setEllipsize(null);
        preview_text_tv.setHorizontallyScrolling(true);
        preview_text_tv.setLayoutParams(params);
        // Without a seamless loop, the text starts just off the right edge and ends fully off the
        // left. With one, it shifts left by a single loop distance from 0 and restarts in place.
        float startX = seamlessLoop ? 0f : preview_layout.getWidth();
        float endX = seamlessLoop ? -loopDistance : -scrollWidth;
        // Speed is progress + 10 in dp per second. At progress 55 and density 3 that is 195 px/s,
        // so a 1080px layout and 600px text travel 1680px in about 8615ms. The floor is 1200ms, or
        // 400ms for a seamless loop.
        float pixelsPerSecond = dp(speed_seekbar.getProgress() + 10);
        float distance = startX - endX;
        long duration = Math.max(seamlessLoop ? 400L : 1200L, (long) (distance / pixelsPerSecond * 1000f));
        if (keepProgress) {
            previewScrollAnimator.setFloatValues(startX, endX);
            previewScrollAnimator.setDuration(duration);
            // Progress is the fraction of the distance already travelled, kept just below 1 so the
            // play time stays inside the cycle. For example, start 1080, translation 240 and
            // distance 1680 give 0.5.
            float progress = Math.max(0f, Math.min(0.999999f, (startX - currentTranslationX) / distance));
            previewScrollAnimator.setCurrentPlayTime((long) (duration * progress));
            return;
        }
        // A new linear animator that repeats forever, restarting from startX each cycle.
        previewScrollAnimator = ObjectAnimator.ofFloat(preview_text_tv, View.TRANSLATION_X, startX, endX);
        previewScrollAnimator.setDuration(duration);
        previewScrollAnimator.setInterpolator(new LinearInterpolator());
        previewScrollAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        previewScrollAnimator.setRepeatMode(ObjectAnimator.RESTART);
        previewScrollAnimator.start();
    }

}
