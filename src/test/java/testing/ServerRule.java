/*
 * Wraps each test in a local server and a clean login state, and gives tests two ways to log in.
 * before starts the server, gives it the app's EncTool codec, and publishes its base URL in the
 * "magical.server" system property. after undoes these in reverse order. call posts raw JSON as an
 * ordinary client, and keepLogin stores a user id and server-issued token in UserInfoConfig. The
 * static logIn goes through the app's OkHttpUtils login and saves its reply.
 */
package testing;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.encrypt.EncTool;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.MagicServer;

/** Starts the stand-in server on a free port (reading and writing the fields the app wraps with its EncTool), points the app's server URLs at it ("magical.server") and stops it after the test;
 * the login the app caches in a static field is dropped before and after. */
public class ServerRule extends ExternalResource {
    /**
     * Set in before and valid only until after stops it, so it must not be used in a static
     * initializer or after the test.
     */
    public MagicServer server;

    @Override
    protected void before() throws Exception {
        LoginUserModel.cleanLoginUserData();
        // Port 0 lets the server pick a free port, so the real URL is only known from baseUrl().
        server = MagicServer.start(0);
        EncTool enc = MyTool.getCommEnc();
        // The server decodes with enc's dncode and encodes with encode, the same EncTool the app
        // uses, so wrapped fields match on both sides.
        server.setCodec(enc::dncode, enc::encode);
        System.setProperty("magical.server", server.baseUrl());
    }

    @Override
    protected void after() {
        // The property is cleared before the server stops, so nothing started afterwards is
        // pointed at a closed port.
        System.clearProperty("magical.server");
        server.stop();
        LoginUserModel.cleanLoginUserData();
    }

    /** Posts the JSON body to the server's path as a plain client (with the token when given) and returns its answer. */
    public JSONObject call(String path, String token, String body) throws IOException {
        // The path is appended after "/magical-server/" with no separator handling; pass it
        // without a leading slash.
        Request.Builder rb = new Request.Builder().url(server.baseUrl() + "/magical-server/" + path)
                .post(RequestBody.create(body, MediaType.parse("application/json")));
        // The token goes into Authorization exactly as given, with no scheme prefix added.
        if (token != null) rb.header("Authorization", token);
        // The response is closed by try-with-resources once its body has been read.
        try (Response r = new OkHttpClient().newCall(rb.build()).execute()) {
            return JSONObject.parseObject(r.body().string());
        }
    }

    /** Logs the user in on the server and keeps the login (user id and token) as the app does. */
    public void keepLogin(String uid) {
        JSONObject login = new JSONObject();
        login.put("userid", uid);
        // The token is whatever server.logIn issues for the uid, so it is valid only on this
        // server instance.
        login.put("token", server.logIn(uid));
        UserInfoConfig.getInstance(RuntimeEnvironment.getApplication()).setUserInfoJson(login);
    }

    /** Adds a user to the server (a member for an hour when asked), logs in with the app's own call and keeps the
     * login info as the login screen does. */
    public static void logIn(MagicServer server, boolean member) {
        Context context = RuntimeEnvironment.getApplication();
        String uid = server.addUser("Ann", "a@b.c", "pw");
        // Expiry is in seconds: at a clock of 1000 s the member runs until 4600 s.
        if (member) server.setMemberUntil(uid, System.currentTimeMillis() / 1000 + 3600);
        JSONObject info = (JSONObject) OkHttpUtils.sendResultPost("https://api.test.example/magical-server/user/userLogin.api",
                "{\"userid\":\"a@b.c\",\"userpass\":\"pw\"}").getMessage();
        // Only for a member, the mvalidms value the server sent is re-encoded with the code from
        // LoginDataUtils.getMvsCode before it is kept. A non-member's info is kept as sent.
        if (member) info.put("mvalidms", LoginDataUtils.getMvsCode(context).encode(info.getString("mvalidms")));
        UserInfoConfig.getInstance(context).setUserInfoJson(info);
        // Dropping the static cache after saving keeps a login cached earlier in the test from
        // outliving the one just saved.
        LoginUserModel.cleanLoginUserData();
    }
}
