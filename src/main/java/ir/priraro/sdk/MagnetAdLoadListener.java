/*
 * Load outcome callbacks; an interstitial calls onFail once per server error and onReceive once
 * its images arrive.
 */
package ir.priraro.sdk;

/**
 * Receives the outcome of an ad load.
 */
public interface MagnetAdLoadListener {
    /**
     * With manual loading: the ad is chosen and its content can be fetched with retrieveData.
     */
    void onPreload(int adId, String preloadUrl);

    void onReceive();

    void onFail(int errorCode, String message);
}
