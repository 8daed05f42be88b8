/*
 * Shows the clipboard history as rows of a list widget and adds new clipboard text to that
 * history. A single static ClipboardManager listener is registered once per process by
 * initClipboard. On each clip change it reads the newest text through paste and stores it through
 * refreshClipboardDataAndSave. When an entry is added, it asks every stored clipboard-list widget
 * to reload its list view. onDataSetChanged reloads this widget's style with getConfig, copies the
 * cached clips into dataList and also checks the current clip once. getViewAt then draws one row
 * per entry, with separate click fill-in intents for the text and the copy icon.
 */
package com.sun.magic.widget.factory;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.common.model.ClipboardData;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.BaseConfig;
import com.sun.quickpay.configs.CacheDataConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

public class ClipboardListWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory{
    private static final String TAG = ClipboardListWidgetViewFactory.class.getSimpleName();
    private Context context;
    private long lastTime;
    /**
     * Shared by all instances and null until initClipboard runs; initClipboard only registers a
     * listener while this field is still null.
     */
    private static ClipboardManager clipboard;
    /**
     * Copy icon tinted with font_color. It is built lazily in getViewAt, its reference is dropped
     * after the last row is drawn, and onDestroy recycles it.
     */
    private Bitmap copyIcon;

    private int mAppWidgetId;

    /**
     * -1 means no custom color: getViewAt then skips tinting the text and the icon.
     */
    private int font_color = -1;
    private int font_size_int;
    /**
     * Maximum lines of row text; getViewAt applies it only when it is above zero.
     */
    private int contentLines = 1;

    /**
     * Read by getCount and getViewAt and refilled in place by onDataSetChanged.
     */
    public final List<ClipboardData> dataList;

    public ClipboardListWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        dataList = new ArrayList<>();
        // Falls back to INVALID_APPWIDGET_ID when the intent has no widget id; getConfig uses this
        // id to look up the stored settings.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Does nothing once a clipboard is set, or when context is null. The listener reloads widgets
     * only when refreshClipboardDataAndSave reports a new entry, so copying text equal to the last
     * saved text triggers no reload.
     */
    public static void initClipboard(Context context) {
        if (null == clipboard && null != context) {
            clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.addPrimaryClipChangedListener(() -> {
                MyTool.debug(TAG, "----------------------onPrimaryClipChanged");
                try {
                    if (refreshClipboardDataAndSave(context)) {
                        // Reloads every stored clipboard-list widget, not just the one this
                        // factory serves.
                        List<MagicWidgetModel> widgetModels = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoList("1", "WIDGET_TYPE_CLIPBOARD_LIST");

                        if (null != widgetModels && !widgetModels.isEmpty()) {
                            int[] widgetIds = new int[widgetModels.size()];
                            for (int i = 0; i < widgetModels.size(); i++) {
                                // An entry whose widget id is null keeps the array default of 0.
                                if (null != widgetModels.get(i).getWidget_id()) {
                                    widgetIds[i] = widgetModels.get(i).getWidget_id();
                                }
                            }
                            MyTool.printLog(TAG, "----------------------widgetIds.length:" + widgetIds.length);
                            BaseWidgetCore.notifyAppWidgetViewDataChanged(context, widgetIds, R.id.wlcl_listView);
                        } else {
                            MyTool.printLog(TAG, "----------------------widgetModels is empty.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns the first item's text only when it is non-empty and differs from the text saved
     * under KEY_CLIPBOARD_LAST_DATA, and saves it as the new last text. Example: copying "abc"
     * twice returns "abc" the first time and null the second. An item with no text becomes "" and
     * so also returns null.
     */
    private static String paste(Context context) {
        String newText = null;
        if (null!=clipboard && clipboard.hasPrimaryClip() && null != clipboard.getPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
            newText = null == clipText ? "" : clipText.toString();
            BaseConfig configs = new CacheDataConfig(context);
            String lastData = configs.getString("KEY_CLIPBOARD_LAST_DATA", null);
            if (0 >= newText.length() || newText.equals(lastData)) {
                newText = null;
            } else {
                configs.putString("KEY_CLIPBOARD_LAST_DATA", newText);
            }
        }
        return newText;
    }

    /**
     * Synchronized on the class, so the listener and onDataSetChanged run paste and addClipData
     * one at a time. Returns addClipData's result, or false when there is no new text or when an
     * exception is logged.
     */
    private static synchronized boolean refreshClipboardDataAndSave(Context context) {
        boolean isAdd = false;
        try {
            String newText = paste(context);
            MyTool.printLog(TAG, "----------------------newText：" + newText);
            if (null != newText && !newText.isEmpty()) {
                isAdd = new CacheDataConfig(context).addClipData(newText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.saveExceptionLog(context, TAG, e);
        }
        return isAdd;
    }

    /**
     * If no record exists for mAppWidgetId, the fields keep their earlier values. An exception
     * midway leaves them partly updated.
     */
    public void getConfig() {

        try {
            MagicWidgetModel sunWidgetModel = WidgetDaoImpl.getInstance(
                    context).queryCommWidgetInfoByWid(mAppWidgetId);
            if (null == sunWidgetModel) {
                MyTool.printLog(TAG, "=======================No Widget Data");
                return;
            }

            contentLines = NumUtils.getInt(sunWidgetModel.getContent_show_lines());
            font_size_int = NumUtils.getInt(sunWidgetModel.getFont_size());

            if (null != sunWidgetModel.getFont_color()) {
                font_color = NumUtils.getInt(sunWidgetModel.getFont_color());
            }

            // A custom color is kept only for members; for anyone else it is reset to -1 even when
            // a color is stored.
            if (-1 != font_color && !LoginDataUtils.isMember(context)) {
                font_color = -1;
            }

        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }


    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        // A call within 500 ms of the last finished reload returns with nothing changed. lastTime
        // starts at 0, so the first call always runs. Example: a reload ends at 10000 ms; a call
        // at 10300 is skipped and a call at 10600 runs.
        if (System.currentTimeMillis() - lastTime < 500) return;
        getConfig();
        if (!dataList.isEmpty())
            dataList.clear();
        try {
            try {
                List<ClipboardData> clipboardDataList = CacheDataConfig.getInstance(context).getClipData();
                if (null != clipboardDataList && !clipboardDataList.isEmpty()) {
                    dataList.addAll(clipboardDataList);
                }

            } catch (Exception e) {
                MyTool.doException(context, TAG, e);
            }

            MyTool.debug(TAG, "----------------------初始剪切板数据条数：" + dataList.size());
            // Registers the listener if none exists yet, using the application context instead of
            // an Activity.
            if (null == clipboard) {
                if(context instanceof Activity){
                    context = context.getApplicationContext();
                }
                initClipboard(context);
            }
            // Anything added here goes only to the cache, because dataList was already filled
            // above. It shows up on a later reload.
            refreshClipboardDataAndSave(context);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException( context, TAG, e);
        }

        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Recycles only a bitmap that is still held and not already recycled.
        if (null != copyIcon && !copyIcon.isRecycled()) {
            copyIcon.recycle();
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Every row uses this one layout, which matches getViewTypeCount returning 1.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_clipboard_list_item);

        ClipboardData clipboardData = dataList.get(position);
        if (contentLines > 0) {
            rv.setInt(R.id.wlcli_content_tv, "setMaxLines", contentLines);
        }
        if (-1 != font_color) {
            BaseWidget.setTextViewColor(rv, R.id.wlcli_content_tv, font_color);
            if (null == copyIcon) {
                try {
                    Drawable drawable = BitmapUtil.getDrawable(context, R.drawable.icon_copy_72, font_color);
                    copyIcon = BitmapUtil.drawableToBitmap(drawable, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != copyIcon && !copyIcon.isRecycled()) {
                // The bitmap returned by setListImageViewBitmap replaces copyIcon, and later rows
                // reuse it.
                copyIcon = WidgetCommUtils.setListImageViewBitmap(rv, R.id.wlcli_cb_iv, copyIcon);
            }
        }

        if (font_size_int > 0) {
            rv.setTextViewTextSize(R.id.wlcli_content_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
        }
        rv.setTextViewText(R.id.wlcli_content_tv, clipboardData.getText());

        // The two fill-in intents carry the same id and text and differ only in "type": 1 on the
        // text view, 2 on the copy icon.
        Intent i = new Intent(context, MagicWidgetWidgetProvider.class);
        i.setAction("com.sun.magic.widget.comm.action.CLICK");
        i.putExtra("itemId", clipboardData.getId());
        i.putExtra("type", 1);
        i.putExtra("text", clipboardData.getText());
        rv.setOnClickFillInIntent(R.id.wlcli_content_tv, i);

        Intent clipboardIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        clipboardIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        clipboardIntent.putExtra("itemId", clipboardData.getId());
        clipboardIntent.putExtra("type", 2);
        clipboardIntent.putExtra("text", clipboardData.getText());
        rv.setOnClickFillInIntent(R.id.wlcli_cb_iv, clipboardIntent);

        // Drops the reference after the last row without recycling it, so the next pass builds the
        // icon again with the current color.
        if (position >= dataList.size() - 1) {
            copyIcon = null;
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions and are declared stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
