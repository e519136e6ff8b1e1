/*
 * Drives the setup screen both through the plugin's openSetup call and directly. It checks that
 * each grant button opens the matching system settings, and that the state labels, chosen-app
 * count and verdict line follow the permissions and the stored blocked apps. Permissions and prefs
 * change between pause and resume, so the screen has to read them again on resume.
 */
package app.alratra.harbour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

public class FocusSetupActivityTest extends BridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openSetupOpensItAndAGrantButtonOpensItsSettings() {
        start();
        // Robolectric only records the started intent, so the test builds the setup activity from
        // that intent itself.
        call("AlratraFocus", "openSetup", "{}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FocusSetupActivity.class.getName(), opened.getComponent().getClassName());

        FocusSetupActivity setup = Robolectric.buildActivity(FocusSetupActivity.class, opened)
                .setup().get();
        // The overlay grant opens the overlay permission page scoped to this app's package.
        setup.findViewById(R.id.btnOverlay).performClick();
        Intent settings = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:app.alratra.harbour", settings.getDataString());

        // With activity checking on, starting an intent that nothing resolves throws, so the DND
        // button falls back to the toast telling the user to grant the permission by hand.
        shadowOf(app).checkActivities(true);
        setup.findViewById(R.id.btnDnd).performClick();
        assertEquals("Open Settings and grant it by hand", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statesCountAndVerdictFollowThePermissionsAndTheApps() {
        // Usage access is denied through its app op, which leaves the verdict at the sentence
        // asking for both required permissions.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        ActivityController<FocusSetupActivity> screen =
                Robolectric.buildActivity(FocusSetupActivity.class).setup();
        assertEquals("Grant usage access", text(screen, R.id.btnUsage));
        assertEquals("Not yet", text(screen, R.id.stateUsage));
        assertEquals("Nothing chosen yet", text(screen, R.id.appsCount));
        assertEquals("Blocking needs the two permissions above. Do Not Disturb is optional.",
                text(screen, R.id.verdict));

        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // After resume both required permissions read as granted while DND is still "Not yet", yet
        // the verdict moves on, which shows that DND is optional.
        screen.pause().resume();
        assertEquals("Done", text(screen, R.id.stateOverlay));
        assertEquals("Not yet", text(screen, R.id.stateDnd));
        assertEquals("Almost there. Choose the apps that pull you in.", text(screen, R.id.verdict));

        Prefs.setBlocked(app, new HashSet<>(Arrays.asList("com.example.game", "com.example.feed")));
        screen.pause().resume();
        // The two-element set gives the count "2 apps blocked", and a non-empty set turns the
        // verdict to ready.
        assertEquals("2 apps blocked", text(screen, R.id.appsCount));
        assertEquals("Ready. Starting a session in Alratra will keep these out.",
                text(screen, R.id.verdict));
    }

    /**
     * Reads the current text of the TextView with the given id on the live activity.
     */
    private static String text(ActivityController<FocusSetupActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
