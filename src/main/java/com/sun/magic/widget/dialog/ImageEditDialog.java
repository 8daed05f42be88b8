/*
 * Modal dialog that lets the user restyle an image with four sliders (transparency, corner
 * rounding, blur and border padding) and returns a file path. The image at imgPath is loaded at a
 * reduced size through Glide into bitmap, which stays as the unedited source. Each slider release
 * stores its value, and processBitmap rebuilds newBitmap from that source and shows it. OK saves
 * newBitmap as WebP on a worker thread and reports the new path, or reports the original path when
 * nothing was edited. Undo drops the current edit, or asks before closing when there is none.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.quickpay.R;

public class ImageEditDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final String TAG = "ImageEditDialog";

    /**
     * Shared by all instances: the last border width chosen, restored into the padding slider and
     * applied once the next image loads.
     */
    private static int lastPadding;

    private Activity activity;
    private OnImageResultListener imageResultListener;
    private String imgPath;
    /**
     * Loaded source image that every edit is rebuilt from; the recycle steps in processBitmap skip
     * it.
     */
    private Bitmap bitmap;
    /**
     * Current edited result shown in the preview, or null when there is no edit, both initially
     * and after Undo.
     */
    private Bitmap newBitmap = null;

    /**
     * Last committed slider values, updated when a drag ends rather than while it moves.
     */
    private int transparent_progress;
    private int fillet_progress;
    private int blur_progress;

    private ImageView ied_iv;
    private TextView ied_transparent_seekbar_text;
    private TextView ied_fillet_seekbar_text;
    private TextView ied_padding_seekbar_text;
    private TextView ied_blur_seekbar_text;
    private SeekBar ied_transparent_seekbar;
    private SeekBar ied_fillet_seekbar;
    private SeekBar ied_padding_seekbar;
    private SeekBar ied_blur_seekbar;
    /**
     * Set while processBitmap runs so a nested call returns immediately.
     */
    private boolean isProcess;


    public ImageEditDialog(Activity activity, String imgPath, OnImageResultListener imageResultListener) {
        super(activity);

        try {
            // The dialog closes only through its own buttons, so an edit is not lost to a stray
            // outside tap or a back press.
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            Window window = getWindow();//得到对话框的窗口.
            window.setBackgroundDrawableResource(android.R.color.transparent);//设置对话框背景为透明

            setContentView(R.layout.layout_image_edit_dialog);

            Display display = getWindow().getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用

            WindowManager.LayoutParams lp = getWindow().getAttributes();//得到对话框的布局参数. 修改高、宽即可改变对话框大小
            Point point = new Point();

            display.getSize(point);

            int width = point.x;

            // Width becomes 93% of the screen width, truncated to int by the compound assignment
            // and capped at 1000 px. For example, 1080 gives 1004 and then 1000, while 720 gives
            // 669. Screens 100 px wide or narrower keep the default width.
            if (width > 100) {
                width *= 0.93;
                if (width > 1000) {
                    width = 1000;
                }
                lp.width = width;
            }

            this.activity = activity;
            this.imgPath = imgPath;
            this.imageResultListener = imageResultListener;

            MyTool.printLog(TAG, "========================imgPath：" + imgPath);

            ied_iv = findViewById(R.id.ied_iv);
            ied_fillet_seekbar_text = findViewById(R.id.ied_fillet_seekbar_text);
            ied_transparent_seekbar_text = findViewById(R.id.ied_transparent_seekbar_text);
            ied_blur_seekbar_text = findViewById(R.id.ied_blur_seekbar_text);
            ied_fillet_seekbar = findViewById(R.id.ied_fillet_seekbar);
            ied_transparent_seekbar = findViewById(R.id.ied_transparent_seekbar);
            ied_blur_seekbar = findViewById(R.id.ied_blur_seekbar);
            ied_padding_seekbar_text = findViewById(R.id.ied_padding_seekbar_text);
            ied_padding_seekbar = findViewById(R.id.ied_padding_seekbar);

            findViewById(R.id.ied_undo_tv).setOnClickListener(this);
            findViewById(R.id.ied_ok_tv).setOnClickListener(this);

            ied_fillet_seekbar.setOnSeekBarChangeListener(this);
            ied_transparent_seekbar.setOnSeekBarChangeListener(this);
            ied_blur_seekbar.setOnSeekBarChangeListener(this);
            ied_padding_seekbar.setOnSeekBarChangeListener(this);

            // Target decode size, with 1000 as the limit passed to BitmapUtil; Glide's override
            // loads the image at that size as a quick preview.
            Point p = BitmapUtil.getBestPoint(activity, imgPath, 1000);
            int w = p.x;
            int h = p.y;

            //显示快速预览图
            RequestBuilder<Bitmap> builder = Glide.with(activity.getApplicationContext())
                    .asBitmap()
                    .load(imgPath).override(w, h);

            builder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmap = resource;

                    ied_iv.setImageBitmap(bitmap);

                    // Reapplies the remembered border as soon as the image is available, since
                    // restoring the slider alone does not trigger processing.
                    if (lastPadding > 0) {
                        processBitmap();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });

            // processBitmap reads the border width from this slider's progress rather than from a
            // field, so setting the slider here is what makes the remembered width apply.
            if (lastPadding > 0) {
                ied_padding_seekbar.setProgress(lastPadding);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Matches the dialog button listener shape and ignores both arguments; closes without calling
     * the result listener.
     */
    private void cancelAndDismiss(DialogInterface dialog, int which) {
        release();
        dismiss();
    }

    /**
     * Must run on the UI thread; the listener hears of the file only after the dialog is gone.
     */
    private void finishWithImage(String imgPath) {
        showLoad(false);
        dismiss();
        if (imageResultListener != null) {
            imageResultListener.onImageResult(200, imgPath);
        }
    }

    private void hideLoading() {
        showLoad(false);
    }

    private void saveEditedImage() {
        try {
            // Runs on a worker thread. The file is named from the current time in milliseconds, as
            // IMG_ plus the millis plus .webp, inside the temporary image folder; the path
            // returned by saveBitmapWebP is the one reported.
            String filePath = FilePathUtils.getInstance(activity).getPath(Code.IMAGE_TEMP_SAVE_PATH_AP) + "IMG_" + System.currentTimeMillis() + ".webp";
            filePath = BitmapUtil.saveBitmapWebP(newBitmap, filePath, true);

            // Copied into an effectively final local so the lambda below can capture it.
            String finalFilePath = filePath;

            // Freed on the UI thread right before dismiss, so no redraw can use the recycled bitmap.
            activity.runOnUiThread(() -> {
                release();
                finishWithImage(finalFilePath);
            });
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
            // On failure the dialog stays open with the edit intact; only the loading indicator is
            // removed.
            activity.runOnUiThread(() -> hideLoading());
        }
    }

    /**
     * Rebuilds the edit in a fixed order: transparency or a plain copy, then blur, rounded corners
     * and finally the border. A step that yields a new bitmap recycles the previous intermediate
     * unless that intermediate is the original or the step's own result. A step returning null
     * keeps the previous image.
     */
    private void processBitmap() {
        if (isProcess) {
            return;
        }

        isProcess = true;

        try {
            // Drops the previous result before building a new one; the original is skipped because
            // the later steps still read it.
            if (newBitmap != bitmap) {
                BitmapUtil.recycle(newBitmap);
            }

            if (transparent_progress <= 0) {
                newBitmap = BitmapUtil.copy(bitmap);
            } else {
                //处理透明背景
                if (newBitmap != null && newBitmap != bitmap) {
                    BitmapUtil.recycle(newBitmap);
                }

                newBitmap = BitmapUtil.getTransparentBitmap(bitmap, transparent_progress);
            }

            //处理模糊图
            if (blur_progress > 0) {
                // A blur level of 1 is raised to 2 and the stored value follows, while the slider
                // itself still shows 1.
                int blurLevel = blur_progress;

                if (blurLevel == 1) {
                    blurLevel = 2;
                    blur_progress = blurLevel;
                }

                // Blur reads from the original bitmap; the last argument tells BitmapUtil whether
                // newBitmap is that same original object.
                Bitmap bt = BitmapUtil.blurBitmap(activity, bitmap, blurLevel, newBitmap == bitmap);

                if (bt != null) {
                    if (newBitmap != bitmap && newBitmap != bt) {
                        BitmapUtil.recycle(newBitmap);
                    }

                    newBitmap = bt;
                }
            }

            // The corner step replaces newBitmap directly with the returned image.
            if (fillet_progress > 0) {
                //处理圆角图片
                newBitmap = BitmapUtil.createRoundConerImage(activity, newBitmap, fillet_progress);
            }

            //处理边框
            int p = ied_padding_seekbar.getProgress();

            // The border width comes straight from the slider, so it also applies when processing
            // is started by the image load with the remembered width.
            if (p > 0) {
                Bitmap bt = BitmapUtil.setBitmapBorder(newBitmap, p);

                if (bt != null) {
                    if (newBitmap != bitmap && newBitmap != bt) {
                        BitmapUtil.recycle(newBitmap);
                    }

                    newBitmap = bt;
                }
            }

            // Set only after a pass completes; if a step throws, the preview keeps its previous
            // image.
            ied_iv.setImageBitmap(newBitmap);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        } finally {
            isProcess = false;
        }
    }

    /**
     * Frees only the edited result; the loaded source is not touched here.
     */
    private void release() {
        BitmapUtil.recycle(newBitmap);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();

        if (id == R.id.ied_transparent_seekbar) {
            ied_transparent_seekbar_text.setText(activity.getString(R.string.transparency_progress_for, progress));
        } else if (id == R.id.ied_fillet_seekbar) {
            ied_fillet_seekbar_text.setText(activity.getString(R.string.filletparency) + "：" + progress);
        } else if (id == R.id.ied_blur_seekbar) {
            ied_blur_seekbar_text.setText(activity.getString(R.string.blur_for, progress));
        } else if (id == R.id.ied_padding_seekbar) {
            ied_padding_seekbar_text.setText(activity.getString(R.string.padding_for, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A rebuild happens once per released drag. The padding value goes into the static lastPadding
     * instead of an instance field, so it carries over to the next dialog.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        int progress = seekBar.getProgress();

        if (id == R.id.ied_transparent_seekbar) {
            transparent_progress = progress;
            processBitmap();
        } else if (id == R.id.ied_fillet_seekbar) {
            fillet_progress = progress;
            processBitmap();
        } else if (id == R.id.ied_blur_seekbar) {
            blur_progress = progress;
            processBitmap();
        } else if (id == R.id.ied_padding_seekbar) {
            lastPadding = seekBar.getProgress();
            processBitmap();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // With an edit present, Undo discards it and shows the original again. Slider positions
        // and stored values stay, so the next release reapplies all of them. With no edit, Undo
        // asks for confirmation before closing without a result.
        if (id == R.id.ied_undo_tv) {
            if (newBitmap != null) {
                if (!newBitmap.isRecycled()) {
                    BitmapUtil.recycle(newBitmap);
                }

                newBitmap = null;
                ied_iv.setImageBitmap(bitmap);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setIcon(R.drawable.ask_icon_56);
                builder.setTitle(R.string.ask_for_exit);
                builder.setMessage(R.string.ask_for_exit);

                builder.setNegativeButton(activity.getString(R.string.cacal), null);
                builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> cancelAndDismiss(dialog, which));
                builder.show();//显示对话框
            }
        } else if (id == R.id.ied_ok_tv) {
            // Nothing to return: there is no edit and no source path.
            if (newBitmap == null && !StringUtils.isNotEmpty(imgPath)) {
                MyTool.showAltDialog(activity, 1, activity.getString(R.string.img_not_exist));
                return;
            }

            // An edit is written to disk off the UI thread behind a loading indicator;
            // saveEditedImage then finishes, or hides the indicator, on the UI thread.
            if (newBitmap != null) {
                showLoad(true);

                new Thread(() -> saveEditedImage()).start();
            } else {
                MyTool.printLog(TAG, "-----------------------------last file：" + imgPath);
                // Without an edit, the original path is returned unchanged with code 200.
                release();
                dismiss();

                if (imageResultListener != null) {
                    imageResultListener.onImageResult(200, imgPath);
                }
            }
        }
    }

    /**
     * Receives 200 and the file path when the user confirms; not called when the dialog is closed
     * through Undo's confirmation.
     */
    public interface OnImageResultListener {
        void onImageResult(int resultCode, String path);
    }
}
