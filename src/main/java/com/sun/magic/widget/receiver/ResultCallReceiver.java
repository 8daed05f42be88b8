/*
 * A receiver that registers itself in its constructor for a single action. It forwards each
 * matching broadcast to a ResultCallBack as a Result with code "200" and the intent's REQ_TYPE
 * extra. When a class is given, its simple name is appended to the action, and getAction returns
 * the final string that senders must use. With isSingle, the receiver unregisters after the first
 * broadcast it gets; otherwise the owner must call destroy.
 */
package com.sun.magic.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;

import unnamed.LogUtils;

/**
 * 结果处理广播
 * 
 */
public class ResultCallReceiver extends BroadcastReceiver {
	private final String TAG = "ResultCallReceiver";

	private final ResultCallBack callBack;
	private final Context context;
	private final String action;
	private final boolean isSingle;
    
	public ResultCallReceiver(Context context, ResultCallBack callBack, String action, boolean isSingle, Class<?> cls){
		this.context = context;
		this.callBack = callBack;
		// For example, action "a.b.DONE" with class Foo becomes "a.b.DONE.Foo". Action "a.b."
		// becomes "a.b.Foo", with no doubled dot.
		this.action = (cls != null) ?  (action.endsWith(".") ? action.concat(cls.getSimpleName()): action + "." + cls.getSimpleName()): action;
		this.isSingle = isSingle;
	    // 注册广播
		IntentFilter filter = new IntentFilter(this.action);
		// On Android 13 and later the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			context.registerReceiver(this, filter);
		}
		LogUtils.logWithPrefix("registerReceiver action:", this.action, TAG);
	}
    
	public ResultCallReceiver(Context context, ResultCallBack callBack, String action, boolean isSingle){
		this(context, callBack, action, isSingle, null);
	}

	/**
	 * 反注册
	 */
	public void destroy() {
		if(this.context != null){
			// Unregistering a receiver that is no longer registered throws
			// IllegalArgumentException, so the catch keeps a second destroy harmless.
			try{
				this.context.unregisterReceiver(this);
			} catch(Exception e){
				AppUtils.printStackTrace(e);
			}
		}
	}
	
	public String getAction(){return action;}
	  
	/**
	 * 广播接收
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String currAction = intent.getAction();
			MyTool.printLog(TAG, "currAction:" + currAction);
			boolean flag = this.action.equals(currAction);
			if (flag) {
				// A missing REQ_TYPE extra is delivered as 0.
				int reqType = intent.getIntExtra("REQ_TYPE", 0);
				MyTool.printLog(TAG, "reqType:" + reqType);
				if(callBack != null){
					callBack.onRequestComplete(new Result("200", intent), reqType);
				}
			}
		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
		} finally {
			// The finally clause runs even when the callback throws, so a single-shot receiver
			// always unregisters after its first broadcast.
			if (this.isSingle) {
				this.destroy();
			}
		}
	}
}
