/*
 * Abstract base for widget configuration screens built on BaseActivity. It loads settings by
 * widget id from the DAO, or from intent JSON, into the subclass's
 * initWidgetData(MagicWidgetModel). On save it merges club info and the app version, stores the
 * model and preview, returns RESULT_OK with the widget id and queues UpdateCommWidgetThread. The
 * abstract loader declares no checked exception, and each DAO access calls
 * WidgetDaoImpl.getInstance directly.
 */
package com.sun.magic.widget.configure.base;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.BaseActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

@Deprecated
public abstract class BaseWidgetConfigureActivity2 extends BaseActivity {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * An unknown wid (0 or -1) falls back to the launching intent's EXTRA_APPWIDGET_ID, defaulting
     * to -1. For example, wid -1 with extra 7 results in 7 being returned and refreshed.
     */
    public void finishRefreshWidget(int wid) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        } else {
            if (wid == -1 || wid == 0) {
                wid = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
        }
        // Only a valid id is written into the result intent.
        if (!(wid == 0 || wid == -1)) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wid);
        }
        // setResult precedes finish() so the caller sees RESULT_OK. The refresh task is queued
        // only after that.
        setResult(RESULT_OK, intent);
        finish();
        //更新widget
        SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(this, wid));
    }

    public ClubWidgetInfo getClubWidgetInfo() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return null;
            } else {
                String clubWidgetInfoJson = intent.getStringExtra("PARAM_CLUB_WIDGET_INFO_JSON");
                // Anything of length 3 or less is ignored. A parse exception is printed and null
                // is returned.
                if (clubWidgetInfoJson != null && clubWidgetInfoJson.length() > 3) {
                    return FastJsonUtil.toJavaObject(clubWidgetInfoJson, ClubWidgetInfo.class);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    public void initWidgetData(final int wid) {
        try {
            MyTool.printLog(TAG, "=====================init widgetId：" +wid);
            MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(this).queryCommWidgetInfoByWid(wid);
            if (widgetModel != null) {
                //加载数据到widget配置界面相关操作
                initWidgetData(widgetModel);
            } else {
                // Thrown so that a missing record is reported through the same
                // AppUtils.doException path as subclass errors.
                throw new Exception(getString(R.string.get_widget_info_fail));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 加载widget的详细配置信息
     *
     * @param widgetModel
     */
    public abstract boolean initWidgetData(MagicWidgetModel widgetModel);

    /**
     * True means the intent JSON parsed and the overload was called; its boolean result is not
     * checked. Parse errors are reported via MyTool.doException.
     */
    public boolean initWidgetParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        } else {
            String clubWidgetJson = intent.getStringExtra("PARAM_CLUB_WIDGET_JSON");
            if (clubWidgetJson != null && clubWidgetJson.length() > 3) {
                try {
                    MagicWidgetModel widgetModel = FastJsonUtil.toJavaObject(clubWidgetJson, MagicWidgetModel.class);
                    if (widgetModel != null) {
                        initWidgetData(widgetModel);
                        return true;
                    }
                } catch (Exception e) {
                    MyTool.doException(this, "", e);
                }
            }
        }
        return false;
    }

    /**
     * Stores the model and preview first, then finishes with the id converted by NumUtils.getInt.
     */
    public void saveWidgetFinish(MagicWidgetModel widgetModel, View rootView) {
        saveWidgetModel(widgetModel, rootView);
        //widget更新
        finishRefreshWidget(NumUtils.getInt(widgetModel.getWidget_id()));
    }

    public void saveWidgetModel(MagicWidgetModel widgetModel, View rootView) {
        ClubWidgetInfo clubWidgetInfo = getClubWidgetInfo();
        // Non-empty club strings are trimmed before overriding. A null version leaves the model's
        // value.
        if (clubWidgetInfo != null) {
            if (StringUtils.isNotEmpty(clubWidgetInfo.getResCode())) {
                widgetModel.setRes_code(clubWidgetInfo.getResCode().trim());
            }
            if (StringUtils.isNotEmpty(clubWidgetInfo.getCreateUser())) {
                widgetModel.setCreate_uid(clubWidgetInfo.getCreateUser().trim());
            }
            if (clubWidgetInfo.getVersionInt() != null) {
                widgetModel.setVersion_int(clubWidgetInfo.getVersionInt());
            }
        }
        //保存app的版本
        try {
            // Failures here are only printed, so the model is still saved.
            widgetModel.setApp_version_code(NumUtils.intVal(AppUtils.getAppVersionCode(this)));
            widgetModel.setApp_version_name(AppUtils.getAppVersion(this));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        WidgetDaoImpl.getInstance(this).saveCommWidgetInfo(widgetModel);
        //保存当前预览图
        if (rootView != null) {
            WidgetCommUtils.delPreviewImg(this, widgetModel.getWidget_id());
            WidgetCommUtils.savePreviewImgPath(this, widgetModel.getWidget_id(), rootView);
        }
    }
}
