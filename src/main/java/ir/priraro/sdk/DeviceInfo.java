package ir.priraro.sdk;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

final class DeviceInfo {
    String imei ;
    String androidId;
    String pseudoId;
    String deviceModel;
    int apiLevel;
    String packageName;
    int magnetVersion;
    int appVersion;
    float density;
    float pxWidth;
    float pxHeight;
    String uuid;

    DeviceInfo(Context context) {
        // imei stays null without READ_PHONE_STATE, and is "" when the second check, by the bare name, fails.
        if (CommonUtils.hasPermission(context , Manifest.permission.READ_PHONE_STATE))
            imei = CommonUtils.hasPermission(context, "READ_PHONE_STATE") ? ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : "";
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceModel = CommonUtils.getDeviceModel();
        apiLevel= Build.VERSION.SDK_INT;
        packageName= context.getPackageName();
        appVersion = CommonUtils.getAppVersion(context);
        pseudoId = CommonUtils.getPseudoId();
        // Without androidId the UUID uses imei's hash, or 0 when imei is null too. Otherwise
        // it hashes "imei#androidId", e.g. "123#abc", or androidId alone, with pseudoId's hash as
        // the low half. The same inputs always give the same UUID.
        uuid = androidId == null ? new UUID(imei == null ? 0 : imei.hashCode(), pseudoId.hashCode()).toString() : new UUID(imei == null ? androidId.hashCode() : (imei + "#" + androidId).hashCode(), pseudoId.hashCode()).toString();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        // Pixel counts are stored as floats.
        pxWidth = metrics.widthPixels;
        pxHeight = metrics.heightPixels;
        this.magnetVersion = 407;
    }
}
