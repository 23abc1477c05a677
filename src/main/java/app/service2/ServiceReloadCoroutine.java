/*
 * Calls startService once, passing itself as the continuation, so a suspension inside the start
 * sequence comes back here later. The label separates a first run, which starts the service, from
 * a resume, which only rethrows any failure and returns Unit.
 */
package app.service2;

import app.sync.SyncStrategy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Runs the service's start sequence with the stored config, for a start request and for a reload.
 */
public final class ServiceReloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BoxService service;
    private int label;

    public ServiceReloadCoroutine(BoxService boxService, Continuation continuation) {
        super(2, continuation);
        this.service = boxService;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        return new ServiceReloadCoroutine(this.service, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ServiceReloadCoroutine) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        // On a resume, a failed result from the start sequence is rethrown here.
        SyncStrategy.throwOnFailure(object);
        if (this.label == 0) {
            this.label = 1;
            // startService receives reload as false on every run of this lambda.
            if (this.service.startService(false, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return Unit.INSTANCE;
    }
}
