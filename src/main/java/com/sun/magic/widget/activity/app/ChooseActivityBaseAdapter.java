/*
 * ListView adapter that shows AppInfoBean rows: an icon, a name over package/activity text, and a
 * checkbox in multi-select mode. A click on a checkbox reads the row position from its tag and
 * calls setCheck. setCheck flips the bean's check flag, stamps it with the next value of a running
 * counter, and reports the position to the registered ResultCallBack. getCheckData returns the
 * checked beans sorted by that stamp, so selections come back in the order they were last toggled.
 * The adapter keeps the caller's list itself, and refreshData copies new data into that same list.
 */
package com.sun.magic.widget.activity.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public class ChooseActivityBaseAdapter extends BaseAdapter implements View.OnClickListener {
    private final boolean isMultiple;
    private final List<AppInfoBean> datas;
    /**
     * Toggle counter. It is never reset, so each toggle gets a larger stamp than every earlier
     * one.
     */
    private int sort;
    private ResultCallBack callBack;
    private int checkCallReqType;
    private final PackageManager packageManager;
    /**
     * One buffer is shared across getView calls and cleared before each row is built.
     */
    private final StringBuilder activityBuffer = new StringBuilder();

    public ChooseActivityBaseAdapter(Context context, List<AppInfoBean> data, boolean isMultiple) {
        this.datas = data;
        this.packageManager = context.getApplicationContext().getPackageManager();
        this.isMultiple = isMultiple;
    }

    public static int compareBySort(AppInfoBean d1, AppInfoBean d2) {
        return compareBySortOrder(d1, d2);
    }

    private static int compareBySortOrder(AppInfoBean d1, AppInfoBean d2) {
        // Ascending by stamp: stamps 3 and 1 give 2, so the bean stamped 1 comes first.
        return d1.getSort() - d2.getSort();
    }

    public List<AppInfoBean> getCheckData(List<AppInfoBean> list) {
        List<AppInfoBean> newList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (AppInfoBean d : list) {
                if (d.isCheck()) {
                    newList.add(d);
                }
            }
            // Lists with fewer than two checked beans are already in order.
            if (newList.size() > 1) {
                Collections.sort(newList, ChooseActivityBaseAdapter::compareBySort);
            }
        }
        return newList;
    }

    /**
     * Counts checked beans; a null or empty list gives 0.
     */
    public int getCheckSize(List<AppInfoBean> list) {
        int size = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        } else {
            for (AppInfoBean bean : list) {
                if (bean.isCheck()) {
                    size++;
                }
            }
            return size;
        }
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AppInfoBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A new row view is inflated and wired once. Recycled views get their holder back from the
        // view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_activity_item_list, parent, false);
            mViewHolder = new MyViewHolder();
            mViewHolder.cai_checkbox = convertView.findViewById(R.id.cai_checkbox);
            mViewHolder.mImageView = convertView.findViewById(R.id.id_iv);
            mViewHolder.mTextView = convertView.findViewById(R.id.id_tv);
            // The adapter is the one listener for every checkbox; the row is identified by the
            // position tag refreshed on each bind.
            mViewHolder.cai_checkbox.setOnClickListener(this);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        AppInfoBean data = datas.get(position);
        // Resource ids 0 and -1 mean no resource icon. The order is then: the drawable; the
        // activity icon when an activity name differs from the package name; the application icon;
        // and last a default image.
        if ((data.resId == 0) || (data.resId == -1)) {
            if (data.mDrawable != null) {
                mViewHolder.mImageView.setImageDrawable(data.mDrawable);
            } else if (StringUtils.isNotEmpty(data.mPackageName)) {
                try {
                    if (StringUtils.isNotEmpty(data.mActivityName) && !data.mPackageName.equals(data.mActivityName)) {
                        mViewHolder.mImageView.setImageDrawable(packageManager.getActivityIcon(new ComponentName(data.mPackageName, data.mActivityName)));
                    } else {
                        mViewHolder.mImageView.setImageDrawable(packageManager.getApplicationIcon(data.mPackageName));
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            } else {
                mViewHolder.mImageView.setImageResource(R.drawable.app_recommend_ic_cardbar);
            }
        } else {
            mViewHolder.mImageView.setImageResource(data.resId);
        }
        // Example: name "Notes", package "a.b", activity "a.b.Main" gives "Notes\na.b/a.b.Main";
        // with a null activity it gives "Notes\na.b".
        activityBuffer.setLength(0);
        activityBuffer.append(data.mName).append("\n");
        activityBuffer.append(data.mPackageName);
        if (data.mActivityName != null) {
            activityBuffer.append("/").append(data.mActivityName);
        }
        mViewHolder.mTextView.setText(activityBuffer.toString());
        // The tag is reset on every bind because a recycled view can move to another position.
        mViewHolder.cai_checkbox.setTag(position);
        if (isMultiple) {
            // INVISIBLE keeps the checkbox's space, so rows stay aligned. The checked state is not
            // refreshed for these rows.
            if (data.isNeedInput()) {
                mViewHolder.cai_checkbox.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.cai_checkbox.setChecked(data.isCheck);
                mViewHolder.cai_checkbox.setVisibility(View.VISIBLE);
            }
        } else if (mViewHolder.cai_checkbox.getVisibility() != View.GONE) {
            mViewHolder.cai_checkbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // The tag is the Integer set in getView, unboxed here.
            int pos = (int) tag;
            setCheck(pos);
        }
    }

    public void refreshData(List<AppInfoBean> list) {
        // When the adapter's own list is passed, clearing it would also empty the source before
        // addAll, so only a redraw is done.
        if (datas != list) {
            datas.clear();
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setCallBack(ResultCallBack callBack, int reqType) {
        this.callBack = callBack;
        this.checkCallReqType = reqType;
    }

    /**
     * The finally block fires the callback on every path, including the out-of-range early return.
     * A negative position is not range-checked; get throws, and the callback still runs first.
     */
    public boolean setCheck(int position) {
        try {
            if (datas == null || position >= datas.size()) return false;
            AppInfoBean dt = datas.get(position);
            dt.setCheck(!dt.isCheck());
            // Unchecking also takes a new stamp. Example: check A (1), check B (2), uncheck A (3),
            // check A (4); getCheckData then returns B before A.
            dt.setSort(++sort);
            return true;
        } finally {
            if (callBack != null) {
                // The callback gets the position wrapped by Result.data and the request type
                // stored by setCallBack.
                callBack.onRequestComplete(Result.data(position), checkCallReqType);
            }
        }
    }

    /**
     * Caches a row's three views so recycled rows skip findViewById.
     */
    public static class MyViewHolder {
        ImageView mImageView;
        CheckBox cai_checkbox;
        TextView mTextView;
    }
}
