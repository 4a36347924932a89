/*
 * Reasons a face match yields no similarity score.
 */
package errorcode;

public enum MatchErrorCode {
    PROCESSING_FAILED,
    /** The face API could not be reached or answered with an error. */
    API_CALL_FAILED,
    /** An image of the request holds no face. */
    NO_FACE_DETECTED
}
