// Stand-in for the virtualization engine (a plain stand-in, not a real engine): builds the intent
// behind the engine notice, which opens this app's details page in the system Settings.
package com.lody.virtual.e;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class a_2 {
    private a_2() {
    }

    public static Intent a(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }
}
