/*
 * Sends a conversion for one step of an impression, with that step's times.
 */
package ir.priraro.sdk;

import android.content.Context;

interface ConversionSender {
    void sendConversion(MagnetStepType stepType, long startTime, long endTime, ImpressionDetail detail, int step, Context context, boolean isClick);
}
