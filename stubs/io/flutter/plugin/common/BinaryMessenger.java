// Stand-in for the Flutter engine's BinaryMessenger (io.flutter.plugin.common): an in-process host
// passes plain Java objects between the platform side and the Dart side instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Delivers the message to the other side's handler of this channel; with none, the reply is null. */
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
