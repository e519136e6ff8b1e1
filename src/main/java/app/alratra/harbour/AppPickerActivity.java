package app.alratra.harbour;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chooses the apps a focus session holds shut: every app the user can launch, other than this
 * one, by name. A tap ticks or unticks a row and saves the set at once.
 */
public class AppPickerActivity extends AppCompatActivity {

    private final List<ResolveInfo> apps = new ArrayList<>();
    private Set<String> blocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(AlratraStrings.t(this, "buttons.appsToBlock"));
        PackageManager pm = getPackageManager();

        // One row an app, however many launcher entries it has.
        Set<String> seen = new HashSet<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : pm.queryIntentActivities(launcher, 0)) {
            String pkg = app.activityInfo.packageName;
            if (!pkg.equals(getPackageName()) && seen.add(pkg)) apps.add(app);
        }
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        blocked = Prefs.blocked(this);

        ListView list = new ListView(this);
        list.setAdapter(new Rows(pm));
        list.setOnItemClickListener((parent, row, position, id) -> {
            String pkg = apps.get(position).activityInfo.packageName;
            if (!blocked.remove(pkg)) blocked.add(pkg);
            Prefs.setBlocked(this, blocked);
            ((CheckBox) row.findViewById(R.id.appOn)).setChecked(blocked.contains(pkg));
        });
        setContentView(list);
    }

    private class Rows extends BaseAdapter {
        private final PackageManager pm;

        Rows(PackageManager pm) {
            this.pm = pm;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.app_row, parent, false);
            }
            ResolveInfo app = apps.get(position);
            ((ImageView) row.findViewById(R.id.appIcon)).setImageDrawable(app.loadIcon(pm));
            ((TextView) row.findViewById(R.id.appName)).setText(app.loadLabel(pm));
            ((CheckBox) row.findViewById(R.id.appOn))
                    .setChecked(blocked.contains(app.activityInfo.packageName));
            return row;
        }
    }
}
