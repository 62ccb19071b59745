/*
 * Sends a conversion for an ad step as a JSON POST to the "conversion" endpoint. For rewarded
 * impressions, it turns the server's answer into a reward callback on the single MagnetRewardAd
 * instance. Request parameters are built fresh on each call with a null ad unit id. A successful
 * response passes the verification token and tracking id to NotifyReward on the UI thread. Error
 * responses and exceptions while handling a response end in notifyRewardFail when the impression
 * is rewarded and a reward ad exists.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ConversionTracker implements ConversionSender {
    @Override
    public final void sendConversion(MagnetStepType stepType, long startTime, long endTime, final ImpressionDetail detail, int step, final Context context, final boolean isClick) {
        // Building these parameters also reads and clears the stored new-location flag, just as an
        // ad request does.
        AdRequestParams mAdRequestParams = new AdRequestParams.Builder(context, null, stepType, isClick).build();
        MagnetConversion conversion = new MagnetConversion(mAdRequestParams, detail, startTime, endTime, step);
        GsonRequest<ConversionDetail> request = new GsonRequest<>(AdConfig.baseUrl + "conversion", ConversionDetail.class, conversion,
                new Response.Listener<ConversionDetail>() {
                    @Override
                    public void onResponse(ConversionDetail response) {
                        try {
                            if (detail.rewarded) {
                                // getInstance returns null until MagnetRewardAd.create has been
                                // called, and in that case no reward notice is sent.
                                final MagnetRewardAd rewardClass = MagnetRewardAd.getInstance();
                                if (rewardClass != null) {
                                    CommonUtils.runOnUiThread(rewardClass.new NotifyReward(response.getVerificationToken(), response.getTrackingId()));
                                }
                            }
                        } catch (Exception ex) {
                            notifyRewardError(detail);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // both operands are evaluated, so a null error ends up in the catch block
                            if ((error != null) & (error.getMessage() != null)) {
                                // The message holds the server's response body, because
                                // GsonRequest.parseNetworkError rewraps it. A body that is not
                                // valid MagnetErrors JSON throws, and the catch block reports an
                                // unexpected error instead.
                                MagnetErrors errors = new Gson().fromJson(error.getMessage(), MagnetErrors.class);
                                if (detail.rewarded) {
                                    final BaseAd rewardAd = MagnetRewardAd.getInstance();
                                    if (rewardAd != null) {
                                        rewardAd.notifyRewardFail(errors);
                                    }
                                }
                            } else {
                                notifyRewardError(detail);
                            }
                            // Runs for both branches, so every error response is logged whether or
                            // not the impression is rewarded.
                            ErrorLogger.logException(error);
                        } catch (Exception ex) {
                            notifyRewardError(detail);
                        }
                    }
                }, Request.Priority.NORMAL);
        RequestManager.INSTANCE.addRequest(context, request);
    }

    /**
     * Reports the generic error from ImpressionFetcher.unexpectedError. Non-rewarded impressions
     * get no callback.
     */
    static void notifyRewardError(ImpressionDetail impressionDetail) {
        if (impressionDetail.rewarded) {
            MagnetErrors errors = ImpressionFetcher.unexpectedError();
            final BaseAd rewardAd = MagnetRewardAd.getInstance();
            if (rewardAd != null) {
                rewardAd.notifyRewardFail(errors);
            }
        }
    }
}
