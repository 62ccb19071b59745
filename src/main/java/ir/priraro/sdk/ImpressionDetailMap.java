package ir.priraro.sdk;

import java.util.HashMap;

/**
 * Impression details by impression id.
 */
final class ImpressionDetailMap extends HashMap<String, ImpressionDetail> {
}
