package listener;

import network.ClientListener;

/**
 * What the calling app hands to FaceSdkCore.setClientListener; the face API requests see it as
 * their ClientListener.
 */
public interface ResultListener extends ClientListener {
}
