/*
 * Drives the app-backup screen under Robolectric. A helper registers package p.notes with its
 * source APK path pointing at a file the test controls, opens the screen and waits for its list to
 * load. It then finds the package's row and selects the extract context action on it. Each test
 * checks either the copied APK in the download directory or the failure toast.
 */
package com.sun.app.bak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Await.await;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sun.idea.util.file.FileUtils;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BakAppActivityTest {

    @Test
    public void installedAppIsListedAndItsApkExtracted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "base.apk");
        // Known bytes let the copy be compared byte for byte.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        extract(apk);
        // The expected name joins the package name, the version name and 0.
        File exported = new File(FileUtils.getDownloadDirPath(), "p.notes_1.2_0.apk");
        // The copy appears off the test thread, so this polls up to 100 times at 20 ms, about two
        // seconds, until the file is non-empty.
        for (int i = 0; i < 100 && exported.length() == 0; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(exported.toPath()));
    }

    @Test
    public void apkThatCannotBeReadIsReportedAsFailedNotExtracted() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "split");
        // A directory at the APK path cannot be read as a file, which drives the failure branch.
        apk.mkdirs();
        extract(apk);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    /** Lists an installed app p.notes whose APK is at {@code apk} and picks Extract APK on it. */
    private static void extract(File apk) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "p.notes";
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "p.notes";
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(info);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BakAppActivity activity = Robolectric.buildActivity(BakAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_lv);
        // The list's adapter is set later, so each pass idles the main looper to run posted work.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        int position = -1;
        // There is no break: if several rows matched, the last would be used.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("p.notes".equals(((AppBean) list.getAdapter().getItem(i)).mPackageName)) {
                position = i;
            }
        }
        assertTrue(position >= 0);

        AdapterView.AdapterContextMenuInfo menuInfo = new AdapterView.AdapterContextMenuInfo(null, position, position);
        // getMenuInfo is overridden because the activity reads the row position from the item's
        // menu info; this helper relies on item id 1 with group 6 to select extracting.
        RoboMenuItem extract = new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return menuInfo;
            }
        };
        extract.setGroupId(6);
        activity.onContextItemSelected(extract);
    }
}
