/*
 * Lists saved LED danmaku schemes, each row offering apply and delete actions that act on the
 * owning activity. bindView gives the name text and the apply button one shared
 * SchemeClickListener of type 0, and gives the delete button one of type 1. The listener calls
 * onApplyClicked or onDeleteClicked, and these forward to the private handlers. Delete first shows
 * a confirmation dialog. Only a succeeded result lets handleDeleteConfirm remove the scheme, first
 * from the DAO, then from the activity's saved list, then from this adapter.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity.led;

import android.view.View;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.quickpay.R;

import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.BaseViewHolder2;

/**
 * LED 弹幕方案列表适配器：已保存方案管理项（名称 + 应用/删除操作条）
 */
class LedDanmakuActivity$2 extends BaseItemAdapter<LedDanmakuScheme> {
    /**
     * Owning activity, which holds the DAO, the saved-scheme list, the empty label and the adapter
     * that a delete updates.
     */
    final LedDanmakuActivity activity;

    public LedDanmakuActivity$2(LedDanmakuActivity ledDanmakuActivity, int i, List list) {
        super(i, list);
        this.activity = ledDanmakuActivity;
    }

    public static void onApplyClicked(LedDanmakuActivity$2 adapter, LedDanmakuScheme ledDanmakuScheme, View view) {
        adapter.handleApplyClick(ledDanmakuScheme, view);
    }

    public static void onDeleteClicked(LedDanmakuActivity$2 adapter, LedDanmakuScheme ledDanmakuScheme, View view) {
        adapter.handleDeleteClick(ledDanmakuScheme, view);
    }

    @Override
    public void bindView(BaseViewHolder2 baseViewHolder2, LedDanmakuScheme ledDanmakuScheme, int i) {
        try {
            baseViewHolder2.setText(R.id.scheme_name_tv, ledDanmakuScheme.getName());
            // The name and the apply button share this listener, so tapping the name also applies
            // the scheme.
            SchemeClickListener schemeClickListener = new SchemeClickListener(this, ledDanmakuScheme, (byte) 0);
            baseViewHolder2.getView(R.id.scheme_name_tv).setOnClickListener(schemeClickListener);
            baseViewHolder2.getView(R.id.scheme_apply_btn).setOnClickListener(schemeClickListener);
            baseViewHolder2.getView(R.id.scheme_delete_btn).setOnClickListener(new SchemeClickListener(this, ledDanmakuScheme, (byte) 1));
        } catch (Exception e) {
            AppUtils.doException(this.activity, LedDanmakuActivity.getTag(this.activity), e);
        }
    }

    private void handleApplyClick(LedDanmakuScheme ledDanmakuScheme, View view) {
        try {
            LedDanmakuActivity.applySchemeTo(this.activity, ledDanmakuScheme);
        } catch (Exception e) {
            AppUtils.doException(this.activity, LedDanmakuActivity.getTag(this.activity), e);
        }
    }

    private void handleDeleteClick(LedDanmakuScheme ledDanmakuScheme, View view) {
        try {
            // This only shows the dialog; its callback carries the scheme on to
            // handleDeleteConfirm once the user answers.
            new BaseMagicAlertDialog(this.activity, this.activity.getString(R.string.tip_title), this.activity.getString(R.string.led_danmaku_delete_confirm, ledDanmakuScheme.getName()), 0,(result, i) -> LedDanmakuActivity$2.this.handleDeleteConfirm(ledDanmakuScheme, result, i)).show();
        } catch (Exception e) {
            AppUtils.doException(this.activity, LedDanmakuActivity.getTag(this.activity), e);
        }
    }

    private void handleDeleteConfirm(LedDanmakuScheme ledDanmakuScheme, Result result, int i) {
        if (result.isSucceed()) {
            try {
                // The list and the view change only if the DAO reports the delete; a false return
                // also skips the toast.
                if (LedDanmakuActivity.getLedDanmakuSchemeDao(this.activity).deleteScheme(ledDanmakuScheme.getLocalId())) {
                    // The row is found with indexOf, which relies on the scheme's equality. A
                    // result of -1 leaves the list alone, but the toast is still shown.
                    int indexOf = LedDanmakuActivity.getSavedSchemes(this.activity).indexOf(ledDanmakuScheme);
                    if (indexOf >= 0) {
                        LedDanmakuActivity.getSavedSchemes(this.activity).remove(indexOf);
                        // 0 and 8 are View.VISIBLE and View.GONE, so the empty label appears when
                        // the last saved scheme is removed.
                        LedDanmakuActivity.getEmptySchemeTv(this.activity).setVisibility(LedDanmakuActivity.getSavedSchemes(this.activity).isEmpty() ? 0 : 8);
                        // This must run after the list remove with the same index, so that the
                        // adapter's positions stay in step with the list.
                        LedDanmakuActivity.getSchemeAdapter(this.activity).notifyItemRemoved(indexOf);
                    }
                    MyTool.ToastLongTip(this.activity, this.activity.getString(R.string.delete_succeed));
                }
            } catch (Exception e) {
                AppUtils.doException(this.activity, LedDanmakuActivity.getTag(this.activity), e);
            }
        }
    }
}
