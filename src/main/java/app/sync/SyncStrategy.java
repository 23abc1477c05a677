/*
 * Defines how SyncState and WaiterNode fields are compared and set, and wraps kotlin's Result
 * functions for the coroutine code. The continuations in app.service2 call throwOnFailure on each
 * result they resume with. An exception delivered at a suspension point is therefore rethrown at
 * the step that follows it.
 */
package app.sync;

import kotlin.ResultKt;

/**
 * How SyncState fields are compared and set: AtomicNodeUpdaters (field updaters) or FieldNodeSync
 * (locks). Also holds the Result helpers the coroutines call.
 */
public abstract class SyncStrategy {
    public final int kind;

    public SyncStrategy(int kind) {
        this.kind = kind;
    }

    public abstract boolean casWaiterClosed(SyncState syncState, SyncMarker syncMarker);

    public abstract boolean casState(SyncState syncState, Object object, Object object2);

    public abstract boolean casHead(SyncState syncState, WaiterNode waiterNode, WaiterNode waiterNode2);

    public abstract void setNext(WaiterNode waiterNode, WaiterNode waiterNode2);

    public abstract void setThread(WaiterNode waiterNode, Thread thread);

    // Throws the exception of a failed kotlin Result; does nothing for a success value.
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    // Wraps the exception as a failed kotlin Result value.
    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
