/*
 * Builds a menu item from an inflated template holding an image view and a text view, filling them
 * from two XML attributes. The image resource defaults to R.drawable.setting when absent and is
 * set as the image view's background; the title string goes into the text view.
 */
package com.sun.cus.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.quickpay.R;

public class FlexMenuItemLayout extends FrameLayout {

    public FlexMenuItemLayout(Context context) {
        this(context, null);
    }

    public FlexMenuItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlexMenuItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the lookups below find the template's views inside
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_flex_menu_item, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlexMenuItemLayout);
        ImageView imgView = findViewById(R.id.item_img);
        TextView textView = findViewById(R.id.item_text);
        imgView.setBackgroundResource(typedArray.getResourceId(R.styleable.FlexMenuItemLayout_menu_img_src, R.drawable.setting));
        textView.setText(typedArray.getString(R.styleable.FlexMenuItemLayout_menu_title));
        typedArray.recycle();
    }
}
