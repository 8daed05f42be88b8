/*
 * Callback receiving the clicked view and its list position.
 */
package com.sun.common.listener;

import android.view.View;

public interface OnListItemClickListener {
    void onViewItemClick(View v, int position);
}
