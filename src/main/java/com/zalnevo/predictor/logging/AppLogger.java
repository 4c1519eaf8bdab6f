/*
 * Routes app log calls to android.util.Log and, when LogState allows, to the writeToFile and
 * sendRemote hooks. Each level method returns at once unless logging is enabled. Otherwise it
 * turns a null message into an empty string and builds its tag with buildTag, passing null so the
 * tag is the prefix plus the owner. The single LogState is created in the static initializer,
 * before any method can read it.
 */
package com.zalnevo.predictor.logging;

import android.util.Log;

public final class AppLogger {

    private static LogState state;

    static {
        state = new LogState();
    }

    public final static boolean isEnabled() {
        return state.isEnabled();
    }

    public final static boolean isRemoteEnabled() {
        return state.isGlobalEnabled();
    }

    public final static void debug(String owner, String str) {
        // isLevelEnabled ignores its level argument, so debug, info and error all turn on and off
        // together.
        if(state.isLevelEnabled(Log.DEBUG)) {
            if(str == null) {
                str = "";
            }
            final String tag = buildTag(owner, null);
            Log.d(tag, str);
            // debug calls the remote hook before the file hook, while info and error call them in
            // the opposite order.
            if(isRemoteEnabled()) {
                sendRemote("D", owner, str);
            }
            if(isFileEnabled()) {
                writeToFile(owner, str);
            }
        }
    }

    public final static void info(String owner, String str) {
        if(state.isLevelEnabled(Log.INFO)) {
            if(str == null) {
                str = "";
            }
            final String tag = buildTag(owner, null);
            Log.i(tag, str);
            if(isFileEnabled()) {
                writeToFile(owner, str);
            }
            if(isRemoteEnabled()) {
                sendRemote("I", owner, str);
            }
        }
    }

    public final static void error(String owner, String str) {
        if(state.isLevelEnabled(Log.ERROR)) {
            if(str == null) {
                str = "";
            }
            final String tag = buildTag(owner, null);
            Log.e(tag, str);
            if(isFileEnabled()) {
                writeToFile(owner, str);
            }
            if(isRemoteEnabled()) {
                sendRemote("E", owner, str);
            }
        }
    }

    public final static void errorWithThrowable(String owner, String str, Throwable throwable) {
        if(state.isLevelEnabled(Log.ERROR)) {
            if(str == null) {
                str = "";
            }
            final String tag = buildTag(owner, null);
            // Unlike error, this never calls sendRemote. The file copy gets the stack trace
            // appended after a newline.
            Log.e(tag, str, throwable);
            if(isFileEnabled()) {
                writeToFile(owner, str + "\n" + Log.getStackTraceString(throwable));
            }
        }
    }

    /** Same as {@link #error(String, String)}. */
    public final static void e(String owner, String str) {
        error(owner, str);
    }

    /** Same as {@link #debug(String, String)}. */
    public final static void d(String owner, String str) {
        debug(owner, str);
    }

    private final static void sendRemote(String tag, String owner, String str) {}

    /**
     * With a null objectToLog, owner "X" gives "com.zalnevo@X". Otherwise stack index 2 is the
     * method that called debug, info or error. Any exception is swallowed, and the tag built so
     * far is returned.
     */
    private final static String buildTag(String owner, Object objectToLog) {
        String tag = "com.zalnevo@";
        try {
            if(objectToLog != null) {
                tag += objectToLog.getClass().getName();
                tag += "::";
                tag += (String) ((new Exception()).getStackTrace()[2].getMethodName());
                tag += "@";
            }
            tag += owner;
        } catch (Exception exception) {

        }
        return tag;
    }

    public static boolean isFileEnabled() {
        // File output follows enabledAtStart alone, so turning logging on through DebugConfig does
        // not turn file output on.
        return state.isEnabledAtStart();
    }

    public static void writeToFile(String owner, String str) {}
}
