/*
 * Hosts a media picker that a caller opens for a result: the static starters pack options into the
 * Intent, initData reads them back, and openPhotoPicker launches the system document picker with
 * MIME filters that match the type. Picked URIs are copied into the app cache on a background
 * thread and placed after any items the caller had already chosen. The combined list then goes
 * back to the UI thread and into processSelectedData. When cropping applies to a still-image type,
 * the new items go to ImageCropActivity either as one batch or one at a time, and cropIndex and
 * pendingSelectedData track progress across results and recreation. onResult can offer an edit
 * dialog for a single image, then returns the list under a private key that obtainSelectorList and
 * the getFilePath helpers read.
 */
package com.sun.magic.widget.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResult;

import com.sun.common.model.dto.img.SelectImgParamDto;
import com.sun.common.model.media.SelectedMedia;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.media.MediaUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.dialog.ImageEditDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import unnamed.LogFormat;
import unnamed.LogUtils;

/**
 * <p>图片选择页面</p>
 */
public class ChooseImgActivity extends BaseCompatActivity {
    private static final String TAG = ChooseImgActivity.class.getSimpleName();
    /**
     * 请求码
     */
    public static final int REQUEST_CHOOSE_IMAGE = 0xbc;
    /**
     * 选择资源类型，整型
     */
    public static final String KEY_SELECT_TYPE = "KEY_SELECT_TYPE";
    /**
     * 已选择资源列表
     */
    public static final String KEY_SELECT_LIST = "KEY_SELECT_LIST";

    /**
     * 已选择资源结果
     */
    private static final String KEY_SELECT_RESULT = "KEY_SELECT_RESULT";

    /**
     * 选择资源宽度，整型
     */
    public static final String KEY_SELECT_WIDTH = "KEY_SELECT_WIDTH";
    /**
     * 选择资源高度，整型
     */
    public static final String KEY_SELECT_HEIGHT = "KEY_SELECT_HEIGHT";
    /**
     * 最大限制数
     */
    public static final String KEY_MAX_SELECT = "KEY_MAX_SELECT";
    /**
     * 是否裁剪，布尔类型
     */
    public static final String KEY_IS_CROP = "KEY_IS_CROP";

    /**
     * TYPE_IMAGE is the fallback when the type extra is missing or not positive. TYPE_IMAGE and
     * TYPE_MULTI_IMAGE are the only types that can go on to cropping, and TYPE_ANIMATED_IMAGE
     * limits the picker to GIF, plus WebP on API 28 and up.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ANIMATED_IMAGE = 2;
    public static final int TYPE_MULTI_IMAGE = 3;

    /**
     * TYPE_AUDIO_VIDEO filters on audio and video MIME types, TYPE_VIDEO on video only, and
     * TYPE_IMAGE_VIDEO on images and videos; none of these three is ever cropped.
     */
    public static final int TYPE_AUDIO_VIDEO = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_IMAGE_VIDEO = 6;
    /**
     * 限制图片类型，GIF
     */
    public static final int TYPE_GIF_ONLY = 7;
    /**
     * 限制图片类型，WEBP
     */
    public static final int TYPE_WEBP_ONLY = 8;
    /**
     * Filled from the launching Intent in initData and read again on the background copy thread.
     * type chooses the MIME filters and whether cropping runs; width and height size the crop, and
     * a non-positive height is derived from width when a crop starts.
     */
    private int type;
    private int width;
    private int height;
    /**
     * Zero means no cap: in multiple mode the picker then allows up to 100, and copyPickedList
     * copies every URI. A value above 1 also switches on multiple mode even when the type is not
     * TYPE_MULTI_IMAGE.
     */
    private int maxSelect;
    /**
     * Defaults to true when the extra is absent, so still images are cropped unless the caller
     * passes false; a positive width also turns cropping on.
     */
    private boolean isCrop;

    /**
     * 标识是否退出
     */
    private boolean isExit;
    /**
     * 是否图片编辑
     */
    private boolean isEdit;

    /**
     * Items the caller had already chosen. In multiple mode they count against the limit and are
     * placed ahead of the new picks, and their count is the index where cropping starts.
     */
    private List<SelectedMedia> selectionData;

    /**
     * 启动图片/资源选择页面
     *
     * @param reqCode  请求码
     * @param dto      资源参数DTO
     */
    public static void startChooseImg(Activity activity, int reqCode, SelectImgParamDto dto) {
        // Unlike the other image starters, this one also passes height and maxSelect. The earlier
        // list is attached only when it is non-empty, so initData sees an empty list and a null
        // list the same way.
        Intent intent = new Intent(activity, ChooseImgActivity.class);
        intent.putExtra("isEdit", dto.isEdit());
        intent.putExtra("isOriginal", dto.isOriginal());
        intent.putExtra("reqCode", reqCode);
        intent.putExtra(KEY_SELECT_TYPE, dto.getType());
        intent.putExtra(KEY_SELECT_WIDTH, dto.getWidth());
        intent.putExtra(KEY_SELECT_HEIGHT, dto.getHeight());
        intent.putExtra(KEY_IS_CROP, dto.isCrop());
        intent.putExtra(KEY_MAX_SELECT, dto.getMaxSelect());
        //是否有已选资源
        if (dto.getSelectionData() != null && !dto.getSelectionData().isEmpty()) {
            intent.putParcelableArrayListExtra(KEY_SELECT_LIST, dto.getSelectionData());
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 启动图片/资源选择页面
     *
     * @param reqCode  请求码
     * @param isOld    是否原图
     */
    public static void startChooseImg(Activity activity, int reqCode, int type, boolean isEdit, boolean isOld, int width, ArrayList<SelectedMedia> list) {
        // Delegates with isCrop forced to true.
        startChooseImg(activity, reqCode, type, isEdit, isOld, width, true, list);
    }

    /**
     * 启动图片选择页面仅裁剪
     *
     * @param reqCode 请求码
     * @param type    资源类型
     * @param isOld   是否原图
     */
    public static void startChooseImgCrop(Activity activity, int reqCode, int type, boolean isOld, ArrayList<SelectedMedia> list) {
        // Editing is off and width is 0, so cropping runs only because isCrop is true, and the
        // crop height derived from a zero width is also 0.
        startChooseImg(activity, reqCode, type, false, isOld, 0, true, list);
    }

    /**
     * 启动音频文件选择页面
     *
     * @param reqCode 请求码
     */
    public static final void startChooseAudio(Activity activity, int reqCode) {
        // maxSelect 1 keeps single mode, so the picker opens with OpenDocument. isCrop is not
        // written, but an audio/video type never reaches cropping.
        Intent intent = new Intent(activity, ChooseImgActivity.class);
        intent.putExtra(KEY_SELECT_TYPE, TYPE_AUDIO_VIDEO);
        intent.putExtra(KEY_MAX_SELECT, 1);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 启动视频文件选择页面
     *
     * @param reqCode 请求码
     */
    public static void startChooseVideo(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, ChooseImgActivity.class);
        intent.putExtra(KEY_SELECT_TYPE, TYPE_VIDEO);
        intent.putExtra(KEY_MAX_SELECT, 1);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 启动图片/视频文件选择页面
     *
     * @param maxSelect 最大选择数量
     */
    public static void startChooseMedia(Activity activity, int reqCode, int maxSelect) {
        Intent intent = new Intent(activity, ChooseImgActivity.class);
        intent.putExtra(KEY_SELECT_TYPE, TYPE_IMAGE_VIDEO);
        //限制最大数量
        intent.putExtra(KEY_MAX_SELECT, Math.max(maxSelect, 1));
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 启动图片选择页面
     *
     * @param reqCode 请求码
     * @param type    资源类型
     * @param isEdit  是否图片编辑
     * @param isOld   是否原图
     * @param width   裁剪宽度
     */
    public static void startChooseImg(Activity activity, int reqCode, int type, boolean isEdit, boolean isOld, int width, boolean isCrop, ArrayList<SelectedMedia> list) {
        // Neither height nor maxSelect is written, so initData reads both as 0. Multiple mode then
        // comes only from TYPE_MULTI_IMAGE, with the picker allowing up to 100 items.
        Intent intent = new Intent(activity, ChooseImgActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("isOriginal", isOld);
        intent.putExtra("reqCode", reqCode);
        intent.putExtra(KEY_SELECT_TYPE, type);
        intent.putExtra(KEY_SELECT_WIDTH, width);
        intent.putExtra(KEY_IS_CROP, isCrop);
        //是否有已选资源
        if (list != null && !list.isEmpty()) {
            intent.putParcelableArrayListExtra(KEY_SELECT_LIST, list);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 启动图片选择页面
     *
     * @param reqCode 请求码
     * @param type    资源类型
     * @param isOld   是否原图
     * @param width   裁剪宽度
     */
    public static void startChooseImg(Activity activity, int reqCode, int type, boolean isOld, int width) {
        // Delegates with editing off, cropping on and no earlier selection.
        startChooseImg(activity, reqCode, type, false, isOld, width, true, null);
    }

    /**
     * 获取选择结果列表
     */
    public static ArrayList<SelectedMedia> obtainSelectorList(Intent data) {
        // A cancelled result can carry no Intent, so callers must handle null here as well as an
        // empty list.
        if (data == null) {
            return null;
        }
        return data.getParcelableArrayListExtra(KEY_SELECT_RESULT);
    }

    /**
     * 获取图片地址
     */
    public static String getFilePath(Intent data) {
        List<SelectedMedia> localMedia = obtainSelectorList(data);
        // Uses only the first item and returns null when there is no result list or it is empty.
        return (localMedia != null && !localMedia.isEmpty()) ? getFilePath(localMedia.get(0)) : null;
    }

    /**
     * 获取图片地址
     */
    public static String getFilePath(SelectedMedia media) {
        return getFilePath(media, false);
    }

    /**
     * <p>优先返回裁剪路径，encryption 为 true 时其次返回绝对路径</p>
     */
    public static String getFilePath(SelectedMedia media, boolean encryption) {
        Log.i(TAG, "压缩:" + media.getCompressPath());
        Log.i(TAG, "原图:" + media.getPath());
        Log.i(TAG, "绝对路径:" + media.getRealPath());
        boolean cut = media.isCut();
        Log.i(TAG, "是否裁剪:" + cut);
        Log.i(TAG, "裁剪:" + media.getCutPath());
        Log.i(TAG, "是否开启原图:" + media.isOriginal());
        Log.i(TAG, "原图路径:" + media.getOriginalPath());
        Log.i(TAG, "图片大小:" + media.getSize());
        // Precedence: a non-empty crop path wins when the item is marked cut; otherwise the real
        // path is used if encryption is true and it is non-empty; otherwise the available path is
        // used. For example, cut=false with encryption=false always yields getAvailablePath().
        String filePath = (cut) && StringUtils.isNotEmpty(media.getCutPath()) ? media.getCutPath() :
                ((encryption) && StringUtils.isNotEmpty(media.getRealPath()) ? media.getRealPath() : media.getAvailablePath());
        LogUtils.logJoined("=====================path：", filePath, TAG);
        return filePath;
    }

    /**
     * Position in pendingSelectedData of the item the one-at-a-time crop flow is working on. It
     * starts at the count of earlier selections and is saved across recreation, so a late crop
     * result updates the right item.
     */
    private int cropIndex;

    /**
     * 原来待裁剪列表保存
     */
    private ArrayList<SelectedMedia> pendingSelectedData;
    /**
     * One launcher serves both batch and single crops, and every crop result goes through
     * handleCropResultSafely.
     */
    private ActivityResultLauncher<Intent> cropLauncher;

    private static final String STATE_PICKER_LAUNCHED = "STATE_PICKER_LAUNCHED";
    private static final String STATE_CROP_INDEX = "STATE_CROP_INDEX";
    private static final String STATE_PENDING_LIST = "STATE_PENDING_LIST";

    /**
     * 选择器是否已启动
     */
    private boolean pickerLaunched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored before initData runs so that the guard in launchPicker sees the saved
        // flag and does not reopen the picker after recreation.
        if (savedInstanceState != null) {
            pickerLaunched = savedInstanceState.getBoolean(STATE_PICKER_LAUNCHED, false);
            cropIndex = savedInstanceState.getInt(STATE_CROP_INDEX, 0);
            pendingSelectedData = savedInstanceState.getParcelableArrayList(STATE_PENDING_LIST);
        }
        try {
            // Back press finishes without calling setResult, so the caller receives Android's
            // default RESULT_CANCELED.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    ChooseImgActivity.this.isExit = true;
                    ChooseImgActivity.this.finish();
                }
            });
            // Registered in onCreate before initData, and registered again on every creation, so a
            // crop result that arrives after recreation still reaches a callback.
            cropLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> handleCropResultSafely(result));
            initData();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PICKER_LAUNCHED, pickerLaunched);
        outState.putInt(STATE_CROP_INDEX, cropIndex);
        // A null list is not written, so after a restore the field reads back as null.
        if (pendingSelectedData != null) {
            outState.putParcelableArrayList(STATE_PENDING_LIST, pendingSelectedData);
        }
    }

    /**
     * The picker contract is registered on every creation so that its result can be delivered, but
     * the picker is launched only while the flag is clear. The flag survives recreation, so the
     * picker is opened once per visit.
     */
    private void launchPicker(ActivityResultLauncher<String[]> launcher, String[] mimeTypes) {
        if (!pickerLaunched) {
            pickerLaunched = true;
            launcher.launch(mimeTypes);
        }
    }

    @Override
    public void initData() {
        try {
            Intent intent = getIntent();
            if (null != intent) {
                isEdit = intent.getBooleanExtra("isEdit", false);

                // Missing extra means crop; only an explicit false turns cropping off, and even
                // then a positive width re-enables it.
                isCrop = intent.getBooleanExtra(KEY_IS_CROP, true);
                type = intent.getIntExtra(KEY_SELECT_TYPE, TYPE_IMAGE);
                // Normalises 0 or negative types to a plain single image.
                if (type <= 0) {
                    type = TYPE_IMAGE;
                }
                width = intent.getIntExtra(KEY_SELECT_WIDTH, 0);
                height = intent.getIntExtra(KEY_SELECT_HEIGHT, 0);

                selectionData = intent.getParcelableArrayListExtra(KEY_SELECT_LIST);

                // Absent means 0, which processes like "no cap" in the copy loop and like 100 in
                // openPhotoPicker's limit.
                maxSelect = intent.getIntExtra(KEY_MAX_SELECT, 0);
            }
            MyTool.printLog(TAG, "type:" + type + ", width:" + width + ", height:" + height);
            // The picker opens straight away from onCreate; any exception here is passed to
            // AppUtils.doException rather than finishing the page.
            openPhotoPicker();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void openPhotoPicker() {
        // Example: TYPE_MULTI_IMAGE with maxSelect 0 and 3 earlier items gives staticMax 100 and
        // remaining 97. Single mode always gives staticMax 1 and ignores earlier items, so
        // remaining is 1.
        boolean multiple = TYPE_MULTI_IMAGE == type || maxSelect > 1;
        int selectedCount = multiple && null != selectionData ? selectionData.size() : 0;
        int staticMax = multiple ? (maxSelect > 0 ? maxSelect : 100) : 1;
        int remaining = Math.max(staticMax - selectedCount, 0);
        // Reached only in multiple mode once the earlier items already fill the limit, for
        // instance maxSelect 2 with 2 chosen. The earlier list is then returned without opening
        // any picker.
        if (remaining <= 0) {
            onResult(new ArrayList<>(selectionData));
            return;
        }

        // More than one free slot uses OpenMultipleDocuments; exactly one uses OpenDocument. The
        // document picker itself does not enforce the count.
        boolean lRemaining = remaining > 1;
        if (TYPE_ANIMATED_IMAGE == type || TYPE_AUDIO_VIDEO == type) {
            String[] audioVideoMimeTypes = {"audio/*", "video/*"};
            // WebP is offered for animated images only on API 28 and up; older devices get GIF
            // only.
            String[] animatedImageMimeTypes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? new String[]{"image/gif", "image/webp"}
                    : new String[]{"image/gif"};
            String[] mimeTypes = TYPE_AUDIO_VIDEO == type ? audioVideoMimeTypes : animatedImageMimeTypes;
            if (lRemaining) {
                launchPicker(registerForActivityResult(
                        new ActivityResultContracts.OpenMultipleDocuments(),
                        result -> handlePhotoPickerResult(result)),
                        mimeTypes);
            } else {
                launchPicker(registerForActivityResult(
                        new ActivityResultContracts.OpenDocument(),
                        result -> handleSecondUri(result)),
                        mimeTypes);
            }
            return;
        }
        // This default stays for TYPE_IMAGE, TYPE_MULTI_IMAGE and any type not listed below.
        // activity 1.2.4 has no photo-picker contract: the document picker takes the media
        // types as MIME types, and copyPickedList applies the maxSelect cap.
        String[] mediaType = {"image/*"};
        if (TYPE_VIDEO == type) {
            mediaType = new String[]{"video/*"};
        } else if (TYPE_IMAGE_VIDEO == type) {
            mediaType = new String[]{"image/*", "video/*"};
        } else if (TYPE_GIF_ONLY == type) {
            mediaType = new String[]{"image/gif"};
        } else if (TYPE_WEBP_ONLY == type) {
            mediaType = new String[]{"image/webp"};
        }
        if (lRemaining) {
            // 创建选择器并启动图片选择
            launchPicker(registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(), uris -> handlePhotoPickerResult(uris)),
                    mediaType);
        } else {
            // 创建选择器并启动图片选择
            launchPicker(registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> handleUri(uri)),
                    mediaType);
        }
    }

    /**
     * A null or empty list means the user backed out of the picker, so the whole page is
     * cancelled. Copying is started on a new thread because it reads and writes file content.
     */
    private void handlePhotoPickerResult(List<Uri> uris) {
        try {
            if (uris == null || uris.isEmpty()) {
                onCancel();
                return;
            }
            // 在后台线程复制所选文件
            new Thread(() -> copyPickedList(uris)).start();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Wraps the single picked URI; a null URI from a cancelled picker becomes an empty list and
     * leads to onCancel.
     */
    private void handleSecondUri(Uri uri) {
        ArrayList<Uri> result = new ArrayList<>();
        if (uri != null) {
            result.add(uri);
        }
        handlePhotoPickerResult(result);
    }

    /**
     * Same wrapping as handleSecondUri for the image path; it relies on the empty-list check for
     * cancellation.
     */
    private void handleUri(Uri uri) {
        ArrayList<Uri> result = new ArrayList<>();
        if (uri != null) {
            result.add(uri);
        }
        handlePhotoPickerResult(result);
    }

    /**
     * Runs on the UI thread after copying and guards processSelectedData, because crop launches
     * and result delivery happen inside it.
     */
    private void processPendingList(ArrayList<SelectedMedia> pendingList) {
        try {
            processSelectedData(pendingList);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Runs on a background thread and only reads fields set earlier in initData; it hands its list
     * back through runOnUiThread.
     */
    private void copyPickedList(List<Uri> uris) {
        try {
            ArrayList<SelectedMedia> list = new ArrayList<>();
            // Earlier items are carried forward only in multiple mode, matching the count used for
            // the picker limit and the crop start index.
            if ((TYPE_MULTI_IMAGE == type || maxSelect > 1) && null != selectionData && !selectionData.isEmpty()) {
                list.addAll(selectionData);
            }
            String cacheDir = FilePathUtils.getInstance(this).getCachePathCreate("Pictures/Temp");
            for (Uri uri : uris) {
                // The cap counts earlier items too: with maxSelect 9 and 3 earlier items, at most
                // 6 picked URIs are copied. A null entry stops the loop rather than being skipped.
                if (uri == null || maxSelect > 0 && list.size() >= maxSelect) {
                    break;
                }
                // The copied file's extension follows the provider's MIME type, and ".jpg" is used
                // when no extension can be mapped.
                String mimeType = getContentResolver().getType(uri);
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                String targetPath = FileUtils.copyToDir(this, uri, cacheDir,
                        "IMG_" + System.currentTimeMillis() + (StringUtils.isEmpty(extension) ? ".jpg" : "." + extension),
                        false);
                // A copy that yields an empty path is dropped without notice, so the result can
                // hold fewer items than were picked.
                if (StringUtils.isNotEmpty(targetPath)) {
                    SelectedMedia media = SelectedMedia.generateLocalMedia(this, targetPath);
                    media.setMimeType(mimeType);
                    list.add(media);
                }
            }
            runOnUiThread(() -> processPendingList(list));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            // Any failure cancels the whole selection, including the earlier items.
            runOnUiThread(this::onCancel);
        }
    }

    /**
     * Keeps exceptions from crop handling inside the activity result callback.
     */
    private void handleCropResultSafely(ActivityResult result) {
        try {
            handleCropResult(result.getResultCode(), result.getData());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initEvent() {

    }

    /**
     * Used for an empty pick, a failed copy and a crop that did not return RESULT_OK.
     */
    public void onCancel() {
        try {
            isExit = true;
            //回调到上一步
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    public void onResult(ArrayList<SelectedMedia> result) {
        LogFormat.appendAndLog(new StringBuilder("====================isEdit："), isEdit, TAG);
        // The edit dialog is offered only for exactly one item, while editing is still requested
        // and the page is not already exiting.
        if (isEdit && !isExit && result != null && result.size() == 1) {
            // Cancelled is set before the dialog opens, so closing it without saving returns
            // RESULT_CANCELED. Clearing isEdit below keeps a second call from opening another
            // dialog.
            setResult(RESULT_CANCELED);
            isExit = true;
            //仅支持编辑第一张
            SelectedMedia media = result.get(0);
            String path = media.getAvailablePath();
            if (StringUtils.isNotEmpty(path)) {
                isEdit = false;
                ImageEditDialog dialog = new ImageEditDialog(this, path, (index, imgPath) -> {
                    MyTool.printLog(TAG, "ImageEditDialog imgPath：" + imgPath);
                    if (StringUtils.isNotEmpty(imgPath)) {
                        //更新裁剪状态
                        media.setCut(true);
                        //赋值裁剪地址
                        media.setPath(imgPath);
                        //赋值裁剪地址
                        media.setCutPath(imgPath);
                        //赋值裁剪地址
                        media.setRealPath(imgPath);
                        // The sandbox path is replaced only when the item already had one.
                        if (StringUtils.isNotEmpty(media.getSandboxPath())) {
                            media.setSandboxPath(imgPath);
                        }
                        setResult(RESULT_OK, putIntentResult(result));
                        finish();
                    }
                });
                dialog.show();
                // Any dismissal finishes the page; if the edit callback already set RESULT_OK,
                // that result stands.
                dialog.setOnDismissListener(dialogInterface -> finish());
                return;
            }
        }
        // A null list finishes without calling setResult, so the caller sees RESULT_CANCELED.
        if (null != result) {
            setResult(RESULT_OK, putIntentResult(result));
        }
        finish();
    }

    /**
     * 处理原始结果
     *
     * @param resultCode
     * @param data
     */
    private void handleCropResult(int resultCode, Intent data) {
        // A crop that is cancelled or fails drops the whole selection, not just the current item.
        if (resultCode != RESULT_OK) {
            onCancel();
            return;
        }
        // With no returned data, the uncropped list is returned; if the pending list is null,
        // onResult finishes with no result.
        if (data == null || pendingSelectedData == null) {
            onResult(pendingSelectedData);
            return;
        }
        // The batch crop returns a list of output paths; its presence tells this branch apart from
        // the one-at-a-time flow.
        ArrayList<String> pendingList = data.getStringArrayListExtra("extra_output_paths");
        if (pendingList != null) {
            int start = null != selectionData ? selectionData.size() : 0;
            // Outputs are consumed in the same order startMultiCrop built them, skipping earlier
            // items and items with an empty path. Example: 2 earlier items plus 3 new ones map
            // outputs 0, 1 and 2 to indices 2, 3 and 4. An empty output keeps its item unchanged
            // but still uses up its slot.
            for (int i = start, cropIdx = 0; i < pendingSelectedData.size() && cropIdx < pendingList.size(); i++) {
                if (StringUtils.isEmpty(pendingSelectedData.get(i).getAvailablePath())) {
                    continue;
                }
                String relativeCrop = pendingList.get(cropIdx);
                if (StringUtils.isNotEmpty(relativeCrop)) {
                    SelectedMedia cropped = pendingSelectedData.get(i);
                    cropped.setCut(true);
                    cropped.setPath(relativeCrop);
                    cropped.setCutPath(relativeCrop);
                    cropped.setRealPath(relativeCrop);
                }
                cropIdx++;
            }
            onResult(pendingSelectedData);
            return;
        }

        // One-at-a-time flow: the single output path goes to the item at cropIndex, and the index
        // moves on even when no path came back, so that item stays uncropped.
        if (cropIndex < pendingSelectedData.size()) {
            String path = data.getStringExtra("extra_output_path");
            if (StringUtils.isNotEmpty(path)) {
                SelectedMedia cropped = pendingSelectedData.get(cropIndex);
                cropped.setCut(true);
                cropped.setPath(path);
                cropped.setCutPath(path);
                cropped.setRealPath(path);
            }
        }
        cropIndex++;
        startNextCrop();
    }

    /**
     * 结果数据
     *
     * @param selectedData
     */
    private void processSelectedData(ArrayList<SelectedMedia> selectedData) {
        // Nothing copied means cancel, and earlier items are not returned on their own in this
        // case.
        if (selectedData == null || selectedData.isEmpty()) {
            onCancel();
            return;
        }
        pendingSelectedData = selectedData;
        // 已选资源只在多选时并入列表
        int start = (TYPE_MULTI_IMAGE == type || maxSelect > 1) && null != selectionData ? selectionData.size() : 0;
        cropIndex = start;

        //启用裁剪
        if ((TYPE_IMAGE == type || TYPE_MULTI_IMAGE == type) && (width > 0 || isCrop)) {
            // Example: 2 earlier items and 5 in total gives 3 new ones, which go to one batch
            // crop; a single new item uses the one-at-a-time flow.
            if (selectedData.size() - start > 1) {
                startMultiCrop(start);
            } else {
                startNextCrop();
            }
        } else {
            onResult(pendingSelectedData);
        }
    }

    /**
     * 批量裁剪
     */
    private void startMultiCrop(int start) {
        // Builds parallel lists of inputs and outputs for the new items. Their order is what
        // handleCropResult relies on to match outputs back to items.
        try {
            String cachePath = FilePathUtils.getInstance(this).getCachePathCreate("Pictures/Temp");
            ArrayList<String> inputUris = new ArrayList<>();
            ArrayList<String> outputPaths = new ArrayList<>();
            for (int i = start; i < pendingSelectedData.size(); i++) {
                SelectedMedia media = pendingSelectedData.get(i);
                String path = media.getAvailablePath();
                if (StringUtils.isEmpty(path)) {
                    continue;
                }
                // Content paths are passed as they are; plain file paths become file URIs.
                Uri sourceUri = MediaUtils.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
                inputUris.add(sourceUri.toString());
                String mimeType = media.getMimeType();
                String lowerPath = path.toLowerCase(Locale.ROOT);
                // The output format follows the source: PNG stays .png, JPEG stays .jpg, and
                // anything else, such as GIF or unknown, is written with a .webp name. For
                // example, "a.JPEG" is lowercased and matches ".jpeg", giving ".jpg".
                String ext = ".webp";
                if ("image/png".equalsIgnoreCase(mimeType) || lowerPath.endsWith(".png")) {
                    ext = ".png";
                } else if ("image/jpeg".equalsIgnoreCase(mimeType)
                        || "image/jpg".equalsIgnoreCase(mimeType)
                        || lowerPath.endsWith(".jpg")
                        || lowerPath.endsWith(".jpeg")) {
                    ext = ".jpg";
                }
                // Each name includes the item index, which keeps file names distinct when several
                // are built in the same millisecond.
                String fileName = "CROP_" + System.currentTimeMillis() + "_" + i + ext;
                outputPaths.add(new File(cachePath, fileName).getAbsolutePath());
            }

            // Every new item had an empty path, so the list is returned with no crop.
            if (inputUris.isEmpty()) {
                onResult(pendingSelectedData);
                return;
            }

            // Example: height 0 with width 400 gives 800; width 200 gives 200; width 0 gives 0.
            int cropHeight = height;
            if (cropHeight <= 0) {
                cropHeight = width > 300 ? width * 2 : width;
            }
            Intent cropIntent = ImageCropActivity.getMultiIntent(this, inputUris, outputPaths, width, cropHeight);
            cropLauncher.launch(cropIntent);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            // If building or launching the batch fails, the uncropped list is returned instead of
            // cancelling.
            onResult(pendingSelectedData);
        }
    }

    /**
     * 下一个裁剪
     */
    private void startNextCrop() {
        // Each crop result comes back through handleCropResult, which advances cropIndex and calls
        // this method again, so items are cropped one per launch until the index passes the end.
        if (pendingSelectedData != null && cropIndex < pendingSelectedData.size()) {
            SelectedMedia currentMedia = pendingSelectedData.get(cropIndex);
            String path = currentMedia.getAvailablePath();
            // Items with no usable path are skipped by recursing with the next index.
            if (StringUtils.isEmpty(path)) {
                cropIndex++;
                startNextCrop();
                return;
            }
            String cacheDir = FilePathUtils.getInstance(this).getCachePathCreate("Pictures/Temp");
            String mimeType = currentMedia.getMimeType();
            String lowerPath = path.toLowerCase(Locale.ROOT);
            String ext = ".webp";
            if ("image/png".equalsIgnoreCase(mimeType) || lowerPath.endsWith(".png")) {
                ext = ".png";
            } else if ("image/jpeg".equalsIgnoreCase(mimeType)
                    || "image/jpg".equalsIgnoreCase(mimeType)
                    || lowerPath.endsWith(".jpg")
                    || lowerPath.endsWith(".jpeg")) {
                ext = ".jpg";
            }
            // The name uses only the current time, so each launch writes to a new file.
            File cropFile = new File(cacheDir, "CROP_" + System.currentTimeMillis() + ext);
            Uri sourceUri = MediaUtils.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
            int cropHeight = height;
            if (cropHeight <= 0) {
                cropHeight = width > 300 ? width * 2 : width;
            }
            Intent cropIntent = ImageCropActivity.getIntent(
                    this,
                    sourceUri,
                    cropFile.getAbsolutePath(),
                    width,
                    cropHeight);
            cropLauncher.launch(cropIntent);
        } else {
            // 所有裁剪完成，返回结果
            onResult(pendingSelectedData);
        }
    }


    /**
     * Results travel under the private KEY_SELECT_RESULT key, so callers read them through
     * obtainSelectorList.
     */
    private Intent putIntentResult(ArrayList<SelectedMedia> result) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(KEY_SELECT_RESULT, result);
        return intent;
    }

}
