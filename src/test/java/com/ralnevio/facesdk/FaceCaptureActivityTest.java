/*
 * Drives FaceCaptureActivity with synthetic 640×480 frames after registering a camera without zoom
 * and routing results into a list through the session's face callback. One test shows that only a
 * suitably sized face is captured, after which the screen finishes and the recorded video and its
 * log line exist; the other shows that close and back each send a cancel.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.evvirio.max_face_reco.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.image.Dual;
import capture.SessionHolder;
import logging.Logger;
import types.FaceCaptureMode;
import types.ResultStatus;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureActivityTest {
    private final List<Dual> results = new ArrayList<>();
    private ActivityController<FaceCaptureActivity> controller;
    private Camera camera;

    @Before
    public void startScreen() {
        CameraRig.addCamera(false);
        SessionHolder.get().faceCallback = results::add;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceCaptureActivity.class);
        controller = Robolectric.buildActivity(FaceCaptureActivity.class, intent).setup();
        camera = CameraRig.start(controller.get());
    }

    @Test
    public void faceFillingTheAreaIsCapturedAndFramesAreRecorded() {
        // Face area: 60% of the 320 px screen side; preview to screen: 470 / 640.
        for (int face : new int[]{0, 150, 300}) {
            shadowOf(camera).invokePreviewCallback(CameraRig.frame(640, 480, face));
        }
        CameraRig.idle();
        // Frames with no face, a 150 px face and a 300 px face give no result; 60% of 320 is 192
        // screen px, about 261 frame px at 640/470, which the 300 px face exceeds.
        assertTrue(results.isEmpty());

        shadowOf(camera).invokePreviewCallback(CameraRig.frame(640, 480, 230));
        CameraRig.idle();
        assertEquals(1, results.size());
        // A successful capture carries nothing in the first slot, and its 480×360 bitmap is three
        // quarters of the 640×480 frame on each side.
        assertNull(results.get(0).getFirst());
        assertEquals(FaceCaptureMode.LIVE, results.get(0).getSecond().mode);
        assertEquals(480, results.get(0).getSecond().bitmap.getWidth());
        assertEquals(360, results.get(0).getSecond().bitmap.getHeight());
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FaceVideo");
        // All four frames fed are recorded, the faceless ones too: 4 × 460,800 NV21 bytes.
        assertEquals(4 * 640 * 480 * 3 / 2, video.length());
        Logger.flush();
        assertTrue(ShadowLog.getLogsForTag("FaceSdk").stream().anyMatch(log -> log.msg.startsWith("Video of attempt 0: " + video.getPath())));
    }

    @Test
    public void closeAndBackSendCancel() {
        controller.get().findViewById(R.id.close).performClick();
        controller.get().onBackPressed();
        assertEquals(2, results.size());
        for (Dual dual : results) {
            assertEquals(ResultStatus.CANCEL, dual.getFirst().status);
            assertNull(dual.getSecond());
        }
    }
}
