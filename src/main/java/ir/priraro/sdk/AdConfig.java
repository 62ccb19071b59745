/*
 * Holds process-wide request settings: the test-mode flag, which MagnetSDK.setTestMode writes, and
 * the server base address.
 */
package ir.priraro.sdk;

final class AdConfig {
    static boolean testMode = false;
    /**
     * The ad network server's base address; requests append "impression" or "conversion".
     */
    static String baseUrl = "https://srv.adnetwork.example/api/ads/v2/android/";

    private AdConfig() {
    }
}
