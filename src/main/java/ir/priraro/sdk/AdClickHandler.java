/*
 * Handles clicks on a multi-step ad. A click sends at most one conversion for the clicked step,
 * then, if the network is up, renders the next numbered step when it exists and the current step's
 * next-step event is not None. Steps are keyed by decimal strings, so step "0" leads to "1". The
 * single enum instance also keeps impression details by impression id, and one lock object guards
 * both the lookup and the store.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

enum AdClickHandler {
    INSTANCE;

    boolean clickInProgress = false;
    /**
     * Shared by getDetail and putDetail, so reads and writes of the details map never overlap.
     */
    Object lock = new Object();
    private Map<String, ImpressionDetail> details = new ImpressionDetailMap();

    /**
     * A null detail renders nothing. advanceStep calls this with a null parent and a null view.
     */
    static void renderView(ViewGroup parent, NativeAdView adView, ImpressionDetail data, String step, Context context) {
        if (null != data)
            AdViewRenderer.render(parent, adView, data, step, context);
    }

    /**
     * The conversion goes out before advancing, so it is counted for the step the user clicked,
     * not for the next one.
     */
    static void handleClick(ImpressionDetail data, String step, Context context) {
        ErrorLogger.log("Handle click");
        sendClickEvent(data, step, context);
        advanceStep(data, step, context);
    }

    static void advanceStep(ImpressionDetail data, String step, Context context) {
        if (CommonUtils.isNetworkAvailable(context)) {
            // The step must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. For example, "2" gives next step "3".
            int stepNumber = Integer.valueOf(step);
            String nextStep = String.valueOf(stepNumber + 1);
            boolean nextStepExist = data.AdSteps.get(nextStep) != null;
            if (nextStepExist && !data.getStep(step).getNextStepEvent().equals(StepEvents.None)) {
                renderView(null, null, data, nextStep, context);
            }
        }
    }

    static void sendClickEvent(ImpressionDetail data, String step, Context context) {
        AdStep stepItem = data.getStep(step);
        // Marking happens only when the network is available. An offline click leaves the step
        // unmarked so a later click can still send. Once marked, further clicks send nothing, even
        // if the click event is None or the request fails.
        if (!stepItem.isConversionSent()) {
            if (CommonUtils.isNetworkAvailable(context)) {
                stepItem.markConversionSent();
                boolean rewarded = data.rewarded;
                int stepNumber = Integer.valueOf(step);
                MagnetStepType stepType = stepItem.getStepType();
                long loadTime = stepItem.getLoadTime(), impressionTime = stepItem.getImpressionTime();
                if (!stepItem.getClickEvent().equals(StepEvents.None)) {
                    ErrorLogger.log("Send click");
                    new ConversionTracker().sendConversion(stepType, loadTime, impressionTime, data, stepNumber, context, rewarded);
                }
            }
        }
    }

    /**
     * Scans every entry and compares keys with equals. It returns null when no key matches.
     */
    final ImpressionDetail getDetail(String impressionId) {
        synchronized (lock) {
            ImpressionDetail detail = null;
            for (Map.Entry<String, ImpressionDetail> entry : details.entrySet()) {
                if (entry.getKey().equals(impressionId)) {
                    detail = entry.getValue();
                    break;
                }
            }
            return detail;
        }
    }

    /**
     * A later detail with the same impression id replaces the earlier one.
     */
    final void putDetail(ImpressionDetail data) {
        synchronized (lock) {
            details.put(data.getImpressionId(), data);
        }
    }
}
