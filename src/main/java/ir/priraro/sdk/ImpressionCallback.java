/*
 * Receives a fetched impression, or the errors of a failed fetch.
 */
package ir.priraro.sdk;

interface ImpressionCallback {
    void onSuccess(ImpressionDetail detail);

    void onFailure(MagnetErrors errors);
}
