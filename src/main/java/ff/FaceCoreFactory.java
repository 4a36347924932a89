/*
 * Creates a SessionHandler for the service URL and session callback, then attaches the client
 * listener. The response listener is set separately with setResponseListener before frames are
 * sent.
 */
package ff;

import java.lang.ref.WeakReference;

/**
 * Makes the liveness screen's link to the face API service.
 */
public final class FaceCoreFactory {

    private FaceCoreFactory() {
    }

    public static SessionHandler create(String serviceUrl, WeakReference clientListener, WeakReference<SessionCallback> sessionCallback) {
        SessionHandler handler = new SessionHandler(serviceUrl, sessionCallback);
        handler.setClientListener(clientListener);
        return handler;
    }
}
