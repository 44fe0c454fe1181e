/*
 * Installs a process-wide uncaught-exception handler. For a main-thread crash it puts the stack
 * trace, a debuggable flag and the launcher activity's class name into an Intent, opens the error
 * screen in a fresh task and kills the process. The static readers take those extras back out on
 * the error screen's side. The three key constants are therefore what the writer and the readers
 * share.
 */
package com.telvovan.libcore.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.telvovan.libcore.base.DefaultErrorActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches a crash of the main thread and shows {@link DefaultErrorActivity}, which can restart the
 * app from its launcher screen; crashes of other threads go to the handler installed before.
 */
public class CustomActivityOnCrash {
    private static final String EXTRA_RESTART_ACTIVITY_CLASS = "crash.restart_activity_class";
    private static final String EXTRA_SHOW_ERROR_DETAILS = "crash.show_error_details";
    private static final String EXTRA_STACK_TRACE = "crash.stack_trace";

    public static void install(final Application application) {
        // The old handler is read before the swap so that crashes on other threads keep their
        // earlier handling. With no earlier handler, nothing more happens for them.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (thread != Looper.getMainLooper().getThread()) {
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
                return;
            }
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            // Error details are shown only when the app is debuggable. NEW_TASK is needed to start
            // an activity from the application context, and CLEAR_TASK drops the crashed task's
            // screens.
            Intent intent = new Intent(application, DefaultErrorActivity.class)
                    .putExtra(EXTRA_STACK_TRACE, trace.toString())
                    .putExtra(EXTRA_SHOW_ERROR_DETAILS,
                            (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            // Without a launch intent the extra is left out, and getRestartActivityClassFromIntent
            // then returns null.
            if (launcher != null && launcher.getComponent() != null) {
                intent.putExtra(EXTRA_RESTART_ACTIVITY_CLASS, launcher.getComponent().getClassName());
            }
            application.startActivity(intent);
            // The process is killed right after the start request so the broken main thread does
            // not carry on. The earlier handler is never called for main-thread crashes.
            Process.killProcess(Process.myPid());
        });
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getRestartActivityClassFromIntent(Intent intent) {
        String name = intent.getStringExtra(EXTRA_RESTART_ACTIVITY_CLASS);
        try {
            // The class is loaded by name with no check that it is an Activity; a missing extra or
            // an unknown class gives null.
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static boolean isShowErrorDetailsFromIntent(Intent intent) {
        return intent.getBooleanExtra(EXTRA_SHOW_ERROR_DETAILS, false);
    }

    public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
        return "Build version: " + com.telvovan.commonlib.utils.ToolUtils.getAppVersionName(context) + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\n\nStack trace:\n" + intent.getStringExtra(EXTRA_STACK_TRACE);
    }
}
