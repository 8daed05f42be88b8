/*
 * Lets the user pick a folder and hands it back to the caller through setResult, and optionally
 * through an EventBus message. Intent extras are read first and set the extension filter, whether
 * an empty folder may be chosen, whether a path or a File array is returned, and whether the event
 * is posted. On Android 11 and above it opens the system tree picker and returns the tree URI as a
 * string. On older versions, or if the picker cannot start, it shows a FileSelectorView rooted at
 * external storage, with OK and search in the action bar. While in that view, back steps up one
 * directory until the storage root is reached.
 */
package com.sun.magic.widget.activity.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.sun.common.model.EventMessage;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.fileselector.FileExtendFilter;
import com.sun.fileselector.FileSelectorView;
import com.sun.fileselector.OnlyFileExtendFilter;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.io.File;
import java.io.FileFilter;

import androidx.activity.OnBackPressedCallback;
import androidx.documentfile.provider.DocumentFile;

import org.greenrobot.eventbus.EventBus;

import unnamed.LogUtils;

public class ChooseFolderActivity extends BaseCompatActivity implements FileSelectorView.OnFileSelectedListener,SearchView.OnQueryTextListener{

     private final String TAG="ChooseFolderActivity";

    /**
     * Result extra key. It holds the tree URI string in picker mode. In the file view it holds the
     * absolute path or a File array, depending on isReturnDir.
     */
    public static final String ON_RESULT_KEY = "CHHOSE_PATH_KEY";
    /**
     * Expects a String array of extensions; a null or empty array leaves both filters unset.
     */
    public static final String FILE_FILTER_KEY = "FILE_FILTER_KEY";

    /**
     * True returns the folder path; false (the default) returns the folder's filtered entries as a
     * File array.
     */
    public static final String IS_RETURN_DIR_KEY = "IS_RETURN_DIR_KEY";

    /**
     * When false, a folder with no entries passing onlyfileFilter is rejected in both modes.
     */
    public static final String IS_CAN_CHOOSE_EMPTY_KEY = "IS_CAN_CHOOSE_EMPTY_KEY";

    /**
     * When true, an EventMessage carrying the folder path is posted in addition to the activity
     * result.
     */
    public static final String IS_EVENT_BUS = "IS_EVENT_BUS";
    private boolean isCanChooseEmpty=true;
    private String[] fileExtFilter;
	/**
	 * Used for the emptiness checks, for the returned File array, and restored as the display
	 * filter when the search text is cleared.
	 */
	private FileFilter onlyfileFilter;

    private boolean isReturnDir;

    private boolean isEventBus;

    private FileSelectorView fileSelectorView;

    /**
     * Also makes onCreateOptionsMenu return false, so the picker mode has no OK or search menu.
     */
    private boolean useSafMode;
    /**
     * Created disabled and enabled only while the current directory has somewhere to go up to, so
     * back at the root falls through to the default handling.
     */
    private OnBackPressedCallback backCallback;

    /**
     * Lets onActivityResult ignore results for any other request.
     */
    private static final int REQ_OPEN_DOCUMENT_TREE = 9011;

    /**
     * Returns false when the intent cannot be started, so onCreate falls back to the file view.
     */
    private boolean launchOpenDocumentTree() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(intent, REQ_OPEN_DOCUMENT_TREE);
            return true;
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_OPEN_DOCUMENT_TREE) {
            return;
        }
        try {
            // A cancelled pick, or one with no URI, finishes without calling setResult, so the
            // caller sees the default cancelled result.
            if (resultCode != RESULT_OK || data == null || data.getData()==null) {
                finish();
                return;
            }
            handleSafTreeUri(data);
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
            finish();
        }
    }

    private void handleSafTreeUri(Intent data) {
        Uri treeUri = data.getData();
        try {
            // A failure here is only logged; the URI is still returned.
            getContentResolver().takePersistableUriPermission(
                    treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
        } catch (Exception e) {
            MyTool.printLog(TAG, "takePersistableUriPermission error:" + e);
        }

        if (!this.isCanChooseEmpty) {
            // 通过树URI构建根目录的文档URI
            Uri rootDocUri = DocumentsContract.buildDocumentUriUsingTree(
                    treeUri,
                    DocumentsContract.getTreeDocumentId(treeUri)
            );
            DocumentFile safDocumentFile = DocumentFile.fromTreeUri(this, rootDocUri);
            boolean isEmptyDir = true;

            if (!safDocumentFile.exists()) {
                MyTool.ToastTip(this, getString(R.string.choose_folder_is_emtry));
                finish();
                return;
            }
            MagicFile magicFile = new MagicFile(this,safDocumentFile);
            // Only an OnlyFileExtendFilter is passed on; otherwise null is passed. For example,
            // with extensions {"txt"} and a folder that holds only .jpg files, the list is empty,
            // a toast is shown and the activity closes.
            MagicFile[] files = magicFile.listFiles(this,
                    onlyfileFilter instanceof OnlyFileExtendFilter
                            ? (OnlyFileExtendFilter) onlyfileFilter
                            : null);
            if (files != null && files.length > 0) {
                isEmptyDir = false;
            }

            if (isEmptyDir) {
                MyTool.ToastTip(this, getString(R.string.choose_folder_is_emtry));
                finish();
                return;
            }
        }

        String selectedFolderPath = treeUri.toString();
        MyTool.printLog(TAG, "=======================SAF treeUri:" + selectedFolderPath);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(ON_RESULT_KEY, selectedFolderPath);
        setResult(RESULT_OK, resultIntent);

        if (isEventBus) {
            EventMessage message = new EventMessage(3, selectedFolderPath);
            EventBus.getDefault().post(message);
        }

        // todo 这儿结束是否合适？？
        finish();
    }


    /**
     * Tapping a single file does nothing. The result is always taken from the current directory
     * when OK or search submit is pressed.
     */
    @Override
    public void onSelected(File file) {
    }

    /**
     * Returns true on every path so the menu or search event counts as handled, including when a
     * dialog is shown and the activity stays open.
     */
    private boolean onSelectedResult() {
        try {
            File folderDir = fileSelectorView.getCurrentDirectory();
            if(folderDir==null) {
                MyTool.showAltDialog(this, 2, getString(R.string.no_data));
                return true;
            }

            File[] subFiles = null;
            // When empty folders are rejected, the listing happens here once and is reused below
            // as the returned array.
            if(!isCanChooseEmpty){
                if(onlyfileFilter==null)
                    subFiles = folderDir.listFiles();
                else
                    subFiles = folderDir.listFiles(onlyfileFilter);
                if(subFiles==null||subFiles.length<=0){
                    MyTool.showAltDialog(this, 1, getString(R.string.choose_folder_is_emtry));
                    return true;
                }
            }

            String selectedFolderPath = folderDir.getAbsolutePath();
            MyTool.printLog(TAG, "=======================selectedFolderPath：" + selectedFolderPath);

            Intent resultIntent = new Intent();
            if (isReturnDir) {
                resultIntent.putExtra(ON_RESULT_KEY, selectedFolderPath);
            } else {
                // When empty folders are allowed, subFiles is still null here, so the directory is
                // listed in this branch instead.
                File[] result = subFiles!=null?subFiles:null;
                if(result==null){
                    if(onlyfileFilter==null) {
                        result = folderDir.listFiles();
                    }else {
                        result = folderDir.listFiles(onlyfileFilter);
                    }
                }
                resultIntent.putExtra(ON_RESULT_KEY, result);
            }
            setResult(RESULT_OK, resultIntent);

            if (isEventBus) {
                EventMessage message = new EventMessage(3, selectedFolderPath);
                EventBus.getDefault().post(message);
            }

            finish();

            return true;
        }catch (Exception e){
            AppUtils.doException(this,TAG,e);
            return true;
        }
    }


	/**
	 * With no extras, the defaults hold: empty folders are allowed, a File array is returned and
	 * no event is posted.
	 */
	private void parseIntentExtras(){
		Bundle bundle = getIntent().getExtras();
        if(bundle==null)
            return;
        String[] exts = bundle.getStringArray(FILE_FILTER_KEY);
        if(exts!=null&&exts.length>0){
            MyTool.printLog(TAG,"=================设置过滤规则");
            fileExtFilter=exts;
			onlyfileFilter =  new OnlyFileExtendFilter(exts);
        }
        this.isCanChooseEmpty = bundle.getBoolean(IS_CAN_CHOOSE_EMPTY_KEY,true);
        this.isReturnDir = bundle.getBoolean(IS_RETURN_DIR_KEY,false);
        this.isEventBus = bundle.getBoolean(IS_EVENT_BUS,false);

    }

    /**
     * Compares string forms, so the callback is off when there is no directory or when the view
     * sits exactly at the external storage root.
     */
    private void updateBackCallbackState() {
        File currentDir = fileSelectorView != null ? fileSelectorView.getCurrentDirectory() : null;
        boolean canHandle = currentDir != null
                && !android.os.Environment.getExternalStorageDirectory()
                .toString()
                .equals(currentDir.toString());
        backCallback.setEnabled(canHandle);
    }

    /**
     * Matches in either direction. The caller has already lowercased the query, so matching
     * ignores case. For example, query "doc" matches "Documents", and query "documents2" also
     * matches a file named "documents".
     */
    private static boolean matchesQuery(String query, File file) {
        String name = file.getName().toLowerCase();
        return query.contains(name) || name.contains(query);
    }

    @Override
    public void initData() {
        // Always starts at the external storage root, which is also where backing out stops.
        fileSelectorView.setCurrentDirectory( android.os.Environment.
                getExternalStorageDirectory());
        if(fileExtFilter!=null&&fileExtFilter.length>0) {
            // This display filter is set only when extensions were supplied.
            fileSelectorView.setFileFilter(new FileExtendFilter(fileExtFilter));
        }
    }

    @Override
    public void initEvent() {
		fileSelectorView.setOnFileSelectedListener(this);

    }

    @Override
    public void initView() {
        super.initView();

    }

	//Called when a search operation is performed.
    @Override
    public boolean onQueryTextSubmit(String s) {
        LogUtils.print("onQueryTextSubmit:",s,TAG);
		// The typed text plays no part in the result; submitting confirms the current directory
		// just as OK does.
		return onSelectedResult();
    }

	//Called when the query text is changed by the user.
    @Override
    public boolean onQueryTextChange(String s) {
        try {
            if (fileSelectorView != null) {
                File currentDir = fileSelectorView.getCurrentDirectory();
                if (currentDir == null || !currentDir.exists()) {
                    return false;
                }

                if (StringUtils.isEmpty(s)) {
                    // Restores the extension filter, or no filter at all if no extensions were
                    // given.
                    fileSelectorView.setFileFilter(onlyfileFilter);
                } else {
                    String query = s.toLowerCase();
                    // While a query is active, the name match replaces the extension filter for
                    // what is displayed.
                    fileSelectorView.setFileFilter(file -> isNameMatch(file, query));
                }
                return true;
            }

            return false;
        }catch (Exception e){
            AppUtils.doException(this,TAG,e);
            return true;
        }
    }


    @Override
    public void onFilePathChanged(File file){
        // Keeps the back callback in step with every directory change, including those made by the
        // callback itself.
        updateBackCallbackState();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
            // Extras must be read before the mode is chosen, because both paths use the
            // empty-folder, return and event flags.
            parseIntentExtras();
            useSafMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            if (useSafMode) {
                if (launchOpenDocumentTree()) {
                    // The layout is never set in this path and fileSelectorView stays null; the
                    // activity only waits for the picker's result.
                    return;
                }
                useSafMode = false;
            }
            setContentView(R.layout.folder_selector_view_layout);

                fileSelectorView = findViewById(R.id.fo_file_selector_view);
                initView();
                initData();
                initEvent();

                // Each back press moves to the parent directory and then re-checks whether another
                // step up is still possible.
                backCallback = new OnBackPressedCallback(false) {
                    @Override
                    public void handleOnBackPressed() {
                        try {
                            File currentDir = getFileSelectorView(ChooseFolderActivity.this).getCurrentDirectory();
                            getFileSelectorView(ChooseFolderActivity.this).updateCurrentDirectory(currentDir.getParentFile());
                            refreshBackCallback(ChooseFolderActivity.this);
                        } catch (Exception e) {
                            AppUtils.doException(ChooseFolderActivity.this, TAG, e);
                        }
                    }
                };
                getOnBackPressedDispatcher().addCallback(this, backCallback);
                // Sets the initial state: disabled when the view starts at the storage root.
                updateBackCallbackState();

        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (useSafMode) {
            return false;
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_choose_folder_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSubmitButtonEnabled(true); // 显示搜索按钮
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_ok) {
			//OK
			return onSelectedResult();
        }

        return super.onOptionsItemSelected(item);
    }

    // 静态方法供内部类使用
    public static FileSelectorView getFileSelectorView(ChooseFolderActivity activity) {
        return activity.fileSelectorView;
    }

    public static boolean isNameMatch(File file, String query) {
        return matchesQuery(query, file);
    }

    public static void refreshBackCallback(ChooseFolderActivity activity) {
        activity.updateBackCallbackState();
    }

}
