/* Stand-in for the DebugLog library (com.mustafaferhan.debuglog, not served by any registry):
 * static log helpers over android.util.Log, tagged with the calling class's simple name, and
 * isDebuggable(), which reads FLAG_DEBUGGABLE of the running application without a Context. */
package com.mustafaferhan.debuglog;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class DebugLog {

    private DebugLog() {
    }

    public static void i(String message) {
        Log.i(callerTag(), String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(callerTag(), String.valueOf(message));
    }

    public static void e(String message, Throwable t) {
        Log.e(callerTag(), String.valueOf(message), t);
    }

    /** True when the running application is flagged debuggable; false when that is unknown. */
    public static boolean isDebuggable() {
        Application app = currentApplication();
        if (app == null) return false;
        ApplicationInfo info = app.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The running Application, found by reflection on hidden framework classes; null if none. */
    private static Application currentApplication() {
        String[][] sources = {{"android.app.ActivityThread", "currentApplication"},
                {"android.app.AppGlobals", "getInitialApplication"}};
        for (String[] source : sources) {
            try {
                Object app = Class.forName(source[0]).getMethod(source[1]).invoke(null);
                if (app instanceof Application) return (Application) app;
            } catch (Throwable ignored) {
                // not available here: try the next source
            }
        }
        return null;
    }

    /** Simple name of the class that called into DebugLog, used as the log tag. */
    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (!cls.equals(DebugLog.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "DebugLog";
    }
}
