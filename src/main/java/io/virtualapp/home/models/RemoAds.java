package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * The remove-ads tile shown to users without VIP; opens the VIP page.
 */
public class RemoAds extends AppData {

    public RemoAds(Context context) {
        name = "Remove ads";
        icon = drawable(context, R.mipmap.ic_launcher);
    }
}
