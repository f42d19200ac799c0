package io.virtualapp.home.models;

import android.content.Context;

/**
 * A further clone of a package, in a virtual user above 0. Its tile shows the space number
 * (userId + 1) and the VIP label, since launching it needs VIP.
 */
public class MultiplePackageAppData extends PackageAppData {
    public int userId;

    public MultiplePackageAppData(Context context, String packageName, int userId, String label) {
        super(context, packageName, label);
        this.userId = userId;
        this.isVip = true;
    }

    @Override
    public int getUserId() {
        return userId;
    }
}
