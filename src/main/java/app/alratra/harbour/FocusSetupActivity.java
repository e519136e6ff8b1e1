package app.alratra.harbour;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The setup screen for focus blocking: the three permissions it rests on, the apps chosen to
 * block, and a verdict on whether a session can block them.
 */
public class FocusSetupActivity extends AppCompatActivity {

    /** Usage access: the app in front can be read from usage stats. */
    public static boolean hasUsage(Context c) {
        AppOpsManager ops = (AppOpsManager) c.getSystemService(Context.APP_OPS_SERVICE);
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), c.getPackageName());
        // MODE_DEFAULT leaves the answer to the permission itself.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return c.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** The block screen may be drawn over other apps. */
    public static boolean hasOverlay(Context c) {
        return Settings.canDrawOverlays(c);
    }

    /** Do Not Disturb may be switched: notification policy access is granted. */
    public static boolean hasDnd(Context c) {
        NotificationManager nm =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.isNotificationPolicyAccessGranted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_setup);
        setTitle(AlratraStrings.t(this, "v2.android.setupTitle"));
        AlratraStrings.apply(this, findViewById(android.R.id.content));

        findViewById(R.id.btnUsage).setOnClickListener(
                v -> grant(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)));
        findViewById(R.id.btnOverlay).setOnClickListener(
                v -> grant(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()))));
        findViewById(R.id.btnDnd).setOnClickListener(
                v -> grant(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)));
        findViewById(R.id.pickApps).setOnClickListener(
                v -> startActivity(new Intent(this, AppPickerActivity.class)));
        findViewById(R.id.setupDone).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a settings screen or the picker: read everything again.
        boolean usage = hasUsage(this);
        boolean overlay = hasOverlay(this);
        state(R.id.stateUsage, usage);
        state(R.id.stateOverlay, overlay);
        state(R.id.stateDnd, hasDnd(this));

        int apps = Prefs.blocked(this).size();
        ((TextView) findViewById(R.id.appsCount)).setText(apps > 0
                ? AlratraStrings.n(this, "v2.android.appsBlocked", apps)
                : AlratraStrings.t(this, "v2.android.nothingChosen"));

        // Blocking needs both usage access and the block screen; Do Not Disturb is optional.
        String verdict = !usage || !overlay ? "v2.android.verdictNeeds"
                : apps == 0 ? "v2.android.verdictAlmost"
                : "v2.android.verdictReady";
        ((TextView) findViewById(R.id.verdict)).setText(AlratraStrings.t(this, verdict));
    }

    private void state(int id, boolean granted) {
        ((TextView) findViewById(id)).setText(
                AlratraStrings.t(this, granted ? "buttons.done" : "buttons.notYet"));
    }

    private void grant(Intent settings) {
        try {
            startActivity(settings);
        } catch (ActivityNotFoundException e) {
            // No settings screen for it on this phone.
            Toast.makeText(this, AlratraStrings.t(this, "v2.android.grantByHand"),
                    Toast.LENGTH_LONG).show();
        }
    }
}
