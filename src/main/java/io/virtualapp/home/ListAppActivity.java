/*
 * Queries the package manager for launcher activities, keeps one entry per package other than this
 * app, sorts the entries by label and shows the labels in a multiple-choice list. The apps list
 * and the adapter's labels share one order, so returnChecked can map each checked position
 * straight back to its AppInfoLite. The picked entries go back to the caller as a parcelable list
 * in the result intent.
 */
package io.virtualapp.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.home.models.AppInfoLite;

/**
 * The app picker: lists the device's launchable apps (not this one) with check boxes; the clone
 * button returns the checked ones (request 5, "va.extra.APP_INFO_LIST"). Back returns nothing.
 */
public class ListAppActivity extends VActivity {
    public static final int REQUEST_CODE = 5;
    public static final String EXTRA_APP_INFO_LIST = "va.extra.APP_INFO_LIST";

    /**
     * Filled once in onCreate. Index i is the app shown at list position i, so this order must
     * stay in step with the adapter's labels.
     */
    private final List<AppInfoLite> apps = new ArrayList<>();
    private ListView listView;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ListAppActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app);
        listView = findViewById(R.id.list_apps);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The labels are built only after apps is filled, so both lists carry the same sorted
        // order.
        apps.addAll(loadLaunchableApps());
        List<String> labels = new ArrayList<>();
        for (AppInfoLite app : apps) {
            labels.add(app.label);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));

        findViewById(R.id.btn_clone).setOnClickListener(v -> returnChecked());
    }

    private List<AppInfoLite> loadLaunchableApps() {
        PackageManager pm = getPackageManager();
        Intent query = new Intent(Intent.ACTION_MAIN);
        query.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(query, 0);
        List<AppInfoLite> result = new ArrayList<>();
        // Records packages already added, so an app with several launcher activities appears once,
        // under its first resolved activity.
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) continue;
            String pkg = info.activityInfo.packageName;
            // Skips this app itself. Set.add returns false for a package already seen, which drops
            // the duplicates.
            if (getPackageName().equals(pkg) || !seen.add(pkg)) continue;
            // Prefers the application label when application info is present and falls back to the
            // activity's own label otherwise.
            String label = String.valueOf(info.activityInfo.applicationInfo != null
                    ? info.activityInfo.applicationInfo.loadLabel(pm) : info.loadLabel(pm));
            String path = info.activityInfo.applicationInfo != null ? info.activityInfo.applicationInfo.sourceDir : null;
            result.add(new AppInfoLite(pkg, path, label));
        }
        // Case-insensitive, so "apple" sorts before "Banana" rather than after it.
        Collections.sort(result, (a, b) -> a.label.compareToIgnoreCase(b.label));
        return result;
    }

    private void returnChecked() {
        ArrayList<AppInfoLite> picked = new ArrayList<>();
        // A position missing from the array reads as false, so only ticked rows are taken. With
        // nothing ticked, the result is still OK with an empty list.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < apps.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(apps.get(i));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_APP_INFO_LIST, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
