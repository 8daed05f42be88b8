/*
 * Adapts a list of SentenceWidget entries for a ListView, showing each entry's
 * sentence_source_mode_str in sentence_widget_item_layout. A MyViewHolder is made only when a row
 * is first inflated and is kept in the view's tag, so recycled rows skip the findViewById lookup.
 */
package com.sun.sentence.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.quickpay.R;
import com.sun.sentence.model.SentenceWidget;

import java.util.List;

public class SentenceWidgetListViewAdapter extends BaseAdapter{
    private List<SentenceWidget> sentenceWidgets;

    public SentenceWidgetListViewAdapter(List<SentenceWidget> sentenceWidgets) {
        this.sentenceWidgets = sentenceWidgets;
    }

    @Override
    public int getCount() {
        // The list must not be null, since it is read here with no guard.
        return sentenceWidgets.size();
    }

    @Override
    public SentenceWidget getItem(int position) {
        return sentenceWidgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_widget_item_layout, parent,false);
            holder = new MyViewHolder();
            holder.sw_sentence_source = (TextView)convertView.findViewById(R.id.sw_sentence_source);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder)convertView.getTag();
        }

        SentenceWidget sentenceWidget = sentenceWidgets.get(position);
        holder.sw_sentence_source.setText(sentenceWidget.sentence_source_mode_str);
        return convertView;
    }

    public class MyViewHolder{
        TextView sw_sentence_source;
    }



}
