/*
 * Shows the logged-in user's followed users in two swipeable tabs, and the second tab asks the
 * server only for mutual follows. A ViewPager2 with a fixed two-page adapter hosts one
 * FollowPageHolder per tab. Each holder has its own list, paging offset and pull-to-refresh or
 * load-more handling. A page loads lazily: its first auto refresh starts when it becomes current,
 * and only once a login user is known. onCreate must run initView, then initData, then initEvent,
 * because each step uses what the one before it set up. Server replies come back to the holder
 * that sent the request.
 */
package com.sun.sentence;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;
import com.sun.sentence.adapter.SentenceFollowListViewAdapter;
import com.sun.sentence.model.PersonalUserInfo;

import java.util.ArrayList;
import java.util.List;



import com.google.android.material.tabs.TabLayoutMediator;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MyFollowActivity extends BaseCompatActivity {

    /**
     * Tag passed to AppUtils.doException by every catch block in this class.
     */
    private final String TAG = getClass().getSimpleName();

    private TabLayout tab_layout;
    private ViewPager2 view_pager;
    private FollowPagerAdapter pagerAdapter;
    /**
     * Null until a login user is found; every page load is skipped while it is null, and onResume
     * checks again.
     */
    private UserInfo userInfo;

    @Override
    public void initEvent() {
        try {
            // Swiping to a page starts its first load; the page's isLoaded flag turns later calls
            // into no-ops.
            view_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        pagerAdapter.loadPageIfNeeded(position);
                    } catch (Exception e) {
                        AppUtils.doException(MyFollowActivity.this, TAG, e);
                    }
                }
            });
            tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        // Tab selection and page change can both fire for one switch; the second
                        // loadPageIfNeeded call does nothing because isLoaded is already set.
                        pagerAdapter.loadPageIfNeeded(tab.getPosition());
                    } catch (Exception e) {
                        AppUtils.doException(MyFollowActivity.this, TAG, e);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    try {
                        // Tapping the tab that is already selected scrolls its list to the top
                        // instead of reloading it.
                        pagerAdapter.scrollPageToTop(tab.getPosition());
                    } catch (Exception e) {
                        AppUtils.doException(MyFollowActivity.this, TAG, e);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}
            });
            // Covers the page shown at start; if that holder is not bound yet, getPageHolder
            // returns null and onBindViewHolder starts the load instead.
            pagerAdapter.loadPageIfNeeded(view_pager.getCurrentItem());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void setTabTitle(String[] strings, TabLayout.Tab tab, int position) {
        try {
            // Position 0 gets the following title and position 1 the mutual-follow title, matching
            // the array built in initData.
            tab.setText(strings[position]);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Fixed two-page adapter that remembers each bound holder, so tab and page callbacks can reach
     * a page by its position.
     */
    public class FollowPagerAdapter extends RecyclerView.Adapter<FollowPageHolder> {

        /**
         * Indexed by page position and overwritten on each bind; an entry stays null until that
         * page is bound.
         */
        private final FollowPageHolder[] pageHolders = new FollowPageHolder[2];

        private FollowPagerAdapter() {}

        @Override
        public int getItemCount() {
            // Must match the length of pageHolders and of the tab title array.
            return 2;
        }

        @Override
        public FollowPageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            try {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_follow_page, viewGroup, false);
                return new FollowPageHolder(view);
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
            // Fallback so RecyclerView still gets a holder when inflation throws.
            return new FollowPageHolder(new FrameLayout(viewGroup.getContext()));
        }

        @Override
        public void onBindViewHolder(FollowPageHolder holder, int position) {
            try {
                // Stored before loading so later calls to loadPageIfNeeded and refreshPage find
                // this holder.
                pageHolders[position] = holder;
                // Page 1 is the mutual-follow tab.
                holder.bind(position == 1);
                // Only the visible page loads here; a page bound offscreen waits until it is
                // selected.
                if (position == view_pager.getCurrentItem()) {
                    holder.loadIfNeeded();
                }
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private FollowPageHolder getPageHolder(int position) {
            // Out-of-range positions yield null, so the calling methods skip them.
            if (position < 0 || position >= pageHolders.length) {
                return null;
            }
            return pageHolders[position];
        }

        private void loadPageIfNeeded(int position) {
            FollowPageHolder holder = getPageHolder(position);
            if (holder != null) {
                holder.loadIfNeeded();
            }
        }

        private void refreshPage(int position) {
            FollowPageHolder holder = getPageHolder(position);
            if (holder != null) {
                holder.refresh();
            }
        }

        private void scrollPageToTop(int position) {
            FollowPageHolder holder = getPageHolder(position);
            if (holder != null) {
                holder.scrollToTop();
            }
        }
    }

    // Inner class for each tab page
    public class FollowPageHolder extends RecyclerView.ViewHolder implements ResultCallBack
    {
        /**
         * Tag that onRequestComplete checks to recognise the list query.
         */
        private static final int REQ_CODE_QUERY = 3;
        /**
         * Page size sent as pageNum; a reply shorter than this means the list has ended.
         */
        private static final int LOAD_COUNT = 15;

        /**
         * Rows gathered across all pages; refresh clears it, and the list adapter is given this
         * same list.
         */
        private final List<PersonalUserInfo> personalUserInfos = new ArrayList<>();
        private boolean isCanLoadMore = true;
        /**
         * Offset of the next page, equal to the number of rows received since the last refresh.
         */
        private int startRow;
        private final SmartRefreshLayout refresh_layout;
        private final ListView follow_list_view;
        private final TextView no_data_tv;
        private SentenceFollowListViewAdapter adapter;
        private boolean mutualFollowOnly;
        /**
         * Set when the first auto refresh starts, so loadIfNeeded triggers only once per holder.
         */
        private boolean isLoaded;

        private FollowPageHolder(View itemView) {
            super(itemView);
            refresh_layout = itemView.findViewById(R.id.follow_refresh_layout);
            follow_list_view = itemView.findViewById(R.id.follow_list_view);
            no_data_tv = itemView.findViewById(R.id.no_data_tv);
        }

        private void bind(boolean mutualFollowOnly) {
            try {
                this.mutualFollowOnly = mutualFollowOnly;
                no_data_tv.setText(mutualFollowOnly ? R.string.no_mutual_follow : R.string.no_follow);
                follow_list_view.setOnItemClickListener(this::openPersonalPage);
                // Refresh listener and load-more listener
                refresh_layout.setOnRefreshListener(this::refreshList);
                refresh_layout.setOnLoadMoreListener(this::loadMore);
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private void finishRefreshState() {
            // Ends whichever spinner is running; it is called on every reply and on failure so
            // neither stays spinning.
            if (refresh_layout.isRefreshing()) {
                refresh_layout.finishRefresh();
            }
            if (refresh_layout.isLoading()) {
                refresh_layout.finishLoadMore();
            }
        }

        private void openPersonalPage(AdapterView<?> parent, View itemView, int position, long id) {
            try {
                // The click position indexes personalUserInfos directly; an empty userid opens
                // nothing.
                String userid = personalUserInfos.get(position).getUserid();
                if (!MyTool.isEmpty(userid)){
                    Intent intent = new Intent(MyFollowActivity.this, PersonalPageActivity.class);
                    intent.putExtra("userid", userid);
                    startActivity(intent);
                }
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private void refreshList(RefreshLayout refreshLayout) {
            try {
                // Resets paging: after two full pages startRow is 30, and it drops back to 0
                // before the first page is asked for again.
                startRow = 0;
                isCanLoadMore = true;
                ((SmartRefreshLayout)refreshLayout).setNoMoreData(false);
                personalUserInfos.clear();
                // Pushes the emptied list to the adapter so old rows vanish before the new reply
                // arrives.
                updateListData();
                loadListData();
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private void loadMore(RefreshLayout refreshLayout) {
            try {
                if (isCanLoadMore) {
                    loadListData();
                } else {
                    ((SmartRefreshLayout)refreshLayout).finishLoadMoreWithNoMoreData();
                }
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private void loadIfNeeded() {
            try {
                // isLoaded is set only when a user exists, so a page reached before login can
                // still load later.
                if (!isLoaded && userInfo != null) {
                    isLoaded = true;
                    refresh_layout.autoRefresh();
                }
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private void loadListData() {
            try {
                if (userInfo == null) {
                    // Without a user no request is sent, but any started spinner is stopped.
                    finishRefreshState();
                    return;
                }
                JSONObject parms = new JSONObject();
                parms.put("pageNum", LOAD_COUNT);
                parms.put("startRow", startRow);
                if (mutualFollowOnly) {
                    // Only the mutual page sends categoryid; the following page omits it.
                    parms.put("categoryid", "MUTUAL");
                }
                // The user id is passed through getCommEnc before it is sent.
                parms.put("myuserid", MyTool.getCommEnc().encode(userInfo.getUserid()));
                // The reply comes back to this holder's onRequestComplete with REQ_CODE_QUERY.
                OkHttpUtils.doResultRequest("https://api.server.example/magical-server/user/getMyFollowUsers.action", parms.toJSONString(), MyFollowActivity.this, this, REQ_CODE_QUERY);
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
                finishRefreshState();
            }
        }

        /**
         * Unlike loadIfNeeded, this ignores isLoaded, so onResume can reload a page after login.
         */
        private void refresh() {
            try {
                if (userInfo != null) {
                    isLoaded = true;
                    refresh_layout.autoRefresh();
                }
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private void scrollToTop() {
            try {
                follow_list_view.smoothScrollToPosition(0);
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
            }
        }

        private void updateListData() {
            // The adapter is created on first use; after that, refreshData hands it the same list.
            if (adapter == null){
                adapter = new SentenceFollowListViewAdapter(personalUserInfos, MyFollowActivity.this);
                follow_list_view.setAdapter(adapter);
            }else{
                adapter.refreshData(personalUserInfos);
            }
        }

        @Override
        public void onRequestComplete(Result result, int requestCode) {
            try {
                if (requestCode == REQ_CODE_QUERY) {
                    // Spinners stop before the reply code is checked, so every outcome ends them.
                    finishRefreshState();
                    if ("200".equals(result.getCode())){
                        // The message is parsed as a JSON array. For example, 15 rows move
                        // startRow up by 15 and keep load-more on, while 7 rows turn it off and
                        // show the no-more-data footer.
                        List<PersonalUserInfo> partList = JSON.parseArray(String.valueOf(result.getMessage()), PersonalUserInfo.class);
                        if (partList != null) {
                            personalUserInfos.addAll(partList);
                            startRow += partList.size();
                            isCanLoadMore = partList.size() >= LOAD_COUNT;
                        } else {
                            // A message that parses to null is treated as the end of the list.
                            isCanLoadMore = false;
                        }
                        updateListData();
                        no_data_tv.setVisibility(personalUserInfos.isEmpty() ? View.VISIBLE : View.GONE);
                        if (!isCanLoadMore){
                            refresh_layout.setNoMoreData(true);
                        }
                    }
                    else if ("203".equals(result.getCode())){
                        // Code 203 ends paging without adding rows, then still shows the empty
                        // text if nothing was loaded.
                        isCanLoadMore = false;
                        refresh_layout.setNoMoreData(true);
                        updateListData();
                        no_data_tv.setVisibility(personalUserInfos.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    else {
                        // Any other code is shown in a dialog; the list and paging state stay as
                        // they were.
                        MyTool.showAltDialog(MyFollowActivity.this, 2, String.valueOf(result.getMessage()));
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(MyFollowActivity.this, TAG, e);
                finishRefreshState();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transparent bar is set before super.onCreate runs.
        setTransparentBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_my_follow_layout);
        
        try {
            // Order matters: initData needs view_pager from initView, and initEvent needs
            // pagerAdapter from initData.
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initData() {
        try {
            userInfo = LoginDataUtils.getLoginUserData(this);
            if (userInfo == null) {
                // With no user, the login dialog is shown; pages stay empty until onResume finds a
                // user.
                LoginDataUtils.showToLoginDialog(this, false);
            }
            final String[] strings = {getString(R.string.following_tab), getString(R.string.mutual_follow_tab)};
            pagerAdapter = new FollowPagerAdapter();
            view_pager.setAdapter(pagerAdapter);
            // Keeps the neighbouring page bound, so both slots in pageHolders are usually filled.
            view_pager.setOffscreenPageLimit(1);
            new TabLayoutMediator(
                tab_layout,
                view_pager,
                (tab, position) -> setTabTitle(strings, tab, position)
            ).attach();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        try {
            super.initView();
            initMaterialToolbar();
            tab_layout = findViewById(R.id.tab_layout);
            view_pager = findViewById(R.id.view_pager);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        try {
            // Page queries go to the holders, which pass themselves as the callback, so the
            // activity only forwards to the base class.
            super.onRequestComplete(result, requestCode);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only a user who was missing before triggers this: after login the current page is
            // refreshed, and the other page loads when it is selected.
            if (userInfo == null) {
                userInfo = LoginDataUtils.getLoginUserData(this);
                if (userInfo != null && pagerAdapter != null) {
                    pagerAdapter.refreshPage(view_pager.getCurrentItem());
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
