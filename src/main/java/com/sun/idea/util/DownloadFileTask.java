/*
 * Downloads the content behind a URL, from the app's assets or by an HTTP GET through OkHttpUtils,
 * and writes it either to a path set by the caller or into the Downloads area through FileUtils.
 * When the URL is not valid and the task is flagged as an image, it instead treats the string as
 * base64 image data and writes a PNG. run picks the branch, and downloadFile takes the file name
 * from getDownloadFileName, which prefers the Content-Disposition header over the URL path. The
 * setters must be called before run, because run reads those fields. With a callback set, the
 * result is passed as a Result with code "200" and the saved path, or "201" with an error text;
 * without one, a toast shows the saved path.
 */
package com.sun.idea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.URLUtil;

import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import okhttp3.Response;

public class DownloadFileTask implements Runnable {

    private final static String TAG = "DownloadFile";

    private final Context context;
    private final String url;
    /**
     * When null or empty, downloadFile derives a file name and saves through
     * FileUtils.saveFile2Download instead of writing to this path.
     */
    private String outFilePath;
    private boolean isImg;
    private ResultCallBack resultCallBack;
    /**
     * Not used by the task itself; it is handed back unchanged to onRequestComplete so the caller
     * can tell requests apart.
     */
    private int reqType;

    public DownloadFileTask(Context context, String url) {
        // Only the application context is kept; it serves assets, storage, media scanning and
        // toasts.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    /**
     * Returns the header's filename when present, otherwise the last URL path segment, then strips
     * any directory part; a blank result becomes null.
     */
    public static String getDownloadFileName(String url, Response response)
    {
        String filename = null;
        try {
            if (response != null)
            {
                String contentDisposition = response.header("Content-Disposition");
                MyTool.printLog(TAG, "==================Content-Disposition："+contentDisposition);
                if (StringUtils.isNotEmpty(contentDisposition)) {
                    if(StringUtils.checkISO(contentDisposition)){
                        contentDisposition = StringUtils.toUTF8(contentDisposition);
                    }
                    MyTool.printLog(TAG, "==================ISO-8859-1转UTF-8后的fileName是："+contentDisposition);
                    if(!StringUtils.isEmpty(contentDisposition) && contentDisposition.contains("filename=")) {
                        // Takes the value after filename=; an opening quote is skipped, and an
                        // unquoted value ends at the next ; if there is one.
                        String value = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9).trim();
                        if(value.startsWith("\"")){
                            filename = value.substring(1);
                        }else{
                            filename = value.contains(";") ? value.substring(0, value.indexOf(";")) : value;
                        }
                        // Cuts at the closing quote, e.g. attachment; filename="a b.pdf" gives a
                        // b.pdf, while filename=r.txt; size=3 gives r.txt through the unquoted
                        // branch.
                        if(filename.contains("\"")){
                            filename = filename.substring(0, filename.indexOf("\""));
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        try {
            if (StringUtils.isEmpty(filename)) {// 通过URL获得
                String path = Uri.parse(url).getPath();
                filename = path.substring(path.lastIndexOf("/") + 1).replaceAll("[\\\\\\\\/:*?\\\"<>|]", "");
            }else{
                // Only header-derived names go through decodeStr, since the URL branch is already
                // decoded.
                filename = StringUtils.decodeStr(filename);
            }
        } catch (UnsupportedEncodingException e) {
            AppUtils.printStackTrace(e);
        }
        filename = getBaseFileName(filename);
        MyTool.printLog(TAG, "==================getDownloadFileName："+filename);
        return StringUtils.trimToNull(filename);
    }

    /**
     * Keeps the text after the last / or \ (both indexes -1 means index 0, so the whole name),
     * e.g. ../x/a.sh becomes a.sh; a bare . or .. returns null.
     */
    private static String getBaseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String trimmed = base.trim();
        if (".".equals(trimmed) || "..".equals(trimmed)) {
            return null;
        }
        return base;
    }

    private boolean savePicture(String base64Data) {
        Bitmap bitmap = null;
        try {
            // Drops everything up to the first comma, such as a data:image/png;base64, prefix;
            // without a comma indexOf gives -1, so the whole string is decoded.
            byte[] data = Base64.decode(base64Data.substring(base64Data.indexOf(",")+1), Base64.DEFAULT);
            for (int i = 0; i < data.length; ++i) {
                if (data[i] < 0) {
                    data[i] += 256;
                }
            }

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The target is Downloads/MagicWidget/Images_<millis>.png, so two saves in the same
            // millisecond share a name.
            String insertPath = new StringBuilder(64).append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                    .append(File.separator).append("MagicWidget").append(File.separator)
                    .append("Images_").append(System.currentTimeMillis()).append(".png").toString();
            MyTool.printLog(TAG, "==================insertPath："+insertPath);
            File outFile = new File(insertPath);
            if(!outFile.getParentFile().exists()){
                outFile.getParentFile().mkdirs();
            }

            //图片命名规则是Images_+当前时间+.png扩展名
            BitmapUtil.saveBitmap(bitmap, insertPath, Bitmap.CompressFormat.PNG, 90);
            //通知媒体库扫描保存的图片
            MediaScannerConnection.scanFile(this.context, new String[]{insertPath}, null, null);
            return true;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            // Any failure in decoding, compressing or writing ends here; run ignores this boolean.
            return false;
        }finally {
            // The bitmap is recycled after it is saved or the save fails.
            if(null != bitmap && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    public void downloadFile(String url)
    {
        OutputStream os = null;
        InputStream is = null;
        Response response = null;
        Result result = null;

        try {
            if(URLUtil.isAssetUrl(url)) {
                if(url.contains("android_asset/")){
                    url = url.substring(url.indexOf("android_asset/")+14);
                }
                MyTool.printLog(TAG, "======================Assets："+url);
                is = this.context.getAssets().open(url);
            }else{
                // 发送请求
                response = OkHttpUtils.doGetResponse(url);
                MyTool.printLog(TAG, "======================GetResponseCode："+response.code());
                // A non-2xx response leaves is null, so nothing is written and the callback later
                // gets the default 201 failure.
                if(response.isSuccessful()){
                    is = response.body().byteStream();
                }
            }

            if(null != is){
                String savePath = null;
                // An explicit output path wins, and the stream is copied in 8 KB chunks.
                if(!StringUtils.isEmpty(this.outFilePath)){
                    File outFile = new File(this.outFilePath);
                    if(!outFile.getParentFile().exists()){
                        outFile.getParentFile().mkdirs();
                    }
                    savePath = this.outFilePath;
                    MyTool.printLog(TAG, "==================savePath："+savePath);
                    os = new FileOutputStream(savePath);
                    // 读取文件
                    byte buf[] = new byte[8192];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    os.flush();
                }else{
                    // For assets the response is null, so the name comes only from the URL path.
                    String fileName = getDownloadFileName(url, response);
                    if(StringUtils.isEmpty(fileName)){
                        // Returning here still runs finally, so a set callback receives the
                        // default failure.
                        return;
                    }
                    savePath = FileUtils.saveFile2Download(this.context, is, null, fileName);
                }

                MyTool.printLog(TAG, "==================下载文件成功！");
                if(this.isImg() && null != savePath){
                    MediaScannerConnection.scanFile(this.context.getApplicationContext(), new String[]{savePath}, null, null);
                }
                // A callback takes precedence over the toast; the toast is shown only for a
                // non-empty path.
                if(this.resultCallBack != null && savePath != null)
                {
                    result = new Result("200", savePath);
                }else if(savePath != null && !savePath.isEmpty()){
                    MyTool.showToastAuto(this.context, this.context.getString(R.string.file_save_success_for, savePath));
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            result = new Result("201", StringUtils.getExceptionString(e));
        }finally {
            // Streams and the response are closed on every path, including early return and
            // exceptions.
            FileUtils.closeStream(os);
            FileUtils.closeStream(is);
            FileUtils.closeStream(response);

            if(this.resultCallBack != null)
            {
                // Covers an unsuccessful response and an empty file name, where no Result was
                // built.
                if(result == null){
                    result = new Result("201", "下载失败！");
                }
                this.resultCallBack.onRequestComplete(result, reqType);
            }
        }
    }

    public String getOutFilePath() {
        return outFilePath;
    }


    public ResultCallBack getResultCallBack() {
        return resultCallBack;
    }

    public boolean isImg() {
        return isImg;
    }

    @Override
    public void run() {
        MyTool.printLog(TAG, "=========================run");
        MyTool.printLog(TAG, "=========================url:" + this.url);
        try{
            if (URLUtil.isValidUrl(this.url))
            {
                downloadFile(this.url);
            }else{
                if(this.isImg()){
                    savePicture(this.url);
                }
            }
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
    }

    public void setImg(boolean img) {
        isImg = img;
    }

    public void setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
    }


    /**
     * The callback and reqType are set together, since onRequestComplete always reports both.
     */
    public void setResultCallBack(ResultCallBack resultCallBack, int reqType) {
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;
    }
}
