/*
 * Reasons a face detect request yields no result.
 */
package errorcode;

public enum RequestErrorCode {
    REQUEST_FAILED,
    /** The face API could not be reached or answered with an error. */
    API_CALL_FAILED
}
