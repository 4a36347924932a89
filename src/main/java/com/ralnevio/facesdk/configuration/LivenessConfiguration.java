package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import kf.LivenessStep;
import mf.LivenessFlow;

/**
 * Configuration of the liveness screen: the steps it skips, how many attempts it allows (0 or less: no
 * limit), metadata sent with the session, whether the last known location is read, and a flow fragment
 * class in place of the default one.
 */
public class LivenessConfiguration extends CameraConfiguration {

    public static final Parcelable.Creator<LivenessConfiguration> CREATOR = new Parcelable.Creator<LivenessConfiguration>() {
        @Override
        public LivenessConfiguration createFromParcel(Parcel in) {
            return new LivenessConfiguration(in);
        }

        @Override
        public LivenessConfiguration[] newArray(int size) {
            return new LivenessConfiguration[size];
        }
    };

    private boolean locationEnabled;
    private Class<? extends LivenessFlow> customFragment;
    private String metadata;
    private LivenessStep[] skipSteps = new LivenessStep[0];
    private int attemptsCount;

    LivenessConfiguration() {
    }

    @SuppressWarnings("unchecked")
    LivenessConfiguration(Parcel in) {
        super(in);
        locationEnabled = in.readInt() != 0;
        customFragment = (Class<? extends LivenessFlow>) readClass(in);
        metadata = in.readString();
        String[] steps = in.createStringArray();
        skipSteps = new LivenessStep[steps.length];
        for (int i = 0; i < steps.length; i++) {
            skipSteps[i] = LivenessStep.valueOf(steps[i]);
        }
        attemptsCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(locationEnabled ? 1 : 0);
        out.writeString(customFragment == null ? null : customFragment.getName());
        out.writeString(metadata);
        String[] steps = new String[skipSteps.length];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = skipSteps[i].name();
        }
        out.writeStringArray(steps);
        out.writeInt(attemptsCount);
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public Class<? extends LivenessFlow> getCustomFragment() {
        return customFragment;
    }

    public String getMetadata() {
        return metadata;
    }

    public LivenessStep[] getSkipSteps() {
        return skipSteps;
    }

    public int getAttemptsCount() {
        return attemptsCount;
    }

    public static class LivenessConfigurationBuilder {
        private final LivenessConfiguration configuration = new LivenessConfiguration();

        public LivenessConfigurationBuilder cameraId(int cameraId) {
            configuration.cameraId = cameraId;
            return this;
        }

        public LivenessConfigurationBuilder locationEnabled(boolean enabled) {
            configuration.locationEnabled = enabled;
            return this;
        }

        public LivenessConfigurationBuilder customFragment(Class<? extends LivenessFlow> customFragment) {
            configuration.customFragment = customFragment;
            return this;
        }

        public LivenessConfigurationBuilder metadata(String metadata) {
            configuration.metadata = metadata;
            return this;
        }

        public LivenessConfigurationBuilder skipSteps(LivenessStep... steps) {
            configuration.skipSteps = steps;
            return this;
        }

        public LivenessConfigurationBuilder attemptsCount(int attemptsCount) {
            configuration.attemptsCount = attemptsCount;
            return this;
        }

        public LivenessConfiguration build() {
            return configuration;
        }
    }
}
