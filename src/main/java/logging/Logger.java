/*
 * Static logging helpers that all write to Android's Log under one tag. Several are aliases at the
 * same level: log and debug write debug, while error, logError and e write error. The Throwable
 * variants pass the throwable on so its stack trace is printed.
 */
package logging;

import android.util.Log;

/**
 * The app's log facade: formatted messages and exceptions go to the Android log under one tag.
 */
public final class Logger {
    private static final String TAG = "MeMedia";

    private Logger() {
    }

    private static String format(String message, Object... args) {
        // With no arguments the message is used as is, so a literal '%' is not parsed as a format.
        // With arguments, format("%d items", 3) gives "3 items", and a format that does not match
        // its arguments throws.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void log(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void logWarning(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void error(Throwable throwable) {
        // String.valueOf turns a missing message into the text "null" rather than passing null as
        // the log message.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logError(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    /**
     * The caller's message replaces the throwable's own message, and the stack trace is still
     * attached.
     */
    public static void logError(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logException(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
