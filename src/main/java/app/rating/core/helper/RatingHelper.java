/*
 * Sends the user to the store page, after a liked rating or a cancelled exit, by handing the link
 * to whatever app views it.
 */
package app.rating.core.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import io.virtualapp.App;
import io.virtualapp.settings.AppSettings;

public class RatingHelper {

    /** Opens the link in whatever handles it; nothing happens when no app does. */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from the application context, which is not an activity, needs a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getApp().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void onRatingLiked() {
        openUrl(AppSettings.getInstance().playStoreUrl);
    }

    public static void afterExitCancelled() {
        openUrl(AppSettings.getInstance().playStoreUrl);
    }
}
