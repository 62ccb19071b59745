package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Use this class to display a native ad. The ad layout is a {@link ViewGroup} whose child views are bound to the
 * ad components through a {@link MagnetNativeViewBinder}. Call {@link #buildNativeAdView} before {@link #load}.
 */
public class MagnetNativeContentAd extends BaseAd {

    /**
     * Stays null until buildNativeAdView gets a non-null binder, and while it is null load does
     * nothing.
     */
    private NativeAdView adView;

    /**
     * Creates an instance of {@link MagnetNativeContentAd}
     *
     * @param context   is the application context
     * @return an instance of {@link MagnetNativeContentAd}
     */
    public static MagnetNativeContentAd create(Context context) {
        return new MagnetNativeContentAd(context);
    }

    private MagnetNativeContentAd(Context context) {
        super(context, MagnetStepType.Native, false, false);
    }

    @Override
    final void onDetailReady() {
        // Rendering is posted to the container's queue so it runs on the UI thread; container is
        // the one last passed to load.
        container.post(new Runnable() {
            @Override
            public void run() {
                // Rendering starts at step "0"; AdClickHandler.advanceStep later renders the
                // following step numbers.
                AdClickHandler.renderView(container, adView, impressionDetail, "0", getAppContext());
            }
        });

    }

    /**
     * This method configures {@link NativeAdView} with binder and mainView
     *
     * @param mainView  is the ad layout whose child views show the ad components
     * @param binder    is an object of {@link MagnetNativeViewBinder}
     */
    public void buildNativeAdView(ViewGroup mainView, MagnetNativeViewBinder binder) {
        // A null binder makes the call a no-op and keeps any view built earlier.
        if (binder != null) {
            NativeAdView nativeAdView = new NativeAdView(getAppContext());
            nativeAdView.removeAllViews();
            nativeAdView.addView(mainView);
            // An id of 0 means the component is unbound and its field stays unset. The lookups
            // search mainView's tree because mainView was just added as the only child.
            if (binder.adBodyTextViewId != 0)
                nativeAdView.adBodyTextView = nativeAdView.findViewById(binder.adBodyTextViewId);
            if (binder.advertiserTextViewId != 0)
                nativeAdView.advertiserTextView = nativeAdView.findViewById(binder.advertiserTextViewId);
            if (binder.ctaTextViewId != 0)
                nativeAdView.ctaTextView = nativeAdView.findViewById(binder.ctaTextViewId);
            if (binder.adPreviewImageViewId != 0)
                nativeAdView.adPreviewImageView = nativeAdView.findViewById(binder.adPreviewImageViewId);
            if (binder.adMarkImageViewId != 0)
                nativeAdView.adMarkImageView = nativeAdView.findViewById(binder.adMarkImageViewId);
            adView = nativeAdView;
        }
    }

    @Override
    final void onError(final MagnetErrors errors) {
        // Failures reach the listener on the UI thread as one onFail per error entry; a null
        // errors object produces no callback at all.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adLoadListener != null) {
                    if (errors != null) {
                        for (Errors error : errors.getErrors()) {
                            adLoadListener.onFail(error.getCode(), error.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * This method issues a request to fetch a native ad. Please make sure a layout is configured
     * before calling {@code load} method.
     *
     * @param adUnitId  is the ad unit id in string format
     * @param container is a ViewGroup which native ad will be installed in
     */
    public void load(String adUnitId, ViewGroup container) {
        // Without a built view the request is skipped and no listener callback fires.
        if (adView != null)
            super.loadAd(adUnitId, container);
    }
}
