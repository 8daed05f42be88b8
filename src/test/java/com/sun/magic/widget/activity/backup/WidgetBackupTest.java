/*
 * Backs up widgets into zip files and restores them under Robolectric. A helper writes a backup
 * from a widget model, parses it back, applies it to a new widget id and returns the intent for
 * the configure screen that applying opens. The tests confirm that screen before reading the
 * restored widget. Other tests cover the backup screen's button, a loading dialog posted from a
 * worker after the screen closes, and the rows left after deleting a backup.
 */
package com.sun.magic.widget.activity.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.Button;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.adapter.club.WidgetBackupAdapter;
import com.sun.common.model.CountdownWidgetAttrConfig;
import com.sun.common.model.dto.widget.bak.WidgetBackupFileDto;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.activity.club.ApplyWidgetResActivity;
import com.sun.magic.widget.configure.CountdownWidgetConfigureActivity;
import com.sun.magic.widget.configure.SunImageConfigureActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.WidgetBackupUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import testing.AppTestRunner;
import testing.Await;
import testing.Touch;
import testing.ConfigureScreen;
import testing.DrawnWidget;

@RunWith(AppTestRunner.class)
public class WidgetBackupTest {

    @Test
    public void aBackedUpWidgetConfigIsRestoredOntoAnotherWidget() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownWidgetAttrConfig config = new CountdownWidgetAttrConfig();
        config.setTarget_name("Trip");
        config.setChoose_date("2030-05-01");
        MagicWidgetModel model = new MagicWidgetModel();
        model.setWidget_id(41);
        model.setItem_status("1");
        model.setWidget_type("WIDGET_TYPE_COUNTDOWN_SINGLE");
        // The config is stored as JSON on the model, which is what the backup carries and what the
        // restored widget is read back from.
        model.setWidget_attr_json(JSON.toJSONString(config));

        CountdownWidgetConfigureActivity screen = Robolectric.buildActivity(CountdownWidgetConfigureActivity.class,
                restore(activity, model, 42, CountdownWidgetConfigureActivity.class)).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));

        // Looked up by the new id 42, not 41, so the check proves the config moved to the other
        // widget.
        MagicWidgetModel restored = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(42);
        assertEquals("Trip", WidgetCommUtils.getAttrConfig(restored, CountdownWidgetAttrConfig.class).getTarget_name());
    }

    @Test
    public void aOneImageMultiImageWidgetIsRestoredWithItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(activity.getFilesDir(), "hill.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The attribute JSON names the PNG just written, so the backup must carry that file for
        // widget 44 to draw an image.
        MagicWidgetModel model = DrawnWidget.model(43, "WIDGET_TYPE_IMG", null, "{\"image_mode_int\":2,\"img_path\":\"" + png + "#&#\"}");

        SunImageConfigureActivity screen = Robolectric.buildActivity(SunImageConfigureActivity.class,
                restore(activity, model, 44, SunImageConfigureActivity.class)).setup().get();
        ConfigureScreen.ok(screen, 44);

        DrawnWidget.update(activity, 44, false);
        // The shadow AppWidgetManager holds the view last drawn for id 44.
        View drawn = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(44);
        assertNotNull(((ImageView) drawn.findViewById(R.id.sun_img_widget_v)).getDrawable());
    }

    /** Backs the widget up, restores the backup onto widget target and returns the configure screen's intent it opens. */
    private static Intent restore(Activity activity, MagicWidgetModel model, int target, Class<?> screen) throws Exception {
        WidgetBackupUtils backup = WidgetBackupUtils.getInstance(activity);
        File zip = new File(backup.createWidgetBakFile(model).getWidgetBackupFilePath());
        // The zip is parsed back into the same file description the restore screen takes, so both
        // writing and reading a backup are covered.
        WidgetBackupFileDto file = backup.parseBackupFileDto(zip);

        ApplyWidgetResActivity apply = Robolectric.buildActivity(ApplyWidgetResActivity.class,
                ApplyWidgetResActivity.getApplyWidgetIntent(activity, file, target, true)).setup().get();
        Intent configure = null;
        // Applying finishes asynchronously, so this polls up to 100 times at 50 ms, idling the
        // main looper each time, until a started activity is recorded.
        for (int i = 0; i < 100 && configure == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            configure = shadowOf(apply).getNextStartedActivity();
        }
        // The started screen must match the kind the caller expects for the widget type.
        assertEquals(screen.getName(), configure.getComponent().getClassName());
        return configure;
    }

    @Test
    public void backUpOpensTheWidgetChooser() {
        WidgetBackupActivity activity = Robolectric.buildActivity(WidgetBackupActivity.class).setup().get();
        Button backUp = activity.findViewById(R.id.start_btn);
        assertEquals("Back up", backUp.getText().toString());

        Touch.tap(backUp);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageWidgetActivity.class.getName(), chooser.getComponent().getClassName());
    }

    @Test
    public void aLoadingDialogAskedForByAWorkerIsNotShownOnceTheScreenIsClosed() throws Exception {
        ActivityController<WidgetBackupActivity> controller = Robolectric.buildActivity(WidgetBackupActivity.class).setup();
        WidgetBackupActivity activity = controller.get();
        // Any dialog from the screen's own start-up must be gone first, or the final check could
        // see it instead.
        Await.await(() -> !activity.isShowLoad());
        Thread worker = new Thread(() -> activity.showLoadThread(true));
        worker.start();
        // Joining guarantees the worker has already posted its show request to the main thread
        // before the screen finishes.
        worker.join();

        activity.finish();
        controller.pause().stop().destroy();
        // Running the posted task now, after finish, exercises its second isFinishing check, which
        // keeps the dialog from appearing.
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isShowLoad());
    }

    /** Two backups are listed; the user deletes the first one, then opens the info of the row left: it is that row's file. */
    @Test
    public void afterDeletingABackupTheRowBelowShowsItsOwnInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetBackupUtils backup = WidgetBackupUtils.getInstance(activity);
        File dir = new File(backup.getWidgetBackupDownloadDir());
        dir.mkdirs();
        for (int id = 51; id <= 52; id++) {
            File zip = new File(backup.createWidgetBakFile(DrawnWidget.model(id, "WIDGET_TYPE_COUNTDOWN_SINGLE", null, "{}")).getWidgetBackupFilePath());
            // Each backup is copied under a BAK_ name into the download directory, from which the
            // backup screen is expected to list two rows.
            Files.copy(zip.toPath(), new File(dir, "BAK_" + id + WidgetBackupUtils.BACKUP_FILE_SUFFIX_WITH_P).toPath());
        }
        JSONObject login = new JSONObject();
        login.put("userid", "u1");
        // A logged-in user is set before the screen opens; the finally block clears it so later
        // tests do not inherit the login.
        UserInfoConfig.getInstance(activity).setUserInfoJson(login);
        try {
            WidgetBackupActivity screen = Robolectric.buildActivity(WidgetBackupActivity.class).setup().get();
            RecyclerView rows = screen.findViewById(R.id.widget_list_rv);
            // Waits until both rows are bound as child views, not only counted by the adapter, so
            // the row buttons exist to tap.
            Await.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
            WidgetBackupAdapter adapter = (WidgetBackupAdapter) rows.getAdapter();
            // Captured before the delete, since afterwards position 0 must show this file.
            String secondPath = adapter.getItem(1).getFilePath();

            Touch.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_btn));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
            // Waits for the removal to reach the laid-out rows before tapping the remaining one.
            Await.await(() -> rows.getChildCount() == 1);
            Touch.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_btn));

            String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString();
            // The info text is the assertion message, so a failure shows what the dialog listed
            // instead.
            assertTrue(info, info.contains(secondPath));
        } finally {
            LoginUserModel.cleanLoginUserData();
        }
    }
}
