/*
 * Base class for the app's fragments. It keeps the host activity from onCreate, provides empty
 * init hooks for subclasses, and owns a loading dialog that showLoad creates on first use and then
 * opens or closes. onRequestComplete and onDestroy both close that dialog, so a subclass that
 * calls super gets the dialog dismissed.
 */
package com.sun.sentence.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.sun.idea.util.BallLoadingDialog;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.magic.widget.interfaces.ResultCallBack;

public class BaseFragment extends Fragment implements ResultCallBack {
    /**
     * Set in onCreate and null before it, so helpers that use it need the fragment to have been
     * created.
     */
    public FragmentActivity  activity;
    private BallLoadingDialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        showLoad(false);
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    public void initData() {
    }

    /**
     * 事件
     */
    public void initEvent() {
    }

    /**
     * 加载布局
     */
    public void initView() {
    }

    public void onFragmentResume() {
    }

    @Override
    public void onRequestComplete(Result result, int mRequestType) {
        showLoad(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setStatusBarHeight(View heightView) {
        if (heightView != null) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
            MyTool.printLog("=====================statusBarHeight：" + statusBarHeight);
            heightView.getLayoutParams().height = statusBarHeight;
        }
    }

    /**
     * Creates the dialog on the first show and reuses it afterwards. A positive delayMillis goes
     * to show(delayMillis), and zero or a negative value shows the dialog at once. Hiding does
     * nothing if there is no dialog yet or it is not showing.
     */
    public void showLoad(boolean value, int delayMillis) {
        BallLoadingDialog dialog = loadDialog;
        if (value) {
            if (dialog == null) {
                dialog = BallLoadingDialog.getInstance(activity);
                loadDialog = dialog;
            }
            if (delayMillis > 0) {
                dialog.show(delayMillis);
            } else {
                dialog.show();
            }
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoad(boolean value) {
        this.showLoad(value, 0);
    }

    /**
     * By default the key is reported as unhandled, and subclasses may override this.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void exitLongPressMode() {
    }
}
