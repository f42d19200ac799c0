/*
 * Paywall screen that offers one subscription through Google billing. onCreate stores the event
 * tracker, builds the shared billing helper with a GooglePurchaseListener that reports back to
 * this activity, wires the trial button to the first SKU and shows the stored yearly price.
 * Billing results then come back through the callbacks: onSetupFinished triggers an inventory
 * query, onPurchased sets the VIP flag in AppSettings and closes, and onFailed only logs the error
 * code.
 */
package io.virtualapp.appstart;

import app.data.store.PrefsStore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.GooglePurchaseListener;
import io.virtualapp.pricing.FeeConfig;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.EventTracker;

public class StartReward extends VActivity implements GooglePurchaseListener.PayCallback {

    private EventTracker eventLogger;
    private GoogleBillingUtil billingUtil;

    /**
     * Passes this activity as the PayCallback, so billing results arrive in onSetupFinished,
     * onPurchased and onFailed below.
     */
    private void initBilling() {
        GooglePurchaseListener purchaseListener = new GooglePurchaseListener(GoogleBillingUtil.getInstance(), this);
        billingUtil = GoogleBillingUtil.getInstance().build(this, purchaseListener);
    }

    @Override
    public void onSetupFinished() {
        GoogleBillingUtil.getInstance().queryInventory(this);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_reward);

        // Set before initBilling so that callbacks arriving after billing setup find the tracker
        // non-null.
        eventLogger = EventTracker.getInstance(this);

        ImageButton btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(view -> {
            eventLogger.trackEvent(EventTracker.dualRewardClose, "");
            finish();
        });

        initBilling();
        Button btnTrial = findViewById(R.id.btnTrial);
        btnTrial.setOnClickListener(view -> {
            billingUtil.purchase(StartReward.this, billingUtil.getSku(0));
            eventLogger.trackEvent(EventTracker.dualRewardBtn, "");
        });

        // Falls back to "$49.99" when no price has been stored under the FeeConfig.newYearFee key.
        String payContent = PrefsStore.getString(FeeConfig.newYearFee, "$49.99");

        TextView tvPayContent = findViewById(R.id.tvYearContent);
        tvPayContent.setText(String.format(getContext().getString(R.string.cancel_auto_year), payContent));

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StartReward.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPurchased() {
        AppSettings.getInstance().setVirtualVip(true);
        eventLogger.trackEvent(EventTracker.dualRewardSuccess, "");
        finish();
    }

    @Override
    public void onFailed(int errorCode) {
        // The screen stays open after a failure, so the user can press the trial button again.
        eventLogger.trackEvent(EventTracker.dualRewardFailed, "_ErrorCode:" + errorCode);
    }
}
