/*
 * Runs CountryLookup.fetchCountry against a local server named through the app.countryLookupUrl
 * system property. It then checks what lands in the alternate preferences: a 200 JSON reply stores
 * both country and countryCode, while a 500 reply leaves a previously stored country as it was.
 */
package app.promo;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CountryLookupTest {

    private HttpServer server;

    /**
     * Port 0 lets the system pick a free port. The property is set after start so the URL carries
     * the bound port, and it must be set before fetchCountry runs.
     */
    private void serve(int status, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("app.countryLookupUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/json");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls every 50 ms, up to 100 times, until the key holds expected, then returns whatever
     * value is there. In the failure test expected is "", so the loop waits the full 5 seconds and
     * then returns India, giving the lookup time to act.
     */
    private String await(PreferenceStore prefs, String key, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(prefs.getStringFromAltPrefs(key)); i++) {
            Thread.sleep(50);
        }
        return prefs.getStringFromAltPrefs(key);
    }

    @Test
    public void storesCountryAndCodeFromTheService() throws Exception {
        serve(200, "{\"country\":\"India\",\"countryCode\":\"IN\"}");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

        new CountryLookup(RuntimeEnvironment.getApplication()).fetchCountry();

        // The value is polled because it may arrive after fetchCountry has returned.
        assertEquals("IN", await(prefs, "countryCode", "IN"));
        assertEquals("India", prefs.getStringFromAltPrefs("country"));
    }

    @Test
    public void failedLookupKeepsTheStoredCountry() throws Exception {
        serve(500, "oops");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putStringAlt("country", "India");

        new CountryLookup(RuntimeEnvironment.getApplication()).fetchCountry();

        assertEquals("India", await(prefs, "country", ""));
    }
}
