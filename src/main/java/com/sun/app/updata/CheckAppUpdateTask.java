/*
 * Checks a remote endpoint for a newer build of the running app on a background thread and, if one
 * is found, offers it in a dialog and downloads it on request. doInBackground sends the package
 * name, installed version code, channel version type, version name and phone brand as query
 * parameters. It keeps the server's AppEntity only when it names this package, has a url and
 * carries a higher version code. onPostExecute completes a relative url and shows the dialog,
 * whose positive button runs a DownloadFileTask on a plain thread; that task's callback opens the
 * saved apk. mContext is shared by all these steps and is cleared on cancel.
 */
package com.sun.app.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.entity.AppEntity;

/**
 * app升级版本更新任务
 */
public class CheckAppUpdateTask extends AsyncTask<Activity, Void, AppEntity> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set from the execute argument in doInBackground and read later on the UI thread; it holds
     * the Activity until the task finishes or is cancelled.
     */
    private Activity mContext;

    @Override
    public AppEntity doInBackground(Activity... params) {
        MyTool.printLog(TAG, "==============================doInBackground");
        mContext = params[0];
        // A missing or finishing Activity could not show the later dialog, so the whole check is
        // skipped and null is returned.
        if(mContext == null || mContext.isFinishing()){
            return null;
        }
        AppEntity appEntity = null;
        if(!HttpUtils.checkNetworkState(mContext)){
            return null;
        }
        try {
            PackageInfo packageInfo;
            String packageName = mContext.getPackageName();
            // Rejects a null or very short package name before it is used in the request and in
            // the package comparison.
            if (packageName == null || packageName.length() < 3) {
                return null;
            }
            PackageManager packageManager = mContext.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);

            // Kept as a string for the query, then parsed back with Integer.parseInt for the
            // version comparison.
            String versionCode = packageInfo.versionCode + "";

            StringBuilder urlBuilder = new StringBuilder("https://api.updates.example/magical-server/app/checkAppVersion.action");
            urlBuilder.append("?packagename=");
            urlBuilder.append(packageName);
            urlBuilder.append("&versioncode=");
            urlBuilder.append(versionCode);
            urlBuilder.append("&versiontype=");
            urlBuilder.append(ChannelUtils.getVersionType());
            urlBuilder.append("&versionname=");
            urlBuilder.append(packageInfo.versionName);
            urlBuilder.append("&brand=");
            urlBuilder.append(AppUtils.getPhoneBrand());

            MyTool.printLog(TAG, "=======CheckAppUpdateTask：" + urlBuilder.toString());

            String result = OkHttpUtils.sendGet(urlBuilder.toString());
            // Responses of five characters or fewer count as empty and leave appEntity null.
            if(result != null && result.length() > 5){
                Result resultObj = JSON.parseObject(result , Result.class);
                if(resultObj!=null && "200".equals(resultObj.getCode())){
                    // The Result's message holds the AppEntity as JSON, so its toString is parsed
                    // a second time.
                    appEntity = JSON.parseObject(resultObj.getMessage().toString() ,AppEntity.class);
                    // With 12 installed, a reply for the same package with a url and version code
                    // 13 is kept; 12, 11 or another package name sets appEntity to null, so only
                    // strictly newer builds of this app are offered.
                    if(appEntity!=null && appEntity.getUrl() != null && (packageName.equals(appEntity.getPackagename()) &&
                        appEntity.getVersioncode() > Integer.parseInt(versionCode))){
                    } else {
                        appEntity = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, package lookup and parsing failures are logged through saveExceptionLog and
            // the method still returns appEntity as last assigned.
            MyTool.saveExceptionLog(mContext , "CheckAppUpdateTask-doInBackground" , e);
        }
        return appEntity;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Drops the Activity reference when the task is cancelled.
        mContext = null;
    }

    @Override
    public void onPostExecute(AppEntity appEntity) {
        super.onPostExecute(appEntity);
        try {
            // A null entity means no newer version; otherwise the url must be longer than five
            // characters.
            if (appEntity!=null && appEntity.getUrl().length() > 5) {
                if(mContext != null && !mContext.isFinishing()) {
                    String url = appEntity.getUrl();
                    if(url.indexOf("http")!=0){
                        url = "https://m.updates.example/magical-server/" + url;
                    }
                    MyTool.printLog(TAG , "================app link:"+url);
                    appEntity.setUrl(url);
                    showUpdateTip(appEntity);
                }
            }else{
                MyTool.printLog(TAG,"================app is lastversion.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The version name line is added only when the name is non-empty; the cancel button has a null
     * listener, so it only closes the dialog.
     */
    private void showUpdateTip(final AppEntity app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        String content;
        if (app.getVersionname()!=null && !app.getVersionname().isEmpty()){
            content = "版本号："+app.getVersionname()+"\n发布日期："+app.getCreatetime()+"\n更新说明：\n"+app.getVersiontext();
        }else {
            content = "发布日期："+app.getCreatetime()+"\n更新说明：\n"+app.getVersiontext();
        }

        builder.setTitle(R.string.new_version);
        builder.setIcon(R.drawable.ic_update);
        builder.setMessage(content);
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builder.setPositiveButton(mContext.getString(R.string.download_update),
                (dialog, which) -> downloadApk(app, dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private void downloadApk(AppEntity app , DialogInterface dialog , int which) {
        try {
            // The task receives the url and a cache output file; openDownloadedApk is registered
            // as its result callback, and the task runs on a new Thread rather than an executor.
            DownloadFileTask downloadFileTask = new DownloadFileTask(mContext ,app.getUrl());
            String downloadPath = FilePathUtils.getInstance(mContext).getCachePath("MagicWidget.apk");
            MyTool.printLog("----------------------downloadPath："+downloadPath);
            downloadFileTask.setOutFilePath(downloadPath);
            downloadFileTask.setResultCallBack((resultObj, id) -> openDownloadedApk((Result) resultObj, id), 2);
            new Thread(downloadFileTask).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This toast is shown even if setting up the download threw, and it names a path under
        // "MagicWidget/apk/" from getPath, not the cache path given to the task.
        String downloadTip = String.format(mContext.getString(R.string.download_apk_tip) , FilePathUtils.getInstance(mContext).getPath("MagicWidget/apk/"));
        MyTool.ToastLongTip(mContext, downloadTip);
    }

    private void openDownloadedApk(Result result , int id) {
        try {
            // Only a "200" code opens anything, and its message is taken as the saved file path;
            // other codes are ignored.
            if("200".equals(result.getCode())){
                String downloadPath = (String) result.getMessage();
                MyTool.printLog("----------------------apk path："+downloadPath);
                FileUtils.openFile(mContext,downloadPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
