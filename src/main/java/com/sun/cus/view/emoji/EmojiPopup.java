/*
 * Shows a focusable popup grid of the emoji list under an anchor view and inserts each tapped
 * emoji into the given EditText. The constructor builds the window once, so show and dismiss only
 * toggle it. The caller-set showEditSoftInput flag decides whether dismissing reopens the
 * keyboard, and the layout's close view reaches dismiss through onClick.
 */
package com.sun.cus.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.view.EditTextUtils;
import com.sun.quickpay.R;

import java.util.List;

import unnamed.BatteryDebugLogger;

public class EmojiPopup implements View.OnClickListener {
    private final String TAG = "EmojiPopup";
    private final Context context;
    private final EditText editText;
    private PopupWindow popupWindow;
    /**
     * Defaults to false; when true, dismiss reopens the keyboard on the EditText.
     */
    private boolean showEditSoftInput;

    public EmojiPopup(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        initPopup();
    }
    
    private void initPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_emoji_grid, null);
        
        view.findViewById(R.id.tag_close_tv).setOnClickListener(this);
        
        RecyclerView recyclerView = view.findViewById(R.id.emoji_recycler);
        
        // 获取屏幕尺寸
        Point windowSize = AppUtils.getDisplayMetrics(context);
        int windowHeight = windowSize.y;
        float percentH = 0.4F;
        float percentW = 0.90F;
        int windowWidth = (int) (windowSize.x * 0.9);
        
        // 设置网格布局，列数按可用宽度计算，至少2列
        int spanCount = Math.max(windowWidth / DensityUtils.getDimensionInt(context, R.dimen.dialog_emoji_text_item_width), 2);
        // Columns are the popup width divided by the item width dimension, with a floor of 2. For
        // example, 972 px with a 100 px item width gives 9 columns, while a wide item on a narrow
        // screen still gives 2.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false));
        
        // 设置适配器
        List<Emoji> emojiList = EmojiDataSource.getEmojis();
        EmojiAdapter adapter = new EmojiAdapter(emojiList, emoji -> {
            // Each tap only inserts into the EditText, so the popup stays open for further picks
            // until the close view or dismiss closes it.
            EditTextUtils.insertText(editText, emoji.getEmoji());
        });
        recyclerView.setAdapter(adapter);
        
        // 设置弹窗大小
        int expectHeight = windowHeight > 70 ? (int) (windowHeight * percentH) : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width uses the already scaled popup width. A 1080 px screen gives 972 px, and a 2400 px
        // tall screen gives 960 px. Sizes at or below the 70 and 100 px limits fall back to
        // WRAP_CONTENT and MATCH_PARENT.
        int expectWidth = windowWidth > 100 ? windowWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        
        // The last argument makes the window focusable, so it can take key focus while shown.
        popupWindow = new PopupWindow(view, expectWidth, expectHeight, true);
        popupWindow.setAnimationStyle(R.style.EmojiPopupAnimation);
        // Elevation is 10 dp converted to pixels for the current density.
        popupWindow.setElevation(DensityUtils.dip2px(context, 10.0F));
    }
    
    public void dismiss() {
        // The guard lets dismiss run safely while the popup is hidden, so the keyboard step below
        // is still reached.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        BatteryDebugLogger.appendAndLog(new StringBuilder("showEditSoftInput:"), showEditSoftInput, TAG);
        // An Activity context uses the Activity-based helper; any other context falls back to
        // showing the input directly on the EditText.
        if (showEditSoftInput && editText != null) {
            if (context instanceof Activity) {
                AppUtils.showSoftInput((Activity) context, editText, false);
            } else {
                AppUtils.showSoftInputFast(editText);
            }
        }
    }
    
    public boolean isShowEditSoftInput() {
        return showEditSoftInput;
    }
    
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
    
    @Override
    public void onClick(View view) {
        // Failures while dismissing or reopening the keyboard go to AppUtils.doException instead
        // of escaping the click handler.
        try {
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }
    
    public void setShowEditSoftInput(boolean showEditSoftInput) {
        this.showEditSoftInput = showEditSoftInput;
    }
    
    public void show(View anchor) {
        // Calling show while the popup is already visible does nothing, so repeated taps on the
        // anchor never start a second display.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
