/*
 * The single process-wide SessionState, created when the class loads, shared by the caller and
 * every capture screen.
 */
package capture;

import support.SessionState;

/**
 * The one session state of the process.
 */
public final class SessionHolder {
    private static final SessionState state = new SessionState();

    public static SessionState get() {
        return state;
    }
}
