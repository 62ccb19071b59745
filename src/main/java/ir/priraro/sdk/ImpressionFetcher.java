/*
 * Fetches an impression: fetch builds a high-priority request to the impression endpoint with the
 * request values as its query string and hands it to RequestManager. A good answer is initialized,
 * flagged rewarded when asked, and passed to onSuccess; a failed one has its error body parsed
 * into MagnetErrors. Any path that throws ends in the same code -1 unexpected error.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for an impression and hands the answer to the callback.
 */
final class ImpressionFetcher {

    final void fetch(Context context, AdRequestParams params, boolean rewarded, ImpressionCallback callback) {
        // The query string follows "impression?" directly, so toQueryString must return it without
        // a leading question mark.
        GsonRequest<ImpressionDetail> request = new GsonRequest<>(AdConfig.baseUrl + "impression?" + params.toQueryString(),
                ImpressionDetail.class, new ImpressionListener(this, rewarded, callback), new ImpressionErrorListener(this, callback), Request.Priority.HIGH);
        RequestManager.INSTANCE.addRequest(context, request);
    }

    /**
     * Builds a new list and object on each call, so no caller shares its result with another.
     */
    static MagnetErrors unexpectedError() {
        MagnetErrors errors = new MagnetErrors();
        List<Errors> errorsList = new ArrayList<>();
        errorsList.add(new Errors(-1, "unexpected error happened"));
        errors.setErrors(errorsList);
        return errors;
    }

    static final class ImpressionListener implements Response.Listener<ImpressionDetail> {
        final ImpressionFetcher impressionFetcher;
        final boolean rewarded;
        final ImpressionCallback callback;

        ImpressionListener(ImpressionFetcher impressionFetcher, boolean rewarded, ImpressionCallback callback) {
            this.impressionFetcher = impressionFetcher;
            this.rewarded = rewarded;
            this.callback = callback;
        }

        @Override
        public final void onResponse(ImpressionDetail response) {
            try {
                // Load times are stamped first, so a step's StartTime is the arrival moment, not
                // the moment it is shown.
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

    static final class ImpressionErrorListener implements Response.ErrorListener {
        final ImpressionFetcher impressionFetcher;
        final ImpressionCallback callback;

        ImpressionErrorListener(ImpressionFetcher impressionFetcher, ImpressionCallback callback) {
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
                    // A body listing code 404 with its message reaches the ad listener as
                    // onFail(404, message), as the unknown-unit test shows.
                    this.callback.onFailure(errors);
                } else {
                    // Reached for a non-null error without a message; a null error never gets
                    // here.
                    this.callback.onFailure(ImpressionFetcher.unexpectedError());
                }
                // Skipped when parsing throws, because the catch reports without logging.
                ErrorLogger.logException(error);
            } catch (Exception e) {
                this.callback.onFailure(ImpressionFetcher.unexpectedError());
            }
        }
    }
}
