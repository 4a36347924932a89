// Stand-in for Flutter's EventChannel (io.flutter.plugin.common) over the in-process BinaryMessenger.
// Dart's side sends MethodCall "listen" / "cancel"; events go back as one-item lists.
package io.flutter.plugin.common;

import java.util.Collections;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if (call.method.equals("listen")) {
                // Unlike Flutter's channel, a second listen does not cancel the first, and this
                // sink keeps sending after cancel and has no error or end-of-stream.
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, Collections.singletonList(event), null);
                    }
                });
                reply.reply(Collections.singletonList(null));
            } else if (call.method.equals("cancel")) {
                handler.onCancel(call.arguments);
                reply.reply(Collections.singletonList(null));
            } else {
                reply.reply(null);
            }
        });
    }
}
