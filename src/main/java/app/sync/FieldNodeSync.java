/*
 * Lock-based strategy with the same contract as the atomic-updater version. Each compare-and-set
 * runs while holding the SyncState's monitor. setNext and setThread are plain writes to a
 * WaiterNode's volatile fields.
 */
package app.sync;

public final class FieldNodeSync extends SyncStrategy {

    public FieldNodeSync() {
        super(0);
    }

    @Override
    public final boolean casWaiterClosed(SyncState syncState, SyncMarker syncMarker) {
        SyncMarker syncMarker2 = SyncMarker.CLOSED;
        // The check and the write are atomic only with respect to code that locks the same
        // SyncState; a direct field write elsewhere bypasses this.
        synchronized (syncState) {
            if (syncState.waiter != syncMarker) {
                return false;
            }
            syncState.waiter = syncMarker2;
            return true;
        }
    }

    @Override
    public final boolean casState(SyncState syncState, Object object, Object object2) {
        synchronized (syncState) {
            // Compares by reference, so an equal but distinct object counts as a mismatch and the
            // method returns false.
            if (syncState.state != object) {
                return false;
            }
            syncState.state = object2;
            return true;
        }
    }

    @Override
    public final boolean casHead(SyncState syncState, WaiterNode waiterNode, WaiterNode waiterNode2) {
        synchronized (syncState) {
            if (syncState.head != waiterNode) {
                return false;
            }
            syncState.head = waiterNode2;
            return true;
        }
    }

    @Override
    public final void setNext(WaiterNode waiterNode, WaiterNode waiterNode2) {
        // next is volatile, so this write is seen at once by other threads without taking a lock.
        waiterNode.next = waiterNode2;
    }

    @Override
    public final void setThread(WaiterNode waiterNode, Thread thread) {
        waiterNode.waiter = thread;
    }
}
