/*
 * Receives Google billing events from the base listener, logs each one, and passes setup, failure
 * and purchase events on to an optional PayCallback. On a successful purchase it first logs the
 * time elapsed since install as a tracked event. After a subscription query it stores the yearly
 * and monthly prices in PrefsStore. Every override except onPurchaseSuccess calls the base method
 * first; onPurchaseSuccess does its own work, then returns the base result.
 */
package io.virtualapp.billing;

import app.data.store.PrefsStore;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import io.virtualapp.App;
import io.virtualapp.pricing.FeeConfig;
import io.virtualapp.ui.EventTracker;
import io.virtualapp.ui.ShortcutUtils;

import java.util.List;

/**
 * Google支付监听
 */
public class GooglePurchaseListener extends OnGoogleBillingListener {
    private static final String TAG = "MyGoogleBillingListener";


    /**
     * Lets the UI layer hear about billing; onFailed receives the raw billing response code given
     * to onFail.
     */
    public interface PayCallback {
        void onSetupFinished();
        void onPurchased();
        void onFailed(int report);
    }

    /**
     * May be null, so every notification below checks it first.
     */
    private PayCallback callback;

    private GoogleBillingUtil billingUtil;
    private EventTracker eventTracker;

    public GooglePurchaseListener(GoogleBillingUtil billingUtil, PayCallback callback){
        this.billingUtil = billingUtil;
        this.callback = callback;
        // The tracker comes from the application context, so it does not depend on any activity's
        // lifetime.
        this.eventTracker = EventTracker.getInstance(App.getApp().getApplicationContext());
    }

    /**
     * 记录user install and pay interval time
     **/
    private void recordPurchaseTime() {
        // If no installTime was saved, the default 0 makes the interval equal to the full current
        // epoch time.
        Long timeBegin = PrefsStore.get("installTime", 0L);
        Long currentTime = System.currentTimeMillis();
        String timeInterval = ShortcutUtils.formatDuration(currentTime - timeBegin);

        // The event value is a fixed prefix plus the formatted duration, for example
        // "_Google_DualParallel_" followed by the result of formatDuration.
        eventTracker.trackEvent("purchaseTime", "_Google_DualParallel_" + timeInterval);
    }

    @Override
    public void onBillingServiceDisconnected() {
        super.onBillingServiceDisconnected();
        //支付连接断开
        Log.w(TAG, "onBillingServiceDisconnected: ");
    }

    @Override
    public void onSetupSuccess(boolean setupBillingIfNeed) {
        super.onSetupSuccess(setupBillingIfNeed);
        //支付初始化成功
        Log.w(TAG, "onSetupSuccess: google pay init success");

        if (callback != null) {
            callback.onSetupFinished();
        }
    }

    @Override
    public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag billingListenerTag, boolean setupBillingIfNeed) {
        super.onError(billingListenerTag, setupBillingIfNeed);
        //支付异常
        Log.w(TAG, billingListenerTag.name() + "," + billingListenerTag.tag);
    }

    /**
     * 支付出错
     *
     * @param billingListenerTag
     * @param responseCode
     * @param setupBillingIfNeed
     */
    @Override
    public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag billingListenerTag, int responseCode, boolean setupBillingIfNeed) {
        super.onFail(billingListenerTag, responseCode, setupBillingIfNeed);
        //支付出错
        Log.w(TAG, "onFail: " + billingListenerTag + ",recode:" + responseCode);

        if (callback != null) {
            callback.onFailed(responseCode);
        }
    }

    @Override
    public boolean onPurchaseSuccess(@org.jetbrains.annotations.NotNull Purchase purchase, boolean setupBillingIfNeed) {
        // The timing event is recorded before the UI is notified and before the base method runs.
        recordPurchaseTime();

        //支付确认
        Log.w(TAG, "onPurchaseSuccess: ");
        //通知UI层
        if (callback != null) {
            callback.onPurchased();
        }
        // The base class decides the returned boolean; the UI has already been told of the
        // purchase.
        return super.onPurchaseSuccess(purchase, setupBillingIfNeed);
    }

    @Override
    public void onAcknowledgePurchaseSuccess(boolean setupBillingIfNeed) {
        super.onAcknowledgePurchaseSuccess(setupBillingIfNeed);
        //支付恢复确认
        Log.w(TAG, "onAcknowledgePurchaseSuccess: ");
    }

    @Override
    public void onConsumeSuccess(@NonNull String skuType, boolean setupBillingIfNeed) {
        super.onConsumeSuccess(skuType, setupBillingIfNeed);
        Log.w(TAG, "onConsumeSuccess: ");
    }

    @Override
    public void onQuerySuccess(@NonNull String skuType, @NonNull List<SkuDetails> list, boolean setupBillingIfNeed) {
        super.onQuerySuccess(skuType, list, setupBillingIfNeed);
        //订阅查询成功，保存订阅价格
        if (list == null) {
            return;
        }
        // Only non-"inapp" query results, such as subscriptions, update stored prices.
        if (skuType.equals("inapp")) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // An unknown SKU leaves the index at -1, so nothing is saved for it.
            int index = - 1;
            switch (list.get(i).getSku()) {
                case "vip_month_one":
                    index = 3;
                    break;
                case "vip_virtual_gps":
                    index = 0;
                    break;
                case "vip_year":
                    index = 2;
                    break;
                case "vip_secret_zone":
                    index = 1;
                    break;
            }
            // Only indexes 2 and 3 are saved; 0 and 1 have no branch. For example, "vip_year" maps
            // to 2, so its price is saved under newYearFee.
            switch (index) {
                case 2:
                    //年费费用
                    PrefsStore.put(FeeConfig.newYearFee, "" + list.get(i).getPrice());
                    break;
                case 3:
                    //月费
                    PrefsStore.put(FeeConfig.monthFee, "" + list.get(i).getPrice());
                    break;
            }
        }

    }
}
