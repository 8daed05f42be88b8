package com.sun.magic.widget;

import android.app.ProgressDialog;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

/**
 * Base of the account, app-usage and widget-resource screens: the loading dialog and request
 * callback of BaseCompatActivity, with init hooks that subclasses override as they need.
 */
public class BaseActivity extends AppCompatActivity implements ResultCallBack {

    private ProgressDialog loadDialog;

    public void initData() {}

    public void initEvent() {}

    /**
     * Makes R.id.base_toolbar the action bar with an up button, when the layout has one.
     */
    public void initView() {
        Toolbar toolbar = findViewById(R.id.base_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public boolean isShowLoad() {
        return loadDialog != null && loadDialog.isShowing();
    }

    @Override
    public void onDestroy() {
        showLoad(false);
        super.onDestroy();
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        showLoad(false);
    }

    public void showLoad(boolean isShow) {
        showLoad(isShow, null);
    }

    /**
     * Shows or hides the loading dialog; a non-null text replaces its message.
     */
    public void showLoad(boolean isShow, String text) {
        ProgressDialog dialog = loadDialog;
        if (isShow) {
            if (dialog == null) {
                loadDialog = dialog = MyTool.getLoadingDialog(this, text != null ? text : getString(R.string.loading));
            } else if (text != null) {
                dialog.setMessage(text);
            }
            dialog.show();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * From a worker thread the call is posted to the main thread, unless the activity is finishing.
     */
    public void showLoadThread(boolean isShow) {
        if (MyTool.isMainThread()) {
            showLoad(isShow);
        } else if (!isFinishing()) {
            runOnUiThread(() -> { if (!isFinishing()) showLoad(isShow); });
        }
    }
}
