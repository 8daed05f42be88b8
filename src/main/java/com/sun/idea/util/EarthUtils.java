/*
 * Builds a whole-Earth picture for widgets and wallpapers. getEarthBitmap drives the flow. It
 * returns a recent cached WebP when allowed. Otherwise it asks fetchImageUrl for the image whose
 * centroid longitude is closest to the device time zone, and downloads it into a temp folder
 * through downloadImage with retries. It then brings the image to 1100x1100 (or stitches several
 * tiles with collageImage) and, if asked, masks out the space around the globe with
 * removeSpaceBackground. Last it writes the cache and deletes the temp files. getImageUrl builds
 * tile URL grids, and setBestWallpaper places a finished bitmap on a screen-sized canvas.
 */
package com.sun.idea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.EarthLatestInfo;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.TimeZone;

import unnamed.BatteryDebugLogger;
import unnamed.ErrorReporter;
import unnamed.LogUtils;

public class EarthUtils {

    private final String LATEST_URL = "https://epic.gsfc.nasa.gov/api/natural";
    private final String TAG = "EarthUtils";
    /**
     * Tiles per side in collageImage: the collage is LEVEL x LEVEL tiles of 550 px, so 2 gives an
     * 1100x1100 canvas built from four files.
     */
    private final int LEVEL = 2;

    /**
     * 拼接地球图片
     **/
    public Bitmap collageImage(Context context, String[] filePathGroup) throws Exception{

        // Tile j lands at column j % LEVEL, row j / LEVEL, so with LEVEL 2 the paths are drawn
        // top-left, top-right, bottom-left, bottom-right, and the group needs at least LEVEL*LEVEL
        // entries.
        int size = 550;
        //检查文件是否完整
        for (int i = 0; i < filePathGroup.length; i++) {
            File file = new File(filePathGroup[i]);
            // Files under 100 bytes count as truncated downloads; any missing or short file stops
            // the method before the large output bitmap is allocated.
            if (!file.exists() || file.length() < 100) {
                MyTool.printLog(TAG, "图片文件不完整或不存在：" + filePathGroup[i] + ", size: " + (file.exists() ? file.length() : 0));
                return null;
            }
        }

        Bitmap bitmapFinal = Bitmap.createBitmap(size * LEVEL, size * LEVEL, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapFinal);
        // The white fill shows through wherever a decoded tile is smaller than its 550 px cell.
        canvas.drawColor(Color.WHITE);

        GlideUtils glideUtils = GlideUtils.getInstance(context);
        int j = 0;
        for (int i = 0; i < LEVEL; i++) {
            for (int k = 0; k < LEVEL; k++) {
                String filePath = filePathGroup[j];
                int x = k * size;
                int y = i * size;
                MyTool.printLog(TAG, "准备合并图片[" + j + "]: " + filePath + ", 位置: (" + x + ", " + y + ")");

                Bitmap bitmap = glideUtils.getBitmap(filePath);
                if (bitmap == null) {
                    MyTool.printLog(TAG, "解码失败：" + filePath);
                    // The partly drawn collage is recycled so a failed decode does not keep the
                    // large bitmap alive; the caller gets null.
                    BitmapUtil.recycle(bitmapFinal);
                    return null;
                }

                canvas.drawBitmap(bitmap, x, y, null);
                // The tile's pixels are already copied into bitmapFinal by the draw, so the tile
                // can be recycled at once.
                BitmapUtil.recycle(bitmap);
                j++;
            }
        }
        MyTool.printLog(TAG, "成功合并" + filePathGroup.length + "张图片");
        return bitmapFinal;
    }

    /**
     * 下载图片
     **/
    public void downloadImage(String imageUrl, String downloadPath) {
        try {
            // Errors are logged and swallowed, so callers must check the target file themselves,
            // as getEarthBitmap does by existence and size.
            String path = OkHttpUtils.getInstance().downloadFile(imageUrl, downloadPath);
            MyTool.printLog(TAG, "downloadPath：" + path);
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("下载失败:"), TAG);
        }
    }

    /**
     * 获取最新图片URL(返回格式：[urlString])
     **/
    public String[] fetchImageUrl() {

        JSONArray array;
        String str = OkHttpUtils.sendGet(LATEST_URL);
        try {
            // A null or malformed response either yields an empty array or throws into the catch,
            // and both paths return null.
            array = JSON.parseArray(str);
            if (array == null || array.isEmpty()) {
                MyTool.printLog(TAG, "EPIC API返回为空");
                return null;
            }

            // 计算本地时区对应的经度
            long rawOffset = TimeZone.getDefault().getRawOffset();
            // The raw offset in ms divided by 3,600,000 gives hours, and times 15 degrees per hour
            // gives longitude: UTC+8 gives 28,800,000 / 3,600,000 * 15 = 120. The raw offset
            // leaves out daylight saving.
            final double localLongitude = rawOffset / 3600000.0 * 15.0;
            MyTool.printLog(TAG, "本地经度:" + localLongitude);

            // 优先选择经度最接近的图片（针对有多张图片的情况）
            JSONObject bestObj = array.getJSONObject(0);
            // A start of 360 is above any wrapped difference (at most 180), so the first entry
            // with coordinates always takes the lead; if no entry has coordinates, array element 0
            // is kept.
            double minDiff = 360.0;
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                JSONObject coordinates = obj.getJSONObject("centroid_coordinates");
                if (coordinates != null) {
                    double lon = coordinates.getDoubleValue("lon");
                    double diff = Math.abs(lon - localLongitude);
                    // 处理经度跨越180度的情况
                    if (diff > 180) {
                        // Example: lon -170 against a local 120 gives 290, which wraps to 70
                        // degrees.
                        diff = 360 - diff;
                    }
                    if (diff < minDiff) {
                        minDiff = diff;
                        bestObj = obj;
                    }
                }
            }

            String imageName = bestObj.getString("image");
            String dateName = bestObj.getString("date");
            MyTool.printLog(TAG, "EPIC最佳图片:" + imageName + ", date:" + dateName + ", 经度差:" + minDiff);
            // 取日期部分并按 '-' 拆分为年/月/日
            String datePart = dateName.split(" ")[0];
            String[] group = datePart.split("-");
            String urlString = IMAGE_BASE_URL +  group[0] + "/" + group[1] + "/" + group[2] + "/png/" + imageName + ".png";
            MyTool.printLog(TAG, "EPIC图片URL:" + urlString);
            // A single-element array sends getEarthBitmap into its single-image branch.
            return new String[] {urlString};
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * 获取地球图片
     * @param fileUrl 是否使用代理服务器下载
     */
    public EarthBitmapResult getEarthBitmap(Context context, boolean fileUrl, boolean style, boolean cache, int maxLen, boolean copyPictures)throws Exception {

        // fileUrl picks proxy download with a direct fallback; style picks the masked variant and
        // its cache name; cache allows reuse of a recent file; maxLen is passed to the decoder
        // only for cached reads; copyPictures copies the saved WebP to the pictures collection.
        // Returns null when the URL lookup, a download or decoding fails.
        MyTool.printLog(TAG, "===================getEarthBitmap");

        // The style flag puts "C" or "B" into the name, so masked and unmasked results are cached
        // separately.
        String cacheFileName = LogUtils.buildFileName(style ? "C" : "B", ".webp", new StringBuilder("Earth_EPIC_"));
        MyTool.printLog(TAG, "cacheFileName：" + cacheFileName);

        String earthPath = "Earth" + File.separator;
        String fileDown = FilePathUtils.getInstance(context).getCachePath(earthPath);
        String saveFilePath = BatteryDebugLogger.joinPath(fileDown, cacheFileName);
        MyTool.printLog(TAG, "fullCachePath：" + saveFilePath);

        //使用缓存文件
        if (cache) {
            try {
                MagicFile file = MagicFile.getMagicFile(context, saveFilePath);
                if (file.exists() && file.isFile()) {
                    long fileSize = file.length();
                    long facInterval = System.currentTimeMillis() - file.lastModified();
                    // The file is reused only if it is over 10,240 bytes and was modified within
                    // 3,000,000 ms (50 minutes). Otherwise, or if decoding fails or throws, the
                    // method falls through to a fresh download.
                    if (fileSize > 10240L && facInterval <= 3000000L) {
                        MyTool.printLog(TAG, "===================useCacheEarthBitmap");
                        Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(context, saveFilePath, maxLen);
                        if (BitmapUtil.isValid(bitmap)) {
                            return new EarthBitmapResult(bitmap, saveFilePath);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // 使用EPIC API获取最新图片URL
        String[] urls = fetchImageUrl();
        if (urls == null) {
            MyTool.printLog(TAG, "====================获取地球图片url失败...");
            return null;
        }

        // 在缓存目录中创建 temp 子目录来存放临时文件
        String cutPath = fileDown;
        String tempPath = BatteryDebugLogger.pathBuilder(cutPath, "temp").append(File.separator).toString();
        File tempDir = new File(tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        //从网络获取图片（使用唯一文件名避免冲突）
        String[] filePathGroup = new String[urls.length];
        String suffix = "png";
        long timestamp = System.currentTimeMillis();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];

            // The index plus one millisecond timestamp keeps names unique within a call and apart
            // from files of another call.
            String pngFile = new StringBuilder(tempPath).append("Earth_T_").append(i).append("_").append(timestamp).append(".").append(suffix).toString();
            filePathGroup[i] = pngFile;

            File downloadFile = new File(pngFile);
            MyTool.printLog(TAG, "============准备下载图片[" + i + "]：" + url);

            // Removing any leftover file first keeps the existence and size checks below from
            // accepting stale data.
            FileUtils.deleteFile(downloadFile);

            // 下载文件（带重试机制）
            int maxRetry = 2;
            boolean downloadSuccess = false;
            // At most two attempts; the loop ends as soon as one attempt passes both the size
            // check and the dimension check.
            for (int retry = 0; retry < maxRetry && !downloadSuccess; retry++) {
                if (fileUrl) {
                    String signKey = StringUtils.encode(MyTool.getCommEnc().encode(url));
                    String imgUrl = "https://m.proxy.example/magical-server/download/getUrlFile.action?sign=" + signKey;
                    MyTool.printLog(TAG, "============代理下载[尝试" + (retry + 1) + "/" + maxRetry + "]：" + imgUrl);
                    downloadImage(imgUrl, pngFile);
                    // 如果代理下载失败，尝试普通下载
                    if (!downloadFile.exists() || downloadFile.length() < 150) {
                        MyTool.printLog(TAG, "============代理下载失败，尝试普通下载");
                        downloadImage(url, pngFile);
                    }
                } else {
                    MyTool.printLog(TAG, "============普通下载[尝试" + (retry + 1) + "/" + maxRetry + "]：" + url);
                    downloadImage(url, pngFile);
                }

                // 验证文件
                if (downloadFile.exists() && downloadFile.length() >= 150) {
                    // 验证图片尺寸
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the header without allocating pixels; an
                    // undecodable file leaves sizes that are not above 50, so the check below
                    // fails.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pngFile, options);

                    // 期望的图片尺寸
                    int expectedSize = 550;
                    // The file is accepted when either side exceeds 50 px; expectedSize is only
                    // printed in the log.
                    if (options.outWidth > 50 || options.outHeight > 50) {
                        // 尺寸正常
                        downloadSuccess = true;
                        MyTool.printLog(TAG, "============成功下载图片[" + i + "]：" + pngFile + ", 大小: " + downloadFile.length() + " bytes");
                    } else {
                        MyTool.printLog(TAG, "============图片尺寸异常：" + options.outWidth + "x" + options.outHeight + ", 期望: " + expectedSize + "x" + expectedSize);
                        FileUtils.deleteFile(downloadFile);
                    }
                } else {
                    MyTool.printLog(TAG, "============下载失败或文件过小：" + (downloadFile.exists() ? downloadFile.length() : 0) + " bytes");
                }

                // 重试前等待
                if (!downloadSuccess && retry < maxRetry - 1) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }

            if (!downloadSuccess) {
                MyTool.printLog(TAG, "============图片[" + i + "]下载失败，已重试" + maxRetry + "次");
                // One image failing both attempts aborts the whole call.
                return null;
            }
        }

        //合并图片
        Bitmap bitmap = null;
        if (urls.length == 1) {
            // 直接使用第一张图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePathGroup[0], options);

            int targetSize = 550 * 2; // 1100x1100
            int sampleSize = 1;
            int maxDimension = Math.max(options.outWidth, options.outHeight);
            if (maxDimension > targetSize) {
                // Integer division: a 2300 px side gives 2300 / 1100 = 2 and decodes at 1150
                // before being scaled to 1100, while any side up to 2199 px gives 1 and decodes at
                // full size.
                sampleSize = maxDimension / targetSize;
            }

            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePathGroup[0], options);

            if (bitmap != null && (bitmap.getWidth() != 1100 || bitmap.getHeight() != 1100)) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1100, 1100, true);
                // createScaledBitmap may hand back the same object, so the source is recycled only
                // when a new bitmap was returned.
                if (scaledBitmap != bitmap) {
                    BitmapUtil.recycle(bitmap);
                }
                bitmap = scaledBitmap;
            }
        } else {
            bitmap = collageImage(context, filePathGroup);
        }

        //去掉地球以外的背景
        if (bitmap != null && style) {
            // The input bitmap is recycled inside, so the reference must be replaced with the
            // returned one.
            bitmap = removeSpaceBackground(bitmap);
        }

        //缓存图片
        if (BitmapUtil.isValid(bitmap)) {
            try {
                // The copy is what gets written and then recycled, leaving the returned bitmap
                // usable; the guard avoids recycling it if copy returned the same object.
                Bitmap cachedBitmap = BitmapUtil.copy(bitmap);
                String savedPath = BitmapUtil.saveBitmapWebP(cachedBitmap, saveFilePath, false);
                MyTool.printLog(TAG, "save cache Path：" + savedPath);
                if (cachedBitmap != bitmap) {
                    BitmapUtil.recycle(cachedBitmap);
                }

                //保存图片
                if (copyPictures) {
                    try {
                        // The name is stamped to the minute, so two saves within one minute share
                        // a file name.
                        String fileName = "Earth_EPIC_" + DateUtils.getDateFormat("yyyyMMddHHmm").format(System.currentTimeMillis()) + ".webp";
                        FileUtils.saveFile2Pictures(context, savedPath, context.getString(R.string.earth), fileName, "image/webp");
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        //清除文件
        try {
            // The temp PNGs are removed whether or not the final bitmap turned out valid.
            for (int i = 0; i < urls.length; i++) {
                String pngFile = filePathGroup[i];
                if (pngFile != null) {
                    FileUtils.deleteFile(pngFile);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return BitmapUtil.isValid(bitmap) ? new EarthBitmapResult(bitmap, saveFilePath) : null;
    }

    private static final String IMAGE_BASE_URL = "https://epic.gsfc.nasa.gov/archive/natural/";
    /**
     * 获取图片URL列表
     */
    public String[] getImageUrl(int level, EarthLatestInfo earthLatestInfo) {
        // Arrays.binarySearch needs this list sorted. A negative result means level is not 1, 2,
        // 4, 8 or 16, so match is true for an invalid level, which is reported and yields null.
        int[] level_ok = {1, 2, 4, 8, 16};
        boolean match = Arrays.binarySearch(level_ok, level) < 0;
        if (match) {
            ErrorReporter.report(BatteryDebugLogger.messageWithCode(level, "参数错误:"));
            return null;
        }

        // The URLs come out row by row at index i*level + j: level 2 gives four URLs, with column
        // j appended after the date and row i passed to buildImageUrl.
        String[] urls = new String[level * level];
        int index = 0;
        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                StringBuilder stringBuilder = BatteryDebugLogger.buildUrlPrefix(level, IMAGE_BASE_URL, "d/550/")
                        .append(earthLatestInfo.getDateUrl()).append('_')
                        .append(j).append('_');
                String urlString1 = LogUtils.buildImageUrl(stringBuilder, i, ".png");
                urls[index] = urlString1;
                MyTool.printLog(TAG, LogUtils.buildLogPrefix("图片URL[", "]（行", index, i, ",列").append(j).append("）: ").append(urls[index]).toString());
                index++;
            }
        }
        return urls;
    }

    /**
     * 将地球图移动到合适的位置
     **/
    public void setBestWallpaper(Context context, Bitmap bitmap, int flag, int where) {
        if (!BitmapUtil.isValid(bitmap)) {
            MyTool.printLog(TAG, "setWallpaper Bitmap is null");
            return;
        }

        try {
            int bitmapWidth = bitmap.getWidth();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            Bitmap.Config config = BitmapUtil.getBestConfig(bitmap);
            int width = bitmapWidth;
            int startX = 0;
            // If the screen is wider, the bitmap is centred on a screen-wide canvas (screen 1440,
            // bitmap 1100 gives startX 170). Otherwise the canvas keeps the bitmap width and
            // startX stays 0.
            if (screenWidth >= bitmapWidth) {
                if (screenWidth > bitmapWidth) {
                    startX = (screenWidth - bitmapWidth) / 2;
                    MyTool.printLog(TAG, "===================resize：" + startX);
                }
                width = screenWidth;
            }
            Bitmap wallpaper = Bitmap.createBitmap(width, screenHeight, config);
            Canvas canvas = new Canvas(wallpaper);
            // The globe starts one fifth down the screen: a 2400 px tall screen gives startY 480.
            float startY = screenHeight / 5.0f;
            canvas.drawBitmap(bitmap, startX, startY, null);
            SetWallpaper.setBitmap(context, wallpaper, flag, true, where);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }



    /**
     * 只保留中间的地球圆形区域，其余部分变为透明
     */
    private Bitmap removeSpaceBackground(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Fallback radius of 36% of the shorter side (396 for 1100 px), used when the scan finds
        // no dark pixel.
        float radius = Math.min(bitmapWidth, bitmapHeight) * 0.36f;
        float centerX = bitmapWidth / 2.0f;
        float centerY = bitmapHeight / 2.0f;

        // 从中心向右扫描找到地球边缘
        int centerYInt = bitmapHeight / 2;
        int centerXInt = bitmapWidth / 2;

        // 向右扫描，找到地球到背景的边界
        for (int x = centerXInt; x < bitmapWidth - 5; x += 1) {
            int pixel = bitmap.getPixel(x, centerYInt);
            int red = (pixel >> 16) & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = pixel & 0xFF;

            // 第一个黑色像素就是地球边缘
            if (red < 20 && green < 20 && blue < 20) {
                // Example: in an 1100 px image the centre is 550; a first dark pixel at x = 950
                // gives radius 950 - 550 - 2 = 398.
                radius = x - centerX - 2; // -2作为安全边距
                break;
            }
        }
        MyTool.printLog(TAG, "检测到地球半径:" + radius + ", 图片尺寸:" + bitmapWidth);

        Bitmap outBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // The opaque circle is the mask: SRC_IN then keeps bitmap pixels only where the circle was
        // drawn, leaving everything outside transparent, with an anti-aliased edge.
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(null);

        // The input is recycled here, so callers must switch to the returned bitmap.
        BitmapUtil.recycle(bitmap);

        bitmap = outBitmap;
        return bitmap;
    }

    /**
     * 封装返回结果的类
     */
    public static class EarthBitmapResult implements Serializable {
        /**
         * Pairs the decoded bitmap with the cache file path it belongs to; getEarthBitmap always
         * sets the path to its WebP cache location.
         */
        private Bitmap bitmap;
        private String filePath;

        public EarthBitmapResult(Bitmap bitmap, String filePath) {
            this.bitmap = bitmap;
            this.filePath = filePath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
