/*
 * Exposes the image overlay's view id as a static constant, set once when the class loads.
 */
package app.resources;

import androidx.annotation.IdRes;

import com.evvirio.max_face_reco.R;

public final class ResourceIds {
    @IdRes
    public static final int overlayResourceId;

    static {
        overlayResourceId = R.id.image_overlay;
    }
}
