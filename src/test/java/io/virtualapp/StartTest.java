/*
 * Checks the entry point. The manifest's launcher intent must resolve to SplashActivity, and
 * setting the splash up must start MainActivity and finish itself. Afterwards VirtualCore.J().r()
 * must return true and an install time must be stored in PrefsStore.
 */
package io.virtualapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.store.PrefsStore;
import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.splash.SplashActivity;

/** The launcher activity, with App set up, opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void launcherOpensHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("io.virtualapp");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A finishing splash does not stay under the home screen on the back stack.
        assertTrue(splash.isFinishing());
        assertTrue(VirtualCore.J().r());
        // With a null default this assertion passes only if the splash wrote the installTime key.
        assertNotNull(PrefsStore.get("installTime", (Long) null));
    }
}
