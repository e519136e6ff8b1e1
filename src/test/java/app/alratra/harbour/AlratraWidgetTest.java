package app.alratra.harbour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.getcapacitor.JSObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

public class AlratraWidgetTest extends BridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void placeTheWidget() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        id = widgets.createWidget(AlratraWidget.class, R.layout.widget);
        start();
    }

    @Test
    public void showsWhatMattersMostAtEachSize() {
        assertEquals("Alratra|Nothing queued|Tap to plan something", lines());

        call("AlratraFocus", "setNextTask", "{\"name\":\"Write the letter\"}");
        assertEquals("Next up|Write the letter|Tap to start", lines());

        call("AlratraFocus", "setHarbour", "{\"built\":3,\"lights\":2,\"minutes\":75,\"day\":\""
                + Prefs.today() + "\"}");
        assertEquals("Today|2 lights so far|Next: Write the letter", lines());
        ImageView second = widgets.getViewFor(id).findViewById(R.id.wW2);
        ImageView third = widgets.getViewFor(id).findViewById(R.id.wW3);
        assertEquals(R.drawable.window_lit, shadowOf(second.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.window_dark, shadowOf(third.getDrawable()).getCreatedFromResId());

        resize(250, 160);
        assertEquals(View.VISIBLE, view(R.id.wToday).getVisibility());
        assertEquals("1 h 15 min focused today", view(R.id.wToday).getText().toString());

        resize(140, 100);
        call("AlratraFocus", "start", "{\"minutes\":30}");
        deliver();
        assertEquals("Focus on|30 min left|Write the letter", lines());
        assertEquals(View.GONE, view(R.id.wSub).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.wWindows).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Focus on|29 min left|Write the letter", lines());
    }

    @Test
    public void aTapOpensTheAppAndPinWidgetAnswers() throws Exception {
        widgets.getViewFor(id).findViewById(R.id.wRoot).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        widgets.setRequestPinAppWidgetSupported(true);
        JSObject pin = call("AlratraFocus", "pinWidget", "{}").getJSObject("data");
        assertTrue(pin.getBoolean("supported"));
        assertTrue(pin.getBoolean("asked"));
        // The one placed before, and the one the host's launcher placed when asked.
        assertEquals(2, pin.getInt("placed"));
    }

    private void resize(int minWidth, int maxHeight) {
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size);
        AlratraWidget.refresh(app);
    }

    private TextView view(int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    private String lines() {
        return view(R.id.wLabel).getText() + "|" + view(R.id.wMain).getText() + "|"
                + view(R.id.wSub).getText();
    }
}
