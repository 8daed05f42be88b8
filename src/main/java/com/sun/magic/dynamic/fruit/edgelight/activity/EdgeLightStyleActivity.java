/*
 * Lets the user edit an edge-light style and hands it back as a LedDanmakuEdgeConfig. The screen
 * is built in a fixed order: initView looks up widgets, initData seeds the fields and seek bars
 * from the config in the intent (or from defaults), and initEvent registers this activity as the
 * click, seek-bar and dialog listener. Every change to an effect, shape, color, direction, camera
 * shape or slider ends in updatePreview. updatePreview builds a config through createConfig,
 * applies it to the preview view, and refreshes which controls are selected, visible and enabled.
 * Saving returns the same createConfig result through setResult and, when one was supplied, a
 * ResultReceiver.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.SeekBar;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.magic.dynamic.fruit.edgelight.dialog.ChooseEmojiStyleDialog;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.model.LedDanmakuEdgeConfig;
import com.sun.magic.widget.model.enums.EdgeEffectEnum;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.quickpay.R;

import java.util.List;


/**
 * State lives in plain fields (effect, shape, direction, camera mode, three colors) and in the
 * positions of four seek bars; createConfig is where both are combined into one config.
 */
public class EdgeLightStyleActivity extends BaseCompatActivity implements View.OnClickListener, LeftRightItemView.OnSeekBarChangeListener, ResultCallBack {

    /**
     * Request codes for the color picker; onActivityResult uses them to decide which of the three
     * color fields receives the picked color.
     */
    private static final int RC_FIRST_COLOR = 201;
    private static final int RC_SECOND_COLOR = 202;
    private static final int RC_THIRD_COLOR = 203;
    /**
     * Request code passed to the emoji dialog and checked in onRequestComplete before its result
     * is accepted.
     */
    private static final int REQ_TYPE_CHOOSE_EMOJI = 210;

    /**
     * Extra key used for the incoming config in the launching intent, for the saved config in the
     * result intent, and in the ResultReceiver bundle.
     */
    public static final String RESULT_CONFIG = "edge_config";
    public static final String EXTRA_RESULT_RECEIVER = "edge_result_receiver";

    private final String TAG = getClass().getSimpleName();
    private LedDanmakuEdgeView edge_preview_view;
    private SeekBar edge_speed_seekbar;
    private SeekBar edge_size_seekbar;
    private SeekBar edge_radius_seekbar;
    private SeekBar edge_extra_seekbar;
    private LeftRightItemView edge_radius_item;
    private LeftRightItemView edge_extra_item;

    /**
     * Button arrays built in initView, each paired by index with a key list: shapeViews with the
     * four shape names in updatePreview, effectViews with effects, and cameraShapeViews with the
     * three camera shapes.
     */
    private View[] shapeViews;
    private View[] effectViews;
    private View[] cameraShapeViews;
    /**
     * Either line, dot, square or heart, or an emoji shape whose value starts with emoji_name:,
     * which only the flow effect keeps.
     */
    private String shape = "line";
    /**
     * Only ever 1 or -1; initData maps a negative config direction to -1 and everything else to 1.
     */
    private int direction = 1;
    /**
     * Effect keys in enum order. The i-th key must describe the i-th button in effectViews,
     * because onClick and updatePreview pair them by index; there must be at least as many keys as
     * buttons.
     */
    private final String[] effects = buildEffectKeys();
    private String effect = "flow";
    /**
     * Stays auto only until the posted detection in initData replaces it with circle, pill or
     * notch.
     */
    private String cameraMode = "auto";
    /**
     * True after the user taps a camera shape, or when the incoming config was marked customized;
     * otherwise initData resets the mode to auto and detects it again.
     */
    private boolean cameraModeCustomized;
    /**
     * Set only by a user drag on the radius bar, not by programmatic setProgress, and copied into
     * every config built.
     */
    private boolean radiusCustomized;
    /**
     * Opaque ARGB defaults, kept when there is no config or its color array has fewer than two
     * entries.
     */
    private int firstColor = 0xffff00ff;
    private int secondColor = 0xff00ffff;
    private int thirdColor = 0xffffff00;
    /**
     * Created on the first emoji tap and reused afterwards.
     */
    private ChooseEmojiStyleDialog emojiDialog;

    private ResultReceiver resultReceiver;

    /**
     * The result reaches the caller's onActivityResult under requestCode; a null config makes
     * initData fall back to defaults.
     */
    public static void startChoose(Activity activity, int requestCode, LedDanmakuEdgeConfig config) {
        Intent intent = new Intent(activity, EdgeLightStyleActivity.class);
        if (config != null) {
            intent.putExtra(RESULT_CONFIG, config);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reports the saved config through resultReceiver instead of an activity result. Android
     * requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an
     * activity.
     */
    public static void startChoose(Context context, LedDanmakuEdgeConfig config, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, EdgeLightStyleActivity.class);
        if (config != null) {
            intent.putExtra(RESULT_CONFIG, config);
        }
        if (resultReceiver != null) {
            intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Collects each enum constant's key in declaration order; it runs during field initialization,
     * before onCreate.
     */
    private static String[] buildEffectKeys() {
        EdgeEffectEnum[] effects = EdgeEffectEnum.values();
        String[] keys = new String[effects.length];
        for (int i = 0; i < effects.length; i++) {
            keys[i] = effects[i].getKey();
        }
        return keys;
    }

    /**
     * The layout must be set before initView looks up views, and initData needs those views.
     * initEvent runs last, so listeners are attached only after the initial state is in place. Any
     * exception in these steps goes to AppUtils.doException instead of crashing the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            StatusBarUtil.transparentStatusBar(this, true);
            setContentView(R.layout.activity_edge_light_style);

            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        initMaterialToolbar();

        View contentView = findViewById(R.id.edge_style_content_layout);
        // Insets are applied as padding each time the window reports them, so the content sits
        // inside the system bars behind the transparent status bar.
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> applyInsetPadding(this, v, insets));

        edge_preview_view = findViewById(R.id.edge_preview_view);

        LeftRightItemView speedItemView = findViewById(R.id.edge_style_speed_item);
        LeftRightItemView sizeItemView = findViewById(R.id.edge_style_size_item);
        // The speed and size items are not kept as fields; initEvent looks them up again to attach
        // the listener.
        edge_speed_seekbar = speedItemView.getSeekBar();
        edge_size_seekbar = sizeItemView.getSeekBar();

        edge_radius_item = findViewById(R.id.edge_style_radius_item);
        edge_extra_item = findViewById(R.id.edge_style_extra_item);
        edge_radius_seekbar = edge_radius_item.getSeekBar();
        edge_extra_seekbar = edge_extra_item.getSeekBar();

        // Order matches the names line, dot, square, heart that updatePreview pairs with these
        // buttons.
        shapeViews = new View[]{
                findViewById(R.id.edge_shape_line_btn),
                findViewById(R.id.edge_shape_dot_btn),
                findViewById(R.id.edge_shape_square_btn),
                findViewById(R.id.edge_shape_heart_btn),
        };

        // Order must follow EdgeEffectEnum's declaration order, because effects[i] is the key for
        // effectViews[i].
        effectViews = new View[]{
                findViewById(R.id.effect_cutoff_btn),
                findViewById(R.id.effect_flow_btn),
                findViewById(R.id.effect_counterflow_btn),
                findViewById(R.id.effect_dual_btn),
                findViewById(R.id.effect_snake_btn),
                findViewById(R.id.effect_static_multi_btn),
                findViewById(R.id.effect_dual_breathe_btn),
                findViewById(R.id.effect_motion_breathe_btn),
                findViewById(R.id.effect_breathe_btn),
                findViewById(R.id.effect_meteor_btn),
                findViewById(R.id.effect_aurora_btn),
                findViewById(R.id.effect_pulse_btn),
                findViewById(R.id.effect_camera_breathe_btn),
                findViewById(R.id.effect_camera_scroll_btn),
                findViewById(R.id.effect_camera_multi_btn),
        };
        // Order matches circle, pill, notch in updatePreview.
        cameraShapeViews = new View[]{
                findViewById(R.id.camera_shape_circle_btn),
                findViewById(R.id.camera_shape_pill_btn),
                findViewById(R.id.camera_shape_notch_btn),
        };
    }

    // Pads the content view by the system bar insets
    public static WindowInsetsCompat applyInsetPadding(EdgeLightStyleActivity activity, View view, WindowInsetsCompat windowInsets) {
        // The same insets object is returned whether or not padding succeeded.
        try {
            Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
        } catch (Exception exception) {
            AppUtils.doException(activity, activity.TAG, exception);
        }
        return windowInsets;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Null when the activity was started through the requestCode variant.
        resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        LedDanmakuEdgeConfig config = (LedDanmakuEdgeConfig) intent.getSerializableExtra(RESULT_CONFIG);
        // A key that is not in effects, including null, leaves effect at its flow default.
        String targetEffect = config == null ? EdgeEffectEnum.getDefault().getKey() : config.getEffect();
        for (String effectKey : effects) {
            if (effectKey.equals(targetEffect)) {
                effect = effectKey;
                break;
            }
        }
        int[] colors = config == null ? null : config.getColors();
        // createColors writes a repeating pattern, so a saved two-color array of first, second,
        // first and so on reloads with thirdColor equal to firstColor.
        if (colors != null && colors.length > 1) {
            firstColor = colors[0];
            // Reads three colors out of the saved array: index 0, index 1, and index
            // min(length - 1, 2). For length 7 these are 0, 1 and 2; for length 2 they are 0, 1
            // and 1. Null or single-entry arrays keep the field defaults.
            secondColor = colors[1];
            thirdColor = colors[Math.min(colors.length - 1, 2)];
        }

        // Size is floored at 3 and speed at 1, the same floors createConfig applies when reading
        // them back; radius is only floored at 0.
        edge_size_seekbar.setProgress(Math.max(3, config == null ? 18 : config.getSize()));
        edge_speed_seekbar.setProgress(Math.max(1, config == null ? 6 : config.getSpeed()));
        edge_radius_seekbar.setProgress(Math.max(0, config == null ? 32 : config.getRadius()));
        // Read after the setProgress calls and before any listener is attached, so those calls
        // cannot change it.
        radiusCustomized = config != null && config.isRadiusCustomized();
        String configShape = config == null ? "line" : config.getShape();
        // Any other shape value, including null, becomes line.
        shape = "dot".equals(configShape) ||
                "square".equals(configShape) ||
                "heart".equals(configShape) ||
                (configShape != null && configShape.startsWith("emoji_name:")) ? configShape : "line";
        direction = config != null && config.getDirection() < 0
                ? -1 : 1;
        String configCameraMode = config == null ? null : config.getCameraMode();
        cameraModeCustomized = config != null && config.isCameraModeCustomized();
        // A stored camera mode is kept only if it was customized and is one of the three known
        // shapes; otherwise detection runs again below.
        cameraMode = cameraModeCustomized && ("circle".equals(configCameraMode)
                || "pill".equals(configCameraMode)
                || "notch".equals(configCameraMode))
                ? configCameraMode : "auto";
        // Inverts getExtraRatio for the three ratio effects and maps repeat back to progress for
        // the rest. Example for cutoff: a ratio of 0.12066 gives (0.12066 - 0.006) / 0.294 * 99 =
        // 38.61, rounded to 39.
        if (config == null) {
            updateExtraProgress();
        } else if ("cutoff".equals(effect)) {
            edge_extra_seekbar.setProgress(Math.round((config.getRatio() - 0.006f) / 0.294f * 99f));
        } else if ("counterflow".equals(effect)) {
            edge_extra_seekbar.setProgress(Math.round((config.getRatio() - 0.02f) / 0.38f * 99f));
        } else if ("snake".equals(effect)) {
            edge_extra_seekbar.setProgress(Math.round((config.getRatio() - 0.01f) / 0.39f * 99f));
        } else {
            // For repeat effects a stored repeat of 20 becomes progress 19; createConfig adds the
            // 1 back.
            edge_extra_seekbar.setProgress(Math.max(0, config.getRepeat() - 1));
        }
        // Draws once with the current camera mode; when that mode is auto, the preview is drawn
        // again after detection.
        updatePreview();
        if ("auto".equals(cameraMode)) {
            // Posted so detection runs after the view is attached; getRootWindowInsets returns
            // null for a detached view, which would make detectCameraMode fall back to circle.
            edge_preview_view.post(() -> {
                try {
                    // cameraModeCustomized stays false, so a saved config records the detected
                    // shape without marking it as chosen.
                    cameraMode = detectCameraMode();
                    updatePreview();
                } catch (Exception exception) {
                    AppUtils.doException(this, TAG, exception);
                }
            });
        }
    }

    @Override
    public void initEvent() {
        // Effect, shape and camera-shape buttons all share onClick, which tells them apart by view
        // id.
        for (View effectView : effectViews) {
            effectView.setOnClickListener(this);
        }
        for (View shapeView : shapeViews) {
            shapeView.setOnClickListener(this);
        }
        for (View cameraShapeView : cameraShapeViews) {
            cameraShapeView.setOnClickListener(this);
        }
        findViewById(R.id.edge_shape_emoji_btn).setOnClickListener(this);
        findViewById(R.id.color_first_btn).setOnClickListener(this);
        findViewById(R.id.color_second_btn).setOnClickListener(this);
        findViewById(R.id.color_third_btn).setOnClickListener(this);
        findViewById(R.id.edge_style_save_btn).setOnClickListener(this);

        LeftRightItemView speedItemView = findViewById(R.id.edge_style_speed_item);
        speedItemView.setOnSeekBarChangeListener(this);

        LeftRightItemView sizeItemView = findViewById(R.id.edge_style_size_item);
        sizeItemView.setOnSeekBarChangeListener(this);
        LeftRightItemView radiusItemView = findViewById(R.id.edge_style_radius_item);
        radiusItemView.setOnSeekBarChangeListener(this);
        LeftRightItemView extraItemView = findViewById(R.id.edge_style_extra_item);
        extraItemView.setOnSeekBarChangeListener(this);
        findViewById(R.id.edge_direction_forward_btn).setOnClickListener(this);
        findViewById(R.id.edge_direction_reverse_btn).setOnClickListener(this);
    }

    /**
     * Called after every state change. Pushes a freshly built config into the preview, then brings
     * the selection, visibility and enabled state of the controls in line with the current fields.
     */
    private void updatePreview() {
        edge_preview_view.applyConfig(createConfig());
        for (int i = 0; i < effectViews.length; i++) {
            effectViews[i].setSelected(effects[i].equals(effect));
        }
        // An emoji shape deselects all four plain shape buttons and selects the emoji button
        // instead.
        boolean emojiShape = shape != null && shape.startsWith("emoji_name:");
        String[] shapes = new String[]{
                "line",
                "dot",
                "square",
                "heart"
        };
        for (int i = 0; i < shapeViews.length; i++) {
            shapeViews[i].setSelected(!emojiShape && shapes[i].equals(shape));
        }
        findViewById(R.id.edge_direction_forward_btn).setSelected(direction > 0);
        findViewById(R.id.edge_direction_reverse_btn).setSelected(direction < 0);
        // The shape choice is offered for flow and static_multi, but the emoji option only for
        // flow.
        boolean supportsShape = "flow".equals(effect)
                || "static_multi".equals(effect);
        findViewById(R.id.edge_style_shape_title_tv).setVisibility(supportsShape ? View.VISIBLE : View.GONE);
        findViewById(R.id.edge_style_shape_layout).setVisibility(supportsShape ? View.VISIBLE : View.GONE);
        boolean flow = "flow".equals(effect);
        View emojiButton = findViewById(R.id.edge_shape_emoji_btn);
        emojiButton.setVisibility(flow ? View.VISIBLE : View.GONE);
        emojiButton.setSelected(emojiShape);

        // Six effects use the extra slider. cutoff, counterflow and snake use it as a length ratio
        // (see getExtraRatio), and the other three use it as a color repeat count.
        boolean supportsExtra = "cutoff".equals(effect)
                || "counterflow".equals(effect)
                || "snake".equals(effect)
                || "flow".equals(effect)
                || "static_multi".equals(effect)
                || "dual".equals(effect);
        findViewById(R.id.edge_style_extra_layout).setVisibility(supportsExtra ? View.VISIBLE : View.GONE);
        if (supportsExtra) {
            int extraTextId = R.string.edge_style_color_repeat;
            if ("cutoff".equals(effect)) {
                extraTextId = R.string.edge_style_segment_length;
            } else if ("counterflow".equals(effect)) {
                extraTextId = R.string.edge_style_light_length;
            } else if ("snake".equals(effect)) {
                extraTextId = R.string.edge_style_snake_length;
            }
            edge_extra_item.setLeftText(getString(extraTextId));
        }
        // The direction buttons apply only to the dual effect.
        findViewById(R.id.edge_style_direction_layout).setVisibility("dual".equals(effect)
                ? View.VISIBLE : View.GONE);
        // Keys starting with camera_ show the camera shape picker; while the mode is still auto,
        // none of its three buttons is selected.
        boolean cameraEffect = effect.startsWith("camera_");
        findViewById(R.id.edge_style_camera_shape_layout).setVisibility(cameraEffect ? View.VISIBLE : View.GONE);
        String[] cameraShapes = new String[]{
                "circle",
                "pill",
                "notch"
        };
        for (int i = 0; i < cameraShapeViews.length; i++) {
            cameraShapeViews[i].setSelected(cameraShapes[i].equals(cameraMode));
        }
        boolean supportsRadius = "flow".equals(effect)
                || "counterflow".equals(effect)
                || "static_multi".equals(effect)
                || "meteor".equals(effect)
                || "aurora".equals(effect)
                || "pulse".equals(effect);
        edge_radius_item.setVisibility(supportsRadius ? View.VISIBLE : View.GONE);

        // The swatches are rebuilt on each call as rounded rectangles filled with the current
        // colors.
        GradientDrawable firstDrawable = new GradientDrawable();
        firstDrawable.setColor(firstColor);
        firstDrawable.setCornerRadius(18f);
        findViewById(R.id.color_first_btn).setBackground(firstDrawable);

        GradientDrawable secondDrawable = new GradientDrawable();
        secondDrawable.setColor(secondColor);
        secondDrawable.setCornerRadius(18f);
        View secondColorButton = findViewById(R.id.color_second_btn);
        secondColorButton.setBackground(secondDrawable);
        // A swatch whose color the effect does not use is disabled and drawn at 38% opacity.
        secondColorButton.setEnabled(isSecondColorEffect());
        secondColorButton.setAlpha(isSecondColorEffect() ? 1f : 0.38f);

        GradientDrawable thirdDrawable = new GradientDrawable();
        thirdDrawable.setColor(thirdColor);
        thirdDrawable.setCornerRadius(18f);
        View thirdColorButton = findViewById(R.id.color_third_btn);
        thirdColorButton.setBackground(thirdDrawable);
        thirdColorButton.setEnabled(isThreeColorEffect());
        thirdColorButton.setAlpha(isThreeColorEffect() ? 1f : 0.38f);
    }

    /**
     * Effect buttons are matched first, by index; the other branches compare against fixed ids.
     */
    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            for (int i = 0; i < effectViews.length; i++) {
                if (vId == effectViews[i].getId()) {
                    // Tapping the already selected effect does nothing, so the user's color and
                    // slider edits are kept.
                    if (!effects[i].equals(effect)) {
                        effect = effects[i];
                        // New default colors and slider positions are set first. An emoji shape is
                        // then dropped for any effect but flow, since only flow shows the emoji
                        // button. The extra slider is reset before the single preview refresh.
                        applyEffectDefaultColors();
                        applyEffectDefaultProgress();
                        if (!"flow".equals(effect)
                                && shape != null && shape.startsWith("emoji_name:")) {
                            shape = "line";
                        }
                        updateExtraProgress();
                        updatePreview();
                    }
                    return;
                }
            }
            if (vId == R.id.color_first_btn) {
                ChooseColorActivity.startChoose(this, RC_FIRST_COLOR);
            } else if (vId == R.id.color_second_btn) {
                ChooseColorActivity.startChoose(this, RC_SECOND_COLOR);
            } else if (vId == R.id.color_third_btn && isThreeColorEffect()) {
                ChooseColorActivity.startChoose(this, RC_THIRD_COLOR);
            } else if (vId == R.id.edge_shape_line_btn || vId == R.id.edge_shape_dot_btn
                    || vId == R.id.edge_shape_square_btn || vId == R.id.edge_shape_heart_btn) {
                shape = vId == R.id.edge_shape_line_btn ? "line"
                        : vId == R.id.edge_shape_dot_btn ? "dot"
                        : vId == R.id.edge_shape_square_btn ? "square"
                        : "heart";
                updatePreview();
            } else if (vId == R.id.edge_shape_emoji_btn) {
                showEmojiDialog();
            } else if (vId == R.id.edge_direction_forward_btn || vId == R.id.edge_direction_reverse_btn) {
                direction = vId == R.id.edge_direction_reverse_btn
                        ? -1 : 1;
                updatePreview();
            } else if (vId == R.id.camera_shape_circle_btn || vId == R.id.camera_shape_pill_btn
                    || vId == R.id.camera_shape_notch_btn) {
                // A hand-picked camera shape is marked customized, so initData keeps it on the
                // next launch instead of detecting again.
                cameraMode = vId == R.id.camera_shape_circle_btn
                        ? "circle"
                        : vId == R.id.camera_shape_pill_btn
                        ? "pill"
                        : "notch";
                cameraModeCustomized = true;
                updatePreview();
            } else if (vId == R.id.edge_style_save_btn) {
                // The same config object goes into the result intent and, when a receiver was
                // passed, into a Bundle sent with RESULT_OK before the activity finishes.
                LedDanmakuEdgeConfig config = createConfig();
                Intent intent = new Intent();
                intent.putExtra(RESULT_CONFIG, config);
                setResult(RESULT_OK, intent);
                if (resultReceiver != null) {
                    Bundle resultData = new Bundle();
                    resultData.putSerializable(RESULT_CONFIG, config);
                    resultReceiver.send(RESULT_OK, resultData);
                }
                finish();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                // A picked value of -1 is treated as no selection and leaves all colors unchanged;
                // non-OK results are ignored as well.
                int selectedColor = ChooseColorActivity.getColorResult(data);
                if (selectedColor != -1) {
                    if (requestCode == RC_FIRST_COLOR) {
                        firstColor = selectedColor;
                    } else if (requestCode == RC_SECOND_COLOR) {
                        secondColor = selectedColor;
                    } else if (requestCode == RC_THIRD_COLOR) {
                        thirdColor = selectedColor;
                    }
                    updatePreview();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Always returns seven entries. Three-color effects repeat first, second, third and end on
     * first; the others alternate first and second. Example: first A and second B give A, B, A, B,
     * A, B, A.
     */
    private int[] createColors() {
        if (isThreeColorEffect()) {
            return new int[]{
                    firstColor,
                    secondColor,
                    thirdColor,
                    firstColor,
                    secondColor,
                    thirdColor,
                    firstColor
            };
        }
        return new int[]{
                firstColor,
                secondColor,
                firstColor,
                secondColor,
                firstColor,
                secondColor,
                firstColor
        };
    }

    /**
     * True for every effect except flow, dual, meteor, camera_scroll and camera_multi; for those
     * five the second swatch is disabled.
     */
    private boolean isSecondColorEffect() {
        return !"flow".equals(effect) && !"dual".equals(effect)
                && !"meteor".equals(effect)
                && !"camera_scroll".equals(effect)
                && !"camera_multi".equals(effect);
    }

    /**
     * Only these six effects use the third color, both in createColors and when the third swatch
     * is enabled.
     */
    private boolean isThreeColorEffect() {
        return "breathe".equals(effect)
                || "static_multi".equals(effect)
                || "motion_breathe".equals(effect)
                || "aurora".equals(effect)
                || "pulse".equals(effect)
                || "camera_breathe".equals(effect);
    }

    /**
     * Resets speed and size whenever the effect changes. Example: snake gets speed 11 and size 10.
     * Effects not listed, such as flow, cutoff, counterflow and aurora, get speed 5 and size 10.
     */
    private void applyEffectDefaultProgress() {
        int speed;
        int size;
        if ("snake".equals(effect)) {
            speed = 11;
            size = 10;
        } else if ("static_multi".equals(effect)) {
            speed = 8;
            size = 10;
        } else if ("dual_breathe".equals(effect)) {
            speed = 3;
            size = 19;
        } else if ("motion_breathe".equals(effect)) {
            speed = 3;
            size = 17;
        } else if ("breathe".equals(effect)) {
            speed = 4;
            size = 17;
        } else if ("dual".equals(effect)) {
            speed = 4;
            size = 16;
        } else if ("meteor".equals(effect) || "pulse".equals(effect)
                || "camera_breathe".equals(effect)
                || "camera_multi".equals(effect)) {
            speed = 4;
            size = 10;
        } else if ("camera_scroll".equals(effect)) {
            speed = 6;
            size = 5;
        } else {
            speed = 5;
            size = 10;
        }
        edge_speed_seekbar.setProgress(speed);
        edge_size_seekbar.setProgress(size);
    }

    /**
     * Default extra slider position for each effect. For cutoff, 38.61 rounds to 39, which gives a
     * ratio of 0.006 + 39/99 * 0.294 ≈ 0.1218. For flow, 19 means a repeat of 20; for dual, 3
     * means a repeat of 4. Every other non-ratio effect gets 0, a repeat of 1.
     */
    private void updateExtraProgress() {
        if ("cutoff".equals(effect)) {
            edge_extra_seekbar.setProgress(Math.round(38.61f));
        } else if ("counterflow".equals(effect)) {
            edge_extra_seekbar.setProgress(Math.round(47.52f));
        } else if ("snake".equals(effect)) {
            edge_extra_seekbar.setProgress(Math.round(43.56f));
        } else {
            edge_extra_seekbar.setProgress("dual".equals(effect)
                    ? 3 : "flow".equals(effect) ? 19 : 0);
        }
    }

    /**
     * A snapshot of the current fields and slider positions. Size and speed get the same floors as
     * in initData, and both ratio and repeat are always written, whichever one the effect uses.
     */
    private LedDanmakuEdgeConfig createConfig() {
        LedDanmakuEdgeConfig config = new LedDanmakuEdgeConfig();
        config.setEffect(effect);
        config.setColors(createColors());
        config.setShape(shape);
        config.setSize(Math.max(3, edge_size_seekbar.getProgress()));
        config.setSpeed(Math.max(1, edge_speed_seekbar.getProgress()));
        config.setRadius(edge_radius_seekbar.getProgress());
        config.setRadiusCustomized(radiusCustomized);
        config.setRatio(getExtraRatio());
        // Repeat is progress plus one, so progress 0 becomes repeat 1.
        config.setRepeat(Math.max(1, edge_extra_seekbar.getProgress() + 1));
        config.setDirection(direction);
        config.setCameraMode(cameraMode);
        config.setCameraModeCustomized(cameraModeCustomized);
        return config;
    }

    /**
     * Only the listed effects overwrite colors; flow, dual, camera_multi and cutoff's neighbours
     * not listed keep the current ones. Two-color branches leave thirdColor untouched, and meteor
     * and camera_scroll copy the first color into the second.
     */
    private void applyEffectDefaultColors() {
        if ("cutoff".equals(effect)) {
            firstColor = Color.rgb(0, 226, 255);
            secondColor = Color.rgb(195, 0, 255);
        } else if ("counterflow".equals(effect)) {
            firstColor = Color.rgb(255, 250, 0);
            secondColor = Color.rgb(255, 116, 0);
        } else if ("snake".equals(effect)) {
            firstColor = 0xff00ff00;
            secondColor = 0xff00ff00;
        } else if ("static_multi".equals(effect)) {
            firstColor = 0xffff0000;
            secondColor = 0xffff00ff;
            thirdColor = 0xffffff00;
        } else if ("dual_breathe".equals(effect)) {
            firstColor = Color.rgb(49, 250, 1);
            secondColor = Color.rgb(0, 244, 255);
        } else if ("motion_breathe".equals(effect)) {
            firstColor = 0xffffff00;
            secondColor = Color.rgb(199, 0, 255);
            thirdColor = Color.rgb(255, 72, 170);
        } else if ("breathe".equals(effect)) {
            firstColor = Color.rgb(0, 216, 255);
            secondColor = Color.rgb(16, 0, 255);
            thirdColor = Color.rgb(0, 255, 204);
        } else if ("meteor".equals(effect)) {
            firstColor = Color.rgb(255, 250, 0);
            secondColor = firstColor;
        } else if ("aurora".equals(effect)) {
            firstColor = 0xff00ff00;
            secondColor = 0xff0000ff;
            thirdColor = 0xffff00ff;
        } else if ("pulse".equals(effect)) {
            firstColor = 0xff00ffff;
            secondColor = 0xffff0000;
            thirdColor = 0xffff00ff;
        } else if ("camera_breathe".equals(effect)) {
            firstColor = 0xffff0000;
            secondColor = 0xff00ff00;
            thirdColor = 0xff0000ff;
        } else if ("camera_scroll".equals(effect)) {
            firstColor = 0xff00ff00;
            secondColor = firstColor;
        }
    }

    /**
     * Maps progress linearly onto a range per effect: cutoff 0.006 to 0.3, counterflow 0.02 to
     * 0.4, snake 0.01 to 0.4, with progress 99 reaching the top. Example: counterflow at 48 gives
     * 0.02 + 48/99 * 0.38 ≈ 0.2042.
     */
    private float getExtraRatio() {
        float percent = edge_extra_seekbar.getProgress() / 99f;
        if ("cutoff".equals(effect)) {
            return 0.006f + percent * 0.294f;
        } else if ("counterflow".equals(effect)) {
            return 0.02f + percent * 0.38f;
        } else if ("snake".equals(effect)) {
            return 0.01f + percent * 0.39f;
        }
        // Every effect that uses repeat instead of a ratio receives this fixed value.
        return 0.12066f;
    }

    @Override
    public void onProgressChanged2(View parent, SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Only a user drag on the radius bar marks the radius customized; any slider change
            // refreshes the preview.
            if (seekBar == edge_radius_seekbar && fromUser) {
                radiusCustomized = true;
            }
            updatePreview();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onStopTrackingTouch2(View parent, SeekBar seekBar) {

    }

    /**
     * The selection comes back through onRequestComplete with REQ_TYPE_CHOOSE_EMOJI.
     */
    private void showEmojiDialog() {
        try {
            if (emojiDialog == null) {
                emojiDialog = new ChooseEmojiStyleDialog(this);
                emojiDialog.setCallBack(this, REQ_TYPE_CHOOSE_EMOJI);
            }
            emojiDialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Classifies the screen cutout as circle, pill or notch from the shape of its outline. circle
     * is the fallback whenever the API level, insets or cutout data do not allow a decision.
     */
    private String detectCameraMode() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.P) {
            return "circle";
        }
        WindowInsets insets = edge_preview_view.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        Rect cutoutRect = null;
        if (cutout != null) {
            // From API 29, one side-specific bounding rect is taken, checked in the order top,
            // left, right, bottom; API 28 takes the first rect of the list.
            if (sdkInt >= Build.VERSION_CODES.Q) {
                Rect topRect = cutout.getBoundingRectTop();
                Rect leftRect = cutout.getBoundingRectLeft();
                Rect rightRect = cutout.getBoundingRectRight();
                Rect bottomRect = cutout.getBoundingRectBottom();
                if (topRect != null && !topRect.isEmpty()) {
                    cutoutRect = topRect;
                } else if (leftRect != null && !leftRect.isEmpty()) {
                    cutoutRect = leftRect;
                } else if (rightRect != null && !rightRect.isEmpty()) {
                    cutoutRect = rightRect;
                } else if (bottomRect != null && !bottomRect.isEmpty()) {
                    cutoutRect = bottomRect;
                }
            } else {
                List<Rect> rects = cutout.getBoundingRects();
                if (rects != null && !rects.isEmpty()) {
                    cutoutRect = rects.get(0);
                }
            }
        }
        // getCutoutPath needs API 31. cutout is non-null whenever cutoutRect is, so the checks
        // before it keep that call off a null value.
        if (cutoutRect == null || sdkInt < Build.VERSION_CODES.S || cutout.getCutoutPath() == null) {
            return "circle";
        }
        // A cutout touching the top or bottom edge is measured across the screen width; one on a
        // side is measured along the height.
        boolean topOrBottom = cutoutRect.top <= 0 || cutoutRect.bottom >= edge_preview_view.getRootView().getHeight();
        Path schemeCutout = new Path(cutout.getCutoutPath());
        Path cutoutBounds = new Path();
        cutoutBounds.addRect(new RectF(cutoutRect), Path.Direction.CW);
        // Intersecting the full cutout path with the chosen rect keeps only that cutout's outline;
        // a failed path operation falls back to circle.
        if (!schemeCutout.op(cutoutBounds, Path.Op.INTERSECT)) {
            return "circle";
        }
        RectF schemeBounds = new RectF();
        schemeCutout.computeBounds(schemeBounds, true);
        if (schemeBounds.isEmpty()) {
            return "circle";
        }
        // Length along the edge is divided by depth into the screen, with depth floored at 1 to
        // avoid dividing by zero. Example: 120 by 36 gives 3.33 and notch, 60 by 36 gives 1.67 and
        // pill, 40 by 40 gives 1.0 and circle.
        float horizontal = topOrBottom ? schemeBounds.width() : schemeBounds.height();
        float vertical = topOrBottom ? Math.max(1f, schemeBounds.height()) : Math.max(1f, schemeBounds.width());
        float ratio = horizontal / vertical;
        if (ratio > 3.2f) {
            return "notch";
        }
        return ratio > 1.35f ? "pill" : "circle";
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        // Only results for the emoji request are considered, and only a String message starting
        // with emoji_name: changes the shape.
        if (requestCode != REQ_TYPE_CHOOSE_EMOJI || result == null) {
            return;
        }
        try {
            Object value = result.getMessage();
            if (value instanceof String && ((String) value).startsWith("emoji_name:")) {
                shape = (String) value;
                updatePreview();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
