/*
 * Runs as a JUnit test under Robolectric, driven by the start.calls property. Each step, whether a
 * channel call or a host action, is followed by two seconds of simulated time.
 */
package host;

import android.app.PendingIntent;
import android.content.SharedPreferences;

import app.dalrivik.BoxVpnService;
import app.dalrivik.PreferenceStore;
import com.ixmenix.neo_vpn.MainActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start: launches MainActivity under Robolectric, then plays the Dart side. It sends
 * each call of the start.calls property (a method name and its JSON arguments, calls separated by
 * " ;; ") to the v2ray_box channel and prints every answer, error and event. The host action
 * "tap_stop" taps the Stop action of the service's notification; "set_prefs" with a JSON object
 * of strings writes the UI's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public final class Start {
    @Test
    public void start() throws PendingIntent.CanceledException {
        AndroidHost host = new AndroidHost();
        MainActivity activity = host.launch();
        // Lists the channels that the plug-in and scanner registered on the engine's messenger.
        System.out.println("channels: " + activity.messenger.channels());
        Dart dart = new Dart(host, activity.messenger, System.out::println);
        // A missing property gives "", which splits to one blank entry that is skipped, as are
        // empty pieces between separators.
        for (String call : System.getProperty("start.calls", "").split(" ;; ")) {
            if (call.isBlank()) continue;
            // The split is made at the first run of whitespace only, so the JSON arguments may
            // contain spaces.
            String[] parts = call.trim().split("\\s+", 2);
            if (parts[0].equals("tap_stop")) {
                Shadows.shadowOf(host.vpn.get()).getLastForegroundNotification().actions[0].actionIntent.send();
            } else if (parts[0].equals("set_prefs")) {
                // What the UI's shared_preferences plug-in writes, e.g. {"flutter.config_type": "singbox"}.
                SharedPreferences.Editor editor = PreferenceStore.preferences().edit();
                ((Map<?, ?>) BoxVpnService.json.decode(parts[1])).forEach((key, value) -> editor.putString((String) key, (String) value));
                editor.commit();
            } else {
                // A call without arguments sends null.
                dart.call(parts[0], parts.length > 1 ? BoxVpnService.json.decode(parts[1]) : null);
            }
            // Gives the service's delayed work and events time to arrive before the next step.
            host.advance(Duration.ofSeconds(2));
        }
    }
}
