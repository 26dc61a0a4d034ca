/*
 * Frames are written back to back as raw bytes, with no container. start opens the file, addFrame
 * writes while it is open, and stop closes it and hands the file to the callback named by
 * finishRecording. A failed open leaves the recorder closed, so addFrame and stop then do nothing.
 */
package recording;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import logging.Logger;
import support.RecordingCallback;

/**
 * Writes the frames it is given to a file while recording, appending to the file or starting it
 * anew.
 */
public final class VideoRecorder implements RecorderHandle {
    /**
     * When true, the file keeps its bytes and new frames are written after them; when false, start
     * empties it.
     */
    private final boolean append;
    private final String path;
    private OutputStream out;
    private RecordingCallback callback;

    public VideoRecorder(Activity activity, boolean append, String path) {
        this.append = append;
        this.path = path;
    }

    @Override
    public void start() {
        try {
            out = new FileOutputStream(path, append);
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    @Override
    public void addFrame(byte[] frame) {
        try {
            if (out != null) {
                out.write(frame);
            }
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    @Override
    public void stop() {
        // A stop without an open stream does nothing, and the callback is not called.
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Logger.error(e);
        }
        // Cleared even when close fails, so later frames are dropped until start is called again.
        out = null;
        if (callback != null) {
            callback.onRecordingFinished(new File(path));
        }
    }

    @Override
    public void finishRecording(RecordingCallback callback) {
        // Must be set before stop to receive this recording's file.
        this.callback = callback;
    }
}
