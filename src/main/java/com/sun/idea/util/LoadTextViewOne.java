/*
 * Draws its text with a blue-white-blue horizontal gradient shader that slides across the view. It
 * shifts one fifth of the width per frame and redraws itself every 210 ms.
 */
package com.sun.idea.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadTextViewOne extends TextView {
	private int mViewWidth = 0;
	/** 临时坐标 */
	private int mTranslate;
	private Paint mPaint;
	private LinearGradient mLinearGradient;
	private Matrix mMatrix = null;

	public LoadTextViewOne(Context context) {super(context,null);}
	public LoadTextViewOne(Context context, AttributeSet attrs) {super(context, attrs);}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Setup runs once, at the first size change with a positive measured width; later resizes
		// keep the first gradient.
		if (mViewWidth == 0) {
			//获得View的宽度
			mViewWidth = getMeasuredWidth();
			if (mViewWidth > 0) {
				mPaint = getPaint();
				mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[] { Color.rgb(0, 123, 183), Color.WHITE, Color.BLUE }, null, Shader.TileMode.CLAMP);
				mPaint.setShader(mLinearGradient);
				mMatrix = new Matrix();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMatrix != null) {
			//每次移动mViewWidth/5个坐标
			mTranslate += mViewWidth/5;
			//当临时坐标大于控件宽度的两倍时候
			if (mTranslate > 2 * mViewWidth) {
				//将临时坐标设置为负控件宽度
				mTranslate = -mViewWidth;
			}
			// Example: a width of 500 steps by 100 per frame up to 1000. The next value, 1100,
			// exceeds twice the width and resets to -500, so the band enters again from the left.
			mMatrix.setTranslate(mTranslate, 0);
			mLinearGradient.setLocalMatrix(mMatrix);
			// Schedules the next onDraw, which keeps the animation looping for as long as the view
			// is drawn.
			postInvalidateDelayed(210l);
		}
	}
}
