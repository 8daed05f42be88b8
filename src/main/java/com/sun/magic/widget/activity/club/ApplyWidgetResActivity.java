/*
 * Shows how a widget's zip resource is turned into a configured home-screen widget. The widget
 * comes from a club upload or a backup file, passed as JSON in the intent. onCreate calls
 * initView, which either validates a target widget ID (direct mode) or opens a chooser dialog. It
 * then calls initData, which parses the JSON and readies the zip: a download when needed, an
 * unzip, and a parse of widget variables on a worker thread. The config screen for the widget type
 * then opens. widgetInfo, widgetDetail, localZipFilePath and waitingPrepareWidget are shared
 * between the UI thread and that worker thread.
 */
package com.sun.magic.widget.activity.club;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.TypeReference;
import com.sun.common.model.dto.widget.bak.WidgetBackupFileDto;
import com.sun.common.model.dto.widget.bak.WidgetModelBakDetailDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.common.model.dto.widget.club.UploadClubWidgetDto;
import com.sun.common.model.vo.bak.ClubWidgetBakInfoVo;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.ZipUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.BaseActivity;
import com.sun.magic.widget.dialog.club.ApplyWidgetResDialog;
import com.sun.magic.widget.receiver.ResultCallReceiver;
import com.sun.magic.widget.utils.WidgetBackupUtils;
import com.sun.magic.widget.utils.WidgetPostUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.net.URI;
import java.util.Map;

import unnamed.LogUtils;

/**
 * 应用小程序zip资源
 */
public class ApplyWidgetResActivity extends BaseActivity {

    /**
     * 上层传递的UploadClubWidgetDto的json
     */
    public static final String KEY_WIDGET_DTO = "WIDGET_DTO";
    /**
     * 上层传递的WidgetBackupFileDto的json
     */
    public static final String KEY_WIDGET_BAK_DTO = "WIDGET_BAK_DTO";
    /**
     * {@link Boolean} 是否直接应用到目标小部件
     */
    public static final String KEY_DIRECT_APPLY_WIDGET = "KEY_DIRECT_APPLY_WIDGET";
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code for the widget chooser started by the dialog; its result is handled in
     * onActivityResult.
     */
    private final int REQ_CODE_CHOOSE_WIDGET = 1;
    /**
     * Request code for the widget configuration screen; a RESULT_OK here ends the flow with
     * setResult and finish.
     */
    private final int REQ_CODE_APPLY_EXIST_WIDGET = 2;
    /**
     * 对话框回调的请求类型
     */
    private final int REQ_TYPE_APPLY_METHOD = 1;
    /**
     * Passed to DownloadFileTask as the callback type, so onRequestComplete can tell a finished
     * download apart from other callbacks.
     */
    private final int REQ_TYPE_DOWNLOAD_ZIP = 2;
    /**
     * Only created outside direct mode; dismissing it finishes this activity.
     */
    private ApplyWidgetResDialog dialog;
    /**
     * For club resources this is a cache path built from the widget ID and file name; for backups
     * it is the backup file path as given. unZip reads it.
     */
    private String localZipFilePath;
    /**
     * Created lazily on request type 100 and released in onDestroy.
     */
    private ResultCallReceiver addWidgetReceiver;
    private ClubWidgetInfo widgetInfo;
    /**
     * Set by initByClubWidget or initByBakWidget and replaced by unZip with the parsed version;
     * still null after initData means no usable widget data was found.
     */
    private ClubWidgetDetail widgetDetail;
    /**
     * True from just before the worker thread starts until it finishes; initData checks it so that
     * direct apply is left to the worker instead of running twice.
     */
    private boolean waitingPrepareWidget;
    private boolean directApplyWidget;
    /**
     * Target widget for direct mode; 0 and -1 are treated as no target by isValidTargetWidget.
     */
    private int targetAppWidgetId = 0;

    /**
     * 应用小部件资源
     */
    public static void applyWidget(Context context, UploadClubWidgetDto uploadDto) {
        // A null DTO is ignored silently and no activity is started.
        if (uploadDto == null) {
            return;
        }
        // Widget ID 0 and directApply false select the dialog-driven flow in initView.
        Intent intent = getApplyWidgetIntent(context, uploadDto, 0, false);
        context.startActivity(intent);
    }

    /**
     * 应用小部件资源
     */
    public static void applyWidget(Context context, WidgetBackupFileDto bakFileDto) {
        if (bakFileDto == null) {
            return;
        }
        Intent intent = getApplyWidgetIntent(context, bakFileDto, 0, false);
        context.startActivity(intent);
    }

    /**
     * 应用小部件资源并返回结果
     */
    public static void applyWidgetForResult(Activity activity,
                                            UploadClubWidgetDto uploadDto,
                                            int requestCode) {
        if (activity == null || uploadDto == null) {
            return;
        }
        // Same dialog flow as applyWidget, but the final RESULT_OK and widget ID come back to the
        // caller under requestCode.
        Intent intent = getApplyWidgetIntent(activity, uploadDto, 0, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 应用小部件到指定小部件
     *
     * @param fragment     发起请求的Fragment
     * @param uploadDto    小部件详情
     * @param appWidgetId  目标小部件ID
     * @param requestCode  请求码
     */
    public static void applyWidgetForResult(Fragment fragment, UploadClubWidgetDto uploadDto,
                                            int appWidgetId, int requestCode) {
        // A fragment that is not attached has no context, so the request is dropped.
        if (fragment == null || fragment.getContext() == null || uploadDto == null) {
            return;
        }
        Context context = fragment.getContext();
        // directApply true makes initView skip the dialog and initData apply straight to
        // appWidgetId.
        Intent intent = getApplyWidgetIntent(context, uploadDto, appWidgetId, true);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * 应用小部件到指定小部件
     */
    public static void applyWidgetForResult(Activity activity,
                                            UploadClubWidgetDto uploadDto,
                                            int appWidgetId, int requestCode) {
        if (activity == null || uploadDto == null) {
            return;
        }
        Intent intent = getApplyWidgetIntent(activity, uploadDto, appWidgetId, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 应用小部件到指定小部件
     */
    public static void applyWidgetForResult(Activity activity,
                                            WidgetBackupFileDto bakFileDto,
                                            int appWidgetId, int requestCode) {
        if (activity == null || bakFileDto == null) {
            return;
        }
        Intent intent = getApplyWidgetIntent(activity, bakFileDto, appWidgetId, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The DTO travels as a JSON string under KEY_WIDGET_DTO; initData only parses it when it is
     * longer than 3 characters.
     */
    public static Intent getApplyWidgetIntent(Context context, UploadClubWidgetDto uploadDto,
                                              int appWidgetId, boolean directApply) {
        Intent intent = new Intent(context, ApplyWidgetResActivity.class);
        intent.putExtra(KEY_WIDGET_DTO, FastJsonUtil.toString(uploadDto));
        intent.putExtra(KEY_DIRECT_APPLY_WIDGET, directApply);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return intent;
    }

    /**
     * Backup variant stores its JSON under KEY_WIDGET_BAK_DTO, which initData reads only if the
     * club key yielded no widget detail.
     */
    public static Intent getApplyWidgetIntent(Context context, WidgetBackupFileDto bakFileDto,
                                              int appWidgetId, boolean directApply) {
        Intent intent = new Intent(context, ApplyWidgetResActivity.class);
        intent.putExtra(KEY_WIDGET_BAK_DTO, FastJsonUtil.toString(bakFileDto));
        intent.putExtra(KEY_DIRECT_APPLY_WIDGET, directApply);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        Intent inIntent = getIntent();
        // A missing intent counts as not direct.
        directApplyWidget = inIntent != null && inIntent.getBooleanExtra(KEY_DIRECT_APPLY_WIDGET, false);
        // A missing extra defaults to INVALID_APPWIDGET_ID and a null intent to 0;
        // isValidTargetWidget rejects both.
        targetAppWidgetId = inIntent != null ? inIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) : 0;
        // Direct mode without a usable target warns and finishes; onCreate still calls initData,
        // which repeats this check to skip all loading.
        if (directApplyWidget && !isValidTargetWidget()) {
            DialogUtils.showWarn(this, getString(R.string.get_widget_info_fail));
            finish();
            return;
        }
        // Direct mode shows no dialog; the apply happens from initData or from the worker thread.
        if (directApplyWidget) {
            return;
        }
        // The dialog reports back through this activity with REQ_TYPE_APPLY_METHOD and starts the
        // chooser with REQ_CODE_CHOOSE_WIDGET.
        dialog = new ApplyWidgetResDialog(this, getIntent());
        dialog.setOnDismissListener(this::onDialogDismissed);
        dialog.setCallBack(this, REQ_TYPE_APPLY_METHOD);
        dialog.setChooseWidgetReqCode(REQ_CODE_CHOOSE_WIDGET);
        dialog.show();
    }

    /**
     * 新增Club资源相关的桌面小部件
     */
    public void initByClubWidget(UploadClubWidgetDto resultDto) {
        // A null DTO stops here; DialogUtils.isTrue is handed the failure message for that case.
        boolean isTrue = DialogUtils.isTrue(this, resultDto != null, getString(R.string.get_widget_info_fail));
        if (!isTrue) {
            return;
        }
        widgetInfo = resultDto.getWidgetInfo();
        widgetDetail = resultDto.getWidgetDetail();
        // Rejects the widget when the installed app is older than the version it requires.
        isTrue = checkWidget();
        if (!isTrue) {
            return;
        }
        long widgetId = widgetInfo.getId();
        String zipFileUrl = widgetDetail.getZipFilePath();
        // Trimmed before the scheme test so leading spaces do not hide an http or ftp prefix.
        zipFileUrl = StringUtils.trim(zipFileUrl);
        MyTool.printLog(TAG, "zipFilePath:" + zipFileUrl);
        String fileName = "";
        // Only http or ftp URLs longer than 4 characters are prepared. Otherwise localZipFilePath
        // stays unset and no worker runs, though widgetDetail is already set. In direct mode,
        // initData then applies at once with the unparsed detail.
        if (zipFileUrl.length() > 4 && (zipFileUrl.startsWith("http") || zipFileUrl.startsWith("ftp"))) {
            if (zipFileUrl.contains("/")) {
                try {
                    // The file name is the last segment of the URI path, so "/res/pack.zip" gives
                    // "pack.zip" and "/res/pack/" gives "pack". A path of "/" splits to an empty
                    // array, and the resulting exception selects the fallback name.
                    URI uri = new URI(zipFileUrl);
                    String filePath = uri.getPath();
                    String[] pathInfos = filePath.split("/");
                    fileName = pathInfos[pathInfos.length - 1];
                } catch (Exception e) {
                    // Fallback name from widget ID and detail ID, for example widget 12 and detail
                    // 34 give "12_34.zip".
                    fileName = "" + widgetId + "_" + widgetDetail.getId() + ".zip";
                }
            } else {
                fileName = "" + widgetId + "_" + widgetDetail.getId() + ".zip";
            }
            MyTool.printLog(TAG, "fileName:" + fileName);
            // Files are grouped by widget ID under the download cache, so a later run for the same
            // widget can reuse the file.
            localZipFilePath = FilePathUtils.getInstance(this).getCachePath("widget/download") + "/" + widgetId + "/" + fileName;
            LogUtils.logAppend(new StringBuilder("localZipFilePath:"), localZipFilePath, TAG);
            MagicFile magicFile = MagicFile.getMagicFile(this, localZipFilePath);
            long zipFileSize = 0;
            // The detail's size wins; the widget info's size is only the fallback.
            if (widgetDetail.getZipFileSize() != null) {
                zipFileSize = widgetDetail.getZipFileSize();
            } else {
                zipFileSize = NumUtils.getLong(widgetInfo.getZipFileSize());
            }
            // Downloads when the file is missing, when no positive expected size is known, or when
            // the local length differs. An unknown size therefore always downloads again.
            if (!magicFile.exists() || zipFileSize <= 0 || magicFile.length() != zipFileSize) {
                // The download runs on its own thread and reports through onRequestComplete with
                // REQ_TYPE_DOWNLOAD_ZIP.
                DownloadFileTask downloadFileTask = new DownloadFileTask(this, zipFileUrl);
                downloadFileTask.setResultCallBack(this, REQ_TYPE_DOWNLOAD_ZIP);
                downloadFileTask.setOutFilePath(localZipFilePath);
                showLoad(true);
                // Set before the thread starts so initData, which runs right after, does not start
                // a direct apply of its own.
                waitingPrepareWidget = true;
                Thread thread = new Thread(downloadFileTask);
                thread.start();
            } else {
                MyTool.printLog(TAG, "zip file is exist:" + localZipFilePath);
                showLoad(true);
                waitingPrepareWidget = true;
                // A cached file of the right size skips the download; only the unzip runs off the
                // UI thread.
                Thread thread = new Thread(this::prepareClubWidget);
                thread.start();
            }
        }

    }

    /**
     * 备份资源的相关桌面小部件
     */
    public void initByBakWidget(WidgetBackupFileDto bakFileDto) {
        boolean isTrue = DialogUtils.isTrue(this, bakFileDto != null, getString(R.string.get_widget_info_fail));
        if (!isTrue) {
            return;
        }
        ClubWidgetBakInfoVo bakInfoVo = bakFileDto.getWidgetInfo();
        WidgetModelBakDetailDto modelBakDto = bakFileDto.getDetailDto();
        // Backup objects are copied into the club types so checkWidget, unZip and the config
        // intents handle both sources the same way.
        widgetInfo = FastJsonUtil.copy(bakInfoVo, ClubWidgetInfo.class);
        widgetDetail = FastJsonUtil.copy(modelBakDto, ClubWidgetDetail.class);
        isTrue = checkWidget();
        if (!isTrue) {
            return;
        }
        String zipFileUrl = bakFileDto.getFilePath();
        zipFileUrl = StringUtils.trim(zipFileUrl);
        LogUtils.logPair("bak zipFilePath:", zipFileUrl, TAG);
        // A backup without an ID gets a synthetic one, because unZip keys its output directory by
        // widget ID.
        if (widgetInfo.getId() == null) {
            long resWidgetId;
            if (StringUtils.isNotEmpty(zipFileUrl)) {
                int modelVersionInt = NumUtils.intValue(bakInfoVo.getVersionInt());
                // Decimal strings are concatenated, not added. For example, hashCode -123, length
                // 20 and version 5 give "-123205", which parses to -123205.
                resWidgetId = Long.parseLong("" + zipFileUrl.hashCode() + zipFileUrl.length() + modelVersionInt);
            } else if (bakFileDto.getLastModified() > 0) {
                int modelVersionInt = NumUtils.intValue(bakInfoVo.getVersionInt());
                // Numeric sum, for example version 3 and lastModified 1000 give 1003.
                resWidgetId = modelVersionInt + bakFileDto.getLastModified();
            } else {
                // Last resort: a time-based ID that differs on each run.
                resWidgetId = System.currentTimeMillis();
            }
            widgetInfo.setId(resWidgetId);
        }
        // The backup zip is used where it lies; no download step exists for backups.
        localZipFilePath = zipFileUrl;
        MyTool.printLog(TAG, "localZipFilePath:" + localZipFilePath);
        File bakFile = bakFileDto.getFile();
        MagicFile magicFile = null;
        // The dto's File is preferred when it exists; otherwise the path is resolved through
        // MagicFile.
        if (bakFile != null && bakFile.exists()) {
            magicFile = new MagicFile(bakFile);
        } else if (StringUtils.isNotEmpty(localZipFilePath)) {
            magicFile = MagicFile.getMagicFile(this, localZipFilePath);
        }
        // When neither file exists nothing is prepared and waitingPrepareWidget stays false, so
        // direct mode applies from initData without unzipping.
        if (magicFile != null && magicFile.exists()) {
            MyTool.printLog(TAG, "bak zip file is exist:" + localZipFilePath);
            showLoad(true);
            waitingPrepareWidget = true;
            Thread thread = new Thread(this::prepareBakWidget);
            thread.start();
        }

    }

    private boolean checkWidget() {
        boolean isTrue;
        // A widget with no required version code always passes.
        if (widgetInfo != null && widgetInfo.getAppVersionCode() != null) {
            int needMinAppVersionCode = widgetInfo.getAppVersionCode();
            long localAppVersionCode = AppUtils.getAppVersionCode(this);
            // For example, a requirement of 120 with 118 installed fails, and the message shows
            // the required version name and code.
            isTrue = localAppVersionCode >= needMinAppVersionCode;
            isTrue = DialogUtils.isTrue(this, isTrue, getString(R.string.club_res_app_version_for, StringUtils.trim(widgetInfo.getAppVersionName()), needMinAppVersionCode));
            return isTrue;
        } else {
            return true;
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (directApplyWidget && !isValidTargetWidget()) {
            return; //前面已经提示
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The club JSON is tried first; the backup JSON is only a fallback.
            String json = intent.getStringExtra(KEY_WIDGET_DTO);
            LogUtils.logPair("json:", json, TAG);
            // Strings of 3 characters or fewer are skipped as carrying no data.
            if (json != null && json.length() > 3) {
                UploadClubWidgetDto resultDto = FastJsonUtil.toJavaObject(json, UploadClubWidgetDto.class);
                initByClubWidget(resultDto);
            }
            if (widgetDetail == null) {
                //尝试备份数据初始化
                String bakJson = intent.getStringExtra(KEY_WIDGET_BAK_DTO);
                LogUtils.logPair("bakJson:", bakJson, TAG);
                if (bakJson != null && bakJson.length() > 3) {
                    WidgetBackupFileDto bakFileDto = FastJsonUtil.toJavaObject(bakJson, WidgetBackupFileDto.class);
                    initByBakWidget(bakFileDto);
                }
            }
        }

        // Reports failure when neither source produced a widget detail.
        DialogUtils.isTrue(this, widgetDetail != null, getString(R.string.get_widget_info_fail));
        // Applies now only if no worker is pending; otherwise the worker posts
        // directApplyToTargetWidget after unzipping.
        if (directApplyWidget && !waitingPrepareWidget && widgetDetail != null) {
            directApplyToTargetWidget();
        }

    }

    /**
     * 直接应用到目标小部件
     */
    private void directApplyToTargetWidget() {
        // Can be posted from a worker thread after the activity has started finishing.
        if (isFinishing()) {
            return;
        }
        if (!isValidTargetWidget() || widgetDetail == null) {
            DialogUtils.showWarn(this, getString(R.string.get_widget_info_fail));
            return;
        }
        // Checked again because this can also be reached from the worker thread.
        boolean isTrue = checkWidget();
        if (!isTrue) {
            return;
        }
        String widgetType = widgetDetail.getWidgetType();
        MyTool.printLog(TAG, "direct apply widgetType:" + widgetType);
        // A null intent means the widget type has no configuration screen.
        Intent intent = WidgetCommUtils.getWidgetConfigIntent(this, widgetType);
        if (intent == null) {
            DialogUtils.showWarn(this, getString(R.string.widget_un_support_edit));
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // These extras carry the target widget ID and both objects as JSON to the configuration
        // screen; its result returns as REQ_CODE_APPLY_EXIST_WIDGET.
        intent.putExtra("WIDGET_CONFIG_FROM_KEY", "CLUB");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, targetAppWidgetId);
        intent.putExtra("PARAM_CLUB_WIDGET_INFO_JSON", FastJsonUtil.toString(widgetInfo));
        intent.putExtra("PARAM_CLUB_WIDGET_JSON", FastJsonUtil.toString(widgetDetail));
        startActivityForResult(intent, REQ_CODE_APPLY_EXIST_WIDGET);
    }

    private boolean isValidTargetWidget() {
        // INVALID_APPWIDGET_ID, -1 and 0 all count as no target.
        return targetAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID &&
                targetAppWidgetId != -1 &&
                targetAppWidgetId != 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logIntPair(requestCode, "onActivityResult：", TAG);
        // A configuration result is accepted even without data, while a chooser result needs data
        // for the widget ID. Any other outcome finishes only in direct mode, so the dialog flow
        // stays open.
        if (resultCode == Activity.RESULT_OK && (data != null || requestCode == REQ_CODE_APPLY_EXIST_WIDGET)) {
            try {
                if (requestCode == REQ_CODE_CHOOSE_WIDGET) {
                    int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                    MyTool.printLog(TAG, "widgetId：" + widgetId);
                    // Same rejected IDs as isValidTargetWidget, plus a widget detail must exist.
                    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || widgetId == -1 || widgetId == 0 || widgetDetail == null) {
                        DialogUtils.showWarn(this, getString(R.string.get_widget_info_fail));
                        return;
                    }
                    boolean isTrue = checkWidget();
                    if (!isTrue) {
                        return;
                    }
                    String widgetType = widgetDetail.getWidgetType();
                    MyTool.printLog(TAG, "=============================widgetType：" + widgetType);
                    // Same hand-off to the configuration screen as directApplyToTargetWidget, but
                    // with the widget ID picked in the chooser.
                    Intent intent = WidgetCommUtils.getWidgetConfigIntent(this, widgetType);
                    if (intent == null) {
                        DialogUtils.showWarn(this, getString(R.string.widget_un_support_edit));
                        return;
                    }
                    intent.putExtra("WIDGET_CONFIG_FROM_KEY", "CLUB");
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    intent.putExtra("PARAM_CLUB_WIDGET_INFO_JSON", FastJsonUtil.toString(widgetInfo));
                    intent.putExtra("PARAM_CLUB_WIDGET_JSON", FastJsonUtil.toString(widgetDetail));
                    startActivityForResult(intent, REQ_CODE_APPLY_EXIST_WIDGET);
                } else if (requestCode == REQ_CODE_APPLY_EXIST_WIDGET) {
                    MyTool.ToastTip(this, R.string.apply_success);
                    // The caller always receives an Intent carrying EXTRA_APPWIDGET_ID.
                    if (data == null) {
                        data = new Intent();
                    }
                    // Direct mode reports its own target. Otherwise the ID the configuration
                    // screen returned is kept, with 0 when it returned none.
                    if (isValidTargetWidget()) {
                        data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, targetAppWidgetId);
                    } else {
                        data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
                    }
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        } else {
            if (directApplyWidget) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // initData reads directApplyWidget and targetAppWidgetId set by initView, so the order
            // matters; an exception skips every later step.
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created for request type 100 so it does not outlive the
        // activity.
        if (addWidgetReceiver != null) {
            addWidgetReceiver.destroy();
            addWidgetReceiver = null;
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Closing the dialog ends the whole flow.
        finish();
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        super.onRequestComplete(result, requestType);
        try {
            // UI work is posted with runOnUiThread, while unZip runs on the thread that delivered
            // this callback.
            if (requestType == REQ_TYPE_DOWNLOAD_ZIP) {
                // The result dialog is posted whether or not the download succeeded.
                runOnUiThread(() -> processDownloadResult(result));
                if (ResultUtils.isSucceed(result) && StringUtils.isNotEmpty(localZipFilePath)) {
                    unZip(0);
                    // Cleared only after unZip returns, so directApplyToTargetWidget sees the
                    // parsed detail.
                    waitingPrepareWidget = false;
                    if (directApplyWidget) {
                        runOnUiThread(this::directApplyToTargetWidget);
                    }
                } else {
                    waitingPrepareWidget = false;
                    // A failed download in direct mode ends the activity so the caller gets no
                    // result.
                    if (directApplyWidget && !isFinishing()) {
                        finish();
                    }
                }
            } else if (requestType == 100) {
                // Request type 100 creates at most one receiver for the create-apply action, with
                // this activity as listener.
                if (addWidgetReceiver == null) {
                    addWidgetReceiver = new ResultCallReceiver(this, this, "com.sun.magic.widget.action.CREATE_APPLY_WIDGET", false);
                }
            } else if (requestType == 0) {
                // Request type 0 carries the received broadcast Intent as the result message; only
                // the create-apply action is handled.
                if (result.getMessage() instanceof Intent) {
                    Intent intent = (Intent) result.getMessage();
                    String currAction = intent.getAction();
                    MyTool.printLog(TAG, "currAction:" + currAction);
                    if ("com.sun.magic.widget.action.CREATE_APPLY_WIDGET".equalsIgnoreCase(currAction)) {
                        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                        MyTool.printLog(TAG, "appWidgetId：" + widgetId);
                        // Handled like a chooser result: the same ID checks and version check,
                        // then the configuration screen for the widget ID in the broadcast.
                        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || widgetId == -1 || widgetId == 0 || widgetDetail == null) {
                            DialogUtils.showWarn(this, getString(R.string.get_widget_info_fail));
                            return;
                        }
                        boolean isTrue = checkWidget();
                        if (!isTrue) {
                            return;
                        }
                        String widgetType = widgetDetail.getWidgetType();
                        MyTool.printLog(TAG, "=============================widgetType：" + widgetType);
                        intent = WidgetCommUtils.getWidgetConfigIntent(this, widgetType);
                        if (intent == null) {
                            DialogUtils.showWarn(this, getString(R.string.widget_un_support_edit));
                            return;
                        }
                        intent.putExtra("WIDGET_CONFIG_FROM_KEY", "CLUB");
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        intent.putExtra("PARAM_CLUB_WIDGET_INFO_JSON", FastJsonUtil.toString(widgetInfo));
                        intent.putExtra("PARAM_CLUB_WIDGET_JSON", FastJsonUtil.toString(widgetDetail));
                        startActivityForResult(intent, REQ_CODE_APPLY_EXIST_WIDGET);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }

    }

    private void prepareClubWidget() {
        // Runs on a worker thread for a cached club zip.
        try {
            unZip(0);
            if (directApplyWidget) {
                runOnUiThread(this::directApplyToTargetWidget);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            if (!isFinishing()) {
                // Errors are shown on the UI thread unless the activity is already finishing.
                runOnUiThread(() -> DialogUtils.showException(this, e));
            }
        } finally {
            // Cleared and the loading view hidden whatever the outcome.
            waitingPrepareWidget = false;
            showLoadThread(false);
        }
    }

    private void prepareBakWidget() {
        try {
            // Backup counterpart of prepareClubWidget; mode 1 selects the backup directories in
            // unZip.
            unZip(1);
            if (directApplyWidget) {
                runOnUiThread(this::directApplyToTargetWidget);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            if (!isFinishing()) {
                runOnUiThread(() -> DialogUtils.showException(this, e));
            }
        } finally {
            waitingPrepareWidget = false;
            showLoadThread(false);
        }
    }

    /**
     * 解压资源包并解析小部件变量
     *
     * @param widgetType 1为备份资源，其他为Club资源
     * @throws Exception 异常
     */
    private void unZip(int widgetType) throws Exception {
        MyTool.printLog(TAG, "-----------------------------unZip...");
        String fileKeyMapJson = widgetDetail.getFileKeyMap();
        // Without a file-key map shorter than 3 characters nothing is extracted, and widgetDetail
        // keeps its current values.
        if (fileKeyMapJson == null || fileKeyMapJson.length() < 3) {
            MyTool.printLog(TAG, "fileKeyMapStr is empty!");
            return;
        }
        Map<String, String> fileKeyMap = FastJsonUtil.toJavaObject2(fileKeyMapJson, new TypeReference<Map<String, String>>() {
        });

        File zipFile = new File(localZipFilePath);
        // A missing zip also returns quietly, leaving widgetDetail unparsed.
        if (!zipFile.exists() || !zipFile.isFile()) {
            MyTool.printLog(TAG, "zipFile is not exist!");
            return;
        }
        if (widgetType == 1) {
            WidgetBackupUtils bakUtils = WidgetBackupUtils.getInstance(this);
            // The output directory is keyed by widget ID, which is why backups without an ID get a
            // synthetic one first.
            String unZipOutPath = bakUtils.getUnZipDir(widgetInfo.getId());
            LogUtils.logPair("unZipOutPath:", unZipOutPath, TAG);
            ZipUtils.UnZipFolder(localZipFilePath, unZipOutPath);
            // Replaces widgetDetail with the parsed copy, so later configuration intents send the
            // parsed detail.
            widgetDetail = bakUtils.parseWidgetVariable(widgetDetail, fileKeyMap, unZipOutPath);
        } else {
            WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
            String unZipOutPath = postUtils.getUnZipDir(widgetInfo.getId());
            LogUtils.logPair("unZipOutPath:", unZipOutPath, TAG);
            ZipUtils.UnZipFolder(localZipFilePath, unZipOutPath);
            widgetDetail = postUtils.parseWidgetVariable(widgetDetail, fileKeyMap, unZipOutPath);
        }
    }

    /**
     * 处理下载结果
     */
    private void processDownloadResult(Result result) {
        try {
            // Runs on the UI thread and hides the loading view first; on success only a log line
            // follows.
            showLoad(false);
            boolean isSucceed = DialogUtils.showResultDialog(this, result);
            if (!isSucceed) {
                return;
            }
            MyTool.printLog(TAG, "REQ_TYPE_DOWNLOAD_ZIP:" + result.getMessage());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
