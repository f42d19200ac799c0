/*
 * Tests the home screen's launcher grid. It covers dragging a clone tile into the bottom bar to
 * delete or pin it, the VIP gate on second-space clones, the menu, the update button and
 * back-button prompts. A, home, find, tap, popup, started, idle and installs come from
 * HomeScreenTest through the static import. Before each test, setUp installs device app A and its
 * clone 0. drag reaches ItemTouchHelper's private callback and feeds it the calls a real drag
 * makes, so the screen's own drop-zone code decides each outcome.
 */
package io.virtualapp.home.custom;

import static io.virtualapp.home.custom.HomeScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.MenuItemImpl;
import com.game.virtual.dialog.ExitCallDialog;
import com.game.virtual.dialog.RatingDialog;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.i.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import io.virtualapp.R;
import io.virtualapp.TestSupport;
import io.virtualapp.about.AboutActivity;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.dialog.VipTipDialogView;
import io.virtualapp.home.models.*;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.splash.SplashActivity;

/** Drag to delete or pin, the menu, back; the drop zones and the VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {
    /**
     * Zone codes for drag, matching the three positions its Javadoc describes.
     */
    static final int SETTINGS = 0, DELETE = 1, ABOVE = 2;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.installDeviceApp(A, "Alpha");
        VirtualCore.J().installPackage(A, 0);
    }

    /**
     * Drags the tile as ItemTouchHelper does, its top left (in the window) over each zone in turn:
     * the bar left of the delete area, the bar right of it, or wholly above the bar; then drops it.
     */
    static void drag(MainActivity a, int pos, int... zones) throws Exception {
        RecyclerView rv = a.findViewById(R.id.home_launcher);
        // mCallback is private in ItemTouchHelper. Item decoration 0 is expected to be that
        // helper.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) field.get(rv.getItemDecorationAt(0));
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // Selecting a tile for drag is what slides the bottom bar in.
        cb.onSelectedChanged(h, ItemTouchHelper.ACTION_STATE_DRAG);
        idle(600); // the bar slides in
        View v = h.itemView;
        int[] at = new int[2], del = new int[2];
        a.findViewById(R.id.delete_app_area).getLocationInWindow(del);
        for (int z : zones) {
            v.getLocationInWindow(at);
            // For example, with the delete area at (200, 1800) and a tile 100 high at scale 1.1,
            // DELETE aims at (210, 1810) and ABOVE at (10, 1680). ABOVE puts the scaled tile's
            // bottom 10 px above the bar.
            float x = z == DELETE ? del[0] + 10 : 10;
            float y = z == ABOVE ? del[1] - v.getHeight() * v.getScaleY() - 10 : del[1] + 10;
            // onChildDraw takes the total offset from the tile's resting place, so the distance
            // still to go is added to the current translation.
            cb.onChildDraw(new Canvas(), rv, h, x - at[0] + v.getTranslationX(), y - at[1] + v.getTranslationY(),
                    ItemTouchHelper.ACTION_STATE_DRAG, true);
        }
        // clearView is the drop, so the zone last drawn over decides the action.
        cb.clearView(rv, h);
        TestSupport.settle();
        idle(800); // the bar slides out
        // After every drop, whatever the zone, the bar must be hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.bottom_area).getVisibility());
    }

    static List<ShortcutInfo> pinned(MainActivity a) {
        return a.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void dropOnDeleteZoneDeletesClone() throws Exception {
        // Recording A as installed lets the test check that deleting the clone also removes it
        // from the install list.
        AppSettings.getInstance().addInstallInfo(new PrvInstallInfo(A, 0));
        MainActivity a = home();
        drag(a, find(a, PackageAppData.class), DELETE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertNull(VirtualCore.J().b(A, 0));
        assertEquals(-1, find(a, PackageAppData.class));
        assertFalse(installs().contains(A));
    }

    static ShortcutInfo pinned(MainActivity a, String id) {
        for (ShortcutInfo s : pinned(a)) if (s.getId().equals(id)) return s;
        return null;
    }

    @Test
    public void dropOnSettingsZonePinsShortcutThatLaunchesUnderTheVipRule() throws Exception {
        // Both clones are pinned while VIP is on. With VIP off, the clone 0 shortcut still
        // launches A, while the clone 1 shortcut leads to MainActivity instead.
        VirtualCore.J().installPackage(A, 1);
        AppSettings.getInstance().setVirtualVip(true);
        MainActivity a = home();
        drag(a, find(a, PackageAppData.class), SETTINGS);
        drag(a, find(a, MultiplePackageAppData.class), SETTINGS);
        ShortcutInfo s = pinned(a, A + "@0");
        assertEquals("Alpha", s.getShortLabel());
        assertEquals(SplashActivity.class.getName(), s.getIntent().getComponent().getClassName());
        AppSettings.getInstance().setVirtualVip(false);
        Robolectric.buildActivity(SplashActivity.class, s.getIntent()).setup();
        assertEquals(A, started().getComponent().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, pinned(a, A + "@1").getIntent()).setup();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // No further activity may have been started by either shortcut.
        assertNull(started());
    }

    @Test
    public void dropAboveTheBarDoesNothing() throws Exception {
        MainActivity a = home();
        // The tile hovers over the delete area and then moves above the bar before the drop. No
        // dialog or pin may result, and the delete text must return to the unselected colour.
        drag(a, find(a, PackageAppData.class), DELETE, ABOVE);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(pinned(a).isEmpty());
        assertEquals(a.getColor(R.color.unselected_color), ((TextView) a.findViewById(R.id.delete_app_text)).getCurrentTextColor());
    }

    @Test
    public void secondSpaceNeedsVipToLaunchOrPin() throws Exception {
        VirtualCore.J().installPackage(A, 1);
        MainActivity a = home();
        int pos = find(a, MultiplePackageAppData.class);
        // Without VIP, tapping the second-space clone shows the VIP tip and launches nothing. Its
        // confirm button opens StartVip.
        tap(a, pos);
        assertTrue(popup() instanceof VipTipDialogView);
        assertNull(started());
        popup().findViewById(R.id.tv_confirm).performClick();
        idle(0);
        assertEquals(StartVip.class.getName(), started().getComponent().getClassName());
        // Dropping that clone on the settings zone also meets the VIP tip and pins nothing.
        drag(a, pos, SETTINGS);
        assertTrue(popup() instanceof VipTipDialogView);
        assertTrue(pinned(a).isEmpty());
        AppSettings.getInstance().setVirtualVip(true);
        tap(a, pos);
        assertEquals(A, started().getComponent().getPackageName());
        // Once VIP is on, the clone launches, and the last task label is expected to carry the "
        // (2)" suffix.
        assertEquals("Alpha (2)", f.h().getLastTaskDescription().getLabel());
    }

    @Test
    public void menuItemsAndUpdateButton() {
        MainActivity a = home();
        a.findViewById(R.id.home_menu).performClick();
        Menu m = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        ((MenuItemImpl) m.getItem(0)).invoke();
        assertEquals(A, shadowOf(a.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals(a.getString(R.string.speed_up), ShadowToast.getTextOfLatestToast());
        ((MenuItemImpl) m.getItem(1)).invoke();
        assertTrue(popup() instanceof RatingDialog);
        ((MenuItemImpl) m.getItem(2)).invoke();
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
        a.findViewById(R.id.home_update).performClick();
        assertEquals(StartVip.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backRatesOnceADayThenOffersExit() {
        MainActivity a = home();
        String store = AppSettings.getInstance().playStoreUrl;
        // The first back shows the rating dialog, and Like opens the store URL. The next back
        // offers the exit dialog instead.
        a.onBackPressed();
        assertTrue(popup() instanceof RatingDialog);
        popup().findViewById(R.id.Like).performClick();
        assertEquals(store, started().getDataString());
        a.onBackPressed();
        assertTrue(popup() instanceof ExitCallDialog);
        popup().findViewById(R.id.tvCancel).performClick();
        // Cancel opens the store after a delay: nothing has started at 299 ms, and the store opens
        // at 299 + 1 = 300 ms.
        idle(299);
        assertNull(started());
        idle(1);
        assertEquals(store, started().getDataString());
        a.onBackPressed();
        // The third back shows the exit dialog again, and its exit button finishes the home
        // activity.
        popup().findViewById(R.id.tvExit).performClick();
        assertTrue(a.isFinishing());
    }
}
