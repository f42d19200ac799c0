/*
 * Asks ActivityManager for running processes and kills the first one whose name matches exactly,
 * stopping after that one.
 */
package io.virtualapp.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import io.virtualapp.App;

import java.util.List;

public class ProcessKiller {

    /** Kills this app's running process with that name; does nothing when none has it. */
    public static void killProcess(String processName) {
        ActivityManager am = (ActivityManager) App.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null; this is treated as no match.
        if (processes == null) return;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(processName)) {
                Process.killProcess(info.pid);
                return;
            }
        }
    }
}
