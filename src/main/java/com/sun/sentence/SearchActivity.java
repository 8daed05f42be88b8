/*
 * A search screen with four tabs. Static go() launches it with an optional tab type, an optional
 * keyword and the screen position of a view. onCreate builds the views and a ViewPager of search
 * fragments, registers listeners, and adds a back handler that plays the exit animation before
 * finishing. Once the tab layout has run its posted task, the launch intent either searches for
 * its keyword, or focuses the input and shows a hot-search fragment whose clicks come back through
 * onRequestComplete. The search button, the keyboard search action, a hot-word click and a tab
 * switch all end by passing a trimmed word to the selected tab's fragment through setWord.
 * fragments and mTitle follow the same index order as the pager tabs.
 */
package com.sun.sentence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sun.adapter.pager.TabViewStatePagerAdapter;
import com.sun.cus.view.ClearEditText;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.fragment.search.BaseSearchFragment;
import com.sun.magic.widget.fragment.search.ClubHotSearchFragment;
import com.sun.magic.widget.fragment.search.SearchClubResourceFragment;
import com.sun.magic.widget.fragment.search.SearchOverviewFragment;
import com.sun.magic.widget.fragment.search.SearchSentenceUserFragment;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import androidx.activity.OnBackPressedCallback;
import unnamed.LogUtils;


public class SearchActivity extends BaseCompatActivity
        implements View.OnClickListener,
        TextView.OnEditorActionListener,
        TabLayout.OnTabSelectedListener {
    private final String TAG = "SearchActivity";
    public static final String PARAM_KEY_FIRST_TYPE = "PARAM_KEY_FIRST_TYPE";
    public static final String PARAM_KEY_KEYWORD = "PARAM_KEY_KEYWORD";
    public static final String TYPE_ALL = "all";
    public static final String TYPE_USER = "user";
    public static final String TYPE_SENTENCE = "sentence";
    @Deprecated
    public static final String TYPE_WIDGET = "widget";
    public static final String TYPE_RESOURCE = "resource";
    private View frame_bg;
    private ImageView ass_iv_arrow;
    private ClearEditText ass_serarch_et;
    private TextView ass_search_tv;
    private TabLayout tab_layout;
    private List<String> mTitle;
    private ViewPager view_pager;
    private List<BaseSearchFragment> fragments;
    private FragmentContainerView fragment_view;

    /**
     * Same as the four-argument overload with no keyword.
     */
    public static void go(Activity activity, View animTarget, String firstType) {
        go(activity, animTarget, firstType, null);
    }

    /**
     * The top-left screen coordinates of animTarget are stored as extras "x" and "y". A null or
     * empty keyword and a null firstType are left out of the intent, so the receiving side sees
     * them as absent.
     */
    public static void go(Activity activity, View animTarget, String firstType, String keyword) {
        Intent intent = new Intent(activity, SearchActivity.class);
        if (animTarget != null) {
            int[] location = new int[2];
            animTarget.getLocationOnScreen(location);
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
        }
        if (firstType != null) {
            intent.putExtra(PARAM_KEY_FIRST_TYPE, firstType);
        }
        if(keyword != null && !keyword.isEmpty()){
            intent.putExtra(PARAM_KEY_KEYWORD, keyword);
        }
        activity.startActivity(intent);
        // Passing 0 for both animations turns off the window transition, so only the activity's
        // own frame_bg animation is played.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence_search);
        initView();
        initData();
        initEvent();
        // The callback is created enabled, so every back press goes through the exit animation and
        // finish() instead of the default back handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    performExitAnimation();
                    finish();
                } catch (Exception e) {
                    AppUtils.doException(SearchActivity.this, TAG, e);
                }
            }
        });
        performEnterAnimation();
        Intent intent = getIntent();
        // Posted to the tab layout's queue, so it runs after onCreate returns. By then initData
        // has set up the tabs, and getCurrentFragment can read a selected position.
        tab_layout.post(() -> handleLaunchIntent(intent));
    }

    /**
     * @use 处理启动当前 Activity 的 Intent：若携带了搜索词，则立即执行搜索；否则默认聚焦搜索输入框，显示热门搜索 fragment
     */
    private void handleLaunchIntent(Intent intent) {
        try {
            String word = intent != null ? intent.getStringExtra(PARAM_KEY_KEYWORD) : null;
            // go() only adds the keyword extra when it is non-empty, so an empty or missing
            // keyword leads to the hot-search branch.
            if (StringUtils.isNotEmpty(word)) {
                word = word.trim();
                startSearch(word, true);
            } else {
                ass_serarch_et.requestFocus();
                ClubHotSearchFragment hotFragment = new ClubHotSearchFragment();
                // Hot-word clicks are reported back with request code REQ_TYPE_HOT_CLICK (1),
                // which onRequestComplete handles.
                hotFragment.setCallBack(this, REQ_TYPE_HOT_CLICK);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The hot-search fragment goes into fragment_view, separate from the pager.
                // startSearch hides that container once a search runs.
                transaction.add(R.id.fragment_view, hotFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void performEnterAnimation() {
        int duration = 300; // 动画持续时间
        AppUtils.showAnimation(frame_bg, duration); // 执行进入动画
    }

    private void performExitAnimation() {
        long duration = 300; // 动画持续时间
        AppUtils.hideAnimation(frame_bg, duration); // 执行退出动画
    }

    /**
     * An empty word returns with nothing changed. Otherwise the input shows the word, the
     * hot-search panel is hidden, focus and the soft keyboard are dropped, and the fragment of the
     * selected tab receives the word with the given flag.
     */
    private void startSearch(String word, boolean isHotClickOrSearchHistory) {
        if (StringUtils.isEmpty(word)) return;
        ass_serarch_et.setText(word);
        if (AppUtils.isShow(fragment_view)) {
            AppUtils.setViewVisibility(fragment_view, false); // 隐藏热门搜索
        }
        ass_serarch_et.clearFocus();
        AppUtils.hideSoftInput(this, ass_serarch_et);
        getCurrentFragment().setWord(word, isHotClickOrSearchHistory);
    }

    @Override
    public void initData() {
        try {
            mTitle = new ArrayList<>();
            fragments = new ArrayList<>();
            mTitle.add(getString(R.string.search_overview));
            mTitle.add(getString(R.string.magic_house));
            mTitle.add(getString(R.string.sentence));
            mTitle.add(getString(R.string.user));
            // Each type lines up with the title at the same index: all/overview, resource,
            // sentence, user. The TAB order and getSearchType matching depend on this order.
            fragments.add(new SearchOverviewFragment(TYPE_ALL));
            fragments.add(new SearchClubResourceFragment(TYPE_RESOURCE));
            fragments.add(new SearchSentenceUserFragment(TYPE_SENTENCE));
            fragments.add(new SearchSentenceUserFragment(TYPE_USER));
            // After a recreate the pager shows the fragments the FragmentManager restored, so each
            // takes the place of the new fragment of its type.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                // Matching uses getSearchType rather than the class, because the sentence and user
                // tabs share SearchSentenceUserFragment and differ only by type.
                for (int i = 0; i < fragments.size(); i++) {
                    if (f instanceof BaseSearchFragment && fragments.get(i).getSearchType().equals(((BaseSearchFragment) f).getSearchType()))
                        fragments.set(i, (BaseSearchFragment) f);
                }
            }

            // 确定第一个标题栏
            int selectIndex = 0;
            Intent intent = getIntent();
            if (intent != null) {
                String firstType = intent.getStringExtra(PARAM_KEY_FIRST_TYPE);
                // The deprecated widget type is redirected to the resource tab. For example,
                // firstType "widget" becomes "resource" and selects index 1.
                if (TYPE_WIDGET.equals(firstType))
                    firstType = TYPE_RESOURCE;
                // A missing or unknown type leaves selectIndex at 0, the overview tab.
                if (!(firstType == null)) {
                    for (int i = 0; i < fragments.size(); i++) {
                        BaseSearchFragment f = fragments.get(i);
                        if (firstType.equals(f.getSearchType())) {
                            selectIndex = i;
                            break;
                        }
                    }
                }
            }

            List<Fragment> fragList = new ArrayList<>(fragments);
            TabViewStatePagerAdapter adapter = new TabViewStatePagerAdapter(getSupportFragmentManager(), mTitle, fragList);
            view_pager.setAdapter(adapter);
            // The tabs are created from the pager's adapter, so each tab position is the same
            // index into fragments.
            tab_layout.setupWithViewPager(view_pager);
            // Called after setupWithViewPager so the tab selection follows the pager. false jumps
            // to the page without a scroll animation.
            view_pager.setCurrentItem(selectIndex, false);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initEvent() {
        ass_iv_arrow.setOnClickListener(this);
        ass_search_tv.setOnClickListener(this);
        ass_serarch_et.setOnEditorActionListener(this);
        tab_layout.addOnTabSelectedListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        frame_bg = findViewById(R.id.frame_bg);
        ass_serarch_et = findViewById(R.id.ass_serarch_et);
        ass_search_tv = findViewById(R.id.ass_search_tv);
        ass_iv_arrow = findViewById(R.id.ass_iv_arrow);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        fragment_view = findViewById(R.id.fragment_view);
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            int indexPropertynum;
            // The arrow takes the same exit path as the back button.
            if (vid == R.id.ass_iv_arrow) {
                performExitAnimation(); // 执行退出动画
                finish();
            } else if (vid == R.id.ass_search_tv) {
                // This check runs on the untrimmed text. startSearch() trims first and then runs
                // its own empty check.
                if (StringUtils.isEmpty(AppUtils.getString(ass_serarch_et))) {
                    MyTool.showAlertDialog(this, getString(R.string.search_word_empty_tip));
                    return;
                }
                indexPropertynum = tab_layout.getSelectedTabPosition();
                BaseSearchFragment bf = fragments.get(indexPropertynum);
                // The selected fragment first receives a null word, and the startSearch() call
                // below then gives it the typed word with the flag false.
                bf.setWord(null, false);
                startSearch();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            MyTool.printLog(TAG, "actionId:" + actionId);
            // Only the IME search action is consumed (returns true). Any other action returns
            // false and gets the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch();
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return false;
    }

    private void startSearch() {
        startSearch(AppUtils.getString(ass_serarch_et).trim(), false);
    }

    /**
     * Requires a selected tab. getSelectedTabPosition gives -1 when no tab is selected, and that
     * is not a valid index into fragments.
     */
    public BaseSearchFragment getCurrentFragment() {
        return fragments.get(tab_layout.getSelectedTabPosition());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            String word = AppUtils.getString(ass_serarch_et).trim();
            if (StringUtils.isEmpty(word)) return;
            int indexPropertynum = tab.getPosition();
            BaseSearchFragment bf = fragments.get(indexPropertynum);
            bf.setWord(word, false);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * An instance field, so it is set at construction, before onCreate passes it to the hot-search
     * fragment.
     */
    public final int REQ_TYPE_HOT_CLICK = 1;

    @Override
    public void onRequestComplete(Result ret, int reqType) {
        LogUtils.printValueLog(reqType, "---------------reqType:", TAG);
        super.onRequestComplete(ret, reqType);
        if (reqType == REQ_TYPE_HOT_CLICK) {
            try {
                // The clicked hot word is read as a string and searched with the hot-click flag
                // true. An empty word stops in startSearch.
                String word = ret.data2String();
                MyTool.printLog(TAG, "word:" + word);
                startSearch(word, true);
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * Maps "widget" to "resource", then scrolls the pager to the first fragment with that type. An
     * unknown type changes nothing. A null type fails at equals and is reported through the catch
     * block.
     */
    public void selectSearchType(String type) {
        try {
            if (TYPE_WIDGET.equals(type))
                type = TYPE_RESOURCE;
            for (int i = 0; i < fragments.size(); i++) {
                BaseSearchFragment f = fragments.get(i);
                if (type.equals(f.getSearchType())) {
                    // Moving the pager also selects the matching tab, which calls onTabSelected
                    // and sends the current input word to that fragment.
                    view_pager.setCurrentItem(i, true);
                    return;
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
