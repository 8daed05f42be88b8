/*
 * Exercises MagicServer over real HTTP; each test starts a fresh server on a free port and stops
 * it afterwards. call sends an optional JSON body and optional Authorization token to a path under
 * /magical-server/ and parses the JSON reply. The tests cover mail-code registration and login,
 * token checks on ".apis" paths, paid resources charged against a balance, member-only note sync
 * and the version check. Outcomes are read from the reply's "code" and "message" fields.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MagicServerTest {
    private MagicServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl gives the address the calls use.
        server = MagicServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Setting doOutput makes HttpURLConnection send a POST, so calls with a body are POSTs and
     * calls without one are GETs. The outcome checked is the JSON "code" field; an HTTP status of
     * 400 or above would instead make getInputStream throw.
     */
    private JSONObject call(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/magical-server/" + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a@b.c with the mail code the server issued, logs in, and returns the login info. */
    private JSONObject registerAndLogin() throws Exception {
        // The server's reply to the code request carries vs and randomCode, which registration
        // must echo back.
        JSONObject code = call("user/getMailVerificationCode.action", null, "{\"email\":\"a@b.c\",\"type\":\"ZC\"}").getJSONObject("message");
        JSONObject reg = new JSONObject();
        reg.put("email", "a@b.c");
        reg.put("username", "Ann");
        reg.put("userpass", "pw1");
        reg.put("vs", code.getString("vs"));
        reg.put("randomCode", code.getString("randomCode"));
        // Registration must succeed with 200, or the login below has no account.
        assertEquals("200", call("user/userRegister.action", null, reg.toJSONString()).getString("code"));
        return call("user/userLogin.api", null, "{\"userid\":\"a@b.c\",\"userpass\":\"pw1\"}").getJSONObject("message");
    }

    @Test
    public void registerThenLoginGivesTokenWithoutMembership() throws Exception {
        // A registration whose vs and randomCode were never issued is refused with 201.
        assertEquals("201", call("user/userRegister.action", null,
                "{\"email\":\"x@b.c\",\"username\":\"X\",\"userpass\":\"p\",\"vs\":\"v\",\"randomCode\":\"1\"}").getString("code"));
        JSONObject info = registerAndLogin();
        assertNotNull(info.getString("token"));
        // A new account's login info has no mvalidms entry, so no membership is set yet.
        assertFalse(info.containsKey("mvalidms"));
        // A wrong password gives 201, the same code used for the other refusals here.
        assertEquals("201", call("user/userLogin.api", null, "{\"userid\":\"a@b.c\",\"userpass\":\"bad\"}").getString("code"));
        // an RSA-encrypted body (as the app's own login sends) can't be read
        assertEquals("400", call("user/userLogin.api", null, "TWFnaWM=").getString("code"));
    }

    @Test
    public void apisCallNeedsKnownToken() throws Exception {
        // A request with no token gives 401; a token the server never issued gives 403.
        assertEquals("401", call("clubUser/queryBalance.apis", null, null).getString("code"));
        assertEquals("403", call("clubUser/queryBalance.apis", "nope", null).getString("code"));
    }

    @Test
    public void purchaseNeedsBalanceAndUnlocksDownload() throws Exception {
        JSONObject info = registerAndLogin();
        String token = info.getString("token");
        JSONObject res = new JSONObject();
        res.put("title", "Clock");
        res.put("price", 5);
        long id = server.addResource(res);
        // The request offers resPrice 0, but the charge follows the stored price of 5: from a
        // balance of 8, 3 is left.
        String buy = "{\"resId\":" + id + ",\"resType\":\"W\",\"resPrice\":0}";
        // Before any balance is set the purchase is refused with 201, and the status stays "0".
        assertEquals("201", call("clubUser/purchaseRes.apis", token, buy).getString("code"));
        assertEquals("0", call("clubUser/queryPurchaseStatus.apis", token, buy).getString("message"));

        server.setBalance(info.getString("userid"), new BigDecimal(8));
        assertEquals("200", call("clubUser/purchaseRes.apis", token, buy).getString("code"));
        // After a successful purchase the status turns to "1".
        assertEquals("1", call("clubUser/queryPurchaseStatus.apis", token, buy).getString("message"));
        assertEquals(3, call("clubUser/queryBalance.apis", token, null).getIntValue("message"));
    }

    @Test
    public void noteSyncIsForMembersAndKeepsTheNewerCopy() throws Exception {
        JSONObject info = registerAndLogin();
        String token = info.getString("token");
        String query = "{\"list\":[{\"cid\":\"n1\",\"syncType\":\"N\",\"updateTime\":5}]}";
        // Without membership, even the sync-data query is refused with 201.
        assertEquals("201", call("note/querySyncData.apis", token, query).getString("code"));

        // Membership end is given in seconds: the current time in seconds plus 3600 keeps the user
        // a member for the next hour.
        server.setMemberUntil(info.getString("userid"), System.currentTimeMillis() / 1000 + 3600);
        JSONObject up = new JSONObject();
        // Each sync upload carries the token from a fresh query, which is why the query is
        // repeated before the second upload.
        up.put("token", call("note/querySyncData.apis", token, query).getJSONObject("message").getString("token"));
        up.put("noteCids", new String[]{"n1"});
        up.put("noteModelList", JSON.parseArray("[{\"cid\":\"n1\",\"content\":\"new\",\"modifytime\":5}]"));
        // The data field holds the payload as a JSON string, so JSON.toJSONString quotes the
        // already encoded text a second time.
        call("note/syncData.apis", token, "{\"data\":" + JSON.toJSONString(up.toJSONString()) + "}");

        up.put("token", call("note/querySyncData.apis", token, query).getJSONObject("message").getString("token"));
        // The second upload has modifytime 3, older than the stored 5, so the reply must still
        // hold "new".
        up.put("noteModelList", JSON.parseArray("[{\"cid\":\"n1\",\"content\":\"old\",\"modifytime\":3}]"));
        JSONObject back = call("note/syncData.apis", token, "{\"data\":" + JSON.toJSONString(up.toJSONString()) + "}").getJSONObject("message");
        // noteModelList comes back as a string that has to be parsed again.
        assertEquals("new", JSON.parseArray(back.getString("noteModelList")).getJSONObject(0).getString("content"));
    }

    @Test
    public void updateCheckOffersOnlyNewerVersion() throws Exception {
        JSONObject app = new JSONObject();
        app.put("packagename", "com.sun.quickpay");
        app.put("versioncode", 370);
        app.put("url", "app/q.apk");
        // The app record is stored under "app:" plus the package name, which the check looks up
        // from the query string.
        server.put("app:com.sun.quickpay", app);
        // A caller on version 369 is offered 370 with 200; a caller already on 370 gets 201,
        // meaning nothing newer.
        assertEquals("200", call("app/checkAppVersion.action?packagename=com.sun.quickpay&versioncode=369", null, null).getString("code"));
        assertEquals("201", call("app/checkAppVersion.action?packagename=com.sun.quickpay&versioncode=370", null, null).getString("code"));
    }
}
