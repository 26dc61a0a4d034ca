/*
 * Every method feeds logWithLevel, which is synchronized on the class like flush, so the
 * verification thread and the main thread can log at the same time. Nothing reaches logcat until
 * flush, which writes the entries in arrival order under one tag.
 */
package logging;

import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps log entries, each with its android.util.Log priority, until flush writes them to logcat
 * and clears them.
 */
public final class Logger {
    private static final String TAG = "FaceSdk";
    /**
     * Pairs of priority and message, kept in arrival order.
     */
    private static final List<Map.Entry<Integer, String>> entries = new ArrayList<>();

    public static synchronized void logWithLevel(String message, int level) {
        entries.add(new AbstractMap.SimpleEntry<>(level, message));
    }

    public static void log(String message) {
        logWithLevel(message, Log.INFO);
    }

    public static void logWithCode(String message, int code) {
        // Example: code 3 and the message "open" give "[3] open".
        logWithLevel("[" + code + "] " + message, Log.INFO);
    }

    public static void debug(String message) {
        logWithLevel(message, Log.DEBUG);
    }

    public static void error(Throwable throwable) {
        // The full stack trace becomes the message.
        logWithLevel(Log.getStackTraceString(throwable), Log.ERROR);
    }

    public static synchronized void flush() {
        for (Map.Entry<Integer, String> entry : entries) {
            Log.println(entry.getKey(), TAG, entry.getValue());
        }
        entries.clear();
    }
}
