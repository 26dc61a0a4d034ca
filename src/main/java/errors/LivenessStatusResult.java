/*
 * Wraps the LivenessStatus of a failed liveness attempt; ValidationCallback builds one from the
 * verdict whenever the check does not pass.
 */
package errors;

import types.LivenessStatus;

public final class LivenessStatusResult {
    private final LivenessStatus error;

    public LivenessStatusResult(LivenessStatus error) {
        this.error = error;
    }

    public LivenessStatus getError() {
        return error;
    }
}
