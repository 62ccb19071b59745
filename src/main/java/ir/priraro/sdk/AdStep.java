/*
 * One server-sent step of an ad, plus client-side timestamps and a sent flag that the conversion
 * report reads.
 */
package ir.priraro.sdk;

/**
 * One step of an ad: what it shows and what a click on it does.
 */
final class AdStep {
    MagnetStepType StepType;
    StepEvents ClickEvent;
    StepEvents NextStepEvent;
    String Body;
    String Advertiser;
    String CallToAction;
    String PreviewImageUrl;
    String AdMarkImageUrl;
    // Client-side state.
    private boolean conversionSent;
    /**
     * Stamped by ImpressionDetail.initialize when the answer arrives; the tests read it back as
     * the conversion's StartTime.
     */
    long loadTime;
    /**
     * Stamped by AdViewRenderer at each render; the tests read it back as EndTime.
     */
    long impressionTime;

    final boolean isConversionSent() {
        return conversionSent;
    }

    final void markConversionSent() {
        conversionSent = true;
    }

    final MagnetStepType getStepType() {
        return StepType;
    }

    final StepEvents getClickEvent() {
        return ClickEvent;
    }

    final StepEvents getNextStepEvent() {
        return NextStepEvent;
    }

    final long getLoadTime() {
        return loadTime;
    }

    final long getImpressionTime() {
        return impressionTime;
    }
}
