/*
 * Sized by entry count, not bytes, because LruCache's default sizeOf counts each entry as one.
 */
package ir.priraro.sdk;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Holds at most the given number of bitmaps, dropping the least recently used.
 */
final class LruBitmapCache extends LruCache<String, Bitmap> {
    LruBitmapCache(int maxBitmaps) {
        super(maxBitmaps);
    }
}
