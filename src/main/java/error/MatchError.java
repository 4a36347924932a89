/*
 * Pairs a match error code with a message. ApiService fills the message from the service's error
 * text or from the exception's message.
 */
package error;

import errorcode.MatchErrorCode;

public class MatchError {
    private final MatchErrorCode code;
    private final String message;

    public MatchError(MatchErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public MatchErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
