package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.AppUtils;

import io.virtualapp.R;

/**
 * Offers a popular device app that is not cloned yet; a tap clones it.
 */
public class PreloadAppButton extends AppData {
    private String packagePath;
    private String versionName;
    private int versionCode;
    private AppUtils.AppInfo appInfo;

    public PreloadAppButton(Context context) {
        icon = drawable(context, R.mipmap.ic_launcher);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIcon(Drawable icon) {
        if (icon != null) this.icon = icon;
    }

    public void setAppInfo(AppUtils.AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** What the presenter needs to clone this app; the label is the app's own name. */
    public AppInfoLite getAppInfoLite() {
        String label = appInfo != null && appInfo.getName() != null ? appInfo.getName() : name;
        return new AppInfoLite(packageName, packagePath, label);
    }
}
