package app.alratra.harbour;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The blocklist and the deadline, in the app's private storage. */
public class Prefs {

    /**
     * Every accessor reads and writes this one private preferences file.
     */
    private static final String FILE = "alratra.focus";

    private static SharedPreferences p(Context c) {
        return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Set<String> blocked(Context c) {
        // The set from getStringSet must not be modified, so callers get a copy they may change
        // freely.
        return new HashSet<>(p(c).getStringSet("blocked", new HashSet<>()));
    }

    public static void setBlocked(Context c, Set<String> apps) {
        p(c).edit().putStringSet("blocked", apps).apply();
    }

    /** Deadline in epoch ms, 0 when unset. */
    public static long until(Context c) {
        // Callers treat any deadline that is not in the future, including 0, as no focus running.
        return p(c).getLong("until", 0);
    }

    public static void setUntil(Context c, long ms) {
        p(c).edit().putLong("until", ms).apply();
    }

    /** Whether Focus changed the phone's DND. */
    public static boolean weSetDnd(Context c) {
        return p(c).getBoolean("weSetDnd", false);
    }

    public static void setWeSetDnd(Context c, boolean v) {
        p(c).edit().putBoolean("weSetDnd", v).apply();
    }

    /** The DND filter we found before turning it on. */
    public static int priorDndFilter(Context c) {
        // -1 means no filter was recorded.
        return p(c).getInt("priorDnd", -1);
    }

    /** The next task name, set from the app; null when blank. */
    public static String nextTask(Context c) {
        return p(c).getString("nextTask", null);
    }

    public static void setNextTask(Context c, String name) {
        // A blank name removes the key, so nextTask returns null rather than an empty string.
        p(c).edit().putString("nextTask",
                name == null || name.isEmpty() ? null : name).apply();
    }

    public static void setPriorDndFilter(Context c, int filter) {
        p(c).edit().putInt("priorDnd", filter).apply();
    }

    // ---- Language ----
    // The UI language; null when none was chosen.
    public static String language(Context c) {
        return p(c).getString("language", null);
    }

    public static void setLanguage(Context c, String lang) {
        p(c).edit().putString("language",
                lang == null || lang.isEmpty() ? null : lang).apply();
    }

    // ---- Harbour mirror ----
    // The last harbour figures handed over from the page, kept for the widget.
    public static void setHarbour(Context c, int built, int capacity,
                                  int lights, int minutes, String day) {
        // Negative counts are stored as 0. A null day is stored as "", which never counts as
        // today.
        p(c).edit()
                .putInt("hBuilt", Math.max(0, built))
                .putInt("hCapacity", Math.max(0, capacity))
                .putInt("hLights", Math.max(0, lights))
                .putInt("hMinutes", Math.max(0, minutes))
                .putString("hDay", day == null ? "" : day)
                .apply();
    }

    public static int built(Context c) {
        return p(c).getInt("hBuilt", 0);
    }

    public static int capacity(Context c) {
        return p(c).getInt("hCapacity", 0);
    }

    // Counters only mean something for the current day; stale ones read as zero.
    public static int minutesToday(Context c) {
        return sameDay(c) ? p(c).getInt("hMinutes", 0) : 0;
    }

    public static int lightsToday(Context c) {
        return sameDay(c) ? p(c).getInt("hLights", 0) : 0;
    }

    private static boolean sameDay(Context c) {
        String day = p(c).getString("hDay", "");
        // Until a dated handover arrives, the day counters read as zero.
        return day != null && !day.isEmpty() && day.equals(today());
    }

    /** Local calendar day as YYYY-MM-DD. */
    static String today() {
        Calendar now = Calendar.getInstance();
        // Locale.US keeps ASCII digits whatever the device language, so the string can equal the
        // day the page sends. Calendar.MONTH counts from 0, so January becomes "01".
        return String.format(Locale.US, "%04d-%02d-%02d",
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }
}
