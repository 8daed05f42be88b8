/*
 * Small view that draws one circle near its right edge, filled when selected and outlined
 * otherwise; the list adapters use it as the row selection mark. setStyle sets the state, and
 * invalidate triggers onDraw to repaint.
 */
package com.sun.notepad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SureCircleView extends View {

    public static final int FILL = 0x01;
    public static final int STROKE = 0x02;

    float height = 0;
    float width = 0;
    float radius;
    Paint paint;
    boolean isCheck = false;

    public SureCircleView(Context context) {
        this(context, null);
    }

    public SureCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        int color = Color.parseColor("#ffd966");

        paint.setColor(color);
        paint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read once, on the first draw while width is still 0, and the radius is a
        // fifth of the height. For a 100x50 view the radius is 10 and the centre is (88, 25), 2 px
        // in from the right edge.
        if (width == 0) {
            width = this.getWidth();
            height = this.getHeight();
            radius = height / 5;
        }

        if (isCheck) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(width - radius - 2, height / 2, radius, paint);

        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(width - radius - 2, height / 2, radius, paint);
        }
    }


    public void setStyle(int style) {

        // Values other than FILL and STROKE leave the state unchanged and only print a stack
        // trace; the view is still invalidated.
        switch (style) {
            case FILL:
                this.isCheck = true;
                break;

            case STROKE:
                isCheck = false;

                break;

            default:
                try {
                    throw new Exception("illegal argument !");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        invalidate();

    }

}
