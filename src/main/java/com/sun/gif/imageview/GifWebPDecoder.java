/*
 * Decodes an animated GIF or WebP file on API 28+ through ImageDecoder into an
 * AnimatedImageDrawable, and hands out frames by drawing that drawable into a reused ARGB_8888
 * bitmap, with optional rounded corners. loadFromFile must succeed before getNextFrame, start or
 * stop do anything. clear recycles both cached bitmaps, so callers must drop any frame they still
 * hold. The static helpers work without an instance: they check file headers, or walk the GIF
 * block stream or the WebP RIFF chunk list to get frame count, canvas size and the first nonzero
 * frame delay. The instance frame count is only estimated from file size, and its delay comes from
 * a separate header scan, falling back to defaultDelay.
 */
package com.sun.gif.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.file.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import unnamed.BatteryDebugLogger;
import unnamed.DebugLogger;

/**
 * GIF/WebP 统一解码器
 * 不使用后台线程，解码在调用线程完成
 */
public class GifWebPDecoder {

    private static final String TAG = "GifWebPDecoder";

    /**
     * Set only by a successful loadFromFile and nulled by clear; its own animation state decides
     * which frame each draw shows.
     */
    private AnimatedImageDrawable animatedDrawable;
    /**
     * Target of every getNextFrame draw; the same object is returned each time, so a caller's
     * previous frame is overwritten by the next call.
     */
    private Bitmap reusableBitmap;
    private Canvas reusableCanvas;

    /**
     * These five fields are rebuilt together in applyRoundCorner, only when the source size
     * changes or the bitmap was recycled.
     */
    private Bitmap roundedBitmap;
    private Canvas roundedCanvas;
    private Paint roundedPaint;
    private RectF roundedRectF;
    private BitmapShader roundedShader;

    /**
     * Sampled output size, written by the decode header listener as original size divided by
     * sampleSize.
     */
    private int width;
    private int height;
    private int sampleSize = 1;
    /**
     * Corner radius in pixels; 0 or less turns rounding off in getNextFrame.
     */
    private int roundInt = 0;

    /**
     * Estimate from file size (see estimateFrameCount), not a parsed count.
     */
    private int frameCount = 0;
    /**
     * Counts frames fetched since the last resetFrameIndex or clear.
     */
    private int currentFrameIndex = 0;

    private int defaultDelay = 100;
    /**
     * -1 means no delay was parsed, so getDelay uses defaultDelay.
     */
    private int parsedDelay = -1;

    /**
     * Cleared at the start of loadFromFile and in clear, and set true only as the last step of a
     * successful load.
     */
    private boolean isValid = false;

    /**
     * Masks src to a rounded rectangle by filling a round-rect with a clamped BitmapShader of src
     * into the cached roundedBitmap. The shader is bound to the bitmap passed when the cache is
     * built, so later calls redraw whatever pixels that bitmap holds now.
     */
    private Bitmap applyRoundCorner(Bitmap src) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();

        if (roundedBitmap == null || roundedBitmap.isRecycled()
                || roundedBitmap.getWidth() != srcW
                || roundedBitmap.getHeight() != srcH) {

            // Recycles the old bitmap before replacing it so its pixel memory is freed at once
            // rather than on GC.
            if (roundedBitmap != null && !roundedBitmap.isRecycled()) {
                roundedBitmap.recycle();
            }

            roundedBitmap = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_8888);
            roundedCanvas = new Canvas(roundedBitmap);
            roundedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            roundedRectF = new RectF(0, 0, srcW, srcH);
            roundedShader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            roundedPaint.setShader(roundedShader);
        }

        // Anti-aliased edge pixels blend with what is already there, so clearing first stops them
        // from building up over repeated frames.
        roundedBitmap.eraseColor(Color.TRANSPARENT);
        roundedCanvas.drawRoundRect(roundedRectF, roundInt, roundInt, roundedPaint);

        return roundedBitmap;
    }

    /**
     * Guesses one frame per 10240 bytes, clamped to 10..500: 307200 bytes gives 30, 51200 gives 5
     * and is raised to 10, and 8388608 gives 819 and is capped at 500.
     */
    private int estimateFrameCount(long fileSize) {
        int estimatedFrames = (int) (fileSize / 10240);
        return Math.max(10, Math.min(estimatedFrames, 500));
    }

    /**
     * Returns true only for a path ending in .webp (any case), at least 30 bytes long, with a
     * RIFF....WEBP signature, whose VP8X animation flag is set or whose first 200 bytes after
     * offset 12 contain the ASCII bytes A N I M.
     */
    public static boolean isAnimatedWebP(Context context, String source) {
        if (source == null) return false;

        String lowerSource = source.toLowerCase();
        if (!lowerSource.endsWith(".webp")) return false;

        try {
            MagicFile magicFile = MagicFile.getMagicFile(context, source);
            if (!magicFile.exists() || magicFile.length() < 30) {
                return false;
            }

            ByteBuffer buffer = FileUtils.readFileByteBuffer(context, magicFile);
            if (buffer == null || buffer.remaining() < 21) {
                return false;
            }

            byte[] header = new byte[21];
            // Reading the header moves the buffer position to 21, so it is reset to 12 below
            // before the marker search.
            buffer.get(header);

            if (!(header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F' &&
                    header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P')) {
                return false;
            }

            if (header[12] == 'V' && header[13] == 'P' && header[14] == '8' && header[15] == 'X') {
                // In a VP8X file, byte 20 is the feature-flags byte and bit 0x02 marks animation,
                // so no chunk search is needed.
                return (header[20] & 0x02) != 0;
            }

            ((Buffer) buffer).position(12);
            // The search stops after at most 200 bytes, or fewer when the file is shorter.
            int searchLimit = Math.min(buffer.remaining(), 200);

            // 在前 200 字节中查找 "ANIM" 块
            for (int i = 0; i < searchLimit - 3; i++) {
                byte b = buffer.get();
                // On an 'A' (0x41), the next three bytes are read ahead. On a mismatch the
                // position is restored to just after the 'A', so an overlapping match is not
                // skipped.
                if (b == 0x41) {
                    if (buffer.remaining() >= 3) {
                        int markPos = buffer.position();
                        if (buffer.get() == 0x4E && buffer.get() == 0x49 && buffer.get() == 0x4D) {
                            return true;
                        }
                        ((Buffer) buffer).position(markPos);
                    }
                }
            }
            return false;

        } catch (Exception e) {
            // Read errors and buffer underflows are reported as not animated.
            AppUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * A .webp extension alone returns true without opening anything. Other names are opened
     * directly as a local path, not through MagicFile, and must start with a 12-byte RIFF....WEBP
     * signature.
     */
    public static boolean isWebP(String source) {
        if (source == null) return false;

        String lowerSource = source.toLowerCase();
        if (lowerSource.endsWith(".webp")) return true;

        try (RandomAccessFile raf = new RandomAccessFile(source, "r")) {
            if (raf.length() < 12) return false;

            byte[] header = new byte[12];
            raf.readFully(header);

            return header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F' &&
                    header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P';

        } catch (Exception e) {
            // A missing or unreadable file, or one shorter than 12 bytes, is treated as not WebP.
            return false;
        }
    }

    /**
     * Immutable result of parseAnimInfo; frameDelayMs is 0 when no frame had a nonzero delay.
     */
    public static class AnimInfo {
        public final int frameCount;
        public final int width;
        public final int height;
        public final int frameDelayMs;

        public AnimInfo(int frameCount, int width, int height, int frameDelayMs) {
            this.frameCount = frameCount;
            this.width = width;
            this.height = height;
            this.frameDelayMs = frameDelayMs;
        }

        /**
         * Picks the smallest sample size from 1 to 10 whose frame size is strictly under the
         * limit, or 10 if none is. For example, a 1000×800 image with a limit of 1,000,000 needs
         * 3,200,000 bytes at 1 but 500×400×4 = 800,000 at 2, so the result is 2.
         */
        public int calcMinSampleSize(int MAX_IMAGE_BYTE_COUNT) {
            for (int s = 1; s <= 10; s++) {
                if (getFrameByteCount(s) < MAX_IMAGE_BYTE_COUNT) return s;
            }
            return 10;
        }

        public int getFrameByteCount(int sampleSize) {
            // Values below 1 count as 1. Each side is floored by integer division, at 4 bytes per
            // ARGB_8888 pixel.
            sampleSize = Math.max(1, sampleSize);
            return (width / sampleSize) * (height / sampleSize) * 4;
        }
    }

    /**
     * Resolves a real File from the MagicFile, or else from its path, then switches on the first
     * bytes: "GIF8" goes to the GIF walker and "RIFF" to the WebP chunk walker. Files under 10
     * bytes, other signatures and logged exceptions all give null.
     */
    public static AnimInfo parseAnimInfo(Context context, MagicFile magicFile) {
        if (context == null || magicFile == null) return null;
        try {
            if (!magicFile.exists()) return null;
            File sourceFile = magicFile.getFile();
            if (sourceFile == null) {
                String sourcePath = magicFile.getPath();
                if (sourcePath == null) return null;
                sourceFile = new File(sourcePath);
            }
            if (!sourceFile.exists() || sourceFile.length() < 10) {
                return null;
            }

            try (RandomAccessFile raf = new RandomAccessFile(sourceFile, "r")) {
                byte[] header = new byte[6];
                // After these 6 bytes the file pointer sits at offset 6, where parseGifAnimInfo
                // expects the logical screen descriptor to start.
                raf.readFully(header);

                if (header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8') {
                    return parseGifAnimInfo(raf, header);
                }

                if (header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F') {
                    return parseWebPAnimInfo(raf);
                }
            }
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("parseAnimInfo error: "), TAG);
        }
        return null;
    }

    /**
     * Instance-side delay lookup used by loadFromFile. It returns the GIF or WebP result, or -1
     * for files under 16 bytes, unknown signatures or errors.
     */
    private int parseFrameDelay(File sourceFile) {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(sourceFile, "r")) {
            if (randomAccessFile.length() < 16) {
                return -1;
            }
            byte[] fileHeader = new byte[4];
            randomAccessFile.readFully(fileHeader);

            if (fileHeader[0] == 'R' && fileHeader[1] == 'I' && fileHeader[2] == 'F' && fileHeader[3] == 'F') {
                return parseWebPFrameDelay(randomAccessFile);
            }

            if (fileHeader[0] == 'G' && fileHeader[1] == 'I' && fileHeader[2] == 'F' && fileHeader[3] == '8') {
                return parseGifFrameDelay(randomAccessFile);
            }

        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("parseFrameDelay error: "), TAG);
        }
        return -1;
    }

    /**
     * Rereads up to the first 4096 bytes and scans for the graphic control extension pattern 0x21
     * 0xF9 0x04, rather than walking blocks. The delay is a little-endian count of hundredths of a
     * second: bytes 0x0A 0x00 give 10, or 100 ms. A zero delay keeps the scan going. The bound i <
     * searchLength - 5 keeps i + 5 inside the buffer.
     */
    private int parseGifFrameDelay(RandomAccessFile randomAccessFile) throws Exception {
        randomAccessFile.seek(0);
        int searchLength = Math.min((int) randomAccessFile.length(), 4096);
        byte[] buffer = new byte[searchLength];
        randomAccessFile.readFully(buffer);

        for (int i = 0; i < searchLength - 5; i++) {
            if ((buffer[i] & 0xFF) == 0x21 &&
                    (buffer[i + 1] & 0xFF) == 0xF9 &&
                    (buffer[i + 2] & 0xFF) == 0x04) {
                int delay = (buffer[i + 4] & 0xFF) | ((buffer[i + 5] & 0xFF) << 8);
                delay *= 10;
                if (delay > 0) {
                    MyTool.printLog(TAG, "Parsed GIF frame delay: " + delay + "ms");
                    return delay;
                }
            }
        }
        return -1;
    }

    /**
     * Walks RIFF chunks from offset 12, past "RIFF", the size field and "WEBP". Each chunk has a
     * 4-byte id and a 4-byte little-endian size. Only the first ANMF chunk is used: its 24-bit
     * little-endian duration at payload offset 12 is returned in ms, and a zero or too-short frame
     * gives -1 without trying later frames.
     */
    private int parseWebPFrameDelay(RandomAccessFile randomAccessFile) throws Exception {
        randomAccessFile.seek(12);
        byte[] chunkHeader = new byte[8];

        while (randomAccessFile.getFilePointer() + 8 <= randomAccessFile.length()) {
            randomAccessFile.readFully(chunkHeader);
            String chunkId = new String(chunkHeader, 0, 4);
            int chunkSize = (chunkHeader[4] & 0xFF) | ((chunkHeader[5] & 0xFF) << 8) |
                    ((chunkHeader[6] & 0xFF) << 16) | ((chunkHeader[7] & 0xFF) << 24);

            if ("ANMF".equals(chunkId)) {
                if (chunkSize >= 16) {
                    byte[] frameHeader = new byte[16];
                    randomAccessFile.readFully(frameHeader);
                    int frameDuration = (frameHeader[12] & 0xFF) | ((frameHeader[13] & 0xFF) << 8) | ((frameHeader[14] & 0xFF) << 16);
                    if (frameDuration > 0) {
                        MyTool.printLog(TAG, "Parsed WebP frame delay: " + frameDuration + "ms");
                        return frameDuration;
                    }
                }
                return -1;
            }

            // RIFF payloads are padded to an even length, so a size of 13 skips 14 bytes.
            long skip = chunkSize + (chunkSize % 2 != 0 ? 1 : 0);
            randomAccessFile.seek(randomAccessFile.getFilePointer() + skip);
        }
        return -1;
    }

    /**
     * Expects the file pointer at offset 6. The 7 bytes read are width and height (each 16-bit
     * little-endian), the packed flags, background index and aspect ratio.
     */
    private static AnimInfo parseGifAnimInfo(RandomAccessFile randomAccessFile, byte[] header) throws Exception {
        byte[] remaining = new byte[7];
        randomAccessFile.readFully(remaining);

        int imageW = (remaining[0] & 0xFF) | ((remaining[1] & 0xFF) << 8);
        int imageH = (remaining[2] & 0xFF) | ((remaining[3] & 0xFF) << 8);

        int packed = remaining[4] & 0xFF;
        boolean hasGct = (packed & 0x80) != 0;

        if (hasGct) {
            // Table size is 3 × 2^(n+1) for the low 3 bits n; packed 0xF7 gives n = 7, so 3 × 256
            // = 768 bytes are skipped.
            int skip = 3 * (1 << ((packed & 0x07) + 1));
            randomAccessFile.seek(randomAccessFile.getFilePointer() + skip);
        }

        int frameCount = 0;
        int frameDelayMs = 0;
        long fileSize = randomAccessFile.length();

        // Frames are counted by graphic control extensions, so a GIF whose images have none yields
        // frameCount 0 and a null result.
        while (randomAccessFile.getFilePointer() < fileSize - 1) {
            int blockType = randomAccessFile.read();
            if (blockType == 0x21) {
                int label = randomAccessFile.read();
                if (label == 0xF9) {
                    frameCount++;
                    int blockSize = randomAccessFile.read();
                    if (blockSize >= 4) {
                        byte[] gceData = new byte[blockSize];
                        randomAccessFile.readFully(gceData);
                        // Only the first nonzero delay is kept, because a zero delay leaves
                        // frameDelayMs at 0 for a later block to fill.
                        if (frameDelayMs == 0) {
                            frameDelayMs = ((gceData[1] & 0xFF) | ((gceData[2] & 0xFF) << 8)) * 10;
                        }
                        // Consumes the zero terminator that follows the control block data.
                        randomAccessFile.read();
                    }
                } else {
                    // The label is already consumed, so only the length-prefixed sub-blocks of
                    // application, comment or other extensions remain.
                    skipSubBlocks(randomAccessFile);
                }
                continue;
            }
            if (blockType == 0x2C) {
                // The image descriptor is left, top, width and height (8 bytes) followed by its
                // own packed flags at index 8, laid out like the global table bits.
                byte[] imgDesc = new byte[9];
                randomAccessFile.readFully(imgDesc);
                boolean localCt = (imgDesc[8] & 0x80) != 0;
                if (localCt) {
                    int skip = 3 * (1 << ((imgDesc[8] & 0x07) + 1));
                    randomAccessFile.seek(randomAccessFile.getFilePointer() + skip);
                }
                // Skips the LZW minimum code size byte that comes before the image data
                // sub-blocks.
                randomAccessFile.read();
                skipSubBlocks(randomAccessFile);
                continue;
            }
            // 0x3B is the GIF trailer; -1 is end of file from read().
            if (blockType == 0x3B || blockType == -1) break;
            skipSubBlocks(randomAccessFile);
        }

        if (frameCount == 0) return null;
        return new AnimInfo(frameCount, imageW, imageH, frameDelayMs);
    }

    /**
     * Walks RIFF chunks from offset 12, taking canvas size from VP8X and counting ANMF chunks. The
     * first nonzero ANMF duration becomes the delay. A file with no ANMF chunk or no usable VP8X
     * chunk gives null.
     */
    private static AnimInfo parseWebPAnimInfo(RandomAccessFile randomAccessFile) throws Exception {
        randomAccessFile.seek(12);

        int frameCount = 0;
        int imageW = 0;
        int imageH = 0;
        int frameDelayMs = 0;
        byte[] chunkHeader = new byte[8];

        while (randomAccessFile.getFilePointer() + 8 <= randomAccessFile.length()) {
            randomAccessFile.readFully(chunkHeader);
            String chunkId = new String(chunkHeader, 0, 4);
            int chunkSize = (chunkHeader[4] & 0xFF) | ((chunkHeader[5] & 0xFF) << 8) |
                    ((chunkHeader[6] & 0xFF) << 16) | ((chunkHeader[7] & 0xFF) << 24);

            if ("VP8X".equals(chunkId)) {
                if (chunkSize >= 10) {
                    byte[] vp8xData = new byte[10];
                    randomAccessFile.readFully(vp8xData);
                    // VP8X stores canvas width and height minus one as 24-bit little-endian
                    // values. Bytes 0x3F 0x01 0x00 give 319, so the width is 320.
                    imageW = (vp8xData[4] & 0xFF) | ((vp8xData[5] & 0xFF) << 8) | ((vp8xData[6] & 0xFF) << 16);
                    imageW += 1;
                    imageH = (vp8xData[7] & 0xFF) | ((vp8xData[8] & 0xFF) << 8) | ((vp8xData[9] & 0xFF) << 16);
                    imageH += 1;

                    long remaining = chunkSize - 10;
                    if (remaining > 0) {
                        randomAccessFile.seek(randomAccessFile.getFilePointer() + remaining);
                    }
                } else {
                    // A VP8X payload shorter than 10 bytes is skipped, so imageW stays 0 and the
                    // result is null unless a later VP8X fills it.
                    randomAccessFile.seek(randomAccessFile.getFilePointer() + chunkSize);
                }
                if (chunkSize % 2 != 0) randomAccessFile.seek(randomAccessFile.getFilePointer() + 1);
                continue;
            }

            if ("ANMF".equals(chunkId)) {
                frameCount++;
                if (chunkSize >= 16 && frameDelayMs == 0) {
                    byte[] anmfHeader = new byte[16];
                    randomAccessFile.readFully(anmfHeader);
                    frameDelayMs = (anmfHeader[12] & 0xFF) | ((anmfHeader[13] & 0xFF) << 8) | ((anmfHeader[14] & 0xFF) << 16);
                    long remaining = chunkSize - 16;
                    if (remaining > 0) {
                        randomAccessFile.seek(randomAccessFile.getFilePointer() + remaining);
                    }
                } else {
                    randomAccessFile.seek(randomAccessFile.getFilePointer() + chunkSize);
                }
            } else {
                randomAccessFile.seek(randomAccessFile.getFilePointer() + chunkSize);
            }
            if (chunkSize % 2 != 0) randomAccessFile.seek(randomAccessFile.getFilePointer() + 1);
        }

        if (frameCount == 0 || imageW == 0) return null;
        return new AnimInfo(frameCount, imageW, imageH, frameDelayMs);
    }

    /**
     * Each sub-block is a length byte followed by that many bytes. A zero length (the block
     * terminator) or -1 (end of file) stops the loop.
     */
    private static void skipSubBlocks(RandomAccessFile randomAccessFile) throws Exception {
        while (true) {
            int subSize = randomAccessFile.read();
            if (subSize <= 0) break;
            randomAccessFile.seek(randomAccessFile.getFilePointer() + subSize);
        }
    }

    public GifWebPDecoder() {
    }

    /**
     * roundSize becomes the corner radius used by getNextFrame; the no-argument constructor leaves
     * it at 0.
     */
    public GifWebPDecoder(int roundSize) {
        this.roundInt = roundSize;
    }

    /**
     * 加载并解码
     */
    public boolean loadFromFile(Context context, String path, int sampleSize) {
        // Clamped so the header listener never divides by zero or a negative value.
        this.sampleSize = Math.max(1, sampleSize);
        this.isValid = false;

        // ImageDecoder and AnimatedImageDrawable exist only from API 28, so older devices fail
        // here with isValid still false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            MyTool.printLog(TAG, "WebP animated requires API 28+");
            return false;
        }

        try {
            // Tries the path as a plain file first, then falls back to MagicFile resolution of the
            // same path.
            File file = new File(path);
            if (!file.exists()) {
                MagicFile magicFile = MagicFile.getMagicFile(context, path);
                if (!magicFile.exists()) return false;
                file = new File(magicFile.getPath());
            }

            ImageDecoder.Source source = ImageDecoder.createSource(file);

            // The listener runs inside decodeDrawable before pixels are decoded, so width and
            // height are set before setBounds below uses them. For example, 1000×750 with
            // sampleSize 3 becomes 333×250 through integer division.
            Drawable drawable = ImageDecoder.decodeDrawable(source, (decoder, info, src) -> {
                int origWidth = info.getSize().getWidth();
                int origHeight = info.getSize().getHeight();

                this.width = origWidth / this.sampleSize;
                this.height = origHeight / this.sampleSize;

                if (this.sampleSize > 1) {
                    decoder.setTargetSize(this.width, this.height);
                }

                // Requests software memory for the decoded pixels instead of the default
                // allocator's choice.
                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
            });

            // A file that decodes to a non-animated drawable is rejected, leaving isValid false.
            if (!DebugLogger.isAnimatedImageDrawable(drawable)) {
                MyTool.printLog(TAG, "Not an animated WebP");
                return false;
            }

            animatedDrawable = DebugLogger.toAnimatedImageDrawable(drawable);
            animatedDrawable.setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
            // Bounds match the sampled size so each draw fills reusableBitmap exactly.
            animatedDrawable.setBounds(0, 0, width, height);

            frameCount = estimateFrameCount(file.length());
            parsedDelay = parseFrameDelay(file);
            // Set only after every step above succeeded; any exception leaves the decoder invalid.
            isValid = true;

            return true;

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * 获取下一帧，内部推进帧计数
     */
    public Bitmap getNextFrame(Context context) {
        // Returns null before a successful load and after clear.
        if (!isValid || animatedDrawable == null) return null;

        try {
            if (reusableBitmap == null || reusableBitmap.isRecycled()
                    || reusableBitmap.getWidth() != width
                    || reusableBitmap.getHeight() != height) {
                reusableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                reusableCanvas = new Canvas(reusableBitmap);
            } else {
                // The drawable may draw transparent pixels, so the previous frame is cleared
                // rather than left showing through.
                reusableBitmap.eraseColor(Color.TRANSPARENT);
            }

            // Draws whichever frame the drawable currently shows, which advances only while it is
            // started.
            animatedDrawable.draw(reusableCanvas);
            currentFrameIndex++;

            if (roundInt > 0) {
                try {
                    // If rounding throws, the unrounded reusableBitmap is returned instead.
                    return applyRoundCorner(reusableBitmap);
                } catch (Exception e) {
                    // ignore
                }
            }
            return reusableBitmap;

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return null;
        }
    }

    public int getDelay() {
        // With no parsed delay (-1) and the default unchanged, this returns 100 ms.
        return parsedDelay > 0 ? parsedDelay : defaultDelay;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 是否已成功初始化且可用
     */
    public boolean isValid() {
        return isValid;
    }

    public void resetFrameIndex() {
        currentFrameIndex = 0;
    }

    /**
     * 设置未解析到帧延迟时使用的默认延迟(ms)
     */
    public void setDefaultDelay(int delayMs) {
        // Zero or negative values are ignored and the previous default is kept.
        if (delayMs > 0) {
            this.defaultDelay = delayMs;
        }
    }

    public void setRoundInt(int roundInt) {
        // Applies from the next getNextFrame call; 0 or less disables rounding.
        this.roundInt = roundInt;
    }

    public void start() {
        if (animatedDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            animatedDrawable.start();
        }
    }

    public void stop() {
        if (animatedDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            animatedDrawable.stop();
        }
    }

    /**
     * Stops and drops the drawable and recycles both cached bitmaps, so frames returned earlier
     * must not be used afterward. The decoder can be loaded again because getNextFrame rebuilds
     * its bitmaps. width, height, roundInt, frameCount and the delays are left as they are.
     */
    public void clear() {
        if (animatedDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                animatedDrawable.stop();
            }
            animatedDrawable = null;
        }

        if (reusableBitmap != null && !reusableBitmap.isRecycled()) {
            reusableBitmap.recycle();
        }
        reusableBitmap = null;
        reusableCanvas = null;

        if (roundedBitmap != null && !roundedBitmap.isRecycled()) {
            roundedBitmap.recycle();
        }
        roundedBitmap = null;
        roundedCanvas = null;
        roundedPaint = null;
        roundedRectF = null;
        roundedShader = null;

        isValid = false;
        currentFrameIndex = 0;
    }
}
