/*
 * Paints its text with a magenta-white-magenta gradient shader and slides it to the right by a
 * fifth of the width each frame. It redraws every 180 ms, so the sweep runs faster than in the 210
 * ms variant.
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

public class LoadTextViewTwo extends TextView {
	private int mViewWidth = 0;
	/** 临时坐标 */
	private int mTranslate;
	private Paint mPaint;
	private LinearGradient mLinearGradient;
	private Matrix mMatrix = null;	// 使用矩阵平移渐变
	
	public LoadTextViewTwo(Context context) {super(context,null);}
	public LoadTextViewTwo(Context context, AttributeSet attrs) {super(context, attrs);}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient and matrix are created only once, after a positive width is first measured.
		// Until then onDraw skips the animation.
		if (mViewWidth == 0) {
			//获得View的宽度
			mViewWidth = getMeasuredWidth();
			if (mViewWidth > 0) {
				mPaint = getPaint();
				mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[] { Color.rgb(255, 0, 255), Color.WHITE, Color.rgb(204, 0, 204) }, null, Shader.TileMode.CLAMP);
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
			// Example: at a width of 300 the offset climbs by 60 until it passes 600, then jumps
			// back to -300.
			mMatrix.setTranslate(mTranslate, 0);
			mLinearGradient.setLocalMatrix(mMatrix);
			// Each frame posts the following one, so the loop continues on its own.
			postInvalidateDelayed(180l);
		}
	}
}
