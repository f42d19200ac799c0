/*
 * Presents the cloned apps. It reads installed clones from the virtual engine and installs a
 * picked app under the lowest free user id. It also uninstalls and launches clones and pins
 * shortcuts for them. Engine calls run through AsyncExecutor, and their results reach the view in
 * then() callbacks on the main thread. pendingInstalls is shared by addApp and reloadApps: a
 * reload asked for during an install is held back until the last install ends, so a fresh list
 * cannot replace items still loading.
 */
package io.virtualapp.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lody.virtual.c_2;
import com.lody.virtual.client.core.InstalledAppInfo;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.i.f;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.virtualapp.abs.ValueHolder;
import io.virtualapp.abs.ui.AsyncExecutor;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;
import io.virtualapp.home.models.PrvInstallInfo;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.splash.SplashActivity;
import io.virtualapp.ui.ShortcutUtils;

/**
 * The home presenter: loads the clones from the engine, clones picked apps (user 0 first, then the
 * next free user), launches, deletes and pins shortcuts for them. Engine work runs off the main
 * thread; the view is only called on the main thread.
 */
public class HomeLoader implements AppListContract.HomePresenter {
    private static final String TAG = "HomeLoader";
    /**
     * Fallback edge, in pixels, for a drawable without an intrinsic size.
     */
    private static final int ICON_SIZE = 96;

    private final AppListContract.HomeView view;
    private final Context context;
    /** "pkg@userId" of the clones being installed; their user ids are taken. */
    private final Set<String> pendingInstalls = new HashSet<>();
    /** A reload asked for while installing waits until the installs are done. */
    private boolean reloadWaiting;

    public HomeLoader(AppListContract.HomeView view) {
        this.view = view;
        this.context = view.getContext();
        view.setPresenter(this);
    }

    @Override
    public void prepare() {
        if (!VirtualCore.J().r()) {
            view.showEngineNotice();
        }
    }

    @Override
    public void start() {
        reloadApps();
    }

    @Override
    public void reloadApps() {
        // Only a flag is set; addApp's callback calls back in once the set is empty, so repeated
        // requests collapse into one reload.
        if (!pendingInstalls.isEmpty()) {
            reloadWaiting = true;
            return;
        }
        view.showLoading();
        // The holders carry the result or the error from the worker to the main-thread callback,
        // which runs only after the work has returned.
        ValueHolder<List<AppData>> apps = new ValueHolder<>();
        ValueHolder<Throwable> error = new ValueHolder<>();
        AsyncExecutor.getInstance().run(() -> {
            try {
                apps.value = loadClones();
            } catch (Throwable t) {
                error.value = t;
            }
        }).then(v -> {
            if (error.value != null) {
                view.onLoadError(error.value);
            } else {
                view.onAppsLoaded(apps.value);
            }
        });
    }

    private List<AppData> loadClones() {
        List<AppData> list = new ArrayList<>();
        for (InstalledAppInfo info : VirtualCore.J().getInstalledApps()) {
            // Google services cloned for the other clones are not apps of their own.
            if (c_2.GMS_PACKAGE.equals(info.packageName) || c_2.STORE_PACKAGE.equals(info.packageName)) {
                continue;
            }
            list.add(makeItem(info.packageName, info.userId, null));
        }
        return list;
    }

    /**
     * User 0 maps to PackageAppData and any other user id to MultiplePackageAppData; a null label
     * is passed on as is.
     */
    private AppData makeItem(String pkg, int userId, String label) {
        if (userId == 0) {
            return new PackageAppData(context, pkg, label);
        }
        return new MultiplePackageAppData(context, pkg, userId, label);
    }

    private int nextFreeUser(String pkg) {
        int userId = 0;
        // Counts up from 0 past each user id for which the engine's b returns non-null or which a
        // pending install holds: if 0 and 1 return non-null and 2 is pending, the result is 3.
        while (VirtualCore.J().b(pkg, userId) != null || pendingInstalls.contains(pkg + "@" + userId)) {
            userId++;
        }
        return userId;
    }

    @Override
    public void addApp(AppInfoLite info) {
        if (info == null || info.packageName == null) return;
        final String pkg = info.packageName;
        final int userId = nextFreeUser(pkg);
        final String key = pkg + "@" + userId;
        // Reserving the id before the install starts stops a quick second pick of the same app
        // from getting the same user id.
        pendingInstalls.add(key);

        final AppData item = makeItem(pkg, userId, info.label);
        item.setLoading(true);
        view.addAppItem(item);

        ValueHolder<Boolean> installed = new ValueHolder<>();
        AsyncExecutor.getInstance()
                .run(() -> installed.value = VirtualCore.J().installPackage(pkg, userId))
                .then(v -> {
                    // Removed first, so the reload check at the end already counts this install as
                    // done.
                    pendingInstalls.remove(key);
                    if (Boolean.TRUE.equals(installed.value)) {
                        item.setLoading(false);
                        item.setFirstOpen(true);
                        view.updateAppItem(item);
                        AppSettings.getInstance().addInstallInfo(new PrvInstallInfo(pkg, userId));
                        if (c_2.c() && !c_2.b()) {
                            view.showGmsPrompt();
                        }
                    } else {
                        Log.w(TAG, "clone failed: " + key);
                        // A failed install takes back its placeholder item, and its user id is
                        // free again for the next pick.
                        view.removeAppItem(item);
                    }
                    if (pendingInstalls.isEmpty() && reloadWaiting) {
                        reloadWaiting = false;
                        reloadApps();
                    }
                });
    }

    @Override
    public void addPackage(AppData data) {
        String pkg = data.getPackageName();
        String path = null;
        try {
            // A package missing from the device leaves the path null; the clone is still attempted
            // by package name.
            path = context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        addApp(new AppInfoLite(pkg, path, data.getName()));
    }

    @Override
    public void launchApp(AppData data) {
        f.h().a(data.getUserId(), data.getPackageName());
        // Launching clears the first-open mark that a fresh install set.
        data.setFirstOpen(false);
    }

    @Override
    public void deleteApp(AppData data) {
        final String pkg = data.getPackageName();
        final int userId = data.getUserId();
        // The item and its install record are dropped only if the uninstall returns without
        // throwing; a throw leaves both in place.
        AsyncExecutor.getInstance()
                .run(() -> VirtualCore.J().uninstallPackageAsUser(pkg, userId))
                .then(v -> {
                    view.removeAppItem(data);
                    AppSettings.getInstance().removeInstallInfo(pkg, userId);
                });
    }

    @Override
    public void enterAppSetting(int userId, String packageName) {
        PackageManager pm = context.getPackageManager();
        String label = packageName;
        Drawable icon;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            label = String.valueOf(info.loadLabel(pm));
            icon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            icon = pm.getDefaultActivityIcon();
        }
        // User ids start at 0, so the clone under user 1 is labelled with (2).
        if (userId > 0) {
            label = label + " (" + (userId + 1) + ")";
        }
        // SplashActivity launches the clone named by these extras.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SplashActivity.EXTRA_PKG, packageName);
        intent.putExtra(SplashActivity.EXTRA_USER_ID, userId);
        // CLEAR_TOP reuses a splash already in the task and clears what sits above it, instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The shortcut id is pkg@userId, so each clone gets its own shortcut.
        ShortcutUtils.requestPinShortcut(context, packageName + "@" + userId, label,
                ShortcutUtils.toIcon(toBitmap(icon)), intent);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable's own bitmap is used as is; others are drawn onto a new ARGB bitmap at
        // their intrinsic size, or 96 on a side that reports none, as a color drawable's -1 does.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : ICON_SIZE;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : ICON_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onStop() {
        // Nothing to release: pending work reports to the view when it ends.
    }
}
