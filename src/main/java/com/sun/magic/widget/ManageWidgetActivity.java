/*
 * Hosts a ChooseWidgetFragment that lets the user pick widgets, configured from intent extras.
 * Callers build the intent with getChooseIntent or startChoose, and onCreate copies its extras
 * into the fragment. When more than one pick is allowed, an OK menu item hands the checked ids
 * back through doResultReturn. parseResults reads such a result on the caller's side, and the key
 * names appWidgetId and appWidgetIds link these steps together.
 */
package com.sun.magic.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.sun.common.model.MagicWidgetConfigItem;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.fragment.choose.ChooseWidgetFragment;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class ManageWidgetActivity extends BaseCompatActivity {

    /**
     * Intent extra keys shared by getChooseIntent, which writes them, and onCreate, which reads
     * them.
     */
    public static final String FROM_KEY = "FROM_KEY";
    public static final String WIDGET_TYPE_KEY = "widgetType";
    public static final String CHOOSE_TYPE_KEY = "CHOOSE_TYPE";
    public static final String MAX_SELECT_NUM_KEY = "MAX_SELECT_NUM";

    private final String TAG = "ManageWidgetActivity";
    private ChooseWidgetFragment fragment;
    /**
     * Defaults to a single pick; only a value above 1 enables the OK menu that returns several
     * ids.
     */
    private int maxSelectNum = 1;

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.layout_fragment_activity_with_toolbar);

            initView();
            // 将FragmentContainerView和Fragment代码关联
            fragment = new ChooseWidgetFragment();
            Intent intent = this.getIntent();
            if (intent != null) {
                String widgetType = intent.getStringExtra(WIDGET_TYPE_KEY);
                fragment.setWidgetType(widgetType);
                int chooseType = intent.getIntExtra(CHOOSE_TYPE_KEY, 0);
                // Clone mode is chosen either by the copy choose type or by a separate boolean
                // extra and shows an explanatory dialog, while plain select mode only retitles the
                // bar.
                boolean isChooseClone = chooseType == ChooseWidgetParamDto.TYPE_COPY || intent.getBooleanExtra("IS_CHOOSE_CLONE", false);
                fragment.setChooseType(chooseType);
                if (isChooseClone) {
                    String tips = this.getString(R.string.clone_widget_tip);
                    MyTool.showAlertDialog(this, tips);
                } else if (chooseType == ChooseWidgetParamDto.TYPE_SELECT) {
                    String title = this.getString(R.string.choose_widget);
                    this.setBarTitle(title);
                }
                // getChooseIntent writes this key through AppWidgetManager.EXTRA_APPWIDGET_ID only
                // for ids other than -1 and 0, so an unset id arrives here as -1.
                int widgetId = intent.getIntExtra("appWidgetId", -1);
                fragment.setWidgetId(widgetId);
                this.maxSelectNum = intent.getIntExtra(MAX_SELECT_NUM_KEY, 1);
                fragment.setMaxSelectNum(this.maxSelectNum);
                MyTool.printLog(TAG, "----------------maxSelectNum:" + this.maxSelectNum);
                String from = intent.getStringExtra(FROM_KEY);
                MyTool.printLog(TAG, "----------------from:" + from);
                fragment.setFrom(from);
            }
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fcwt_fragment_container, fragment, null);
            ft.commit();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 将选中的小组件ID返回给调用者
     */
    private void doResultReturn() {
        // With nothing checked a warning is shown and the screen stays open.
        List<MagicWidgetConfigItem> checkData = this.fragment.getCheckData();
        if (ListUtils.isEmpty(checkData)) {
            DialogUtils.showWarn(this, getString(R.string.no_select));
            return;
        }
        Intent resultValue = new Intent();
        //标示来源
        resultValue.putExtra("WIDGET_CONFIG_FROM_KEY", "COMM");
        // The single-id extras carry the first checked item's id, or -1 when it has none.
        Integer firstWidgetId = checkData.get(0).getWidgetId();
        int appWidgetId = firstWidgetId != null ? firstWidgetId : -1;
        resultValue.putExtra("widgetid", appWidgetId);
        resultValue.putExtra("appWidgetId", appWidgetId);
        // Items without an id are skipped, so checked ids 5, null and 7 produce the array {5, 7}
        // while the single-id extras hold 5.
        List<Integer> tmpList = new ArrayList<>(checkData.size());
        for (MagicWidgetConfigItem config : checkData) {
            if (config.getWidgetId() == null) {
                continue;
            }
            tmpList.add(config.getWidgetId());
        }
        int[] outArray = new int[tmpList.size()];
        for (int i = 0; i < tmpList.size(); i++) {
            outArray[i] = tmpList.get(i);
        }
        resultValue.putExtra("appWidgetIds", outArray);
        // RESULT_OK carries the ids back to the caller that started this screen for a result.
        setResult(RESULT_OK, resultValue);
        finish();
    }


    public static Intent getChooseIntent(Activity context, ChooseWidgetParamDto chooseParam) {
        Intent intent = new Intent(context, ManageWidgetActivity.class);
        intent.putExtra(ManageWidgetActivity.WIDGET_TYPE_KEY, chooseParam.getWidgetType());
        intent.putExtra(ManageWidgetActivity.CHOOSE_TYPE_KEY, chooseParam.getType());
        intent.putExtra(ManageWidgetActivity.FROM_KEY, chooseParam.getFrom());
        Integer widgetId = chooseParam.getWidgetId();
        //调用者如果指定了appWidgetId参数，才给AppWidgetId Filed赋值
        if (widgetId != null && -1 != widgetId && widgetId != 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        // A count of 0 or less leaves the extra out, and onCreate then falls back to 1.
        if (chooseParam.getMaxSelectNum() > 0) {
            intent.putExtra(MAX_SELECT_NUM_KEY, chooseParam.getMaxSelectNum());
        }
        return intent;
    }


    /**
     * 解析选择界面返回的小组件ID结果
     */
    public static int[] parseResults(Intent data) {
        // The id array is preferred, and an empty or missing array falls back to the single id.
        // For example, an array {5, 7} is returned as is, while no array and appWidgetId 9 give
        // {9}. Null data, or a single id of -1 or 0, gives null, so callers must check for it.
        if (data != null) {
            int[] widgetIds = data.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (widgetIds != null && widgetIds.length > 0) {
                return widgetIds;
            }
            int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (-1 != widgetId && 0 != widgetId) {
                return new int[]{widgetId};
            }
        }
        return null;
    }

    public static void startChoose(Activity context, ChooseWidgetParamDto chooseParam) {
        Intent intent = getChooseIntent(context, chooseParam);
        // The result comes back to the caller's onActivityResult under chooseParam's request code.
        context.startActivityForResult(intent, chooseParam.getReqCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.printLog(requestCode, "==========================onActivityResult：", this.TAG);
        // When a screen started from here reports success, this screen closes too; other result
        // codes keep it open.
        if (resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Relies on maxSelectNum having been read in onCreate; returning false shows no menu for
        // single picks.
        if (this.maxSelectNum > 1) {
            getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_ok) {
            doResultReturn();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity resume to the hosted fragment; the null check covers an onCreate
        // that failed before the fragment was built.
        if (this.fragment != null) {
            this.fragment.onFragmentResume();
        }
    }
}
