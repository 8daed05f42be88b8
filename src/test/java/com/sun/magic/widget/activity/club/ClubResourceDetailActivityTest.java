/*
 * Checks that the detail screen of a club resource fills in its title and author from the server.
 * A user and a resource are stored through ServerRule, and the screen is started with the resource
 * id under KEY_RESOURCE_ID. The test polls until the title appears, then reads the author.
 */
package com.sun.magic.widget.activity.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** The detail screen of a club resource shows what the stand-in server has on it. */
@RunWith(testing.AppTestRunner.class)
public class ClubResourceDetailActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void showsTheResourcesTitleAndAuthor() throws Exception {
        JSONObject res = new JSONObject();
        res.put("title", "Clock");
        res.put("resType", "W");
        res.put("price", 5);
        res.put("description", "A round clock #time");
        // The resource's userId links it to the registered user, whose name is expected as the
        // author.
        res.put("userId", rule.server.addUser("dave", "dave@example.com", "secret-pass"));
        long id = rule.server.addResource(res);
        ClubResourceDetailActivity activity = Robolectric.buildActivity(ClubResourceDetailActivity.class,
                new Intent().putExtra("KEY_RESOURCE_ID", id)).setup().get();
        // Up to 250 rounds of a 20 ms sleep plus a main looper drain give the reply about 5 s to
        // arrive. The loop breaks as soon as the title reads Clock, and the asserts after it fail
        // if it never does.
        for (int i = 0; i < 250; i++) {
            TextView title = activity.findViewById(R.id.resource_title_tv);
            if (title != null && "Clock".contentEquals(title.getText())) break;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Clock", ((TextView) activity.findViewById(R.id.resource_title_tv)).getText().toString());
        assertEquals("dave", ((TextView) activity.findViewById(R.id.resource_author_tv)).getText().toString());
    }
}
