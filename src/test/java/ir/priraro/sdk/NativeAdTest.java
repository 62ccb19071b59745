/*
 * Robolectric tests of loading a native ad against a stub HTTP server. They check that step 0
 * fills the app's own layout, that a server error reaches the listener and a later load still
 * works, that a missing Android id and an empty answer are handled, that an unbuilt ad and a
 * duplicate load send nothing, and that settings and a stored location travel in the request. The
 * @After hook resets the process-wide settings so that one case does not carry over into the next.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends StubServerTest {

    @After
    public void resetSettings() {
        MagnetSDK.getSettings().setTestMode(false);
        MagnetSDK.getSettings().setTargetRestriction(TargetRestriction.None);
    }

    @Test
    public void loadShowsStepZeroInTheAppLayout() throws Exception {
        NativeAdScreen screen = new NativeAdScreen();
        screen.loadAndWait();

        NativeAdView adView = (NativeAdView) screen.container.getChildAt(0);
        // The app's own layout becomes the ad view's first child, not a copy of it.
        assertSame(screen.layout, adView.getChildAt(0));
        assertEquals("Fresh bread, baked daily", screen.text(BODY));
        assertEquals("Corner Bakery", screen.text(ADVERTISER));
        assertEquals("app text", screen.text(CTA));
        assertNotNull(screen.image(PREVIEW).getDrawable());
        assertNotNull(screen.image(AD_MARK).getDrawable());
        assertEquals(0, events.size());
    }

    @Test
    public void unknownUnitFailsWithServerErrorAndALaterLoadStartsAgain() throws Exception {
        NativeAdScreen screen = new NativeAdScreen();
        screen.ad.load("no-such-unit", screen.container);
        waitFor(() -> !events.isEmpty());
        // Code and message come from the server's error body through ImpressionFetcher's error
        // listener.
        assertEquals("fail 404 Ad unit not found: no-such-unit", events.get(0));
        assertEquals(0, screen.container.getChildCount());

        screen.loadAndWait();
        // The failed load left the ad free to load again, so a second request goes out.
        assertEquals(2, server.impressionRequests.size());
        assertEquals(1, screen.container.getChildCount());
    }

    @Test
    public void loadWorksOnADeviceWithoutAnAndroidId() throws Exception {
        // With no Android id the request leaves out DeviceId rather than failing.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        new NativeAdScreen().loadAndWait();
        assertEquals(1, server.impressionRequests.size());
        assertFalse(server.impressionRequests.get(0).containsKey("DeviceId"));
    }

    @Test
    public void anEmptyAnswerFailsTheLoad() throws Exception {
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // Status 200 with length -1 sends headers and no body, and that empty answer ends as
            // the -1 unexpected error.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Sends all later requests to this server by rewriting the shared base address.
        AdConfig.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        NativeAdScreen screen = new NativeAdScreen();
        screen.ad.load("native-demo", screen.container);
        waitFor(() -> !events.isEmpty());
        empty.stop(0);
        assertEquals("fail -1 unexpected error happened", events.get(0));
        // The failed load clears loading, so the ad can be loaded again.
        assertFalse(screen.ad.loading);
    }

    @Test
    public void loadIsSkippedWithoutABuiltViewAndWhileALoadRuns() throws Exception {
        MagnetNativeContentAd unbuilt = MagnetNativeContentAd.create(app);
        // An ad without a built view starts no load at all.
        unbuilt.load("native-demo", new NativeAdScreen().container);
        assertFalse(unbuilt.loading);

        NativeAdScreen screen = new NativeAdScreen();
        screen.ad.load("native-demo", screen.container);
        // The first load is still running when loadAndWait calls load again, so only one request
        // is counted.
        screen.loadAndWait();
        assertEquals(1, server.impressionRequests.size());

        screen.loadAndWait();
        assertEquals(2, server.impressionRequests.size());
    }

    @Test
    public void requestCarriesSettingsAndANewLocationOnce() throws Exception {
        MagnetSDK.getSettings().setTestMode(true);
        MagnetSDK.getSettings().setTargetRestriction(TargetRestriction.Family);
        SharedPreferences.Editor location = app.getSharedPreferences("LOCATION_SHARED_PREFS", 0).edit();
        // Stores a new location in the preferences that the request values are read from.
        location.putString("LOCATION_CITY_KEY", "Tabriz").putBoolean("LOCATION_IS_NEW", true).commit();

        NativeAdScreen screen = new NativeAdScreen();
        screen.loadAndWait();
        screen.loadAndWait();

        Map<String, String> first = server.impressionRequests.get(0);
        assertEquals("native-demo", first.get("AdUnitId"));
        assertEquals("Native", first.get("AdType"));
        assertEquals("true", first.get("TestMode"));
        assertEquals("Family", first.get("TargetRestriction"));
        assertEquals("false", first.get("IsRewarded"));
        assertEquals("Tabriz", first.get("city"));
        assertEquals("true", first.get("newLocation"));
        // The second request sends the same location as no longer new.
        assertEquals("false", server.impressionRequests.get(1).get("newLocation"));
    }
}
