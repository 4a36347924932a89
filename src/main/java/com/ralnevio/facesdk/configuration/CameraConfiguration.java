/*
 * Shared settings of a camera screen that can be passed in an intent as a Parcelable. They are the
 * camera id (-1 by default), three view switches that default to on, and an optional UI fragment
 * class. The parcel layout is four ints followed by the class name string, and the Parcel
 * constructor must read them in the same order writeToParcel writes them. Subclasses add a CREATOR
 * and reuse this layout.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every camera screen is started with: which camera (-1: the first front one), the buttons and info
 * view it shows, and the UI fragment class (null: the default one).
 */
public abstract class CameraConfiguration implements Parcelable {
    /**
     * Package-private so builders in this package can set the fields directly; code elsewhere only
     * reads them through the getters.
     */
    int cameraId = -1;
    boolean infoViewEnabled = true;
    boolean lightButtonEnabled = true;
    boolean swapButtonEnabled = true;
    Class<?> uiFragmentClass;

    CameraConfiguration() {
    }

    /**
     * Must read in the same order writeToParcel writes; a change in one must be made in the other,
     * or every later field comes back wrong.
     */
    CameraConfiguration(Parcel in) {
        cameraId = in.readInt();
        infoViewEnabled = in.readInt() != 0;
        lightButtonEnabled = in.readInt() != 0;
        swapButtonEnabled = in.readInt() != 0;
        uiFragmentClass = readClass(in);
    }

    /**
     * A class is sent by its name, since Parcel cannot write a Class object directly.
     */
    static Class readClass(Parcel in) {
        String name = in.readString();
        try {
            // A null name or a class missing from this process both give null.
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cameraId);
        out.writeInt(infoViewEnabled ? 1 : 0);
        out.writeInt(lightButtonEnabled ? 1 : 0);
        out.writeInt(swapButtonEnabled ? 1 : 0);
        // null is written for a missing class and read back as null, so the round trip keeps "no
        // class".
        out.writeString(uiFragmentClass == null ? null : uiFragmentClass.getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isInfoViewEnabled() {
        return infoViewEnabled;
    }

    public boolean isLightButtonEnabled() {
        return lightButtonEnabled;
    }

    public boolean isSwapButtonEnabled() {
        return swapButtonEnabled;
    }

    public Class<?> getUiFragmentClass() {
        return uiFragmentClass;
    }
}
