/*
 * Tests avatar upload end to end. It registers a user on the test server through ServerRule, logs
 * in through user/userLogin.api and stores the returned message as the app's user info, so the
 * edit screen starts as that user. It then hands the screen a picked 1200x1200 PNG the way a media
 * picker result arrives, and waits for the "Photo saved" alert. Finally it downloads the user's
 * photo from the server and checks the image width.
 */
package com.sun.sentence;

import static testing.Await.await;
import static org.junit.Assert.assertEquals;
import static testing.Alerts.latestMessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.media.SelectedMedia;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import testing.ServerRule;

/** Uploading an avatar on the edit-user-info screen, against the stand-in server (profile edits go RSA-encrypted). */
@RunWith(testing.AppTestRunner.class)
public class EditUserInfoActivityTest {
    /**
     * Gives each test a server and the rule's call helper for API requests.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void theChosenPhotoReachesTheServerAsTheAvatar() throws Exception {
        // addUser returns the new user's id, which later forms the photo download path.
        String uid = rule.server.addUser("gil", "gil@example.com", "secret-pass");
        JSONObject login = new JSONObject();
        login.put("userid", "gil@example.com");
        login.put("userpass", "secret-pass");
        // The login reply's "message" object becomes the stored user info the activity reads when
        // it is created.
        UserInfoConfig.getInstance(RuntimeEnvironment.getApplication()).setUserInfoJson(rule.call("user/userLogin.api", null, login.toJSONString()).getJSONObject("message"));
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();

        File photo = new File(edit.getCacheDir(), "me.png");
        // A 1200 x 1200 solid blue bitmap, larger than the avatar size the screen keeps.
        Bitmap bmp = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectedMedia media = new SelectedMedia();
        media.setPath(photo.getPath());
        ArrayList<SelectedMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Feeds the selection back as request code 166, with the list under "KEY_SELECT_RESULT".
        edit.onActivityResult(166, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_SELECT_RESULT", chosen));
        // The upload runs asynchronously, so the test polls for the alert before asserting it.
        await(() -> "Photo saved".equals(latestMessage()));
        assertEquals("Photo saved", latestMessage());

        // Fetches the stored avatar straight from the server by user id, without going through the
        // app.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(rule.server.baseUrl() + "/magical-server/userphoto/" + uid).build()).execute()) {
            assertEquals(200, r.code());
            byte[] avatar = r.body().bytes();
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Reads only the image bounds, so outWidth is filled without decoding the pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(avatar, 0, avatar.length, size);
            // The screen scales the photo down to fit 300 x 300.
            assertEquals(300, size.outWidth);
        }
    }
}
