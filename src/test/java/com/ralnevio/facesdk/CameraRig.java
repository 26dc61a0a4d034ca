/*
 * Test helpers for the capture screens: addCamera registers a front camera with Robolectric's
 * shadow camera, and start gives the preview its surface and returns the camera the screen opened.
 * frame builds the images fed to that camera's preview callback, and the idle helpers run queued
 * main-looper tasks.
 */
package com.ralnevio.facesdk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.evvirio.max_face_reco.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowCamera;

import capture.BaseCaptureActivity;

/**
 * Sets up the shadow camera, starts a capture screen's camera and makes NV21 frames with one bright
 * square face.
 */
final class CameraRig {
    static void addCamera(boolean zoom) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", "60");
        parameters.set("zoom-supported", String.valueOf(zoom));
        camera.release();
    }

    static Camera start(BaseCaptureActivity<?> activity) {
        idle();
        SurfaceView preview = activity.findViewById(R.id.preview);
        // The 320×470 surface is the screen size that the tests' face-area numbers refer to;
        // idling first lets queued setup work finish before the surface appears.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);
        return activity.cameraFragment.camera;
    }

    static byte[] frame(int width, int height, int face) {
        // NV21 is a full-size luma plane followed by half as many chroma bytes; chroma is set to
        // the neutral 128, and luma stays 0 except for the square of 200.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        // Rows are clamped but columns are not: a 1240 px face in a 1280×960 frame fills every
        // row, in columns 20 to 1259, and face 0 leaves all luma at 0.
        for (int y = Math.max(0, (height - face) / 2); y < Math.min(height, (height + face) / 2); y++) {
            Arrays.fill(nv21, y * width + (width - face) / 2, y * width + (width + face) / 2, (byte) 200);
        }
        return nv21;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper until done holds, while background work goes on.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about 10 s, without failing, so the caller's own
        // assertions report a timeout; each sleep lets other threads run, and idle then runs
        // whatever is queued on the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
