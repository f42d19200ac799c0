/*
 * Sends each analytics event to both Umeng and Firebase through one shared instance, which is
 * created lazily by getInstance. Callers pass an event id, such as one of the string constants
 * declared here, plus a name to trackEvent. Both backends record the name prefixed with the device
 * country code. Firebase first gets the id rewritten to its allowed character set, while Umeng
 * gets the id unchanged. Construction tags the Firebase user with a fixed flavor property, and
 * setUserId updates Firebase only.
 */
package io.virtualapp.ui;

import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class EventTracker {
    public static String noStartUpInterstitial = "NO_START_UP_INTERSTITIAL";
    public static boolean enabled = true;
    /**
     * Created once in the constructor; every logEvent, setUserId and user-property call goes
     * through it.
     */
    private final FirebaseAnalytics firebase;
    /**
     * Kept only because each Umeng onEvent call needs a Context.
     */
    private final Context context;

    public static String launchPackageName = "launchPackageName";
    public static String installPackageName = "installPackageName";

    public static String modifyLocation = "modify_location";
    public static String secretZone = "secret_zone";
    public static String appGift = "app_gift";
    public static String mainClone = "main_clone";
    public static String removeAds = "remove_ads";
    public static String appPro = "app_pro";

    public static String appMenu = "app_menu";
    public static String aboutUs = "about_us";
    public static String appRating = "app_rating";
    public static String seepUp = "seep_up";

    /**
     * Prefix constants end in an underscore so appended text reads as a suffix; any dots or dashes
     * in that text become underscores for Firebase, e.g. "open_" + "com.example.app" is logged as
     * "open_com_example_app".
     */
    public static String installPrefix = "install_";
    public static String esAppPrefix = "es_app_";
    public static String openPrefix = "open_";
    public static String shortcutPrefix = "shortcut_";
    public static String delPrefix = "del_";//delete
    public static String introduction = "introduction";
    public static String virtualGps = "VirtualGPS";

    public static String payPage = "pay_page";
    public static String payFailed = "pay_failed";
    public static String updateBtn = "update_btn";
    public static String payBtn = "pay_btn";
    public static String paySuccess = "pay_success";
    public static String multiInsVip = "multi_ins_vip_";

    public static String vipDialog = "vip_dialog";
    public static String vipDialogConfirm = "vip_dialog_confirm";
    public static String vipDialogCancel = "vip_dialog_cancel";

    public static String guideDialog = "guide_dialog";
    public static String guideDialogConfirm = "guide_dialog_confirm";
    public static String guideDialogCancel = "guide_dialog_cancel";

    public static String bit64Dialog = "bit_64_dialog";
    public static String bit64Install = "bit_64_install";

    public static String dualVipBtn = "dual_vip_btn";
    public static String dualVipFailed = "dual_vip_failed";
    public static String dualVipSuccess = "dual_vip_success";
    public static String dualVipClose = "dual_vip_close";

    public static String dualTrialBtn = "dual_trial_btn";
    public static String dualTrialSuccess = "dual_trial_success";
    public static String dualTrialFailed = "dual_trial_failed";
    public static String dualTrialClose = "dual_trial_close";

    public static String dualRewardBtn = "dual_reward_btn";
    public static String dualRewardSuccess = "dual_reward_success";
    public static String dualRewardFailed = "dual_reward_failed";
    public static String dualRewardClose = "dual_reward_close";

    public static String dualUpgradeMonthBtn = "dual_upgrade_month_btn";
    public static String dualUpgradeAnnualBtn = "dual_upgrade_annual_btn";
    public static String dualUpgradePaySuccess = "dual_upgrade_pay_success";
    public static String dualUpgradePayFailed = "dual_upgrade_pay_failed";

    /**
     * Set once by getInstance and then shared by every caller for the life of the process.
     */
    private static EventTracker instance;

    private EventTracker(Context context) {
        // Firebase is given the application context, so the handle does not depend on the caller's
        // context.
        this.firebase = FirebaseAnalytics.getInstance(context.getApplicationContext());
        firebase.setUserProperty("FLAVOR", "Google_DualParallel");
        this.context = context;
    }

    /**
     * Firebase key只有字母、数字和下划线，不能分割字符
     */
    private String sanitizeKey(String key) {
        // Each disallowed character becomes one underscore, so length is kept: "pay-page.v2"
        // becomes "pay_page_v2", and distinct ids can collide after the rewrite.
        return RegexUtils.getReplaceAll(key, "[^a-zA-Z0-9_]", "_");
    }

    public void trackEvent(String id, String name) {
        // umeng
        MobclickAgent.onEvent(context, id, Locale.getDefault().getCountry() + name);

        // firebase
        Bundle params = new Bundle();
        // The sanitized id is used both as the Firebase event name and as the key of its single
        // parameter, whose value is the same country-prefixed label sent to Umeng.
        String firebaseKey = sanitizeKey(id);
        params.putString(firebaseKey, Locale.getDefault().getCountry() + name);
        firebase.logEvent(firebaseKey, params);
        // Logs the original id, not the sanitized key.
        LogUtils.wTag("firebaseKey", id);
    }

    public void setUserId(String userId) {
        firebase.setUserId(userId);
    }

    public static EventTracker getInstance(Context context) {
        // Double-checked locking builds the instance only once, so only the first caller's context
        // is used and later contexts are ignored.
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker(context);
                }
            }
        }
        return instance;
    }
}
