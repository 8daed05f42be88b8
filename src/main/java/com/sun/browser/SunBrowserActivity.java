/*
 * Runs a small browser launcher screen. Text typed into the search box is either treated as a web
 * address or wrapped into a search URL, then passed to MyWebPage through the "urlAddress" extra.
 * goWeb saves each launched input with a timestamp to a JSON history, and onResume reloads that
 * history into the list. Tapping a history entry reopens it, and a long press deletes it. Two
 * switches control whether the BrowserActivity component is enabled and a default-browser flag in
 * AppBaseConfig. A background thread started in onCreate measures the cache directory, cleans it
 * when it is over 10 MB, and posts the size to the UI thread.
 */
package com.sun.browser;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DataCleanManager;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyListView;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SunBrowserActivity extends BaseCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener {

    private PaginationAdapter mAdapter;
    private EditText mEtSearch = null;
    private View history_title = null;
    private Button goBtn;

    private MyListView mListview = null;

    private JSONArray inputHistoryList = null;

    private final Pattern pattern = Pattern.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
    private final Pattern patternHttps = Pattern.compile("https://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
    private TextView cache_size_tv;
    private Switch enabled_swi;
    private Switch default_browser_swi;

    /**
     * Runs on the worker thread started in onCreate, so here it only measures and cleans; the text
     * view is updated through runOnUiThread. Example: a 12 MB cache exceeds 10 * 1024 * 1024 =
     * 10485760 bytes, so it is cleaned, and the re-measured size is what gets shown.
     */
    private void checkCacheSize() {
        try {
            long cacheSize = DataCleanManager.getFolderSize(getCacheDir());
            MyTool.printLog("=======================cacheSize：" + cacheSize);
            //大于10MB，先清理掉，之后再重新统计
            if (cacheSize > 10 * 1024 * 1024) {
                cleanCacheSize();
                cacheSize = DataCleanManager.getFolderSize(getCacheDir());
            }
            //更新UI显示
            long finalCacheSize = cacheSize;
            // The lambda can only capture an effectively final value, which is why cacheSize is
            // copied into finalCacheSize before posting.
            runOnUiThread(() -> updateCacheSizeText(finalCacheSize));
        } catch (Exception e) {
            AppUtils.doException(this, "", e);
        }
    }

    private void updateCacheSizeText(long cacheSize) {
        setCacheSize(cacheSize);
    }

    /**
     * Clears the internal cache through DataCleanManager, then deletes whatever files remain under
     * getCacheDir() through MyTool. It is called from the worker thread in checkCacheSize and from
     * the main thread by the clean-cache button.
     */
    public void cleanCacheSize() {
        DataCleanManager.cleanInternalCache(this);
        // 获取app缓存目录
        File dataDir = getCacheDir();
        if (dataDir.exists() && dataDir.isDirectory()) {
            //清理文件
            MyTool.deleteFiles(dataDir);
        }
    }

    public void goWeb(String url1) {
        try {
            String url = "https://m.baidu.com/s?wd=" + url1;
            Matcher matcher = pattern.matcher(url1);
            String url2 = "http://" + url1;
            Matcher matcher2 = pattern.matcher(url2);
            String url3 = "https://" + url1;
            Matcher matcher3 = patternHttps.matcher(url3);
            if (matcher.find() || matcher2.find() || matcher3.find()) {
                if (url1.indexOf("http") == 0) {
                    url = url1;
                } else {
                    url = "http://" + url1;
                }
            }
            Intent intent = new Intent(this, MyWebPage.class);
            Bundle bundle = new Bundle();
            bundle.putString("urlAddress", url);
            intent.putExtras(bundle);
            startActivity(intent);
            // History is written after MyWebPage is started and only for non-empty input. The date
            // string uses yyyy-MM-dd HH:mm:ss, and it is shown beside each entry in the list.
            if (url1 != null && !url1.isEmpty()) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                JsonDataUtils.saveSunBrowserInputHistoryJson(this, url1, formatter.format(Calendar.getInstance().getTime()));
            }
        } catch (Exception e) {
            AppUtils.doException(this, "", e);
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        mListview = findViewById(R.id.input_history);
        cache_size_tv = findViewById(R.id.cache_size_tv);
        enabled_swi = findViewById(R.id.enabled_swi);

        int status = getPackageManager().getComponentEnabledSetting(new ComponentName(this, BrowserActivity.class));//ComponentName组件名称
        // Only an explicit ENABLED state checks the switch, so a component still in its DEFAULT
        // state shows as off.
        enabled_swi.setChecked(status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        default_browser_swi = findViewById(R.id.default_browser_swi);
        default_browser_swi.setChecked(AppBaseConfig.getInstance(this).getIsDefaultSunBrowser());

    }

    /**
     * onCreate attaches this listener only after initView has set both switches' starting states,
     * so those setChecked calls never reach here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.enabled_swi) {
            //数据的更新
            ComponentName componentName = new ComponentName(this, BrowserActivity.class);
            AppUtils.setComponentEnable(this, componentName, isChecked);
        } else if (compoundButton.getId() == R.id.default_browser_swi) {
            //数据的更新
            AppBaseConfig.getInstance(this).setIsDefaultSunBrowser(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.go_web_btn) {
            goWeb(mEtSearch.getText().toString());
        } else if (vId == R.id.my_web_history) {
            Intent intent = new Intent(this, SunBrowserHistory.class);
            startActivity(intent);
        } else if (vId == R.id.my_web_quick) {
            // Asks MyTool to offer a home-screen shortcut that reopens this activity, labelled
            // with the sun_browser string.
            MyTool.showCreateShortcutDialog(this, getString(R.string.sun_browser),
                    "com.sun.browser.lite.SHORTCUT", R.drawable.sun_web_icon, SunBrowserActivity.class);
        } else if (vId == R.id.my_web_clean_cache) {
            // Passing null tells setCacheSize to re-measure the folder itself after cleaning.
            cleanCacheSize();
            setCacheSize(null);
        }
    }

    /**
     * Order matters here. The search box and button are bound before the text watcher and key
     * listener use them. initView assigns both switches before they get listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sun_browser);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        goBtn = (Button) findViewById(R.id.go_web_btn);
        goBtn.setOnClickListener(this);
        history_title = findViewById(R.id.history_title);

        findViewById(R.id.my_web_history).setOnClickListener(this);

        initView();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Uses the same three host checks as goWeb, so the button label tells in advance
            // whether launching will open an address or run a search.
            @Override
            public void afterTextChanged(Editable s) {
                String url = "http://" + mEtSearch.getText();
                String urlHttps = "https://" + mEtSearch.getText();
                Matcher matcher = pattern.matcher(url);
                Matcher matcherHttps = patternHttps.matcher(urlHttps);
                if (pattern.matcher(mEtSearch.getText()).find() || matcher.find() | matcherHttps.find()) {
                    goBtn.setText(R.string.go_web);
                } else {
                    goBtn.setText(R.string.search);
                }
            }
        });

        mEtSearch.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down half of Enter launches; it returns true to mark that event
            // handled, while other keys return false and reach the EditText normally.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                goWeb(mEtSearch.getText().toString());
                return true;
            }
            return false;
        });

        findViewById(R.id.my_web_quick).setOnClickListener(this);
        findViewById(R.id.my_web_clean_cache).setOnClickListener(this);
        enabled_swi.setOnCheckedChangeListener(this);
        default_browser_swi.setOnCheckedChangeListener(this);
        // Measuring the cache walks the whole cache directory, so it runs on its own thread.
        Thread t = new Thread(this::checkCacheSize);
        t.start();
    }


    /**
     * Adapter over the input-history JSONArray, where each element is an object with "text" and
     * "date" strings. A null array gives a count of zero.
     */
    public class PaginationAdapter extends BaseAdapter {
        JSONArray newsItems;

        public PaginationAdapter(JSONArray newsItems) {
            this.newsItems = newsItems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (newsItems == null)
                return convertView;
            MyViewHolder mViewHolder = null;
            // The first time a row is built, it is inflated and its two TextViews are stored in a
            // MyViewHolder tag; recycled rows reuse that tag instead of calling findViewById
            // again.
            if (convertView == null) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sunbrowser_input_history_list_item, parent, false);
                mViewHolder = new MyViewHolder();
                mViewHolder.mTextView1 = (TextView) v.findViewById(R.id.fun_name);
                mViewHolder.mTextView2 = (TextView) v.findViewById(R.id.fun_text);
                v.setTag(mViewHolder);
                convertView = v;
            } else {
                mViewHolder = (MyViewHolder) convertView.getTag();
            }
            // If reading an entry throws, the error is printed and the row is still returned.
            try {
                JSONObject item = newsItems.getJSONObject(position);
                mViewHolder.mTextView1.setText(item.getString("text"));
                mViewHolder.mTextView2.setText(item.getString("date"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return newsItems == null ? 0 : newsItems.size();
        }

        /**
         * Returns null instead of throwing when the array is null, the position is out of range,
         * or the element is not an object.
         */
        @Override
        public JSONObject getItem(int position) {
            JSONObject item = null;
            try {
                item = newsItems.getJSONObject(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in the new array and tells the ListView to redraw. onItemLongClick passes in the
         * same array instance it has just changed.
         */
        public void refreshData(JSONArray newsItems) {
            this.newsItems = newsItems;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Holds the text and date TextViews of one history row.
     */
    public class MyViewHolder {

        TextView mTextView1;
        TextView mTextView2;
    }

    /**
     * Reads the entry from inputHistoryList, the same array the adapter shows, so list positions
     * match. Unlike goWeb, input containing "http" anywhere is kept unchanged, the fallback search
     * uses a different host prefix, and nothing is saved to history.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this, MyWebPage.class);
            Bundle bundle = new Bundle();
            JSONObject jsonObject = inputHistoryList.getJSONObject(position);
            String url1 = jsonObject.getString("text");
            Matcher matcher = pattern.matcher(url1);
            String url2 = "http://" + url1;
            String urlHttps = "https://" + url1;
            Matcher matcher2 = pattern.matcher(url2);
            Matcher matcherHttps = patternHttps.matcher(urlHttps);
            String url;
            if (matcher.find() || matcher2.find() || matcherHttps.find()) {
                if (url1.contains("http")) {
                    url = url1;
                } else {
                    url = url2;
                }
            } else {
                url = "https://www.baidu.com/s?wd=" + url1;
            }
            bundle.putString("urlAddress", url);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            AppUtils.doException(this, "", e);
        }
    }

    /**
     * Removes the pressed entry from the in-memory array, writes the whole array back to
     * sunBrowserInputHistoryData.json, and refreshes the adapter. Returning true consumes the long
     * press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (inputHistoryList != null && inputHistoryList.size() >= position) {
            try {
                inputHistoryList.remove(position);
                JsonDataUtils.saveJsonArrayData(this, inputHistoryList, "sunBrowserInputHistoryData.json");
                mAdapter.refreshData(inputHistoryList);
            } catch (Exception e) {
                AppUtils.doException(this, "", e);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        // Reloads history on every resume, so entries saved by goWeb appear when the user returns
        // from MyWebPage.
        super.onResume();
        refreshListViewData();
    }

    /**
     * The first call creates the adapter and wires up the list listeners; later calls only swap in
     * the new data. The history title is visible only when the list has entries.
     */
    public void refreshListViewData() {
        try {
            inputHistoryList = JsonDataUtils.getSunBrowserInputHistoryJson(this);
            if (mAdapter == null) {
                mAdapter = new PaginationAdapter(inputHistoryList);
                mListview.setAdapter(mAdapter);
                mListview.setOnItemClickListener(this);
                mListview.setOnItemLongClickListener(this);
            } else {
                mAdapter.refreshData(inputHistoryList);
            }
            AppUtils.setViewVisibility(history_title, ListUtils.isNotEmpty(inputHistoryList));
        } catch (Exception e) {
            AppUtils.doException(this, "", e);
        }
    }

    /**
     * Takes an already measured size, or null to re-measure the cache directory on the calling
     * thread; AppUtils.getStorageUnit formats the number.
     */
    public void setCacheSize(Long cacheSize) {
        try {
            if (cacheSize == null) {
                cacheSize = DataCleanManager.getFolderSize(getCacheDir());
            }

            cache_size_tv.setText(AppUtils.getStorageUnit(cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
