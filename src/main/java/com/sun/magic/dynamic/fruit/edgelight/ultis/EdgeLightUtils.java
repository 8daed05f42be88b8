/*
 * Stores edge-light settings in the EdgeLightConfig store and starts or stops the effect in one of
 * two ways: an overlay window service when DISPLAY_MODE is 1, or a live wallpaper for any other
 * mode. applyPreviewTheme writes a Theme to the preview keys (COLOR1, SIZE and so on). apply2Theme
 * and apply2BgLiveWallpaper then copy those keys to the FINISH_ keys, while applyTheme writes a
 * Theme straight to the FINISH_ keys. doEdgeLight and checkEdgeLight read the display mode and
 * send control either to checkPermission and startWindowManager or to doLiveWallpaper. Each
 * wallpaper start or stop ends with a broadcast limited to this package. Instances hold only a
 * Context, so anything that must last between calls lives in the config store.
 */
package com.sun.magic.dynamic.fruit.edgelight.ultis;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.wallpaper.EdgeLightWallpaperService;
import com.sun.magic.dynamic.fruit.edgelight.window.EdgeLightWindowService;
import com.sun.quickpay.configs.BaseConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EdgeLightUtils {

	private final String TAG = "EdgeLightUtils";
	private final Context context;

	public static EdgeLightUtils getInstance(Context context) {
		// A new object is built on every call; no instance is cached or shared.
		return new EdgeLightUtils(context);
	}

	public EdgeLightUtils(Context context) {
		this.context = context;
	}

	public void setPreviewMode(boolean isPreview) {
		BaseConfig sp = EdgeLightConfig.getInstance(context);
		sp.putBoolean(EdgeLightConfig.IS_PREVIEW_MODE, isPreview);
	}

	public boolean isPreviewMode() {
		BaseConfig sp = EdgeLightConfig.getInstance(context);
		// Returns false until setPreviewMode has written the key at least once.
		return sp.getBoolean(EdgeLightConfig.IS_PREVIEW_MODE, false);
	}

	/**
	 * True only when the active live wallpaper comes from this app's package; a static wallpaper
	 * yields null info and so false. Only the package is compared, not the exact service class.
	 */
	@SuppressWarnings("deprecation")
	public boolean isEdgeLightWallpaperRun() {
		WallpaperManager wm = WallpaperManager.getInstance(context);
		WallpaperInfo info = wm.getWallpaperInfo();
		return info != null && info.getPackageName().equals(context.getPackageName());
	}

	public boolean isEdgeLightWindowRun() {
		return AppUtils.isServiceRunning(context, EdgeLightWindowService.class);
	}

	public final boolean isOpenEdgeLightWindow() {
		BaseConfig sp = EdgeLightConfig.getInstance(context);
		// Reads only the stored switch and mode, never whether the service is actually running;
		// isEdgeLightWindowRun answers that.
		boolean isOpen = sp.getBoolean(EdgeLightConfig.IS_EDGE_LIGHT, false);
		//服务是否开启。
		if (isOpen) {
			// Mode 1 is the overlay window; every other mode is treated as wallpaper elsewhere in
			// this class.
			int displayMode = sp.getInt(EdgeLightConfig.DISPLAY_MODE);
			//开启了Window显示边框
			return displayMode == 1;
		}
		//开关没开
		return false;
	}

	public String getEmojiPath(String emojiName) {
		if (emojiName == null || emojiName.isEmpty()) {
			return null;
		}
		try {
			String[] mAssetList = context.getAssets().list("emoji");
			if (mAssetList == null || mAssetList.length == 0) {
				return null;
			}
			emojiName = emojiName.trim();
			String pathName = null;
			int emoji = -1;
			// 11 is the length of the "emoji_name:" prefix, so "emoji_name:smile.png" yields
			// pathName "smile.png".
			if (emojiName.startsWith("emoji_name:")) {
				pathName = emojiName.substring(11);
			} else if (emojiName.startsWith("emoji")) {
				emoji = Integer.parseInt(emojiName.substring(5));
			}

			// Index selection depends on listing order, the same order getEmojiList uses. A suffix
			// can match several files, and the first one listed wins.
			for (int i = 0; i < mAssetList.length; i++) {
				String emojiPath = mAssetList[i];
				if (emoji == i) {
					emojiPath = "file:///android_asset/emoji" + File.separator + emojiPath;
					return emojiPath;
				} else if (pathName != null && emojiPath.endsWith(pathName)) {
					emojiPath = "file:///android_asset/emoji" + File.separator + emojiPath;
					return emojiPath;
				}
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Builds asset URLs for every file in the emoji folder, in listing order. It returns an empty
	 * list, never null, when the folder is missing or listing fails.
	 */
	public List<String> getEmojiList() {
		List<String> mAssetList = new ArrayList<>();
		try {
			String[] emoji = context.getAssets().list("emoji");
			if(emoji != null && emoji.length != 0){
				int length = emoji.length;
				for (int i = 0; i < length; i++) {
					String emojiPath = emoji[i];
					emojiPath = "file:///android_asset/emoji" + File.separator + emojiPath;
					mAssetList.add(emojiPath);
				}
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		return mAssetList;
	}

	public int getDisplayMode() {
		return EdgeLightConfig.getInt(EdgeLightConfig.DISPLAY_MODE, context);
	}

	/**
	 * Promotes only the shape and background preview keys to FINISH_ keys. apply2Theme does not
	 * copy these four, so both are needed to promote a whole preview.
	 */
	public void apply2BgLiveWallpaper() {
		BaseConfig config = EdgeLightConfig.getInstance(context);
		int checkBg = config.getInt(EdgeLightConfig.BACKGROUND);
		String colorBg = config.getString(EdgeLightConfig.BACKGROUNDCOLOR);
		String linkBg = config.getString(EdgeLightConfig.BACKGROUNDLINK);
		String sharp = config.getString(EdgeLightConfig.SHAPE);

		config.putString(EdgeLightConfig.FINISH_SHAPE, sharp);
		config.putInt(EdgeLightConfig.FINISH_BACKGROUND, checkBg);
		config.putString(EdgeLightConfig.FINISH_BACKGROUNDCOLOR, colorBg);
		config.putString(EdgeLightConfig.FINISH_BACKGROUNDLINK, linkBg);
	}

	/**
	 * 应用theme到手机
	 */
	public void applyTheme(Theme theme) {
		// A null theme is only logged, and every stored value stays as it was.
		if(theme == null){
			MyTool.printLog(TAG, "applyTheme theme is null!");
			return;
		}
		BaseConfig config = EdgeLightConfig.getInstance(context);

		int[] color = theme.getColor();
		// Colors are written only when at least six are present. A shorter or null array keeps the
		// old FINISH_COLOR values while every other key is still overwritten.
		if (color != null && color.length > 5) {
			config.putString(EdgeLightConfig.FINISH_COLOR1, toColorCode(color[0]));
			config.putString(EdgeLightConfig.FINISH_COLOR2, toColorCode(color[1]));
			config.putString(EdgeLightConfig.FINISH_COLOR3, toColorCode(color[2]));
			config.putString(EdgeLightConfig.FINISH_COLOR4, toColorCode(color[3]));
			config.putString(EdgeLightConfig.FINISH_COLOR5, toColorCode(color[4]));
			config.putString(EdgeLightConfig.FINISH_COLOR6, toColorCode(color[5]));
		}
		config.putInt(EdgeLightConfig.FINISH_SIZE, theme.getSize());
		config.putInt(EdgeLightConfig.FINISH_RADIUSTOP, theme.getCornerTop());
		config.putInt(EdgeLightConfig.FINISH_RADIUSBOTTOM, theme.getCornerBottom());

		config.putInt(EdgeLightConfig.FINISH_NOTCHTOP, theme.getNotchTop());
		config.putInt(EdgeLightConfig.FINISH_NOTCHRADIUSTOP, theme.getNotchRadiusTop());
		config.putInt(EdgeLightConfig.FINISH_NOTCHRADIUSBOTTOM, theme.getNotchRadiusBottom());
		config.putInt(EdgeLightConfig.FINISH_NOTCHBOTTOM, theme.getNotchBottom());
		config.putInt(EdgeLightConfig.FINISH_NOTCHHEIGHT, theme.getNotchHeight());

		config.putInt(EdgeLightConfig.FINISH_HOLEX, theme.getHoleX());
		config.putInt(EdgeLightConfig.FINISH_HOLEY, theme.getHoleY());
		config.putInt(EdgeLightConfig.FINISH_HOLERADIUS, theme.getHoleRadiusX());
		config.putInt(EdgeLightConfig.FINISH_HOLERADIUSY, theme.getHoleRadiusY());
		config.putInt(EdgeLightConfig.FINISH_HOLECORNER, theme.getHoleCorner());

		config.putInt(EdgeLightConfig.FINISH_INFILITYWIDTH, theme.getInfilityWidth());
		config.putInt(EdgeLightConfig.FINISH_INFILITYHEIGHT, theme.getInfilityHeight());
		config.putInt(EdgeLightConfig.FINISH_INFILITYRADIUS, theme.getInfilityRadiusTop());
		config.putInt(EdgeLightConfig.FINISH_INFILITYRADIUSB, theme.getInfilityRadiusBottom());

		config.putString(EdgeLightConfig.FINISH_HOLESHARP, theme.getHoleShape());
		config.putString(EdgeLightConfig.FINISH_INFILITYSHARP, theme.getInfilityShape());

		config.putInt(EdgeLightConfig.FINISH_SPEED, theme.getSpeed());
		config.putBoolean(EdgeLightConfig.FINISH_CHECKNOTCH, theme.isNotchCheck());

		//=============================
		config.putString(EdgeLightConfig.FINISH_SHAPE, theme.getShape());
		config.putInt(EdgeLightConfig.FINISH_BACKGROUND, theme.getCheckBackground());
		config.putString(EdgeLightConfig.FINISH_BACKGROUNDCOLOR, theme.getColorBg());
		config.putString(EdgeLightConfig.FINISH_BACKGROUNDLINK, theme.getLinkBg());
	}

	/**
	 * Opaque colors go through Integer.toHexString, which gives lowercase eight digits: 0xFFEB1111
	 * becomes "#ffeb1111". Other alphas are formatted uppercase as AARRGGBB: 0x80EB1111 becomes
	 * "#80EB1111". Both forms keep the alpha byte.
	 */
	public static String toColorCode(int color) {
		int a = Color.alpha(color);
		if(a == 255){
			return "#" + Integer.toHexString(color);
		}
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = (color) & 0xff;
		//#AARRGGBB
		return "#" + String.format("%02X%02X%02X%02X", a, r, g, b);
	}

	public void applyPreviewTheme(Theme theme) {
		// Same mapping as applyTheme, but it writes the preview keys. apply2Theme and
		// apply2BgLiveWallpaper later copy these to the FINISH_ keys.
		if(theme == null){
			MyTool.printLog(TAG, "applyPreviewTheme theme is null!");
			return;
		}

		BaseConfig config = EdgeLightConfig.getInstance(context);

		//颜色
		int[] color = theme.getColor();
		// Needs at least six colors, as in applyTheme; otherwise the earlier preview colors
		// remain.
		if (color != null && color.length > 5) {
			config.putString(EdgeLightConfig.COLOR1, toColorCode(color[0]));
			config.putString(EdgeLightConfig.COLOR2, toColorCode(color[1]));
			config.putString(EdgeLightConfig.COLOR3, toColorCode(color[2]));
			config.putString(EdgeLightConfig.COLOR4, toColorCode(color[3]));
			config.putString(EdgeLightConfig.COLOR5, toColorCode(color[4]));
			config.putString(EdgeLightConfig.COLOR6, toColorCode(color[5]));
		}

		config.putInt(EdgeLightConfig.SIZE, theme.getSize());
		config.putInt(EdgeLightConfig.RADIUSTOP, theme.getCornerTop());
		config.putInt(EdgeLightConfig.RADIUSBOTTOM, theme.getCornerBottom());

		config.putInt(EdgeLightConfig.NOTCHTOP, theme.getNotchTop());
		config.putInt(EdgeLightConfig.NOTCHRADIUSTOP, theme.getNotchRadiusTop());
		config.putInt(EdgeLightConfig.NOTCHRADIUSBOTTOM, theme.getNotchRadiusBottom());
		config.putInt(EdgeLightConfig.NOTCHBOTTOM, theme.getNotchBottom());
		config.putInt(EdgeLightConfig.NOTCHHEIGHT, theme.getNotchHeight());

		config.putInt(EdgeLightConfig.HOLEX, theme.getHoleX());
		config.putInt(EdgeLightConfig.HOLEY, theme.getHoleY());
		config.putInt(EdgeLightConfig.HOLERADIUS, theme.getHoleRadiusX());
		config.putInt(EdgeLightConfig.HOLERADIUSY, theme.getHoleRadiusY());
		config.putInt(EdgeLightConfig.HOLECORNER, theme.getHoleCorner());

		config.putInt(EdgeLightConfig.INFILITYWIDTH, theme.getInfilityWidth());
		config.putInt(EdgeLightConfig.INFILITYHEIGHT, theme.getInfilityHeight());
		config.putInt(EdgeLightConfig.INFILITYRADIUS, theme.getInfilityRadiusTop());
		config.putInt(EdgeLightConfig.INFILITYRADIUSB, theme.getInfilityRadiusBottom());

		config.putString(EdgeLightConfig.HOLESHARP, theme.getHoleShape());
		config.putString(EdgeLightConfig.INFILITYSHARP, theme.getInfilityShape());

		config.putInt(EdgeLightConfig.SPEED, theme.getSpeed());
		config.putBoolean(EdgeLightConfig.CHECKNOTCH, theme.isNotchCheck());

		config.putString(EdgeLightConfig.SHAPE, theme.getShape());

	config.putInt(EdgeLightConfig.BACKGROUND, theme.getCheckBackground());
	config.putString(EdgeLightConfig.BACKGROUNDCOLOR, theme.getColorBg());
	config.putString(EdgeLightConfig.BACKGROUNDLINK, theme.getLinkBg());
	}

	/**
	 * 将预览配置保存为正式配置
	 */
	public void apply2Theme() {
		// Reads each preview key, then writes its FINISH_ counterpart. Shape and background keys
		// are not handled here.
		BaseConfig config = EdgeLightConfig.getInstance(context);

		String colorFF_COLOR1 = config.getString(EdgeLightConfig.COLOR1);
		String colorFF_COLOR2 = config.getString(EdgeLightConfig.COLOR2);
		String colorFF_COLOR3 = config.getString(EdgeLightConfig.COLOR3);
		String colorFF_COLOR4 = config.getString(EdgeLightConfig.COLOR4);
		String colorFF_COLOR5 = config.getString(EdgeLightConfig.COLOR5);
		String colorFF_COLOR6 = config.getString(EdgeLightConfig.COLOR6);

		// Only colors 1, 5 and 6 get a fallback when unset; colors 2 to 4 and the infinity shape
		// are copied exactly as read.
		if (colorFF_COLOR1 == null) {
			colorFF_COLOR1 = "#EB1111";
		}
		if (colorFF_COLOR5 == null) {
			colorFF_COLOR5 = "#EBDA11";
		}
		if (colorFF_COLOR6 == null) {
			colorFF_COLOR6 = "#11EB37";
		}

		int size = config.getInt(EdgeLightConfig.SIZE);
		int radiustop = config.getInt(EdgeLightConfig.RADIUSTOP);
		int radiusbottom = config.getInt(EdgeLightConfig.RADIUSBOTTOM);

		int speed = config.getInt(EdgeLightConfig.SPEED);
		boolean isNotchCheck = config.getBooleanValue(EdgeLightConfig.CHECKNOTCH);

		int notchtop = config.getInt(EdgeLightConfig.NOTCHTOP);
		int notchtopradiustop = config.getInt(EdgeLightConfig.NOTCHRADIUSTOP);
		int notchtopradiusbottom = config.getInt(EdgeLightConfig.NOTCHRADIUSBOTTOM);
		int notchbottom = config.getInt(EdgeLightConfig.NOTCHBOTTOM);
		int notchhight = config.getInt(EdgeLightConfig.NOTCHHEIGHT);

		String holesharp = config.getString(EdgeLightConfig.HOLESHARP);
		// A missing hole shape is stored as "No" rather than left unset.
		if (holesharp == null) {
			holesharp = "No";
		}

		int holex = config.getInt(EdgeLightConfig.HOLEX);
		int holey = config.getInt(EdgeLightConfig.HOLEY);
		int holeradius = config.getInt(EdgeLightConfig.HOLERADIUS);
		int holeradiusy = config.getInt(EdgeLightConfig.HOLERADIUSY);
		int holecorner = config.getInt(EdgeLightConfig.HOLECORNER);

		String finitysharp = config.getString(EdgeLightConfig.INFILITYSHARP);
		int finitywidth = config.getInt(EdgeLightConfig.INFILITYWIDTH);
		int finityhight = config.getInt(EdgeLightConfig.INFILITYHEIGHT);
		int finityradius = config.getInt(EdgeLightConfig.INFILITYRADIUS);
		int finityradiusb = config.getInt(EdgeLightConfig.INFILITYRADIUSB);

		///////////////////////////////////////////////////////////////////////////////////////

		config.putInt(EdgeLightConfig.FINISH_SIZE, size);
		config.putInt(EdgeLightConfig.FINISH_RADIUSTOP, radiustop);
		config.putInt(EdgeLightConfig.FINISH_RADIUSBOTTOM, radiusbottom);

		config.putInt(EdgeLightConfig.FINISH_NOTCHTOP, notchtop);
		config.putInt(EdgeLightConfig.FINISH_NOTCHRADIUSTOP, notchtopradiustop);
		config.putInt(EdgeLightConfig.FINISH_NOTCHRADIUSBOTTOM, notchtopradiusbottom);
		config.putInt(EdgeLightConfig.FINISH_NOTCHBOTTOM, notchbottom);
		config.putInt(EdgeLightConfig.FINISH_NOTCHHEIGHT, notchhight);

		config.putInt(EdgeLightConfig.FINISH_HOLEX, holex);
		config.putInt(EdgeLightConfig.FINISH_HOLEY, holey);
		config.putInt(EdgeLightConfig.FINISH_HOLERADIUS, holeradius);
		config.putInt(EdgeLightConfig.FINISH_HOLERADIUSY, holeradiusy);
		config.putInt(EdgeLightConfig.FINISH_HOLECORNER, holecorner);

		config.putInt(EdgeLightConfig.FINISH_INFILITYWIDTH, finitywidth);
		config.putInt(EdgeLightConfig.FINISH_INFILITYHEIGHT, finityhight);
		config.putInt(EdgeLightConfig.FINISH_INFILITYRADIUS, finityradius);
		config.putInt(EdgeLightConfig.FINISH_INFILITYRADIUSB, finityradiusb);

		config.putString(EdgeLightConfig.FINISH_COLOR1, colorFF_COLOR1);
		config.putString(EdgeLightConfig.FINISH_COLOR2, colorFF_COLOR2);
		config.putString(EdgeLightConfig.FINISH_COLOR3, colorFF_COLOR3);
		config.putString(EdgeLightConfig.FINISH_COLOR4, colorFF_COLOR4);
		config.putString(EdgeLightConfig.FINISH_COLOR5, colorFF_COLOR5);
		config.putString(EdgeLightConfig.FINISH_COLOR6, colorFF_COLOR6);
		config.putString(EdgeLightConfig.FINISH_HOLESHARP, holesharp);
		config.putString(EdgeLightConfig.FINISH_INFILITYSHARP, finitysharp);
		config.putInt(EdgeLightConfig.FINISH_SPEED, speed);
		config.putBoolean(EdgeLightConfig.FINISH_CHECKNOTCH, isNotchCheck);
	}

	public void turnOffWallpaper() {
		// If clear() throws, the exception is logged and swallowed, and the "stop" broadcast below
		// is skipped. When our wallpaper is not active, only the broadcast is sent.
		try {
			if (isEdgeLightWallpaperRun()) {
				WallpaperManager manager = WallpaperManager.getInstance(context);
				manager.clear();
			}
			doLiveWallpaperBroadcast(false);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	/**
	 * Restarts the effect only if the IS_EDGE_LIGHT switch is on; otherwise it returns without
	 * writing anything. In window mode it starts the service unless the service is already running
	 * or overlay permission is missing. In other modes, openPermission true skips the wallpaper,
	 * and an active wallpaper from this app is left as is.
	 */
	public void checkEdgeLight(boolean openPermission, boolean previewMode) {
		BaseConfig config = EdgeLightConfig.getInstance(context);
		boolean isEdgeLight = config.getBoolean(EdgeLightConfig.IS_EDGE_LIGHT, false);
		if (!isEdgeLight) {
			return;
		}
		// isEdgeLight is true at this point, so CHECKRUN is always set to true here.
		config.putBoolean(EdgeLightConfig.CHECKRUN, isEdgeLight);
		config.putBoolean(EdgeLightConfig.IS_PREVIEW_MODE, previewMode);
		int displayMode = config.getInt(EdgeLightConfig.DISPLAY_MODE);
		if (displayMode == 1) {
			//显示边框
			if (isEdgeLightWindowRun()) {
				MyTool.printLog(TAG, "------------checkEdgeLight window is run...");
				return;
			}
			boolean isOverlay = AppUtils.isOverlayWindow(context);
			if (!isOverlay) {
				MyTool.printLog(TAG, "------------checkEdgeLight isOverlayWindow NOT OPEN.");
				return;
			}
			startWindowManager();
		} else {
			//不显示边框
			if (openPermission) {
				MyTool.printLog(TAG, "------------checkEdgeLight isOnlyWindow...");
				return;
			}
			if (isEdgeLightWallpaperRun()) {
				MyTool.printLog(TAG, "------------checkEdgeLight wallpaper is run...");
				return;
			}
			doLiveWallpaper(context, isEdgeLight);
		}
	}

	/**
	 * 有权限处理。直接开始服务。
	 */
	public void checkPermission(Activity activity, int requestCode) {
		// Without overlay permission, it opens the system overlay settings for this package and
		// returns; nothing starts until this is called again with the permission granted.
		boolean overlayWindow = AppUtils.isOverlayWindow(activity);
		if (!overlayWindow) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intent, requestCode);
			return;
		}
		// Any mode other than 0 turns off this app's wallpaper before the window starts, so only
		// one of the two runs.
		if (getDisplayMode() != 0) {
			turnOffWallpaper();
		}
		// Set here and again inside startWindowManager, so the flag is true even if the start
		// fails.
		EdgeLightConfig.putBoolean(EdgeLightConfig.ControlWindowManager, true, activity);
		//启动边缘发光
		startWindowManager();
	}

	public void doEdgeLightWindow(Activity activity, boolean checkRun, int requestCode) {
		// With checkRun false, the service is stopped only if it is running; the permission check
		// is skipped.
		if (checkRun) {
			checkPermission(activity, requestCode);
		} else {
			if (isEdgeLightWindowRun()) {
				stopEdgeLightWindowService();
			}
		}
	}

	public void stopEdgeLightWindowService() {
		// stopService matches the explicit component; the action string is carried along but does
		// not pick the service.
		Intent myIntent = new Intent(context, EdgeLightWindowService.class);
		myIntent.setAction("test.action.stop");
		context.stopService(myIntent);
	}

	/**
	 * Window开始运行
	 */
	private void startWindowManager() {
		Intent intent = new Intent(context, EdgeLightWindowService.class);
		intent.setAction("test.action.start");
		// A running service is stopped first so the start below runs it again fresh.
		if (AppUtils.isServiceRunning(context, EdgeLightWindowService.class)) {
			context.stopService(intent);
		}
		try {
			// API 26 and above need startForegroundService for a background start, and Android
			// then expects the service to call startForeground promptly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		} catch (Exception e) {
			MyTool.printLog(TAG, "startWindowManager failed: " + e.getMessage());
			AppUtils.printStackTrace(e);
		}
		//开始运行
		EdgeLightConfig.putBoolean(EdgeLightConfig.ControlWindowManager, true, context);
	}

	/**
	 * @param activity    Activity
	 * @param checkRun    是否启动
	 * @param requestCode onActivityResult code
	 */
	public void doEdgeLight(Activity activity, boolean checkRun, int requestCode, boolean previewMode) {
		// Uses the stored display mode; the other overload lets callers supply a mode that is not
		// stored yet.
		int displayMode = EdgeLightConfig.getInt(EdgeLightConfig.DISPLAY_MODE, activity);
		doEdgeLight(activity, checkRun, displayMode, requestCode, previewMode);
	}

	public void doEdgeLight(Activity activity, boolean checkRun, int displayMode
			, int requestCode, boolean previewMode) {
		BaseConfig config = EdgeLightConfig.getInstance(context);
		// Both flags are written before branching, so they reflect the request even when the
		// permission screen interrupts the start.
		config.putBoolean(EdgeLightConfig.CHECKRUN, checkRun);
		config.putBoolean(EdgeLightConfig.IS_PREVIEW_MODE, previewMode);

		if (displayMode == 1) {
			//显示边框
			if (checkRun) {
				checkPermission(activity, requestCode);
			} else {
				config.putBoolean(EdgeLightConfig.ControlWindowManager, false);
				doEdgeLightWindow(activity, false, requestCode);
			}
		} else {
			//不显示边框
			if (checkRun) {
				// Switching to wallpaper stops the window service so the two displays never run
				// together.
				if (isEdgeLightWindowRun()) {
					Intent myIntent = new Intent(activity, EdgeLightWindowService.class);
					myIntent.setAction("test.action.stop");
					activity.stopService(myIntent);
				}
				config.putBoolean(EdgeLightConfig.ControlWindowManager, false);
			}
			// Runs for both values of checkRun; false ends in turnOffWallpaper.
			doLiveWallpaper(activity, checkRun);
		}
	}

	/**
	 * Opens the system live wallpaper chooser with EdgeLightWallpaperService preselected. The
	 * "run" broadcast is sent even if the chooser failed to open, because the exception is caught
	 * first.
	 */
	public void doLiveWallpaper(Context context, boolean checkRun) {
		if (checkRun) {
			try {
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				ComponentName component = new ComponentName(context, EdgeLightWallpaperService.class);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
				context.startActivity(intent);
			} catch (Exception e) {
				MyTool.printLog(TAG, "doLiveWallpaper startActivity failed: " + e.getMessage());
				AppUtils.doException(context, "", e);
			}
			doLiveWallpaperBroadcast(true);
		} else {
			turnOffWallpaper();
		}
	}

	public void closeEdgeLight() {
		// Stops both displays whatever the stored mode; turnOffWallpaper acts only if this app's
		// wallpaper is active, but always tries the "stop" broadcast.
		if (AppUtils.isServiceRunning(context, EdgeLightWindowService.class)) {
			stopEdgeLightWindowService();
		}
		turnOffWallpaper();
	}

	/**
	 * 发送广播，通知动态壁纸运行或停止
	 *
	 * @param checkRun 是否启动
	 */
	public void doLiveWallpaperBroadcast(boolean checkRun) {
		// The extra under Contants.Action_StopLiveWallpaper carries "run" or "stop", and receivers
		// use it to tell a start from a stop.
		Intent intent = new Intent(Contants.Action_SetLiveWallpaper);
		//指定包名广播，只有本应用能接收
		intent.setPackage(context.getPackageName());
		if (checkRun) {
			intent.putExtra(Contants.Action_StopLiveWallpaper, "run");
		} else {
			intent.putExtra(Contants.Action_StopLiveWallpaper, "stop");
		}
		context.sendBroadcast(intent);
	}
}
