// Stand-in for the xray core (an engine, not rebuilt here): it takes a JSON config with outbounds,
// refuses anything else, and reports running or stopped through the command server.
package core;

import command.CommandServer;

public final class ServiceCore {
    public void start(String config) throws Exception {
        CommandServer.start(config);
    }

    public void stop() {
        CommandServer.stop();
    }

    public boolean isRunning() {
        return CommandServer.isRunning();
    }
}
