/*
 * Builds a settings-style row by inflating my_item_view into this FrameLayout and filling its
 * image, text and bottom line from XML attributes. The constructor reads the attributes once, then
 * initView applies the stored isBottom flag; setBottomLine and setText let code change the line
 * and text afterwards.
 */
package com.sun.cus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

/**
 * 自己自定义的LeftItemView个个模块选择的item
 */
public class MyItemView extends FrameLayout {

    private final TextView textView;
    private boolean isBottom;
    private final View bottomview;

    public MyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.my_item_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightItemView);
        // The bottom line defaults to shown when show_bottom_line is missing from the XML.
        isBottom = typedArray.getBoolean(R.styleable.LeftRightItemView_show_bottom_line, true);
        bottomview = findViewById(R.id.item_bottom);
        ImageView imageView = findViewById(R.id.item_img);
        textView = findViewById(R.id.item_text);
        String text = typedArray.getString(R.styleable.LeftRightItemView_show_text);
        textView.setText(text);
        // Without show_left_img the image falls back to the setting drawable, and it is applied as
        // the view's background rather than its image source.
        int resourceId = typedArray.getResourceId(R.styleable.LeftRightItemView_show_left_img, R.drawable.setting);
        imageView.setBackgroundResource(resourceId);
        // The array is recycled only after every attribute above has been read, since a recycled
        // TypedArray must not be read again.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        AppUtils.setViewVisibility(bottomview, isBottom);
    }

    /**
     * Stores the flag as well as applying it, so isBottom keeps matching what is on screen.
     */
    public void setBottomLine(boolean isBottom) {
        this.isBottom = isBottom;
        AppUtils.setViewVisibility(bottomview, isBottom);
    }

    public void setText(String text) {
        if (textView != null)
            textView.setText(text);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyItemView(Context context) {
        this(context, null);
    }

}
