/*
 * Robolectric tests of the click path on a native ad: each case loads and shows a native ad from
 * the stub server, clears the recorded activity starts, then taps the shown view. They check that
 * a tap reports step 0 once with its load and show times and opens step 1 full screen, that a step
 * with no further events is marked but sends and opens nothing, and that an offline tap neither
 * sends nor marks, so a later online tap still does.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest extends StubServerTest {
    private NativeAdScreen screen;
    private ImpressionDetail detail;

    @Before
    public void showNativeAd() throws Exception {
        screen = new NativeAdScreen();
        screen.loadAndWait();
        detail = screen.ad.impressionDetail;
        // Drops the starts made while loading, so each test sees only activities opened by its own
        // taps.
        shadowOf(app).clearNextStartedActivities();
    }

    private void tap() throws InterruptedException {
        screen.container.getChildAt(0).performClick();
        // A tap can start image requests, so the test waits for the renderer's pending count to
        // reach zero.
        waitFor(() -> !AdViewRenderer.isBusy());
    }

    private JsonObject awaitConversion(int count) throws InterruptedException {
        // Waits for at least count conversions, then demands exactly that many.
        waitFor(() -> server.conversions.size() >= count);
        assertEquals(count, server.conversions.size());
        // The latest conversion body is parsed as JSON so its fields can be checked by name.
        return JsonParser.parseString(server.conversions.get(count - 1)).getAsJsonObject();
    }

    @Test
    public void tapReportsTheClickAndShowsStepOneFullScreen() throws Exception {
        tap();

        JsonObject conversion = awaitConversion(1);
        assertEquals(detail.getImpressionId(), conversion.get("ImpressionId").getAsString());
        assertEquals(0, conversion.get("Step").getAsInt());
        NativeAdView adView = shownAdView(shadowOf(app).getNextStartedActivity());
        assertEquals("Order now and get 10% off", adView.adBodyTextView.getText().toString());
        assertEquals("Corner Bakery", adView.advertiserTextView.getText().toString());
        assertNotNull(adView.adPreviewImageView.getDrawable());
        assertNotNull(adView.adMarkImageView.getDrawable());
    }

    @Test
    public void aStepIsReportedOnceWithItsTimes() throws Exception {
        tap();
        // A second tap on the same step; the single expected conversion shows the step is reported
        // once.
        tap();

        JsonObject conversion = awaitConversion(1);
        AdStep step = detail.getStep("0");
        assertTrue(step.isConversionSent());
        // StartTime is when the answer arrived and EndTime when the step was shown.
        assertEquals(step.getLoadTime(), conversion.get("StartTime").getAsLong());
        assertEquals(step.getImpressionTime(), conversion.get("EndTime").getAsLong());
    }

    @Test
    public void lastStepWithNoClickEventSendsNothingOpensNothingAndIsMarked() throws Exception {
        tap();
        awaitConversion(1);
        shownAdView(shadowOf(app).getNextStartedActivity()).performClick();
        settle();

        assertEquals(1, server.conversions.size());
        assertTrue(detail.getStep("1").isConversionSent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nextStepEventNoneOpensNothing() throws Exception {
        // Changed after loading but before the tap, on the same detail object that the click path
        // reads.
        detail.getStep("0").NextStepEvent = StepEvents.None;
        tap();

        awaitConversion(1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineTapSendsNothingAndALaterOnlineTapSends() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what CommonUtils.isNetworkAvailable reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap();
        settle();
        assertEquals(0, server.conversions.size());
        // The step stays unmarked offline, which is what lets the later online tap send.
        assertFalse(detail.getStep("0").isConversionSent());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap();
        awaitConversion(1);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
