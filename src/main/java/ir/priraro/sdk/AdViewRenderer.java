/*
 * Shows an ad step either in a container the app supplies or, when there is none, by starting
 * MagnetAdActivity, which renders it again into its own root. Text and images are filled from the
 * step's fields, the show time is stamped, and a click hands the impression and step name to
 * AdClickHandler. A static count of outstanding image requests lets callers, such as the tests,
 * wait until every image has answered.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows an ad step: in the app's container, or, with no container, full screen in
 * {@link MagnetAdActivity}. Runs on the UI thread.
 */
final class AdViewRenderer {
    /**
     * Images requested by renders and not yet answered.
     */
    private static int pendingImages = 0;

    private AdViewRenderer() {
    }

    static boolean isBusy() {
        return pendingImages > 0;
    }

    static void render(ViewGroup parent, NativeAdView adView, final ImpressionDetail data, final String step, final Context context) {
        // With no container only the impression id and step name travel in the intent, so the
        // detail must already be registered with AdClickHandler; FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context, such as the application, start the activity.
        if (parent == null) {
            Intent intent = new Intent(context, MagnetAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(MagnetAdActivity.EXTRA_IMPRESSION_ID, data.getImpressionId());
            intent.putExtra(MagnetAdActivity.EXTRA_STEP, step);
            context.startActivity(intent);
            return;
        }
        AdStep adStep = data.getStep(step);
        setText(adView.adBodyTextView, adStep.Body);
        setText(adView.advertiserTextView, adStep.Advertiser);
        setText(adView.ctaTextView, adStep.CallToAction);
        setImage(adView.adPreviewImageView, adStep.PreviewImageUrl, context);
        setImage(adView.adMarkImageView, adStep.AdMarkImageUrl, context);
        // Restamped on every render, so a step shown twice keeps the later time.
        adStep.impressionTime = System.currentTimeMillis();
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHandler.handleClick(data, step, context);
            }
        });
        // The container is cleared first so a repeated load replaces the previous ad instead of
        // stacking views.
        parent.removeAllViews();
        parent.addView(adView);
    }

    private static void setText(TextView view, String text) {
        if (view != null)
            view.setText(text);
    }

    private static void setImage(ImageView view, String url, Context context) {
        if (view != null && url != null) {
            // Counted before the request, because ImageLoader can answer a cached image inside get
            // and the decrement then runs at once.
            pendingImages++;
            RequestManager.INSTANCE.getImageLoader(context).get(url, new ImageTask(view));
        }
    }

    /**
     * Puts the fetched bitmap in its view and counts the image as answered. ImageLoader answers
     * once with a bitmap or an error.
     */
    private static final class ImageTask implements ImageLoader.ImageListener {
        private final ImageView view;

        ImageTask(ImageView view) {
            this.view = view;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // An immediate answer without a bitmap only says the image is being fetched.
            if (response.getBitmap() != null) {
                view.setImageBitmap(response.getBitmap());
                pendingImages--;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ErrorLogger.logException(error);
            pendingImages--;
        }
    }
}
