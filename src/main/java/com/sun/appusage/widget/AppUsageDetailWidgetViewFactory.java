/*
 * Supplies the rows of a home-screen widget list that shows today's app usage. On each refresh,
 * onDataSetChanged calls getConfig to read this widget's stored settings into fields. It then
 * loads usage statistics from midnight to now and sorts them with ItemCountComparator when
 * data_sort_way is 1, otherwise with ItemTimeComparator. It keeps only the first max_load_num
 * entries in dataList. getCount and getViewAt read that shared list; each row gets an icon, a
 * name, a count or duration label, and a fill-in click intent carrying the package name.
 */
package com.sun.appusage.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.appusage.model.AppUsageItemData;
import com.sun.appusage.utils.ItemCountComparator;
import com.sun.appusage.utils.ItemTimeComparator;
import com.sun.appusage.utils.UsageStatsModel;
import com.sun.appusage.utils.UsageUtils;
import com.sun.common.model.AppUsageListWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AppUsageDetailWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG=AppUsageDetailWidgetViewFactory.class.getSimpleName();
    private final Context context;
    private final int mAppWidgetId;
    private PackageUtils packageUtils;
    /**
     * Row limit: it stays 10 until getConfig finds a stored record, and a stored value of zero or
     * below becomes 5.
     */
    private int max_load_num=10;
    /**
     * A value of -1 means no override, so getViewAt leaves the layout's own text color.
     */
    private int text_font_color=-1;

    /**
     * A value of 1 selects count sorting and a "次" count label; any other value selects time
     * sorting and a readable duration label.
     */
    private int data_sort_way;

    /**
     * Time of the last accepted refresh, used to ignore repeated refreshes that come within 200
     * ms.
     */
    private long lastTime;

    public AppUsageDetailWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        this.mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Refilled in place by onDataSetChanged and read by getCount and getViewAt.
     */
    private final List<AppUsageItemData> dataList = new ArrayList<>();

    @Override
    public void onCreate() {
    }

    /**
     * When no record exists for this widget id, it returns early and every field keeps its earlier
     * or default value. Exceptions are reported and swallowed, so the refresh still goes on with
     * whatever was set.
     */
    public void getConfig(){
        try {
            MagicWidgetModel magicWidget = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidgetId);
            if(magicWidget == null) {
                MyTool.printLog(TAG,"=======================No NoteAppWidget Data");
                return;
            }

            max_load_num=NumUtils.getInt(magicWidget.getMax_show_count());
            if(max_load_num<=0)
                max_load_num=5;
            text_font_color=NumUtils.getInt(magicWidget.getFont_color());

            // A missing attribute config falls back to a default instance, so the sort mode and
            // click mode come from that instance's defaults.
            AppUsageListWidgetAttrConfig config = (AppUsageListWidgetAttrConfig) WidgetCommUtils.getAttrConfig(magicWidget, AppUsageListWidgetAttrConfig.class);
            if(config == null)
                config = new AppUsageListWidgetAttrConfig();
            data_sort_way = NumUtils.getInt(config.getData_sort_way());
            MyTool.printLog(TAG,"=======================data_sort_way：" + data_sort_way);

            // A value of 1 makes item clicks send toType 4; any other value sends toType 3.
            click_app_item = NumUtils.getInt(config.getClick_app_item());


        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context,TAG, e);
        }
    }

    @Override
    public void onDataSetChanged() {
        // 200ms 内的重复刷新直接忽略
        if(!dataList.isEmpty()&&(System.currentTimeMillis()-lastTime<=200 )){
           return;
        }

        lastTime=System.currentTimeMillis();
        getConfig();
        //这里可以处理耗时操作，例如从数据库去缓存中获取实际刷新的数据
        try {

            // Sets the start of the window to today's midnight in the device time zone, so the
            // statistics cover midnight to now.
            Calendar beginCal = Calendar.getInstance();
            beginCal.set(beginCal.get(Calendar.YEAR), beginCal.get(Calendar.MONTH), beginCal.get(Calendar.DATE), 0, 0, 0);
            final long beginTime = beginCal.getTimeInMillis();
            final long endTime = System.currentTimeMillis();
            UsageStatsModel sourceModel = new UsageStatsModel(context, 0, beginTime, endTime);

            //清除数据
            if (!dataList.isEmpty()) {
                dataList.clear();
            }
            dataList.addAll(sourceModel.getItems());
            MyTool.printLog(TAG,"====================数据长度：" + dataList.size());

        }catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context,TAG, e);
            // On failure, sorting and trimming are skipped and the list is left as it stood when
            // the exception hit.
            return;
        }

        try {
            if (1 == data_sort_way)
                Collections.sort(dataList, new ItemCountComparator());
            else
                Collections.sort(dataList, new ItemTimeComparator());
            // A list at or under the limit is kept whole once it is sorted.
            if(dataList.size()<=max_load_num)
                return;
            // Keeps the first max_load_num sorted items. For example, 23 items with a limit of 10
            // keep indices 0 to 9, which then replace the list contents.
            ArrayList<AppUsageItemData> datas = new ArrayList<>(max_load_num);
            for (int i = 0; i < max_load_num;) {
                datas.add(dataList.get(i));
                i++;
            }

            dataList.clear();
            dataList.addAll(datas);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context,TAG, e);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        if(dataList==null)
           return 0;
        return dataList.size();
    }
    /**
     * Creates the helper on first use and reuses it for later rows.
     */
    public PackageUtils getPackageUtils() {
        if (packageUtils == null) {
            packageUtils = new PackageUtils(context);
        }
        return packageUtils;
    }

    /**
     * Holds only the most recently built row; each getViewAt call replaces it.
     */
    private RemoteViews rv;

    private int click_app_item;
    @Override
    public RemoteViews getViewAt(int position) {
        // Builds a new row for each call; an out-of-range position returns this blank row.
        rv = new RemoteViews(
                context.getPackageName(),
                R.layout.appusage_item
        );

        if (position < 0 || position >= dataList.size())
            return rv;
        AppUsageItemData itemDate =dataList.get(position);

        if(-1!=text_font_color){
            BaseWidget.setTextViewColor(rv,R.id.aui_name, text_font_color);
            BaseWidget.setTextViewColor(rv,R.id.aui_depict, text_font_color);
        }

        //图标或名字缺失时重新加载，仍无名字则视为已卸载
        if(itemDate.mDrawable ==null || itemDate.mName == null){
            // The name written below is stored on the item itself, so later calls enter this
            // branch again only while the icon is still missing.
            getPackageUtils().getIconName(itemDate, itemDate.mPackageName);
            if(itemDate.mName == null){
                itemDate.mName = context.getString(R.string.unstalled_app);
            }
        }
        if(itemDate.mDrawable !=null) {
            //image
            try {
                // The drawable is turned into a bitmap for the remote image view; if the
                // conversion fails, the image view keeps its layout default.
                Bitmap bitmap = BitmapUtil.drawableToBitmap(itemDate.mDrawable, false);
                WidgetCommUtils.setListImageViewBitmap(rv,R.id.aui_img, bitmap);
            }catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        else
            rv.setImageViewResource(R.id.aui_img, R.drawable.appusage_icon_60);
        // app名字
        rv.setTextViewText(R.id.aui_name, itemDate.mName);

        //次数or 时间
        if (1 == data_sort_way)
            rv.setTextViewText(R.id.aui_depict, itemDate.usecount + "次");
        else
            rv.setTextViewText(R.id.aui_depict, UsageUtils.readableMillis(itemDate.usagetime));

        // This intent is merged into the list's pending-intent template, so the click receiver
        // gets this action, the package and toType.
        Intent fillInIntent = new Intent();
        fillInIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        fillInIntent.putExtra("pkg", itemDate.mPackageName);

        if(click_app_item==1)
            fillInIntent.putExtra("toType",4);
        else
            fillInIntent.putExtra("toType",3);

        rv.setOnClickFillInIntent(R.id.aui_layout,fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position, and hasStableIds reports these ids as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
