/*
 * Shows the personal center by placing a PersonCenterFragment in the fragment container, with a
 * gray back icon that finishes the activity. The fragment is kept in a field so each activity
 * resume can call its onFragmentResume hook.
 */
package com.sun.quickpay;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.StatusBarUtil;
import com.sun.magic.widget.fragment.home.PersonCenterFragment;
import com.sun.sentence.fragment.BaseFragment;

/**
 * 类描述：我的-用户个人信息
 */
public class MyPersonalInfoActivity extends FragmentActivity implements View.OnClickListener {

    private BaseFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of setting the layout.
        StatusBarUtil.setTranslucent(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity);

        fragment = new PersonCenterFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so it holds only this one.
        fragmentTransaction.replace(R.id.fc_fragment_container, fragment, null);
        fragmentTransaction.commit();

        ImageView back_iv = findViewById(R.id.fc_back_iv);
        AppUtils.setImageViewColor(back_iv, Color.GRAY);
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards every resume, the first included, since the fragment is created once in
        // onCreate.
        if(fragment != null){
            fragment.onFragmentResume();
        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
