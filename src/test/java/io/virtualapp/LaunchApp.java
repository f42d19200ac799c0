/*
 * Runs the app's real start path under Robolectric and prints what the home screen shows instead
 * of asserting anything. The launcher intent comes from the package manager, the splash activity
 * is built with it, and the intent the splash starts is used to build the home activity, so home
 * receives whatever the splash put in that intent. The main looper is then pumped between short
 * sleeps so background work can post its results. Only then is the visible view tree walked depth
 * first and its non-empty texts printed.
 */
package io.virtualapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.splash.SplashActivity;

/**
 * Not a test: the README's start command. Starts the app from its launcher intent, as Android
 * would, follows the splash screen to the home screen and prints the texts that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Fifty rounds of 20 ms give other threads about one second to post back. A single idle
        // would print the screen before those posted updates land.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here also skips every child, so nothing inside a hidden group is printed even
        // if the child itself is marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
