/*
 * Installs two packages, opens AppUsageSettingsActivity, turns off the switch on the p.game row
 * and confirms with the OK item, then checks that the saved usage filter list holds just that
 * package.
 */
package com.sun.appusage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppUsageSettingsActivityTest {

    @Test
    public void switchedOffAppIsSavedAsHidden() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"p.game", "p.mail"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Labels "game" and "mail" come from dropping the "p." prefix.
            info.applicationInfo.nonLocalizedLabel = pkg.substring(2);
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        AppUsageSettingsActivity activity = Robolectric.buildActivity(AppUsageSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.aps_app_list);
        RecyclerView.ViewHolder game = null;
        // Rows exist only after layout, so each round idles the looper, then measures and lays the
        // list out at 1080 × 4000 px so RecyclerView binds its visible items; up to 100 rounds of
        // 20 ms.
        for (int i = 0; i < 100 && game == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int p = 0; p < list.getChildCount(); p++) {
                TextView label = list.getChildAt(p).findViewById(R.id.txt_app_label);
                // Only the ending of the label text is matched, so any text before the package
                // name does not matter.
                if (label.getText().toString().endsWith("p.game")) {
                    game = list.getChildViewHolder(list.getChildAt(p));
                }
            }
        }
        // If no row matched within the rounds, game stays null and this line fails the test.
        game.itemView.findViewById(R.id.app_switch).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        // With only p.game switched off, the saved string is exactly "p.game", with no separator.
        assertEquals("p.game", AppConfig.getAppUsageFilterList(context));
    }
}
