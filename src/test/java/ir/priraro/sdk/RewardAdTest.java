package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest extends StubServerTest {
    private MagnetRewardAd ad;

    @Before
    public void createRewardAd() throws Exception {
        // The process keeps one instance; each test starts as a new process would.
        Field instance = MagnetRewardAd.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the receiver, which is ignored for a static field; the second null
        // clears the field.
        instance.set(null, null);
        ad = MagnetRewardAd.create(app);
        ad.setAdLoadListener(recordingLoadListener());
    }

    private MagnetRewardListener recordingRewardListener() {
        return new MagnetRewardListener() {
            @Override
            public void onRewardSuccessful(String token, String trackId) {
                // Only whether trackId is present is kept, because the server makes it a random
                // UUID.
                events.add("reward " + token + " " + (trackId != null));
            }

            @Override
            public void onRewardFail(int code, String message) {
                events.add("reward fail " + code + " " + message);
            }
        };
    }

    @Test
    public void loadShowAndTapReportTheServersReward() throws Exception {
        ad.load("reward-demo");
        waitFor(() -> events.contains("receive"));
        ad.show(recordingRewardListener());
        shownAdView(shadowOf(app).getNextStartedActivity()).performClick();
        // A size above one means the reward event has followed "receive".
        waitFor(() -> events.size() > 1);

        // The token is recomputed from the impression id with the server's own hash, so its value
        // need not be known in advance.
        String impressionId = ad.impressionDetail.getImpressionId();
        assertEquals(Arrays.asList("receive", "reward " + AdServer.tokenFor(impressionId) + " true"), events);
        assertEquals(impressionId, JsonParser.parseString(server.conversions.get(0)).getAsJsonObject().get("ImpressionId").getAsString());
        assertEquals("true", server.impressionRequests.get(0).get("IsRewarded"));
        assertEquals("Interstitial", server.impressionRequests.get(0).get("AdType"));
    }

    @Test
    public void manualLoadingPreloadsThenRetrievesOnRequest() throws Exception {
        ad.enableManualLoading();
        ad.load("reward-demo");
        waitFor(() -> !events.isEmpty());
        settle();
        // The URL carries the port because the server builds image URLs from the request's Host
        // header; settle first shows that no "receive" follows.
        assertEquals(Arrays.asList("preload 202 http://127.0.0.1:" + server.port() + "/image/33aa55.png"), events);

        ad.retrieveData();
        waitFor(() -> events.size() > 1);
        assertEquals("receive", events.get(1));
    }

    @Test
    public void unknownUnitFailsAndShowBeforeALoadOpensNothing() throws Exception {
        ad.show(recordingRewardListener());
        assertNull(shadowOf(app).getNextStartedActivity());

        ad.load("no-such-unit");
        waitFor(() -> !events.isEmpty());
        // The server sends HTTP 400 with code 404 in its Errors body, and the listener is expected
        // to get that code.
        assertEquals(Arrays.asList("fail 404 Ad unit not found: no-such-unit"), events);
    }

    @Test
    public void aConversionTheServerRefusesReachesOnRewardFail() throws Exception {
        // A server that did not issue the impression refuses its conversion.
        AdServer other = AdServer.start(0);
        try {
            ad.load("reward-demo");
            waitFor(() -> events.contains("receive"));
            // Moving baseUrl after the load sends the conversion to a server that never issued
            // this impression; the next test's startServer sets baseUrl again.
            AdConfig.baseUrl = "http://127.0.0.1:" + other.port() + AdServer.BASE_PATH;
            ad.show(recordingRewardListener());
            shownAdView(shadowOf(app).getNextStartedActivity()).performClick();
            waitFor(() -> events.size() > 1);
        } finally {
            other.stop();
        }
        assertEquals(Arrays.asList("receive", "reward fail 403 Unknown impression"), events);
    }
}
