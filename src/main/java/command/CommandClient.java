/*
 * Polls the command server once a second on the main looper and forwards what it reads to a
 * StatusListener. connect schedules the first poll a second later, and each run reposts itself, so
 * the loop lasts until disconnect removes the pending callback. Per-client state (the previous
 * totals and the count of log lines already sent) lets each poll hand over only the change since
 * the last one.
 */
package command;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.box.StatusListener;

/**
 * A client of the running core's command server. Once connected it reads, every second on the main
 * thread, the traffic totals (a Status client, which also works out the speeds) or the new log
 * lines (a Log client) and hands them to its handler. A stopped core reports nothing.
 */
public final class CommandClient implements Runnable {
    private static final long INTERVAL_MS = 1000L;
    public final CommandType type;
    public final StatusListener handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastUpload = -1L;
    private long lastDownload = -1L;
    private int logsRead;

    public CommandClient(CommandType type, StatusListener handler) {
        this.type = type;
        this.handler = handler;
    }

    public final void connect() {
        // Removing any pending run first keeps a second connect from running two loops at once.
        disconnect();
        // Forgets the previous reading so the first poll after connect reports zero speed.
        this.lastUpload = -1L;
        this.logsRead = 0;
        this.mainHandler.postDelayed(this, INTERVAL_MS);
    }

    public final void disconnect() {
        this.mainHandler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (this.type == CommandType.Status) {
            long[] totals = CommandServer.traffic();
            if (totals != null) {
                // The first reading has no earlier one to compare with, so its speed is 0.
                long upload = this.lastUpload < 0 ? 0 : totals[0] - this.lastUpload;
                long download = this.lastUpload < 0 ? 0 : totals[1] - this.lastDownload;
                this.lastUpload = totals[0];
                this.lastDownload = totals[1];
                // Dividing by the interval gives bytes per second: 2048 more bytes over 1000 ms
                // gives 2048 * 1000 / 1000 = 2048.
                this.handler.updateTraffic(upload * 1000 / INTERVAL_MS, download * 1000 / INTERVAL_MS, totals[0], totals[1]);
            }
        } else {
            List<String> lines = CommandServer.logs();
            if (lines != null) {
                // A list shorter than what was already read means the log was cleared: with
                // logsRead 5 and 2 lines now, the handler clears, receives both lines, and
                // logsRead becomes 2.
                if (lines.size() < this.logsRead) {
                    this.logsRead = 0;
                    this.handler.clearLogs();
                }
                for (String line : lines.subList(this.logsRead, lines.size())) {
                    this.handler.appendLog(line);
                }
                this.logsRead = lines.size();
            }
        }
        this.mainHandler.postDelayed(this, INTERVAL_MS);
    }
}
