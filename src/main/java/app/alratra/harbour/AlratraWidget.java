package app.alratra.harbour;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Home-screen widget for the Harbour. Renders the running focus session,
 * today's lights, the next task or the harbour size from Prefs; tapping it
 * opens the app.
 *
 * Renders at three breakpoints — SMALL (no sub line, no window row),
 * MEDIUM (the default) and LARGE (adds a focus line) — each a separate
 * layout picked from the widget's live size bucket.
 */
public class AlratraWidget extends AppWidgetProvider {

    /** The six window images, lit one per light earned today. */
    private static final int[] WINDOWS = {
        R.id.wW1, R.id.wW2, R.id.wW3, R.id.wW4, R.id.wW5, R.id.wW6
    };

    // Size bucket from the widget's live options: SMALL is a short band,
    // LARGE a tall and wide one, MEDIUM everything in between and the
    // fallback when the options can't be read.
    static final int SMALL = 0, MEDIUM = 1, LARGE = 2;

    static int sizeOf(AppWidgetManager wm, int appWidgetId) {
        try {
            Bundle o = wm.getAppWidgetOptions(appWidgetId);
            // Reads min width and max height in dp. If they are missing, the defaults of 180 x 72
            // fall into MEDIUM.
            int w = o.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180);
            int h = o.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 72);
            // Examples: 140 x 100 is SMALL, 200 x 200 is MEDIUM because it is too narrow, and 250
            // x 160 is LARGE.
            if (w < 150 || h < 64) return SMALL;
            if (h < 150 || w < 220) return MEDIUM;
            return LARGE;
        } catch (Exception e) {
            return MEDIUM; // options unreadable
        }
    }

    static void render(Context ctx, AppWidgetManager wm, int id) {
        int size = sizeOf(wm, id);
        int layout = size == SMALL ? R.layout.widget_small
                : size == LARGE ? R.layout.widget_large
                : R.layout.widget;
        RemoteViews v = new RemoteViews(ctx.getPackageName(), layout);

        long until = Prefs.until(ctx);
        long now = System.currentTimeMillis();
        String next = Prefs.nextTask(ctx);
        int lights = Prefs.lightsToday(ctx);
        int focusMin = Prefs.minutesToday(ctx);
        int built = Prefs.built(ctx);

        // Priority order is a running focus session, then today's lights, then the next task, then
        // the idle state.
        if (until > now) {
            // Rounds up, so a running session never shows 0. For example, 61 s left gives 2 min
            // and 125 min gives 2 h 5 m.
            long rem = (until - now + 59999) / 60000;
            v.setTextViewText(R.id.wLabel, AlratraStrings.t(ctx, "v2.android.focusOn"));
            String time = rem >= 60
                    ? AlratraStrings.t(ctx, "v2.android.hm", "h", rem / 60, "m", rem % 60)
                    : AlratraStrings.t(ctx, "v2.android.min", "m", rem);
            v.setTextViewText(R.id.wMain,
                    AlratraStrings.t(ctx, "v2.android.timeLeft", "time", time));
            v.setTextViewText(R.id.wSub, next != null ? next
                    : AlratraStrings.t(ctx, "v2.android.sessionRunning"));
        } else if (lights > 0) {
            v.setTextViewText(R.id.wLabel, AlratraStrings.t(ctx, "common.today"));
            v.setTextViewText(R.id.wMain, AlratraStrings.n(ctx, "v2.android.lights", lights));
            v.setTextViewText(R.id.wSub, next != null
                    ? AlratraStrings.t(ctx, "v2.android.nextTask", "task", next)
                    : focusLine(ctx, focusMin, built));
        } else if (next != null) {
            v.setTextViewText(R.id.wLabel, AlratraStrings.t(ctx, "v2.android.nextUp"));
            v.setTextViewText(R.id.wMain, next);
            v.setTextViewText(R.id.wSub, built > 0
                    ? harbourLine(ctx, built)
                    : AlratraStrings.t(ctx, "v2.android.tapToStart"));
        } else {
            v.setTextViewText(R.id.wLabel, ctx.getString(R.string.app_name));
            v.setTextViewText(R.id.wMain, built > 0
                    ? harbourLine(ctx, built)
                    : AlratraStrings.t(ctx, "v2.android.nothingQueued"));
            v.setTextViewText(R.id.wSub, AlratraStrings.t(ctx,
                    built > 0 ? "v2.android.tapToAdd" : "v2.android.tapToPlan"));
        }

        // Window row (SMALL hides it): one lit window per light today.
        boolean windows = (lights > 0 || built > 0) && size != SMALL;
        v.setViewVisibility(R.id.wWindows, windows ? View.VISIBLE : View.GONE);
        // SMALL hides the sub line.
        v.setViewVisibility(R.id.wSub, size == SMALL ? View.GONE : View.VISIBLE);
        // LARGE shows the focus total as its own line.
        if (size == LARGE) {
            v.setViewVisibility(R.id.wToday, View.VISIBLE);
            v.setTextViewText(R.id.wToday, focusLine(ctx, focusMin, built));
        } else {
            v.setViewVisibility(R.id.wToday, View.GONE);
        }
        // Images are only set when the row is shown, since a hidden row doesn't need them.
        if (windows) {
            for (int i = 0; i < WINDOWS.length; i++) {
                // More than six lights still lights only the six windows. With built > 0 and no
                // lights, all six stay dark.
                v.setImageViewResource(WINDOWS[i],
                        i < lights ? R.drawable.window_lit : R.drawable.window_dark);
            }
        }

        // CLEAR_TOP brings an existing MainActivity to the front rather than stacking a new one.
        // NEW_TASK allows launching from outside an activity.
        Intent open = new Intent(ctx, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 means every widget instance shares one PendingIntent. FLAG_UPDATE_CURRENT
        // refreshes it, and FLAG_IMMUTABLE is required when targeting Android 12 or later.
        v.setOnClickPendingIntent(R.id.wRoot, PendingIntent.getActivity(ctx, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        wm.updateAppWidget(id, v);
    }

    private static String harbourLine(Context ctx, int built) {
        return AlratraStrings.n(ctx, "v2.android.buildings", built);
    }

    /** Today's focus time, else the harbour size, else a tap hint. */
    private static String focusLine(Context ctx, int min, int built) {
        // For example, 135 min reads as 2 h 15 m.
        if (min >= 60) return AlratraStrings.t(ctx, "v2.android.focusedToday",
                "time", AlratraStrings.t(ctx, "v2.android.hm",
                        "h", min / 60, "m", min % 60));
        if (min > 0) return AlratraStrings.t(ctx, "v2.android.focusedToday",
                "time", AlratraStrings.t(ctx, "v2.android.min", "m", min));
        if (built > 0) return harbourLine(ctx, built);
        return AlratraStrings.t(ctx, "v2.android.tapToStart");
    }

    /** Public refresh hook — call after data changes. */
    public static void refresh(Context ctx) {
        AppWidgetManager wm = AppWidgetManager.getInstance(ctx);
        // If no widget is placed, ids is empty and nothing happens.
        int[] ids = wm.getAppWidgetIds(new ComponentName(ctx, AlratraWidget.class));
        for (int id : ids) {
            render(ctx, wm, id);
        }
    }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager wm, int[] ids) {
        for (int id : ids) render(ctx, wm, id);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context ctx, AppWidgetManager wm, int id,
                                          Bundle opts) {
        render(ctx, wm, id); // resize → pick the breakpoint layout again
    }
}
