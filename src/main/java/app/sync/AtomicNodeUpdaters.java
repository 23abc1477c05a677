/*
 * Lock-free strategy for the waiter structures: five reflective field updaters perform
 * compare-and-set on a SyncState's waiter, state and head fields, and ordered writes on a
 * WaiterNode's next and thread fields. FieldNodeSync keeps the same contract with a monitor lock
 * instead.
 */
package app.sync;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicNodeUpdaters
extends SyncStrategy {
    /**
     * Each updater must target the matching field: threadUpdater and nextUpdater a WaiterNode's
     * waiter and next fields, headUpdater, waiterUpdater and stateUpdater a SyncState's fields. A
     * mismatched field makes the calls throw at run time.
     */
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater waiterUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;

    public AtomicNodeUpdaters(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        super(0);
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.headUpdater = atomicReferenceFieldUpdater3;
        this.waiterUpdater = atomicReferenceFieldUpdater4;
        this.stateUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final boolean casWaiterClosed(SyncState syncState, SyncMarker syncMarker) {
        // Only a waiter that still holds the given marker is replaced with CLOSED; any other
        // current value leaves the field unchanged and returns false.
        SyncMarker syncMarker2 = SyncMarker.CLOSED;
        do {
            // The loop retries only while the field still equals the expected value. For example,
            // if it holds A and A is expected, the first attempt sets the new value and returns
            // true; if another thread has changed it to B, the loop exits and returns false.
            if (!this.waiterUpdater.compareAndSet((Object)syncState, syncMarker, syncMarker2)) continue;
            return true;
        } while (this.waiterUpdater.get((Object)syncState) == syncMarker);
        return false;
    }

    @Override
    public final boolean casState(SyncState syncState, Object object, Object object2) {
        do {
            if (!this.stateUpdater.compareAndSet((Object)syncState, object, object2)) continue;
            return true;
        } while (this.stateUpdater.get((Object)syncState) == object);
        return false;
    }

    @Override
    public final boolean casHead(SyncState syncState, WaiterNode waiterNode, WaiterNode waiterNode2) {
        do {
            if (!this.headUpdater.compareAndSet((Object)syncState, waiterNode, waiterNode2)) continue;
            return true;
        } while (this.headUpdater.get((Object)syncState) == waiterNode);
        return false;
    }

    @Override
    public final void setNext(WaiterNode object, WaiterNode waiterNode) {
        // lazySet makes an ordered store that other threads may see a little later; it costs less
        // than a full volatile write.
        this.nextUpdater.lazySet(object, waiterNode);
    }

    @Override
    public final void setThread(WaiterNode waiterNode, Thread thread) {
        this.threadUpdater.lazySet((Object)waiterNode, (Object)thread);
    }
}
