/*
 * Shows per-app screen usage for today, yesterday, the last seven days or a day picked from the
 * past week, and compares it with another day. Usage access is checked first, and the check is
 * repeated when the activity resumes. Each load goes through initData, which runs runLoadUsage on
 * a worker thread. runLoadUsage sets the time range, reads UsageStatsModel totals for that range
 * and a comparison day, then posts to the UI thread to fill the summary, the comparison text and
 * two lists. The loaded range in startTime and endTime and the app list in items are shared by the
 * loader, updateListView and the item clicks that open the detail screen.
 */
package com.sun.appusage;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DatePickerDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.appusage.model.AppUsage;
import com.sun.appusage.model.AppUsageDetailData;
import com.sun.appusage.model.AppUsageItemData;
import com.sun.appusage.utils.ItemCountComparator;
import com.sun.appusage.utils.ItemTimeComparator;
import com.sun.appusage.utils.UsageStatsModel;
import com.sun.appusage.utils.UsageUtils;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyListView;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseActivity;
import com.sun.magic.widget.adapter.AppUsageItemAdapter;
import com.sun.magic.widget.core.UpdateAppUsageWidgetCore;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.BatteryDebugLogger;

/**
 * Listens to clicks on its own views, to row clicks in both lists and to the settings popup menu.
 */
public class AppUsageActivity extends BaseActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Lists the apps with the most usage time, at most 20 rows.
     */
    private MyListView aum_commonly_listView;
    /**
     * Lists the apps opened most often, at most 15 rows.
     */
    private MyListView aum_maximum_listView;
    private TextView aum_usage_suggest_tv;
    private TextView aum_usage_count_tv;
    private TextView aum_title_tv;
    private TextView aum_time1_tv;
    private TextView aum_time1_unit_tv;
    private TextView aum_time2_tv;
    private TextView aum_time2_unit_tv;
    /**
     * Serves two roles: it selects today, and after a date is picked it shows that date as its
     * label. Its highlighted background marks either case.
     */
    private Button aum_date_btn1;
    private Button aum_date_btn2;
    private Button aum_date_btn3;
    private LinearLayout yesterday_uesd_layout;
    private TextView yesterday_uesd_tv;
    private ImageView aum_date_iv;
    private ImageView aum_set_iv;

    /**
     * Set on the worker thread to the label of the loaded range.
     */
    private String dateStr;
    /**
     * Holds the day picked in the dialog as yyyy-MM-dd, for example month index 2 and day 5 give
     * "-03-05". It stays null until a day is picked, and runLoadUsage parses it when type is -1.
     */
    private String chooseDateStr;
    /**
     * Start of the loaded range in epoch milliseconds, written by runLoadUsage and passed to the
     * detail screen on a row click.
     */
    private long startTime;
    private long endTime;
    /**
     * Today's yyyy-MM-dd string, captured once in onCreate. The date picker compares the picked
     * day with it to decide whether to run the plain today load.
     */
    private String toDay;
    /**
     * Apps for the loaded range, as returned by UsageStatsModel. updateListView re-sorts it in
     * place.
     */
    private List<AppUsageDetailData> items;
    //应用使用情况的适配器
    private AppUsageItemAdapter commonlyAdapter;
    private AppUsageItemAdapter maximumAdapter;

    /**
     * Written on the worker thread and read by the UI runnable to decide whether the suggestion
     * line is shown.
     */
    private boolean isShowSuggest;
    /**
     * Caches a positive usage-access result so later calls to checkAppOps return at once.
     */
    private boolean isOpenAppOps;
    /**
     * The explanation dialog from showOpenAppOpsTip. onResume dismisses it once access is found.
     */
    private AlertDialog opsAlertDialog;
    private static boolean isUpload = true;

    private UsageStatsManager mUsageStatsManager;

    private final String TAG = "AppUsageActivity";
    //yyyy-MM-dd
    public final DateFormat dateFormat = DateUtils.getDateFormat("yyyy-MM-dd");

    public final DateFormat dateFullFormat = DateUtils.getDateFormat("yyyy-MM-dd " +
            "HH:mm:ss");


    @Override
    public void initView() {
        // Runs the base setup before the lookups. Each lookup depends on the layout set in
        // onCreate, so this method must run after setContentView.
        super.initView();
        aum_commonly_listView = (MyListView) findViewById(R.id.aum_commonly_listView);
        aum_maximum_listView = (MyListView) findViewById(R.id.aum_maximum_listView);
        aum_usage_suggest_tv = (TextView) findViewById(R.id.aum_usage_suggest_tv);
        aum_usage_count_tv = (TextView) findViewById(R.id.aum_usage_count_tv);
        aum_title_tv = (TextView) findViewById(R.id.aum_title_tv);
        aum_time1_tv = (TextView) findViewById(R.id.aum_time1_tv);
        aum_time1_unit_tv = (TextView) findViewById(R.id.aum_time1_unit_tv);
        aum_time2_tv = (TextView) findViewById(R.id.aum_time2_tv);
        aum_time2_unit_tv = (TextView) findViewById(R.id.aum_time2_unit_tv);
        aum_date_btn1 = (Button) findViewById(R.id.aum_date_btn1);
        aum_date_btn2 = (Button) findViewById(R.id.aum_date_btn2);
        aum_date_btn3 = (Button) findViewById(R.id.aum_date_btn3);
        yesterday_uesd_layout = (LinearLayout) findViewById(R.id.yesterday_uesd_layout);
        yesterday_uesd_tv = (TextView) findViewById(R.id.yesterday_uesd_tv);
        aum_date_iv = (ImageView) findViewById(R.id.aum_date_iv);
        aum_set_iv = (ImageView) findViewById(R.id.aum_set_iv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.appusage_main_layout);
            initView();
            // Captured only here, so if the activity stays open past midnight, a pick of the new
            // day is treated as a past date.
            toDay = dateFormat.format(System.currentTimeMillis());
            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // Passing true means a failed check opens the system usage-access settings. The dialog
            // is shown as well, so the user sees an explanation on return.
            if (checkAppOps(true)) {
                initData(0);
            } else {
                showOpenAppOpsTip();
            }
            // Listeners are attached even when access is missing, so the buttons work once access
            // is granted.
            setViewListener();
        } catch (Exception e) {
            AppUtils.doException(this, "onCreate", e);
        }
    }


    /**
     * 判断是否开启使用情况权限
     *
     * @param isOpen
     */
    private boolean checkAppOps(boolean isOpen) {
        // Once access has been found, the check is skipped. The flag is never reset to false.
        if (isOpenAppOps) {
            return true;
        }

        //判断时间段 以及该时间段是否有数据
        try {
            long current = System.currentTimeMillis();
            // As a quick probe, more than one daily stats entry for the last hour counts as proof
            // of access, so the app-ops lookup is not needed.
            List<UsageStats> appList = mUsageStatsManager.queryUsageStats(UsageStatsManager
                    .INTERVAL_DAILY, current - 1000 * 60L * 60L, current);
            if (null != appList && appList.size() > 1) {
                return isOpenAppOps = true;
            }

            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            try {
                //noinspection deprecation
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mode = appOps.unsafeCheckOpNoThrow("android:get_usage_stats", Process.myUid(),
                            getPackageName());
                } else {
                    mode = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(),
                            getPackageName());
                }
            } catch (Exception | NoSuchMethodError e) {
                e.printStackTrace();
            }
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            MyTool.printLog("checkAppOps", "===============是否开启了查看使用情况权限：" + granted);

            if (!granted) {
                // Only callers passing true send the user to settings. onResume passes false, so
                // returning from settings without granting access does not reopen them.
                if (isOpen) {
                    MyTool.ToastTip(this, R.string.please_open_see_app_history_per_tip);
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                isOpenAppOps = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the probe ends the activity after a tip on the UI thread, because the
            // screen cannot work without usage stats.
            MyTool.showTipAtThread(this, getString(R.string.unable_to_open_usage_auh));
            finish();
        }
        return isOpenAppOps;
    }

    /**
     * 隐藏加载框
     */
    private void hideLoad() {
        showLoad(false);
    }


    /**
     * Starts one load on a worker thread. Type 0 is today, 1 is yesterday, 7 is the seven-day span
     * and -1 is the picked day. It is synchronized and checks the loading state, so a second
     * request while a load runs returns false and starts nothing. Callers use the result to decide
     * whether to restyle their buttons. The loading indicator shown here is hidden by runLoadUsage
     * when it finishes or fails.
     */
    public final synchronized boolean initData(int type) {
        try {
            if (isShowLoad()) {
                //如果正在加载数据就不继续执行操作了
                return false;
            }
            MyTool.printLog("=====================type：" + type);
            showLoad(true, getString(R.string.analyze_data_ing));
            new Thread(() -> runLoadUsage(type)).start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
            hideLoad();
            return false;
        }
    }

    public final void setViewListener() {
        aum_date_btn1.setOnClickListener(this);
        aum_date_btn2.setOnClickListener(this);
        aum_date_btn3.setOnClickListener(this);
        aum_date_iv.setOnClickListener(this);
        aum_set_iv.setOnClickListener(this);
    }

    /**
     * 更新列表适配器的方法
     */
    private void updateListView() {
        // Builds a separate list of the top 20 by time before items is re-sorted by count. This
        // copy keeps the order the first adapter needs.
        List<AppUsageDetailData> tops = new ArrayList<>();

        if (items.size() > 0) {
            Collections.sort(items, new ItemTimeComparator());
            // For example, with 35 apps the first 20 entries after the time sort are copied, and
            // with 8 apps all 8 are copied.
            int maxSize = items.size() > 20 ? 20 : items.size();
            for (int i = 0; i < maxSize; i++) {
                tops.add(items.get(i));
            }
        }

        // Adapters are created on the first load and refreshed on later loads. The row click
        // listener is attached only once.
        if (null == commonlyAdapter) {
            commonlyAdapter = new AppUsageItemAdapter(this, tops, 1);
            aum_commonly_listView.setAdapter(commonlyAdapter);
            aum_commonly_listView.setOnItemClickListener(this);
        } else {
            commonlyAdapter.refreshData(tops);
        }


        List<AppUsageDetailData> openTops = new ArrayList<>();
        if (items.size() > 0) {
            Collections.sort(items, new ItemCountComparator());
            // Unlike the time list, the count list is items itself, or for more than 15 apps a
            // subList view of its first 15 entries. This is why runLoadUsage swaps in a new list
            // object instead of clearing the old one.
            openTops = items;
            if (items.size() > 15) {
                openTops = openTops.subList(0, 15);
            }

        }

        if (null == maximumAdapter) {
            maximumAdapter = new AppUsageItemAdapter(this, openTops, 2);
            aum_maximum_listView.setAdapter(maximumAdapter);
            aum_maximum_listView.setOnItemClickListener(this);
        } else {
            maximumAdapter.refreshData(openTops);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rechecks without redirecting, for when the user returns from the settings screen. If
        // access is now granted, the explanation dialog is closed and today is loaded.
        if (!isOpenAppOps && checkAppOps(false)) {
            if (null != opsAlertDialog && opsAlertDialog.isShowing()) {
                opsAlertDialog.dismiss();
                opsAlertDialog = null;
            }
            initData(0);
        }

    }

    /**
     * Highlights the first button and dims the other two. It is used both for today and for a
     * picked date, since the first button shows either one.
     */
    private void setTodayBtn() {
        aum_date_btn1.setBackgroundResource(R.drawable.layout_blackground_y_btn_d);
        aum_date_btn2.setBackgroundResource(R.drawable.layout_blackground_y_btn_l);
        aum_date_btn3.setBackgroundResource(R.drawable.layout_blackground_y_btn_l);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 is the one used to open the filter settings from the menu. Returning from
        // there reloads today through the first button.
        if (!isFinishing() && 6 == requestCode) {
            aum_date_btn1.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aum_date_btn1) {
            // Buttons are restyled only when initData has really started a load, so a click during
            // a load leaves the old selection shown.
            if (initData(0)) {
                // Restores the button label, which may still show a date picked earlier.
                aum_date_btn1.setText(R.string.today);
                setTodayBtn();
            }
        } else if (id == R.id.aum_date_btn2) {
            if (initData(1)) {
                aum_date_btn1.setBackgroundResource(R.drawable.layout_blackground_y_btn_l);
                aum_date_btn2.setBackgroundResource(R.drawable.layout_blackground_y_btn_d);
                aum_date_btn3.setBackgroundResource(R.drawable.layout_blackground_y_btn_l);
            }
        } else if (id == R.id.aum_date_btn3) {
            if (initData(7)) {
                aum_date_btn1.setBackgroundResource(R.drawable.layout_blackground_y_btn_l);
                aum_date_btn2.setBackgroundResource(R.drawable.layout_blackground_y_btn_l);
                aum_date_btn3.setBackgroundResource(R.drawable.layout_blackground_y_btn_d);
            }
        } else if (id == R.id.aum_date_iv) {
            Calendar c = Calendar.getInstance();
            // The dialog opens on the last picked day if it parses, otherwise on today.
            if (null != chooseDateStr) {
                try {
                    c.setTime(dateFormat.parse(chooseDateStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int year = c.get(Calendar.YEAR);
            // 获取当前月份 注意：月份是从0~11 月
            int month = c.get(Calendar.MONTH);
            // 获取当前天数
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Reuses the same Calendar to compute the earliest day the picker allows: midnight six
            // days before today. With today that gives seven selectable days.
            c.setTimeInMillis(System.currentTimeMillis());
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) - 6, 0, 0, 0);
            // 显示时间设置对话框
            // 第二个参数是要返回时间的回调
            // 后面是年月日,即初始显示的时间
            DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog
                    .OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    StringBuffer str = new StringBuffer();
                    //monthOfYear是从0~11 所以最后要加1
                    String monthStr = BatteryDebugLogger.concat(monthOfYear + 1, "");
                    // Pads one-digit months and days with a leading zero, so the string matches
                    // the yyyy-MM-dd format used by dateFormat and toDay.
                    monthStr = monthStr.length() <= 1 ? "0" + monthStr : monthStr;

                    String sdayOfMonth = BatteryDebugLogger.concat(dayOfMonth, "");
                    sdayOfMonth = sdayOfMonth.length() <= 1 ? "0" + sdayOfMonth : sdayOfMonth;
                    str.append(year).append("-").append(monthStr).append("-").append
                            (sdayOfMonth);
                    chooseDateStr = str.toString();
                    MyTool.printLog("===================chooseDate：" + chooseDateStr);
                    // Picking today goes through the normal today load (type 0). Any other day
                    // loads type -1 and shows the date on the first button.
                    if (chooseDateStr.equals(toDay)) {
                        aum_date_btn1.performClick();
                    } else {
                        setTodayBtn();
                        aum_date_btn1.setText(chooseDateStr);
                        initData(-1);
                    }
                }
            }, year, month, day);

            //只允许选择最近7天内的日期
            DatePicker dp = dateDialog.getDatePicker();
            // The bounds are set on the dialog's own picker before show.
            dp.setMinDate(c.getTimeInMillis());
            dp.setMaxDate(System.currentTimeMillis());
            dateDialog.show();
        } else if (id == R.id.aum_set_iv) {
            // Opens the settings popup anchored to the tapped icon. The chosen item is handled in
            // onMenuItemClick.
            PopupMenu popupMenu = new PopupMenu(this, v);
            //获取菜单填充器
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            //获取菜单
            menuInflater.inflate(R.menu.app_usage_set_menu, popupMenu.getMenu());
            //设置菜单项的点击事件
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }
    }

    /**
     * 加载使用情况数据，并显示之前和当前的使用时间，用于对比
     *
     * @param type
     */
    private void runLoadUsage(int type) {
        // Runs on a worker thread and does all usage queries there. It sets startTime, endTime,
        // dateStr, isShowSuggest and items, then posts one runnable that updates the views. Every
        // path ends with hideLoad on the UI thread, either in the runnable's finally block or in
        // the outer catch.
        String title;
        try {
            long totalUseTime = 0, totalOpenCount = 0;
            Calendar mCalendar = Calendar.getInstance();
            // The current hour is read before mCalendar is moved to another day. It is later used
            // for the same-time comparison and for the suggestion text.
            final int currHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            MyTool.printLog(TAG, "===================currHour：" + currHour);
            //今日|7日|日期
            boolean isDate = false;
            if (-1 == type) {
                // Type -1 requires chooseDateStr to be set. A parse failure jumps to the outer
                // catch, which hides the loader.
                mCalendar.setTime(dateFormat.parse(chooseDateStr));
                isDate = true;
            }
            long yesterdayUseTime = 0;
            long sameTimeUseTime = 0;
            long compareStartTime = 0;
            isShowSuggest = true;
            boolean isRule7 = false;

            if (isDate) {
                // The parsed date has no time part, so the range runs from that day's midnight to
                // 23:59:59 of the same day.
                startTime = mCalendar.getTimeInMillis();
                mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DATE), 23, 59, 59);
                endTime = mCalendar.getTimeInMillis();
                title = dateStr = chooseDateStr;
                isShowSuggest = false;
            } else {
                if (type == 1) {
                    // Yesterday runs from midnight to 23:59:59. mCalendar is left on yesterday
                    // evening, which the comparison step below relies on.
                    mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DATE) - type, 0, 0, 0);
                    startTime = mCalendar.getTimeInMillis();
                    mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DATE), 23, 59, 59);
                    endTime = mCalendar.getTimeInMillis();
                    dateStr = LocaleDateFormatUtils.formatDateWeekday(startTime);
                    title = dateStr;
                    isShowSuggest = false;
                } else if (type == 7) {
                    isRule7 = true;
                    // The seven-day range starts at midnight seven days back and ends now. It
                    // covers seven full days plus today so far, and only this range uses mode 1 in
                    // UsageStatsModel.
                    mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DATE) - type, 0, 0, 0);
                    startTime = mCalendar.getTimeInMillis();
                    endTime = System.currentTimeMillis();
                    dateStr = LocaleDateFormatUtils.formatDate(startTime)
                            + " — "
                            + LocaleDateFormatUtils.formatDate(endTime);
                    title = dateStr;
                } else {
                    // Today runs from midnight to now. mCalendar stays on today's midnight.
                    mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DATE), 0, 0, 0);
                    startTime = mCalendar.getTimeInMillis();
                    endTime = System.currentTimeMillis();
                    title = dateStr = LocaleDateFormatUtils.formatDateWeekday(startTime);
                }
            }

            // Replaced rather than cleared, because the adapters may hold the previous list.
            if (null == items) {
                items = new ArrayList<>();
            } else if (!items.isEmpty()) {
                items = new ArrayList<>();
            }

            //开始计算每个APP的使用时间
            UsageStatsModel usm = new UsageStatsModel(this, (isRule7 ? 1 : 0), startTime,
                    endTime);
            MyTool.printLog(TAG, "===================解锁次数：" + usm.getUnLockCount());
            items.addAll(usm.getItems());
            totalOpenCount = usm.getTotalOpenCount();

            //总数据
            totalUseTime = usm.getTotalTime();
            long totalMS = endTime - startTime;
            // Caps the reported total at the length of the range, so usage can never exceed the
            // time that passed.
            if (totalUseTime > totalMS) {
                MyTool.printLog(TAG,
                        "========================计算总时间错误，totalUseTime：" + totalMS);
                totalUseTime = totalMS;
            }
            MyTool.printLog("=====================itemsSize："+items.size());
            int unLockCount = usm.getUnLockCount();

            // Comparison data is built only for single-day views. The seven-day view never shows
            // the comparison block.
            if (type == 0 || type == 1 || type == -1) {
                MyTool.printLog("=====================当前小时：" + currHour);
                if (-1 == type) {
                    //如果是选择的日期，则与今天对比
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                    // A picked past day is compared with today, from midnight to 23:59:59 tonight.
                    mCalendar.set(mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DATE), 0, 0, 0);
                    compareStartTime = mCalendar.getTimeInMillis();
                } else {
                    //否则与前一天对比
                    mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get
                            (Calendar.MONTH), mCalendar.get(Calendar.DATE) - 1, 0, 0, 0);
                    compareStartTime = mCalendar.getTimeInMillis();
                }

                mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DATE), 23, 59, 59);
                long compareEndTime = mCalendar.getTimeInMillis();
                // Full-day total of the comparison day, used for the second comparison line.
                UsageStatsModel usmYesterday = new UsageStatsModel(this, 0, compareStartTime,
                        compareEndTime);
                yesterdayUseTime = usmYesterday.getTotalTime();
                // Moves the comparison day to the current hour and minute, so the second query
                // covers the same part of the day that has passed today.
                mCalendar.set(Calendar.HOUR_OF_DAY, currHour);
                mCalendar.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
                long sameTime = mCalendar.getTimeInMillis();
                MyTool.printLog(TAG,
                        "===================昨日同时段时间：" + dateFullFormat.format(sameTime));
                UsageStatsModel usmSames = new UsageStatsModel(this, 0, compareStartTime, sameTime);

                sameTimeUseTime = usmSames.getTotalTime();
                // If the partial total is not smaller than the full-day total, it is replaced by a
                // share of the day by whole hours. For example, 6 h yesterday at 10 o'clock gives
                // 6 h / 24 × 10 = 2.5 h, with the division done on milliseconds.
                if (sameTimeUseTime >= yesterdayUseTime){
                    //同时段数据不可用时，按小时比例估算
                    sameTimeUseTime = yesterdayUseTime/24*currHour;
                }
            }

            // Splits the total into whole hours and remaining minutes. For example, 5,400,000 ms
            // gives 1 hour and 30 minutes.
            long hours = totalUseTime / (1000 * 60 * 60);
            int minutes = (int) totalUseTime % (1000 * 60 * 60) / (1000 * 60);

            // Copies into effectively final locals so the UI runnable can read the values computed
            // on this thread.
            long finalYesterdayUseTime = yesterdayUseTime;
            long finalSameTimeUseTime = sameTimeUseTime;
            final long finalTotalUseTime = totalUseTime;
            int finalType = type;
            long finalStartTime = compareStartTime;
            int finalTotalOpenCount = (int) totalOpenCount;
            int finalUnLockCount = unLockCount;
            runOnUiThread(() -> {

                try {
                    MyTool.printLog(TAG, "=======hours：" + hours);
                    MyTool.printLog(TAG, "=======minutes：" + minutes);
                    aum_title_tv.setText(title);
                    // The hours field is hidden when under an hour. Minutes are hidden only when
                    // there are hours and no spare minutes, so a short day still shows "0"
                    // minutes.
                    if (hours <= 0) {
                        aum_time1_tv.setVisibility(View.GONE);
                        aum_time1_unit_tv.setVisibility(View.GONE);
                    } else {
                        aum_time1_tv.setVisibility(View.VISIBLE);
                        aum_time1_unit_tv.setVisibility(View.VISIBLE);
                        aum_time1_tv.setText(String.valueOf(hours));
                    }

                    if (hours > 0 && minutes <= 0) {
                        aum_time2_tv.setVisibility(View.GONE);
                        aum_time2_unit_tv.setVisibility(View.GONE);
                    } else {
                        aum_time2_tv.setVisibility(View.VISIBLE);
                        aum_time2_unit_tv.setVisibility(View.VISIBLE);
                        aum_time2_tv.setText(String.valueOf(minutes));
                    }

                    if (isShowSuggest) {
                        StringBuffer showStr = new StringBuffer();
                        // Daily average over the seven-day view: the total divided by the number
                        // of days the range spans, including the part of today so far. Other views
                        // build the suggestion from whole hours and the current hour.
                        if (type == 7) {
                            // For example, 15 h over a span of 180 h (seven days plus 12 h of
                            // today) gives 15 × 24 / 180 = 2 h per day.
                            showStr.append(getString(R.string.avg_day_used_time_for,
                                    UsageUtils.readableMillis(finalTotalUseTime * 24L * 60L
                                            * 60L * 1000L / totalMS)));
                        } else {
                            showStr.append(UpdateAppUsageWidgetCore.getUsageSuggestion
                                    ((int) hours, currHour));
                        }
                        aum_usage_suggest_tv.setText(showStr.toString());
                        aum_usage_suggest_tv.setVisibility(View.VISIBLE);
                    } else {
                        aum_usage_suggest_tv.setVisibility(View.GONE);
                    }

                    // Shows the number of apps in the list, the total opens and the unlock count
                    // from the main model.
                    aum_usage_count_tv.setText(getString(R.string
                            .use_and_open_app_count_for, items.size(), finalTotalOpenCount,
                            finalUnLockCount));

                    // The comparison block needs a single-day view and some usage on the
                    // comparison side. Otherwise it is hidden.
                    if ((type == 0 || type == 1 || type == -1) && (finalYesterdayUseTime >
                            0 || finalSameTimeUseTime > 0)) {
                        try {
                            StringBuilder yesterdayBuff = new StringBuilder(64);

                            float hourNum;
                            // Relative change against the same part of the comparison day. For
                            // example, 3 h now against 2 h gives 0.5, shown as a 50% increase.
                            // With no same-time usage, the value is fixed at 1 (100%).
                            if (finalSameTimeUseTime > 0) {
                                hourNum = (float) (finalTotalUseTime - finalSameTimeUseTime) /
                                        finalSameTimeUseTime;
                            } else {
                                hourNum = 1;
                            }
                            String format;
                            // Labels the comparison day. Yesterday's view shows the formatted date
                            // of the day before it, a picked day shows "today", and today's view
                            // shows "yesterday".
                            if (1 == finalType) {
                                format = LocaleDateFormatUtils.formatDate
                                        (finalStartTime);
                            } else {
                                if (-1 == finalType) {
                                    format = getString(R.string.today);
                                } else {
                                    format = getString(R.string.yesterday_r);
                                }
                            }
                            yesterdayBuff.append(getString(R.string.compared_to_sim_time,
                                    format));
                            MyTool.printLog(TAG, "=======hourNum：" + hourNum);
                            // An exact tie reads "just" with no percentage. Otherwise growth is
                            // shown in one colour and decline in another, with the sign removed
                            // before formatting as a percent.
                            if (hourNum == 0) {

                                yesterdayBuff.append(" <big><b><font color='#78ffd6'>");
                                yesterdayBuff.append(getString(R.string.just));
                                yesterdayBuff.append("</font></b></big> ");

                            } else {
                                if (hourNum >= 0) {
                                    yesterdayBuff.append(" <big><b><font color='#ffb75e'>");
                                    yesterdayBuff.append(getString(R.string.increase));
                                    yesterdayBuff.append("</font></b></big> ");
                                } else {
                                    yesterdayBuff.append(" <big><b><font color='#78ffd6'>");
                                    yesterdayBuff.append(getString(R.string.reduce));
                                    yesterdayBuff.append("</font></b></big> ");
                                    hourNum = -hourNum;
                                }

                                yesterdayBuff.append(NumberFormat.getPercentInstance()
                                        .format(hourNum));
                                yesterdayBuff.append("<br/>");
                            }

                            yesterdayBuff.append(getString(R.string.compared_to_time,
                                    format));
                            // Same rule as above, but against the comparison day's full total. For
                            // example, 3 h against 4 h gives -0.25, shown as a 25% reduction.
                            float num;
                            if (finalYesterdayUseTime > 0) {
                                num = (float) (finalTotalUseTime - finalYesterdayUseTime) /
                                        finalYesterdayUseTime;
                            } else {
                                num = 1;
                            }
                            MyTool.printLog(TAG, "=======num：" + num);
                            if (num == 0) {
                                yesterdayBuff.append(" <big><b><font color='#78ffd6'>");
                                yesterdayBuff.append(getString(R.string.just));
                                yesterdayBuff.append("</font></b></big> ");
                            } else {
                                if (num >= 0) {
                                    yesterdayBuff.append(" <big><b><font color='#ffb75e'>");
                                    yesterdayBuff.append(getString(R.string.increase));
                                    yesterdayBuff.append("</font></b></big> ");
                                } else {
                                    yesterdayBuff.append(" <big><b><font color='#78ffd6'>");
                                    yesterdayBuff.append(getString(R.string.reduce));
                                    yesterdayBuff.append("</font></b></big> ");
                                    num = -num;
                                }
                                yesterdayBuff.append(NumberFormat.getPercentInstance().format
                                        (num));
                            }
                            // The text holds HTML tags for size, weight and colour, so it is
                            // parsed with Html.fromHtml and not set as plain text.
                            yesterday_uesd_tv.setText(Html.fromHtml(yesterdayBuff.toString()));
                            yesterday_uesd_layout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //没有可对比的数据时，隐藏对比布局
                        yesterday_uesd_layout.setVisibility(View.GONE);
                    }
                    // Refreshing the lists here keeps adapter changes on the UI thread, after
                    // items has been filled by the worker.
                    updateListView();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyTool.saveExceptionLog(this, "onCreate", e);
                    MyTool.ToastTip(this, R.string.program_exception_e1);
                } finally {
                    // Clears the loading state that initData checks, so the next load is allowed
                    // even if updating the views failed.
                    hideLoad();
                }
            });

            if (!isUpload && type == 0 && HttpUtils.checkNetworkState(this)) {
                try {
                    UserInfo userInfo = LoginDataUtils.getLoginUserData(this);
                    String userId;
                    if (null == userInfo) {
                        userId = null;
                    } else {
                        userId = userInfo.getUserid();
                    }
                    String imei = MyTool.getIMEI(this);
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("isShowRank", false);
                    dataObject.put("isShowSentence", false);
                    AppUsage appUsage = new AppUsage(userId, imei, totalUseTime,
                            (int) totalOpenCount, Build.BRAND, Build.MODEL);
                    dataObject.put("signUData", MyTool.getCommEnc().encode(JSON.toJSONString
                            (appUsage)));
                    dataObject.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf
                            (System.currentTimeMillis())));
                    OkHttpUtils.sendResultPost(
                            "https://api.usage-stats.example/magical-server/app/getAppUsageData.action",
                            dataObject.toJSONString());
                    isUpload = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
            // A failure before the UI runnable is posted still clears the loading indicator, so
            // later loads are not blocked.
            runOnUiThread(() -> hideLoad());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUsageItemData appUsageItemData = null;
        int pID = parent.getId();
        // The clicked list is found by its view id, so each row is read from the adapter that
        // produced it.
        if (pID == R.id.aum_commonly_listView) {
            appUsageItemData = commonlyAdapter.getItem(position);
        } else if (pID == R.id.aum_maximum_listView) {
            appUsageItemData = maximumAdapter.getItem(position);
        }
        if (null != appUsageItemData) {
            Intent intent = new Intent(this, AppUsageDetailActivity.class);
            intent.putExtra("title", appUsageItemData.mName);
            intent.putExtra("currPkg", appUsageItemData.mPackageName);
            // The detail screen receives the range currently loaded here, so it covers the same
            // period as the list.
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            startActivity(intent);
        }

    }

    private void showOpenAppOpsTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip_title).setMessage(R.string.usage_open_ops_hint);
        builder.setIcon(R.drawable.appusage_icon_256);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closing the dialog runs the check again with redirect, which opens the
                // usage-access settings if access is still missing.
                checkAppOps(true);
            }
        });
        opsAlertDialog = builder.show();
    }

    @Override
    public void onDestroy() {
        try {
            long id;
            // For each usage widget type with a count above zero for "1", a partial update is
            // started when the screen closes. This lets placed widgets pick up any filter changes
            // made here.
            id = WidgetDaoImpl.getInstance(this).countCommWidget("WIDGET_TYPE_APP_USAGE_TIME",
                    "1");
            if (id > 0) {
                UpdateWidgetAsyncTask.startUpdateWidgetTypePartially(this,
                        "WIDGET_TYPE_APP_USAGE_TIME", true);
            }

            id = WidgetDaoImpl.getInstance(this).countCommWidget("WIDGET_TYPE_APP_USAGE_LIST",
                    "1");
            if (id > 0) {
                UpdateWidgetAsyncTask.startUpdateWidgetTypePartially(this,
                        "WIDGET_TYPE_APP_USAGE_LIST", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base teardown runs last, after the widget updates, even if the widget checks throw.
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.aus_filter_app) {
                // Opens the filter settings with request code 6. On return, onActivityResult
                // reloads today.
                AppUsageSettingsActivity.start(this, 6, 0, null);
                return true;
            } else if (itemId == R.id.aus_send_launcher) {
                // Offers a home-screen shortcut that opens this activity.
                MyTool.showCreateShortcutDialog(this, getString(R.string.screen_usage_time),
                        "com.sun.appusage.SHORTCUT", R.drawable.appusage_icon_256, AppUsageActivity
                                .class);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
        // Unknown items and failures report the click as not handled.
        return false;
    }

}
