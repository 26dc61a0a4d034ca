package fragments;

/**
 * The default liveness fragment: the capture fragment as it is. A LivenessConfig may name another
 * subclass of CaptureFragment in its place.
 */
public final class LivenessFragment extends CaptureFragment {
}
