/*
 * Two-line list adapter over two parallel lists: row i shows texts.get(i), with origins.get(i)
 * below it. Rows are recycled through convertView.
 */
package com.sun.idea.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of a built-in corpus: the sentence, with its origin (same position) below it. */
public class CropusListAdapter extends BaseAdapter {
    /**
     * The lists are kept as given, not copied; changes to them show after the adapter is notified.
     * Only texts decides the row count.
     */
    private final List<String> texts;
    private final List<String> origins;

    public CropusListAdapter(List<String> texts, List<String> origins) {
        this.texts = texts;
        this.origins = origins;
    }

    @Override
    public int getCount() { return texts == null ? 0 : texts.size(); }

    @Override
    public String getItem(int position) { return texts.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and both lines are overwritten below, so no stale text
        // survives.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position));
        // A null origins list, or one shorter than texts, leaves the second line empty instead of
        // throwing.
        String origin = origins != null && position < origins.size() ? origins.get(position) : null;
        ((TextView) row.findViewById(android.R.id.text2)).setText(origin);
        return row;
    }
}
