/*
 * Callbacks through which a command client reports traffic counters and log lines.
 */
package app.box;

/**
 * The handler of a CommandClient: traffic for a Status client, log lines for a Log client.
 */
public interface StatusListener {
    void updateTraffic(long uploadSpeed, long downloadSpeed, long uploadTotal, long downloadTotal);

    /**
     * These defaults do nothing, so a traffic-only handler need not implement them.
     */
    default void appendLog(String line) {
    }

    default void clearLogs() {
    }
}
