/*
 * Starts a fresh AdServer on a free loopback port before each test, points AdConfig.baseUrl at its
 * API path, gives the app an ANDROID_ID, and stops the server afterwards. JUnit runs these @Before
 * methods ahead of a subclass's, so the server and app exist when the subclass creates its ad.
 * Tests then poll with waitFor, which moves the main looper on in step with real time. Meanwhile
 * the listeners from recordingLoadListener record each callback as a string in events.
 */
package ir.priraro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server on 127.0.0.1 and points the SDK at it.
 */
abstract class StubServerTest {
    /**
     * View ids for NativeAdScreen's layout; they only need to differ from one another within it.
     */
    static final int BODY = 11, ADVERTISER = 12, CTA = 13, PREVIEW = 14, AD_MARK = 15;

    AdServer server;
    Application app;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(0);
        AdConfig.baseUrl = "http://127.0.0.1:" + server.port() + AdServer.BASE_PATH;
        app = RuntimeEnvironment.getApplication();
        // Every device has an ANDROID_ID; Robolectric's is null until set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for at most about ten seconds. Its clock moves
     * on with real time, as Volley's ImageLoader delivers with a delay.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(1000, condition);
    }

    /**
     * Lets about half a second pass, long enough for a request that should not be made.
     */
    static void settle() throws InterruptedException {
        waitFor(50, () -> false);
    }

    private static void waitFor(int rounds, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every round, so a condition that already holds costs no
        // round. When the rounds run out the method just returns, and a test learns of the timeout
        // only from its next assertion.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            // idleFor runs main-looper tasks due within the next 10 ms of its clock, while the
            // sleep gives the server's threads and others real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs whatever is already due, such as a callback posted just after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ad view that the SDK's activity shows.
     */
    static NativeAdView shownAdView(Intent intent) throws InterruptedException {
        MagnetAdActivity activity = Robolectric.buildActivity(MagnetAdActivity.class, intent).setup().get();
        // The casts assume that the content view's first child holds the ad view as its own first
        // child.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> !AdViewRenderer.isBusy());
        return (NativeAdView) root.getChildAt(0);
    }

    MagnetAdLoadListener recordingLoadListener() {
        return new MagnetAdLoadListener() {
            @Override
            public void onPreload(int id, String url) {
                events.add("preload " + id + " " + url);
            }

            @Override
            public void onReceive() {
                events.add("receive");
            }

            @Override
            public void onFail(int errorCode, String message) {
                events.add("fail " + errorCode + " " + message);
            }
        };
    }

    /**
     * An app's own ad layout in an activity, bound through a binder that leaves the
     * call-to-action unbound.
     */
    final class NativeAdScreen {
        final FrameLayout container;
        final LinearLayout layout;
        final MagnetNativeContentAd ad;

        NativeAdScreen() {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            container = new FrameLayout(activity);
            activity.setContentView(container);
            layout = new LinearLayout(activity);
            // Each text starts as "app text", so a test can tell which views the SDK overwrote;
            // CTA is laid out but never bound below.
            int[] textIds = {BODY, ADVERTISER, CTA};
            for (int id : textIds) {
                TextView text = new TextView(activity);
                text.setId(id);
                text.setText("app text");
                layout.addView(text);
            }
            int[] imageIds = {PREVIEW, AD_MARK};
            for (int id : imageIds) {
                ImageView image = new ImageView(activity);
                image.setId(id);
                layout.addView(image);
            }
            ad = MagnetNativeContentAd.create(app);
            ad.buildNativeAdView(layout, new MagnetNativeViewBinder.Builder()
                    .setAdBodyTextViewId(BODY)
                    .setAdvertiserTextViewId(ADVERTISER)
                    .setAdPreviewImageViewId(PREVIEW)
                    .setAdMarkImageViewId(AD_MARK)
                    .build());
            ad.setAdLoadListener(recordingLoadListener());
        }

        void loadAndWait() throws InterruptedException {
            // Counting earlier requests lets a second call wait for a new request rather than
            // finding the first one.
            int requests = server.impressionRequests.size();
            ad.load("native-demo", container);
            // Done only when the request has arrived, loading has ended, the container holds one
            // view and rendering is idle.
            waitFor(() -> server.impressionRequests.size() > requests && !ad.loading
                    && container.getChildCount() == 1 && !AdViewRenderer.isBusy());
        }

        String text(int id) {
            return ((TextView) layout.findViewById(id)).getText().toString();
        }

        ImageView image(int id) {
            return layout.findViewById(id);
        }
    }
}
