/*
 * Adds two resources to the server run by ServerRule, opens MainActivity and switches the bottom
 * navigation to the centre tab. It then takes the first child fragment of the visible top-level
 * fragment. It waits until that fragment's RecyclerView adapter holds both items and lays the list
 * out so it has child views. Finally it taps the first row and checks that the started activity
 * carries the id of the resource added last, which makes newest-first order part of the check.
 */
package com.sun.magic.widget.fragment.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Await.await;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.magic.widget.MainActivity;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testing.ServerRule;

/** The club tab lists the server's resources, newest first; a tap opens the resource's detail. */
@RunWith(testing.AppTestRunner.class)
public class ClubResourceListFragmentTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void listsTheResourcesAndOpensOne() throws Exception {
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            JSONObject res = new JSONObject();
            res.put("title", "Work " + i);
            res.put("resType", "W");
            // addResource returns the id the server assigned; it is kept to compare with the
            // detail intent's extra.
            ids[i] = rule.server.addResource(res);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_center);
        // Runs main-looper work queued by the tab switch, so the fragment transactions have
        // finished before the fragment lookup below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment all = main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().get()
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView list = all.getView().findViewById(R.id.widget_rv);
        // Loading is asynchronous, so the test polls until the adapter reports both items.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // ids[1] is the second resource added, so finding it in the first row is what newest-first
        // means.
        assertEquals(ids[1], shadowOf(main).getNextStartedActivity().getLongExtra("KEY_RESOURCE_ID", 0));
    }
}
