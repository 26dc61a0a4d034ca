/*
 * Resource ids of the capture layout's containers and overlays, gathered so that tasks such as
 * FinishTask can find them.
 */
package capture;

import com.evvirio.max_face_reco.R;

public final class ViewIds {
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int primaryOverlay = R.id.primary_overlay;
    public static final int secondaryOverlay = R.id.secondary_overlay;
    public static final int controlsContainer = R.id.controls_container;
}
