/*
 * Bottom-sheet picker that lets the user choose a domestic city from a locally cached list, or an
 * international city found by a remote keyword search, and passes the choice as a slash-separated
 * string to the ResultCallBack given at construction. show() calls loadCityData, which reads the
 * cached JSON file and downloads it again on a background thread when it is missing, empty or
 * stale; loadData then filters the parsed list into the grid. Each tab change goes through
 * switchCityType, which swaps the grid and the list and restores the keyword remembered for that
 * tab. Typing either refilters the grid at once or schedules a debounced network search whose
 * results are posted back to the list view. Static helpers build the city string and take it
 * apart.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.sun.common.model.CityRegionData;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.LogUtils;

/**
 * The dialog itself handles grid item clicks and the download result; list item clicks go through
 * a lambda to selectInternationalCity.
 */
public class ChooseCityDialog extends BaseBottomSheetDialog implements View.OnClickListener, ResultCallBack, AdapterView.OnItemClickListener {
    private final String TAG = ChooseCityDialog.class.getSimpleName();
    private final ResultCallBack resultCallBack;
    private final int reqType;
    private TextView lccd_label_tv;
    private EditText lccd_serarch_et;

    private final Context context;
    private GridView lccd_gv;
    private ListView lccd_international_lv;
    private CityAdapter cityAdapter;
    private InternationalCityAdapter internationalCityAdapter;
    /**
     * True while the international list is showing; decides whether typed text goes to the network
     * search or to the local filter.
     */
    private boolean isInternational;
    private final List<CityRegionData> internationalCityList = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that the next keystroke can remove the pending search before scheduling a new one.
     */
    private Runnable internationalSearchRunnable;
    private TabLayout lccd_tab_layout;
    /**
     * Set only while switchCityType writes a saved keyword into the search box, so the TextWatcher
     * ignores that programmatic change.
     */
    private boolean isRestoringSearchState;
    private static final String TAB_TAG_INTERNATIONAL = "international";
    private static final String TAB_TAG_DOMESTIC = "domestic";
    /**
     * Each tab remembers its own search text, so switching tabs and back restores what was typed
     * there.
     */
    private String chinaSearchKeyword = "";
    private String worldwideSearchKeyword = "";

    public ChooseCityDialog(Context context, ResultCallBack resultCallBack, int reqType) {
        super(context);
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;
        // All view setup sits in one try, so a failure is reported through AppUtils.doException
        // and the remaining setup steps are skipped.
        try {
            setBottomContentView(R.layout.layout_choose_city_dialog_layout);
            clearDefaultBg();
            lccd_label_tv = findViewById(R.id.lccd_label_tv);
            lccd_serarch_et = findViewById(R.id.lccd_serarch_et);
            lccd_gv = findViewById(R.id.lccd_gv);
            lccd_international_lv = findViewById(R.id.lccd_international_lv);
            lccd_tab_layout = findViewById(R.id.lccd_tab_layout);

            lccd_gv.setOnItemClickListener(this);
            lccd_international_lv.setOnItemClickListener((parent, view, position, id) ->
                    selectInternationalCity(context, parent, view, position, id));

            // The global build lists the international tab first, and the other build lists the
            // domestic tab first.
            boolean isGlobal = ChannelUtils.isGlobalVersion();
            if (isGlobal) {
                TabLayout.Tab internationalTab = lccd_tab_layout.newTab();
                internationalTab.setText(R.string.international_city);
                internationalTab.setTag(TAB_TAG_INTERNATIONAL);
                // The second argument is true only for the first tab added, so whichever tab is
                // added first starts selected.
                lccd_tab_layout.addTab(internationalTab, lccd_tab_layout.getTabCount() == 0);
                TabLayout.Tab domesticTab = lccd_tab_layout.newTab();
                domesticTab.setText(R.string.domestic_city);
                domesticTab.setTag(TAB_TAG_DOMESTIC);
                lccd_tab_layout.addTab(domesticTab, lccd_tab_layout.getTabCount() == 0);
            } else {
                TabLayout.Tab domesticTab = lccd_tab_layout.newTab();
                domesticTab.setText(R.string.domestic_city);
                domesticTab.setTag(TAB_TAG_DOMESTIC);
                lccd_tab_layout.addTab(domesticTab, lccd_tab_layout.getTabCount() == 0);
                TabLayout.Tab internationalTab = lccd_tab_layout.newTab();
                internationalTab.setText(R.string.international_city);
                internationalTab.setTag(TAB_TAG_INTERNATIONAL);
                lccd_tab_layout.addTab(internationalTab, lccd_tab_layout.getTabCount() == 0);
            }
            // The listener is added after both tabs, so the initial selection does not reach
            // switchCityType; the global case is switched by hand just below.
            lccd_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        switchCityType(TAB_TAG_INTERNATIONAL.equals(tab.getTag()));
                    } catch (Exception e) {
                        AppUtils.doException(context, TAG, e);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            if (isGlobal) {
                switchCityType(true);
            }

            lccd_serarch_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Skips the text that switchCityType writes back, so restoring a keyword
                        // neither overwrites the other tab's keyword nor starts a search.
                        if (isRestoringSearchState) {
                            return;
                        }
                        // International text only schedules a remote search, while domestic text
                        // refilters the cached list right away.
                        if (isInternational) {
                            worldwideSearchKeyword = StringUtils.trim(s.toString());
                            scheduleInternationalSearch();
                        } else {
                            chinaSearchKeyword = StringUtils.trim(s.toString());
                            loadData();
                        }
                    } catch (Exception e) {
                        AppUtils.doException(context, TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void show() {
        super.show();
        // In BottomSheetBehavior, state 3 is expanded, so with collapse skipped the sheet opens
        // fully and closes without stopping half way.
        getBehavior().setSkipCollapsed(true);
        getBehavior().setState(3);
        // City data is loaded on every show; loadCityData returns at once when the list is already
        // in memory.
        this.loadCityData();
    }

    private void switchCityType(boolean international) {
        // Saves the text of the tab being left before the flag flips, so each keyword goes back to
        // its own tab.
        if (isInternational) {
            worldwideSearchKeyword = StringUtils.trim(lccd_serarch_et.getText().toString());
        } else {
            chinaSearchKeyword = StringUtils.trim(lccd_serarch_et.getText().toString());
        }
        isInternational = international;
        lccd_gv.setVisibility(international ? View.GONE : View.VISIBLE);
        lccd_international_lv.setVisibility(international ? View.VISIBLE : View.GONE);
        lccd_serarch_et.setHint(international ? R.string.international_city_search_hint : R.string.search_city_region);
        // The flag wraps setText so the TextWatcher does not treat the restored keyword as new
        // typing.
        isRestoringSearchState = true;
        lccd_serarch_et.setText(international ? worldwideSearchKeyword : chinaSearchKeyword);
        lccd_serarch_et.setSelection(lccd_serarch_et.length());
        isRestoringSearchState = false;
        // The international list keeps its last results, so only the label is refreshed; the
        // domestic grid loads data the first time it is shown.
        if (international) {
            updateWorldwideCityLabel();
        } else if (cityAdapter == null) {
            loadData();
        } else {
            lccd_label_tv.setText(StringUtils.isEmpty(chinaSearchKeyword)
                    ? R.string.hot_city_region : R.string.search_city_region);
        }
    }

    /**
     * With no keyword, a search hint is shown; otherwise the label says whether the last results
     * were empty.
     */
    private void updateWorldwideCityLabel() {
        if (StringUtils.isEmpty(worldwideSearchKeyword)) {
            lccd_label_tv.setText(R.string.international_city_search_tips);
        } else {
            lccd_label_tv.setText(internationalCityList.isEmpty()
                    ? R.string.international_city_no_result : R.string.search_city_region);
        }
    }

    /**
     * loadCount rises on every call, before the early return, and later decides which download
     * address is used.
     */
    private synchronized void loadCityData() {
        this.loadCount = this.loadCount + 1;
        if (regionDataList != null && !regionDataList.isEmpty()) {
            return;
        }
        String cityFilePath = this.getCityFilePath();
        File out = new File(cityFilePath);
        // A cache file of 100 bytes or less is not parsed. A larger one is parsed first, so the
        // grid can show data while a newer copy downloads.
        if (out.exists() && out.length() > 100L) {
            this.loadData();
        }
        boolean isEmpty = regionDataList == null || regionDataList.isEmpty();
        MyTool.printLog(TAG, "isEmpty:" + isEmpty);
        MyTool.printLog(TAG, "file exists:" + out.exists());
        // 864000000 ms is 10 days, so a cache older than that is downloaded again even when it
        // parsed fine.
        if (!out.exists() || isEmpty || System.currentTimeMillis() - out.lastModified() > 864000000L) {
            // When data is already on screen and there is no network, the refresh is skipped; with
            // no data, the download is still tried.
            if (!isEmpty && !HttpUtils.checkNetworkState(context)) {
                return;
            }
            String downloadPath;
            // The first call of this dialog's life uses the redirect address; later calls,
            // including the retry after a failed first download, use the direct file address.
            if (1 == this.loadCount) {
                downloadPath = "https://api.weather-app.example/magical-server/app/redirect?url=city_list";
            } else {
                downloadPath = "https://m.weather-app.example/magical-server/js/citylist.json";
            }

            DownloadFileTask task = new DownloadFileTask(context, downloadPath);
            // The result comes back to onRequestComplete tagged with REQ_TYPE_DOWNLOAD_CITY.
            task.setResultCallBack(this, REQ_TYPE_DOWNLOAD_CITY);
            task.setOutFilePath(cityFilePath);
            MyTool.printLog(TAG, "downloadPath：" + task.getOutFilePath());
            // isEmpty is passed to showLoad, the same method hideLoadIndicator later calls with
            // false.
            showLoad(isEmpty);
            new Thread(task).start();
        }
    }

    private void scheduleInternationalSearch() {
        // Cancels the search scheduled by the previous keystroke, so only the last keyword within
        // 400 ms is sent.
        if (internationalSearchRunnable != null) {
            mainHandler.removeCallbacks(internationalSearchRunnable);
        }
        String keyword = StringUtils.trim(lccd_serarch_et.getText().toString());
        // An empty box clears the list at once instead of sending an empty search.
        if (StringUtils.isEmpty(keyword)) {
            lccd_label_tv.setText(R.string.international_city_search_tips);
            showInternationalCities(new ArrayList<>());
            return;
        }
        // Debounce: search only once typing pauses
        internationalSearchRunnable = () -> searchInternationalCity(keyword);
        mainHandler.postDelayed(internationalSearchRunnable, 400L);
    }

    /**
     * The HTTP call runs off the main thread; a new thread is started for each search that
     * survives the debounce.
     */
    private void searchInternationalCity(String keyword) {
        new Thread(() -> requestInternationalCities(keyword)).start();
    }

    private void selectInternationalCity(Context context, AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position maps straight into internationalCityList, which this adapter shares.
            CityRegionData cityRegionData = internationalCityAdapter.getItem(position);
            selectCity(cityRegionData);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    private void selectCity(CityRegionData cityRegionData) {
        if (cityRegionData != null) {
            // Code "200" signals success to the caller, and the reqType given at construction is
            // passed back so the caller can tell which picker answered. A null item does nothing
            // and leaves the dialog open.
            Result result = new Result("200", toCityString(cityRegionData));
            resultCallBack.onRequestComplete(result, reqType);
            this.dismiss();
        }
    }

    private void requestInternationalCities(String keyword) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            // The search request carries the keyword and the logged-in user's id as JSON.
            jsonObject.put("uid", LoginUserModel.getLoginUserData(context).getUserid());
            Result result = OkHttpUtils.sendResultPost("https://api.weather-app.example/magical-server/weather/internationalCitySearch.apis",
                    jsonObject.toJSONString());
            List<CityRegionData> cityRegionDataList;
            // A null result or any code other than "200" becomes an empty list, which the label
            // then reports as no result.
            if (result != null && "200".equals(result.getCode())) {
                cityRegionDataList = result.data2List(CityRegionData.class);
            } else {
                cityRegionDataList = new ArrayList<>();
            }
            // Results are posted to the list view so that the UI is updated on the main thread.
            lccd_international_lv.post(() -> updateInternationalResults(keyword, cityRegionDataList));
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    private void updateInternationalResults(String keyword, List<CityRegionData> cityRegionDataList) {
        try {
            // Late results are dropped if the dialog has closed, the user has moved to the
            // domestic tab, or the box no longer holds this keyword. For example, results for
            // "lon" that arrive after "lond" was typed are ignored.
            if (!isShowing() || !isInternational) {
                return;
            }
            String currentKeyword = StringUtils.trim(lccd_serarch_et.getText().toString());
            if (!keyword.equals(currentKeyword)) {
                return;
            }
            lccd_label_tv.setText(cityRegionDataList.isEmpty()
                    ? R.string.international_city_no_result : R.string.search_city_region);
            showInternationalCities(cityRegionDataList);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    private void showInternationalCities(List<CityRegionData> cityRegionDataList) {
        // The list is changed in place because the adapter holds this same list object.
        internationalCityList.clear();
        if (cityRegionDataList != null) {
            internationalCityList.addAll(cityRegionDataList);
        }
        if (internationalCityAdapter == null) {
            internationalCityAdapter = new InternationalCityAdapter(internationalCityList);
            lccd_international_lv.setAdapter(internationalCityAdapter);
        } else {
            internationalCityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ids that start with "H" give id/country/province/localized name. Other ids give
     * id/district/name, or id/province/name when district equals name, or id/province/district
     * when there is no name. For example, id "1010" with province "P", district "D" and name "D"
     * gives "1010/P/D".
     */
    public static String toCityString(CityRegionData cityRegionData) {
        String cityString = null;
        if (cityRegionData != null) {
            if (StringUtils.trim(cityRegionData.getStationid()).startsWith("H")) {
                String cityName = LangUtils.trans(cityRegionData.getCity_name_zh(), cityRegionData.getCity_name_en());
                cityString = cityRegionData.getStationid() + "/"
                        + StringUtils.trim(cityRegionData.getCountryname()) + "/"
                        + StringUtils.trim(cityRegionData.getProvincename()) + "/"
                        + StringUtils.trim(cityName);
            } else {
                cityString = cityRegionData.getStationid() + "/";
                if (StringUtils.isNotEmpty(cityRegionData.getNamecn())) {
                    if (StringUtils.trim(cityRegionData.getDistrictcn()).equals(cityRegionData.getNamecn())) {
                        cityString += cityRegionData.getProvcn() + "/" + cityRegionData.getNamecn();
                    } else {
                        cityString += cityRegionData.getDistrictcn() + "/" + cityRegionData.getNamecn();
                    }
                } else {
                    cityString += cityRegionData.getProvcn() + "/" + cityRegionData.getDistrictcn();
                }
            }
        }
        return cityString;
    }

    private String getCityFilePath() {
        // The cache file has a fixed name under the app's cache path, so every instance of the
        // dialog reads and writes the same file.
        String cityFilePath = FilePathUtils.getInstance(context).getCachePath("city_region.dat");
        LogUtils.logValue("cityFilePath：", cityFilePath, TAG);
        return cityFilePath;
    }

    /**
     * Parsed domestic cities, kept after the first successful read of the cache file; null until
     * then.
     */
    private List<CityRegionData> regionDataList;


    /**
     * Filtered subset shown in the grid, shared by reference with CityAdapter.
     */
    private final List<CityRegionData> visRegionDataList = new ArrayList<>();
    private final int REQ_TYPE_DOWNLOAD_CITY = 3;
    /**
     * Number of loadCityData calls so far in this dialog's life.
     */
    private int loadCount;


    public void loadData() {
        try {
            // The cache file is parsed only once; later calls reuse regionDataList and only
            // refilter.
            if (null == regionDataList) {
                String cityFilePath = this.getCityFilePath();
                File file = new File(cityFilePath);
                if (file.exists()) {
                    String jsonData = FileUtils.readText(activity, file, "UTF-8");
                    regionDataList = JSON.parseArray(jsonData, CityRegionData.class);
                    MyTool.printLog(TAG, "regionDataList.size：" + regionDataList.size());
                }
            }
            // If the file is missing, the list stays null and a data-exception toast is shown.
            // When a download starts, the grid is filled after it completes.
            if (regionDataList == null) {
                MyTool.ToastTip(context, R.string.data_exception);
                return;
            }

            visRegionDataList.clear();
            // While the international tab is showing, the domestic grid is filtered with the saved
            // domestic keyword, because the search box then holds the international one.
            String searchText = isInternational ? chinaSearchKeyword
                    : StringUtils.trim(lccd_serarch_et.getText().toString());
            MyTool.printLog(TAG, "searchText：" + searchText);

            boolean isEmpty = StringUtils.isEmpty(searchText);
            if (!isInternational) {
                lccd_label_tv.setText(isEmpty ? R.string.hot_city_region : R.string.search_city_region);
            }

            if (isEmpty) {
                // With no keyword, up to 11 rows of hot cities are shown. For example, 3 columns
                // give 33 cities; 33 is also the default when the column count is not positive.
                int showNum = 33;
                if (lccd_gv.getNumColumns() > 0) {
                    showNum = lccd_gv.getNumColumns() * 11;
                }
                MyTool.printLog(TAG, "showNum：" + showNum);

                Map<String, String> provMap = new HashMap<>();
                for (CityRegionData item : regionDataList) {
                    // Cities whose id ends in "0100" or "0101" count as hot cities, in the order
                    // they appear in the file.
                    if (StringUtils.trim(item.getStationid()).endsWith("0100")
                            || StringUtils.trim(item.getStationid()).endsWith("0101")) {
                        visRegionDataList.add(item);
                    }

                    // The loop stops once the grid holds showNum cities.
                    if (visRegionDataList.size() >= showNum) {
                       break;
                    }

                    provMap.put(item.getProvcn(), "");
                    provMap.put(item.getDistrictcn(), "");

                }
            } else {
                // Searching is a plain substring match on province, district or name, checked in
                // that order, and all matches are kept with no limit.
                for (CityRegionData item : regionDataList) {
                    if (StringUtils.trim(item.getProvcn()).contains(searchText)
                            || StringUtils.trim(item.getDistrictcn()).contains(searchText)
                            || StringUtils.trim(item.getNamecn()).contains(searchText)) {
                        visRegionDataList.add(item);
                    }
                }
            }
            MyTool.printLog(TAG, "visNum：" + visRegionDataList.size());
            // The adapter is created on first use; after that it is refreshed with the same list
            // object.
            if (cityAdapter == null) {
                cityAdapter = new CityAdapter(visRegionDataList);
                lccd_gv.setAdapter(cityAdapter);
            } else {
                cityAdapter.refreshData(visRegionDataList);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two button ids are ignored; any other clicked view closes the dialog.
        if (id == R.id.rc_buy_btn || id == R.id.rc_ok_btn) {
            return;
        }
        this.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            MyTool.printLog(TAG, "======================position：" + position);
            // The grid position indexes visRegionDataList through the adapter.
            CityRegionData cityRegionData = (CityRegionData) cityAdapter.getItem(position);
            selectCity(cityRegionData);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        // The loading indicator is hidden for every callback, whatever its request type, by
        // posting to a view so that it runs on the main thread.
        lccd_label_tv.post(() -> hideLoadIndicator());
        if (REQ_TYPE_DOWNLOAD_CITY == reqType) {
            try {
                // The download result is handled on the main thread because it updates views and
                // may start a retry.
                lccd_gv.post(() -> handleCityDataResult(result));
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    private void handleCityDataResult(Result result) {
        // On failure, the server message is shown in a dialog.
        if (!"200".equals(result.getCode())) {
            MyTool.showAltDialog(context, 1, (String) result.getMessage());
            // On the first failure the message is shown and loading is retried once. Since
            // loadCount has already advanced, the retry uses the second address.
            if (1 == this.loadCount) {
                this.loadCityData();
            }
            return;
        }
        // The data is saved to the cache file, so it is only rendered if the dialog is still open;
        // otherwise the next show() reads it from the file.
        if (!this.isShowing()) {
            return;
        }
        this.loadData();
    }

    private void hideLoadIndicator() {
        this.showLoad(false);
    }

    /**
     * Returns null for empty input, otherwise the parts split on "/", the reverse of toCityString.
     */
    public static String[] parseCity(String cityString) {
        if (!StringUtils.isNotEmpty(cityString)) {
            return null;
        }
        return cityString.split("/");
    }
    /**
     * For an "H" id, only the last part is returned. Otherwise the last two parts are joined when
     * both are short and neither contains the other; for example, "101/ABC/DEF" gives "ABCDEF",
     * while a longer last part is returned alone.
     */
    public static String getFullRegion(String cityString) {
        String[] cityArr = parseCity(cityString);
        if (cityArr != null && cityArr.length != 0) {
            String idStr = StringUtils.trim(cityArr[0]);
            if (idStr.startsWith("H")) {
                return StringUtils.trim(cityArr[cityArr.length - 1]);
            }
            String provName = StringUtils.trim(cityArr[cityArr.length - 1]);
            String districtName = "";
            if (cityArr.length >= 3) {
                districtName = StringUtils.trim(cityArr[cityArr.length - 2]);
            }
            if (StringUtils.isNotEmpty(districtName) && provName.length() < 5 && districtName.length() < 4 && !provName.contains(districtName) && !districtName.contains(provName)) {
                return districtName + provName;
            }
            return provName;
        }
        return null;
    }

    /**
     * Returns the last slash-separated part, which is the city name for either id form.
     */
    public static String getRegion(String cityString) {
        String[] cityArr = parseCity(cityString);
        return cityArr != null ? cityArr[cityArr.length - 1] : null;
    }

    /**
     * Holds the caller's list by reference, so changes made through showInternationalCities appear
     * after notifyDataSetChanged.
     */
    public static class InternationalCityAdapter extends BaseAdapter {
        private final List<CityRegionData> itemList;

        public InternationalCityAdapter(List<CityRegionData> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public CityRegionData getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and each inflated row stores its holder as its tag so the text
            // views are looked up only once.
            InternationalViewHolder holder;
            if (convertView == null) {
                int tempLayoutId = R.layout.item_international_city_layout;
                convertView = LayoutInflater.from(parent.getContext()).inflate(tempLayoutId, parent, false);
                holder = new InternationalViewHolder();
                holder.city_name_tv = (TextView) convertView.findViewById(R.id.city_name_tv);
                holder.city_region_tv = (TextView) convertView.findViewById(R.id.city_region_tv);
                convertView.setTag(holder);
            } else {
                holder = (InternationalViewHolder) convertView.getTag();
            }
            CityRegionData cityRegionData = this.getItem(position);
            // The displayed name is chosen by LangUtils.trans from the Chinese and English names.
            String name = LangUtils.trans(cityRegionData.getCity_name_zh(), cityRegionData.getCity_name_en());
            holder.city_name_tv.setText(name);
            holder.city_region_tv.setText(getInternationalCitySubtitle(cityRegionData));
            return convertView;
        }

        /**
         * Joins province, country and time zone with " · ", leaving out blank parts. An offset
         * such as "+8" becomes "UTC+8" unless it already names UTC or GMT, and getTimeZone is used
         * only when the UTC field is empty.
         */
        private String getInternationalCitySubtitle(CityRegionData cityRegionData) {
            List<String> infoList = new ArrayList<>();
            addSubtitleText(infoList, cityRegionData.getProvincename());
            addSubtitleText(infoList, cityRegionData.getCountryname());
            if (StringUtils.isNotEmpty(cityRegionData.getTimeZoneUTC())) {
                String timeZoneUTC = StringUtils.trim(cityRegionData.getTimeZoneUTC());
                String timeZoneUpperCase = timeZoneUTC.toUpperCase(Locale.ROOT);
                if (!timeZoneUpperCase.contains("UTC") && !timeZoneUpperCase.contains("GMT")) {
                    timeZoneUTC = "UTC" + timeZoneUTC;
                }
                addSubtitleText(infoList, timeZoneUTC);
            } else {
                addSubtitleText(infoList, cityRegionData.getTimeZone());
            }
            return TextUtils.join(" · ", infoList);
        }

        /**
         * The value is trimmed first, so text of spaces alone is left out.
         */
        private void addSubtitleText(List<String> infoList, String text) {
            text = StringUtils.trim(text);
            if (StringUtils.isNotEmpty(text)) {
                infoList.add(text);
            }
        }
    }

    public static class InternationalViewHolder {
        TextView city_name_tv;
        TextView city_region_tv;
    }

    /**
     * Inner class, so rows can be built while the dialog is alive; its list is the dialog's
     * visRegionDataList.
     */
    public class CityAdapter extends BaseAdapter {

        private List<CityRegionData> itemList;

        public CityAdapter(List<CityRegionData> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public CityRegionData getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_region_layout, parent, false);
                myViewHolder = new MyViewHolder();
                myViewHolder.icr_tv = convertView.findViewById(R.id.icr_tv);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            CityRegionData item = this.getItem(position);
            // With no name, the district is shown, or the province when the district is empty;
            // otherwise the text is the name alone when it equals the district, else
            // district-name.
            if (StringUtils.isEmpty(item.getNamecn())) {
                myViewHolder.icr_tv.setText(StringUtils.isEmpty(item.getDistrictcn()) ? item.getProvcn() : item.getDistrictcn());
            } else {
                myViewHolder.icr_tv.setText(item.getNamecn().equals(item.getDistrictcn()) ? item.getNamecn() : item.getDistrictcn() + "-" + item.getNamecn());
            }

            return convertView;
        }


        /**
         * Clearing is skipped when the same list object is passed in, since clearing it would also
         * empty the source before addAll copied it.
         */
        public void refreshData(List<CityRegionData> cityRegionDataList) {
            if (this.itemList == null) {
                this.itemList = cityRegionDataList;
            } else {
                if (this.itemList != cityRegionDataList) {
                    this.itemList.clear();
                    this.itemList.addAll(cityRegionDataList);
                }
            }
            this.notifyDataSetChanged();
        }


        public class MyViewHolder {
            TextView icr_tv;
        }
    }

}
