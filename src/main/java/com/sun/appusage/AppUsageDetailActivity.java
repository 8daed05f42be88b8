/*
 * Shows one package's foreground sessions within a time window, read from UsageStatsManager
 * events. onCreate inflates the layout and binds the views. initData then reads the package and
 * window from the launching Intent, falling back to midnight-to-now, fills the header and starts a
 * plain thread running queryUsageEvents. That thread pairs each resume with the following pause
 * into AppUsageDetailData records in the shared items list and merges records split by short gaps.
 * It then posts updateListView to the UI thread, which binds the list and hides the loading
 * indicator.
 */
package com.sun.appusage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.appusage.model.AppUsageDetailData;
import com.sun.appusage.model.ClonedEvent;
import com.sun.idea.util.MyListView;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.BaseActivity;
import com.sun.magic.widget.adapter.AppUsageDetailAdapter;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;


public class AppUsageDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "AppUsageDetailActivity";

    private String currPkg;
    private long startTime;
    private long endTime;
    private String title;

    /**
     * Filled by the query thread and handed to the adapter only after that thread posts back to
     * the UI thread; the adapter may receive a subList view backed by this list rather than a
     * copy.
     */
    private final List<AppUsageDetailData> items = new ArrayList<>();
    private LinearLayout aud_back_layout;
    private TextView aud_title;
    private MyListView aud_appusage_listView;
    private ImageView aud_appicon;
    private TextView aud_appname;
    private TextView aud_apppkg;
    private AppUsageDetailAdapter usageDetailAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup failure is logged and shown as a toast instead of crashing, and the activity
        // stays open.
        try {
            setContentView(R.layout.appusage_detail_layout);
            initView();
            initData();
            setViewListener();
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.saveExceptionLog(this, "onCreate", e);
            MyTool.ToastTip(this, R.string.program_exception_e1);
        }
    }

    /**
     * Runs off the UI thread and only appends to items; appName is used just as the label stored
     * in each record.
     */
    private void queryUsageEvents(String appName) {
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService("usagestats");
            // PkgName, TimeStamp
            HashMap<String, Long> firstEvent = new HashMap<>();
            // Holds a copy of the most recent ACTIVITY_PAUSED event, waiting to be paired with
            // firstEvent.
            HashMap<String, ClonedEvent> secondEvent = new HashMap<>();

            // getNextEvent overwrites this single object on every call, so any event kept past the
            // loop iteration must be copied, as ClonedEvent does below.
            UsageEvents.Event currentEvent = new UsageEvents.Event();
            MyTool.printLog(TAG, "====================startTime:" + startTime);
            MyTool.printLog(TAG, "====================endTime:" + endTime);
            UsageEvents events = usageStatsManager.queryEvents(startTime, endTime);
            String packageName;
            while (events.hasNextEvent()) {
                events.getNextEvent(currentEvent);
                packageName = currentEvent.getPackageName();

                // only for current package usage data
                if (!currPkg.equals(packageName)) {
                    continue;
                }

                // remove Power off / restart time data
                if ("com.android.settings".equalsIgnoreCase(packageName)) {
                    String className = currentEvent.getClassName();
                    if (className == null) {
                        // remove tip data, need clean two hashMap
                        firstEvent.remove(packageName);
                        secondEvent.remove(packageName);
                        continue;
                    } else {
                        className = className.toLowerCase();
                        // Substring test on the lowercased class name, so a class such as
                        // "PowerUsageSummary" matches "power" and resets both maps.
                        if (className.indexOf("shutdown") != -1 || className.indexOf("fallbackhome") != -1
                                || className.indexOf("power") != -1 || className.indexOf("timer") != -1
                                || className.indexOf("popup") != -1) {
                            // remove tip data, need clean two hashMap
                            firstEvent.remove(packageName);
                            secondEvent.remove(packageName);
                            continue;
                        }
                    }
                }

                int eventType = currentEvent.getEventType();
                long timeStamp = currentEvent.getTimeStamp();
                if (eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    // Only the first resume is recorded, so repeated resumes without a pause keep
                    // the session start at the earliest one.
                    if (!firstEvent.containsKey(packageName) && packageName.equals(currPkg)) {
                        firstEvent.put(packageName, timeStamp);
                    }
                } else if (eventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                    if (packageName.equals(currPkg)) {
                        // Every pause replaces the stored one; a pause with no recorded resume
                        // just waits here until the next pause overwrites it.
                        secondEvent.put(packageName, new ClonedEvent(currentEvent));
                    }

                    if (firstEvent.size() > 0) {
                        if (firstEvent.containsKey(packageName) && secondEvent.containsKey(packageName)) {
                            AppUsageDetailData usageDetailData;
                            ClonedEvent event = secondEvent.get(packageName);
                            long fTime = firstEvent.get(packageName);
                            long sTime = event.timeStamp;
                            // Example: resume at 10,000 ms and pause at 10,800 ms give 800 ms,
                            // under the 1,000 ms floor, so no record is added, but both maps are
                            // still cleared below.
                            long useTime = sTime - fTime;
                            // skip short time
                            if (useTime >= 1000) {
                                usageDetailData = new AppUsageDetailData();
                                usageDetailData.mName = appName;
                                usageDetailData.startTimeStamp = fTime;
                                usageDetailData.endTimeStamp = sTime;
                                usageDetailData.usagetime = usageDetailData.usagetime + useTime;
                                items.add(usageDetailData);
                            }

                            // Clearing both maps after every pairing, kept or skipped, makes the
                            // next resume start a fresh session.
                            firstEvent.remove(packageName);
                            secondEvent.remove(packageName);
                        }
                    }
                }

                // Reading stops once more than 3,500 records exist, so later sessions in the
                // window are not collected.
                if (items.size() > 3500) {
                    break;
                }
            }

            MyTool.printLog(TAG, "=======data size：" + items.size());

            // combine records separated by only a short gap
            Iterator<AppUsageDetailData> iterator = items.iterator();
            AppUsageDetailData sumData = null;
            // The size check is repeated on each pass, so a single record skips merging, and
            // removals that leave one record end the loop.
            while (items.size() > 1 && iterator.hasNext()) {
                AppUsageDetailData next = iterator.next();
                if (sumData == null) {
                    sumData = next;
                } else {
                    long diff = next.startTimeStamp - sumData.endTimeStamp;
                    // Time slice intervals are small enough, combining data
                    if (diff <= 1200L) {
                        sumData.usagetime = sumData.usagetime + next.usagetime;
                        sumData.endTimeStamp = next.endTimeStamp;
                        iterator.remove();
                    } else {
                        sumData = next;
                    }
                }
            }
            MyTool.printLog(TAG, "=======process ok.");
            MyTool.printLog(TAG, "=======new data size：" + items.size());

            // Views may only be touched on the UI thread; showLoad(false) sits in finally so the
            // loader closes even if updateListView throws.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateListView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        AppUsageDetailActivity.this.showLoad(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.saveExceptionLog(this, "onCreate", e);
            // On failure the toast and loader dismissal must also run on the UI thread, because
            // this method runs on the worker.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyTool.ToastTip(AppUsageDetailActivity.this, R.string.program_exception_e1);
                    AppUsageDetailActivity.this.showLoad(false);
                }
            });
        }
    }

    /**
     * An empty list shows a no-data dialog. Above 500 records only the tail is bound: with 800
     * records startIndex is 300, so indices 300–799 are shown.
     */
    private void updateListView() {
        if (items.size() == 0) {
            MyTool.showAltDialog(this, 5, getString(R.string.no_data));
        } else {
            if (items.size() > 500) {
                // show last 500 items
                MyTool.ToastLongTip(this, R.string.too_much_data_to_500);
                MyTool.printLog("==================too_much_data_to_500");
                int startIndex = items.size() - 500;
                usageDetailAdapter = new AppUsageDetailAdapter(items.subList(startIndex, items.size()));
            } else {
                usageDetailAdapter = new AppUsageDetailAdapter(items);
            }
            aud_appusage_listView.setAdapter(usageDetailAdapter);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the records before the base class tears down the activity.
        items.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aud_back_layout) {
            finish();
        }
    }

    /**
     * Reads the Intent, fixes the time window, fills the header synchronously and then hands the
     * slow event query to a background thread.
     */
    @Override
    public final void initData() {
        try {
            Intent intent = getIntent();
            Drawable icon = null;
            String appName = null;
            if (intent == null) {
                MyTool.ToastTip(this, R.string.no_data);
                finish();
                return;
            } else {
                title = intent.getStringExtra("title");
                currPkg = intent.getStringExtra("currPkg");
                // Missing extras read as 0L, which triggers the today fallback below.
                startTime = intent.getLongExtra("startTime", 0L);
                endTime = intent.getLongExtra("endTime", 0L);
                MyTool.printLog(TAG, "================currPkg：" + currPkg);

                // If either bound is missing or non-positive, both are replaced; a valid startTime
                // with endTime 0 still becomes midnight-to-now.
                if (startTime <= 0 || endTime <= 0) {
                    MyTool.printLog(TAG, "================use default today time");
                    Calendar cal = Calendar.getInstance();
                    // Only hour, minute and second are set, so the millisecond field keeps its
                    // current value and startTime falls within the first second of today.
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    // reset today start time
                    startTime = cal.getTimeInMillis();
                    // reset today end time
                    endTime = System.currentTimeMillis();
                }

                // After the fallback both times are positive, so in practice this rejects a
                // missing currPkg, which queryUsageEvents compares against every event.
                if (currPkg == null || startTime == 0 || endTime == 0) {
                    MyTool.ToastTip(this, R.string.no_data);
                    finish();
                    return;
                }
            }

            // Returns early when isShowLoad() reports true, before the header is filled or a query
            // thread is started.
            if (isShowLoad()) {
                return;
            }

            // Shown here and hidden either by the runnable queryUsageEvents posts or by the catch
            // at the end of this method.
            showLoad(true, getString(R.string.analyze_data_ing));

            PackageManager packageManager = getPackageManager();
            try {
                // An uninstalled package makes getApplicationInfo throw; the empty catch leaves
                // appName and icon null so the defaults below apply.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(currPkg, 0);
                if (applicationInfo != null) {
                    appName = applicationInfo.loadLabel(packageManager).toString();
                    icon = applicationInfo.loadIcon(packageManager);
                }
            } catch (Exception e) {
                // package not installed, fall back to defaults below
            }

            if (appName == null) {
                appName = getString(R.string.unstalled_app);
            }

            if (icon != null) {
                aud_appicon.setImageDrawable(icon);
            } else {
                aud_appicon.setImageResource(R.drawable.appusage_icon_256);
            }

            aud_appname.setText(appName);
            aud_apppkg.setText(currPkg);

            // A non-empty title from the Intent takes precedence over the resolved app name.
            if (!MyTool.isEmpty(title)) {
                aud_title.setText(title);
            } else {
                aud_title.setText(appName);
            }
            // appName is reassigned above, so the lambda needs this effectively final copy.
            String queryName = appName;
            new Thread(() -> queryUsageEvents(queryName)).start();
        } catch (Exception e) {
            e.printStackTrace();
            showLoad(false);
            MyTool.doException(this, "AppUsageDetailActivity", e);
        }
    }

    @Override
    public void initView() {
        super.initView();
        aud_back_layout = (LinearLayout) findViewById(R.id.aud_back_layout);
        aud_title = (TextView) findViewById(R.id.aud_title);
        aud_appusage_listView = (MyListView) findViewById(R.id.aud_appusage_listView);
        aud_appicon = (ImageView) findViewById(R.id.aud_appicon);
        aud_appname = (TextView) findViewById(R.id.aud_appname);
        aud_apppkg = (TextView) findViewById(R.id.aud_apppkg);
    }

    /**
     * Clicks on the back area reach onClick, which finishes the activity.
     */
    public final void setViewListener() {
        aud_back_layout.setOnClickListener(this);
    }
}
