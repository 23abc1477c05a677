/*
 * Flutter stream handler whose kind picks the service stream it manages: 0 service state, 1
 * events, 2 status, 3 ping, anything else logs. onListen stores the sink on the service; for
 * status and logs it also creates and connects a CommandClient of the matching type. onCancel
 * clears the sink and tears down what onListen set up. These sink fields are state that other
 * classes read before sending, e.g. the ping runnables check pingSink for null.
 */
package app.dalrivik;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import command.CommandClient;
import command.CommandType;
import state.ServiceState;

public final class StreamListener implements EventChannel.StreamHandler {
    public final int kind;
    public final BoxVpnService service;

    public StreamListener(BoxVpnService boxVpnService, int i) {
        this.kind = i;
        this.service = boxVpnService;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onCancel(Object arguments) {
        switch (this.kind) {
            case 0:
                this.service.serviceStateSink = null;
                break;
            case 1:
                this.service.eventSink = null;
                break;
            case 2:
                BoxVpnService boxVpnService = this.service;
                boxVpnService.statusSink = null;
                // The sink is cleared before the client disconnects, and the field is nulled
                // afterwards so a later onListen starts with no client.
                CommandClient statusClient = boxVpnService.statusCommandClient;
                if (statusClient != null) {
                    statusClient.disconnect();
                }
                boxVpnService.statusCommandClient = null;
                break;
            case 3:
                BoxVpnService boxVpnService2 = this.service;
                boxVpnService2.pingSink = null;
                // Closing the ping stream also ends the running ping session.
                boxVpnService2.cancelPing("ping stream cancelled");
                break;
            default:
                BoxVpnService boxVpnService3 = this.service;
                boxVpnService3.logSink = null;
                CommandClient logClient = boxVpnService3.logCommandClient;
                if (logClient != null) {
                    logClient.disconnect();
                }
                boxVpnService3.logCommandClient = null;
                break;
        }
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onListen(Object arguments, EventChannel.EventSink sink) {
        String name;
        switch (this.kind) {
            case 0:
                this.service.serviceStateSink = sink;
                ServiceState serviceState = this.service.serviceStatus.getValue();
                // Sends the current state at once so a new listener need not wait for the next
                // change; a null state is sent as {"status": null}.
                sink.success(MapsKt.mapOf(new Pair("status", (serviceState == null || (name = serviceState.name()) == null) ? null : name)));
                break;
            case 1:
                this.service.eventSink = sink;
                break;
            case 2:
                BoxVpnService boxVpnService = this.service;
                // The sink is set before connect(), so it is in place from the moment the client
                // connects.
                boxVpnService.statusSink = sink;
                CommandClient statusClient = new CommandClient(CommandType.Status, boxVpnService);
                boxVpnService.statusCommandClient = statusClient;
                statusClient.connect();
                break;
            case 3:
                this.service.pingSink = sink;
                break;
            default:
                BoxVpnService boxVpnService2 = this.service;
                boxVpnService2.logSink = sink;
                CommandClient logClient = new CommandClient(CommandType.Log, boxVpnService2);
                boxVpnService2.logCommandClient = logClient;
                logClient.connect();
                break;
        }
    }
}
