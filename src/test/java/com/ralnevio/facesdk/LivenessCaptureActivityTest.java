/*
 * Runs LivenessCaptureActivity against a local VerificationServer with 1280×960 synthetic frames:
 * a small face (FIRST_FACE) and then a close-up (SECOND_FACE) lead the screen to send two images
 * for a verdict. Results reach two places, the session listener as ImageItems and the weakly held
 * answer callback as the server's text. The tests check which of these fire for live, not-live,
 * timeout, cancel and missing-zoom cases, with and without retries left.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.evvirio.max_face_reco.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.image.ImageItem;
import backend.VerificationServer;
import callbacks.ResultCallback;
import capture.SessionHolder;
import capture.ViewIds;
import config.LivenessConfig;
import imaging.ImageType;
import types.LivenessStatus;

@RunWith(RobolectricTestRunner.class)
public class LivenessCaptureActivityTest {
    private static final int FIRST_FACE = 600;
    private static final int SECOND_FACE = 1240;

    private final List<ImageItem> results = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    /**
     * Kept in a field because SessionHolder gets only a WeakReference to it; an inline lambda
     * could be collected during the test and its answers lost.
     */
    private final ResultCallback<String> answerCallback = answers::add;
    private HttpServer server;
    private LivenessCaptureActivity activity;
    private Camera camera;

    /**
     * Port 0 lets the server pick a free port, which goes into the service URL, and the server's
     * context at / also serves /verify. With retryLimit 1 the first failure is only shown on
     * screen, and the second is reported.
     */
    private void startScreen(boolean zoom, int retryLimit) throws Exception {
        server = VerificationServer.start(0);
        CameraRig.addCamera(zoom);
        SessionHolder.get().listener = results::add;
        SessionHolder.get().callbackRef = new WeakReference<>(answerCallback);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivenessCaptureActivity.class)
                .putExtra("serviceUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/verify")
                .putExtra("config", new LivenessConfig(retryLimit, null, true, false, true));
        activity = Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup().get();
        camera = CameraRig.start(activity);
    }

    /**
     * Every test calls startScreen, so server is set by the time this runs.
     */
    @After
    public void stopServer() {
        server.stop(0);
    }

    private void feed(int face, int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(camera).invokePreviewCallback(CameraRig.frame(1280, 960, face));
        }
        // A single idle after the whole batch, so every frame is delivered before the queued
        // main-looper work runs.
        CameraRig.idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void liveFaceIsReportedThroughTheBackEnd() throws Exception {
        // Permission and the last known location are set before startScreen, because
        // lastKnownLocation is already stored when setup returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        startScreen(true, 0);
        assertEquals("1.0 (1)", LivenessCaptureActivity.versionInfo);
        assertEquals(location, LivenessCaptureActivity.lastKnownLocation);
        assertEquals(1280, camera.getParameters().getPreviewSize().width);
        // With zoom supported the camera starts at zoom 4; after the first detection and one more
        // second it is back at 0.
        assertEquals(4, camera.getParameters().getZoom());

        feed(FIRST_FACE, 1);
        CameraRig.idleFor(1);
        assertEquals(0, camera.getParameters().getZoom());
        feed(FIRST_FACE, 10);
        // Repeated small faces report nothing; the close-up starts the check, and await is needed
        // because the server call completes in the background.
        assertTrue(results.isEmpty());
        feed(SECOND_FACE, 1);
        CameraRig.await(() -> !results.isEmpty());

        assertEquals(1, results.size());
        assertEquals(ImageType.LIVE, results.get(0).getType());
        assertEquals(1280, results.get(0).getBitmap().getWidth());
        assertEquals(List.of("LIVE"), answers);
        assertTrue(activity.isFinishing());
        // Recorded: the close-up frame and the one of the second detection.
        assertEquals(2 * 1280 * 960 * 3 / 2, new File(activity.getFilesDir(), "FaceVideo").length());
    }

    @Test
    public void samePictureTwiceIsNotLiveAndIsReportedOnceRetriesAreSpent() throws Exception {
        startScreen(true, 1);
        feed(FIRST_FACE, 1);
        feed(SECOND_FACE, 10);
        CameraRig.await(() -> !answers.isEmpty());
        // With a retry left, the NOT_LIVE answer reaches the answer callback and the results text
        // but not the listener.
        assertTrue(results.isEmpty());
        assertEquals(activity.getString(R.string.result_no_liveness), ((TextView) view(R.id.results)).getText().toString());

        // After retry, close-up frames alone are enough; the second NOT_LIVE spends the retry, so
        // it reaches the listener as a NOT_LIVE image whose meta error is NOT_LIVE.
        view(R.id.retry).performClick();
        feed(SECOND_FACE, 1);
        feed(SECOND_FACE, 10);
        CameraRig.await(() -> !results.isEmpty());
        assertEquals(List.of("NOT_LIVE", "NOT_LIVE"), answers);
        assertEquals(ImageType.NOT_LIVE, results.get(0).getType());
        assertEquals(LivenessStatus.NOT_LIVE, results.get(0).getMeta().getError());
    }

    @Test
    public void timeoutShowsResultsWhileRetriesAreLeftThenReportsIt() throws Exception {
        startScreen(true, 1);
        feed(FIRST_FACE, 1);
        // Advancing 20 s after the first detection without a close-up times the check out, and
        // with a retry left the results text lists both reasons, one per line.
        CameraRig.idleFor(20);
        CameraRig.await(() -> view(R.id.results).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.result_timeout) + "\n" + activity.getString(R.string.result_no_liveness),
                ((TextView) view(R.id.results)).getText().toString());
        // One second later the fragment container is shown and the primary overlay is hidden;
        // retry swaps them back.
        CameraRig.idleFor(1);
        assertEquals(View.VISIBLE, view(ViewIds.fragmentContainer).getVisibility());
        assertEquals(View.INVISIBLE, view(ViewIds.primaryOverlay).getVisibility());

        // The face area stays as large as for the second detection.
        view(R.id.retry).performClick();
        assertEquals(View.INVISIBLE, view(ViewIds.fragmentContainer).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.primaryOverlay).getVisibility());
        feed(SECOND_FACE, 1);
        // One close-up sets livenessActive; another 20 s then ends in PROCESSING_TIMEOUT, which
        // reaches the listener because the retry is spent.
        assertTrue(activity.livenessActive);
        CameraRig.idleFor(20);
        CameraRig.await(() -> !results.isEmpty());
        assertEquals(LivenessStatus.PROCESSING_TIMEOUT, results.get(0).getMeta().getError());
    }

    @Test
    public void cancelIsReportedOnce() throws Exception {
        startScreen(true, 0);
        view(R.id.cancel).performClick();
        CameraRig.await(() -> !results.isEmpty());
        // Once the cancel is reported, close and back add no second result, unlike
        // FaceCaptureActivity, where each sends one.
        view(R.id.close).performClick();
        activity.onBackPressed();
        CameraRig.idle();
        assertEquals(1, results.size());
        assertEquals(LivenessStatus.CANCELLED, results.get(0).getMeta().getError());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraWithoutZoomReportsZoomNotSupported() throws Exception {
        startScreen(false, 0);
        // Without zoom support the close button is hidden and a dialog appears at start; its
        // positive button reports ZOOM_NOT_SUPPORTED.
        assertEquals(View.INVISIBLE, view(R.id.close).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CameraRig.idle();
        assertEquals(LivenessStatus.ZOOM_NOT_SUPPORTED, results.get(0).getMeta().getError());
    }
}
