/*
 * Draws a 960-pixel clock face (a white disc, 60 rounded tick marks and the numerals 1 to 12) and
 * returns it as a Bitmap. getCityDial reads a cached PNG and calls generateCityDial only when that
 * file is missing, too small or fails to decode, then writes the new bitmap back. The drawing
 * paints the disc, then the ticks, then the numerals, so each layer covers the one before.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.file.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * iOS 时钟的城市表盘。
 * <p>
 * 由程序绘制：白色圆形底、刻度环 + 12 个阿拉伯数字，
 * 生成结果缓存为 PNG，下次优先读取缓存。
 */
public final class IosClockDialGenerator {

	private static final int SIZE = 960;

	private static final int CENTER = 480;

	//表盘白底半径
	private static final float RADIUS = 470.40002f;

	private IosClockDialGenerator() {}

	public static Bitmap getCityDial(Context context) {
		try {
			File cache = new File(FilePathUtils.getInstance(context)
					.getCachePath("ios_clock_city_dial_v7.2.png"));
			// A file of 1000 bytes or less, or one that fails to decode, is regenerated and
			// overwritten.
			if (cache.exists() && cache.length() > 1000) {
				Bitmap bmp = BitmapFactory.decodeFile(cache.getAbsolutePath());
				if (bmp != null) {
					return bmp;
				}
			}
			Bitmap bmp = generateCityDial();
			try (FileOutputStream fos = new FileOutputStream(cache)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			return bmp;
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			//缓存读写失败时重新生成一张返回
			return generateCityDial();
		}
	}

	private static Bitmap generateCityDial() {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setHinting(Paint.HINTING_ON);

		//白色表盘底
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(CENTER, CENTER, RADIUS, paint);

		//刻度环：整点刻度（每 5 格一个，深色、较宽较长），其余为分钟刻度（浅灰、较细较短）
		drawTicks(canvas, paint, 60, 6f, 0xFF1C1C1E, 13.44f, 46.08f, 17.28f, true);
		drawTicks(canvas, paint, 60, 6f, 0xFFB8B8BA, 7.68f, 32.64f, 21.12f, false);

		//1-12 时数字，粗体深灰，垂直居中
		paint.setColor(0xFF111113);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
		paint.setTextSize(72f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this moves the baseline down by half the glyph height and centres
		// each numeral on its point.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		//数字位置
		final float indexRadiusOffset = 338.68802f;
		for (int i = 1; i <= 12; i++) {
			double deg = Math.toRadians(i * 30.0 - 90.0);//起始角度从１２点开始，向右顺时针
			// For i = 3 the angle is 0, so dx = 480 + 338.688 = 818.688 and dy = 480.
			float dx = (float) (Math.cos(deg) * (indexRadiusOffset)) + CENTER;
			float dy = (float) (Math.sin(deg) * (indexRadiusOffset)) + CENTER;
			canvas.drawText(String.valueOf(i), dx, dy + baseline, paint);
		}

		return bitmap;
	}

	private static void drawTicks(Canvas canvas, Paint paint, int count, float degree,
								  int color, float width, float length, float innerOffset, boolean major) {
		paint.setColor(color);
		for (int i = 0; i < count; i++) {
			if (major != (i % 5 == 0)) {
				continue;
			}
			canvas.save();
			canvas.rotate(i * degree, CENTER, CENTER);
			//从白底边缘向内偏移
			float top = CENTER - RADIUS + innerOffset;
			float half = width / 2f;
			canvas.drawRoundRect(new RectF(CENTER - half, top, CENTER + half, top + length), half, half, paint);
			canvas.restore();
		}
	}

}
