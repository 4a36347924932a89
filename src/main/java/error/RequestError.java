/*
 * Pairs a request error code with a message. ApiService fills the message from the failing
 * exception, so the message may be null.
 */
package error;

import errorcode.RequestErrorCode;

public class RequestError {
    private final RequestErrorCode code;
    private final String message;

    public RequestError(RequestErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public RequestErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
