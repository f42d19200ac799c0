/*
 * Carries the package name, APK path and label of a picked app across intents as a Parcelable.
 * CREATOR rebuilds instances on the receiving side.
 */
package io.virtualapp.home.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device app picked for cloning.
 */
public class AppInfoLite implements Parcelable {
    public String packageName;
    /**
     * Null when the resolved activity had no application info.
     */
    public String path;
    public String label;

    public AppInfoLite(String packageName, String path, String label) {
        this.packageName = packageName;
        this.path = path;
        this.label = label;
    }

    /**
     * Must read the strings in exactly the order writeToParcel writes them: packageName, path,
     * label. A mismatch would swap fields silently.
     */
    protected AppInfoLite(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
