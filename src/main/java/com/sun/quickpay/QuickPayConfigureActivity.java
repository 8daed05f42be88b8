/*
 * Handles the app-widget configuration step all at once, with no layout of its own. It reads the
 * widget id from the launching intent, saves a widget record tagged with the quick-pay type,
 * returns RESULT_OK with that id, and queues a widget refresh on a single-thread pool. Any
 * exception goes to AppUtils.doException and the activity closes. Subclasses set widget_type
 * before calling super.onCreate.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.SunThreadUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.configs.AppConfig;

import unnamed.LogUtils;

/***
 * 配置一键支付窗口小部件
 */
public class QuickPayConfigureActivity extends Activity {
	private final String TAG = "QuickPayConfigureActivity";
	
	/**
	 * Read by onCompletedConfigure: 41 stores the 41 type, and any other value stores the 42 type;
	 * the raw number goes into the remark.
	 */
	public int widget_type = 42;
	
	/**
	 * 配置完成
	 * 
	 * @throws Exception
	 */
	private void onCompletedConfigure() throws Exception {
		Intent mData = getIntent();
		if (mData == null || !mData.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			MyTool.showAltDialog(QuickPayConfigureActivity.this, 1, getString(R.string.data_exception));
			return;
		}
		// The -1 default is then treated like a missing extra.
		int mWidgetId = mData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		LogUtils.log(mWidgetId, "widgetid：", TAG);
		if(-1 == mWidgetId){
			MyTool.showAltDialog(QuickPayConfigureActivity.this, 1, getString(R.string.data_exception));
			return;
		}
		MagicWidgetModel item = new MagicWidgetModel();
		item.setWidget_id(mWidgetId);
		item.setItem_status("1");
		if(41 == widget_type){
			item.setWidget_type("WIDGET_TYPE_QUICK_PAY_41");
		}else{
			item.setWidget_type("WIDGET_TYPE_QUICK_PAY_42");
		}
		item.setAdd_from("COMM");
		item.setRemark(String.valueOf(widget_type));
		item.setCreatetime(System.currentTimeMillis());
		//保存小部件
		WidgetDaoImpl.getInstance(QuickPayConfigureActivity.this).saveCommWidgetInfo(item);
		//返回
		Intent data = new Intent();
		// The host needs the same widget id back with RESULT_OK, or the widget is not added.
		data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
		setResult(Activity.RESULT_OK, data);
		//关闭此窗口
		finish();
		MyTool.printLog(TAG,"==========================finish ok.");		
		//小部件版本是否是新的？
		int version = AppConfig.getInt(this, "QUICKPAY_WIDGET_VERSION", 0);
		// A stored version of 0 (unset) through 2 is raised to 3; higher values are left as they
		// are.
		if(version <= 2){
			AppConfig.putInt(this, "QUICKPAY_WIDGET_VERSION", 3);
		}
		MyTool.ToastLongTip(QuickPayConfigureActivity.this, R.string.config_complete_widget_tip);
		finish();
		// The refresh for this widget id runs on a background thread after the activity has been
		// told to finish.
		SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(QuickPayConfigureActivity.this,mWidgetId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			onCompletedConfigure();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
			finish();
		}
	}
}
