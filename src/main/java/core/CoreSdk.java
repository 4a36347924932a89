package core;

import android.content.Context;

import java.io.File;

import callback.InitCallback;
import error.InitError;
import errorcode.InitErrorCode;

/**
 * The SDK's on-device core: its init prepares the working folder the capture screens record into.
 */
public final class CoreSdk {
    /** True while an init runs; FaceSdkCore turns a second init away meanwhile. */
    public static volatile boolean initInProgress;
    private static volatile boolean initSucceeded;

    private CoreSdk() {
    }

    public static void init(Context context, InitCallback completion) {
        initInProgress = true;
        File folder = new File(context.getApplicationContext().getFilesDir(), "FaceVideo");
        boolean success = folder.isDirectory() || folder.mkdirs();
        initSucceeded = success;
        initInProgress = false;
        completion.onResult(success, success ? null : new InitError(InitErrorCode.INIT_FAILED));
    }

    /** Whether the last init succeeded. */
    public static boolean checkInitResult() {
        return initSucceeded;
    }
}
