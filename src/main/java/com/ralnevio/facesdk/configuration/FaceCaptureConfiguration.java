/*
 * The face capture form of CameraConfiguration, with no fields of its own. Its CREATOR rebuilds
 * instances from a parcel through the base layout, and a builder sets the base fields through
 * chained calls. The builder works on a single instance and hands that same instance out from
 * build.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration of the face capture screen.
 */
public class FaceCaptureConfiguration extends CameraConfiguration {

    /**
     * Parcelable requires this static CREATOR field on the concrete class; without it an instance
     * cannot be read back from an intent.
     */
    public static final Parcelable.Creator<FaceCaptureConfiguration> CREATOR = new Parcelable.Creator<FaceCaptureConfiguration>() {
        @Override
        public FaceCaptureConfiguration createFromParcel(Parcel in) {
            return new FaceCaptureConfiguration(in);
        }

        @Override
        public FaceCaptureConfiguration[] newArray(int size) {
            return new FaceCaptureConfiguration[size];
        }
    };

    FaceCaptureConfiguration() {
    }

    /**
     * Reads only the base fields, which is the whole layout because this class adds none.
     */
    FaceCaptureConfiguration(Parcel in) {
        super(in);
    }

    public static class FaceCaptureConfigurationBuilder {
        /**
         * Setters change this one object. build returns it without copying, so later builder calls
         * also change a configuration already built, and repeated builds return the same object.
         */
        private final FaceCaptureConfiguration configuration = new FaceCaptureConfiguration();

        public FaceCaptureConfigurationBuilder cameraId(int cameraId) {
            configuration.cameraId = cameraId;
            return this;
        }

        public FaceCaptureConfigurationBuilder infoViewEnabled(boolean enabled) {
            configuration.infoViewEnabled = enabled;
            return this;
        }

        public FaceCaptureConfigurationBuilder lightButtonEnabled(boolean enabled) {
            configuration.lightButtonEnabled = enabled;
            return this;
        }

        public FaceCaptureConfigurationBuilder swapButtonEnabled(boolean enabled) {
            configuration.swapButtonEnabled = enabled;
            return this;
        }

        public FaceCaptureConfigurationBuilder uiFragmentClass(Class<?> uiFragmentClass) {
            configuration.uiFragmentClass = uiFragmentClass;
            return this;
        }

        /**
         * Fields not set keep the base defaults: camera -1, all three switches on, no fragment
         * class.
         */
        public FaceCaptureConfiguration build() {
            return configuration;
        }
    }
}
