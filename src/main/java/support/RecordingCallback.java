/*
 * Logs the finished file's path and size at debug level under the attempt number; the line reaches
 * logcat only when Logger.flush runs.
 */
package support;

import android.app.Activity;

import java.io.File;

import logging.Logger;

/**
 * Takes the finished video of one capture attempt.
 */
public final class RecordingCallback {
    private final int attempt;

    public RecordingCallback(Activity activity, int attempt) {
        this.attempt = attempt;
    }

    public void onRecordingFinished(File video) {
        Logger.debug("Video of attempt " + attempt + ": " + video.getPath() + ", " + video.length() + " bytes");
    }
}
