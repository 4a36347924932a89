// Stand-in for the Flutter engine (io.flutter.embedding.engine): an in-process pair of message ends.
// getDartExecutor() is the platform's end that plug-ins get; getDartSide() is the end a host uses to
// play Dart's part. A message, sent on the main thread, reaches the other end's handler at once.
package io.flutter.embedding.engine;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final End platform = new End();
    private final End dart = new End();

    public FlutterEngine() {
        platform.peer = dart;
        dart.peer = platform;
    }

    public BinaryMessenger getDartExecutor() {
        return platform;
    }

    public BinaryMessenger getDartSide() {
        return dart;
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
        private End peer;

        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            // the engine takes messages only on the platform's main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                        + Thread.currentThread().getName());
            }
            BinaryMessageHandler handler = peer.handlers.get(channel);
            if (handler == null) {
                if (callback != null) {
                    callback.reply(null);
                }
                return;
            }
            // The handler runs inside send before it returns here, unlike Flutter's engine, which
            // hands the message across and brings back the reply asynchronously.
            handler.onMessage(message, callback != null ? callback : reply -> { });
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
