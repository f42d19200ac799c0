/*
 * Home-grid entry for a cloned package, labelled from the device or from the given label. It can
 * be reordered and compares by package and user id.
 */
package io.virtualapp.home.models;

import android.content.Context;

/**
 * A clone in virtual user 0.
 */
public class PackageAppData extends AppData {

    public PackageAppData(Context context, String packageName, String label) {
        loadFromDevice(context, packageName, label);
    }

    @Override
    public boolean canReorder() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class match means a subclass instance never equals a base instance, even for
        // the same package and user.
        if (o == null || o.getClass() != getClass()) return false;
        PackageAppData other = (PackageAppData) o;
        return getUserId() == other.getUserId() && packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike.
        return packageName.hashCode() * 31 + getUserId();
    }
}
