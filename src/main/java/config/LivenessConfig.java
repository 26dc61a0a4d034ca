/*
 * Immutable set of liveness options; it is Serializable so it can travel in an intent, and the
 * fragment Class it holds is serializable too.
 */
package config;

import java.io.Serializable;

import fragments.CaptureFragment;

/**
 * The liveness screen's settings, passed in the intent as "config". A retry limit of zero or less
 * means unlimited; a null fragment class means LivenessFragment.
 */
public final class LivenessConfig implements Serializable {
    private final int retryLimit;
    /**
     * The generic bound keeps this a CaptureFragment subclass at compile time.
     */
    private final Class<? extends CaptureFragment> fragmentClass;
    private final boolean locationEnabled;
    private final boolean secureConnection;
    private final boolean recordingEnabled;

    public LivenessConfig(int retryLimit, Class<? extends CaptureFragment> fragmentClass, boolean locationEnabled, boolean secureConnection, boolean recordingEnabled) {
        this.retryLimit = retryLimit;
        this.fragmentClass = fragmentClass;
        this.locationEnabled = locationEnabled;
        this.secureConnection = secureConnection;
        this.recordingEnabled = recordingEnabled;
    }

    public int getRetryLimit() { return retryLimit; }
    public Class<? extends CaptureFragment> getFragmentClass() { return fragmentClass; }
    public boolean isLocationEnabled() { return locationEnabled; }
    public boolean isSecureConnection() { return secureConnection; }
    public boolean isRecordingEnabled() { return recordingEnabled; }
}
