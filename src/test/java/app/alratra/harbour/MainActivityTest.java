/*
 * Checks app start-up: each of the three plugins answers a call through the bridge, and an
 * uncaught crash recorded by the application is offered as a report exactly once at the next
 * start, through an alert that leads to a share chooser.
 */
package app.alratra.harbour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.getcapacitor.JSObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends BridgeTest {

    @Test
    public void startsAndEachPluginAnswersThePage() throws Exception {
        start();
        JSObject focus = call("AlratraFocus", "status", "{}");
        assertTrue(focus.getBoolean("success"));
        assertEquals(false, focus.getJSObject("data").getBoolean("running"));
        assertTrue(call("AlratraShare", "take", "{}").getBoolean("success"));
        assertTrue(call("AlratraSpeech", "available", "{}").getJSObject("data").has("available"));
    }

    @Test
    public void aCrashIsOfferedOnceAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A capturing handler is set before onCreate so the handler the app installs can chain to
        // it. The assertion below proves the crash was passed on, and finally restores the host
        // handler so other tests are unaffected.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] chained = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained[0] = e);
        try {
            app.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                    Thread.currentThread(), new IllegalStateException("harbour sank"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        assertEquals("harbour sank", chained[0].getMessage());

        start();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The stored crash is cleared as soon as the offer is shown, so a later start will not
        // offer it again.
        assertNull(AlratraApp.lastCrash(app));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-looper work queued by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the report intent, and the report's text carries the crash message.
        Intent report = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("harbour sank"));
    }
}
