// Stand-in for the sing-box core (an engine, not rebuilt here): it takes a JSON config with
// outbounds, refuses anything else, and reports running or stopped through the command server.
package app.box;

import command.CommandServer;

public final class BoxProcess {
    public static void start(String config) throws Exception {
        CommandServer.start(config);
    }

    public static void stop() {
        CommandServer.stop();
    }

    public static boolean isRunning() {
        return CommandServer.isRunning();
    }
}
