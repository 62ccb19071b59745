/*
 * Gathers device and app facts for ad requests and offers small helpers for the network state, the
 * main thread and permissions. The three ids differ in scope: a pseudo id derived from build
 * fields per device model, a random id kept per install in private preferences, and the Google
 * advertising id found by reflection.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

final class CommonUtils {

    private CommonUtils() {
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    static void runOnUiThread(Runnable runnable) {
        // A new main-looper Handler each call; post always queues, so the runnable runs later even
        // when the caller is already on the UI thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(e);
            // 0 stands for an unknown version when the package lookup fails.
            return 0;
        }
    }

    /**
     * An id made from build values only, so it is the same for all apps on one device model.
     */
    static String getPseudoId() {
        // Each half of the UUID is a String hashCode widened from int to long, so its upper 32
        // bits are only the sign extension.
        return new UUID((Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE).hashCode(),
                (Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).hashCode()).toString();
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    static String getAuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MAGNET_SHARED_PREFS", Context.MODE_PRIVATE);
        String auid = preferences.getString("AUID", null);
        // commit writes to disk before returning, so the new id is stored before it is handed out.
        if (auid == null) {
            auid = UUID.randomUUID().toString();
            preferences.edit().putString("AUID", auid).commit();
        }
        return auid;
    }

    /**
     * The Google advertising id when Google Play services is on the device, else null. It is
     * looked up by name, so the SDK does not depend on Play services.
     */
    static String getAdvertiseId(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            // Called as a static method, hence the null receiver; getId is then looked up on the
            // returned object's own class.
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return null;
        }
    }
}
