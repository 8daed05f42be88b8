/*
 * Builds the home-screen widget views for a battery-status widget and a storage-usage widget from
 * a saved widget model, and handles taps on them. getWidgetView picks the battery or storage
 * builder from the model's type string. The battery builder chooses a layout through
 * getAllStyleList and findStyle and reads live battery values. The storage builder reads byte
 * totals through getStorageSize. Both builders parse per-widget attribute settings, apply custom
 * colours, icons and backgrounds only for members, and attach a click broadcast carrying the
 * extras "isRefresh", "isOpenActivity", "pkg" and "cls", which doClick later reads back to open
 * the chosen activity and queue a refresh.
 */
package com.sun.magic.widget.core;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BatteryInfoWidgetAttrConfig;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.vo.battery.BatteryInfoVo;
import com.sun.common.model.widget.attr.StorageInfoWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.phone.BatteryUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import unnamed.CacheLog;
import unnamed.LogUtils;
import unnamed.IoUtils;

/**
 * 更新手机信息小组件核心
 */
public class UpdatePhoneInfoWidgetCore extends BaseWidgetCore2 {
    private final String TAG = "UpdatePhoneInfoWidgetCore";

    public UpdatePhoneInfoWidgetCore() {
    }

    /**
     * Passes both values to the base class, whose inherited context field is the one the view
     * builders and doClick use.
     */
    public UpdatePhoneInfoWidgetCore(Context context, boolean currentClick) {
        super(context, currentClick);
    }

    /**
     * 处理点击事件
     *
     * @param widgetId
     * @param intent
     * @param type
     * @return 始终返回true
     */
    @Override
    public boolean doClick(int widgetId, Intent intent, String type) throws Exception {
        // These extras come from the click intent built at the end of each view builder; the false
        // default means an intent without the extra never opens an activity.
        if (intent.getBooleanExtra("isOpenActivity", false)) {
            String pkg = intent.getStringExtra("pkg");
            String cls = intent.getStringExtra("cls");
            LogUtils.printLog("=================pkg：", pkg, TAG);
            MyTool.printLog(TAG,"=================cls："+cls);
            // Only the package is checked here; cls is passed on even when it is null or empty.
            if (StringUtils.isNotEmpty(pkg)) {
                OpenActivityTool.openMyActivity(context, pkg, cls, intent);
            }
        }
        // The default is true, so a refresh is queued unless the extra is present and false; the
        // view builders always set it explicitly from the is_click_refresh setting.
        if (intent.getBooleanExtra("isRefresh", true)) {
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        }
        // The result is true whatever the extras held, including when nothing was opened or
        // refreshed.
        return true;
    }


    /**
     *
     * @param AllStyleList
     * @param styleKey
     * @param styleType 1：电池
     * @return
     */
    public WidgetStyleInfo findStyle(List<WidgetStyleInfo> AllStyleList,String styleKey,int styleType){
        // Does a linear search of the list for the first entry whose key equals styleKey and
        // returns null when none matches; getBatteryWidgetView then falls back to the default
        // battery layout.
        LogUtils.printLog("=========================key:", styleKey, TAG);
        // A null list is replaced by the built-in list for styleType, so callers may pass null to
        // search the defaults.
        if(AllStyleList==null){
            AllStyleList=getAllStyleList(styleType);
        }
        if(AllStyleList==null){
            return null;
        }
        // Keys in the built-in list are never null, so a null styleKey just finds no match instead
        // of failing.
        for(WidgetStyleInfo info:AllStyleList){
            if(info.getKey().equals(styleKey)){
                return info;
            }
        }
        return null;
    }

      /**
         * 获取所有样式的列表
         *
         * @return
         */
        public List<WidgetStyleInfo> getAllStyleList(int styleType) {
            // Only styleType 1 has entries: four battery styles added in the order B_1, B_4, B_2,
            // B_3. Any other type gives an empty list, so findStyle returns null for it.
            List<WidgetStyleInfo> mList = new ArrayList<>();
            if (1 == styleType) {
                WidgetStyleInfo b1 = new WidgetStyleInfo("B_1", R.layout.widget_layout_battery_info, 37, 13);
                b1.setHeight(120);
                mList.add(b1);
                WidgetStyleInfo b2 = new WidgetStyleInfo("B_4", R.layout.widget_layout_battery_4, 12, 12);
                b2.setHeight(270);
                b2.setWidth(250);
                mList.add(b2);
                // b1 is reused as a variable, but each add stores a freshly built object, so the
                // entries already in the list are not changed.
                b1 = new WidgetStyleInfo("B_2", R.layout.widget_layout_battery_2, 12, 12);
                b1.setHeight(120);
                mList.add(b1);
                b1 = new WidgetStyleInfo("B_3", R.layout.widget_layout_battery_3, 12, 12);
                b1.setHeight(120);
                mList.add(b1);
            }
            return mList;
        }


    /**
     * Picks the layout from the saved style key, using the B_1 battery layout when the key is null
     * or unknown. It then fills the view in one of three ways: B_4, B_2/B_3, or anything else.
     * Background and click handling are the same for all three.
     */
    public RemoteViews getBatteryWidgetView(Context context, MagicWidgetModel widgetModel) {
        RemoteViews remoteViews;
        String styleKey=widgetModel.getItemStyleMode();
        MyTool.printLog(TAG,"-----------------------styleKey："+styleKey);
        List<WidgetStyleInfo> allStyleList=getAllStyleList(1);
        WidgetStyleInfo styleInfo= findStyle(allStyleList, styleKey,1);
        if(styleInfo!=null){
            remoteViews = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        }else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_battery_info);
        }


        BatteryUtils batteryUtils = new BatteryUtils(context);
        MyTool.printLog(TAG, "当前电量：" + batteryUtils.getLevel());

        BatteryInfoWidgetAttrConfig attrConfig;
        // Attribute JSON of three characters or fewer, such as "{}", is treated as absent, and
        // default settings are used instead of parsing.
        if (!StringUtils.isEmpty(widgetModel.getWidget_attr_json()) && widgetModel.getWidget_attr_json().length() > 3) {
            attrConfig = JSON.parseObject(widgetModel.getWidget_attr_json(), BatteryInfoWidgetAttrConfig.class);
        } else {
            attrConfig = new BatteryInfoWidgetAttrConfig();
        }
        // Membership gates the custom main colour, the custom icon, the background, and the
        // small-text colour outside B_4.
        boolean isMember=LoginDataUtils.isMember(context);
        List<BatteryInfoVo> batteryInfoVoList = new ArrayList<>();
        // bottom_type_str is tested by substring. Each code it contains adds one entry, always in
        // the fixed order wd, dy, gl, jk, js. For example, "jk,wd" yields temperature first and
        // health second, and an empty or null string yields no entries.
        String showType=attrConfig.getBottom_type_str();
        if(StringUtils.isNotEmpty(showType)){
            if(showType.contains("wd")){
                float temperature = batteryUtils.getTemperature();//电池温度
                // The value is formatted to one decimal place with the default locale, so some
                // locales show a comma as the decimal separator.
                String content = context.getString(R.string.centigrade_for, String.format(Locale.getDefault(), "%.1f", temperature));
                int color =MyTool.getColor(context,R.color.battery_red);
                BatteryInfoVo batteryInfoVo = new BatteryInfoVo(context.getString(R.string.battery_temperature),content, color);
                batteryInfoVoList.add(batteryInfoVo);
            }
            if(showType.contains("dy")){
                float voltage = batteryUtils.getVoltage();
                String content =context.getString(R.string.voltage_for, String.format(Locale.getDefault(), "%.1f", voltage));
                int color =MyTool.getColor(context,R.color.battery_orange);
                BatteryInfoVo batteryInfoVo = new BatteryInfoVo(context.getString(R.string.battery_voltage),content, color);
                batteryInfoVoList.add(batteryInfoVo);
            }
            if(showType.contains("gl")){
                // 最大能量
                String content =  batteryUtils.getMaxPowerStr();
                int color =MyTool.getColor(context,R.color.battery_yellow);
                BatteryInfoVo batteryInfoVo = new BatteryInfoVo(context.getString(R.string.maximum_power),content,color);
                batteryInfoVoList.add(batteryInfoVo);
            }
            if(showType.contains("jk")){
                String content = batteryUtils.getHealthStr();//电池健康
                int color =MyTool.getColor(context,R.color.green_apple);
                BatteryInfoVo batteryInfoVo = new BatteryInfoVo(context.getString(R.string.battery_health),content, color);
                batteryInfoVoList.add(batteryInfoVo);
            }
            if(showType.contains("js")){
                String content = batteryUtils.getTechnology();//电池技术
                int color =MyTool.getColor(context,R.color.battery_cyan);
                BatteryInfoVo batteryInfoVo = new BatteryInfoVo(context.getString(R.string.battery_technology), content,color);
                batteryInfoVoList.add(batteryInfoVo);
            }
        }
        // 电池当前容量
        int batteryLevel = batteryUtils.getLevel();
        // Throughout this method -1 means no custom colour, and every colour call below is skipped
        // for it.
        int mainColor = NumUtils.getIntNeg(widgetModel.getFont_color());
        int subholdColor=NumUtils.getIntNeg(attrConfig.getSmall_text_color());
        boolean isShowUnit=WidgetCommUtils.getStatus(attrConfig.getIs_show_unit());
       // B_4 shows a progress bar, the level number, and up to five detail slots built from
       // batteryInfoVoList.
       if("B_4".equals(styleKey)){
           // The four arrays are aligned by index, so slot i uses element i of each for its
           // container, coloured dot, title and value.
           int[] imageRIds={R.id.item_layout_1, R.id.item_layout_2,R.id.item_layout_3,R.id.item_layout_4,R.id.item_layout_5  };
           int[] labelTvRIds={R.id.point_tv_1, R.id.point_tv_2, R.id.point_tv_3 , R.id.point_tv_4, R.id.point_tv_5};
           int[] titleRIds={R.id.title_tv_1, R.id.title_tv_2,R.id.title_tv_3,R.id.title_tv_4,R.id.title_tv_5};
           int[] valRIds={R.id.val_tv_1, R.id.val_tv_2, R.id.val_tv_3 , R.id.val_tv_4, R.id.val_tv_5};
           setProgress(remoteViews,R.id.battery_progress_pb,batteryLevel);
           setText(remoteViews,R.id.wlbi_title_tv,String.valueOf(batteryLevel));
           // The unit view is coloured only when it is shown, but its visibility is set on the
           // next line whatever the colour.
           if (isMember&&-1 != mainColor) {
               BaseWidget.setTextViewColor(remoteViews, R.id.wlbi_title_tv, mainColor);
               if(isShowUnit) {
                   BaseWidget.setTextViewColor(remoteViews, R.id.wlbi_title_unit_tv, mainColor);
               }
           }
           BaseWidget.setViewVisibility(remoteViews, R.id.wlbi_title_unit_tv, isShowUnit);

           // There are at most five codes, so the list never exceeds the five slots. With two
           // entries, slots 0 and 1 are filled and shown and slots 2 to 4 are hidden.
           for (int i = 0; i < 5; i++) {
               if (i >= batteryInfoVoList.size()) {
                   BaseWidget.setViewVisibility(remoteViews, imageRIds[i], false);
               } else {
                   BatteryInfoVo batteryInfoVo =batteryInfoVoList.get(i);
                   BaseWidget.setTextViewColor(remoteViews, labelTvRIds[i],batteryInfoVo.getColor());
                   setText(remoteViews, titleRIds[i], batteryInfoVo.getTitle());
                   setText(remoteViews, valRIds[i], batteryInfoVo.getContent());
                   if (subholdColor != -1) {
                       // Titles use the small-text colour at 80% opacity and values use it at full
                       // strength, which gives the two a visual order of importance.
                       BaseWidget.setTextViewColor(remoteViews, titleRIds[i], AppUtils.getAlphaColor(subholdColor, 0.8F));
                       BaseWidget.setTextViewColor(remoteViews, valRIds[i],subholdColor);
                   }
                   BaseWidget.setViewVisibility(remoteViews, imageRIds[i], true);
               }
           }

       }else {
           // For B_2 and B_3, a shown unit means the number stands alone beside the separate unit
           // view. When the unit is hidden, a percent string is appended to the number itself, so
           // a level of 57 reads as 57 followed by that string.
           if("B_2".equals(styleKey)||"B_3".equals(styleKey)){
               boolean isShowUnit0=WidgetCommUtils.getStatus(attrConfig.getIs_show_unit());
               if (isShowUnit0) {
                   remoteViews.setTextViewText(R.id.wlbi_title_tv,String.valueOf(batteryLevel));
               } else {
                   remoteViews.setTextViewText(R.id.wlbi_title_tv,batteryLevel+ context.getString(R.string.percent));
               }
               // Only the B_2 layout gets its progress bar updated here.
               if("B_2".equals(styleKey)){
                   setProgress(remoteViews,R.id.battery_progress_pb,batteryLevel);
               }
               WidgetCommUtils.setViewVisibility(remoteViews, R.id.wlbi_title_unit_tv, isShowUnit0);
           }else {
               // For B_1 or an unknown key, the unit view always stays visible and only its text
               // switches between the longer battery-quantity label and the plain percent string.
               remoteViews.setTextViewText(R.id.wlbi_title_tv,batteryLevel + "");
               if (isShowUnit) {
                   remoteViews.setTextViewText(R.id.wlbi_title_unit_tv, context.getString(R.string.percent_battery_quantity));
               } else {
                   remoteViews.setTextViewText(R.id.wlbi_title_unit_tv, context.getString(R.string.percent));
               }

               if (StringUtils.isNotEmpty(attrConfig.getIcon_path())&&isMember) {
                   String path = attrConfig.getIcon_path();
                   boolean isSetPhotoRemoteViews = false;
                   // Once the file exists, the flag is set before decoding, so a failed decode
                   // leaves the layout's own image in place rather than falling back to the level
                   // icon.
                   if (new File(path).exists()) {
                       // 文件存在时即使解码失败也不再使用默认图标
                       isSetPhotoRemoteViews = true;
                       try {
                           Bitmap decodeFileBitmap = BitmapUtil.decodeFileBitmapForWidget(context, attrConfig.getIcon_path(),widgetModel.getWidget_id().intValue());
                           remoteViews.setImageViewBitmap(R.id.wlbi_icon_image, decodeFileBitmap);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
                   if (!isSetPhotoRemoteViews) {
                       int resourceId;
                       // Maps the level to one of six icons in steps of 20 with boundaries at 90,
                       // 70, 50, 30 and 10. For example, 65 gets the 60 icon and 9 gets the 0
                       // icon.
                       if (batteryLevel >= 90) {
                           resourceId = R.drawable.icon_battery_100_200;
                       } else if (batteryLevel >= 70) {
                           resourceId = R.drawable.icon_battery_80_200;
                       } else if (batteryLevel >= 50) {
                           resourceId = R.drawable.icon_battery_60_200;
                       } else if (batteryLevel >= 30) {
                           resourceId = R.drawable.icon_battery_40_200;
                       } else if (batteryLevel >= 10) {
                           resourceId = R.drawable.icon_battery_20_200;
                       } else {
                           resourceId = R.drawable.icon_battery_0_200;
                       }
                       remoteViews.setImageViewResource(R.id.wlbi_icon_image, resourceId);
                   }

               } else {
                   // Uses the same level-to-icon mapping when there is no member or no icon path
                   // set.
                   int resourceId;
                   if (batteryLevel >= 90) {
                       resourceId = R.drawable.icon_battery_100_200;
                   } else if (batteryLevel >= 70) {
                       resourceId = R.drawable.icon_battery_80_200;
                   } else if (batteryLevel >= 50) {
                       resourceId = R.drawable.icon_battery_60_200;
                   } else if (batteryLevel >= 30) {
                       resourceId = R.drawable.icon_battery_40_200;
                   } else if (batteryLevel >= 10) {
                       resourceId = R.drawable.icon_battery_20_200;
                   } else {
                       resourceId = R.drawable.icon_battery_0_200;
                   }
                   remoteViews.setImageViewResource(R.id.wlbi_icon_image, resourceId);
               }

           }
           // The unit text uses the main colour with its alpha scaled to 75% and truncated. For
           // example, alpha 255 becomes 191 (255 × 0.75 = 191.25).
           if (-1 != mainColor&&isMember) {
               BaseWidget.setTextViewColor(remoteViews, R.id.wlbi_title_tv, mainColor);
               int r = android.graphics.Color.red(mainColor);
               int g = android.graphics.Color.green(mainColor);
               int b = android.graphics.Color.blue(mainColor);
               int a = android.graphics.Color.alpha(mainColor);
               BaseWidget.setTextViewColor(remoteViews, R.id.wlbi_title_unit_tv, Color.argb((int) (a * 0.75), r, g, b));
           }

           // Outside B_4, the detail entries collapse into one label joined by "/", so contents A
           // and B read "A/B". The label is hidden when no codes were chosen.
           boolean isShowBottom = !batteryInfoVoList.isEmpty();
           if (!batteryInfoVoList.isEmpty()) {
               List<String> batteryInfoVoTextList = new ArrayList<>(batteryInfoVoList.size());

               for (BatteryInfoVo batteryInfoVo : batteryInfoVoList) {
                   String batteryInfoVoText = batteryInfoVo.getContent();
                   batteryInfoVoTextList.add(batteryInfoVoText);
               }
               remoteViews.setTextViewText(R.id.wlbi_label_tv, MyTool.join(batteryInfoVoTextList, "/"));
           }
           BaseWidget.setViewVisibility(remoteViews, R.id.wlbi_label_tv, isShowBottom);

           // The null check comes before the comparison with -1 so that a missing small-text
           // colour is skipped instead of failing on unboxing.
           if (null != attrConfig.getSmall_text_color() && -1 != attrConfig.getSmall_text_color()&&isMember) {
               BaseWidget.setTextViewColor(remoteViews, R.id.wlbi_label_tv, attrConfig.getSmall_text_color());
           }
       }


        // A failure while setting the background is logged and swallowed, so the view is still
        // returned without a custom background.
        if(isMember){
            try {
                // 设置背景
                Integer bgType = NumUtils.getIntNeg(widgetModel.getBackground_type()); //保存的背景类型
                String bgColor = widgetModel.getBackground_key();
                // The stored background_color field is passed in the opacity position of
                // BgSetParam, with the background key as the colour.
                Integer bgOpacity = NumUtils.getIntNeg(widgetModel.getBackground_color());
                BgSetParam bgSetParam = new BgSetParam(bgType, bgColor, bgOpacity, android.R.id.background);
                BackgroundUtils.setWidgetBackground(context, remoteViews, widgetModel.getWidget_id(), bgSetParam);
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.saveExceptionLog(context,TAG,e);
            }
        }

        boolean isOpenActivity = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());//点击自动打开App
        boolean isNeedRefresh = WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh());//是否点击更新小组件
        // A click handler is attached only when refresh-on-click or open-app-on-click is on;
        // otherwise taps on the widget do nothing.
        if (isNeedRefresh || isOpenActivity) {
            Intent commClickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            commClickIntent.setData(WidgetCommUtils.getWidgetAction(widgetModel.getWidget_id(), widgetModel.getWidget_type(), "doType=click"));
            // isRefresh is always written, so the default of true in doClick applies only to
            // intents that did not come from here.
            commClickIntent.putExtra("isRefresh", WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
            commClickIntent.putExtra("isOpenActivity", isOpenActivity);
            if (isOpenActivity) {
                String packChooseInfos = widgetModel.getChoose_activity_info();
                // The saved activity choice is a JSON array whose elements 1 and 2 are read as
                // package and class. With fewer than three elements no pkg extra is sent, and
                // doClick then opens nothing.
                JSONArray packChooseInfoJAry = JSONArray.parseArray(packChooseInfos);
                if (null != packChooseInfoJAry && packChooseInfoJAry.size() >= 3) {
                    commClickIntent.putExtra("pkg", packChooseInfoJAry.getString(1));
                    commClickIntent.putExtra("cls", packChooseInfoJAry.getString(2));
                }
            }
            // The pending intent is keyed by the widget id and bound to the root background view,
            // so a tap anywhere on the widget sends it.
            remoteViews.setOnClickPendingIntent(android.R.id.background, getBroadcastAuto(widgetModel.getWidget_id(), commClickIntent));
        }

        return remoteViews;
    }


    /**
     * Returns {totalBytes, availableBytes}. On API 26 and up it asks the storage stats service for
     * the chosen or primary volume. Any exception there leaves both values at 0, which pushes the
     * code into the StatFs fallback below.
     */
    public long[] getStorageSize(Context context,String selectUuid){
        long totalBytes=0; //存储总大小
        long availableBytes=0; //可用大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                UUID uuidB;
                MyTool.printLog(TAG,"selectUuid:"+selectUuid);
                // Strings of two characters or fewer count as no selection. A malformed longer
                // string makes UUID.fromString throw, and the catch turns that into the fallback
                // path.
                if(selectUuid!=null&&selectUuid.length()>2){
                    uuidB = UUID.fromString(selectUuid);
                }else {
                    StorageManager storageManager = context.getSystemService(StorageManager.class);
                    StorageVolume storageVolume = storageManager.getPrimaryStorageVolume();
                    String uuid = storageVolume.getUuid();
                    MyTool.printLog(TAG, "---------------------uuid:" + uuid);
                    // When the primary volume reports no UUID, the default UUID supplied by
                    // CacheLog is used instead.
                    if (StringUtils.isNotEmpty(uuid)) {
                        uuidB = UUID.fromString(uuid);
                    } else {
                        uuidB = CacheLog.getDefaultUuid();
                    }
                }
                // The service is looked up by a name from CacheLog and converted by
                // CacheLog.getStorageStatsManager before use.
                Object service = context.getSystemService(CacheLog.getStorageStatsServiceName());
                StorageStatsManager storageStatsManager = CacheLog.getStorageStatsManager(service);
                totalBytes = storageStatsManager.getTotalBytes(uuidB); //存储总大小
                availableBytes = storageStatsManager.getFreeBytes(uuidB); //可用大小
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

         // Total values of 0 or 1 trigger the fallback. That covers devices below API 26,
         // swallowed exceptions, and a service that reported nothing useful. The fallback measures
         // the external storage directory with StatFs.
         if (totalBytes <= 1) {
             StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
             // 数据存储路径字节数
             totalBytes = statFs.getTotalBytes();
             // 数据存储路径可用字节数
             availableBytes = statFs.getAvailableBytes();
         }
        return new long[]{totalBytes, availableBytes};
    }

    /**
     * Builds the storage widget: percent used as the title, "available of total" as the label,
     * plus an icon, a background and click handling.
     */
    public RemoteViews getStorageWidgetView(Context context, MagicWidgetModel widgetModel) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_storage_info);
        // Missing or unparsable settings are replaced by a default config, so the getters below
        // always have an object to read.
        StorageInfoWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel,StorageInfoWidgetAttrConfig.class);
        if(attrConfig==null){
            attrConfig = new StorageInfoWidgetAttrConfig();
        }
      boolean isMember=LoginDataUtils.isMember(context);
      long[] mLong= getStorageSize(context,attrConfig.getStorage_uuid());
      long totalBytes=mLong[0];
      long availableBytes=mLong[1];

        // The used share is 1 minus the free fraction, computed in float. For example, 32 GB free
        // of 128 GB gives 0.75, shown as 75. A zero total with zero free gives NaN, and Math.round
        // turns that into 0.
        float occupyScale = 1 - (availableBytes / (float)totalBytes);
        int progress = Math.round(occupyScale * 100);
        remoteViews.setTextViewText(R.id.wlsi_title_tv, String.valueOf(progress));

        // As in the battery builder, -1 here means no custom colour; the unit text gets the same
        // 75% alpha scaling.
        int mainColor = NumUtils.getInt(widgetModel.getFont_color());
        if (-1 != mainColor&&isMember) {
            BaseWidget.setTextViewColor(remoteViews, R.id.wlsi_title_tv, mainColor);
            int r = android.graphics.Color.red(mainColor);
            int g = android.graphics.Color.green(mainColor);
            int b = android.graphics.Color.blue(mainColor);
            int a = android.graphics.Color.alpha(mainColor);
            BaseWidget.setTextViewColor(remoteViews, R.id.wlsi_title_unit_tv, Color.argb((int) (a * 0.75), r, g, b));
        }
        if (WidgetCommUtils.getStatus(attrConfig.getIs_show_unit())) {
            remoteViews.setTextViewText(R.id.wlsi_title_unit_tv, context.getString(R.string.percent_used));
        } else {
            remoteViews.setTextViewText(R.id.wlsi_title_unit_tv, context.getString(R.string.percent));
        }

        // Both sizes are formatted with a base of 1000 rather than 1024, which matches how storage
        // makers state capacity.
        remoteViews.setTextViewText(R.id.wlsi_label_tv,
                context.getString(R.string.storage_use_for, AppUtils.getStorageUnit((float) availableBytes, 1000L),
                        AppUtils.getStorageUnit((float) totalBytes, 1000L)));

        // The null check comes first to avoid unboxing a missing colour before the comparison with
        // -1.
        if (null != attrConfig.getSmall_text_color() && -1 != attrConfig.getSmall_text_color()&&isMember) {
            BaseWidget.setTextViewColor(remoteViews, R.id.wlsi_label_tv, attrConfig.getSmall_text_color());
        }

        // When the inherited isClick flag is true, the icon and background are not set on this
        // RemoteViews; only the text and the click handler are.
        if (!isClick) {
            if (StringUtils.isNotEmpty(attrConfig.getIcon_path())&&isMember) {
                String path = attrConfig.getIcon_path();
                boolean isSetPhotoRemoteViews = false;
                // If the file exists but fails to decode, the default storage icon is not applied
                // and the layout keeps its own image.
                if (new File(path).exists()) {
                    // 文件存在时即使解码失败也不再使用默认图标
                    isSetPhotoRemoteViews = true;
                    try {
                        Bitmap decodeFileBitmap = BitmapUtil.decodeFileBitmapForWidget(context, attrConfig.getIcon_path(),widgetModel.getWidget_id().intValue());
                        remoteViews.setImageViewBitmap(R.id.wlsi_icon_image, decodeFileBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isSetPhotoRemoteViews) {
                    remoteViews.setImageViewResource(R.id.wlsi_icon_image, R.drawable.icon_storage_200);
                }
            } else {
                remoteViews.setImageViewResource(R.id.wlsi_icon_image, R.drawable.icon_storage_200);
            }
            // Background failures are logged and swallowed so that the view is still returned.
            if(isMember){
                try {
                    // 设置背景
                    BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(widgetModel.getBackground_type()), widgetModel.getBackground_key(), NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
                    BackgroundUtils.setWidgetBackground(context, remoteViews, widgetModel.getWidget_id(), bgSetParam);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyTool.saveExceptionLog(context,TAG,e);
                }
            }
        }

        // Same click wiring as the battery builder, but attached through setBroadcastAuto on the
        // root background view.
        boolean isOpenActivity = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());//点击自动打开App
        boolean isNeedRefresh = WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh());//是否点击更新小组件
        if (isNeedRefresh || isOpenActivity) {
            Intent commClickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            commClickIntent.setData(WidgetCommUtils.getWidgetAction(widgetModel.getWidget_id(), widgetModel.getWidget_type(), "doType=click"));
            commClickIntent.putExtra("isRefresh", WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
            commClickIntent.putExtra("isOpenActivity", isOpenActivity);
            if (isOpenActivity) {
                String packChooseInfos = widgetModel.getChoose_activity_info();
                JSONArray packChooseInfoJAry = JSONArray.parseArray(packChooseInfos);
                // At least three elements are needed because the package and class are read from
                // elements 1 and 2.
                if (null != packChooseInfoJAry && packChooseInfoJAry.size() >= 3) {
                    commClickIntent.putExtra("pkg", packChooseInfoJAry.getString(1));
                    commClickIntent.putExtra("cls", packChooseInfoJAry.getString(2));
                }
            }
            setBroadcastAuto(remoteViews, widgetModel.getWidget_id(), android.R.id.background, commClickIntent);
        }

        return remoteViews;
    }
    @Override
    public RemoteViews getWidgetView(MagicWidgetModel widgetModel) throws IOException {
        // Only the battery and storage type strings are handled; any other type, including null,
        // returns null and no view is built.
        String widgeType=widgetModel.getWidget_type();
        if ("WIDGET_TYPE_BATTERY".equals(widgeType)) {
            return getBatteryWidgetView(context, widgetModel);
        }else if ("WIDGET_TYPE_STORE_INFO".equals(widgeType)) {
            return getStorageWidgetView(context, widgetModel);
        }else {
            return null;
        }
    }

}
