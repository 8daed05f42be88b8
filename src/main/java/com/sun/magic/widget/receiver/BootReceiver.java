/*
 * Dispatches broadcasts by action string. The widget update action refreshes background widgets.
 * The add and pinned actions open the widget configuration screen with the incoming extras. The
 * music action moves the media callback waiting under key "*" to its package-name key. The restart
 * action restarts the dynamic window. Any other action refreshes all widgets and restarts the
 * dynamic window, each only if its stored setting allows it, and then checks the edge light. One
 * try covers every branch and passes failures to AppUtils.doException.
 */
package com.sun.magic.widget.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MagicWidgetUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.magic.widget.interfaces.MediaCallback;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.DynamicConfig;

import java.util.Map;

/**
 * 开机及小部件相关事件广播
 * 
 */
public class BootReceiver extends BroadcastReceiver{
    private static final String TAG = BootReceiver.class.getName();
    public BootReceiver() {
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
		try{
	        String action = intent.getAction();
	        MyTool.printLog(TAG, "======================onReceive：" + action);
	        if("com.sun.magic.widget.action.UPDATE".equals(action)){
	        	WidgetCommUtils.updateBackgroundWidget(context);
	        }else if("com.sun.magic.widget.action.ADD".equals(action) || "android.appwidget.action.APPWIDGET_PINNED".equals(action)){
	        	Bundle extras = intent.getExtras();
	        	if (extras != null) {
	    			// A missing extra yields AppWidgetManager.INVALID_APPWIDGET_ID rather than 0.
	    			int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    			MyTool.printLog(TAG, "appWidgetId：" + appWidgetId);
	    			// The configuration activity is started for any id other than 0.
	    			if (appWidgetId != 0) {
	    				Intent configIntent = new Intent(context, MagicWidgetConfigureActivity.class);
	    				// An activity started from a receiver's context has no task of its own, so
	    				// Android requires FLAG_ACTIVITY_NEW_TASK here.
	    				configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				// Forwards every incoming extra, including the widget id, to the
	    				// configuration activity.
	    				configIntent.putExtras(extras);
	    				context.startActivity(configIntent);
	    			}
	            }
	        }else if("com.sun.magic.widget.action.add.music".equals(action)) {
	            MusicCore core = MusicCore.getMusicCore(context);
	            if (core != null) {
	                Map<String, MediaCallback> callbackMap = core.getMediaCallbackMap();
	                // "*" is the slot for a callback waiting to be registered; without it there is
	                // nothing to promote.
	                if (callbackMap == null || callbackMap.isEmpty() || !callbackMap.containsKey("*")) {
	                	MyTool.printLog(TAG, "callbackMap is null or not contains *.");
	                    return;
	                }
	                MediaCallback callback = callbackMap.get("*");
	                if (callback == null) {
	                	MyTool.printLog(TAG, "callback is null.");
	                    return;
	                }
	                try {
	                    // The callback's package name becomes its permanent key in the map.
	                    String key = callback.getPackageName();
	                    if (callbackMap.containsKey(key)) {
	                    	MyTool.printLog(TAG, "clear old controller...");
	                        // The old controller for the same package is cleared first. Its
	                        // failure is only logged, so the new callback still registers.
	                        try {
	                            callbackMap.get(key).clear();
	                        } catch (Exception e) {
	                            AppUtils.printStackTrace(e);
	                        }
	                    }
	                    callback.registerCallback();
	                    callbackMap.put(key, callback);
	                    callback.notifyWidget(false);
	                    MyTool.printLog(TAG, "registerCallback success:" + key);
	                } finally {
	                    callbackMap.remove("*");
	                }
	            }
	        }else if("com.sun.magic.action.restart.dynamic".equals(action)) {
	        	DynamicWindow.restart(context);
	        }else {
				// Fallback branch for every action not matched above.
				if (AppConfig.getIsBootStartRefresh(context)) {
					MagicWidgetUtils.refreshAllWidget(context);
				}
				if (DynamicConfig.getInstance(context).isDynamic()) {
					DynamicWindow.restart(context);
				}
				// Runs unconditionally in this branch, after the two settings-gated steps.
				EdgeLightUtils.getInstance(context).checkEdgeLight(true, false);
			}
    	}catch (Exception e){
    		AppUtils.doException(context, TAG, e);
    	}
    }
}
