/*
 * Copies the impression id and ad id out of the detail at construction, so the report is fixed
 * then; the field names are the JSON keys, such as ImpressionId, Step, StartTime and EndTime, that
 * the tests read.
 */
package ir.priraro.sdk;

/**
 * The JSON body of a conversion: the request values, the impression and step, and the step's times.
 */
final class MagnetConversion {
    final AdRequestParams RequestParams;
    final String ImpressionId;
    final int AdId;
    final int Step;
    final long StartTime;
    final long EndTime;

    MagnetConversion(AdRequestParams requestParams, ImpressionDetail detail, long startTime, long endTime, int step) {
        this.RequestParams = requestParams;
        this.ImpressionId = detail.getImpressionId();
        this.AdId = detail.getAdId();
        this.Step = step;
        this.StartTime = startTime;
        this.EndTime = endTime;
    }
}
