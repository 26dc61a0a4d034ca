/*
 * Base of the capture screens. Camera frames come in through onFrameProcessed and go to the
 * recorder when liveness recording is on. Unless frame processing is stopped, they then go to the
 * face tracker. The first face whose on-screen fill fits the subclass's thresholds stops
 * processing and is passed to onFaceCaptured. frameStopped is the one switch that a camera start,
 * a capture, the close button and back all set. Subclasses supply the thresholds, the face-area
 * sizing and what to do with the captured frame.
 */
package capture;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evvirio.max_face_reco.R;
import com.ralnevio.facesdk.view.FaceAreaView;

import java.io.Serializable;
import java.util.List;

import app.image.Dual;
import app.resources.ResourceIds;
import callbacks.ResultCallback;
import fragments.CameraFragment;
import recording.RecorderHandle;
import tracking.FaceTracker;

/**
 * A capture screen: the camera fragment hands it each frame, the face tracker finds the face, and
 * a face whose size on screen over the face area size lies between the lower and upper thresholds
 * is captured once. The config comes in the intent as "config".
 */
public abstract class BaseCaptureActivity<C extends Serializable> extends FragmentActivity {
    /**
     * Handler on the main looper, so Runnables posted to it may touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled from the intent in onCreate; it stays null when the intent has no "config" extra.
     */
    public C config;
    public final CameraSettings cameraSettings = new CameraSettings();
    public final FaceTracker faceTracker = new FaceTracker();
    public FaceAreaView faceAreaView;
    public CameraFragment cameraFragment;
    public RecorderHandle recorder;
    public boolean recordLiveness;
    /**
     * Stops face tracking, not recording: frames still reach the recorder while this is true.
     */
    public boolean frameStopped;
    public int retryCount;
    public int captureState;
    public String sessionTitle;
    public boolean finished;

    public abstract void onFaceCaptured(byte[] frame);

    public abstract float getUpperThreshold();

    public abstract float getLowerThreshold();

    public abstract void adjustFaceArea();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.capture);
        // The cast is unchecked, so an extra of another Serializable type fails only where C is
        // later used.
        config = (C) getIntent().getSerializableExtra("config");
        // This view must exist in the layout, because onFrameProcessed divides by its face area
        // size.
        faceAreaView = findViewById(ResourceIds.overlayResourceId);
        findViewById(R.id.close).setOnClickListener(v -> onCloseClicked());
    }

    /**
     * The camera is ready and cameraSettings are filled.
     */
    public void onSessionStarted(boolean started) {
        // Sized first, so the fill test of the next frame already uses the new face area.
        adjustFaceArea();
        // A failed start keeps frames stopped, and updateFrameState then greys out the face area.
        frameStopped = !started;
        updateFrameState();
    }

    public void onFrameProcessed(byte[] frame) {
        // Frames are recorded before the stop check, so recording continues after a capture.
        if (recordLiveness && recorder != null) {
            recorder.addFrame(frame);
        }
        if (frameStopped) {
            return;
        }
        // Detection runs at the preview size, so the face bounds are in preview pixels.
        List<Rect> faces = faceTracker.track(frame, cameraSettings.getPreviewWidth(), cameraSettings.getPreviewHeight());
        if (faces.isEmpty()) {
            return;
        }
        // Only the first face counts. Example: a face 200 pixels wide, a screen scale of 3 and a
        // face area of 648 give 600 / 648 ≈ 0.93.
        float fill = faces.get(0).width() * cameraSettings.getScreenScale() / faceAreaView.getFaceAreaSize();
        if (fill >= getLowerThreshold() && fill <= getUpperThreshold()) {
            // Stopping first allows at most one capture until something sets frameStopped back to
            // false.
            frameStopped = true;
            faceAreaView.setFaceIntoFrame(true);
            onFaceCaptured(frame);
        }
    }

    public void onCloseClicked() {
        frameStopped = true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen; it only stops frame processing.
        frameStopped = true;
    }

    /**
     * Hands the face capture's result to the caller and finishes.
     */
    public void sendResult(Dual dual) {
        // The result goes through the process-wide session; with no callback set, the screen still
        // finishes.
        ResultCallback<Dual> callback = SessionHolder.get().faceCallback;
        if (callback != null) {
            callback.onResult(dual);
        }
        finish();
    }

    @Override
    public void finish() {
        // Set on every finish path, including sendResult.
        finished = true;
        super.finish();
    }

    public void startRecording() {
        if (recorder != null) {
            recorder.start();
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void updateFrameState() {
        faceAreaView.setActive(!frameStopped);
    }
}
