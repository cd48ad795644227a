/*
 * Static logging helpers over android.util.Log. Debug output passes only after initDebugFlag has
 * found the app debuggable, while the two error methods always log. debugWithCaller tags its
 * message with the calling code's file, line and method.
 */
package com.lanvavik.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Simple wrapper around Log class; debug output is only written when the
 * application is debuggable.
 */
public class Logger {

    /**
     * Stays false until initDebugFlag runs, so debug calls made before that are dropped.
     */
    private static boolean debugEnabled = false;

    private static String callerInfo() {
        StringBuilder retval = new StringBuilder();
        StackTraceElement trace[] = Thread.currentThread().getStackTrace();
        try {
            // Index 4 lies past the frames for the stack walk itself, callerInfo and
            // debugWithCaller; a shorter stack leaves the tag empty instead of failing.
            StackTraceElement traceElement = trace[4];
            retval.append(traceElement.getFileName())
                    .append("[").append(traceElement.getLineNumber()).append("].")
                    .append(traceElement.getMethodName());
        } catch (IndexOutOfBoundsException e) {
            // Ignore
        }

        return retval.toString();
    }

    /**
     * Enables debug output if the application is debuggable.
     */
    public static final void initDebugFlag(Context rootContext) {
        debugEnabled = (rootContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    public static final void debugWithCaller(String msg) {
        if (debugEnabled) {
            debug(callerInfo(), msg);
        }
    }

    public static final void debug(String source, String msg) {
        if( debugEnabled ) {
            Log.d(source, msg);
        }
    }

    public static final void error(String source, String msg, Throwable t) {
        Log.e(source, msg, t);
    }

    public static final void logError(String source, String msg) {
        Log.e(source, msg);
    }

}
