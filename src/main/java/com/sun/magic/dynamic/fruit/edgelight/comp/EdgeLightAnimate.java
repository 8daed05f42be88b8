/*
 * Draws an animated rainbow glow around the screen edge by stroking one Path with a SweepGradient
 * whose local matrix is rotated further on every frame. drawPathLine, through drawLed, traces the
 * rounded border, with an optional notch or V/U cutout, and can add a circular or rounded-rect
 * hole as a second contour. When shape is not "line", drawShapeInLine stamps a scaled tile bitmap
 * along those contours into a mask, and the mask's BitmapShader is combined with the gradient
 * using DST_IN. Each change* setter stores its values and rebuilds the path and mask, using the
 * width and height last given to onLayout. The gradient shader is created only by onLayout,
 * changeColor or calculateDistance, so one of these must run before onDraw, nextDraw or
 * changeSpeed.
 */
package com.sun.magic.dynamic.fruit.edgelight.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;

/**
 * The host calls onLayout with the view size, then either onDraw each frame or nextDraw followed
 * by drawCanvas.
 */
public class EdgeLightAnimate implements IEdgeLight {
    private final String TAG = "EdgeLightAnimate";

    private final Paint paint;
    private final Path path;
    private final Matrix matrix;

    /**
     * colors and positions are paired arrays of equal length; initPositions rebuilds positions
     * whenever colors or distance change.
     */
    private int[] colors;
    private float[] positions;
    /**
     * Gap between neighbouring gradient stops, always 1/(colors.length - 1).
     */
    private float distance;
    /**
     * Rotation in degrees, increased by speed on each frame and never wrapped.
     */
    private float angle = 0;

    /**
     * Corner radii of the traced border; at 0 the corner curves collapse to points and the corners
     * are square.
     */
    private int radiusTop, radiusBottom;
    private int width, height = 0;
    private boolean notch = false;
    /**
     * notchCenter is replaced by the average of notchTop and notchBottom whenever changeNotch
     * runs.
     */
    private int notchTop = 200, notchRadiusTop = 200, notchBottom = 150, notchRadiusBottom = 200, notchCenter = 200, notchHeight = 100;
    private float strokeWidth = 70;
    /**
     * The path is inset by half the stroke width so that the whole stroke stays inside the view.
     */
    private float padding = strokeWidth / 2;
    private float speed = 2;

    private Bitmap bitmap;
    private String sharp = "No"; // No,circle,round
    private Bitmap tileBitmap;
    private Bitmap bitmapShape;
    /**
     * Recognised values are "infilityV" and "infilityU"; any other value gives a straight top
     * edge, or a straight right edge when rotated.
     */
    private String infility = "No";
    /**
     * centerX and centerY are half the tile size; they are subtracted from each stamp position so
     * that tiles are centred on the path.
     */
    private int widthInfility = 100, heigthInfility = 150, radiusInfility = 150, radiusBInfility = 150, centerX, centerY;
    /**
     * Eight values, one x and one y radius per corner, in the layout Path.addRoundRect expects;
     * changeHole sets them all to holeCorner.
     */
    float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private int holeX = 200, holeY = 200, holeRadiusY = 60, holeRadius = 60, holeCorner = 50;
    /**
     * "line" strokes the gradient directly; any other value strokes through the stamped mask.
     */
    private String shape = "line";
    private PathMeasure pathMeasure;
    /**
     * Scratch arrays reused by every PathMeasure.getPosTan call.
     */
    private final float[] slope = new float[2];
    private final float[] position = new float[2];
    /**
     * When set, the notch or cutout moves to the right edge and the hole's axes are swapped.
     */
    private boolean checkRotate = false;
    /**
     * mBitmap is the wallpaper; bitmapCache is set to it once its cover matrix has been computed.
     */
    private Bitmap mBitmap;
    private Matrix wallpaperMatrix;
    private Bitmap bitmapCache;
    private SweepGradient shader;
    /**
     * shaderB wraps the stamped mask; shaderCache is the composed shader that onDraw reuses until
     * it is set back to null.
     */
    private Shader shaderB, shaderCache;

    public EdgeLightAnimate(Context context) {

        // Red is both first and last, so the sweep meets itself with the same colour where it
        // wraps.
        colors = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.parseColor("#FF03A9F4"), Color.BLUE, Color.MAGENTA, Color.RED};

        // With the seven default colours this is 1/6.
        distance = 1.0f / (float) (colors.length - 1);
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke style with round caps and mitred joins, so the notch and corner curves keep sharp
        // joins.
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        path = new Path();
        matrix = new Matrix();
        // No shader is made here; the view size is still 0 until onLayout.
        initPositions();
    }

    private void drawPathLine(int width, int height, boolean notch, String sharp, String infility) {
        // Reset first, so repeated rebuilds replace the contours instead of adding to them.
        path.reset();
        // Starts just past the top-left corner; drawLed ends 20 px further along the same edge, so
        // the stroke overlaps its own start.
        path.moveTo(radiusTop + padding, padding);
        this.drawLed(width, height, notch, infility);
        // In rotated mode the hole centre becomes (width - holeY, holeX); for example, width 1080
        // with holeX 200 and holeY 200 gives (880, 200), and the rounded rect's half-sizes swap to
        // match.
        if (!this.checkRotate) {
            if (sharp.equals("circle"))
                path.addCircle(holeX, holeY, holeRadius, Path.Direction.CW);
            else if (sharp.equals("round")) {
                path.addRoundRect(new RectF(holeX - holeRadius, holeY - holeRadiusY,
                        holeX + holeRadius, holeY + holeRadiusY), radii, Path.Direction.CW);
            }
        } else {
            if (sharp.equals("circle"))
                path.addCircle(width - holeY, holeX, holeRadius, Path.Direction.CW);
            else if (sharp.equals("round")) {
                path.addRoundRect(new RectF(width - holeY - holeRadiusY, holeX - holeRadius,
                        width - holeY + holeRadiusY, holeX + holeRadius), radii, Path.Direction.CW);
            }
        }
        // Closes only the last contour, which is the border when there is no hole.
        path.close();
        // A new PathMeasure sits on the first contour, the border, so getLength covers the border
        // only; the hole is measured separately in drawShapeInLine.
        pathMeasure = new PathMeasure(path, false);
    }

    // Stamps the shape bitmap along the edge path (and the hole outline) into a mask bitmap
    private void drawShapeInLine() {
        // Runs only once a size is known and changeShape or changeSize has made a tile; otherwise
        // the previous mask and shaderB remain in place.
        if (width > 0 && height > 0 && tileBitmap != null) {
            if (pathMeasure != null) {
                // A new view-sized ARGB bitmap on every rebuild, so stamps from earlier geometry
                // never remain.
                bitmapShape = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapShape);
                // Number of stamps spaced 1.5 tile widths apart; for example, a 6000 px border
                // with 70 px tiles gives 6000 / 70 / 1.5 = 57.
                int nMaxIndex = (int) (pathMeasure.getLength() / tileBitmap.getWidth() / 1.5);
                // Local offset along the border that shadows the gradient-gap field; it starts at
                // 1.
                int distance = 1;
                for (int i = 0; i < nMaxIndex; i++) {
                    pathMeasure.getPosTan(distance, this.position, slope);
                    canvas.save();
                    // Shifting by the tile's half size centres each stamp on the path point
                    // instead of placing its top-left corner there.
                    canvas.translate(position[0] - centerX, position[1] - centerY);
                    canvas.drawBitmap(tileBitmap, 0, 0, null);
                    canvas.restore();
                    // The compound assignment truncates to int; with a 70 px tile the offsets go
                    // 1, 106, 211 and so on.
                    distance += (tileBitmap.getWidth() * 1.5);
                }
                // The hole is a separate contour that the border measure does not reach, so it
                // gets its own PathMeasure and stamping loop.
                if (sharp.equals("circle") || sharp.equals("round")) {
                    Path path = new Path();
                    path.reset();
                    if (!checkRotate) {
                        if (sharp.equals("circle"))
                            path.addCircle(holeX, holeY, holeRadius, Path.Direction.CW);
                        else if (sharp.equals("round")) {
                            path.addRoundRect(new RectF(holeX - holeRadius, holeY - holeRadiusY,
                                    holeX + holeRadius, holeY + holeRadiusY), radii, Path.Direction.CW);
                        }
                    } else {
                        if (sharp.equals("circle"))
                            path.addCircle(width - holeY, holeX, holeRadius, Path.Direction.CW);
                        else if (sharp.equals("round")) {
                            path.addRoundRect(new RectF(width - holeY - holeRadiusY, holeX - holeRadius,
                                    width - holeY + holeRadiusY, holeX + holeRadius), radii, Path.Direction.CW);
                        }
                    }
                    path.close();
                    PathMeasure pathMeasure = new PathMeasure(path, false);
                    int holeMaxIndex = (int) (pathMeasure.getLength() / tileBitmap.getWidth() / 1.5);
                    int holeDistance = 1;
                    for (int i = 0; i < holeMaxIndex; i++) {
                        pathMeasure.getPosTan(holeDistance, this.position, slope);
                        canvas.save();
                        canvas.translate(position[0] - centerX, position[1] - centerY);
                        canvas.drawBitmap(tileBitmap, 0, 0, null);
                        canvas.restore();
                        holeDistance += (tileBitmap.getWidth() * 1.5);
                    }
                }
            }

            // CLAMP is enough because the mask has the same size as the view.
            if (bitmapShape != null)
                shaderB = new BitmapShader(bitmapShape, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        // Dropping the composed shader makes the next onDraw compose again with the current
        // gradient and mask.
        this.shaderCache = null;
    }

    public void calculateDistance() {
        // Rebuilds stops and the shader for the current colours and view centre.
        this.distance = 1.0f / (float) (colors.length - 1);
        initPositions();
        this.shader = new SweepGradient(width / 2, height / 2, colors, positions);
    }

    @Override
    public void changeColor(int[] colors) {
        // SweepGradient needs at least two colours; the centre is only correct after onLayout has
        // set width and height.
        this.colors = colors;
        this.distance = 1.0f / (float) (colors.length - 1);
        initPositions();
        this.shader = new SweepGradient(width / 2, height / 2, colors, positions);
        this.shaderCache = null;
    }

    public void changeHole(String sharp, int holeX, int holeY, int holeRadius, int holeRadiusY, int holeCorner) {
        // All four corners get the same x and y radius, so the rounded hole has uniform corners.
        this.radii[0] = holeCorner;
        this.radii[2] = holeCorner;
        this.radii[3] = holeCorner;
        this.radii[1] = holeCorner;
        this.radii[4] = holeCorner;
        this.radii[5] = holeCorner;
        this.radii[6] = holeCorner;
        this.radii[7] = holeCorner;
        this.sharp = sharp;
        this.holeCorner = holeCorner;
        this.holeRadius = holeRadius;
        this.holeX = holeX;
        this.holeY = holeY;
        this.holeRadiusY = holeRadiusY;
        // The path must be rebuilt before the mask, because drawShapeInLine reads the PathMeasure
        // built here.
        drawPathLine(width, height, this.notch, this.sharp, this.infility);
        drawShapeInLine();
    }

    public void changeInfility(String infility, int widthInfility, int heigthInfility, int radiusInfility, int radiusBInfility) {
        this.infility = infility;
        this.widthInfility = widthInfility;
        this.heigthInfility = heigthInfility;
        this.radiusInfility = radiusInfility;
        this.radiusBInfility = radiusBInfility;
        drawPathLine(width, height, notch, sharp, this.infility);
        drawShapeInLine();
    }

    public void changeNotch(boolean notch, int notchTop, int notchBottom, int notchHeight, int notchRadiusTop, int notchRadiusBottom) {
        this.notchTop = notchTop;
        this.notchRadiusTop = notchRadiusTop;
        this.notchRadiusBottom = notchRadiusBottom;
        // For example, notchTop 200 and notchBottom 150 give a notchCenter of 175.
        this.notchCenter = (notchTop + notchBottom) / 2;
        this.notchBottom = notchBottom;
        this.notchHeight = notchHeight;
        this.notch = notch;
        drawPathLine(width, height, notch, sharp, infility);
        drawShapeInLine();
    }

    public void changeRadius(int radiusTop, int radiusBottom) {
        this.radiusTop = radiusTop;
        this.radiusBottom = radiusBottom;
        drawPathLine(width, height, notch, sharp, infility);
        drawShapeInLine();
    }

    public void changeRotate(boolean checkRotate) {
        // Only stores the flag; it takes effect at the next onLayout, refreshShape or change* call
        // that rebuilds the path.
        this.checkRotate = checkRotate;
    }

    public void changeShape(String shape, Bitmap bitmap) {
        this.shape = shape;
        this.bitmap = bitmap;
        // The tile is scaled to a square the size of the stroke, for example 70x70 with a centre
        // offset of 35.
        if (this.paint.getStrokeWidth() > 0 && bitmap != null) {
            this.tileBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) this.paint.getStrokeWidth(), (int) this.paint.getStrokeWidth(), false);
            this.centerX = this.tileBitmap.getWidth() / 2;
            this.centerY = this.tileBitmap.getHeight() / 2;
        }
        drawPathLine(width, height, this.notch, this.sharp, this.infility);
        this.drawShapeInLine();
    }

    public void changeSize(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Integer division: a stroke width of 71 gives a padding of 35.
        this.padding = strokeWidth / 2;
        this.paint.setStrokeWidth(strokeWidth);
        drawPathLine(width, height, notch, sharp, infility);
        // The tile is rescaled after the path but before the mask, so the stamps match the new
        // stroke width.
        if (strokeWidth > 0 && bitmap != null) {
            this.tileBitmap = Bitmap.createScaledBitmap(bitmap, strokeWidth, strokeWidth, false);
            this.centerX = this.tileBitmap.getWidth() / 2;
            this.centerY = this.tileBitmap.getHeight() / 2;
        }
        drawShapeInLine();
    }

    public void changeSpeed(float speed) {
        this.speed = speed;
        // Shows the gradient one step ahead without storing it in angle; the next frame continues
        // from the stored angle.
        matrix.setRotate(angle + this.speed, width / 2, height / 2);
        shader.setLocalMatrix(matrix);
    }

    public void drawCanvas(Canvas canvas) {
        if (path != null)
            canvas.drawPath(path, paint);
    }

    public String getShape() {
        return this.shape;
    }

    public void nextDraw() {
        // Updates the paint without drawing; drawCanvas draws afterwards, and in mask mode a new
        // ComposeShader is built on every call.
        angle += speed;
        matrix.setRotate(angle, width / 2, height / 2);
        shader.setLocalMatrix(matrix);
        if (shape.equals("line")) {
            paint.setShader(shader);
            paint.setStrokeWidth(strokeWidth);
        } else if (bitmapShape != null && shaderB != null) {
            paint.setShader(new ComposeShader(shader, shaderB, PorterDuff.Mode.DST_IN));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        angle += speed;
        matrix.setRotate(angle, width / 2, height / 2);
        shader.setLocalMatrix(matrix);
        // Wallpaper is drawn first so that the glow is painted over it.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            if (bitmapCache == null) {
                try {
                    wallpaperMatrix = new Matrix();
                    int deviceWidth = width;
                    int deviceHeight = height;
                    int originWidth = mBitmap.getWidth();
                    int originHeight = mBitmap.getHeight();

                    /* Scale to cover the view and center it */
                    final float excedent = Math.max(deviceWidth / (float) originWidth, deviceHeight / (float) originHeight);
                    // Cover scaling: a 1080x2340 view with a 1000x2000 bitmap uses max(1.08, 1.17)
                    // = 1.17, which gives 1170x2340, offset by (1080 - 1170) / 2 = -45 px
                    // horizontally and 0 px vertically.
                    wallpaperMatrix.postScale(excedent, excedent);
                    wallpaperMatrix.postTranslate((deviceWidth - (int) (originWidth * excedent)) / 2.0f,
                            (deviceHeight - (int) (originHeight * excedent)) / 2.0f);
                    // A non-null bitmapCache marks the matrix as computed, so it is worked out
                    // once per bitmap, using the size current at that first frame.
                    bitmapCache = mBitmap;
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    bitmapCache = mBitmap;
                }
            }
            // If no matrix was made, the bitmap is drawn unscaled at the origin.
            if (wallpaperMatrix != null)
                canvas.drawBitmap(bitmapCache, wallpaperMatrix, paint);
            else
                canvas.drawBitmap(bitmapCache, 0, 0, paint);
        }
        if (shape.equals("line")) {
            paint.setShader(shader);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        } else if (bitmapShape != null && shaderB != null) {
            // The composed shader is built once and reused until drawShapeInLine or changeColor
            // clears it.
            if (this.shaderCache == null)
                this.shaderCache = new ComposeShader(shader, shaderB, PorterDuff.Mode.DST_IN);
            paint.setShader(this.shaderCache);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onLayout(int width, int height) {
        MyTool.printLog(TAG, "------------------onLayout：" + width + "x" + height);
        this.width = width;
        this.height = height;
        // Rebuilds the geometry for the new size; drawShapeInLine clears shaderCache before the
        // new centred shader is made, so the next frame composes with the new shader.
        drawPathLine(width, height, this.notch, this.sharp, this.infility);
        this.drawShapeInLine();
        this.shader = new SweepGradient(width / 2, height / 2, colors, positions);
    }

    public void refreshShape() {
        // Rebuilds the path and mask from the stored settings, for example after changeRotate.
        if (this.shape == null) return;
        drawPathLine(width, height, this.notch, this.sharp, this.infility);
        this.drawShapeInLine();
    }

    // Traces the rounded screen border; the notch or cutout sits on the top edge, or on the right edge when rotated
    private void drawLed(int width, int height, boolean notch, String infility) {
        // Unrotated: the top edge carries the notch or cutout centred at width / 2, then the path
        // turns down the right edge.
        if (!this.checkRotate) {
            if (notch) {
                // With width 1080 and the default notch values, the notch spans x = 140 to 940 and
                // its floor lies at padding + notchHeight.
                path.lineTo(width / 2 - notchTop - notchRadiusTop, padding);
                path.cubicTo(width / 2 - notchTop - notchRadiusTop, padding, width / 2 - notchTop, padding, width / 2 - notchCenter, padding + (notchHeight / 2));
                path.cubicTo(width / 2 - notchCenter, padding + notchHeight / 2, width / 2 - notchBottom, padding + notchHeight, width / 2 - notchRadiusBottom, padding + notchHeight);
                path.lineTo(width / 2 + notchRadiusBottom, padding + notchHeight);
                path.cubicTo(width / 2 + notchRadiusBottom, padding + notchHeight, width / 2 + notchBottom, padding + notchHeight, width / 2 + notchCenter, padding + notchHeight / 2);
                path.cubicTo(width / 2 + notchCenter, padding + notchHeight / 2, width / 2 + notchTop, padding, width / 2 + notchTop + notchRadiusTop, padding);
                path.lineTo(width - radiusTop - padding, padding);
            } else if (infility.equals("infilityV")) {
                path.lineTo(width / 2 - widthInfility - radiusInfility, padding);
                path.cubicTo(width / 2 - widthInfility - radiusInfility, padding, width / 2 - widthInfility, padding,
                        width / 2 - widthInfility / 2, padding + radiusInfility + heigthInfility / 2);
                path.cubicTo(width / 2 - widthInfility / 2, padding + radiusInfility + heigthInfility / 2,
                        width / 2, padding + radiusInfility + radiusBInfility + heigthInfility,
                        width / 2 + widthInfility / 2, padding + radiusInfility + heigthInfility / 2);
                path.cubicTo(width / 2 + widthInfility / 2, padding + radiusInfility + heigthInfility / 2, width / 2 + widthInfility,
                        padding, width / 2 + widthInfility + radiusInfility, padding);
                path.lineTo(width - radiusTop - padding, padding);
            } else if (infility.equals("infilityU")) {
                // The U cutout goes down straight sides to a bowl whose bottom is a fixed 100 px
                // lower; with the defaults and a padding of 35, the bottom lies at 35 + 150 + 150
                // + 100 = 435.
                path.lineTo(width / 2 - widthInfility - radiusInfility, padding);
                path.cubicTo(width / 2 - widthInfility - radiusInfility, padding, width / 2 - widthInfility, padding,
                        width / 2 - widthInfility, padding + radiusInfility);
                path.lineTo(width / 2 - widthInfility, padding + radiusInfility + heigthInfility);
                path.cubicTo(width / 2 - widthInfility, padding + radiusInfility + heigthInfility,
                        width / 2 - widthInfility, padding + radiusInfility + heigthInfility + 100,
                        width / 2, padding + radiusInfility + heigthInfility + 100);
                path.cubicTo(width / 2, padding + radiusInfility + heigthInfility + 100,
                        width / 2 + widthInfility, padding + radiusInfility + heigthInfility + 100,
                        width / 2 + widthInfility, padding + radiusInfility + heigthInfility);
                path.lineTo(width / 2 + widthInfility, padding + radiusInfility);
                path.cubicTo(width / 2 + widthInfility, padding + radiusInfility,
                        width / 2 + widthInfility, padding,
                        width / 2 + widthInfility + radiusInfility, padding);
                path.lineTo(width - radiusTop - padding, padding);
            } else
                path.lineTo(width - radiusTop - padding, padding);
            // Each corner is a cubic whose control points are its start and the sharp corner
            // point, which rounds the corner over the stated radius.
            path.cubicTo(width - radiusTop - padding, padding, width - padding, padding, width - padding, padding + radiusTop);
            path.lineTo(width - padding, height - padding - radiusBottom);
        } else {
            // Rotated: the top edge is plain and the notch or cutout is centred at height / 2 on
            // the right edge, with its depth measured towards smaller x.
            path.lineTo(width - radiusTop - padding, padding);
            path.cubicTo(width - radiusTop - padding, padding, width - padding, padding, width - padding, padding + radiusTop);
            // The notch is checked before infility, so when both are set only the notch is drawn.
            if (notch) {
                path.lineTo(width - padding, height / 2 - notchTop - notchRadiusTop);
                path.cubicTo(width - padding, height / 2 - notchTop - notchRadiusTop, width - padding, height / 2 - notchTop, width - padding - notchHeight / 2, height / 2 - notchCenter);
                path.cubicTo(width - padding - notchHeight / 2, height / 2 - notchCenter, width - padding - notchHeight, height / 2 - notchBottom, width - padding - notchHeight, height / 2 - notchRadiusBottom);
                path.lineTo(width - padding - notchHeight, height / 2 + notchRadiusBottom);
                path.cubicTo(width - padding - notchHeight, height / 2 + notchRadiusBottom, width - padding - notchHeight, height / 2 + notchBottom, width - padding - notchHeight / 2, height / 2 + notchCenter);
                path.cubicTo(width - padding - notchHeight / 2, height / 2 + notchCenter, width - padding, height / 2 + notchTop, width - padding, height / 2 + notchTop + notchRadiusTop);
                path.lineTo(width - padding, height - padding - radiusBottom);
            } else if (infility.equals("infilityV")) {
                path.lineTo(width - padding, height / 2 - widthInfility - radiusInfility);
                path.cubicTo(width - padding, height / 2 - widthInfility - radiusInfility, width - padding, height / 2 - widthInfility,
                        width - padding - radiusInfility - heigthInfility / 2, height / 2 - widthInfility / 2);
                path.cubicTo(width - padding - radiusInfility - heigthInfility / 2, height / 2 - widthInfility / 2,
                        width - padding - radiusInfility - radiusBInfility - heigthInfility, height / 2,
                        width - padding - radiusInfility - heigthInfility / 2, height / 2 + widthInfility / 2);
                path.cubicTo(width - padding - radiusInfility - heigthInfility / 2, height / 2 + widthInfility / 2,
                        width - padding, height / 2 + widthInfility,
                        width - padding, height / 2 + widthInfility + radiusInfility);
                path.lineTo(width - padding, height - padding - radiusBottom);
            } else if (infility.equals("infilityU")) {
                path.lineTo(width - padding, height / 2 - widthInfility - radiusInfility);
                path.cubicTo(width - padding, height / 2 - widthInfility - radiusInfility,
                        width - padding, height / 2 - widthInfility,
                        width - padding - radiusInfility, height / 2 - widthInfility);
                path.lineTo(width - padding - radiusInfility - heigthInfility, height / 2 - widthInfility);
                path.cubicTo(width - padding - radiusInfility - heigthInfility, height / 2 - widthInfility,
                        width - padding - radiusInfility - heigthInfility - 100, height / 2 - widthInfility,
                        width - padding - radiusInfility - heigthInfility - 100, height / 2);
                path.cubicTo(width - padding - radiusInfility - heigthInfility - 100, height / 2,
                        width - padding - radiusInfility - heigthInfility - 100, height / 2 + widthInfility,
                        width - padding - radiusInfility - heigthInfility, height / 2 + widthInfility);
                path.lineTo(width - padding - radiusInfility, height / 2 + widthInfility);
                path.cubicTo(width - padding - radiusInfility, height / 2 + widthInfility,
                        width - padding, height / 2 + widthInfility,
                        width - padding, height / 2 + widthInfility + radiusInfility);
                path.lineTo(width - padding, height - padding - radiusBottom);
            } else
                path.lineTo(width - padding, height - padding - radiusBottom);
        }
        // The bottom-right corner, bottom edge, bottom-left corner, left edge and top-left corner
        // are the same in both orientations.
        path.cubicTo(width - padding, height - padding - radiusBottom, width - padding, height - padding, width - padding - radiusBottom, height - padding);
        path.lineTo(padding + radiusBottom, height - padding);
        path.cubicTo(padding + radiusBottom, height - padding, padding, height - padding, padding, height - padding - radiusBottom);
        path.lineTo(padding, radiusTop + padding);
        path.cubicTo(padding, padding + radiusTop, padding, padding, padding + radiusTop, padding);
        // Runs 20 px past the starting point so that the stroke has no gap where the contour meets
        // its start.
        path.lineTo(radiusTop + padding + 20, padding);
    }

    private void initPositions() {
        // With 7 colours and a gap of 1/6, the stops are about 0.083, 0.25, 0.417, 0.583, 0.75,
        // 0.917 and 1.
        positions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            if (i == 0) {
                // The first stop sits half a gap in, so the sweep from 0 up to it shows the first
                // colour.
                positions[0] = distance / 2;
            } else if (i == colors.length - 1) {
                // The last stop is set to 1 instead of summed, so rounding in the additions cannot
                // leave it short of 1.
                positions[colors.length - 1] = 1f;
            } else {
                positions[i] = positions[i - 1] + distance;
            }
        }

    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // The previously cached wallpaper is recycled unless it is the same object as the new
        // bitmap.
        if (this.bitmapCache != bitmap)
            BitmapUtil.recycle(bitmapCache);
        // Clearing the cache makes the next onDraw compute a cover matrix for the new bitmap.
        this.bitmapCache = null;

    }
}
