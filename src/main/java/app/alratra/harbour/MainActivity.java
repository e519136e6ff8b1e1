package app.alratra.harbour;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.getcapacitor.BridgeActivity;

/**
 * The page in Capacitor's WebView, with the app's own plugins registered. Text shared from another
 * app arrives here (singleTask), and Capacitor hands a live share on to each plugin's
 * handleOnNewIntent.
 */
public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plugins are registered before the bridge is built in super.onCreate.
        registerPlugin(AlratraFocusPlugin.class);
        registerPlugin(AlratraSharePlugin.class);
        registerPlugin(AlratraSpeechPlugin.class);
        super.onCreate(savedInstanceState);
        offerCrash();
    }

    /** Offers the report of the last crash once: it is cleared whichever way the user goes. */
    private void offerCrash() {
        final String report = AlratraApp.lastCrash(this);
        if (report == null) return;
        AlratraApp.clearCrash(this);
        new AlertDialog.Builder(this)
                .setTitle(AlratraStrings.t(this, "v2.android.crashTitle"))
                .setMessage(AlratraStrings.t(this, "v2.android.crashBody"))
                .setPositiveButton(AlratraStrings.t(this, "v2.android.crashSend"),
                        (d, which) -> AlratraApp.shareCrash(this, report))
                .setNegativeButton(AlratraStrings.t(this, "v2.android.crashOpen"), null)
                .show();
    }
}
