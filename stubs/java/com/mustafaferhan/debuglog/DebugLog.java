/* Stand-in for the DebugLog library (com.mustafaferhan.debuglog, not served by any registry):
 * static log helpers over android.util.Log, and isDebuggable(), which reads FLAG_DEBUGGABLE of the
 * running application without a Context. */
package com.mustafaferhan.debuglog;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    /** True when the running application is flagged debuggable; false when that is unknown. */
    public static boolean isDebuggable() {
        Application app = currentApplication();
        if (app == null) return false;
        ApplicationInfo info = app.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The running Application, found by reflection on the hidden ActivityThread; null if none. */
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
