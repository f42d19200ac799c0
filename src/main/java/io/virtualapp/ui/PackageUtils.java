/*
 * Reads the version code of a package archive file on disk without installing it. Both overloads
 * go through getArchivePackageInfo and return -1 when the archive cannot be parsed.
 */
package io.virtualapp.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {


    public static PackageInfo getArchivePackageInfo(PackageManager pm, String path, int flags) {
        PackageInfo info = null;
        try {
            // Any Throwable from parsing is swallowed, leaving info null.
            info = pm.getPackageArchiveInfo(path, flags);
        } catch (Throwable e) {
            //ignore
        }
        return info;
    }

    public static int getArchiveVersionCode(Context context, String path) {
        PackageInfo info = getArchivePackageInfo(context.getPackageManager(), path, 0);
        // -1 marks an unreadable or missing archive.
        return info == null ? -1 : info.versionCode;
    }

    public static int getArchiveVersionCode(PackageManager pm, String path) {
        PackageInfo info = getArchivePackageInfo(pm, path, 0);
        return info == null ? -1 : info.versionCode;
    }
}
