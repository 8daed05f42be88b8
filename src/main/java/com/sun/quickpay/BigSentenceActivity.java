/*
 * Draws two text views from the layout into bitmaps and stitches them into one image shown in an
 * ImageView. The first text's upper half comes first, then the whole second text, then the rest of
 * the first text after skipping half the second bitmap's height. combineImage stacks the three
 * pieces vertically. Example: with a first text 100 px tall and a second 40 px tall, the pieces
 * are rows 0–50, 40 rows, then rows 70–100, for 120 px in total.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.util.MyTool;

public class BigSentenceActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_big_sentence);

        TextView t1 = findViewById(R.id.abs_t1);
        TextView t2 = findViewById(R.id.abs_t2);

        t1.setDrawingCacheEnabled(true);
        // Views in onCreate are not yet laid out, so each one is measured at its natural size with
        // UNSPECIFIED and laid out at that size before its drawing cache is built.
        t1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        t1.layout(0, 0, t1.getMeasuredWidth(), t1.getMeasuredHeight());
        t1.buildDrawingCache();

        t2.setDrawingCacheEnabled(true);
        t2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        t2.layout(0, 0, t2.getMeasuredWidth(), t2.getMeasuredHeight());
        t2.buildDrawingCache();

        Bitmap t1_bitmap = t1.getDrawingCache();
        Bitmap t2_bitmap = t2.getDrawingCache();

        // If the first view's cache is null, nothing is drawn and the ImageView keeps its layout
        // content.
        if (t1_bitmap == null){
            MyTool.printLog("======================t1_bitmap为空！");
            return;
        }

        Bitmap[] bitmaps = new Bitmap[3];
        int subheight = t2_bitmap.getHeight()/2;
        MyTool.printLog("======================subheight："+subheight);

        int width = t1_bitmap.getWidth();
        int height = t1_bitmap.getHeight();
        MyTool.printLog("======================height："+height);
        int mid = height/2;
        bitmaps[0] = Bitmap.createBitmap(t1_bitmap,0,0,width,mid);
        // A copy is used because combineImage recycles every input it stacks, and this keeps the
        // view's own cache bitmap out of that.
        bitmaps[1] = t2_bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmaps[2] = Bitmap.createBitmap(t1_bitmap,0,mid+subheight,width,mid-subheight);


        Bitmap bitmap = combineImage(bitmaps);

        ImageView imageView = findViewById(R.id.abs_text_iv);
        imageView.setImageBitmap(bitmap);

    }

    /**
     * The canvas is as wide as the widest input and as tall as all inputs together. With more than
     * one input, each bitmap is drawn below the previous one and then recycled, so callers must
     * not use the inputs afterwards. A single input is drawn but not recycled.
     */
    private Bitmap combineImage(final Bitmap... bitmaps) {
        Bitmap resultBitmap;
        int resultWidth = 0, resultHeight = 0;
        // 1.获取最宽的Bitmap和Height总和
        for (Bitmap bitmap : bitmaps) {
            resultHeight += bitmap.getHeight();
            if (resultWidth < bitmap.getWidth()) {
                resultWidth = bitmap.getWidth();
            }
        }
        // 2.按最大宽度和高度总和创建画布
        resultBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // 不拼接时使用默认绘制
        if (bitmaps.length == 1) {
            canvas.drawBitmap(bitmaps[0], 0.0f, 0.0f, null);
            return resultBitmap;
        }
        int tempHeight = 0;
        for (int i = 0; i < bitmaps.length; i++) {
            final Bitmap bitmap = bitmaps[i];
            float left = 0.0f;
            if (bitmap.getWidth() < resultWidth) {
                // The centering offset uses integer division before becoming a float, so a width
                // difference of 51 gives an offset of 25.
                left = (resultWidth - bitmap.getWidth()) / 2;
            }
            canvas.drawBitmap(bitmap, left, tempHeight, null);
            tempHeight += bitmap.getHeight();
            bitmap.recycle();
        }
        return resultBitmap;
    }
}
