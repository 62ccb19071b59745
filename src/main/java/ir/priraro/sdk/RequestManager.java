/*
 * Keeps one lazily created Volley request queue and one image loader for the process. Both are
 * built on the application context, not the caller's. addRequest turns on retries for server
 * errors before adding a request to the queue. The image loader shares that queue and caches
 * bitmaps by URL in an LruBitmapCache created with 20.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

enum RequestManager {
    INSTANCE;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    RequestManager() {
        // Turns off Volley's debug logging once, when the enum instance is created.
        VolleyLog.DEBUG = false;
    }

    /**
     * Synchronized, so concurrent first calls still create only one queue.
     */
    private synchronized RequestQueue getRequestQueue(Context c) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(c.getApplicationContext());
        }
        return requestQueue;
    }

    final synchronized ImageLoader getImageLoader(Context c) {
        if (imageLoader == null) {
            // Created once. Later calls return the same loader and cache, whichever context they
            // pass.
            imageLoader = new ImageLoader(getRequestQueue(c), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruBitmapCache(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    final <T> void addRequest(Context c, Request<T> request) {
        // Server error responses are then retried within the request's own retry policy, which for
        // GsonRequest is its 10 second DefaultRetryPolicy.
        request.setShouldRetryServerErrors(true);
        getRequestQueue(c).add(request);
    }
}
