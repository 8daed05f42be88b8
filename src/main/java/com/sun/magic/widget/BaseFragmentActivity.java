/*
 * FragmentActivity counterpart of the loading-dialog handling in BaseCompatActivity, without
 * toolbar or status-bar setup. One lazily created ProgressDialog serves both showLoad overloads
 * and isShowLoad, and it is hidden on request completion and on destroy. The init methods are
 * empty hooks for subclasses.
 */
package com.sun.magic.widget;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

public class BaseFragmentActivity extends FragmentActivity implements ResultCallBack {

    private ProgressDialog loadDialog;

    public void initData(){}

    /**
     * 子类重写该方法实现基本的View初始化（如findViewById等）
     */
    public void initView(){}
    public void initEvent(){}


    /**
     * 获取当前的加载框显示状态
     */
    public boolean isShowLoad(){
        return loadDialog != null && loadDialog.isShowing();
    }

    @Override
    public void onDestroy() {
        //防止页面关闭，加载框没有关闭的情况
        showLoad(false);
        super.onDestroy();
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        showLoad(false);
    }

    /**
     * 显示或隐藏加载框
     * @param isShow 是否显示
     */
    public void showLoad(boolean isShow){
        ProgressDialog dialog = loadDialog;
        if(isShow){
            if(dialog == null) {
                // Assigning both the field and the local lets the show call below use the new
                // dialog; later calls reuse it with its last message.
                loadDialog = dialog = MyTool.getLoadingDialog(this,getString(R.string.loading));
            }
            dialog.show();
        }else{
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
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
                // A message set here stays on the dialog for later showLoad(true) calls.
                dialog.setMessage(text);
            }
            loadDialog.show();
        }else{
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
