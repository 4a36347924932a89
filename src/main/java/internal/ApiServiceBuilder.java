/*
 * Collects the base URL and the optional listeners, then build creates an ApiService. A listener
 * that is never set stays null, and ApiService then skips its hook. SessionHandler uses this
 * builder per request and sets only the client listener.
 */
package internal;

import network.ClientListener;
import network.RequestListener;

public class ApiServiceBuilder {
    private final String url;
    private ClientListener clientListener;
    private RequestListener requestListener;

    public ApiServiceBuilder(String url) {
        this.url = url;
    }

    public ApiServiceBuilder setClientListener(ClientListener clientListener) {
        this.clientListener = clientListener;
        return this;
    }

    public ApiServiceBuilder setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    public ApiService build() {
        return new ApiService(url, clientListener, requestListener);
    }
}
