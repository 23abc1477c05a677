package host;

import android.app.Notification;
import android.app.PendingIntent;

import app.dalrivik.BoxVpnService;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start: launches MainActivity under Robolectric, then plays the Dart side. It listens
 * on the five event channels and sends each call of the start.calls property (a method name and its
 * JSON arguments, calls separated by " ;; ") to the v2ray_box channel, printing every answer, error
 * and event. The host action "tap_stop" taps the Stop action of the service's notification.
 */
@RunWith(RobolectricTestRunner.class)
public final class Start {
    private final AndroidHost host = new AndroidHost();

    @Test
    public void start() throws PendingIntent.CanceledException {
        BoxVpnService.JsonCodec json = BoxVpnService.json;
        var activity = host.launch();
        System.out.println("channels: " + activity.messenger.channels());
        for (String stream : new String[]{"service_state", "events", "status", "ping", "logs"}) {
            activity.messenger.listen("v2ray_box/" + stream, new EventChannel.EventSink() {
                public void success(Object event) {
                    System.out.println("event " + stream + ": " + json.encode(event));
                }

                public void error(String code, String message, Object details) {
                    System.out.println("event error " + stream + ": " + code + " " + message);
                }

                public void endOfStream() {
                }
            });
        }
        for (String call : System.getProperty("start.calls", "").split(" ;; ")) {
            if (call.isBlank()) continue;
            String[] parts = call.trim().split("\\s+", 2);
            if (parts[0].equals("tap_stop")) {
                Notification notification = Shadows.shadowOf(host.vpn.get()).getLastForegroundNotification();
                notification.actions[0].actionIntent.send();
                host.advance(Duration.ofSeconds(1));
                continue;
            }
            AtomicBoolean answered = new AtomicBoolean();
            activity.messenger.send("v2ray_box", parts[0], parts.length > 1 ? json.decode(parts[1]) : null, new MethodChannel.Result() {
                public void success(Object result) {
                    System.out.println("answer " + parts[0] + ": " + json.encode(result));
                    answered.set(true);
                }

                public void error(String code, String message, Object details) {
                    System.out.println("error " + parts[0] + ": " + code + " " + message);
                    answered.set(true);
                }

                public void notImplemented() {
                    System.out.println("not implemented: " + parts[0]);
                    answered.set(true);
                }
            });
            if (!host.waitFor(answered::get, 30_000)) System.out.println("no answer: " + parts[0]);
            host.advance(Duration.ofSeconds(2));
        }
    }
}
