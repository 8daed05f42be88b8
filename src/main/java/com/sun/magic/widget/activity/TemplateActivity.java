/*
 * Shows the widget detail layout with a transparent bar and a material toolbar. It runs the base
 * activity's initView, initData and initEvent hooks in that order; the data and event hooks are
 * empty. Setup failures go to AppUtils.doException.
 */
package com.sun.magic.widget.activity;

import android.os.Bundle;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

public class TemplateActivity extends BaseCompatActivity {
    private final String TAG = "TemplateActivity";

    @Override
    public void initView() {
        super.initView();
        initMaterialToolbar();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transparent-bar flag is set before super.onCreate runs the base class's own creation
        // work.
        setTransparentBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_detail);
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
