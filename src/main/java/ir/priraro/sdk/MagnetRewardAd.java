package ir.priraro.sdk;

import android.content.Context;

/**
 * A single shared instance, so ConversionTracker can find it and deliver reward results.
 */
public class MagnetRewardAd extends MagnetInterstitialAd {

    private static MagnetRewardAd instance = null;

    /**
     * Creates an instance of {@link MagnetRewardAd}
     *
     * @param context   is the application context
     * @return an instance of {@link MagnetRewardAd}
     */
    public static MagnetRewardAd create(Context context) {
        // Only the first context is used; later calls return the same instance whatever context
        // they pass.
        if (instance == null) {
            instance = new MagnetRewardAd(context);
        }
        return instance;
    }

    /**
     * Returns null until create has been called, in which case reward results are dropped.
     */
    static MagnetRewardAd getInstance() {
        return instance;
    }

    private MagnetRewardAd(Context context) {
        super(context, true);
    }

    private boolean manualLoading = false;

    @Override
    final void onDetailReady() {
        // With manual loading the content is not fetched here; the listener gets the ad id and
        // preload URL, and the app continues by calling retrieveData.
        if (manualLoading) {
            adLoadListener.onPreload(impressionDetail.getAdId(), impressionDetail.getPreloadUrl());
        } else {
            loadAdContent();
        }
    }

    public void enableManualLoading() {
        this.manualLoading = true;
    }

    public void retrieveData() {
        loadAdContent();
    }

    /**
     * Pops a reward ad
     *
     * @param rewardListener is an object of {@link MagnetRewardListener}
     * @see MagnetRewardListener
     */
    public void show(MagnetRewardListener rewardListener) {
        // The listener is set before showing so that reward results from the conversion response
        // reach it.
        super.setRewardListener(rewardListener);
        super.show();
    }
}
