/*
 * A CountDownTimer that, when its countdown ends, takes a view off the WindowManager and then runs
 * an optional callback. onTick only logs the seconds left. onFinish calls removeWindowView,
 * calling it a second time if the first call throws, and runs the callback in a finally block so
 * it fires whether or not removal succeeded. The callback must be set with setFinishRunnable
 * before the countdown ends to take effect.
 */
package com.sun.magic.widget.component;

import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;

/**
 * 通用的移除Window view的定时器，当倒计时结束时，移除
 */
public class RemoveWindowTimeCount extends CountDownTimer {
	private final String TAG = "RemoveWindowTimeCount";


	private final WindowManager windowManager;
	private final View view;

	private Runnable finishRunnable;

	public RemoveWindowTimeCount(long millisInFuture, long countDownInterval,
								 WindowManager windowManager, View view) {
		super(millisInFuture, countDownInterval);
		this.windowManager = windowManager;
		this.view = view;
	}

	@Override
	public void onFinish() {
		MyTool.debug(TAG, "TimeCount-onFinish...");

		try {
            if(view != null){
                try {
                    removeWindowView(view);
                }catch (Exception e){
					AppUtils.printStackTrace(e);
					removeWindowView(view);
                }
            }
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		} finally {
			// Being in finally, the callback runs even when both removal attempts throw or the
			// view is null.
			if(finishRunnable != null){
				finishRunnable.run();
			}
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 4500 ms left logs as 4 seconds.
		MyTool.debug(TAG, "onTick:" + millisUntilFinished / 1000 + "s后消失");
	}


	public final void removeWindowView(View windowView){
		MyTool.debug(TAG, "removeWindowView");
		// Any one of the three signals counts as attached. A view that was never added has none of
		// them, so removeViewImmediate is not called on it and only a log line is written.
		if(windowView != null
				&& (windowView.getWindowToken() != null
                    || windowView.getParent() != null
                    || windowView.isAttachedToWindow())){
			// 如果在父布局里，代表加载成功
			try{
				// Errors from the window manager are caught here, so callers in onFinish normally
				// see no exception from this call.
				windowManager.removeViewImmediate(windowView);
			}catch (Exception e){
				AppUtils.printStackTrace(e);
			}
		}else{
			MyTool.printLog(TAG, "removeWindowView, but it is not attach.");
		}
	}

	public void setFinishRunnable(Runnable finishRunnable) {
		this.finishRunnable = finishRunnable;
	}
}
