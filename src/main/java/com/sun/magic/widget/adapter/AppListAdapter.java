/*
 * Lists apps as rows with name, package, icon and a switch that marks each AppInfo for usage
 * statistics. The switch writes straight into the AppInfo at its row's position, selectAllOrInvert
 * sets every item at once, and setFilter swaps in a copy of a filtered list. Icons are loaded on
 * bind from PackageManager and cached on the AppInfo, so each is looked up only until it succeeds.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.appusage.model.AppInfo;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final PackageManager packageManager;
    private List<AppInfo> data;

    public AppListAdapter(Context context, List<AppInfo> data) {
        this.context = context;
        packageManager = context.getPackageManager();
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (data.size() > 0) {
            AppInfo info = this.data.get(position);
            AppsViewHolder viewHolder = (AppsViewHolder) holder;
            if (info.getAppPkgName() != null) {
                // When the package name is known, it is shown on a second line under the app name.
                viewHolder.txtAppName.setText(info.getAppName() + "\n" + info.getAppPkgName());
            } else {
                viewHolder.txtAppName.setText(info.getAppName());
            }
            // A failed icon lookup is ignored and leaves the icon null, so the next bind tries
            // again.
            if (info.getAppIcon() == null && StringUtils.isNotEmpty(info.getAppPkgName())) {
                try {
                    info.setAppIcon(packageManager.getApplicationIcon(info.getAppPkgName()));
                } catch (Exception ignore) {
                }
            }
            if (info.getAppIcon() != null) {
                viewHolder.ivAppIcon.setImageDrawable(info.getAppIcon());
            }
            // Restores the switch from the model, because recycled holders keep the previous row's
            // state.
            viewHolder.appSwitch.setChecked(info.isSelectedForStats());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.appusage_app_list_row, null, false);
        return new AppsViewHolder(itemView);
    }

    /**
     * If any item is unselected, every item becomes selected; only when all are already selected
     * are all cleared. Examples: [on, off, on] becomes all on, and [on, on] becomes all off. A
     * null or empty list does nothing.
     */
    public void selectAllOrInvert() {
        if (data != null && !data.isEmpty()) {
            boolean selectForStats = false;
            for (AppInfo info : data) {
                if (!info.isSelectedForStats()) {
                    selectForStats = true;
                    break;
                }
            }
            for (AppInfo info : data) {
                info.setSelectedForStats(selectForStats);
            }
            notifyDataSetChanged();
        }
    }

    public class AppsViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private final TextView txtAppName;
        private final Switch appSwitch;
        private final ImageView ivAppIcon;

        private AppsViewHolder(View itemView) {
            super(itemView);
            txtAppName = itemView.findViewById(R.id.txt_app_label);
            ivAppIcon = itemView.findViewById(R.id.iv_app_icon);
            appSwitch = itemView.findViewById(R.id.app_switch);
            appSwitch.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes to the list the adapter currently holds, which after setFilter is the
            // filtered copy.
            AppInfo info = data.get(getAdapterPosition());
            info.setSelectedForStats(isChecked);
        }
    }

    public void setFilter(List<AppInfo> filteredList) {
        // Only the list is copied: later changes to filteredList do not affect the adapter, but
        // the AppInfo objects are shared, so switch changes reach the caller's items.
        this.data = new ArrayList<>();
        this.data.addAll(filteredList);
        notifyDataSetChanged();
    }
}
