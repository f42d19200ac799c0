/*
 * Trial offer dialog that works like StartReward but has no close button: billing is built in
 * onCreate with this activity as PayCallback, the trial button buys the first SKU, a successful
 * purchase sets the VIP flag and finishes, and a failure only logs its code. Back simply finishes
 * the screen.
 */
package io.virtualapp.appstart;

import app.data.store.PrefsStore;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.GooglePurchaseListener;
import io.virtualapp.pricing.FeeConfig;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.EventTracker;

public class StartTrial extends VActivity implements GooglePurchaseListener.PayCallback {

    private EventTracker eventLogger;
    private GoogleBillingUtil billingUtil;

    private void initBilling() {
        GooglePurchaseListener purchaseListener = new GooglePurchaseListener(GoogleBillingUtil.getInstance(), this);
        billingUtil = GoogleBillingUtil.getInstance().build(this, purchaseListener);
    }

    @Override
    public void onPurchased() {
        AppSettings.getInstance().setVirtualVip(true);
        eventLogger.trackEvent(EventTracker.dualTrialSuccess, "");
        finish();
    }

    @Override
    public void onSetupFinished() {
        GoogleBillingUtil.getInstance().queryInventory(this);
    }

    @Override
    public void onBackPressed(){
        // Calls finish without super.onBackPressed, so back closes the dialog and nothing else
        // runs.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_start_trial);

        eventLogger = EventTracker.getInstance(this);

        initBilling();
        Button btnTrial = findViewById(R.id.btnTrial);
        btnTrial.setOnClickListener(view -> {
            // getSku(0) picks the first SKU; the click is tracked after the purchase request is
            // issued.
            billingUtil.purchase(StartTrial.this, billingUtil.getSku(0));
            eventLogger.trackEvent(EventTracker.dualTrialBtn, "");
        });

        // "$49.99" is shown when no yearly fee has been stored.
        String payContent = PrefsStore.getString(FeeConfig.newYearFee, "$49.99");

        TextView tvPayContent = findViewById(R.id.tvYearContent);
        tvPayContent.setText(String.format(getContext().getString(R.string.cancel_auto_year), payContent));
    }

    @Override
    public void onFailed(int errorCode) {

        // Only logged; the dialog stays up for another attempt.
        eventLogger.trackEvent(EventTracker.dualTrialFailed, "_ErrorCode:" + errorCode);
    }

}
