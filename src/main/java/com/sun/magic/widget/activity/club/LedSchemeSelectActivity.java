/*
 * Shows a screen listing the current LED danmaku scheme and the saved valid schemes, each row with
 * a preview action, and returns the scheme the user confirms to the caller. Rows are built in code
 * from LedDanmakuConfig and LedDanmakuSchemeDaoImpl, first in initData and again on each onResume.
 * Preview opens LedDanmakuDisplayActivity in pick mode with the scheme as JSON. When that screen
 * returns a selected scheme JSON, it is passed back under EXTRA_SCHEME_JSON and this screen
 * finishes.
 */
package com.sun.magic.widget.activity.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuActivity;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuDisplayActivity;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.config.LedDanmakuConfig;
import com.sun.magic.widget.db.dao.LedDanmakuSchemeDaoImpl;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.quickpay.R;

import java.util.List;

import unnamed.BatteryDebugLogger;

/**
 * 选择要发布的LED弹幕方案。
 * <p>
 * 页面展示当前方案，以及已保存的有效方案。在显示页预览并选中方案后，
 * 将方案JSON通过 {@link #EXTRA_SCHEME_JSON} 返回给调用方。
 */
public class LedSchemeSelectActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Key of the result extra that holds the selected scheme's JSON string, as returned by the
     * display page; callers read it from the intent passed to their onActivityResult.
     */
    public final static String EXTRA_SCHEME_JSON = "EXTRA_SCHEME_JSON";
    private final String TAG = getClass().getSimpleName();
    private LedDanmakuConfig config;
    private LedDanmakuSchemeDaoImpl schemeDao;
    private LinearLayout current_scheme_layout;
    private LinearLayout saved_scheme_layout;

    /**
     * 启动LED弹幕方案选择页面。
     *
     * @param context 用于启动页面的上下文。
     */
    public static void startForResult(Activity context, int requestCode) {
        // A null context is ignored silently, so no screen opens and no result will ever arrive
        // for requestCode.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LedSchemeSelectActivity.class);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void initData() {
        config = LedDanmakuConfig.getInstance(this);
        schemeDao = LedDanmakuSchemeDaoImpl.getInstance(this);

        // Needs initView to have run first, since rendering writes into the two container layouts
        // found there.
        renderSchemes();
    }

    @Override
    public void initEvent() {
        findViewById(R.id.create_scheme_btn).setOnClickListener(this);
    }

    @Override
    public void initView() {
        initMaterialToolbar();
        setBarTitle(getString(R.string.led_select_publish_scheme));
        current_scheme_layout = findViewById(R.id.current_scheme_layout);
        saved_scheme_layout = findViewById(R.id.saved_scheme_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_scheme_select);
        // Any exception during setup goes to AppUtils.doException instead of crashing; config may
        // then stay null, which onResume checks before rendering.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 按当前和已保存顺序刷新方案列表。
     */
    private void renderSchemes() {
        // Both containers are cleared first, so repeated calls from initData and each onResume
        // rebuild the lists instead of appending duplicate rows.
        current_scheme_layout.removeAllViews();
        saved_scheme_layout.removeAllViews();

        // 当前方案只展示一条，没有内容时显示空状态。
        LedDanmakuScheme currentScheme = config.getCurrentScheme();
        if (currentScheme == null) {
            addEmptyView(current_scheme_layout, R.string.no_fan_scheme);
        } else {
            addSchemeRow(current_scheme_layout, currentScheme, false);
        }

        // 已保存的有效方案，相邻两行之间加分隔线。
        List<LedDanmakuScheme> schemes = schemeDao.queryValidSchemes();
        // A null or empty query result shows the empty hint; null entries inside a non-empty list
        // are skipped.
        if (schemes != null && !schemes.isEmpty()) {
            for (int i = 0; i < schemes.size(); i++) {
                LedDanmakuScheme scheme = schemes.get(i);
                if (scheme == null) {
                    continue;
                }
                // A divider goes before every row except the first one added, so three saved
                // schemes give row, divider, row, divider, row; a skipped null entry adds neither.
                if (saved_scheme_layout.getChildCount() > 0) {
                    View divider = new View(this);
                    divider.setBackgroundColor(getColor(R.color.mw_divider));
                    saved_scheme_layout.addView(divider, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(this, 1)));
                }
                // 已保存方案同时显示名称。
                addSchemeRow(saved_scheme_layout, scheme, true);
            }
        } else {
            addEmptyView(saved_scheme_layout, R.string.led_no_saved_scheme);
        }
    }

    /**
     * 添加一行方案。
     * <p>
     * 左侧为方案正文；showName为true且名称不为空时，名称显示在正文前一行。
     * 右侧为预览按钮。
     */
    private void addSchemeRow(LinearLayout container, LedDanmakuScheme scheme, boolean showName) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(DensityUtils.dip2px(this, 68));
        row.setOrientation(LinearLayout.HORIZONTAL);
        int horizontal = DensityUtils.dip2px(this, 4);
        row.setPadding(horizontal, 0, horizontal, 0);

        TextView text = new TextView(this);
        String name = StringUtils.trim(scheme.getName());
        String textView = StringUtils.trim(scheme.getText());
        // With showName true and name A, the label shows A, then a line break, then the scheme
        // text; an empty trimmed name or showName false shows only the text, and at most two lines
        // are drawn.
        text.setText(showName && !name.isEmpty()
                ? BatteryDebugLogger.builderOf(name, "\n").append(textView).toString() : textView);
        text.setTextColor(getColor(R.color.mw_title_dark));
        text.setTextSize(15);
        text.setMaxLines(2);
        // Zero width with weight 1 lets the text take all the width left after the preview action.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        View preview = createActionView(R.string.led_preview_scheme);
        // 点击后打开显示页预览该方案。
        preview.setOnClickListener(v -> onPreviewSchemeClick(this, scheme, v));
        row.addView(preview);

        container.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addEmptyView(LinearLayout container, int messageRes) {
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER_VERTICAL);
        empty.setMinHeight(DensityUtils.dip2px(this, 64));
        empty.setText(messageRes);
        empty.setTextColor(getColor(R.color.mw_weak_hint));
        empty.setTextSize(14);
        container.addView(empty, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createActionView(int textRes) {
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(DensityUtils.dip2px(this, 48));
        view.setPadding(DensityUtils.dip2px(this, 12), 0, DensityUtils.dip2px(this, 4), 0);
        view.setText(textRes);
        view.setTextColor(getColor(R.color.colorAccent));
        view.setTextSize(13);
        return view;
    }

    /**
     * Request code for the preview launch; onActivityResult ignores results with any other code.
     */
    private final int REQ_PREVIEW_SCHEME = 301;

    /**
     * Static bridge used by the row's click lambda; it routes the click back to the given activity
     * instance.
     */
    public static void onPreviewSchemeClick(LedSchemeSelectActivity activity, LedDanmakuScheme scheme, View view) {
        activity.previewSchemeFromClick(scheme, view);
    }

    /**
     * Wraps previewScheme so a failure while serializing or launching goes to AppUtils.doException
     * rather than out of the click handler.
     */
    private void previewSchemeFromClick(LedDanmakuScheme scheme, View view) {
        try {
            previewScheme(scheme);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void previewScheme(LedDanmakuScheme scheme) {
        Intent intent = new Intent(this, LedDanmakuDisplayActivity.class);
        // 以选择模式打开显示页，选中的结果在onActivityResult中处理。
        intent.putExtra("led_danmaku_scheme", JSON.toJSONString(scheme));
        intent.putExtra("led_danmaku_pick_mode", true);
        startActivityForResult(intent, REQ_PREVIEW_SCHEME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled preview or a result without data leaves this screen open, so another scheme
        // can be previewed.
        if (requestCode != REQ_PREVIEW_SCHEME || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            String schemeJson = data.getStringExtra("led_danmaku_selected_scheme");
            // Only a non-empty selected scheme ends the screen; the JSON is forwarded to the
            // caller unchanged.
            if (StringUtils.isNotEmpty(schemeJson)) {
                Intent result = new Intent();
                result.putExtra(EXTRA_SCHEME_JSON, schemeJson);
                setResult(RESULT_OK, result);
                finish();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.create_scheme_btn) {
                // Opens the scheme editor without awaiting a result; a newly saved scheme appears
                // when onResume re-renders the lists.
                startActivity(new Intent(this, LedDanmakuActivity.class));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // config is only set by initData, so this check skips rendering when setup failed
            // before that point.
            if (config != null) {
                renderSchemes();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
