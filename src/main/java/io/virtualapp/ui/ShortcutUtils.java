/*
 * Static helpers for the launcher shortcut and a few device checks. addShortcut asks the launcher
 * to pin a shortcut that opens SplashActivity, drawing the app's launcher mipmap into a bitmap for
 * the icon. A PrefsStore flag makes the request happen at most once while the flag is kept.
 * isNoAdsCountry compares the device country with the list stored by RemoteConfig.fetchAdShield.
 * formatDuration turns milliseconds into minutes and seconds, and isAddonInstalled checks a
 * companion package's version.
 */
package io.virtualapp.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.AppUtils;

import io.virtualapp.R;
import io.virtualapp.home.models.AdShieldCountry;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.splash.SplashActivity;
import app.data.store.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ShortcutUtils {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static boolean isNoAdsCountry() {
        String countryCode = Locale.getDefault().getCountry();
        List<AdShieldCountry.Data> noAdsCountry = AppSettings.getInstance().getAdShieldCountries();
        if (noAdsCountry != null && noAdsCountry.size() > 0) {
            for (int i = 0; i < noAdsCountry.size(); i++) {
                String country = noAdsCountry.get(i).getNoAdsCountry();
                // Entries are upper-cased and matched with contains, so an entry of "us" or
                // "US,GB" matches device country "US".
                if (country != null && country.toUpperCase().contains(countryCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addShortcut(Context context) {
        // The flag defaults to false, so the first call proceeds.
        boolean shortcutFlag = PrefsStore.get("addShortcut", false).booleanValue();
        if (shortcutFlag) {
            return;
        }
        final Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 注意本行的FLAG设置
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 注意本行的FLAG设置
        // The flag is written before the pin request, so a failed or unsupported request is not
        // retried on later calls.
        PrefsStore.put("addShortcut", true);
        try {
            requestPinShortcut(context, "shortcut", AppUtils.getAppName(), toIcon(drawableToBitmap(context, R.mipmap.ic_launcher)), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static Bitmap drawableToBitmap(Context context, final int resId) {
        Bitmap bitmap;
        // Above Lollipop, the drawable is drawn onto a canvas at its intrinsic size so non-bitmap
        // drawables also work; older versions decode the resource directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(resId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
    public static IconCompat toIcon(Bitmap bitmap) {
        return IconCompat.createWithBitmap(bitmap);
    }
    public static void requestPinShortcut(Context context, String id,String shortLabel,IconCompat icon,Intent intent){
        // On launchers without pin support nothing happens and there is no fallback.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)){
            // Shortcut intents must carry an action, so VIEW is set here even if the caller
            // already set it.
            intent.setAction(Intent.ACTION_VIEW);
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context,id)
                    .setShortLabel(shortLabel)
                    .setIntent(intent)
                    .setIcon(icon).build();
            // The launcher fires this broadcast after the user accepts the pin; request code 0
            // with FLAG_UPDATE_CURRENT reuses and refreshes one PendingIntent.
            PendingIntent successCallback = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            ShortcutManagerCompat.requestPinShortcut(context,shortcutInfo,successCallback.getIntentSender());

        }
    }
    /**
     * Milliseconds to "mm:ss", rounded to whole seconds first: 125400 gives round(125.4) = 125 s,
     * so "02:05", and 59600 gives "01:00". Minutes are not capped, so 6000000 gives "100:00".
     */
    public static String formatDuration(long duration) {
        long min = Math.round(duration / 1000d) / 60;
        long s = Math.round(duration / 1000d) % 60;
        String diff = "";
        // Minutes and seconds are each zero-padded to two digits; minutes can grow past two
        // digits.
        if (min < 10) {
            diff += "" + "0";
        }
        diff += min + ":";
        if (s < 10) {
            diff += "0";
        }
        diff += s;
        return diff;
    }
    public static boolean isAddonInstalled() {
        AppUtils.AppInfo shxHideAppInfo = AppUtils.getAppInfo("com.jihai.Dualwhatsappaccounts.addon.arm32");
        // Missing app info means the package is not installed.
        if (shxHideAppInfo == null) {
            return false;
        }
        // Versions below 100 count as not installed.
        return shxHideAppInfo.getVersionCode() >= 100;
    }
}
