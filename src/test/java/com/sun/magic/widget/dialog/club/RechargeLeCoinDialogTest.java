/*
 * Shows RechargeLeCoinDialog against ServerRule's server, which serve() seeds with two coin
 * packages and the given pay methods. The first test reads the dialog's private fields adapter and
 * payMethodAdapter through ReflectionHelpers, so renaming those fields breaks it. The second test
 * taps the second package row, then clicks buy, and waits for the server's refusal.
 */
package com.sun.magic.widget.dialog.club;

import static testing.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.dto.widget.club.resp.LeCoinPackageVo;
import com.sun.common.model.vo.pay.PayMethodVo;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import testing.Alerts;
import testing.ServerRule;

/** The recharge dialog shows the coin packages and pay methods the stand-in server lists, and a tapped package goes on to the order. */
@RunWith(testing.AppTestRunner.class)
public class RechargeLeCoinDialogTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Builds one list entry keyed by either price or code. name and nameEn are equal, so the shown
     * label is the same in both languages.
     */
    private static JSONObject item(String key, String value, String name) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        o.put("name", name);
        o.put("nameEn", name);
        return o;
    }

    /** The stand-in server lists two coin packages (60 coins for 6, 300 for 30) and these pay methods. */
    private void serve(JSONObject... methods) {
        JSONArray packages = new JSONArray();
        packages.add(item("price", "6", "60 coins"));
        packages.add(item("price", "30", "300 coins"));
        rule.server.put("lePackages", packages);
        JSONArray pay = new JSONArray();
        // The pay methods are served in argument order, which the expected code list follows.
        pay.addAll(java.util.Arrays.asList(methods));
        rule.server.put("payMethods", pay);
    }

    @Test
    public void showsTheListedPackagesAndPayMethodsButNeverLeCoins() throws Exception {
        // Three methods are served, one of them LC. The expected list keeps only W and U, in their
        // served order.
        serve(item("code", "LC", "Le coins"), item("code", "W", "WeChat"), item("code", "U", "Union"));

        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RechargeLeCoinDialog dialog = new RechargeLeCoinDialog(host, new Intent());
        dialog.show();
        // The && checks adapter first, so the size check runs only once the package adapter
        // exists. Waiting for a size of 2 rather than 3 shows the pay-method list has been
        // filtered.
        await(() -> ReflectionHelpers.getField(dialog, "adapter") != null
                && ReflectionHelpers.<BaseRecyclerAdapter<PayMethodVo>>getField(dialog, "payMethodAdapter").getData().size() == 2);

        List<LeCoinPackageVo> shown = ReflectionHelpers.<BaseByRecyclerViewAdapter<LeCoinPackageVo>>getField(dialog, "adapter").getData();
        assertEquals(List.of("60 coins", "300 coins"), shown.stream().map(LeCoinPackageVo::getName).collect(Collectors.toList()));
        List<PayMethodVo> pay = ReflectionHelpers.<BaseRecyclerAdapter<PayMethodVo>>getField(dialog, "payMethodAdapter").getData();
        assertEquals(List.of("W", "U"), pay.stream().map(PayMethodVo::getCode).collect(Collectors.toList()));
        // Only the first remaining pay method starts out checked.
        assertTrue(pay.get(0).isCheck() && !pay.get(1).isCheck());
    }

    @Test
    public void tappingAPackageGoesOnToTheOrder() throws Exception {
        serve(item("code", "W", "WeChat"));
        // Logs a user in through ServerRule before the dialog shows, so the order can go out.
        ServerRule.logIn(rule.server, false);
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RechargeLeCoinDialog dialog = new RechargeLeCoinDialog(host, new Intent());
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.product_list_rv);
        // The wait is for two laid-out child rows, not just the adapter, because the click below
        // needs a real row view.
        await(() -> list.getChildCount() == 2);

        list.getChildAt(1).performClick();
        // Idles the main looper so that the click's handling runs before the check states are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<LeCoinPackageVo> shown = ReflectionHelpers.<BaseByRecyclerViewAdapter<LeCoinPackageVo>>getField(dialog, "adapter").getData();
        // Tapping row 1 checks it and clears row 0, so only one package is selected at a time.
        assertTrue(!shown.get(0).isCheck() && shown.get(1).isCheck());
        // the order is sent RSA-encrypted, which the stand-in can't read: its refusal shows the order went out
        dialog.findViewById(R.id.ok_btn).performClick();
        // The refusal message shows that the order request reached the server.
        await(() -> Alerts.latestMessage() != null);
        assertEquals("Unreadable request", Alerts.latestMessage());
    }
}
