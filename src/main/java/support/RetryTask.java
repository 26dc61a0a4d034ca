/*
 * Runnable that sets zoom level 0 through the activity's camera fragment; it needs cameraFragment
 * set and its camera open.
 */
package support;

import capture.BaseCaptureActivity;

/**
 * Returns the camera to 1x, so that the second detection is made without zoom.
 */
public final class RetryTask implements Runnable {
    private final BaseCaptureActivity<?> activity;

    public RetryTask(BaseCaptureActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cameraFragment.setZoomLevel(0);
    }
}
