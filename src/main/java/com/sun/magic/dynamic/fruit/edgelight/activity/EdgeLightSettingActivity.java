/*
 * Settings screen for an edge-light effect, with an on/off switch, a display-mode radio group and
 * four clickable entries that open other screens. onCreate inflates the layout and then runs
 * initView, initData and initEvent in that order, so stored settings are shown before any listener
 * is attached. The switch and radio listeners write to EdgeLightConfig and call
 * EdgeLightUtils.doEdgeLight with the shared request code. onActivityResult for that code resyncs
 * the switch with whether the effect really runs, and onDestroy reapplies the effect in some
 * cases.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StatusBarUtil;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuActivity;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.fragments.ThemeFragment;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.dynamic.fruit.edgelight.window.AppNoticeEdgeService;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.BaseConfig;

public class EdgeLightSettingActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private final String TAG = "EdgeLightSettingActivity";
    /**
     * Passed to every doEdgeLight call and matched in onActivityResult to recognise the result
     * that belongs to those calls.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    private CompoundButton edge_light_sw;
    private RadioGroup display_model_rg;
    private RadioButton float_mode;

    /**
     * Starts as "start" and becomes "theme" once init has shown the theme fragment. chooseFragment
     * reads it to pick the slide direction.
     */
    public String checkFragment = "start";
    /**
     * Screen width in pixels, filled by init. onClick uses it to size a newly created theme.
     */
    public int width = 0;
    public ThemeFragment themeFragment;

    private void init(){
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width=displayMetrics.widthPixels;
        // chooseFragment runs while checkFragment is still "start", so this first transaction uses
        // the enter-from-left animations.
        themeFragment=new ThemeFragment();
        chooseFragment(themeFragment);
        checkFragment="theme";
    }

    /**
     * Replaces whatever is in frameTheme with the given fragment, with no pop animations. Callers
     * update checkFragment only after this call, so the direction depends on the previous value.
     */
    public void chooseFragment(Fragment startFragment) {
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        if(!"theme".equals(checkFragment)){
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, 0, 0);
        }else {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, 0, 0);
        }
        fragmentTransaction.replace(R.id.frameTheme, startFragment, null);
        fragmentTransaction.commit();
    }

    /**
     * Converts the radio state to the stored mode: 1 when float_mode is checked, otherwise 0.
     */
    public int getDisplayMode() {
        int mode = 0;
        if (float_mode.isChecked()) {
            mode = 1;
        }
        return mode;
    }

    @Override
    public void initData() {
        BaseConfig config = EdgeLightConfig.getInstance(this);
        // Only mode 1 changes the radio group; any other stored value leaves the layout's default
        // button checked. No listener is attached yet, so this check neither writes config nor
        // calls doEdgeLight.
        int mode = config.getInt(EdgeLightConfig.DISPLAY_MODE);
        if (mode == 1) {
            display_model_rg.check(R.id.float_mode);
        }

        boolean isStart = config.getBooleanValue(EdgeLightConfig.IS_EDGE_LIGHT);
        // Only a stored true is applied. Like the mode, this runs before initEvent, so it does not
        // turn the effect on again.
        if (isStart) {
            edge_light_sw.setChecked(isStart);
        }
    }

    @Override
    public void initEvent() {
        edge_light_sw.setOnCheckedChangeListener(this);
        display_model_rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void initView() {
        // Must run before initData and initEvent, which use the fields found here.
        super.initView();
        edge_light_sw = findViewById(R.id.edge_light_sw);
        display_model_rg = findViewById(R.id.display_model_rg);
        float_mode = findViewById(R.id.float_mode);
        init();
        findViewById(R.id.li_create_theme).setOnClickListener(this);
        findViewById(R.id.saved_theme_tv).setOnClickListener(this);
        findViewById(R.id.more_settings_tv).setOnClickListener(this);
        findViewById(R.id.led_danmaku_layout).setOnClickListener(this);
    }

    /**
     * Reads the switch on screen, not the stored flag.
     */
    public final boolean isOpenEdgeLight() {
        return edge_light_sw.isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            try {
                // Runs only while the switch is on. If neither the window nor the wallpaper effect
                // runs, setChecked(false) changes the switch and fires onCheckedChanged, which
                // stores false.
                if (isOpenEdgeLight()) {
                    EdgeLightUtils utils = EdgeLightUtils.getInstance(this);
                    boolean isAllRun = utils.isEdgeLightWindowRun() || utils.isEdgeLightWallpaperRun();
                    edge_light_sw.setChecked(isAllRun);
                }
            }catch (Exception e){
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        try {
            MyTool.printLog(TAG, "-----------------isChecked:" + isChecked);
            if (viewId == R.id.edge_light_sw){
                // Saves the flag before applying it, so the stored value matches even if
                // doEdgeLight throws. The effect uses the currently selected display mode.
                EdgeLightConfig.putBoolean(EdgeLightConfig.IS_EDGE_LIGHT, isChecked, this);
                EdgeLightUtils.getInstance(this).doEdgeLight(this, isChecked, getDisplayMode(), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, false);
            }
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        try {
            if (viewId == R.id.saved_theme_tv){
                startActivity(new Intent(this, ThemeActivity.class));
                // Shows the theme fragment again only when another fragment is showing.
                if (!"theme".equals(checkFragment)) {
                    chooseFragment(themeFragment);
                    checkFragment = "theme";
                }
            }else if(viewId == R.id.more_settings_tv){
                MyTool.goActivity(this, SettingsActivity.class, true);
            }else if(viewId == R.id.li_create_theme){
                // initialize a theme
                int size=width/2-200;
                // size is width/2 - 200, so a 1080-pixel screen gives 340; width/2 (540) is also
                // passed. The theme travels as a Serializable inside a Bundle under "bundle", with
                // "active" set to "create".
                Theme theme= new Theme(0,"Custem color  ", 5, 20, 0, 0, new int[]{Color.parseColor("#EB1111"), Color.parseColor("#1A11EB"), Color.parseColor("#EB11DA"), Color.parseColor("#11D6EB"), Color.parseColor("#EBDA11"), Color.parseColor("#11EB37"), Color.parseColor("#EB1111")},"line", 0, "#000000","", size,size,150, 50, 50,false,  width/2, 100, 60, 60,50,"No",100,50,30,30,"No");
                Intent intent=new Intent(this, CustomThemeCreateActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("theme",theme);
                intent.putExtra("bundle",bundle);
                intent.putExtra("active","create");
                startActivity(intent);
            }else if(viewId == R.id.led_danmaku_layout){
                MyTool.goActivity(this, LedDanmakuActivity.class, true);
            }
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate.
        StatusBarUtil.setTranslucent(this,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_light_setting);
        try {
            // The order matters: initData needs the views from initView, and initEvent comes last
            // so restoring values does not trigger the listeners.
            initView();
            initData();
            initEvent();
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            boolean isStart = isOpenEdgeLight();
            int mode = getDisplayMode();
            // When the switch is off or the mode is 1, AppNoticeEdgeService is cleared and the
            // effect is reapplied. With the switch on and mode 0, nothing changes here.
            if (!isStart || mode == 1) {
                AppNoticeEdgeService.closeAndClear();
                EdgeLightUtils.getInstance(this).doEdgeLight(this, isStart, mode, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, false);
            }
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }finally {
            // Kept in finally so the superclass is destroyed even if the cleanup throws.
            super.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The mode is taken from float_mode, not from checkedId.
        int viewId = group.getId();
        try {
            if (viewId == R.id.display_model_rg){

                BaseConfig config = EdgeLightConfig.getInstance(this);
                // The old value must be read before the new one is written. For example, stored 0
                // and float_mode checked gives mode 1: 1 is stored and, because it differs, the
                // effect is reapplied. Picking the same mode again only rewrites the value.
                int currMode = config.getInt(EdgeLightConfig.DISPLAY_MODE);
                int mode = getDisplayMode();
                config.putInt(EdgeLightConfig.DISPLAY_MODE, mode);
                if (currMode != mode) {
                    EdgeLightUtils.getInstance(this).doEdgeLight(this, isOpenEdgeLight(), mode, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, false);
                }
            }
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }
}
