package testing;

import com.sun.idea.login.LoginUserModel;

import org.junit.rules.ExternalResource;

import server.MagicServer;

/** Starts the stand-in server on a free port, points the app's server URLs at it ("magical.server") and stops it after the test;
 * the login the app caches in a static field is dropped before and after. */
public class ServerRule extends ExternalResource {
    public MagicServer server;

    @Override
    protected void before() throws Exception {
        LoginUserModel.cleanLoginUserData();
        server = MagicServer.start(0);
        System.setProperty("magical.server", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("magical.server");
        server.stop();
        LoginUserModel.cleanLoginUserData();
    }
}
