// Stand-in for the proxy core's command server, which CommandClient reads: the running core's
// traffic totals and log lines. The cores here move no traffic and write no log of their own, so
// both change only through a test's own call (addTraffic, log, clearLogs).
package command;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CommandServer {
    private static boolean running;
    private static long upload;
    private static long download;
    private static final List<String> logs = new ArrayList<>();

    /** A core takes a JSON config with outbounds and refuses anything else. */
    public static synchronized void start(String config) throws Exception {
        if (running) throw new IllegalStateException("a core is already running");
        if (new JSONObject(config).optJSONArray("outbounds") == null) {
            throw new IllegalArgumentException("config has no outbounds");
        }
        running = true;
        upload = 0;
        download = 0;
        logs.clear();
    }

    public static synchronized void stop() {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized void addTraffic(long uploadBytes, long downloadBytes) {
        upload += uploadBytes;
        download += downloadBytes;
    }

    public static synchronized void log(String line) {
        logs.add(line);
    }

    public static synchronized void clearLogs() {
        logs.clear();
    }

    /** Upload and download totals of the running core, or null when none runs. */
    public static synchronized long[] traffic() {
        return running ? new long[]{upload, download} : null;
    }

    /** The running core's log lines, or null when none runs. */
    public static synchronized List<String> logs() {
        return running ? new ArrayList<>(logs) : null;
    }
}
