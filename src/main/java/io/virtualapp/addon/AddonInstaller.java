/*
 * Extracts an addon APK bundled in the assets into a cache file, hands it to the system installer,
 * and can delete that cache file or kill the addon's process. The asset name and the cache file
 * name both come from the app's package name plus the .addon.arm32.apk suffix, with the number 100
 * inserted before the suffix in the cache name. launchAddonInstaller copies only when the cache
 * file is missing, so clearAddonCache must run first to force a fresh copy. It then builds a
 * content or file URI and starts an ACTION_VIEW install activity.
 */
package io.virtualapp.addon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;

import io.virtualapp.ui.ProcessKiller;

import java.io.File;

public class AddonInstaller {

    /**
     * Appended to the package name to form the asset name, and placed after the number 100 to form
     * the cache file name.
     */
    private static final String ADDON_SUFFIX = ".addon.arm32.apk";

    /**
     * Deletes only the external-cache copy, so a copy placed in the internal cache by
     * launchAddonInstaller's fallback stays; any exception from the delete is swallowed.
     */
    public static void clearAddonCache(Context context) {
        try {
            FileUtils.delete(getAddonApkPath(context));
        } catch (Exception ignored) {
        }
    }

    /**
     * For package p this yields <external app cache>/p100.addon.arm32.apk; launchAddonInstaller
     * repeats the same expression inline, so the two must change together.
     */
    public static String getAddonApkPath(Context context) {
        return PathUtils.getExternalAppCachePath() + File.separator + context
                .getApplicationContext().getPackageName() + 100 + ADDON_SUFFIX;
    }
    @Deprecated
    public static void installAddonFromAssets(Context context) {
        String to = getAddonApkPath(context);
        // Copies only when no cached file exists, so an existing one is reused as is; the copy
        // result is only logged, and installApp is called on the path either way.
        if (!FileUtils.isFileExists(to)) {
            // 1, copy the apk
            String from = context.getApplicationContext().getPackageName() + ADDON_SUFFIX;
            boolean copySuccess = ResourceUtils.copyFileFromAssets(from, to);
            LogUtils.w("copy success?:" + copySuccess);
        }
        // 2 install the apk
        AppUtils.installApp(to);
    }

    public static void launchAddonInstaller(Context context) {
        // copy file from assets
        String to = PathUtils.getExternalAppCachePath() + File.separator + context
                .getApplicationContext().getPackageName() + 100 + ADDON_SUFFIX;

        // A cached file left by an earlier call is reused without copying again.
        if (!FileUtils.isFileExists(to)) {
            String from = context.getApplicationContext().getPackageName() + ADDON_SUFFIX;
            boolean copySuccess = ResourceUtils.copyFileFromAssets(from, to);
            // When the external copy fails, the same file name is tried under the internal app
            // cache and to is switched to it, so the install below points at that path.
            if (!copySuccess) {
                // fall back to the internal cache directory
                to = PathUtils.getInternalAppCachePath() + File.separator + context
                        .getApplicationContext().getPackageName() + 100 + ADDON_SUFFIX;
                ResourceUtils.copyFileFromAssets(from, to);
            }
        }
        File file = new File(to);
        Uri apkUri;// wrap File into Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            apkUri = Uri.fromFile(file);
        }
        // install apk
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The installer needs read access to the content URI; file URIs below N need no
                // grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure such as no activity handling the intent is printed, not thrown.
            e.printStackTrace();
        }
    }

    public static void stopAddonProcess() {
        // Targets the process named after the package plus .addon.arm32, which is the APK suffix
        // without .apk.
        ProcessKiller.killProcess(AppUtils.getAppPackageName() + ".addon.arm32");
    }
}
