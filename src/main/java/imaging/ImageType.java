/*
 * Classifies a liveness result image; ValidationCallback picks LIVE or NOT_LIVE.
 */
package imaging;

public enum ImageType {
    UNKNOWN,
    LIVE,
    NOT_LIVE
}
