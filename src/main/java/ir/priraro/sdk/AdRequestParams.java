/*
 * Collects what is sent with an ad or conversion request: ad unit, device data, network type and
 * operator, the stored location, test mode, ad type, ids and target restriction. The Builder reads
 * all of this from system services, shared preferences and SDK settings when it is constructed.
 * build copies the values into final fields, and toQueryString flattens them into a URL-encoded
 * query string. Constructing a Builder has a side effect: it clears the stored new-location flag,
 * so only the first request after a location update reports the location as new.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

final class AdRequestParams {

    final String adUnitId;
    final DeviceInfo deviceInfo;
    final int networkType;
    final String networkOperator;
    final LocationInfo location;
    final boolean testMode;
    final MagnetStepType adType;
    final boolean rewarded;
    final String auid;
    final String advertiseId;
    final int adWidth;
    final int adHeight;
    final TargetRestriction targetRestriction;

    private AdRequestParams(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.deviceInfo = builder.deviceInfo;
        this.networkType = builder.networkType;
        this.networkOperator = builder.networkOperator;
        this.location = builder.location;
        this.testMode = builder.testMode;
        this.adType = builder.adType;
        this.rewarded = builder.rewarded;
        this.auid = builder.auid;
        this.advertiseId = builder.advertiseId;
        this.adWidth = builder.adWidth;
        this.adHeight = builder.adHeight;
        this.targetRestriction = builder.targetRestriction;
    }

    /**
     * Entries with a null value are left out, and every kept pair ends with "&". For example,
     * {a="x y"} gives "a=x+y&". Pair order follows HashMap iteration, so it is not fixed.
     */
    private static String encodeParams(Map<String, String> parameters) throws Exception {

        String retVal = "";
        for (Map.Entry<String, String> val : parameters.entrySet()) {
            if (val.getValue() != null) {
                retVal = retVal + val.getKey() + "=" + URLEncoder.encode(val.getValue(), "UTF-8") + "&";
            }
        }
        return retVal;
    }

    /**
     * Values joined with "" become the text "null" when null and are still sent. Only the values
     * stored as-is can be dropped for being null: AdUnitId, NetworkOperator and the device
     * strings.
     */
    final String toQueryString() {
        String retVal = "";
        try {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("AdUnitId", this.adUnitId);
            queryMap.put("NetworkType", "" + this.networkType);
            queryMap.put("TestMode", "" + this.testMode);
            queryMap.put("Auid", "" + auid);
            queryMap.put("AdvertiseId", "" + advertiseId);
            queryMap.put("NetworkOperator", this.networkOperator);
            queryMap.put("AdType", "" + this.adType);
            queryMap.put("IsRewarded", "" + this.rewarded);
            queryMap.put("AdWidth", "" + this.adWidth);
            queryMap.put("AdHeight", "" + this.adHeight);
            queryMap.put("Longitude", "" + this.location.longitude);
            queryMap.put("Latitude", "" + this.location.latitude);
            queryMap.put("city", "" + this.location.city);
            queryMap.put("province", "" + this.location.province);
            queryMap.put("country", "" + this.location.country);
            queryMap.put("address", "" + this.location.address);
            queryMap.put("newLocation", "" + this.location.newLocation);
            queryMap.put("LocationTime", "" + this.location.time);
            queryMap.put("TargetRestriction", "" + this.targetRestriction);
            Map<String, String> map = new HashMap<>();
            map.put("IMEI", deviceInfo.imei);
            map.put("DeviceId", deviceInfo.androidId);
            map.put("PsuedoId", deviceInfo.pseudoId);
            map.put("DeviceModel", deviceInfo.deviceModel);
            map.put("AndroidApiLevel", "" + deviceInfo.apiLevel);
            map.put("PackageName", deviceInfo.packageName);
            map.put("MagnetVersion", "" + deviceInfo.magnetVersion);
            map.put("AppVersion", "" + deviceInfo.appVersion);
            map.put("Density", "" + deviceInfo.density);
            map.put("PxWidth", "" + deviceInfo.pxWidth);
            map.put("PxHeight", "" + deviceInfo.pxHeight);
            map.put("UUID", "" + deviceInfo.uuid);
            // The device keys do not overlap the request keys, so putAll adds entries without
            // replacing any.
            queryMap.putAll(map);
            retVal = retVal + encodeParams(queryMap);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        // Drops the trailing "&" left by encodeParams. For example, "a=1&b=2&" becomes "a=1&b=2".
        return retVal.substring(0, retVal.lastIndexOf("&"));
    }

    final static class Builder {
        String adUnitId;
        DeviceInfo deviceInfo;
        int networkType;
        String networkOperator;
        LocationInfo location;
        boolean testMode;
        MagnetStepType adType;
        boolean rewarded;
        String auid;
        String advertiseId;
        int adWidth;
        int adHeight;
        TargetRestriction targetRestriction;

        /**
         * adUnitId may be null, as ConversionTracker passes it, and encodeParams then omits the
         * AdUnitId key.
         */
        Builder(Context context, String adUnitId, MagnetStepType adType, boolean rewarded) {
            this.adUnitId = adUnitId;
            this.deviceInfo = new DeviceInfo(context);
            this.networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator;
            // The operator code is read only when the SIM is ready. In every other SIM state the
            // operator is sent as "0".
            if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simOperator = manager.getSimOperator();
            } else {
                simOperator = "0";
            }
            this.networkOperator = simOperator;
            // Missing keys give "" for text fields and -1 for the time.
            SharedPreferences shf = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);
            String latitude, longitude, city, province, country, address;
            boolean newLocation;
            long locationTime;
            latitude = shf.getString("LOCATION_LATITUDE_KEY", "");
            longitude = shf.getString("LOCATION_LONGITUDE_KEY", "");
            city = shf.getString("LOCATION_CITY_KEY", "");
            province = shf.getString("LOCATION_PROVINCE_KEY", "");
            country = shf.getString("LOCATION_COUNTRY_KEY", "");
            address = shf.getString("LOCATION_ADDRESS_KEY", "");
            newLocation = shf.getBoolean("LOCATION_IS_NEW", false);
            locationTime = shf.getLong("LOCATION_TIME_KEY", -1);
            SharedPreferences.Editor editor = shf.edit();
            // commit writes synchronously, so the flag is already cleared before the next Builder
            // reads it.
            editor.putBoolean("LOCATION_IS_NEW", false);
            editor.commit();
            this.location = new LocationInfo(latitude, longitude, city, province, country, address, newLocation, locationTime);
            this.testMode = AdConfig.testMode;
            this.adType = adType;
            this.rewarded = rewarded;
            this.auid = CommonUtils.getAuid(context);
            this.advertiseId = CommonUtils.getAdvertiseId(context);
            this.targetRestriction = MagnetSDK.getSettings().getTargetRestriction();
            // This builder always sends a width and height of 0.
            this.adWidth = 0;
            this.adHeight = 0;
        }

        final AdRequestParams build() {
            return new AdRequestParams(this);
        }
    }
}
