/*
 * Lists the widget backup files stored by the app in a grid and lets the user create, import,
 * inspect, share, delete and apply them. onCreate runs initView, initData and initEvent in that
 * order, then registers activityLauncher; initData may import a file passed as intent data and
 * then loads the list on a worker thread. The start button opens the widget chooser through
 * activityLauncher, and the selected ids come back to onActivityResult(ActivityResult), which
 * writes backups on a worker thread and then reloads the list through showBackupResult. Menu
 * imports and config-mode applies return through the legacy onActivityResult(int, int, Intent),
 * told apart by the two request codes.
 */
package com.sun.magic.widget.activity.backup;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.adapter.club.WidgetBackupAdapter;
import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.widget.bak.ClubWidgetBakDto;
import com.sun.common.model.dto.widget.bak.WidgetBackupFileDto;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.common.model.media.SelectedMedia;
import com.sun.common.model.vo.bak.ClubWidgetBakInfoVo;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.file.FileChooseUtil;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.activity.club.ApplyWidgetResActivity;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.magic.widget.utils.WidgetBackupUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * 1. 支持小组件备份文件导入
 * 2. 小组件备份
 */
public class WidgetBackupActivity extends BaseCompatActivity
        implements OnListItemClickListener, View.OnClickListener, ActivityResultCallback<ActivityResult> {

    /**
     * Used as the log tag and passed to AppUtils.doException, so every error report from this
     * screen carries the class name.
     */
    private final String TAG = WidgetBackupActivity.class.getSimpleName();
    /**
     * Read from the KEY_WIDGET_CONFIG_MODE extra in initData. When true, the screen acts as a
     * picker for one home screen widget: the title changes, the start button is hidden and
     * applying a backup returns a result.
     */
    private boolean widgetConfigMode;
    private RecyclerView widget_list_rv;
    private WidgetBackupAdapter adapter;
    private ActivityResultLauncher<Intent> activityLauncher;
    /**
     * Request codes for the legacy result callback: CHOOSE_FILE_CODE for the import file chooser,
     * REQ_CODE_APPLY_WIDGET_RES for applying in config mode. The widget chooser does not use a
     * code, because it goes through activityLauncher.
     */
    private final int CHOOSE_FILE_CODE = 1;
    private final int REQ_CODE_APPLY_WIDGET_RES = 2;
    /**
     * Stays INVALID_APPWIDGET_ID unless the intent carries EXTRA_APPWIDGET_ID. It is passed to
     * ApplyWidgetResActivity and put back on the result intent before finishing.
     */
    private int targetAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void initView() {
        super.initView();
        initMaterialToolbar();

        // Must be found before initData runs, because initData sets the layout manager and
        // decoration on this RecyclerView.
        widget_list_rv = findViewById(R.id.widget_list_rv);
    }

    /**
     * Callback of the storage explanation dialog. Permissions are requested with code 100 only
     * when the dialog result succeeds; on cancel nothing happens. The index argument is not used.
     */
    private void handlePermissionResult(String[] permissions, Result result, int index) {
        if (result.isSucceed()) {
            AppUtils.requestPermissions(this, 100, permissions);
        }
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        // A null intent yields false here and INVALID_APPWIDGET_ID below.
        widgetConfigMode = intent != null && intent.getBooleanExtra("KEY_WIDGET_CONFIG_MODE", false);
        targetAppWidgetId = intent != null ? intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID) : AppWidgetManager.INVALID_APPWIDGET_ID;
        if (widgetConfigMode) {
            setBarTitle(getString(R.string.from_my_backup));
        }

        Intent backUpIntent = this.getIntent();
        // A non-null data URI means the activity was started with a file. That file is imported
        // into the backup download directory before the list is loaded further down. A failure is
        // reported through doException, and the rest of initData still runs.
        if (backUpIntent != null && backUpIntent.getData() != null) {
            Uri fileUri = FileChooseUtil.parseSingleFileData(this, backUpIntent);
            try {
                String dirPath = WidgetBackupUtils.getInstance(this).getWidgetBackupDownloadDir();
                MyTool.printLog(TAG, "import dirPath:" + dirPath);
                MyTool.printLog(TAG, "fileUri:" + fileUri);
                String backupFilePath;
                backupFilePath = importWidgetFile(fileUri, dirPath);
                MyTool.ToastLongTip(this, getString(R.string.import_succeed) + "：" + backupFilePath);
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }

        // 图标列
        int widgetItemWidth = DensityUtils.getDimensionInt(this, R.dimen.backup_single_widget_item_width);
        int displayWidth = AppUtils.getDisplayWidth(this);
        // Columns are display width divided by item width, at least 2 and at most 10. For example,
        // 1080 px over a 300 px item gives 3; a 500 px display gives 1, raised to 2; 3600 px gives
        // 12, capped at 10.
        int spanCount = Math.max(displayWidth / widgetItemWidth, 2);
        if (spanCount > 10) {
            spanCount = 10;
        }
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, spanCount, LinearLayoutManager.VERTICAL, false);
        widget_list_rv.setLayoutManager(gridLayoutManager);
        // The 10 dp gap is converted to pixels so the spacing scales with screen density.
        widget_list_rv.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtils.dip2px(this, 10), false));

        // Only the true branch loads the list in this method. On the other branch, the storage
        // permissions are checked instead and no list is loaded here.
        boolean isLogin = LoginUserModel.isPromptLogin(this, true);
        if (isLogin) {
            this.loadListData(true);
        } else {
            String[] requestPermissions;
            // The permission set depends on the platform. On Android 13 and above, global-channel
            // builds ask for nothing, while other builds ask for READ_MEDIA_IMAGES plus the older
            // storage pair. Below Android 13, only the read/write storage pair is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ChannelUtils.isGlobalVersion()) {
                    requestPermissions = new String[]{};
                } else {
                    requestPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
            } else {
                requestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            boolean hasPermission = AppUtils.isPermission(this, requestPermissions);
            if (!hasPermission) {
                // Shown only when the permissions are missing. Confirming the dialog leads to
                // handlePermissionResult, which makes the system request.
                new BaseMagicAlertDialog(this, getString(R.string.storage_permission), getString(R.string.permission_desc_read_storage), 0,
                        (result, index) -> handlePermissionResult(requestPermissions, result, index)).show();
            }
        }
    }

    @Override
    public void initEvent() {
        View start_btn = findViewById(R.id.start_btn);
        // In config mode the button is hidden, so no new backups can be started while picking.
        // Otherwise the click listener is attached only when the layout contains the button.
        if (widgetConfigMode) {
            AppUtils.setViewVisibility(start_btn, false);
        } else if (start_btn != null) {
            start_btn.setOnClickListener(this);
        }
    }

    @Override
    public void onViewItemClick(View view, int position) {
        try {
            final int viewId = view.getId();
            MyTool.printLog(TAG, "onViewItemClick:" + position);
            WidgetBackupFileDto backupDto = adapter.getItem(position);
            if (viewId == R.id.del_btn) {
                // Deletion happens only after confirmation, in deleteWidgetFile, with the position
                // captured at click time.
                new BaseMagicAlertDialog(this, getString(R.string.tip_title), getString(R.string.ask_for_delete), 0,
                        (result, index) -> deleteWidgetFile(backupDto, position, result)).show();
            } else if (viewId == R.id.view_btn) {
                ClubWidgetBakInfoVo widgetInfoVo = backupDto.getWidgetInfo();
                // A missing widget info is replaced by an empty object, so the getters below can
                // be called without a null check.
                if (widgetInfoVo == null) {
                    widgetInfoVo = new ClubWidgetBakInfoVo();
                }

                // The info text is built as follows. The title falls back to the widget name
                // through StringUtils.or. The size uses the file length, or 0 when there is no
                // file. The modification time is formatted as yyyy-MM-dd HH:mm.
                Format formatter = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");
                StringBuilder infoBuilder = new StringBuilder(256);
                infoBuilder.append(getString(R.string.title)).append("：")
                        .append(StringUtils.or(widgetInfoVo.getWidgetTitle(), widgetInfoVo.getWidgetName())).append("\n")
                        .append(getString(R.string.category_for, widgetInfoVo.getWidgetName())).append("\n")
                        .append(getString(R.string.version_for, StringUtils.toStr(widgetInfoVo.getVersionInt()))).append("\n")
                        .append(getString(R.string.last_update_for, StringUtils.trim(widgetInfoVo.getUpdateTime()))).append("\n\n")
                        .append("文件路径：")
                        .append(backupDto.getFilePath()).append("\n")
                        .append(getString(R.string.file_size_for))
                        .append(AppUtils.getStorageUnit(backupDto.getFile() != null ? backupDto.getFile().length() : 0F)).append("\n")
                        .append("修改时间：").append(formatter.format(backupDto.getLastModified()));
                // The OK button is relabelled to copy the path; confirming calls copyPath.
                new BaseMagicAlertDialog(this, getString(R.string.backup_info), infoBuilder.toString(), 0,
                        (result, index) -> copyPath(backupDto, result, index)).setOkBtnText(getString(R.string.copy_path)).show();
            } else if (viewId == R.id.apply_btn) {
                // In config mode, the apply screen is started for a result under
                // REQ_CODE_APPLY_WIDGET_RES with the target widget id, so the legacy callback can
                // return it. Otherwise the apply screen is just launched.
                if (widgetConfigMode) {
                    ApplyWidgetResActivity.applyWidgetForResult(this, backupDto, targetAppWidgetId, REQ_CODE_APPLY_WIDGET_RES);
                } else {
                    ApplyWidgetResActivity.applyWidget(this, backupDto);
                }
            } else if (viewId == R.id.share_btn) {
                File backupFile = backupDto.getFile();
                // The share caption uses the file name, or the generic file string when there is
                // no file. StringUtils.or combines this with the backup title.
                FileUtils.shareFile(this, backupDto.getFilePath(), getString(R.string.share_any_to,
                        StringUtils.or(backupFile != null ? backupFile.getName() : getString(R.string.file), backupDto.getTitle())));
            } else if (viewId == R.id.preview_iv) {
                // The preview opens only when a preview image path exists. That path is wrapped as
                // a single checked SelectedMedia, and the preview starts at index 0.
                if (StringUtils.isNotEmpty(backupDto.getPreviewImg())) {
                    ArrayList mediaUrlList = new ArrayList<SelectedMedia>();
                    SelectedMedia media = new SelectedMedia();
                    media.setPath(backupDto.getPreviewImg());
                    media.setChecked(true);
                    mediaUrlList.add(media);
                    MediaPreviewActivity.start(this, mediaUrlList, 0);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Can be called from any thread, because the work is posted to the UI thread. A null or empty
     * message shows no toast, and exceptions here are only printed.
     */
    public void showLoadAndToastAtThread(boolean isShowLoad, String toastMsg) {
        runOnUiThread(() -> {
            try {
                showLoad(isShowLoad);
                if (toastMsg != null && !toastMsg.isEmpty()) {
                    MyTool.ToastTip(this, toastMsg);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        });
    }

    /**
     * Shows the loader, reads the backup file list on a new thread and posts it to the
     * two-argument overload on the UI thread. The finally block hides the loader on success and on
     * failure.
     */
    public void loadListData(boolean isReset) {
        showLoad(true);
        new Thread(() -> {
            try {
                List<WidgetBackupFileDto> list = WidgetBackupUtils.getInstance(this).listBackupFileDto();
                runOnUiThread(() -> loadListData(isReset, list));
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            } finally {
                showLoadThread(false);
            }
        }).start();
    }

    /**
     * Runs on the UI thread. The first call creates the adapter with the list. Later calls append
     * the list after an optional reset. For example, with 5 rows and isReset true, rows 0 to 4 are
     * removed, then 3 new items are inserted at 0; with isReset false they are inserted at
     * position 5.
     */
    public void loadListData(boolean isReset, List<WidgetBackupFileDto> list) {
        if (adapter == null) {
            adapter = new WidgetBackupAdapter(this, list);
            adapter.setOnListItemClickListener(this);
            widget_list_rv.setAdapter(adapter);
        } else {
            int rangeInsertedStart;
            int rangeInsertedCount;
            if (isReset) {
                rangeInsertedCount = adapter.getItemCount();
                if (rangeInsertedCount > 0) {
                    // The list is cleared before notifying, so the adapter's count already matches
                    // the removal it reports.
                    adapter.clear();
                    adapter.notifyItemRangeRemoved(0, rangeInsertedCount);
                }
            }
            rangeInsertedStart = adapter.getItemCount();
            adapter.getList().addAll(list);
            rangeInsertedCount = adapter.getItemCount() - rangeInsertedStart;
            adapter.notifyItemRangeInserted(rangeInsertedStart, rangeInsertedCount);
        }
        // Runs on both paths, so the empty-state view reflects the final item count.
        ListViewUtils.doDataEmpty(this, adapter);
    }

    /**
     * Opens the widget chooser in select mode, marked as coming from backup, with at most 200
     * widgets. The selection returns to onActivityResult(ActivityResult) through activityLauncher.
     */
    private void goChooseWidgetPage() {
        Intent intent = ManageWidgetActivity.getChooseIntent(this,
                ChooseWidgetParamDto.builder()
                        .type(ChooseWidgetParamDto.TYPE_SELECT).from(ChooseWidgetParamDto.FROM_BAK).maxSelectNum(200).build());
        activityLauncher.launch(intent);
    }


    @Override
    public void onClick(View view) {
        // Only start_btn is wired to this listener, in initEvent.
        final int viewId = view.getId();
        try {
            if (viewId == R.id.start_btn) {
                goChooseWidgetPage();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.printLog(resultCode, "resultCode:", TAG);
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQ_CODE_APPLY_WIDGET_RES) {
                    if (data == null) {
                        // A missing result intent is replaced, so the widget id can always be
                        // attached. Finishing hands the configured widget back to the caller.
                        data = new Intent();
                    }
                    data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, targetAppWidgetId);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else if (requestCode == CHOOSE_FILE_CODE && data != null) {
                    // Each chosen URI is imported in order into the same directory. The toast
                    // shows only the last saved path, and the list is then reloaded from scratch.
                    List<Uri> fileUriList = FileChooseUtil.parseFileDataList(this, data);
                    if (!ListUtils.isEmpty(fileUriList)) {
                        String backupFilePath = null;
                        String dirPath = WidgetBackupUtils.getInstance(this).getWidgetBackupDownloadDir();
                        MyTool.printLog(TAG, "import dirPath:" + dirPath);
                        for (Uri fileUri : fileUriList) {
                            backupFilePath = importWidgetFile(fileUri, dirPath);
                        }
                        MyTool.ToastLongTip(this, getString(R.string.import_succeed) + "：" + backupFilePath);
                        this.loadListData(true);
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * Copies the content behind the URI into dirPath under the name WIDGET_IMPORT_ followed by the
     * current time as yyyyMMddHHmmss and the backup suffix. The new path is then passed to
     * takePersistableUriPermission. IOException goes to the caller, which reports it.
     */
    public String importWidgetFile(Uri fileUri, String dirPath) throws IOException {
        Format formatter = DateUtils.getDateFormat("yyyyMMddHHmmss");
        String dataStr = formatter.format(System.currentTimeMillis());
        String downloadFileName = "WIDGET_IMPORT_" + dataStr + WidgetBackupUtils.BACKUP_FILE_SUFFIX_WITH_P;
        MyTool.printLog(TAG, "downloadFileName:" + downloadFileName);
        String savePath = FileUtils.copyToDir(this, fileUri, dirPath, downloadFileName, false);
        MyTool.printLog(TAG, "import savePath:" + savePath);
        // 获取永久访问权限
        FileUtils.takePersistableUriPermission(this, savePath);
        return savePath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setTransparentBar(true);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_widget_backup);
        try {
            initView();
            initData();
            initEvent();

            // Registered inside onCreate, as the Activity Result API requires, with this activity
            // as the callback. The start button cannot fire before onCreate returns, so the
            // launcher is already set by any click.
            activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_widget_backup_menu, menu);
        // The inflated menu provides the import_backup and help items handled in
        // onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        try {
            ActivityResult activityResult = result;
            final int resultCode = activityResult.getResultCode();
            final Intent data = activityResult.getData();
            MyTool.printLog(TAG, "StartActivityForResult：" + resultCode);
            if (resultCode == Activity.RESULT_OK && data != null) {
                int[] selectedArr = ManageWidgetActivity.parseResults(data);
                if (selectedArr != null && selectedArr.length != 0) {
                    // 备份选中小组件
                    showLoad(true);
                    new Thread(() -> backupWidgets(selectedArr)).start();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    // Runs on a worker thread: writes a backup file for each selected widget into the download directory
    private void backupWidgets(int[] widgetIds) {
        // Declared outside the loop so the outer finally also closes the last stream. This covers
        // an exception thrown between opening the stream and entering the inner try.
        InputStream inputStream = null;
        try {
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(this);
            WidgetBackupUtils backupUtils = WidgetBackupUtils.getInstance(this);
            List<String> savePathList = new ArrayList<>();
            for (int widgetId : widgetIds) {
                MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(widgetId);
                // Ids with no stored model are skipped, so savePathList can be shorter than
                // widgetIds. The result dialog reports both counts.
                if (widgetModel != null) {
                    ClubWidgetBakDto bakDto = backupUtils.createWidgetBakFile(widgetModel);
                    ClubWidgetBakInfoVo widgetInfo = bakDto.getWidgetInfo();
                    inputStream = FileUtils.getFileInputStream(this, bakDto.getWidgetBackupFilePath());
                    try {
                        // Name pattern: BAK_, then the widget name (or the trimmed type when the
                        // name is missing), the widget id and the current yyyyMMddHHmmss time,
                        // then the suffix. For example, widget "Clock" with id 12 becomes
                        // BAK_Clock_12_ followed by the timestamp and suffix.
                        String downloadFileName = "BAK_" + StringUtils.or(widgetInfo.getWidgetName(),
                                StringUtils.trim(widgetInfo.getWidgetType())) + "_" + widgetId + "_"
                                + DateUtils.getDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())
                                + WidgetBackupUtils.BACKUP_FILE_SUFFIX_WITH_P;
                        MyTool.printLog(TAG, "downloadFileName:" + downloadFileName);
                        // Writes into the widgetBak folder under downloads and records the
                        // returned path for the summary.
                        String savePath = FileUtils.saveFile2Download(this, inputStream, "widgetBak", downloadFileName);
                        MyTool.printLog(TAG, "savePath:" + savePath);
                        savePathList.add(savePath);
                    } finally {
                        FileUtils.closeStream(inputStream);
                    }
                }
            }
            // The summary dialog and list reload must run on the UI thread, so they are posted
            // there.
            runOnUiThread(() -> showBackupResult(widgetIds, savePathList));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            // The first failure stops the loop, and files already written stay in place. The error
            // toast shows the exception message, and the finally block also hides the loader.
            showLoadAndToastAtThread(false, getString(R.string.save_fail_for, StringUtils.getExceptionMsg(e)));
        } finally {
            FileUtils.closeStream(inputStream);
            showLoadAndToastAtThread(false, null);
        }
    }

    private void showBackupResult(int[] widgetIds, List<String> savePathList) {
        // Reports the number of widgets selected, the number of files saved and the saved paths
        // joined with "；\n". The list is then reloaded with a reset so the new files appear.
        BaseMagicAlertDialog.show(this, getString(R.string.tip_title),
                getString(R.string.widget_backup_success_to, widgetIds.length, savePathList.size(),
                        MyTool.join(savePathList, "；\n")));
        loadListData(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        try {
            if (itemId == R.id.import_backup) {
                // The chooser is filtered to the two MIME types, and its result returns to the
                // legacy callback under CHOOSE_FILE_CODE.
                FileChooseUtil.startChooseFile(this, new String[]{"application/widget", "application/octet-stream"},
                        CHOOSE_FILE_CODE, true);
                return true;
            } else if (itemId == R.id.help) {
                // Opens the backup help page in the app's web view.
                MyTool.openSunWeb(this, "https://m.app.example/magical-server/app/shortLink/redirectDict?code=WIDGET_BACKUP_HELP", true);
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // Reached for unhandled items and also after a caught exception in either branch.
        return super.onOptionsItemSelected(item);
    }

    private void deleteWidgetFile(WidgetBackupFileDto backupDto, int position, Result result) {
        // Acts only on confirmation. The file is deleted by path, then the row at the captured
        // position is removed from the adapter.
        if (result.isSucceed()) {
            String filePath = backupDto.getFilePath();
            MyTool.printLog(TAG, "filePath:" + filePath);
            FileUtils.deleteFile(filePath);
            MyTool.ToastLongTip(this, getString(R.string.delete_succeed));

            this.adapter.removeNotice(position);
        }
    }

    private void copyPath(WidgetBackupFileDto backupFileDto, Result result, int index) {
        // Acts only on confirmation, passing the backup file path to MyTool.copy and then showing
        // a success toast.
        if (result.isSucceed()) {
            MyTool.copy(backupFileDto.getFilePath(), this);
            MyTool.ToastTip(this, R.string.copy_success);
        }
    }
}
