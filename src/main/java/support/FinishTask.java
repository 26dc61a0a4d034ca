/*
 * Runnable that switches the capture screen to its results state; it touches views, so it must run
 * on the main thread, for example through the activity's handler. The overlays become INVISIBLE
 * rather than GONE, so the layout keeps their space.
 */
package support;

import android.view.View;

import capture.BaseCaptureActivity;
import capture.ViewIds;

/**
 * Shows the results screen: the fragment container over hidden overlays and an inactive face area.
 */
public final class FinishTask implements Runnable {
    private final BaseCaptureActivity<?> activity;

    public FinishTask(BaseCaptureActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(ViewIds.fragmentContainer).setVisibility(View.VISIBLE);
        activity.findViewById(ViewIds.primaryOverlay).setVisibility(View.INVISIBLE);
        activity.findViewById(ViewIds.secondaryOverlay).setVisibility(View.INVISIBLE);
        activity.faceAreaView.setActive(false);
    }
}
