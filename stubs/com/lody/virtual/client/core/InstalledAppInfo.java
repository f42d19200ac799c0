// Stand-in for the virtualization engine (a plain stand-in, not a real engine): one clone, that is
// one device package cloned into one virtual user.
package com.lody.virtual.client.core;

public final class InstalledAppInfo {
    public final String packageName;
    public final int userId;

    public InstalledAppInfo(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return packageName + "@" + userId;
    }
}
