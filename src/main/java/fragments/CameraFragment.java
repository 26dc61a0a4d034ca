/*
 * Camera owner behind every capture screen. On attach it links itself to the hosting
 * BaseCaptureActivity and listens to the preview surface. The first surface change opens the
 * camera, applies the preview size and NV21 format, fills the activity's cameraSettings and calls
 * onSessionStarted. From then on, every preview frame goes to onFrameProcessed. Destroying the
 * surface releases the camera and clears the field, so the next surface change opens it again.
 */
package fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvirio.max_face_reco.R;

import java.io.IOException;

import capture.BaseCaptureActivity;
import logging.Logger;

/**
 * Owns the camera: opens the front camera (else the first) once the preview surface is ready, in
 * the preview size that the activity's cameraSettings ask for, and hands each NV21 preview frame to
 * the activity.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public Camera camera;
    private BaseCaptureActivity<?> activity;
    private boolean smoothZoom = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseCaptureActivity, or this cast throws; setting cameraFragment lets
        // the activity and its tasks reach the camera.
        activity = (BaseCaptureActivity<?>) context;
        activity.cameraFragment = this;
        ((SurfaceView) activity.findViewById(R.id.preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Surface changes can repeat; the camera is opened only while none is open.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Walks down from the highest camera id and stops at the first front-facing camera or at
        // id 0. Example: with camera 0 at the back and camera 1 at the front it opens 1; with no
        // front camera it opens 0.
        int id = Camera.getNumberOfCameras() - 1;
        Camera.getCameraInfo(id, info);
        while (id > 0 && info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Camera.getCameraInfo(--id, info);
        }
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set before setParameters, and fill afterwards records the chosen
        // camera's orientation as the rotation.
        parameters.setPreviewSize(activity.cameraSettings.getPreviewWidth(), activity.cameraSettings.getPreviewHeight());
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        activity.cameraSettings.fill(parameters, info.orientation, getResources().getDisplayMetrics());
        // A failure to link the display is logged and the preview still starts.
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.error(e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        // Called only after the preview starts, so cameraSettings are filled when the activity
        // sizes its face area.
        activity.onSessionStarted(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared first, so no frame reaches the activity after release;
            // nulling the field lets the next surface change reopen the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        activity.onFrameProcessed(data);
    }

    /**
     * Zooms smoothly where the camera can and smooth zoom is on, else in one step.
     */
    public void setZoomLevel(int level) {
        // Needs an open camera; level 0 means no zoom, which is the level RetryTask uses.
        Camera.Parameters parameters = camera.getParameters();
        if (smoothZoom && parameters.isSmoothZoomSupported()) {
            camera.startSmoothZoom(level);
        } else {
            parameters.setZoom(level);
            camera.setParameters(parameters);
        }
    }

    public void setSmoothZoom(boolean smoothZoom) {
        this.smoothZoom = smoothZoom;
    }

    public void stopZoom() {
        // Only a smooth zoom can be stopped, because a one-step zoom has already taken effect.
        if (camera.getParameters().isSmoothZoomSupported()) {
            camera.stopSmoothZoom();
        }
    }
}
