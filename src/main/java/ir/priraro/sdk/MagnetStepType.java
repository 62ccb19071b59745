/*
 * Ad kind; its name goes to the server as AdType, such as Native.
 */
package ir.priraro.sdk;

enum MagnetStepType {
    Native,
    Interstitial
}
