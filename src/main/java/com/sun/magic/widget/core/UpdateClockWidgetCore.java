/*
 * Builds the home-screen RemoteViews for the analog clock widgets and handles their clicks.
 * getWidgetView looks up the saved style key in the catalogue from getAllStyleList and loads the
 * clock config. It applies background and colours only for members, then fills the style's
 * content: four world-clock slots for C_IOS_WORLD, city name and offset for C_IOS_CITY, or an
 * optional title otherwise. It ends by attaching a click broadcast to the provider, and doClick
 * later reads that intent's extras to launch the chosen activity. getBitmap and drawNum paint a
 * numbered clock face onto an off-screen bitmap.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.ClockWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.ClockTimezoneUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;
import unnamed.LogUtils;

public class UpdateClockWidgetCore extends BaseWidgetCore {

	private static final String               TAG                 = "UpdateClockWidgetCore";
	/**
	 * Style keys compared against WidgetStyleInfo keys in findStyle and against the item's style
	 * mode to choose a branch in getWidgetView.
	 */
	public static final String                STYLE_IOS_CITY      = "C_IOS_CITY";
	public static final String                STYLE_IOS_LOCAL     = "C_IOS_LOCAL";
	public static final String                STYLE_IOS_LOCAL_MARKS = "C_IOS_LOCAL_MARKS";
	public static final String                STYLE_IOS_WORLD     = "C_IOS_WORLD";

	public UpdateClockWidgetCore(boolean isBackgroundDefaultSet, boolean isSetAppearance) {
		super(isBackgroundDefaultSet, isSetAppearance);
	}

	/**
	 * Draws a label at a point along the direction given by i degrees, keeping the text upright;
	 * the canvas origin is expected to sit at the face centre.
	 */
	private void drawNum(Canvas canvas, int i, String childSign, Paint paint, int r) {
		Rect rect = new Rect();
		paint.getTextBounds(childSign, 0, childSign.length(), rect);
		canvas.rotate(i);
		// With r = 940, r / 3 is 313 by integer division, so the offset is -263: the label lands
		// 263 px from the centre, inside the hour ticks that start at 293.
		canvas.translate(0, 50 - r / 3);

		// Undoing only the rotation keeps the translated position but makes the text horizontal
		// again.
		canvas.rotate(-i);
		// Half the width left and half the height down roughly centres the glyphs on the point,
		// since drawText places the baseline at y.
		canvas.drawText(childSign, -(rect.width() / 2), rect.height() / 2, paint);
		// Reverses the earlier rotate and translate in the opposite order, so the canvas matrix
		// ends as it began and the caller's loop needs no save and restore per label.
		canvas.rotate(i);
		canvas.translate(0, r / 3 - 50);

		canvas.rotate(-i);
	}

	@Override
	public boolean doClick(Context context, int widget_id, Intent intent, String styleKey) throws Exception {
		// These extras are put on the click intent by getWidgetView; without the flag the click is
		// consumed and nothing opens.
		boolean isOpenActivity = intent.getBooleanExtra("isOpenActivity", false);
		if (isOpenActivity) {
			String pkg = intent.getStringExtra("pkg");
			String cls = intent.getStringExtra("cls");
			MyTool.printLog(TAG, "=================pkg：" + pkg);
			MyTool.printLog(TAG, "=================cls：" + cls);
			// Only pkg is checked; cls is passed on even when null.
			if (StringUtils.isNotEmpty(pkg)) {
				OpenActivityTool.openMyActivity(context, pkg, cls, intent);
			}
		}
		return true;
	}

	/**
	 * Linear search by key that returns the first match, or null when none matches; a null
	 * styleUniqueKey therefore returns null, and every entry needs a non-null key.
	 */
	public static WidgetStyleInfo findStyle(List<WidgetStyleInfo> styleList, String styleUniqueKey) {
		LogUtils.printLog("=========================key:", styleUniqueKey, TAG);
		if(styleList == null) {
			// A null list falls back to the full catalogue, so callers may pass null.
			styleList = getAllStyleList();
		}
		for(WidgetStyleInfo styleInfo : styleList) {
			if(styleInfo.getKey().equals(styleUniqueKey)) {
				return styleInfo;
			}
		}
		return null;
	}

	/**
	 * Builds a new list on every call, in a fixed order. The iOS styles are sized from one cell
	 * height: if getCellHeightDp returned 70, height is 80 and the square styles become 160 by
	 * 160.
	 */
	public static List<WidgetStyleInfo> getAllStyleList() {
		List<WidgetStyleInfo> styleList = new ArrayList<>();
		// The one cell height plus 10 is the base unit for the iOS style sizes.
		int height = WidgetSizeUtils.getCellHeightDp(1, false) + 10;

		WidgetStyleInfo item1 = new WidgetStyleInfo(STYLE_IOS_LOCAL, R.layout.widget_layout_clock_ios_local, 12, 12);
		item1.setHeight(height*2);
		item1.setWidth(height*2);
		item1.setVip(true);
		styleList.add(item1);

		WidgetStyleInfo item2 = new WidgetStyleInfo(STYLE_IOS_CITY, R.layout.widget_layout_clock_ios_city, 12, 12);
		item2.setHeight(height*2);
		item2.setWidth(height*2);
		item2.setVip(true);
		styleList.add(item2);

		// Unlike the other three iOS styles, this one is not marked VIP.
		WidgetStyleInfo item4 = new WidgetStyleInfo(STYLE_IOS_LOCAL_MARKS, R.layout.widget_layout_clock_ios_local_marks, 12, 12);
		item4.setHeight(height*2);
		item4.setWidth(height*2);
		styleList.add(item4);

		// Only the height is set here, 10 more than the square styles; the width keeps the
		// constructor's default.
		WidgetStyleInfo item5 = new WidgetStyleInfo(STYLE_IOS_WORLD, R.layout.widget_layout_clock_ios_world, 12, 11);
		item5.setHeight(height*2 + 10);
		item5.setVip(true);
		styleList.add(item5);

		WidgetStyleInfo s2 = new WidgetStyleInfo("C_2", R.layout.widget_layout_clock_2, 12, 12);
		styleList.add(s2);
		WidgetStyleInfo s5 = new WidgetStyleInfo("C_5", R.layout.widget_layout_clock_5, 12, 12);
		styleList.add(s5);
		WidgetStyleInfo s3 = new WidgetStyleInfo("C_3", R.layout.widget_layout_clock_3, 12, 12);
		styleList.add(s3);
		WidgetStyleInfo s4 = new WidgetStyleInfo("C_4", R.layout.widget_layout_clock_4, 12, 12);
		styleList.add(s4);
		WidgetStyleInfo s1 = new WidgetStyleInfo("C_1", R.layout.widget_layout_clock_1, 12, 12);
		styleList.add(s1);
		return styleList;
	}

	/**
	 * Draws a white face of radius 333 centred on a 1000 by 1000 bitmap, with tick marks and the
	 * numbers 1 to 12.
	 */
	private Bitmap getBitmap() {
		Bitmap mFace = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(mFace);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(6);
		canvas.drawCircle(500, 500, 333, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(4);

		// From here on (0, 0) is the face centre, which drawNum relies on.
		canvas.translate(500, 500);
		// Each pass draws along the positive x axis and then turns the canvas one degree; after
		// 360 passes the net rotation is back to zero.
		for (int i = 0; i < 360; i++) {

			// Every 30 degrees draws a 40 px hour tick (293 to 333); the remaining multiples of 6
			// get 20 px minute ticks, giving 12 hour and 48 minute ticks.
			if (i % (360 / 12) == 0) {
				paint.setColor(Color.BLACK);
				canvas.drawLine(293, 0, 333, 0, paint);

			} else if (i % (360 / 60) == 0) {

				canvas.drawLine(313, 0, 333, 0, paint);
			}
			canvas.rotate(1);
		}

		canvas.save();

		paint.setTextSize(45);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 12; i++) {
			// Label i sits at 30 * i degrees clockwise from the top, so "3" lands at the right;
			// slot 0 is written as "12".
			int degrees = (360 / 12) * i;
			if (i == 0) {
				drawNum(canvas, degrees, "12", paint, 940);
			} else {
				drawNum(canvas, degrees, "" + i, paint, 940);
			}
		}

		canvas.restore();
		canvas.save();

		return mFace;
	}

	@Override
	public RemoteViews getWidgetView(Context context, MagicWidgetModel item) throws IOException {
		String styleKey = item.getItemStyleMode(); // 风格
		MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);
		// An unknown or missing key yields null, which falls back to the C_2 layout below.
		WidgetStyleInfo styleInfo = findStyle(getAllStyleList(), styleKey);
		RemoteViews remoteViews;
		if (styleInfo != null) {
			remoteViews = new RemoteViews(context.getPackageName(), styleInfo.getResId());
		} else {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_clock_2);
		}

		ClockWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(item, ClockWidgetAttrConfig.class);
		// Without a saved config, defaults are used so the getters below can be read.
		if (config == null) {
			config = new ClockWidgetAttrConfig(); // load Config Attr
		}

		// Membership gates the custom background and font colours; font sizes apply to everyone.
		boolean isShowMember = LoginDataUtils.isMember(context);
		if (isShowMember) {
			try { // 背景
				Integer backgroundType = NumUtils.getIntNeg(item.getBackground_type());
				BgSetParam setParam = new BgSetParam(
						backgroundType, // 背景类型
						item.getBackground_key(), // 背景路径
						NumUtils.getIntNeg(item.getBackground_color()), // 背景颜色
						android.R.id.background
				);
				setParam.setIvId(R.id.background_img);
				BackgroundUtils.setWidgetBackground(context, remoteViews, item.getWidget_id(), setParam);
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
				MyTool.saveExceptionLog(context, TAG, e);
			}
		}

		if(STYLE_IOS_WORLD.equals(styleKey)) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				List<String> worldZoneIds = config.getWorld_zone_ids();
				// Arrays.copyOf pads with null or truncates to exactly four entries, so
				// presetCityIds[0..3] never goes out of range.
				String[] presetCityIds = Arrays.copyOf(ClockTimezoneUtils.getPresetCityIds(context), 4);
				int[] acViewIds = new int[] {
					R.id.clock_world_1_ac,
					R.id.clock_world_2_ac,
					R.id.clock_world_3_ac,
					R.id.clock_world_4_ac,
				};
				// Each slot uses its configured zone when present and non-empty, else the preset
				// at the same index; for config ["Europe/London", ""], slot 0 is London and slots
				// 1 to 3 use presets 1 to 3.
				for(int i=0; i<4; i++) {
					String timeZoneId;
					if(worldZoneIds != null && i<worldZoneIds.size() && StringUtils.isNotEmpty(worldZoneIds.get(i))) {
						timeZoneId = worldZoneIds.get(i);
					} else {
						timeZoneId = presetCityIds[i];
					}
					setTimeZone(remoteViews, acViewIds[i], timeZoneId);
				}
			}
			// Runs on every API level, so the labels are filled even where the clocks' zones
			// cannot be set.
			setIosWorldInfo(context, remoteViews, config, isShowMember);
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 安卓12以上支持setTimeZone
				// An empty zone id leaves the clock on its default zone.
				if(StringUtils.isNotEmpty(config.getCity_zone_id())) {
					setTimeZone(remoteViews, R.id.analog_appwidget, config.getCity_zone_id());
				}
			}

			// 标题
			boolean hasTitle = WidgetCommUtils.getStatus(item.getIs_show_title());
			if (hasTitle) {
				remoteViews.setTextViewText(R.id.wlc_sign_tv, item.getTitle());
				remoteViews.setViewVisibility(R.id.wlc_sign_tv, View.VISIBLE);
			} else {
				// 不显示标题
				remoteViews.setViewVisibility(R.id.wlc_sign_tv, View.GONE);
			}
			// The city style styles its own text views; other styles style the title only when it
			// is shown.
			if (STYLE_IOS_CITY.equals(styleKey)) {
				setIosCityInfo(context, remoteViews, config, isShowMember);
			} else if(hasTitle) {
				int font_1_color = NumUtils.getIntNeg(config.getFont_1_color());
				int font_1_size = NumUtils.getInt(config.getFont_1_size());
				// -1 marks an unset colour; a set colour is passed through getAlphaColor with 0.8.
				if (isShowMember && -1 != font_1_color) {
					BaseWidget.setTextViewColor(remoteViews, R.id.wlc_sign_tv, AppUtils.getAlphaColor(font_1_color, 0.8f));
				}
				if (font_1_size > 0) {
					remoteViews.setTextViewTextSize(R.id.wlc_sign_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size);
				}
			}
		}
		// 打开功能
		boolean hasActivity = WidgetCommUtils.getStatus(item.getIs_click_open_activity());
		Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
		BatteryDebugLogger.putWidgetExtras(item, item.getWidget_id(), "doType=click", intent);

		// choose_activity_info is a JSON array whose index 1 is the package and index 2 the class;
		// with fewer than three entries the flag is still set but no pkg is added, so doClick
		// opens nothing.
		if (hasActivity && StringUtils.isNotEmpty(item.getChoose_activity_info())) {
			JSONArray activityJson = JSON.parseArray(item.getChoose_activity_info());
			if (activityJson != null && activityJson.size() >= 3) {
				intent.putExtra("pkg", activityJson.getString(1));
				intent.putExtra("cls", activityJson.getString(2));
			}
			intent.putExtra("isOpenActivity", true);
		}

		// The click is bound to the root background view, so the whole widget area triggers it.
		setBroadcastAuto(remoteViews, context, item.getWidget_id(), android.R.id.background, intent);

		return remoteViews;
	}

	private void setIosCityInfo(Context context, RemoteViews remoteViews, ClockWidgetAttrConfig config, boolean isShowMember) {
		try {
			String timeZoneId = config.getCity_zone_id();
			// With no configured zone, the device's current default zone supplies the name and
			// offset.
			if(StringUtils.isEmpty(timeZoneId)) {
				timeZoneId = TimeZone.getDefault().getID();
			}
			String cityName = ClockTimezoneUtils.getDialCityLabel(context, timeZoneId);
			String brief = ClockTimezoneUtils.getOffsetNumber(timeZoneId);
			remoteViews.setTextViewText(R.id.clock_city_name_tv, cityName);
			remoteViews.setTextViewText(R.id.clock_city_offset_tv, brief);
			int font_1_color = NumUtils.getIntNeg(config.getFont_1_color());
			int font_2_color = NumUtils.getIntNeg(config.getFont_2_color());
			int font_1_size = NumUtils.getInt(config.getFont_1_size());
			int font_2_size = NumUtils.getInt(config.getFont_2_size());
			if (isShowMember && -1 != font_1_color) {
				BaseWidget.setTextViewColor(remoteViews, R.id.clock_city_name_tv, AppUtils.getAlphaColor(font_1_color, 0.8f));
			}
			if (isShowMember && -1 != font_2_color) {
				BaseWidget.setTextViewColor(remoteViews, R.id.clock_city_offset_tv, AppUtils.getAlphaColor(font_2_color, 0.8f));
			}
			if (font_1_size > 0) {
				remoteViews.setTextViewTextSize(R.id.clock_city_name_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size);
			}
			if (font_2_size > 0) {
				remoteViews.setTextViewTextSize(R.id.clock_city_offset_tv, TypedValue.COMPLEX_UNIT_SP, font_2_size);
			}
		} catch (Exception e){
			AppUtils.printStackTrace(e);
		}
	}

	/**
	 * Fills the four name and offset rows with the same slot-to-zone choice as getWidgetView, so
	 * each label matches its clock.
	 */
	private void setIosWorldInfo(Context context, RemoteViews remoteViews, ClockWidgetAttrConfig config, boolean isShowMember) {
		try {
			List<String> worldZoneIds = config.getWorld_zone_ids();
			List<String> worldDisplayNames = config.getWorld_display_names();
			String[] presetCityIds = Arrays.copyOf(ClockTimezoneUtils.getPresetCityIds(context), 4);
			int[] nameViewIds = new int[] {R.id.clock_world_1_name_tv, R.id.clock_world_2_name_tv, R.id.clock_world_3_name_tv, R.id.clock_world_4_name_tv};
			int[] offsetViewIds = new int[] {R.id.clock_world_1_offset_tv, R.id.clock_world_2_offset_tv, R.id.clock_world_3_offset_tv, R.id.clock_world_4_offset_tv};
			int font_1_color = NumUtils.getIntNeg(config.getFont_1_color());
			int font_2_color = NumUtils.getIntNeg(config.getFont_2_color());
			int font_1_size = NumUtils.getInt(config.getFont_1_size());
			int font_2_size = NumUtils.getInt(config.getFont_2_size());
			for (int i = 0; i < 4; i++) {
				String timeZoneId;
				if (worldZoneIds != null && i < worldZoneIds.size() && StringUtils.isNotEmpty(worldZoneIds.get(i))) {
					timeZoneId = worldZoneIds.get(i);
				} else {
					timeZoneId = presetCityIds[i];
				}
				String name = null;
				// A per-slot display name overrides the derived city name; a missing or empty one
				// falls back to getCityDisplayName.
				if(worldDisplayNames != null && i < worldDisplayNames.size()) {
					name = worldDisplayNames.get(i);
				}
				if(StringUtils.isEmpty(name)) {
					name = ClockTimezoneUtils.getCityDisplayName(context, timeZoneId);
				}
				String brief = ClockTimezoneUtils.getCityInfoText(context, timeZoneId);
				remoteViews.setTextViewText(nameViewIds[i], name);
				remoteViews.setTextViewText(offsetViewIds[i], brief);
				// Unlike the city style, colours here are applied as stored, without the 0.8
				// factor.
				if (isShowMember && -1 != font_1_color) {
					BaseWidget.setTextViewColor(remoteViews, nameViewIds[i], font_1_color);
				}
				if (isShowMember && -1 != font_2_color) {
					BaseWidget.setTextViewColor(remoteViews, offsetViewIds[i], font_2_color);
				}
				if (font_1_size > 0) {
					remoteViews.setTextViewTextSize(nameViewIds[i], TypedValue.COMPLEX_UNIT_SP, font_1_size);
				}
				if (font_2_size > 0) {
					remoteViews.setTextViewTextSize(offsetViewIds[i], TypedValue.COMPLEX_UNIT_SP, font_2_size);
				}
			}
		} catch (Exception e){
			AppUtils.printStackTrace(e);
		}
	}

}
