/*
 * Process-wide settings object, created eagerly when the class loads: the target restriction is
 * kept here, while test mode is written straight into AdConfig.
 */
package ir.priraro.sdk;

/**
 * The SDK's settings, one object for the process.
 */
public final class MagnetSDK {
    private static final MagnetSDK settings = new MagnetSDK();
    private TargetRestriction targetRestriction = TargetRestriction.None;

    private MagnetSDK() {
    }

    public static MagnetSDK getSettings() {
        return settings;
    }

    public TargetRestriction getTargetRestriction() {
        return targetRestriction;
    }

    public void setTargetRestriction(TargetRestriction targetRestriction) {
        // Not null-checked; the values last for the process, which is why the tests reset them
        // after each case.
        this.targetRestriction = targetRestriction;
    }

    /**
     * In test mode the server answers with test ads.
     */
    public void setTestMode(boolean testMode) {
        AdConfig.testMode = testMode;
    }
}
