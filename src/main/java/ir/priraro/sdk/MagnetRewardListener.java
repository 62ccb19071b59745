/*
 * Reward verdict callbacks: success gets a token and a tracking id, failure gets a code and a
 * message.
 */
package ir.priraro.sdk;

/**
 * Receives the server's verdict on a reward ad's conversion.
 */
public interface MagnetRewardListener {
    void onRewardSuccessful(String token, String trackId);

    void onRewardFail(int code, String message);
}
