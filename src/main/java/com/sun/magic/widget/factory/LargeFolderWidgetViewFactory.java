/*
 * Feeds a home-screen collection widget with one cell per configured app or shortcut for a single
 * widget id. getConfig reads the widget's stored row and attribute config into pixel sizes,
 * paddings, colours, label and background settings, then rebuilds the item list from the JSON in
 * curr_data, reusing still-valid bitmaps from the static dataMap or the previous list. getViewAt
 * builds each cell with getRemoteViews, finds an icon through a chain of sources, stores the
 * bitmap on the item and sets the click fill-in intent. onCreate and onDataSetChanged both run
 * getConfig, so every field getViewAt reads is set there first; onDestroy empties the list and the
 * rounded-corner cache.
 */
package com.sun.magic.widget.factory;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.LargeFolderModelVo;
import com.sun.common.model.LargeFolderWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.BaseFactory;
import com.sun.quickpay.R;
import com.sun.quickpay.ViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图标文件夹
 */

public class LargeFolderWidgetViewFactory extends BaseFactory implements RemoteViewsService.RemoteViewsFactory {

    private final String TAG = "LargeFolderWidgetViewFactory";

    /**
     * Items in display order; a cell's position is its index here, and each item keeps its decoded
     * icon bitmap so later refreshes can reuse it.
     */
    private final List<LargeFolderModelVo> dataList = new ArrayList<>();

    /**
     * Built lazily by getLoadingView and reset in onCreate before a reload, so the loading view
     * picks up new layout settings.
     */
    private RemoteViews loadView;

    /**
     * Pixel bound for both width and height, passed to setListImageViewBitmap for every icon.
     */
    private static final int COLLECTION_ICON_MAX_SIZE = 256;

    /**
     * Corner radius for createRoundConerImageSafe; forced to 0 for non-members, and a change
     * blocks bitmap reuse in getConfig.
     */
    private int icon_fillet_int;

    /**
     * Pixels after dip2px2; zero or less means no size cap is applied.
     */
    private int icon_max_size_int;

    //绑定屏幕资源时标识是否重新设置图标大小（重新设置需要将控件大小限制去掉）
    private boolean isResetSize;

    /**
     * Pixels once getConfig converts positive values; null means unset, and getRemoteViews fills a
     * missing side with 2dp when the other side is set.
     */
    private Integer lr_padding;
    private Integer tb_padding;

    /**
     * -1 means no configured colour, in which case labels are drawn white.
     */
    private int font_color = -1;

    /**
     * -1 disables the icon background; the type, key and colour are only loaded for members.
     */
    private int icon_background_type = -1;
    private int icon_background_color = -1;
    private String icon_background_key;

    /**
     * Only derived below Android 12; null or 1 keeps the single-line behaviour.
     */
    private Integer label_lines;

    /**
     * Label size in sp; zero or less leaves the layout's own size.
     */
    private int font_size_int;

    private boolean isShowLabel;

    /**
     * Chooses between launching targets directly from the cell and sending a generic click action
     * with pkg and cls extras.
     */
    private boolean isMaxCompat;

    /*
     * 配置信息更新时间
     */
    private long lastTime;

    /**
     * Static and shared by all factory instances, keyed by widget id; the stored value is the
     * instance's own dataList object, not a copy.
     */
    public static Map<Integer, List<LargeFolderModelVo>> dataMap;

    public LargeFolderWidgetViewFactory(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Empties the shared map so no widget's next refresh reuses bitmaps from it, and drops the
     * rounded-corner bitmap cache.
     */
    public static void clearDataMap(){
        if(dataMap != null){
            dataMap.clear();
        }
        BitmapUtil.clearRoundCornerCache();
    }

    /**
     * Returns early without changing any field when the widget has no stored row; every exception
     * is logged and swallowed, leaving the previous state in place.
     */
    public void getConfig() {
        try {
            MagicWidgetModel widgetConfigModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(appWidgetId);

            if(widgetConfigModel == null){
                MyTool.printLog(TAG, "=======================No Widget Data");
                return;
            }

            font_size_int = NumUtils.getInt(widgetConfigModel.getFont_size());

            // A null colour resets to -1 so removing the colour setting falls back to white
            // instead of keeping the old value.
            if(widgetConfigModel.getFont_color() != null) {
                font_color = NumUtils.getInt(widgetConfigModel.getFont_color());
            }else if(font_color != -1){
                font_color = -1;
            }

            // Remembers the old radius so bitmaps rounded with a different radius are not carried
            // over below.
            int lastFillet = icon_fillet_int;
            LargeFolderWidgetAttrConfig attrObj = WidgetCommUtils.getAttrConfig(widgetConfigModel, LargeFolderWidgetAttrConfig.class);
            if(attrObj != null) {
                boolean isMember = LoginDataUtils.isMember(context);
                // Background applies only to members with a type other than -1; any other case
                // sets -1, which getViewAt reads as no background.
                if (isMember && attrObj.getIcon_background_type() != null && attrObj.getIcon_background_type() != -1) {
                    icon_background_type = NumUtils.getInt(attrObj.getIcon_background_type());
                    icon_background_key = attrObj.getIcon_background_key();
                    icon_background_color = NumUtils.getInt(attrObj.getIcon_background_color());
                } else {
                    icon_background_type = -1;
                }

                if (isMember) {
                    icon_fillet_int = NumUtils.getInt(attrObj.getIcon_fillet_int());
                } else {
                    icon_fillet_int = 0;
                }

                // Compares the currently stored pixel size with the new setting converted to
                // pixels, so getRemoteViews knows whether an earlier cap must be lifted; on the
                // first call the stored value is 0, so any nonzero new size sets the flag.
                isResetSize = icon_max_size_int != DensityUtils.dip2px2(context, NumUtils.getInt(attrObj.getIcon_max_size_int()));

                MyTool.debug(TAG, "=======================isResetSize:" + isResetSize);

                icon_max_size_int = NumUtils.getInt(attrObj.getIcon_max_size_int());
                // Only positive values are converted; zero or negative stays as is and means no
                // cap.
                if (icon_max_size_int > 0) {
                    icon_max_size_int = DensityUtils.dip2px2(context, icon_max_size_int);
                }

                MyTool.debug(TAG, "=======================icon_max_size_int:" + icon_max_size_int);

                lr_padding = attrObj.getIcon_lr_padding_int();
                tb_padding = attrObj.getIcon_tb_padding_int();

                // Zero or negative paddings are left unconverted but still count as set in
                // getRemoteViews, since only null means unset.
                if(lr_padding != null && lr_padding > 0) lr_padding = DensityUtils.dip2px2(context, lr_padding);
                if(tb_padding != null && tb_padding > 0) tb_padding = DensityUtils.dip2px2(context, tb_padding);

                isMaxCompat = WidgetCommUtils.getStatus(attrObj.getIs_max_compat()) ;

                // Lines are margin divided by font size, minus one, with font size defaulting to
                // 12. Example: margin 36 with size 12 gives 3 - 1 = 2 lines; margin 24 gives 1,
                // which still counts as single line.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
                    //安卓12以下 根据间距（绑定时的高参数-字号大小 = 间距px），换算实际折行数
                    Integer icon_vrt_margin_int = attrObj.getIcon_vrt_margin_int();
                    if(icon_vrt_margin_int != null && icon_vrt_margin_int > 0){
                        int fontSize = font_size_int <= 0 ? 12 : font_size_int;
                        label_lines = (icon_vrt_margin_int / fontSize) - 1;
                        MyTool.printLog(TAG,"label_lines："+label_lines);
                    }
                }
            }

            isShowLabel = WidgetCommUtils.getStatus(widgetConfigModel.getChoose_activity_info());

            // The item list is rebuilt only when empty or older than 60 seconds; otherwise only
            // the style fields above change and the current items and bitmaps are kept.
            if (this.dataList.isEmpty() || (System.currentTimeMillis() - lastTime) > 60000) {
                MyTool.printLog(TAG, "refresh data...");

                List<LargeFolderModelVo> bitmapList = null;
                // First reuse source is the shared map entry for this widget, which is filled only
                // on OPPO devices running Android 10 or later.
                if(dataMap != null && !dataMap.isEmpty()){
                    bitmapList = dataMap.get(appWidgetId);
                }

                if(bitmapList != null && !bitmapList.isEmpty()){
                    //当前配置或多或少，新数据与旧数据列表匹配问题
                    List<LargeFolderModelVo> list = JSON.parseArray(widgetConfigModel.getCurr_data(), LargeFolderModelVo.class);
                    for(LargeFolderModelVo adapterVo : list){
                        for(LargeFolderModelVo modelVo : bitmapList){
                            // A bitmap is copied only when the radius is unchanged, the bitmap is
                            // still alive and pkg, cls and iconPath all match; the break makes the
                            // first match win.
                            if(lastFillet == icon_fillet_int && modelVo.getIconBitmap() != null && !modelVo.getIconBitmap().isRecycled() && StringUtils.eq(adapterVo.getPkg(), modelVo.getPkg()) && StringUtils.eq(adapterVo.getCls(), modelVo.getCls()) && StringUtils.eq(adapterVo.getIconPath(), modelVo.getIconPath())){
                                adapterVo.setIconBitmap(modelVo.getIconBitmap());
                                break;
                            }
                        }
                    }

                    // Clearing and refilling the same list object keeps any dataMap entry pointing
                    // at the new contents; the bitmaps were already copied, so it does not matter
                    // that bitmapList may be this very list.
                    this.dataList.clear();
                    this.dataList.addAll(list);
                }else if(this.dataList != null && !this.dataList.isEmpty() && (System.currentTimeMillis() - lastTime) < 600000) {
                    //10分钟内 没有参考map 内存缓存
                    List<LargeFolderModelVo> list = JSON.parseArray(widgetConfigModel.getCurr_data(), LargeFolderModelVo.class);
                    // Second reuse source is the instance's own previous list; the outer check
                    // needs a non-empty list older than 60 seconds, so this branch covers ages
                    // between 60 seconds and 10 minutes.
                    for(LargeFolderModelVo adapterVo : list){
                        for(LargeFolderModelVo modelVo : this.dataList){
                            if(lastFillet == icon_fillet_int && modelVo.getIconBitmap() != null && !modelVo.getIconBitmap().isRecycled() && StringUtils.eq(adapterVo.getPkg(), modelVo.getPkg()) && StringUtils.eq(adapterVo.getCls(), modelVo.getCls()) && StringUtils.eq(adapterVo.getIconPath(), modelVo.getIconPath())){
                                adapterVo.setIconBitmap(modelVo.getIconBitmap());
                                break;
                            }
                        }
                    }
                    this.dataList.clear();
                    this.dataList.addAll(list);
                }else {
                    // Fresh parse with no bitmaps; every icon is then decoded on demand in
                    // getViewAt.
                    if(this.dataList != null) {
                        this.dataList.clear();
                        this.dataList.addAll(JSON.parseArray(widgetConfigModel.getCurr_data(), LargeFolderModelVo.class));
                    }
                }

                // Only on OPPO with Android 10 or later is the live list published to the shared
                // map for later instances of the same widget.
                if(DeviceUtils.getInstance().isOppo()){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        if(dataMap == null){
                            dataMap = new HashMap<>();
                        }
                        dataMap.put(appWidgetId, this.dataList);
                    }
                }

                // Stamp checked by the 60-second and 10-minute windows above and by onCreate.
                lastTime = System.currentTimeMillis();
            }

            MyTool.debug(TAG,"=======================dataList size:"+this.dataList.size());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        // Created once from the settings current at that moment; onCreate clears it before a full
        // reload.
        if (loadView == null) {
            loadView = getRemoteViews();
        }
        return loadView;
    }

    private PackageUtils packageUtils;

    /**
     * Created lazily on first icon or intent lookup; onDestroy drops the reference.
     */
    public PackageUtils getPackageUtils(){
        if(packageUtils == null) packageUtils = new PackageUtils(context);
        return packageUtils;
    }

    /**
     * Picks the layout without a title only when labels are hidden and label_lines is at most 1,
     * so one of two layouts is used, matching getViewTypeCount.
     */
    public final RemoteViews getRemoteViews() {
        boolean isText = label_lines != null && label_lines > 1;
        RemoteViews remoteViews = !isShowLabel && !isText ? new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_item_no_text) : new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_item);

        if (lr_padding != null || tb_padding != null) {
            // The 2dp defaults are written back into the fields, so they persist for later calls
            // until getConfig reloads the paddings.
            if (lr_padding == null) lr_padding = DensityUtils.dip2px2(context, 2);
            if (tb_padding == null) tb_padding = DensityUtils.dip2px2(context, 2);

            remoteViews.setViewPadding(R.id.lfi_icon_image, lr_padding, tb_padding, lr_padding, tb_padding);
        }

        if (icon_max_size_int > 0) {
            remoteViews.setInt(R.id.lfi_icon_image, "setMaxWidth", icon_max_size_int);
            remoteViews.setInt(R.id.lfi_icon_image, "setMaxHeight", icon_max_size_int);
        } else if (this.isResetSize) {
            remoteViews.setInt(R.id.lfi_icon_image, "setMaxWidth", Integer.MAX_VALUE);
            remoteViews.setInt(R.id.lfi_icon_image, "setMaxHeight", Integer.MAX_VALUE);
        }

        return remoteViews;
    }

    /**
     * Returns the cell for one position; any failure is logged and a partly filled view is
     * returned instead of throwing.
     */
    @Override
    public RemoteViews getViewAt(int index) {
        RemoteViews remoteViews = getRemoteViews();
        try {
            // An index outside the list yields the bare template with no icon, text or click
            // intent.
            if (dataList == null || index < 0 || index >= dataList.size()) {
                return remoteViews;
            }

            boolean isText = label_lines != null && label_lines > 1;
            if (isText) {
                // 处理多行文本
                remoteViews.setInt(R.id.lfi_title_tv, "setLines", label_lines);
            }

            LargeFolderModelVo modelVo = dataList.get(index);

            // Items without pkg or cls show a transparent icon; layouts with a title also get an
            // empty text so the cell keeps its height.
            if (StringUtils.isEmpty(modelVo.getPkg()) || StringUtils.isEmpty(modelVo.getCls())) {
                remoteViews.setImageViewResource(R.id.lfi_icon_image, R.drawable.transparent);
                if (!isShowLabel && !isText) {
                    //单行时直接返回
                    return remoteViews;
                }else {
                    //多行占位
                    remoteViews.setTextViewText(R.id.lfi_title_tv, "");
                    return remoteViews;
                }
            }

            if (isShowLabel) {
                if(-1 != font_color){
                    BaseWidget.setTextViewColor(remoteViews, R.id.lfi_title_tv, font_color);
                }else{
                    BaseWidget.setTextViewColor(remoteViews, R.id.lfi_title_tv, Color.WHITE);
                }

                if (font_size_int > 0) {
                    remoteViews.setTextViewTextSize(R.id.lfi_title_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
                    remoteViews.setTextViewTextSize(R.id.lfi_title_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
                }
                remoteViews.setTextViewText(R.id.lfi_title_tv, modelVo.getName());
            }else if(isText){
                //占位
                remoteViews.setTextViewText(R.id.lfi_title_tv, "");
            }

            //已加载过内存图片时直接使用
            Bitmap bitmap = modelVo.getIconBitmap();
            // Icon sources are tried in order, each only while bitmap is still null: the item's
            // cached bitmap, the icon file path, the icon package for type 3, the activity icon
            // for type 1, then the application icon.
            if(bitmap == null || bitmap.isRecycled()) {
                //本地图标
                if (StringUtils.isNotEmpty(modelVo.getIconPath())) {
                    try {
                        if (icon_fillet_int > 0) {
                            // The cache name joins pkg and cls with dots and dollar signs removed,
                            // e.g. pkg "com.a.b" and cls "com.a.b.Main$X" give "CAF_comab" +
                            // "comabMainX.png", kept per widget under IconCache.
                            String cacheIconPath = WidgetCommUtils.getWidgetFilePath(context, appWidgetId, "IconCache/CAF_" + StringUtils.trim(modelVo.getPkg()).replace(".", "") + StringUtils.trim(modelVo.getCls()).replace(".", "").replace("$", "") + ".png");

                            MyTool.printLog(TAG, "cacheIconPath:" + cacheIconPath);

                            File cacheIconFile = new File(cacheIconPath);
                            // A rounded copy written within the last 1800000 ms (30 minutes) is
                            // decoded directly; an older or missing one is rebuilt from the source
                            // file and saved again.
                            if (cacheIconFile.exists() && (System.currentTimeMillis() - cacheIconFile.lastModified()) < 1800000) {
                                // 半个小时内生成的文件
                                bitmap = BitmapUtil.decodeFileBitmapForWidget(context, cacheIconPath, appWidgetId);
                            } else {
                                bitmap = BitmapUtil.decodeFileBitmapForWidget(context, modelVo.getIconPath(), appWidgetId);

                                Bitmap roundBitmap = BitmapUtil.createRoundConerImageSafe(bitmap, icon_fillet_int);
                                // The source is recycled only when rounding returned a new bitmap,
                                // since otherwise both names refer to the same object.
                                if (roundBitmap != bitmap) {
                                    BitmapUtil.recycle(bitmap);
                                    bitmap = roundBitmap;
                                }

                                BitmapUtil.saveBitmap(bitmap, cacheIconPath);
                            }
                        } else {
                            bitmap = BitmapUtil.decodeFileBitmapForWidget(context, modelVo.getIconPath(), appWidgetId);
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                if (bitmap == null && 3 == modelVo.getIconType() && StringUtils.isNotEmpty(modelVo.getIconPkg())) {
                    //按iconPkg加载图标
                    try {
                        String iconPkg = modelVo.getIconPkg();
                        // iconPkg may have the form "pkg/cls"; only the part before the first
                        // slash is used, e.g. "com.x/com.x.Main" loads the icon of "com.x".
                        String pkg = iconPkg.contains("/") ? iconPkg.split("/")[0] : iconPkg;

                        Bitmap iconBitmap = BitmapUtil.drawableToBitmap(getPackageUtils().loadIcon(pkg), true);
                        if (icon_fillet_int > 0) {
                            bitmap = BitmapUtil.createRoundConerImageSafe(iconBitmap, icon_fillet_int);
                            if (bitmap != iconBitmap) {
                                BitmapUtil.recycle(iconBitmap);
                            }
                            iconBitmap = bitmap;
                        }
                        bitmap = iconBitmap;
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                if (bitmap == null && StringUtils.isNotEmpty(modelVo.getPkg())) {
                    //包名图标
                    if (1 == modelVo.getIconType() && StringUtils.isNotEmpty(modelVo.getCls())) {
                        try {
                            Bitmap iconBitmap = BitmapUtil.drawableToBitmap(getPackageUtils().getPm().getActivityIcon(new ComponentName(modelVo.getPkg(), modelVo.getCls())), true);
                            if (icon_fillet_int > 0) {
                                bitmap = BitmapUtil.createRoundConerImageSafe(iconBitmap, icon_fillet_int);
                                if (bitmap != iconBitmap) {
                                    BitmapUtil.recycle(iconBitmap);
                                }
                                iconBitmap = bitmap;
                            }
                            bitmap = iconBitmap;
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }

                    if (bitmap == null) {
                        try {
                            Bitmap iconBitmap = BitmapUtil.drawableToBitmap(getPackageUtils().getPm().getApplicationIcon(modelVo.getPkg()), true);
                            if (icon_fillet_int > 0) {
                                bitmap = BitmapUtil.createRoundConerImageSafe(iconBitmap, icon_fillet_int);
                                if (bitmap != iconBitmap) {
                                    BitmapUtil.recycle(iconBitmap);
                                }
                                iconBitmap = bitmap;
                            }
                            bitmap = iconBitmap;
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                // setListImageViewBitmap may return a different bitmap within the 256 bound; that
                // result is stored on the item so later calls and refreshes reuse it.
                bitmap = WidgetCommUtils.setListImageViewBitmap(remoteViews, R.id.lfi_icon_image, bitmap, COLLECTION_ICON_MAX_SIZE, COLLECTION_ICON_MAX_SIZE);
                modelVo.setIconBitmap(bitmap);
            } else {
                // With no usable bitmap from any source, the app launcher icon is shown.
                remoteViews.setImageViewResource(R.id.lfi_icon_image, R.mipmap.ic_launcher);
            }

            // Background errors are logged separately so the icon and click intent are still set.
            if (this.icon_background_type != -1) {
                try {
                    BackgroundUtils.setViewBackground(context, remoteViews, R.id.lfi_icon_image, icon_background_type, icon_background_key, icon_background_color);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }

            Intent fillInIntent;
            if(this.isMaxCompat) {
                String cls = StringUtils.trim(modelVo.getCls());
                if(cls.contains(":")|| cls.contains("=")){
                    //自定义数据或快捷方式
                    try {
                        String pParam = "magicwidget://shortcut?pkg=" + modelVo.getPkg() + "&code=" + StringUtils.encode(cls);
                        fillInIntent = new Intent(this.context, ViewActivity.class);
                        fillInIntent.setData(Uri.parse(pParam));
                        fillInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        fillInIntent = this.getPackageUtils().getPm().getLaunchIntentForPackage(modelVo.getPkg());
                        if(fillInIntent == null) {
                            fillInIntent = new Intent().setComponent(new ComponentName(modelVo.getPkg(), cls)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        }else if(fillInIntent.getComponent() != null && !cls.equalsIgnoreCase(fillInIntent.getComponent().getClassName())){
                            fillInIntent.setComponent(new ComponentName(modelVo.getPkg(), cls));
                        }
                    }
                }else {
                    // Uses the package's launch intent when there is one, replacing its component
                    // when its class differs from cls ignoring case; with no launch intent, an
                    // explicit component intent with new-task flags is built.
                    fillInIntent = this.getPackageUtils().getPm().getLaunchIntentForPackage(modelVo.getPkg());
                    if(fillInIntent == null) {
                        fillInIntent = new Intent().setComponent(new ComponentName(modelVo.getPkg(), cls)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }else if(fillInIntent.getComponent() != null && !cls.equalsIgnoreCase(fillInIntent.getComponent().getClassName())){
                        fillInIntent.setComponent(new ComponentName(modelVo.getPkg(), cls));
                    }
                }

                //每个条目使用唯一标识
                String identifier = "magicwidget_folder_" + appWidgetId + "_" + String.valueOf(index);
                // Each cell's intent gets a distinct identifier, via setIdentifier on Android 10
                // and later and via an extra before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fillInIntent.setIdentifier(identifier);
                }else{
                    fillInIntent.putExtra("magicwidget_folder_item", identifier);
                }
            }else {
                // A plain action intent carrying pkg and trimmed cls, to be merged into the
                // collection's click template.
                fillInIntent = new Intent();
                fillInIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
                fillInIntent.putExtra("pkg", modelVo.getPkg());
                fillInIntent.putExtra("cls", StringUtils.trim(modelVo.getCls()));
            }
            remoteViews.setOnClickFillInIntent(R.id.lfi_item_layout, fillInIntent);

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
        return remoteViews;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts getRemoteViews can choose from.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change when items move; hasStableIds reports this.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
        // Skips reloading when a non-empty list was refreshed within the last 10 seconds;
        // otherwise the loading view is reset and the config is read again.
        if (this.dataList != null && !this.dataList.isEmpty() && (System.currentTimeMillis() - lastTime) <= 10000) {
            return;
        }

        loadView = null;
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        // All loading goes through getConfig, whose 60-second check decides whether the item list
        // is rebuilt.
        getConfig();
    }

    @Override
    public void onDestroy() {
        // The list may be the same object held in dataMap, so clearing it also empties that entry,
        // and the next refresh then falls back to a fresh parse.
        if (this.dataList != null) {
            this.dataList.clear();
        }

        if(this.packageUtils != null) this.packageUtils = null;

        BitmapUtil.clearRoundCornerCache();
    }
}
