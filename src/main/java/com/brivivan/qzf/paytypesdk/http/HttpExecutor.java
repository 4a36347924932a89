/*
 * Holds one process-wide cached thread pool on which request runnables can be run off the main
 * thread. It has no upper bound, and idle threads are reused or time out.
 */
package com.brivivan.qzf.paytypesdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the SDK's requests.
 */
public final class HttpExecutor {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpExecutor() {
    }
}
