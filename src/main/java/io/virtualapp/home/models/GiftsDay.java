package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * A promoted app from the remote ad list: its icon is loaded from iconUrl and a tap opens
 * googleUrl.
 */
public class GiftsDay extends AppData {
    private final String iconUrl;
    private final String googleUrl;

    public GiftsDay(Context context, String apkName, String iconUrl, String googleUrl) {
        this.name = apkName;
        this.iconUrl = iconUrl;
        this.googleUrl = googleUrl;
        this.icon = drawable(context, R.mipmap.ic_launcher);
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getGoogleUrl() {
        return googleUrl;
    }
}
