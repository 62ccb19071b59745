package ir.priraro.sdk;

/**
 * Which ads the app accepts, sent to the server by name with each request.
 */
public enum TargetRestriction {
    /**
     * No restriction: the default.
     */
    None,
    /**
     * Only ads fit for a family audience.
     */
    Family
}
