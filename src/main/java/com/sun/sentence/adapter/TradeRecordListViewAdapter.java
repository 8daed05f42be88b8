/*
 * Adapts TradeRecord entries for a ListView, showing each record's content, trade time and signed
 * amount in trade_record_list_item. Rows reuse their views through a MyViewHolder kept in the view
 * tag, and refreshData swaps the list reference before redrawing.
 */
package com.sun.sentence.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.quickpay.R;
import com.sun.sentence.model.TradeRecord;

import java.util.List;

/**
 * 交易记录的 adapter
 *
 */
public class TradeRecordListViewAdapter extends BaseAdapter {
    private List<TradeRecord> datas;

    public TradeRecordListViewAdapter(List<TradeRecord> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public TradeRecord getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        // Views are looked up only when a new row is inflated; recycled rows reuse the holder
        // stored in their tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_record_list_item, parent,false);
            holder = new MyViewHolder();
            holder.do_name = (TextView) convertView.findViewById(R.id.do_name);
            holder.do_date = (TextView) convertView.findViewById(R.id.do_date);
            holder.do_money = (TextView) convertView.findViewById(R.id.do_money);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder)convertView.getTag();
        }

        TradeRecord record = datas.get(position);
        holder.do_name.setText(record.getTrancontent());
        holder.do_date.setText(record.getTradetime());
        // Zero and negative amounts print as they are, with a negative keeping its own minus sign,
        // while positive amounts get an explicit plus, so every nonzero amount shows a sign.
        if(record.getTranamount() <=0 ) {
            holder.do_money.setText(String.valueOf(record.getTranamount()));
        } else {
            holder.do_money.setText("+" + record.getTranamount());
        }


        return convertView;
    }

    public static class MyViewHolder {
        TextView do_name;
        TextView do_date;
        TextView do_money;
    }

    public void refreshData(List<TradeRecord> data) {
        // The new list replaces the reference and is not copied, so later changes to the caller's
        // list show up on the next redraw.
        if(this.datas != data) {
            this.datas = data;
        }
        notifyDataSetChanged();
    }


}
