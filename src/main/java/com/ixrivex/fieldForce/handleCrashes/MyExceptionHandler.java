/*
 * Handles a crash in three independent steps: the file log, the Crashlytics report and then the
 * earlier handler. Each step is guarded, so a failure in one still lets the next run. The
 * constructor only works out which handler to chain to. Installing this handler as the default is
 * up to the caller.
 */
package com.ixrivex.fieldForce.handleCrashes;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.LogsHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide handler for uncaught exceptions, installed by the launcher screens. It writes the
 * crash (thread, screen and stack trace) to the app's log files, reports it to Crashlytics, and
 * then hands the exception to the handler that was installed before it, so the platform still
 * ends the process as usual.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Simple class name of the activity given at construction, or empty when it was null. It is
     * only used in the log title.
     */
    private final String screenName;
    /**
     * When a MyExceptionHandler is already installed, the constructor skips over it and chains to
     * the handler that one had wrapped. It is null when no handler was installed.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    public MyExceptionHandler(Activity activity) {
        this.screenName = activity != null ? activity.getClass().getSimpleName() : "";
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A launcher screen installs a new handler each time it is created; chaining to an
        // earlier MyExceptionHandler would log every crash once per creation.
        if (current instanceof MyExceptionHandler) {
            current = ((MyExceptionHandler) current).previousHandler;
        }
        this.previousHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            // The full trace, including any causes, goes into the log text.
            throwable.printStackTrace(new PrintWriter(trace));
            LogsObject logsObject = new LogsObject("Uncaught exception in thread " + thread.getName() + " (" + screenName + ")", trace.toString());
            // Written on this thread: a worker thread might not run before the process ends.
            new LogsHelper(logsObject, LogsName.LOG_TXT_FILE_NAME_.getId()).run();
        } catch (Throwable t) {
            Log.e("MyExceptionHandler", "could not log crash", t);
        }
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Throwable t) {
            Log.e("MyExceptionHandler", "could not report crash", t);
        }
        // Without an earlier handler, the crash is only written to logcat and this method returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            Log.e("MyExceptionHandler", "Uncaught exception in " + thread.getName(), throwable);
        }
    }
}
