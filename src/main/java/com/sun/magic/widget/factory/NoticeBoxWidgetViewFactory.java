/*
 * Supplies the rows of a widget that lists current notifications taken from
 * WidgetNotificationListenerService. Each refresh rereads the widget's stored settings at most
 * every 15 seconds, then rebuilds dataList. The rebuild drops notifications by app package lists
 * and, for members, by keywords. getViewAt turns one notification into a row in one of two layouts
 * chosen by styleKey: N_2 shows the app name, while the other layout shows an app icon found
 * through several fallbacks. Each row gets two click fill-in intents carrying the item id and a
 * type that marks which area was tapped.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.common.model.NoticeBoxWidgetAttrConfig;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NoticeBoxWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory{
    private final String TAG = this.getClass().getSimpleName();
    private final Context context;
    private final int mAppWidgetId;
    private List<NoticeDataModelVo> dataList;
    private RemoteViews rv;
    /**
     * Maximum lines for a notification's body text; 0 or less keeps the layout's own limit.
     */
    private int contentLines = 1;

    /**
     * filterApps and specifyApps are package strings: filterApps removes matching packages, and,
     * only when it is empty, specifyApps keeps only matching ones.
     */
    private String filterApps;
    private String specifyApps;
    private String filter_keywords;

    private int font_size_int;
    /**
     * A value of -1 or 0 means no custom background behind the icon or app name.
     */
    private int background_type_icon;
    /**
     * Color.WHITE is the int -1, which the code also uses as its no-color marker, so these white
     * defaults mean no tinting or recoloring.
     */
    private int icon_color = Color.WHITE;
    private int background_color_icon;
    private int font_color = Color.WHITE;
    private String background_key_icon;
    /**
     * Item style read from settings; N_2 selects the app-name layout in getViewAt.
     */
    public String styleKey;

    public NoticeBoxWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {}

    private long lastTime = 0;
    @Override
    public void onDataSetChanged() {
        if (System.currentTimeMillis()-lastTime > 15*1000) {   //15秒刷新一次配置
            getConfig();
            lastTime = System.currentTimeMillis();
        }
        getNoticeList();
    }

    public void getConfig() {
        try {
            MagicWidgetModel vo = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidgetId);
            if (vo == null) {
                MyTool.printLog(TAG,"=======================No Widget Data");
                return;
            }

            styleKey = vo.getItemStyleMode();
            contentLines = NumUtils.getInt(vo.getContent_show_lines());
            font_size_int = NumUtils.getInt(vo.getFont_size());
            // font_color is replaced only when a color is stored; otherwise the earlier value
            // stays.
            if (vo.getFont_color()!=null) {
                font_color = NumUtils.getInt(vo.getFont_color());
            }
            boolean isMember = LoginDataUtils.isMember(context);
            // Non-members always end with -1 here, so their rows keep the layout's text colors.
            if (font_color!=-1 && !isMember) {
                font_color = -1;
            }

            NoticeBoxWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(vo, NoticeBoxWidgetAttrConfig.class);
            if (config!=null) {
                // Custom icon backgrounds are read only for members who have a background type
                // set; otherwise the earlier values stay, and these start at 0, which draws no
                // background.
                if (isMember && config.getBackground_type_icon()!=null) {
                    background_type_icon = NumUtils.getInt(config.getBackground_type_icon());
                    background_key_icon = config.getBackground_key_icon();
                    background_color_icon = NumUtils.getInt(config.getBackground_color_icon());
                }
                filterApps = config.getFilterApps();
                specifyApps = config.getSpecifyApps();
                icon_color = NumUtils.getIntNeg(config.getIcon_color_int());
                // For non-members a set icon color becomes Color.WHITE, which is also -1, so their
                // icons are not tinted. Only members get keyword filtering; for non-members
                // filter_keywords keeps whatever it held before.
                if (!isMember) {
                    if (icon_color != -1) {
                        icon_color = Color.WHITE;
                    }
                } else {
                    filter_keywords = config.getFilter_keywords();
                }
                MyTool.printLog(TAG,"filter_keywords：" + filter_keywords);
            }

        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        rv = null;
    }

    @Override
    public RemoteViews getLoadingView() {
        return rv;
    }

    @Override
    public int getCount() {
        return dataList ==null ? 0 : dataList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts exist, the plain item and item_2, chosen per row by styleKey.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if ("N_2".equals(styleKey)) {
            rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_notice_box_item_2);
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_notice_box_item);
        }
        if (dataList==null || position>=dataList.size()) {
            return rv;
        }

        NoticeDataModelVo vo = dataList.get(position);
        // setMaxLines is invoked by method name because RemoteViews only records calls to replay
        // on the real view.
        if (contentLines > 0) rv.setInt(R.id.item_content_tv, "setMaxLines", contentLines);
        if (-1 != font_color) {
            // The time text takes font_color at 80% alpha, while the title, body and both divider
            // lines take the full color.
            BaseWidget.setTextViewColor(rv, R.id.item_time_tv, AppUtils.getAlphaColor(font_color, 0.8f));
            BaseWidget.setTextViewColor(rv, R.id.item_title_tv, font_color);
            BaseWidget.setTextViewColor(rv, R.id.item_content_tv, font_color);
            BackgroundUtils.setRemoteViewBackgroundColor(rv, R.id.item_line_top_tv, font_color);
            BackgroundUtils.setRemoteViewBackgroundColor(rv, R.id.item_line_bottom_tv, font_color);
        }
        if (font_size_int>0) {
            // The title is drawn one sp larger than the body; for example, size 14 gives a 15sp
            // title and 14sp body.
            rv.setTextViewTextSize(R.id.item_title_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int+1);
            rv.setTextViewTextSize(R.id.item_content_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
        }

        if (vo.getPost_time()!=null) {
            try {
                String postTime = DateUtils.getFormatTime(context, new Date(vo.getPost_time()));
                // Spaces in the formatted time become line breaks, so each space-separated part
                // sits on its own line.
                rv.setTextViewText(R.id.item_time_tv, postTime.replace(" ", "\n"));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        } else {
            rv.setTextViewText(R.id.item_time_tv, context.getString(R.string.unknown));
        }
        if ( (StringUtils.isNotEmpty(vo.getTitle()))) {
            rv.setTextViewText(R.id.item_title_tv, StringUtils.trim(vo.getTitle()));
            WidgetCommUtils.setViewVisibility(rv, R.id.item_title_tv, true);
        } else {
            WidgetCommUtils.setViewVisibility(rv, R.id.item_title_tv, false);
        }
        // The ticker stands in for the body only when there is no title; otherwise the body is the
        // notification text, trimmed.
        if ((StringUtils.isEmpty(vo.getTitle()) && StringUtils.isNotEmpty(vo.getTicker()))) {
            rv.setTextViewText(R.id.item_content_tv, StringUtils.trim(vo.getTicker()));
        } else {
            rv.setTextViewText(R.id.item_content_tv, StringUtils.trim(vo.getText()));
        }
        if ("N_2".equals(styleKey)) {
            if (font_color!=-1) {
                BaseWidget.setTextViewColor(rv, R.id.item_name_tv, font_color);
            }
            String appname = vo.getAppName();
            // The app name is looked up from the package once and stored on the item, so later
            // rebinds of the same item reuse it.
            if (appname==null && StringUtils.isNotEmpty(vo.getPkg())) {
                appname = AppUtils.getAppName(context, vo.getPkg());
                vo.setAppName(appname);
            }
            rv.setTextViewText(R.id.item_name_tv, appname==null?context.getString(R.string.unknown) : appname);
            if (background_type_icon !=-1 && background_type_icon!=0) {
                BackgroundUtils.setViewBackground(context, rv, R.id.item_name_tv, background_type_icon, background_key_icon,background_color_icon);
            }
        } else {
            if (background_type_icon !=-1 && background_type_icon!=0) {
                BackgroundUtils.setViewBackground(context, rv, R.id.item_icon_iv, background_type_icon, background_key_icon,background_color_icon);
            }

            boolean isSetIconSucceed = false;
            try {
                // Icon sources are tried in this order: the item's own unrecycled bitmap; its Icon
                // on API 23 and up, tinted when icon_color is set; another notification of the
                // same package in dataList; and finally the installed app icon for the package.
                if (vo.getIconBitmap()!=null && !vo.getIconBitmap().isRecycled()) {
                    // The bitmap returned by setListImageViewBitmap is stored back on the item in
                    // place of the one passed in.
                    vo.setIconBitmap(WidgetCommUtils.setListImageViewBitmap(rv, R.id.item_icon_iv, vo.getIconBitmap()));
                    isSetIconSucceed = true;
                } else if (Code.CURR_SDK_INT>=Build.VERSION_CODES.M && vo.getIcon()!=null) {
                    if (icon_color!=-1) {
                        try {
                            vo.getIcon().setTintMode(PorterDuff.Mode.MULTIPLY);
                            vo.getIcon().setTint(icon_color);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    rv.setImageViewIcon(R.id.item_icon_iv, vo.getIcon());
                    isSetIconSucceed = true;
                }
                if (!isSetIconSucceed) {
                    // 借用同一应用其他通知的图标
                    for (NoticeDataModelVo oldVo: dataList) {
                        if (oldVo.getPkg()!=null && oldVo.getPkg().equals(vo.getPkg())) {
                            if (Code.CURR_SDK_INT>=Build.VERSION_CODES.M && oldVo.getIcon()!=null) {
                                rv.setImageViewIcon(R.id.item_icon_iv, oldVo.getIcon());
                                vo.setIcon(oldVo.getIcon());
                                isSetIconSucceed = true;
                                break;
                            }
                            if (oldVo.getIconBitmap()!=null && !oldVo.getIconBitmap().isRecycled()) {
                                oldVo.setIconBitmap(WidgetCommUtils.setListImageViewBitmap(rv, R.id.item_icon_iv, oldVo.getIconBitmap()));
                                vo.setIconBitmap(oldVo.getIconBitmap());
                                isSetIconSucceed = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            // Reached only when nothing above set an icon and a package is known; the app icon is
            // drawn into a bitmap, tinted only when icon_color is not -1.
            if (!isSetIconSucceed && vo.getPkg()!=null) {
                try {
                    Drawable icon = BitmapUtil.getAppIcon(context, vo.getPkg());
                    if (icon != null) {
                        Bitmap bitmap = BitmapUtil.drawableToBitmap(icon, icon_color != -1, icon_color);
                        vo.setIconBitmap(WidgetCommUtils.setListImageViewBitmap(rv, R.id.item_icon_iv, bitmap));
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }

        final Intent fillInIntent = new Intent();
        fillInIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        Integer id = vo.get_id();
        if (id == null) {    //无id时用负的位置作为id
            // For example, position 3 gets id -3, and position 0 gets 0.
            id = position*-1;
            vo.set_id(id);
        }
        // Type 1 is bound to the right-hand area, and type 2 to the whole item layout.
        fillInIntent.putExtra("itemId", id);
        fillInIntent.putExtra("type", 1);
        rv.setOnClickFillInIntent(R.id.item_right_layout, fillInIntent);

        // The copy keeps the action and itemId; only type is overwritten.
        final Intent fillInIntent2 = new Intent(fillInIntent);
        fillInIntent2.putExtra("type", 2);
        rv.setOnClickFillInIntent(R.id.wlnbi_item_layout, fillInIntent2);

        return rv;
    }

    /**
     * Synchronized, so two calls on the same factory cannot rebuild dataList at once.
     */
    public final synchronized void getNoticeList() {
        // With no app lists, the service's list is used as is; the filtering branch copies it
        // first so its removals do not touch the service's list.
        if (StringUtils.isEmpty(filterApps) && StringUtils.isEmpty(specifyApps)) {
            dataList = WidgetNotificationListenerService.getNoticeList(context);
        } else {
            if (dataList == null) {
                dataList = new ArrayList<>(WidgetNotificationListenerService.getNoticeList(context));
            } else {
                List<NoticeDataModelVo> noticeList = WidgetNotificationListenerService.getNoticeList(context);
                // If dataList is still the service's own list from an earlier unfiltered refresh,
                // a new list is made instead of clearing it, since clear would empty the service's
                // list before addAll copies it.
                if (dataList!=noticeList) {
                    dataList.clear();
                } else {
                    dataList = new ArrayList<>();
                }
                dataList.addAll(noticeList);
            }
            if (dataList != null && !dataList.isEmpty()) {
                NoticeDataModelVo model;
                Iterator<NoticeDataModelVo> iterator = dataList.iterator();
                // filterApps wins when both are set. Matching is a substring test on the stored
                // string, so with filterApps "com.a.b" the package "com.a" is also removed. Null
                // items and items without a package are kept here.
                if (StringUtils.isNotEmpty(filterApps)) {
                    while (iterator.hasNext()) {
                        model = iterator.next();
                        if (model==null || model.getPkg()==null) continue;
                        if (filterApps != null && filterApps.contains(model.getPkg())) {
                            iterator.remove();
                        }
                    }
                } else if (StringUtils.isNotEmpty(specifyApps)) {
                    // Keeps only packages contained in specifyApps; items without a package are
                    // removed, while null items are kept.
                    while (iterator.hasNext()) {
                        model = iterator.next();
                        if (model==null) continue;
                        if (specifyApps != null && (model.getPkg() == null || !specifyApps.contains(model.getPkg()))) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        if (StringUtils.isNotEmpty(filter_keywords) && dataList!=null && !dataList.isEmpty()) {
            // Keywords are comma-separated; a notification is removed when its title or text
            // contains any of them, and the inner break ensures remove runs at most once per item.
            String[] keywordsTemp = filter_keywords.split(",");
            Iterator<NoticeDataModelVo> iterator;
            iterator = dataList.iterator();
            NoticeDataModelVo model;
            while (iterator.hasNext()) {
                model = iterator.next();
                for (String match : keywordsTemp) {
                    if ((model.getTitle() != null && model.getTitle().contains(match)) || (model.getText() != null && model.getText().contains(match))) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

}
