/*
 * Built for each verification with whether the face stayed the same, then called on the main
 * thread with the parsed verdict and the two bitmaps that were sent. It always stores an ImageItem
 * in activity.livenessResult. It then either reports that item through notifyResults or shows one
 * result code and leaves the retry to the user.
 */
package support;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.LivenessCaptureActivity;

import app.image.ImageItem;
import capture.FaceResultCodes;
import errors.LivenessStatusResult;
import imaging.ImageType;
import types.LivenessStatus;

/**
 * Turns the verification service's verdict into the liveness result: a live verdict for an
 * unchanged face is reported; otherwise the codes are shown while retries are left.
 */
public final class ValidationCallback {
    private final LivenessCaptureActivity activity;
    private final boolean faceNotChanged;

    public ValidationCallback(LivenessCaptureActivity activity, boolean faceNotChanged) {
        this.activity = activity;
        this.faceNotChanged = faceNotChanged;
    }

    public void onVerdict(LivenessStatus verdict, Bitmap[] images) {
        boolean live = verdict == LivenessStatus.LIVE;
        // Both conditions are needed: a LIVE verdict for a changed face still fails.
        boolean passed = live && faceNotChanged;
        // A passing item carries no error; a failing one carries the verdict, for example
        // VERIFICATION_FAILED after a failed request.
        activity.livenessResult = new ImageItem.ImageItemBuilder().create(activity.sessionTitle, passed ? ImageType.LIVE : ImageType.NOT_LIVE, passed ? null : new LivenessStatusResult(verdict), images).build();
        if (passed || !activity.canRetry()) {
            activity.notifyResults(activity.livenessResult);
        } else {
            // With retries left, a LIVE verdict can only have failed on the face check, so it
            // shows RESULT_FACE_CHANGED; NOT_LIVE, VERIFICATION_FAILED and any other verdict show
            // RESULT_NO_LIVENESS.
            activity.showResults(new int[]{live ? FaceResultCodes.RESULT_FACE_CHANGED : FaceResultCodes.RESULT_NO_LIVENESS});
        }
    }
}
