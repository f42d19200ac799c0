/*
 * Forwards lifecycle events to AdMobManager: it ignores calls marked onAny and passes only
 * ON_START to onStart. When a logger is present, the call goes through only if the logger approves
 * it.
 */
package com.game.virtual.controller.Ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdMobManager_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The manager instance whose onStart is called.
     */
    final AdMobManager mReceiver;

    AdMobManager_LifecycleAdapter(AdMobManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.mReceiver.onStart();
            }
        }
    }
}
