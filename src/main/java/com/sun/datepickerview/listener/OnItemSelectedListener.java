/*
 * A one-method interface, so callers can pass a lambda that takes the index.
 */
package com.sun.datepickerview.listener;

/** Called when a wheel comes to rest on another item. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
