/*
 * Keeps one channel object for the service notification, made by prepare and handed out by create.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The service notification's channel, "v2ray_box_service".
 */
public final class NotificationChannels {
    private static NotificationChannel channel;

    public static synchronized void prepare() {
        // Made only once; later calls keep the first instance. Low importance shows the
        // notification without sound.
        if (channel == null) {
            channel = new NotificationChannel("v2ray_box_service", "V2Ray Box", NotificationManager.IMPORTANCE_LOW);
        }
    }

    public static synchronized NotificationChannel create() {
        // Returns null until prepare has run.
        return channel;
    }
}
