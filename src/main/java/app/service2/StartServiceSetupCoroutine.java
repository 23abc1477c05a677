/*
 * Suspend lambda run at start-up. It shows a "Starting..." notification, then has the binder send
 * an empty string list to its callbacks, so they drop any list from a previous session. It
 * completes without suspending.
 */
package app.service2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.sync.SyncStrategy;

public final class StartServiceSetupCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<Unit>, Object> {
    public final BoxService service;

    public StartServiceSetupCoroutine(BoxService boxService, Continuation continuation) {
        super(2, continuation);
        this.service = boxService;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        return new StartServiceSetupCoroutine(this.service, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<Unit> continuation) {
        return ((StartServiceSetupCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        BoxService boxService = this.service;
        boxService.notification.showNotification(boxService.profileName, "Starting...");
        // Kind 0 is the NetworkCallbackFunction branch that calls onStringList with an empty list;
        // any other kind would do nothing.
        NetworkCallbackFunction networkCallbackFunction = new NetworkCallbackFunction(0);
        boxService.binder.broadcast(networkCallbackFunction);
        return Unit.INSTANCE;
    }
}
