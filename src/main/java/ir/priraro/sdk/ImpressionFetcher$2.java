package ir.priraro.sdk;

import com.google.gson.Gson;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImpressionFetcher$2 implements Response.ErrorListener {
    final ImpressionFetcher impressionFetcher;
    final ImpressionCallback callback;

    ImpressionFetcher$2(ImpressionFetcher impressionFetcher, ImpressionCallback callback) {
        this.impressionFetcher = impressionFetcher;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        try {
            // The non-short-circuit & dereferences a null error, and the catch then reports it as
            // an unexpected error.
            if ((error != null) & (error.getMessage() != null)) {
                // The message is the raw error body that GsonRequest.parseNetworkError puts there.
                MagnetErrors errors = new Gson().fromJson(error.getMessage(), MagnetErrors.class);
                this.callback.onFailure(errors);
            } else {
                this.callback.onFailure(ImpressionFetcher.unexpectedError());
            }
            // Skipped when parsing throws, because the catch reports without logging.
            ErrorLogger.logException(error);
        } catch (Exception e) {
            this.callback.onFailure(ImpressionFetcher.unexpectedError());
        }
    }
}
