/*
 * Shows three bottom-navigation tabs (recommend, home, person center) in a ViewPager and keeps the
 * bottom bar, the pager and the top bar in step. Choosing a nav item moves the pager and updates
 * the top bar. Swiping the pager selects the matching nav item and updates the top bar. The shared
 * isTabSwitching flag stops each handler from re-entering the other. A top-bar click opens the
 * category dialog when the category label is visible, and otherwise opens SearchActivity on the
 * sentence tab. The dialog result comes back through onRequestComplete, which updates the label
 * and sort mode and forwards the category to the home fragment.
 */
package com.sun.sentence;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.common.model.SentenceCategoryCheck;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.magic.widget.dialog.ChooseSentenceCategoryDialog;
import com.sun.magic.widget.fragment.home.PersonCenterFragment;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.sentence.adapter.FragmentViewPagerAdapter;
import com.sun.sentence.fragment.HomeFragment;
import com.sun.sentence.fragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.navigation.NavigationBarView;

public class SentenceMainActivity extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, ResultCallBack {
    private ViewPager mTabViewPager;    //底部栏容器 ViewPager
    private List<Fragment> tabFragments;
    private BottomNavigationView navView;
    private RecommendFragment recommendFragment;
    private HomeFragment homeFragment;
    private PersonCenterFragment personCenterFragment;
    /**
     * Pager indices. They must match the order in which initDatas adds fragments to tabFragments.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_HOME = 1;
    public static final int TAB_CONTACT = 2;
    private View choose_category_layout;// 类别选择容器
    private TextView choose_category_tv;// 当前选择的句子分类
    private ImageView acl_serarch_iv;// 搜索按钮
    /**
     * Holds 0 or 1. It is loaded from AppConfig, replaced by each dialog result, and handed to the
     * dialog on every show.
     */
    private int sentence_sort_mode = 0;
    private ChooseSentenceCategoryDialog categoryDialog;
    /**
     * Set while one tab handler drives the other, so the nested callback returns at once instead
     * of looping between the nav bar and the pager.
     */
    private boolean isTabSwitching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_activity_layout);
        try {
            StatusBarUtil.transparentStatusBar(SentenceMainActivity.this);
            initViews();
            initDatas();
            // Views must come first, because initDatas uses mTabViewPager and initEvents registers
            // listeners on the views.
            initEvents();
        } catch (Exception e) {
            AppUtils.doException(SentenceMainActivity.this, TAG, e);
        }
    }

    private void initDatas() {
        tabFragments = new ArrayList<Fragment>();
        recommendFragment = new RecommendFragment();
        homeFragment = new HomeFragment();
        personCenterFragment = new PersonCenterFragment();
        Bundle bundle = new Bundle();
        // The person-center fragment gets "source" = "sentence" in its parameter bundle.
        bundle.putString("source", "sentence");
        personCenterFragment.setParamBundle(bundle);
        tabFragments.add(recommendFragment);
        tabFragments.add(homeFragment);
        tabFragments.add(personCenterFragment);
        // A limit of 3 with only 3 pages keeps every page alive. This is why onResume can call any
        // of the three fragments.
        mTabViewPager.setOffscreenPageLimit(tabFragments.size());
        new FragmentViewPagerAdapter(getSupportFragmentManager(), mTabViewPager, tabFragments);
        sentence_sort_mode = AppConfig.getSentenceSortMode(SentenceMainActivity.this);
    }

    private void initEvents() {
        navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                try {
                    // setCurrentItem calls onPageSelected synchronously. With the flag set, that
                    // call returns early, so the top bar is updated here instead.
                    if (isTabSwitching) return true;
                    isTabSwitching = true;
                    int vid = item.getItemId();
                    if (vid == R.id.nav_sentence_recommend) {
                        mTabViewPager.setCurrentItem(TAB_RECOMMEND, false);
                        updateTopBar(TAB_RECOMMEND);
                    } else if (vid == R.id.nav_sentence_home) {
                        mTabViewPager.setCurrentItem(TAB_HOME, false);
                        updateTopBar(TAB_HOME);
                    } else if (vid == R.id.nav_sentence_contact) {
                        mTabViewPager.setCurrentItem(TAB_CONTACT, false);
                        updateTopBar(TAB_CONTACT);
                    }
                    isTabSwitching = false;
                    return true;
                } catch (Exception e) {
                    isTabSwitching = false;
                    AppUtils.doException(SentenceMainActivity.this, TAG, e);
                }
                // Returns true even after an exception, so the nav bar still marks the tapped item
                // as selected.
                return true;
            }
        });
        mTabViewPager.addOnPageChangeListener(this);
        choose_category_layout.setOnClickListener(this);
    }

    /**
     * Only the home tab shows the category label and hides the search icon. An unknown position
     * leaves both views unchanged.
     */
    private void updateTopBar(int position) {
        switch (position) {
            case TAB_RECOMMEND:
                acl_serarch_iv.setVisibility(View.VISIBLE);
                choose_category_tv.setVisibility(View.GONE);
                break;
            case TAB_HOME:
                acl_serarch_iv.setVisibility(View.GONE);
                choose_category_tv.setVisibility(View.VISIBLE);
                break;
            case TAB_CONTACT:
                acl_serarch_iv.setVisibility(View.VISIBLE);
                choose_category_tv.setVisibility(View.GONE);
                break;
        }
    }

    private void initViews() {
        mTabViewPager = (ViewPager) findViewById(R.id.vp_tab);
        navView = findViewById(R.id.nav_view);
        choose_category_layout = findViewById(R.id.choose_category_layout);
        choose_category_tv = findViewById(R.id.choose_category_tv);
        acl_serarch_iv = findViewById(R.id.acl_serarch_iv);
        // 占位视图的高度设为状态栏高度
        View statusBarSpace = findViewById(R.id.status_bar_space);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(SentenceMainActivity.this);
        LayoutParams params = statusBarSpace.getLayoutParams();
        // The existing params are changed in place. Because this runs in onCreate before the first
        // layout pass, the new height is used when the view is laid out.
        params.height = statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.choose_category_layout) {
            // The label's visibility serves as the home-tab check, because updateTopBar shows it
            // only for TAB_HOME.
            if (choose_category_tv.getVisibility() == View.VISIBLE) {
                //点击类别选择按钮，弹出categoryDialog
                showChooseCategoryPopup();
            } else {
                SearchActivity.go(SentenceMainActivity.this, v, SearchActivity.TYPE_SENTENCE);
            }
        }
    }

    /**
     * Passed to the dialog. onRequestComplete ignores any other request code.
     */
    private final int REQ_TYPE_CHOOSE_CATEGORY = 3;

    /**
     * 显示分类选择弹框
     */
    private void showChooseCategoryPopup() {
        // The dialog is created once and reused. The sort mode is pushed again before every show,
        // because it may have changed since the last result.
        if (categoryDialog == null) {
            categoryDialog = new ChooseSentenceCategoryDialog(SentenceMainActivity.this, this, REQ_TYPE_CHOOSE_CATEGORY);
        }
        categoryDialog.setSortMode(sentence_sort_mode);
        categoryDialog.show();
    }

    @Override
    public void onRequestComplete(Result ret, int reqType) {
        try {
            if (REQ_TYPE_CHOOSE_CATEGORY != reqType) return;
            String errCode = ret.getCode();
            // Only results with code "200" are applied. Any other code leaves the label, sort mode
            // and home fragment unchanged.
            if ("200".equals(errCode)) {
                SentenceCategoryCheck scc = (SentenceCategoryCheck) ret.getData();
                // Null data gives an empty id and name, so the label falls back to the "all"
                // string.
                String categoryId = scc != null ? scc.getCode() : "";
                String categoryName = scc != null ? scc.getCategory_name(): "";
                if (MyTool.isEmpty(categoryName)) {
                    choose_category_tv.setText(R.string.all);
                } else {
                    choose_category_tv.setText(categoryName);
                }
                // The sort mode comes in the message field: "1" gives 1, and any other value, for
                // example "2", gives 0.
                String sortMode = ret.getMessage().toString();
                sentence_sort_mode = "1".equals(sortMode) ? 1 : 0;
                // The category is pushed only when the home fragment is visible. Otherwise the
                // fragment is not told about the change.
                if (homeFragment != null && homeFragment.isVisible()) {
                    homeFragment.setCategoryid(categoryId, sentence_sort_mode);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(SentenceMainActivity.this, "", e);
        }
    }

    private static final String TAG = "SentenceMainActivity";

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Forwards the resume only to the fragment of the current page. Errors here are only
            // printed.
            switch (mTabViewPager.getCurrentItem()) {
                case TAB_RECOMMEND:
                    recommendFragment.onFragmentResume();
                    break;
                case TAB_HOME:
                    homeFragment.onFragmentResume();
                    break;
                case TAB_CONTACT:
                    personCenterFragment.onFragmentResume();
                    break;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // When a nav-item tap caused this call, it returns, because that handler already
            // updates the top bar. On a swipe, setSelectedItemId calls the nav listener, which
            // returns early while the flag is set, so the pager is not moved a second time.
            if (isTabSwitching)
                return;
            isTabSwitching = true;
            switch (position) {
                case TAB_RECOMMEND:
                    navView.setSelectedItemId(R.id.nav_sentence_recommend);
                    break;
                case TAB_HOME:
                    navView.setSelectedItemId(R.id.nav_sentence_home);
                    break;
                case TAB_CONTACT:
                    navView.setSelectedItemId(R.id.nav_sentence_contact);
                    break;
            }
            updateTopBar(position);
            isTabSwitching = false;
        } catch (Exception e) {
            isTabSwitching = false;
            AppUtils.doException(SentenceMainActivity.this, TAG, e);
        }
    }
}
