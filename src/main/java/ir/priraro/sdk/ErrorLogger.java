/*
 * Writes SDK messages to logcat under one tag: debug for notes, error for failures, and exceptions
 * with their stack trace.
 */
package ir.priraro.sdk;

import android.util.Log;

final class ErrorLogger {
    private static final String TAG = "MagnetSDK";

    private ErrorLogger() {
    }

    static void log(String message) {
        Log.d(TAG, message);
    }

    static void logError(String message) {
        Log.e(TAG, message);
    }

    static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
