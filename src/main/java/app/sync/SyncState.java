/*
 * Holds three volatile fields that the chosen SyncStrategy updates, and picks that strategy once,
 * when the class loads.
 */
package app.sync;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The fields a SyncStrategy compares and sets: the waiter marker, the state and the head of the
 * waiter list.
 */
public class SyncState {
    public static final SyncStrategy helper;
    public volatile SyncMarker waiter;
    public volatile Object state;
    public volatile WaiterNode head;

    static {
        // Field updaters when the runtime allows them, otherwise the lock-based strategy.
        SyncStrategy strategy;
        try {
            // Each updater names its field by string and needs that field to be volatile and of
            // the given type. A renamed or retyped field makes this throw, and the catch then
            // silently falls back to FieldNodeSync.
            strategy = new AtomicNodeUpdaters(
                    AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, Thread.class, "waiter"),
                    AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, WaiterNode.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(SyncState.class, WaiterNode.class, "head"),
                    AtomicReferenceFieldUpdater.newUpdater(SyncState.class, SyncMarker.class, "waiter"),
                    AtomicReferenceFieldUpdater.newUpdater(SyncState.class, Object.class, "state"));
        } catch (Throwable th) {
            strategy = new FieldNodeSync();
        }
        helper = strategy;
    }
}
