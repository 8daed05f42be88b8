/*
 * Shows the comment list for one resource in a bottom sheet by putting a CommentFragment inside a
 * plain FrameLayout. show() packs the resource type and id into the arguments, and onViewCreated
 * reads them back to build the child fragment. The window uses adjust-resize. A global layout
 * listener compares the visible window frame with the screen height to tell whether the soft
 * keyboard is open. While it is open, the content is resized to fit between the sheet's top and
 * the visible bottom; otherwise the content goes back to 60% of the screen height. onStart opens
 * the sheet fully and lets a swipe hide it without a collapsed step.
 */
package com.sun.magic.widget.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.fragment.CommentFragment;
import com.sun.quickpay.R;

import com.sun.magic.widget.dialog.BaseBottomSheetDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 在bottomSheetDialog中显示评论列表
 *
 */
public class CommentBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set in onCreateView and used by the layout listener as the height to return to when the
     * keyboard closes.
     */
    private int defaultContentHeight;
    private static final String ARG_RES_TYPE = "resType";
    private static final String ARG_RES_ID = "resId";
    /**
     * Generated once per process and shared by all instances, so the child fragment manager can
     * find an earlier CommentFragment by this id.
     */
    private static final int CONTAINER_ID = View.generateViewId();

    public static void show(@NonNull FragmentManager fragmentManager, String resType, long resId) {
        try {
            CommentBottomSheetDialogFragment fragment = new CommentBottomSheetDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_RES_TYPE, resType);
            args.putLong(ARG_RES_ID, resId);
            fragment.setArguments(args);
            fragment.show(fragmentManager, "CommentBottomSheetDialogFragment");
        } catch (Exception e) {
            // Failures such as showing after the state is saved are only printed; no dialog
            // appears.
            AppUtils.printStackTrace(e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on the base class building a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            int height = getResources().getDisplayMetrics().heightPixels;
            // For example, a 2400 px tall screen gives a 1440 px container.
            defaultContentHeight = (int) (0.6f * height);
            FrameLayout layout = new FrameLayout(requireContext());
            layout.setId(CONTAINER_ID);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    defaultContentHeight));
            return layout;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        // Reached only if building the container threw.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                // design_bottom_sheet is the Material library's sheet container; it exists once
                // the dialog is started, so the behavior is set up here rather than earlier.
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet == null) return;

                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setFitToContents(true);
                behavior.setHideable(true);
                behavior.setSkipCollapsed(true);
                behavior.setDraggable(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            String resType = "";
            long resId = 0;
            Bundle args = getArguments();
            if (args != null) {
                resType = args.getString(ARG_RES_TYPE, "");
                resId = args.getLong(ARG_RES_ID, 0);
            }
            // Adds the child only when none is in the container yet, so a child fragment restored
            // by the framework is not added a second time.
            if (getChildFragmentManager().findFragmentById(CONTAINER_ID) == null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(CONTAINER_ID, CommentFragment.newInstance(resType, resId), null);
                transaction.commit();
            }

            // The listener stays attached and runs on every layout pass. Each branch checks the
            // current height first, so setLayoutParams, which asks for another layout, is not
            // called again once the height matches.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    try {
                        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                        if (dialog != null && dialog.getWindow() != null) {
                            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                            if (bottomSheet != null) {
                                Rect r = new Rect();
                                dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                                // diff is the screen space below the visible frame. For example,
                                // with a 2400 px screen and r.bottom at 1500, diff is 900, which
                                // is more than 0.15 × 2400 = 360, so the keyboard counts as open.
                                int diff = screenHeight - r.bottom;

                                // 以屏幕高度的 0.15 来判断软键盘是否弹出
                                boolean keyboardVisible = diff > 0.15f * screenHeight;
                                ViewGroup.LayoutParams lp = view.getLayoutParams();
                                if (keyboardVisible) {
                                    // 软键盘弹出，更新高度
                                    int[] location = new int[2];
                                    bottomSheet.getLocationOnScreen(location);
                                    int sheetTop = location[1];
                                    // With the sheet top at 960 and r.bottom at 1500, the content
                                    // becomes 540 px. A sheet starting at or below the visible
                                    // bottom gives zero or less and is left alone.
                                    int visibleHeight = r.bottom - sheetTop;
                                    if (visibleHeight > 0 && lp.height != visibleHeight) {
                                        lp.height = visibleHeight;
                                        view.setLayoutParams(lp);
                                    }
                                } else {
                                    // 软键盘折叠，恢复为初始默认高度
                                    if (lp.height != defaultContentHeight) {
                                        lp.height = defaultContentHeight;
                                        view.setLayoutParams(lp);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

}
