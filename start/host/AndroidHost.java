/*
 * Shared fixture for the tests and the start runner. It owns the single VPNService controller
 * whose instance callers read status from. Construct it before the app binds, because the binder
 * is handed over in the constructor. After that, launch, advance and waitFor all drive progress
 * through pump, and the set of known connections and the start counter carry over between pumps.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.example.v2ray_box.bg.VPNService;
import com.ixmenix.neo_vpn.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the system's part under Robolectric: creates the VPN service and hands its binder to the
 * app's clients, starts it when the app asks, launches the UI host and runs the main looper.
 */
public final class AndroidHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created once and shared: binds receive this instance's binder and starts are delivered to
     * it, so its status is the one callers watch.
     */
    public final ServiceController<VPNService> vpn = Robolectric.buildService(VPNService.class).create();
    /**
     * Compared by identity, so two connections that are equal by equals still count separately. It
     * remembers every connection already accounted for, so its bind entry is passed over only
     * once.
     */
    private final Set<ServiceConnection> bound = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Incremented before each delivered start, so onStartCommand gets ids 1, 2, 3 and so on.
     */
    private int startId;

    public AndroidHost() {
        // The binder is taken from onBind once and handed to every bind aimed at VPNService's
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VPNService.class), vpn.get().onBind(new Intent(app, VPNService.class)));
    }

    public MainActivity launch() {
        // setup() runs create, start and resume; the pump then runs what the activity posted and
        // delivers the services it asked for.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump();
        return activity;
    }

    /**
     * Runs what is due on the main looper and starts the services the app asked for. Robolectric
     * lists a bind among the started services too, so one entry per new connection is passed over
     * (a connection bound a second time is not told apart from a start).
     */
    public void pump() {
        // Idling first lets work posted before this call request services.
        shadowOf(Looper.getMainLooper()).idle();
        // Loops because delivering a start and idling can queue further starts.
        while (shadowOf(app).peekNextStartedService() != null) {
            // A connection bound and unbound again since the last pump is in the unbound list.
            List<ServiceConnection> connections = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
            connections.addAll(shadowOf(app).getUnboundServiceConnections());
            int binds = 0;
            for (ServiceConnection connection : connections) {
                // add is false for a known connection, so only new ones count. Example: queue
                // [bind, start] with one new connection gives binds 1, so the first entry is
                // skipped and the start is delivered with id 1.
                if (bound.add(connection)) binds++;
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (binds > 0) {
                    binds--;
                } else if (VPNService.class.getName().equals(intent.getComponent().getClassName())) {
                    vpn.withIntent(intent).startCommand(0, ++startId);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets time pass as on a device: for about a second of real time, so that background work
     * gets on, the main looper's clock runs on by the given duration.
     */
    public void advance(Duration duration) {
        // Fifty steps, each advancing the looper by a fiftieth and sleeping 20 ms; for example, 2
        // s advances 40 ms per step over about 1 s of real time.
        for (int i = 0; i < 50; i++) {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(duration.dividedBy(50));
            sleep(20);
        }
        // A last pump runs what became due in the final step.
        pump();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored; the caller's loop goes on with a shorter pause.
            Thread.currentThread().interrupt();
        }
    }

    /** Pumps until the condition holds; false when it still does not after the timeout. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The timeout is real time, and the condition is checked after every pump, including once
        // after the deadline has passed.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            pump();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            sleep(10);
        }
    }
}
