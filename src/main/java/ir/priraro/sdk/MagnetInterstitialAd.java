/*
 * A full-screen ad whose load ends in two stages: BaseAd fetches the impression, then
 * onDetailReady preloads step 0's preview and ad-mark images so that show does not wait for them.
 * ContentListener counts both images down to onReceive, or reports a single unexpected error on
 * the first failure. Errors reach the listener on the main thread, and NotifyReward forwards a
 * reward verdict to the reward listener.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * A full-screen ad: {@link #load} fetches it and its images, {@link #show} opens it.
 */
public class MagnetInterstitialAd extends BaseAd {
    final boolean rewarded;

    MagnetInterstitialAd(Context context, boolean rewarded) {
        super(context, MagnetStepType.Interstitial, false, false);
        // AdLoadTask reads this flag to mark the request, and the fetched detail, as rewarded.
        this.rewarded = rewarded;
    }

    /**
     * This method issues a request to fetch a full-screen ad; the listener's onReceive tells when it
     * can be shown.
     *
     * @param adUnitId is the ad unit id in string format
     */
    public void load(String adUnitId) {
        super.loadAd(adUnitId, null);
    }

    @Override
    void onDetailReady() {
        loadAdContent();
    }

    /**
     * Fetches step "0"'s images into the shared image cache, then calls onReceive; a failed image
     * calls onFail instead. Runs on the UI thread, as Volley's ImageLoader requires.
     */
    final void loadAdContent() {
        AdStep step = impressionDetail.getStep("0");
        ImageLoader imageLoader = RequestManager.INSTANCE.getImageLoader(getAppContext());
        // Two, matching the two get calls below; the count must change with them.
        ContentListener listener = new ContentListener(2);
        imageLoader.get(step.PreviewImageUrl, listener);
        imageLoader.get(step.AdMarkImageUrl, listener);
    }

    /**
     * Shows the loaded ad full screen; before a load has finished it does nothing.
     */
    public void show() {
        AdClickHandler.renderView(null, null, impressionDetail, "0", getAppContext());
    }

    @Override
    final void onError(final MagnetErrors errors) {
        // Posted to the main thread so listener calls never run on a load or network thread.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adLoadListener != null) {
                    if (errors != null) {
                        // Each listed error is its own onFail call, so a body with two errors
                        // gives two calls.
                        for (Errors error : errors.getErrors()) {
                            adLoadListener.onFail(error.getCode(), error.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts the images down to onReceive; the first failure reports onFail and ends the count.
     */
    private final class ContentListener implements ImageLoader.ImageListener {
        private int remaining;

        ContentListener(int images) {
            this.remaining = images;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Immediate answers without a bitmap are skipped, and once remaining hits 0 later
            // answers cannot fire again. Example: both images cached, so each answers inside get,
            // 2 to 1 to 0, and onReceive runs before loadAdContent returns.
            if (response.getBitmap() != null && remaining > 0 && --remaining == 0)
                adLoadListener.onReceive();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (remaining > 0) {
                // Zeroing stops a second failure or a late success from reporting again.
                remaining = 0;
                onError(ImpressionFetcher.unexpectedError());
            }
        }
    }

    /**
     * Hands the server's reward verdict to the reward listener.
     */
    final class NotifyReward implements Runnable {
        private final String token;
        private final String trackingId;

        NotifyReward(String token, String trackingId) {
            this.token = token;
            this.trackingId = trackingId;
        }

        @Override
        public void run() {
            if (rewardListener != null)
                rewardListener.onRewardSuccessful(token, trackingId);
        }
    }
}
