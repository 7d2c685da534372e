/*
 * Base class for the app's Robolectric tests. Before each test it clears static fields that would
 * otherwise carry instances over from a previous test. It then starts a fresh server on a free
 * port and points the app at it through the shipg.server system property. After the test it clears
 * the property and stops any servers. Helpers create accounts and orders by calling the server
 * directly, save a login, follow started activities, pump the main looper until a condition holds,
 * and collect the visible texts of a view tree.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenix.shipg.api.oauth.OAuth2Client;
import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Each test: a fresh stand-in server, the app pointed at it, and the app's statics as in a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    private HttpServer pages;

    @Before
    public void startServer() throws Exception {
        // Each pair names a class under com.dalvenix.shipg and one of its static fields; nulling
        // them keeps one test's singletons and cached fragments out of the next.
        String[][] statics = {
                {"store.ShipSSharePreference", "instance"},
                {"view.fragment.dialog.BaseDialogFragment", "m_inflater"},
                {"view.fragment.dialog.BaseDialogFragment", "m_activity"},
                {"view.fragment.sub.ListWaitingBillingFragment", "shipListWaitingBillingFragment"},
                {"view.fragment.sub.ListCancelBillingFragment", "shipListCancelBillingFragment"},
                {"view.fragment.sub.ListProcessBillingFragment", "shipListProcessBillingFragment"},
                {"view.fragment.sub.ListFinishBillingFragment", "shipListCompleteBillingFragment"},
                {"view.fragment.sub.ListAllOrderFragment", "shipListAllBillingFragment"},
                {"view.fragment.main.FavouriteFragment", "favouriteFragment"}};
        for (String[] s : statics) {
            // getDeclaredField also finds private fields, and setAccessible allows null to be
            // written into them. A renamed field makes this throw NoSuchFieldException.
            Field f = Class.forName("com.dalvenix.shipg." + s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Port 0 lets the server bind any free port; its url then becomes the address the app
        // uses.
        server = StubServer.start(0, 1);
        System.setProperty("shipg.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("shipg.server");
        server.stop();
        // pages exists only if the test called htmlPages.
        if (pages != null) {
            pages.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this status and an HTML page. */
    protected void htmlPages(int status) throws IOException {
        // A second call replaces the running page server, so only one is listening.
        if (pages != null) {
            pages.stop(0);
        }
        // Port 0 takes a free loopback port, which is read back below for the property.
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            byte[] page = "<html><body>Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // Passing the length makes the response use a fixed Content-Length instead of chunked
            // encoding.
            exchange.sendResponseHeaders(status, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pages.start();
        // This replaces the address set in startServer, so every later request in the test goes
        // here.
        System.setProperty("shipg.server", "http://127.0.0.1:" + pages.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds (answers come from background threads). */
    protected static void until(BooleanSupplier condition) {
        // After 10 seconds it fails with an AssertionError, so a callback that never comes fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round runs the tasks posted to the main looper, then sleeps 5 ms so background
            // threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle also runs tasks that were posted after the last round, such as UI updates
        // that follow a callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the list's next page fail, closes the screen, and checks that no retry timer started
     * by the failure outlives it.
     */
    protected static void failNextPageThenClose(Activity screen, ListView list) throws Exception {
        Set<Thread> before = timers();
        // Binding a free port and closing it at once gives an address where nothing listens, so
        // requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("shipg.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // Scrolls to the last data row, skipping footers such as the loading view, so that the
        // next page is requested.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        // A Timer thread that was not there before is taken as the retry started by the failed
        // request.
        until(() -> !before.containsAll(timers()));
        screen.finish();
        Set<Thread> retries = timers();
        retries.removeAll(before);
        for (Thread t : retries) {
            // Each new timer thread gets up to 11 seconds to end after the screen finishes; if it
            // is still alive, the test fails.
            t.join(11000);
            assertFalse("a retry timer outlives the screen", t.isAlive());
        }
    }

    /** The live threads of java.util.Timer. */
    private static Set<Thread> timers() {
        Set<Thread> out = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number, so the prefix finds them.
            if (t.getName().startsWith("Timer-")) {
                out.add(t);
            }
        }
        return out;
    }

    protected static String enc(String s) {
        // Encodes with UTF-8, so Vietnamese letters become percent escapes and spaces become "+".
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Registers a transporter account with password 123456 through the server. */
    protected void register(String user, String email) {
        register("transporter", user, email);
    }

    /** Registers the shop account (shop / 123456) as a shop and returns its token. */
    protected String shop() {
        register("shop", "shop", "shop@example.com");
        return server.login("shop", "123456");
    }

    /** The shop, then the transporter driver / 123456; returns the shop's token. */
    protected String shopAndDriver() {
        String shop = shop();
        register("driver", "driver@example.com");
        return shop;
    }

    private void register(String kind, String user, String email) {
        // Every account gets the password 123456, the phone 0901234567, the code +84 (sent as
        // %2B84) and the name "Tài xế " plus the user name; kind picks the registration path.
        server.call("POST", "/api/account/register/" + kind, "username=" + user
                + "&password=123456&confirmPassword=123456&email=" + enc(email)
                + "&phoneNumber=0901234567&fullName=" + enc("Tài xế " + user) + "&phoneCode=%2B84", null);
    }

    /** The shop side: creates an order, returns its id. */
    protected int order(String shopToken, int regionId, String region, String to, String remark) {
        // Only the region, the destination name and the remark vary; the rest is fixed:
        // destination id 9, vehicle 1, cost 50000, no prepayment.
        String r = server.call("POST", "/api/orders", "departureDate=05/01/2027&fromLocationId=" + regionId
                + "&fromLocation=" + enc(region) + "&toLocationId=9&toLocation=" + enc(to)
                + "&payload=1&vehicleId=1&shippingCost=50000&prepaid=0&ownerPhoneNumber=0912345678"
                + "&ownerFacebook=&remark=" + enc(remark), shopToken);
        // The first "id" in the JSON answer is taken; if none is found, group(1) throws
        // IllegalStateException.
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(r);
        m.find();
        return Integer.parseInt(m.group(1));
    }

    protected void shopSets(String shopToken, int id, String status) {
        server.call("PUT", "/api/orders", "id=" + id + "&status=" + status + "&payload=", shopToken);
    }

    /** Saves a login as LoginActivity does after the token check, and opens the main screen. */
    protected MainActivity signIn(String user, String password) {
        ShipSSharePreference pref = ShipSSharePreference.getInstance(RuntimeEnvironment.getApplication());
        // The token object is stored as its Gson JSON and the login flag is set, so MainActivity
        // starts signed in; setup() takes it through create, start and resume.
        pref.putStringValue(ShipSSharePreference.SHIPG_ACCESS_TOKEN, new Gson().toJson(
                new OAuth2Client(user, password, "YOUR_OAUTH_CLIENT_ID", "https://id.auth-service.example/").getAccessToken()));
        pref.putLoginStatus(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the activity that `from` started, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, even those that
        // are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts count too, since they are TextViews; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
