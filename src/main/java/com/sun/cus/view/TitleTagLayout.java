/*
 * Builds a section heading from module_title_tag_layout, sharing the TitleTagLayout attributes and
 * the same constructor steps as the dot variant: inflate, read title, titleColor and
 * titlePaddingTop, then reset the padding. It has no title setter, so the text can only come from
 * XML.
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
 * Description:分类细分标题样式（"杠"）
 */

public class TitleTagLayout extends LinearLayout {



    public TitleTagLayout(@NonNull Context context) {
        this(context, null);
    }

    public TitleTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public TitleTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Start gravity with vertical centring lines the inflated content up at the leading edge.
        this.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.module_title_tag_layout, this);

        // With no attributes at all, top and bottom padding both fall back to this value.
        int defaultPadding = DensityUtils.dip2px2(context, 12);
        int paddingStart = this.getPaddingStart();
        int paddingEnd = this.getPaddingEnd();
        int paddingTop = defaultPadding;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleTagLayout);
            String title = typedArray.getString(R.styleable.TitleTagLayout_title);
            // A missing title skips the colour as well, leaving the inflated text as it is.
            if (title != null) {
                TextView titleTv = findViewById(R.id.tt_title_tv);
                titleTv.setText(title);
                int color = typedArray.getColor(R.styleable.TitleTagLayout_titleColor, Color.TRANSPARENT);
                // Only a non-transparent colour is applied.
                if (color != Color.TRANSPARENT) {
                    titleTv.setTextColor(color);
                }
            }
            // Read outside the title check, so titlePaddingTop works even without a title.
            paddingTop = (int) typedArray.getDimension(R.styleable.TitleTagLayout_titlePaddingTop, defaultPadding);
            typedArray.recycle();
        }
        // Horizontal padding from XML survives; vertical padding is always replaced.
        this.setPadding(paddingStart, paddingTop, paddingEnd, defaultPadding);
    }
}
