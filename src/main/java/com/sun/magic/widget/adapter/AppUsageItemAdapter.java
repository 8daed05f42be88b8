/*
 * Binds a list of per-app usage records into rows that show an app icon, a label, and either a
 * usage duration or a usage count. getView fills in a record's missing label and icon through
 * PackageManager and writes them back onto the record, so later binds of that record reuse them.
 * The constructor fixes the row mode for the adapter's lifetime. refreshData swaps in a new list
 * and asks the list view to rebind.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.appusage.model.AppUsageDetailData;
import com.sun.appusage.model.AppUsageItemData;
import com.sun.appusage.utils.UsageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.util.List;

public class AppUsageItemAdapter extends BaseAdapter {
    /**
     * Taken once from the constructor's context and used for every label and icon lookup in
     * getView.
     */
    private final PackageManager packageManager;
    private Context context;
    private List<AppUsageDetailData> datas;
    /**
     * Fixed at construction and read on every bind to choose the description text.
     */
    private int type;

    public AppUsageItemAdapter(Context context, List<AppUsageDetailData> datas, int type) {
        this.datas = datas;
        this.type = type;
        this.context = context;
        packageManager = context.getPackageManager();
    }

    public int getCount() {
        // A null list makes the adapter report no rows instead of failing.
        if (datas == null)
            return 0;
        return datas.size();
    }

    public AppUsageItemData getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // Views are inflated only when there is none to recycle; the holder kept as the tag saves
        // repeated findViewById calls on reused rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appusage_item, null);
            holder = new MyViewHolder();
            holder.aui_img = (ImageView) convertView.findViewById(R.id.aui_img);
            holder.aui_name = (TextView) convertView.findViewById(R.id.aui_name);
            holder.aui_depict = (TextView) convertView.findViewById(R.id.aui_depict);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        AppUsageItemData data = datas.get(position);

        // Lookups run only while the record still lacks a label or an icon, and the results are
        // stored on the record, so the next bind of the same row skips PackageManager.
        if (data.mDrawable == null || data.mName == null) {
            try {
                // Flag 0 asks for no extra metadata; a package that is not installed throws here,
                // and the empty catch leaves the label and icon unchanged.
                PackageItemInfo info = packageManager.getApplicationInfo(data.mPackageName, 0);
                if (StringUtils.isEmpty(data.mName)) {
                    data.mName = info.loadLabel(packageManager).toString();
                }
                if (data.mDrawable == null) {
                    data.mDrawable = info.loadIcon(packageManager);
                }
            } catch (Exception e) {
            }
            // After a failed or empty lookup the label falls back to the uninstalled-app string,
            // so the row still gets a name.
            if (StringUtils.isEmpty(data.mName)) {
                data.mName = context.getString(R.string.unstalled_app);
            }
        }
        holder.aui_name.setText(data.mName);

        Drawable drawable = data.mDrawable;
        ImageView appImageView = holder.aui_img;
        // A null icon means the lookup failed, so the bundled default icon is shown instead.
        if (drawable != null) {
            appImageView.setImageDrawable(drawable);
        } else {
            appImageView.setImageResource(R.drawable.appusage_icon_256);
        }

        // type 1 shows usage time, otherwise the usage count
        if (1 == type) {
            holder.aui_depict.setText(UsageUtils.readableMillis(data.usagetime));
        } else {
            holder.aui_depict.setText(data.usecount + "次");
        }

        return convertView;
    }

    /**
     * Replaces the list reference outright, so later changes to the caller's list show after the
     * next rebind; passing null makes getCount return 0.
     */
    public void refreshData(List<AppUsageDetailData> datas) {
        this.datas = datas;
        if (datas == null) {
            this.datas = datas;
        }
        this.notifyDataSetChanged();
    }

    public class MyViewHolder {
        ImageView aui_img;
        TextView aui_name;
        TextView aui_depict;
    }
}
