/*
 * Counts the added widgets through the widget DAO. When at least one exists, it queues an update
 * task on the shared single-thread pool, so the update runs off the caller's thread.
 */
package com.sun.idea.util;

import android.content.Context;

import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;

/**
 * 魔法桌面小部件工具类
 */
public class MagicWidgetUtils {

	/**
	 * 中央小部件一键更新桌面小部件
	 */
	public static final void refreshAllWidget(final Context context) throws Exception{
		//取得已添加的小部件个数
		long commWidgetCount = WidgetDaoImpl.getInstance(context).countCommWidget();
		if(commWidgetCount>0){	//有添加了小部件
			// 更新大小桌面小部件（开启单线程池更新）
			SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(context));
		}
	}
}
