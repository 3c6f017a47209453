// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics), written from this
// project's callers (Fabric.with(context, Crashlytics())). It records what it is given: every
// uncaught exception is appended, with its thread and stack trace, to
// <files dir>/crashlytics/crash-reports.txt on the device, and then passed on to the handler that
// was installed before it. Nothing is uploaded.
package com.crashlytics.android;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static Recorder recorder;

    @Override
    protected void onInstall(Context context) {
        File dir = new File(context.getFilesDir(), "crashlytics");
        synchronized (Crashlytics.class) {
            // A second install (a new Application in the same process) only moves the report file.
            if (recorder == null || Thread.getDefaultUncaughtExceptionHandler() != recorder) {
                recorder = new Recorder(Thread.getDefaultUncaughtExceptionHandler());
                Thread.setDefaultUncaughtExceptionHandler(recorder);
            }
            recorder.reports = new File(dir, "crash-reports.txt");
        }
    }

    private static final class Recorder implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;
        volatile File reports;

        Recorder(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            File file = reports;
            try {
                file.getParentFile().mkdirs();
                try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                    out.println("--- " + new Date() + " thread " + thread.getName());
                    error.printStackTrace(out);
                }
            } catch (Exception ignored) {
                // Recording must never hide the crash itself.
            }
            if (previous != null) previous.uncaughtException(thread, error);
        }
    }
}
