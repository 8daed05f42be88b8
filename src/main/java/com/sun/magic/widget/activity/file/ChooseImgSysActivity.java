/*
 * A screen with no layout of its own that opens the system image picker as soon as it is created,
 * turns the returned Uri into a file path, and finishes. The path goes back to the caller under
 * FILE_VALUE_KEY with RESULT_OK, or the caller gets RESULT_CANCELED. To find the path, document
 * Uris are routed by provider authority, content Uris are looked up through the MediaStore DATA
 * column, and file Uris are used directly. If none of these gives a path, the picked content is
 * copied into the app cache and that copy's path is returned.
 */
package com.sun.magic.widget.activity.file;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.sun.idea.util.MyTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BatteryDebugLogger;

/**
 * 调用系统相册APP选取本地图片文件
 * **/
public class ChooseImgSysActivity extends Activity{
    /**
     * Request code given to startActivityForResult; onActivityResult accepts only results that
     * carry it.
     */
    private final int CHOOSE_IMG_CODE = 123;
    public static final String FILE_VALUE_KEY = "chooseFilePath";//选择文件后，传递选中文件的文件路径的key值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent imgIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imgIntent.setType("image/*");
        // The picker is launched only on first creation, because after recreation the pending
        // picker result still arrives in onActivityResult and a second launch would open another
        // picker.
        if (savedInstanceState == null) {
            startActivityForResult(imgIntent,CHOOSE_IMG_CODE);
        }

    }

    //处理选择完图片后的回调
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        MyTool.printLog("ChooseImgActivity","requestCode is ：" + requestCode);
        MyTool.printLog("ChooseImgActivity","resultCode is ：" + resultCode);
        // Any other request code, a cancel, or a null intent reports RESULT_CANCELED. selectedFile
        // can still be null on this branch if every lookup fails, and it is returned with
        // RESULT_OK all the same.
        if(requestCode == CHOOSE_IMG_CODE && resultCode == RESULT_OK && null != intent) {
            String selectedFile = handleImageOnKitKat(intent);//选中图片的文件路径

            MyTool.printLog("ChooseImgActivity","=======================selectedFile：" + selectedFile);

            Intent intentRtn = new Intent();
            intentRtn.putExtra(FILE_VALUE_KEY,selectedFile);
            setResult(RESULT_OK, intentRtn);
        }
        else{
            setResult(RESULT_CANCELED);
        }

        // Both branches finish, so the activity closes as soon as the picker returns.
        finish();
    }

    /**
     * Tries the lookups from most to least specific and returns null only if the cache copy also
     * fails.
     */
    private String handleImageOnKitKat(Intent data){
        String imagePath = null;
        Uri uri = data.getData();
        try {
            if(DocumentsContract.isDocumentUri(this,uri)){
                //如果是doucument类型的uri，则用document id 处理
                String docID = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();
                MyTool.printLog("==============authority：" + authority);
                if("com.android.providers.media.documents".equals(authority)){
                    // Media document IDs take the form "type:number", e.g. "image:42" gives the
                    // selection "_id=42", which is queried against the external images table.
                    String id = docID.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
                }
                else if("com.android.providers.downloads.documents".equals(authority)){
                    // A "raw:" ID carries the path itself, e.g. "raw:/sdcard/Download/a.jpg" gives
                    // "/sdcard/Download/a.jpg". Other IDs are parsed as a numeric download id, and
                    // non-numeric ones are copied to the cache instead.
                    if (docID.startsWith("raw:")) {
                        imagePath = docID.substring("raw:".length());
                    } else {
                        try {
                            long id = Long.parseLong(docID);
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
                            imagePath = getImagePath(contentUri, null);
                        } catch (NumberFormatException e) {
                            // 异常情况下尝试复制到缓存
                            imagePath = copyUriToCache(uri);
                        }
                    }

                }
                else if ("com.android.externalstorage.documents".equalsIgnoreCase(authority)) {
                    // 处理外部存储文档
                    String [] split = docID.split(":");
                    // Only the "primary" volume is mapped, e.g. "primary:DCIM/a.jpg" becomes the
                    // storage root plus "/DCIM/a.jpg". Other volumes leave imagePath null for the
                    // fallback below.
                    if ("primary".equalsIgnoreCase(split[0])) {
                        imagePath = Environment.getExternalStorageDirectory() + File.separator + split[1];
                    }
                }
            }
            else if("content".equalsIgnoreCase(uri.getScheme())){
                //如果是其他类型的uri，则使用普通的方式处理
                imagePath = getImagePath(uri,null);
            }
            else if("file".equalsIgnoreCase(uri.getScheme())){
                //文件类型uri，直接获取路径
                imagePath = uri.getPath();
            }
            //如果正常方式获取失败，尝试备用方案--复制为缓存
            if(imagePath == null && uri != null){
                // 尝试将content Uri复制为本地临时文件
                imagePath = getImagePath(uri, null);
                // The retry queries the raw Uri with no selection. If that provider does not
                // expose a DATA column, the bytes are copied instead.
                if (imagePath == null) {
                    imagePath = copyUriToCache(uri);
                }
            }
        } catch (Exception e) {
            // Any exception lands here, including a document ID without ":" where split(...)[1] is
            // out of bounds, and the Uri is then copied to the cache.
            BatteryDebugLogger.logError(e, new StringBuilder("handleImageOnKitKat error: "), "ChooseImgSysActivity");
            if (uri != null) {
                imagePath = copyUriToCache(uri);
            }
        }

        return imagePath;
    }

    //4.4以下的图片选择
    private String handleImageBeforeKitKat(Intent data){
        Uri uri = data.getData();
        return getImagePath(uri,null);
    }

    //查询图片的路径
    private String getImagePath(Uri uri, String selection){
        // Returns the DATA column of the first row, or null when the cursor is null or empty, the
        // column is absent, or the query throws.
        String path = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, selection, null,null);
            if(null != cursor){
                if(cursor.moveToFirst()){
                    // getColumnIndex returns -1 when the provider has no DATA column, and this
                    // guard keeps getString from being called with it.
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if(index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            }
        } catch (Exception e) {
            MyTool.printLog("ChooseImgSysActivity", "getImagePath query error: " + e.getMessage());
        }finally {
            if (cursor != null) {
                // The cursor is closed in finally, so it is released even when the query or read
                // throws.
                cursor.close();
            }
        }
        return path;
    }

    //当某些文件路径查询失败时，尝试将uri内容复制到缓存中，返回缓存文件的绝对路径
    private String copyUriToCache(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null, and in that case nothing is written to the cache.
            if (in == null) return null;

            File cacheDir = new File(getCacheDir(), "choose_img");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // The millisecond timestamp gives each copy a new file name. The ".jpg" suffix is
            // fixed whatever the real format, and copies build up in the choose_img folder.
            String name = "img_" + System.currentTimeMillis() + ".jpg";
            File outFile = new File(cacheDir, name);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[4096];
            int len;
            // The copy runs in 4096-byte chunks until read returns -1, and each write uses len so
            // a short final chunk is written exactly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            MyTool.printLog("ChooseImgSysActivity", "copyUriToCache error: " + e.getMessage());
            return null;
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip closing
            // the other.
            if (in != null) try { in.close(); } catch (Exception ignored) {}
            if (out != null) try { out.close(); } catch (Exception ignored) {}
        }
    }

    @Override
    public void onDestroy() {
        // An exception from the superclass is reported through MyTool.doException rather than
        // thrown out of onDestroy.
        try{
            super.onDestroy();
        }
        catch(Exception e){
            e.printStackTrace();
            MyTool.doException(this, "ChooseImgActivity", e);
        }

    }
}
