/*
 * Outcomes of a liveness attempt; FaceVerificationService maps replies onto them by exact name.
 */
package types;

/**
 * LIVE, NOT_LIVE and VERIFICATION_FAILED are the verdicts of the verification service.
 */
public enum LivenessStatus {
    LIVE,
    NOT_LIVE,
    VERIFICATION_FAILED,
    CANCELLED,
    PROCESSING_TIMEOUT,
    ZOOM_NOT_SUPPORTED
}
