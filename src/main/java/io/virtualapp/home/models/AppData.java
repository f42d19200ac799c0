package io.virtualapp.home.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One tile of the home grid: a clone or one of the fixed tiles (add, remove ads, gifts, preload).
 * Fixed tiles cannot be dragged; clones can.
 */
public abstract class AppData {
    /** Shows the "VIP" label on the tile. */
    public boolean isVip;

    protected String name;
    protected Drawable icon;
    protected String packageName;
    protected boolean loading;
    protected boolean firstOpen;

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** A remote icon to load instead of getIcon(); null for local tiles. */
    public String getIconUrl() {
        return null;
    }

    public String getGoogleUrl() {
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return 0;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean canReorder() {
        return false;
    }

    /** Label and icon of a device package; the fallback label (or the package) when it is gone. */
    protected void loadFromDevice(Context context, String pkg, String fallbackLabel) {
        packageName = pkg;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            name = String.valueOf(info.loadLabel(pm));
            icon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            name = fallbackLabel != null ? fallbackLabel : pkg;
            icon = pm.getDefaultActivityIcon();
        }
    }

    protected static Drawable drawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
