/*
 * Cuts Petdex pet spritesheets into per-state animation frames laid out on a fixed grid of 8
 * columns and either 9 or 11 rows. resolveAtlasRows infers the row count from the image size.
 * parseSpritesheet, extractFrame and extractStateFrames each take the cell width as width / 8 and
 * the cell height as height / rows. They read only the first nine rows: row i holds the
 * FRAME_COUNTS[i] frames of PET_STATES[i], starting at the left edge. parseSpritesheet writes each
 * frame as "<state>_<index>.png", the same names getFramePath builds under the app files
 * directory, which isFramesCached checks and clearFrameCache empties.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.idea.util.MyTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BatteryDebugLogger;

/**
 * Petdex Spritesheet 工具类
 * 用于提取 spritesheet 各状态的帧图片并缓存到本地
 *
 * 支持 v1 (8列×9行) 和 v2 (8列×11行) 两种 atlas 格式，
 * 按 atlas 布局固定宫格切图。
 */
public class PetdexSpritesheetUtils {

    private static final String TAG = "PetdexSpritesheetUtils";

    /**
     * Petdex spritesheet 布局参数
     */
    public static final int ATLAS_COLUMNS = 8;          // 列数
    /**
     * Only these nine rows are ever read; in an 11-row atlas the last two rows are ignored.
     */
    public static final int STATE_COUNT = 9;           // 状态行数
    public static final int V2_ATLAS_ROWS = 11;          // v2 atlas 行数

    /**
     * 每个状态的帧数
     */
    public static final int[] FRAME_COUNTS = {6, 8, 8, 4, 5, 8, 6, 6, 6};

    /**
     * 状态名称
     */
    public static final String[] PET_STATES = {
        "idle",        // 待机（6帧）
        "run_right",   // 向右跑（8帧）
        "run_left",    // 向左跑（8帧）
        "waving",      // 挥手（4帧）
        "jumping",     // 跳跃（5帧）
        "failed",      // 失败（8帧）
        "waiting",     // 等待（6帧）
        "running",     // 奔跑（6帧）
        "review"       // 审核（6帧）
    };

    /**
     * 帧图片缓存目录名称
     */
    private static final String FRAMES_DIR = "petdex_frames";

    /**
     * Spritesheet 解析监听器
     */
    public interface ParseCallback {
        void onSuccess();
        void onError(String error);
        void onProgress(int percent);  // 进度
    }

    /**
     * 解析 spritesheet 并提取所有帧图片缓存到本地
     *
     * @param bitmap 宠物 spritesheet 图片
     * @param outputDir 输出目录
     * @param petId 宠物ID
     * @return 是否成功
     */
    public static boolean parseSpritesheet(Bitmap bitmap, String outputDir, String petId) {
        if (bitmap == null || outputDir == null || petId == null) {
            return false;
        }

        try {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Rejects sizes that match neither grid; see resolveAtlasRows.
            int rows = resolveAtlasRows(width, height);
            if (rows <= 0) {
                MyTool.printLog(TAG, "parseSpritesheet: unsupported atlas size " + width + "x" + height);
                return false;
            }

            if (width <= 0 || height <= 0) {
                return false;
            }

            // 计算每帧尺寸
            int cellHeight = height / rows;
            // e.g. a 1536×1872 sheet gives 9 rows, a cellWidth of 192 and a cellHeight of 208.
            int cellWidth = width / ATLAS_COLUMNS;

            // 创建输出目录
            File dir = new File(outputDir);
            // saveBitmapAsPng also creates missing parent folders for each file.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 提取每个状态的帧
            for (int stateIndex = 0; stateIndex < STATE_COUNT; stateIndex++) {
                // FRAME_COUNTS and PET_STATES are indexed in parallel, so both must keep
                // STATE_COUNT entries in the same order.
                int frameCount = FRAME_COUNTS[stateIndex];
                int rowY = stateIndex * cellHeight;

                for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                    // Frames are read left to right from column 0, so states with fewer than 8
                    // frames leave their right-hand cells unread.
                    int x = frameIndex * cellWidth;

                    // 提取帧
                    Bitmap frame = Bitmap.createBitmap(bitmap, x, rowY, cellWidth, cellHeight);

                    // 保存到文件
                    String path = outputDir + "/" + PET_STATES[stateIndex] + "_" + frameIndex + ".png";
                    // petId is only null-checked and does not appear in the file name, so
                    // outputDir must already be specific to one pet.
                    boolean saved = saveBitmapAsPng(frame, path);

                    // Each frame is recycled right after it is written, so only one frame bitmap
                    // exists at a time.
                    frame.recycle();

                    if (!saved) {
                        MyTool.printLog(TAG, "parseSpritesheet: failed to save frame " + path);
                        // Stops at the first failed write; frames already written stay on disk.
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            BatteryDebugLogger.x(e, new StringBuilder("parseSpritesheet error: "), TAG);
            return false;
        }
    }

    /**
     * 从文件路径解析 spritesheet 并缓存帧图片
     *
     * @param filePath spritesheet 本地文件路径
     * @param outputDir 输出目录
     * @param petId 宠物ID
     * @return 是否成功
     */
    public static boolean parseSpritesheet(String filePath, String outputDir, String petId) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }

        Bitmap bitmap = null;
        try {
            // decodeFile yields null when the file cannot be decoded, and the bitmap overload
            // turns that into false.
            bitmap = BitmapFactory.decodeFile(filePath);
            return parseSpritesheet(bitmap, outputDir, petId);
        } catch (Exception e) {
            MyTool.printLog(TAG, "parseSpritesheet file error: " + e.getMessage());
            return false;
        } finally {
            // The decoded sheet belongs to this method and is recycled whether parsing succeeded
            // or failed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 根据 atlas 尺寸反算行数，仅支持 9 行和 11 行，并校验宽高比。
     */
    public static int resolveAtlasRows(int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }

        // Cells are expected to be 208/192 times as tall as they are wide; e.g. width 1536 gives a
        // cell width of 192 and an expected cell height of 208.
        double expectedCellSize = ((double) width / ATLAS_COLUMNS) * 208.0 / 192.0;
        // With that cell size, heights of 1872 and 2288 give exactly 9 and 11 rows.
        double rawRows = height / expectedCellSize;
        int rows;
        try {
            rows = (int) Math.round(rawRows);
            // Any rounded count other than 9 or 11 is rejected; e.g. 1536×2000 gives 9.62, which
            // rounds to 10, so the result is -1.
            if (rows != STATE_COUNT && rows != V2_ATLAS_ROWS) {
                return -1;
            }

            double alignmentError = Math.abs(height - rows * expectedCellSize);
            // The height must land within one pixel of rows × cell height; e.g. 1536×1880 rounds
            // to 9 rows but is 8 px off, so the result is -1.
            return alignmentError < 1.0 ? rows : -1;
        } catch (Exception e) {
            BatteryDebugLogger.x(e, new StringBuilder("resolveAtlasRows error: "), TAG);
            return -1;
        }
    }

    /**
     * 获取 Widget 可用的 Spritesheet 路径
     *
     * @param spritesheetUrl 原始 spritesheet URL
     * @return Widget 可用的 URL，为空时返回 null
     */
    public static String getWidgetSpritesheetPath(String spritesheetUrl) {
        if (spritesheetUrl == null || spritesheetUrl.isEmpty()) {
            return null;
        }
        // The URL is passed through unchanged; only null or empty input becomes null.
        return spritesheetUrl;
    }

    /**
     * 检查帧图片是否已缓存
     *
     * @param context 上下文
     * @param petId 宠物ID
     * @return true 表示所有帧都已缓存
     */
    public static boolean isFramesCached(Context context, String petId) {
        try {
            if (context == null || petId == null || petId.isEmpty()) {
                return false;
            }

            // 检查所有状态的帧是否都存在
            for (int stateIndex = 0; stateIndex < STATE_COUNT; stateIndex++) {
                // All 57 frames (6+8+8+4+5+8+6+6+6) must exist, and a single missing file returns
                // false; only existence is tested, not content.
                int frameCount = FRAME_COUNTS[stateIndex];
                for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                    // getFramePath returns "" for invalid input, and an empty path never exists,
                    // so that case also yields false.
                    String framePath = getFramePath(context, petId, stateIndex, frameIndex);
                    File frameFile = new File(framePath);
                    if (!frameFile.exists()) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            BatteryDebugLogger.x(e, new StringBuilder("isFramesCached error: "), TAG);
            return false;
        }
    }

    /**
     * 获取帧图片本地路径
     *
     * @param context 上下文
     * @param petId 宠物ID
     * @param stateIndex 状态索引（0-8）
     * @param frameIndex 帧索引
     * @return 帧图片完整路径
     */
    public static String getFramePath(Context context, String petId, int stateIndex, int frameIndex) {
        if (context == null || petId == null || stateIndex < 0 || stateIndex >= STATE_COUNT) {
            return "";
        }
        String state = PET_STATES[stateIndex];
        // Produces <files dir>/petdex_frames/<petId>/<state>_<frame>.png; frameIndex is used as
        // given.
        return context.getFilesDir().getAbsolutePath() + "/" + FRAMES_DIR + "/" + petId + "/" + state + "_" + frameIndex + ".png";
    }

    /**
     * 获取帧图片缓存目录
     *
     * @param context 上下文
     * @param petId 宠物ID
     * @return 缓存目录
     */
    public static File getFrameCacheDir(Context context, String petId) {
        // The same directory that getFramePath points into.
        return new File(context.getFilesDir(), FRAMES_DIR + "/" + petId);
    }

    /**
     * 清除指定宠物的帧图片缓存
     *
     * @param context 上下文
     * @param petId 宠物ID
     */
    public static void clearFrameCache(Context context, String petId) {
        try {
            File dir = getFrameCacheDir(context, petId);
            // Deletes only the direct entries; the directory itself is kept.
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            BatteryDebugLogger.x(e, new StringBuilder("clearFrameCache error: "), TAG);
        }
    }

    /**
     * 计算帧宽度
     *
     * @param spritesheetWidth spritesheet 总宽度
     * @param state 状态索引
     * @return 单帧宽度
     */
    public static int calculateFrameWidth(int spritesheetWidth, int state) {
        // state is only validated, because every state has the same width, width / 8; e.g. 1536
        // gives 192.
        if (spritesheetWidth <= 0 || state < 0 || state >= STATE_COUNT) {
            return -1;
        }
        return spritesheetWidth / ATLAS_COLUMNS;
    }

    /**
     * 计算 v1 atlas 行高。v2 请使用 resolveAtlasRows 自动反算以兼容 11 行格式。
     *
     * @param spritesheetHeight spritesheet 总高度
     * @return 单行高度
     */
    @Deprecated
    public static int calculateRowHeight(int spritesheetHeight) {
        // Fits 9-row sheets only: 1872 gives 208, while an 11-row sheet of 2288 px is not
        // divisible by 9 (2288 = 9 × 254 + 2) and returns -1.
        if (spritesheetHeight <= 0 || spritesheetHeight % STATE_COUNT != 0) {
            return -1;
        }
        return spritesheetHeight / STATE_COUNT;
    }

    /**
     * 从 spritesheet 中提取指定状态的指定帧
     *
     * @param spritesheet 宠物 spritesheet 图片
     * @param stateIndex 状态索引（0-8）
     * @param frameIndex 帧索引（从0开始）
     * @return 提取的帧图片，失败返回 null
     */
    public static Bitmap extractFrame(Bitmap spritesheet, int stateIndex, int frameIndex) {
        try {
            if (spritesheet == null || spritesheet.isRecycled()) {
                return null;
            }
            if (stateIndex < 0 || stateIndex >= STATE_COUNT) {
                return null;
            }
            // Indices beyond the state's frame count are rejected; e.g. waving (state 3) has 4
            // frames, so frameIndex 4 returns null.
            if (frameIndex < 0 || frameIndex >= FRAME_COUNTS[stateIndex]) {
                return null;
            }

            // The row count comes from the image, so the same code reads both 9-row and 11-row
            // sheets.
            int rows = resolveAtlasRows(spritesheet.getWidth(), spritesheet.getHeight());
            if (rows <= 0) return null;
            int frameWidth = spritesheet.getWidth() / ATLAS_COLUMNS;
            int rowHeight = spritesheet.getHeight() / rows;

            if (frameWidth <= 0 || rowHeight <= 0) {
                return null;
            }

            int x = frameIndex * frameWidth;
            int y = stateIndex * rowHeight;

            if (x + frameWidth > spritesheet.getWidth() || y + rowHeight > spritesheet.getHeight()) {
                return null;
            }

            // The caller owns the returned frame bitmap.
            return Bitmap.createBitmap(spritesheet, x, y, frameWidth, rowHeight);
        } catch (Exception e) {
            BatteryDebugLogger.x(e, new StringBuilder("extractFrame error: "), TAG);
            return null;
        }
    }

    /**
     * 从 spritesheet 中提取指定状态的所有帧
     *
     * @param spritesheet 宠物 spritesheet 图片
     * @param stateIndex 状态索引（0-8）
     * @return 帧图片数组，失败返回 null
     */
    public static Bitmap[] extractStateFrames(Bitmap spritesheet, int stateIndex) {
        try {
            if (spritesheet == null || spritesheet.isRecycled()) {
                return null;
            }
            if (stateIndex < 0 || stateIndex >= STATE_COUNT) {
                return null;
            }

            int rows = resolveAtlasRows(spritesheet.getWidth(), spritesheet.getHeight());
            if (rows <= 0) return null;
            int frameWidth = spritesheet.getWidth() / ATLAS_COLUMNS;
            int rowHeight = spritesheet.getHeight() / rows;

            if (frameWidth <= 0 || rowHeight <= 0) {
                return null;
            }

            int frameCount = FRAME_COUNTS[stateIndex];
            int y = stateIndex * rowHeight;

            Bitmap[] frames = new Bitmap[frameCount];
            for (int i = 0; i < frameCount; i++) {
                int x = i * frameWidth;

                // If a cell would run past the sheet, the frames made so far are recycled before
                // returning null, so a failed call leaves no bitmaps behind.
                if (x + frameWidth > spritesheet.getWidth() || y + rowHeight > spritesheet.getHeight()) {
                    // 提取失败，清理已提取的帧
                    for (int j = 0; j < i; j++) {
                        if (frames[j] != null) {
                            frames[j].recycle();
                        }
                    }
                    return null;
                }
                frames[i] = Bitmap.createBitmap(spritesheet, x, y, frameWidth, rowHeight);
            }

            // The array length equals FRAME_COUNTS[stateIndex], and the caller owns every frame in
            // it.
            return frames;
        } catch (Exception e) {
            BatteryDebugLogger.x(e, new StringBuilder("extractStateFrames error: "), TAG);
            return null;
        }
    }

    /**
     * 将 Bitmap 保存为 PNG 文件
     *
     * @param bitmap 图片
     * @param path 文件路径
     * @return 是否成功
     */
    private static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Creates missing parent folders so callers may pass a path inside a directory that
            // does not exist yet.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            MyTool.printLog(TAG, "saveBitmapAsPng error: " + e.getMessage());
            return false;
        } finally {
            // The stream is closed on every path; a failing close is ignored because the result
            // has already been decided.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
