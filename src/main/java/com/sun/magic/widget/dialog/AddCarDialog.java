/*
 * A dialog for choosing a traffic city from a spinner and a plate prefix from a grid, and for
 * typing a licence number; it sends the assembled TrafficCity back through the ResultCallBack.
 * initData triggers loadData, which fills the lists from the cached "TRAFFIC_CITY" JSON and
 * requests the list from the server when there is no cache, the cache is expired or it fails to
 * parse. The server reply goes through onRequestComplete into the same initListData path and is
 * written back to the cache. A city passed to setCurrTrafficCity beforehand is used once to
 * preselect the city, the prefix and the licence.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.common.model.TrafficCity;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, grid, spinner and network-result listener, so each callback checks the
 * source view or request type before acting.
 */
public class AddCarDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallBack, AdapterView.OnItemSelectedListener {

    private final String TAG = AddCarDialog.class.getSimpleName();

    private final ResultCallBack resultCallBack;
    private final int reqType;
    /**
     * initListData reads this and then sets it to null, so a preset must be given before initData
     * runs.
     */
    private TrafficCity currTrafficCity;//适用于显示选中过的数据

    /**
     * Cities in server order. cityList holds a placeholder at index 0, so spinner position p maps
     * to dataList index p - 1.
     */
    private final List<TrafficCity> dataList = new ArrayList<>();
    /**
     * Distinct prefixes in the order they are first seen; the grid position equals the index here.
     */
    private final List<String> provinceList = new ArrayList<>();
    private final List<String> cityList = new ArrayList<>();

    private GridView province_gv;
    private TextView province_prefix_tv;
    private Spinner city_spinner;
    private EditText license_et;

    private String currProvince;
    /**
     * -1 means no grid cell is drawn as checked.
     */
    private int checkIndex = -1;

    private CommonAdapter<String> commonAdapter;
    private ArrayAdapter cityAdapter;

    private final int REQ_TYPE_GET_CITY = 2;


    public AddCarDialog(Context context, ResultCallBack resultCallBack, int reqType) {
        super(context);
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;

        // Any failure while inflating or binding is handed to MyTool.doException, and the
        // constructor still returns.
        try {
            setContentView(R.layout.layout_dialog_add_car);
            setTopStyle();

            province_gv = (GridView) findViewById(R.id.province_gv);
            province_prefix_tv = (TextView) findViewById(R.id.province_prefix_tv);
            city_spinner = (Spinner) findViewById(R.id.city_spinner);
            license_et = (EditText) findViewById(R.id.license_et);

            province_gv.setOnItemClickListener(this);

            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.cancel_btn).setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    private void initListData(List<TrafficCity> response) {
        // Clearing is needed because this can run twice, first with cached data and then with the
        // server reply, and each run would otherwise append duplicates.
        if (!dataList.isEmpty()) {
            dataList.clear();
            cityList.clear();
            provinceList.clear();
        }

        dataList.addAll(response);
        cityList.add(activity.getString(R.string.no_select));

        StringBuilder sb = new StringBuilder();
        for (TrafficCity item : dataList) {
            // Duplicates are found with a substring search in a comma-joined string: for the
            // prefixes X, Y, X, sb grows to ",X,Y" and the third item is skipped.
            if (item.getPrefix() != null && sb.indexOf(item.getPrefix()) == -1) {
                provinceList.add(item.getPrefix());
                sb.append(",");
                sb.append(item.getPrefix());
            }
            // The label is the name, a slash, then the English name, in the same order as
            // dataList.
            cityList.add(item.getCity_name() + "/" + item.getCity_en());
        }
        refreshListData();

        if (currTrafficCity != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (StringUtils.eq(dataList.get(i).getCity_en(), currTrafficCity.getCity_en())) {
                    // the first spinner entry is the "no select" placeholder
                    MyTool.setSpinnerSelectByIndex(city_spinner, i + 1);
                    break;
                }
            }
            // The licence is shown without its prefix because the prefix is displayed separately;
            // onClick adds it back.
            currProvince = StringUtils.trim(currTrafficCity.getSelectPrefix());
            province_prefix_tv.setText(currProvince);
            license_et.setText(StringUtils.trim(currTrafficCity.getLicense()).replace(currProvince, ""));
            // Cleared so that the later server reload does not apply the preset again over the
            // user's edits.
            currTrafficCity = null;
        }
    }

    private void loadData() {
        final String jsonData;
        CacheModel cacheModel = WidgetExtendDaoImpl.getInstance(activity).getCacheModel("COMM", "TRAFFIC_CITY");
        // true means a server request is needed. It stays true with no cache or a parse failure,
        // and after a successful parse it follows the cache's expiry flag.
        boolean isValidate = true;
        if (cacheModel != null && StringUtils.isNotEmpty(cacheModel.getData())) {
            jsonData = cacheModel.getData();
            try {
                List<TrafficCity> response = JSON.parseArray(jsonData, TrafficCity.class);
                initListData(response);
                isValidate = cacheModel.isExpired();
            } catch (Exception ex) {
                ex.printStackTrace();
                isValidate = true;
            }
        }

        if (isValidate) {
            showLoad(true);
            // The reply arrives in onRequestComplete tagged with REQ_TYPE_GET_CITY.
            OkHttpUtils.doResultRequest("https://api.sample.example/magical-server/car/trafficCityList.api", null, ((Activity) activity), this, REQ_TYPE_GET_CITY);
        }
    }

    private void refreshListData() {
        // Adapters are created on the first call only. Later calls just notify them, because the
        // lists are refilled in place and keep the same objects.
        if (cityAdapter == null) {
            cityAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, cityList);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            city_spinner.setAdapter(cityAdapter);
            city_spinner.setOnItemSelectedListener(this);
        } else {
            cityAdapter.notifyDataSetChanged();
        }

        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<String>(activity, R.layout.layout_item_car_province, provinceList) {
                @Override
                public void convert(ViewHolder holder, String item, int pos) {
                    try {
                        holder.setText(R.id.rb, item);
                        // Only the cell whose position equals checkIndex is checked, so a redraw
                        // after a tap moves the check mark.
                        holder.setChecked(R.id.rb, checkIndex == pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            province_gv.setAdapter(commonAdapter);
        }
    }

    public TrafficCity getCurrTrafficCity() {
        return currTrafficCity;
    }

    public void setCurrTrafficCity(TrafficCity currTrafficCity) {
        this.currTrafficCity = currTrafficCity;
    }

    @Override
    public void initData() {
        super.initData();

        // This is where the cache read and the possible network request start.
        loadData();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            // Only OK validates and reports. The close tag and cancel fall through to dismiss
            // without calling back.
            if (id == R.id.ok_btn) {

                // Position 0 is the "no select" placeholder.
                if (city_spinner.getSelectedItemPosition() <= 0) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.please_choose_for, activity.getString(R.string.choose_city_region)));
                    return;
                }

                if (StringUtils.isEmpty(currProvince)) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.please_choose_for, activity.getString(R.string.car_belong)));
                    return;
                }
                String license = AppUtils.getString(license_et);
                if (StringUtils.isEmpty(license)) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.license_input_hint) + "！");
                    return;
                }

                // A TrafficCity is built with FastJsonUtil.copy from dataList entry p - 1 and
                // filled with the chosen prefix and licence.
                TrafficCity currTrafficCity = FastJsonUtil.copy(dataList.get(city_spinner.getSelectedItemPosition() - 1), TrafficCity.class);
                currTrafficCity.setSelectPrefix(currProvince);
                // Prefix X with input 123 gives X123, while input X123 is kept as typed.
                if (!license.startsWith(currProvince)) {
                    license = currProvince + license;
                }
                currTrafficCity.setLicense(license);

                if (resultCallBack != null) {
                    // The "200" code matches the success code that onRequestComplete
                    // implementations check.
                    Result result = new Result("200", currTrafficCity);
                    resultCallBack.onRequestComplete(result, reqType);
                }
            }

            this.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        try {
            int viewId = parent.getId();

            if (viewId == R.id.province_gv) {
                // The index and prefix are stored first, so the refresh below redraws the grid
                // with this cell checked.
                checkIndex = position;
                currProvince = provinceList.get(position);
                province_prefix_tv.setText(currProvince);
                refreshListData();

            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        try {

            showLoad(false);
            // Any other code shows the server message in an alert.
            if ("200".equals(result.getCode())) {

                if (reqType == REQ_TYPE_GET_CITY) {
                    // On success the message carries the city list as JSON array text.
                    String jsonData = result.getMessage().toString();
                    List<TrafficCity> response = JSON.parseArray(jsonData, TrafficCity.class);
                    initListData(response);

                    // The raw JSON is cached with 30 * 60 * 1000 = 1,800,000, which is thirty
                    // minutes if read as milliseconds.
                    WidgetExtendDaoImpl.getInstance(activity).saveCacheModel("TRAFFIC_CITY", jsonData, 30 * 60 * 1000L);
                    return;
                }
                return;
            }

            MyTool.showAltDialog(activity, 1, result.getMessage().toString());

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.getId() == R.id.city_spinner) {

                // When a real city is picked and no prefix is chosen yet, the city's prefix is
                // looked up and a grid tap is simulated through onItemClick, with the index passed
                // as both position and id.
                if (!StringUtils.isNotEmpty(currProvince) && city_spinner.getSelectedItemPosition() > 0) {
                    TrafficCity item = dataList.get(city_spinner.getSelectedItemPosition() - 1);
                    for (int i = 0; i < provinceList.size(); i++) {
                        if (provinceList.get(i).equals(item.getPrefix())) {
                            onItemClick(province_gv, view, i, i);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    /**
     * Nothing to reset: the last chosen city and prefix stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
