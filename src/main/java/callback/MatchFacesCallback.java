/*
 * Completion for FaceApiClient.matchFaces; the whole answer arrives as one MatchFacesResponse.
 */
package callback;

import match.MatchFacesResponse;

/**
 * Gets the face API's answer to a match request.
 */
public interface MatchFacesCallback {
    void onResult(MatchFacesResponse response);
}
