/*
 * Caches child views of one item view by id so repeated lookups skip findViewById; addView must
 * run for an id before getView returns it.
 */
package com.sun.cus.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private View view;
    private SparseArray<View> array;

    public ViewHolder(View itemView) {
        this.view = itemView;
        array = new SparseArray<View>();
    }

    public void addView(int id) {
        array.append(id, view.findViewById(id));
    }

    public View getView(int id) {

        // Returns null for an id never added.
        return array.get(id);
    }
}
