/*
 * Forwards error, warning and info messages, with or without a Throwable, to android.util.Log at
 * the matching level, all under one tag so the library's output can be filtered together.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.util;

/**
 * The library's logging, written to android.util.Log under one tag.
 */
public final class Log {

    private static final String TAG = "LiveWallpaperLib";

    private Log() {
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void error(String message, Throwable error) {
        android.util.Log.e(TAG, message, error);
    }

    public static void warn(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void warn(String message, Throwable error) {
        android.util.Log.w(TAG, message, error);
    }

    /**
     * log writes at info level, not at debug level.
     */
    public static void log(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void log(String message, Throwable error) {
        android.util.Log.i(TAG, message, error);
    }
}
