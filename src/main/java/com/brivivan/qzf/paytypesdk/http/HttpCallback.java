/*
 * Receives either the response text or the exception from one HttpRequest. HttpRequest calls
 * exactly one of them.
 */
package com.brivivan.qzf.paytypesdk.http;

/**
 * Answer of one HttpRequest, delivered on the main thread.
 */
public interface HttpCallback {
    void onFinish(String response);

    void onError(Exception e);
}
