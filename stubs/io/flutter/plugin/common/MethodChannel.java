// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common) over the in-process BinaryMessenger.
// Replies travel as the codec's envelopes would: a one-item list for success, [code, message,
// details] for an error, null for notImplemented. Like the engine, a call may be answered only once,
// and a handler that throws answers with an error.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
            } else {
                List<?> envelope = (List<?>) reply;
                if (envelope.size() == 1) {
                    callback.success(envelope.get(0));
                } else {
                    callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
                }
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handleCall(handler, (MethodCall) message, reply);
            } catch (RuntimeException e) {
                // like the engine: a handler that throws answers Dart with an "error" reply
                reply.reply(Arrays.asList("error", e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }

    private static void handleCall(MethodCallHandler handler, MethodCall call, BinaryMessenger.BinaryReply reply) {
        handler.onMethodCall(call, new Result() {
            private boolean replied;

            private void submit(Object envelope) {
                if (replied) {
                    throw new IllegalStateException("Reply already submitted");
                }
                replied = true;
                reply.reply(envelope);
            }

            @Override
            public void success(Object result) {
                submit(Collections.singletonList(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                submit(Arrays.asList(errorCode, errorMessage, errorDetails));
            }

            @Override
            public void notImplemented() {
                submit(null);
            }
        });
    }
}
