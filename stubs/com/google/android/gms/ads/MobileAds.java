// Stand-in for the Google Mobile Ads SDK (not served by any registry): plain stand-in, no ad server.
// Loads answer on the main thread with a blank ad; a test can make every load fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {
    private static volatile boolean loadsFail = false;
    private static Handler mainHandler;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d("MobileAds", "initialize (stand-in, no ad server)");
    }

    /** Test hook: when true, every later load answers with a LoadAdError instead of a blank ad. */
    public static void setLoadsFailForTest(boolean fail) {
        loadsFail = fail;
    }

    public static boolean isLoadsFailForTest() {
        return loadsFail;
    }

    /** The error a failing load answers with. */
    public static LoadAdError newLoadErrorForTest() {
        return new LoadAdError(3, "No fill (stand-in loads set to fail)");
    }

    /** Runs the task on the main thread, after the current call returns. */
    public static synchronized void postToMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
