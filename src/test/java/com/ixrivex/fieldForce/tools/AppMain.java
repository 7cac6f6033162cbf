/*
 * Starts the app outside any test suite by running AppSession's one test method through
 * Robolectric's runner. A listener on the notifier keeps the failure, if there is one. The JVM
 * then ends with status 1 and that failure's stack trace, or with status 0.
 */
package com.ixrivex.fieldForce.tools;

import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, as a device's launcher does it, in Robolectric (its host here): runs
 * {@link AppSession} through Robolectric's runner, which builds the Android sandbox, creates the
 * manifest's Application and opens the launcher activity against the replacement server.
 */
public final class AppMain {
    private AppMain() {
    }

    public static void main(String[] args) throws Exception {
        // Set only when no -D value was given, so one passed on the command line wins; false makes
        // Robolectric instrument the framework jar at runtime instead of loading a
        // pre-instrumented one.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        RobolectricTestRunner runner = new RobolectricTestRunner(AppSession.class);
        RunNotifier notifier = new RunNotifier();
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals; a later failure would overwrite an earlier one.
        Failure[] failure = new Failure[1];
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure f) {
                failure[0] = f;
            }
        });
        runner.run(notifier);
        if (failure[0] != null) {
            System.err.println("app session failed:");
            failure[0].getException().printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }
}
