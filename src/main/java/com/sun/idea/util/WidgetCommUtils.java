/*
 * Static helpers for the home-screen widgets. They map a widget type string to its catalog entry,
 * configure activity, root view id and collection view id. They copy and save per-widget image
 * files under a directory keyed by widget id, and read and rewrite each widget's JSON attribute
 * config through WidgetDaoImpl. They also schedule, cancel and send APPWIDGET_UPDATE broadcasts to
 * MagicWidgetWidgetProvider. The type strings such as WIDGET_TYPE_MUSIC are the shared key across
 * these tables, so a new type needs an entry in each table it takes part in. The file helpers
 * build on getWidgetFilePath, which ends in a separator; the only field that changes is the
 * throttle stamp for smartRefreshWidget.
 */
package com.sun.idea.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.appusage.widget.AppUsageDetailWidgetConfigureActivity;
import com.sun.appusage.widget.AppUsageWidgetConfigureActivity;
import com.sun.common.model.MagicWidgetItem;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.component.SaveWidgetPreviewTask;
import com.sun.magic.widget.configure.AIChatConfigureActivity;
import com.sun.magic.widget.configure.BatteryWidgetConfigureActivity;
import com.sun.magic.widget.configure.CalendarWidgetConfigureActivity;
import com.sun.magic.widget.configure.CarTrafficWidgetConfigureActivity;
import com.sun.magic.widget.configure.ClipboardListWidgetConfigureActivity;
import com.sun.magic.widget.configure.ClockWidgetConfigureActivity;
import com.sun.magic.widget.configure.CountdownWidgetConfigureActivity;
import com.sun.magic.widget.configure.DateWidgetConfigureActivity;
import com.sun.magic.widget.configure.HarmonyLargeFolderConfigureActivity;
import com.sun.magic.widget.configure.HotListWidgetConfigureActivity;
import com.sun.magic.widget.configure.InterestWidgetConfigureActivity;
import com.sun.magic.widget.configure.MedalListWidgetConfigureActivity;
import com.sun.magic.widget.configure.MusicWidgetConfigureActivity;
import com.sun.magic.widget.configure.NoticeBoxWidgetConfigureActivity;
import com.sun.magic.widget.configure.OffWorkWidgetConfigureActivity;
import com.sun.magic.widget.configure.PetdexWidgetConfigureActivity;
import com.sun.magic.widget.configure.SearchConfigureActivity;
import com.sun.magic.widget.configure.SignWidgetConfigureActivity;
import com.sun.magic.widget.configure.StepWidgetConfigureActivity;
import com.sun.magic.widget.configure.StorageWidgetConfigureActivity;
import com.sun.magic.widget.configure.SunImageConfigureActivity;
import com.sun.magic.widget.configure.SunTextConfigureActivity;
import com.sun.magic.widget.configure.TalkWidgetConfigureActivity;
import com.sun.magic.widget.configure.VoicePictureConfigureActivity;
import com.sun.magic.widget.configure.WeatherWidgetConfigureActivity;
import com.sun.magic.widget.configure.WeiboHotListWidgetConfigureActivity;
import com.sun.magic.widget.configure.WoodenFishWidgetConfigureActivity;
import com.sun.magic.widget.configure.WorldCupConfigureActivity;
import com.sun.magic.widget.configure.XWidgetConfigureActivity;
import com.sun.magic.widget.configure.big.BigSentenceConfigureActivity;
import com.sun.magic.widget.configure.unified.UnifiedWidgetConfigureActivity;
import com.sun.magic.widget.configure.unified.WidgetModuleRegistry;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.notepad.widget.CountdownListWidgetConfigureActivity;
import com.sun.notepad.widget.NoteWidgetConfigureActivity;
import com.sun.notepad.widget.ToDoWidgetConfigureActivity;
import com.sun.quickpay.QuickPaySetLayout;
import com.sun.quickpay.R;
import com.sun.recommend.app.RecommendAppConfigureActivity;
import com.sun.widget.provider.MagicWidgetProvider11;
import com.sun.widget.provider.MagicWidgetProvider12;
import com.sun.widget.provider.MagicWidgetProvider13;
import com.sun.widget.provider.MagicWidgetProvider21;
import com.sun.widget.provider.MagicWidgetProvider22;
import com.sun.widget.provider.MagicWidgetProvider23;
import com.sun.widget.provider.MagicWidgetProvider42;
import com.sun.widget.provider.MagicWidgetProviderForMIUI;
import com.sun.widget.provider.MagicWidgetProviderForVivo;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * All members are static, and smartRefreshLastTime is the only field that changes after class
 * load.
 */
public class WidgetCommUtils {
	private static final String TAG = "WidgetCommUtils";

	/**
	 * Default edge cap in pixels for the two-argument setListImageViewBitmap overload, so list
	 * icons are scaled down to fit 128 by 128.
	 */
	private static final int LIST_ICON_MAX_SIZE =  128;

	/**
	 * Wall-clock millis of the last smartRefreshWidget run that was not skipped; 0 lets the first
	 * call through, and being static it lasts only as long as the process.
	 */
	private static long smartRefreshLastTime = 0L;

	// 后台线程中将图片重新编码为webp
	private static void encodeBackgroundWebP(Context paramContext, String srcPath, String destPath) {
		// saveBackgroundFile calls this on the single-thread pool with srcPath and destPath naming
		// the same file, so the copied original is re-encoded as WebP in place after a 1500 ms
		// pause. A file that fails to decode is left as it was, and any failure, an interrupted
		// sleep included, goes to AppUtils.savePrintException.
		try {
			MyTool.printLog(TAG, "-----------------async encode webp start...");
			Thread.sleep(1500L);
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
			if (bitmap != null) {
				BitmapUtil.saveBitmapWebP(bitmap, destPath, false);
				BitmapUtil.recycle(bitmap);
				MyTool.printLog(TAG, "-----------------async encode webp done.");
			}
		}catch (Exception e){
			AppUtils.savePrintException(paramContext, e);
		}
	}

	/**
	 * 将选择的Activity信息转成json字符串
	 * @param arrayOfString 选择的Activity信息
	 * @return json字符串
	 */
	public static final String chooseActivity2JsonStr(String[] arrayOfString) {
		// Input is valid only with at least three entries and non-empty entries 1 and 2; entry 0
		// may be empty. Any other input gives an empty string, never null.
		// getChooseActivity(String) reads this JSON array back.
		if (arrayOfString != null && arrayOfString.length >= 3 && !StringUtils.isEmpty(arrayOfString[1]) && !StringUtils.isEmpty(arrayOfString[2])) {
			return FastJsonUtil.beanToJsonStr(arrayOfString);
		}
		return "";
	}

	/**
	 * Uses the same validity rule as chooseActivity2JsonStr and joins the first three entries with
	 * a slash, so {a, b, c} shows as a/b/c; any entries after the third are dropped.
	 */
	public static final String chooseActivity2Show(String[] arrayOfString) {
		if (arrayOfString != null && arrayOfString.length >= 3 && !StringUtils.isEmpty(arrayOfString[1]) && !StringUtils.isEmpty(arrayOfString[2])) {
			return arrayOfString[0] + "/" + arrayOfString[1] + "/" + arrayOfString[2];
		}
		return "";
	}

	/**
	 * Deletes the path built from the widget's directory plus subPath through MyTool.deleteFiles;
	 * errors are only printed, so the caller gets no failure signal.
	 */
	public static void cleanWidgetFile(Context paramContext, int paramWidgetId, String subPath) {
		try {
			File file = new File(getWidgetFilePath(paramContext, paramWidgetId, subPath));
			MyTool.deleteFiles(file);
		}catch (Exception e){
			AppUtils.printStackTrace(e);
		}
	}

	/**
	 * Clears the static MagicWidgetWidgetProvider.isClickEdit in this process, then sends an
	 * explicit CLEAR broadcast to the same provider class so that its receiver also runs the clear
	 * action.
	 */
	public static void clearWidgetStaticParam(Context paramContext) {
		MagicWidgetWidgetProvider.isClickEdit = null;

		Intent intent = new Intent("com.sun.magic.widget.comm.action.CLEAR", null, paramContext, MagicWidgetWidgetProvider.class);
		paramContext.sendBroadcast(intent);
	}

	/**
	 * Copies into the widget's root directory; see the four-argument overload.
	 */
	public static String copy2WidgetFile(Context paramContext, String pathOrUri, int paramWidgetId) {
		return copy2WidgetFile(paramContext, pathOrUri, paramWidgetId, null);
	}

	/**
	 * Copies a file path or content URI into the widget's directory, optionally under subPath, and
	 * returns the path to store. Null input gives null, and so does a missing plain file. A failed
	 * URI copy, a failed NIO copy, or a copy that leaves no file all return pathOrUri unchanged,
	 * so a returned pathOrUri may mean no copy was made.
	 */
	public static String copy2WidgetFile(Context paramContext, String pathOrUri, int paramWidgetId, String subPath) {
		if (pathOrUri == null) {
			return null;
		}
		// URI branch: the target name comes from FileUtils.getFileName, and FileUtils.copyFile
		// reads the source through the given context.
		if(FileUtils.isUri(pathOrUri)){
			String fileName = FileUtils.getFileName(paramContext, pathOrUri);
			String toUriPath;
			if(subPath != null && !subPath.isEmpty()){
				String widgetFilePath = getWidgetFilePath(paramContext, paramWidgetId, subPath);
				// getWidgetFilePath with a subPath only appends it, so a trailing separator is
				// added here; for example, widget 7 with subPath Background gives
				// <base>7/Background/ before the file name.
				if (!widgetFilePath.endsWith(File.separator) && !widgetFilePath.endsWith("/")) {
					widgetFilePath = BatteryDebugLogger.join(widgetFilePath, File.separator);
				}
				toUriPath = BatteryDebugLogger.join(widgetFilePath, fileName);
			}else{
				// The two-argument path already ends in a separator, so the file name is appended
				// directly.
				toUriPath = getWidgetFilePath(paramContext, paramWidgetId) + fileName;
			}
			MyTool.printLog(TAG, "-----------------toUriPath:" + toUriPath);
			if(FileUtils.copyFile(paramContext, pathOrUri, toUriPath)){
				return toUriPath;
			}
		}else {
			File file = new File(pathOrUri);
			// A directory or an absent path stops here with null, unlike the later failure cases,
			// which return pathOrUri.
			if (!file.exists() || !file.isFile()) {
				MyTool.printLog(TAG, "-----------------filePath not exist.");
				return null;
			}
			String name = file.getName();
			String toPath;
			if(subPath != null && !subPath.isEmpty()){
				String widgetFilePath = getWidgetFilePath(paramContext, paramWidgetId, subPath);
				if (!widgetFilePath.endsWith(File.separator) && !widgetFilePath.endsWith("/")) {
					widgetFilePath = BatteryDebugLogger.join(widgetFilePath, File.separator);
				}
				toPath = BatteryDebugLogger.join(widgetFilePath, name);
			}else{
				toPath = getWidgetFilePath(paramContext, paramWidgetId) + name;
			}

			MyTool.printLog(TAG, "-----------------toPath:" + toPath);

			File toPathFile = new File(toPath);
			// When the source already sits at the target's absolute path, it is returned as is and
			// no copy is made onto itself.
			if (file.getAbsolutePath().equals(toPathFile.getAbsolutePath())) {
				MyTool.printLog(TAG, "-----------------is same file.");
				return pathOrUri;
			}

			// Creates the per-widget directory, and any missing parents, on first use.
			if (!toPathFile.getParentFile().exists()) {
				toPathFile.getParentFile().mkdirs();
			}

			MyTool.printLog(TAG, "-----------------start copy...");
			try {
				FileUtils.copyFileByNio(file, toPathFile);
			} catch (IOException e) {
				// On an I/O error the original location is returned, so the widget keeps pointing
				// at its source.
				return pathOrUri;
			}
			MyTool.printLog(TAG, "-----------------end copy.");
			// Success is judged by the target existing afterwards, and the absolute form of the
			// target path is returned.
			if (toPathFile.exists()) {
				return toPathFile.getAbsolutePath();
			}
		}
		return pathOrUri;
	}

	/**
	 * Deletes the stored preview image of a widget. Nothing is deleted when there is no row, when
	 * the path is null or at most 3 characters, or when the path does not contain the widget id in
	 * decimal; for example, id 15 allows /x/15_preview.png. Only regular files are removed, and
	 * the row keeps its path value.
	 */
	public static void delPreviewImg(Context context, int widgetId){
		MagicWidgetModel model = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widgetId);
		String preview_img_path = null;
		if(model != null){
			preview_img_path = model.getPreview_img_path();
		}
		LogUtils.logPrefixed("origin preview_img_path：", preview_img_path, TAG);
		if(preview_img_path == null || preview_img_path.length() <= 3){
			return;
		}
		if(!preview_img_path.contains(String.valueOf(widgetId))){
			return;
		}
		try {
			File file = new File(preview_img_path);
			if (file.exists() && file.isFile()) {
				file.delete();
				MyTool.printLog(TAG, "delete previewImgPath：" + preview_img_path);
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	/**
	 * 通过 类型 找小组件
	 * @param context
	 * @param type 小组件类型
	 * @return MagicWidgetItem
	 */
	public static MagicWidgetItem findWidgetItem(Context context, String type) {
		// Rebuilds the whole catalog on each call and returns the first item whose type equals the
		// given type, or ListUtils.findFirst's result when none matches; Objects.equals lets a
		// null type be compared without a separate check.
		List<MagicWidgetItem> allWidgetList = getAllWidgetList(context);
		return ListUtils.findFirst(allWidgetList, item -> Objects.equals(type, item.getItemType()));
	}

	// 不要随意调整顺序
	public static List<MagicWidgetItem> getAllWidgetList(Context context) {
		// Builds a new catalog list on every call from string resources, so names follow the
		// context's current locale. findWidgetItem and getWidgetName return the first match in
		// this list order.
		String defCat = context.getString(R.string.mw_category_image);
		String eff = context.getString(R.string.mw_category_efficiency);
		String time = context.getString(R.string.mw_category_time);
		String info = context.getString(R.string.mw_category_info);
		String fun = context.getString(R.string.mw_category_fun);
		String tools = context.getString(R.string.mw_category_tool);
		ArrayList<MagicWidgetItem> list = new ArrayList<MagicWidgetItem>();
		list.add(new MagicWidgetItem("WIDGET_TYPE_TEXT", context.getString(R.string.sun_text_widget_name),
				R.drawable.sun_text_widght_preview_image, info));
		list.add(new MagicWidgetItem("WIDGET_TYPE_IMG", context.getString(R.string.img_widget_1_1),
					R.drawable.sun_img_widght_preview_image, defCat));
		// Each item built through mwi also gets a layout resource and setPriorityLayout(true); the
		// other items use only the four-argument constructor.
		MagicWidgetItem mwi = new MagicWidgetItem("WIDGET_TYPE_PETDEX", context.getString(R.string.petdex_widget),
				R.drawable.ic_pet_def_dog, fun);
		mwi.setLayoutResId(R.layout.widget_layout_petdex_1);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_RSS", context.getString(R.string.rss_widget),
				R.drawable.ic_rss_feed, info);
		mwi.setLayoutResId(R.layout.widget_layout_rss_5);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		list.add(new MagicWidgetItem("WIDGET_TYPE_WEB_SNAPSHOT", context.getString(R.string.web_widget),
				R.drawable.web_snapshot_widget_vector, info));
		mwi = new MagicWidgetItem("WIDGET_TYPE_AI_CHAT_V2", context.getString(R.string.ai_chat_v2),
				R.drawable.ic_ai_chat_avatar, fun);
		mwi.setLayoutResId(R.layout.widget_layout_chat_2);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_WORLD_CUP", context.getString(R.string.widget_title_world_cup),
				R.drawable.widget_preview_medal_img, fun);
		mwi.setLayoutResId(R.layout.widget_layout_world_cup_1);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_OFF_WORK", context.getString(R.string.off_work_countdown),
				R.drawable.on_work_2, time);
		mwi.setLayoutResId(R.layout.widget_layout_off_work_4_2);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_WOODEN_FISH", context.getString(R.string.cyber_wooden_fish),
				R.drawable.ic_wooden_fish_2, fun);
		mwi.setLayoutResId(R.layout.widget_layout_wooden_fish_3);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_SEARCH", context.getString(R.string.search_box_widget),
				R.drawable.sentence_search_icon, eff);
		mwi.setLayoutResId(R.layout.widget_layout_search_1);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_VOICE_PIC", context.getString(R.string.voice_img_widget),
				R.drawable.avatar_male_handsome, defCat);
		mwi.setLayoutResId(R.layout.widget_layout_voice_picture_2);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_MUSIC", context.getString(R.string.music_widget),
				android.R.drawable.ic_media_play, tools);
		mwi.setLayoutResId(R.layout.widget_layout_music_4);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		list.add(new MagicWidgetItem("WIDGET_TYPE_TRAFFIC", context.getString(R.string.car_traffic_widget),
				R.drawable.widget_preview_car_traffic_img, info));
		list.add(new MagicWidgetItem("WIDGET_TYPE_TALK", context.getString(R.string.simulation_talk_widget),
				R.drawable.widget_preview_simulation_talk_img, fun));
		mwi = new MagicWidgetItem("WIDGET_TYPE_WEATHER", context.getString(R.string.weather_info),
				R.drawable.widget_preview_weather_img, info);
		mwi.setLayoutResId(R.layout.widget_layout_weather_5);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_ANDROID_X", context.getString(R.string.android_x_widget),
				R.drawable.widget_preview_x_img, tools);
		mwi.setLayoutResId(R.layout.widget_layout_x_4);
		mwi.setPriorityLayout(true);
		// Only some items carry a preview aspect ratio, and this item alone also sets a scale: a
		// 2:1 preview drawn at 80 percent.
		mwi.setPreviewAspectRatio(2.0f); // 预览图比例
		mwi.setPreviewScale(0.80f); // 预览图缩放
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_DATE_CLOCK", context.getString(R.string.date_and_time),
				R.drawable.icon_time_150, time);
		mwi.setLayoutResId(R.layout.widget_layout_datetime_7);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_DATE", context.getString(R.string.date_and_calendar),
				R.drawable.icon_calendar_150, time);
		mwi.setLayoutResId(R.layout.widget_layout_date_12);
		mwi.setPreviewAspectRatio(1.0f); // 预览图比例
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_CLOCK", context.getString(R.string.clock),
				R.drawable.analog_clock_dial_black, time);
		mwi.setLayoutResId(R.layout.widget_layout_clock_ios_local_marks);
		mwi.setPriorityLayout(true);
		mwi.setPreviewAspectRatio(1.0f); // 预览图比例
		list.add(mwi);
		list.add(new MagicWidgetItem("WIDGET_TYPE_LARGE_FOLDER", context.getString(R.string.large_folder_harmony),
				R.drawable.widget_preview_large_folder_img, eff));
		list.add(new MagicWidgetItem("WIDGET_TYPE_NOTICE_BOX", context.getString(R.string.notice_box),
				R.drawable.widget_preview_notice_box_img, info));
		list.add(new MagicWidgetItem("WIDGET_TYPE_CLIPBOARD_LIST", context.getString(R.string.clipboard),
				R.drawable.widget_preview_clipboard_list_img, eff));
		mwi = new MagicWidgetItem("WIDGET_TYPE_BATTERY", context.getString(R.string.battery_info),
				R.drawable.widget_preview_battery_info_img, tools);
		mwi.setLayoutResId(R.layout.widget_layout_battery_info);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_STORE_INFO", context.getString(R.string.storage_info),
				R.drawable.widget_preview_storage_info_img, tools);
		mwi.setLayoutResId(R.layout.widget_layout_storage_info);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_STEP", context.getString(R.string.today_step),
				R.drawable.widget_preview_today_step_img, tools);
		mwi.setLayoutResId(R.layout.widget_layout_today_step);
		mwi.setPriorityLayout(true);
		list.add(mwi);
		list.add(new MagicWidgetItem("WIDGET_TYPE_HOT_LIST", context.getString(R.string.hot_search_list_widget),
				R.drawable.widget_preview_hot_list_img, info));
		list.add(new MagicWidgetItem("WIDGET_TYPE_WEIBO_HOT_LIST", context.getString(R.string.weibo_hot_list),
				R.drawable.sun_wb_hot_widget_preview_image, info));
		list.add(new MagicWidgetItem("WIDGET_TYPE_INTEREST_AIR", context.getString(R.string.interest_widget),
				R.drawable.sun_interest_air_widget_preview_image, fun));
		list.add(new MagicWidgetItem("WIDGET_TYPE_COUNTDOWN_LIST", context.getString(R.string.countdown_list_widget),
				R.drawable.sun_countdown_list_widget_preview_image, eff));
		list.add(new MagicWidgetItem("WIDGET_TYPE_NOTE_LIST", context.getString(R.string.magic_notepad),
				R.drawable.sun_note_widght_preview_image, eff));
		list.add(new MagicWidgetItem("WIDGET_TYPE_TODO_LIST", context.getString(R.string.magic_to_do),
				R.drawable.sun_todo_widght_preview_image, eff));
		mwi = new MagicWidgetItem("WIDGET_TYPE_COUNTDOWN_SINGLE", context.getString(R.string.countdown_widget),
				R.drawable.sun_countdown_widght_preview_image, eff);
		mwi.setLayoutResId(R.layout.sun_countdown_widget_layout_7);
		mwi.setPriorityLayout(true);
		 mwi.setPreviewAspectRatio(1.25f); // 预览图比例
		list.add(mwi);
		mwi = new MagicWidgetItem("WIDGET_TYPE_APP_USAGE_TIME", context.getString(R.string.magic_screen_usage_time),
				R.drawable.sun_appusage_widget_preview_image, info);
		 mwi.setLayoutResId(R.layout.widget_layout_app_usage_compact_3_3);
		 mwi.setPriorityLayout(true);
		 mwi.setPreviewAspectRatio(1.25f); // 预览图比例
		list.add(mwi);
		list.add(new MagicWidgetItem("WIDGET_TYPE_APP_USAGE_LIST", context.getString(R.string.magic_screen_use_time),
				R.drawable.sun_appusage_datail_widget_preview_image, info));
		list.add(new MagicWidgetItem("WIDGET_TYPE_RECOMMEND_APP_LIST", context.getString(R.string.recommend_app),
				R.drawable.sun_recommend_app_widght_preview_image, tools));
		 list.add(new MagicWidgetItem("WIDGET_TYPE_SIGN", context.getString(R.string.constellation_widget),
				R.drawable.sun_sign_widght_preview_image, info));
		 list.add(new MagicWidgetItem("WIDGET_TYPE_BIG_TEXT", context.getString(R.string.magic_big_sentence),
				R.drawable.sun_bigsentence_widght_preview_image, fun));
		 // Both quick-pay sizes share one preview drawable and, in getWidgetConfigIntent, one
		 // configure activity.
		 list.add(new MagicWidgetItem("WIDGET_TYPE_QUICK_PAY_42", context.getString(R.string.quickpay_widget_4_2),
				R.drawable.appwidget_preview_image, eff));
		 list.add(new MagicWidgetItem("WIDGET_TYPE_QUICK_PAY_41", context.getString(R.string.quickpay_widget_4_1),
				R.drawable.appwidget_preview_image, eff));
		 return list;
    }

	/**
	 * Parses json with fastjson into type. Input that is null or 3 characters or fewer gives null,
	 * so an empty object {} counts as no config; a parse or mapping error is printed and also
	 * gives null.
	 */
	public static <T> T getAttrConfig(String json, Class<T> type){
		if (json != null && json.length() > 3) {
			try {
				JSONObject jsonOjb = JSON.parseObject(json);
				return JSON.toJavaObject(jsonOjb, type);
			}catch (Exception e){
				AppUtils.printStackTrace(e);
			}
		}
		return null;
	}
	
	/**
	 * Reads the model's stored attribute JSON; model must not be null, since it is dereferenced
	 * directly.
	 */
	public static <T> T getAttrConfig(MagicWidgetModel model, Class<T> type){
		return getAttrConfig(model.getWidget_attr_json(), type);
	}

	/**
	 * Like getAttrConfig, but a missing or unreadable config becomes type.newInstance(). That
	 * needs an accessible no-argument constructor; otherwise the reflective exception passes to
	 * the caller.
	 */
	public static <T> T getAttrConfig2(MagicWidgetModel model, Class<T> type) throws Exception{
		T t = getAttrConfig(model.getWidget_attr_json(), type);
		if(t == null){
			t = type.newInstance();
		}
		return t;
	}

	/**
	 * Caps a bitmap for a widget at the widget's reported size, limited to 80 percent of display
	 * width by 50 percent of display height, keeping aspect ratio. For example, a 1080x2400
	 * display gives 864x1200; a 600x300 widget lowers that to 600x300; a 1200x800 bitmap then
	 * scales by min(0.5, 0.375) = 0.375 to 450x300. Null or recycled input gives null.
	 */
	public static Bitmap getBestBitmap(Context context, int widgetId, Bitmap bitmap){
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		try {
			int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, widgetId);
			int fallbackMaxWidth = Math.round(AppUtils.getDisplayWidth(context) * 0.8f);
			int fallbackMaxHeight = Math.round(AppUtils.getDisplayHeight(context) * 0.5f);
			int maxWidth = fallbackMaxWidth;
			int maxHeight = fallbackMaxHeight;
			// A missing or non-positive dimension leaves that axis at the display fallback.
			if (widgetSize != null && widgetSize.length >= 1 && widgetSize[0] > 0) {
				maxWidth = Math.min(widgetSize[0], fallbackMaxWidth);
			}
			if (widgetSize != null && widgetSize.length >= 2 && widgetSize[1] > 0) {
				maxHeight = Math.min(widgetSize[1], fallbackMaxHeight);
			}
			if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
				float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
				// Math.max(1, ...) keeps each side at least one pixel: a 5000x2 image scaled by
				// 0.1 would otherwise round to a height of 0.
				int targetWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
				int targetHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
				// createScaledBitmap returns a new bitmap; the input is not recycled here, so the
				// caller still owns it. On any exception the bitmap is returned as it stood.
				bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
			}
		} catch (Exception e) {
			AppUtils.doExceptionSave(context, TAG, e);
		}
		return bitmap;
	}

	/**
	 * 将json字符串转成选择的Activity信息数组
	 * @param appBlackMovieJsonStr 选择的Activity信息json字符串
	 * @return 转换后的数组
	 */
	public static final String[] getChooseActivity(String appBlackMovieJsonStr) {
		// Reverse of chooseActivity2JsonStr. Strings of 3 characters or fewer, arrays shorter than
		// 3, and empty entries 1 or 2 give null. A parse error from JSON.parseArray is not caught
		// here.
		if (appBlackMovieJsonStr != null && appBlackMovieJsonStr.length() > 3) {
			JSONArray appBlackJsonArray = JSON.parseArray(appBlackMovieJsonStr);
			if (appBlackJsonArray != null && appBlackJsonArray.size() >= 3 && !MyTool.isEmpty(appBlackJsonArray.getString(1)) && !MyTool.isEmpty(appBlackJsonArray.getString(2))) {
				return new String[]{appBlackJsonArray.getString(0), appBlackJsonArray.getString(1), appBlackJsonArray.getString(2)};
			}
		}
		return null;
	}

	/**
	 * 从Intent中取出选择的Activity信息
	 * @param intent 携带选择结果的Intent
	 * @return 转换后的数组
	 */
	public static final String[] getChooseActivity(Intent intent) {
		// Returns the ChooseActivityInfo string-array extra as stored, or null when the intent has
		// none; unlike the String overload, no validity check is applied.
		return intent.getStringArrayExtra("ChooseActivityInfo");
	}

	/**
	 * Lists the provider classes whose component state is DEFAULT or ENABLED; any disabled state
	 * leaves a class out. The candidate array is fixed here, and its order is kept in the result.
	 */
	public static List<Class<?>> getEnableWidgets(Context paramContext) {
		List<Class<?>> list = new ArrayList<Class<?>>();
		Class<?>[] classes = new Class[] { MagicWidgetWidgetProvider.class, MagicWidgetProvider11.class, MagicWidgetProvider12.class, MagicWidgetProvider13.class, MagicWidgetProvider21.class, MagicWidgetProvider22.class, MagicWidgetProvider23.class, MagicWidgetProvider42.class, MagicWidgetProviderForMIUI.class, MagicWidgetProviderForVivo.class };
		PackageManager packageManager = paramContext.getApplicationContext().getPackageManager();
		for (int i = 0; i < classes.length; i++) {
			Class<?> wdCls = classes[i];
			int isDisable = packageManager.getComponentEnabledSetting(new ComponentName(paramContext, wdCls));
			if (isDisable == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || isDisable == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				list.add(wdCls);
			}
		}
		return list;
	}

	/**
	 * Maps a widget type to the id of its collection view, list or grid, for
	 * notifyAppWidgetViewDataChanged, or -1 when the type has none. Music and RSS depend on the
	 * layout in paramRemoteViews: music only for the three lyric layouts, RSS for any layout
	 * except widget_layout_rss_5. Both give -1 when paramRemoteViews is null.
	 */
	public static int getNotifyViewId(String widgetType, RemoteViews paramRemoteViews) {
		if ("WIDGET_TYPE_COUNTDOWN_LIST".equals(widgetType)) {
			return R.id.widget_listView;
		}

		if ("WIDGET_TYPE_WEIBO_HOT_LIST".equals(widgetType)) {
			return R.id.wwh_listView;
		}

		if ("WIDGET_TYPE_QUICK_PAY_42".equals(widgetType)
				|| "WIDGET_TYPE_QUICK_PAY_41".equals(widgetType)) {
			return R.id.sqw_gridview;
		}

		if ("WIDGET_TYPE_NOTE_LIST".equals(widgetType)) {
			return R.id.widget_listView;
		}

		if ("WIDGET_TYPE_TODO_LIST".equals(widgetType)) {
			return R.id.widget_listView;
		}

		if ("WIDGET_TYPE_APP_USAGE_LIST".equals(widgetType)) {
			return R.id.lspd_listView;
		}

		 if ("WIDGET_TYPE_LARGE_FOLDER".equals(widgetType)) {
			return R.id.wlf_gridview;
		}

		 if ("WIDGET_TYPE_HOT_LIST".equals(widgetType)) {
			return R.id.widget_listView;
		}

		 if ("WIDGET_TYPE_CLIPBOARD_LIST".equals(widgetType)) {
			return R.id.wlcl_listView;
		}

		 if ("WIDGET_TYPE_TALK".equals(widgetType)) {
			return R.id.wlt_list_view;
		}

		 if ("WIDGET_TYPE_OLY_MEDAL_LIST".equals(widgetType)) {
			return R.id.wlml_listView;
		}

		 if ("WIDGET_TYPE_DATE".equals(widgetType)) {
			return R.id.wlc_gridview;
		}

		 if ("WIDGET_TYPE_NOTICE_BOX".equals(widgetType)) {
			return R.id.widget_listView;
		}

		if ("WIDGET_TYPE_MUSIC".equals(widgetType)) {
			if (paramRemoteViews != null) {
				if (paramRemoteViews.getLayoutId() == R.layout.widget_layout_lyric_panel) {
					return R.id.lyric_listView;
				}
				if (paramRemoteViews.getLayoutId() == R.layout.widget_layout_lyric_1) {
					return R.id.lyric_listView;
				}
				if (paramRemoteViews.getLayoutId() == R.layout.widget_layout_lyric_2) {
					return R.id.lyric_listView;
				}
			}
		} else if ("WIDGET_TYPE_LYRIC_PANEL".equals(widgetType)) {
			return R.id.lyric_listView;
		}

		if ("WIDGET_TYPE_AI_CHAT_V2".equals(widgetType)) {
			return R.id.widget_listView;
		}

		if ("WIDGET_TYPE_WORLD_CUP".equals(widgetType)) {
			return R.id.widget_listView;
		}

		if ("WIDGET_TYPE_RSS".equals(widgetType) && paramRemoteViews != null
				&& paramRemoteViews.getLayoutId() != R.layout.widget_layout_rss_5) {
			return R.id.widget_listView;
		}
		return -1;
	}

	/**
	 * Renders the view through BitmapUtil.getViewBitmap and rounds the corners when a radius
	 * applies. The radius argument is used if positive, else the view's own outline radius, else
	 * the widget_background_radius dimension. With radius 0 and no rounded outline, or when
	 * rounding throws, the plain rendering is returned; null context or view gives null.
	 */
	public static Bitmap getPreviewImgBitmap(Context context, View view, int radius) {
		if (context == null || view == null) {
			return null;
		}
		Bitmap bitmap = BitmapUtil.getViewBitmap(context, view, 1400);
		ViewUtils viewUtils = ViewUtils.getInstance();
		LogUtils.logIntPrefixed(radius, "mRadius：", TAG);
		if (radius <= 0 && !viewUtils.isRoundedCornersOutline(view)) {
			return bitmap;
		}
		try {
			if (radius <= 0) {
				// 未指定圆角时，取控件自身圆角，再退回默认圆角
				radius = viewUtils.getRoundedCornersViewRadius(view);
				if (radius <= 0) {
					radius = DensityUtils.getDimensionInt(context, R.dimen.widget_background_radius);
				}
			}
			bitmap = BitmapUtil.createRoundConerImage(context, bitmap, radius);
			MyTool.printLog(TAG, "createRoundConerImage mRadius：" + radius);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		return bitmap;
	}

	/**
	 * Returns android.R.id.background for every listed type, for MUSIC and for DATE, and -1 for
	 * any other type.
	 */
	public static int getRootLayoutId(String widgetType, int paramInt) {
		if ("WIDGET_TYPE_COUNTDOWN_LIST".equals(widgetType) || "WIDGET_TYPE_WEIBO_HOT_LIST".equals(widgetType)
				|| "WIDGET_TYPE_COUNTDOWN_SINGLE".equals(widgetType) || "WIDGET_TYPE_QUICK_PAY_42".equals(widgetType)
				|| "WIDGET_TYPE_QUICK_PAY_41".equals(widgetType) || "WIDGET_TYPE_BIG_TEXT".equals(widgetType)
				|| "WIDGET_TYPE_NOTE_LIST".equals(widgetType) || "WIDGET_TYPE_TODO_LIST".equals(widgetType)
				|| "WIDGET_TYPE_SIGN".equals(widgetType) || "WIDGET_TYPE_APP_USAGE_TIME".equals(widgetType)
				|| "WIDGET_TYPE_APP_USAGE_LIST".equals(widgetType) || "WIDGET_TYPE_TEXT".equals(widgetType)
				|| "WIDGET_TYPE_IMG".equals(widgetType) || "WIDGET_TYPE_RECOMMEND_APP_LIST".equals(widgetType)
				|| "WIDGET_TYPE_INTEREST_AIR".equals(widgetType) || "WIDGET_TYPE_LARGE_FOLDER".equals(widgetType)
				|| "WIDGET_TYPE_STEP".equals(widgetType) || "WIDGET_TYPE_HOT_LIST".equals(widgetType)
				|| "WIDGET_TYPE_STORE_INFO".equals(widgetType) || "WIDGET_TYPE_BATTERY".equals(widgetType)
				|| "WIDGET_TYPE_CLIPBOARD_LIST".equals(widgetType) || "WIDGET_TYPE_TALK".equals(widgetType)
				|| "WIDGET_TYPE_OLY_MEDAL_LIST".equals(widgetType) || "WIDGET_TYPE_WEATHER".equals(widgetType)
				|| "WIDGET_TYPE_CLOCK".equals(widgetType) || "WIDGET_TYPE_ANDROID_X".equals(widgetType)
				|| "WIDGET_TYPE_NOTICE_BOX".equals(widgetType) || "WIDGET_TYPE_TRAFFIC".equals(widgetType)
				|| "WIDGET_TYPE_VOICE_PIC".equals(widgetType)) {
			return android.R.id.background;
		}

		if ("WIDGET_TYPE_MUSIC".equals(widgetType)) {
			return android.R.id.background;
		}

		if ("WIDGET_TYPE_DATE".equals(widgetType)) {
			return android.R.id.background;
		}
		return -1;
	}

	/**
	 * Only the exact string 1 is on; anything else, null included, is off.
	 */
	public static boolean getStatus(String paramString) {
		return "1".equals(paramString);
	}

	/**
	 * Null or empty falls back to paramBoolean; any other string is on only when it is exactly 1,
	 * so 0, true or 2 are all off.
	 */
	public static boolean getStatus(String paramString, boolean paramBoolean) {
		if (paramString != null && !paramString.isEmpty()) {
			return "1".equals(paramString);
		}
		return paramBoolean;
	}

	/**
	 * Inverse of getStatus(String): true becomes 1, false becomes 0.
	 */
	public static String getStatus(boolean paramBoolean) {
		if (paramBoolean) {
			return "1";
		}
		return "0";
	}

	/**
	 * Sets the widget click data (see getWidgetAction) on the intent.
	 */
	public static void fillIntentParam(MagicWidgetModel model, int widgetId, String doType, Intent intent) {
		// Replaces any data already on the intent; model must not be null.
		intent.setData(getWidgetAction(widgetId, model.getWidget_type(), doType));
	}

	public static Uri getWidgetAction(int widgetId, String wType, String doType) {
		StringBuilder Stringbuilder = new StringBuilder("magicwidget://action:");
		Stringbuilder.append(widgetId);
		Stringbuilder.append("?");
		Stringbuilder.append("wType=");
		Stringbuilder.append(wType);
		Stringbuilder.append("&");
		Stringbuilder.append(doType);
		return Uri.parse(Stringbuilder.toString());
	}

	/**
	 * Returns the configure-activity intent for a widget type, or null when nothing matches. A
	 * type registered in WidgetModuleRegistry goes to UnifiedWidgetConfigureActivity, with the
	 * type in WIDGET_TYPE_KEY, before any branch below is tested, so registering a type overrides
	 * its dedicated activity.
	 */
	public static final Intent getWidgetConfigIntent(Context context, String widgetType) {
		if (WidgetModuleRegistry.isRegistered(widgetType)) {
			Intent intent = new Intent(context, UnifiedWidgetConfigureActivity.class);
			intent.putExtra("WIDGET_TYPE_KEY", widgetType);
			return intent;
		}
		if ("WIDGET_TYPE_COUNTDOWN_LIST".equals(widgetType)) {
			return new Intent(context, CountdownListWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_WEIBO_HOT_LIST".equals(widgetType)) {
			return new Intent(context, WeiboHotListWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_COUNTDOWN_SINGLE".equals(widgetType)) {
			return new Intent(context, CountdownWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_QUICK_PAY_41".equals(widgetType)) {
			return new Intent(context, QuickPaySetLayout.class);
		}

		if ("WIDGET_TYPE_QUICK_PAY_42".equals(widgetType)) {
			return new Intent(context, QuickPaySetLayout.class);
		}

		if ("WIDGET_TYPE_BIG_TEXT".equals(widgetType)) {
			return new Intent(context, BigSentenceConfigureActivity.class);
		}

		if ("WIDGET_TYPE_NOTE_LIST".equals(widgetType)) {
			return new Intent(context, NoteWidgetConfigureActivity.class);
		}

		// Among the dedicated activities, only the to-do one also receives the type in
		// WIDGET_TYPE_KEY.
		if ("WIDGET_TYPE_TODO_LIST".equals(widgetType)) {
			Intent intent = new Intent(context, ToDoWidgetConfigureActivity.class);
			intent.putExtra("WIDGET_TYPE_KEY", widgetType);
			return intent;
		}

		if ("WIDGET_TYPE_SIGN".equals(widgetType)) {
			return new Intent(context, SignWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_APP_USAGE_TIME".equals(widgetType)) {
			return new Intent(context, AppUsageWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_APP_USAGE_LIST".equals(widgetType)) {
			return new Intent(context, AppUsageDetailWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_TEXT".equals(widgetType)) {
			return new Intent(context, SunTextConfigureActivity.class);
		}

		if ("WIDGET_TYPE_IMG".equals(widgetType)) {
			return new Intent(context, SunImageConfigureActivity.class);
		}

		if ("WIDGET_TYPE_INTEREST_AIR".equals(widgetType)) {
			return new Intent(context, InterestWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_LARGE_FOLDER".equals(widgetType)) {
			return new Intent(context, HarmonyLargeFolderConfigureActivity.class);
		}

		if ("WIDGET_TYPE_STEP".equals(widgetType)) {
			return new Intent(context, StepWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_HOT_LIST".equals(widgetType)) {
			return new Intent(context, HotListWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_BATTERY".equals(widgetType)) {
			return new Intent(context, BatteryWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_STORE_INFO".equals(widgetType)) {
			return new Intent(context, StorageWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_CLIPBOARD_LIST".equals(widgetType)) {
			return new Intent(context, ClipboardListWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_DATE_CLOCK".equals(widgetType)) {
			return new Intent(context, DateWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_TALK".equals(widgetType)) {
			return new Intent(context, TalkWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_OLY_MEDAL_LIST".equals(widgetType)) {
			return new Intent(context, MedalListWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_DATE".equals(widgetType)) {
			return new Intent(context, CalendarWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_WEATHER".equals(widgetType)) {
			return new Intent(context, WeatherWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_CLOCK".equals(widgetType)) {
			return new Intent(context, ClockWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_ANDROID_X".equals(widgetType)) {
			return new Intent(context, XWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_RECOMMEND_APP_LIST".equals(widgetType)) {
			return new Intent(context, RecommendAppConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_NOTICE_BOX".equals(widgetType)) {
			return new Intent(context, NoticeBoxWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_TRAFFIC".equals(widgetType)) {
			return new Intent(context, CarTrafficWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_MUSIC".equals(widgetType)) {
			return new Intent(context, MusicWidgetConfigureActivity.class);
		}

		 if ("WIDGET_TYPE_VOICE_PIC".equals(widgetType)) {
			return new Intent(context, VoicePictureConfigureActivity.class);
		}

		if ("WIDGET_TYPE_WORLD_CUP".equals(widgetType)) {
			return new Intent(context, WorldCupConfigureActivity.class);
		}

		if ("WIDGET_TYPE_AI_CHAT".equals(widgetType)) {
			return new Intent(context, AIChatConfigureActivity.class);
		}

		if ("WIDGET_TYPE_SEARCH".equals(widgetType)) {
			return new Intent(context, SearchConfigureActivity.class);
		}

		if ("WIDGET_TYPE_WOODEN_FISH".equals(widgetType)) {
			return new Intent(context, WoodenFishWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_OFF_WORK".equals(widgetType)) {
			return new Intent(context, OffWorkWidgetConfigureActivity.class);
		}

		if ("WIDGET_TYPE_PETDEX".equals(widgetType)) {
			return new Intent(context, PetdexWidgetConfigureActivity.class);
		}

		// Types with no branch above, such as WIDGET_TYPE_RSS or WIDGET_TYPE_WEB_SNAPSHOT, reach
		// this line and get null unless the registry holds them.
		return null;
	}

	/**
	 * Per-widget directory: the WIDGET_FILE_PATH_AP base from FilePathUtils, then the id and a
	 * separator, for example <base>12/ for widget 12. Every file helper here writes under it.
	 */
	public static String getWidgetFilePath(Context context, int widgetId) {
		return FilePathUtils.getInstance(context).getPath(Code.WIDGET_FILE_PATH_AP) + widgetId + File.separator;
	}

	/**
	 * Appends subPath without adding a separator; copy2WidgetFile adds a trailing one itself.
	 */
	public static String getWidgetFilePath(Context context, int widgetId, String subPath) {
		return getWidgetFilePath(context, widgetId) + subPath;
	}

	/**
	 * Reads the appWidgetId extra and falls back to oldWidgetId; -1 means neither was present or
	 * both held -1.
	 */
	public static int getWidgetId(Activity activity) {
		int wid = activity.getIntent().getIntExtra("appWidgetId", -1);
		if (wid == -1) {
			wid = activity.getIntent().getIntExtra("oldWidgetId", -1);
		}
		return wid;
	}

	/**
	 * Linear search over a freshly built catalog. The do-while takes the next item before each
	 * test and returns null once the iterator runs out, so a type not in the catalog, or a null
	 * type, gives null.
	 */
	public static String getWidgetName(Context paramContext, String paramString) {
		Iterator localIterator = getAllWidgetList(paramContext).iterator();
		MagicWidgetItem magicWidgetItem;
		do {
			if (!localIterator.hasNext()) {
				return null;
			}
			magicWidgetItem = (MagicWidgetItem) localIterator.next();
		} while (!magicWidgetItem.getItemType().equals(paramString));
		return magicWidgetItem.getItemName();
	}

	/**
	 * 计算小组件滚动列表最大显示行数
	 * @param context
	 * @param wId 小组件id
	 * @param textSize 字体大小
	 * @param spacing 行间距
	 * @param validHeight 需要扣除的标题高度(sp)
	 * @return 可显示行数
	 */
	public static int getWidgetTextLines(Context context, int wId, int textSize, int spacing, int validHeight) {
		// Estimates how many text rows fit in the widget's height. The height loses a 5dp margin,
		// then the title height validHeight in sp. Each row is 1.4 times textSize in sp, plus
		// spacing in dp when spacing is positive. For example, 585px after the margin minus a 60px
		// title leaves 525, and rows of 55px plus 12px give 525 / 67 = 7 lines; -1 means no size
		// was available.
		int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, wId);
		if (widgetSize != null && widgetSize.length > 1) {
			if (textSize <= 0) { // 0或-1代表默认13sp
				textSize = 13;
			}
			int widgetHeight = widgetSize[1];
			widgetHeight = widgetHeight - DensityUtils.dip2px2(context, 5); // 留白
			// The title is subtracted only when the remaining height exceeds it, so a widget
			// shorter than its title keeps its whole height.
			if(widgetHeight > DensityUtils.sp2px(context, (float) validHeight)){
				widgetHeight = widgetHeight - DensityUtils.sp2px(context, (float) validHeight); // 去掉标题
			}
			int textHeight = DensityUtils.sp2px(context, textSize * 1.4f);
			int lineHeight;
			if (spacing > 0) {
				lineHeight = textHeight + DensityUtils.dip2px2(context, spacing); // 加上行间距
			} else {
				lineHeight = textHeight;
			}
			// Integer division drops a partial row, and the result can be 0 for a very short
			// widget.
			int lines = widgetHeight / lineHeight;
			return lines;
		}
		return -1;
	}

	/**
	 * Builds an explicit broadcast to MagicWidgetWidgetProvider for one widget. A null action
	 * becomes the common CLICK action, and the data URI with doType=click keeps one widget's
	 * PendingIntents apart from another's. The extras of intent are copied first and appWidgetId
	 * is put last, so it overrides any appWidgetId that intent carried.
	 */
	public static Intent getWidgetWidgetProvider(Context context, String action, int widgetId, String wType, Intent intent) {
		Intent widgetProvider = new Intent(context, MagicWidgetWidgetProvider.class);
		if (action == null) {
			action = "com.sun.magic.widget.comm.action.CLICK";
		}
		widgetProvider.setAction(action);
		Uri data = getWidgetAction(widgetId, wType, "doType=click");
		widgetProvider.setData(data);
		if(intent != null){
			widgetProvider.putExtras(intent);
		}
		widgetProvider.putExtra("appWidgetId", widgetId);
		return widgetProvider;
	}

	/**
	 * True only for WIDGET_TYPE_NOTICE_BOX and WIDGET_TYPE_MUSIC; every other type, and null,
	 * gives false.
	 */
	public static boolean isCheckNotificationServer(String type) {
		if ("WIDGET_TYPE_NOTICE_BOX".equals(type) || "WIDGET_TYPE_MUSIC".equals(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Needs both the vendor check in DeviceUtils and API level 31 (S) or higher.
	 */
	public static boolean isMiuiWidgetSupported(Context context) {
		DeviceUtils deviceUtils = DeviceUtils.getInstance();
		if(deviceUtils.isXiaomi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
			return true;
		}
		return false;
	}

	/**
	 * Corner support depends only on the API level: 31 (S) and up.
	 */
	public static boolean isSupportCorners() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Notifies the collection view chosen by getNotifyViewId for every id in wIds. Returns false
	 * when the type has no collection view or the call throws, and true once the notify call
	 * returns.
	 */
	public static boolean notifyDataChange(Context paramContext, String widgetType, int[] wIds, RemoteViews paramRemoteViews) {
		try {
			int viewId = -1;
			viewId = getNotifyViewId(widgetType, paramRemoteViews);
			if (viewId == -1) {
				return false;
			} else {
				BaseWidgetCore.notifyAppWidgetViewDataChanged(paramContext, wIds, viewId);
				MyTool.printLog("WidgetCommUtils", "notifyDataChange success:" + wIds.length);
				return true;
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			return false;
		}
	}

	/**
	 * Single-widget form. A date widget skips the notify and returns false unless its item style
	 * mode starts with C, and a null mode counts as not C. Any other model goes to the array form
	 * with its one id; a null context or model gives false.
	 */
	public static boolean notifyDataChange(Context paramContext, MagicWidgetModel paramMagicWidgetModel, RemoteViews paramRemoteViews) {
		if (paramContext != null && paramMagicWidgetModel != null) {
			if ("WIDGET_TYPE_DATE".equals(paramMagicWidgetModel.getWidget_type()) && (paramMagicWidgetModel.getItemStyleMode() == null || !paramMagicWidgetModel.getItemStyleMode().startsWith("C"))) {
				MyTool.printLog("WidgetCommUtils", "notifyDataChange date widget is not need.");
			} else{
				return notifyDataChange(paramContext, paramMagicWidgetModel.getWidget_type(), new int[]{paramMagicWidgetModel.getWidget_id()}, paramRemoteViews);
			}
			return false;
		}
		MyTool.printLog("WidgetCommUtils", "notifyDataChange is null.");

		return false;
	}

	/**
	 * 通知更新widget数据
	 */
	public static void notifyDataChangeAuto(Context paramContext, String paramString, int[] paramArrayOfInt) {
		// On API 31 and up, the notify uses the BaseWidgetCore overload with no view id. Below
		// that, a view id from getNotifyViewId is needed; because no RemoteViews is passed, music
		// and RSS widgets get -1 there and nothing is notified.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			BaseWidgetCore.notifyAppWidgetViewDataChanged(paramContext, paramArrayOfInt);

			LogUtils.logAppended(new StringBuilder("notifyDataChangePartially success:"), paramArrayOfInt.length, "WidgetCommUtils");
		} else {
			int viewId = getNotifyViewId(paramString, null);
			if (viewId == -1) {
				MyTool.printLog("WidgetCommUtils", "viewId is -1！");
				return;
			}
			BaseWidgetCore.notifyAppWidgetViewDataChanged(paramContext, paramArrayOfInt, viewId);

			LogUtils.logAppended(new StringBuilder("notifyDataChangeChanged success:"), paramArrayOfInt.length, "WidgetCommUtils");
		}
	}

	/**
	 * Copies the background named by backgroundKey into the widget's Background/ directory and
	 * returns the path to store. Only optType 3 with a key longer than 2 characters is handled;
	 * anything else gives null. A missing source, a failed copy or any exception also gives null.
	 */
	public static String saveBackgroundFile(Context context, int widgetId, int optType, String backgroundKey) {
		if (optType == 3 && backgroundKey != null && backgroundKey.length() > 2) {
			try {
				MagicFile magicFile = MagicFile.getMagicFile(context, backgroundKey);
				MyTool.printLog(TAG, "-----------------backgroundKey:" + backgroundKey);
				if (!magicFile.exists()) {
					MyTool.printLog(TAG, "-----------------backgroundKey not exist.");
					return null;
				}

				String widgetFileDir = getWidgetFilePath(context, widgetId) + "Background/";
				String sourcePath = magicFile.getAbsolutePath2();

				// A key that already resolves inside this widget's Background/ directory is kept,
				// so saving the same config again copies nothing.
				if (sourcePath != null && sourcePath.startsWith(widgetFileDir)) {
					MyTool.printLog(TAG, "-----------------already in background dir, skip.");
					return backgroundKey;
				}

				// The name carries the source's modification time and size, so a changed source
				// gets a new file; for example, widget 9 with lastModified 1234 and 512000 bytes
				// gives .../9/Background/9_1234_512000.webp.
				String backgroundKeyNew = widgetFileDir + widgetId + "_" + magicFile.lastModified(context) + "_" + magicFile.length() + ".webp";

				File saveFile = new File(backgroundKeyNew);
				String backgroundKeyWebP = saveFile.getAbsolutePath();
				MyTool.printLog(TAG, "-----------------sourcePath：" + sourcePath);
				MyTool.printLog(TAG, "-----------------toPath：" + backgroundKeyWebP);

				// Also returns the key unchanged when the target equals the key or the source
				// path, so a file is never copied onto itself.
				if (backgroundKey.equals(backgroundKeyWebP) || (sourcePath != null && sourcePath.equals(backgroundKeyWebP))) {
					MyTool.printLog(TAG, "-----------------is same file.");
					return backgroundKey;
				}

				// The extension test is made on backgroundKey, not on the resolved source path.
				if (backgroundKey.toLowerCase().endsWith(".webp")) {
					// 已经是webp格式，直接复制到缓存目录
					MyTool.printLog(TAG, "-----------------source is webp, direct copy...");
					// A WebP source is copied as is and its path is returned only if the copy
					// exists; a failed copy falls through to null.
					magicFile.copyToFile(context, saveFile);
					if (saveFile.exists()) {
						return saveFile.getAbsolutePath();
					}
				} else {
					// 原图存到缓存目录，不小于300KB时后台压缩为webp
					MyTool.printLog(TAG, "-----------------start copy original...");
					magicFile.copyToFile(context, saveFile);

					if (saveFile.exists()) {
						long fileSize = saveFile.length();
						MyTool.printLog(TAG, "-----------------fileSize：" + fileSize);
						// 300L << 10 is 307200 bytes (300 KB). Smaller files keep their original
						// bytes under the .webp name. Larger ones are re-encoded in place on the
						// single-thread pool, and this method returns before that finishes; the
						// task holds the application context rather than the caller's.
						if (fileSize >= (300L << 10)) {
							Context appContext = context.getApplicationContext();
							SunThreadUtils.getSingleThreadPool().execute(
									() -> encodeBackgroundWebP(appContext, backgroundKeyWebP, backgroundKeyNew));
						}
						return backgroundKeyWebP;
					}
				}
			} catch (Exception e){
				AppUtils.savePrintException(context, e);
			}
		}
		return null;
	}

	/**
	 * Renders contentView under the default radius rules of getPreviewImgBitmap and hands the
	 * bitmap to SaveWidgetPreviewTask on a new thread. The method returns before the save
	 * completes, and a null rendering saves nothing.
	 */
	public static void savePreviewImgPath(Context context, int widgetId, View contentView) {
		try {
			Bitmap bitmap = getPreviewImgBitmap(context, contentView, 0);
			if(bitmap == null){
				return;
			}
			Thread thread = new Thread(new SaveWidgetPreviewTask(context, bitmap, widgetId));
			thread.start();
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	/**
	 * Writes paramBitmap as ICON_<millis> into the widget's directory, with a .jpeg extension for
	 * JPEG and .png for every other format, WebP included. Names carry the current millis, so
	 * calls at different times create new files and older icons stay until the directory is
	 * cleaned. Returns the absolute path if the file exists afterwards; a null or recycled bitmap
	 * or a missing file gives null.
	 */
	public static String saveWidgetBitmap(Context paramContext, int paramInt, Bitmap paramBitmap, Bitmap.CompressFormat paramCompressFormat) throws IOException {
		if (paramBitmap == null || paramBitmap.isRecycled()) {
			return null;
		}

		String str;
		if (paramCompressFormat == Bitmap.CompressFormat.JPEG) {
			str = ".jpeg";
		} else {
			str = ".png";
		}

		String paramContextL = getWidgetFilePath(paramContext, paramInt) + "ICON_" + System.currentTimeMillis() + str;
		MyTool.printLog(TAG, "-----------------toPath:" + paramContextL);

		File file = new File(paramContextL);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		
		MyTool.printLog(TAG, "-----------------start save...");
		BitmapUtil.saveBitmap(paramBitmap, paramContextL, paramCompressFormat);
		MyTool.printLog(TAG, "-----------------end save.");
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Fixed-name variant: the file stableUniqueName under the widget directory is deleted and
	 * rewritten, so repeated saves reuse one path. An empty name, a null or recycled bitmap, or
	 * any exception gives null.
	 */
	public static String saveWidgetBitmapStable(Context paramContext, int paramInt, Bitmap paramBitmap, String stableUniqueName, Bitmap.CompressFormat paramCompressFormat) {
		if (paramBitmap == null || paramBitmap.isRecycled() || StringUtils.isEmpty(stableUniqueName)) {
			return null;
		}

		try {
			File file = new File(getWidgetFilePath(paramContext, paramInt) + stableUniqueName);
			File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			BitmapUtil.saveBitmap(paramBitmap, file.getAbsolutePath(), paramCompressFormat);
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Sends APPWIDGET_UPDATE with an appWidgetIds extra chosen by case: the single paramInt when
	 * it is not -1; otherwise every id bound to paramClass according to AppWidgetManager; with
	 * neither, the array {0}. A null paramClass makes the broadcast implicit, matched only by its
	 * action.
	 */
	public static void sendUpdateBroadcast(Context paramContext, Class<?> paramClass, int paramInt) {
		Intent intent;
		if (paramClass != null) {
			intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE", null, paramContext, paramClass);
		} else {
			intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
		}

		if (paramInt != -1) {
			intent.putExtra("appWidgetIds", new int[]{paramInt});
		} else if (paramClass != null) {
			ComponentName componentName = new ComponentName(paramContext, paramClass);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(paramContext);
			intent.putExtra("appWidgetIds", appWidgetManager.getAppWidgetIds(componentName));
		} else {
			intent.putExtra("appWidgetIds", new int[]{0});
		}

		paramContext.sendBroadcast(intent);
	}

	/**
	 * Schedules one APPWIDGET_UPDATE for widgetId at wall-clock time beginTime, waking the device.
	 * On API 31 and up without exact-alarm permission it uses setWindow with a 120000 ms (2
	 * minute) window, and with permission it uses setExact. Below 31 it uses
	 * setExactAndAllowWhileIdle, which may also fire during idle mode. Exceptions are only
	 * printed.
	 */
	public static void setExactUpdateAlarm(Context context, int widgetId, long beginTime) {
		try {
			MyTool.printLog(TAG, "--------------------setExactUpdateAlarm widgetId：" + widgetId + " triggerAt：" + beginTime);
			Intent downloadCacheIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE", null, context, MagicWidgetWidgetProvider.class);
			downloadCacheIntent.putExtra("appWidgetIds", new int[]{widgetId});

			AlarmManager alarmManager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent broadcast = BaseWidgetCore.getBroadcast(context.getApplicationContext(), widgetId, downloadCacheIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (!alarmManager.canScheduleExactAlarms()) {
					alarmManager.setWindow(AlarmManager.RTC_WAKEUP, beginTime, 2 * 60 * 1000, broadcast);
				} else {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, beginTime, broadcast);
				}
			} else {
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, beginTime, broadcast);
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	/**
	 * Wraps the intent as an activity PendingIntent from BaseWidgetCore.getActivity and binds it
	 * to clicks on viewId. FLAG_ACTIVITY_NEW_TASK is added to the caller's intent object itself;
	 * it is required to start an activity from a non-activity context.
	 */
	public static void setIntent(RemoteViews remoteViews, Context context, int widgetId, int viewId, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent configIntent = BaseWidgetCore.getActivity(context, widgetId, intent);
		remoteViews.setOnClickPendingIntent(viewId, configIntent);
	}

	/**
	 * 设置小组件图片，默认压缩列表图片至128 * 128
	 * @param paramRemoteViews
	 * @param paramInt
	 * @param paramBitmap
	 * @return 压缩后的图片
	 */
	public static Bitmap setListImageViewBitmap(RemoteViews paramRemoteViews, int paramInt, Bitmap paramBitmap) {
		return setListImageViewBitmap(paramRemoteViews, paramInt, paramBitmap, LIST_ICON_MAX_SIZE);
	}

	/**
	 * 设置小组件图片，压缩列表图片至maxSize * maxSize
	 * @param paramRemoteViews
	 * @param paramInt
	 * @param paramBitmap
	 * @param maxSize 图片最大宽高
	 * @return 压缩后的图片
	 */
	public static Bitmap setListImageViewBitmap(RemoteViews paramRemoteViews, int paramInt, Bitmap paramBitmap, int maxSize) {
		return setListImageViewBitmap(paramRemoteViews, paramInt, paramBitmap, maxSize, maxSize);
	}

	/**
	 * 设置小组件图片，超过maxWidth * maxHeight时等比压缩
	 * @param paramRemoteViews
	 * @param paramInt
	 * @param paramBitmap
	 * @param maxWidth 图片最大宽
	 * @param maxHeight 图片最大高
	 * @return 压缩后的图片
	 */
	public static Bitmap setListImageViewBitmap(RemoteViews paramRemoteViews, int paramInt, Bitmap paramBitmap, int maxWidth, int maxHeight) {
		// Null or recycled input gives null and sets nothing. With positive limits, a larger
		// bitmap is scaled by the smaller of the two ratios: 512x256 into 128x128 scales by
		// min(0.25, 0.5) = 0.25 to 128x64. A bitmap within the limits, or any limit at or below 0,
		// is set unchanged, and if scaling throws the unscaled bitmap is still set. The bitmap
		// actually set is returned, and the input is not recycled.
		if (paramBitmap == null || paramBitmap.isRecycled()) {
			return null;
		}		
		if (maxWidth > 0 && maxHeight > 0) {
			try {
				if (paramBitmap.getWidth() > maxWidth || paramBitmap.getHeight() > maxHeight) {
					float scale = Math.min((float) maxWidth / paramBitmap.getWidth(), (float) maxHeight / paramBitmap.getHeight());
					int targetWidth = Math.max(1, Math.round(paramBitmap.getWidth() * scale));
					int targetHeight = Math.max(1, Math.round(paramBitmap.getHeight() * scale));
					paramBitmap = Bitmap.createScaledBitmap(paramBitmap, targetWidth, targetHeight, true);
				}
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
			paramRemoteViews.setImageViewBitmap(paramInt, paramBitmap);
		} else {
			paramRemoteViews.setImageViewBitmap(paramInt, paramBitmap);
		}
		return paramBitmap;
	}

	/**
	 * Sizes are always applied in sp, and a null RemoteViews is ignored.
	 */
	public static void setTextViewSize(RemoteViews paramRemoteViews, int resId, float textSize) {
		if (paramRemoteViews != null) {
			paramRemoteViews.setTextViewTextSize(resId, TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	public static void setTextViewSize(RemoteViews paramRemoteViews, int resId, int textSize) {
		if (paramRemoteViews != null) {
			paramRemoteViews.setTextViewTextSize(resId, TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	/**
	 * Hidden views use GONE, so they give up their layout space rather than leaving a gap as
	 * INVISIBLE would.
	 */
	public static void setViewVisibility(RemoteViews paramRemoteViews, int paramInt, boolean paramBoolean) {
		if (paramBoolean) {
			paramRemoteViews.setViewVisibility(paramInt, View.VISIBLE);
		} else {
			paramRemoteViews.setViewVisibility(paramInt, View.GONE);
		}
	}

	/**
	 * Refreshes a fixed set of widget types at most once per 30 seconds per process; calls inside
	 * that window return at once. The stamp is set before the updates start. Besides the partial
	 * update of the listed types, it starts a separate task for WIDGET_TYPE_IMG_AMIN.
	 */
	public static void smartRefreshWidget(Context context) {
		if ((System.currentTimeMillis() - smartRefreshLastTime) < (30 * 1000L)) {
			MyTool.printLog(TAG, "-----------------smartRefreshWidget skip, too frequent.");
			return;
		}
		smartRefreshLastTime = System.currentTimeMillis();
		MyTool.printLog(TAG, "-----------------smartRefreshWidget...");
		// Uses the same type list as updateBackgroundWidget.
		UpdateCommWidgetThread.startUpdateWidgetTypePartially(context, "WIDGET_TYPE_APP_USAGE_TIME,WIDGET_TYPE_RECOMMEND_APP_LIST,WIDGET_TYPE_APP_USAGE_LIST,WIDGET_TYPE_STEP,WIDGET_TYPE_BATTERY,WIDGET_TYPE_ANDROID_X,WIDGET_TYPE_OFF_WORK,WIDGET_TYPE_PETDEX,WIDGET_TYPE_RSS,WIDGET_TYPE_WEB_SNAPSHOT", false);
		UpdateCommWidgetThread.startUpdateWidgetTask(context, "WIDGET_TYPE_IMG_AMIN", false);
	}

	/**
	 * Schedules an inexact repeating APPWIDGET_UPDATE for one widget, first after millis and then
	 * roughly every millis, on the RTC clock, so it does not wake the device. A millis of 0 or
	 * less schedules nothing.
	 */
	public static void startUpdateAlarm(Context context, int widgetId, long millis) {
		if (millis <= 0) {
			return;
		}
		MyTool.printLog(TAG, "--------------------startUpdateAlarm：" + widgetId);
		MyTool.printLog(TAG, "--------------------repeatMills：" + millis);
		Intent downloadCacheIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE", null, context, MagicWidgetWidgetProvider.class);
		downloadCacheIntent.putExtra("appWidgetIds", new int[]{widgetId});

		AlarmManager alarmManager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + millis, millis, BaseWidgetCore.getBroadcast(context.getApplicationContext(), widgetId, downloadCacheIntent));
	}

	/**
	 * Rebuilds the update intent without the appWidgetIds extra. Extras do not count toward Intent
	 * equality, so this intent equals the one scheduled by startUpdateAlarm or
	 * setExactUpdateAlarm. Cancel errors are only printed.
	 */
	public static void stopUpdateAlarm(Context context, int paramInt) {
		MyTool.printLog(TAG, "--------------------stopUpdateAlarm：" + paramInt);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent downloadCacheIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE", null, context, MagicWidgetWidgetProvider.class);
				
		try {
			alarmManager.cancel(BaseWidgetCore.getBroadcast(context, paramInt, downloadCacheIntent));
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}
	
	/**
	 * Passes each enabled provider class to AppUtils.toggleComponent, or only
	 * MagicWidgetWidgetProvider when none is enabled. It then starts a first-run
	 * UpdateWidgetAsyncTask under the key UPDATE_ALL_MAGIC_WIDGET, and the toast shows only when
	 * the context is an activity.
	 */
	public static void toggleWidgets(Context paramContext) {
		List<Class<?>> classList = getEnableWidgets(paramContext);
		MyTool.printLog(TAG, "classList:" + classList.size());
		PackageManager packageManager = paramContext.getPackageManager();
		if (!classList.isEmpty()) {
			Class<?> cls;
			// The loop body reads the next class into cls and the update clause then toggles it,
			// so each class is toggled once, right after it is read.
			for (Iterator<Class<?>> classIterator = classList.iterator(); classIterator.hasNext(); AppUtils.toggleComponent(packageManager, new ComponentName(paramContext, cls)))
				cls = classIterator.next();
		} else {
			AppUtils.toggleComponent(packageManager, new ComponentName(paramContext, MagicWidgetWidgetProvider.class));
		}

		UpdateWidgetAsyncTask updateWidgetAsyncTask = new UpdateWidgetAsyncTask(paramContext);
		updateWidgetAsyncTask.setFirst(true);
		updateWidgetAsyncTask.setCustomKey("UPDATE_ALL_MAGIC_WIDGET");
		UpdateWidgetAsyncTask.start(updateWidgetAsyncTask, updateWidgetAsyncTask.getCustomKey(), paramContext, true);

		if(paramContext instanceof  Activity){
			MyTool.ToastTip(paramContext, R.string.refresh_widget_ing);
		}
	}

	/**
	 * Same partial update as smartRefreshWidget, but with no 30-second throttle and no
	 * WIDGET_TYPE_IMG_AMIN task.
	 */
	public static void updateBackgroundWidget(Context paramContext) {
		MyTool.printLog(TAG, "-----------------updateBackgroundWidget...");
		UpdateCommWidgetThread.startUpdateWidgetTypePartially(paramContext,
				"WIDGET_TYPE_APP_USAGE_TIME,WIDGET_TYPE_RECOMMEND_APP_LIST,WIDGET_TYPE_APP_USAGE_LIST,WIDGET_TYPE_STEP,WIDGET_TYPE_BATTERY,WIDGET_TYPE_ANDROID_X,WIDGET_TYPE_OFF_WORK,WIDGET_TYPE_PETDEX,WIDGET_TYPE_RSS,WIDGET_TYPE_WEB_SNAPSHOT", false);
	}

	/**
	 * Read-modify-write of one widget's JSON attribute config. Returns false for a null context,
	 * type or consumer, a widget id of 0 or less, an empty type, no valid row, a row of another
	 * type, or a config the predicate rejects. Otherwise the consumer edits the config, a fresh
	 * default instance when none is stored, and the whole object is serialized and written back;
	 * the DAO result is returned.
	 */
	public static <T> boolean updateWidgetAttr(Context context, int widgetId, String widgetType, Class<T> type,
											   Predicate<T> predicate, Consumer<T> consumer) throws Exception {
		if(context == null || widgetId <= 0 || StringUtils.isEmpty(widgetType) || type == null || consumer == null){
			return false;
		}
		WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
		MagicWidgetModel model = widgetDao.queryValidCommWidgetInfoByWid(widgetId);
		// The stored type must match, so one widget type's config class is never written over
		// another type's row.
		if(model == null || !widgetType.equals(model.getWidget_type())){
			return false;
		}
		T config = getAttrConfig2(model, type);
		if(predicate != null && !predicate.test(config)){
			return false;
		}

		consumer.accept(config);
		return widgetDao.updateCommWidgetAttrJson(widgetId, JSON.toJSONString(config));
	}
}
