/*
 * Frame that wraps the ad layout and keeps direct references to its component views for the
 * renderer to fill; MagnetAdActivity builds one in code with all five set.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds an ad layout and the views bound to the ad's components; an unbound component is null.
 */
final class NativeAdView extends FrameLayout {
    TextView adBodyTextView;
    TextView advertiserTextView;
    TextView ctaTextView;
    ImageView adPreviewImageView;
    ImageView adMarkImageView;

    NativeAdView(Context context) {
        super(context);
    }
}
