package app.alratra.harbour;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Starts the app after clearing any leftover Do Not Disturb, and keeps the last crash report in
 * its own preferences file.
 */
public class AlratraApp extends Application {

    private static final String FILE = "alratra.crash";

    @Override
    public void onCreate() {
        super.onCreate();

        // Undo a Do Not Disturb left behind by an earlier run, before anything else.
        try {
            // A failed recovery is swallowed so it can never stop the app from starting.
            FocusService.recoverOrphanedDnd(this);
        } catch (Throwable ignored) {}

        // Remember why we died, then let the system do what it would have done.
        final Thread.UncaughtExceptionHandler previous =
                Thread.getDefaultUncaughtExceptionHandler();
        // Chains to the earlier handler so the normal crash handling still runs. With no earlier
        // handler, the process exits with status 2.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // A failure while saving must not keep the chained handler from running.
            try { save(AlratraApp.this, e); } catch (Throwable ignored) {}
            if (previous != null) previous.uncaughtException(t, e);
            else System.exit(2);
        });
    }

    static void save(Context c, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String report = "Alratra " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")\n\n" + sw;
        // There is one slot only: a new crash overwrites the previous report and time. Written at
        // once, as the process ends right after.
        c.getSharedPreferences(FILE, MODE_PRIVATE).edit()
                .putString("last", report)
                .putLong("at", System.currentTimeMillis())
                .commit();
    }

    /** The last crash report, if one was saved. */
    public static String lastCrash(Context c) {
        return c.getSharedPreferences(FILE, MODE_PRIVATE).getString("last", null);
    }

    public static void clearCrash(Context c) {
        // Removes both the report and its time.
        c.getSharedPreferences(FILE, MODE_PRIVATE).edit().clear().apply();
    }

    /** Hand a report to an app the user picks. */
    public static void shareCrash(Context c, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Alratra crash")
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(share, "Send the crash report");
        // NEW_TASK is needed because c may be a non-Activity context.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(chooser);
    }
}
