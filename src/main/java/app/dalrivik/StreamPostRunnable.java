/*
 * Hands one value to a Flutter event sink when posted to the main thread. The kind chooses both
 * the sink and the type value is cast to, so a kind that does not match its value throws
 * ClassCastException.
 */
package app.dalrivik;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import state.ServiceState;

/**
 * Sends to a stream on the UI thread: kind 4 the service state to the state stream, kind 5 an
 * alert to the event stream. Nothing is sent when the stream has no sink.
 */
public final class StreamPostRunnable implements Runnable {
    public final int kind;
    public final BoxVpnService service;
    public final Object value;

    public StreamPostRunnable(int kind, BoxVpnService service, Object value) {
        this.kind = kind;
        this.service = service;
        this.value = value;
    }

    @Override
    public final void run() {
        // Every kind other than 4 takes the event branch, not only 5.
        if (this.kind == 4) {
            EventChannel.EventSink sink = this.service.serviceStateSink;
            if (sink != null) {
                // Sends the enum name, for example {status: Started}.
                sink.success(MapsKt.mapOf(new Pair("status", ((ServiceState) this.value).name())));
            }
        } else {
            EventChannel.EventSink sink = this.service.eventSink;
            // The cast comes before the null check, so a value of the wrong type throws even with
            // no listener.
            ServiceEvent event = (ServiceEvent) this.value;
            if (sink != null) {
                // The message may be null; the map then carries a null message.
                sink.success(MapsKt.mapOf(new Pair[]{new Pair("alert", event.alert.name()), new Pair("message", event.message)}));
            }
        }
    }
}
