package io.virtualapp.home.models;

import android.content.Context;

/**
 * A further clone of a package, in a virtual user above 0. Its tile shows the space number
 * (userId + 1) and the VIP label, since launching it needs VIP.
 */
public class MultiplePackageAppData extends AppData {
    public int userId;

    public MultiplePackageAppData(Context context, String packageName, int userId, String label) {
        this.userId = userId;
        this.isVip = true;
        loadFromDevice(context, packageName, label);
    }

    @Override
    public int getUserId() {
        return userId;
    }

    @Override
    public boolean canReorder() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass()) return false;
        MultiplePackageAppData other = (MultiplePackageAppData) o;
        return userId == other.userId && packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() * 31 + userId;
    }
}
