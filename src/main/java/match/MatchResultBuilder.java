/*
 * A fluent builder for MatchFacesResponse. Each setter returns the builder, and any field never
 * set stays null.
 */
package match;

import error.MatchError;

public class MatchResultBuilder {
    private Double similarity;
    private MatchError error;

    /**
     * The primitive is boxed when stored, so once this is called the similarity is never null.
     */
    public MatchResultBuilder setSimilarity(double similarity) {
        this.similarity = similarity;
        return this;
    }

    public MatchResultBuilder setError(MatchError error) {
        this.error = error;
        return this;
    }

    public MatchFacesResponse build() {
        return new MatchFacesResponse(similarity, error);
    }
}
