/*
 * Robolectric tests for DialogManager's rating popup on a set-up MainActivity. A back press or
 * showRatingDialog opens the popup, and tap clicks a view found in the latest dialog. The tests
 * cover the Like store intent and the NoLike contact path with its toast or mail intent. They also
 * check that Exit finishes the activity only when reached from back, and when the ad line is
 * visible.
 */
package com.game.virtual.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import io.virtualapp.*;
import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.DialogManager;
import jonathanfinerty.once.Once;

/** DialogManager's rating popup: Like, NoLike -> contact, Exit, the store ad line. */
@RunWith(RobolectricTestRunner.class)
public class RatingFlowTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the startup work first, so that any later dialog is the rating popup.
        TestSupport.settle();
    }

    private View tap(int id) {
        View v = ShadowDialog.getLatestDialog().findViewById(id);
        v.performClick();
        return v;
    }

    private void rate() {
        // Opens the popup directly rather than through back; exitOnlyWhenAsked shows that Exit
        // from this path leaves the activity running.
        DialogManager.getInstance().showRatingDialog(main, main, false);
    }

    @Test
    public void like() {
        main.onBackPressed();
        tap(R.id.Like);
        // Like marks the daily DailyRating tag and opens the store URL in a view intent. The popup
        // closes and the activity stays.
        assertTrue(Once.beenDone(TimeUnit.DAYS, 1, "DailyRating"));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppSettings.getInstance().playStoreUrl, store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || main.isFinishing());
    }

    @Test
    public void noLikeContact() {
        // checkActivities makes starting an activity with no handler fail. The first Contact tap,
        // with no mail app registered, therefore ends in the mailbox toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.onBackPressed();
        // NoLike hides itself, leaving Contact to tap.
        assertFalse(tap(R.id.NoLike).isShown());
        tap(R.id.Contact);
        TestSupport.settle();
        assertEquals(main.getString(R.string.contact_add_mailbox), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(android.R.id.message)).getText().toString());
        assertTrue(Once.beenDone(TimeUnit.DAYS, 1, "DailyRating"));

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Registering a mailto handler lets the second Contact tap send a SENDTO intent whose
        // address, subject and body are checked below.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(mail, ShadowResolveInfo.newResolveInfo("Mail", "mail.example"));
        rate();
        tap(R.id.NoLike);
        tap(R.id.Contact);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertTrue(sent.filterEquals(mail));
        assertArrayEquals(new String[]{"support@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.contact_question), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.contact_describe), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitOnlyWhenAsked() {
        rate();
        tap(R.id.Exit);
        // Exit from a directly opened popup does not finish; Exit after a back press does.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        tap(R.id.Exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void adLineOnlyForCustomStoreUrl() {
        rate();
        // The ad line stays hidden for the default store URL and shows once playStoreUrl is set to
        // another address.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.rating_ad).isShown());
        AppSettings.getInstance().playStoreUrl = "https://store.example/app";
        rate();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rating_ad).isShown());
    }
}
