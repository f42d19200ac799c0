/*
 * Tests add-on install flows and the prompts on the home screen. installersCopyOnce runs both
 * installers and checks three things: each copies its bundled asset to the external cache only
 * once, opens the copy through the file provider, and falls back to the internal cache when the
 * external one is unusable. The other tests set up running processes and installed packages to
 * drive the 64-bit plugin popup, the GMS prompt and the engine notice. They check the analytics
 * events, killed processes, toasts and settings intent that result.
 */
package io.virtualapp.addon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.blankj.utilcode.util.*;
import com.game.virtual.dialog.ApkInstaller;
import com.lody.virtual.c_2;
import com.umeng.analytics.MobclickAgent;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;

import io.virtualapp.*;
import io.virtualapp.home.custom.MainActivity;

/** Add-on installers and process, Plugin64 popup, GMS prompt, engine notice. */
@RunWith(RobolectricTestRunner.class)
public class AddonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
        // Marks external storage as mounted so the installers see an external cache to copy into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Dialog shown() {
        // Settling first lets dialogs posted by background work appear. The result is null when no
        // dialog was shown, which gmsPromptAndEngineNotice relies on.
        TestSupport.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(int button) {
        ((androidx.appcompat.app.AlertDialog) shown()).getButton(button).performClick();
        TestSupport.settle();
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void installersCopyOnce() {
        // Index i pairs each installer with its ABI and file name. i = 0 expects
        // io.virtualapp100.addon.arm32.apk from launchAddonInstaller, and i = 1 expects
        // io.virtualapp21.addon.arm64.apk from installAddon.
        Runnable[] run = {() -> AddonInstaller.launchAddonInstaller(app), () -> ApkInstaller.installAddon(app)};
        String[] abi = {"arm32", "arm64"};
        for (int i = 0; i < 2; i++) {
            File copy = new File(app.getExternalCacheDir(), "io.virtualapp" + (i == 0 ? 100 : 21) + ".addon." + abi[i] + ".apk");
            run[i].run();
            assertEquals(ResourceUtils.readAssets2String("io.virtualapp.addon." + abi[i] + ".apk"), FileIOUtils.readFile2String(copy));
            // Overwriting the copy and running the installer again shows that an existing file is
            // kept rather than copied over.
            FileIOUtils.writeFileFromString(copy, "kept");
            run[i].run();
            assertEquals("kept", FileIOUtils.readFile2String(copy));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("content://io.virtualapp.fileProvider/external_cache/" + copy.getName(), intent.getDataString());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            // The flags must match exactly: a new task plus read permission on the content URI,
            // and nothing else.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        }
        AddonInstaller.clearAddonCache(app);
        assertFalse(new File(AddonInstaller.getAddonApkPath(app)).exists());
        File external = app.getExternalCacheDir();
        // Replacing the cache folder with a plain file makes the external copy fail, so
        // installAddon must write into getCacheDir and use the provider's cache path.
        FileUtils.delete(external);
        FileIOUtils.writeFileFromString(external, "no folder"); // the external copy fails
        ApkInstaller.installAddon(app);
        File copy = new File(app.getCacheDir(), "io.virtualapp21.addon.arm64.apk");
        assertEquals(ResourceUtils.readAssets2String("io.virtualapp.addon.arm64.apk"), FileIOUtils.readFile2String(copy));
        assertEquals("content://io.virtualapp.fileProvider/cache/" + copy.getName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void outdatedAddonPlugin64() {
        // Pid 41 is the app and pid 42 the add-on process. Only 42 may be killed once the update
        // is started.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("io.virtualapp", 41, null),
                new ActivityManager.RunningAppProcessInfo("io.virtualapp.addon.arm32", 42, null)));
        TestSupport.installDeviceApp("com.jihai.Dualwhatsappaccounts.addon.arm32", "Add-on"); // the name isAddonInstalled reads
        home().showGmsPrompt();
        Dialog popup = shown();
        // The event is found by its name and "=" in the events' string form, without checking its
        // value.
        assertTrue(MobclickAgent.getEvents().toString().contains("bit_64_dialog=") && popup.isShowing());
        popup.findViewById(R.id.tv_install_btn).performClick();
        TestSupport.settle();
        assertFalse(popup.isShowing());
        assertTrue(MobclickAgent.getEvents().toString().contains("bit_64_install=") && ShadowProcess.wasKilled(42));
        assertFalse(ShadowProcess.wasKilled(41));
    }

    @Test
    public void gmsPromptAndEngineNotice() {
        // The add-on is registered with version code 100 and the GMS package is still absent. In
        // that state showGmsPrompt is expected to show no dialog.
        PackageInfo addon = new PackageInfo();
        addon.packageName = "com.jihai.Dualwhatsappaccounts.addon.arm32";
        addon.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(addon);
        MainActivity main = home();
        main.showGmsPrompt();
        assertNull(shown());
        // Once the GMS package is installed the prompt appears. Its positive button must leave
        // c_2.b() returning true and toast the install_GMS text.
        TestSupport.installDeviceApp(c_2.GMS_PACKAGE, "GMS");
        main.showGmsPrompt();
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(c_2.b());
        assertEquals(main.getString(R.string.install_GMS), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());

        main.showEngineNotice();
        // The engine notice's negative button opens this app's details page in system settings.
        tap(DialogInterface.BUTTON_NEGATIVE);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:io.virtualapp", details.getDataString());
    }
}
