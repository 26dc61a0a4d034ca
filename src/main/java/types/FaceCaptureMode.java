/*
 * Capture modes a FaceImage can record; LIVE is the only one.
 */
package types;

public enum FaceCaptureMode {
    LIVE
}
