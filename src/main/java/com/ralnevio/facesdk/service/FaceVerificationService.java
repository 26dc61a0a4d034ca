/*
 * Each verify call makes one request. Both frames become bitmaps no larger than maxSize, are
 * JPEG-encoded at quality 90 and posted from a one-off background thread. The trimmed reply is
 * handed back on the main thread. The string callback sees the raw reply only when one came. The
 * ValidationCallback always gets the parsed verdict and both bitmaps, with VERIFICATION_FAILED for
 * a failed request or an unknown reply. Package name, version and location are read from static
 * fields of LivenessCaptureActivity at send time.
 */
package com.ralnevio.facesdk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.facesdk.LivenessCaptureActivity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.ResultCallback;
import frames.ImageData;
import imaging.ImageUtils;
import logging.Logger;
import support.ValidationCallback;
import types.LivenessStatus;

/**
 * Client of the verification back end: posts the close-up and the current frame as JPEG, each as
 * its length and its bytes, with the app's package name, version and last location in the query;
 * the answer is the verdict's name.
 */
public final class FaceVerificationService {
    /**
     * Set by the caller and read on the main thread when the reply arrives, so a change made after
     * verify is still seen.
     */
    public ResultCallback<String> callback;
    private final String url;

    /**
     * A secure service is asked over HTTPS.
     */
    public FaceVerificationService(String url, boolean secure) {
        this.url = secure && url != null && url.startsWith("http:") ? "https" + url.substring(4) : url;
    }

    /**
     * Works off the main thread; callback and validationCallback are called on it.
     */
    public void verify(Context context, ImageData closeUp, ImageData current, int maxSize, ValidationCallback validationCallback) {
        Handler handler = new Handler(Looper.getMainLooper());
        // A new single-thread executor per call; shutdown right after execute lets its thread end
        // once the one task is done, without cancelling the task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Both bitmaps are made first and kept, so the ValidationCallback receives the same
            // images that were sent.
            Bitmap[] images = {toBitmap(closeUp, maxSize), toBitmap(current, maxSize)};
            String answer = null;
            try {
                answer = post(ImageUtils.compressBitmap(images[0], 90), ImageUtils.compressBitmap(images[1], 90));
            } catch (IOException e) {
                Logger.error(e);
            }
            // Copied into an effectively final local so the main-thread lambda can read it.
            String verdict = answer;
            handler.post(() -> {
                if (callback != null && verdict != null) {
                    callback.onResult(verdict);
                }
                // Called even when the request failed: a null reply makes valueOf throw, and parse
                // turns that into VERIFICATION_FAILED.
                validationCallback.onVerdict(parse(verdict), images);
            });
        });
        executor.shutdown();
    }

    private static Bitmap toBitmap(ImageData image, int maxSize) {
        Bitmap bitmap = ImageUtils.frameToBitmap(image.bytes, image.width, image.height, image.rotation);
        // Example: maxSize 640 and a 1280x720 bitmap give a factor of 0.5, so 640x360; a bitmap
        // already within maxSize is returned unscaled.
        float factor = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return factor < 1 ? ImageUtils.scaleBitmap(bitmap, factor) : bitmap;
    }

    private String post(byte[] closeUp, byte[] current) throws IOException {
        Location location = LivenessCaptureActivity.lastKnownLocation;
        // The values are URL-encoded, and the location is added as latitude,longitude only when
        // one is known.
        String query = "?packageName=" + URLEncoder.encode(LivenessCaptureActivity.packageName, "UTF-8")
                + "&versionInfo=" + URLEncoder.encode(LivenessCaptureActivity.versionInfo, "UTF-8")
                + (location != null ? "&location=" + location.getLatitude() + "," + location.getLongitude() : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        // The body holds, for each image, a 4-byte big-endian length and then its JPEG bytes,
        // close-up first; closing the stream ends the body before the reply is read.
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            out.writeInt(closeUp.length);
            out.write(closeUp);
            out.writeInt(current.length);
            out.write(current);
        }
        try (InputStream in = connection.getInputStream()) {
            // The reply is read whole as UTF-8 and trimmed, so a trailing newline cannot spoil the
            // match with an enum name.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private static LivenessStatus parse(String verdict) {
        try {
            // Matches LivenessStatus names exactly, case included; null or any other text ends in
            // VERIFICATION_FAILED.
            return LivenessStatus.valueOf(verdict);
        } catch (RuntimeException e) {
            return LivenessStatus.VERIFICATION_FAILED;
        }
    }
}
