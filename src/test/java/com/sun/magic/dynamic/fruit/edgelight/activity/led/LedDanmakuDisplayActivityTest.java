/*
 * Saves a scheme through LedDanmakuSchemeDaoImpl, opens LedDanmakuDisplayActivity in pick mode
 * with the stored copy as JSON, and checks that the scheme is both shown and returned. The scheme
 * travels as fastjson strings in intent extras in both directions, so both ends have to agree on
 * the field names.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.sun.magic.widget.db.dao.LedDanmakuSchemeDaoImpl;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.view.LedTextView;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LedDanmakuDisplayActivityTest {

    @Test
    public void savedSchemeIsPlayedAndPickedBack() {
        LedDanmakuScheme scheme = new LedDanmakuScheme();
        scheme.setName("Gate");
        scheme.setText("Welcome home");
        scheme.setTextColor(Color.YELLOW);
        scheme.setTextSize(60);
        scheme.setSpeed(80);
        scheme.setScrolling(true);
        scheme.setBackgroundColor(Color.BLACK);
        LedDanmakuSchemeDaoImpl dao = LedDanmakuSchemeDaoImpl.getInstance(RuntimeEnvironment.getApplication());
        // The save under "local" must report success before anything is read back.
        assertTrue(dao.saveScheme(scheme, "local"));
        // The stored copy is sent, not the local object, so the JSON carries what the database
        // holds.
        String json = JSON.toJSONString(dao.queryValidSchemes().get(0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LedDanmakuDisplayActivity.class)
                .putExtra(LedDanmakuDisplayActivity.EXTRA_SCHEME, json)
                .putExtra(LedDanmakuDisplayActivity.EXTRA_PICK_MODE, true);
        // setup() runs the lifecycle through resume, so the LED text view is already filled from
        // the extra.
        ActivityController<LedDanmakuDisplayActivity> controller =
                Robolectric.buildActivity(LedDanmakuDisplayActivity.class, intent).setup();
        LedDanmakuDisplayActivity activity = controller.get();
        LedTextView text = activity.findViewById(R.id.led_text_tv);
        assertEquals("Welcome home", text.getText().toString());
        // The text colour also comes from the scheme, so the JSON was parsed into its fields and
        // not only its text.
        assertEquals(Color.YELLOW, text.getCurrentTextColor());

        // In pick mode the pick button sets RESULT_OK, with the scheme as JSON under
        // RESULT_SCHEME.
        activity.findViewById(R.id.led_pick_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LedDanmakuScheme picked = JSON.parseObject(
                shadowOf(activity).getResultIntent().getStringExtra(LedDanmakuDisplayActivity.RESULT_SCHEME), LedDanmakuScheme.class);
        // The returned scheme is matched to the saved one by local id.
        assertEquals(scheme.getLocalId(), picked.getLocalId());
    }
}
