/*
 * Copies an addon APK bundled in the app's assets to a cache file, then hands that file to the
 * system package installer with an ACTION_VIEW intent. The external app cache is tried first. If
 * the asset copy there fails, the internal app cache is used instead, and a file already at the
 * external path is reused without copying. getAddonApkPath reports only the external location.
 * installAddon and installAddonCopy run the same steps.
 */
package com.game.virtual.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;

import java.io.File;

public class ApkInstaller {


    /**
     * Shared tail of every destination name; the asset name read from assets uses the same suffix
     * but without the "21" infix.
     */
    private static final String ADDON_SUFFIX = ".addon.arm64.apk";

    /**
     * Builds the external-cache path that the install methods check first; for a package com.x it
     * gives <external cache>/com.x21.addon.arm64.apk. It never reflects the internal-cache
     * fallback.
     */
    public static String getAddonApkPath(Context context) {
        // sd card/Android/data/packagename/cache
        return PathUtils.getExternalAppCachePath() +
                File.separator +
                context.getApplicationContext().getPackageName() + "21" +
                ADDON_SUFFIX;
    }

    /**
     * 安装Addon Apk
     *
     * @param context Context
     */
    public static void installAddonCopy(Context context) {
        // sd card/Android/data/packagename/cache
        String filePath = PathUtils.getExternalAppCachePath() + File.separator + context.getApplicationContext().getPackageName() + "21" + ADDON_SUFFIX;

        // Only the external path is checked, so a file copied there earlier skips the asset read,
        // while the internal cache is not checked before copying.
        if (!FileUtils.isFileExists(filePath)) {
            // 复制文件到SD卡中
            boolean isCopy = ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName()+".addon.arm64.apk", filePath);
            // copyFileFromAssets returns false when the write fails, as when the SD card is
            // unavailable; filePath is then repointed, so the URI below uses the internal copy.
            if (!isCopy) {
                //SD卡不可用 获取内部存储空间的路径
                String internalCachePath = PathUtils.getInternalAppCachePath();
                filePath = internalCachePath + File.separator + context.getApplicationContext().getPackageName() + "21" + ADDON_SUFFIX;
                ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName()+".addon.arm64.apk", filePath);
            }
        }

        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is required because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The APK MIME type lets the system route the intent to its package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure such as no activity handling the intent is only logged; the caller gets no
            // signal.
            e.printStackTrace();
        }
    }
    public static void installAddon(Context context) {
        // sd card/Android/data/packagename/cache
        String filePath = PathUtils.getExternalAppCachePath() + File.separator + context.getApplicationContext().getPackageName() + "21" + ADDON_SUFFIX;

        if (!FileUtils.isFileExists(filePath)) {
            // 复制文件到SD卡中
            boolean isCopy = ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName()+".addon.arm64.apk", filePath);
            if (!isCopy) {
                //SD卡不可用 获取内部存储空间的路径
                String internalCachePath = PathUtils.getInternalAppCachePath();
                filePath = internalCachePath + File.separator + context.getApplicationContext().getPackageName() + "21" + ADDON_SUFFIX;
                ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName()+".addon.arm64.apk", filePath);
            }
        }

        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
