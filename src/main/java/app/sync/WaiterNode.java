package app.sync;

public final class WaiterNode {
    public static final WaiterNode EMPTY = new WaiterNode(0);
    public volatile WaiterNode next;
    public volatile Thread waiter;

    /**
     * Records the constructing thread as the waiter through the active strategy.
     */
    public WaiterNode() {
        SyncState.helper.setThread(this, Thread.currentThread());
    }

    // builds a node without a waiting thread
    public WaiterNode(int ignored) {
    }
}
