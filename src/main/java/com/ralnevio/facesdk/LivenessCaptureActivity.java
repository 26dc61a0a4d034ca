/*
 * Runs a two-stage liveness check. At the first face detection the face area is enlarged and a
 * timeout is armed; a close-up frame is then copied after several more processed frames. The
 * second detection sends the close-up and the current frame to FaceVerificationService. Timeouts,
 * pauses, cancels and unsupported zoom each build an ImageItem result. notifyResults delivers it
 * to the SessionHolder listener and finishes the activity. UI follow-ups run through the handler.
 * Result building runs on a one-off background thread and then posts back to the handler.
 */
package com.ralnevio.facesdk;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralnevio.facesdk.service.FaceVerificationService;
import com.ralnevio.facesdk.view.FaceAreaView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.ResultCallback;

import capture.BaseCaptureActivity;
import capture.FaceResultCodes;
import capture.SessionHolder;
import capture.ViewIds;

import config.LivenessConfig;

import errors.LivenessStatusResult;

import fragments.CaptureFragment;
import fragments.LivenessFragment;

import frames.ImageData;

import imaging.ImageUtils;

import listeners.LivenessResultCallback;

import logging.Logger;

import recording.RecorderHandle;
import recording.VideoRecorder;

import app.image.ImageItem;

import support.FinishTask;
import support.RecordingCallback;
import support.RetryTask;
import support.SessionState;
import support.ValidationCallback;

import tracking.FaceTracker;

import types.LivenessStatus;

public final class LivenessCaptureActivity extends BaseCaptureActivity<LivenessConfig> implements CaptureFragment.CaptureListener {
    /**
     * Set when the first detection completes; while true, onFrameProcessed counts frames until it
     * copies the close-up.
     */
    public boolean awaitingFaceCapture;
    /**
     * Non-null only between the close-up copy and the verification call. Its presence marks the
     * second stage, and it also raises the lower threshold.
     */
    public byte[] capturedFrame;
    public FaceVerificationService faceService;
    /**
     * Tracked face id recorded at the first detection; the second detection compares against it to
     * decide whether the face changed.
     */
    public Integer lastFaceId;
    /**
     * True from the first detection until a stop, cancel or second detection. It makes
     * stopLiveness run at most once per session.
     */
    public boolean livenessActive;
    public CaptureFragment livenessFragment;
    public ImageItem livenessResult;
    /**
     * These statics are shared by every instance. onCreate fills them, and a failed lookup leaves
     * the earlier value in place.
     */
    public static Location lastKnownLocation;
    public static String packageName;
    public boolean processing;
    /**
     * Formatted as version name plus the code in parentheses, for example 1.2 (12).
     */
    public static String versionInfo;
    /**
     * Counts frames while awaiting the close-up; it goes back to 0 once the frame is taken.
     */
    public int frameCounter = 0;
    /**
     * Posted 20 seconds after the first detection. It is removed by cancelProcess, onPause and the
     * second detection, so it fires only if none of these ran first.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            Logger.debug("Stop liveness by timeout");
            LivenessCaptureActivity.setCaptureState(LivenessCaptureActivity.this, 2);
            LivenessCaptureActivity.this.stopLiveness();
        }
    };

    /**
     * Static helper that stores the state and returns it, so the value can be used in an
     * expression.
     */
    public static int setCaptureState(LivenessCaptureActivity activity, int state) {
        activity.captureState = state;
        return state;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        FaceTracker faceTracker = this.faceTracker;
        if (faceTracker != null) {
            faceTracker.stop();
        }
    }

    /**
     * If a result was already built, for example the zoom-not-supported item, it is delivered as
     * is. Otherwise a CANCELLED result is built in the background and delivered from the handler.
     */
    public final void cancelProcess() {
        Logger.debug("Cancel process");
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.processing = false;
        this.livenessActive = false;
        if (this.livenessResult != null) {
            notifyResults(this.livenessResult);
        } else {
            runInBackground(LivenessStatus.CANCELLED, new Runnable() {
                @Override
                public final void run() {
                    LivenessCaptureActivity.this.notifyCurrentResult();
                }
            });
        }
    }

    /**
     * Each call uses up one retry, even when the answer is no. A limit of zero or less means
     * unlimited. With a limit of 2, the first and second calls return true and the third returns
     * false.
     */
    public final boolean canRetry() {
        this.retryCount++;
        int retryLimit = this.config.getRetryLimit();
        boolean allowed = retryLimit <= 0 || this.retryCount <= retryLimit;
        Logger.debug("Do user has ability to retry: " + allowed);
        return allowed;
    }

    @Override
    public void onFrameProcessed(byte[] frame) {
        if (this.awaitingFaceCapture) {
            // The post-increment compares the old value: counts 0 to 8 fail, so the copy is taken
            // on the tenth frame.
            if (this.frameCounter++ > 8) {
                // The frame is copied so that later writes to the caller's array do not change the
                // stored close-up.
                this.capturedFrame = Arrays.copyOf(frame, frame.length);
                this.awaitingFaceCapture = false;
                this.frameStopped = false;
                this.recordLiveness = true;
                this.frameCounter = 0;
            }
        }
        super.onFrameProcessed(frame);
    }

    private void notifyCurrentResult() {
        notifyResults(this.livenessResult);
    }

    /**
     * Runs on the handler after buildResult has stored a PROCESSING_TIMEOUT item. If a retry is
     * allowed, the timeout and no-liveness codes are shown and a FinishTask follows after a
     * second. Otherwise that stored item is delivered.
     */
    private void handleTimeout() {
        stopRecording();
        if (canRetry()) {
            Logger.debug("Show result by timeout");
            showResults(new int[]{FaceResultCodes.RESULT_TIMEOUT, FaceResultCodes.RESULT_NO_LIVENESS});
            this.handler.postDelayed(new FinishTask(this), 1000L);
        } else {
            notifyResults(this.livenessResult);
        }
    }

    /**
     * Clears everything tied to one attempt. In particular it clears livenessResult so that
     * cancelProcess builds a fresh CANCELLED result, not an old one.
     */
    public final void resetSession() {
        this.capturedFrame = null;
        this.recordLiveness = false;
        this.faceTracker.reset();
        this.lastFaceId = null;
        this.livenessResult = null;
    }

    public final void stopLiveness() {
        // The guard makes repeated calls harmless: a timeout that fires after onPause has already
        // stopped liveness does nothing.
        if (!this.livenessActive) {
            return;
        }
        Logger.debug("Stop liveness");
        this.frameStopped = true;
        this.livenessActive = false;
        runInBackground(LivenessStatus.PROCESSING_TIMEOUT, new Runnable() {
            @Override
            public final void run() {
                LivenessCaptureActivity.this.handleTimeout();
            }
        });
    }

    @Override
    public void onFaceCaptured(final byte[] frame) {
        Logger.debug("face detection complete");
        // The detection result is handled on the handler's thread, not on the caller's.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                LivenessCaptureActivity.onFaceDetectionComplete(LivenessCaptureActivity.this, frame);
            }
        });
    }

    // The first detection zooms in and waits for a close-up frame; the second sends both frames for verification.
    public static void onFaceDetectionComplete(LivenessCaptureActivity activity, byte[] frame) {
        FaceAreaView faceAreaView = activity.faceAreaView;
        boolean faceNotChanged = false;
        faceAreaView.setFaceIntoFrame(false);
        // A stored close-up means this is the second detection: stop zoom and the timeout, show
        // processing and send both frames.
        if (activity.capturedFrame != null) {
            Logger.debug("face detection complete: 1x");
            activity.recordLiveness = false;
            activity.cameraFragment.stopZoom();
            activity.handler.removeCallbacks(activity.timeoutRunnable);
            activity.livenessFragment.showProcessing();
            activity.updateFrameState();
            activity.handler.postDelayed(new FinishTask(activity), 1000L);
            byte[] capturedFrame = activity.capturedFrame;
            // The face counts as unchanged only when exactly one face id is tracked and it equals
            // the id saved at the first detection; two ids always give false.
            if (activity.faceTracker.faceIds.size() == 1 && activity.faceTracker.faceIds.get(0).equals(activity.lastFaceId)) {
                faceNotChanged = true;
            }
            Logger.debug("Face not changed: " + faceNotChanged);
            int previewWidth = activity.cameraSettings.getPreviewWidth();
            int previewHeight = activity.cameraSettings.getPreviewHeight();
            int rotation = activity.cameraSettings.getRotation();
            ImageData closeUpImage = new ImageData(previewWidth, previewHeight, rotation, capturedFrame);
            ImageData currentImage = new ImageData(previewWidth, previewHeight, rotation, frame);
            activity.processing = true;
            FaceVerificationService faceService = activity.faceService;
            // The verification callback is refreshed from the session's weak reference. If the
            // referent was collected, get returns null and the callback becomes null.
            WeakReference<ResultCallback<String>> callbackRef = SessionHolder.get().callbackRef;
            if (callbackRef != null) {
                faceService.callback = callbackRef.get();
            }
            activity.faceService.verify(activity.getApplicationContext(), closeUpImage, currentImage, 1280, new ValidationCallback(activity, faceNotChanged));
            // Clearing the close-up returns getLowerThreshold to 0.7 and keeps a later detection
            // from entering this branch again with stale data.
            activity.capturedFrame = null;
            activity.stopRecording();
        } else {
            // Recording happens only when the config enables it; a new recorder replaces any
            // earlier one.
            if (activity.config.isRecordingEnabled()) {
                activity.recorder = new VideoRecorder(activity, false, new File(activity.getFilesDir(), "FaceVideo").getPath());
                activity.startRecording();
                int retryCount = activity.retryCount;
                RecorderHandle recorderHandle = activity.recorder;
                if (recorderHandle != null) {
                    recorderHandle.finishRecording(new RecordingCallback(activity, retryCount));
                }
            }
            activity.cameraFragment.stopZoom();
            activity.cameraFragment.setSmoothZoom(false);
            Logger.debug("face detection complete: smooth zoom");
            // Divisor 16 instead of the 34 used elsewhere makes the area 34 / 16 = 2.125 times
            // larger.
            float faceAreaSize = activity.computeFaceAreaSize(16.0f);
            activity.faceAreaView.setFaceAreaSize(faceAreaSize);
            activity.awaitingFaceCapture = true;
            activity.frameStopped = true;
            activity.livenessActive = true;
            List<Integer> faceIds = activity.faceTracker.faceIds;
            // The newest tracked id is saved. This needs at least one id in the list, since an
            // empty list makes get(-1) throw.
            activity.lastFaceId = faceIds.get(faceIds.size() - 1);
            activity.handler.postDelayed(activity.timeoutRunnable, 20000L);
            activity.handler.postDelayed(new RetryTask(activity), 1000L);
        }
    }

    @Override
    public float getUpperThreshold() {
        return 0.95f;
    }

    @Override
    public float getLowerThreshold() {
        // The bound rises from 0.7 to 0.75 once a close-up frame has been stored.
        return this.capturedFrame == null ? 0.7f : 0.75f;
    }

    @Override
    public void onRestartRequested() {
        Logger.debug("Restart liveness session");
        this.captureState = 0;
        // Smooth zoom, turned off at the first detection, is turned back on for the new attempt.
        this.cameraFragment.setSmoothZoom(true);
        // The overlays below become visible and the fragment container invisible.
        resetSession();
        findViewById(ViewIds.primaryOverlay).setVisibility(View.VISIBLE);
        findViewById(ViewIds.secondaryOverlay).setVisibility(View.VISIBLE);
        this.faceAreaView.setActive(true);
        this.frameStopped = false;
        findViewById(ViewIds.fragmentContainer).setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the background thread. The close-up, if any, becomes the single frame bitmap at
     * preview size and rotation; otherwise no frames are attached. The follow-up is then posted to
     * the handler.
     */
    private void buildResult(LivenessStatus livenessStatus, Runnable runnable) {
        ImageItem.ImageItemBuilder imageItemBuilder = new ImageItem.ImageItemBuilder();
        String sessionTitle = this.sessionTitle;
        LivenessStatusResult statusResult = new LivenessStatusResult(livenessStatus);
        byte[] closeUp = this.capturedFrame;
        this.livenessResult = imageItemBuilder.withTitleMetaAndFrames(sessionTitle, statusResult, closeUp != null ? new Bitmap[]{ImageUtils.frameToBitmap(closeUp, this.cameraSettings.getPreviewWidth(), this.cameraSettings.getPreviewHeight(), this.cameraSettings.getRotation())} : null).build();
        this.handler.post(runnable);
    }

    /**
     * Each call creates its own single-thread executor, so builds from different calls do not wait
     * on each other. The given runnable always runs after the result is stored.
     */
    public final void runInBackground(final LivenessStatus livenessStatus, final Runnable runnable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                LivenessCaptureActivity.this.buildResult(livenessStatus, runnable);
            }
        });
        // The worker ends once the result is built.
        executor.shutdown();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The preview size is set after super.onCreate, so it overrides whatever the base class
        // set up.
        this.cameraSettings.setPreviewSize(1280, 960);
        // The config may name a custom fragment built through its no-argument constructor. A null
        // class or any reflection failure falls back to LivenessFragment.
        Class<? extends CaptureFragment> fragmentClass = this.config.getFragmentClass();
        if (fragmentClass != null) {
            try {
                this.livenessFragment = fragmentClass.getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Logger.error(e);
            }
        }
        if (this.livenessFragment == null) {
            this.livenessFragment = new LivenessFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, this.livenessFragment).commit();
        Context applicationContext = getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            packageName = applicationContext.getPackageName();
            versionInfo = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (this.config.isLocationEnabled()) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The best provider is chosen with default criteria, including disabled providers. Its
            // last known location is read only if fine or coarse location permission is granted,
            // and a null result keeps the earlier static value.
            String bestProvider = locationManager.getBestProvider(new Criteria(), false);
            if (bestProvider != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location location = locationManager.getLastKnownLocation(bestProvider);
                    if (location != null) {
                        lastKnownLocation = location;
                    }
                }
            }
        }
        this.faceAreaView.showArea = true;
        Intent intent = getIntent();
        // With an intent, the URL comes only from its serviceUrl extra and is null if that extra
        // is missing. The session holder's base URL is used only when there is no intent.
        String serviceUrl = intent != null ? intent.getStringExtra("serviceUrl") : SessionHolder.get().baseUrl;
        WeakReference<ResultCallback<String>> weakReference = SessionHolder.get().callbackRef;
        FaceVerificationService faceVerificationService = new FaceVerificationService(serviceUrl, this.config.isSecureConnection());
        if (weakReference != null) {
            faceVerificationService.callback = weakReference.get();
        }
        this.faceService = faceVerificationService;
    }

    @Override
    public void adjustFaceArea() {
        // This is the normal face area size; onSessionStarted uses the same divisor when a session
        // begins.
        this.faceAreaView.setFaceAreaSize(computeFaceAreaSize(34.0f));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelProcess();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an active liveness run is stopped. The timeout is removed first, so it cannot fire
        // after the stop.
        if (!this.livenessActive) {
            return;
        }
        Logger.debug("Stop liveness by timeout");
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.captureState = 3;
        stopLiveness();
    }

    @Override
    public void onSessionStarted(boolean started) {
        // The session is reset before super runs, so the base start sees no leftover close-up or
        // result.
        resetSession();
        super.onSessionStarted(started);
        this.faceAreaView.setFaceAreaSize(computeFaceAreaSize(34.0f));
        // A zoom state of 1 sets zoom level 4; other states leave the zoom unchanged.
        if (this.cameraSettings.getZoomState() == 1) {
            this.cameraFragment.setZoomLevel(4);
        }
        // With zoom support the method ends here; the rest handles cameras that cannot zoom.
        if (this.cameraSettings.isZoomSupported()) {
            return;
        }
        ViewGroup viewGroup = findViewById(ViewIds.controlsContainer);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        this.frameStopped = true;
        // The result is built ahead of time so that both the dialog's OK button and a cancel
        // deliver the same ZOOM_NOT_SUPPORTED item.
        this.livenessResult = new ImageItem.ImageItemBuilder().withTitleAndMeta(this.sessionTitle, new LivenessStatusResult(LivenessStatus.ZOOM_NOT_SUPPORTED)).build();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("The device's camera doesn't support zoom. Liveness validation cannot be performed.");
        // The dialog cannot be cancelled, so its OK button is the only way to dismiss it, and that
        // delivers the result.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                LivenessCaptureActivity.this.notifyResults(LivenessCaptureActivity.this.livenessResult);
            }
        });
        builder.create().show();
    }

    @Override
    public void onCancelClicked() {
        Logger.debug("Click on cancel button");
        // This runs the base close handling, the same as the close button, before cancelling.
        super.onCloseClicked();
        cancelProcess();
    }

    @Override
    public void onCloseClicked() {
        Logger.debug("Click on close button");
        super.onCloseClicked();
        cancelProcess();
    }

    // Projects a face of the given size onto the preview using the camera's field of view and distance.
    public final float computeFaceAreaSize(float sizeDivisor) {
        float max = this.cameraSettings.getScreenScale();
        int previewWidth = this.cameraSettings.getPreviewWidth();
        float fieldOfView = this.cameraSettings.getFieldOfView();
        float distance = this.cameraSettings.getDistance();
        // The visible width at distance d is 2*d*tan(fov/2), and the face width is taken as
        // d*23/sizeDivisor. d cancels, so the result is 23/(sizeDivisor*2*tan(fov/2)) of the preview
        // width. With fov 60 and sizeDivisor 34: 0.676/1.155 = 0.586, times 1280 = 750 px, times
        // 1.875 = about 1406 px.
        return max * (previewWidth * (distance * 23.0f / sizeDivisor) / (float) (Math.tan(fieldOfView / 180.0d * Math.PI / 2.0d) * 2.0d * distance));
    }

    /**
     * Delivers a result at most once: after finish() sets the finished flag, later calls only log.
     * The listener is cleared and the session marked inactive before the activity finishes. The
     * item must be non-null, because its type is read.
     */
    public final void notifyResults(ImageItem imageItem) {
        if (this.finished) {
            Logger.debug("Notify with results to already finished activity");
            return;
        }
        Logger.debug("Notify with results, liveness: " + imageItem.getType() + ", error: " + (imageItem.getMeta() == null ? "no error" : imageItem.getMeta().getError()));
        SessionState sessionState = SessionHolder.get();
        LivenessResultCallback livenessResultCallback = sessionState.listener;
        if (livenessResultCallback != null) {
            livenessResultCallback.onResult(imageItem);
        }
        sessionState.listener = null;
        sessionState.active = false;
        finish();
    }

    public final void showResults(int[] codes) {
        if (this.finished) {
            Logger.debug("Skip show liveness results when activity has finished");
            return;
        }
        // Processing is cleared before the fragment shows the codes, so the frame state update
        // reflects the finished attempt.
        this.processing = false;
        this.livenessFragment.showResults(codes);
        updateFrameState();
    }

    /**
     * Static helper that stores the flag and returns it, matching setCaptureState.
     */
    public static boolean setLivenessActive(LivenessCaptureActivity activity, boolean active) {
        activity.livenessActive = active;
        return active;
    }
}
