package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration of a match request; it holds no settings of its own.
 */
public class MatchFaceConfiguration implements Parcelable {

    public static final Parcelable.Creator<MatchFaceConfiguration> CREATOR = new Parcelable.Creator<MatchFaceConfiguration>() {
        @Override
        public MatchFaceConfiguration createFromParcel(Parcel in) {
            return new MatchFaceConfiguration();
        }

        @Override
        public MatchFaceConfiguration[] newArray(int size) {
            return new MatchFaceConfiguration[size];
        }
    };

    MatchFaceConfiguration() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class MatchFaceConfigurationBuilder {
        public MatchFaceConfiguration build() {
            return new MatchFaceConfiguration();
        }
    }
}
