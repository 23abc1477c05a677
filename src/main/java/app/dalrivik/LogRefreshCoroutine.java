/*
 * Runs as a one-step suspend lambda. create binds a fresh copy to the continuation, invoke builds
 * that copy and runs it, and invokeSuspend connects the log command client with no suspension
 * point. The client is read when the body runs, not when the lambda is built, so a client set in
 * between is the one connected.
 */
package app.dalrivik;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.sync.SyncStrategy;
import command.CommandClient;

/**
 * The core has started: the log stream's command client connects afresh to it.
 */
public final class LogRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BoxVpnService plugin;

    public LogRefreshCoroutine(BoxVpnService plugin, Continuation continuation) {
        // Arity 2 matches invoke's two arguments, the scope and the continuation.
        super(2, continuation);
        this.plugin = plugin;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        return new LogRefreshCoroutine(this.plugin, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LogRefreshCoroutine) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        CommandClient client = this.plugin.logCommandClient;
        if (client != null) {
            client.connect();
        }
        return Unit.INSTANCE;
    }
}
