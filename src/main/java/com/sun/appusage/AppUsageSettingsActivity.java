/*
 * Lists installed apps with checkboxes, either to edit a saved exclusion list or to pick apps for
 * a caller. The int extra "from" selects the mode: 2 means choose, where checked apps are the
 * selection; any other value means filter, where unchecked apps are excluded. With from 0 the
 * result is persisted through AppConfig; otherwise it is returned through setResult. initData
 * parses the comma-separated package list into filterList before LoadApplications fills appList in
 * the background, and checkbox states are derived from it there. A SearchView narrows the adapter
 * by app name, and the OK action turns appList back into package and name strings.
 */
package com.sun.appusage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.appusage.model.AppInfo;
import com.sun.appusage.utils.ListItemDecoration;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.adapter.AppListAdapter;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.LogUtils;

public class AppUsageSettingsActivity extends BaseCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Result extra keys that the activity started through start() reads back when from is not 0.
     */
    public static final String FILTER_APPS_KEY = "filterApps";
    public static final String FILTER_APP_NAMES_KEY = "filterNames";
    private final String TAG = "AppUsageSettingsActivity";
    private final List<AppInfo> appList = new ArrayList<>();
    private RecyclerView appRecyclerList;
    private AppListAdapter appListAdapter;
    private PackageManager packageManager;
    private int from;
    private String filterApps;
    /**
     * Package names parsed from filterApps; checkForLaunchIntent tests membership here to set each
     * app's checkbox.
     */
    private List<String> filterList = new ArrayList<>();

    /**
     * Opens the screen for a result; the caller receives the two result extras only when from is
     * not 0.
     */
    public static void start(Activity context, int requestCode, int from, String filterApps) {
        Intent launcher = new Intent(context, AppUsageSettingsActivity.class);
        launcher.putExtra("from", from);
        launcher.putExtra("filterApps", filterApps);
        context.startActivityForResult(launcher, requestCode);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // initView must run before initData, because setAppList attaches the adapter to
        // appRecyclerList.
        setContentView(R.layout.activity_appusage_settings);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);
            filterApps = getIntent().getStringExtra("filterApps");
        }
        LogUtils.log(new StringBuilder("from:"), from, TAG);

        // Only filter mode 0 with no list passed in falls back to the saved exclusion list.
        if (from == 0 && StringUtils.isEmpty(filterApps)) {
            filterApps = AppConfig.getAppUsageFilterList(this);
        }

        if (2 == from) {
            this.setTitle(R.string.choose_app_title);
        } else {
            this.setTitle(R.string.filter_app);
        }

        setAppList();

        // Must be set before LoadApplications runs, because doInBackground and
        // checkForLaunchIntent use it.
        packageManager = getPackageManager();
        new LoadApplications().execute();
    }

    private void setAppList() {
        if (filterApps != null && filterApps.length() > 0) {
            // Example: "com.a,com.b" becomes [com.a, com.b]; copying into a LinkedList gives a
            // resizable list, unlike Arrays.asList's fixed-size view.
            filterList = new LinkedList<>(Arrays.asList(TextUtils.split(filterApps, ",")));
        } else {
            filterList = new LinkedList<>();
        }

        // The adapter wraps appList itself, so entries added later in the background appear once
        // notifyDataSetChanged is called.
        appListAdapter = new AppListAdapter(this, appList);
        appRecyclerList.setAdapter(appListAdapter);
        appRecyclerList.setLayoutManager(new LinearLayoutManager(this));
        // Converts 5 dp to pixels, for example 15 px at density 3.0.
        int px = Math.round(getResources().getDisplayMetrics().density * 5);
        appRecyclerList.addItemDecoration(new ListItemDecoration(px));
    }

    @Override
    public void initView() {
        super.initView();
        appRecyclerList = findViewById(R.id.aps_app_list);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back; returning true marks the event as handled.
        this.getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_filter_app_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(AppUsageSettingsActivity.this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, because filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters from the full appList each time, so deleting characters brings matches back; an
        // empty query matches every app.
        List<AppInfo> filteredModelList = filter(appList, newText);
        appListAdapter.setFilter(filteredModelList);
        return true;
    }

    private List<AppInfo> filter(List<AppInfo> models, String query) {
        // Case-insensitive substring match in the default locale, so "cam" matches "Camera".
        query = query.toLowerCase();

        final List<AppInfo> filteredModelList = new ArrayList<>();
        for (AppInfo model : models) {
            final String text = model.getAppName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            // Mode 0 saves to preferences and other modes return the result; both paths then close
            // the screen.
            if (id == R.id.action_ok) {
                if (from == 0) {
                    saveFilterData();
                } else {
                    Intent intent = new Intent();
                    String[] data = getFilterApps();
                    intent.putExtra(FILTER_APPS_KEY, data[0]);
                    intent.putExtra(FILTER_APP_NAMES_KEY, data[1]);
                    setResult(RESULT_OK, intent);
                }
                finish();
                return true;
            } else if (id == R.id.action_help) {
                MyTool.showAltDialog(this, 0, getString(R.string.help), getString(R.string.filter_app_help), null, true);
                return true;
            } else if (id == R.id.action_select) {
                if (appListAdapter != null) {
                    appListAdapter.selectAllOrInvert();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
        // Unhandled item ids, and any item whose handling threw, fall through to the base
        // implementation.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one AppInfo per application that has a package name, with no launch-intent check.
     * Example with filterList [com.a]: in choose mode only com.a is checked; in filter mode com.a
     * is unchecked and every other app is checked.
     */
    private void checkForLaunchIntent(List<ApplicationInfo> list) {
        for (ApplicationInfo info : list) {
            try {
                if (info.packageName == null) {
                    continue;
                }
                boolean isCheck;
                if (2 == from) {   // for choose
                    isCheck = filterList.contains(info.packageName);
                } else {
                    isCheck = !filterList.contains(info.packageName);
                }
                // loadLabel returns a CharSequence; if the label is not a String the cast throws,
                // and the catch skips only that app.
                AppInfo appInfo = new AppInfo((String) info.loadLabel(packageManager), info.packageName, null, isCheck);
                appList.add(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns {packages, names}, each comma-joined in appList's sorted order. Example: choose mode
     * with com.a "A" and com.b "B" checked gives {"com.a,com.b", "A,B"}; if nothing qualifies,
     * both strings are empty.
     */
    private String[] getFilterApps() {
        StringBuilder sb = new StringBuilder(64);
        StringBuilder sbName = new StringBuilder(64);
        for (AppInfo tmpAppInfo : appList) {
            if (2 == from) { // choose view
                if (tmpAppInfo.isSelectedForStats()) {
                    sb.append(tmpAppInfo.getAppPkgName()).append(",");
                    sbName.append(tmpAppInfo.getAppName()).append(",");
                }
            } else { // for filter
                if (!tmpAppInfo.isSelectedForStats()) {
                    sb.append(tmpAppInfo.getAppPkgName()).append(",");
                    sbName.append(tmpAppInfo.getAppName()).append(",");
                }
            }
        }

        // Both builders grow together, so checking sb alone is enough before trimming the trailing
        // comma from each.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            sbName.deleteCharAt(sbName.length() - 1);
        }
        return new String[]{sb.toString(), sbName.toString()};
    }

    private void saveFilterData() {
        String[] data = getFilterApps();
        // Only the package string is persisted; the names are discarded in filter mode.
        AppConfig.persisAppUsageFilterList(data[0], this);
    }

    /**
     * AsyncTask to load apps in background.
     */
    public class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;

        private LoadApplications() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // From API 24 MATCH_UNINSTALLED_PACKAGES replaces GET_UNINSTALLED_PACKAGES; both
            // include packages removed with their data kept.
            if (Code.CURR_SDK_INT >= Build.VERSION_CODES.N) {
                List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES);
                checkForLaunchIntent(applications);
            } else {
                List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                checkForLaunchIntent(applications);
            }

            // The shared appList is sorted off the UI thread, and the adapter is told about the
            // change only in onPostExecute.
            Collections.sort(appList, new AppInfoComparator());

            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread after loading, redrawing the list with every app added and
            // sorted in the background.
            appListAdapter.notifyDataSetChanged();
            if (progress != null) {
                progress.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            // Dismisses any earlier dialog so that only one loading dialog is shown at a time.
            if (progress != null) {
                progress.dismiss();
            }
            progress = ProgressDialog.show(AppUsageSettingsActivity.this, null, getString(R.string.loading));
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
