/*
 * An immutable match result. similarity is a boxed Double, so it can be null, e.g. when only an
 * error was set.
 */
package match;

import error.MatchError;

/**
 * The face API's answer to a match: how alike the two faces are (0 to 1), or the error.
 */
public class MatchFacesResponse {
    private final Double similarity;
    private final MatchError error;

    /**
     * Package-private, so responses come from MatchResultBuilder.
     */
    MatchFacesResponse(Double similarity, MatchError error) {
        this.similarity = similarity;
        this.error = error;
    }

    public Double getSimilarity() {
        return similarity;
    }

    public MatchError getError() {
        return error;
    }
}
