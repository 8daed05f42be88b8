/*
 * Hosts the club resource home page: a tab bar over a pager of five ClubResourceListFragment
 * pages, plus publish, search and creator-center buttons. Publishing and the creator center both
 * need login and club certification. While the cached isClubCert flag is false, a tap sends a GET
 * certification query, and its request type tells onRequestComplete which action to resume when
 * the answer arrives. A positive answer sets the flag, so later taps skip the query. A negative
 * answer offers ClubCertDialog. Widget publishing goes through a widget chooser launched for a
 * result, and the returned app widget id is forwarded to PostWidgetActivity.
 */
package com.sun.magic.widget.fragment.home;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sun.adapter.pager.TabViewPager2FragmentStateAdapter;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.activity.club.ClubResourcePublishActivity;
import com.sun.magic.widget.activity.club.CreatorCenterActivity;
import com.sun.magic.widget.activity.club.PostWidgetActivity;
import com.sun.magic.widget.dialog.club.ClubCertDialog;
import com.sun.magic.widget.dialog.club.PublishResourceTypeDialog;
import com.sun.magic.widget.fragment.club.ClubResourceListFragment;
import com.sun.quickpay.R;
import com.sun.sentence.SearchActivity;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;


public class CenterFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "CenterFragment";
    private View myView;
    private TabLayout tab_layout;
    private ViewPager2 view_pager;
    private final List<String> mTitle = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private TabViewPager2FragmentStateAdapter pageAdapter;
    private boolean isClubCert; // 是否已认证魔力Club用户；true：已认证，false：未认证
    private final int REQ_TYPE_IS_CERT = 3; // 查询是否已认证的请求类型（发布资源）
    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * AndroidX requires for registerForActivityResult. Results come back through the static
     * handleWidgetResult to onWidgetResult.
     */
    private final ActivityResultLauncher<Intent> publishWidgetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleWidgetResult(this, result));

    /**
     * Same certification query as REQ_TYPE_IS_CERT, but a positive answer opens the creator center
     * instead of the publish dialog.
     */
    private final int REQ_TYPE_IS_CERT_QUERY = 4;

    public CenterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_main_center_fragment, container, false);
        return myView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Steps run in this order because updateTab, reached from initData, needs the tab_layout
        // and view_pager found in initView, and initEvent needs the inflated buttons.
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refreshes the avatar each time the page returns to the foreground, so changes to the
            // stored login data show without rebuilding the view.
            updateAvatar();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initView() {
        View status = myView.findViewById(R.id.mmw_status_view);
        setStatusBarHeight(status);
        tab_layout = myView.findViewById(R.id.tab_layout);
        view_pager = myView.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        updateTab();
        updateAvatar();
    }

    @Override
    public void initEvent() {
        myView.findViewById(R.id.publish_widget_btn).setOnClickListener(this);
        myView.findViewById(R.id.input_tv).setOnClickListener(this);
        myView.findViewById(R.id.creator_center_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        try {
            if (vId == R.id.publish_widget_btn) {
                // When the login check returns false, the tap does nothing further.
                if (!LoginUserModel.isPromptLogin(activity)) {
                    return;
                }
                if (isClubCert) { // 已认证魔力Club用户
                    showPublishDialog();
                } else { // 未认证魔力Club用户
                    // The answer arrives in onRequestComplete under REQ_TYPE_IS_CERT, which then
                    // shows the publish dialog or the not-certified prompt.
                    showLoad(true);
                    // 查询是否已认证接口；true：已认证，false：未认证
                    String reqUrl = "https://api.magicwidget.example/magical-server/clubUser/isCert.apis?certType=W";
                    ApiReqParam reqParam = ApiReqParam.builder().isPost(false).url(reqUrl).activity(activity).callBack(this).reqType(REQ_TYPE_IS_CERT).build();
                    // 执行请求
                    OkHttpUtils.doResultRequest(reqParam);
                }
            } else if (vId == R.id.input_tv) {
                // 跳转到搜索页面
                SearchActivity.go(activity, v, "all");
            } else if (vId == R.id.creator_center_btn) { // 创作者中心按钮
                if (!LoginUserModel.isPromptLogin(activity)) {
                    return;
                }
                if (isClubCert) { // 已认证魔力Club用户
                    MyTool.goActivity(activity, CreatorCenterActivity.class, true);
                } else { // 未认证魔力Club用户
                    // 查询是否已认证接口；true：已认证，false：未认证
                    String reqUrl = "https://api.magicwidget.example/magical-server/clubUser/isCert.apis?certType=W";
                    // This branch shows no loading indicator; the answer is told apart from the
                    // publish query only by its request type.
                    ApiReqParam reqParam = ApiReqParam.builder().isPost(false).url(reqUrl).activity(activity).callBack(this).reqType(REQ_TYPE_IS_CERT_QUERY).build();
                    // 执行请求
                    OkHttpUtils.doResultRequest(reqParam);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // 更新头像
    private void updateAvatar() {
        try {
            if (null == myView) {
                return;
            }
            // The creator-center button doubles as the avatar image.
            ImageView creator_center_btn = myView.findViewById(R.id.creator_center_btn);
            UserInfo userInfo = LoginDataUtils.getLoginUserData(activity);
            // With no stored login data, imgUrl stays null and the default avatar drawable is
            // used.
            String imgUrl = null == userInfo ? null : LoginUserModel.getUserPhotoUrl(userInfo.getUserphoto());
            if (StringUtils.isNotEmpty(imgUrl)) {
                LoginUserModel.loadCirclePhoto(activity, creator_center_btn, imgUrl);
            } else {
                creator_center_btn.setImageResource(R.drawable.icon_default_avatar_64);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    public void updateTab() {
        // Both lists are cleared first, so repeated calls rebuild exactly five entries rather than
        // appending. Titles and fragments are added in matching order, so index i of mTitle labels
        // index i of fragments.
        mTitle.clear();
        fragments.clear();

        // 添加全部数据
        mTitle.add(getString(R.string.label_all));
        // A null type code gives the unfiltered "all" page; the other pages pass W, DESKTOP_PLAN,
        // WALLPAPER and LED_DISPLAY.
        Fragment allFragment = ClubResourceListFragment.newInstance(null);
        fragments.add(allFragment);

        // 添加微件数据
        mTitle.add(getString(R.string.widget));
        Fragment widgetFragment = ClubResourceListFragment.newInstance("W");
        fragments.add(widgetFragment);

        // 添加微件组数据
        mTitle.add(getString(R.string.widget_group));
        Fragment widgetGroupFragment = ClubResourceListFragment.newInstance("DESKTOP_PLAN");
        fragments.add(widgetGroupFragment);

        // 添加壁纸数据
        mTitle.add(getString(R.string.wallpaper));
        Fragment wallpaperFragment = ClubResourceListFragment.newInstance("WALLPAPER");
        fragments.add(wallpaperFragment);

        // 添加灵智屏数据
        mTitle.add(getString(R.string.fan_screen));
        Fragment fanScreenFragment = ClubResourceListFragment.newInstance("LED_DISPLAY");
        fragments.add(fanScreenFragment);

        // The adapter is built once and bound to the tab layout and pager; later calls only
        // refresh its data. The fragments are handed over as a new ArrayList, so the next clear()
        // of the field does not empty it, while mTitle is passed as the same list instance.
        if (null == pageAdapter) {
            view_pager.setOffscreenPageLimit(1);
            pageAdapter = new TabViewPager2FragmentStateAdapter(this, tab_layout, view_pager, mTitle, new ArrayList<>(fragments));
        } else {
            pageAdapter.refreshDate(mTitle, new ArrayList<>(fragments));
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        // 非缓存数据，关闭等待框
        if (null == result || !result.isCache()) {
            super.onRequestComplete(result, reqType);
        }
        try {
            // Only the two certification query types are handled here; any other request type
            // stops after the base handling.
            if (reqType != REQ_TYPE_IS_CERT && reqType != REQ_TYPE_IS_CERT_QUERY) {
                return;
            }
            // The flag is updated only when showResultDialog returns true. Otherwise isClubCert
            // keeps its previous value.
            if (DialogUtils.showResultDialog(activity, result)) {
                // A false message here also resets a previously true flag.
                isClubCert = ResultUtils.isMessageTrue(result); // 设置是否已认证
                if (isClubCert) { // 已认证魔力Club
                    if (reqType == REQ_TYPE_IS_CERT_QUERY) {
                        // 跳转到创作者中心页面
                        MyTool.goActivity(activity, CreatorCenterActivity.class, true);
                    } else {
                        // 显示资源发布弹层
                        showPublishDialog();
                    }
                } else { // 未认证魔力Club
                    String title = getString(R.string.tip_title);
                    String msg = getString(R.string.prompt_club_not_cert);
                    // The lambda goes through the static handleCertDialogClick, which forwards to
                    // onCertDialogClick on this fragment.
                    DialogInterface.OnClickListener clickListener = (dialog, which) -> handleCertDialogClick(this, dialog, which);
                    DialogUtils.showConfirm(activity, title, msg, clickListener);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // 显示资源发布弹层
    private void showPublishDialog() {
        PublishResourceTypeDialog dialog = new PublishResourceTypeDialog(activity, viewId -> handlePublishDialogClick(this, viewId));
        dialog.show();
    }

    // 处理未认证魔力Club提示框的按钮点击
    public static void handleCertDialogClick(CenterFragment fragment, DialogInterface dialog, int currentBtn) {
        fragment.onCertDialogClick(dialog, currentBtn);
    }

    private void onCertDialogClick(DialogInterface dialog, int currentBtn) {
        // Only the negative button leads to certification; any other button just dismisses the
        // prompt.
        if (currentBtn != DialogInterface.BUTTON_NEGATIVE) {
            return;
        }
        try {
            new ClubCertDialog(activity).show();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // 处理发布类型弹层的按钮点击
    public static void handlePublishDialogClick(CenterFragment fragment, int viewId) {
        fragment.onPublishDialogClick(viewId);
    }

    private void onPublishDialogClick(int viewId) {
        try {
            // A widget is first picked through the chooser, with the result returned to
            // publishWidgetLauncher. The other three types open ClubResourcePublishActivity
            // directly with the same type codes the tabs use. An unrecognised id is ignored.
            if (viewId == R.id.publish_widget_layout) { // 微件
                // 跳转至选择微件页面
                ChooseWidgetParamDto param = ChooseWidgetParamDto.builder()
                        .type(ChooseWidgetParamDto.TYPE_SELECT)
                        .from(ChooseWidgetParamDto.FROM_POST)
                        .build();
                Intent intent = ManageWidgetActivity.getChooseIntent(activity, param);
                publishWidgetLauncher.launch(intent);
            } else if (viewId == R.id.publish_widget_group_layout) { // 微件组
                ClubResourcePublishActivity.go(activity, "DESKTOP_PLAN");
            } else if (viewId == R.id.publish_wallpaper_layout) {  // 壁纸
                ClubResourcePublishActivity.go(activity, "WALLPAPER");
            } else if (viewId == R.id.publish_fan_screen_layout) { // 灵智屏
                ClubResourcePublishActivity.go(activity, "LED_DISPLAY");
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // 处理选择微件返回结果，得到组件ID之后去发布微件页面
    public static void handleWidgetResult(CenterFragment fragment, ActivityResult result) {
        fragment.onWidgetResult(result);
    }

    private void onWidgetResult(ActivityResult result) {
        try {
            Intent data = result.getData();
            // A cancelled chooser or one that returns no Intent ends here silently.
            if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                return;
            }
            int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // A missing extra falls back to AppWidgetManager.INVALID_APPWIDGET_ID, which is 0, so
            // the <= 0 check rejects it along with negative ids.
            if (widgetId <= 0) {
                return;
            }
            // 跳转至发布微件页面
            PostWidgetActivity.toPublish(activity, widgetId);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
