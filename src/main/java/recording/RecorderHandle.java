/*
 * Recorder driven by the capture screen: start, then addFrame for each camera frame, then stop.
 */
package recording;

import support.RecordingCallback;

public interface RecorderHandle {
    void start();

    void addFrame(byte[] frame);

    void stop();

    /**
     * Names the callback that receives the video when recording stops.
     */
    void finishRecording(RecordingCallback callback);
}
