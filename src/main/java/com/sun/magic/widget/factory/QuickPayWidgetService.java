/*
 * Gives each list-widget binding a new QuickPayRemoteViewFactory built from the application
 * context and the binding intent.
 */
package com.sun.magic.widget.factory;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class QuickPayWidgetService extends RemoteViewsService {

	public QuickPayWidgetService() {
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new QuickPayRemoteViewFactory(getApplicationContext(), intent);
	}

}
