/*
 * Shows the paid upgrade page, with an annual and a monthly button that each start a Google Play
 * purchase and log a tracking event. onCreate builds the billing helper first and registers this
 * activity as its PayCallback, so the billing result comes back through onSetupFinished,
 * onPurchased or onFailed. The local VIP flag in AppSettings is set on a successful purchase and
 * cleared when setup finds no purchases. Both prices shown are read from PrefsStore, with fixed
 * fallback strings when nothing is stored, and formatted into the cancellation notice texts.
 */
package io.virtualapp.home.custom;

import app.data.store.PrefsStore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.GooglePurchaseListener;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.EventTracker;
import io.virtualapp.pricing.FeeConfig;

public class FeatureUpgradeActivity extends VActivity implements GooglePurchaseListener.PayCallback {

    private EventTracker tracker;
    private boolean active =true;
    private GoogleBillingUtil billingUtil;

    private RadioButton yearRadio;
    private RadioButton    monthRadio;

    private TextView titleText;
    private TextView priceText;
    private TextView monthText;
    private TextView yearText;

    private String monthPrice,yearPrice;


    /**
     * Wires the two purchase buttons; each listener reads billingUtil only when clicked, so
     * billing must already be built by then.
     */
    @SuppressLint("SetTextI18n")
    private void bindClickListeners(){
        View yearButton = findViewById(R.id.btnUpgrade);
        yearButton.setOnClickListener(v -> {
            // The annual button buys the product at index 0 of the helper's SKU list, and its
            // event is logged as the annual upgrade.
            billingUtil.purchase(this,billingUtil.getSku(0));
            tracker.trackEvent(EventTracker.dualUpgradeAnnualBtn,"");
        });

        View monthButton =findViewById(R.id.monthUpgrade);
        monthButton.setOnClickListener(v -> {
            // The monthly button buys the product at index 1.
            billingUtil.purchase(this,billingUtil.getSku(1));
            tracker.trackEvent(EventTracker.dualUpgradeMonthBtn,"");
        });
    }
    private void initBilling(){

        // The same singleton helper is built and also handed to the listener, which reports
        // results back to this activity through PayCallback.
        billingUtil = GoogleBillingUtil.getInstance().build(this, new GooglePurchaseListener(GoogleBillingUtil.getInstance(), this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_page);

        initBilling();

        tracker=EventTracker.getInstance(this);

        bindClickListeners();

        ImageButton close = findViewById(R.id.btn_close);

        close.setOnClickListener(view -> {
            finish();
        });
        //get the year price
        String yearPricePara= PrefsStore.getString(FeeConfig.newYearFee, "$49.99");
        ((TextView) findViewById(R.id.tvYearContent)).setText(String.format(getContext().getString(R.string.cancel_auto_year), yearPricePara));

        //get the month price
        String monthPricePara=PrefsStore.getString(FeeConfig.monthFee, "$4.99");
        ((TextView) findViewById(R.id.tvMonthContent)).setText(String.format(getContext().getString(R.string.cancel_pay_month), monthPricePara));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the page, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFailed(int code) {
        // The billing error code is appended to the event label, for example "_ErrorCode:3".
        tracker.trackEvent(EventTracker.dualUpgradePayFailed,"_ErrorCode:"+code);
    }

    @Override
    public void onSetupFinished() {
        // A count of zero clears the VIP flag; any other count leaves the flag as it was rather
        // than setting it.
        int purchaseCount=GoogleBillingUtil.getInstance().getPurchaseCount(this);
        //The product is none
        if(purchaseCount==0) {
            AppSettings.getInstance().setVirtualVip(false);
        }
    }
    @Override
    public void onPurchased() {
        // The VIP flag is set before the page closes, so whatever screen is shown next already
        // sees it.
        AppSettings.getInstance().setVirtualVip(true);
        tracker.trackEvent(EventTracker.dualUpgradePaySuccess,"");
        finish();
    }

}
