/*
 * Draws a home-screen widget that shows a saved image snapshot of a web page, and handles taps on
 * it. getWidgetView reads the widget's stored attribute config and shows the snapshot file in one
 * of three image views chosen by scale type. It also wires a left and a right tap area to click
 * broadcasts and may start a new snapshot capture when needRefresh allows. doClick takes those
 * broadcasts back, reads the side from the intent data, and launches an app, opens the URL, or
 * queues a widget update. The clickTriggered flag passed at construction forces a refresh during
 * the next render.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.attr.WebWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.magic.widget.utils.WebSnapshotUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateWebSnapshotWidgetCore extends BaseWidgetCore2 {
    /**
     * Minutes used as the refresh interval when the config stores none.
     */
    private static final int DEFAULT_INTERVAL_MIN = 60;
    /**
     * Three-minute floor between automatic refreshes; it applies when no snapshot exists and as
     * the lower bound on any configured interval.
     */
    private static final long MIN_REFRESH_GAP_MS = 3 * 60 * 1000L;
    private final String TAG = getClass().getSimpleName();
    /**
     * When true, needRefresh returns true without checking elapsed time.
     */
    private boolean clickTriggered;

    public UpdateWebSnapshotWidgetCore(Context context, boolean clickTriggered) {
        super(context, clickTriggered);
        this.clickTriggered = clickTriggered;
    }

    @Override
    public boolean doClick(int widget_id, Intent intent, String type) throws Exception {
        // Other click types return false; every path below returns true, including when the widget
        // row is missing.
        if (!"action".equals(type)) {
            return false;
        }

        Uri data = intent.getData();
        // A null URI or a missing or different side value falls back to the left side; only an
        // exact "right" selects the right action.
        boolean right = "right".equals(data == null ? null : data.getQueryParameter("side"));
        WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
        MagicWidgetModel magicWidgetModel = widgetDao.queryCommWidgetInfoByWid(widget_id);
        if (magicWidgetModel == null) {
            return true;
        }


        WebWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(magicWidgetModel,
                WebWidgetAttrConfig.class);
        int actionType = right ? attrConfig.getRightActionTypeSafe()
                : attrConfig.getLeftActionTypeSafe();
        // 2=打开应用, 0=打开网页, 其它=刷新快照
        if (actionType == 2) {
            String pkg = right ? attrConfig.getRightActionApp() : attrConfig.getLeftActionApp();
            String cls = right ? attrConfig.getRightActionCls() : attrConfig.getLeftActionCls();
            // launchApp returns false when the package is empty, and then the URL is opened
            // instead.
            if (launchApp(pkg, cls, intent)) {
                return true;
            }
            return openPage(attrConfig);
        }
        if (actionType == 0) {
            return openPage(attrConfig);
        }
        // Any action type other than 0 or 2 queues a snapshot refresh.
        return refreshSnapshot(widget_id, attrConfig);
    }

    @Override
    public List<WidgetStyleInfo> getAllStyleList() {
        ArrayList<WidgetStyleInfo> list = new ArrayList<>();
        // 网页小组件高度固定为 2 格
        WidgetStyleInfo style1 = new WidgetStyleInfo("WEB_1", R.layout.widget_layout_web_snapshot, 0, 0);
        // Only one style exists, so every web widget uses this layout and height.
        style1.setHeight(WidgetSizeUtils.getCellHeightDp(2, false));
        list.add(style1);
        return list;
    }

    @Override
    public RemoteViews getWidgetView(MagicWidgetModel magicWidgetModel) throws Exception {
        int widget_id = magicWidgetModel.getWidget_id();
        WebWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(magicWidgetModel, WebWidgetAttrConfig.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_web_snapshot);
        String snapshotPath = attrConfig.getSnapshotPath();
        // A snapshot counts only if the path is set and the file is still on disk; otherwise the
        // empty text is shown and needRefresh uses its no-snapshot rule.
        boolean hasSnapshot = StringUtils.isNotEmpty(snapshotPath) && new File(snapshotPath).exists();
        // 缩放类型：0=原图, 1=裁剪(默认), 2=拉伸
        int scaleType = attrConfig.getScaleType() == null ? 1 : attrConfig.getScaleType();
        int targetId;
        if (scaleType == 2) {
            targetId = R.id.web_snapshot_stretch_iv;
        } else if (scaleType == 1) {
            targetId = R.id.web_snapshot_crop_iv;
        } else {
            targetId = R.id.web_snapshot_iv;
        }
        // For scale types 0 to 2, at most one image view is visible, matching the type, and only
        // while a snapshot exists.
        BaseWidget.setViewVisibility(remoteViews, R.id.web_snapshot_iv,
                hasSnapshot && scaleType == 0);
        BaseWidget.setViewVisibility(remoteViews, R.id.web_snapshot_crop_iv,
                hasSnapshot && scaleType == 1);
        BaseWidget.setViewVisibility(remoteViews, R.id.web_snapshot_stretch_iv,
                hasSnapshot && scaleType == 2);
        BaseWidget.setViewVisibility(remoteViews, R.id.web_empty_tv, !hasSnapshot);
        if (hasSnapshot) {
            try {
                Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(context, snapshotPath, widget_id);
                // If decoding fails or gives an invalid bitmap, the visible view keeps no image
                // and rendering continues.
                if (BitmapUtil.isValid(bitmap)) {
                    remoteViews.setImageViewBitmap(targetId, bitmap);
                }
            } catch (Exception e) {
                AppUtils.doExceptionSave(context, TAG, e);
            }
        }

        bindAction(remoteViews, magicWidgetModel, R.id.web_left_action, "left");
        bindAction(remoteViews, magicWidgetModel, R.id.web_right_action, "right");

        // The custom background is applied only for members; other users get the layout's own
        // background.
        if (LoginDataUtils.isMember(context)) {
            try {
                BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()),
                        magicWidgetModel.getBackground_key(),
                        NumUtils.getIntNeg(magicWidgetModel.getBackground_color()), android.R.id.background);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, remoteViews, widget_id, bgSetParam);
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }

        // Rendering can start a capture, for example with a 60-minute interval and a last refresh
        // 30 minutes ago, no capture starts yet; a null scroll offset is sent as 0.
        if (StringUtils.isNotEmpty(attrConfig.getUrl()) && needRefresh(attrConfig, hasSnapshot)) {
            WebSnapshotUtils.refresh(context, widget_id, attrConfig.getUrl(),
                    attrConfig.getScrollY() == null ? 0 : attrConfig.getScrollY(),
                    attrConfig.getCaptureSize());
        }

        return remoteViews;
    }

    /**
     * Each tap area gets its own pending intent: the request code is widget id plus view id, and
     * the data URI carries doType=action and the side that doClick reads back.
     */
    private void bindAction(RemoteViews remoteViews, MagicWidgetModel magicWidgetModel, int targetId, String side) {
        Intent clickIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        clickIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        clickIntent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(),
                magicWidgetModel.getWidget_type(), "doType=action&side=" + side));
        remoteViews.setOnClickPendingIntent(targetId,
                BaseWidgetCore.getBroadcastAuto(context, magicWidgetModel.getWidget_id() + targetId,
                        clickIntent));
    }

    /**
     * The stored package may hold a prefix before a slash; only the part after the last slash is
     * used, so "x/com.example.app" launches "com.example.app".
     */
    private boolean launchApp(String pkg, String cls, Intent parentIntent) {
        if (StringUtils.isEmpty(pkg)) {
            return false;
        }
        int index = pkg.lastIndexOf('/');
        String realPkg = index < 0 ? pkg : pkg.substring(index + 1);
        if (StringUtils.isEmpty(realPkg)) {
            return false;
        }
        OpenActivityTool.openMyActivity(context, realPkg, cls, parentIntent);
        return true;
    }

    /**
     * Worked case: with a snapshot and an interval of 1 minute, the gap is max(60,000, 180,000) =
     * 180,000 ms. A missing last-refresh time counts as 0, which makes diff large enough to
     * refresh. An interval of 0 or less turns off timed refresh once a snapshot exists.
     */
    private boolean needRefresh(WebWidgetAttrConfig attrConfig, boolean hasSnapshot) {
        long lastTime = attrConfig.getLastRefreshTime() == null ? 0 : attrConfig.getLastRefreshTime();
        long diff = System.currentTimeMillis() - lastTime;
        if (clickTriggered) {
            return true;
        }
        if (!hasSnapshot) {
            return diff >= MIN_REFRESH_GAP_MS;
        }
        int interval = attrConfig.getRefreshInterval() == null ? DEFAULT_INTERVAL_MIN : attrConfig.getRefreshInterval();
        if (interval <= 0) {
            return false;
        }
        return diff >= Math.max(interval * 60L * 1000L, MIN_REFRESH_GAP_MS);
    }

    /**
     * Non-members must wait 60 seconds from the last refresh; with 1,500 ms left the toast shows
     * ceil(1.5) = 2 seconds, and never less than 1. The click is still reported as handled.
     * Members, and non-members past the wait, queue an update task for this widget.
     */
    private boolean refreshSnapshot(int widgetId, WebWidgetAttrConfig attrConfig) {
        if (!LoginDataUtils.isMember(context)) {
            long lastTime = attrConfig.getLastRefreshTime() == null ? 0 : attrConfig.getLastRefreshTime();
            long remainMs = 60_000L - (System.currentTimeMillis() - lastTime);
            if (remainMs > 0) {
                int remainSec = Math.max(1, (int) Math.ceil(remainMs / 1000f));
                MyTool.ToastTip(context,
                        context.getString(R.string.not_member_can_refresh_in_second_for, remainSec));
                return true;
            }
        }
        UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        return true;
    }

    /**
     * A null config or an empty URL shows a failure toast instead of opening anything; both
     * outcomes return true.
     */
    private boolean openPage(WebWidgetAttrConfig attrConfig) {
        String url = attrConfig == null ? null : attrConfig.getUrl();
        if (StringUtils.isEmpty(url)) {
            MyTool.ToastTip(context, context.getString(R.string.web_widget_open_failed));
            return true;
        }
        //打开web
        MyTool.openSunWeb(context, url, true);
        return true;
    }

    /**
     * With this constructor clickTriggered stays false, so needRefresh decides on timing alone.
     */
    public UpdateWebSnapshotWidgetCore() {}

}
