/*
 * Abstract base for widget configuration screens. Widget settings come either from the DAO by
 * widget id or from JSON in the launching intent, and are handed to the subclass's
 * initWidgetData(MagicWidgetModel). Saving merges the intent's club info and the app version into
 * the model, then stores the model with a fresh preview image. It then returns RESULT_OK with the
 * widget id and queues UpdateCommWidgetThread on a single-thread pool.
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
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

public abstract class BaseWidgetConfigureActivity extends BaseWidgetCompatActivity {

    /**
     * Built from the runtime subclass's name, so logs name the concrete screen.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * A wid of 0 or -1 is replaced by the intent's EXTRA_APPWIDGET_ID, which defaults to -1. For
     * example, wid 0 with extra 42 returns and refreshes 42. With no intent, the wid passes
     * through unchanged.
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
        if (!(wid == 0 || wid == -1)) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wid);
        }
        // The result must be set before finish() to reach the caller. The refresh is submitted
        // afterwards on the single-thread pool.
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
                // Strings of three or fewer characters, such as "{}", count as absent. Parse
                // errors are printed and yield null.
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
                // A missing record becomes an exception so that it shares the doException handling
                // used for failures from the subclass overload.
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
    public abstract boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception;

    /**
     * Returns true once the JSON parses and the overload runs without throwing; the overload's
     * boolean result is ignored. Failures go to MyTool.doException and give false.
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
     * Uses the same length test as initWidgetParam but does no parsing, so malformed JSON still
     * gives true.
     */
    public boolean isClubWidgetData() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        } else {
            String clubWidgetJson = intent.getStringExtra("PARAM_CLUB_WIDGET_JSON");
            if (clubWidgetJson != null && clubWidgetJson.length() > 3) {
                return true;
            }
        }
        return false;
    }

    public void saveWidgetFinish(MagicWidgetModel widgetModel, View rootView) {
        saveWidgetModel(widgetModel, rootView);
        //widget更新
        finishRefreshWidget(NumUtils.getInt(widgetModel.getWidget_id()));
    }

    public void saveWidgetModel(MagicWidgetModel widgetModel, View rootView) {
        ClubWidgetInfo clubWidgetInfo = getClubWidgetInfo();
        if (clubWidgetInfo != null) {
            // Club values override the model only when non-empty, and are trimmed first. The
            // version overrides it only when non-null.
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
            // Version lookup errors are printed and swallowed so that the save still runs.
            widgetModel.setApp_version_code(NumUtils.intVal(AppUtils.getAppVersionCode(this)));
            widgetModel.setApp_version_name(AppUtils.getAppVersion(this));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        getWidgetDao().saveCommWidgetInfo(widgetModel);
        //保存当前预览图
        WidgetCommUtils.delPreviewImg(this, widgetModel.getWidget_id());
        if (rootView != null) {
            WidgetCommUtils.savePreviewImgPath(this, widgetModel.getWidget_id(), rootView);
        }
    }
}
