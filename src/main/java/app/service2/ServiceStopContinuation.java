/*
 * Coroutine body that stops the VPN service's box service: invoke builds a fresh copy through
 * create and runs invokeSuspend at once with Unit, which rethrows a failed result before calling
 * stopService.
 */
package app.service2;

import app.sync.SyncStrategy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.example.v2ray_box.bg.VPNService;

public final class ServiceStopContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VPNService service;

    public ServiceStopContinuation(VPNService service, Continuation completion) {
        // Arity 2 matches the Function2 form that takes a scope and a completion.
        super(2, completion);
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call gets a new instance, so continuation state is not shared between runs; only
        // the service reference is carried over.
        ServiceStopContinuation continuation = (ServiceStopContinuation) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ServiceStopContinuation(this.service, completion);
    }

    /**
     * The result goes to SyncStrategy.throwOnFailure before the stop; Unit is returned after it.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        SyncStrategy.throwOnFailure(result);
        this.service.boxService.stopService();
        return Unit.INSTANCE;
    }
}
