/*
 * Receives one ImageItem as a liveness result.
 */
package listeners;

import app.image.ImageItem;

public interface LivenessResultCallback {
    void onResult(ImageItem result);
}
