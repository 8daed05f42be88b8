/*
 * Shows a bottom sheet grid of preset timezone cities and reports the tapped one through a
 * callback. The constructor loads city ids and names from ClockTimezoneUtils as two arrays read at
 * the same index. It then sizes the grid and attaches TimezoneAdapter, which draws the names. A
 * tap on a cell builds a Result whose message is "id|name" and passes it to the callback with
 * reqType, then closes the dialog. While a finger is on the grid, sheet dragging is switched off,
 * so grid gestures are not taken as drags of the sheet.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.ClockTimezoneUtils;
import com.sun.quickpay.R;

/**
 * 选择预设时区城市列表弹框
 *
 */
public class ChooseTimezoneDialog extends BaseBottomSheetDialog implements AdapterView.OnItemClickListener {

    /**
     * Log tag passed to AppUtils.doException when the constructor or a click handler throws.
     */
    private final String TAG = "ChooseTimezoneDialog";
    private final Context context;
    private final String[] cityIds;
    private final String[] cityNames;
    private final int reqType;
    private final ResultCallBack resultCallBack;

    public ChooseTimezoneDialog(@NonNull Context context, ResultCallBack resultCallBack, int reqType) {
        super(context);
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;
        // Ids and names are read at the same index later on, so position N in one array must be
        // the same city as position N in the other.
        this.cityIds = ClockTimezoneUtils.getPresetCityIds(context);
        this.cityNames = ClockTimezoneUtils.getPresetCityNames(context);

        try {
            setContentView(R.layout.layout_choose_timezone_dialog);
            clearDefaultBg();

            GridView gridView = findViewById(R.id.timezone_dialog_gv);
            // 根据屏幕宽度计算列数
            int screenWidth = AppUtils.getDisplayWidth(context);
            int itemWidth = DensityUtils.getDimensionInt(context, R.dimen.theme_single_item_width);
            int gridWidth = itemWidth * gridView.getNumColumns();
            // Columns change only when the screen can hold the layout's own column count. For
            // example, a 1080 px screen with 200 px items gives 1080 / 200 = 5, which is at least
            // 2 and at most 5, so 5 columns. With 300 px items it gives 3 columns. If the screen
            // is narrower, the layout's count stays.
            if (screenWidth >= gridWidth) {
                int newNumColumns = Math.max(screenWidth / itemWidth, 2);
                newNumColumns = (newNumColumns > 5 ? 5 : newNumColumns);
                gridView.setNumColumns(newNumColumns);
            }

            // 计算 gridView 高度
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // The grid gets 40% of the screen height whatever the number of cities; a 2000 px tall
            // screen gives an 800 px grid that scrolls beyond that.
            gridView.getLayoutParams().height = (int) (0.4 * height);

            // 设置适配器和监听器
            gridView.setAdapter(new TimezoneAdapter());
            gridView.setOnItemClickListener(this);
            // handleTouch returns false, so the grid still gets each event and scrolls and clicks
            // as usual.
            gridView.setOnTouchListener(this::handleTouch);

            // Skipping the collapsed state makes a swipe down from the open sheet hide it rather
            // than stop half way.
            getBehavior().setSkipCollapsed(true);
            getBehavior().setState(3);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * 设置标题
     * @param title charSequence
     * @return ChooseTimezoneDialog
     */
    public ChooseTimezoneDialog setDialogTitle(CharSequence title) {
        TextView dialogTitleTv = findViewById(R.id.timezone_dialog_title_tv);
        if (dialogTitleTv != null) {
            dialogTitleTv.setText(title);
        }

        return this;
    }

    /**
     * Turns dragging off while a touch is down or moving on the grid, and back on on release or
     * cancel. Returning false leaves the event to the grid.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getBehavior().setDraggable(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松开或者取消时恢复拖动功能
                getBehavior().setDraggable(true);
                break;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The bounds check uses cityIds only, and cityNames is read at the same position.
            if (position < 0 || position >= cityIds.length) return;

            String cityId = cityIds[position];
            String cityName = cityNames[position];
            Result result = new Result();
            result.setCode("200");
            // 拼接时区城市id和时区城市名称
            result.setMessage(cityId + "|" + cityName);
            if (resultCallBack != null) {
                resultCallBack.onRequestComplete(result, reqType);
            }
            // The dialog closes after the callback returns, whether or not a callback was given.
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Reads the outer dialog's arrays directly, so it shows whatever the constructor loaded; the
     * row count is the length of the id array.
     */
    public class TimezoneAdapter extends BaseAdapter {
        private TimezoneAdapter() {}

        @Override
        public int getCount() {
            return cityIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the city id, while getView shows the city name at the same position.
            return cityIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_timezone_city_layout, parent, false);
                holder = new ViewHolder();
                holder.nameTv = convertView.findViewById(R.id.itcl_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameTv.setText(cityNames[position]);
            return convertView;
        }

        public class ViewHolder {
            TextView nameTv;
        }
    }
}
