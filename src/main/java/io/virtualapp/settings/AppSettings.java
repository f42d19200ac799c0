/*
 * Process-wide singleton holding app settings: VIP product ids and other string constants, an
 * expiry check against a fixed timestamp, in-memory selections and ad data, and flags and an
 * install list persisted through PrefsStore. Flag setters write both the field and a PrefsStore
 * key, and the matching getters read that key with the field passed as the default. The install
 * list is loaded once in the constructor and written back whole after each add or remove.
 */
package io.virtualapp.settings;

import app.data.store.PrefsStore;

import com.blankj.utilcode.util.LogUtils;

import io.virtualapp.home.models.AdListBean;
import io.virtualapp.home.models.AdShieldCountry;
import io.virtualapp.home.models.PrvInstallInfo;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {
    /**
     * Cutoff in epoch milliseconds, compared against the current time by isNotExpired.
     */
    public static final long EXPIRE_TIME_MILLIS = 1636473599000L;

    public static final String VIP_YEAR_PRODUCT = "vip_year";
    public static final String VIP_MONTH_ONE_PRODUCT = "vip_month_one";
    public static final String VIP_VIRTUAL_GPS_PRODUCT = "vip_virtual_gps";
    public static final String VIP_SECRET_ZONE_PRODUCT = "vip_secret_zone";

    public static final int MAX_INSTANCES = 100;
    public static final String XIAOMI_ACCOUNT_NAME = "Xiaomi_ParallelWhatsAppAccount";
    public static final String SHARK_PACKAGE_NAME = "com.shark.multiple.whatsapp.accounts";
    public static final String XIAOMI_MARKET_PACKAGE = "com.xiaomi.market";
    public static final String XIAOMI_MIPICKS_PACKAGE = "com.xiaomi.mipicks";

    public String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.Dualwhatsappaccounts";
    public static final String CLICK_MARK_KEY = "clickMark";
    public static final String AD_CLICK_COUNT_KEY = "adClickCount";
    public static final String AD_TIME_MILLIS_KEY = "adTimeMillis";
    private static AppSettings instance;
    private List<AdListBean.Data> adList;
    private List<AdShieldCountry.Data> adShieldCountries;
    /**
     * These selection fields and the ad data below live only in memory and are lost when the
     * process restarts.
     */
    private int selectedUserId;
    private String selectedPackageName;
    private String installAppName;
    private String downloadUrl;
    /**
     * Stays zero until setLastAdShownMillis is called.
     */
    private long lastAdShownMillis = 0L;
    private boolean virtualVip = false;
    private boolean secretZoneOpen = false; //是否开启隐私区开关
    private boolean virtualGpsOpen = false; //是否开启虚拟GPS开关
    /**
     * Replaced in the constructor by the stored list; the empty list created here is passed as the
     * fallback.
     */
    private List<PrvInstallInfo> installInfoList = new ArrayList<>();
    private boolean adsRemoved = false;
    private boolean billingError = false;

    private AppSettings() {
        installInfoList = PrefsStore.get("UserList", installInfoList);
        //初始化一条数据
        if (installInfoList.size() == 0) {
            // A first run, or an empty stored list, gets one seed entry, so the list is never
            // empty right after construction; the seed is not written to PrefsStore until the next
            // add or remove.
            installInfoList.add(new PrvInstallInfo("0000000", 1000));
        }
    }

    /**
     * Created lazily; the second null check inside the lock stops two threads that both saw null
     * from each constructing an instance.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public void setSelectedUserId(int selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    public void setSecretZoneOpen(boolean secretZoneOpen) {
        this.secretZoneOpen = secretZoneOpen;
        // Persists under OpenSeZone, the key isSecretZoneOpen reads back.
        PrefsStore.put("OpenSeZone", this.secretZoneOpen);
    }

    public void setSelectedPackageName(String selectedPackageName) {
        this.selectedPackageName = selectedPackageName;
    }

    public String getInstallAppName() {
        return installAppName;
    }

    public int getSelectedUserId() {
        return selectedUserId;
    }

    public String getSelectedPackageName() {
        return selectedPackageName;
    }

    public List<PrvInstallInfo> getInstallInfoList() {
        // Returns the live list, so changes made through it alter the singleton's list but reach
        // PrefsStore only at the next add or remove.
        return installInfoList;
    }

    public long getLastAdShownMillis() {
        return lastAdShownMillis;
    }


    public boolean isNotExpired() {
        // Logs both timestamps on every call.
        LogUtils.w("curr:" + System.currentTimeMillis() + ", verify:" + EXPIRE_TIME_MILLIS);
        return System.currentTimeMillis() < EXPIRE_TIME_MILLIS;
    }

    public boolean isSecretZoneOpen() {
        // Reads the stored value, passing the field only as the default, so a stored value takes
        // precedence over the field.
        return PrefsStore.get("OpenSeZone", this.secretZoneOpen);
    }

    public boolean isVirtualGpsOpen() {
        return PrefsStore.get("OpenVirtualGPS", this.virtualGpsOpen);
    }

    public boolean isVirtualVip() {
        return PrefsStore.get("virtual_vip", this.virtualVip);
    }

    public void addInstallInfo(PrvInstallInfo installInfo) {
        // There is no duplicate check, so the same entry can be added twice.
        installInfoList.add(installInfo);
        PrefsStore.put("UserList", installInfoList);
    }


    public void setVirtualVip(boolean virtualVip) {
        this.virtualVip = virtualVip;
        PrefsStore.put("virtual_vip", virtualVip);
    }

    public void setInstallAppName(String installAppName) {
        this.installAppName = installAppName;
    }

    public void removeInstallInfo(String pkg, int userId) {
        for (int i = 0; i < installInfoList.size(); i++) {
            PrvInstallInfo installInfo = installInfoList.get(i);
            if (installInfo.getPagName().equals(pkg) && (installInfo.getUserId() == userId)) {
                // Decrementing i after a removal re-examines the slot the next element shifts
                // into, so every match is removed: for [A/0, A/0, B/1] and A/0, index 0 is removed
                // twice and B/1 stays.
                installInfoList.remove(i--);
            }
        }
        // Writes the list even when nothing matched.
        PrefsStore.put("UserList", installInfoList);
    }

    public List<AdShieldCountry.Data> getAdShieldCountries() {
        return adShieldCountries;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setAdShieldCountries(List<AdShieldCountry.Data> adShieldCountries) {
        this.adShieldCountries = adShieldCountries;
    }

    public void setLastAdShownMillis(long lastAdShownMillis) {
        this.lastAdShownMillis = lastAdShownMillis;
    }

    public void setVirtualGpsOpen(boolean virtualGpsOpen) {
        this.virtualGpsOpen = virtualGpsOpen;
        PrefsStore.put("OpenVirtualGPS", virtualGpsOpen);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<AdListBean.Data> getAdList() {
        return adList;
    }

    public void setAdList(List<AdListBean.Data> adList) {
        this.adList = adList;
    }

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    public void setBillingError(boolean billingError) {
        this.billingError = billingError;
    }
}
