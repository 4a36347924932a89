package listener;

import network.RequestListener;

/**
 * What the calling app hands to FaceSdkCore.setResultListener; the screens' requests see it as
 * their RequestListener.
 */
public interface HelperListener extends RequestListener {
}
