// Stand-in for Flutter's BinaryMessenger. No Dart runs here: the messenger holds each channel's
// handler, and the host plays the Dart side through send, listen and cancel. Messages pass as
// objects, with no codec bytes.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class BinaryMessenger {
    private final Map<String, Object> handlers = new ConcurrentSkipListMap<>();

    /** A null handler removes the channel, as in Flutter. */
    void setHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    public Set<String> channels() {
        return handlers.keySet();
    }

    /** A method call from the Dart side; a channel without a handler answers notImplemented. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof MethodChannel.MethodCallHandler)) {
            result.notImplemented();
            return;
        }
        try {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            // As in Flutter, a handler that throws answers an error.
            result.error("error", e.getMessage(), null);
        }
    }

    /**
     * onListen always gets null arguments and a channel without a stream handler throws, whereas
     * Flutter passes Dart's arguments and sends an empty reply.
     */
    public void listen(String channel, EventChannel.EventSink sink) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(null, sink);
    }

    public void cancel(String channel) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onCancel(null);
    }
}
