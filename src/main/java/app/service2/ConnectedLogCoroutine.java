/*
 * Suspend lambda that shows a "Connected" notification with the service's profile name. It never
 * suspends, so one call to invokeSuspend runs it to the end and returns Unit.
 */
package app.service2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.sync.SyncStrategy;

public final class ConnectedLogCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<Unit>, Object> {
    public final BoxService service;

    public ConnectedLogCoroutine(BoxService boxService, Continuation continuation) {
        super(2, continuation);
        this.service = boxService;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        // Builds a new instance that shares the same service and is bound to the given
        // continuation; the scope argument is not kept.
        return new ConnectedLogCoroutine(this.service, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<Unit> continuation) {
        return ((ConnectedLogCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        BoxService boxService = this.service;
        // profileName is read when the lambda runs, not when it is built, so the notification
        // shows whatever name the service holds at that moment.
        boxService.notification.showNotification(boxService.profileName, "Connected");
        return Unit.INSTANCE;
    }
}
