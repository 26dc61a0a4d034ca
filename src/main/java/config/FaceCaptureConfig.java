package config;

import java.io.Serializable;

/**
 * The face capture screen's settings, passed in the intent as "config"; it has none yet.
 */
public final class FaceCaptureConfig implements Serializable {
}
