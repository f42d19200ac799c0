/*
 * Drives the home screen under Robolectric through four flows: the tile list, cloning through the
 * add tile and the app picker, the preload tile that waits for storage permission, and launching a
 * clone. Before each test, setUp resets the shared state and installs one device app. Most tests
 * reach the home screen through home(), which builds MainActivity from the intent the splash
 * started. The helpers locate tiles by adapter position and pop started activities one at a time.
 * They also advance the main looper by fixed spans, so the loading popups close and the delayed
 * launches happen in a known order.
 */
package io.virtualapp.home.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.ads.nativetemplates.TemplateView;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.i.f;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.data.store.PrefsStore;
import io.virtualapp.R;
import io.virtualapp.TestSupport;
import io.virtualapp.home.ListAppActivity;
import io.virtualapp.home.models.*;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.splash.SplashActivity;
import jonathanfinerty.once.Once;

/** The home list, cloning through the add tile, preload tiles and launching a clone. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Package installed on the simulated device in setUp. Tests clone it into user 0 and user 1
     * and expect its label, Alpha, on those tiles.
     */
    static final String A = "com.example.a";

    @Before
    public void setUp() {
        // Reset runs first, so the device app below is added to fresh state rather than wiped by
        // the reset.
        TestSupport.reset();
        TestSupport.installDeviceApp(A, "Alpha");
    }

    /** The home screen as the launcher opens it (the splash preloads the interstitials). */
    static MainActivity home() {
        // Sets up the splash and takes the intent it started, so the home screen receives whatever
        // the splash put into it.
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Settling comes before the drain, so activities started while the list loads are also
        // discarded by the loop below.
        TestSupport.settle();
        while (started() != null) ; // drops StartVip of the first launch
        return home;
    }

    static Intent started() {
        // Each call removes one recorded start from the application's queue and returns null once
        // the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle(long ms) {
        // Runs every main-thread message that falls due within the next ms milliseconds of
        // simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int find(MainActivity a, Class<?> type) {
        List<AppData> items = a.adapter.getItems();
        // Linear scan that returns the first position whose item is an instance of type
        // (subclasses match too). It returns -1 when there is none, for example once the preload
        // tile has been removed.
        for (int i = 0; i < items.size(); i++) if (type.isInstance(items.get(i))) return i;
        return -1;
    }

    static View tile(MainActivity a, int pos) {
        // Precondition: the tile must be laid out. For a row that is not bound, the holder lookup
        // gives null and this line throws.
        return ((RecyclerView) a.findViewById(R.id.home_launcher)).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A tap on a tile, past the 1.3 s tap debounce. */
    static void tap(MainActivity a, int pos) {
        // Clearing the flag before every click keeps a second tap that follows right after the
        // first from being dropped, as in the preload test.
        Once.clearDone("installPreload");
        tile(a, pos).performClick();
    }

    /** The popup in the latest dialog, when it shows. */
    static BasePopupView popup() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (BasePopupView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) : null;
    }

    static String installs() {
        String s = "";
        // Joins the entries as package@user, each followed by a comma, in list order. A clone of A
        // in user 1 adds "com.example.a@1,".
        for (PrvInstallInfo i : AppSettings.getInstance().getInstallInfoList()) s += i.getPagName() + "@" + i.getUserId() + ",";
        return s;
    }

    /**
     * Two clones of A, a second device app and three ad entries. The expected order is: the
     * remove-ads tile, two of the ad entries, both clones, a clone tile for the device app not yet
     * cloned, and the add tile last.
     */
    @Test
    public void homeListShowsClonesAndTiles() {
        TestSupport.installDeviceApp("com.whatsapp", "WhatsApp");
        VirtualCore.J().installPackage(A, 0);
        VirtualCore.J().installPackage(A, 1);
        AppSettings.getInstance().setAdList(Arrays.asList(new AdListBean.Data("u0", null, "G0"),
                new AdListBean.Data("u1", "g1.png", "G1"), new AdListBean.Data("u2", null, "G2")));
        MainActivity a;
        // The assertions inside this block run while the core's lock is held. The test relies on
        // the loader needing that lock, so the spinner is checked before loading can finish.
        synchronized (VirtualCore.J()) { // the engine is busy, so the list is still loading
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.pb_loading_app).getVisibility());
        }
        TestSupport.settle();
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading_app).getVisibility());
        String names = "";
        // Reads the names of the first seven tiles. All seven must be laid out, or tile() fails.
        for (int i = 0; i < 7; i++) names += ((TextView) tile(a, i).findViewById(R.id.item_app_name)).getText() + ",";
        assertEquals("Remove ads,G1,G2,Alpha,Alpha,Clone WhatsApp,Add app,", names);
        // The tile at position 4 is the clone in user 1, and its index shows 2, one above its user
        // id.
        assertEquals("2", ((TextView) tile(a, 4).findViewById(R.id.item_app_space_idx)).getText());
        // Position 1 holds G1, the entry with an icon, so its ad badge is visible.
        BaseViewHolder gift = (BaseViewHolder) ((RecyclerView) a.findViewById(R.id.home_launcher)).findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, gift.getView(R.id.item_app_ad).getVisibility());
        // Binding a clone's position into the same holder must hide the badge again. Without that
        // reset, a recycled row would keep showing it.
        a.adapter.onBindViewHolder(gift, 3); // the gift's row recycled for a clone
        assertEquals(View.GONE, gift.getView(R.id.item_app_ad).getVisibility());
        // By the end of loading, a native ad has been set on the template inside the list footer.
        assertNotNull(((TemplateView) a.adapter.getFooterLayout().findViewById(R.id.my_template)).getNativeAd());
    }

    @Test
    public void addTileClonesPickedApps() {
        MainActivity a = home();
        tap(a, find(a, AddAppButton.class));
        assertTrue(a.loadingPopup.isShow()); // an interstitial is loaded: 1.5 s popup, then the ad
        idle(1500);
        assertFalse(a.loadingPopup.isShow());
        // Once the popup closes, the add tile opens the picker for a result. Its request code
        // routes the answer back to the home screen.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ListAppActivity.REQUEST_CODE, pick.requestCode);
        ListAppActivity list = Robolectric.buildActivity(ListAppActivity.class, pick.intent).setup().get();
        ListView apps = list.findViewById(R.id.list_apps);
        // setUp installed only A, so A is the first row offered.
        assertEquals("Alpha", apps.getItemAtPosition(0));
        // Selects the first row, then confirms; the picker's result intent carries the chosen app.
        apps.performItemClick(null, 0, 0);
        list.findViewById(R.id.btn_clone).performClick();
        Intent data = shadowOf(list).getResultIntent();
        synchronized (VirtualCore.J()) { // the engine is still cloning
            // The result is delivered while the lock is held, so the new tile is seen in its
            // loading state before the clone completes.
            shadowOf(a).receiveResult(pick.intent, shadowOf(list).getResultCode(), data);
            assertTrue(a.adapter.getItems().get(find(a, PackageAppData.class)).isLoading());
        }
        TestSupport.settle();
        assertFalse(a.adapter.getItems().get(find(a, PackageAppData.class)).isLoading());
        assertNotNull(VirtualCore.J().b(A, 0));
        // Delivering the same result again makes a second clone. The list then holds a
        // MultiplePackageAppData tile after the first position.
        shadowOf(a).receiveResult(pick.intent, ListAppActivity.RESULT_OK, data); // a second copy
        TestSupport.settle();
        assertNotNull(VirtualCore.J().b(A, 1));
        assertTrue(find(a, MultiplePackageAppData.class) > 0);
        int tiles = a.adapter.getItems().size(); // a cancelled pick, then an app gone from the device
        shadowOf(a).receiveResult(pick.intent, ListAppActivity.RESULT_CANCELED, data);
        shadowOf(a).receiveResult(pick.intent, ListAppActivity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                ListAppActivity.EXTRA_APP_INFO_LIST, new ArrayList<>(Arrays.asList(new AppInfoLite("x.gone", null, "Gone")))));
        TestSupport.settle();
        // Neither the cancelled answer nor the missing package adds a tile, and no third copy of A
        // appears.
        assertEquals(tiles, a.adapter.getItems().size());
        assertNull(VirtualCore.J().b(A, 2));
        TestSupport.setStatic(AppSettings.class, "instance", null); // a restart
        // The stored list starts with the seeded 0000000 entry at user 1000, followed by both
        // clones in install order, and it survives the new AppSettings instance.
        assertEquals("0000000@1000," + A + "@0," + A + "@1,", installs());
    }

    /**
     * The preload tile for the second device app first asks for read access to storage and clones
     * nothing until that access is granted. After a granted tap, the package is cloned, a
     * PrefsStore flag keyed by its package name becomes true, and a regular clone tile replaces
     * the preload tile.
     */
    @Test
    public void preloadTileClonesOnceStorageIsGranted() {
        TestSupport.installDeviceApp("com.whatsapp", "WhatsApp");
        MainActivity a = home();
        int pos = find(a, PreloadAppButton.class);
        tap(a, pos);
        // The first tap only requests the permission, and settling afterwards shows that nothing
        // was cloned.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        TestSupport.settle();
        assertNull(VirtualCore.J().b("com.whatsapp", 0));
        // After the grant, the same position still holds the preload tile, so the second tap hits
        // it again.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(a, pos);
        TestSupport.settle();
        assertNotNull(VirtualCore.J().b("com.whatsapp", 0));
        assertTrue(PrefsStore.get("com.whatsapp", false));
        assertEquals(-1, find(a, PreloadAppButton.class));
        assertTrue(find(a, PackageAppData.class) >= 0);
    }

    /**
     * A tap on a clone first shows the loading popup; after 1.5 s it starts the clone's Main
     * activity.
     */
    @Test
    public void tapOnCloneLaunchesIt() {
        VirtualCore.J().installPackage(A, 0);
        MainActivity a = home();
        tap(a, find(a, PackageAppData.class));
        assertTrue(a.loadingPopup.isShow()); // the start interstitial from the splash
        idle(1500);
        assertEquals(new ComponentName(A, A + ".Main"), started().getComponent());
        // The task label is the app name with its copy number, here (1) for user 0.
        assertEquals("Alpha (1)", f.h().getLastTaskDescription().getLabel());
        // The analytics event joins the device country and the package with an underscore, then
        // appends the user id.
        assertTrue(MobclickAgent.getEvents().toString().contains(
                "launchPackageName=" + Locale.getDefault().getCountry() + "_" + A + ",userId:0"));
    }
}
