/*
 * Lets the liveness fragment pass each code straight to getString, because each code is a string
 * resource id.
 */
package capture;

import com.evvirio.max_face_reco.R;

/**
 * Result codes are the ids of the strings that the liveness fragment shows for them.
 */
public final class FaceResultCodes {
    public static final int RESULT_TIMEOUT = R.string.result_timeout;
    public static final int RESULT_NO_LIVENESS = R.string.result_no_liveness;
    public static final int RESULT_FACE_CHANGED = R.string.result_face_changed;
}
