/*
 * Suspend lambda that tears the service down in a fixed order. It unregisters the broadcast
 * receiver if one is registered, hides the notification and tells callbacks the alert mode and
 * tag. It then marks the state Stopped and asks the host service to stop itself.
 */
package app.service2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import state.ServiceAlert;
import state.ServiceState;
import app.sync.SyncStrategy;

public final class StopServiceCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<Unit>, Object> {
    public final BoxService service;
    public final ServiceAlert mode;
    public final String tag;

    public StopServiceCoroutine(BoxService boxService, ServiceAlert serviceAlert, String string, Continuation continuation) {
        super(2, continuation);
        this.service = boxService;
        this.mode = serviceAlert;
        this.tag = string;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        return new StopServiceCoroutine(this.service, this.mode, this.tag, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<Unit> continuation) {
        return ((StopServiceCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        // The flag guards against unregistering twice, which Android rejects with
        // IllegalArgumentException; clearing it right after keeps a later stop from repeating the
        // call.
        if (this.service.receiverRegistered) {
            this.service.hostService.unregisterReceiver(this.service.receiver);
            this.service.receiverRegistered = false;
        }
        this.service.notification.stop();
        ServiceStateFunction serviceStateFunction = new ServiceStateFunction(this.mode, this.tag);
        // Callbacks hear the alert and tag before the state changes to Stopped and before stopSelf
        // runs.
        this.service.binder.broadcast(serviceStateFunction);
        this.service.status.setState(ServiceState.Stopped);
        this.service.hostService.stopSelf();
        return Unit.INSTANCE;
    }
}
