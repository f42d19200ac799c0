/*
 * Centered popup that prompts about the 64-bit plugin. Building it deletes the cached addon APK,
 * and showing it records a bit64Dialog event. Tapping the install button dismisses the popup, then
 * records bit64Install and kills the addon process.
 */
package io.virtualapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.addon.AddonInstaller;
import io.virtualapp.ui.EventTracker;

public class Plugin64DialogView extends CenterPopupView {


    private final String appPackage;
    private final Activity activity;
    private final EventTracker eventLogger;

    public Plugin64DialogView(@NonNull Context context, Activity activity) {
        super(context);
        this.appPackage = "com.example.Dualwhatsappaccounts";
        this.activity = activity;
        eventLogger = EventTracker.getInstance(context);
        // Runs on every construction, so the next launchAddonInstaller call copies the APK from
        // the assets again.
        AddonInstaller.clearAddonCache(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvPrompt = findViewById(R.id.tv_prompt);
        TextView tvInstallBtn = findViewById(R.id.tv_install_btn);

        // The work runs in the dismiss callback, after the popup has closed; the event is recorded
        // before the kill, and any exception from killing the addon process is swallowed.
        tvInstallBtn.setOnClickListener(v -> dismissWith(() -> {
            eventLogger.trackEvent(EventTracker.bit64Install, "");
            try {
                AddonInstaller.stopAddonProcess();
            } catch (Exception ignored) {
            }
        }));
    }

    @Override
    public BasePopupView show() {
        // Records the event on each show, before delegating to the popup's own show.
        eventLogger.trackEvent(EventTracker.bit64Dialog, "");
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_plugin_64bit;
    }
}
