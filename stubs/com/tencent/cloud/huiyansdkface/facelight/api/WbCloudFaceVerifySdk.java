// Stand-in for Tencent's cloud face verification SDK. Its login checks the caller's licence with
// Tencent's server, which cannot be had: missing inputs fail as a parameter error, and every other
// login is refused. Verification needs a login, so it fails too. Answers come on the main looper.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    public static class InputData implements Serializable {
        final String[] fields;
        final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.fields = new String[] {faceId, orderNo, appId, version, nonce, userId, sign, licence};
            this.mode = mode;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        InputData input = (InputData) data.getSerializable("inputData");
        boolean missing = context == null || input == null || input.mode == null;
        for (int i = 0; !missing && i < input.fields.length; i++) {
            missing = TextUtils.isEmpty(input.fields[i]);
        }
        WbFaceError error = missing
                ? new WbFaceError("WBFaceErrorDomainParams", "11000", "input parameter missing", "inputData incomplete")
                : new WbFaceError("WBFaceErrorDomainLoginServer", "21000", "licence refused", "licence check failed");
        main.post(() -> listener.onLoginFailed(error));
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceError error = new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "not logged in", "login first");
        main.post(() -> listener.onFinish(new WbFaceVerifyResult(false, null, null, null, error)));
    }

    public void release() {
        // a refused login holds nothing to free
    }
}
