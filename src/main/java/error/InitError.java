/*
 * Holds an init error code that is set at construction and has no message.
 */
package error;

import errorcode.InitErrorCode;

public class InitError {
    private final InitErrorCode code;

    public InitError(InitErrorCode code) {
        this.code = code;
    }

    public InitErrorCode getCode() {
        return code;
    }
}
