/*
 * Builds a section heading by inflating module_title_dot_layout into a row centred vertically,
 * then reading title, titleColor and titlePaddingTop from the TitleTagLayout attribute set.
 * Padding is recomputed at the end of the constructor: start and end keep what the base
 * constructor applied, top comes from titlePaddingTop or a 12 dp default, and bottom is always
 * that default. setTitle changes the text later from a string resource.
 */
package com.sun.cus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sun.idea.util.DensityUtils;
import com.sun.quickpay.R;

/**
 * Description:分类细分标题样式（"点"）
 */

public class TitleDotLayout extends LinearLayout {



    public TitleDotLayout(@NonNull Context context) {
        this(context, null);
    }

    public TitleDotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleDotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public TitleDotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.module_title_dot_layout, this);

        // Computed once and reused as both the top fallback and the fixed bottom padding.
        int defaultPadding = DensityUtils.dip2px2(context, 12);
        int paddingStart = this.getPaddingStart();
        int paddingEnd = this.getPaddingEnd();
        int paddingTop = defaultPadding;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleTagLayout);
            String title = typedArray.getString(R.styleable.TitleTagLayout_title);
            // The colour is read only when a title is given, so titleColor on its own has no
            // effect.
            if (title != null) {
                TextView titleTv = findViewById(R.id.tt_title_tv);
                titleTv.setText(title);
                int color = typedArray.getColor(R.styleable.TitleTagLayout_titleColor, Color.TRANSPARENT);
                // Transparent doubles as the not-set marker, so an explicit transparent colour
                // leaves the inflated text colour unchanged.
                if (color != Color.TRANSPARENT) {
                    titleTv.setTextColor(color);
                }
            }
            // getDimension returns pixels as a float and the cast drops the fraction, e.g. 12.7
            // becomes 12.
            paddingTop = (int) typedArray.getDimension(R.styleable.TitleTagLayout_titlePaddingTop, defaultPadding);
            typedArray.recycle();
        }
        // Any top or bottom padding set in XML is replaced here.
        this.setPadding(paddingStart, paddingTop, paddingEnd, defaultPadding);
    }

    public void setTitle(int stringId) {
        TextView titleTv = findViewById(R.id.tt_title_tv);
        // Looks the view up on each call and does nothing if the inflated layout has no
        // tt_title_tv.
        if (titleTv != null) titleTv.setText(stringId);
    }
}
