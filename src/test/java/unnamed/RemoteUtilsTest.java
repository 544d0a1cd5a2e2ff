/*
 * Serves byte bodies by path from an in-process HTTP server and points RemoteUtils at it through a
 * system property set before each test and cleared after it. document writes JSON the way the
 * remote documents are written, so the ad list and config loaders can be fed valid and broken
 * bodies, and stopping the server checks the null on a failed connection. The market, network and
 * SIM tests use Robolectric shadows instead of the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.home.lib.item.ItemAdm;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * RemoteUtils' calls against an HTTP server on 127.0.0.1, which "remote.docs.base" points the
 * document reads at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteUtilsTest {
    private static final String ADS = "/document/u/0/d/1Tj8DcOqXAAhjpPOls1FdZE2I4gKrT1apjQ6S_rmxKI8/export";
    private static final String CONFIG = "/document/u/0/d/1RqQcgSkuhkpZZfvMO7gvm7GcXJjF3KrS1W1uoOjRiUU/export";

    /**
     * Request path to body; a path not in the map gets a 404.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("remote.docs.base", base);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("remote.docs.base");
    }

    /** The document format: Base64 with "M" and "T" written as "/s/" and "/a/", on several lines. */
    private static byte[] document(String json) {
        // Example: "{}" encodes to "e30=", which has no M or T and fits on one line, giving
        // "e30=\r\n".
        String masked = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                .replace("M", "/s/").replace("T", "/a/");
        StringBuilder doc = new StringBuilder();
        // Lines of at most 16 characters, each ended by CRLF, so the reader has to drop the line
        // breaks to decode.
        for (int i = 0; i < masked.length(); i += 16) {
            doc.append(masked, i, Math.min(masked.length(), i + 16)).append("\r\n");
        }
        return doc.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void downloadBitmapGivesTheServedImageOrNull() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 12 by 7 PNG made in memory, so width and height show the body was really decoded.
        Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        served.put("/image.png", png.toByteArray());
        served.put("/text", "no image".getBytes(StandardCharsets.UTF_8));

        Bitmap bitmap = RemoteUtils.downloadBitmap(base + "/image.png");
        assertEquals(12, bitmap.getWidth());
        assertEquals(7, bitmap.getHeight());
        // A body that is not an image, a 404 and a refused connection each give null.
        assertNull(RemoteUtils.downloadBitmap(base + "/text"));
        assertNull(RemoteUtils.downloadBitmap(base + "/missing.png"));
        server.stop(0);
        assertNull(RemoteUtils.downloadBitmap(base + "/image.png"));
    }

    @Test
    public void loadAdItemsDecodesTheAdListOrGivesNull() {
        // Nothing is served yet, so the 404 gives null.
        assertNull(RemoteUtils.loadAdItems());
        served.put(ADS, document("[{\"fu\":\"ca-app-pub-1hu2\",\"bn\":\"ca-app-pub-1hu3\"},{\"fu\":\"f2\",\"bn\":\"b2\"}]"));
        ArrayList<ItemAdm> items = RemoteUtils.loadAdItems();
        assertEquals(2, items.size());
        assertEquals("ca-app-pub-1hu2", items.get(0).fu);
        assertEquals("ca-app-pub-1hu3", items.get(0).bn);
        assertEquals("b2", items.get(1).bn);
        // A body that decodes but is not JSON also gives null.
        served.put(ADS, document("not json"));
        assertNull(RemoteUtils.loadAdItems());
    }

    @Test
    public void loadRemoteConfigParsesTheDocumentOrGivesNull() {
        served.put(CONFIG, document("{\"ads\":true}"));
        assertNotNull(RemoteUtils.loadRemoteConfig());
        // "%%%" is not Base64, so decoding itself fails.
        served.put(CONFIG, "%%%".getBytes(StandardCharsets.UTF_8));
        assertNull(RemoteUtils.loadRemoteConfig());
        served.put(CONFIG, document("not json"));
        assertNull(RemoteUtils.loadRemoteConfig());
    }

    @Test
    public void openMarketPageStartsTheStorePageAsNewTask() {
        RemoteUtils.openMarketPage(RuntimeEnvironment.getApplication(), "com.example.app");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.app", intent.getDataString());
        // The intent is started from the application context, where Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void networkIsAvailableOnlyWithAConnectedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(RemoteUtils.isNetworkAvailable(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(RemoteUtils.isNetworkAvailable(context));
    }

    @Test
    public void simCountryIsInCapitals() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("us");
        // A lower-case country code comes back in capitals.
        assertEquals("US", RemoteUtils.getSimCountry(context));
    }
}
