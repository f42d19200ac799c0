/*
 * Fixed home tile with a constant name and the launcher icon, no other behaviour.
 */
package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * The secret zone tile.
 */
public class SecretZoneButton extends AppData {

    public SecretZoneButton(Context context) {
        name = "Secret zone";
        icon = drawable(context, R.mipmap.ic_launcher);
    }
}
