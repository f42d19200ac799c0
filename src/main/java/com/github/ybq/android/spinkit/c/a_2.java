/*
 * Null-tolerant start, end and state checks for Android animators, plus loops that call start,
 * stop or isRunning on each f passed as varargs.
 */
package com.github.ybq.android.spinkit.c;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.github.ybq.android.spinkit.d.f;

public class a_2 {

    public static void a(Animator animator) {
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    public static void b(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    public static void c(f... sprite) {
        for (f f : sprite) {
            f.stop();
        }
    }

    /**
     * Returns false for no arguments and true as soon as one reports running.
     */
    public static boolean a(f... sprite) {
        for (f f : sprite) {
            if (f.isRunning()) return true;
        }
        return false;
    }

    public static void b(f... sprite) {
        for (f f : sprite) {
            f.start();
        }
    }

    /**
     * A ValueAnimator-typed argument selects this check over a(Animator), so nothing is started.
     */
    public static boolean a(ValueAnimator anim) {
        return anim != null && anim.isRunning();
    }

    /**
     * isStarted is also true during a start delay, unlike isRunning.
     */
    public static boolean b(ValueAnimator anim) {
        return anim != null && anim.isStarted();
    }
}
