/*
 * Lists installed packages and lets the user filter them by category or by a search keyword. A
 * context menu acts on the chosen entry: export its APK, share it, open its settings page,
 * uninstall it or open it in a market app. Package scanning and APK copying run on one
 * single-thread executor, so they never overlap, and each posts its result back with
 * runOnUiThread. mAppBeanList holds the full scan result and the adapter gets a copy, so filtering
 * replaces only the adapter's contents. Positions from list clicks therefore index the adapter's
 * current, possibly filtered, list.
 */
package com.sun.app.bak;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


public class BakAppActivity extends BaseCompatActivity implements TextWatcher,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /** 上下文菜单列表gid */
    private final int LISTVIEW_GROUND_ID = 6;

    /**
     * Created by the first updateListView call after the scan ends and null before then, which the
     * search and radio handlers check before doing anything.
     */
    private MyBaseAdapter myBaseAdapter;
    /** app列表数据 */
    private final List<AppBean> mAppBeanList = new ArrayList<AppBean>();
    /**
     * Single-thread executor shared by the package scan and every APK copy, so these tasks run one
     * at a time in the order they were submitted.
     */
    private ExecutorService executorService;

    private ListView id_lv;

    /**
     * Unit thresholds for convertFileSize: 1024, 1,048,576 and 1,073,741,824 bytes; gb is computed
     * in long arithmetic, so it does not overflow.
     */
    public long kb = 1024;
    public long mb = kb * 1024;
    public long gb = mb * 1024;

    /**
     * Set in initData from FileUtils.getDownloadDirPath; backupApp writes exports here, and
     * tapping the path label opens it.
     */
    private String exportPath; // bak文件导出目录


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appbackup_activity_main);
        // initView, initData and initEvent run in this order, and any exception from them is
        // passed to AppUtils.doException.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, "", e);
        }
    }


    /**
     * 监听EditText 文本改变
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Filtering starts only once the scan has produced data and the adapter exists; it always
        // searches the full list, so the selected category radio button is not applied.
        if (myBaseAdapter != null && mAppBeanList != null && mAppBeanList.size() > 0) {
            String keyword = s.toString();
            // An empty keyword shows the full unfiltered list again.
            if (keyword.length() <= 0) {
                // 恢复显示
                updateListView();
                return;
            }

            ArrayList<AppBean> arrayList = new ArrayList<AppBean>();
            // Case-sensitive substring match on label or package name: keyword "cal" matches
            // package "com.example.calc" but not a label "Calc" alone.
            for (AppBean bean : mAppBeanList) {
                // 匹配名称或包名
                if ((bean.mName != null && bean.mName.indexOf(keyword) != -1)
                        || bean.mPackageName.indexOf(keyword) != -1) {
                    arrayList.add(bean);
                }
            }

            if (myBaseAdapter != null) {
                // The adapter copies these entries into its own list, so arrayList is not kept
                // after this call.
                myBaseAdapter.refreshData(arrayList);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * 格式化显示包大小
     */
    public String convertFileSize(long size) {
        // Picks the largest unit the size reaches and shows one decimal, dropping it above 100 of
        // that unit: 5,242,880 bytes gives 5.0 MB, 157,286,400 gives 150 MB, and 512 gives 512 B.
        // Gigabytes always keep one decimal.
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            return String.format("%d B", size);
        }
    }


    @Override
    public void initData() {
        // 加载中....
        showLoad(true);

        id_lv = (ListView) findViewById(R.id.id_lv);
        RadioGroup id_rg = (RadioGroup) findViewById(R.id.id_rg);
        // 单线程执行服务
        executorService = Executors.newSingleThreadExecutor();
        TextView show_apk_savepath_v = (TextView) findViewById(R.id.show_apk_savepath_v);
        exportPath = FileUtils.getDownloadDirPath();

        show_apk_savepath_v.setText(String.format(getString(R.string.save_path), exportPath));
        show_apk_savepath_v.setOnClickListener(this);

        EditText et = (EditText) findViewById(R.id.ac_search_input_v);
        et.addTextChangedListener(this);

        // 列表点击事件
        id_lv.setOnItemClickListener(this);
        id_rg.setOnCheckedChangeListener(this);
        // 上下文菜单监听响应
        id_lv.setOnCreateContextMenuListener(this);

        // loadApkData fills mAppBeanList off the UI thread, then posts onLoadApkDataFinished,
        // which builds the adapter and hides the loading indicator shown above.
        executorService.execute(() -> runLoadApkData(this));
    }


    @Override
    public void initEvent() {

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Filters the full list by the chosen category; an unrecognised checked id falls back to
        // TYPE_USER, and any search keyword is not applied.
        if (myBaseAdapter == null || mAppBeanList == null) return;
        int type = AppBean.TYPE_USER;
        if (checkedId == R.id.id_rb_user) {
            type = AppBean.TYPE_USER;
        } else if (checkedId == R.id.id_rb_updated_sys) {
            type = AppBean.TYPE_UPDATED_SYSTEM;
        } else if (checkedId == R.id.id_rb_sys) {
            type = AppBean.TYPE_SYSTEM;
        }
        ArrayList<AppBean> list = new ArrayList<AppBean>();
        for (int i = 0; i < mAppBeanList.size(); i++) {
            AppBean bean = mAppBeanList.get(i);
            if (bean.type == type) {
                list.add(bean);
            }
        }

        myBaseAdapter.refreshData(list);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.show_apk_savepath_v == id) {
            FileUtils.openFolder(this, exportPath);
        }
    }


    /**
     * 导出apk
     */
    private void backupApp(int pos) {
        // pos indexes the adapter's current list, which may be filtered, not mAppBeanList.
        String appPath = myBaseAdapter.getItem(pos).mPath;
        String packageName = myBaseAdapter.getItem(pos).mPackageName;
        String versionName = myBaseAdapter.getItem(pos).versionName;
        long versionCode = myBaseAdapter.getItem(pos).versionCode;

        // Each check below stops with a toast on failure: storage not mounted, source APK missing,
        // export directory not creatable, old export not deletable, or target not creatable.
        String storageState = Environment.getExternalStorageState();
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            MyTool.ToastTip(this, R.string.unable_to_recognize_sd);
            return;
        }
        File sourceFile = new File(appPath);
        if (!sourceFile.exists()) {
            MyTool.ToastTip(this, R.string.app_not_found);
            return;
        }

        // For package com.example.app with version 1.2 and code 12 this yields
        // com.example.app_1.2_12.apk, so exporting the same version again replaces the earlier
        // file.
        String exportApkName = packageName + "_" + versionName + "_" + versionCode + ".apk";

        File exportFolder = new File(exportPath);
        if (!exportFolder.exists()) {
            boolean mkdirs = exportFolder.mkdirs();
            if (!mkdirs) {
                MyTool.ToastTip(this, R.string.not_create_dir);
                return;
            }
        }

        File targetApkFile = new File(exportFolder, exportApkName);

        // An existing export with the same name is deleted first; if deletion fails the export is
        // abandoned.
        if (targetApkFile.exists()) {
            boolean delete = targetApkFile.delete();
            if (!delete) {
                MyTool.ToastTip(this, R.string.file_exist);
                return;
            }
        }
        // An IOException from createNewFile is only logged; the exists check after the catch stops
        // the export in that case.
        try {
            boolean createNewFile = targetApkFile.createNewFile();
            if (!createNewFile) {
                MyTool.ToastTip(this, R.string.not_create_dir);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!targetApkFile.exists()) {
            MyTool.ToastTip(this, R.string.not_create_dir);
            return;
        }

        // 10 MB is 10,485,760 bytes; smaller copies show no indicator, while onBackupFinished
        // hides it either way.
        if (sourceFile.length() > (1024 * 1024 * 10)) {
            // 超过10M 就加载中提示
            showLoad(true);
        }

        try {
            // execute throws RejectedExecutionException if the executor has already been shut
            // down, which lands in this catch.
            executorService.execute(() -> copyApk(BakAppActivity.this, sourceFile, targetApkFile));
        } catch (Exception e) {
            AppUtils.doException(this, "backupApp", e);
        }
    }


    /**
     * Forwards to onBackupFinished on the given instance; called from the runOnUiThread lambdas in
     * copyApkFile.
     */
    public static void showBackupResult(BakAppActivity instance, File targetFile) {
        instance.onBackupFinished(targetFile);
    }

    /**
     * Forwards to copyApkFile; backupApp submits it to the executor.
     */
    public static void copyApk(BakAppActivity instance, File sourceFile, File targetFile) {
        instance.copyApkFile(sourceFile, targetFile);
    }

    /**
     * 导出完成提示
     */
    private void onBackupFinished(File targetFile) {
        // Runs on the UI thread. A null file means the copy threw IOException; otherwise the toast
        // shows the exported file's absolute path.
        showLoad(false);
        if (targetFile == null) {
            MyTool.ToastTip(this, R.string.do_fail);
            return;
        }
        MyTool.ToastTip(this, String.format(getString(R.string.already_extract_apk_to), targetFile.getAbsolutePath()));
    }

    /**
     * 后台复制apk, 完成后回到UI线程提示
     */
    private void copyApkFile(File sourceFile, File targetFile) {
        // This runs on the executor thread. The result toast is posted back to the UI thread only
        // after the copy call returns; a failed copy posts a null file, shown as a failure.
        try {
            FileUtils.copyFileByNio(sourceFile, targetFile);
        } catch (IOException e) {
            runOnUiThread(() -> showBackupResult(this, null));
            return;
        }
        runOnUiThread(() -> showBackupResult(this, targetFile));
    }


    /**
     * 更新列表
     */
    private void updateListView() {
        // The first call wraps a copy of mAppBeanList because refreshData clears the adapter's
        // list before refilling it; if the adapter held mAppBeanList itself, the first filter
        // would empty the full list.
        if (myBaseAdapter == null) {
            // clone
            ArrayList<AppBean> cloneList = new ArrayList<AppBean>(mAppBeanList);
            myBaseAdapter = new MyBaseAdapter(this, cloneList);
            id_lv.setAdapter(myBaseAdapter);
        } else {
            // Later calls copy the full list into the adapter's list, undoing any active filter.
            myBaseAdapter.refreshData(mAppBeanList);
        }
    }


    /**
     * Runs on the executor, submitted from initData.
     */
    public static void runLoadApkData(BakAppActivity instance) {
        instance.loadApkData();
    }

    /**
     * Posted to the UI thread at the end of loadApkData.
     */
    public static void finishLoadApkData(BakAppActivity instance) {
        instance.onLoadApkDataFinished();
    }

    /**
     * Runs on the UI thread once the scan ends. Fewer than two packages opens a prompt leading to
     * this app's settings page, and the list is still built either way.
     */
    private void onLoadApkDataFinished() {
        // 未找到数据
        if (mAppBeanList.size() < 2) {
            // 可能未授权, 显示跳转提示
            showOpenPerDialog();
        }

        updateListView();
        // 加载完成....
        showLoad(false);
    }


    /**
     * 加载数据
     */
    private void loadApkData() {
        // Runs on the executor thread and appends one AppBean per installed package; the UI
        // handlers wait for the adapter, which exists only after the finishing callback.
        PackageManager pm = getPackageManager();
        int flags = 0;
        List<PackageInfo> installedPackages = pm.getInstalledPackages(flags);

        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);
            String path = packageInfo.applicationInfo.sourceDir;
            String packageName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            long versionCode;
            // From Android P the long version code is used; older releases fall back to the int
            // versionCode field.
            if (Code.CURR_SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }

            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
            int flag = packageInfo.applicationInfo.flags;
            // If both flags below are set, the second check runs last and the entry becomes
            // TYPE_UPDATED_SYSTEM; with neither flag it stays TYPE_USER.
            int type = AppBean.TYPE_USER;
            //与运算
            if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
                type = AppBean.TYPE_SYSTEM; //表示系统应用
            }
            if ((flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                type = AppBean.TYPE_UPDATED_SYSTEM; //表示已知更新系统应用
            }

            AppBean appBean = new AppBean();
            appBean.mName = name;
            appBean.mPackageName = packageName;
            appBean.versionName = versionName;
            appBean.versionCode = versionCode;
            appBean.mPath = path;
            appBean.type = type;

            // A null sourceDir leaves mPackageSize null, which the adapter's StringBuffer prints
            // as "null"; a missing file shows "0 MB" instead of a measured size.
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    appBean.mPackageSize = convertFileSize(file.length());
                } else {
                    appBean.mPackageSize = "0 MB";
                }
            }

            mAppBeanList.add(appBean);
        }

        // The list is complete before this post, so onLoadApkDataFinished sees the final count.
        runOnUiThread(() -> finishLoadApkData(this));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain tap opens the same context menu as a long press, because initData registered the
        // activity with setOnCreateContextMenuListener.
        view.showContextMenu();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 to 5 are matched in onContextItemSelected: 1 export, 2 app info, 3 uninstall,
        // 4 share, 5 market; group id 6 marks them as this list's items.
        menu.add(LISTVIEW_GROUND_ID, 1, 1, R.string.extract_apk);
        menu.add(LISTVIEW_GROUND_ID, 2, 2, R.string.app_info);
        menu.add(LISTVIEW_GROUND_ID, 3, 3, R.string.unstall_app);
        menu.add(LISTVIEW_GROUND_ID, 4, 4, R.string.share_to_friend);
        menu.add(LISTVIEW_GROUND_ID, 5, 5, R.string.open_in_market);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only this list's group is handled here; other groups, and any item whose handler threw,
        // go to the superclass.
        if (item.getGroupId() == LISTVIEW_GROUND_ID) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // position indexes the adapter's current, possibly filtered, list.
            int position = menuInfo.position;

            int itemId = item.getItemId();
            try {
                if (itemId == 1) {
                    backupApp(position);
                } else if (itemId == 4) {
                    shareApk(position);
                } else if (itemId == 2) {
                    AppBean iabean = myBaseAdapter.getItem(position);
                    Intent infoIntent = new Intent();
                    infoIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    infoIntent.setData(Uri.parse("package:" + iabean.mPackageName));
                    infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(infoIntent);
                } else if (itemId == 3) {
                    AppBean iabean = myBaseAdapter.getItem(position);
                    // Only TYPE_SYSTEM is blocked; updated system apps still get the uninstall
                    // intent.
                    if (iabean.type == AppBean.TYPE_SYSTEM) { //系统应用卸载提示
                        MyTool.ToastTip(this, R.string.uninstall_system_app);
                        return true;
                    }
                    Intent uninstall = new Intent(Intent.ACTION_DELETE);
                    uninstall.setData(Uri.parse("package:" + iabean.mPackageName));
                    uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(uninstall);
                } else if (itemId == 5) {
                    AppBean iabean = myBaseAdapter.getItem(position);
                    String packageName = iabean.mPackageName;
                    Uri marketUri = Uri.parse("market://details?id=" + packageName);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                }
                // Every id in this group, including ones with no branch, counts as handled when no
                // exception occurred.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.ToastTip(this, R.string.program_exception_e3);
            }
        }
        return super.onContextItemSelected(item);
    }


    /**
     * 分享apk文件
     */
    private void shareApk(int position) {
        try {
            // Shares the APK at the entry's sourceDir path; the share title uses the label, with
            // "APK" passed to StringUtils.or as the alternative.
            AppBean iabean = myBaseAdapter.getItem(position);
            String appPath = iabean.mPath;
            FileUtils.shareFile(this, appPath, getString(R.string.share_any_to, StringUtils.or(iabean.mName,
                    "APK")));
        } catch (Exception e) {
            AppUtils.doException(this, "shareApk", e);
        }
    }


    /**
     * 显示打开提醒
     */
    private void showOpenPerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip_title));
        builder.setIcon(R.drawable.jg_icon);
        builder.setMessage(R.string.applist_permission_tip);
        // The negative button, labelled OK, opens this app's own details page in Settings; the
        // positive one, labelled Cancel, has no listener and only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 打开应用详情
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);
            }
        });
        builder.setPositiveButton(R.string.cancel, null);
        //显示对话框
        builder.show();
    }


    /**
     * 回收资源
     */
    @Override
    public void onDestroy() {
        // shutdown refuses new tasks but lets the running scan or copy and any queued ones finish,
        // so their runOnUiThread posts can still arrive after this point.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        super.onDestroy();
    }


}
