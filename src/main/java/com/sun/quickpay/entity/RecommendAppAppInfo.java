/*
 * Plain data holder for one app: its icon, label, last-use time, package and activity names, a use
 * count and an optional launch intent. Values come in through the two constructors or the setters
 * and go out through matching getters. No method checks, copies or derives anything.
 */
package com.sun.quickpay.entity;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class RecommendAppAppInfo implements Serializable {
	private static final long serialVersionUID = 2567091345552225L;
	private Drawable appIcon;
	private String appLabel;
	/**
	 * Stored exactly as given, since nothing here converts or compares it; its unit is whatever
	 * the caller supplies.
	 */
	private long appLastUseTime;
	private String mPackageName;
	private String mActivityName;
	private int mUseCount;
	private Intent launchIntent;

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public long getAppLastUseTime() {
		return appLastUseTime;
	}

	public Intent getLaunchIntent() {
		return launchIntent;
	}

	public String getmActivityName() {
		return mActivityName;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	public int getmUseCount() {
		return mUseCount;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setAppLastUseTime(long appLastUseTime) {
		this.appLastUseTime = appLastUseTime;
	}

	public void setLaunchIntent(Intent launchIntent) {
		this.launchIntent = launchIntent;
	}

	public void setmActivityName(String mActivityName) {
		this.mActivityName = mActivityName;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public void setmUseCount(int mUseCount) {
		this.mUseCount = mUseCount;
	}

	/**
	 * Leaves launchIntent and mActivityName null and mUseCount 0 until the setters fill them.
	 */
	public RecommendAppAppInfo(Drawable appIcon, String appLabel, long appLastUseTime, String mPackageName) {
		super();
		this.appIcon = appIcon;
		this.appLabel = appLabel;
		this.appLastUseTime = appLastUseTime;
		this.mPackageName = mPackageName;
	}

	/**
	 * Same as the four-argument form but also stores the launch intent; the activity name and use
	 * count stay unset.
	 */
	public RecommendAppAppInfo(Drawable appIcon, String appLabel, long appLastUseTime, String mPackageName,
			Intent launchIntent) {
		super();
		this.appIcon = appIcon;
		this.appLabel = appLabel;
		this.appLastUseTime = appLastUseTime;
		this.mPackageName = mPackageName;
		this.launchIntent = launchIntent;
	}

}
