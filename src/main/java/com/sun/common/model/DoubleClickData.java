/*
 * Bundles the Context, Intent and widget row of one click. Lombok provides the all-field
 * constructor and getters but no setters, so the values stay as first given.
 */
package com.sun.common.model;

import android.content.Context;
import android.content.Intent;

import com.sun.magic.widget.db.table.MagicWidgetModel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A widget click waiting to be told a single from a double click. */
@Getter
@AllArgsConstructor
public class DoubleClickData {
    private Context context;
    private Intent intent;
    private MagicWidgetModel widgetModel;
}
