package app.log;

import logging.Logger;

/**
 * Forwards app log messages to Logger, cutting long messages short.
 */
public final class AppLog
{
    public static void log (String message)
    {
        Logger.log(truncate(message));
    }

    public static void logWithCode (String message, int code)
    {
        Logger.logWithCode(truncate(message), code);
    }

    // messages of 124 characters or more are cut to 124 and get "..." appended
    private static String truncate (String message)
    {
        // A 200-character message becomes 127 characters. One of exactly 124 loses nothing but
        // still gains "...". A null message throws.
        return message.length() >= 124 ? message.substring(0, 124) + "..." : message;
    }

    public static void flush ()
    {
         Logger.flush();
    }

    public static void logWithLevel (String message, int level)
    {
        Logger.logWithLevel(truncate(message), level);
    }

}
