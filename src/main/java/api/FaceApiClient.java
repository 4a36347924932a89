/*
 * Declares two face API requests that return nothing; each answer goes to the completion callback
 * passed with it, either a RequestCallback or a MatchFacesCallback.
 */
package api;

import callback.MatchFacesCallback;
import callback.RequestCallback;
import photocheck.ImageVariant;
import request.MatchFacesRequest;

/**
 * Direct calls to the face API, without FaceSdkCore's input checks.
 */
public interface FaceApiClient {
    void detectFaces(ImageVariant image, RequestCallback completion);

    void matchFaces(MatchFacesRequest request, MatchFacesCallback completion);
}
