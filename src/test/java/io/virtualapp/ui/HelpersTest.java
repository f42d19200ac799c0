/*
 * Checks the app's helpers one at a time. These cover event tracking to both analytics backends
 * and the ShortcutUtils helpers for duration text, the no-ads country match, the addon version and
 * pinned shortcuts. They also cover reading an archive's version, the fade animations, the grid
 * item offsets, the adapter wrapper that adds a header and footer, AppSettings persistence and
 * PrefsStore types. Restarts are simulated by nulling AppSettings' static instance or by calling
 * PrefsStore.init again, so stored values have to come back from storage.
 */
package io.virtualapp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.*;
import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import androidx.core.graphics.drawable.IconCompat;
import androidx.recyclerview.widget.*;

import com.github.ybq.android.spinkit.c.a_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import app.data.store.PrefsStore;
import io.virtualapp.R;
import io.virtualapp.TestSupport;
import io.virtualapp.abs.nestedadapter.SmartRecyclerAdapter;
import io.virtualapp.home.adapters.decorations.ItemOffsetDecoration;
import io.virtualapp.home.custom.FeatureUpgradeActivity;
import io.virtualapp.home.models.*;
import io.virtualapp.settings.AppSettings;

/** Analytics, helpers, AppSettings and PrefsStore. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Application context the tests share for packages, shortcuts and resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Country of the default locale. Tracked labels and the no-ads list are compared against it.
     */
    private final String country = Locale.getDefault().getCountry();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static void assertTracked(String id, String key, String label) {
        // Checks only the latest event each backend received. The MobclickAgent event prints as
        // id=label, and the Firebase event is named key and carries label under that same key.
        List<MobclickAgent.Event> u = MobclickAgent.getEvents();
        List<FirebaseAnalytics.LoggedEvent> f = FirebaseAnalytics.getLoggedEvents();
        assertEquals(id + "=" + label, u.get(u.size() - 1).toString());
        assertEquals(key, f.get(f.size() - 1).name);
        assertEquals(label, f.get(f.size() - 1).getString(key));
    }

    @Test
    public void tapIsTrackedInBothBackendsWithSanitizedFirebaseKey() {
        FeatureUpgradeActivity page = Robolectric.buildActivity(FeatureUpgradeActivity.class).setup().get();
        page.findViewById(R.id.btnUpgrade).performClick();
        // The upgrade-button id already works as a Firebase name, so both backends use it, and the
        // label is just the country.
        assertTracked(EventTracker.dualUpgradeAnnualBtn, EventTracker.dualUpgradeAnnualBtn, country);
        // Worked case: openPrefix plus a.b-c keeps its dot and dash in the MobclickAgent id but
        // becomes open_a_b_c for Firebase, and the label is the country followed by _x.
        EventTracker.getInstance(ctx).trackEvent(EventTracker.openPrefix + "a.b-c", "_x");
        assertTracked("open_a.b-c", "open_a_b_c", country + "_x");
    }

    @Test
    public void formatDurationRoundsSeconds() {
        // 125400 ms is 125.4 s and prints 02:05; 59600 ms is 59.6 s and rounds up to 01:00, not
        // 00:59.
        assertEquals("02:05", ShortcutUtils.formatDuration(125400));
        assertEquals("01:00", ShortcutUtils.formatDuration(59600));
    }

    @Test
    public void noAdsCountryMatchesSubstringInAnyCase() {
        // With only the default settings, the device country is not treated as a no-ads country.
        assertFalse(ShortcutUtils.isNoAdsCountry());
        // xx plus the country in lower case matches, because the test expects the check to look
        // for a substring and ignore case. XX alone does not contain the country.
        AppSettings.getInstance().setAdShieldCountries(Collections.singletonList(
                new AdShieldCountry.Data("xx," + country.toLowerCase(Locale.ROOT))));
        assertTrue(ShortcutUtils.isNoAdsCountry());
        AppSettings.getInstance().setAdShieldCountries(Collections.singletonList(new AdShieldCountry.Data("XX")));
        assertFalse(ShortcutUtils.isNoAdsCountry());
    }

    @Test
    public void addonCheckWantsVersion100() {
        // The addon counts only from versionCode 100: the package at 99 is rejected, and
        // reinstalling it at 100 is accepted.
        assertFalse(ShortcutUtils.isAddonInstalled());
        PackageInfo addon = new PackageInfo();
        addon.packageName = "com.jihai.Dualwhatsappaccounts.addon.arm32";
        addon.versionCode = 99;
        shadowOf(ctx.getPackageManager()).installPackage(addon);
        assertFalse(ShortcutUtils.isAddonInstalled());
        addon.versionCode = 100;
        shadowOf(ctx.getPackageManager()).installPackage(addon);
        assertTrue(ShortcutUtils.isAddonInstalled());
    }

    @Test
    public void pinShortcutRequestAndAddShortcutOnce() {
        ShortcutManager manager = ctx.getSystemService(ShortcutManager.class);
        // The pinned shortcut keeps the short label passed in. Its intent's action is ACTION_VIEW
        // even though an empty Intent was passed.
        ShortcutUtils.requestPinShortcut(ctx, "a@1", "A (2)",
                IconCompat.createWithBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), new Intent());
        ShortcutInfo pinned = manager.getPinnedShortcuts().get(0);
        assertEquals("A (2)", pinned.getShortLabel());
        assertEquals(Intent.ACTION_VIEW, pinned.getIntent().getAction());

        // addShortcut pins one more, bringing the count to 2. After the shadow's pins are cleared,
        // a second call pins nothing, so addShortcut remembers outside the manager that it already
        // ran.
        new ShortcutUtils().addShortcut(ctx);
        assertEquals(2, manager.getPinnedShortcuts().size());
        ShadowShortcutManager.reset();
        new ShortcutUtils().addShortcut(ctx);
        assertTrue(manager.getPinnedShortcuts().isEmpty());
    }

    @Test
    public void unreadableArchiveGivesMinusOne() throws Exception {
        File apk = new File(ctx.getCacheDir(), "bad.apk");
        // Three bytes are not a readable archive, and the version lookup answers -1 instead of
        // throwing.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        assertEquals(-1, PackageUtils.getArchiveVersionCode(ctx, apk.getPath()));
    }

    @Test
    public void fadeOutEndsGoneAndFadeInLeavesVisibleView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // fadeIn on a view that is already visible starts no animation.
        ViewAnimations.fadeIn(view);
        assertNull(view.getAnimation());
        ViewAnimations.fadeOut(view);
        // After 600 ms the fade-out has ended and left the view GONE.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, view.getVisibility());
        ViewAnimations.fadeIn(view);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ViewAnimations.fadeOut(view);
        // The later fadeIn must win: when the earlier fade-out would end, it must not hide the
        // view again.
        ViewAnimations.fadeIn(view); // shown again before the fade-out is over
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void offsetDecorationPutsDimenOnEverySide() {
        Rect rect = new Rect();
        // The decoration does not need the view, parent or state, so nulls are enough, and it
        // applies one pixel size to all four sides.
        new ItemOffsetDecoration(ctx, R.dimen.desktop_divider).getItemOffsets(rect, null, null, null);
        int px = ctx.getResources().getDimensionPixelSize(R.dimen.desktop_divider);
        assertEquals(new Rect(px, px, px, px), rect);
    }

    @Test
    public void smartAdapterPutsHeaderAndFooterAroundWrappedItems() {
        // Mutable backing list that is changed in place later, so the wrapper has to follow the
        // wrapped adapter's change and insert notices.
        List<String> data = new ArrayList<>(Arrays.asList("A", "B"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                return new RecyclerView.ViewHolder(new TextView(ctx)) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
                ((TextView) h.itemView).setText(data.get(pos));
            }

            public int getItemCount() {
                return data.size();
            }
        };
        // Rows run header, wrapped items, footer; with two items, the footer sits at position 3.
        SmartRecyclerAdapter smart = new SmartRecyclerAdapter(wrapped);
        TextView header = new TextView(ctx);
        header.setText("H");
        TextView footer = new TextView(ctx);
        footer.setText("F");
        smart.setHeaderView(header);
        smart.setFooterView(footer);
        RecyclerView list = new RecyclerView(ctx);
        GridLayoutManager grid = new GridLayoutManager(ctx, 3);
        list.setLayoutManager(grid);
        list.setAdapter(smart);
        assertEquals("H A B F", rows(list));
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        // On a three-column grid the header (0) and the footer (3) span every column, while a
        // wrapped item (1) takes one.
        assertEquals("3 1 3", spans.getSpanSize(0) + " " + spans.getSpanSize(1) + " " + spans.getSpanSize(3));
        data.set(0, "A2");
        // A change at wrapped position 0 must reach row 1 of the wrapper, shifted by one for the
        // header.
        wrapped.notifyItemChanged(0);
        assertEquals("H A2 B F", rows(list));
        data.add("C");
        // An insert at wrapped position 2 shows up just before the footer.
        wrapped.notifyItemInserted(2);
        assertEquals("H A2 B C F", rows(list));
        // Once the header is removed, the wrapped items start at row 0 and the footer stays last.
        smart.removeHeaderView();
        assertEquals("A2 B C F", rows(list));
    }

    /** Lays the list out and reads the text of each row, in adapter order. */
    private static String rows(RecyclerView list) {
        // A fixed 300 by 2000 px layout is tall enough for every row here to be laid out, so each
        // view holder can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 2000);
        StringJoiner rows = new StringJoiner(" ");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row here, including header and footer, is a TextView, which this cast
            // requires.
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText());
        }
        return rows.toString();
    }

    @Test
    public void spinkitStartsAnimatorOnce() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        a_2.a((Animator) animator);
        assertTrue(a_2.b(animator));
    }

    private static AppSettings restart() {
        // Nulling the static singleton makes getInstance build a fresh AppSettings, which has to
        // read its values back from storage.
        TestSupport.setStatic(AppSettings.class, "instance", null);
        return AppSettings.getInstance();
    }

    @Test
    public void storedTogglesWinAndVipSurvivesRestart() {
        AppSettings s = AppSettings.getInstance();
        // All three toggles start off. A value put straight into PrefsStore decides the getter:
        // OpenSeZone true opens the secret zone, and OpenVirtualGPS false overrides the earlier
        // setVirtualGpsOpen(true).
        assertFalse(s.isSecretZoneOpen() || s.isVirtualGpsOpen() || s.isVirtualVip());
        PrefsStore.put("OpenSeZone", true);
        s.setVirtualGpsOpen(true);
        PrefsStore.put("OpenVirtualGPS", false);
        assertTrue(s.isSecretZoneOpen());
        assertFalse(s.isVirtualGpsOpen());
        s.setVirtualVip(true);
        // VIP set before the restart is still on in the new instance.
        assertTrue(restart().isVirtualVip());
    }

    @Test
    public void installListKeepsEntriesAcrossRestart() {
        AppSettings s = AppSettings.getInstance();
        // A fresh list already holds one seeded entry, 0000000, at index 0.
        assertEquals("0000000", s.getInstallInfoList().get(0).getPagName());
        // Adds a@0, a@1 and b@0, then removes a@0. After the restart the list is the seed, a@1 and
        // b, so the removal matched both package and user.
        s.addInstallInfo(new PrvInstallInfo("a", 0));
        s.addInstallInfo(new PrvInstallInfo("a", 1));
        s.addInstallInfo(new PrvInstallInfo("b", 0));
        s.removeInstallInfo("a", 0);
        List<PrvInstallInfo> list = restart().getInstallInfoList();
        assertEquals(3, list.size());
        assertEquals(1, list.get(1).getUserId());
        assertEquals("b", list.get(2).getPagName());
    }

    @Test
    public void prefsStoreKeepsTypesAcrossRestart() {
        // Stores four types, then runs init again as a restart. Each get returns the stored type,
        // including a long beyond the int range (1L << 40).
        PrefsStore.put("b", true);
        PrefsStore.put("i", 7);
        PrefsStore.put("l", 1L << 40);
        PrefsStore.put("s", "x");
        PrefsStore.init(ctx);
        assertEquals(Boolean.TRUE, PrefsStore.get("b", false));
        assertEquals(Integer.valueOf(7), PrefsStore.get("i", 0));
        assertEquals(Long.valueOf(1L << 40), PrefsStore.get("l", 0L));
        assertEquals("x", PrefsStore.getString("s", null));
    }
}
