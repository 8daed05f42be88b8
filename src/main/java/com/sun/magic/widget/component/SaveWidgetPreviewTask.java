/*
 * Writes a widget's cover bitmap to a WebP file under that widget's own directory, stores the
 * resulting path in the widget database, and then passes the bitmap to BitmapUtil.recycle. run
 * does all the work in one pass: it names the file, builds the path, saves the image, updates the
 * record and recycles the bitmap. A null bitmap ends the task with only a log line. Any exception
 * is logged and swallowed, so the caller gets no result or error back.
 */
package com.sun.magic.widget.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;

import java.io.File;

public class SaveWidgetPreviewTask implements Runnable{
	private final String TAG = "SaveWidgetPreviewTask";
	private final Context context;
	private final int widgetId;   // 小部件的id
	private final Bitmap bitmap;  //封面图片的bitmap对象
							
	   
	public SaveWidgetPreviewTask(Context context, Bitmap bm, int widgetId) {  
		// Only the application context is kept, so a queued task does not hold on to an Activity.
		this.context = context.getApplicationContext();
		this.bitmap = bm;
		this.widgetId = widgetId;
	}
	
	@Override
	public void run(){
		try{
			MyTool.printLog(TAG, "============================start save WidgetPreviewImg...");
			if(bitmap == null){
				MyTool.printLog(TAG, "bitmap is null.");
				return;
			}

			// The widget id plus the current time in milliseconds makes each save a new file name;
			// widget 7 gets a name of the form WIDGET_IMG_7_ followed by the millisecond time.
			String saveCoverImgName = "WIDGET_IMG_"
					+ widgetId + "_" + System.currentTimeMillis();
			// The full path is this base dir, then the widget id and a separator, then the preview
			// sub-path, the file name and ".webp".
			String dir = FilePathUtils.getInstance(context).getPath(Code.WIDGET_FILE_PATH_AP);
			// 设置小部件封面图片的存放路径
             String coverImgPath = dir + widgetId + File.separator
                              + Code.WIDGET_PREVIEW_IMAGE_SAVE_PATH_AP + saveCoverImgName + ".webp";
			MyTool.printLog(TAG, "imgPath3：" + coverImgPath);

			// The database stores the path returned by saveBitmapWebP, not the path built above.
			String previewImgPath = BitmapUtil.saveBitmapWebP(bitmap, coverImgPath, false);
			MyTool.printLog(TAG, "============================previewImgPath：" + previewImgPath);
			// 重新在后台线程设置生成的封面图片
			WidgetDaoImpl wDao = WidgetDaoImpl.getInstance(context);
			boolean commRes = wDao.updateCommWidgetPreviewImg(widgetId, previewImgPath);
			MyTool.printLog(TAG, "============================save WidgetPreviewImg result：" + commRes);
			// The bitmap is handed to recycle only after the database update, so the caller should
			// not use the bitmap it passed in once this task has run.
			BitmapUtil.recycle(bitmap);
		}catch (Exception e){
			AppUtils.printStackTrace(e);
		}
	}
}
