/*
 * The connection arrives before it is sent, so request properties or timeouts set here apply to
 * that call.
 */
package network;

import java.net.HttpURLConnection;

/**
 * Set by the calling app (FaceSdkCore.setClientListener): sees every call to the face API before it is
 * sent, e.g. to add its own headers.
 */
public interface ClientListener {
    void onPrepareRequest(HttpURLConnection connection);
}
