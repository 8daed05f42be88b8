/*
 * Shows the magic tools page, which is initialized in onActivityCreated once its view is inflated.
 * Its help icon opens an AlertDialog with three buttons: a close button, one that opens
 * MagicWidgetConfigureActivity in preview mode, and one that opens the feedback web page. The
 * button lambdas go through static handlers that forward to private instance methods on the given
 * fragment. setChoose must be called before the view is initialized to take effect, because
 * initView reads isChoose once.
 */
package com.sun.magic.widget.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.sun.common.model.MagicWidgetConfigItem;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;


/**
 * 魔力工具
 */
public class ToolFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final String TAG = "ToolFragment";
    private final List<MagicWidgetConfigItem> itemList = new ArrayList<>();
    private View myView;

    /**
     * Request code kept for the widget configuration page.
     */
    private final int TO_CONFIG_PAGE_CODE = 2; // 当前请求类型码，前往微件配置页面

    /**
     * When true, the page is embedded for choosing, and the status bar spacer is not resized.
     */
    private boolean isChoose;
    private Integer widgetId;
    private String widgetType;

    public ToolFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_main_tool_fragment, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
            } catch (Exception e) {
                // Both the stack trace print and MyTool.doException receive the exception, so
                // initialization failures are logged rather than crashing the host activity.
                e.printStackTrace();
                MyTool.doException(activity, TAG, e);
            }
        }
    }

    @Override
    public void initView() {
        // The status bar spacer only gets its height set on the standalone page, not in choose
        // mode.
        if (!isChoose) {
            View status = myView.findViewById(R.id.mmw_status_view);
            setStatusBarHeight(status);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help_iv) {
            // 弹出使用说明对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.welcome_use_magic_widget).setIcon(R.drawable.icon_info_100).setMessage(R.string.manage_widget_help);
            // A null listener makes the neutral button just dismiss the dialog.
            builder.setNeutralButton(R.string.close, null);
            // 查看全部功能
            builder.setNegativeButton(R.string.view_all_features, (dialog, which) -> handlePreviewDialogClick(this, dialog, which));
            // 查看帮助中心
            builder.setPositiveButton(R.string.look_help_center, (dialog, which) -> handleFeedbackDialogClick(this, dialog, which));
            builder.show();
        } else if (v.getId() == R.id.refresh_iv) {
            // 刷新完成
            MyTool.ToastTip(activity, R.string.refresh_success);
        }
    }

    // 处理使用说明对话框中前往配置页面的按钮点击
    public static void handlePreviewDialogClick(ToolFragment fragment, DialogInterface dialog, int currentBtn) {
        fragment.onPreviewDialogClick(dialog, currentBtn);
    }

    private void onPreviewDialogClick(DialogInterface dialog, int currentBtn) {
        // 前往配置页面
        Intent intent = new Intent(activity, MagicWidgetConfigureActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the configuration activity in a new task. The PREVIEW
        // value under WIDGET_CONFIG_FROM_KEY tells it it was opened for browsing features rather
        // than from a widget.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("WIDGET_CONFIG_FROM_KEY", "PREVIEW");
        this.startActivity(intent);
    }

    // 处理使用说明对话框中打开反馈页面的按钮点击
    public static void handleFeedbackDialogClick(ToolFragment fragment, DialogInterface dialog, int currentBtn) {
        fragment.onFeedbackDialogClick(dialog, currentBtn);
    }

    private void onFeedbackDialogClick(DialogInterface dialog, int currentBtn) {
        // 打开反馈页面
        MyTool.openSunWeb(activity, MyTool.getFeedbackUrl(activity, "addwidget"), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MyTool.printLog(TAG, "onResume");
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }
}
