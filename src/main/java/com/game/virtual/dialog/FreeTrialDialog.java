/*
 * Trial-offer popup that shows the yearly price and starts a Google Play purchase. onCreate wires
 * the buttons, fills the price text and builds the billing helper with this dialog as its pay
 * callback. The helper then calls onSetupFinished, which queries inventory, and later onPurchased
 * or onFailed. A purchase sets the VIP flag, logs the event and closes the popup.
 */
package com.game.virtual.dialog;

import app.data.store.PrefsStore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.virtual.controller.Ads.AdMobManager;
import com.google.android.gms.ads.InterstitialAd;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.GooglePurchaseListener;
import io.virtualapp.pricing.FeeConfig;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.EventTracker;

import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

public class FreeTrialDialog extends CenterPopupView implements View.OnClickListener, GooglePurchaseListener.PayCallback, AdMobManager.InterstitialAdCallback {

    private Activity activity;
    /**
     * Once tag used to debounce taps on both buttons.
     */
    private String closePageTag = "closePageTag";
    private EventTracker analytics;
    private GoogleBillingUtil billingUtil;

    public FreeTrialDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_start_trial;
    }


    public void showPriceAndStartBilling() {
        // Falls back to the fixed default when no fee is stored under newYearFee; the value fills
        // the cancel_auto_year format string.
        String yearFee = PrefsStore.get(FeeConfig.newYearFee, "$49.99");
        TextView yearContent = findViewById(R.id.tvYearContent);
        yearContent.setText(String.format(getContext().getString(R.string.cancel_auto_year), yearFee));
        // Must run before any tap on btnTrial, because onClick purchases through billingUtil.
        billingUtil = GoogleBillingUtil.getInstance().build(activity, new GooglePurchaseListener(GoogleBillingUtil.getInstance(), this));
    }

    @Override
    public void onPurchased() {
        AppSettings.getInstance().setVirtualVip(true);
        analytics.trackEvent(EventTracker.dualTrialSuccess, "");
        dismiss();
    }

    @Override
    public void onSetupFinished() {
        GoogleBillingUtil.getInstance().queryInventory(activity);
    }

    @Override
    public void onClick(View view) {
        // Drops taps within 3000 ms of the last accepted one: a tap at 0 ms is handled, one at
        // 1500 ms is ignored, and one at 3500 ms is handled again.
        if (Once.beenDone(TimeUnit.MILLISECONDS, 3000, closePageTag)) {
            return;
        }
        Once.markDone(closePageTag);

        int vId = view.getId();
        if (vId == R.id.btn_close) {
            dialog.dismiss();
        } else if (vId == R.id.btnTrial) {
            // Buys the SKU at index 0 of the helper's list.
            billingUtil.purchase(activity, billingUtil.getSku(0));
            analytics.trackEvent(EventTracker.dualTrialBtn, "");
        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btnTrial).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        showPriceAndStartBilling();
        setupViews();
        // Assigned last in onCreate; onPurchased, onFailed and onClick all log through it.
        analytics = EventTracker.getInstance(activity);
    }

    @Override
    public void onFailed(int errorCode) {
        analytics.trackEvent(EventTracker.dualTrialFailed, "_ErrorCode:" + errorCode);
    }

    @Override
    public void onInterstitialDismissed(InterstitialAd ad) {
        // An interstitial ad being dismissed also closes this popup.
        dialog.dismiss();
    }

    private void setupViews() {

    }
}
