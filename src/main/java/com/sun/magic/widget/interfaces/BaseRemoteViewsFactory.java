/*
 * Joins BaseWidget with RemoteViewsFactory into one base class for collection-view adapters.
 */
package com.sun.magic.widget.interfaces;

import android.widget.RemoteViewsService;

import com.sun.magic.widget.core.BaseWidget;

public abstract class BaseRemoteViewsFactory extends BaseWidget implements RemoteViewsService.RemoteViewsFactory {
}
