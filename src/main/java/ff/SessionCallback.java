/*
 * Called on the main thread once per createSession, unless the handler was released.
 */
package ff;

import internal.Session;

/**
 * Gets the liveness session the service created, or one carrying the error that stopped it.
 */
public interface SessionCallback {
    void onSessionCreated(Session session);
}
