/*
 * Plain shared holder with public mutable fields and no locking; SessionHolder keeps the one
 * instance.
 */
package support;

import java.lang.ref.WeakReference;

import app.image.Dual;
import callbacks.ResultCallback;
import listeners.LivenessResultCallback;

/**
 * What the caller of a capture screen hands it, and where the screens hand their results.
 */
public final class SessionState {
    public String baseUrl;
    /**
     * A weak reference, so keeping it here does not keep the callback alive.
     */
    public WeakReference<ResultCallback<String>> callbackRef;
    public LivenessResultCallback listener;
    public boolean active;
    /**
     * Read by BaseCaptureActivity.sendResult; when null, the result is dropped and the screen
     * still finishes.
     */
    public ResultCallback<Dual> faceCallback;
}
