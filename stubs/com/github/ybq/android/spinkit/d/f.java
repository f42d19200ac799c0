// Stand-in for SpinKit's sprite type (not served by any registry; obfuscated name f kept):
// something that runs an endless animation and can be started, stopped and asked if it runs.
package com.github.ybq.android.spinkit.d;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class f {

    private ValueAnimator animator;

    /** Starts the endless animation; a running one is left alone. Needs a Looper thread. */
    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (!animator.isStarted()) animator.start();
    }

    public void stop() {
        if (animator != null) animator.end();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
