/*
 * Action bar shown while notes are multi-selected. It inflates its own layout, starts hidden, and
 * forwards pin, delete and cancel clicks to a single OnActionListener. The host calls showWithAnim
 * to slide it in, updateState whenever the selection changes, and hide to remove it.
 */
package com.sun.notepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.quickpay.R;

public class NoteMultiSelectBar extends FrameLayout {

    private TextView countTv;
    private TextView pinBtn;
    private OnActionListener actionListener;

    /**
     * Callbacks for the three buttons; nothing is sent while no listener is set.
     */
    public interface OnActionListener {
        void onPinClick();
        void onDeleteClick();
        void onCancelClick();
    }

    public NoteMultiSelectBar(Context context) {
        this(context, null);
    }

    public NoteMultiSelectBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteMultiSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true puts the inflated layout directly inside this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.note_include_multi_select_action_bar, this, true);
        countTv = (TextView) findViewById(R.id.msb_count_tv);
        pinBtn = (TextView) findViewById(R.id.msb_pin_btn);
        TextView btnDelete = (TextView) findViewById(R.id.msb_delete_btn);
        View btnCancel = findViewById(R.id.msb_cancel_btn);

        pinBtn.setOnClickListener(v -> pinRequested());
        btnDelete.setOnClickListener(v -> deleteRequested());
        btnCancel.setOnClickListener(v -> cancelRequested());
        
        // 默认隐藏
        setVisibility(GONE);
    }

    /**
     * The null check lets clicks arrive before setOnActionListener without failing.
     */
    private void pinRequested() {
        if (actionListener != null)
            actionListener.onPinClick();
    }

    private void deleteRequested() {
        if (actionListener != null)
            actionListener.onDeleteClick();
    }

    private void cancelRequested() {
        if (actionListener != null)
            actionListener.onCancelClick();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void showWithAnim() {
        setVisibility(VISIBLE);
        // Slides from one full own height below (Y factor 1f relative to self) to the resting
        // place over 250 ms. X stays at 0.
        TranslateAnimation cancelAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        cancelAction.setDuration(250);
        this.startAnimation(cancelAction);
    }

    /**
     * count is the format argument of selected_count. When anyTop is true the pin button shows the
     * cancel_top label; when false it shows go_top.
     */
    public void updateState(int count, boolean anyTop) {
        if (countTv != null) {
            countTv.setText(getContext().getString(R.string.selected_count, count));
        }
        if (pinBtn != null) {
            pinBtn.setText(anyTop ? R.string.cancel_top : R.string.go_top);
        }
    }
}
