package app.alratra.harbour;

import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Takes in text another app shared to Alratra (a message, a link) and hands it
 * to the page.
 *
 * Two paths carry it in: a live share while the app is running, and the launch
 * Intent when it was cold. A live share goes straight to any listener; otherwise
 * it stays as a pending value until the page takes it.
 */
@CapacitorPlugin(name = "AlratraShare")
public class AlratraSharePlugin extends Plugin {

    /**
     * Text and subject are each trimmed, then cut to this many characters.
     */
    private static final int MAX_CHARS = 500;

    /**
     * Only one share is held. A newer share replaces one the page has not taken.
     */
    private JSObject pending;

    @Override
    public void load() {
        // A cold launch delivers the share in the Intent the Activity booted with.
        if (getActivity() != null) capture(getActivity().getIntent());
    }

    @Override
    protected void handleOnNewIntent(Intent intent) {
        super.handleOnNewIntent(intent);
        // With no listener, the share stays pending until take() is called.
        if (capture(intent) && hasListeners("shared")) {
            JSObject out = pending;
            pending = null;
            notifyListeners("shared", out);
        }
    }

    /** Pick the pending share up once the page is ready for it. */
    @PluginMethod
    public void take(PluginCall call) {
        // Returns an empty object when nothing is pending. Clearing means each share is handed
        // over once.
        JSObject out = pending != null ? pending : new JSObject();
        pending = null;
        call.resolve(out);
    }

    /** Read the share out of an Intent. Only ever once per Intent. */
    private boolean capture(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return false;
        }
        String type = intent.getType();
        if (type == null || !type.startsWith("text/")) return false;

        String text = clip(intent.getStringExtra(Intent.EXTRA_TEXT));
        String subject = clip(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // At least one of text or subject must be non-blank after trimming.
        if (text.isEmpty() && subject.isEmpty()) return false;

        JSObject out = new JSObject();
        out.put("text", text);
        out.put("subject", subject);
        pending = out;

        // Reset the action so the same Intent is not read as a share again.
        intent.setAction(Intent.ACTION_MAIN);
        return true;
    }

    private static String clip(String s) {
        if (s == null) return "";
        s = s.trim();
        return s.length() > MAX_CHARS ? s.substring(0, MAX_CHARS) : s;
    }
}
