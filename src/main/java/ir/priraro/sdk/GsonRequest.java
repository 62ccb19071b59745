/*
 * Volley request that sends an optional JSON body made with Gson and parses the response body into
 * the given class. The GET constructor has no body; the POST constructor serialises the request
 * object once, at construction. An error response that carries a body is replaced by a VolleyError
 * whose message is that body's text, so callers can parse it as JSON. Each request uses a 10
 * second timeout, Volley's default retry count and backoff, and the priority chosen at
 * construction.
 */
package ir.priraro.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class GsonRequest<T> extends Request<T> {

    private final Gson gson;
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final String requestBody;
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    private final int timeoutMs = 10000;
    private final Priority priority;

    GsonRequest(String url, Class<T> responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority) {
        super(Method.GET, url, errorListener);
        gson = new Gson();
        this.responseClass = responseClass;
        // A null map makes getHeaders fall back to Volley's default headers.
        this.headers = null;
        this.listener = listener;
        this.requestBody = null;
        this.priority = priority;
    }

    GsonRequest(String url, Class<T> responseClass, Object requestObject, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority) {
        super(Method.POST, url, errorListener);
        gson = new Gson();
        this.responseClass = responseClass;
        // The body is fixed at construction, so later changes to requestObject are not sent.
        this.requestBody = gson.toJson(requestObject);
        this.listener = listener;
        this.headers = null;
        this.priority = priority;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, and Volley's default is
            // used when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A null responseClass still succeeds, with a null result. The cache entry is built
            // from the response headers.
            return Response.success(responseClass == null ? null : gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a ParseError, which Volley delivers to the error listener
            // instead of the success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            String jsonString = new String(volleyError.networkResponse.data);
            // The new error keeps only the body text, decoded with the platform default charset.
            // The status code and headers of the original response are dropped.
            volleyError = new VolleyError(jsonString);
        }
        return volleyError;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // GET requests have a null body, and so do POST bodies that fail to encode.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            ErrorLogger.logError("Gson request. get body");
            ErrorLogger.logException(uee);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }



    @Override
    public RetryPolicy getRetryPolicy() {
        // Allows 10000 ms for the first attempt. Retries and timeout growth follow Volley's
        // default count and backoff multiplier.
        return new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
