/*
 * Gives the web page native actions through Capacitor: focus sessions handled by FocusService, the
 * setup and app-picker screens, a lock-screen notification for the next task, mirroring task,
 * language and harbour figures into Prefs for the widget, widget pinning, a clock alarm, and file
 * sharing. Start and stop only send Intents to FocusService and then reply with state(), which
 * reads whatever deadline Prefs holds at that moment, whether or not the service has handled the
 * Intent yet. Each method that changes what the widget shows writes Prefs first and then calls
 * AlratraWidget.refresh, so the redraw reads the new values.
 */
package app.alratra.harbour;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The page reaches these methods under the name "AlratraFocus".
 */
@CapacitorPlugin(name = "AlratraFocus")
public class AlratraFocusPlugin extends Plugin {

    @PluginMethod
    public void start(PluginCall call) {
        // The default is 50, and the value is clamped to 1..720, so 0 becomes 1 and 1000 becomes
        // 720 (twelve hours).
        int minutes = call.getInt("minutes", 50);
        if (minutes < 1) minutes = 1;
        if (minutes > 720) minutes = 720;
        // Boolean.TRUE.equals turns a missing or null value into false without unboxing null.
        boolean open = Boolean.TRUE.equals(call.getBoolean("openEnded", false));

        Context c = getContext();
        Intent svc = new Intent(c, FocusService.class);
        svc.setAction(FocusService.ACTION_START);
        svc.putExtra("mins", minutes);
        svc.putExtra("open", open);
        c.startForegroundService(svc);

        // The reply comes from the stored deadline, not from the service, so it can still show the
        // previous session's state.
        call.resolve(state());
    }

    @PluginMethod
    public void stop(PluginCall call) {
        Context c = getContext();
        Intent svc = new Intent(c, FocusService.class);
        svc.setAction(FocusService.ACTION_STOP);
        c.startService(svc);
        call.resolve(state());
    }

    @PluginMethod
    public void status(PluginCall call) {
        call.resolve(state());
    }

    @PluginMethod
    public void pickApps(PluginCall call) {
        Intent i = new Intent(getContext(), AppPickerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(i);
        call.resolve();
    }

    @PluginMethod
    public void openSetup(PluginCall call) {
        Intent i = new Intent(getContext(), FocusSetupActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(i);
        call.resolve();
    }

    @PluginMethod
    public void setNextTask(PluginCall call) {
        // Prefs stores an empty name as null.
        Prefs.setNextTask(getContext(), call.getString("name"));
        AlratraWidget.refresh(getContext());  // redraw the widget now
        // The lock defaults to false, and an until of 0 means the notification has no expiry.
        lockNext(getContext(), call.getString("name"),
                call.getBoolean("lock", false), call.getString("when"),
                call.getLong("until", 0L));
        call.resolve();
    }

    // ---- Locked-screen task ----
    // The next task shown as an ongoing notification, visible on the lock screen.
    static final String CHANNEL_NEXT = "alratra.next";
    static final int NOTE_NEXT = 4207;

    /**
     * Posts, replaces or withdraws the ongoing next-task notification. An off switch, a null name
     * or a blank name cancels it.
     */
    private static void lockNext(Context c, String name, boolean on,
                                 String when, long until) {
        NotificationManager nm =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        if (!on || name == null || name.trim().isEmpty()) {
            nm.cancel(NOTE_NEXT);
            return;
        }
        // A passed deadline withdraws the notification; a future one becomes
        // its expiry.
        long leftMs = until > 0 ? until - System.currentTimeMillis() : 0;
        // An until 1000 ms in the past gives leftMs = -1000 and cancels. An until of 0 skips this
        // check, leaves leftMs at 0 and sets no timeout.
        if (until > 0 && leftMs <= 0) {
            nm.cancel(NOTE_NEXT);
            return;
        }
        // The channel is created only on the first call. Later calls reuse the existing channel,
        // because Android does not let an app change a channel's sound or importance after it is
        // created.
        if (nm.getNotificationChannel(CHANNEL_NEXT) == null) {
            NotificationChannel ch = new NotificationChannel(CHANNEL_NEXT,
                    AlratraStrings.t(c, "v2.android.channelNext"),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription(AlratraStrings.t(c, "v2.android.channelNextDesc"));
            ch.setSound(null, null);  // silent
            ch.enableVibration(false);
            ch.setShowBadge(false);
            ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(ch);
        }
        // A fixed request code with FLAG_UPDATE_CURRENT means each call reuses the same
        // PendingIntent, which opens MainActivity.
        PendingIntent open = PendingIntent.getActivity(c, 7,
                new Intent(c, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder b = new Notification.Builder(c, CHANNEL_NEXT)
                .setContentTitle(name.trim())
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentIntent(open)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                // Shown in full on the lock screen.
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        if (when != null && !when.isEmpty()) b.setContentText(when);
        // A deadline 30 minutes ahead gives a timeout of 1,800,000 ms, after which the system
        // removes the notification.
        if (leftMs > 0) b.setTimeoutAfter(leftMs);
        // The fixed id NOTE_NEXT makes each call replace the previous notification instead of
        // adding a second one.
        nm.notify(NOTE_NEXT, b.build());
    }

    @PluginMethod
    public void setLanguage(PluginCall call) {
        Prefs.setLanguage(getContext(), call.getString("language"));
        // Redraw the widget in the new language now.
        AlratraWidget.refresh(getContext());
        call.resolve();
    }

    @PluginMethod
    public void setHarbour(PluginCall call) {
        Context c = getContext();
        // Missing numbers default to 0, and Prefs clamps negatives to 0 and stores a null day as
        // "".
        Prefs.setHarbour(c,
                call.getInt("built", 0),
                call.getInt("capacity", 0),
                call.getInt("lights", 0),
                call.getInt("minutes", 0),
                call.getString("day"));
        AlratraWidget.refresh(c);  // redraw the widget now
        call.resolve();
    }

    @PluginMethod
    public void pinWidget(PluginCall call) {
        JSObject out = new JSObject();
        try {
            AppWidgetManager mgr =
                    AppWidgetManager.getInstance(getContext());
            boolean supported = mgr.isRequestPinAppWidgetSupported();
            out.put("supported", supported);
            // requestPinAppWidget is only called when pinning is supported, because the && stops
            // early.
            boolean asked = supported && mgr.requestPinAppWidget(
                    new ComponentName(getContext(), AlratraWidget.class),
                    null, null);
            out.put("asked", asked);
            // This is the number of widget instances already placed, not whether this request
            // succeeded.
            out.put("placed",
                    mgr.getAppWidgetIds(
                            new ComponentName(getContext(), AlratraWidget.class)).length);
        } catch (Exception e) {
            // On an exception the reply has no "placed" key.
            out.put("supported", false);
            out.put("asked", false);
        }
        call.resolve(out);
    }

    @PluginMethod
    public void setAlarm(PluginCall call) {
        // Hand the wake up to the phone's own clock app (SET_ALARM); SKIP_UI asks
        // it to set the alarm without opening.
        int hour = call.getInt("hour", -1);
        int minute = call.getInt("minutes", -1);
        // An hour of 24, or a missing value defaulting to -1, is rejected before any Intent is
        // built.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            call.reject("no time");
            return;
        }
        String text = call.getString("message", "Alratra");
        if (text == null || text.isEmpty()) text = "Alratra";
        // The label is cut to its first 80 characters.
        if (text.length() > 80) text = text.substring(0, 80);

        Intent alarm = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM)
                .putExtra(android.provider.AlarmClock.EXTRA_HOUR, hour)
                .putExtra(android.provider.AlarmClock.EXTRA_MINUTES, minute)
                .putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, text)
                .putExtra(android.provider.AlarmClock.EXTRA_SKIP_UI, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(alarm);
            call.resolve();
        } catch (Exception e) {
            // No clock app to receive it.
            call.reject("no clock app");
        }
    }

    // The MIME types shareFile may hand a URI out for: files this app makes
    // (a harbour image, a backup). Nothing the page supplies can name any
    // other type.
    private static final Set<String> SHARE_TYPES = new HashSet<>(
            Arrays.asList("image/png", "application/json"));

    // Longer data is rejected before it is decoded.
    private static final int MAX_SHARE_CHARS = 24 * 1024 * 1024;

    @PluginMethod
    public void shareFile(PluginCall call) {
        String b64 = call.getString("data");
        String mime = call.getString("type", "image/png");
        // The length is checked before decoding. 24 MiB of base64 characters decodes to at most
        // about 18 MiB, since every 4 characters become 3 bytes.
        if (b64 == null || b64.isEmpty() || b64.length() > MAX_SHARE_CHARS) {
            call.reject("no file");
            return;
        }
        // A null type, or any type outside SHARE_TYPES, is refused before anything is written.
        if (mime == null || !SHARE_TYPES.contains(mime)) {
            call.reject("not a file this app makes");
            return;
        }

        String name = call.getString("name", "alratra");
        if (name == null) name = "alratra";
        // Strip path separators so the supplied name can never escape the folder,
        // and never start with a dot.
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        // An empty name becomes "alratra", and a name starting with a dot gets "alratra" in front.
        if (name.isEmpty() || name.startsWith(".")) name = "alratra" + name;
        // Keep the end and drop excess from the front rather than losing the
        // extension.
        if (name.length() > 80) name = name.substring(name.length() - 80);

        Context c = getContext();
        try {
            // Malformed base64 throws IllegalArgumentException, which the catch below turns into a
            // rejection.
            byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
            File dir = new File(c.getCacheDir(), "share");
            // The folder is created on first use. If mkdirs fails and the path is still not a
            // directory, the share stops here.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                call.reject("no cache");
                return;
            }
            // One file per share: clear the folder first.
            File[] olds = dir.listFiles();
            if (olds != null) {
                // The result of delete is ignored, so a file that cannot be removed stays in the
                // folder.
                for (File old : olds) old.delete();
            }
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }

            // FileProvider throws if the file lies outside the paths configured for this
            // authority, and the catch below turns that into a rejection.
            Uri uri = FileProvider.getUriForFile(c,
                    c.getPackageName() + ".fileprovider", file);

            Intent send = new Intent(Intent.ACTION_SEND).setType(mime)
                    .putExtra(Intent.EXTRA_STREAM, uri);
            String text = call.getString("text");
            if (text != null && !text.isEmpty()) {
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
            // Label the shared content with the file's own name.
            send.setClipData(ClipData.newRawUri(name, uri));
            // Let the receiving app read the file.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // A null title leaves the chooser with the system's default heading.
            Intent chooser = Intent.createChooser(send, call.getString("title"));
            // startActivity from an app Context needs NEW_TASK; from a real
            // Activity it is a normal launch. Pick by what we actually have.
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant is also set on the chooser itself, so it carries through to whichever
            // app the user picks.
            Activity host = getActivity();
            if (host != null) host.startActivity(chooser);
            else {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(chooser);
            }

            // "shared" only means the chooser was launched; it does not confirm that the user
            // picked a target.
            JSObject out = new JSObject();
            out.put("shared", true);
            call.resolve(out);
        } catch (Exception e) {
            call.reject("could not share that file");
        }
    }

    private JSObject state() {
        Context c = getContext();
        long until = Prefs.until(c);
        // An unset deadline of 0 makes leftMs negative, so running is false and minutesLeft is 0.
        long leftMs = until - System.currentTimeMillis();
        JSObject out = new JSObject();
        out.put("running", leftMs > 0);
        out.put("untilMs", until);
        // This is ceiling division by a minute: 61,000 ms gives 2, 60,000 ms gives 1, and 1 ms
        // still gives 1.
        out.put("minutesLeft", leftMs > 0 ? (leftMs + 60000 - 1) / 60000 : 0);
        out.put("blockedApps", Prefs.blocked(c).size());
        out.put("canOverlay", FocusSetupActivity.hasOverlay(c));
        out.put("canDnd", FocusSetupActivity.hasDnd(c));
        out.put("canSeeApps", FocusSetupActivity.hasUsage(c));
        return out;
    }
}
