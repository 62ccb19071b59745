/*
 * Read-only holder of the verification token and tracking id from the server's conversion answer.
 */
package ir.priraro.sdk;

/**
 * The server's answer to a conversion.
 */
final class ConversionDetail {
    private String VerificationToken;
    private String TrackingId;

    final String getVerificationToken() {
        return VerificationToken;
    }

    final String getTrackingId() {
        return TrackingId;
    }
}
