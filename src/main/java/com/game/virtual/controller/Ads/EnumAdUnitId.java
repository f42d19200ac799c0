/*
 * Lists every ad unit with its AdMob unit id, a lookup key and a type code from AdMobManager.
 * Interstitial units come in groups of three, base, base_1 and base_2. AdMobManager builds the
 * backup keys from these names by string rules. Units can be looked up by unit id or by key.
 */
package com.game.virtual.controller.Ads;

public enum EnumAdUnitId {
    // Native 1 Interstitial 2
    MAIN_NATIVE("ca-app-pub-0000000000000000/0000000001","MAIN_NATIVE", AdMobManager.TYPE_NATIVE), // 主界面原生广告
    CLONE_NATIVE("ca-app-pub-0000000000000000/0000000002","CLONE_NATIVE", AdMobManager.TYPE_NATIVE), // 安装应用原生广告

    APPRETURN_INTERSTITIAL("ca-app-pub-0000000000000000/0000000003","APPRETURN_INTERSTITIAL", AdMobManager.TYPE_INTERSTITIAL), // 从插件到前台的广告
    APPRETURN_INTERSTITIAL_1("ca-app-pub-0000000000000000/0000000004","APPRETURN_INTERSTITIAL_1", AdMobManager.TYPE_INTERSTITIAL), // 从插件到前台的广告
    APPRETURN_INTERSTITIAL_2("ca-app-pub-0000000000000000/0000000005","APPRETURN_INTERSTITIAL_2", AdMobManager.TYPE_INTERSTITIAL), // 从插件到前台的广告

    APP_START_INTERSTITIAL("ca-app-pub-0000000000000000/0000000006","APP_START_INTERSTITIAL", AdMobManager.TYPE_INTERSTITIAL), // 第一次进入App的广告
    APP_START_INTERSTITIAL_1("ca-app-pub-0000000000000000/0000000007","APP_START_INTERSTITIAL_1", AdMobManager.TYPE_INTERSTITIAL), // 第一次进入App的广告
    APP_START_INTERSTITIAL_2("ca-app-pub-0000000000000000/0000000008","APP_START_INTERSTITIAL_2", AdMobManager.TYPE_INTERSTITIAL), // 第一次进入App的广告

    SPLASH_INTERSTITIAL("ca-app-pub-0000000000000000/0000000009","SPLASH_INTERSTITIAL", AdMobManager.TYPE_INTERSTITIAL), // 开屏广告
    SPLASH_INTERSTITIAL_1("ca-app-pub-0000000000000000/0000000010","SPLASH_INTERSTITIAL_1", AdMobManager.TYPE_INTERSTITIAL), // 开屏广告
    SPLASH_INTERSTITIAL_2("ca-app-pub-0000000000000000/0000000011","SPLASH_INTERSTITIAL_2", AdMobManager.TYPE_INTERSTITIAL), // 开屏广告

    APP_ADD_INTERSTITIAL("ca-app-pub-0000000000000000/0000000012","APP_ADD_INTERSTITIAL", AdMobManager.TYPE_INTERSTITIAL), // 加载插件时的广告 Not SplashAd
    APP_ADD_INTERSTITIAL_1("ca-app-pub-0000000000000000/0000000013","APP_ADD_INTERSTITIAL_1", AdMobManager.TYPE_INTERSTITIAL), // 加载插件时的广告 Not SplashAd
    APP_ADD_INTERSTITIAL_2("ca-app-pub-0000000000000000/0000000014","APP_ADD_INTERSTITIAL_2", AdMobManager.TYPE_INTERSTITIAL), // 加载插件时的广告 Not SplashAd
    ;

    /**
     * Enum constants are shared across the process, so changing these fields through the setters
     * affects every user of the constant.
     */
    private String adUnitId;
    private String key;
    private int type;

    EnumAdUnitId(String adUnitId, String key, int type) {
        this.adUnitId = adUnitId;
        this.key = key;
        this.type = type;
    }

    /**
     * Linear scan over all constants; returns null when no unit id matches, and callers log that
     * null as is.
     */
    public static EnumAdUnitId getEnum(String unitId) {
        for (EnumAdUnitId adUnitId : values()) {
            if (adUnitId.adUnitId.equals(unitId)) {
                return adUnitId;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match; AdMobManager relies on the null result to stop when a computed
     * backup key such as MAIN_NATIVE_1 does not exist.
     */
    public static EnumAdUnitId getEnumForKey(String key) {
        for (EnumAdUnitId adUnitId : values()) {
            if (adUnitId.key.equals(key)) {
                return adUnitId;
            }
        }
        return null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes the unit that all later loads for this constant request, including loads already
     * queued through AdMobManager.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Keys must keep the base, base_1, base_2 pattern, since AdMobManager derives backup and base
     * keys by trimming and adding suffixes.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
