/*
 * Runs MemberDialog on a Robolectric activity against the server held by ServerRule. The test
 * seeds two products and a user, stores the login reply through UserInfoConfig, and shows the
 * dialog. It then waits for the product grid to fill, clicks buy, and waits for the server's
 * refusal message. Membership is read through LoginDataUtils.isMExp before and after the purchase
 * attempt.
 */
package com.sun.magic.widget.dialog;

import static testing.Await.await;
import static org.junit.Assert.assertEquals;
import static testing.Alerts.latestMessage;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.MemberProduct;
import com.sun.idea.login.LoginDataUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** The member dialog lists the server's products; buying one stops at the encrypted order call, and a non-member stays one. */
@RunWith(testing.AppTestRunner.class)
public class MemberDialogTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Posts the credentials to the login endpoint with no token. It returns the reply's "message"
     * object, which setUserInfoJson stores as the user info.
     */
    private JSONObject login() throws Exception {
        JSONObject login = new JSONObject();
        login.put("userid", "fay@example.com");
        login.put("userpass", "secret-pass");
        return rule.call("user/userLogin.api", null, login.toJSONString()).getJSONObject("message");
    }

    /**
     * Builds one product in the shape the server serves. name and name_en are equal, so the
     * expected names hold in either language.
     */
    private static JSONObject product(int id, String name, String price) {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", name);
        o.put("name_en", name);
        o.put("days", 30);
        o.put("price", price);
        return o;
    }

    @Test
    public void listsTheProductsAndANonMemberStaysOne() throws Exception {
        JSONArray products = new JSONArray();
        products.add(product(1, "One month", "6"));
        products.add(product(2, "One year", "60"));
        // Products are seeded before the dialog is shown, so the grid can only be filled from
        // these two.
        rule.server.put("products", products);
        rule.server.addUser("fay", "fay@example.com", "secret-pass");
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserInfoConfig.getInstance(host).setUserInfoJson(login());
        // The fresh user reads 1 here, the same value the end of the test expects after the
        // refused order.
        assertEquals(1, LoginDataUtils.isMExp(host));

        MemberDialog dialog = new MemberDialog(host);
        dialog.show();
        GridView grid = dialog.findViewById(R.id.shop_gv);
        // The adapter is set asynchronously, so the wait covers both its arrival and its two
        // items.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        ListAdapter shown = grid.getAdapter();
        assertEquals(2, shown.getCount());
        assertEquals("One month", ((MemberProduct) shown.getItem(0)).getName());
        assertEquals("One year", ((MemberProduct) shown.getItem(1)).getName());

        // the order goes RSA-encrypted, which the stand-in cannot read: it refuses, and nothing is bought
        dialog.findViewById(R.id.ok_btn).performClick();
        // Waiting for the message makes sure the order call finished before membership is checked
        // again.
        await(() -> "Unreadable request".equals(latestMessage()));
        assertEquals("Unreadable request", latestMessage());
        assertEquals(1, LoginDataUtils.isMExp(host));
    }
}
