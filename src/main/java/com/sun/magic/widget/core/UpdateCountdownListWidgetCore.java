/*
 * Builds the RemoteViews for the countdown list widget, and refreshes that one widget when it is
 * clicked. getWidgetView shows or hides a title bar whose text opens the notepad and whose icon
 * opens the countdown editor. It applies the background, binds the list view to a remote adapter
 * for this widget, and registers a click broadcast on the list. The five style keys share one
 * layout and differ only in the constructor numbers and the height.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.notepad.CountdownEditActivity;
import com.sun.notepad.MagicNotepadActivity;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.IoUtils;

public class UpdateCountdownListWidgetCore extends BaseWidgetCore {
	private final String TAG = "UpdateCountdownListWidgetCore";

	public UpdateCountdownListWidgetCore(boolean isBackgroundDefaultSet, boolean isSetAppearance) {
		super(isBackgroundDefaultSet, isSetAppearance);
	}

	/**
	 * Builds a new list on each call; all five entries point to the same layout resource.
	 */
	public static List<WidgetStyleInfo> getAllStyleList() {
		List<WidgetStyleInfo> styleList = new ArrayList<>();

		WidgetStyleInfo s1 = new WidgetStyleInfo("CL_1", R.layout.widget_layout_countdown_list, 14, 14);
		s1.setHeight(240);
		styleList.add(s1);
		WidgetStyleInfo s2 = new WidgetStyleInfo("CL_2", R.layout.widget_layout_countdown_list, 14, 14);
		s2.setHeight(240);
		styleList.add(s2);
		WidgetStyleInfo s3 = new WidgetStyleInfo("CL_3", R.layout.widget_layout_countdown_list, 14, 14);
		s3.setHeight(240);
		styleList.add(s3);
		WidgetStyleInfo s4 = new WidgetStyleInfo("CL_4", R.layout.widget_layout_countdown_list, 14, 20);
		s4.setHeight(250);
		styleList.add(s4);
		WidgetStyleInfo s5 = new WidgetStyleInfo("CL_5", R.layout.widget_layout_countdown_list, 14, 22);
		s5.setHeight(300);
		styleList.add(s5);
		return styleList;
	}

	@Override
	public boolean doClick(Context context, int widget_id, Intent intent, String styleKey) throws Exception {
		// A click rebuilds only the clicked widget instead of running its own action.
		UpdateCommWidgetThread.startUpdateWidgetsPartially(context, new int[] {widget_id}, true, true);
		return true;
	}

	// 列表
	@Override
	public RemoteViews getWidgetView(Context context, MagicWidgetModel item) throws IOException {
		// The layout is fixed; the item's style key is not consulted here.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_countdown_list);
		int appWidgetId = item.getWidget_id();
		boolean is_show_title = WidgetCommUtils.getStatus(item.getIs_show_title()); // 是否显示标题
		if(is_show_title) {
			remoteViews.setViewVisibility(R.id.title_layout, View.VISIBLE);
			if(StringUtils.isNotEmpty(item.getTitle())) {
				remoteViews.setTextViewText(R.id.title_tv, item.getTitle());
			}
			// A null or -1 colour keeps the layout's defaults; a set colour tints both the title
			// and the add icon.
			if(item.getTitle_font_color() != null && item.getTitle_font_color() != -1) {
				int font_color = item.getTitle_font_color();
				BaseWidget.setTextViewColor(remoteViews, R.id.title_tv, font_color);
				setImageViewDrawable(remoteViews, context, R.id.edit_iv, R.drawable.icon_add_64, font_color);
			}

			// FLAG_ACTIVITY_NEW_TASK is required because these activities start from outside any
			// activity context.
			Intent notepadIntent = new Intent(context, MagicNotepadActivity.class);
			notepadIntent.putExtra("category", item.getContent_category());
			notepadIntent.putExtra("pageIndex", 3);
			notepadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			setActivity(remoteViews, context, item.getWidget_id(), R.id.title_tv, notepadIntent);

			Intent editIntent = new Intent(context, CountdownEditActivity.class);
			editIntent.putExtra("category", item.getContent_category());
			editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			setActivity(remoteViews, context, item.getWidget_id(), R.id.edit_iv, editIntent);

		} else {
			remoteViews.setViewVisibility(R.id.title_layout, View.GONE);
		}

		// Every other background type is reapplied on each rebuild, click-driven or not.
		if (!isClick() || NumUtils.getIntNeg(item.getBackground_type()) != 3) { // 点击刷新且背景类型为3时不重设背景
			try { // 背景
				BgSetParam setParam = new BgSetParam(
						NumUtils.getIntNeg(item.getBackground_type()), // 背景类型
						item.getBackground_key(), // 背景路径
						NumUtils.getIntNeg(item.getBackground_color()), // 背景颜色
						android.R.id.background
				);
				setParam.setIvId(R.id.background_img);
				BackgroundUtils.setWidgetBackground(context, remoteViews, item.getWidget_id(), setParam);
			} catch (Exception e) {
				AppUtils.savePrintException(context, TAG, e);
			}
		}

		// The rows come from the adapter bound for this widget id and type, not from this method.
		setRemoteAdapter2(remoteViews, context, R.id.widget_listView, appWidgetId, item.getWidget_type(), null, false);

		Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
		// The per-widget data URI keeps the click intents of different widgets from being treated
		// as equal, since Intent equality compares data.
		clickIntent.setData(WidgetCommUtils.getWidgetAction(appWidgetId, "WIDGET_TYPE_COUNTDOWN_LIST", "doType=clickItem"));
		setBroadcastAutoTemplate(remoteViews, context, item.getWidget_id(), R.id.widget_listView, clickIntent, false);
		return remoteViews;
	}

}
