/*
 * Runs an image cropping screen for one image or a list of images, wrapping a CropImageView with
 * ratio, shape, rotate, flip and reset controls and writing each crop to a file derived from the
 * caller's output path. Callers build the launch intent with getIntent or getMultiIntent, and
 * initData reads it and starts an asynchronous load. onSetImageUriComplete and a posted
 * handleImageReady then record the starting crop state and set imageReady, which gates editing and
 * cropping. Confirming goes through cropCurrentImage, which either reports "unchanged" when
 * hasCropChanges finds no edit or starts an asynchronous crop; onCropImageComplete checks the
 * file, masks circle or oval crops into transparent PNGs and returns the path. In multi mode each
 * crop step finishes, advances or goes back according to multiCropAction, keeping one path or null
 * per image in resultPaths.
 */
package com.sun.magic.widget.activity.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import androidx.activity.OnBackPressedCallback;

public class ImageCropActivity extends BaseCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, CropImageView.OnSetCropWindowChangeListener {

    /**
     * Result extra set to true when the user confirms in single mode without any edit; in that
     * case no output file is written and no output path is returned.
     */
    public static final String EXTRA_UNCHANGED = "extra_unchanged";

    private static final String EXTRA_INPUT_URI = "extra_input_uri";
    /**
     * Used both as the launch extra and as the result extra; the returned value is the absolute
     * path of resultOutputFile, which for circle or oval crops ends in ".png" even if the
     * requested path had another extension.
     */
    public static final String EXTRA_OUTPUT_PATH = "extra_output_path";
    private static final String EXTRA_INPUT_URIS = "extra_input_uris";
    private static final String EXTRA_OUTPUT_PATH_LIST = "extra_output_path_list";
    /**
     * Multi-mode result key: a list parallel to the input URIs, holding the written path for each
     * cropped image and null for each image left unchanged or never cropped.
     */
    public static final String EXTRA_OUTPUT_PATHS = "extra_output_paths";
    /**
     * Both limits are read with a default of 0, and 0 or less means no limit on that side.
     */
    private static final String EXTRA_MAX_WIDTH = "extra_max_width";
    private static final String EXTRA_MAX_HEIGHT = "extra_max_height";
    private final String TAG = getClass().getSimpleName();
    private CropImageView crop_image_view;
    private MaterialToolbar material_toolbar;
    private TextView crop_size_tv;
    private View prev_btn;
    private View next_btn;
    private View nav_container;
    private TextView nav_progress_tv;
    /**
     * Holds the ratio buttons and the circle and oval buttons together, so updateRatioButtons can
     * check exactly the one whose id equals selectedRatioId.
     */
    private MaterialButton[] ratioShapeButtons;
    private MaterialButton[] actionButtons;
    private int[] cropOptionIds;
    private int[] rotateOptionIds;
    private int[] flipOptionIds;
    private String outputPath;
    private int maxWidth;
    private int maxHeight;
    /**
     * Whole-image bounds from the last load, used to rebuild the "original" aspect ratio, with
     * sides swapped after a quarter turn.
     */
    private Rect originalImageRect;
    /**
     * False until handleImageReady has captured the baseline; loadImageAtIndex clears it again.
     * Rotate, flip, reset, crop and change detection all do nothing while it is false.
     */
    private boolean imageReady;
    /**
     * True from the moment croppedImageAsync is started until onCropImageComplete or the crop
     * error path runs, which stops a second crop or a page change from starting meanwhile.
     */
    private boolean cropInProgress;
    /**
     * Also holds the circle or oval button id while a shape is chosen, because changeCropShape
     * stores the shape button id here.
     */
    private int selectedRatioId = R.id.ratio_original_btn;
    private int selectedShape = SHAPE_RECTANGLE;
    /**
     * The file the cropper writes into. For rectangles it is the same object as resultOutputFile;
     * for shapes it is an intermediate "<result>.crop.png" that saveTransparentShapeResult reads
     * and then deletes.
     */
    private File cropOutputFile;
    private File resultOutputFile;
    /**
     * Baseline captured once per loaded image, compared by hasCropChanges and restored by
     * resetCrop.
     */
    private float[] initialCropPoints;
    private int initialRotation;
    private boolean initialFlipHorizontal;
    private boolean initialFlipVertical;
    private static final int SHAPE_RECTANGLE = 0;
    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_OVAL = 2;
    /**
     * Snapshot of selectedShape taken when a crop starts, so onCropImageComplete masks with the
     * shape that was in effect then, even if the user taps another shape while the crop runs.
     */
    private int outputShape = SHAPE_RECTANGLE;
    // Multi-image mode fields
    private boolean isMultiMode;
    /**
     * inputUriList and outputPathList are parallel lists of equal, non-zero size whenever
     * isMultiMode is true; resultPaths has the same size and starts filled with null.
     */
    private ArrayList<String> inputUriList;
    private ArrayList<String> outputPathList;
    private ArrayList<String> resultPaths;
    private int currentIndex;
    private static final int MULTI_ACTION_FINISH = 0;
    private static final int MULTI_ACTION_NEXT = 1;
    private static final int MULTI_ACTION_PREV = 2;
    /**
     * Set just before cropCurrentImage so onMultiCropDone knows whether to return all results,
     * load the next image or load the previous one.
     */
    private int multiCropAction = MULTI_ACTION_FINISH;

    /**
     * A null source URI is stored as a null extra, which makes initData finish the screen at once
     * because the input is empty.
     */
    public static Intent getIntent(Context context, Uri sourceUri, String outputPath,
                                    int maxWidth, int maxHeight) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, sourceUri == null ? null : sourceUri.toString());
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
        intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
        return intent;
    }

    /**
     * Multi mode is used only if both lists are present, non-empty and of equal size; otherwise
     * initData falls back to the single-image extras, which this intent does not set, so the
     * screen finishes.
     */
    public static Intent getMultiIntent(Context context, ArrayList<String> inputUris,
                                         ArrayList<String> outputPaths, int maxWidth, int maxHeight) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putStringArrayListExtra(EXTRA_INPUT_URIS, inputUris);
        intent.putStringArrayListExtra(EXTRA_OUTPUT_PATH_LIST, outputPaths);
        intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
        intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData needs the views found by initView, and initEvent binds the
        // buttons after the data is set. Any failure ends the screen without calling setResult, so
        // the caller gets RESULT_CANCELED.
        try {
            setContentView(R.layout.activity_image_crop);
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the three listeners means a load or crop that ends after destruction is no
            // longer reported to this activity.
            if (crop_image_view != null) {
                crop_image_view.setOnSetImageUriCompleteListener(null);
                crop_image_view.setOnCropImageCompleteListener(null);
                crop_image_view.setOnCropWindowChangedListener(null);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        crop_image_view = findViewById(R.id.crop_image_view);
        material_toolbar = findViewById(R.id.material_toolbar);
        crop_size_tv = findViewById(R.id.crop_size_tv);
        prev_btn = findViewById(R.id.prev_btn);
        next_btn = findViewById(R.id.next_btn);
        nav_container = findViewById(R.id.nav_container);
        nav_progress_tv = findViewById(R.id.nav_progress_tv);
        // Circle and oval are part of this list, and the same array later becomes cropOptionIds,
        // so the ratio tab shows the shape buttons as well.
        int[] ratioIds = {
                R.id.ratio_original_btn, R.id.ratio_free_btn, R.id.ratio_square_btn,
                R.id.ratio_four_three_btn, R.id.ratio_three_two_btn,
                R.id.ratio_wide_btn, R.id.ratio_four_five_btn, R.id.ratio_three_four_btn,
                R.id.ratio_nine_sixteen_btn, R.id.shape_circle_btn, R.id.shape_oval_btn
        };
        ratioShapeButtons = new MaterialButton[ratioIds.length];
        for (int i = 0; i < ratioIds.length; i++) {
            ratioShapeButtons[i] = findViewById(ratioIds[i]);
        }
        int[] actionIds = {R.id.rotate_btn, R.id.flip_btn, R.id.ratio_action_btn, R.id.reset_crop_btn};
        actionButtons = new MaterialButton[actionIds.length];
        for (int i = 0; i < actionIds.length; i++) {
            actionButtons[i] = findViewById(actionIds[i]);
        }
        cropOptionIds = ratioIds;
        rotateOptionIds = new int[]{R.id.rotate_left_option_btn, R.id.rotate_right_option_btn};
        flipOptionIds = new int[]{R.id.flip_horizontal_option_btn, R.id.flip_vertical_option_btn};
    }

    @Override
    public void initData() {
        try {
            Intent intent = getIntent();
            maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0);
            maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0);
            crop_image_view.setOnSetImageUriCompleteListener(this);
            crop_image_view.setOnCropImageCompleteListener(this);
            crop_image_view.setOnCropWindowChangedListener(this);
            crop_image_view.setAutoZoomEnabled(true);
            crop_image_view.setMultiTouchEnabled(true);
            crop_image_view.setGuidelines(CropImageView.Guidelines.ON);
            // The complete item stays disabled until handleImageReady enables it, so it cannot be
            // confirmed before a baseline exists.
            setCompleteEnabled(false);
            inputUriList = intent.getStringArrayListExtra(EXTRA_INPUT_URIS);
            outputPathList = intent.getStringArrayListExtra(EXTRA_OUTPUT_PATH_LIST);
            // A list of only nulls still counts as multi mode; a size mismatch or an empty list
            // falls back to single mode.
            if (inputUriList != null && outputPathList != null && !inputUriList.isEmpty()
                    && inputUriList.size() == outputPathList.size()) {
                isMultiMode = true;
                currentIndex = 0;
                resultPaths = new ArrayList<>();
                // Pre-filling with null lets onMultiCropDone set any index in any order, and
                // leaves null for pages the user never cropped.
                for (int i = 0; i < inputUriList.size(); i++) {
                    resultPaths.add(null);
                }
                updateNavigationButtons();
                loadImageAtIndex(currentIndex);
            } else {
                isMultiMode = false;
                String inputUri = intent.getStringExtra(EXTRA_INPUT_URI);
                outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
                // Both an input URI and an output path are required; without either the screen
                // closes at once with no result set.
                if (StringUtils.isEmpty(inputUri) || StringUtils.isEmpty(outputPath)) {
                    finish();
                    return;
                }
                crop_image_view.setImageUriAsync(Uri.parse(inputUri));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            finish();
        }
    }

    @Override
    public void initEvent() {
        // Each lambda forwards to a static entry point, which calls the private handler on this
        // activity.
        material_toolbar.setNavigationOnClickListener(v -> onCancelClick(this, v));
        material_toolbar.setOnMenuItemClickListener(item -> onCompleteMenuItemClick(this, item));
        // A back press cancels in the same way as the toolbar navigation button, returning
        // RESULT_CANCELED.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ImageCropActivity.onBackCancel(ImageCropActivity.this);
            }
        });
        // Bind aspect ratio buttons
        View.OnClickListener ratioListener = v -> onRatioClick(this, v);
        findViewById(R.id.ratio_original_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_free_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_square_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_four_five_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_three_four_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_four_three_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_three_two_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_wide_btn).setOnClickListener(ratioListener);
        findViewById(R.id.ratio_nine_sixteen_btn).setOnClickListener(ratioListener);
        // Bind shape buttons
        findViewById(R.id.shape_circle_btn).setOnClickListener(v -> onCircleShapeClick(this, v));
        findViewById(R.id.shape_oval_btn).setOnClickListener(v -> onOvalShapeClick(this, v));
        // Bind bottom action buttons
        findViewById(R.id.rotate_btn).setOnClickListener(v -> onRotateTabClick(this, v));
        findViewById(R.id.flip_btn).setOnClickListener(v -> onFlipTabClick(this, v));
        findViewById(R.id.ratio_action_btn).setOnClickListener(v -> onRatioTabClick(this, v));
        findViewById(R.id.rotate_left_option_btn).setOnClickListener(v -> onRotateLeftClick(this, v));
        findViewById(R.id.rotate_right_option_btn).setOnClickListener(v -> onRotateRightClick(this, v));
        findViewById(R.id.flip_horizontal_option_btn).setOnClickListener(v -> onFlipHorizontalClick(this, v));
        findViewById(R.id.flip_vertical_option_btn).setOnClickListener(v -> onFlipVerticalClick(this, v));
        findViewById(R.id.reset_crop_btn).setOnClickListener(v -> onResetClick(this, v));
        // Bind navigation buttons
        if (prev_btn != null) {
            prev_btn.setOnClickListener(v -> onPreviousClick(this, v));
        }
        if (next_btn != null) {
            next_btn.setOnClickListener(v -> onNextClick(this, v));
        }
        // Bind complete button in navigation bar
        View navCompleteBtn = findViewById(R.id.nav_complete_btn);
        if (navCompleteBtn != null) {
            navCompleteBtn.setOnClickListener(v -> onStartCropClick(this, v));
        }
        // Set initial UI state
        selectAction(R.id.ratio_action_btn);
        showToolOptions(R.id.ratio_action_btn);
    }

    @Override
    public void onSetImageUriComplete(CropImageView cropImageView,
                                       Uri uri, Exception error) {
        try {
            if (error != null) {
                AppUtils.doException(this, TAG, error);
                finish();
                return;
            }
            // An empty or missing rectangle is turned into an IOException so it takes the same
            // failure path as a load error and closes the screen.
            originalImageRect = cropImageView.getWholeImageRect();
            if (originalImageRect == null || originalImageRect.width() <= 0
                    || originalImageRect.height() <= 0) {
                throw new IOException(getString(R.string.image_load_failed));
            }
            // Locks the window to the image's own ratio, matching the default "original"
            // selection; a 4000x3000 image gets a 4:3 window.
            crop_image_view.setAspectRatio(originalImageRect.width(), originalImageRect.height());
            // Deferred to a later pass of the main loop, so the baseline crop points are read
            // after the new aspect ratio has been applied to the window.
            crop_image_view.post(() -> onImageReadyPosted(this));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            finish();
        }
    }

    @Override
    public void onCropWindowChanged() {
        try {
            updateCropResultSize();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Shows the pixel size the crop would produce. A quarter turn swaps the sides, and limits
     * apply only when hasCropChanges is true, because an unchanged confirm writes no new file.
     * Example: a 4000x3000 rect turned 90 degrees gives 3000x4000; with maxWidth 1080 and
     * maxHeight 0 the scale is 1080/3000 = 0.36, shown as 1080x1440.
     */
    private void updateCropResultSize() {
        try {
            if (!imageReady) {
                return;
            }
            Rect cropRect = crop_image_view.getCropRect();
            Size size;
            if (cropRect == null) {
                size = null;
            } else if (crop_image_view.getRotatedDegrees() != 0 && crop_image_view.getRotatedDegrees() != 180) {
                // Quarter turns swap the output width and height
                size = new Size(cropRect.height(), cropRect.width());
            } else {
                size = new Size(cropRect.width(), cropRect.height());
            }
            if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
                return;
            }
            int width = size.getWidth();
            int height = size.getHeight();
            if (hasCropChanges(crop_image_view.getCropPoints())) {
                // The scale starts at 1 and only ever shrinks, so small crops are never enlarged;
                // each side is rounded and kept at 1 pixel or more.
                double scale = 1D;
                if (maxWidth > 0 && width > maxWidth) {
                    scale = Math.min(scale, maxWidth / (double) width);
                }
                if (maxHeight > 0 && height > maxHeight) {
                    scale = Math.min(scale, maxHeight / (double) height);
                }
                width = Math.max((int) Math.round(width * scale), 1);
                height = Math.max((int) Math.round(height * scale), 1);
            }
            crop_size_tv.setText(getString(R.string.crop_result_size, width, height));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Checks only the button whose id matches and unchecks the rest, so an id outside
     * actionButtons leaves every action button unchecked.
     */
    private void selectAction(int viewId) {
        try {
            for (MaterialButton button : actionButtons) {
                button.setChecked(button.getId() == viewId);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Each tab id shows its own option group and hides the other two; any other id hides all three
     * groups.
     */
    private void showToolOptions(int viewId) {
        try {
            setOptionsVisibility(cropOptionIds, viewId == R.id.ratio_action_btn);
            setOptionsVisibility(rotateOptionIds, viewId == R.id.rotate_btn);
            setOptionsVisibility(flipOptionIds, viewId == R.id.flip_btn);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void setOptionsVisibility(int[] optionIds, boolean visible) {
        for (int optionId : optionIds) {
            findViewById(optionId).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view,
                                     CropImageView.CropResult result) {
        try {
            // Cleared first so that every failure path below lets the user try the crop again.
            cropInProgress = false;
            // The file checks also catch a crop that reported success but left the pre-created
            // file empty or missing.
            if (result == null || result.getError() != null
                    || cropOutputFile == null || !cropOutputFile.exists()
                    || cropOutputFile.length() <= 0) {
                setCompleteEnabled(true);
                Exception error = result == null
                        ? null : result.getError();
                AppUtils.doException(this, TAG, error == null
                        ? new IOException(getString(R.string.image_crop_output_invalid)) : error);
                MyTool.showToastAuto(this, getString(R.string.image_crop_failed));
                return;
            }
            // The cropper always produces a rectangle; for circle and oval the intermediate file
            // is masked and written to resultOutputFile.
            if (outputShape != SHAPE_RECTANGLE) {
                saveTransparentShapeResult();
            }
            if (resultOutputFile == null || !resultOutputFile.exists()
                    || resultOutputFile.length() <= 0) {
                throw new IOException(getString(R.string.image_crop_output_invalid));
            }
            // In multi mode control passes to onMultiCropDone, which decides whether to finish or
            // change page.
            if (isMultiMode) {
                onMultiCropDone(resultOutputFile.getAbsolutePath());
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_OUTPUT_PATH, resultOutputFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            setCompleteEnabled(true);
            AppUtils.doException(this, TAG, e);
            MyTool.showToastAuto(this, getString(R.string.image_crop_failed));
        }
    }

    /**
     * Static entry point for the Runnable posted in onSetImageUriComplete.
     */
    public static void onImageReadyPosted(ImageCropActivity activity) {
        activity.handleImageReady();
    }

    private void handleImageReady() {
        try {
            // The cloned array keeps the baseline from changing as the crop window moves later.
            initialCropPoints = crop_image_view.getCropPoints().clone();
            initialRotation = crop_image_view.getRotatedDegrees();
            initialFlipHorizontal = crop_image_view.isFlippedHorizontally();
            initialFlipVertical = crop_image_view.isFlippedVertically();
            imageReady = true;
            setCompleteEnabled(true);
            updateCropResultSize();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            finish();
        }
    }

    public static void onBackCancel(ImageCropActivity activity) {
        activity.cancelCrop();
    }

    /**
     * Returns false before the image is ready. Otherwise the edit counts as a change if a shape or
     * any ratio other than "original" is chosen, if rotation or either flip differs from the
     * baseline, or if any crop point coordinate has moved more than 1 pixel; a drift of 0.8 pixels
     * still counts as unchanged.
     */
    private boolean hasCropChanges(float[] currentCropPoints) {
        if (!imageReady) {
            return false;
        }
        if (selectedShape != SHAPE_RECTANGLE || selectedRatioId != R.id.ratio_original_btn) {
            return true;
        }
        if (crop_image_view.getRotatedDegrees() != initialRotation
                || crop_image_view.isFlippedHorizontally() != initialFlipHorizontal
                || crop_image_view.isFlippedVertically() != initialFlipVertical) {
            return true;
        }
        // A missing baseline or a length mismatch is treated as a change rather than as unchanged.
        if (initialCropPoints == null || currentCropPoints == null
                || initialCropPoints.length != currentCropPoints.length) {
            return true;
        }
        for (int i = 0; i < initialCropPoints.length; i++) {
            if (Math.abs(initialCropPoints[i] - currentCropPoints[i]) > 1F) {
                return true;
            }
        }
        return false;
    }

    /**
     * Affects only the toolbar complete item; the complete button in the navigation bar is not
     * touched here.
     */
    private void setCompleteEnabled(boolean enabled) {
        if (material_toolbar != null) {
            MenuItem item = material_toolbar.getMenu().findItem(R.id.action_complete);
            if (item != null) {
                item.setEnabled(enabled);
            }
        }
    }

    private void updateRatioButtons() {
        for (MaterialButton button : ratioShapeButtons) {
            button.setChecked(button.getId() == selectedRatioId);
        }
    }

    /**
     * Choosing any ratio resets the shape to a rectangle. The buttons are updated before the
     * imageReady check so the choice shows even while loading. For "original" after a quarter turn
     * the sides are swapped: a 4000x3000 image turned 90 degrees gets 3:4.
     */
    private void changeAspectRatio(int selectedRatioId) {
        try {
            selectedShape = SHAPE_RECTANGLE;
            crop_image_view.setCropShape(CropImageView.CropShape.RECTANGLE);
            this.selectedRatioId = selectedRatioId;
            updateRatioButtons();
            if (!imageReady) {
                return;
            }
            if (selectedRatioId == R.id.ratio_original_btn && originalImageRect != null) {
                boolean rotated = crop_image_view.getRotatedDegrees() % 180 != 0;
                int ratioWidth = rotated ? originalImageRect.height() : originalImageRect.width();
                int ratioHeight = rotated ? originalImageRect.width() : originalImageRect.height();
                crop_image_view.setAspectRatio(ratioWidth, ratioHeight);
            } else if (selectedRatioId == R.id.ratio_square_btn) {
                crop_image_view.setAspectRatio(1, 1);
            } else if (selectedRatioId == R.id.ratio_four_five_btn) {
                crop_image_view.setAspectRatio(4, 5);
            } else if (selectedRatioId == R.id.ratio_three_four_btn) {
                crop_image_view.setAspectRatio(3, 4);
            } else if (selectedRatioId == R.id.ratio_four_three_btn) {
                crop_image_view.setAspectRatio(4, 3);
            } else if (selectedRatioId == R.id.ratio_three_two_btn) {
                crop_image_view.setAspectRatio(3, 2);
            } else if (selectedRatioId == R.id.ratio_wide_btn) {
                crop_image_view.setAspectRatio(16, 9);
            } else if (selectedRatioId == R.id.ratio_nine_sixteen_btn) {
                crop_image_view.setAspectRatio(9, 16);
            } else {
                // The free button and any id not listed above remove the ratio lock.
                crop_image_view.clearAspectRatio();
            }
            updateCropResultSize();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Circle uses an oval crop window locked to 1:1; oval uses the same window with no ratio lock.
     * The actual transparent masking happens only after cropping, in saveTransparentShapeResult.
     */
    private void changeCropShape(int shape) {
        try {
            selectedShape = shape;
            selectedRatioId = shape == SHAPE_CIRCLE
                    ? R.id.shape_circle_btn : R.id.shape_oval_btn;
            updateRatioButtons();
            crop_image_view.setCropShape(CropImageView.CropShape.OVAL);
            if (shape == SHAPE_CIRCLE) {
                crop_image_view.setAspectRatio(1, 1);
            } else {
                crop_image_view.clearAspectRatio();
            }
            updateCropResultSize();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * With "original" selected, the old ratio lock is dropped before the turn and rebuilt
     * afterwards from the swapped image sides; any other ratio stays as it is while the image
     * turns.
     */
    private void rotateImage(int degrees) {
        try {
            if (!imageReady) {
                return;
            }
            boolean restoreOriginalRatio = selectedRatioId == R.id.ratio_original_btn;
            if (restoreOriginalRatio) {
                crop_image_view.clearAspectRatio();
            }
            crop_image_view.rotateImage(degrees);
            if (restoreOriginalRatio) {
                changeAspectRatio(selectedRatioId);
            }
            updateCropResultSize();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Toggles the chosen flip relative to the current state, so two taps on the same button undo
     * each other.
     */
    private void flipImage(boolean vertical) {
        try {
            if (!imageReady) {
                return;
            }
            if (vertical) {
                crop_image_view.setFlippedVertically(!crop_image_view.isFlippedVertically());
            } else {
                crop_image_view.setFlippedHorizontally(!crop_image_view.isFlippedHorizontally());
            }
            updateCropResultSize();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Turns back to the baseline angle, resets the window, restores both flips and selects the
     * "original" ratio and the ratio tab.
     */
    private void resetCrop() {
        try {
            if (!imageReady) {
                return;
            }
            int rotatedDegrees = crop_image_view.getRotatedDegrees();
            if (rotatedDegrees != initialRotation) {
                // Shortest turn back to the initial angle, in [-180, 180)
                int rotationDiff = ((initialRotation - rotatedDegrees) % 360 + 540) % 360 - 180;
                // The +540 keeps the remainder non-negative, since Java's % can return negative
                // values. Example: initial 0, current 270 gives (-270 + 540) % 360 - 180 = 90, one
                // more quarter turn to 0; current 90 gives -90.
                crop_image_view.rotateImage(rotationDiff);
            }
            // The window is reset after the rotation, so it fits the restored orientation before
            // changeAspectRatio locks the ratio again.
            crop_image_view.resetCropRect();
            crop_image_view.setFlippedHorizontally(initialFlipHorizontal);
            crop_image_view.setFlippedVertically(initialFlipVertical);
            changeAspectRatio(R.id.ratio_original_btn);
            selectAction(R.id.ratio_action_btn);
            showToolOptions(R.id.ratio_action_btn);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * In multi mode, confirming on any page crops that page and then returns the whole result
     * list, not only the pages visited.
     */
    private void startCrop() {
        try {
            if (!imageReady || cropInProgress) {
                return;
            }
            if (isMultiMode) {
                multiCropAction = MULTI_ACTION_FINISH;
                cropCurrentImage();
            } else {
                cropCurrentImage();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Only cancels: no result paths are returned, even if earlier pages were already cropped and
     * written.
     */
    private void cancelCrop() {
        try {
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void cropCurrentImage() {
        try {
            if (!imageReady || cropInProgress) {
                return;
            }
            outputShape = selectedShape;
            boolean hasChanges = hasCropChanges(crop_image_view.getCropPoints());
            // An unchanged image writes no file: single mode returns EXTRA_UNCHANGED, and multi
            // mode records null for the page and carries on with multiCropAction.
            if (!hasChanges) {
                if (isMultiMode) {
                    onMultiCropDone(null);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_UNCHANGED, true);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            String currentOutputPath = isMultiMode
                    ? outputPathList.get(currentIndex) : outputPath;
            // Shapes are always saved as PNG so the masked corners can stay transparent. The
            // extension is removed only if its dot comes after the last separator:
            // "/a/b/photo.jpg" becomes "/a/b/photo.png" with crop file "/a/b/photo.png.crop.png",
            // while "/a.dir/photo" becomes "/a.dir/photo.png".
            if (outputShape != SHAPE_RECTANGLE) {
                int extensionStart = currentOutputPath.lastIndexOf('.');
                if (extensionStart > currentOutputPath.lastIndexOf(File.separator)) {
                    currentOutputPath = currentOutputPath.substring(0, extensionStart);
                }
                currentOutputPath += ".png";
                resultOutputFile = new File(currentOutputPath);
                cropOutputFile = new File(currentOutputPath + ".crop.png");
            } else {
                resultOutputFile = new File(currentOutputPath);
                cropOutputFile = resultOutputFile;
            }
            File outputDir = resultOutputFile.getParentFile();
            // A false from mkdirs is accepted if the directory exists afterwards, which covers it
            // being created in the meantime.
            if (outputDir == null || !outputDir.exists() && !outputDir.mkdirs() && !outputDir.exists()) {
                throw new IOException(getString(R.string.image_crop_output_invalid));
            }
            // Old files are removed first, so the existence and length checks in
            // onCropImageComplete can only pass for output from this crop.
            if (resultOutputFile.exists() && !resultOutputFile.delete()) {
                throw new IOException(getString(R.string.image_crop_output_invalid));
            }
            if (cropOutputFile.exists() && !cropOutputFile.delete()) {
                throw new IOException(getString(R.string.image_crop_output_invalid));
            }
            // The empty target file must exist before a content URI is made for it and handed to
            // the cropper.
            if (!cropOutputFile.createNewFile()) {
                throw new IOException(getString(R.string.image_crop_output_invalid));
            }
            // The crop is marked busy only after every file step has passed, so the catch below
            // can always clear the flag.
            cropInProgress = true;
            setCompleteEnabled(false);
            String normalizedPath = currentOutputPath.toLowerCase(Locale.ROOT);
            Bitmap.CompressFormat compressFormat;
            int quality;
            // A rectangle ending in ".jpg" or ".jpeg" gets JPEG, any other extension except ".png"
            // gets WebP at quality 95, using the lossy WebP constant from API 30 on; ".png" and
            // all shapes get lossless PNG.
            if (outputShape == SHAPE_RECTANGLE && !normalizedPath.endsWith(".png")) {
                if (normalizedPath.endsWith(".jpg") || normalizedPath.endsWith(".jpeg")) {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                } else {
                    compressFormat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
                }
                quality = 95;
            } else {
                compressFormat = Bitmap.CompressFormat.PNG;
                quality = 100;
            }
            // Resizing to fit inside the limits is requested only when at least one limit is
            // positive; negative limits are passed as 0. The cropper writes through a content URI
            // from the app's FileProvider for cropOutputFile.
            crop_image_view.croppedImageAsync(compressFormat, quality,
                    Math.max(maxWidth, 0), Math.max(maxHeight, 0),
                    maxWidth > 0 || maxHeight > 0
                            ? CropImageView.RequestSizeOptions.RESIZE_INSIDE : CropImageView.RequestSizeOptions.NONE,
                    FileProvider.getUriForFile(this,
                            "com.sun.quickpay.fileprovider", cropOutputFile));
        } catch (Exception e) {
            cropInProgress = false;
            setCompleteEnabled(true);
            AppUtils.doException(this, TAG, e);
            MyTool.showToastAuto(this, getString(R.string.image_crop_failed));
        }
    }

    /**
     * Draws the cropped bitmap through a shader inside a circle or oval on a new transparent
     * ARGB_8888 bitmap, so pixels outside the shape stay fully transparent. A circle is centred
     * with half the shorter side as radius: an 800x600 crop gets radius 300 at (400, 300), leaving
     * 100-pixel transparent bands left and right. An oval fills the whole bounds.
     */
    private void saveTransparentShapeResult() throws IOException {
        Bitmap croppedBitmap = null;
        Bitmap resultBitmap = null;
        try {
            croppedBitmap = BitmapFactory.decodeFile(cropOutputFile.getAbsolutePath());
            if (croppedBitmap == null || resultOutputFile == null) {
                throw new IOException(getString(R.string.image_crop_output_invalid));
            }
            resultBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setShader(new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            if (outputShape == SHAPE_CIRCLE) {
                canvas.drawCircle(croppedBitmap.getWidth() / 2F, croppedBitmap.getHeight() / 2F,
                        Math.min(croppedBitmap.getWidth(), croppedBitmap.getHeight()) / 2F, paint);
            } else {
                canvas.drawOval(new RectF(0F, 0F, croppedBitmap.getWidth(),
                        croppedBitmap.getHeight()), paint);
            }
            // The stream is closed by try-with-resources even when compress fails and the
            // IOException is thrown.
            try (FileOutputStream outputStream = new FileOutputStream(resultOutputFile)) {
                if (!resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException(getString(R.string.image_crop_output_invalid));
                }
            }
        } finally {
            // Both bitmaps are recycled and the intermediate file is deleted on success and on
            // failure alike; the file is deleted only when it is a separate file from the result.
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            if (croppedBitmap != null) {
                croppedBitmap.recycle();
            }
            if (cropOutputFile != null && !cropOutputFile.equals(resultOutputFile)
                    && cropOutputFile.exists()) {
                cropOutputFile.delete();
            }
        }
    }

    private void onMultiCropDone(String resultPath) {
        try {
            // Revisiting a page and cropping it again replaces that page's earlier entry.
            resultPaths.set(currentIndex, resultPath);
            if (multiCropAction == MULTI_ACTION_FINISH) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_OUTPUT_PATHS, resultPaths);
                setResult(RESULT_OK, intent);
                finish();
            } else if (multiCropAction == MULTI_ACTION_NEXT) {
                currentIndex++;
                updateNavigationButtons();
                loadImageAtIndex(currentIndex);
            } else if (multiCropAction == MULTI_ACTION_PREV) {
                currentIndex--;
                updateNavigationButtons();
                loadImageAtIndex(currentIndex);
            }
            setCompleteEnabled(true);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Resets the per-image state before the new load, so imageReady stays false and the baseline
     * empty until handleImageReady runs for the new image. An empty URI at the index closes the
     * screen without setting a result.
     */
    private void loadImageAtIndex(int index) {
        try {
            imageReady = false;
            setCompleteEnabled(false);
            initialCropPoints = null;
            selectedRatioId = R.id.ratio_original_btn;
            selectedShape = SHAPE_RECTANGLE;
            crop_image_view.setCropShape(CropImageView.CropShape.RECTANGLE);
            updateRatioButtons();
            outputPath = outputPathList.get(index);
            String inputUri = inputUriList.get(index);
            if (StringUtils.isEmpty(inputUri)) {
                finish();
                return;
            }
            // The old image and crop rect are cleared so the next image does not start with the
            // previous page's crop window.
            crop_image_view.clearImage();
            crop_image_view.setCropRect(null);
            crop_image_view.setImageUriAsync(Uri.parse(inputUri));
            updateToolbarTitle();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Does nothing outside multi mode. At index 1 of 3 the text reads "2 / 3"; the previous button
     * is disabled and dimmed to 0.3 alpha on the first page, and the next button likewise on the
     * last.
     */
    private void updateNavigationButtons() {
        if (isMultiMode) {
            if (nav_container != null) {
                nav_container.setVisibility(View.VISIBLE);
            }
            if (nav_progress_tv != null) {
                nav_progress_tv.setText((currentIndex + 1) + " / " + inputUriList.size());
            }
            if (prev_btn != null) {
                prev_btn.setEnabled(currentIndex > 0);
                prev_btn.setAlpha(currentIndex > 0 ? 1.0F : 0.3F);
            }
            if (next_btn != null) {
                next_btn.setEnabled(currentIndex < inputUriList.size() - 1);
                next_btn.setAlpha(currentIndex < inputUriList.size() - 1 ? 1.0F : 0.3F);
            }
        }
    }

    private void updateToolbarTitle() {
        if (isMultiMode && material_toolbar != null) {
            material_toolbar.setTitle(getString(R.string.crop_image));
        }
    }

    // Entry points used by the listener objects created in initEvent
    public static void onCancelClick(ImageCropActivity activity, View view) {
        activity.handleCancel(view);
    }

    public static boolean onCompleteMenuItemClick(ImageCropActivity activity, MenuItem item) {
        return activity.handleCompleteMenuItem(item);
    }

    public static void onRatioClick(ImageCropActivity activity, View view) {
        activity.handleRatioButton(view);
    }

    public static void onCircleShapeClick(ImageCropActivity activity, View view) {
        activity.handleCircleShape(view);
    }

    public static void onOvalShapeClick(ImageCropActivity activity, View view) {
        activity.handleOvalShape(view);
    }

    public static void onRotateTabClick(ImageCropActivity activity, View view) {
        activity.handleRotateTab(view);
    }

    public static void onFlipTabClick(ImageCropActivity activity, View view) {
        activity.handleFlipTab(view);
    }

    public static void onRatioTabClick(ImageCropActivity activity, View view) {
        activity.handleRatioTab(view);
    }

    public static void onRotateLeftClick(ImageCropActivity activity, View view) {
        activity.handleRotateLeft(view);
    }

    public static void onRotateRightClick(ImageCropActivity activity, View view) {
        activity.handleRotateRight(view);
    }

    public static void onFlipHorizontalClick(ImageCropActivity activity, View view) {
        activity.handleFlipHorizontal(view);
    }

    public static void onFlipVerticalClick(ImageCropActivity activity, View view) {
        activity.handleFlipVertical(view);
    }

    public static void onResetClick(ImageCropActivity activity, View view) {
        activity.handleReset(view);
    }

    public static void onPreviousClick(ImageCropActivity activity, View view) {
        activity.handlePrevious(view);
    }

    public static void onNextClick(ImageCropActivity activity, View view) {
        activity.handleNext(view);
    }

    public static void onStartCropClick(ImageCropActivity activity, View view) {
        activity.handleStartCrop(view);
    }

    private void handleCancel(View view) {
        cancelCrop();
    }

    /**
     * Returns true only for the complete item, so any other menu item is left unhandled.
     */
    private boolean handleCompleteMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            startCrop();
            return true;
        }
        return false;
    }

    private void handlePrevious(View view) {
        navigateToPrevious();
    }

    /**
     * Moving back first crops the current page, or records null if it is unchanged; the previous
     * image is loaded only after that, in onMultiCropDone.
     */
    private void navigateToPrevious() {
        try {
            if (!isMultiMode || currentIndex <= 0 || cropInProgress) {
                return;
            }
            multiCropAction = MULTI_ACTION_PREV;
            cropCurrentImage();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void handleNext(View view) {
        navigateToNext();
    }

    private void navigateToNext() {
        try {
            // Ignored on the last page, outside multi mode and while a crop is running; otherwise
            // the current page is cropped before moving on.
            if (!isMultiMode || currentIndex >= inputUriList.size() - 1 || cropInProgress) {
                return;
            }
            multiCropAction = MULTI_ACTION_NEXT;
            cropCurrentImage();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void handleStartCrop(View view) {
        startCrop();
    }

    /**
     * The clicked view's id is passed as the ratio, so an id that changeAspectRatio does not match
     * unlocks the ratio.
     */
    private void handleRatioButton(View view) {
        try {
            changeAspectRatio(view.getId());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void handleRatioTab(View view) {
        selectAction(view.getId());
        showToolOptions(view.getId());
    }

    private void handleRotateTab(View view) {
        selectAction(view.getId());
        showToolOptions(view.getId());
    }

    private void handleFlipTab(View view) {
        selectAction(view.getId());
        showToolOptions(view.getId());
    }

    private void handleCircleShape(View view) {
        changeCropShape(SHAPE_CIRCLE);
    }

    private void handleOvalShape(View view) {
        changeCropShape(SHAPE_OVAL);
    }

    /**
     * Negative degrees turn the image left and positive degrees turn it right, one quarter turn
     * per tap.
     */
    private void handleRotateLeft(View view) {
        rotateImage(-90);
    }

    private void handleRotateRight(View view) {
        rotateImage(90);
    }

    private void handleFlipHorizontal(View view) {
        flipImage(false);
    }

    private void handleFlipVertical(View view) {
        flipImage(true);
    }

    private void handleReset(View view) {
        resetCrop();
    }
}
