/*
 * Exercises the share and speech plugins. Shared text either waits for a single take after a cold
 * start or goes straight to a "shared" listener, and blank text is dropped. Speech recognition
 * reports a result and then an end event, both tagged with the caller's seq, or answers
 * not-allowed when the microphone is refused.
 */
package app.alratra.harbour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.getcapacitor.JSObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAndSpeechTest extends BridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the plain-text ACTION_SEND intent that another app would send when sharing.
     */
    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void aColdShareWaitsForTakeOnce() {
        // Starting with a share intent: take returns the text with its surrounding spaces trimmed,
        // and a second take returns empty data, so the text is handed out once.
        start(share("  https://example.org/tide  "));
        assertEquals("https://example.org/tide",
                call("AlratraShare", "take", "{}").getJSObject("data").getString("text"));
        assertEquals(0, call("AlratraShare", "take", "{}").getJSObject("data").length());
    }

    @Test
    public void aLiveShareGoesToTheListenerAndABlankOneIsIgnored() {
        start();
        send("AlratraShare", "addListener", "{\"eventName\":\"shared\"}");
        // A share of only whitespace produces no event at all.
        controller.newIntent(share("   "));
        assertEquals(Collections.emptyList(), settle());
        controller.newIntent(share("Meet at the pier"));
        List<JSObject> events = settle();
        assertEquals("Meet at the pier", events.get(0).getJSObject("data").getString("text"));
    }

    @Test
    public void speechWithTheMicrophoneGivesResultThenEndForTheSameSeq() throws Exception {
        // Registers a recognition service under an example package so the recognizer can be
        // resolved, and grants RECORD_AUDIO so start runs without a permission prompt.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.speech";
        recognizer.serviceInfo.name = "com.example.speech.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        send("AlratraSpeech", "addListener", "{\"eventName\":\"result\"}");
        send("AlratraSpeech", "addListener", "{\"eventName\":\"end\"}");
        // The lang option reaches the recognizer intent as EXTRA_LANGUAGE, and seq 7 should come
        // back on every event from this session.
        assertTrue(call("AlratraSpeech", "start", "{\"seq\":7,\"lang\":\"en-GB\"}").getBoolean("success"));

        ShadowSpeechRecognizer listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("en-GB", listening.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Collections.singletonList("light the lamp")));
        // One set of results yields exactly two events: first the result with its text and seq,
        // then the end with the same seq.
        listening.triggerOnResults(heard);
        List<JSObject> events = settle();
        JSObject result = events.get(0).getJSObject("data");
        assertEquals("light the lamp", result.getString("text"));
        assertEquals(7, (int) result.getInteger("seq"));
        assertEquals(7, (int) events.get(1).getJSObject("data").getInteger("seq"));
        assertEquals(2, events.size());
    }

    @Test
    public void speechWithTheMicrophoneRefusedIsNotAllowed() {
        start();
        // RECORD_AUDIO is not granted here, so start asks for it; the test answers that recorded
        // request as denied and expects the call to fail with not-allowed.
        send("AlratraSpeech", "start", "{\"seq\":1}");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        List<JSObject> answers = settle();
        assertEquals("not-allowed", answers.get(0).getJSObject("error").getString("message"));
    }
}
