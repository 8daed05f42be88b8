/*
 * Sets up each data-fetching widget kind on its configure screen as a user would and checks what
 * the confirmed widget draws. Two servers feed them: the ServerRule map answers the app's own
 * requests by key, and a local JDK HttpServer serves bodies from the feed map. The local server's
 * address is published through the third.party.feeds system property and also used as the target
 * of the server's redirect keys. Helpers find the last shown dialog of a class and tap list items
 * once they load. start runs before each test, and stop clears the property and frees the port.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.ConfigureScreen.open;
import static testing.ConfigureScreen.confirm;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.dialog.AddCarDialog;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.dialog.PetdexSearchDialog;
import com.sun.net.httpserver.HttpServer;
import com.sun.quickpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import testing.AppTestRunner;
import testing.ServerRule;
import testing.Await;
import testing.DrawnWidget;

/** The fetching kinds set up on their configure screens as a user does, drawn on what the stand-in server or local feed returns. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class ConfigureFeedKindsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule rule = new ServerRule();
    private HttpServer http;
    /** Path -> body the local feed serves (a missing path answers 500). */
    private final Map<String, Object> feed = new HashMap<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; feedUrl reads it back after binding.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            Object body = feed.get(ex.getRequestURI().getPath());
            // byte[] bodies go out raw, anything else as its UTF-8 text, and an absent path as no
            // bytes.
            byte[] out = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 500 answers any path not in the
            // feed, which the failure test relies on.
            ex.sendResponseHeaders(body == null ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        // Set after start so the URL carries the real port.
        System.setProperty("third.party.feeds", feedUrl());
    }

    @After
    public void stop() {
        System.clearProperty("third.party.feeds");
        http.stop(0);
    }

    private String feedUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last dialog of the given class shown. */
    private static Dialog shown(Class<? extends Dialog> kind) {
        // Keeps the last matching dialog, so a screen that showed a kind twice is read at its
        // newest instance; if none was shown, it fails with AssertionError.
        return ShadowDialog.getShownDialogs().stream().filter(kind::isInstance).reduce((a, b) -> b).orElseThrow(AssertionError::new);
    }

    /** Waits for the shown dialog of the given class to list its items, then taps the item at position. */
    private static void pick(Class<? extends Dialog> kind, int list, int position) throws Exception {
        AdapterView<?> items = shown(kind).findViewById(list);
        // Needs more than position items, so the item at that index exists before the click.
        Await.await(() -> items.getAdapter() != null && items.getAdapter().getCount() > position);
        items.performItemClick(null, position, 0);
        // Idling runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The second city, Hilltop, has station 101020100, the id the weather tests key their
     * forecasts by.
     */
    private static final String CITIES = "[{\"stationid\":\"101010100\",\"namecn\":\"Lakeside\",\"districtcn\":\"Lakeside\",\"provcn\":\"North\"},"
            + "{\"stationid\":\"101020100\",\"namecn\":\"Hilltop\",\"districtcn\":\"Hilltop\",\"provcn\":\"South\"}]";

    /** Opens the weather screen, takes the style and picks the second city of the list the server's city link leads to. */
    private WeatherWidgetConfigureActivity weather(int id, String style) throws Exception {
        feed.put("/citylist.json", CITIES);
        // The server's city link points at the local feed, so the city list comes from CITIES.
        rule.server.put("redirect:city_list", feedUrl() + "/citylist.json");
        WeatherWidgetConfigureActivity a = open(WeatherWidgetConfigureActivity.class, id, style);
        // Position 1 of the city grid is Hilltop.
        pick(ChooseCityDialog.class, R.id.lccd_gv, 1);
        return a;
    }

    @Test
    public void weather() throws Exception {
        ServerRule.logIn(rule.server, false);
        rule.server.put("weather:forecast:101020100", JSON.parseObject("{\"current\":{\"current\":{\"temperature\":\"17\",\"weather\":\"Sleet\",\"weatherPic\":\"d07\"}},"
                + "\"forecast15d\":[],\"forecast24h\":[]}"));
        // The forecast is keyed by Hilltop's station id, so the drawn temperature and weather only
        // appear if the picked city drove the request.
        String drawn = confirm(weather(81, "D_1"), 81);
        assertTrue(drawn, drawn.contains("Hilltop") && drawn.contains("Sleet") && drawn.contains("17"));
    }

    /** A member turns the animated weather on: the switch fetches the animation pictures (a zip the server's link leads to),
     * and the widget, drawn on fresh cloudy weather, starts the cloudy scene over the screen. */
    @Test
    public void weatherAnimation() throws Exception {
        ServerRule.logIn(rule.server, true);
        // Overlay drawing is allowed so the scene can be attached over the screen.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 8x8 PNG is written as every picture in the zip.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // bg_snow goes last: the switch counts the pictures as there once it is complete.
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip)) {
            for (String name : new String[]{"cloud1", "cloud2", "cloud3", "cloud4", "cloud5", "cloudy_sunshine", "trace_5", "bg_snow"}) {
                z.putNextEntry(new java.util.zip.ZipEntry(name + ".png"));
                z.write(png.toByteArray());
                if (name.equals("bg_snow")) z.write(new byte[10240]);
            }
        }
        feed.put("/weather.zip", zip.toByteArray());
        // The server's link for the animation pictures leads to the zip on the local feed.
        rule.server.put("redirect:dynamic_weather_icon", feedUrl() + "/weather.zip");
        // The forecast reports Overcast, the text the drawn widget must contain.
        rule.server.put("weather:forecast:101020100", JSON.parseObject("{\"current\":{\"current\":{\"temperature\":\"11\",\"weather\":\"Overcast\",\"weatherPic\":\"d2\"}}}"));
        WeatherWidgetConfigureActivity a = weather(86, "D_1");
        CompoundButton magic = a.findViewById(R.id.magic_weather_cb);
        magic.setChecked(false);
        // Turning the switch off first makes the change to on happen whatever its starting state,
        // so the fetch is triggered.
        magic.setChecked(true);
        WeatherAnimUtils anim = WeatherAnimUtils.getInstance(a);
        // The download runs asynchronously; the screen is confirmed only once the pictures are all
        // there.
        Await.await(anim::isExistAnimRes);
        String drawn = confirm(a, 86);
        assertTrue(drawn, drawn.contains("Overcast"));
        // The scene view is held in a static field set when the scene starts; a non-null parent
        // shows it was attached.
        Await.await(() -> WeatherAnimUtils.mWeatherAnimView != null);
        View scene = WeatherAnimUtils.mWeatherAnimView;
        assertTrue(scene != null && scene.getParent() != null);
    }

    /** Today's limits of a city: local cars with the given tails limited. */
    private static String trafficLimits(String tails) {
        // Uses today's date as both the item key and the day, so the limits count as current
        // whenever the test runs.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        return "{\"item\":[{\"key\":\"" + today + "\",\"display\":{\"limitinfo\":[{\"tab\":\"本地车\",\"type\":\"1\","
                + "\"the_day\":[{\"date\":\"" + today + "\",\"week\":\"周二\",\"xxweihao\":\"" + tails + "\"}]}]}}]}";
    }

    /** Opens the traffic screen, takes style T_1, adds a Hilltop car with plate HB123 in the car dialog and shows the plate; returns the drawn texts. */
    private String carTraffic(int id) throws Exception {
        rule.server.put("trafficCities", JSON.parseArray("[{\"city_name\":\"Lakeside\",\"city_en\":\"lakeside\",\"prefix\":\"L\"},"
                + "{\"city_name\":\"Hilltop\",\"city_en\":\"hilltop\",\"prefix\":\"H\"}]"));
        // Tails 3和8 are what the drawn traffic widget must show.
        rule.server.put("traffic:Hilltop", JSON.parseObject(trafficLimits("3和8")));
        CarTrafficWidgetConfigureActivity a = open(CarTrafficWidgetConfigureActivity.class, id, "T_1");
        Dialog d = shown(AddCarDialog.class);
        Spinner city = d.findViewById(R.id.city_spinner);
        // The spinner is filled from the server's trafficCities answer; waiting for more than two
        // entries makes position 2 valid.
        Await.await(() -> city.getAdapter() != null && city.getAdapter().getCount() > 2);
        pick(AddCarDialog.class, R.id.province_gv, 1);
        city.setSelection(2);
        ((TextView) d.findViewById(R.id.license_et)).setText("B123");
        // Plate B123 is expected to be drawn as HB123 once the picked grid entry is put in front
        // of it.
        d.findViewById(R.id.ok_btn).performClick();
        ((CompoundButton) a.findViewById(R.id.show_license_cb)).setChecked(true);
        // The plate checkbox was ticked just before, so the plate is among the drawn texts
        // returned here.
        return confirm(a, id);
    }

    @Test
    public void carTraffic() throws Exception {
        String drawn = carTraffic(82);
        assertTrue(drawn, drawn.contains("3和8") && drawn.contains("HB123"));
    }

    private static final String MATCHES = "[{\"id\":\"m1\",\"homeName\":\"Brazil\",\"guestName\":\"Japan\",\"gameStatus\":1,"
            + "\"startTime\":\"2026-06-20 18:00:00\"}]";

    @Test
    public void worldCup() {
        // The world-cup kind fetches this fixed path from the local feed, with the matches wrapped
        // under results.
        feed.put("/cache/98ea6376885f94d9c091b7ce646f102a", "{\"results\":" + MATCHES + "}");
        WorldCupConfigureActivity a = open(WorldCupConfigureActivity.class, 83, "W_5");
        String drawn = confirm(a, 83);
        // The match start 18:00:00 is expected shortened to minutes.
        assertTrue(drawn, drawn.contains("Brazil|") && drawn.contains("Japan|") && drawn.contains("2026-06-20 18:00"));
    }

    @Test
    public void weiboHotList() {
        rule.server.put("weibo", JSON.parseArray("[{\"word\":\"Lighthouse relit\"},{\"word\":\"Gossip one\"},{\"word\":\"Tall ships\"}]"));
        WeiboHotListWidgetConfigureActivity a = open(WeiboHotListWidgetConfigureActivity.class, 84, null);
        ((TextView) a.findViewById(R.id.clw_title_lable_dt)).setText("Harbour talk");
        ((CompoundButton) a.findViewById(R.id.clw_show_title_cb)).setChecked(true);
        ((TextView) a.findViewById(R.id.whwc_filter_keyword_dt)).setText("Gossip");
        // The filter keyword drops Gossip one, so no item containing Gossip may be drawn.
        String drawn = confirm(a, 84);
        assertTrue(drawn, drawn.contains("Harbour talk") && drawn.contains("Lighthouse relit") && drawn.contains("Tall ships") && !drawn.contains("Gossip"));
    }

    /** Sorted by heat, descending: the hottest item is drawn first. */
    @Test
    public void weiboHotListByHeatDescending() {
        rule.server.put("weibo", JSON.parseArray("[{\"word\":\"Mild\",\"count\":\"12\"},{\"word\":\"Hottest\",\"count\":\"30\"},{\"word\":\"Coolest\",\"count\":\"5\"}]"));
        WeiboHotListWidgetConfigureActivity a = open(WeiboHotListWidgetConfigureActivity.class, 86, null);
        ((Spinner) a.findViewById(R.id.clw_sort_mode_spinner)).setSelection(1);
        ((CompoundButton) a.findViewById(R.id.clw_is_sort_mode_desc_cb)).setChecked(true);
        // Spinner position 1 with descending order sorts by count: 30, 12, 5 gives Hottest, Mild,
        // Coolest.
        String drawn = confirm(a, 86);
        assertTrue(drawn, drawn.indexOf("Hottest") < drawn.indexOf("Mild") && drawn.indexOf("Mild") < drawn.indexOf("Coolest"));
    }

    @Test
    public void petdex() throws Exception {
        // The feed's manifest points the sprite sheet (8 columns, 9 rows of 24x26 cells) at the feed itself.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 8 columns of 24 and 9 rows of 26 make 192 by 234.
        Bitmap.createBitmap(192, 234, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        feed.put("/mochi.png", png.toByteArray());
        // The manifest's sprite sheet URL points back at the feed, so both the list and the
        // picture load locally.
        feed.put("/manifests/petdex-v1.json", "{\"pets\":[{\"slug\":\"mochi\",\"displayName\":\"Mochi\",\"spritesheetUrl\":\"" + feedUrl() + "/mochi.png\"}]}");
        PetdexWidgetConfigureActivity a = open(PetdexWidgetConfigureActivity.class, 85, null);
        androidx.recyclerview.widget.RecyclerView pets = shown(PetdexSearchDialog.class).findViewById(R.id.petdex_pet_list_rv);
        Await.await(() -> pets.getAdapter() != null && pets.getAdapter().getItemCount() > 0);
        pets.measure(0, 0);
        // Measuring and laying out the list creates its row views, so child 0 exists to click.
        pets.layout(0, 0, 480, 800);
        pets.getChildAt(0).performClick();
        TextView name = a.findViewById(R.id.petdex_pet_name_tv);
        // Choosing a pet is asynchronous; the name shows once it is applied.
        Await.await(() -> "Mochi".contentEquals(name.getText()));
        ((CompoundButton) a.findViewById(R.id.petdex_always_show_bubble_cb)).setChecked(true);
        // With the bubble always shown, its default text is among the drawn texts.
        String drawn = confirm(a, 85);
        assertTrue(drawn, drawn.contains(context.getString(R.string.petdex_bubble_default_text)));
        // The pet image is checked on the drawn widget, not on the configure screen.
        ImageView pet = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(85).findViewById(R.id.petdex_pet_iv);
        assertTrue(pet.getDrawable() != null);
    }

    /** The server fails: weather (style D_2) shows its failure text, traffic keeps the limits it last got, Weibo shows its error,
     * and with no pet list the petdex screen shows its empty list and saves nothing. */
    @Test
    public void failures() throws Exception {
        ServerRule.logIn(rule.server, false);
        String drawn = confirm(weather(91, "D_2"), 91);
        // No forecast was put for Hilltop in this test, so the request fails and the widget shows
        // the failure text.
        assertTrue(drawn, drawn.contains(context.getString(R.string.get_weather_fail)));

        String traffic = carTraffic(92);
        // Stopping the server after the first draw makes the redraw below run with no server, so
        // the 3和8 there comes from what the widget kept.
        rule.server.stop();
        assertTrue(traffic, traffic.contains("3和8") && DrawnWidget.update(RuntimeEnvironment.getApplication(), 92, false).contains("3和8"));

        // No weibo key is put, so the list request fails and the error text is drawn.
        drawn = confirm(open(WeiboHotListWidgetConfigureActivity.class, 94, null), 94);
        assertTrue(drawn, drawn.contains(context.getString(R.string.unable_get_data)));

        // No manifest is in the feed, so the feed answers 500 and the pet search shows its empty
        // list.
        PetdexWidgetConfigureActivity p = open(PetdexWidgetConfigureActivity.class, 95, null);
        View empty = shown(PetdexSearchDialog.class).findViewById(R.id.petdex_empty_tv);
        Await.await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.getVisibility() == View.VISIBLE);
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        // Confirming with no pet chosen leaves widget 95 unsaved.
        assertTrue(WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(95) == null);
    }
}
