/*
 * Binds AppUsageDetailData entries to ListView rows that show the app name, a start-to-end time
 * range and a readable usage duration. Each row's views are kept in a MyViewHolder stored as the
 * view's tag, so a recycled row skips the lookups. A single StringBuffer builds the time range and
 * is emptied after each row.
 */
package com.sun.magic.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.appusage.model.AppUsageDetailData;
import com.sun.appusage.model.AppUsageItemData;
import com.sun.appusage.utils.UsageUtils;
import com.sun.idea.util.DateUtils;
import com.sun.quickpay.R;

import java.util.Date;
import java.util.List;

public class AppUsageDetailAdapter extends BaseAdapter {

    /**
     * Shared by every getView call; it is emptied after each use, so ranges never carry over
     * between rows.
     */
    private StringBuffer buffer = new StringBuffer();
    private List<AppUsageDetailData> datas;

    public AppUsageDetailAdapter(List<AppUsageDetailData> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public AppUsageItemData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            // A new view gets its holder once and stores it as the tag; recycled views take it
            // back from the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appusage_detail_item, null);
            holder = new MyViewHolder();
            holder.aud_name = convertView.findViewById(R.id.aud_name);
            holder.aud_date = convertView.findViewById(R.id.aud_date);
            holder.aud_depict = convertView.findViewById(R.id.aud_depict);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        AppUsageDetailData data = datas.get(position);

        holder.aud_name.setText(data.mName);

        // The timestamps are turned into Date values, which Java reads as milliseconds since the
        // epoch, and formatted by DateUtils with the parent's context.
        String startTime = DateUtils.getFormatTime(parent.getContext(), new Date(data.startTimeStamp));
        buffer.append(startTime);
        buffer.append(" — ");
        String endTime = DateUtils.getFormatTime(parent.getContext(), new Date(data.endTimeStamp));
        buffer.append(endTime);
        holder.aud_date.setText(buffer.toString());
        // Emptied after setText, so the next row starts from an empty buffer.
        buffer.setLength(0);

        String readableTime = UsageUtils.readableMillis(data.usagetime);

        holder.aud_depict.setText(readableTime);

        return convertView;
    }


    public class MyViewHolder {
        TextView aud_name, aud_date, aud_depict;
    }
}
