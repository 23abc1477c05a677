/*
 * Stands in for the Dart client in the start runner. Build it after the activity has attached the
 * plug-in, so its listeners register on live channels. From then on, events collects every
 * successful event per stream, and call blocks until an answer arrives by pumping the host.
 */
package host;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.dalrivik.BoxVpnService;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Dart side on the messenger: listens on the five event channels and makes method calls
 * on the v2ray_box channel, waiting for their answers. Each answer and event is also printed.
 */
public final class Dart {
    /**
     * Each name is appended to "v2ray_box/" to form the event channel listened on.
     */
    public static final String[] STREAMS = {"service_state", "events", "status", "ping", "logs"};
    /** An error answer. */
    public record Error(String code, String message) {
    }

    /**
     * Concurrent collections let sinks add events from any thread while a reader iterates.
     */
    public final Map<String, List<Object>> events = new ConcurrentHashMap<>();
    private final AndroidHost host;
    private final BinaryMessenger messenger;
    private final Consumer<String> out;

    public Dart(AndroidHost host, BinaryMessenger messenger, Consumer<String> out) {
        this.host = host;
        this.messenger = messenger;
        this.out = out;
        for (String stream : STREAMS) {
            events.put(stream, new CopyOnWriteArrayList<>());
            messenger.listen("v2ray_box/" + stream, new EventChannel.EventSink() {
                public void success(Object event) {
                    events.get(stream).add(event);
                    out.accept("event " + stream + ": " + BoxVpnService.json.encode(event));
                }

                // Error events are printed only and are not stored in events.
                public void error(String code, String message, Object details) {
                    out.accept("event error " + stream + ": " + code + " " + message);
                }

                public void endOfStream() {
                }
            });
        }
    }

    /** The answer's value, an Error, or "not implemented"; null when none came in 30 s. */
    public Object call(String method, Object arguments) {
        // Stays null until a callback runs, which is what waitFor polls for.
        AtomicReference<Object> answer = new AtomicReference<>();
        messenger.send("v2ray_box", method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                out.accept("answer " + method + ": " + BoxVpnService.json.encode(result));
                // A null success is stored as the string "null", so it still counts as an answer.
                answer.set(result == null ? "null" : result);
            }

            public void error(String code, String message, Object details) {
                out.accept("error " + method + ": " + code + " " + message);
                answer.set(new Error(code, message));
            }

            public void notImplemented() {
                out.accept("not implemented: " + method);
                answer.set("not implemented");
            }
        });
        // Waits up to 30 s of real time while pumping, so answers posted to the main looper get
        // through. On timeout it prints a note and returns null.
        if (!host.waitFor(() -> answer.get() != null, 30_000)) out.accept("no answer: " + method);
        return answer.get();
    }
}
