/*
 * Suspend lambda that shows a "Starting..." notification with the service's profile name. It never
 * suspends, so a single invokeSuspend call completes it.
 */
package app.service2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.sync.SyncStrategy;

public final class StartServiceCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<Unit>, Object> {
    public final BoxService service;

    public StartServiceCoroutine(BoxService boxService, Continuation continuation) {
        super(2, continuation);
        this.service = boxService;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        // A new instance bound to the given continuation and sharing this service; the scope is
        // ignored.
        return new StartServiceCoroutine(this.service, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<Unit> continuation) {
        return ((StartServiceCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        BoxService boxService = this.service;
        // Reads profileName at run time, so the notification reflects the service's name when the
        // lambda runs.
        boxService.notification.showNotification(boxService.profileName, "Starting...");
        return Unit.INSTANCE;
    }
}
