package com.ralnevio.facesdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import callback.LivenessCallback;
import callback.LivenessFinishCallback;
import callback.FaceCaptureCallback;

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
    protected LivenessFinishCallback livenessCompletion;
    protected boolean capturing;
    protected WeakReference resultListener;
    protected String serviceUrl = null;
    protected FaceHelper cacheStore;
    protected View.OnClickListener clickListener;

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
