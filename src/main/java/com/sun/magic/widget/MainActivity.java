/*
 * Hosts the app's main screen: a bottom navigation bar whose items swap lazily created page
 * fragments in one container, hiding the current one and then showing or adding the target.
 * onCreate runs initView, initData and initEvent in that order. It then recovers fragments the
 * framework restored by their tags and picks the first page from the saved index, an intent extra,
 * or home. initData holds back the once-per-hour background refresh in checkPermission until the
 * first-launch user agreement dialog is dismissed. switchFragment and onSaveInstanceState share
 * the current page index so the same page comes back after recreation.
 */
package com.sun.magic.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.sun.app.updata.CheckAppUpdateTask;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StatusBarUtil;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.magic.widget.dialog.UserAgreementDialog;
import com.sun.magic.widget.fragment.home.CenterFragment;
import com.sun.magic.widget.fragment.home.HomeFragment;
import com.sun.magic.widget.fragment.home.ManageWidgetFragment;
import com.sun.magic.widget.fragment.home.PersonCenterFragment;
import com.sun.magic.widget.fragment.home.ToolFragment;
import com.sun.magic.widget.pay.GpBillingRestoreHelper;
import com.sun.magic.widget.task.UpdateHolidayTask;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.quickpay.configs.AppConfig;
import com.sun.sentence.fragment.BaseFragment;

import java.text.DateFormat;
import java.util.Random;

import unnamed.LogUtils;

public class MainActivity extends BaseCompatActivity implements NavigationBarView.OnItemSelectedListener {
    private final String TAG = "MainNewActivity";

    /**
     * HOME_TAG, MANAGE_WIDGET_TAG, CONTACT_TAG and CENTER_TAG are the tags switchFragment adds
     * pages under and onCreate finds them by after recreation, so the two must stay in agreement.
     */
    private final String HOME_TAG = "HOME_TAG";
    private final String MANAGE_WIDGET_TAG = "MANAGE_WIDGET_TAG";
    private final String CONTACT_TAG = "CONTACT_TAG";
    private final String TOOL_TAG = "TOOL_TAG";
    private final String CENTER_TAG = "CENTER_TAG";
    /**
     * Bundle key for lastPageIndex, written in onSaveInstanceState and read back in onCreate.
     */
    private final String SELECTED_FRAGMENT_INDEX = "SELECTED_FRAGMENT_INDEX";

    /**
     * Set by checkPermission so the agreement dialog's dismiss handler does not run it a second
     * time in this activity instance.
     */
    private boolean isCheckPermission;

    /**
     * Index of the page last passed through switchFragment (0, 1, 2 or 4), saved with the instance
     * state so the same page is reselected after recreation.
     */
    private int lastPageIndex;

    private HomeFragment homeFragment;
    private ManageWidgetFragment manageWidgetFragment;
    private PersonCenterFragment personCenterFragment;//个人中心
    private ToolFragment toolFragment;
    private CenterFragment centerFragment;//会员中心
    /**
     * Fragment currently shown, hidden at the start of the next switch; null until the first
     * switchFragment call completes.
     */
    private Fragment currFragment;

    /**
     * Proceeds only when checkPermission has not run yet and the stored first-open version reads
     * exactly 1 when the dialog closes; any other value leaves the refresh for a later launch.
     */
    private void checkPermissionOnDismiss(DialogInterface dialog) {
        if (!isCheckPermission && AppBaseConfig.getFirstOpenVersion(this) == 1) {
            checkPermission();
        }
    }

    /**
     * Refreshes background data at most once per clock hour. The current time formatted as
     * yyyyMMddHH is compared with the last stored key, so two calls within the same hour give
     * equal strings and the second does nothing. Without a network nothing runs and the key is not
     * stored, so the next call retries.
     */
    public void checkPermission() {
        isCheckPermission = true;
        try {
            long systemTime = System.currentTimeMillis();
            DateFormat dateFormat = DateUtils.getDateFormat("yyyyMMddHH");
            String currTimeStr = dateFormat.format(systemTime);
            String checkUpdateTimeStr = AppConfig.getCheckUpdateDate(this);
            if (!currTimeStr.equals(checkUpdateTimeStr)) {
                if (HttpUtils.checkNetworkState(this)) {
                    //定时更新节假日数据
                    SunThreadUtils.getSingleThreadPool().execute(new UpdateHolidayTask(this));
                    try {
                        if (!ChannelUtils.isGlobalVersion()) {
                            new CheckAppUpdateTask().execute(MainActivity.this);
                        }
                        // The key is stored only after the update check has been started; if that
                        // throws, the catch below skips storing and the same hour is retried.
                        AppConfig.persistCheckUpdateDate(currTimeStr, MainActivity.this);
                        Random random = new Random();
                        // nextInt(10) yields 0 to 9, and the five even values pass, so the user
                        // info refresh runs on about half of the hourly checks.
                        int prob = random.nextInt(10);
                        if (prob % 2 == 0) {
                            MyTool.printLog(TAG, "===================updateUserInfo");
                            LoginDataUtils.updateUserInfo(MainActivity.this, null);
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void initData() {
        int firstOpenVersion = AppBaseConfig.getFirstOpenVersion(this);
        // A stored value below 1 means the agreement has not been handled yet: the dialog is shown
        // and checkPermission waits for its dismissal; otherwise the refresh runs right away.
        if (firstOpenVersion < 1) {//第一次开启App才提示一次用户协议
            //用户协议弹框
            UserAgreementDialog agreementDialog = new UserAgreementDialog(this);
            agreementDialog.setOnDismissListener(dialog -> onUserAgreementDismiss(this, dialog));
            agreementDialog.show();
        } else {
            checkPermission();
        }
        // Purchases are restored silently only on the global channel and only for a logged-in
        // user.
        if (ChannelUtils.isGlobalVersion() && LoginUserModel.isLogin(this)) {
            GpBillingRestoreHelper.restoreSilently(this);
        }
    }

    @Override
    public void initEvent() {
        // A back press closes the activity directly; switchFragment never adds back stack entries,
        // so there is nothing to pop.
        getOnBackPressedDispatcher().addCallback(MainActivity.this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back is pressed... Finishing the activity
                finish();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the navigation view is looked up and before fragments are
        // added to its container.
        setContentView(R.layout.activity_main_new);
        try {
            //实现状态栏透明
            StatusBarUtil.transparentStatusBar(this);
            initView();
            initData();
            initEvent();


            // After recreation the fragment manager has already re-added the pages, so they are
            // taken back by tag; otherwise switchFragment would create new instances and add a
            // second copy under the same tag.
            if (savedInstanceState != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(HOME_TAG);
                if (fragment instanceof HomeFragment) {
                    this.homeFragment = (HomeFragment) fragment;
                }

                fragment = getSupportFragmentManager().findFragmentByTag(MANAGE_WIDGET_TAG);
                if (fragment instanceof ManageWidgetFragment) {
                    this.manageWidgetFragment = (ManageWidgetFragment) fragment;
                }

                fragment = getSupportFragmentManager().findFragmentByTag(CONTACT_TAG);
                if (fragment instanceof PersonCenterFragment) {
                    this.personCenterFragment = (PersonCenterFragment) fragment;
                }

                fragment = getSupportFragmentManager().findFragmentByTag(CENTER_TAG);
                if (fragment instanceof CenterFragment) {
                    this.centerFragment = (CenterFragment) fragment;
                }
            }

            BottomNavigationView navigation = findViewById(R.id.nav_view);
            // The listener is set before any setSelectedItemId call below, since selecting an item
            // reports it to onNavigationItemSelected, which performs the actual switch.
            navigation.setOnItemSelectedListener(this);
            if (currFragment == null) {
                if (savedInstanceState != null) {
                    // -1 marks a missing entry; a saved index such as 2 reopens the personal page
                    // and skips the intent extra.
                    int lastPageIndex = savedInstanceState.getInt(SELECTED_FRAGMENT_INDEX, -1);
                    if (lastPageIndex > -1) {
                        MyTool.printLog(this.TAG, "-----------switchFragment savedInstanceState:" + lastPageIndex);
                        switchFragment(lastPageIndex);
                        return;
                    }
                }
                if (currFragment == null) {
                    Intent intent = getIntent();
                    if (intent != null) {
                        // The extra is read with -1 first to tell a missing extra apart. When
                        // present it maps 1 to manage, 2 to personal, 4 to center and any other
                        // value, such as 3, to home, each through the navigation bar so its
                        // highlighted item matches the page.
                        int pageIndex = intent.getIntExtra("pageIndex", -1);
                        if (pageIndex != -1) {
                            pageIndex = intent.getIntExtra("pageIndex", 0);
                            if (1 == pageIndex) {
                                navigation.setSelectedItemId(R.id.navigation_manage);
                                return;
                            } else if (2 == pageIndex) {
                                navigation.setSelectedItemId(R.id.navigation_personal);
                                return;
                            } else if (4 == pageIndex) {
                                navigation.setSelectedItemId(R.id.navigation_center);
                                return;
                            }
                            navigation.setSelectedItemId(R.id.navigation_home);
                            return;
                        }
                    }
                    // With no saved index and no extra, home is shown directly without changing
                    // the bar's selected item.
                    switchFragment(0);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, this.TAG, e);
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        try {
            if (itemId == R.id.navigation_home) {
                switchFragment(0);
                return true;
            }
            if (itemId == R.id.navigation_manage) {
                switchFragment(1);
                return true;
            }
            if (itemId == R.id.navigation_personal) {
                switchFragment(2);
                return true;
            }

            if (itemId == R.id.navigation_center) {
                switchFragment(4);
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, this.TAG, e);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the personal page is told about the activity resume, and only while it is visible.
        if (this.personCenterFragment != null && this.personCenterFragment.isVisible()) {
            this.personCenterFragment.onFragmentResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (currFragment != null) {
            // Nothing is written before a page has been shown, so onCreate then falls back to the
            // intent extra or home.
            outState.putInt(SELECTED_FRAGMENT_INDEX, lastPageIndex);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps an index to its page, creating the fragment on first use: 0 home, 1 manage, 2 personal,
     * 4 center. Any other index returns before a transaction is begun, so the current page and
     * lastPageIndex stay as they were.
     */
    public void switchFragment(int pageIndex) {
        BaseFragment toFragment = null;
        String tag = null;
        if (pageIndex == 0) {
            if (this.homeFragment == null) {
                this.homeFragment = new HomeFragment();
            }
            toFragment = this.homeFragment;
            tag = HOME_TAG;
        } else if (1 == pageIndex) {
            if (this.manageWidgetFragment == null) {
                this.manageWidgetFragment = new ManageWidgetFragment();
            }
            toFragment = this.manageWidgetFragment;
            tag = MANAGE_WIDGET_TAG;
        } else if (2 == pageIndex) {
            if (this.personCenterFragment == null) {
                this.personCenterFragment = new PersonCenterFragment();
            }
            toFragment = this.personCenterFragment;
            tag = CONTACT_TAG;
        } else if (4 == pageIndex) {
            if (this.centerFragment == null) {
                this.centerFragment = new CenterFragment();
            }
            toFragment = this.centerFragment;
            tag = CENTER_TAG;
        }
        if (toFragment == null) {
            return;
        }
        //隐藏当前页面，显示目标页面
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (this.currFragment != null) {
            ft.hide(this.currFragment);
        }
        // An already added fragment is only shown again and its onFragmentResume called; a new one
        // is added to the container under its tag. commitAllowingStateLoss lets the switch go
        // through even after the activity state has been saved.
        if (toFragment.isAdded()) {
            MyTool.printLog(this.TAG, "=====================show：" + pageIndex);
            ft.show(toFragment);
            ft.commitAllowingStateLoss();
            toFragment.onFragmentResume();
        } else {
            LogUtils.printLog(pageIndex, "=====================add：", this.TAG);
            try {
                ft.add(R.id.amn_main_view, toFragment, tag);
                ft.show(toFragment);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // These are updated even when the add above failed and was only logged.
        lastPageIndex = pageIndex;
        currFragment = toFragment;

    }

    /**
     * Static bridge called by the agreement dialog's dismiss lambda in initData.
     */
    public static void onUserAgreementDismiss(MainActivity activity, DialogInterface dialog) {
        activity.checkPermissionOnDismiss(dialog);
    }
}
