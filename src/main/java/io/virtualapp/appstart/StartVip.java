/*
 * Main VIP paywall, reached from StartAccess or through its own static start. It sets a white
 * status bar, builds Google billing with this activity as PayCallback and buys the first SKU from
 * the next button. Leaving without buying, by back or by the skip button, asks MainActivity to
 * show its free trial dialog; both paths share the Once tag "clickMark" to drop rapid repeats. A
 * purchase sets the VIP flag in AppSettings and finishes.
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
import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.pricing.FeeConfig;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.EventTracker;
import io.virtualapp.ui.StatusBarUtil;

import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

public class StartVip extends VActivity implements GooglePurchaseListener.PayCallback{

    private EventTracker eventLogger;
    private GoogleBillingUtil billingUtil;

    private void initBilling() {
        GooglePurchaseListener purchaseListener = new GooglePurchaseListener(GoogleBillingUtil.getInstance(), this);
        billingUtil = GoogleBillingUtil.getInstance().build(this, purchaseListener);
    }

    @Override
    public void onPurchased() {
        AppSettings.getInstance().setVirtualVip(true);
        eventLogger.trackEvent(EventTracker.dualVipSuccess, "");

        finish();
    }


    @Override
    public void onSetupFinished() {
        GoogleBillingUtil.getInstance().queryInventory(this);
    }

    @Override
    public void onBackPressed(){
        // Ignore repeated presses in quick succession
        if(Once.beenDone(TimeUnit.MILLISECONDS, 500, "clickMark")){
            return;
        }
        // Marking after the check starts a new 500 ms window: a second press 300 ms later returns
        // early, one 700 ms later goes through.
        Once.markDone("clickMark");

        super.onBackPressed();
        // Unlike the skip button, back does not record a close event before asking for the dialog.
        MainActivity.showFreeTrialDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_vip);

        int color = this.getResources().getColor(R.color.colorWhite);
        StatusBarUtil.setStatusBarColor(this, color, true);

        eventLogger = EventTracker.getInstance(this);

        ImageButton btnClose = findViewById(R.id.btn_skip);
        btnClose.setOnClickListener(view -> {
            // Shares "clickMark" with onBackPressed but uses a 600 ms window, so a tap within 600
            // ms of a back press is also ignored.
            if(Once.beenDone(TimeUnit.MILLISECONDS, 600, "clickMark")){
                return;
            }
            Once.markDone("clickMark");

            eventLogger.trackEvent(EventTracker.dualVipClose, "");
            MainActivity.showFreeTrialDialog();
            finish();
        });

        initBilling();
        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(view -> {
            billingUtil.purchase(StartVip.this, billingUtil.getSku(0));
            eventLogger.trackEvent(EventTracker.dualVipBtn, "");
        });

        // Same stored yearly price as the other offer screens, with "$49.99" when none is set.
        String payContent = PrefsStore.getString(FeeConfig.newYearFee, "$49.99");

        TextView tvPayContent = findViewById(R.id.tvYearContent);
        tvPayContent.setText(String.format(getContext().getString(R.string.cancel_auto_year), payContent));
    }

    @Override
    public void onFailed(int errorCode) {
        eventLogger.trackEvent(EventTracker.dualVipFailed, "_ErrorCode:" + errorCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StartVip.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
