/*
 * Both outcomes arrive through one onResult, as a boolean plus an InitError.
 */
package callback;

import error.InitError;

/**
 * Told once whether the SDK's initialization succeeded; error is null on success.
 */
public interface InitCallback {
    void onResult(boolean success, InitError error);
}
