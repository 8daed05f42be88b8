/*
 * Bundles an Android widget id with the RemoteViews built for it and, optionally, its
 * MagicWidgetModel, so one object can carry the result of an update.
 */
package com.sun.common.model;

import android.widget.RemoteViews;

import com.sun.magic.widget.db.table.MagicWidgetModel;

public class WidgetUpdateResult {
	private int widgetId;
	private RemoteViews remoteViews;
	private MagicWidgetModel widgetModel;

	public WidgetUpdateResult(int widgetId, RemoteViews remoteViews, MagicWidgetModel widgetModel) {
		this.widgetId = widgetId;
		this.remoteViews = remoteViews;
		this.widgetModel = widgetModel;
	}

	public RemoteViews getRemoteViews() {
		return remoteViews;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public MagicWidgetModel getWidgetModel() {
		return widgetModel;
	}

	public void setRemoteViews(RemoteViews remoteViews) {
		this.remoteViews = remoteViews;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public void setWidgetModel(MagicWidgetModel widgetModel) {
		this.widgetModel = widgetModel;
	}

	/**
	 * Leaves widgetModel null, so results built with this constructor need a null check before
	 * getWidgetModel is used.
	 */
	public WidgetUpdateResult(int widgetId, RemoteViews remoteViews) {
		this.widgetId = widgetId;
		this.remoteViews = remoteViews;
	}
}
