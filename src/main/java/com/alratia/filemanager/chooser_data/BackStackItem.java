/*
 * One entry of the chooser's navigation stack, holding a path and a display name. It is Parcelable
 * and writes and reads its fields in a fixed order.
 */
package com.alratia.filemanager.chooser_data;

import android.os.Parcel;
import android.os.Parcelable;

public class BackStackItem implements Parcelable {
    private String path;
    private String name;

    /**
     * AbstractChooser passes cloud item ids as the path and uses an empty name for the root.
     */
    public BackStackItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    protected BackStackItem(Parcel in) {
        // Fields must be read in the same order writeToParcel writes them (path, then name), or
        // the values swap.
        path = in.readString();
        name = in.readString();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(name);
    }

    public static final Creator<BackStackItem> CREATOR = new Creator<BackStackItem>() {
        @Override
        public BackStackItem createFromParcel(Parcel in) {
            return new BackStackItem(in);
        }

        @Override
        public BackStackItem[] newArray(int size) {
            return new BackStackItem[size];
        }
    };
}
