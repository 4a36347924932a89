/*
 * Does one blocking JSON POST on whatever thread runs it, then posts the outcome to the activity's
 * UI thread. A 200 reply body goes to onFinish. Any exception, including a non-200 status turned
 * into an IOException, goes to onError. Each instance holds one fixed URL, body and callback.
 */
package com.brivivan.qzf.paytypesdk.http;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body to a URL and hands the answer, or the exception, to the callback on the
 * activity's main thread.
 */
public class HttpRequest implements Runnable {

    /**
     * Applied separately to connecting and to each read, so a slow reply can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String body;
    private final Activity activity;
    private final HttpCallback callback;

    public HttpRequest(String url, String body, Activity activity, HttpCallback callback) {
        this.url = url;
        this.body = body;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The whole request, including the network wait, runs here on the calling thread, so
            // run() must not be called on the main thread.
            final String response = post();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(response);
                }
            });
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    private String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is always sent as UTF-8, matching the charset declared in the header above.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            // The body must be written and closed before getResponseCode, which waits for the
            // server's reply.
            out.close();
            int status = connection.getResponseCode();
            // Only 200 counts as success. A 201 or a 204, for example, becomes an "HTTP 201" or
            // "HTTP 204" IOException.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1. A 10,000-byte reply, for example, takes
            // three reads of 4096, 4096 and 1808 bytes.
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
