/*
 * Shared base for widget configuration modules: onCreate stores the host, binds the common views
 * by fixed ids, wires their listeners and then hands over to the subclass. Background and
 * text-color pickers are launched as activities with request codes, and onActivityResult routes
 * their answers back into the fields and preview swatches. onRestore and onSave copy the
 * background, first color slot, first font size, title and show-title flag between a
 * MagicWidgetModel and these views, then call the subclass hooks. Picker results and control
 * changes ask the host to redraw the live preview.
 */
package com.sun.magic.widget.configure.unified;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.Arrays;

/**
 * Base class for widget configure modules.
 *
 * Hosts shared background / 6-color / font-size / style / title / show-title
 * handling.
 *
 * Common view ids (reused across all modules that need them):
 *   R.id.bg_preview_v, R.id.font_N_color_preview_v, R.id.font_N_color_set_layout
 *   R.id.font_size_N_seekbar, R.id.font_size_N_tv, R.id.choose_style_layout,
 *   R.id.title_et, R.id.show_title_cb
 */
public abstract class BaseWidgetConfigModule implements WidgetConfigModule, ResultCallBack {

    /**
     * Subclass request codes start here, above the built-in ones: 50 for the background and 51
     * upward for color slots, ending at 56 with six slots, so onActivityResult will not claim a
     * subclass code.
     */
    protected static final int RC_CUSTOM_BASE = 60;
    private static final int RC_BACKGROUND = 50;
    /**
     * Color slot i uses request code 51 + i, for example slot 2 uses 53, and onActivityResult
     * subtracts this base to recover the slot.
     */
    private static final int RC_COLOR_BASE = 51;

    protected ModuleHost host;

    /**
     * -1 means no background has been chosen or restored yet; onRestore leaves these fields alone
     * when the model holds no type.
     */
    private int backgroundType = -1;
    private String backgroundKey;
    /**
     * Only set from the picker result when the chosen type is 2; other types keep whatever color
     * was there before.
     */
    private int backgroundColor = -1;
    /**
     * One entry per color slot; -1 marks an unset slot, and setColor skips repainting the swatch
     * for -1.
     */
    private int[] colors;

    private View bgPreview;
    private View[] colorPreviews;
    private SeekBar[] fontSizeSeekbars;
    private TextView[] fontSizeTvs;
    protected EditText title_et;
    protected CheckBox show_title_cb;
    protected String styleKey;

    private ProgressDialog loadDialog;

    @Override
    public final void onCreate(View root, ModuleHost host) {
        // Order matters: the host must be stored before the listeners that call it are wired, the
        // view arrays must be sized before bindCommonEvents indexes them, and onCreateCustom runs
        // last so it sees the common views already bound.
        this.host = host;
        bindCommonViews(root);
        bindCommonEvents(root);
        onCreateCustom(root);
    }

    /** Override للـ module لو يستخدم فقط جزء من الـ capabilities. */
    public WidgetConfigCapability getCapability() {
        return WidgetConfigCapability.defaults();
    }

    /**
     * Arrays are sized by the slot counts but filled only from the fixed id tables, so a count of
     * 8 gives 8 entries with the last two null; views missing from the layout also stay null, and
     * later code checks for null.
     */
    private void bindCommonViews(View root) {
        bgPreview = root.findViewById(R.id.bg_preview_v);

        int cc = getColorCount();
        colors = new int[cc];
        // Filled with -1 so slots never chosen read back as unset through getColor and onSave.
        Arrays.fill(colors, -1);
        colorPreviews = new View[cc];
        int[] colorPreviewIds = {
                R.id.font_1_color_preview_v, R.id.font_2_color_preview_v,
                R.id.font_3_color_preview_v, R.id.font_4_color_preview_v,
                R.id.font_5_color_preview_v, R.id.font_6_color_preview_v};
        for (int i = 0; i < cc && i < colorPreviewIds.length; i++) {
            colorPreviews[i] = root.findViewById(colorPreviewIds[i]);
        }

        int fc = getFontSizeCount();
        fontSizeSeekbars = new SeekBar[fc];
        fontSizeTvs = new TextView[fc];
        int[] sbIds = {R.id.font_size_1_seekbar, R.id.font_size_2_seekbar};
        int[] tvIds = {R.id.font_size_1_tv, R.id.font_size_2_tv};
        for (int i = 0; i < fc && i < sbIds.length; i++) {
            fontSizeSeekbars[i] = root.findViewById(sbIds[i]);
            fontSizeTvs[i] = root.findViewById(tvIds[i]);
        }

        title_et = root.findViewById(R.id.title_et);
        show_title_cb = root.findViewById(R.id.show_title_cb);
    }

    private void bindCommonEvents(View root) {
        // The capability is read once here and captured by the background click lambda, so it is
        // fixed at bind time.
        WidgetConfigCapability cap = getCapability();

        // Background: يفتح ChooseThemeActivity مع isColorBackground() و isImageBackground()
        setClickWithMemberCheck(root, R.id.background_color_set_layout, () -> pickBackground(cap));

        // Text color: يفتح ChooseColorActivity
        int[] colorLayoutIds = {
                R.id.font_1_color_set_layout, R.id.font_2_color_set_layout,
                R.id.font_3_color_set_layout, R.id.font_4_color_set_layout,
                R.id.font_5_color_set_layout, R.id.font_6_color_set_layout};
        // Each color row opens the color picker with code 51 + index, but only after the
        // membership check passes.
        for (int i = 0; i < getColorCount() && i < colorLayoutIds.length; i++) {
            final int idx = i;
            setClickWithMemberCheck(root, colorLayoutIds[i], () -> pickColor(idx));
        }

        for (int i = 0; i < getFontSizeCount(); i++) {
            final int idx = i;
            if (fontSizeSeekbars[i] != null) {
                // Seekbars exist only for indexes below two; higher counts leave null entries that
                // this null check skips.
                fontSizeSeekbars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fontSizeTvs[idx] != null) {
                            // Index 0 formats with font_size_1_for and every other index shares
                            // font_size_2_for, with the current progress as the argument.
                            fontSizeTvs[idx].setText(host.getContext().getString(
                                    idx == 0 ? R.string.font_size_1_for : R.string.font_size_2_for, progress));
                        }
                        // fromUser is ignored, so programmatic setProgress calls from onRestore
                        // and setFontSize also refresh the label and request a preview.
                        host.requestPreviewUpdate();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // Starts the label at 0; it is refreshed on the next progress change or by
                // onStyleChanged.
                if (fontSizeTvs[i] != null) {
                    fontSizeTvs[i].setText(host.getContext().getString(
                            i == 0 ? R.string.font_size_1_for : R.string.font_size_2_for, 0));
                }
            }
        }

        if (show_title_cb != null) {
            show_title_cb.setOnCheckedChangeListener((buttonView, isChecked) -> host.requestPreviewUpdate());
        }

        View chooseStyleLayout = root.findViewById(R.id.choose_style_layout);
        if (chooseStyleLayout != null) {
            // The host activity is cast to ResultCallBack, so it must implement that interface or
            // the cast throws when the style row is clicked.
            chooseStyleLayout.setOnClickListener(v -> new ChooseDateTimeStyleDialog(host.getActivity(),
                    (ResultCallBack) host.getActivity(), 1, getStyleTypeCode()).show());
        }
    }

    private void pickBackground(WidgetConfigCapability cap) {
        // The capability flags tell the theme picker whether to offer color backgrounds, image
        // backgrounds or both.
        ChooseThemeActivity.startChoose(host.getActivity(), RC_BACKGROUND, cap.isColorBackground(), cap.isImageBackground());
    }

    private void pickColor(int colorIdx) {
        ChooseColorActivity.startChoose(host.getActivity(), RC_COLOR_BASE + colorIdx);
    }

    /**
     * No listener is attached when the view is absent. On click, a failed membership check ends
     * silently, and any exception from the check or the follow-up goes to AppUtils.doException
     * instead of escaping the click handler.
     */
    private void setClickWithMemberCheck(View root, int viewId, Runnable followUp) {
        View v = root.findViewById(viewId);
        if (v != null) {
            v.setOnClickListener(listener -> {
                try {
                    if (!LoginDataUtils.checkMemberTip(host.getActivity())) {
                        return;
                    }
                    followUp.run();
                }catch (Exception e){
                    AppUtils.doException(host.getActivity(), "BaseWidgetConfigModule" , e);
                }

            });
        }
    }

    // =============================================================
    // Common state getters / setters
    // =============================================================

    public int getBackgroundType() {
        return backgroundType;
    }

    public String getBackgroundKey() {
        return backgroundKey;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Number of independent text-color slots this module supports. Override. */
    public int getColorCount() {
        return 2;
    }

    /** Number of independent font-size slots this module supports. Override. */
    public int getFontSizeCount() {
        return 2;
    }

    public int getColor(int idx) {
        // An out-of-range index returns -1, the same value as an unset slot.
        return idx < 0 || idx >= colors.length ? -1 : colors[idx];
    }

    public int getFontSize(int idx) {
        // A bad index or an unbound seekbar reads as size 0.
        if (idx < 0 || idx >= fontSizeSeekbars.length || fontSizeSeekbars[idx] == null) return 0;
        return fontSizeSeekbars[idx].getProgress();
    }

    public void setColor(int idx, int color) {
        if (idx < 0 || idx >= colors.length) return;
        colors[idx] = color;
        // The value is stored even when it is -1, but the swatch keeps its previous color in that
        // case; no preview update is requested here.
        if (colorPreviews[idx] != null && color != -1) {
            colorPreviews[idx].setBackgroundColor(color);
        }
    }

    public void setFontSize(int idx, int size) {
        if (idx < 0 || idx >= fontSizeSeekbars.length) return;
        if (fontSizeSeekbars[idx] != null) {
            // setProgress fires the seekbar listener, which updates the label and requests a
            // preview.
            fontSizeSeekbars[idx].setProgress(size);
        }
    }

    public String getTitle() {
        // Returns an empty string when the layout has no title field.
        return title_et != null ? AppUtils.getString(title_et) : "";
    }

    public boolean isShowTitle() {
        return show_title_cb != null && show_title_cb.isChecked();
    }

    public abstract void onCreateCustom(View root);

    /** Called from onStyleChanged so subclasses can react to style change. */
    public void onStyleChangedCustom(String style, ViewGroup scopeRoot) {}

    public boolean onActivityResultCustom(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // =============================================================
    // Results
    // =============================================================

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_BACKGROUND) {
            // State changes only when the picker reports a choice; the preview request and the
            // true return happen even when nothing was chosen.
            if (data.getBooleanExtra("IS_CHOOSE", false)) {
                backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                if (backgroundType == 2) {
                    backgroundColor = data.getIntExtra("BACKGROUND_COLOR", -1);
                }
                if (bgPreview != null) {
                    BackgroundUtils.setViewBackground(bgPreview, backgroundType, backgroundKey, backgroundColor);
                }
            }
            host.requestPreviewUpdate();
            return true;
        }
        // Claims codes 51 up to 51 + count - 1; for example code 53 maps to slot 2. A missing
        // CHOOSE_COLOR extra keeps the slot's current color.
        if (requestCode >= RC_COLOR_BASE && requestCode < RC_COLOR_BASE + getColorCount()) {
            int idx = requestCode - RC_COLOR_BASE;
            colors[idx] = data.getIntExtra("CHOOSE_COLOR", colors[idx]);
            if (colorPreviews[idx] != null) {
                colorPreviews[idx].setBackgroundColor(colors[idx]);
            }
            host.requestPreviewUpdate();
            return true;
        }
        // Any other code goes to the subclass, whose default returns false to mean not handled.
        return onActivityResultCustom(requestCode, resultCode, data);
    }

    @Override
    public void onRequestComplete(Result re, int requestId) {
        // Hides the loading dialog for every completed request, whatever the result or request id.
        showLoad(false);
    }

    // =============================================================
    // Restore / Save (common part + subclass hooks)
    // =============================================================

    @Override
    public final void onRestore(MagicWidgetModel model) {
        // A null or -1 type in the model leaves the current background fields untouched.
        if (model.getBackground_type() != null && model.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(model.getBackground_type());
            backgroundKey = model.getBackground_key();
            backgroundColor = NumUtils.getInt(model.getBackground_color());
            if (bgPreview != null) {
                BackgroundUtils.setViewBackground(bgPreview, backgroundType, backgroundKey, backgroundColor);
            }
        }
        if (colors.length > 0) {
            // Only the first color slot and the first font size travel through the common model
            // fields; other slots are left to the subclass hooks.
            colors[0] = NumUtils.getIntNeg(model.getFont_color());
            if (colors[0] != -1 && colorPreviews[0] != null) {
                colorPreviews[0].setBackgroundColor(colors[0]);
            }
        }
        if (fontSizeSeekbars.length > 0 && fontSizeSeekbars[0] != null) {
            fontSizeSeekbars[0].setProgress(NumUtils.getInt(model.getFont_size()));
        }
        // An empty stored title does not clear text already in the field.
        if (title_et != null && StringUtils.isNotEmpty(model.getTitle())) {
            title_et.setText(model.getTitle());
        }
        if (show_title_cb != null) {
            show_title_cb.setChecked(WidgetCommUtils.getStatus(model.getIs_show_title()));
        }
        // Runs after the common fields are restored, so the subclass can override them.
        onRestoreCustom(model);
    }

    @Override
    public final void onSave(MagicWidgetModel model) {
        // styleKey holds the value from the last onStyleChanged call and stays null if that was
        // never called.
        model.setStyleMode(styleKey);
        String newKey = WidgetCommUtils.saveBackgroundFile(host.getContext(), host.getWidgetId(),
                backgroundType, backgroundKey);
        // A non-null key returned by saveBackgroundFile replaces the field, so both the model and
        // later saves use it; null keeps the old key.
        if (newKey != null) {
            backgroundKey = newKey;
        }
        model.setBackground_type(backgroundType);
        model.setBackground_key(backgroundKey);
        model.setBackground_color(backgroundColor);

        if (colors.length > 0) model.setFont_color(colors[0]);
        if (fontSizeSeekbars.length > 0 && fontSizeSeekbars[0] != null) {
            model.setFont_size(fontSizeSeekbars[0].getProgress());
        }
        if (title_et != null) model.setTitle(AppUtils.getString(title_et));
        if (show_title_cb != null) model.setIs_show_title(WidgetCommUtils.getStatus(show_title_cb.isChecked()));

        // Runs last, so the subclass can overwrite any common field written above.
        onSaveCustom(model);
    }

    public abstract void onRestoreCustom(MagicWidgetModel model);

    public abstract void onSaveCustom(MagicWidgetModel model);

    @Override
    public final void onStyleChanged(String style, ViewGroup scopeRoot) {
        // Kept for onSave; unlike the picker results, this path does not request a preview update
        // itself.
        this.styleKey = style;
        // Refresh the displayed font-size labels.
        for (int i = 0; i < getFontSizeCount(); i++) {
            // Labels are re-rendered from each seekbar's current progress.
            if (fontSizeSeekbars[i] != null && fontSizeTvs[i] != null) {
                fontSizeTvs[i].setText(host.getContext().getString(
                        i == 0 ? R.string.font_size_1_for : R.string.font_size_2_for,
                        fontSizeSeekbars[i].getProgress()));
            }
        }
        onStyleChangedCustom(style, scopeRoot);
    }

    // =============================================================
    // Loading dialog helpers
    // =============================================================

    public void showLoad(boolean b) {
        if (b) {
            // An existing dialog is shown again with the message it already had; a new one is
            // created only the first time.
            if (loadDialog != null) {
                loadDialog.show();
                return;
            }
            loadDialog = MyTool.getLoadingDialog(host.getContext(), host.getContext().getString(R.string.loading));
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        } else {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }

    /**
     * Unlike the one-argument form, this replaces the message of an existing dialog before showing
     * it.
     */
    public void showLoad(boolean b, String message) {
        if (b) {
            if (loadDialog == null) {
                loadDialog = MyTool.getLoadingDialog(host.getContext(), message);
            } else {
                loadDialog.setMessage(message);
            }
            loadDialog.show();
        } else {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }
}
