/*
 * Tests the about screen and the privacy web page. The about test compares the app name and the
 * version read from the package manager with the screen's texts, then follows the privacy link and
 * the toolbar's up arrow. The web tests call the WebView's chrome and view clients directly
 * through ShadowWebView to check load progress, the SSL error dialog, and back navigation. Both
 * back and up must first step back through the page history and close the activity only when no
 * history is left.
 */
package io.virtualapp.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import io.virtualapp.*;

/** The about screen and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class AboutWebTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void about() throws Exception {
        String version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("io.virtualapp", 0).versionName;
        assertNotNull(version);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.fic_tvAppName)).getText().toString());
        assertEquals(version, ((TextView) a.findViewById(R.id.fic_tvVersion)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.fic_aboutIcon)).getDrawable());
        // getNextStartedActivity reads the intent the click started without running WebActivity.
        a.findViewById(R.id.fic_tvPrivacy).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        up(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyPage() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.fic_wv_web_view);
        ProgressBar bar = web.findViewById(R.id.fic_pb_web_progress);
        ShadowWebView sv = shadowOf(view);
        assertEquals("https://privacy.example/policy", sv.getLastLoadedUrl());
        sv.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        sv.getWebViewClient().onPageFinished(view, sv.getLastLoadedUrl());
        // isShown is false when the bar or any ancestor is not visible, so either way of hiding it
        // passes.
        assertFalse(bar.isShown());

        // calls[0] counts proceed and calls[1] counts cancel. Each pass raises a fresh SSL error
        // and taps one dialog button, so the expected {0, 2} means both buttons cancelled.
        int[] calls = new int[2];
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() {
                calls[0]++;
            }

            public void cancel() {
                calls[1]++;
            }
        };
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            sv.getWebViewClient().onReceivedSslError(view, handler, null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            TestSupport.settle();
        }
        assertArrayEquals(new int[]{0, 2}, calls); // an untrusted certificate never loads, whichever button

        // With history present, back must call goBack once and keep the activity open. With none,
        // the same key finishes it.
        sv.setCanGoBack(true);
        back(web);
        assertEquals(1, sv.getGoBackInvocations());
        assertFalse(web.isFinishing());
        sv.setCanGoBack(false);
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void privacyPageUpArrowGoesBackInThePageThenCloses() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        ShadowWebView sv = shadowOf((WebView) web.findViewById(R.id.fic_wv_web_view));
        sv.setCanGoBack(true);
        up(web);
        assertEquals(1, sv.getGoBackInvocations());
        assertFalse(web.isFinishing());
        sv.setCanGoBack(false);
        up(web);
        assertTrue(web.isFinishing());
    }

    /** A tap on the toolbar's up arrow, the toolbar's one image button. */
    private static void up(Activity a) {
        Toolbar bar = a.findViewById(R.id.fic_toolbar);
        // Clicks every ImageButton child, which counts on the navigation arrow being the only one.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
    }

    private static void back(WebActivity web) {
        // Both the down and the up event are sent because an activity handles back on the up event
        // of a tracked press. A down event alone would not reach onBackPressed.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
