/*
 * Exposes the platform speech recognizer to the JavaScript side, with the microphone permission
 * gating each start. start either listens at once or waits for the permission callback; listen
 * builds a recognizer on the UI thread, attaches a Listener bound to the caller's seq, and
 * resolves the call as soon as listening begins. Recognized text, errors and the session's end
 * come later as plugin events, not through the call. The recognizer field is the one piece of
 * shared state, and release() clears it so the next start replaces any earlier session.
 */
package app.alratra.harbour;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.util.ArrayList;

/**
 * Native speech recognition backed by android.speech.SpeechRecognizer.
 *
 * Call shape:
 *  - available()  -> { available: boolean }  (does this device have a
 *                    recognition service?)
 *  - start({lang, partial, seq})  -> listens once; interim/final text
 *    comes back as `result` events tagged with the caller's `seq`, `end`
 *    ends the session and `error` carries a Web-Speech-style error code
 *    ("no-speech", "audio-capture", "not-allowed", "network", ...).
 *  - stop()  -> asks the current session to stop listening.
 */
@CapacitorPlugin(
        name = "AlratraSpeech",
        permissions = {
                @Permission(alias = "microphone", strings = { Manifest.permission.RECORD_AUDIO })
        }
)
public class AlratraSpeechPlugin extends Plugin {

    // The current session's recognizer, or null when none is live; it is set in listen and nulled
    // by release.
    private SpeechRecognizer recognizer;

    @PluginMethod
    public void available(PluginCall call) {
        JSObject ret = new JSObject();
        // This reports only whether a recognition service exists; it says nothing about the
        // microphone permission.
        ret.put("available", SpeechRecognizer.isRecognitionAvailable(getContext()));
        call.resolve(ret);
    }

    @PluginMethod
    public void start(PluginCall call) {
        // When permission is missing, Capacitor holds the call and hands it to afterMicrophone
        // once the user answers.
        if (getPermissionState("microphone") != PermissionState.GRANTED) {
            // Ask for the microphone first, then continue in afterMicrophone().
            requestPermissionForAlias("microphone", call, "afterMicrophone");
            return;
        }
        listen(call);
    }

    @PermissionCallback
    private void afterMicrophone(PluginCall call) {
        if (getPermissionState("microphone") == PermissionState.GRANTED) {
            listen(call);
        } else {
            // Permission denied: report Web Speech's permission error.
            call.reject("not-allowed", "not-allowed");
        }
    }

    @PluginMethod
    public void stop(PluginCall call) {
        // The call resolves immediately, even with no activity or no recognizer; any final text
        // and the end event follow later through the Listener.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (recognizer != null) {
                    try {
                        recognizer.stopListening();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        call.resolve();
    }

    @Override
    protected void handleOnDestroy() {
        // release must run on the main thread, so destruction is posted there rather than done
        // inline.
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::release);
        }
    }

    // ----- helpers ----------------------------------------------------------

    private void listen(PluginCall call) {
        String lang = call.getString("lang");
        // partial defaults to true when omitted, and Boolean.TRUE.equals turns a null into false
        // instead of throwing on unboxing; seq defaults to 0.
        boolean partial = Boolean.TRUE.equals(call.getBoolean("partial", true));
        int seq = call.getInt("seq", 0);

        // Without an activity there is no UI thread to post to, so the call is rejected as
        // "aborted".
        if (getActivity() == null) {
            call.reject("aborted", "aborted");
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
                call.reject("service-not-allowed", "service-not-allowed");
                return;
            }
            // One session at a time: a restart tears down the previous one.
            release();
            try {
                recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            } catch (Exception e) {
                call.reject("service-not-allowed", "service-not-allowed");
                return;
            }
            // Each session gets a fresh Listener, so its seq and its over flag start clean.
            recognizer.setRecognitionListener(new Listener(seq));
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partial);
            // Only the top hypothesis is requested, which matches first() reading element 0.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            // A null or empty lang adds no language extra, leaving the recognizer on its default
            // language.
            if (lang != null && !lang.isEmpty()) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
            }
            try {
                recognizer.startListening(intent);
                // Resolving here means listening has started, not that any speech was recognized.
                call.resolve();
            } catch (Exception e) {
                // The recognizer that failed to start is destroyed, so the field does not keep a
                // dead session.
                release();
                call.reject("audio-capture", "audio-capture");
            }
        });
    }

    /** Main-thread only. */
    private void release() {
        if (recognizer == null) return;
        try {
            recognizer.destroy();
        } catch (Exception ignored) {
        }
        recognizer = null;
    }

    /** Maps an android.speech code onto the closest Web Speech error name. */
    private static String code(int e) {
        // For example, ERROR_SPEECH_TIMEOUT and ERROR_NO_MATCH both become "no-speech"; any code
        // not listed here becomes "failed".
        switch (e) {
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "no-speech";
            case SpeechRecognizer.ERROR_AUDIO:
                return "audio-capture";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                return "network";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "not-allowed";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
            case SpeechRecognizer.ERROR_CLIENT:
                return "aborted";
            default:
                return "failed";
        }
    }

    // Returns the top hypothesis, or "" for a null bundle, a missing or empty list, or a null
    // first entry; callers treat "" as nothing to report.
    private static String first(Bundle results) {
        if (results == null) return "";
        ArrayList<String> list =
                results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list == null || list.isEmpty() || list.get(0) == null ? "" : list.get(0);
    }

    /** Forwards recognizer callbacks as plugin events tagged with the session's seq. */
    private class Listener implements RecognitionListener {
        private final int seq;
        /**
         * Set once by end(); after that every callback returns early, so a session emits at most
         * one end event and nothing after it.
         */
        private boolean over;

        Listener(int seq) {
            this.seq = seq;
        }

        private JSObject base() {
            JSObject o = new JSObject();
            o.put("seq", seq);
            return o;
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // Empty partial text is dropped rather than sent as a blank interim result.
            if (over) return;
            String text = first(partialResults);
            if (!text.isEmpty()) {
                JSObject o = base();
                o.put("text", text);
                o.put("final", false);
                notifyListeners("result", o);
            }
        }

        @Override
        public void onResults(Bundle results) {
            if (over) return;
            String text = first(results);
            // A final callback with no text still ends the session, so JS gets "end" without a
            // "result".
            if (!text.isEmpty()) {
                JSObject o = base();
                o.put("text", text);
                o.put("final", true);
                notifyListeners("result", o);
            }
            end();
        }

        @Override
        public void onError(int error) {
            if (over) return;
            JSObject o = base();
            o.put("error", code(error));
            // The error event goes out before end(), so listeners see "error" first and then
            // "end".
            notifyListeners("error", o);
            end();
        }

        private void end() {
            if (over) return;
            over = true;
            notifyListeners("end", base());
            // Destroying the recognizer here frees it as soon as the session reports its end,
            // without waiting for stop or a new start.
            release();
        }

        /**
         * The remaining callbacks carry nothing this plugin forwards.
         */
        @Override public void onReadyForSpeech(Bundle params) {}
        @Override public void onBeginningOfSpeech() {}
        @Override public void onRmsChanged(float rmsdB) {}
        @Override public void onBufferReceived(byte[] buffer) {}
        @Override public void onEndOfSpeech() {}
        @Override public void onEvent(int eventType, Bundle params) {}
    }
}
