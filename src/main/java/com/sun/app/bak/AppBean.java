/*
 * Plain data holder for one installed package: its APK path, label, cached icon, version,
 * formatted size and a category taken from the three TYPE constants.
 */
package com.sun.app.bak;

import android.graphics.drawable.Drawable;

public class AppBean {
	public String mPath;
	public Drawable mDrawable;
	public String mPackageName;
	public String mName;
	public String versionName;
	public long versionCode;
	public String mPackageSize;
	public int type;
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_UPDATED_SYSTEM = 2;
	public static final int TYPE_USER = 3;
}
