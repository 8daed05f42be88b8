/*
 * Supplies the item views of a quick-pay shortcut list widget. onDataSetChanged reads the icon
 * style, font color and label setting from AppConfig, then rebuilds itemList from the configured
 * item set through QuickPayInfos. getViewAt maps each item to an icon, two optional labels and a
 * click fill-in intent that carries the item's code. The widget type passed in the creating intent
 * fixes the item layout for the life of the factory.
 */
package com.sun.magic.widget.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.QuickPayInfos;
import com.sun.quickpay.entity.QuickPayItem;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.List;

public class QuickPayRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;

    /**
     * Icon style that setIcon uses to pick a built-in drawable; -1 until getConfig runs.
     */
    private int style_mode = -1;
    /**
     * -1 means no custom color, so getViewAt colors the labels by item code instead.
     */
    private int font_color_int;
    private boolean isShowLable;
    private List<QuickPayItem> itemList;
    /**
     * Chooses the item layout: only the exact value WIDGET_TYPE_QUICK_PAY_41 selects the _41
     * layout, and any other value, null included, gets the default one.
     */
    private String widgetType;

    public QuickPayRemoteViewFactory(Context context, Intent intent) {
        this.context = context;
        widgetType = intent.getStringExtra("WIDGET_TYPE_KEY");
    }

    public void getConfig() {
        style_mode = AppConfig.getQuickPayIconStyle(context);

        font_color_int = AppConfig.getQuickPayFontColor(context);
        isShowLable = AppConfig.getBoolean(context, "ShowQuickPayLable", true);
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        getConfig();
        // The list is created on the first load and refilled in place afterwards, so the same list
        // object stays in use.
        if (itemList == null) {
            itemList = new QuickPayInfos(context).getShowItems(AppConfig.getQuickPayWidgetItems(context));
        } else {
            if (!itemList.isEmpty()) {
                itemList.clear();
            }
            itemList.addAll(new QuickPayInfos(context).getShowItems(AppConfig.getQuickPayWidgetItems(context)));
        }

        MyTool.printLog("QuickPayRemoteViewFactory", "==================itemList Size：" + itemList.size());
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // Zero until the first load has created itemList.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv;
        if ("WIDGET_TYPE_QUICK_PAY_41".equals(widgetType)) {
            rv = new RemoteViews(context.getPackageName(), R.layout.quickpay_widget_item_layout_41);
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.quickpay_widget_item_layout);
        }

        // Expects position to lie within itemList; no bounds check is made here.
        QuickPayItem item = itemList.get(position);
        setIcon(rv, R.id.qwi_item_iv, item.mTag);

        String funType = item.mCode;
        int textId1 = R.id.qwi_item_tv1;
        int textId2 = R.id.qwi_item_tv2;
        if (isShowLable) {
            rv.setTextViewText(textId1, item.getmCategory());
            rv.setTextViewText(textId2, item.getmName());
            if (-1 != font_color_int) {
                BaseWidget.setTextViewColor(rv, textId1, font_color_int);
                BaseWidget.setTextViewColor(rv, textId2, font_color_int);
            } else {
                // Without a custom color, codes that start with "W" get one fixed label color and
                // all other codes get another.
                if (funType.startsWith("W")) {
                    BaseWidget.setTextViewColor(rv, textId1, Color.parseColor("#ff93c364"));
                    BaseWidget.setTextViewColor(rv, textId2, Color.parseColor("#ff93c364"));
                } else {
                    BaseWidget.setTextViewColor(rv, textId1, Color.parseColor("#ff66b3fc"));
                    BaseWidget.setTextViewColor(rv, textId2, Color.parseColor("#ff66b3fc"));
                }
            }
            rv.setViewVisibility(textId1, View.VISIBLE);
            rv.setViewVisibility(textId2, View.VISIBLE);
        } else {
            // When the label setting is off, the labels are hidden, not emptied.
            rv.setViewVisibility(textId1, View.GONE);
            rv.setViewVisibility(textId2, View.GONE);
        }

        Intent fillInIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        fillInIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        // The item code travels to the provider as funType, merged into the list's pending intent
        // template.
        fillInIntent.putExtra("funType", funType);
        rv.setOnClickFillInIntent(R.id.qwi_item_layout, fillInIntent);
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
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 设置图标
     **/
    public final void setIcon(RemoteViews rv, int id, String mTag) {
        // 判断是否有自定义的图标
        Bitmap customIcon = QuickPayInfos.getCustomIconByTag(context, mTag);
        // A usable custom bitmap wins and is scaled to the 41-layout icon height on both sides.
        // Otherwise the built-in icon for the current style is used, and a result of 0 or -1
        // leaves the layout's own image in place.
        if (customIcon != null && !customIcon.isRecycled()) {
            int iconSize = DensityUtils.getDimensionInt(context, R.dimen.quick_pay_icon_height_41);
            WidgetCommUtils.setListImageViewBitmap(rv, id, customIcon, iconSize, iconSize);
        } else {
            int iconType = QuickPayInfos.getIconByTag(style_mode, mTag);
            if (iconType != 0 && -1 != iconType) {
                rv.setImageViewResource(id, iconType);
            }
        }
    }

}
