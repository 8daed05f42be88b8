/*
 * Shows the stored browsing history as a list sorted newest first, and reopens a tapped entry in
 * MyWebPage through the "urlAddress" extra. initView loads the history JSON once, converts it to
 * BrowserHisItem objects, sorts them with compareByDateDesc, and gives that same list instance to
 * the adapter. The delete menu action clears the stored history and empties the shared list in
 * place. notifyDataSetChanged then shows an empty list without binding a new adapter.
 */
package com.sun.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.dto.browser.BrowserHisItem;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.util.List;

public class SunBrowserHistory extends BaseCompatActivity implements AdapterView.OnItemClickListener {

    private PaginationAdapter mAdapter;
    private List<BrowserHisItem> hisList;

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

    }

    // 按日期倒序排列，空项和空日期排在最后
    private static int compareByDateDesc(BrowserHisItem a, BrowserHisItem b) {
        // When only a is null, returning 1 places a after b; the checks on dates below repeat the
        // same rule for null dates.
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return 1;
        } else if (b == null) {
            return -1;
        }
        String dateA = a.getDate();
        String dateB = b.getDate();
        if (dateA == null && dateB == null) {
            return 0;
        } else if (dateA == null) {
            return 1;
        } else if (dateB == null) {
            return -1;
        }
        // Dates are compared as plain strings, which gives chronological order only when every
        // date uses the same fixed-width format. Swapping the operands makes the result positive
        // when a's date is earlier, so a sorts after b.
        return dateB.compareTo(dateA);
    }

    @Override
    public void initView() {
        super.initView();
        ListView mListview = findViewById(R.id.yuebao_record_listview);
        try {
            JSONArray jsonArray = JsonDataUtils.getSunBrowserHistoryJson(this);
            hisList = FastJsonUtil.toList2(jsonArray, BrowserHisItem.class);
            // sort reorders hisList in place, and both the adapter and onItemClick index that same
            // list, so positions stay consistent.
            if (ListUtils.isNotEmpty(hisList)) {
                hisList.sort(SunBrowserHistory::compareByDateDesc);
            }
            mAdapter = new PaginationAdapter(hisList);
            mListview.setAdapter(mAdapter);
            mListview.setOnItemClickListener(this);
        } catch (Exception e) {
            AppUtils.doException(this, "", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_all_record);
        initView();
        initData();
        initEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_del_menu, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this, MyWebPage.class);
            Bundle bundle = new Bundle();
            // Indexes hisList directly, which works because the adapter holds the same list and so
            // shares its positions.
            BrowserHisItem browserHisItem = hisList.get(position);
            String urlAddress = browserHisItem.getUrl();
            bundle.putString("urlAddress", urlAddress);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            AppUtils.doException(this, "onItemLongClick", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_del) {
            try {
                JsonDataUtils.clearSunBrowserHistory(this);
                JSONArray jsonArray = JsonDataUtils.getSunBrowserHistoryJson(this);
                // An existing list is emptied in place rather than replaced, because mAdapter
                // keeps its own reference to it and would not see a new list.
                if (hisList == null) {
                    hisList = FastJsonUtil.toList2(jsonArray, BrowserHisItem.class);
                } else {
                    hisList.clear();
                }
                // Returning true marks the menu item handled; if clearing throws, the exception is
                // reported and the event falls through to the superclass.
                mAdapter.notifyDataSetChanged();
                return true;
            } catch (Exception e) {
                AppUtils.doException(this, "", e);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static adapter that keeps a reference to the caller's BrowserHisItem list, so changes made
     * to that list appear after notifyDataSetChanged.
     */
    public static class PaginationAdapter extends BaseAdapter {

        List<BrowserHisItem> hisList;

        public PaginationAdapter(List<BrowserHisItem> hisList2) {
            this.hisList = hisList2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (hisList == null) {
                return convertView;
            }
            MyViewHolder mViewHolder;
            // Inflates a row once and stores its three TextViews in a MyViewHolder tag; recycled
            // rows reuse that tag.
            if (convertView == null) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_all_record_list_item, parent, false);
                mViewHolder = new MyViewHolder();
                mViewHolder.name_tv = v.findViewById(R.id.name_tv);
                mViewHolder.url_tv = v.findViewById(R.id.url_tv);
                mViewHolder.date_tv = v.findViewById(R.id.date_tv);
                v.setTag(mViewHolder);
                convertView = v;
            } else {
                mViewHolder = (MyViewHolder) convertView.getTag();
            }
            try {
                BrowserHisItem item = getItem(position);
                // Titles are trimmed with StringUtils before display; the URL and date are shown
                // as stored.
                mViewHolder.name_tv.setText(StringUtils.trim(item.getTitle()));
                mViewHolder.url_tv.setText(item.getUrl());
                mViewHolder.date_tv.setText(item.getDate());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return hisList == null ? 0 : hisList.size();
        }

        /**
         * Returns null instead of throwing when the list is null or the position is out of range.
         */
        @Override
        public BrowserHisItem getItem(int position) {
            BrowserHisItem item = null;
            try {
                item = hisList.get(position);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds the title, URL and date TextViews of one history row.
     */
    public static class MyViewHolder {
        TextView name_tv;
        TextView url_tv;
        TextView date_tv;
    }
}
