/*
 * Moves one network to the head of BoxPlatform's list when the lambda runs. create copies the
 * captured network into a new instance bound to the given continuation. invoke builds that copy
 * and runs it at once. invokeSuspend does the work without ever suspending, so it either returns
 * Unit or throws.
 */
package app.service2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import android.net.Network;
import app.sync.SyncStrategy;

/**
 * A new default network: it becomes the first of the platform's networks.
 */
public final class NetworkAvailableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Network network;

    public NetworkAvailableCoroutine(Network network, Continuation continuation) {
        super(2, continuation);
        this.network = network;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        return new NetworkAvailableCoroutine(this.network, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((NetworkAvailableCoroutine) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        BoxPlatform.setDefault(this.network);
        return Unit.INSTANCE;
    }
}
