/*
 * Checks the third-party feed widget kinds against a JDK HttpServer started on a free local port.
 * serve() records each request path into paths, answers every path with one fixed body (or 500
 * with no body), and sets the "third.party.feeds" system property to the server's address. The
 * World Cup tests draw a model and look for match text. The petdex test calls
 * PetdexCacheManager.getPetList and waits on its callback. stop() runs after each test and may
 * also be called mid-test before serving again.
 */
package com.sun.magic.widget.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.PetdexCacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import testing.AppTestRunner;
import testing.Await;
import testing.DrawnWidget;

/** The third-party feed kinds (World Cup, petdex) read from a local feed server that "third.party.feeds" points them at. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class FeedWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer http;
    /**
     * Filled from the server's handler thread and read by the test after drawing, to prove which
     * feed paths were requested.
     */
    private final List<String> paths = new ArrayList<>();

    /** Serves body (status 500 when null) on every path and points the third-party feeds at it. */
    private void serve(String body) throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back when the property is
        // set.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, which covers the 500 case; otherwise the exact byte
            // count is declared.
            ex.sendResponseHeaders(body == null ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        // Set after start(), so the property never points at a server that is not yet listening.
        System.setProperty("third.party.feeds", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void stop() {
        // Cleared so the feed address does not leak into other test classes.
        System.clearProperty("third.party.feeds");
        if (http != null) http.stop(0);
    }

    private String draw(MagicWidgetModel m) {
        return DrawnWidget.draw(context, m);
    }


    private static MagicWidgetModel worldCup(int id, String attr) {
        MagicWidgetModel m = new MagicWidgetModel();
        m.setWidget_id(id);
        m.setWidget_type("WIDGET_TYPE_WORLD_CUP");
        m.setItem_status("1");
        m.setItemStyleMode("W_5");
        m.setWidget_attr_json(attr);
        return m;
    }

    /**
     * Two matches, both with gameStatus 1; the first has a statusDesc and the second does not.
     */
    private static final String MATCHES = "[{\"id\":\"m1\",\"homeName\":\"Brazil\",\"guestName\":\"Japan\",\"gameStatus\":1,"
            + "\"statusDesc\":\"Soon\",\"startTime\":\"2026-06-20 18:00:00\"},"
            + "{\"id\":\"m2\",\"homeName\":\"Chile\",\"guestName\":\"Ghana\",\"gameStatus\":1,\"startTime\":\"2026-06-21 18:00:00\"}]";

    @Test
    public void worldCupShowsTheScheduleTheFeedReturns() throws Exception {
        serve("{\"results\":" + MATCHES + "}");
        String shown = draw(worldCup(71, "{}"));
        // A name followed by | must be a whole text of its own, and the start time is expected
        // without its seconds.
        assertTrue(shown, shown.contains("Brazil|") && shown.contains("Japan|") && shown.contains("VS|") && shown.contains("2026-06-20 18:00"));
        assertTrue(shown, shown.contains("Chile vs Ghana"));
        // The schedule must have been fetched from this fixed path on the feed server.
        assertTrue(paths.toString(), paths.contains("/cache/98ea6376885f94d9c091b7ce646f102a"));
    }

    @Test
    public void worldCupKeepsItsCachedScheduleWhenTheFeedFails() throws Exception {
        serve(null);
        // toJSONString on a String quotes and escapes it, so schedule_data holds the list as a
        // JSON string; Peru in place of Brazil proves the cached copy was drawn.
        String attr = "{\"schedule_data\":" + com.alibaba.fastjson.JSON.toJSONString(MATCHES.replace("Brazil", "Peru")) + ",\"schedule_cache_time\":1}";
        String shown = draw(worldCup(72, attr));
        assertTrue(shown, shown.contains("Peru|") && shown.contains("Japan|"));
        // The feed was still asked before the cache was used.
        assertFalse(paths.isEmpty());
    }

    /** Runs getPetList and waits for the answer its worker thread posts to the main looper. */
    private String petList() throws Exception {
        StringBuilder got = new StringBuilder();
        PetdexCacheManager.getPetList(context, new PetdexCacheManager.PetListCallback() {
            @Override public void onSuccess(List<com.sun.common.model.widget.data.PetdexPetInfo> pets) { got.append(pets.get(0).getDisplayName()); }
            @Override public void onError(String error, List<com.sun.common.model.widget.data.PetdexPetInfo> cacheData) { got.append("error"); }
        });
        // Waits because the callback is posted to the main looper after the worker finishes.
        Await.await(() -> got.length() > 0);
        return got.toString();
    }

    @Test
    public void petdexListComesFromTheFeedAndFallsBackToTheCache() throws Exception {
        serve("{\"pets\":[{\"slug\":\"mochi\",\"displayName\":\"Mochi\",\"spritesheetUrl\":\"https://assets.example/mochi.png\"}]}");
        assertEquals("Mochi", petList());
        assertTrue(paths.toString(), paths.contains("/manifests/petdex-v1.json"));
        // Stops the first server so that the next serve() replaces it with one that answers 500.
        stop();
        serve(null);
        // Only the timestamp is changed. The list cached by the first call stays, and the next
        // call is expected to return it despite the 500.
        context.getSharedPreferences("petdex_cache", Context.MODE_PRIVATE).edit().putLong("petdex_cache_timestamp", 1).commit();
        assertEquals("Mochi", petList());
        // Clearing the prefs removes that cache, so the failing feed now ends in onError.
        context.getSharedPreferences("petdex_cache", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("error", petList());
        MagicWidgetModel m = new MagicWidgetModel();
        m.setWidget_id(73);
        m.setWidget_type("WIDGET_TYPE_PETDEX");
        m.setItem_status("1");
        m.setStyleMode("PET");
        // This spritesheet path does not exist, so drawing must show the load error string.
        m.setWidget_attr_json("{\"file_path_spritesheet\":\"/nonexistent/mochi.png\"}");
        String shown = draw(m);
        assertTrue(shown, shown.contains(context.getString(com.sun.quickpay.R.string.petdex_load_error)));
    }
}
