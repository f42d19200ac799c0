/*
 * Fixed home tile with a constant name and the launcher icon, adding nothing else to AppData.
 */
package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * The virtual location tile.
 */
public class ModifyLocationButton extends AppData {

    public ModifyLocationButton(Context context) {
        name = "Virtual location";
        icon = drawable(context, R.mipmap.ic_launcher);
    }
}
