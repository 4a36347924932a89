package core;

import api.FaceApiClient;
import callback.MatchFacesCallback;
import callback.RequestCallback;
import internal.ApiService;
import photocheck.ImageVariant;
import request.MatchFacesRequest;

/**
 * The FaceApiClient FaceSdkCore hands out; it calls whichever service was set last.
 */
public class ApiClient implements FaceApiClient {
    private ApiService service;

    public void setService(ApiService service) {
        this.service = service;
    }

    @Override
    public void detectFaces(ImageVariant image, RequestCallback completion) {
        service.detectFaces(image, completion);
    }

    @Override
    public void matchFaces(MatchFacesRequest request, MatchFacesCallback completion) {
        service.matchFaces(request, completion);
    }
}
