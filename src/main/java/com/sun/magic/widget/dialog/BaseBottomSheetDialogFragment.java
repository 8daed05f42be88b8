/*
 * Shows a bottom sheet with a custom theme whose window draws edge to edge behind the system bars,
 * and opens the sheet fully expanded. onCreateDialog builds the dialog through the superclass and
 * sets up its window with configureWindow. onStart sets up the window again, then finds the sheet
 * container, clears its background and expands it with the collapsed state skipped. Any exception
 * in either step goes to AppUtils.doException under the tag instead of propagating.
 */
package com.sun.magic.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.WindowCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

/**
 * 底部弹出的窗口
 *
 */

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Uses the runtime class's simple name, so subclasses report errors under their own name.
     */
    private final String TAG = getClass().getSimpleName();


    @Override
    public int getTheme() {
        // 重写 getTheme() 方法，使用自定义的主题样式
        return R.style.BaseBottomSheetDialogTheme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass builds the dialog using the theme returned by getTheme.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // 配置对话框窗口
            Window window = dialog.getWindow();
            configureWindow(window);
        } catch (Exception e) {
            // If window setup fails, the dialog is still returned and shown with the default
            // window settings.
            AppUtils.doException(requireContext(), TAG, e);
        }

        // 返回对话框
        return dialog;
    }

    /**
     * Does nothing for a null window. setDecorFitsSystemWindows(false) lets content lay out under
     * the status and navigation bars. The contrast call runs only from API 29 on, the level that
     * added the method.
     */
    private void configureWindow(Window window) {
        if(window==null)return;
        // 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            // Only BottomSheetDialog dialogs get the sheet changes; any other dialog type is
            // left as it is.
            if (dialog instanceof BottomSheetDialog) {
                // Repeats the window setup on the dialog that has now been started.
                configureWindow(dialog.getWindow());
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                // If the layout has no view with this id, the sheet keeps its default background
                // and behavior.
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.sun.quickpay.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                    BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    // With collapsing skipped, dragging down from expanded goes straight to hidden
                    // instead of stopping at the peek height.
                    bottomSheetBehavior.setSkipCollapsed(true);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }
}
