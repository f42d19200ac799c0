/*
 * Centered popup offering VIP. Showing it records a vipDialog event. Each of its two buttons
 * closes it and then either opens the StartVip screen and records vipDialogConfirm, or records
 * vipDialogCancel. A single onClick handler serves both buttons and tells them apart by view id.
 */
package io.virtualapp.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.ui.EventTracker;

public class VipTipDialogView extends CenterPopupView implements View.OnClickListener {

    private final EventTracker eventLogger;

    public VipTipDialogView(@NonNull Context context) {
        super(context);
        eventLogger = EventTracker.getInstance(context);
    }

    @Override
    public void onClick(View v) {
        // The actions run only after the dismiss completes; a view with neither id just closes the
        // popup.
        dismissWith(() -> {
            if (v.getId() == R.id.tv_confirm) {
                ActivityUtils.startActivity(StartVip.class);
                eventLogger.trackEvent(EventTracker.vipDialogConfirm, "");
            } else if (v.getId() == R.id.tv_cancel) {
                eventLogger.trackEvent(EventTracker.vipDialogCancel, "");
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Both buttons share this listener, so both ids must exist in dialog_vip_tips or
        // findViewById returns null here.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public BasePopupView show() {
        eventLogger.trackEvent(EventTracker.vipDialog, "");
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_vip_tips;
    }
}
