/*
 * What a step's click or next-step event does; None means nothing opens.
 */
package ir.priraro.sdk;

enum StepEvents {
    None,
    OnClick
}
