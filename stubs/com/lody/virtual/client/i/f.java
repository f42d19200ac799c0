// Stand-in for the virtualization engine (a plain stand-in, not a real engine): the activity
// manager side. Launching a clone starts the device package's own launch intent; killing clones
// asks the system to kill the background processes of the cloned packages.
package com.lody.virtual.client.i;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.core.a_2;
import com.lody.virtual.client.hook.delegate.e;
import com.lody.virtual.os.d_2;

public final class f {
    private static final String TAG = "VirtualEngineStandIn";
    private static final f INSTANCE = new f();

    private volatile ActivityManager.TaskDescription lastTaskDescription;

    private f() {
    }

    public static f h() {
        return INSTANCE;
    }

    /**
     * Launches the clone of pkg in userId: makes userId the current virtual user, runs the app
     * callbacks, starts the device package's launch intent in a new task and passes a task
     * description with the app's label through the registered delegate (kept for
     * getLastTaskDescription()). False when there is no such clone or nothing to start.
     */
    public boolean a(int userId, String pkg) {
        VirtualCore core = VirtualCore.J();
        Context context = core.getContext();
        if (context == null || core.b(pkg, userId) == null) return false;
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(pkg);
        if (launch == null) return false;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        d_2.g().setCurrentUserId(userId);
        a_2 callback = core.getAppCallback();
        if (callback != null) {
            callback.a(pkg, pkg, context);
            if (context instanceof Application) {
                callback.a(pkg, pkg, (Application) context);
                callback.b(pkg, pkg, (Application) context);
            }
        }
        try {
            context.startActivity(launch);
        } catch (RuntimeException ex) {
            Log.w(TAG, "cannot start " + pkg, ex);
            return false;
        }

        String label = pkg;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            label = String.valueOf(info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(label);
        e delegate = core.getTaskDescriptionDelegate();
        if (delegate != null) description = delegate.a(description);
        lastTaskDescription = description;
        return true;
    }

    /** Kills the processes of every cloned package. */
    public void g() {
        Context context = VirtualCore.J().getContext();
        if (context == null) return;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        for (String pkg : VirtualCore.J().getInstalledPackages()) {
            try {
                am.killBackgroundProcesses(pkg);
            } catch (SecurityException ex) {
                Log.w(TAG, "cannot kill " + pkg, ex);
            }
        }
    }

    /** The task description of the last launch, as the delegate returned it (null before any). */
    public ActivityManager.TaskDescription getLastTaskDescription() {
        return lastTaskDescription;
    }
}
