/*
 * Marks a network as the default again after its capabilities change, using the same call an
 * available network makes. If the network is already at index 0, the list order stays as it was,
 * but the head is still reported to the followed service.
 */
package app.service2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import android.net.Network;
import app.sync.SyncStrategy;

/**
 * The default network's capabilities changed: it stays the first of the platform's networks.
 */
public final class NetworkCapabilitiesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Network network;

    public NetworkCapabilitiesCoroutine(Network network, Continuation continuation) {
        super(2, continuation);
        this.network = network;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        return new NetworkCapabilitiesCoroutine(this.network, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((NetworkCapabilitiesCoroutine) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        // Because setDefault removes before it inserts, a network that changes twice still appears
        // in the list only once.
        BoxPlatform.setDefault(this.network);
        return Unit.INSTANCE;
    }
}
