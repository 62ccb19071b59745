package ir.priraro.sdk;

import com.android.volley.Response;

final class ImpressionFetcher$1 implements Response.Listener {
    final ImpressionFetcher impressionFetcher;
    final boolean rewarded;
    final ImpressionCallback callback;

    ImpressionFetcher$1(ImpressionFetcher impressionFetcher, boolean rewarded, ImpressionCallback callback) {
        this.impressionFetcher = impressionFetcher;
        this.rewarded = rewarded;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object result) {
        ImpressionDetail response = (ImpressionDetail) result;
        try {
            response.initialize();
            // The flag is set after initialize and before the callback, so the callback sees it.
            if (this.rewarded) {
                response.rewarded = true;
            }
            this.callback.onSuccess(response);
        } catch (Exception e) {
            // An answer without an ad (e.g. an empty body) or a failing onSuccess reaches the
            // callback as the unexpected error.
            this.callback.onFailure(ImpressionFetcher.unexpectedError());
        }
    }
}
