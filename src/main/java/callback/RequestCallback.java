/*
 * Completion for FaceApiClient.detectFaces, although its name is generic; it receives a
 * DetectFacesResponse.
 */
package callback;

import detect.DetectFacesResponse;

/**
 * Gets the face API's answer to a detect request.
 */
public interface RequestCallback {
    void onResult(DetectFacesResponse response);
}
