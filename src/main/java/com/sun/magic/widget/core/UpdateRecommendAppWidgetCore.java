/*
 * Builds the RemoteViews for a home-screen widget that shows one or two rows of up to five
 * launchable app icons. getWidgetView reads the stored widget model and its attribute config, then
 * asks GetRecommendAppInfo for lineCount × row apps, excluding the filtered packages. If nothing
 * comes back it falls back to this app itself. It fills each slot's icon, label and click intent,
 * hides unused slots, and applies the widget background last in a separate try. doClick ignores
 * the click's intent and data and starts the shared update task for the widget.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.RecommendAppWidgetAttrConfig;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.GetRecommendAppInfo;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.quickpay.entity.RecommendAppAppInfo;
import com.sun.quickpay.entity.RecommendAppIds;

import java.util.ArrayList;
import java.util.List;

public class UpdateRecommendAppWidgetCore extends BaseWidgetCore {
	private final String TAG="UpdateRecommendAppWidgetCore";

	/**
	 * The base class always receives the two flags as opposites of each other.
	 */
	public UpdateRecommendAppWidgetCore(boolean isCore) {
		super(isCore, !isCore);
	}

	@Override
	public boolean doClick(Context context, int widgetId, Intent intent, String extraData) throws Exception {
		// Neither the intent nor extraData is read; both flags passed to the update task are true,
		// and the click is always reported as handled.
		UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
		return true;
	}

	@Override
	public RemoteViews getWidgetView(Context context, MagicWidgetModel model) throws Exception {
		MyTool.printLog(TAG, "==========================handleWidgetUpdate");
		// With no model there is nothing to render, so the caller gets null instead of a view.
		if(model == null ){
			MyTool.printLog(TAG,"=======================No AppWidget.");
			return null;
		}
		int widgetId = model.getWidget_id();
		RecommendAppWidgetAttrConfig recommendAppConfig = WidgetCommUtils.getAttrConfig(model, RecommendAppWidgetAttrConfig.class);
		// A missing or unparsable config falls back to the defaults of a fresh config object, so
		// the getters below can be called without null checks.
		if(recommendAppConfig == null){
			recommendAppConfig = new RecommendAppWidgetAttrConfig();
		}
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.sun_recently_used_widget_layout_4_2);
		try {
			boolean isshow= WidgetCommUtils.getStatus(model.getIs_show_title());
			// The number read from getFont_color is later passed to setTextViewColor for the title
			// and every label; -1 leaves the layout's default text color.
			int textSize = NumUtils.getInt(model.getFont_color());

			// The header is kept only when the flag is on and a title exists; otherwise it is
			// removed along with its click target.
			if(isshow && model.getTitle() != null) {
				view.setTextViewText(R.id.recommend_app_title, model.getTitle());
				if(-1 != textSize){
					BaseWidget.setTextViewColor(view, R.id.recommend_app_title, textSize);
				}
				//点击标签栏
				PendingIntent pi = getCommBroadcastIntent(context, null, widgetId, model.getWidget_type());
				view.setOnClickPendingIntent(R.id.recommend_app_card_header, pi);
			} else {
				view.setViewVisibility(R.id.recommend_app_card_header, View.GONE);
			}

			boolean needSystemApp = WidgetCommUtils.getStatus(recommendAppConfig.getIs_recommend_system_app());

			// A non-numeric sort_mode makes parseInt throw, which the outer catch turns into
			// returning the view with only the header set and no background.
			int sortMode = StringUtils.isNotEmpty(model.getSort_mode()) ? Integer.parseInt(model.getSort_mode()) : 0;
			int lineCount = NumUtils.getInt(model.getContent_show_lines());
			int row = NumUtils.getInt(recommendAppConfig.getNumber_of_line_int());

			boolean isshowName=WidgetCommUtils.getStatus(recommendAppConfig.getIs_show_app_name());
			// row is the number of slots per line; when it is zero or less the grid is left
			// untouched, but the background is still applied.
			if(row > 0) {
				// For example, two lines of four request 8 apps.
				int appinfolen = lineCount*row;
				MyTool.printLog(TAG, "=====================getappinfo："+appinfolen);

				String filterstr = null;
				JSONArray filteapparray;
				// filter_app is a JSON array of objects with a "pkg" key; the package names are
				// joined with no separator, so [{"pkg":"a.b"},{"pkg":"c.d"}] becomes "a.bc.d".
				if(StringUtils.isNotEmpty(recommendAppConfig.getFilter_app())
						&&(filteapparray=JSON.parseArray(recommendAppConfig.getFilter_app()))!=null
						&&filteapparray.size()>0){

					StringBuilder strbuilder=new StringBuilder();
					for(int i=0;i<filteapparray.size();i++){
						strbuilder.append(filteapparray.getJSONObject(i).getString("pkg"));
					}
					filterstr=strbuilder.toString();
				}
				MyTool.printLog(TAG, "=====================filter_app_str："+filterstr);
				List<RecommendAppAppInfo> applist = GetRecommendAppInfo.getappinfo(context,needSystemApp, sortMode, appinfolen, filterstr);
				// An empty or null result is replaced by a single entry for this app (launcher
				// icon, app name, current time, own launch intent), so the first slot is never
				// blank.
				if(applist==null||applist.size()<=0){
					if(applist == null) {
						applist = new ArrayList<>();
					}
					applist.add(new RecommendAppAppInfo(BitmapUtil.getDrawable(context, R.mipmap.ic_launcher),context.getString(R.string.app_name),System.currentTimeMillis(),context.getPackageName(),new PackageUtils(context).getLaunchIntent(context.getPackageName())));
				}

				RecommendAppIds[] defaultAppIdsArray = new RecommendAppIds[] {
						// 包含icon和标题的layout容器的id，title的id，icon的id
						new RecommendAppIds(R.id.app_layout_1,R.id.id_tv_1,R.id.id_iv_1),
						new RecommendAppIds(R.id.app_layout_2, R.id.id_tv_2, R.id.id_iv_2),
						new RecommendAppIds(R.id.app_layout_3, R.id.id_tv_3, R.id.id_iv_3),
						new RecommendAppIds(R.id.app_layout_4, R.id.id_tv_4, R.id.id_iv_4),
						new RecommendAppIds(R.id.app_layout_5, R.id.id_tv_5, R.id.id_iv_5),
				};
				RecommendAppIds[] appIdsTwoLines = null;
				if(lineCount == 2) {
					appIdsTwoLines= new RecommendAppIds[] {
							// 包含icon和标题的layout容器的id，title的id，icon的id
							new RecommendAppIds(R.id.app_layout_6,R.id.id_tv_6,R.id.id_iv_6),
							new RecommendAppIds(R.id.app_layout_7, R.id.id_tv_7, R.id.id_iv_7),
							new RecommendAppIds(R.id.app_layout_8, R.id.id_tv_8, R.id.id_iv_8),
							new RecommendAppIds(R.id.app_layout_9, R.id.id_tv_9, R.id.id_iv_9),
							new RecommendAppIds(R.id.app_layout_10, R.id.id_tv_10, R.id.id_iv_10),
					};
				}

				// The layout offers 5 slots, or 10 when a second row exists; extra apps are cut
				// off by the subList view below.
				int canAmount = defaultAppIdsArray.length;
				if(lineCount == 2 && appIdsTwoLines != null) {
					canAmount += appIdsTwoLines.length;
				}
				List<RecommendAppAppInfo> showApplist;
				if(applist.size() > canAmount) {
					showApplist = applist.subList(0, canAmount);
				} else {
					showApplist = applist;
				}
				//多个icon共用一个背景
				boolean isUniformIcon = WidgetCommUtils.getStatus(recommendAppConfig.getIs_uniform_icon());
				int iconBackType = NumUtils.getInt(recommendAppConfig.getIcon_background_type());
				int iconBackgroundRes = 0;
				// Icon backgrounds apply only when the uniform flag is on and the type is
				// positive; an unlisted positive type falls back to white, and 0 leaves icons with
				// no background.
				if(isUniformIcon && iconBackType > 0) {
					if(iconBackType == 2) { //青蓝
						iconBackgroundRes = R.drawable.layout_background_y_cyan_blue;
					} else if(iconBackType == 4) { //白色
						iconBackgroundRes = R.drawable.layout_background_y_white;
					} else if(iconBackType == 5) { //黑色
						iconBackgroundRes = R.drawable.layout_blackground_y_black;
					} else if(iconBackType == 6) { //透明
						iconBackgroundRes = R.drawable.layout_background_y_translucent;
					} else if(iconBackType == 7) {
						iconBackgroundRes = R.drawable.layout_blackground_gradient_y;
					} else if(iconBackType == 8) {
						iconBackgroundRes = R.drawable.layout_blackground_y_b_with_border;
					} else if(iconBackType == 9) { //踏板车
						iconBackgroundRes = R.drawable.layout_blackground_scooter_y;
					} else if(iconBackType == 10) { //温和
						iconBackgroundRes = R.drawable.layout_blackground_mild_y;
					} else if(iconBackType == 11) { //海市蜃楼
						iconBackgroundRes = R.drawable.layout_blackground_mirage_y;
					} else if(iconBackType == 12) {
						iconBackgroundRes = R.drawable.layout_blackground_transparent_white_y;
					} else {
						iconBackgroundRes = R.drawable.layout_background_y_white;
					}
				}

				for (int i = 0;i < defaultAppIdsArray.length; i++) {
					RecommendAppIds appinfo = defaultAppIdsArray[i];
					RecommendAppAppInfo rInfo = null;
					//每行最多显示row个
					if(i < row && i < showApplist.size()) {
						rInfo = showApplist.get(i);
						view.setViewVisibility(appinfo.layoutid, View.VISIBLE);
						if(!MyTool.isEmpty(rInfo.getmPackageName())) {
							// The slot launches the app's own intent only when a package name is
							// present.
							setActivity(view, context, widgetId, appinfo.layoutid, rInfo.getLaunchIntent());
						}
						if(rInfo.getAppIcon() != null) {
							if(iconBackgroundRes != 0) {
								view.setInt(appinfo.imageviewid, "setBackgroundResource", iconBackgroundRes);
							}
							// The conversion is caught per icon so that one bad drawable leaves
							// the rest of the first row rendering.
							try {
								WidgetCommUtils.setListImageViewBitmap(view,appinfo.imageviewid, BitmapUtil.drawableToBitmap((rInfo).getAppIcon(), false), 256, 256);
							} catch (Exception e) {
								e.printStackTrace();
							}
							MyTool.printLog(TAG, "===================setImageViewBitmap");
						}
						MyTool.printLog(TAG, "===================" + rInfo.getAppLabel());
					} else {
						view.setViewVisibility(appinfo.layoutid, View.GONE);
						// Skipping here avoids touching the label of a hidden slot, where rInfo is
						// still null.
						continue;
					}

					int textView = appinfo.textviewid;
					if(isshowName){
						view.setTextViewText(textView, rInfo.getAppLabel());
						if(-1 != textSize){
							BaseWidget.setTextViewColor(view, appinfo.textviewid, textSize);
							MyTool.printLog(TAG, "===================setTextColor");
						}
					}else{
						view.setViewVisibility(textView, View.GONE);
					}
				}

				//第二行
				if(lineCount == 2 && appIdsTwoLines != null) {
					// Second-row slot i shows app i + row, continuing right after the first row.
					view.setViewVisibility(R.id.app_content_layout_2, View.VISIBLE);

					for (int i = 0;i < appIdsTwoLines.length; i++) {
						RecommendAppIds appinfo = appIdsTwoLines[i];
						RecommendAppAppInfo rInfo = null;
						//判断是否有值
						if(i < row && i+row < showApplist.size()) {
							// For example, with row = 4 and 7 apps, second-row slots 0–2 get apps
							// 4–6 and slots 3–4 are hidden.
							rInfo = showApplist.get(i + row);
							view.setViewVisibility(appinfo.layoutid, View.VISIBLE);
							if(!MyTool.isEmpty(rInfo.getmPackageName())) {
								setActivity(view, context, widgetId, appinfo.layoutid, rInfo.getLaunchIntent());
							}
							if(rInfo.getAppIcon() != null) {
								if(iconBackgroundRes != 0) {
									view.setInt(appinfo.imageviewid, "setBackgroundResource", iconBackgroundRes);
								}
								// This call has no inner catch, so an exception here reaches the
								// outer handler and the background is not applied.
								WidgetCommUtils.setListImageViewBitmap(view,appinfo.imageviewid,BitmapUtil.drawableToBitmap(rInfo.getAppIcon(),false), 256, 256);
							}
							MyTool.printLog(TAG, "===================" + rInfo.getAppLabel());
						} else {
							view.setViewVisibility(appinfo.layoutid, View.GONE);
							continue;
						}
						if(isshowName) {
							view.setTextViewText(appinfo.textviewid, rInfo.getAppLabel());
							if(-1 != textSize){
								BaseWidget.setTextViewColor(view, appinfo.textviewid, textSize);
							}
						} else {
							view.setViewVisibility(appinfo.textviewid, View.GONE);
						}
					}
				} else {
					// With one line the whole second container is removed, not just its slots.
					view.setViewVisibility(R.id.app_content_layout_2, View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(context,TAG,e);
			// On any failure in the grid, the partly filled view is returned without the
			// background step.
			return view;
		}
		try {
			// Background type and color use getIntNeg while other fields use getInt; the
			// background is drawn on the layout's android.R.id.background view.
			BgSetParam param = new BgSetParam(NumUtils.getIntNeg(model.getBackground_type()),
					model.getBackground_key(), NumUtils.getIntNeg(model.getBackground_color()), android.R.id.background);
			BackgroundUtils.setWidgetBackground(context, view, model.getWidget_id(), param);
		} catch (Exception e) {
			// A failing background is only logged, so the grid built above is still returned; the
			// nested try keeps a failure while logging from escaping the method too.
			try {
				e.printStackTrace();
				MyTool.saveExceptionLog(context, TAG, e);
			} catch (Exception logError) {
				logError.printStackTrace();
				MyTool.doException(context, TAG, logError);
			}
		}
		return view;
	}
}
