package io.virtualapp.splash;

import android.content.Intent;
import android.os.Bundle;

import com.game.virtual.controller.Ads.AdMobManager;
import com.lody.virtual.client.i.f;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.RemoteConfig;

/**
 * The launcher screen: fetches the remote config, preloads the interstitials and opens the home
 * screen. Started from a clone's pinned shortcut (extras "pkg" and "user_id"), it launches that
 * clone instead, where the home screen would.
 */
public class SplashActivity extends VActivity {
    public static final String EXTRA_PKG = "pkg";
    public static final String EXTRA_USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (launchShortcutClone()) {
            finish();
            return;
        }

        RemoteConfig.getInstance().fetchAdList();
        RemoteConfig.getInstance().fetchAdShield();
        AdMobManager.getInstance(this).preloadInterstitials(this);
        MainActivity.start(this);
        finish();
    }

    /** True when the intent names a clone and the engine launched it. */
    private boolean launchShortcutClone() {
        Intent intent = getIntent();
        String pkg = intent != null ? intent.getStringExtra(EXTRA_PKG) : null;
        if (pkg == null) return false;
        int userId = intent.getIntExtra(EXTRA_USER_ID, -1);
        // As on the home screen, a clone in a user above 0 needs VIP.
        if (userId > 0 && !AppSettings.getInstance().isVirtualVip()) return false;
        return userId >= 0 && f.h().a(userId, pkg);
    }
}
