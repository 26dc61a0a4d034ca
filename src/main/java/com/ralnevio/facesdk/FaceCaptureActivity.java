/*
 * Runs a single live face capture. The recorder is set up at creation, and recording starts when
 * the session starts. When a face is captured, the activity stops frame processing and turns the
 * raw preview frame into a compressed bitmap. It then posts the FaceImage to the client. Closing
 * or going back sends a CANCEL error instead. Results travel in a Dual: an error goes in the first
 * slot and the captured image in the second.
 */
package com.ralnevio.facesdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;

import capture.BaseCaptureActivity;
import capture.ViewIds;

import config.FaceCaptureConfig;

import errors.ErrorResult;

import fragments.CameraFragment;

import imaging.ImageUtils;

import logging.Logger;

import model.FaceImage;

import recording.RecorderHandle;
import recording.VideoRecorder;

import app.image.Dual;

import support.RecordingCallback;

import types.FaceCaptureMode;
import types.ResultStatus;

public final class FaceCaptureActivity extends BaseCaptureActivity<FaceCaptureConfig> {
    @Override
    public void onSessionStarted(boolean started) {
        super.onSessionStarted(started);
        startRecording();
    }

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        sendResult(new Dual.DualBuilder().withFirst(new ErrorResult(ResultStatus.CANCEL)).build());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The recorder is assigned before super.onCreate so it already exists when the base
        // class's onCreate runs; the video goes to a FaceVideo path under the app's files
        // directory.
        this.recorder = new VideoRecorder(this, true, new File(getFilesDir(), "FaceVideo").getPath());
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            // Liveness recording defaults to true when the extra is absent; with no intent the
            // field keeps its earlier value.
            this.recordLiveness = intent.getBooleanExtra("DoRecordLiveness", true);
        }
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, new CameraFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The retry count is read into a local so the RecordingCallback gets the value at destroy
        // time.
        int retryCount = this.retryCount;
        RecorderHandle recorderHandle = this.recorder;
        if (recorderHandle != null) {
            recorderHandle.finishRecording(new RecordingCallback(this, retryCount));
        }
        stopRecording();
    }

    @Override
    public void onFaceCaptured(byte[] frame) {
        Logger.debug("OK passed threshold, sending to process");
        // The frame flag and the tracker are stopped before the slow image conversion below, and
        // the UI state update is posted to the handler instead of run inline.
        this.frameStopped = true;
        this.faceTracker.stop();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                FaceCaptureActivity.this.updateFrameState();
            }
        });
        // The frame is turned into a bitmap using the preview width, height and rotation, scaled
        // by 0.75, compressed at quality 80 and then decoded back. The bitmap sent to the client
        // therefore carries the compression result.
        byte[] compressed = ImageUtils.compressBitmap(ImageUtils.scaleBitmap(ImageUtils.frameToBitmap(frame, this.cameraSettings.getPreviewWidth(), this.cameraSettings.getPreviewHeight(), this.cameraSettings.getRotation()), 0.75f), 80);
        Bitmap bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
        final FaceImage faceImage = new FaceImage(FaceCaptureMode.LIVE, bitmap);
        // The result is sent from the handler, after the state update posted above.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("Notify client with face results");
                FaceCaptureActivity.this.sendResult(new Dual.DualBuilder().withSecond(faceImage).build());
            }
        });
    }

    @Override
    public float getUpperThreshold() {
        // Fixed threshold bounds for this mode; unlike the liveness activity, the lower bound does
        // not change during the session.
        return 1.0f;
    }

    @Override
    public float getLowerThreshold() {
        return 0.75f;
    }

    /**
     * Left empty, so the base class's face area is never resized here.
     */
    @Override
    public void adjustFaceArea() {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendResult(new Dual.DualBuilder().withFirst(new ErrorResult(ResultStatus.CANCEL)).build());
    }
}
