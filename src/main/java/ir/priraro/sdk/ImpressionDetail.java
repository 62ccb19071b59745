/*
 * One server-sent impression: initialize stamps every step's load time with the moment of arrival,
 * and steps are looked up by their string key.
 */
package ir.priraro.sdk;

import java.util.Map;

/**
 * An ad impression as the server sends it: its steps keyed "0", "1", ... and its ids.
 */
final class ImpressionDetail {
    Map<String, AdStep> AdSteps;
    String ImpressionId;
    int AdId;
    String PreloadUrl;
    long RefreshInterval;
    /**
     * Client-side: set by ImpressionFetcher.ImpressionListener for reward ads.
     */
    boolean rewarded;

    final AdStep getStep(String step) {
        // An unknown key gives null.
        return AdSteps.get(step);
    }

    final String getImpressionId() {
        return ImpressionId;
    }

    final int getAdId() {
        return AdId;
    }

    final String getPreloadUrl() {
        return PreloadUrl;
    }

    final long getRefreshInterval() {
        return RefreshInterval;
    }

    final void initialize() {
        long now = System.currentTimeMillis();
        // A null AdSteps map throws here, and ImpressionListener turns that into the unexpected
        // error.
        for (AdStep step : AdSteps.values()) {
            step.loadTime = now;
        }
    }
}
