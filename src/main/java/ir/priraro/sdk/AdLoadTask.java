/*
 * Runs one ad load on its own thread: it builds the request values from the app context and the
 * ad, fetches an impression, and as the callback routes the answer back to the ad.
 */
package ir.priraro.sdk;

import android.content.Context;

/**
 * Builds the request values off the UI thread and fetches an impression for the ad.
 */
final class AdLoadTask extends Thread implements ImpressionCallback {
    private final BaseAd ad;

    AdLoadTask(BaseAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        Context context = BaseAd.getAppContext();
        boolean rewarded = ad instanceof MagnetInterstitialAd && ((MagnetInterstitialAd) ad).rewarded;
        AdRequestParams params = new AdRequestParams.Builder(context, ad.adUnitId, ad.getStepType(), rewarded).build();
        new ImpressionFetcher().fetch(context, params, rewarded, this);
    }

    @Override
    public void onSuccess(ImpressionDetail detail) {
        // The detail is registered before the ad handles it, so MagnetAdActivity and later clicks
        // can find it by impression id.
        AdClickHandler.INSTANCE.putDetail(detail);
        ad.loading = false;
        ad.handleDetail(detail);
    }

    @Override
    public void onFailure(MagnetErrors errors) {
        ad.handleError(errors);
    }
}
