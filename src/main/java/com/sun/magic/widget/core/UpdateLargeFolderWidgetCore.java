/*
 * Builds the view for a large folder widget: a grid of app entries whose layout depends on the
 * configured row length and on the full-layout flag. The title, background and vertical spacing
 * follow the widget model and its attribute config, and title text, title color and background are
 * used only for members. Items come from setRemoteAdapter2, and a pending-intent template routes
 * item taps either straight to MainActivity or through a CLICK broadcast. doClick then handles the
 * broadcast by opening the activity named in the intent's pkg and cls extras.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.LargeFolderModelVo;
import com.sun.common.model.LargeFolderWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.MainActivity;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 * 更新超大号文件夹组件UI
 */
public class UpdateLargeFolderWidgetCore extends BaseWidgetCore {

    private final static String TAG = "UpdateLargeFolderWidgetCore";

    public UpdateLargeFolderWidgetCore(boolean clickable) {
        super(clickable, !clickable);
    }

    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String type) throws Exception {
        String pkg = intent.getStringExtra("pkg");
        String cls = intent.getStringExtra("cls");
        if (pkg != null && !pkg.isEmpty()) {
            OpenActivityTool.openMyActivity(context, pkg, cls, true, intent);
        }
        return true;
    }

    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel) {
        // A row length of 0 or less falls back to 3. Values 5 to 7 pick fixed layouts. Values 1, 2
        // and 4 pick a full or normal variant. Every other value, for example 3 or 9, uses the c3
        // layout.
        int lineNum = NumUtils.getInt(magicWidgetModel.getSingle_row_max_length());
        LogUtils.printLogWithValue(lineNum, "=================lineNum：", TAG);
        if (lineNum <= 0) {
            lineNum = 3;
        }
        RemoteViews remoteViews = null;
        LargeFolderWidgetAttrConfig largeFolderWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, LargeFolderWidgetAttrConfig.class);
        if (largeFolderWidgetAttrConfig == null) {
            largeFolderWidgetAttrConfig = new LargeFolderWidgetAttrConfig();
        }

        if (7 == lineNum) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c7);
        } else if (6 == lineNum) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c6);
        } else if (5 == lineNum) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c5);
        } else {
            if (4 == lineNum) {
                if (WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_full_layout())) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c4_full);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c4);
                }
            } else if (2 == lineNum) {
                if (WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_full_layout())) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c2_full);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c2);
                }
            } else if (1 == lineNum) {
                if (WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_full_layout())) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c1_full);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c1);
                }
            } else {
                if (WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_full_layout())) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c3_full);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_large_folder_c3);
                }
            }
        }
        boolean isOpenAllFunc = LoginDataUtils.isMember(context);
        if (WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title())) {
            String showTitle;
            // The custom title is used only for members with a non-empty title. Otherwise the app
            // name is shown. The custom color is also applied only for members, and never when the
            // color is white.
            if (!isOpenAllFunc || !StringUtils.isNotEmpty(magicWidgetModel.getTitle())) {
                showTitle = context.getString(R.string.app_name);
            } else {
                showTitle = magicWidgetModel.getTitle();
            }
            remoteViews.setTextViewText(R.id.wlf_title_tv, showTitle);
            if (magicWidgetModel.getFont_color() != null && android.graphics.Color.WHITE != magicWidgetModel.getFont_color() && isOpenAllFunc) {
                BaseWidget.setTextViewColor(remoteViews, R.id.wlf_title_tv, magicWidgetModel.getFont_color());
            }
            // The font size is applied in sp, and only when it is positive. A null or zero size
            // keeps the layout's default size.
            if (magicWidgetModel.getFont_size() != null && magicWidgetModel.getFont_size() > 0) {
                remoteViews.setTextViewTextSize(R.id.wlf_title_tv, TypedValue.COMPLEX_UNIT_SP, magicWidgetModel.getFont_size());
            }
            remoteViews.setViewVisibility(R.id.wlf_title_tv, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.wlf_title_tv, View.GONE);
        }
        if (isOpenAllFunc) {//会员才加载的属性
            // On a click render with background type 3, the grid gets a fixed rounded drawable
            // instead of the configured background.
            if (isClick && 3 == NumUtils.getIntNeg(magicWidgetModel.getBackground_type())) {
                remoteViews.setInt(R.id.wlf_gridview, "setBackgroundResource", R.drawable.shape_corner_white_transparent);
            } else {
                //背景图
                Point newSizePoint = null;
                try {
                    //--------------------------------图片自适应问题------------------------------------------------------------------
                    int icon_max_size_int = NumUtils.getInt(largeFolderWidgetAttrConfig.getIcon_max_size_int());
                    // The background height is fitted to the icons only when a maximum icon size
                    // is set. The item count comes from parsing curr_data as a JSON array.
                    if (icon_max_size_int > 0) {
                        int itemCount = JSON.parseArray(magicWidgetModel.getCurr_data(), LargeFolderModelVo.class).size();
                        // Rows are the item count divided by the row length, rounded up. For
                        // example, 7 items with a row length of 3 give 3 rows.
                        int rows = (int) Math.ceil(itemCount / (double) lineNum);
                        MyTool.printLog(TAG, "rows：" + rows);

                        //中间间隔+先加文字来算高
                        if (WidgetCommUtils.getStatus(magicWidgetModel.getChoose_activity_info())) {
                            // When activity info is shown, each row also needs room for a 10 dp
                            // gap plus the font size. For example, an icon size of 40 with font
                            // size 12 gives 62 dp per row, so 3 rows need 186 dp before conversion
                            // to pixels.
                            icon_max_size_int += 10;
                            icon_max_size_int += NumUtils.getInt(magicWidgetModel.getFont_size());
                        }
                        int newHeightDip = DensityUtils.dip2px2(context, rows * icon_max_size_int);
                        int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, magicWidgetModel.getWidget_id());
                        if (widgetSize != null) {
                            int maxHeightDip = widgetSize[1];
                            // The height is capped at the widget's reported height, and the width
                            // is taken from the widget's reported size. Any exception in this
                            // sizing step is logged, and newSizePoint stays null.
                            if (newHeightDip > maxHeightDip) {
                                newHeightDip = maxHeightDip;
                            }
                        }
                        newSizePoint = new Point(widgetSize[0], newHeightDip);
                        MyTool.printLog(TAG, "新高度：" + newSizePoint.y);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                //--------------------------------图片自适应问题------------------------------------------------------------------
                try {
                    // The background is applied to the grid, with an image view as its target. The
                    // size point may be null when no icon size was configured or when the sizing
                    // step failed.
                    BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()), magicWidgetModel.getBackground_key(), NumUtils.getIntNeg(magicWidgetModel.getBackground_color()), R.id.wlf_gridview);
                    bgSetParam.setIvId(R.id.background_img);
                    bgSetParam.setPoint(newSizePoint);
                    BackgroundUtils.setWidgetBackground(context, remoteViews, magicWidgetModel.getWidget_id(), bgSetParam);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }
        }
        setRemoteAdapter2(remoteViews, context, R.id.wlf_gridview, magicWidgetModel.getWidget_id(), magicWidgetModel.getWidget_type(), null, false);
        // Vertical spacing is set only on API level S or higher, and only for a positive margin.
        // The margin is converted from dp to pixels first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int icon_vrt_margin_int = NumUtils.getInt(largeFolderWidgetAttrConfig.getIcon_vrt_margin_int());
            if (icon_vrt_margin_int > 0) {
                remoteViews.setInt(R.id.wlf_gridview, "setVerticalSpacing", DensityUtils.dip2px2(context, largeFolderWidgetAttrConfig.getIcon_vrt_margin_int()));
            }
        }
        PendingIntent pendingIntent;
        // In max-compat mode, each item tap launches MainActivity directly in a new task.
        // Otherwise the tap goes out as a CLICK broadcast to MagicWidgetWidgetProvider, tagged
        // with "doType=clickItem", which doClick then handles.
        if (WidgetCommUtils.getStatus(largeFolderWidgetAttrConfig.getIs_max_compat())) {
            MyTool.printLog(TAG, "最大兼容性");
            Intent mainI = new Intent(context, MainActivity.class);
            mainI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            pendingIntent = getActivity(context, magicWidgetModel.getWidget_id(), mainI, 134217736);
        } else {
            Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            pendingIntent = getBroadcastAutoTemplate(context, BatteryDebugLogger.attachClickData(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=clickItem", intent), intent, false);
        }
        // The template is combined with each grid item's fill-in intent, so one pending intent
        // serves every cell.
        remoteViews.setPendingIntentTemplate(R.id.wlf_gridview, pendingIntent);
        return remoteViews;
    }
}
