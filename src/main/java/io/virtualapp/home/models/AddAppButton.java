package io.virtualapp.home.models;

import android.content.Context;

/**
 * The last tile: opens the app picker.
 */
public class AddAppButton extends AppData {

    public AddAppButton(Context context) {
        name = "Add app";
        icon = drawable(context, android.R.drawable.ic_input_add);
    }
}
