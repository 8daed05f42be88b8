/*
 * Shows a preview of one edge-light theme and lets the user apply, edit, delete or export it. The
 * theme arrives as a Serializable "theme" inside a "bundle" extra; without it the screen shows a
 * toast and finishes. Editing opens CustomThemeCreateActivity with the same bundle shape and
 * "active" set to "update", and an OK result closes this screen. Deletion goes through
 * ThemeDataBase by id. Export opens EdgeThemeImportDialog, whose result returns to
 * onRequestComplete under REQ_TYPE_EXPORT and is handed to MyTool.copy.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.dialog.EdgeThemeImportDialog;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.dynamic.fruit.edgelight.views.EdgeLightView;
import com.sun.magic.dynamic.fruit.edgelight.views.RadioImageView;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import unnamed.LogUtils;

public class SingleThemeActivity extends BaseCompatActivity {

    private final String TAG = SingleThemeActivity.class.getSimpleName();
    /**
     * Set only in initView from the intent; every later action works on this instance.
     */
    Theme theme;
    public EdgeLightView edgeLightView;
    public RadioImageView radioImageView;
    LinearLayout li_applytheme;

    LinearLayout li_customizetheme;

    Context context;
    /**
     * Stays -1 until a theme is read from the intent. -1 skips the preview setup and is the id
     * handleDeleteConfirmed passes to deleteById.
     */
    private int themeId = -1;

    final int REQ_CODE_EDIT = 101;

    /**
     * Passed to EdgeLightUtils.doEdgeLight when the theme is applied.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * Request type given to the export dialog and matched in onRequestComplete.
     */
    private final int REQ_TYPE_EXPORT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_single_theme);
        context = this;
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Left empty because all setup is done in initView from the intent extras.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        edgeLightView = (EdgeLightView) findViewById(R.id.itemThemeEdlighting);
        li_applytheme = findViewById(R.id.li_applytheme);
        radioImageView = (RadioImageView) findViewById(R.id.imgBackground);
        li_customizetheme = findViewById(R.id.li_customizetheme);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null && bundle.containsKey("theme")) {
            // From Android 13 (TIRAMISU) the typed getSerializable overload is used; older
            // versions use the untyped call with a cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                theme = bundle.getSerializable("theme", Theme.class);
            } else {
                theme = (Theme) bundle.getSerializable("theme");
            }
            themeId = theme.getId();
        }
        if (theme == null) {
            MyTool.ToastTip(this, R.string.theme_not_exist);
            finish();
            return;
        }
        EdgeLightUtils utils = EdgeLightUtils.getInstance(this);
        // When the edge-light window is already running, doEdgeLightWindow is called with false
        // before the preview is set up.
        if (utils.isEdgeLightWindowRun()) {
            utils.doEdgeLightWindow(this, false, 0);
        }
        LogUtils.debugLog(new StringBuilder("id:"), themeId, TAG);
        if (themeId != -1) {
            String title = theme.getTitle();
            if (title != null && !title.isEmpty()) {
                setSubTitle(title.trim());
            }
            // Speed, corner top, color and shape are passed as stored, while the size and the
            // hole, infility and notch measures are halved for the preview; for example a stored
            // size of 20 is drawn at 10.
            edgeLightView.changeCustomTheme(theme.getSpeed(), theme.getSize() / 2, theme.getCornerTop(), theme.getColor(), theme.getShape());
            edgeLightView.changeHole(theme.getHoleShape(), theme.getHoleX() / 2, theme.getHoleY() / 2, theme.getHoleRadiusX() / 2, theme.getHoleRadiusY() / 2, theme.getHoleCorner() / 2);
            edgeLightView.changeInfility(theme.getInfilityShape(), theme.getInfilityWidth() / 2, theme.getInfilityHeight() / 2, theme.getInfilityRadiusTop() / 2, theme.getInfilityRadiusBottom() / 2);
            edgeLightView.changeNotch(theme.isNotchCheck(), theme.getNotchTop() / 2, theme.getNotchBottom() / 2, theme.getNotchHeight() / 2, theme.getNotchRadiusTop() / 2, theme.getNotchRadiusBottom() / 2);
            radioImageView.changeBitmap(theme.getCheckBackground(), theme.getColorBg(), theme.getLinkBg());
        }
        // Click listeners are attached here rather than in the empty initEvent because the apply
        // handler needs the EdgeLightUtils instance created above.
        li_customizetheme.setOnClickListener(v1 -> openCustomizeTheme(v1));
        li_applytheme.setOnClickListener(v -> applyThemeFromClick(utils, v));
    }

    private void openCustomizeTheme(View v) {
        Intent intent = new Intent(this, CustomThemeCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", theme);
        intent.putExtra("bundle", bundle);
        intent.putExtra("active", "update");
        startActivityForResult(intent, REQ_CODE_EDIT);
        // CHECKRUN is set to true in EdgeLightConfig right after the editor is started.
        EdgeLightConfig.putBoolean(EdgeLightConfig.CHECKRUN, true, this);
    }

    private void applyThemeFromClick(EdgeLightUtils utils, View v) {
        try {
            // Stops without applying when the member check returns false.
            if (!LoginDataUtils.checkMemberTip(this)) {
                return;
            }
            if (theme == null) {
                DialogUtils.showWarn(SingleThemeActivity.this, "The application theme is empty, please try entering again!");
                return;
            }
            // The theme is stored through applyTheme first, and doEdgeLight then runs the effect
            // with the overlay permission request code.
            utils.applyTheme(theme);
            utils.doEdgeLight(SingleThemeActivity.this, true, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, false);
            MyTool.ToastTip(SingleThemeActivity.this, R.string.apply_success);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the editor closes this screen instead of refreshing the preview.
        if (requestCode == REQ_CODE_EDIT && resultCode == RESULT_OK) {
            try {
                finish();
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edge_menu_single_theme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        try {
            if (id == R.id.delete) {
                DialogUtils.showConfirm(this, getString(R.string.tip_title), getString(R.string.ask_for_delete),
                        (dialog, which) -> handleDeleteConfirmed(dialog, which));
                return true;
            } else if (id == R.id.export_theme) {
                Intent info = new Intent();
                info.putExtra("isImport", false);
                info.putExtra("themeJson", FastJsonUtil.toString(theme));
                new EdgeThemeImportDialog(this, info, this, REQ_TYPE_EXPORT).show();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // The export branch falls through to super, while the delete branch returns true itself.
        return super.onOptionsItemSelected(item);
    }

    private void handleDeleteConfirmed(DialogInterface dialog, int which) {
        // Deletion runs only when the dialog reports BUTTON_NEGATIVE; every other button returns
        // without changes.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            return;
        }
        ThemeDataBase db = ThemeDataBase.getInstance(this);
        LogUtils.debugLog(new StringBuilder("deleteById:"), themeId, TAG);
        boolean result = db.deleteById(themeId);
        // The database is closed right after the delete, before the outcome is checked.
        db.close();
        // On success the screen closes; on failure it stays open with a failure toast.
        if (result) {
            MyTool.ToastTip(this, R.string.delete_succeed);
            finish();
            return;
        }
        MyTool.ToastTip(SingleThemeActivity.this, R.string.delete_fail);
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);
        LogUtils.debugRequest(reqType, "---------------reqType:", TAG);
        if (reqType == REQ_TYPE_EXPORT) {
            try {
                // Only a result code of "200" is used. The message is turned into a JSON string,
                // passed to MyTool.copy, and confirmed with a toast.
                if ("200".equals(result.getCode())) {
                    String str = FastJsonUtil.toString(result.getMessage());
                    MyTool.copy(str, this);
                    MyTool.ToastTip(this, R.string.already_copy);
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }
}
