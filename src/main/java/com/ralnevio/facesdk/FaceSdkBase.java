package com.ralnevio.facesdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import callback.LivenessCallback;
import callback.LivenessFinishCallback;
import callback.FaceCaptureCallback;

import com.ralnevio.facesdk.configuration.LivenessConfiguration;

import core.LocalizationCallback;

import helper.FaceHelper;

import java.lang.ref.WeakReference;

import base.BaseSdk;

/**
 * State shared by the SDK singleton and its capture screens.
 */
abstract class FaceSdkBase extends BaseSdk {
    protected boolean initialized;
    protected FaceCaptureCallback captureCallback;
    protected LivenessCallback livenessCallback;
    protected LivenessFinishCallback livenessEventCallback;
    protected boolean capturing;
    protected WeakReference resultListener;
    protected String serviceUrl = null;
    protected FaceHelper cacheStore;
    protected View.OnClickListener clickListener;
    protected LivenessConfiguration sessionConfiguration;
    private WeakReference<LocalizationCallback> localizationCallback;

    /** Held weakly, like the other listeners of the calling app. */
    public void setLocalizationCallback(LocalizationCallback callback) {
        this.localizationCallback = callback == null ? null : new WeakReference<>(callback);
    }

    public WeakReference<LocalizationCallback> getLocalizationCallback() {
        return localizationCallback;
    }

    /**
     * The calling app's text for the string resource, asked by its entry name; the SDK's own text
     * when there is no callback or it answers null.
     */
    public String getLocalizedString(Context context, LocalizationCallback callback, int resId) {
        if (callback != null) {
            String text = callback.getLocalizedString(context.getResources().getResourceEntryName(resId));
            if (text != null) {
                return text;
            }
        }
        return context.getString(resId);
    }

    /**
     * The check line a screen shows while its session runs: the localized text of resId with the
     * first 8 characters of the session key in its %1$s.
     */
    public String createCheckInfo(Context context, String sessionKey, int resId) {
        String key = sessionKey == null ? "" : sessionKey.length() > 8 ? sessionKey.substring(0, 8) : sessionKey;
        return String.format(getLocalizedString(context, getLocalizationCallback() != null
                ? getLocalizationCallback().get() : null, resId), key);
    }

    final void finishCaptureActivity(Context context) {
        // Cleared before broadcasting so a new capture can start even if no screen receives the
        // broadcast.
        this.capturing = false;
        Intent in = new Intent("finishActivity");
        // Limits delivery to receivers inside this app's package.
        in.setPackage(context.getPackageName());
        context.sendBroadcast(in);
    }
}
