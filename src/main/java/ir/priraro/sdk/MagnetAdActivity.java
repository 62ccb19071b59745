/*
 * Full-screen host for an ad step: builds a plain vertical column of the five ad views in code,
 * looks up the impression by the id in its intent, and passes the named step to
 * AdClickHandler.renderView with its own root as the container. Because a container is given this
 * time, the step is drawn here rather than starting another activity.
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one step of an ad full screen. The intent names the impression and the step.
 */
public final class MagnetAdActivity extends Activity {
    static final String EXTRA_IMPRESSION_ID = "ir.priraro.sdk.IMPRESSION_ID";
    static final String EXTRA_STEP = "ir.priraro.sdk.STEP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        NativeAdView adView = new NativeAdView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        adView.adMarkImageView = new ImageView(this);
        adView.adPreviewImageView = new ImageView(this);
        adView.advertiserTextView = new TextView(this);
        adView.adBodyTextView = new TextView(this);
        adView.ctaTextView = new TextView(this);
        column.addView(adView.adMarkImageView);
        column.addView(adView.adPreviewImageView);
        column.addView(adView.advertiserTextView);
        column.addView(adView.adBodyTextView);
        column.addView(adView.ctaTextView);
        adView.addView(column);
        // The detail comes only from what AdLoadTask registered with AdClickHandler; nothing is
        // kept in savedInstanceState.
        ImpressionDetail detail = AdClickHandler.INSTANCE.getDetail(getIntent().getStringExtra(EXTRA_IMPRESSION_ID));
        AdClickHandler.renderView(root, adView, detail, getIntent().getStringExtra(EXTRA_STEP), this);
    }
}
