package app.alratra.harbour;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import org.json.JSONException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's side of a run: a phone with a WebView installed, MainActivity started as the
 * launcher starts it, and the page's plugin calls sent through Capacitor's bridge as the page
 * sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTest.ServiceWorkers.class)
public abstract class BridgeTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    ServiceController<FocusService> service;
    private int callbackId;

    /**
     * The host's clock reads today's date, as a phone's does; and Robolectric has no WebView
     * provider, so the host names an installed one.
     */
    @Before
    public void setUpTheHost() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "131.0.6778.200";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Hands FocusService what the plugin sent it, as the system does. */
    void deliver() {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) service = Robolectric.buildService(FocusService.class, sent).create();
        service.withIntent(sent).startCommand(0, 1);
    }

    /** What the page sends for {@code Capacitor.Plugins[plugin][method](options)}; the answers. */
    List<JSObject> send(String plugin, String method, String options) {
        String message = "{\"callbackId\":\"" + (++callbackId) + "\",\"pluginId\":\"" + plugin
                + "\",\"methodName\":\"" + method + "\",\"options\":" + options + "}";
        ((MessageHandler) shadowOf(web()).getJavascriptInterface("androidBridge"))
                .postMessage(message);
        return settle();
    }

    /** The one answer to a call. */
    JSObject call(String plugin, String method, String options) {
        List<JSObject> answers = send(plugin, method, options);
        return answers.get(answers.size() - 1);
    }

    /** Lets the plugin thread and the main thread run dry; what the bridge said to the page. */
    List<JSObject> settle() {
        List<JSObject> answers = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String last = shadowOf(web()).getLastEvaluatedJavascript();
        for (int round = 0; round < 3; round++) {
            CountDownLatch plugins = new CountDownLatch(1);
            activity.getBridge().execute(plugins::countDown);
            try {
                plugins.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            while (!main.isIdle()) {
                main.runOneTask();
                String js = shadowOf(web()).getLastEvaluatedJavascript();
                if (js != null && js != last) answers.add(answer(js));
                last = js;
            }
        }
        return answers;
    }

    private WebView web() {
        return activity.getBridge().getWebView();
    }

    /** {@code window.Capacitor.fromNative({...})} read back as its object. */
    private static JSObject answer(String js) {
        try {
            return new JSObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** The WebView provider's service worker controller, which Robolectric lacks. */
    @Implements(ServiceWorkerController.class)
    public static class ServiceWorkers {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {
                }
            };
        }
    }
}
