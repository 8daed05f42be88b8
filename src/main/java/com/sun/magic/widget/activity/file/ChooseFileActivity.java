/*
 * Lets the user pick a file and returns its path or URI to the caller, both as an activity result
 * and, when a broadcast code was given, as a broadcast limited to this app's package. initData
 * reads the launch extras. For "audio" or "image" it offers the system picker or
 * ChooseImgActivity. It sends multi-type requests to the system picker, and on Android O and later
 * it tries the system picker first. Otherwise it browses external storage in the embedded
 * FileSelectorView, filtered by extension. onActivityResult, onSelected and the search box all
 * lead to setFileResult, which finishes the activity. An OnBackPressedCallback moves up one folder
 * until the storage root is reached.
 */
package com.sun.magic.widget.activity.file;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import com.sun.common.model.media.SelectedMedia;
import com.sun.fileselector.FileExtendFilter;
import com.sun.fileselector.FileSelectorView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileChooseUtil;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.activity.OnBackPressedCallback;

/**
 * 选择文件或文件夹
 */
public class ChooseFileActivity extends BaseCompatActivity
        implements FileSelectorView.OnFileSelectedListener, SearchView.OnQueryTextListener{

    public final static String SELECT_TYPE_KEY = "SELECT_TYPE_KEY";
    public final static String FILE_FILTER_KEY = "FILE_FILTER_KEY";
    public final static String CHOOSE_FILE_KEY = "chooseFilePath";
    /**
     * Extra holding the width passed to ChooseImgActivity when the user picks the in-app image
     * selector.
     */
    public final static String SELECT_IMG_WIDTH = "SELECT_IMG_WIDTH";
    /**
     * The extension filter, kept so it can be restored when the search text is cleared. It is null
     * when no extensions apply.
     */
    private FileFilter fileFilter;
    private final String TAG = "ChooseFileActivity";
    private FileSelectorView fileSelectorView;
    /**
     * Request codes that tell onActivityResult whether the system picker (20) or ChooseImgActivity
     * (21) returned.
     */
    private final int CHOOSE_FILE_CODE = 20;
    private final int CHOOSE_IMG_CODE = 21;
    private OnBackPressedCallback backCallback;
    /**
     * When set, setFileResult also broadcasts the result with this string as its action and
     * broadcastReqType as REQ_TYPE.
     */
    private String broadcastCode;
    private int broadcastReqType;

    /**
     * Returns null when the intent is null or has no CHOOSE_FILE_KEY extra.
     */
    public static String parseSelectPath(Intent data) {
        String result = null;
        if(data != null){
            result = data.getStringExtra(CHOOSE_FILE_KEY);
        }
        return result;
    }

    /**
     * Launches with startActivity, not for result, so the caller gets the path only through the
     * broadcast named by broadcastCode. An empty selectType or filter array is left out, so
     * initData treats it as absent.
     */
    public static final void start(Context context, String broadcastCode, int reqType, String selectType, String[] fileFilterAry) {
    Intent intent = new Intent(context, ChooseFileActivity.class);
    if (selectType != null) {
      if (!selectType.isEmpty()) {
        intent.putExtra(SELECT_TYPE_KEY, selectType);
      }
    }
    if (fileFilterAry != null) {
      if (fileFilterAry.length > 0){
        intent.putExtra(FILE_FILTER_KEY, fileFilterAry);
      }
    }
    if (broadcastCode != null) {
      intent.putExtra("PARAM_BROADCAST_CODE", broadcastCode);
    }
    intent.putExtra("REQ_TYPE", reqType);
    context.startActivity(intent);
  }

  @Override
    public void initData() {
        String selectType = null;
        String[] fileFilterAry = null;
        Bundle bundle = null;
        if(getIntent() != null){
            bundle = getIntent().getExtras();
        }
        if(bundle != null){
            selectType = bundle.getString(SELECT_TYPE_KEY);
            fileFilterAry = bundle.getStringArray(FILE_FILTER_KEY);
            // The action-bar title lists the requested extensions, for example "[png, jpg]"
            // appended to the choose-file string.
            if(fileFilterAry != null && fileFilterAry.length > 0){
                //有指定格式
                if(getSupportActionBar() != null){
                    MyTool.printLog(TAG, "设置过滤规则");
                    getSupportActionBar().setTitle(getString(R.string.choose_file) + Arrays.toString(fileFilterAry));
                }
            }
            broadcastCode = bundle.getString("PARAM_BROADCAST_CODE");
            broadcastReqType = bundle.getInt("REQ_TYPE", 0);
        }
        MyTool.printLog(TAG, "selectType:" + selectType);
        // For audio, the dialog's three items are the system picker, ChooseImgActivity in audio
        // mode, and cancel, which closes this screen.
        if("audio".equals(selectType)){
            //选择音频,选择系统内置还是使用MagicUI录音机
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.choose_audio);
            dialog.setIcon(R.mipmap.file_style_green);
            String[] ItemAry = new String[]{
                    getString(R.string.use_system_selector),
                    getString(R.string.use_magic_selector),
                    getString(R.string.cancel)
            };
            dialog.setItems(ItemAry, (dialogInterface, which) -> {
                if(which == 0){
                    FileChooseUtil.startChooseFile(this, "audio/*;video/*", CHOOSE_FILE_CODE);
                }else if(which == 1){
                    ChooseImgActivity.startChooseAudio(this, CHOOSE_IMG_CODE);
                }else{
                    dialogInterface.dismiss();
                    finish();
                }
            });
            dialog.create().show();
            // These default filters apply to the embedded file list that is set up below, behind
            // the dialog.
            if(fileFilterAry == null || fileFilterAry.length == 0){
                //设置默认的文件格式过滤规则
                fileFilterAry = new String[]{"mp3", "avi", "amr", "wav", "3gp", "mp4"};
            }
        }else if("image".equals(selectType)){
            //选择图片，选择系统自带还是从MagicUI图片列表中选择
            int selectImgWidth = bundle.getInt(SELECT_IMG_WIDTH, 0);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.choose_image);
            dialog.setIcon(R.drawable.icon_add_orange_100);
            String[] ItemAry = new String[]{
                    getString(R.string.use_system_selector),
                    getString(R.string.use_magic_img_selector)
            };
            // This dialog has no cancel item, and any choice other than the first opens the in-app
            // image selector for one item.
            dialog.setItems(ItemAry, (dialogInterface, which) -> {
                if(which == 0){
                    FileChooseUtil.startChooseFile(this, "image/*", CHOOSE_FILE_CODE);
                }else{
                    ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE, 1, false, selectImgWidth);
                }
            });
            dialog.create().show();
            if(fileFilterAry == null || fileFilterAry.length == 0){
                //设置默认的文件格式过滤规则
                fileFilterAry = new String[]{"png", "jpg", "jpeg", "gif", "webp"};
            }
        }else if(selectType != null && selectType.contains(";")){
            //指定了多个文件格式，调用系统选择器
            FileChooseUtil.startChooseFile(this, selectType, CHOOSE_FILE_CODE);
        }else{
            // On Android O and later, the system picker is tried before the embedded list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String mimeType = null;
                // Each extension is mapped to a MIME type and joined with ";". For example,
                // {"png","jpg"} gives two MIME types separated by ";". With no filters, mimeType
                // stays null.
                if(fileFilterAry != null && fileFilterAry.length > 0){
                    //指定了文件格式
                    if(fileFilterAry.length == 1){
                        mimeType = FileUtils.getMimeTypeBySuffix(fileFilterAry[0]);
                    }else{
                        List<String> mimList = new ArrayList<>(fileFilterAry.length);
                        for(String suffix : fileFilterAry){
                            mimList.add(FileUtils.getMimeTypeBySuffix(suffix));
                        }
                        mimeType = MyTool.join(mimList, ";");
                    }
                }
                try {
                    FileChooseUtil.startChooseFile(this, mimeType, CHOOSE_FILE_CODE);
                    // Returning here skips the embedded list setup below, so only the system
                    // picker result is used.
                    return;
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                    //跳转到所有文件访问权限设置页面
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivityForResult(intent, 229);
                    } catch (Exception error) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent, 229);
                    }
                }
            }
        }
        //显示自带文件列表
        fileSelectorView.setCurrentDirectory(Environment.getExternalStorageDirectory());
        // A null filter array leaves the list unfiltered.
        if(fileFilterAry != null){
            //有需要指定过滤文件格式
            fileFilter = new FileExtendFilter(fileFilterAry);
            fileSelectorView.setFileFilter(fileFilter);
        }
        fileSelectorView.setOnFileSelectedListener(this);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initView() {
        super.initView();
        fileSelectorView = (FileSelectorView) findViewById(R.id.file_selector_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // A result for any other request code, including 229 from the settings screen, does
            // nothing.
            if(requestCode == CHOOSE_FILE_CODE){
                //选择系统文件返回
                MyTool.printLog(TAG, "resultCode:" + resultCode);
                if(resultCode == RESULT_OK && data != null){
                    // The result sent back is the URI string from the system picker, not a
                    // file-system path.
                    Uri uri = FileChooseUtil.parseSingleFileData(this, data);
                    //可能失败
                    if(uri == null){
                        //点击失败
                        MyTool.ToastTip(this, R.string.not_choose_file);
                        this.finish();
                        return;
                    }
                    setFileResult(uri.toString());
                }else{
                    //点击了取消需要finish
                    this.finish();
                }
            }else if(requestCode == CHOOSE_IMG_CODE){
                // Only the first selected media item is used. An empty list, or a cancel that
                // yields no list, closes the screen.
                List<SelectedMedia> imgList = ChooseImgActivity.obtainSelectorList(data);
                if(imgList != null && !imgList.isEmpty()){
                    SelectedMedia selectedMedia = imgList.get(0);
                    MyTool.printLog(TAG, "ID:"+selectedMedia.getId());
                    setFileResult(ChooseImgActivity.getFilePath(selectedMedia));
                }else{
                    this.finish();
                }
            }
        }catch (Exception e){
            AppUtils.doException(ChooseFileActivity.this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_selector_view_layout);
        try {
            initView();
            initData();
            initEvent();
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
        // The callback is created after init and starts disabled. While enabled, it takes back
        // presses and moves the list to the parent folder. At the root it is disabled, so the
        // default back action runs.
        backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                //点击了返回箭头
                File currentFile = fileSelectorView.getCurrentDirectory();
                fileSelectorView.updateCurrentDirectory(currentFile.getParentFile());
                //刷新返回状态
                updateBackCallbackState();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, backCallback);
        // This sets the initial enabled state from the directory that initData chose.
        updateBackCallbackState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_search_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public void onFilePathChanged(File newPathFile) {
        //手动选择文件夹
        updateBackCallbackState();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //查询文件，需要在当前目录中进行查询
        if(fileSelectorView != null){
            File currentFile = fileSelectorView.getCurrentDirectory();
            if(currentFile != null && currentFile.exists()){
                if(StringUtils.isEmpty(newText)){
                    //为空了，需要重新设置成默认过滤
                    fileSelectorView.setFileFilter(fileFilter);
                    return true;
                }
                //进行查询
                String searchText = newText.toLowerCase();
                // The name filter replaces the extension filter, so files of any extension, and
                // folders, can match while searching.
                FileFilter searchFilter = file -> matchesFileName(file, searchText);
                fileSelectorView.setFileFilter(searchFilter);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView, and filtering happens only in
        // onQueryTextChange.
        return false;
    }

    @Override
    public void onSelected(File selectedFile) {
        //选择了文件
        String filePath = selectedFile.getAbsolutePath();
        MyTool.printLog(TAG, "=======================selectedFile："+filePath);
        setFileResult(filePath);
    }

    /**
     * 其它按钮选择了文件或文件夹调用这个方法处理
     * @param filePath
     */
    public void setFileResult(String filePath){
        Intent data = new Intent();
        data.putExtra(CHOOSE_FILE_KEY, filePath);
        // An empty path is reported as RESULT_CANCELED, yet the broadcast below is still sent and
        // the activity still finishes.
        if(StringUtils.isEmpty(filePath)){
            this.setResult(RESULT_CANCELED, data);
        }else{
            this.setResult(RESULT_OK, data);
        }
        if(StringUtils.isNotEmpty(broadcastCode)){
            //发送广播
            data.setPackage(getPackageName());
            data.setAction(broadcastCode);
            data.putExtra("REQ_TYPE", broadcastReqType);
            sendBroadcast(data);
            MyTool.printLog(TAG, "sendBroadcast:" + broadcastCode);
        }
        this.finish();
    }

    public static boolean matchesFileName(File file, String lowerCase) {
        String name = file.getName().toLowerCase();
        // The match is a substring test in either direction on lowercase names. Query "doc"
        // matches "mydoc.txt", and query "a.txt" also matches a file named "a".
        return lowerCase.contains(name) || name.contains(lowerCase);
    }

    private void updateBackCallbackState() {
        String BASE_PATH = Environment.getExternalStorageDirectory().toString();
        boolean enableBack = false;
        File selectFile = null;
        if(fileSelectorView != null){
            selectFile = fileSelectorView.getCurrentDirectory();
        }
        // The directory and the root are compared as path strings, so back is enabled in any
        // folder except the exact external storage root.
        if(selectFile != null && !(BASE_PATH.equals(selectFile.toString()))){
            enableBack = true;
        }
        backCallback.setEnabled(enableBack);
    }

}
