// Stand-in for the virtualization engine (a plain stand-in, not a real engine; no registry serves
// the engine). It keeps which device package is cloned into which virtual user in its own
// SharedPreferences, so clones survive a restart. Nothing is really virtualized: launching a
// clone (client.i.f) starts the device package itself.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lody.virtual.client.hook.delegate.e;
import com.lody.virtual.os.d_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class VirtualCore {
    private static final String PREFS_NAME = "virtual_engine_standin";
    private static final String KEY_CLONES = "clones";

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private volatile boolean started;
    private a_2 appCallback;
    private e taskDescriptionDelegate;
    /** "pkg@userId" entries in the order they were cloned. */
    private final Set<String> clones = new LinkedHashSet<>();

    private VirtualCore() {
    }

    public static VirtualCore J() {
        return INSTANCE;
    }

    /** Starts the engine for this process and reads the stored clones. */
    public synchronized void startup(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        clones.clear();
        String stored = prefs().getString(KEY_CLONES, "");
        if (!TextUtils.isEmpty(stored)) {
            for (String entry : stored.split("\n")) {
                if (!entry.isEmpty()) clones.add(entry);
            }
        }
        d_2.g().setCurrentUserId(0);
        started = true;
    }

    /** Whether the engine is started. */
    public boolean r() {
        return started;
    }

    public Context getContext() {
        return context;
    }

    /** The host app's target SDK version. */
    public int n() {
        Context ctx = context;
        return ctx != null ? ctx.getApplicationInfo().targetSdkVersion : Build.VERSION.SDK_INT;
    }

    public void setAppCallback(a_2 callback) {
        appCallback = callback;
    }

    public a_2 getAppCallback() {
        return appCallback;
    }

    public void setTaskDescriptionDelegate(e delegate) {
        taskDescriptionDelegate = delegate;
    }

    public e getTaskDescriptionDelegate() {
        return taskDescriptionDelegate;
    }

    /** The clone of pkg in userId, or null when there is none. */
    public synchronized InstalledAppInfo b(String pkg, int userId) {
        return pkg != null && clones.contains(key(pkg, userId)) ? new InstalledAppInfo(pkg, userId) : null;
    }

    /** Whether the real device has pkg installed. */
    public boolean isPackageInstalledOnDevice(String pkg) {
        Context ctx = context;
        if (ctx == null || pkg == null) return false;
        try {
            ctx.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clones a device package into a virtual user. Fails (false) when the engine is not started,
     * the user id is negative or the package is not installed on the device. Cloning again into
     * the same user changes nothing and succeeds.
     */
    public synchronized boolean installPackage(String pkg, int userId) {
        if (!started || userId < 0 || !isPackageInstalledOnDevice(pkg)) return false;
        if (clones.add(key(pkg, userId))) save();
        return true;
    }

    /** Removes the clone of pkg in userId; false when there was none. */
    public synchronized boolean uninstallPackageAsUser(String pkg, int userId) {
        if (pkg == null || !clones.remove(key(pkg, userId))) return false;
        save();
        return true;
    }

    /** Every clone, in the order they were made. */
    public synchronized List<InstalledAppInfo> getInstalledApps() {
        List<InstalledAppInfo> list = new ArrayList<>();
        for (String entry : clones) {
            int at = entry.lastIndexOf('@');
            list.add(new InstalledAppInfo(entry.substring(0, at), Integer.parseInt(entry.substring(at + 1))));
        }
        return list;
    }

    /** The virtual users that hold a clone of pkg, in ascending order. */
    public synchronized int[] getInstalledUsers(String pkg) {
        List<Integer> users = new ArrayList<>();
        for (InstalledAppInfo info : getInstalledApps()) {
            if (info.packageName.equals(pkg)) users.add(info.userId);
        }
        java.util.Collections.sort(users);
        int[] result = new int[users.size()];
        for (int i = 0; i < result.length; i++) result[i] = users.get(i);
        return result;
    }

    /** The distinct device packages that have at least one clone. */
    public synchronized List<String> getInstalledPackages() {
        Set<String> pkgs = new LinkedHashSet<>();
        for (InstalledAppInfo info : getInstalledApps()) pkgs.add(info.packageName);
        return new ArrayList<>(pkgs);
    }

    private static String key(String pkg, int userId) {
        return pkg + "@" + userId;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void save() {
        prefs().edit().putString(KEY_CLONES, TextUtils.join("\n", clones)).commit();
    }
}
