package app.alratra.harbour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class AppPickerActivityTest extends BridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tickedAppsAreWhatTheSessionBlocks() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String[] installed : new String[][] {{"com.example.mail", "Mail"},
                {"app.alratra.harbour", "Alratra"}, {"com.example.game", "Game"},
                {"com.example.feed", "Feed"}}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher,
                    launchable(installed[0], installed[1]));
        }
        start();
        call("AlratraFocus", "pickApps", "{}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, opened)
                .setup().get();
        assertEquals("Apps to block", picker.getTitle().toString());

        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content))
                .getChildAt(0);
        assertEquals(3, list.getCount());
        assertEquals("Feed", ((TextView) list.getChildAt(0).findViewById(R.id.appName)).getText());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(0);
        assertEquals(Collections.singleton("com.example.game"), Prefs.blocked(app));
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.appOn)).isChecked());

        assertEquals(1, call("AlratraFocus", "status", "{}").getJSObject("data")
                .getInt("blockedApps"));
    }

    private static ResolveInfo launchable(String pkg, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = pkg;
        app.activityInfo.name = pkg + ".Main";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = pkg;
        app.nonLocalizedLabel = label;
        return app;
    }
}
