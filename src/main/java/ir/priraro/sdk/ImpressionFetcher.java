package ir.priraro.sdk;

import android.content.Context;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for an impression. Its listeners are the top-level classes ImpressionFetcher$1
 * and ImpressionFetcher$2, so this class holds no anonymous or inner class.
 */
final class ImpressionFetcher {

    @SuppressWarnings("unchecked")
    final void fetch(Context context, AdRequestParams params, boolean rewarded, ImpressionCallback callback) {
        GsonRequest<ImpressionDetail> request = new GsonRequest<>(AdConfig.baseUrl + "impression?" + params.toQueryString(),
                ImpressionDetail.class, new ImpressionFetcher$1(this, rewarded, callback), new ImpressionFetcher$2(this, callback), Request.Priority.HIGH);
        RequestManager.INSTANCE.addRequest(context, request);
    }

    static MagnetErrors unexpectedError() {
        MagnetErrors errors = new MagnetErrors();
        List<Errors> errorsList = new ArrayList<>();
        errorsList.add(new Errors(-1, "unexpected error happened"));
        errors.setErrors(errorsList);
        return errors;
    }
}
