package core;

import java.lang.ref.WeakReference;

import internal.ApiService;
import internal.ApiServiceBuilder;
import network.ClientListener;
import network.RequestListener;

/**
 * Builds the face API service for one base URL with the app's listeners (held weakly; either may be null).
 */
public final class ApiServiceFactory {

    private ApiServiceFactory() {
    }

    public static ApiService create(String url, WeakReference clientListener, WeakReference requestListener) {
        ApiServiceBuilder builder = new ApiServiceBuilder(url);
        if (clientListener != null) {
            builder.setClientListener((ClientListener) clientListener.get());
        }
        if (requestListener != null) {
            builder.setRequestListener((RequestListener) requestListener.get());
        }
        return builder.build();
    }
}
