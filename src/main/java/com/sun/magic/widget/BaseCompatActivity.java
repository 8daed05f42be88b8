/*
 * Base for the app's AppCompat screens. onCreate applies the translucent status bar through
 * StatusBarUtil, and initView or initMaterialToolbar installs a toolbar as the support action bar
 * that the title helpers then write into. One lazily created ProgressDialog in loadDialog serves
 * both showLoad overloads, showLoadThread and isShowLoad. It is dismissed when a ResultCallBack
 * request completes and when the activity is destroyed. Subclasses supply initData and initEvent
 * and decide when to call them along with initView.
 */
package com.sun.magic.widget;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

public abstract class BaseCompatActivity extends AppCompatActivity implements ResultCallBack {

    private ProgressDialog loadDialog;

    private boolean isTransparentBar = false;

    /**
     * 由子类实现具体初始化代码
     */
    public abstract void initData();

    public abstract void initEvent();


    // 供 showLoadThread 在主线程回调
    public static void showLoadOnUiThread(BaseCompatActivity activity,boolean isShow){
        activity.showLoadFromRunnable(isShow);
    }

    private void showLoadFromRunnable(boolean isShow){
        showLoad(isShow);
    }

    /**
     * 通过MaterialToolbar来作为ActionBar
     */
    public final void initMaterialToolbar(){
        // Looks up R.id.material_toolbar, whereas initView uses R.id.base_toolbar; a layout
        // without that id leaves the action bar untouched.
        MaterialToolbar toolbar = findViewById(R.id.material_toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 子类重写该方法实现基本的View初始化（如findViewById等）
     */
    public void initView(){
        // An override that skips super loses this toolbar setup; ChooseThemeActivity calls super
        // first and then finds its own views.
        Toolbar toolbar = findViewById(R.id.base_toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * 获取当前的加载框显示状态
     */
    public boolean isShowLoad(){
        return loadDialog != null && loadDialog.isShowing();
    }

    /**
     * 基类初始化，设置透明状态栏
     * @param savedInstanceState 参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentMagicCoordinatorLayout(this);
    }

    @Override
    public void onDestroy() {
        //防止页面关闭，加载框没有关闭的情况
        showLoad(false);
        // The dialog is dismissed before super.onDestroy, so it does not outlive its window.
        super.onDestroy();
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        // Any completed request hides the loading dialog, whatever the Result or requestType.
        showLoad(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the back dispatcher, so registered back callbacks handle it
        // as they would a back press; returning true marks it handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * 设置主标题
     */
    public final void setBarTitle(String titleText) {
        if(titleText != null) {
            ActionBar ab = getSupportActionBar();
            if(ab != null) {
                ab.setTitle(titleText);
            }
        }

    }

    /**
     * 设置副标题
     */
    public final void setSubTitle(String subTitleText) {
        if(subTitleText != null) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setSubtitle(subTitleText);
            }
        }
    }

    public void setTitle(String mainText, String subText) {
        if(mainText != null || subText != null) {
            ActionBar ab = getSupportActionBar();
            if(ab != null) {
                // A null part becomes an empty string, so setTitle("Orders", null) also clears an
                // earlier subtitle; only when both are null is nothing changed.
                ab.setTitle(mainText != null ? mainText : "");
                ab.setSubtitle(subText != null ? subText : "");
            }
        }

    }

    public void setTransparentBar(boolean isTransparentBar) {
        this.isTransparentBar = isTransparentBar;
    }

    /**
     * 显示或隐藏加载框
     * @param isShow 是否显示
     */
    public void showLoad(boolean isShow){
        ProgressDialog dialog = loadDialog;
        if(isShow){
            // Reuses the existing dialog with whatever message it last had; only the first call
            // builds one with the default loading text.
            if(dialog != null){
                loadDialog.show();
            }else{
                loadDialog = MyTool.getLoadingDialog(this,getString(R.string.loading));
                if(!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
        }else{
            if(dialog != null && dialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }

    public void showLoadThread(boolean isShow){
        // Off the main thread the call is posted with runOnUiThread. isFinishing is checked both
        // before posting and inside the runnable, since the activity may start finishing in
        // between; in that case the request is dropped.
        if(MyTool.isMainThread()) {
            showLoad(isShow);
        } else {
            if(!isFinishing()){
                runOnUiThread(() -> { if(!isFinishing()) showLoadOnUiThread(this, isShow); });
            }
        }
    }

    /**
     * 显示或隐藏加载框，可设置提示文字
     * @param isShow 是否显示
     */
    public void showLoad(boolean isShow, String text){
        ProgressDialog dialog = loadDialog;
        if(isShow){
            if(dialog == null){
                loadDialog = MyTool.getLoadingDialog(this,text);
            }else{
                // Changing the message on the existing dialog also changes what later
                // showLoad(true) calls display.
                dialog.setMessage(text);
            }
            loadDialog.show();
        }else{
            if(dialog != null && dialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }
}
