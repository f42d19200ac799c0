// Stand-in for the virtualization engine (a plain stand-in, not a real engine): one clone, that is
// one device package cloned into one virtual user.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class InstalledAppInfo {
    public final String packageName;
    public final int userId;

    public InstalledAppInfo(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    /** The device package's info, or null when it is no longer installed on the device. */
    public ApplicationInfo getApplicationInfo() {
        Context context = VirtualCore.J().getContext();
        if (context == null) return null;
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return packageName + "@" + userId;
    }
}
