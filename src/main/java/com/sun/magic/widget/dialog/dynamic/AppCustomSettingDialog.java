/*
 * Lists the installed apps named in a "pkgList" intent extra and lets the user give each one its
 * own edge-light notification theme. The first show() loads the rows, and each row previews its
 * saved theme through an EdgeLightView. Tapping a row's setting button starts ThemeActivity, and
 * the chosen id comes back through onRequestComplete via a ResultCallReceiver. selectPkg and
 * lastPosition carry the tapped row from the click to that callback. Reset clears every stored app
 * theme and redraws the list.
 */
package com.sun.magic.widget.dialog.dynamic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sun.appusage.model.AppInfo;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Code;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.ThemeActivity;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.views.EdgeLightView;
import com.sun.magic.widget.db.dao.dynamic.DynamicDaoImpl;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.receiver.ResultCallReceiver;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.LogUtils;

public class AppCustomSettingDialog extends BaseDialog implements View.OnClickListener,
        ResultCallBack, ByRecyclerView.OnItemChildClickListener {
    private final String TAG = "AppCustomSettingDialog";
    private ByRecyclerView list_rv;
    /**
     * Owned by the dialog and handed to the adapter; loadData clears and refills this same
     * instance.
     */
    private final List<AppInfo> dataList = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    /**
     * Passed to ThemeActivity and matched again in onRequestComplete to recognise the theme-choice
     * result.
     */
    public final int REQ_TYPE_CHOOSE_THEME = 1;
    private String selectPkg;
    /**
     * -1 until a row's setting button has been tapped; only the latest tap is remembered.
     */
    private int lastPosition = -1;
    private List<String> pkgList;

    public AppCustomSettingDialog(Context activity, Intent data) {
        super(activity, data);
        try {
            setContentView(R.layout.layout_dialog_app_custom_setting);
            setTopStyle(false);

            initView();
            if (data != null) {
                // Without this extra, pkgList stays null and loadData shows nothing.
                pkgList = data.getStringArrayListExtra("pkgList");
            }
        } catch (Exception e) {
            AppUtils.doException(this.activity, TAG, e);
        }
    }

    public void initView() {
        list_rv = findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list_rv.setLayoutManager(layoutManager);
        // The 8 dp gap is converted to pixels for the current screen density.
        list_rv.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px(activity, 8)));
        list_rv.setOnItemChildClickListener(this);

        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.tag_reset_tv).setOnClickListener(this);
    }

    /**
     * Does nothing when pkgList is null or empty. Rows follow the package manager's order, not
     * pkgList's, and names in pkgList that are not installed are dropped.
     */
    public void loadData() {
        if (!ListUtils.isEmpty(pkgList)) {
            try {
                PackageManager packageManager = activity.getPackageManager();
                List<ApplicationInfo> appInfos = Code.CURR_SDK_INT >= Build.VERSION_CODES.N ? packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES) :
                        packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

                dataList.clear();
                for (ApplicationInfo applicationInfo : appInfos) {
                    try {
                        String packageName = applicationInfo.packageName;
                        // pkgList.contains is a linear scan, so the filter costs the number of
                        // installed apps times the list size.
                        if (packageName != null && pkgList.contains(packageName)) {
                            String applicationName = (String) applicationInfo.loadLabel(packageManager);
                            AppInfo appInfo = new AppInfo(applicationName, packageName, packageManager.getApplicationIcon(packageName), false);
                            dataList.add(appInfo);
                        }
                    } catch (Exception e) {
                        // One app that fails to load its label or icon is skipped without aborting
                        // the others.
                        AppUtils.printStackTrace(e);
                    }
                }

                // The adapter is built once; later loads push the refilled list to it.
                if (adapter == null) {
                    adapter = new BaseRecyclerAdapter<AppInfo>(R.layout.layout_edge_light_app_custom_set_item, dataList) {
                        private final DynamicDaoImpl dynamicDao = DynamicDaoImpl.getInstance(activity);
                        private final ThemeDataBase themeDataBase = ThemeDataBase.getInstance(activity);

                        @Override
                        public void bindView(BaseViewHolder2 helper, AppInfo item, int position) {
                            try {
                                //应用名称
                                String pkg = item.getAppPkgName();
                                if (pkg != null) {
                                    // Shows the label and the package name on two lines; without a
                                    // package only the label is shown.
                                    helper.setText(R.id.name_tv, item.getAppName() + "\n" + pkg);
                                } else {
                                    helper.setText(R.id.name_tv, item.getAppName());
                                }
                                //应用图片
                                Drawable appIcon = item.getAppIcon();
                                if (appIcon != null) {
                                    helper.setImageDrawable(R.id.icon_iv, appIcon);
                                }
                                //============ click ===========
                                helper.setTag(R.id.setting_btn, "appSetting");
                                helper.addOnClickListener(R.id.setting_btn);
                                //============ 是否已设置 ===========
                                EdgeLightView light_view = (EdgeLightView) helper.getView(R.id.edge_light_view);
                                if (light_view != null) {
                                    // The saved theme id for this package is looked up in the
                                    // theme database; a null Theme means the app has no custom
                                    // setting.
                                    int edgeAppNoticeThemeId = dynamicDao.getEdgeAppNoticeThemeId(pkg);
                                    Theme themeTemp = themeDataBase.getById(edgeAppNoticeThemeId);
                                    boolean customSet = themeTemp != null;
                                    if (customSet) {
                                        // Every size, radius and offset is halved so the theme
                                        // fits the small preview; for example, a theme size of 20
                                        // draws at 10.
                                        light_view.changeCustomTheme(themeTemp.getSpeed(), themeTemp.getSize() / 2, themeTemp.getCornerTop(), themeTemp.getColor(), themeTemp.getShape());
                                        light_view.changeHole(themeTemp.getHoleShape(), themeTemp.getHoleX() / 2, themeTemp.getHoleY() / 2, themeTemp.getHoleRadiusX() / 2, themeTemp.getHoleRadiusY() / 2, themeTemp.getHoleCorner() / 2);
                                        light_view.changeInfility(themeTemp.getInfilityShape(), themeTemp.getInfilityWidth() / 2, themeTemp.getInfilityHeight() / 2, themeTemp.getInfilityRadiusTop() / 2, themeTemp.getInfilityRadiusBottom() / 2);
                                        light_view.changeNotch(themeTemp.isNotchCheck(), themeTemp.getNotchTop() / 2, themeTemp.getNotchBottom() / 2, themeTemp.getNotchHeight() / 2, themeTemp.getNotchRadiusTop() / 2, themeTemp.getNotchRadiusBottom() / 2);
                                    }
                                    // The preview is visible only for apps with a custom theme, so
                                    // rebinding after a reset hides it again.
                                    AppUtils.setViewVisibility(light_view, customSet);
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                    };
                    list_rv.setAdapter(adapter);
                } else {
                    adapter.setNewData(dataList);
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            final int id = view.getId();
            if (id == R.id.tag_reset_tv) {
                DialogUtils.showConfirm(activity, activity.getString(R.string.ask_for_reset), activity.getString(R.string.warn_reset_all_theme_setting), (dialog, which) -> {
                    // The reset runs on the negative button, then every row is rebound so that the
                    // previews disappear.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        DynamicDaoImpl.getInstance(activity).deleteAllEdgeAppNoticeTheme();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if (id == R.id.tag_close_tv) {
                // Close and any other click both just dismiss the dialog.
                dismiss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onItemChildClick(View view, int position) {
        LogUtils.printLog(position, "-----------onItemChildClick:", TAG);
        try {
            Object tag = view.getTag();
            MyTool.printLog(TAG, "-----------tag:" + tag);

            if ("appSetting".equals(tag)) {
                // Nothing is launched unless the membership check returns true.
                if (LoginDataUtils.checkMemberTip(activity)) {
                    // The receiver carries the chosen theme back to onRequestComplete with this
                    // dialog as its callback.
                    ResultCallReceiver receiver = new ResultCallReceiver(activity, this, "com.sun.quickpay.RESULT_BROADCAST.", true, getClass());
                    ThemeActivity.startChoose(activity, receiver.getAction(), REQ_TYPE_CHOOSE_THEME);
                    // Stored after the launch is safe because the result arrives later. A second
                    // tap before the result overwrites the target row.
                    selectPkg = dataList.get(position).getAppPkgName();
                    lastPosition = position;
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.printLog(reqType, "---------------reqType:", TAG);
        try {
            // The loading indicator is hidden for a null or non-cached result; a cached result
            // leaves it as it is.
            if (result == null || !result.isCache()) {
                showLoad(false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            if (reqType == REQ_TYPE_CHOOSE_THEME) {
                if (result != null && result.isSucceed()) {
                    Intent message = (Intent) result.getMessage();
                    // The result message is an Intent whose "id" extra holds the chosen theme, and
                    // -1 means none was chosen.
                    int id = message.getIntExtra("id", -1);
                    MyTool.printLog(TAG, "---------------theme id:" + id);
                    if (id != -1) {
                        DynamicDaoImpl instance = DynamicDaoImpl.getInstance(activity);
                        // Saves the mapping from the remembered package to the theme. For example,
                        // tapping row 3 for package X and picking theme 7 stores X to 7.
                        instance.saveEdgeAppNoticeTheme(selectPkg, id);

                        if (lastPosition != -1) {
                            // Rebinds only the tapped row so its preview picks up the new theme.
                            adapter.notifyItemChanged(lastPosition);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void show() {
        super.show();
        // Rows are loaded only on the first show; later shows reuse the existing adapter.
        if (adapter == null) {
            loadData();
        }
    }
}
