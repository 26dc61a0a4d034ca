/*
 * Holds the preview size that the camera fragment asks the camera for, plus what fill later reads
 * from the camera parameters and the display. setPreviewSize must come before the preview surface
 * is ready, since the fragment reads the size when it opens the camera. getScreenScale turns
 * preview pixels into screen pixels for the capture screens' face-fill test.
 */
package capture;

import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * What the capture screens know of the camera and the display. The preview size is asked for
 * before the camera opens; the rest is filled once it has.
 */
public final class CameraSettings {
    /**
     * 640 by 480 unless setPreviewSize is called before the camera opens.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;
    private int rotation;
    private boolean zoomSupported;
    private int zoomState;
    private int screenWidth;
    private int screenHeight;
    private float fieldOfView;
    // The distance of the face from the camera, in metres.
    private final float distance = 0.4f;

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Zoom state 0: no zoom; 1: zooms in steps only; 2: zooms smoothly too.
     */
    public void fill(Camera.Parameters parameters, int rotation, DisplayMetrics display) {
        this.rotation = rotation;
        zoomSupported = parameters.isZoomSupported();
        // Example: zoom supported but not smooth zoom gives 1; no zoom support gives 0, whatever
        // smooth zoom reports.
        zoomState = !zoomSupported ? 0 : parameters.isSmoothZoomSupported() ? 2 : 1;
        // Horizontal angle of view in degrees, as Camera.Parameters reports it.
        fieldOfView = parameters.getHorizontalViewAngle();
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
    }

    public int getPreviewWidth() { return previewWidth; }
    public int getPreviewHeight() { return previewHeight; }
    public int getRotation() { return rotation; }
    public boolean isZoomSupported() { return zoomSupported; }
    public int getZoomState() { return zoomState; }
    public float getFieldOfView() { return fieldOfView; }
    public float getDistance() { return distance; }

    /**
     * Preview-to-screen scale, from the longer side of each.
     */
    public float getScreenScale() {
        // The float cast comes first, so the division is in floats. Example: a 1920x1080 screen
        // and a 640x480 preview give 1920 / 640 = 3. Before fill both screen sides are 0, so the
        // scale is 0 and every face fill is 0.
        return (float) Math.max(screenWidth, screenHeight) / Math.max(previewWidth, previewHeight);
    }
}
