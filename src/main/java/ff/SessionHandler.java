/*
 * Both requests follow the same path. The caller's thread builds an ApiService and captures the
 * listeners. The work is queued on one worker thread that builds the request JSON and makes the
 * blocking service call. The answer, or any exception, is turned into a Session or
 * LivenessResponse. deliver then posts that result to the main thread. release sets a flag that
 * deliver checks when each post runs, so nothing reaches the screen afterwards.
 */
package ff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import df.ResultCodes;

import error.LivenessError;

import errorcode.LivenessErrorCode;

import internal.ApiService;
import internal.ApiServiceBuilder;
import internal.Session;

import kf.LivenessOutcome;

import logging.Logger;

import network.ClientListener;

import result.LivenessResult;
import result.LivenessResultBuilder;

/**
 * The liveness screen's link to the face API service: creates a session, sends the best frame and hands the
 * verdict back on the main thread. Requests run one at a time off the main thread.
 */
public final class SessionHandler {

    private final String serviceUrl;
    private final SessionCallback sessionCallback;
    /**
     * This listener applies only to ApiService objects built after it is set, because service()
     * reads it per request.
     */
    private ClientListener clientListener;
    private LivenessResponseListener responseListener;
    /**
     * With a single thread, requests run in the order they were submitted, so a session request
     * queued before a frame is answered first.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The flag is volatile because release writes it on the caller's thread while posted callbacks
     * read it on the main thread.
     */
    private volatile boolean released;

    SessionHandler(String serviceUrl, WeakReference<SessionCallback> sessionCallback) {
        this.serviceUrl = serviceUrl;
        // The screen keeps only this handler, so the callback it hands over weakly is held here until release.
        this.sessionCallback = sessionCallback != null ? sessionCallback.get() : null;
    }

    public void setClientListener(WeakReference clientListener) {
        Object listener = clientListener != null ? clientListener.get() : null;
        // A cleared reference, or an object that is not a ClientListener, leaves no listener, so
        // requests go out without the prepare hook.
        this.clientListener = listener instanceof ClientListener ? (ClientListener) listener : null;
    }

    public void setResponseListener(WeakReference<LivenessResponseListener> responseListener) {
        // The listener is read when sendFrame is called, so a change affects only frames sent
        // after it.
        this.responseListener = responseListener != null ? responseListener.get() : null;
    }

    /**
     * Asks the service for a new session. The callback gets the session, or one whose error tells why
     * there is none.
     */
    public void createSession(String metadata, int brightness, JSONObject device) {
        ApiService service = service();
        executor.execute(() -> {
            Session session;
            try {
                JSONObject request = new JSONObject()
                        .put("metadata", metadata)
                        .put("brightness", brightness)
                        .put("device", device);
                JSONObject answer = service.createLivenessSession(request);
                // A missing sessionId makes getString throw, which yields the error session below.
                // A missing metadata falls back to the value that was sent.
                session = new Session(answer.getString("sessionId"), answer.optString("metadata", metadata), null);
            } catch (Exception e) {
                Logger.error(e);
                // A failed call still produces a session, with a null id and the error, so the
                // callback always gets exactly one answer.
                session = new Session(null, metadata, new LivenessError(LivenessErrorCode.API_CALL_FAILED));
            }
            Session created = session;
            deliver(() -> {
                if (sessionCallback != null) {
                    sessionCallback.onSessionCreated(created);
                }
            });
        });
    }

    /**
     * Sends a frame of the session for the service's verdict. A passed verdict ends the session; a failed
     * one may be retried with the failure's title and message.
     */
    public void sendFrame(Context context, String id, byte[] frame, String requestBody, String sessionId, String metadata) {
        ApiService service = service();
        // The listener is captured now, so replacing it later does not redirect a frame that is
        // already queued.
        LivenessResponseListener listener = responseListener;
        executor.execute(() -> {
            LivenessResponse response;
            try {
                JSONObject request = new JSONObject()
                        .put("id", id)
                        .put("sessionId", sessionId)
                        .put("metadata", metadata)
                        .put("requestBody", requestBody)
                        .put("image", Base64.encodeToString(frame, Base64.NO_WRAP));
                JSONObject answer = service.sendLivenessFrame(request);
                LivenessOutcome outcome = LivenessOutcome.fromValue(answer.optString("liveness"));
                LivenessResult result = new LivenessResultBuilder()
                        .setLiveness(outcome)
                        .setDetails(metadata, answer.optString("sessionId", sessionId), null,
                                new Bitmap[] {BitmapFactory.decodeByteArray(frame, 0, frame.length)})
                        .build();
                // Only PASSED ends the session. Any other outcome, including one that fromValue
                // does not recognise, stays open for a retry with the failed title and message.
                response = new LivenessResponse(result, outcome == LivenessOutcome.PASSED,
                        new int[] {ResultCodes.failedTitle, ResultCodes.failedMessage});
            } catch (Exception e) {
                Logger.error(e);
                LivenessResult result = new LivenessResultBuilder()
                        .setDetails(metadata, sessionId, new LivenessError(LivenessErrorCode.API_CALL_FAILED), null)
                        .build();
                // A failed call is final and offers no retry text. Its result carries only the
                // error and the ids.
                response = new LivenessResponse(result, true, null);
            }
            LivenessResponse answered = response;
            deliver(() -> {
                if (listener != null) {
                    listener.onResponse(answered);
                }
            });
        });
    }

    /** Drops pending requests; nothing is delivered after this. */
    public void release() {
        released = true;
        // shutdownNow interrupts the request in flight and drops queued ones. Later createSession
        // or sendFrame calls are rejected with RejectedExecutionException.
        executor.shutdownNow();
    }

    private void deliver(Runnable callback) {
        mainHandler.post(() -> {
            // The flag is checked when the post runs on the main thread, so callbacks that were
            // posted just before release are dropped too.
            if (!released) {
                callback.run();
            }
        });
    }

    private ApiService service() {
        // A new ApiService is built for each request, with no request listener attached.
        ApiServiceBuilder builder = new ApiServiceBuilder(serviceUrl);
        if (clientListener != null) {
            builder.setClientListener(clientListener);
        }
        return builder.build();
    }
}
