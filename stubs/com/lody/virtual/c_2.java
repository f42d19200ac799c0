// Stand-in for the virtualization engine (a plain stand-in, not a real engine): Google services
// support. c() says whether the device has Google services, b() whether they are cloned into the
// virtual space, a(userId) clones them there.
package com.lody.virtual;

import com.lody.virtual.client.core.VirtualCore;

public final class c_2 {
    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static final String STORE_PACKAGE = "com.android.vending";

    private c_2() {
    }

    /** Clones Google services (and the store app when the device has it) into userId. */
    public static void a(int userId) {
        if (!c()) return;
        VirtualCore core = VirtualCore.J();
        core.installPackage(GMS_PACKAGE, userId);
        if (core.isPackageInstalledOnDevice(STORE_PACKAGE)) {
            core.installPackage(STORE_PACKAGE, userId);
        }
    }

    /** Whether Google services are cloned into the virtual space (any user). */
    public static boolean b() {
        return VirtualCore.J().getInstalledUsers(GMS_PACKAGE).length > 0;
    }

    /** Whether the device has Google services installed. */
    public static boolean c() {
        return VirtualCore.J().isPackageInstalledOnDevice(GMS_PACKAGE);
    }
}
