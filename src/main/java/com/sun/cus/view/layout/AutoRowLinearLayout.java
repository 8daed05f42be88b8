/*
 * Arranges children left to right in rows, wrapping when a child would reach the layout's width.
 * onMeasure sizes each child, computes its rectangle and stores it in a map keyed by the child.
 * onLayout only places children from that map, so it depends on a prior measure pass. Children in
 * a row sit 5 px apart.
 */
package com.sun.cus.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoRowLinearLayout extends LinearLayout {

    /**
     * Written by onMeasure and read by onLayout; a child with no entry is left unpositioned.
     */
    private final Hashtable<View, Position> map = new Hashtable<>();

    private int mLeft, mTop, mRight, mBottom;

    /**
     * Children added without params get 0 by 0 params, which do not limit them because onMeasure
     * measures each child with spec 0.
     */
    @Override
    public LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    } 
    
    // Left offset of child j, given the i children placed before it in the same row
    public int getPosition(int i, int j){
    	// Example: i = 2, j = 5 gives paddingLeft + width(3) + width(4) + 10; those children must
    	// already be measured.
    	if(i > 0){
    		return getPosition(i - 1 ,j-1) + getChildAt(j-1).getMeasuredWidth() + 5;
    	}else{
    		return getPaddingLeft();
    	}
    }
    
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    	int childCount = getChildCount();
        for(int i =0 ; i< childCount;i++) {
        	View child = getChildAt(i);
        	Position position = map.get(child);
        	if (position != null) {
        		child.layout(position.left, position.top, position.right, position.bottom); 
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = this.getChildCount();
        mLeft = mRight = mTop = mBottom = 0;

        int tw = 0, rowCnt = 0;
        int mh = 0;
        int rowH = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Spec 0 is UNSPECIFIED with size 0, so each child reports its natural size whatever
            // its params say.
            child.measure(0, 0);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
              
            tw += cw;
            Position position = new Position();
            // rowCnt is the index of the current row's first child. Example, with no padding,
            // width 300 and three 100 px children: lefts are 0 and 105, then 210 gives right 310
            // >= 300, so the third wraps to left 0.
            this.mLeft = getPosition(i -rowCnt, i);
            this.mRight = this.mLeft + child.getMeasuredWidth() ;
            // Row is full: start a new row with this child
            if (this.mRight >= width) {
                tw = cw;
                rowCnt = i;
                this.mLeft = 0;
                this.mRight = child.getMeasuredWidth();
                // The row step is the height of the tallest child in the finished row, plus a 5 px gap.
                this.mTop += (rowH + 5);
                rowH = 0;
            }
            this.mBottom = this.mTop + child.getMeasuredHeight();
            rowH = Math.max(rowH, ch);

            mh = this.mTop;
            position.left = mLeft;
            position.top = mh;
            position.right = mRight;
            position.bottom = mBottom;
            map.put(child, position);
        }
        // Height is the bottom of the last row, or 0 with no children.
        setMeasuredDimension(width, this.mTop + rowH);
    }

    public static class Position {
        int left;
        int right;
        int top;
        int bottom;
    }

    public AutoRowLinearLayout(Context context) {
        super(context);
    }

    public AutoRowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public AutoRowLinearLayout(Context context, int position, int j) {
		super(context);
	}

}
