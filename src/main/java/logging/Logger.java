/*
 * A thin static wrapper that logs at info, debug, warning or error level under the single tag
 * FaceSDK.
 */
package logging;

import android.util.Log;

/**
 * The face SDK's log: every line goes to logcat under one tag.
 */
public final class Logger {
    private static final String TAG = "FaceSDK";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(Throwable error) {
        // String.valueOf turns a null message into the text "null". The throwable is passed as
        // well, so its stack trace is logged.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
