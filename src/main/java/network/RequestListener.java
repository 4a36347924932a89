/*
 * One callback per call: path identifies the request and statusCode gives the HTTP status.
 */
package network;

/**
 * Set by the calling app (FaceSdkCore.setResultListener): told the outcome of each call to the face API,
 * statusCode -1 when no answer came.
 */
public interface RequestListener {
    void onRequestFinished(String path, int statusCode);
}
