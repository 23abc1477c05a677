/*
 * One shared instance, compared by identity, marks the closed state.
 */
package app.sync;

/**
 * A marker value of SyncState.waiter; CLOSED means no more waiters are taken.
 */
public final class SyncMarker {
    public static final SyncMarker CLOSED = new SyncMarker();
}
