/*
 * Prints a start-up report instead of asserting anything: the application class, whether the
 * activity is resumed or finishing, the bridge's app URL and web view type, and, for each plugin,
 * its class and the data returned by one call made with empty options.
 */
package app.alratra.harbour;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, and prints what came up:
 * {@code mvn -q test -Dtest=StartApp}.
 */
public class StartApp extends BridgeTest {

    @Test
    public void startTheApp() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Bridge bridge = start().getBridge();
        System.out.println("activity:    " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        System.out.println("bridge:      " + bridge.getAppUrl() + " in "
                + bridge.getWebView().getClass().getSimpleName());
        // Each pair names a plugin and a method that needs no options, so "{}" is passed to every
        // call.
        String[][] pings = {{"AlratraFocus", "status"}, {"AlratraShare", "take"},
                {"AlratraSpeech", "available"}};
        for (String[] ping : pings) {
            System.out.println("plugin:      " + ping[0] + " ("
                    + bridge.getPlugin(ping[0]).getInstance().getClass().getSimpleName() + "): "
                    + ping[1] + " -> " + call(ping[0], ping[1], "{}").getString("data"));
        }
    }
}
