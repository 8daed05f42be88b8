/*
 * Builds and handles the home-screen widget that shows a medal table. getWidgetView assembles the
 * RemoteViews: a title bar shown to everyone but hideable by members, member-only colours, sizes
 * and background, and a list bound to MagicCommWidgetService. It also fetches the table over HTTP
 * and caches it in the widget database under the widget id. Clicks on the refresh area, the list
 * rows and optionally the title are broadcast to MagicWidgetWidgetProvider with a doType extra,
 * and doClick then refreshes the widget or opens a web page.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.OlyMedalData;
import com.sun.common.model.WeiboHotListWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;

public class UpdateOlyMedalListWidgetUtils {
	private static final String TAG = UpdateOlyMedalListWidgetUtils.class.getSimpleName();
   
	
	
	/**
	 * Handles the "refresh" and "clickItem" actions wired up by getWidgetView; any other doType
	 * does nothing.
	 */
	public static void doClick(Context context, int appWidgetId, Intent intent, String doType) throws Exception {
		if ("refresh".equals(doType)) {
			if (!LoginDataUtils.isMember(context)) {//非会员
				// Non-members may refresh at most once per 60 seconds, measured from the update
				// time stored for this widget.
				long diffMills = System.currentTimeMillis() - WidgetDaoImpl.getInstance(context).queryWidgetUpdateTime(appWidgetId);
				if (diffMills < 60 * 1000) {
					MyTool.printLog(TAG, "===============diffMills:" + diffMills);
					// Turns the remaining wait into whole seconds, e.g. 45,500 ms elapsed gives
					// 14,500 ms and 14 s, while 59,500 ms elapsed gives 0, which is raised to 1.
					int diff = (int) (60 * 1000 - diffMills);
					int second = diff / 1000;
					second = second > 0 ? second : 1;
					MyTool.ToastTip(context, context.getString(R.string.not_member_can_refresh_in_second_for, second));
					return;
				}
			}
			
			UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetId, true, true);
		}else if ("clickItem".equals(doType)) {
			// Rows supply this extra through their fill-in intents; the title click carries none,
			// so it falls into the overview-page branch below.
			String countryId = intent.getStringExtra("countryid");
			
			String url = null;
			if (StringUtils.isEmpty(countryId)|| "TITLE".equalsIgnoreCase(countryId)) {
				
				url = "https://tiyu.baidu.com/tokyoly/home/tab/%E5%A5%96%E7%89%8C%E6%A6%9C";
				MyTool.openSunWeb(context, url, true);
			}else {
				
				url = "https://2020.cctv.com/medal_list/details/m/index.shtml?countryid=";
				// Combines the detail base URL with the selected country id.
				url = BatteryDebugLogger.buildDetailUrl(url, countryId);
				MyTool.openSunWeb(context, url, true);
			}
			
		}
	}
	
	
	public static RemoteViews getWidgetView(Context context, MagicWidgetModel appWidgetModel, boolean onClick, boolean onUpdate){
		
		int widgetId = appWidgetModel.getWidget_id();
		// 获取奖牌榜组件的视图
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_medal_list);
		
		WeiboHotListWidgetAttrConfig widgetAttrConfig = null;
		
		// Attribute strings of three characters or fewer, such as "{}", are ignored and the
		// default config is used.
		if (!StringUtils.isEmpty(appWidgetModel.getWidget_attr_json()) && appWidgetModel.getWidget_attr_json().length() > 3) {
			widgetAttrConfig = JSON.parseObject(appWidgetModel.getWidget_attr_json(), WeiboHotListWidgetAttrConfig.class);
		}else{
			widgetAttrConfig = new WeiboHotListWidgetAttrConfig();
		}
		
		
		boolean isMember = LoginDataUtils.isMember(context);
		
		// The title is hidden only for members who switched it off; non-members always see it with
		// the default title and white text.
		if(!WidgetCommUtils.getStatus(appWidgetModel.getIs_show_title()) && isMember){//不显示标题栏
			remoteViews.setViewVisibility(R.id.wlml_title_layout, View.GONE);
		}else{
			String title = context.getString(R.string.oly_medal_list);
			if (isMember && StringUtils.isNotEmpty(appWidgetModel.getTitle())) {
				title = appWidgetModel.getTitle();
			}
			
			remoteViews.setTextViewText(R.id.wlml_title_tv, title + " ");
			//设置title文字大小颜色
			if (appWidgetModel.getFont_color() != null && -1 != appWidgetModel.getFont_color() && isMember) {
				BaseWidget.setTextViewColor(remoteViews, R.id.wlml_title_tv, appWidgetModel.getFont_color());
				try {
					//设置刷新
					Drawable drawable= BitmapUtil.getDrawable(context, R.drawable.icon_refresh_64, appWidgetModel.getFont_color());
			        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable, true);
			        remoteViews.setImageViewBitmap(R.id.wlml_refresh_iv, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else {
				BaseWidget.setTextViewColor(remoteViews, R.id.wlml_title_tv, Color.WHITE);
			}

			if (appWidgetModel.getFont_size() != null && appWidgetModel.getFont_size() > 0) {
				int fontSize = appWidgetModel.getFont_size();
				// The title is one sp larger than the chosen size, and the logo is capped at 1.3
				// times it in dp, e.g. size 12 gives 13 sp text and a 15.6 dp logo converted to
				// pixels.
				remoteViews.setTextViewTextSize(R.id.wlml_title_tv, TypedValue.COMPLEX_UNIT_SP, fontSize + 1);
				
				int logoSize = DensityUtils.dip2px(context,(float) (fontSize * 1.3));
				remoteViews.setInt(R.id.wlml_logo_iv, "setMaxWidth", logoSize);
				remoteViews.setInt(R.id.wlml_logo_iv, "setMaxHeight", logoSize);
			}
			
			
			String doType = "refresh";
			
			Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
			BatteryDebugLogger.putWidgetExtras(appWidgetModel, widgetId, "doType=" + doType, intent);
			// The refresh broadcast is attached to the refresh layout inside the title bar, so it
			// is only reachable when the title is shown.
			remoteViews.setOnClickPendingIntent(R.id.wlml_refresh_layout, BaseWidgetCore.getBroadcast(context, widgetId, intent));
			remoteViews.setViewVisibility(R.id.wlml_title_layout, View.VISIBLE);
		}
		
		
		//设置背景
		if (isMember) {
			try {
				BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(appWidgetModel.getBackground_type()), appWidgetModel.getBackground_key(), NumUtils.getIntNeg(appWidgetModel.getBackground_color()), android.R.id.background);				
				BackgroundUtils.setWidgetBackground(context, remoteViews, appWidgetModel.getWidget_id(), bgSetParam);
			} catch (Exception e) {
				e.printStackTrace();
				MyTool.saveExceptionLog(context, TAG, e);
			}
		}
		
		
		
		try {
			// The network request runs synchronously on the calling thread, and any parse or
			// network exception is only printed.
			String url = "https://api.medal-server.example/magical-server/widgetServer/medalsList.api?t=2022DA";
	        String str = OkHttpUtils.sendGet(url);
	        if (StringUtils.isNotEmpty(str)) {
	        	
	        	JSONObject jsonObject = JSON.parseObject(str);
				jsonObject = jsonObject.getJSONObject("data");
				List<OlyMedalData> dataList = jsonObject.getJSONArray("medalsList").toJavaList(OlyMedalData.class); 
		    	
				// Keeps at most the first 100 entries, e.g. 206 rows are cut to 100; an empty list
				// skips the write, so the previous cache stays.
				if (dataList != null && dataList.size() > 100) {
					dataList = dataList.subList(0, 100);
				}
				
				if (dataList != null && !dataList.isEmpty()) {
					WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(widgetId, JSON.toJSONString(dataList), false);
				}
	        	
			}else {
				// The "unable to get data" toast is shown only when the update was not triggered
				// by a click.
				if (!onClick) {
					MyTool.showToastAtThread(context, context.getString(R.string.unable_get_data));
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		Intent serviceIntent = new Intent(context, MagicCommWidgetService.class);  
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);  
		// The service is given the widget id and type so it can serve this widget's list, the same
		// id the medal data was cached under.
		serviceIntent.putExtra("WIDGET_TYPE_KEY", appWidgetModel.getWidget_type());
		
		
		  
		BaseWidgetCore.setRemoteAdapter(remoteViews, context, R.id.wlml_listView, serviceIntent, appWidgetModel.getWidget_id(), null);

		//设置列表项点击
		String doType = "clickItem";
		
		Intent clickItemIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
		BatteryDebugLogger.putWidgetExtras(appWidgetModel, widgetId, "doType=" + doType, clickItemIntent);
		// Android merges each row's fill-in intent into this template, so doClick receives doType
		// clickItem together with the row's extras.
		PendingIntent itemClickPendingIntent = BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, clickItemIntent, false);
		remoteViews.setPendingIntentTemplate(R.id.wlml_listView, itemClickPendingIntent);
		
		//列表标题点击
		if(WidgetCommUtils.getStatus(widgetAttrConfig.getIs_click_title_to_web())){
			// Reuses the row template without a country id, so clicking the title opens the
			// overall medal page.
			remoteViews.setOnClickPendingIntent(R.id.wlml_title_tv, itemClickPendingIntent);
		}
		
		
		return remoteViews;
        
    }
   
}
